/*
 * Stand-in for Jetpack Compose's Color (compose can't be had here). A colour is a long with the
 * ARGB value in its upper 32 bits; the companion b's g() gives white.
 */
package androidx.compose.ui.graphics;

public final class Color {
    public static final Companion b = new Companion();

    private Color() {
    }

    public static final class Companion {
        private Companion() {
        }

        public long g() {
            return 0xFFFFFFFFL << 32;
        }
    }
}
