package media.mp4;

import util.ByteReader;

/**
 * A 'strf' stream format tag. Its layout depends on the stream, so the bytes are kept as they are,
 * with the track id of the 'strh' tag before it.
 */
final class FormatAtom implements Atom {
    public final int trackId;
    public final byte[] format;

    private FormatAtom(int trackId, byte[] format) {
        this.trackId = trackId;
        this.format = format;
    }

    public static FormatAtom parse(int trackId, ByteReader data) {
        return new FormatAtom(trackId, data.readBytes(data.bytesLeft()));
    }

    @Override
    public int getType() {
        return 1718776947;
    }
}
