/*
 * Turns "yyyy-MM-dd HH:mm:ss" strings into Dates, second differences and localized "time ago"
 * texts. getHistory parses the stored date and reads the current time as UTC wall-clock text
 * parsed the same way. It then subtracts field by field with borrowing and picks the largest
 * nonzero unit. The wrappers put that text into the nm_date_played format and may prefix a game
 * title, using getRecentPlayGame to find the latest entry. Failures come back as null, -1 or ""
 * depending on the method.
 */
package net.zalvovan.m.platform.dashboard.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.network.data.gamemaster.GamePlayHistory;
import net.zalvovan.m.platform.network.data.gamemaster.GamePlayHistoryList;

public class Date {

	// Format: ("yyyy-MM-dd HH:mm:ss")
	public static java.util.Date getDate(String inputDateStr)
	{
		// Parsed in the default time zone; text that does not fit prints a stack trace and yields
		// null instead of throwing.
		SimpleDateFormat  simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  //년-월-일 시:분:초 타입으로 포맷팅      
		java.util.Date inputDate = null;
		
		try {
			inputDate = simpleDateFormat.parse(inputDateStr);
		} catch (ParseException e) {
			e.printStackTrace();
			inputDate = null;
		}
		
		return inputDate;
	}
	
	//time in seconds
	public static long getDiffTime(java.util.Date inputStartDate, java.util.Date inputEndDate) 
	{
		long starttime = inputStartDate.getTime();
		long endtime = inputEndDate.getTime();
		// Integer division truncates toward zero: 1500 ms gives 1, -1500 ms gives -1; negative
		// when end precedes start.
		return (endtime - starttime)/1000;
	}
	
	public static long getDiffTime(String inputStartDateStr, String inputEndDateStr) 
	{
		long diffTime;

		SimpleDateFormat  simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  //년-월-일 시:분:초 타입으로 포맷팅       
		try {
			java.util.Date inputStartDate = simpleDateFormat.parse(inputStartDateStr);
			java.util.Date inputEndDate = simpleDateFormat.parse(inputEndDateStr);
			diffTime = getDiffTime(inputStartDate, inputEndDate);
		} catch (ParseException e) {
			e.printStackTrace();
			diffTime = -1;
		}
		
		return diffTime;
	}
	
	/**
	 * 주어진 yyyy년 MM월의 총 일수를 계산
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	private static int getNumberOfDay(int year, int month) {
		int day = 0;

		switch (month) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				day = 31;
				break;
			case 2:
				// Gregorian leap rule: 2024 and 2000 give 29, 1900 gives 28. Month is 1-based; the
				// default covers April, June, September, November and any value outside 1..12.
				if (((year % 4 == 0) && (year % 100 != 0))
						|| (year % 400 == 0))
					day = 29;
				else
					day = 28;
				break;
			default:
				day = 30;
				break;
		}
		return day;
	}
	
	public static String getHistory(Context context, String dateStr)
	{		
		String ret = "";

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		TimeZone timeZoneUTC = TimeZone.getTimeZone("UTC");
		dateFormat.setTimeZone(timeZoneUTC);
		// The current instant becomes UTC wall-clock text reparsed by getDate like dateStr, so
		// both Dates hold comparable fields when dateStr is also in UTC.
		String currentUTCTimeStr = dateFormat.format(new java.util.Date());
		
		// 현재 시간
		java.util.Date currentTime = getDate(currentUTCTimeStr);
		// 결과 형시으로 변경한 마지막 게임 구동 시간 정보
		java.util.Date lastTime = getDate(dateStr);
		boolean bMinus = false;
		
		
		// An unparsable date yields null, which the getGameHistory methods turn into ""; a date
		// after now counts as recent.
		if(lastTime == null)
		{
			ret = null;
		}
		else if(currentTime.compareTo(lastTime) < 0)
		{
			ret= context.getString(Resources.getResIdByName(context, "string", "nm_recently_ago"));
		}
		else
		{
			// 초
			int diffSecond = currentTime.getSeconds() - lastTime.getSeconds();
			if(diffSecond < 0)
			{
				// Borrowing subtraction: a negative unit gains one full cycle and the next unit
				// drops by one. For now 10:05:03 and last 10:04:58, seconds give -55 → 5 with a
				// borrow, minutes give 1 - 1 = 0, so the text is "recently".
				diffSecond = 60 + diffSecond;
				bMinus = true;
			}
			
			// 분
			int diffMinute = currentTime.getMinutes() - lastTime.getMinutes();
			if(bMinus) {
				diffMinute = diffMinute - 1;
				bMinus = false;
			}
			if(diffMinute < 0)
			{
				diffMinute = 60 + diffMinute;
				bMinus = true;
			}
			
			// 시
			int diffHour = currentTime.getHours() - lastTime.getHours();
			if(bMinus) {
				diffHour = diffHour - 1;
				bMinus = false;
			}
			if(diffHour < 0)
			{
				diffHour = 24 + diffHour;
				bMinus = true;
			}

			// 일
			int diffDay = currentTime.getDate() - lastTime.getDate();
			if(bMinus) {
				diffDay = diffDay - 1;
				bMinus = false;
			}
			if(diffDay < 0)
			{
				// getMonth() is 0-based, so its value read as 1-based is the previous month, with
				// January (0) mapping to December of the prior year. Example: now Mar 2 2024, last
				// Feb 27: 2 - 27 = -25, plus February's 29 days gives 4, and the borrow makes the
				// months 2 - 1 - 1 = 0.
				int prevMonth = (currentTime.getMonth() == 0) ? 12 : currentTime.getMonth();
				int prevYear = currentTime.getYear() + 1900 - ((currentTime.getMonth() == 0) ? 1 : 0);
				diffDay = getNumberOfDay(prevYear, prevMonth) + diffDay;
				bMinus = true;
			}
			
			// 월
			int diffMonth = currentTime.getMonth() - lastTime.getMonth();
			if(bMinus) {
				diffMonth = diffMonth - 1;
				bMinus = false;
			}
			if(diffMonth < 0)
			{
				diffMonth = 12 + diffMonth;
				bMinus = true;
			}
			
			// 년
			int diffYear = currentTime.getYear() - lastTime.getYear();
			if(bMinus) {
				diffYear = diffYear - 1;
			}
			
			// Only the largest nonzero unit decides the text; 1 uses the singular resource, larger
			// counts fill the plural format, and under a minute falls through to the recent text.
			if(diffYear > 0)
			{
				if(diffYear == 1)
				{
					ret = context.getString(Resources.getResIdByName(context, "string", "nm_1_year_ago"));
				}
				else
				{
					ret = context.getString(Resources.getResIdByName(context, "string", "nm_years_ago"));
					ret = String.format(ret, diffYear);					
				}
			}
			else if(diffMonth > 0)
			{
				if(diffMonth == 1)
				{
					ret = context.getString(Resources.getResIdByName(context, "string", "nm_1_month_ago"));
				}
				else
				{
					ret = context.getString(Resources.getResIdByName(context, "string", "nm_months_ago"));
					ret = String.format(ret, diffMonth);					
				}
			}
			else if(diffDay > 0)
			{
				if(diffDay == 1)
				{
					ret = context.getString(Resources.getResIdByName(context, "string", "nm_1_day_ago"));
				}
				else
				{
					ret = context.getString(Resources.getResIdByName(context, "string", "nm_days_ago"));
					ret = String.format(ret, diffDay);					
				}
			}
			else if(diffHour > 0)
			{
				if(diffHour == 1)
				{
					ret = context.getString(Resources.getResIdByName(context, "string", "nm_1_hour_ago"));
				}
				else
				{
					ret = context.getString(Resources.getResIdByName(context, "string", "nm_hours_ago"));
					ret = String.format(ret, diffHour);					
				}
			}
			else if(diffMinute > 0)
			{
				if(diffMinute == 1)
				{
					ret = context.getString(Resources.getResIdByName(context, "string", "nm_1_min_ago"));
				}
				else
				{
					ret = context.getString(Resources.getResIdByName(context, "string", "nm_mins_ago"));
					ret = String.format(ret, diffMinute);					
				}
			}
			else
			{
				ret = context.getString(Resources.getResIdByName(context, "string", "nm_recently_ago"));
			}
		}
		
		
		return ret;
	}
		
	public static String getGameHistory(Context context, GamePlayHistory info)
	{	
		// A null info or an unparsable lastLoginDate gives ""; otherwise the relative time fills
		// the nm_date_played format.
		if(info == null)
		{
			return "";
		}
		else
		{
			String text = getHistory(context, info.lastLoginDate);
			if(text == null)
			{
				return "";
			}
			else
			{
				String ret= context.getString(Resources.getResIdByName(context, "string", "nm_date_played"));
				return String.format(ret, text);
			}	
		}
	}
	
	public static String getGameHistory(Context context, String dateStr)
	{		
		String ret = getHistory(context, dateStr);
		if(ret == null)
		{
			ret = "";
		}
		else
		{
			String datePlayed = context.getString(Resources.getResIdByName(context, "string", "nm_date_played"));
			ret = String.format(datePlayed, ret);
		}
		
		return ret;
	}
	
	public static String getRecentPlayGameHistory(Context context, GamePlayHistoryList info)
	{
		GamePlayHistory gameinfo = getRecentPlayGame(info);
		
		if(gameinfo == null)
		{
			return "";
		}
		else
		{
			// The title and a space are prepended even when the date part comes back empty.
			String ret = Dashboard.getGameTitle(gameinfo.gameCode) + " ";
			return ret + getGameHistory(context, gameinfo);
		}
	}
	
	public static String getRecentPlayGameHistory(Context context, String gameCode, String playDate)
	{
		String ret;
		
		// An empty gameCode drops the title prefix; a null one throws at equals.
		if(gameCode.equals("") == true)
		{
			ret = getGameHistory(context, playDate);
		}
		else
		{
			ret = Dashboard.getGameTitle(gameCode) + " ";
			ret = ret + getGameHistory(context, playDate);
		}

		return ret;
	}
	
	public static GamePlayHistory getRecentPlayGame(GamePlayHistoryList infos)
	{
		GamePlayHistory info = null;
		
		for(int i = 0; i < infos.infos.size(); i++)
		{
			if(info == null)
			{
				info = infos.infos.get(i);
			}
			else
			{
				// String comparison orders the dates by time because the fixed-width pattern
				// starts with the largest field; ties keep the earlier entry, and an empty list
				// returns null.
				if(info.lastLoginDate.compareTo(infos.infos.get(i).lastLoginDate) < 0)
				{
					info = infos.infos.get(i);
				}
			}
		}
		
		if(info == null)
		{
			info = null;
		}
		
		return info;
	}
}
