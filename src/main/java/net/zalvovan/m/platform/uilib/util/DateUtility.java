/*
 * Parses timestamps in a fixed year-month-day hour:minute:second pattern as UTC, and formats dates
 * as a full timestamp, a date only or an AM/PM time through shared static SimpleDateFormat
 * instances.
 */
package net.zalvovan.m.platform.uilib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtility {
	
	private final static SimpleDateFormat s_fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final static SimpleDateFormat s_toFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final static SimpleDateFormat s_toDateFormat = new SimpleDateFormat("yyyy. MM. dd.");
	private final static SimpleDateFormat s_toTimeFormat = new SimpleDateFormat("aaa hh:mm");

	public static Date convertStringToDate(String strTime) {
		Date date = null;
		try {
			// Only the parsing format is set to UTC; the output formats use the default time zone,
			// so parsed values are shown in local time.
			s_fromFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			date = s_fromFormat.parse(strTime);
		} catch (ParseException e) {
			// Unparseable input yields the current time instead of null.
			date = new Date();
		}
		return date;
	}
	
	public static String getAbsoluteFullDate(Date refTime) {
		return s_toFormat.format(refTime);
	}
	
	public static String getAbsoluteDate(Date refTime) {
		return s_toDateFormat.format(refTime);
	}
	
	public static String getAbsoluteTime(Date refTime) {
		return s_toTimeFormat.format(refTime);
	}

}
