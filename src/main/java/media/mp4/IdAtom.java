package media.mp4;

import util.ByteReader;

/**
 * The 'strh' stream header. Only its first field, the stream kind FourCC, is read. The track id
 * is the track type SeekIndex takes: 2 for video ('vids'), 1 for audio ('auds'), -1 otherwise.
 */
final class IdAtom implements Atom {
    public final int streamType;

    private IdAtom(int streamType) {
        this.streamType = streamType;
    }

    public static IdAtom parse(ByteReader data) {
        return new IdAtom(data.readInt());
    }

    public int getTrackId() {
        // 'vids' and 'auds' read little-endian.
        if (streamType == 1935960438) {
            return 2;
        }
        return streamType == 1935963489 ? 1 : -1;
    }

    @Override
    public int getType() {
        return 1752331379;
    }
}
