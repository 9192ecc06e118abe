package media.mp4;

import util.ByteReader;

/**
 * The 'avih' main header. Of its little-endian ints, the frame duration, frame count and stream
 * count are kept.
 */
final class TypeAtom implements Atom {
    public final int frameDurationUs;
    public final int totalFrames;
    public final int streamCount;

    private TypeAtom(int frameDurationUs, int totalFrames, int streamCount) {
        this.frameDurationUs = frameDurationUs;
        this.totalFrames = totalFrames;
        this.streamCount = streamCount;
    }

    public static TypeAtom parse(ByteReader data) {
        int frameDurationUs = data.readInt();
        data.readInt(); // max bytes per second
        data.readInt(); // padding granularity
        data.readInt(); // flags
        int totalFrames = data.readInt();
        data.readInt(); // initial frames
        int streamCount = data.readInt();
        return new TypeAtom(frameDurationUs, totalFrames, streamCount);
    }

    @Override
    public int getType() {
        return 1751742049;
    }
}
