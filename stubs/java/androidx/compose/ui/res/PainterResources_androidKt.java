/*
 * Stand-in for Jetpack Compose's painterResource (compose can't be had here): it gives a Painter for
 * the drawable resource id.
 */
package androidx.compose.ui.res;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.painter.Painter;

public final class PainterResources_androidKt {
    private PainterResources_androidKt() {
    }

    public static Painter painterResource(int id, Composer composer, int changed) {
        return new Painter(id);
    }
}
