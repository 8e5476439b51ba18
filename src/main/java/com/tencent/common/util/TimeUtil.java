/*
 * Converts between millisecond timestamps, "yyyy-MM-dd HH:mm:ss" strings and Chinese display
 * labels in the device's default time zone. simpleTime(long) is the core: the string, Date,
 * seconds and today variants convert their input and delegate to it, and formatInfoTimestamp trims
 * its output. Day comparisons use either Julian day numbers from time2JulianDay or year plus
 * day-of-year. Each parse or format call builds its own SimpleDateFormat, so no formatter is
 * shared between threads.
 */
package com.tencent.common.util;

import android.text.TextUtils;
import android.text.format.Time;

import com.tencent.common.log.TLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TimeUtil {

	public static final long ONE_SECOND = 1000;
	public static final long ONE_MIMUTE = ONE_SECOND * 60;
	public static final long ONE_HOUR = ONE_MIMUTE * 60;
	public static final long ONE_DAY = ONE_HOUR * 24;

	private static final String TAG = "TimeUtil";

	public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 获取所给时间的当天开始时间
	 * 
	 * @param timeInDay
	 * @return 时间戳
	 */
	public static long startTimeOfDay(Date timeInDay) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(timeInDay);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * 获取所给时间的当天结束时间
	 * 
	 * @param timeInDay
	 * @return 时间戳
	 */
	public static long endTimeOfDay(Date timeInDay) {
		// Adds 86,399,999 ms, the last millisecond of a 24-hour span starting at local midnight.
		return startTimeOfDay(timeInDay) + 24 * 60 * 60 * 1000l - 1l;
	}
	
	public static int time2JulianDay(long time) {
		Time t = new Time();
		t.setToNow();
		// Uses the UTC offset in effect now for any timestamp, so two timestamps map to the same
		// number only when they fall on the same local day under the current offset.
		int julianDay = Time.getJulianDay(time, t.gmtoff);
		
		return julianDay;
	}
	
	/**
	 * 
	 * @param s Unix time unit second type string
	 * @return string，e.g.　09-05 15:20
	 */
	public static String simpleTimeS(long s) {
		// Seconds to milliseconds, e.g. 90 becomes 90,000.
		return simpleTime(s*1000);
	}
	
	public static String simpleTime(String timestamp) {
		// The literal "null" is treated like an empty value; a string that does not parse is
		// returned as given.
		if (TextUtils.isEmpty(timestamp) || "null".equals(timestamp)) {
			return "";
		}
		long time = 0;
		try {
			time = parseTime(timestamp);
		} catch (Exception e) {
			TLog.printStackTrace(e);
			return timestamp;
		}
		return simpleTime(time);
	}

	/**
	 * Date日期转换规则
	 */
	public static String simpleTime(final Date date) {
		long time = date.getTime();
		return  simpleTime(time);
	}
	
	public static String simpleTimeWithToday(Date date) {
		long time = date.getTime();
		// 同一天 则标记为今天
		if (time2JulianDay(time) == time2JulianDay(System.currentTimeMillis())) {
			return String.format("今天 %s", hour_minute(time));
		}
		return simpleTime(date);
	}

	/**
	 * 日期转化
	 * 
	 * @param time 时间戳(毫秒)
	 */
	public static String simpleTime(final long time) {
		final String simpleTime;
		// Past times are labelled by elapsed time: under 1 hour as minutes (90,000 ms → 1分钟前,
		// under 60,000 ms → 刚刚), under 24 hours as whole hours (5,400,000 ms → 1小时前), 24 to 48
		// hours as 1天前, 48 to 72 hours as 2天前, so these day labels follow elapsed hours, not
		// calendar days.
		float diff = System.currentTimeMillis() - time;
		// Future times: a later calendar year shows year-month-day, otherwise month, day and
		// HH:mm.
		if (diff < 0) {
			GregorianCalendar c = new GregorianCalendar();
			c.setTimeInMillis(time);

			// 当前时间
			Calendar currentCalendar = Calendar.getInstance();

			// 如果是未来一年的时间
			final int year = currentCalendar.get(Calendar.YEAR);
			if (c.get(Calendar.YEAR) > year) {
				// 年-月-日格式
				//@formatter:off
				simpleTime = String.format("%d-%02d-%02d", 
						c.get(Calendar.YEAR), 
						c.get(Calendar.MONTH) + 1, 
						c.get(Calendar.DATE));
				//@formatter:on
			} else {
				simpleTime = String.format("%d月%d日 %02d:%02d", c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE),
						c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));

			}
		} else if (diff < 60 * ONE_MIMUTE) {
			// 小于1小时显示为 ：XX分钟前
			int value = (int) (diff / ONE_MIMUTE);
			if (value <= 0) {
				simpleTime = "刚刚";
			} else {
				simpleTime = value + "分钟前";
			}
		} else if (diff < 24 * 60 * ONE_MIMUTE) {
			// 小于一天，显示为XX小时前
			simpleTime = (int) (diff / (ONE_HOUR)) + "小时前";
		} else if (diff < 24 * 60 * ONE_MIMUTE * 2) {
			// 显示为1天前
			simpleTime = "1天前";
		} else if (diff < 24 * 60 * ONE_MIMUTE * 3) {
			// 显示为2天前
			simpleTime = "2天前";
		} else {
			GregorianCalendar c = new GregorianCalendar();
			c.setTimeInMillis(time);

			// 当前时间
			Calendar currentCalendar = Calendar.getInstance();

			// 如果不是本年则需要显示完全时间
			final int year = currentCalendar.get(Calendar.YEAR);
			// Beyond 72 hours, an earlier year shows year-month-day and the current year shows
			// month, day and HH:mm.
			if (c.get(Calendar.YEAR) < year) {
				// 年-月-日格式
				simpleTime = String.format("%d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
						c.get(Calendar.DATE));
			} else {
				simpleTime = String.format("%d月%d日 %02d:%02d", c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE),
						c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
			}
		}
		return simpleTime;

	}

	/**
	 *  日期转化  [月-日]
	 * @param time
	 */	
	public static String simpleMonthDay(final long time) {
		Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(time);
        // No zero padding: March 5 gives "3-5".
        return (ca.get(Calendar.MONTH) + 1) + "-" + ca.get(Calendar.DATE);
	}

	/**
	 *  日期转化  仅显示 [日期 天]
	 * @param time
	 */
	public static String simpleDay(final long time) {
		String simpleDay;
		long nowTime = System.currentTimeMillis();
		GregorianCalendar ca = new GregorianCalendar();
        ca.setTimeInMillis(time);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Another year gives padded yyyy-MM-dd; the same local day gives 今天; otherwise padded
        // MM-dd, e.g. "03-05".
        if (ca.get(Calendar.YEAR) != year) {
	        simpleDay = String.format(Locale.CHINA, "%d-%02d-%02d", ca.get(Calendar.YEAR), ca.get(Calendar.MONTH) + 1, ca.get(Calendar.DATE));
        } else {
    		if(time2JulianDay(time) == time2JulianDay(nowTime)) {
    			simpleDay = "今天";
    		} else {
    			simpleDay = String.format(Locale.CHINA, "%02d-%02d", ca.get(Calendar.MONTH) + 1, ca.get(Calendar.DATE));
			}        	
        }
        return simpleDay;
	}

	/**
	 * 格式化时间戳为 '[HH]:[mm]'格式
	 */
	public static String hour_minute(long inTime) {
		GregorianCalendar c = new GregorianCalendar();
		c.setTimeInMillis(inTime);
		return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}
	
	/**
	 * 格式化时间戳为: x月x日
	 * 
	 * @param time
	 */
	public static String month_day(long time) {
		GregorianCalendar c = new GregorianCalendar();
		c.setTimeInMillis(time);
		return String.format("%d月%d日", c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
	}
	
	public static String getTimeStr(int totalSec) {
		// 3725 s splits into 1 h, 2 min, 5 s → "01:02:05"; 125 s has no hour part → "02:05"; hours
		// of 100 or more keep all their digits.
		long hours = totalSec / (60*60);
		long currMin = totalSec - hours * (60*60);
		long minutes = currMin / (60);
		long seconds = currMin - minutes * 60;
		String hoursstr = hours<10?"0"+hours:""+hours;
		String minutestr = minutes<10?"0"+minutes:""+minutes;
		String secondsstr = seconds<10?"0"+seconds:""+seconds;
		if(hours>0){
			return hoursstr+":"+minutestr+":"+secondsstr;
		}else{
			return minutestr+":"+secondsstr;
		}
	}
	
	

	/**
	 * 格式化 '[yyyy]-[MM]-[dd] [HH]:[mm]:[ss]'格式为时间
	 * 
	 * @param time
	 */
	public static String hour_minute(String time) {
		if(TextUtils.isEmpty(time)) {
			return "";
		}

		try {
			GregorianCalendar c = new GregorianCalendar();
			// Expects the default pattern; a ParseException is logged and the input is returned
			// unchanged.
			long inTime = parseTime(time);
			c.setTimeInMillis(inTime);
			return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
		} catch (ParseException e) {
			TLog.e(TAG,"", e);
		}
		return time;
	}

	/**
	 * 将时间值转换为以分钟为单位的值
	 * 
	 * @param time 时间(秒)
	 */
	public static String simpleMinute(int time) {
		long mills = time * 1000;
		long minute = (mills / ONE_MIMUTE);
		// Rounds any partial minute up: 61 s → 2分钟, 60 s → 1分钟, 0 → 0分钟.
		if (mills % ONE_MIMUTE != 0) {
			minute++;
		}
		return String.format("%d分钟", minute);
	}

	/**
	 * 'yyyy-MM-dd HH:mm:ss'时间转化
	 * 
	 * @param time
	 * @return 时间戳(毫秒)
	 */
	public static long parseTime(String time) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		// Throws ParseException when the text does not match the pattern.
		return sdf.parse(time).getTime();
	}

	/**
	 * 判断时间是否为了今天
	 * 
	 * @param time 时间戳(毫秒)
	 */
	public static boolean isToday(long time) {

		// Compares year and day-of-year in the default zone, so any two moments on the same local
		// date match regardless of hour.
		GregorianCalendar ca = new GregorianCalendar();
		ca.setTime(new Date(time));
		int year = ca.get(Calendar.YEAR);
		int julianDay = ca.get(Calendar.DAY_OF_YEAR);

		ca.setTime(new Date());
		return ca.get(Calendar.YEAR) == year && ca.get(Calendar.DAY_OF_YEAR) == julianDay;
	}

	public static String format(String time, String format) throws ParseException {
		// Parses with the fixed default pattern, then re-renders the date in the caller's pattern.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		Date date = sdf.parse(time);
		sdf = new SimpleDateFormat(format, Locale.getDefault());
		return sdf.format(date);
	}
	
	public static long format2(String time, String format) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		return sdf.parse(time).getTime();
	}

	public static String format(long time) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		return sdf.format(new Date(time));
	}

	public static long parseTime(String time, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		try {
			return sdf.parse(time).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 0 is returned on any failure, which cannot be told apart from the epoch itself.
		return 0;
	}

	public static String getNowDate(String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(new Date());
	}

	public static String format(long time, String format) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		return sdf.format(new Date(time));
	}
	
	public static boolean isSameDay(long time1, long time2) {
		// Same year and day-of-year test as isToday, with time2 as the reference day.
		GregorianCalendar ca = new GregorianCalendar();
		ca.setTime(new Date(time2));
		int year = ca.get(Calendar.YEAR);
		int julianDay = ca.get(Calendar.DAY_OF_YEAR);
		ca.setTimeInMillis(time1);
		return ca.get(Calendar.YEAR) == year && ca.get(Calendar.DAY_OF_YEAR) == julianDay;
	}
	
	public static String formatInfoTimestamp(long timestamp) {
		String dateString = simpleTime(timestamp);
		// Keeps only the part before the first space: "3月5日 14:20" → "3月5日"; relative labels such
		// as "5分钟前" contain no space and pass through whole.
		int index = dateString.indexOf(" ");
		if ( index >= 0) {
			dateString = dateString.substring(0, index);
		}
		return dateString;
	}
}
