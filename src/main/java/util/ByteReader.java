package util;

import java.nio.charset.StandardCharsets;

/**
 * Reads little-endian values from a byte array, from a position up to a limit. The limit can be
 * narrowed so that a reader of one part cannot read past it.
 */
public final class ByteReader {
    private final byte[] data;
    private int position;
    private int limit;

    public ByteReader(byte[] data) {
        this.data = data;
        this.limit = data.length;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        Assertions.checkArgument(position >= 0 && position <= limit);
        this.position = position;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        Assertions.checkArgument(limit >= 0 && limit <= data.length);
        this.limit = limit;
    }

    public int bytesLeft() {
        return limit - position;
    }

    /** Reads 4 bytes as a little-endian int. */
    public int readInt() {
        byte[] b = readBytes(4);
        return (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
    }

    /** Reads length bytes as UTF-8. */
    public String readString(int length) {
        return new String(readBytes(length), StandardCharsets.UTF_8);
    }

    /** Reads length bytes; reading past the limit throws IndexOutOfBoundsException. */
    public byte[] readBytes(int length) {
        if (length < 0 || length > bytesLeft()) {
            throw new IndexOutOfBoundsException("read of " + length + " bytes with " + bytesLeft() + " left");
        }
        byte[] bytes = new byte[length];
        System.arraycopy(data, position, bytes, 0, length);
        position += length;
        return bytes;
    }
}
