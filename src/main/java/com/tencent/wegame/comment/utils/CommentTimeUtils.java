/*
 * Formats and parses times for comment display: seconds become clock strings, formatted text
 * becomes epoch milliseconds, and epoch milliseconds become a dotted date or a relative label
 * measured against the device clock.
 */
package com.tencent.wegame.comment.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class CommentTimeUtils {

    /**
     * Durations in milliseconds.
     */
    public static final long ONE_SECOND = 1000;
    public static final long ONE_MIMUTE = 60 * ONE_SECOND;
    public static final long ONE_HOUR = 60 * ONE_MIMUTE;
    public static final long ONE_DAY = 24 * ONE_HOUR;


    /**
     * Takes seconds and zero-pads each part to two digits, adding the hour field only when it is
     * nonzero: 3725 is 1 h, 2 min, 5 s, so "01:02:05"; 125 gives "02:05".
     */
    public static String getTimeStr(int time) {
        long hour = time / 3600;
        long minus = (time - hour * 3600) / 60;
        long second = time - hour * 3600 - minus * 60;
        String hourStr = hour < 10 ? ("0" + hour) : ("" + hour);
        String minusStr = minus < 10 ? ("0" + minus) : ("" + minus);
        String secondStr = second < 10 ? ("0" + second) : ("" + second);

        if (hour > 0) {
            return hourStr + ":" + minusStr + ":" + secondStr;
        } else {
            return minusStr + ":" + secondStr;
        }
    }

    //用于将String转化为时间戳
    public static long parseTime(String date, String logTime) {
        // A new formatter is built per call, since SimpleDateFormat instances are not thread-safe;
        // any failure, including a null date, is caught and 0 is returned.
        SimpleDateFormat SimpleDateFormat = new SimpleDateFormat(logTime, Locale.getDefault());
        Date dateTemp;
        try {
            dateTemp = SimpleDateFormat.parse(date);
            return dateTemp.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取 YYYY.MM.DD 格式的日期
     *
     * @param ms
     * @return
     */
    public static String getSimpleYYMMDD(long ms) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ms);
        // Calendar.MONTH counts from 0, hence the +1; parts are not zero-padded, so the fifth of
        // March prints as year.3.5.
        return calendar.get(Calendar.YEAR) + "." + (1 + calendar.get(Calendar.MONTH)) + "." + calendar.get(Calendar.DATE);
    }

    /**
     * 格式化时间
     *
     * @param time
     * @return yyyy-MM-dd or mm月dd日
     */
    public static String simpleTime(long time) {
        // Elapsed milliseconds; a negative value means the time lies in the future and is shown as
        // a date, with the year only when it is after the current one.
        float t = System.currentTimeMillis() - time;
        if (t < 0) {
            Calendar cd = new GregorianCalendar();
            cd.setTimeInMillis(time);
            int curYear = Calendar.getInstance().get(Calendar.YEAR);
            if (cd.get(Calendar.YEAR) > curYear) {
                return String.format("%d-%02d-%02d", cd.get(Calendar.YEAR), cd.get(Calendar.MONTH) + 1, cd.get(Calendar.DAY_OF_MONTH));
            } else {
                return String.format("%d月%d日", (cd.get(Calendar.MONTH) + 1), cd.get(Calendar.DAY_OF_MONTH));
            }
        } else if (t < 1000 * 60 * 60) {//1小时内
            // Whole minutes, rounded down; anything under one minute returns the "just now" text.
            int m = (int) (t / (1000 * 60));
            return m <= 0 ? "刚刚" : m + "分钟前";
        } else if (t < 1000 * 60 * 60 * 24) {//24小时内
            // Whole hours rounded down: 90 minutes is 5,400,000 ms, which divided by 3,600,000 is
            // 1.5, so 1 hour.
            int m = (int) (t / (1000 * 60 * 60));
            return m + "小时前";
        } else if (t < 1000 * 60 * 60 * 24 * 2) {//两天内
            return "1天前";
        } else if (t < 1000 * 60 * 60 * 24 * 3) {//三天内
            return "2天前";
        } else {//三天及以上
            // Earlier years print as yyyy-MM-dd, and the current year as month and day.
            Calendar cd = new GregorianCalendar();
            cd.setTimeInMillis(time);
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            if (cd.get(Calendar.YEAR) < currentYear) {
                return String.format("%d-%02d-%02d", cd.get(Calendar.YEAR), cd.get(Calendar.MONTH) + 1, cd.get(Calendar.DAY_OF_MONTH));
            } else {
                return String.format("%d月%d日", (cd.get(Calendar.MONTH) + 1), cd.get(Calendar.DAY_OF_MONTH));
            }
        }
    }
}
