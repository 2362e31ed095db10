/*
 * Checks MidLog's file log in the log folder under the app dir. Plain lines and exception traces
 * go to the newest file. A file that has reached 1 MB rolls over to a new one, and only the five
 * newest older files are kept. freshLogger clears FileLogger's static logDir, so each test's
 * MidLog.init scans the folder as a new process would.
 */
package com.valnevia.host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tellelix.common.Utils;
import com.tellelix.log.FileLogger;
import com.tellelix.log.MidLog;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

public class FileLogTest extends HostTest {
    private File dir;

    /** A fresh process: the logger has not looked at the folder yet. */
    @Before
    public void freshLogger() throws Exception {
        Field logDir = FileLogger.class.getDeclaredField("logDir");
        logDir.setAccessible(true);
        logDir.set(null, null);
        dir = new File(Utils.getAppDir(app), "log");
    }

    /**
     * Sorted so that the timestamp-named files come out in time order.
     */
    private String[] names() {
        String[] names = dir.list();
        Arrays.sort(names);
        return names;
    }

    private String waitForText(String text) throws Exception {
        // Up to 100 rounds of 20 ms, about 2 s, because the text may reach the file only after the
        // log call returns.
        for (int i = 0; i < 100; i++) {
            for (File file : dir.listFiles()) {
                String content = new String(Files.readAllBytes(file.toPath()));
                if (content.contains(text)) {
                    return file.getName();
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not logged: " + text);
    }

    @Test
    public void linesGoToTheNewestFileUnderTheAppDir() throws Exception {
        MidLog.init(app);
        MidLog.d("first line");
        String file = waitForText("first line");
        MidLog.e(new IllegalStateException("broken"));
        // The exception trace must land in the same file as the earlier line, and no second file
        // may appear.
        assertEquals(file, waitForText("java.lang.IllegalStateException: broken"));
        assertEquals(1, names().length);
    }

    @Test
    public void fullFileRollsOverAndOnlyTheFiveNewestStay() throws Exception {
        assertTrue(dir.mkdirs() || dir.isDirectory());
        // Six old files named the way the logger names its own; the first day is the oldest and is
        // expected to be deleted.
        String[] days = {"2026-01-01", "2026-01-02", "2026-01-03", "2026-01-04", "2026-01-05", "2026-01-06"};
        for (String day : days) {
            Files.write(new File(dir, day + " 10:00:00:000.log").toPath(), "old\n".getBytes());
        }
        try (RandomAccessFile full = new RandomAccessFile(new File(dir, "2026-01-06 10:00:00:000.log"), "rw")) {
            // Padding the newest file to exactly 1 MB makes it full, which forces the next message
            // into a new file.
            full.setLength(1024 * 1024);
        }
        MidLog.init(app);
        MidLog.d("after roll");
        String file = waitForText("after roll");
        // The new file is named from the current time, so it cannot carry the old files' prefix.
        assertFalse(file.startsWith("2026-01-0"));
        assertFalse(new File(dir, "2026-01-01 10:00:00:000.log").exists());
        // Six old files minus the deleted oldest leaves five, followed in sorted order by the new
        // file.
        assertArrayEquals(new String[] {"2026-01-02 10:00:00:000.log", "2026-01-03 10:00:00:000.log",
                "2026-01-04 10:00:00:000.log", "2026-01-05 10:00:00:000.log", "2026-01-06 10:00:00:000.log", file},
                names());
    }
}
