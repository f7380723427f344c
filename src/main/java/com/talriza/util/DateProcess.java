package com.talriza.util;

import android.annotation.SuppressLint;
import android.view.WindowManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * DateProcessingTool used to handle current and end time
 * 
 */
@SuppressLint("SimpleDateFormat")
public class DateProcess {

	protected WindowManager mWindowManager;
	private SimpleDateFormat dateFormat;

	long numberDate;
	String datestyle = "yyyy-MM-dd HH:mm:ss";

	public DateProcess() {
		init();
	}

	public static String getCurrentDateOnly() {
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date now = new Date();
		String nowDate = dateFormat.format(now);
		return nowDate;
	}

	private void init() {
		// This instance format parses and prints "yyyy-MM-dd HH:mm:ss" in the device's default
		// time zone.
		dateFormat = new SimpleDateFormat(datestyle, new Locale("en", "SG"));
	}

	/*
	 * Takes a start time in "yyyy-MM-dd HH:mm:ss" format and a span in
	 * seconds, and returns the range as a string like "08:30 AM - 08:35 AM".
	 */
	public String getTimeRang(String curStartPoint, long second) {
		// End time after the given number of seconds
		String TheEndTime = getPlayTime(curStartPoint, second);

		String showtime = formatTheTime(curStartPoint) + " - "
				+ formatTheTime(TheEndTime);

		return showtime;
	}

	/** Parameter acquires the start time and the time begins to add interval seconds **/
	private String getPlayTime(String s, long second) {
		Calendar cal = Calendar.getInstance();
		String EndTime = null;
		try {
			Date date = dateFormat.parse(s);
			cal.setTime(date);
			// The seconds are cast to int, so spans beyond Integer.MAX_VALUE wrap around.
			cal.add(Calendar.SECOND, (int) second);
			EndTime = dateFormat.format(cal.getTime());
		} catch (Exception e) {
		}
		return EndTime;
	}

	/**
	 * showText: 12:30 am
	 **/
	public String formatTheTime(String s) {
		String time;
		try {
			Date date = dateFormat.parse(s);
			SimpleDateFormat df = new SimpleDateFormat("hh:mm aa", new Locale(
					"en", "SG"));
			time = df.format(date);

			return time;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * User can view the discretion time slot: return: 1 - 4; for updating the
	 * EPG view
	 * 
	 * @return time Stage
	 */
	public static int currentTimeStage() {

		int timeStatus = 1;
		// The hour is read in GMT+8, regardless of the device's time zone. Stage 1 is 00–05, 2 is
		// 06–11, 3 is 12–17 and 4 is 18–23.
		GregorianCalendar calendar = new GregorianCalendar(
				TimeZone.getTimeZone("GMT+8:00"));
		Date d = new Date();
		SimpleDateFormat sf = new SimpleDateFormat("HH:mm:ss");

		String mysj = sf.format(d);
		calendar.setTime(d);
		// Calendar.HOUR_OF_DAY : 24-hours
		int timeHour = calendar.get(Calendar.HOUR_OF_DAY);
		if (timeHour >= 00 && timeHour < 6) {
			timeStatus = 1;
		} else if (timeHour >= 06 && timeHour < 12) {
			timeStatus = 2;
		} else if (timeHour >= 12 && timeHour < 18) {
			timeStatus = 3;
		} else if (timeHour >= 18 && timeHour < 24) {
			timeStatus = 4;
		}
		return timeStatus;
	}

	/**
	 * 
	 * do : Each switching time corresponding to the time period, which is
	 * converted to specific time by 1 - 4 time period example: if the parameter
	 * = 4 the formed end -start time for 18:00- 23:59
	 */
	public static Date[] getTimePeriod(int timeSt) {
		Date[] mydate = new Date[2];

		// Stage 3 gives 12, so the range is 12:00 to 17:59. Seconds and milliseconds are left at
		// the current time's values. Stages outside 1–4 make the lenient calendar roll into
		// another day.
		int TimeNum = (timeSt - 1) * 6;

		Calendar currentDate = new GregorianCalendar(
				TimeZone.getTimeZone("GMT+8:00"));
		Calendar currentEndDate = new GregorianCalendar(
				TimeZone.getTimeZone("GMT+8:00"));
		currentDate.set(Calendar.HOUR_OF_DAY, TimeNum);
		currentDate.set(Calendar.MINUTE, 00);
		currentEndDate.set(Calendar.HOUR_OF_DAY, 5 + TimeNum);
		currentEndDate.set(Calendar.MINUTE, 59);

		mydate[0] = currentDate.getTime();
		mydate[1] = currentEndDate.getTime();
		return mydate;

	}

	/**
	 * Start time of the given time stage (1 - 4); for highlighting the
	 * current time EPG programme
	 * 
	 * @return Get Time Stage Start Time
	 */
	public static Date getStartTime(int timeSt) {
		Date mydate = new Date();

		// Stage 4 gives 18:00:00 today in GMT+8. Milliseconds are not cleared.
		int TimeNum = (timeSt - 1) * 6;

		Calendar currentDate = new GregorianCalendar(
				TimeZone.getTimeZone("GMT+8:00"));
		currentDate.set(Calendar.HOUR_OF_DAY, TimeNum);
		currentDate.set(Calendar.MINUTE, 0);
		currentDate.set(Calendar.SECOND, 0);
		mydate = (Date) currentDate.getTime().clone();

		return mydate;

	}

	public static String addHours(String d, int hours) {

		// The input is parsed as "yyyy-MM-dd HH:mm" but printed with seconds. A parse failure
		// yields null, and format then throws.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date shiftedDate = addHoursByDate(d, hours);
		return sf.format(shiftedDate);

	}

	public static Date addHoursByDate(String d, int hours) {

		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		long myt;
		Date date = null;
		try {
			date = sf.parse(d);
			myt = date.getTime();

			// The multiplication is done in int and overflows beyond roughly ±596 hours. For
			// example, 2 hours adds 7,200,000 ms.
			myt = myt + (hours * 60 * 60 * 1000);
			date = new Date(myt);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}
}
