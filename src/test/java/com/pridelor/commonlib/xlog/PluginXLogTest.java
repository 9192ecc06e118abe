/*
 * Checks the file logger that the app sets up on start. Each level is written with a one-letter
 * prefix into a single file under the app cache, and the file list becomes null once the log
 * folder is gone.
 */
package com.pridelor.commonlib.xlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pridelor.bravoslots.AppActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginXLogTest {
    @Before
    public void start() {
        // This runs before each test so the logger is set up by the app's own start.
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @Test
    public void writesEachLevelToTheListedFile() throws Exception {
        PluginXLog.logi("Classic", "one");
        PluginXLog.logd("Classic", "two");
        PluginXLog.loge("Classic", "three");
        PluginXLog.logw("Classic", "four");
        PluginXLog.logv("Classic", "five");
        // Flushing first makes sure all five lines are in the file before it is read.
        PluginXLog.flush();

        Object[] paths = PluginXLog.getLogFilesPath();
        assertEquals(1, paths.length);
        File file = new File((String) paths[0]);
        // The folder is named after the tag the lines were logged with.
        assertTrue(file.getPath(), file.getParent().endsWith("/cache/Classic/log"));
        String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // The logger's own line, at debug level, names the folder the file lives in.
        assertTrue(text, text.contains("D/Classic: log cache path: " + file.getParent() + "\n"));
        // Each level maps to V, D, I, W or E, followed by the tag.
        assertTrue(text, text.contains("I/Classic: one\n") && text.contains("D/Classic: two\n")
                && text.contains("E/Classic: three\n") && text.contains("W/Classic: four\n")
                && text.contains("V/Classic: five\n"));
    }

    @Test
    public void missingLogFolderGivesNull() {
        PluginXLog.close();
        File dir = new File((String) PluginXLog.getLogFilesPath()[0]).getParentFile();
        for (File f : dir.listFiles()) {
            f.delete();
        }
        // A folder can only be deleted when it is empty, so this also confirms every file was
        // removed.
        assertTrue(dir.delete());
        // With the folder gone, the list is null rather than empty.
        assertNull(PluginXLog.getLogFilesPath());
    }
}
