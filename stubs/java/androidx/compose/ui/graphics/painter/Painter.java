/*
 * Stand-in for Jetpack Compose's Painter (compose can't be had here): it names the drawable
 * resource it draws.
 */
package androidx.compose.ui.graphics.painter;

public final class Painter {
    public final int resId;

    public Painter(int resId) {
        this.resId = resId;
    }
}
