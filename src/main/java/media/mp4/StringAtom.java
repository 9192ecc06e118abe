/*
 * Holds one string made from every byte the reader has left; ContainerAtom creates it for its
 * matching type code.
 */
package media.mp4;

import util.ByteReader;

final class StringAtom implements Atom {
    public final String value;

    private StringAtom(String str) {
        this.value = str;
    }

    public static StringAtom parse(ByteReader data) {
        return new StringAtom(data.readString(data.bytesLeft()));
    }

    @Override // avi.Atom
    public int getType() {
        return 1852994675;
    }
}
