/*
 * Writes log lines to logcat under the tag "MS" and copies each one into rotating `.log` files in
 * the app's `log` directory. `init` fixes the directory and loads the existing files, sorted
 * oldest to newest. Until it succeeds, every file write is skipped because `logDir` or `logFiles`
 * is unset. Each file is named by its creation time (pattern `yyyy-MM-dd HH:mm:ss:SSS`).
 * `getCurrentLogFile` picks or creates the target, after trimming the list down to five files.
 * Ordinary messages are prefixed with caller frames and written on a new thread. `appendToFile` is
 * synchronized, so two writes never interleave inside a file.
 */
package com.tellelix.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tellelix.common.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日志文件操作
 */
public final class FileLogger {

    private static String logDir;
    /**
     * Sorted oldest first, so the last element is the current file. It stays null if the directory
     * could not be created or listed.
     */
    private static List<File> logFiles;

    static void init(Context context) {
        // Runs only once: after `logDir` is set, later calls return at once, even if `logFiles`
        // stayed null because `mkdirs` failed.
        if (TextUtils.isEmpty(logDir)) {
            logDir = Utils.getAppDir(context) + "/log";
            File dir = new File(logDir);
            if (!dir.exists()) {
                if (dir.mkdirs()) {
                    logFiles = sortLogFiles(listLogFiles(dir));
                }
            } else {
                logFiles = sortLogFiles(listLogFiles(dir));
            }
        }
    }

    /**
     * 捕获未捕获异常并将其写入文件，方便调试查找
     *
     * @param t Thread
     * @param e Throwable
     */
    static void logUncaught(Thread t, Throwable e) {
        Log.e("MS", "Thread = " + t.getName() + "\nThrowable = " + e.getMessage());
        String log = stackTraceToString(e);
        Log.e("MS", log);
        // Unlike the other log methods, this appends on the calling thread instead of starting a
        // new one.
        if (!TextUtils.isEmpty(log) && !TextUtils.isEmpty(logDir) && logFiles != null) {
            File file = getCurrentLogFile();
            appendToFile(log, file);
        }
    }

    /**
     * Throwable信息写入文件，方便调试查找
     *
     * @param e Throwable
     */
    static void logThrowable(Throwable e) {
        String log = stackTraceToString(e);
        Log.e("MS", log);
        // An empty trace, which `stackTraceToString` returns on failure, is skipped inside
        // `writeToFile`.
        writeToFile(log);
    }

    static void logInfo(String msg) {
        // The text sent to logcat is the same text written to file, including the caller prefix
        // and its trailing newline.
        String finalMsg = formatAndWrite(msg);
        Log.i("MS", finalMsg);
    }

    static void logWarn(String msg) {
        String finalMsg = formatAndWrite(msg);
        Log.w("MS", finalMsg);
    }

    static void logDebug(String msg) {
        String finalMsg = formatAndWrite(msg);
        Log.d("MS", finalMsg);
    }

    static void logError(String msg) {
        String finalMsg = formatAndWrite(msg);
        Log.e("MS", finalMsg);
    }

    static void logVerbose(String msg) {
        String finalMsg = formatAndWrite(msg);
        Log.v("MS", finalMsg);
    }

    private static String formatAndWrite(String msg) {
        StringBuilder sb = new StringBuilder();
        appendCallerInfo(sb);
        sb.append(msg);
        String finalMsg = sb.toString();
        writeToFile(finalMsg);
        return finalMsg;
    }

    /**
     * 初始化某个目录下的.log后缀的文件列表
     * @param dir  此目录
     * @return  log文件列表
     */
    private static File[] listLogFiles(File dir) {
        return dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // Only files whose name, minus ".log", strictly parses as a timestamp are kept, so
                // other files in the directory are never trimmed or reused.
                if (pathname.isFile() && pathname.getName().endsWith(".log")) {
                    String timeStr = pathname.getName().replace(".log", "");
                    Date date = parseDate(timeStr);
                    return date != null;
                }
                return false;
            }
        });
    }

    /**
     * 给文件列表做时间排序
     * @param files  文件数组
     * @return  排序好的file list
     */
    private static List<File> sortLogFiles(File[] files) {
        // `listFiles` gives null when the directory cannot be read; passing that through leaves
        // `logFiles` null and turns off file writes.
        if (files == null) {
            return null;
        }
        List<File> fileList = new ArrayList<>(Arrays.asList(files));
        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File left, File right) {
                String leftTime = left.getName().replace(".log", "");
                String rightTime = right.getName().replace(".log", "");
                Date date1 = parseDate(leftTime);
                Date date2 = parseDate(rightTime);
                // Names that fail to parse compare as equal. After the filter above this cannot
                // happen, because every listed name parsed.
                if (date1 != null && date2 != null) {
                    if (date1.before(date2)) {
                        return -1;
                    } else if (date1.after(date2)) {
                        return 1;
                    }
                }
                return 0;
            }
        });
        return fileList;
    }

    private static void appendCallerInfo(StringBuilder sb) {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // Frames 6 to 8 are used, counted from the top of the current thread's stack; fewer than
        // seven frames gives only the newline.
        if (elements != null && elements.length > 6) {
            // Walks from the outermost of these frames inward. With frames 8, 7 and 6 in `A.java`,
            // `B.java` and `C.java`, the output is "A(12)->B(34)->C(56)->" followed by frame 6's
            // method name.
            for (int i = Math.min(elements.length - 1, 8); i >= 6; i--) {
                if (elements[i] != null) {
                    String fileName = elements[i].getFileName();
                    if (fileName != null) {
                        // Keeps only the part before the first dot, so "Foo.java" becomes "Foo"; a
                        // name that starts with a dot is kept whole.
                        int index = fileName.indexOf('.');
                        if (index > 0) {
                            fileName = fileName.substring(0, index);
                        }
                    }

                    sb.append(fileName)
                            .append('(')
                            .append(elements[i].getLineNumber())
                            .append(")")
                            .append("->");
                }
            }

            if (elements[6] != null) {
                sb.append(elements[6].getMethodName());
            }
        }

        sb.append('\n');
    }

    private static Date parseDate(String dateStr) {
        // A new formatter is built on each call because `SimpleDateFormat` is not thread-safe, and
        // logging runs from several threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
        try {
            // Strict parsing rejects out-of-range fields such as month 13, instead of rolling them
            // into the next year.
            format.setLenient(false);
            return format.parse(dateStr);
        } catch (ParseException ignored) { }
        return null;
    }

    private static void writeToFile(String msg) {
        if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(logDir) && logFiles != null) {
            // The target file is chosen on the caller's thread; only the append runs on the new
            // thread. Messages from several threads can therefore reach the file out of order.
            writeAsync(msg, getCurrentLogFile());
        }
    }

    /**
     * 开新线程去写入日志
     *
     * @param msg  日志内容
     * @param file  日志文件
     */
    private static void writeAsync(String msg, File file) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                appendToFile(msg, file);
            }
        });
        thread.start();
    }

    /**
     * Trims first, then reuses the newest file while it is under 1 MiB (1024 * 1024 = 1,048,576
     * bytes). Otherwise it starts a new file. Threads that log at once take turns here, since the
     * list is shared.
     */
    private static synchronized File getCurrentLogFile() {
        trimOldFiles();

        if (logFiles.size() == 0) {
            return createLogFile();
        } else {
            File file = logFiles.get(logFiles.size() - 1);
            return file.length() < 1024 * 1024 ? file
                    : createLogFile();
        }
    }

    private static File createLogFile() {
        // Uses the same pattern as `parseDate`, so files created here pass the filter in
        // `listLogFiles` the next time `init` runs.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
        Date date = new Date(System.currentTimeMillis());
        String fileName = format.format(date);
        // Only the `File` object is made here; the file appears on disk at the first append. Until
        // then `length()` reports 0, so it keeps being reused.
        File newFile = new File(new File(logDir), fileName + ".log");
        logFiles.add(newFile);
        return newFile;
    }

    private static synchronized void appendToFile(String msg, File file) {
        ByteArrayInputStream bais;
        FileOutputStream fos = null;

        try {
            // The message is encoded with the platform's default charset and copied in chunks of
            // up to 1024 bytes.
            bais = new ByteArrayInputStream(msg.getBytes());
            // Opened in append mode, so earlier lines in the file are kept.
            fos = new FileOutputStream(file, true);
            byte[] buffer = new byte[1024];

            int len;
            while ((len = bais.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }

            fos.flush();

        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException io) {
                    io.printStackTrace();
                }
            }
        }
    }

    private static void trimOldFiles() {
        // Deletes the oldest file while more than five remain, so seven files drop to five. A
        // failed delete stops trimming and leaves that file listed.
        if (logFiles.size() > 5) {
            if (logFiles.get(0).delete()) {
                logFiles.remove(0);
                // Together with `createLogFile` running after the trim in `getCurrentLogFile`, the
                // list can briefly hold six files.
                trimOldFiles();
            }
        }
    }

    private static String stackTraceToString(Throwable e) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = null;

        try {
            printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
        } catch (Exception ignored) {
            // An empty result makes `logUncaught` skip the file write, and makes `writeToFile`
            // skip it as well.
            return "";
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }

        return stringWriter.toString();
    }
}
