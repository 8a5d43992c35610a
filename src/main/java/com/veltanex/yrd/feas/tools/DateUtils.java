/*
 * Static date and time helpers: formatting epoch milliseconds or Date values with SimpleDateFormat
 * patterns, parsing pattern strings back into Date or epoch seconds, calendar arithmetic for the
 * next day and for month and year bounds, relative "time ago" text, and a date-picker dialog that
 * reports its choice through TimerPickerCallBack. Formatters and calendars are created per call
 * and never kept in fields, so calls share no formatter state. Times use the device's default time
 * zone, and the Long-taking formatters such as getDateTime unbox their argument, so null throws.
 */
package com.veltanex.yrd.feas.tools;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;

import com.lvfq.pickerview.TimePickerView;
import com.veltanex.yrd.feas.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	
	/**
	 * Seconds, not milliseconds, in one day (86,400); addDate works in seconds and multiplies by
	 * 1000 only at the end.
	 */
	public static long ONEDAY = 24*60*60;

	/**
	 * 按指定格式格式化日期，格式为空时使用yyyy-MM-dd
	 * @param date
	 * @return
	 */
	public static String getFormatDateStr(Date date, String format) {

		SimpleDateFormat format1;
		// A null or empty pattern falls back to yyyy-MM-dd.
		if(null == format || format.isEmpty()) {
			format1 = new SimpleDateFormat("yyyy-MM-dd");
		}else{
			format1 = new SimpleDateFormat(format);
		}
		return format1.format(date);
	}

	public static String getFormatDateStr(Date date) {

		return getFormatDateStr(date, null);
	}
	public static String format(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// A null date gives an empty string instead of an exception.
		return date != null ? format.format(date) : "";
	}
	
	public static String getDateTime1(Long time, String format) {
		String fromat1 = "";
		if(!TextUtils.isEmpty(format)) {
			fromat1 = format;
		}
		SimpleDateFormat format1 = new SimpleDateFormat(fromat1);
		String dd1 = format1.format(new Date(time));
		return dd1;
	}
	//根据指定的String转化成指定的Date
	public static Date getStringToDate(String DateString) {
		SimpleDateFormat format2;
		try {
			format2 = new SimpleDateFormat("yyyy-MM-dd");
		// Any failure is swallowed and returned as null. SimpleDateFormat is lenient by default,
		// so an out-of-range month such as 13 rolls into the next year.
		Date date = format2.parse(DateString);
			return  date; 
		} catch (Exception e) {
			return null;
		}
	}
	public static Date getStringToDate1(String DateString) {
		SimpleDateFormat format2;
		try {
			format2 = new SimpleDateFormat("yyyy");
			// Parses a year alone; the result is midnight on the first day of that year in the
			// local zone, or null on failure.
			Date date = format2.parse(DateString);
			return  date; 
		} catch (Exception e) {
			return null;
		}
	}
	
	/**get yyyy-MM-dd HH:mm:ss format time*/
	public static String getDateTime(Long time) {
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dd1 = format1.format(new Date(time));
		return dd1;
	}

	public static String getDateHour(Long time) {
		SimpleDateFormat format1 = new SimpleDateFormat("");
		String dd1 = format1.format(new Date(time));
		return dd1;
	}

	public static String getDateMS(Long time) {
		SimpleDateFormat format1 = new SimpleDateFormat("");
		String dd1 = format1.format(new Date(time));
		return dd1;
	}
	
	
	/**
	 * 获取分秒
	 */
	public static String getTimeFromInt(Long time){
		String min="";
		String second="";

		// Example: 125,000 ms gives 2 minutes and 5 seconds, padded to "02" and "05". Minutes are
		// not wrapped at 60, so 3,700,000 ms gives 61.
		long minus = time/1000/60;
		long millis = time/1000%60;
		min = String.valueOf(minus);
		second = String.valueOf(millis);
		if(!TextUtils.isEmpty(min) && min.length() == 1){
			min = "0"+min;
		}

		if(!TextUtils.isEmpty(second) && second.length() == 1){
			second = "0"+second;
		}

		// The two padded parts are joined with nothing between them, so 125,000 ms returns "0205".
		return min+""+second+"";
	}

	/**
	 * long 转date
	 * @return
	 * @throws ParseException 
	 */
	public static Date getLongToDate(Long time) throws ParseException {
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" );  
		// Formatting and reparsing with a seconds pattern drops the millisecond part, so a time
		// ending in 750 ms comes back at the start of that second.
		String   date=sdf.format(time);  
		return sdf.parse(date);
	}

	public static String getWeekOfDate(Date dt) {
		String[] weekDays = { "", "", "", "", "", "", "" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);

		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives an index 0 to 6 into the
		// seven-entry array; the check keeps it from going negative.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;

		return weekDays[w];
	}

	public static String getDate1(Long time) {
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
		String dd1 = format1.format(new Date(time));
		return dd1;
	}

	public static String getDateMonth(Long time) {
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM");
		String dd1 = format1.format(new Date(time));
		return dd1;
	}

	public static String getDateYear(Long time) {
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy");
		String dd1 = format1.format(new Date(time));
		return dd1;
	}

	public static String getDateTime1(Long time) {
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dd1 = format1.format(new Date(time));
		return dd1;
	}

	public static String getNextDate(Date curTime) {
		String format = "yyyy-MM-dd";
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(curTime);
		// Calendar.add carries over month and year ends, so the last day of a month becomes the
		// first of the next.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		Date date = calendar.getTime();
		return formatter.format(date);
	}

	/***
	 * 根据当前时间 去当前月份的最后一天
	 */
	public static String getLastDate(Date curTime) {
		String format = "yyyy-MM-dd";
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Calendar calendar = Calendar.getInstance();
		// DAY_OF_MONTH 得到指定日期是这个月的几号
		calendar.setTime(curTime);
		// Moving to day 1 first matters: adding a month from the 31st would clamp to the 30th of a
		// shorter month and then land one day early. From day 1, adding a month and subtracting a
		// day gives the last day, e.g. 31 for a 31-day month or 29 for a leap February.
		calendar.set(Calendar.DAY_OF_MONTH, 1);// 设置为1号,当前日期既为本月第一天
		Date date = calendar.getTime();
		calendar.add(Calendar.MONTH, 1);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		// 按表达式格式化当前时间
		date = calendar.getTime();
		return formatter.format(date);
	}

	/**
	 * 根据日期 去当前月份的第一天
	 */
	public static String getfirstDate(Date curTime) {
		String date1 = "";
		String format = "yyyy-MM-dd";
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Calendar calendar = Calendar.getInstance();
		// DAY_OF_MONTH 得到指定日期是这个月的几号
		calendar.setTime(curTime);
		calendar.set(Calendar.DAY_OF_MONTH, 1);// 设置为1号,当前日期既为本月第一天
		// The result is this first-of-month value, formatted as yyyy-MM-dd.
		Date firstDay = calendar.getTime();
		date1 = formatter.format(firstDay);
		calendar.add(Calendar.MONTH, 1);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		// 按表达式格式化当前时间
		date1 = formatter.format(firstDay);
		return date1;

	}

	public static String getCurrentYearStartTime(Date curTime) {
		String format = "yyyy-MM-dd";
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Calendar calendar = Calendar.getInstance();
		// DAY_OF_MONTH 得到指定日期是这个月的几号
		calendar.setTime(curTime);

		Date firstDay = null;
		try {
			// Only month and day are changed, so the year and time of day come from curTime.
			calendar.set(Calendar.MONTH, Calendar.JANUARY);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			firstDay = calendar.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 按表达式格式化当前时间
		return formatter.format(firstDay);

	}

	public static String getCurrentYearEndTime(Date curTime) {
		String format = "yyyy-MM-dd";
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Calendar calendar = Calendar.getInstance();
		// DAY_OF_MONTH 得到指定日期是这个月的几号
		calendar.setTime(curTime);

		Date firstDay = null;
		try {
			// December has 31 days, so this is the last day of curTime's year.
			calendar.set(Calendar.MONTH, Calendar.DECEMBER);
			calendar.set(Calendar.DAY_OF_MONTH, 31);
			firstDay = calendar.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 按表达式格式化当前时间
		return formatter.format(firstDay);

	}

	/**
	 * 判断指定日期是否为今天
	 */
	public static boolean IsToday(String END_TIME) {

		Calendar now = Calendar.getInstance();
		now.setTime(new Date(System.currentTimeMillis()));
		Calendar first = Calendar.getInstance();
		Date firstDay = null;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
					Locale.CHINA);


			firstDay = format.parse(END_TIME);

		} catch (ParseException e) {

			e.printStackTrace();
			return false;
		}
		first.setTime(firstDay);

		// A parse failure has already returned false; the dates count as the same day only if both
		// year and day-of-year match.
		if (first.get(Calendar.YEAR) == (now.get(Calendar.YEAR))) {

			if ((first.get(Calendar.DAY_OF_YEAR) - now
					.get(Calendar.DAY_OF_YEAR)) != 0) {
				return false;
			}
		} else {
			return false;
		}

		return true;
	}

	/***
	 * 根据时间设置日历
	 */
	public static Calendar setCalendar(int year, int month, int date) {
		Calendar calendar = Calendar.getInstance();
		// month is 1-based here while Calendar months are 0-based, so 3 means March; hours,
		// minutes and seconds stay at the current time.
		calendar.set(year, month - 1, date);
		return calendar;
	}

	/***
	 * 得到当前日期并增加一天
	 */
	private static Calendar getAfterDay(Calendar calendar) {
		// Changes and returns the same Calendar passed in; lenient rollover turns day 32 into the
		// first of the next month.
		calendar.set(Calendar.DAY_OF_MONTH,
				calendar.get(Calendar.DAY_OF_MONTH) + 1);
		return calendar;
	}

	public static String getNowDate() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.get(Calendar.DAY_OF_MONTH);
		return format.format(calendar.getTime());
	}

	public static String getAfterDate() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		// Tomorrow's date, with month and year carried over by Calendar.add.
		calendar.add(Calendar.DATE, 1);
		return format.format(calendar.getTime());
	}

	/**get yyyy-MM-dd format time*/
	public static String getDateTime2(Long time) {
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
		String dd1 = format1.format(new Date(time));
		return dd1;
	}
	public static String formatDate(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Null dates format as an empty string.
		return date != null ? format.format(date) : "";
	}

	public static String formatDate1(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return date != null ? format.format(date) : "";
	}


	public interface OnWheelViewClick {
		void onClick(View view, int postion);
	}

	public interface OnWheekItemClick {
		void onPickerDismiss();
		void onItemClick(View view,String text);

	}


	public interface OnWheelViewItemClick {

		void onItemClick(View view,String text);

	}

	public static String formatDynamicDate(Context context, long time) {

		Time t = new Time();
		t.set(time);
		String str = "";
		long nowtime = System.currentTimeMillis();
		// The offset is absolute, so a future time is worded like a past one. Example: 5,400,000
		// ms (90 minutes) falls in the hour branch and formats 1.
		long offset = Math.abs(nowtime - time);
		// The thresholds are int products; the largest, 604,800,000 for seven days, still fits in
		// int before widening to long for the comparison.
		if (offset >= 7 * 24 * 60 * 60 * 1000) {
			str = DateUtils.getDate(time);
		} else {
			if (offset >= 3 * 24 * 60 * 60 * 1000) {
				str = context.getResources()
						.getString(R.string.time_fmt_4days);
			} else {
				if (offset >= 2 * 24 * 60 * 60 * 1000) {
					// The one- and two-day strings get the hour and minute of the original time
					// from t, in the device's time zone.
					str = String
							.format(context.getResources().getString(
									R.string.time_fmt_2days), t.hour, t.minute);
				} else {
					if (offset >= 24 * 60 * 60 * 1000) {
						str = String
								.format(context.getResources().getString(
										R.string.time_fmt_1days), t.hour,
										t.minute);
					} else {
						if (offset >= 60 * 60 * 1000) {
							str = String
									.format(context.getResources()
											.getString(R.string.time_fmt_hour),
											(int) (offset / (60 * 60 * 1000)));
						} else {
							if (offset >= 30 * 60 * 1000) {
								str = context.getResources().getString(
										R.string.time_fmt_hour_half);
							} else {
								if (offset >= 60 * 1000) {
									str = String
											.format(context.getResources()
													.getString(
															R.string.time_fmt_minute),
													(int) (offset / (60 * 1000)));
								} else {
									str = context.getResources().getString(
											R.string.time_fmt_now);
								}
							}
						}
					}
				}
			}
		}

		return str;
	}

	/**
	 * 毫秒数转yyyy-MM-dd HH:mm格式
	 * 
	 * @param milliseconds
	 * @return
	 */
	public static String getDate(long milliseconds) {
		// A fixed locale keeps the output independent of the device locale settings.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		return sdf.format(new Date(milliseconds));
	}

	public static String getDatePrizeRecord(long milliseconds) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
		return sdf.format(new Date(milliseconds));
	}
	/**
	 * 根据指定的时间获取时间对象，若时间为空，设置为当前时间
	 * @param dateString
	 * @return
	 */
	public static Date getStringToDateTime(String dateString) {
		// Empty input means now, but unparsable input returns null, so callers must handle both
		// outcomes.
		if (TextUtils.isEmpty(dateString)) { //为空，设置为当前时间
			return new Date(System.currentTimeMillis() );
		}
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		Date date=new Date();
		try{
			 date = sdf.parse(dateString);
		}catch(ParseException e) {
			e.printStackTrace();
			return null;
		}
		return date;
	}

	/**
	 * 根据指定的时间模式格式化现有时间
	 * @param times
	 * @return
	 */
	public static Date longToDate(long times,String format){
		// Round-trips through the pattern to truncate to its precision, e.g. "yyyy-MM-dd" gives
		// local midnight of that day; a parse failure is printed and null is returned.
		String s = dateToString(new Date(times), format);
		Date d = null ;
		try {
			d = stringToDate(s, format);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}

	public static String dateToString(Date date, String FormatPattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(FormatPattern);
		return sdf.format(date);
	}

	public static Date stringToDate(String str,String FormatPattern) throws ParseException {
		DateFormat sdf = new SimpleDateFormat(FormatPattern);
		Date d = sdf.parse(str);
		return d;
	}

	/**
	 * 将指定时间转换为整型数值
	 * @param _time 时间，格式 yyyy.-MM-dd
	 * @return 秒数
	 * @throws ParseException
	 */
	public static long getLong(String _time) throws ParseException {
		String str=_time;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.-MM-dd");
		Date date = sdf.parse(str);
		// Converted to whole seconds since the epoch; input not matching the pattern throws
		// ParseException to the caller.
		long time = date.getTime()/1000;
		return time;//直接返回
	}

	/**
	 * 将指定时间转换为整型数值
	 * @param _time 时间，格式 yyyy-MM-dd
	 * @return 秒数
	 * @throws ParseException
	 */
	public static long getLong1(String _time) throws ParseException {
		String str=_time;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = sdf.parse(str);
		// Seconds since the epoch for local midnight of the given day.
		long time = date.getTime()/1000;
		return time;//直接返回
	}

	/**
	 * 获取指定日期与天数的时间
	 * @param currentTime 起始时间（秒）
	 * @param days 天数
	 * @return  到期日期 yyyy-MM-dd
	 */
	public static String addDate(long currentTime,String days) {
		long currentTime1 = currentTime;
		long DATE_ONE_DAY = (long) (ONEDAY);
		long oneDay = DATE_ONE_DAY;

		// days must be a decimal integer string, else Long.parseLong throws NumberFormatException.
		// Example: days "30" adds 2,592,000 seconds; the sum becomes milliseconds only for the
		// Date.
		long oneDayTimes = oneDay * Long.parseLong(days);
		currentTime1 += oneDayTimes;
		Date costEndDate = new Date(currentTime1*1000);
		return getDateTime2(costEndDate.getTime());
	}

	/**
	 * 提取字符串中的数字和小数点
	 * @param code
	 * @return
	 */
	public static String getNum(String code) {
		String newcode="";
		if (code.length() > 0) {
			for (int j = 0; j < code.length(); j++) {
				String cc = "" + code.charAt(j);
				// Keeps each digit or dot in order, so "a1.2b3" gives "1.23"; repeated dots are
				// kept as they are.
				if (cc.matches("[0-9.]")) {
					newcode += cc;
				}
			}
		}
		return newcode;
	}

	/**
	 * 将毫秒时间戳按指定格式输出
	 * @param s  毫秒时间戳
	 * @param format 格式
	 * @return
	 */
	public static String stampToDate(String s, String format){
		String res = "";
		// An empty value or the literal text "null" returns at once; any other non-numeric text
		// makes new Long throw NumberFormatException.
		if(TextUtils.isEmpty(s) || s.equals("null")) {
			return res;
		}

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		Long lt = new Long(s);
		res = simpleDateFormat.format(new Date(lt));
		return res;
	}

	/**
	 * 获取当前时间
	 * @return
	 */
	public static String sysTime(){
		String hour="";
		String min="";
		String second="";
		Calendar cal = Calendar.getInstance();
		// HOUR_OF_DAY is 0 to 23; each field is padded to two digits, e.g. 9 becomes "09", giving
		// HH:mm:ss.
		hour = "" + cal.get(Calendar.HOUR_OF_DAY);
		min = "" + cal.get(Calendar.MINUTE);
		second = "" + cal.get(Calendar.SECOND);
		if(TextUtils.isEmpty(hour)) {
			hour = "";
		} else {
			if(hour.length() == 1) {
				hour = "0" + hour;
			}
		}
		if(TextUtils.isEmpty(min)) {
			min = "";
		} else {
			if(min.length() == 1) {
				min = "0" + min;
			}
		}
		if(TextUtils.isEmpty(second)) {
			second = "";
		} else {
			if(second.length() == 1) {
				second = "0" + second;
			}
		}
		return  hour + ":" + min + ":" + second;
	}

	/**获取当前日期*/
	public static String sysDate(){
		String month="";
		String day="";
		Calendar cal = Calendar.getInstance();
		// Calendar months are 0-based, hence the +1; month and day are then padded to two digits.
		month = "" + (cal.get(Calendar.MONTH)+1);
		day = "" + cal.get(Calendar.DAY_OF_MONTH);
		if(TextUtils.isEmpty(month)) {
			month = "";
		} else {
			if(month.length() == 1) {
				month = "0" + month;
			}
		}
		if(TextUtils.isEmpty(day)) {
			day = "";
		} else {
			if(day.length() == 1) {
				day = "0" + day;
			}
		}
		return cal.get(Calendar.YEAR)+"-"+ month + "-" + day;
	}
	/***获取星期*/
	public static String sysWeek(){
		String week="";

		Calendar cal = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, one case each.
		int s = cal.get(Calendar.DAY_OF_WEEK);
		switch (s) {
			case 1:
				week = "";
				break;
			case 2:
				week = "";
				break;

			case 3:
				week = "";
				break;

			case 4:
				week = "";
				break;

			case 5:
				week = "";
				break;

			case 6:
				week = "";
				break;

			case 7:
				week = "";
				break;

		}
		return week;
	}

	/**
	 * 时间间隔的毫秒数
	 * @return
	 */
	public static long differSecond(long startTime){
		Date d1 = new Date(System.currentTimeMillis());
		// Elapsed milliseconds since startTime; negative if startTime lies in the future.
		long diff = d1.getTime() - startTime;
		return diff;
	}

	public static String formatMM(Long time_long) {

		// Unit sizes in milliseconds; the largest, 86,400,000 for a day, fits in Integer.
		Integer ss = 1000;

		Integer mi = ss * 60;

		Integer hh = mi * 60;

		Integer dd = hh * 24;

		// Each unit takes what the larger ones leave: 90,061,000 ms is 1 day, 1 hour, 1 minute and
		// 1 second. Leftover milliseconds are dropped.
		Long day = time_long  / dd;

		Long hour = (time_long  - day * dd ) / hh;

		Long minute = (time_long  - day * dd - hour * hh ) / mi;

		Long second = (time_long - day * dd - hour * hh - minute * mi) / ss;

		StringBuilder sb = new StringBuilder();

		// Parts equal to zero are left out of the result entirely.
		if(day > 0) {

			sb.append(day + "");

		}

		if(hour> 0) {

			sb.append(hour + "");

		}

		if(minute > 0) {

			sb.append(minute + "");

		}

		if(second > 0) {

			sb.append(second + "");

		}

		String unitTime = sb.toString();

		return unitTime;
	}

	/**
	 * 选择日期（type 均为 YEAR_MONTH_DAY，用系统日期对话框），选中后按 format 格式化回调 onTimeSelect，
	 * 对话框关闭时回调 onPickerDismiss；time 调用处均为 ""，从今天开始选
	 */
	public static void alertTimerPickerAnyWhereTime(Context context, TimePickerView.Type type, final String format, String time, final TimerPickerCallBack callBack) {
		// Opens the platform date dialog at today's date; calendar keeps the current time of day,
		// and only year, month and day are replaced by the choice.
		final Calendar calendar = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, dayOfMonth) -> {
			// DatePickerDialog reports a 0-based month, which matches Calendar.set, so no
			// adjustment is needed.
			calendar.set(year, month, dayOfMonth);
			callBack.onTimeSelect(getFormatDateStr(calendar.getTime(), format));
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		// Runs whenever the dialog closes, whether or not a date was picked.
		dialog.setOnDismissListener(d -> callBack.onPickerDismiss());
		dialog.show();
	}

	public interface TimerPickerCallBack{
		void onTimeSelect(String s);
		void onPickerDismiss();
	}

}
