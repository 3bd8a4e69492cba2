/*
 * Static helpers that read the current date and time, either in the device's default zone or in
 * UTC. Int results come from formatting with numeric patterns such as "HH", "dd" or "MM" and
 * parsing the text back. Where present, the add argument shifts the moment by whole days, or by
 * hours in getTime(int). getDay builds a localized label from string resources reached through
 * ActivityMainOne.eto. Each call creates its own SimpleDateFormat, so no formatter is shared
 * between calls.
 */
package com.zalribex.kpwidget;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class myDate {

	/**
	 * Returns the current UTC hour as 0..23.
	 */
	static int getHourUTC()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("HH");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return Integer.parseInt(sdf.format(new Date()));
	}
	/**
	 * Same as getHourUTC, but in the device's default time zone.
	 */
	static int getHour()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("HH");
		return Integer.parseInt(sdf.format(new Date()));
	}
	static String getTime()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(new Date());
	}
	static String getTimeHHmm()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(new Date());
	}
	static String getTimeUTCHHmm()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(new Date());
	}
	static String getTimeUTC()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(new Date());
	}
	/**
	 * The day shift is applied to a default-zone Calendar, and the day is then read in UTC. Near
	 * local midnight the result can therefore differ from the day given by getDate_ddMM(add).
	 */
	static int getDayUTC(int add)
	{
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, add); 
		SimpleDateFormat sdf = new SimpleDateFormat("dd");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return Integer.parseInt(sdf.format(cal.getTime()));
	}
	/**
	 * A negative add gives past days. The result looks like "05/03".
	 */
	static String getDate_ddMM(int add)
	{
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, add); 
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM");
		return sdf.format(cal.getTime());
	}
	static String getDate_ddMM_UTC(int add)
	{
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, add); 
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(cal.getTime());
	}
	static int getDayOfYear()
	{
		Calendar cal = Calendar.getInstance();
		int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
		return dayOfYear;
	}
	/**
	 * The hour wraps past midnight only once. For example, 22 with add 3 gives 25, which becomes
	 * 1, so the result is "1:mm:ss" with no leading zero. The hour lands in 0..23 only when
	 * hour+add is within 0..47.
	 */
	static String getTime(int add)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
		String minSec = sdf.format(new Date());
		int hour = myDate.getHour()+add;
		if(hour>=24)hour-=24;
		return hour+":"+minSec;
	}
	/**
	 * Produces text such as "5 March, Tuesday": parsing "05" to an int drops the leading zero. Any
	 * exception, such as a null ActivityMainOne.eto, is caught and yields "".
	 */
	static String getDay(int add)
	{
		try{
		String date = getDate_ddMM(add);
		String day = date.split("/")[0];
		
		int m_day = Integer.parseInt(day);
		day = "" + m_day;
		
		String month = date.split("/")[1];
		int m_int = Integer.parseInt(month);
		// Month numbers 1..12 map to array indices 0..11.
		month = ActivityMainOne.eto.getResources().getStringArray(R.array.month_arr)[m_int-1];
		
		Calendar cal = Calendar.getInstance();
		// Shifts by the same number of days as getDate_ddMM, so the weekday matches the date
		// parsed above.
		cal.add(Calendar.DAY_OF_MONTH, add); 
		int dayInt = cal.get(Calendar.DAY_OF_WEEK);
		String ofWeek = "";
		switch(dayInt)
		{
		// Sunday maps to day7 and Monday to day1, so the resources number the weekdays from
		// Monday.
		case Calendar.SUNDAY:
			{
				ofWeek = ActivityMainOne.eto.getString(R.string.day7_full);
				break;
			}
		case Calendar.MONDAY:
			{
				ofWeek = ActivityMainOne.eto.getString(R.string.day1_full);
				break;
			}
		case Calendar.TUESDAY:
			{
				ofWeek = ActivityMainOne.eto.getString(R.string.day2_full);
				break;
			}
		case Calendar.WEDNESDAY:
			{
				ofWeek = ActivityMainOne.eto.getString(R.string.day3_full);
				break;
			}
		case Calendar.THURSDAY:
			{
				ofWeek = ActivityMainOne.eto.getString(R.string.day4_full);
				break;
			}
		case Calendar.FRIDAY:
			{
				ofWeek = ActivityMainOne.eto.getString(R.string.day5_full);
				break;
			}
		case Calendar.SATURDAY:
			{
				ofWeek = ActivityMainOne.eto.getString(R.string.day6_full);
				break;
			}
		}
		return day + " " + month + ", " + ofWeek;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return "";
	}
	
	
	static String getFirstDayOfWeek()
	{
		String s = "";
		try{
		Calendar cal = Calendar.getInstance();
		// Moves to Monday of the current week as the default locale's Calendar defines that week,
		// then returns that day of the month as two digits.
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		SimpleDateFormat sdf = new SimpleDateFormat("dd");
		s = sdf.format(cal.getTime());
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return s;
	}
	/**
	 * Takes a 1-based month, while Calendar.MONTH is 0-based. The current year is used, so month 2
	 * gives 28 or 29. Returns 0 if an exception is caught.
	 */
	static int getMonthSize(int month)
	{
		int size = 0;
		try{
			Calendar calendar = Calendar.getInstance();
			// first day, so a short month does not roll over into the next one
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.MONTH, month-1);
			size = calendar.getActualMaximum(Calendar.DATE);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return size;
	}
	static int getMonthToday()
	{
		int result=1;
		try{
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("MM");
			String mon = sdf.format(cal.getTime());
			result = Integer.parseInt(mon);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return result;
	}
	static int getMonthPrev()
	{
		int result=1;
		try{
		// January (1) becomes 0 below and wraps to 12.
		int m = getMonthToday();
		m--;
		if(m<=0)m=12;
		result = m;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return result;
	}
}
