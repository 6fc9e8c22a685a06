/*
 * Static helpers for time and date handling. They parse and format date strings, turn millisecond
 * spans into short Chinese labels, and pick relative labels for past timestamps by comparing
 * against the current time. Each method builds its own SimpleDateFormat or Calendar instance, so
 * no state is shared between calls. Most parse failures are caught and printed, and the method
 * then falls back to an empty string or a default value rather than throwing.
 */
package com.lm.sdk.library.utils;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.lm.library.utils.ArithUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	public static final long ONE_DAY_MILLIONS = 86400000L;
	public static final long ONE_HOUR_MILLIONS = 3600000L;
	public static final long ONE_MINUTE_MILLIONS = 60000L;

	public static String getShortTime(String data,String dateFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		// Stays empty if parsing fails, so callers get "" for bad input.
		String format ="";
		try {
			Date d = sdf.parse(data);
			Date curDate = new Date();
			long time = curDate.getTime() - d.getTime();
			// Day-of-year difference only; across a year boundary it is not a true day count, so
			// the year checks below guard the day-based branches.
			int get = calculateDayStatus(d, curDate);
			// Thresholds are checked from newest to oldest: 600000 ms is ten minutes, so a
			// 25-minute gap (1,500,000 ms) skips this branch and shows "25分钟前".
			if (time <= 600000) {
				format = "刚刚" ;
			} else if (time < 3600000) {
				format = (time / 60000) + "分钟前";
			} else if (get == 0 && isSameYear(d, curDate)) {
				format = (time / 3600000) + "小时前";
			} else if (get == -1 && isSameYear(d, curDate)) {
				format = "昨天" + DateFormat.format("HH:mm", d);

			} else if (isSameYear(d, curDate) && get < -1) {
				format = DateFormat.format("MM-dd", d).toString();
			} else {
				format = DateFormat.format("yyyy-MM", d).toString();
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return format;
	}

	/**
	 * The input is a count of minutes. For example, 135 gives "2小时15分钟", and 3000 gives "2天" with
	 * the leftover hours dropped.
	 */
	public static  String getTime(int passenger) {
		String format ="";
		if(passenger<60){
			format =  passenger + "分钟";
			}else{
			if(passenger<1440){
				format =  passenger/60+"小时"+passenger%60+"分钟";
			}else{
				format = passenger/1440+"天";
			}
		}
		return format;
	}

	public static boolean isSameYear(Date d1, Date d2) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d1);
		int year = calendar.get(Calendar.YEAR);
		calendar.setTime(d2);
		int year2 = calendar.get(Calendar.YEAR);
		return year == year2;
	}

	/*
	 * 计算两个日期在年内的天数差
	 */
	public static int calculateDayStatus(Date d1, Date d2) {
		// Returns d1's day-of-year minus d2's, so an earlier d1 in the same year gives a negative
		// value; getShortTime reads -1 as yesterday.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d1);
		int day1 = calendar.get(Calendar.DAY_OF_YEAR);
		calendar.setTime(d2);
		int day2 = calendar.get(Calendar.DAY_OF_YEAR);
		return  day1 - day2;
	}

	/**
	 * 日期相减
	 *
	 * @param smdate 开始日期
	 * @param bdate  结束日期
	 * @return 相差天数
	 * @throws ParseException
	 */
	public static int daysBetween(Date smdate, Date bdate) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Formatting to yyyy-MM-dd and parsing back drops the time of day, so both values sit at
		// local midnight before they are subtracted.
		smdate = sdf.parse(sdf.format(smdate));
		bdate = sdf.parse(sdf.format(bdate));
		Calendar cal = Calendar.getInstance();
		cal.setTime(smdate);
		long time1 = cal.getTimeInMillis();
		cal.setTime(bdate);
		long time2 = cal.getTimeInMillis();
		long between_days = (time2 - time1) / (1000 * 3600 * 24);

		// Integer.parseInt throws NumberFormatException if the day count exceeds the int range.
		return Integer.parseInt(String.valueOf(between_days));
	}

	/**
	 * 返回相差的分钟数
	 * */
	public static int minuteBetween(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long beginTime = 0;
		try {
			// If parsing fails, beginTime stays 0 and the difference is measured from the epoch.
			beginTime = sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long currtTime = System.currentTimeMillis();
		long diff = currtTime - beginTime;
		int minute = (int) ArithUtil.div(diff, 60000.0F, 0);//时间差转换成分钟
		// A time in the future gives a negative difference, which is reported as 1 minute.
		if (minute < 0) {
			minute = 1;
		}
		return minute;
	}

	/**
	 * 日期相减
	 *
	 * @param smdate
	 * @param bdate
	 * @return 相差天数
	 * @throws ParseException
	 */
	public static int daysBetween(String smdate, String bdate) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(sdf.parse(smdate));
		long time1 = cal.getTimeInMillis();
		cal.setTime(sdf.parse(bdate));
		long time2 = cal.getTimeInMillis();
		long between_days = (time2 - time1) / (1000 * 3600 * 24);
		return Integer.parseInt(String.valueOf(between_days));
	}

	/**
	 * @param format //返回格式化的时间格式分秒
	 * @param ms     //毫秒
	 * @return
	 */
	public static String formatTime(String format, long ms) {
		// Minutes are not wrapped at 60. For example, 3,725,000 ms gives minute 62 and second 5,
		// so "mm:ss" becomes "62:05".
		int minute = (int) (ms / (1 * 60 * 1000));
		int second = (int) ((ms / (1 * 1000)) % 60);

		String strMinute = String.format("%02d", minute);
		String strSecond = String.format("%02d", second);

		// String.replace substitutes every occurrence, so repeated "mm" or "ss" tokens all get the
		// value.
		return format.replace("mm", strMinute).replace("ss", strSecond);
	}

	/**
	 * 将特定字符串日期转化成毫秒数
	 */
	public static long stringToLong(String strTime, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// Starts at the current time, so a parse failure returns now rather than throwing.
		Date date = new Date();
		try {
			date = sdf.parse(strTime);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return date.getTime();
	}

	/**
	 * 毫秒数转成特定格式的字符串日期
	 */
	public static String longToString(long times, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date(times));
	}

	/**
	 * 毫秒数转成日期星期
	 */
	public static String getWeek(long times, String format) {
		String week = null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(times));
		int a = calendar.get(Calendar.DAY_OF_WEEK);
		// Calendar numbers the days 1 for Sunday through 7 for Saturday, and each case prefixes
		// the matching weekday label.
		switch (a) {
		case 1:
			week = "周日 " + longToString(times, format);
			break;
		case 2:
			week = "周一 " + longToString(times, format);
			break;
		case 3:
			week = "周二 " + longToString(times, format);
			break;
		case 4:
			week = "周三 " + longToString(times, format);
			break;
		case 5:
			week = "周四 " + longToString(times, format);
			break;
		case 6:
			week = "周五 " + longToString(times, format);
			break;
		case 7:
			week = "周六 " + longToString(times, format);
			break;

		}
		return week;
	}

	/**
	 *根据时间戳获取聊天显示时间，如今天、昨天、本周、本年或完整日期
	 * @param timestamp 时间毫秒值
	 * @return 时间字符串
	 */
	public static String getChatTime(long timestamp) {
		String result = null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		long today_time = calendar.getTimeInMillis();  //今天零点零分零秒
		long yesterday_time = today_time - 3600 * 24 * 1000; //昨天零点零分零秒
		// Moves the midnight value to Sunday of the calendar's current week. The checks below
		// compare against today, yesterday, that week start and then the year start, in that
		// order.
		calendar.set(Calendar.DAY_OF_WEEK, 1);
		long week_time = calendar.getTimeInMillis(); //本周
		// Setting day-of-year to 1 jumps to January 1, so this value marks the start of the year.
		calendar.set(Calendar.DAY_OF_YEAR, 1);
		long month_time = calendar.getTimeInMillis(); //本年

		long time = timestamp;
		if (time > today_time) {//在今天之后
			result = longToString(timestamp, "HH:mm");
		} else if (time > yesterday_time) {//在昨天之后
			result = "昨天 " + longToString(timestamp, "HH:mm");
		} else if (time > week_time) {//在本周之后
			result = getWeek(timestamp, "HH:mm");
		} else if (time > month_time) {//在本年之后
			result = longToString(timestamp, "MM月dd日 HH:mm");
		} else {
			result = longToString(timestamp, "yyyy年MM月dd日 HH:mm");
		}
		return result;
	}

	public static String longToTime(long times) {
		int ss = 0;
		int mi = 0;
		int hh = 0;
		int dd = 0;

		// Only the largest nonzero unit is reported. For example, 90,000 ms gives mi = 1 and the
		// result "1分钟".
		dd = (int) (times / 1000 / 60 / 60 / 24 % 60);
		hh = (int) (times / 1000 / 60 / 60 % 60);
		mi = (int) (times / 1000 / 60 % 60);
		ss = (int) (times / 1000 % 60);

		String str = "";
		if (dd > 0) {
			str = dd + "天";
		} else if (hh > 0) {
			str = hh + "小时";
		} else if (mi > 0) {
			str = mi + "分钟";
		} else if (TextUtils.isEmpty("")) {
			str = ss + "秒";
		}
		return str;
	}

	/**
	 * * 获取今天某点的时间毫秒值
	  * @param hour
	 * @param min
	 * @return
	 */
	public static long getTodayTime(int hour, int min) {
		Calendar checkedCal = Calendar.getInstance();
		// Keeps today's date and replaces the time with hour:min:00.000.
		checkedCal.set(Calendar.HOUR_OF_DAY, hour);
		checkedCal.set(Calendar.MINUTE, min);
		checkedCal.set(Calendar.SECOND, 0);
		checkedCal.set(Calendar.MILLISECOND, 0);

		return checkedCal.getTimeInMillis();
	}


	public static String getTimeFormat(String needTime){
    	String time = "";
    	SimpleDateFormat sfd = new SimpleDateFormat("yyyy/MM/dd HH:mm");

	    try {
        	Date start_time = sfd.parse(needTime);
	        // Parsing and reformatting with the same pattern normalizes the input, for example
	        // zero-padding single-digit fields. Parse failure leaves "".
	        if (!sfd.format(start_time).toString().equals("")){
	        	time = sfd.format(start_time);
	        }
	    } catch (ParseException e) {
	        e.printStackTrace();
	    }
		return time;
	}

	public static String getTimeFormats(String needTime){
    	String time = "";
		SimpleDateFormat sfd = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		try {
			Date start_time = sfd.parse(needTime);
			// Behaves the same as getTimeFormat.
			if (!sfd.format(start_time).toString().equals("")){
				time = sfd.format(start_time);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 获取当前时间:yyyy-MM-dd
	 * @return
	 */
	public static String getCurrentDay(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new Date(System.currentTimeMillis()));
		return date;
	}

	/**
	 * 获取当前时间:yyyyMMdd_HHmmss
	 * @return
	 */
	public static String getCurrentTime(){
		// Fields run from largest to smallest, so these strings sort in time order.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String date = sdf.format(new Date(System.currentTimeMillis()));
		return date;
	}
}
