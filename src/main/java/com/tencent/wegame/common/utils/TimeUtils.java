package com.tencent.wegame.common.utils;

import com.tencent.common.log.TLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts of the feeds and players.
 */
public class TimeUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** seconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String getTimeStr(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * A publish time (ms) as the feeds show it: "刚刚", "n分钟前", "n小时前", "昨天", then "MM-dd" in
     * this year and "yyyy-MM-dd" before.
     */
    public static String simpleTime(long timeMs) {
        long now = System.currentTimeMillis();
        long diff = now - timeMs;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        if (diff < 2 * DAY) {
            return "昨天";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMs);
        Calendar current = Calendar.getInstance();
        if (then.get(Calendar.YEAR) == current.get(Calendar.YEAR)) {
            return getSimpleMMDD(timeMs);
        }
        return format(timeMs, "yyyy-MM-dd");
    }

    public static String getSimpleMMDD(long timeMs) {
        return format(timeMs, "MM-dd");
    }

    public static String getSimpleYYMMDD(long timeMs) {
        return format(timeMs, "yyyy-MM-dd");
    }

    /** date read with pattern, in ms; 0 when it does not parse. */
    public static long parseTime(String date, String pattern) {
        if (date == null) {
            return 0;
        }
        try {
            Date parsed = new SimpleDateFormat(pattern, Locale.US).parse(date);
            return parsed == null ? 0 : parsed.getTime();
        } catch (ParseException e) {
            TLog.e("TimeUtils", "parseTime " + date + ": " + e);
            return 0;
        }
    }

    private static String format(long timeMs, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(timeMs));
    }
}
