/*
 * Formats and compares times given either as epoch numbers in strings or as text. Callers must
 * mind the units: formatMonthDayTime, getRemainingText and isExpired take seconds, formatTimestamp
 * takes milliseconds, and the two parse-based checks read local time in fullDateTimePattern.
 */
package com.zenvidex.chaojiwan.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {
	
	/**
	 * These patterns are not final. fullDateTimePattern is read by both parse-based checks, so
	 * changing it changes what they accept.
	 */
	public static String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
	public static String datePattern = "yyyy-MM-dd";
	public static String compactDatePattern = "yyyyMMdd";	
	public static String monthPattern = "yyyy-MM";
	public static String yearPattern = "yyyy";
	public static String hourPattern = "yyyy-MM-dd HH";
	public static String dayStartSuffix = " 00:00:00";
	public static String dayEndSuffix = " 23:59:59";
	public static String minutePattern = "yyyy-MM-dd HH:mm";
	public static String compactMinutePattern = "yyyyMMddHHmm";
	public static String timePattern = "HH:mm";
	public static String chineseDatePattern = "yyyy年MM月dd号";
	public static String fullDateTimePattern = "yyyy-MM-dd HH:mm:ss";
	
	private static final SimpleDateFormat chineseMonthDayTimeFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
	
	public static String formatMonthDayTime(long timeStamp) {
		Calendar calendar = Calendar.getInstance();
		timeStamp *= 1000;
		calendar.setTimeInMillis(timeStamp);

		return chineseMonthDayTimeFormat.format(calendar.getTime());
	}	

	@SuppressLint("SimpleDateFormat")
	public static String formatTimestamp(long timeStamp, String format) {
		Date date = new Date(timeStamp);
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}
	
	/**
	 * Both arguments are epoch seconds as decimal strings; a non-numeric one throws
	 * NumberFormatException.
	 */
	public static String getRemainingText(String startCountDownTime, String endCountDownTime) {
		long startTime = Long.parseLong(startCountDownTime);
		long endTime = Long.parseLong(endCountDownTime);
		long currentTime = new Date().getTime() / 1000;
		String text = "";

		// The seconds left until start pick the unit. 90,000 gives 1 day and (90,000 %
		// 86,400)/3,600 = 1 hour, so "剩余1天1时". Exactly 86,400 falls to the hour branch as 24 hours
		// 0 minutes. Within 60 seconds of the start, the text says in progress until end and ended
		// after it.
		long sub = startTime - currentTime;
		if (sub > (24 * 3600)) {
			text = "剩余" + sub / (24 * 3600) + "天" + ((sub % (24 * 3600)) / 3600) + "时";
		} else if (sub > 3600) {
			text = "剩余" + sub / 3600 + "时" + ((sub % 3600) / 60) + "分";
		} else if (sub > 60) {
			text = "剩余" + sub / 60 + "分";
		} else if (sub <= 60 && currentTime < endTime) {
			text = "进行中";
		} else if (currentTime >= endTime) {
			text = "已结束";
		}		
		
		return text;		
	}
	
	public static boolean isExpired(String expireTime) {
		long time = Long.parseLong(expireTime);
		// The comparison is strict, so at the exact expiry second the time is not yet expired.
		boolean result = (System.currentTimeMillis() / 1000) > time;
		return result;
	}
	
	/**
	 * True when the parsed time is at or before now; text that does not parse returns false.
	 */
	public static boolean isDateTimeBeforeNow(String dateTime){
		SimpleDateFormat sdf = new SimpleDateFormat(fullDateTimePattern);
		try {
			Date date = sdf.parse(dateTime);
			long dateTimeInMillis = date.getTime();
			long nowTimeInMillis = System.currentTimeMillis();
			if (dateTimeInMillis <= nowTimeInMillis) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		
		return false;
	}

	/**
	 * Same rule as isDateTimeBeforeNow: at or before now is true, and unparseable text is false.
	 */
	public static boolean isDateTimePast(String dateTime) {
		// year,month,dayOfMonth,hour,minute,second
		SimpleDateFormat sdf = new SimpleDateFormat(fullDateTimePattern);
		try {
			Date date = sdf.parse(dateTime);
			long dateTimeInMillis = date.getTime();
			long nowTimeInMillis = System.currentTimeMillis();
			if (dateTimeInMillis <= nowTimeInMillis) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return false;
	}
}
