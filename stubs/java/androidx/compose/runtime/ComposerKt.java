/*
 * Stand-in for Jetpack Compose's ComposerKt tracing calls (compose can't be had here): they go to
 * android.os.Trace.
 */
package androidx.compose.runtime;

import android.os.Trace;

public final class ComposerKt {
    private ComposerKt() {
    }

    public static boolean isTraceInProgress() {
        return Trace.isEnabled();
    }

    public static void traceEventStart(int key, int dirty1, int dirty2, String info) {
        Trace.beginSection(info);
    }

    public static void traceEventEnd() {
        Trace.endSection();
    }
}
