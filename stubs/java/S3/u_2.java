/*
 * Stand-in for the moloco SDK's mute button (S3.u_2; the SDK can't be had here): the two icons it
 * shows, muted and unmuted, and their tint.
 */
package S3;

import androidx.compose.ui.graphics.painter.Painter;

public final class u_2 {
    public final Painter mutedIcon;
    public final Painter unmutedIcon;
    public final long color;

    public u_2(Painter mutedIcon, Painter unmutedIcon, long color) {
        this.mutedIcon = mutedIcon;
        this.unmutedIcon = unmutedIcon;
        this.color = color;
    }
}
