/*
 * Keeps per-stream state for an extractor: it records seek entries, feeds each sample's bytes to a
 * TrackOutput, and answers seek queries. addTimestamp stores a long value together with the
 * keyframe counter at that moment. sampleAt turns an entry into a SeekPoint built from the counter
 * times the frame duration and the stored value. setSampleSize must come before writeSample.
 * writeSample is then called until it returns true, because the output may take fewer bytes than
 * requested. Each completed sample advances sampleIndex, which drives the sample times.
 */
package media.mp4;

import extractor.ExtractorInput;
import extractor.SeekMap;
import extractor.SeekPoint;
import extractor.TrackOutput;

import java.io.IOException;
import java.util.Arrays;

import util.Assertions;
import util.Util;

final class SeekIndex {
    protected final TrackOutput output;
    private final int primaryType;
    private final int secondaryType;
    private final int totalFrames;
    private final long durationUs;
    private int[] frameIndices;
    private int keyframeCount;
    private int maxInputSize;
    private int remaining;
    private int sampleIndex;
    private int size;
    private long[] timesUs;

    /**
     * Accepts only track types 1 and 2. Type 2 also gets a second tag, and type 1 gets -1 for it,
     * so matchesType cannot match a second value.
     */
    public SeekIndex(int streamIndex, int trackType, long durationUs, int totalFrames, TrackOutput trackOutput) {
        Assertions.checkArgument(trackType == 1 || trackType == 2);
        this.durationUs = durationUs;
        this.totalFrames = totalFrames;
        this.output = trackOutput;
        this.primaryType = packTag(streamIndex, trackType == 2 ? 1667497984 : 1651965952);
        this.secondaryType = trackType == 2 ? packTag(streamIndex, 1650720768) : -1;
        // Both arrays start at 512 entries and grow by half when full (512 to 768), and trimToSize
        // cuts them to the used count.
        this.timesUs = new long[512];
        this.frameIndices = new int[512];
    }

    // Combines the two ASCII decimal digits of the index with the type tag.
    private static int packTag(int index, int tag) {
        // Example: index 5 gives 48 ('0') in the low byte and 53 ('5') shifted into the second
        // byte.
        int tens = index / 10;
        return (tens + 48) | tag | ((index % 10) + 48 << 8);
    }

    private SeekPoint sampleAt(int index) {
        long frameIndex = this.frameIndices[index];
        return new SeekPoint(getFrameDurationUs() * frameIndex, this.timesUs[index]);
    }

    private long framesToUs(int frames) {
        // Spreads the duration evenly over all frames: 10,000,000 us over 250 frames is 40,000 us
        // per frame, so sample 25 starts at 1,000,000 us.
        return (this.durationUs * frames) / this.totalFrames;
    }

    public void advanceSample() {
        this.sampleIndex++;
    }

    public void addTimestamp(long timeUs) {
        if (this.size == this.frameIndices.length) {
            this.timesUs = Arrays.copyOf(this.timesUs, (this.timesUs.length * 3) / 2);
            this.frameIndices = Arrays.copyOf(this.frameIndices, (this.frameIndices.length * 3) / 2);
        }
        int index = this.size;
        this.timesUs[index] = timeUs;
        this.frameIndices[index] = this.keyframeCount;
        this.size = index + 1;
    }

    public void trimToSize() {
        this.timesUs = Arrays.copyOf(this.timesUs, this.size);
        this.frameIndices = Arrays.copyOf(this.frameIndices, this.size);
    }

    public long getCurrentTimeUs() {
        return framesToUs(this.sampleIndex);
    }

    public long getFrameDurationUs() {
        return framesToUs(1);
    }

    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        // Converts the time to a frame number, then finds the last entry whose counter is at or
        // below it. An exact match gives one seek point; otherwise the entry after it is offered
        // too, when one exists.
        int frameIndex = (int) (timeUs / getFrameDurationUs());
        int index = Util.binarySearchFloorInts(this.frameIndices, frameIndex, true, true);
        if (this.frameIndices[index] == frameIndex) {
            return new SeekMap.SeekPoints(sampleAt(index));
        }
        SeekPoint point = sampleAt(index);
        int nextIndex = index + 1;
        return nextIndex < this.timesUs.length ? new SeekMap.SeekPoints(point, sampleAt(nextIndex)) : new SeekMap.SeekPoints(point);
    }

    public boolean matchesType(int type) {
        return this.primaryType == type || this.secondaryType == type;
    }

    public void markKeyframe() {
        this.keyframeCount++;
    }

    public boolean isKeyframe() {
        // The binary search depends on the stored counters being in rising order, which
        // addTimestamp keeps because keyframeCount never decreases.
        return Arrays.binarySearch(this.frameIndices, this.sampleIndex) >= 0;
    }

    public boolean writeSample(ExtractorInput extractorInput) throws IOException {
        // Asks for all bytes still missing from the current sample, and lowers remaining by what
        // was actually taken.
        int length = this.remaining;
        int written = this.output.sampleData(extractorInput, length, false);
        boolean done = false;
        this.remaining -= written;
        if (this.remaining == 0) {
            done = true;
        }
        if (done) {
            // With a sample size of 0, no metadata is sent, but the sample still counts and
            // sampleIndex moves on.
            if (this.maxInputSize > 0) {
                this.output.sampleMetadata(getCurrentTimeUs(), isKeyframe() ? 1 : 0, this.maxInputSize, 0, null);
            }
            advanceSample();
        }
        return done;
    }

    public void setSampleSize(int sampleSize) {
        this.maxInputSize = sampleSize;
        this.remaining = sampleSize;
    }

    public void seekTo(long timeUs) {
        if (this.size == 0) {
            this.sampleIndex = 0;
        } else {
            // Uses a floor search on the stored long values and sets sampleIndex to that entry's
            // counter. With no entries, playback restarts at sample 0.
            this.sampleIndex = this.frameIndices[Util.binarySearchFloorLongs(this.timesUs, timeUs, true, true)];
        }
    }
}
