/*
 * Stand-in for Jetpack Compose's Alignment (compose can't be had here): the companion a hands out
 * the one alignment the code asks for, d().
 */
package androidx.compose.ui;

public final class Alignment {
    public static final Companion a = new Companion();

    private Alignment() {
    }

    public static final class Companion {
        private final Alignment d = new Alignment();

        private Companion() {
        }

        public Alignment d() {
            return d;
        }
    }
}
