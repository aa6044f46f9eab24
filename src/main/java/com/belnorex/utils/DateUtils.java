package com.belnorex.utils;

import android.annotation.SuppressLint;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Patterns here are built without a locale, so the default locale applies. Most methods use the
 * device's default time zone, but the week and day ranges use GMT.
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {
	public static final String DATE_FORMAT_DAY_OR_HOUR = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_FORMAT_DAY = "yyyy-MM-dd";
	public static final String DATE_FORMAT_DAY_1 = "yyyyMMdd";
	public static final String DATE_FORMAT_HOUR = "HH:mm:ss";

	private static SimpleDateFormat mFormat;
	/**
	 * Pads each field to at least two digits, so 5 becomes "05". Values above 99 keep all their
	 * digits.
	 */
	private static final DecimalFormat DF0 = new DecimalFormat(
			"00");

	private DateUtils() {
	}

	/**
	 * 日期转换成指定格式的字符串：HH:mm
	 * 
	 * @param date
	 * @return
	 */
	public static String getTime(long date) {
		Date d = new Date(date);
		// Formats in the device's default time zone, so the same millis can show different hours
		// on different devices.
		mFormat = new SimpleDateFormat("HH:mm");
		return mFormat.format(d);
	}

	/**
	 * 时间转换成指定格式的字符串
	 * 
	 * @param date
	 * @param pattern
	 *            参照{@link #DATE_FORMAT_DAY_OR_HOUR}，{@link #DATE_FORMAT_DAY},
	 *            {@link #DATE_FORMAT_HOUR}
	 * @return
	 */
	public static String getTime(long date, String pattern) {
		Date d = new Date(date);
		mFormat = new SimpleDateFormat(pattern);
		return mFormat.format(d);
	}

	/**
	 * 时间转换成指定格式的字符串
	 * @param date
	 * @param pattern
	 *            参照{@link #DATE_FORMAT_DAY_OR_HOUR}，{@link #DATE_FORMAT_DAY},
	 *            {@link #DATE_FORMAT_HOUR}
	 * @return
	 */
	public static String getTime(long date, String pattern, String zone) {
		Date d = new Date(date);
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// TimeZone.getTimeZone returns GMT for an unrecognised id, so a misspelt zone formats as
		// GMT instead of failing.
		format.setTimeZone(TimeZone.getTimeZone(zone));
		return format.format(d);
	}

	/**
	 * 将1970-01-01当天的小时时间转换成秒数（格式：yyyy-MM-dd HH:mm:ss）
	 * 
	 * @param hour
	 * @return
	 */
	public static long getDate(String hour) {
		// hour is expected as "HH:mm", and the trailing ":0" fills the seconds to match yyyy-MM-dd
		// HH:mm:ss. Parsing uses the default time zone, so in a UTC zone "08:30" gives 30600
		// seconds.
		String date = String.format("%s-%s-%s %s:%s", 1970, 1, 1,
				hour, 0);
		mFormat = new SimpleDateFormat(
				DateUtils.DATE_FORMAT_DAY_OR_HOUR);
		try {
			return mFormat.parse(date).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return Long.parseLong(null);
	}

	/**
	 * 将1970-01-01当天的小时时间按指定格式转换成秒数
	 * 
	 * @param hour
	 * @param pattern
	 *            参照{@link #DATE_FORMAT_DAY_OR_HOUR}，{@link #DATE_FORMAT_DAY},
	 *            {@link #DATE_FORMAT_HOUR}
	 * @return
	 */
	public static long getDate(String hour, String pattern) {
		// Builds the same text as getDate(String), so pattern must accept "1970-1-1 <hour>:0" or
		// the parse fails.
		String date = String.format("%s-%s-%s %s:%s", 1970, 1, 1,
				hour, 0);
		mFormat = new SimpleDateFormat(pattern);
		try {
			return mFormat.parse(date).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return Long.parseLong(null);
	}

	/**
	 * 时间字符串从一种格式转换成另一种格式
	 * 
	 * @param hour
	 * @param DefaultFormat 原格式
	 * @param Format 目标格式
	 *            参照{@link #DATE_FORMAT_DAY_OR_HOUR}，{@link #DATE_FORMAT_DAY},
	 *            {@link #DATE_FORMAT_HOUR}
	 * @return
	 */
	public static String getDate(String hour, String DefaultFormat, String Format) {
		mFormat = new SimpleDateFormat(DefaultFormat);
		try {
			// Parses and formats in the default time zone, so only the layout changes. Returns
			// null when hour does not match DefaultFormat.
			return getTime(mFormat.parse(hour).getTime(), Format);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取之后的第几天
	 * @param date
	 * @param number
	 * @return
	 */
	public static Date getNextDay(Date date, int number) {
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTime(date);
		// number may be negative to go back. Adding by calendar date keeps the local time of day
		// across a daylight-saving change, which adding 24 hours of millis would not.
		rightNow.add(Calendar.DATE, number);
		return rightNow.getTime();
	}
	
	/**
	 * 获取之后的第几天
	 * @param date
	 * @param number
	 * @return
	 */
	public static String getTime(Date date, String pattern, int number) {
		 mFormat = new SimpleDateFormat(pattern);
	     // Formats date moved by number days, not date itself.
	     return mFormat.format(getNextDay(date, number));
	}

	/**
	 * 根据参数获取的当前系统日期
	 * @param mFormat 可使用， 只有年月， 只有月日， 只有年份， 只有天， 只有小时等
	 *  MM 月   dd 日   yyyy 年  HH 小时  mm 分钟   ss 秒  拆开也是同样  比如yyyy MM
	 * @return 将日期转为对应的格式
	 */
	public static String currentDate(String mFormat) {
		// Stays null when SimpleDateFormat rejects the pattern.
		String currentDate = null;
		try {
			SimpleDateFormat format = new SimpleDateFormat(mFormat, Locale.getDefault());
			Calendar calendar = Calendar.getInstance();
			currentDate = format.format(calendar.getTime());
		}catch (Exception e) {
			e.printStackTrace();
		}
		return currentDate;
	}

	/**
	 * 根据参数获取的当前系统日期时间戳
	 * @param mFormat 可使用， 只有年月， 只有月日， 只有年份， 只有天， 只有小时等
	 *              MM 月   dd 日   yyyy 年  HH 小时  mm 分钟   ss 秒  拆开也是同样  比如yyyy MM
	 */
	public static long currentTime(String mFormat) {
		// Formatting and then re-parsing drops every field the pattern lacks. So "yyyyMMdd" gives
		// the millis of local midnight today, and "HH" gives that hour on the epoch day.
		return dateFormat(currentDate(mFormat), mFormat).getTime();
	}


	/**
	 * 根据指定Format将Time类型转成 Date类型 使用默认时区
	 * @param Time 时间
	 * @param mFormat 指定格式
	 * @return 返回Date类型
	 */
	public static Date dateFormat(String Time, String mFormat) {
		return dateFormat(Time, mFormat, TimeZone.getDefault());
	}

	/**
	 * 根据指定Format将Time类型转成 Date类型 根据指定时区
	 * @param Time 时间
	 * @param mFormat 指定格式
	 * @param formatTimeZone 指定时区
	 * @return 返回Date类型
	 */
	public static Date dateFormat(String Time, String mFormat, TimeZone formatTimeZone) {
		SimpleDateFormat format = new SimpleDateFormat(mFormat, Locale.getDefault());
		format.setTimeZone(formatTimeZone);
		Date mDate = null;
		try {
			// mDate stays null when Time does not match the pattern.
			mDate = format.parse(Time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return mDate;
	}

	/**
	 * 根据指定Format将时间戳转成 String类型 使用默认时区
	 * @param Time 时间戳
	 * @param mFormat 指定格式
	 * @return 返回String类型
	 */
	public static String dateFormat(long Time, String mFormat) {
		return dateFormat(Time, mFormat, TimeZone.getDefault());
	}

	/**
	 * 根据指定Format将时间戳转成 String类型 根据指定时区
	 * @param Time 时间戳
	 * @param mFormat 指定格式
	 * @param formatTimeZone 指定时区
	 * @return 返回String类型
	 */
	public static String dateFormat(long Time, String mFormat, TimeZone formatTimeZone) {
		// Returns null for an invalid pattern, because the constructor's IllegalArgumentException
		// is caught here.
		try {
			SimpleDateFormat format = new SimpleDateFormat(mFormat, Locale.getDefault());
			format.setTimeZone(formatTimeZone);
			return format.format(new Date(Time));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 将date转化为指定的时区，并返回指定的格式
	 * @param date         指定时间
	 * @param date_format  格式
	 * @param viewDateFormat  要转化的格式
	 * @return
	 */
	public static String dateFormatUTC(String date, String date_format, String viewDateFormat) {
		// Empty or null input gives "" rather than the current time.
		if(StringUtils.isEmpty(date)) return "";
		SimpleDateFormat format = new SimpleDateFormat(date_format, Locale.getDefault());
		SimpleDateFormat targetFormat = new SimpleDateFormat(viewDateFormat, Locale.getDefault());
		long dateTime;
		if (date == null) {
			dateTime = System.currentTimeMillis();
		} else {
			try {
				format.setTimeZone(TimeZone.getDefault());
				dateTime = (format.parse(date).getTime());
			} catch (Exception e) {
				// Input that does not match date_format yields the current time in viewDateFormat
				// instead of an error.
				long systemTime = System.currentTimeMillis();
				targetFormat.setTimeZone(TimeZone.getDefault());
				return targetFormat.format(systemTime);
			}
		}
		targetFormat.setTimeZone(TimeZone.getDefault());
		return targetFormat.format(dateTime);
	}

	/**
	 *  获取本周一 到周日的星期时间
	 * @return
	 */
	public static long[] timeForWeekStartEnd() {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+0"));
		// Truncating to whole seconds zeroes the milliseconds, which the set calls below leave
		// untouched.
		calendar.setTimeInMillis((calendar.getTimeInMillis() / 1000) * 1000);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		long startTime = calendar.getTimeInMillis();
		long day = 0;
		// DAY_OF_WEEK runs Sunday=1 to Saturday=7. Minus one gives Monday=1 to Saturday=6, and
		// Sunday's 0 is mapped to 7.
		if((day = calendar.get(Calendar.DAY_OF_WEEK) -1 ) == 0) day = 7;
		long end = 86400000 * (7 - day);
		long start = 86400000 * (day - 1);
		// Returns Monday 00:00 and Sunday 00:00 GMT. On a Wednesday day is 3, so start is 2 days
		// back and end 4 days ahead.
		return new long[]{startTime - start, startTime + end};
	}

	/**
	 * 获取当天的开始 和 结束 时间
	 * @return
	 */
	public static long[] timeForDayStartEnd() {
		long[] times = new long[2];
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+0"));
		calendar.setTimeInMillis((calendar.getTimeInMillis() / 1000) * 1000);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		times[0] = calendar.getTimeInMillis();
		// End is the next GMT midnight, exclusive.
		times[1] = times[0] + 86400000;
		return times;
	}
	public static long getDate() {
		return System.currentTimeMillis();
	}

	public static int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static int getCurrentMonth() {
		// 因为Calendar在获取月份的时候是从0开始计数的,所以得到的月份要自增1
		return  Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	/**
	 * 将秒数转换为时分秒
	 * @param second
	 * @return
	 */
	public static String getMinseconds(long second) {
		// Example: 3725 seconds gives h=1, m=2, s=5 and "01:02:05".
		long h = second / 3600;
		long m = (second - (h * 3600)) / 60;
		long s = (second - (h * 3600)) - (m * 60);
		StringBuilder time = new StringBuilder();
		time.append(DF0.format(h));
		time.append(":");
		time.append(DF0.format(m));
		time.append(":");
		time.append(DF0.format(s));
		return time.toString();
	}
}
