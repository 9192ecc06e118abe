/*
 * Declares writing media from a source string into a given File, completing through a Kotlin
 * Continuation.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media;

import java.io.File;

public interface MediaFileWriter {
    Object writeMediaFile(String source, File file, kotlin.coroutines.Continuation continuation);
}
