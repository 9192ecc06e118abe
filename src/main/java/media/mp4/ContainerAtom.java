/*
 * Parses a container record from a ByteReader into an immutable list of child atoms. Each child
 * starts with an int type and an int size, where the size counts the bytes after those two ints.
 * While a child is parsed, the reader's limit is narrowed to the child's end. Afterwards the
 * position moves to that end and the limit is restored, so a child parser cannot read past its
 * bounds or leave the reader misplaced. One type code nests another container recursively, four
 * others go to their own parsers, and unknown types are skipped. A track id read from an IdAtom
 * child is passed to the FormatAtom children that follow it.
 */
package media.mp4;

import com.google.common.collect.ImmutableList;

import java.util.Iterator;

import util.ByteReader;

final class ContainerAtom implements Atom {
    public final ImmutableList children;
    private final int type;

    private ContainerAtom(int type, ImmutableList children) {
        this.type = type;
        this.children = children;
    }

    private static Atom parseChild(int type, int trackId, ByteReader data) {
        if (type == 1718776947) {
            return FormatAtom.parse(trackId, data);
        }
        if (type == 1751742049) {
            return TypeAtom.parse(data);
        }
        if (type != 1752331379) {
            if (type != 1852994675) {
                return null;
            }
            return StringAtom.parse(data);
        }
        return IdAtom.parse(data);
    }

    public static ContainerAtom parseContainer(int type, ByteReader data) {
        ImmutableList.Builder children = new ImmutableList.Builder();
        int initialLimit = data.getLimit();
        // FormatAtoms that appear before any IdAtom receive -2.
        int trackId = -2;
        // Runs only while more than 8 bytes remain, so a full header always fits; exactly 8
        // trailing bytes are ignored.
        while (data.bytesLeft() > 8) {
            int childType = data.readInt();
            int childSize = data.readInt();
            int childEnd = data.getPosition() + childSize;
            data.setLimit(childEnd);
            // For a nested container, the next int is its own type, and the recursion reads
            // children up to the limit set just above.
            Atom child = childType == 1414744396 ? parseContainer(data.readInt(), data) : parseChild(childType, trackId, data);
            if (child != null) {
                if (child.getType() == 1752331379) {
                    trackId = ((IdAtom) child).getTrackId();
                }
                children.add(child);
            }
            data.setPosition(childEnd);
            data.setLimit(initialLimit);
        }
        return new ContainerAtom(type, children.build());
    }

    @Override // avi.Atom
    public int getType() {
        return this.type;
    }

    /**
     * Returns the first child whose runtime class equals cls exactly, so subclasses do not match.
     * Returns null when no child matches.
     */
    public Atom getChild(Class cls) {
        Iterator iterator = this.children.iterator();
        while (iterator.hasNext()) {
            Atom atom = (Atom) iterator.next();
            if (atom.getClass() == cls) {
                return atom;
            }
        }
        return null;
    }
}
