/*
 * Every public method funnels into write, which prints to logcat and then, if enableFileAppender
 * has set a directory, appends a timestamped line to the current day's file. The named aliases
 * (log, debug, info, warn, error, logError) only map onto the level methods. The settings are
 * static volatile fields, so any thread can switch them, and file appends from all threads are
 * serialized on one lock.
 */
package com.tencent.common.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App log: writes through android.util.Log and, once enabled, appends each line to a daily
 * file in the given directory. Debug and verbose lines are dropped unless debug is enabled.
 */
public class TLog {

    /**
     * Starts true, so verbose and debug lines are kept until enableDebug(false) is called.
     */
    private static volatile boolean debug = true;
    private static volatile File logDir;
    private static volatile String processName = "";
    private static final Object fileLock = new Object();

    public static void enableDebug(boolean enable) {
        debug = enable;
    }

    /**
     * Disabling, or passing a null dir, clears logDir, which stops file writes at once. The mkdirs
     * result is ignored: if the folder can't be made, later appends fail quietly in write's
     * IOException catch.
     */
    public static void enableFileAppender(boolean enable, String dir, String process) {
        if (!enable || dir == null) {
            logDir = null;
            return;
        }
        File file = new File(dir);
        file.mkdirs();
        // processName is assigned before logDir. A writer that sees the new directory therefore
        // also sees the new name. Colons become underscores, e.g. process "com.app:push" writes
        // files named yyyyMMdd_com.app_push.log.
        processName = process == null ? "" : process.replace(':', '_');
        logDir = file;
    }

    public static void v(String tag, String msg) {
        if (debug) write(Log.VERBOSE, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        if (debug) write(Log.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable t) {
        write(Log.WARN, tag, msg, t);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable t) {
        write(Log.ERROR, tag, msg, t);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    /**
     * The parts are joined with no separator, e.g. warn(tag, "code=", 3) logs "code=3".
     */
    public static void warn(String tag, Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) sb.append(part);
        w(tag, sb.toString());
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }

    /**
     * Logged at error level under the tag "TLog"; a null throwable logs nothing.
     */
    public static void printStackTrace(Throwable t) {
        if (t != null) write(Log.ERROR, "TLog", String.valueOf(t.getMessage()), t);
    }

    private static void write(int level, String tag, String msg, Throwable t) {
        String text = msg == null ? "null" : msg;
        if (t != null) {
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            text = text + '\n' + sw;
        }
        Log.println(level, tag == null ? "TLog" : tag, text);
        // The volatile is read once into a local, so a disable between the check and the use can't
        // leave a null directory.
        File dir = logDir;
        if (dir == null) return;
        Date now = new Date();
        String name = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now)
                + (processName.isEmpty() ? "" : "_" + processName) + ".log";
        // The level letter comes from "VDIWEA" at index level - VERBOSE, clamped to 0..5. For
        // example WARN (5) - VERBOSE (2) = 3 gives 'W'. A null tag appears as "null" here,
        // although logcat above got "TLog". The date is taken per call, so the first line after
        // midnight starts a new file.
        String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now)
                + " " + "VDIWEA".charAt(Math.max(0, Math.min(5, level - Log.VERBOSE))) + "/" + tag + ": " + text + "\n";
        // One lock keeps lines from interleaving within this process; the file is opened and
        // closed for every line.
        synchronized (fileLock) {
            try (FileWriter writer = new FileWriter(new File(dir, name), true)) {
                writer.write(line);
            } catch (IOException ignored) {
                // the file log is best effort; logcat already has the line
            }
        }
    }
}
