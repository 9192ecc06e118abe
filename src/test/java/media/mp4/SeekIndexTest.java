/*
 * Checks SeekIndex, which maps keyframe byte positions to frame times at 40 ms a frame. The first
 * test covers seek points around a time, seeking to a byte position, and writing samples in pieces
 * through a TrackOutput with keyframe flags and times. The second test fills 1000 keyframes to
 * show that entries past the first 512 are still found.
 */
package media.mp4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import extractor.ExtractorInput;
import extractor.SeekMap;
import extractor.TrackOutput;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SeekIndexTest {
    /** Takes at most 4 bytes a call and records each sample's metadata. */
    static class Output implements TrackOutput {
        final List<String> samples = new ArrayList<>();

        @Override
        public int sampleData(ExtractorInput input, int length, boolean allowEndOfInput) {
            // Capping each take at 4 bytes forces a 10-byte sample across three writeSample calls
            // (4, 4 and 2 bytes).
            return Math.min(length, 4);
        }

        @Override
        public void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData) {
            samples.add(timeUs + "/" + flags + "/" + size);
        }
    }

    /** 10 s of 250 frames (40 ms each); every `step`th frame of `frames` is a keyframe at 100 * frame. */
    static SeekIndex index(Output output, int frames, int step) {
        SeekIndex index = new SeekIndex(0, 2, 10_000_000, 250, output);
        for (int frame = 0; frame < frames; frame++) {
            if (frame % step == 0) {
                // The stored value is a byte position, here 100 per frame, and it is read back as
                // SeekPoint.position.
                index.addTimestamp(100L * frame);
            }
            // This is called for every frame, so frame times advance by 40 ms per call whether or
            // not a position was added.
            index.markKeyframe();
        }
        index.trimToSize();
        return index;
    }

    @Test
    public void seeksAndWritesSamplesWithKeyframeFlags() throws Exception {
        Output output = new Output();
        SeekIndex index = index(output, 10, 5);

        // With step 5 the keyframes are frames 0 and 5, at positions 0 and 500 and at times 0 and
        // 200000 (5 × 40000).
        SeekMap.SeekPoints exact = index.getSeekPoints(200_000); // frame 5
        assertSame(exact.first, exact.second);
        assertEquals(200_000, exact.first.timeUs);
        assertEquals(500, exact.first.position);
        // 120000 µs is frame 3, so the two points are the keyframes on either side of it.
        SeekMap.SeekPoints between = index.getSeekPoints(120_000); // frame 3
        assertEquals(0, between.first.timeUs);
        assertEquals(200_000, between.second.timeUs);
        SeekMap.SeekPoints last = index.getSeekPoints(400_000); // frame 10, past the last keyframe
        assertSame(last.first, last.second);
        assertEquals(500, last.first.position);

        // Position 499 is below the keyframe at 500, so the seek lands on frame 0; position 700
        // lands on frame 5.
        index.seekTo(499);
        assertEquals(0, index.getCurrentTimeUs());
        index.seekTo(700);
        assertEquals(200_000, index.getCurrentTimeUs());

        // Output never reads from the input, so an input with no overrides is enough.
        ExtractorInput input = new ExtractorInput() {
        };
        index.setSampleSize(10);
        assertFalse(index.writeSample(input));
        assertFalse(index.writeSample(input));
        // The third call completes the sample. Its metadata uses frame 5's time with flag 1,
        // because frame 5 is a keyframe.
        assertTrue(index.writeSample(input));
        index.setSampleSize(3);
        // A 3-byte sample fits in one call. Frame 6 (240000) is not a keyframe, so its flag is 0.
        assertTrue(index.writeSample(input));
        index.setSampleSize(0); // written as done, without metadata
        assertTrue(index.writeSample(input));
        // The empty sample still used up frame 7, leaving the index at frame 8: 8 × 40000 =
        // 320000.
        assertEquals(320_000, index.getCurrentTimeUs());
        assertEquals("[200000/1/10, 240000/0/3]", output.samples.toString());
    }

    @Test
    public void growsPast512Entries() {
        SeekIndex index = index(new Output(), 1000, 1);
        // 36 s divided by 40 ms is frame 900, whose keyframe sits at 900 × 100 = 90000.
        assertEquals(90_000, index.getSeekPoints(36_000_000).first.position); // frame 900
        index.seekTo(99_950);
        // 99950 is past the last keyframe at 99900, so the seek lands on frame 999.
        assertEquals(999 * 40_000, index.getCurrentTimeUs());
        assertTrue(index.isKeyframe());
    }
}
