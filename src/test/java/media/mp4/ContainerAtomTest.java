/*
 * Builds RIFF-style chunk trees in memory and parses them with ContainerAtom.parseContainer. The
 * tests check child order, nesting and the header fields read from 'avih'. They also check how a
 * stream header's track id carries over to later format chunks, that unknown tags are dropped, and
 * that a chunk too short for its fields fails.
 */
package media.mp4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import util.ByteReader;

public class ContainerAtomTest {
    /** A tag: its 4 ASCII letters, the body's size (little-endian) and the body. */
    static byte[] chunk(String tag, byte[]... parts) {
        // The size counts only the body, not the 8-byte tag and size. For example, chunk("strn",
        // ascii("abc")) is 11 bytes with size 3, and no padding byte is added for an odd size.
        int size = 0;
        for (byte[] p : parts) {
            size += p.length;
        }
        ByteBuffer b = ByteBuffer.allocate(8 + size).order(ByteOrder.LITTLE_ENDIAN);
        b.put(tag.getBytes(StandardCharsets.US_ASCII)).putInt(size);
        for (byte[] p : parts) {
            b.put(p);
        }
        return b.array();
    }

    static byte[] ints(int... values) {
        ByteBuffer b = ByteBuffer.allocate(4 * values.length).order(ByteOrder.LITTLE_ENDIAN);
        for (int v : values) {
            b.putInt(v);
        }
        return b.array();
    }

    static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    static ContainerAtom parse(byte[] list) {
        ByteReader data = new ByteReader(list);
        data.setPosition(8); // past the outer LIST's tag and size
        // readInt takes the list type that follows, such as 'hdrl', as one little-endian int; the
        // outer size itself is not passed on.
        return ContainerAtom.parseContainer(data.readInt(), data);
    }

    @Test
    public void parsesChildrenInOrderWithNestedListAndTrackId() {
        byte[] f0 = {9};
        byte[] f1 = {1, 2, 3};
        // The 'avih' body is 14 little-endian ints. The values 40000 at byte offset 0, 250 at
        // offset 16 and 1 at offset 24 are the three fields checked below.
        ContainerAtom hdrl = parse(chunk("LIST", ascii("hdrl"),
                chunk("avih", ints(40000, 0, 0, 16, 250, 0, 1, 0, 320, 240, 0, 0, 0, 0)),
                chunk("LIST", ascii("strl"), chunk("strf", f0), chunk("strh", ascii("vids")),
                        chunk("strf", f1), chunk("strn", ascii("video")))));

        // The bytes of "hdrl" are 68 64 72 6c; read little-endian they give 0x6c726468, which is
        // 1819436136.
        assertEquals(1819436136, hdrl.getType()); // 'hdrl'
        TypeAtom avih = (TypeAtom) hdrl.children.get(0);
        assertEquals(40000, avih.frameDurationUs);
        assertEquals(250, avih.totalFrames);
        assertEquals(1, avih.streamCount);
        ContainerAtom strl = (ContainerAtom) hdrl.children.get(1);
        assertEquals(2, hdrl.children.size());
        assertEquals(1819440243, strl.getType()); // 'strl'
        assertEquals(4, strl.children.size());
        // A format tag before the header gets "no track" (-2); the one after gets the video id.
        FormatAtom before = (FormatAtom) strl.children.get(0);
        FormatAtom after = (FormatAtom) strl.children.get(2);
        assertEquals(-2, before.trackId);
        // A 'vids' stream header gives track id 2.
        assertEquals(2, ((IdAtom) strl.children.get(1)).getTrackId());
        assertEquals(2, after.trackId);
        assertArrayEquals(f1, after.format);
        assertEquals("video", ((StringAtom) strl.children.get(3)).value);
        // getChild returns the first child of the given class, so it finds the earlier format
        // chunk.
        assertEquals(before, strl.getChild(FormatAtom.class));
        // getChild looks only at direct children. The 'strn' string sits inside 'strl', so 'hdrl'
        // gives null.
        assertEquals(null, hdrl.getChild(StringAtom.class));
    }

    @Test
    public void dropsUnknownTagsAndKeepsChildrenWithinTheirSize() {
        ContainerAtom list = parse(chunk("LIST", ascii("strl"), chunk("JUNK", ascii("pad!")),
                chunk("strn", ascii("abc")), chunk("strh", ascii("auds"))));
        // 'JUNK' leaves no child, so only 'strn' and 'strh' remain, in their original order.
        assertEquals(2, list.children.size());
        assertEquals("abc", ((StringAtom) list.children.get(0)).value);
        // An 'auds' stream header gives track id 1.
        assertEquals(1, ((IdAtom) list.children.get(1)).getTrackId());

        // A 2-byte 'strh' cannot read its 4-byte field from the sibling after it.
        assertThrows(IndexOutOfBoundsException.class, () -> parse(chunk("LIST", ascii("strl"),
                chunk("strh", new byte[2]), chunk("strn", ascii("video")))));
    }
}
