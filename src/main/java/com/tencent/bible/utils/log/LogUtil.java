package com.tencent.bible.utils.log;

import com.blankj.utilcode.util.Utils;
import com.tencent.common.log.TLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logging of the bible utilities, through TLog; log files go to one folder per day under the
 * app's files directory.
 */
public class LogUtil {

    public static void v(String tag, String msg) {
        TLog.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        TLog.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable t) {
        TLog.i(tag, msg);
        TLog.printStackTrace(t);
    }

    public static void e(String tag, String msg) {
        TLog.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        TLog.e(tag, msg, t);
    }

    /**
     * Today's log folder.
     */
    public static File getWorkerFolder() {
        return getWorkerFolder(System.currentTimeMillis());
    }

    /**
     * The log folder of the day that holds the given time (milliseconds).
     */
    public static File getWorkerFolder(long time) {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time));
        return new File(new File(Utils.getApp().getFilesDir(), "log"), day);
    }
}
