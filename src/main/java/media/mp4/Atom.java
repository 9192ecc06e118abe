package media.mp4;

/**
 * One parsed piece of an AVI list: a list or one of the tags the list parser knows.
 */
interface Atom {
    /** The FourCC of the tag, read little-endian ('strh' is 1752331379). */
    int getType();
}
