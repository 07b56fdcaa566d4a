/*
 * Converts date strings between ROC-era and AD years and between slash, dash, compact eight-digit
 * and Chinese-labelled layouts, and formats, parses, shifts and compares dates with
 * SimpleDateFormat and Calendar. An ROC year becomes an AD year by adding 1911, and an AD year
 * goes back by subtracting 1911 and zero-padding to four digits. Most string converters catch any
 * exception and return the input unchanged, while the parsing helpers return null, an empty string
 * or false instead. Several converters chain others, such as twToCharDate through twToWestDate and
 * westToCharDate, so a change to one layout reaches its callers. Each method that formats builds
 * its own local SimpleDateFormat, so no formatter is shared between calls.
 */
package com.ibm.achr.common.util;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateConverter
{

	/**
	 * Takes a compact ROC date such as "01130105", checks it with isTwDateLegal, rewrites it as
	 * "2024-01-05" and parses that, so any null or invalid input yields null.
	 */
	public static Date toTrxnDate(String txDate)
	{
		if (null == txDate)
			return null;
		// validate ROC date format
		if (!isTwDateLegal(txDate))
			return null;
		// transfer date to yyyy-MM-dd, parse it, and return Date
		return DateConverter.parseDateTime(DateConverter
				.twDate2DBDate(txDate), "yyyy-MM-dd");

	}

	public static String trxnDateToTxDateAD(Date date)
	{
		if (null == date)
			return null;
		return new SimpleDateFormat("yyyyMMdd").format(date);
	}

	public static final String FORMAT_DATE = "yyyyMMdd";

	public static final String FORMAT_TIME = "HHmmss";

	public static final String FORMAT_TIMESTAMP = FORMAT_DATE + FORMAT_TIME + "SSS";

	public static final String FORMAT_MCHT_TIMESTAMP = FORMAT_DATE + "-" + FORMAT_TIME;

	public static final String FORMAT_DB_DATE = "yyyy-MM-dd";

	public static final String FORMAT_DB_TIME = "HH:mm:ss";

	public static final String FORMAT_DB_DATE_TIME = FORMAT_DB_DATE + " " + FORMAT_DB_TIME;
	
	public static final String FORMAT_DB_TIMESTAMP = FORMAT_DB_DATE_TIME + ".SSS";

	public static final String FORMAT_DB_FULL_TIMESTAMP = FORMAT_DB_DATE_TIME + ".SSSSSS";

	public static final String FORMAT_WEST_DATE = "yyyy/MM/dd";

	public static final String FORMAT_WEST_DATE_CS = "yyyy 年 MM 月 dd 日";

	public static final String FORMAT_WEST_TIMESTAMP = FORMAT_WEST_DATE + " " + FORMAT_DB_TIME;
	
	public static final String FORMAT_EAI_TIMESTAMP = FORMAT_DB_DATE + " " + FORMAT_DB_TIME + "SSSS";

	/**
	 * Only an eight-character input is converted: "01130105" gives 113+1911=2024, then
	 * "2024-01-05"; any other length returns null.
	 */
	public static String twDate2DBDate(String twDate)
	{
		if (twDate != null && twDate.length() == String.valueOf("YYYYMMDD").length())
			return new StringBuffer()
				.append(Integer.parseInt(twDate.substring(0, 4)) + 1911)
				.append("-").append(twDate.substring(4, 6)).append("-")
				.append(twDate.substring(6)).toString();
		else
			return null;
	}	

	public static String getSystemDateTime(String format)
	{
		return new SimpleDateFormat(format).format(new Date());
	}

	public static String formatDateTime(Date sdate, String format)
	{
		return new SimpleDateFormat(format).format(sdate);
	}

	public static String formatDateTime(Timestamp tsdate, String format)
	{
		Date date = new Date(tsdate.getTime());
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * Only NumberFormatException is caught, so a null or shorter-than-eight input throws instead
	 * of returning false.
	 */
	public static boolean isDateLegal(String s)
	{
		try
		{
			Calendar c = Calendar.getInstance();
			// The Calendar is lenient, so an impossible day rolls over: "20240230" sets Feb 30,
			// which prints as "20240301" and fails the equality check below.
			c.set(Integer.parseInt(s.substring(0, 4)), Integer.parseInt(s
					.substring(4, 6))
					- 1, Integer.parseInt(s.substring(6, 8)));
			return s.equals(new SimpleDateFormat("yyyyMMdd").format(c.getTime()));
		} catch (NumberFormatException e)
		{
			return false;
		}
	}

	public static boolean isTwDateLegal(String s)
	{

		try
		{
			Calendar c = Calendar.getInstance();
			// The AD year string is zero-padded and cut to its last four digits so it lines up
			// with the "yyyy" output: "0113" gives "2024", then "20240105".
			String yyyy = s.substring(0, 4);
			String yyyyyy = String.valueOf(Integer.parseInt(yyyy) + 1911);
			yyyyyy = "0000" + yyyyyy;
			yyyyyy = yyyyyy.substring(yyyyyy.length() - 4);
			yyyyyy += s.substring(4);
			c.set(Integer.parseInt(s.substring(0, 4)) + 1911, Integer
					.parseInt(s.substring(4, 6))
					- 1, Integer.parseInt(s.substring(6, 8)));
			return yyyyyy.equals(new SimpleDateFormat("yyyyMMdd").format(c
					.getTime()));
		} catch (NumberFormatException e)
		{
			// Any other exception, such as a null or too-short input, also yields false.
			return false;
		} catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Adds the offset to today's day-of-month and lets the lenient Calendar normalise it, so Jan
	 * 30 plus 5 becomes Feb 4.
	 */
	public static String differDay(int differaenceDay, String format)
	{
		String today = getSystemDateTime("yyyyMMdd");
		Calendar c = Calendar.getInstance();
		c.set(Integer.parseInt(today.substring(0, 4)), Integer.parseInt(today
				.substring(4, 6))
				- 1, Integer.parseInt(today.substring(6, 8)) + differaenceDay);
		return new SimpleDateFormat(format).format(c.getTime());
	}

	public static String differDay(Timestamp date, int differaenceDay,
			String format)
	{
		String strDate = formatDateTime(date, "yyyyMMdd");
		Calendar c = Calendar.getInstance();
		c.set(Integer.parseInt(strDate.substring(0, 4)), Integer
				.parseInt(strDate.substring(4, 6))
				- 1, Integer.parseInt(strDate.substring(6, 8))
				+ differaenceDay);
		return new SimpleDateFormat(format).format(c.getTime());
	}

	/**
	 * The year is shifted through set rather than add, so Feb 29 2024 plus one year sets Feb 29
	 * 2025, which rolls over to Mar 1.
	 */
	public static String differYear(Timestamp date, int differaenceYear,
			String format)
	{
		String strDate = formatDateTime(date, "yyyyMMdd");
		Calendar c = Calendar.getInstance();
		c.set(Integer.parseInt(strDate.substring(0, 4)) + differaenceYear,
				Integer.parseInt(strDate.substring(4, 6)) - 1, Integer
						.parseInt(strDate.substring(6, 8)));
		return new SimpleDateFormat(format).format(c.getTime());
	}

	public static String differYear(int differaenceYear, String format)
	{
		String today = getSystemDateTime("yyyyMMdd");
		Calendar c = Calendar.getInstance();
		c.set(Integer.parseInt(today.substring(0, 4)) + differaenceYear,
				Integer.parseInt(today.substring(4, 6)) - 1, Integer
						.parseInt(today.substring(6, 8)));
		return new SimpleDateFormat(format).format(c.getTime());
	}

	/**
	 * "93/08/18" becomes "2004/08/18"; without a slash, indexOf gives -1, substring throws, and
	 * the input comes back as is.
	 */
	public static String twToWestDate(String date)
	{
		try
		{
			return String.valueOf(Integer.parseInt(date.substring(0, date
					.indexOf("/"))) + 1911)
					+ date.substring(date.indexOf("/"));
		} catch (Exception e)
		{
			return date;
		}
	}

	/**
	 * "2004/08/18" becomes "0093/08/18"; the characters at positions 4 and 7 are assumed to be
	 * separators and are skipped.
	 */
	public static String westToTwDate(String date)
	{
		try
		{
			NumberFormat numberFormat = new DecimalFormat("0000");
			return numberFormat.format(Integer.parseInt(date.substring(0, 4)) - 1911) + "/"
					+ date.substring(5, 7) + "/" + date.substring(8);
		} catch (Exception e)
		{
			return date;
		}
	}

	/**
	 * Drops the separators at positions 4 and 7: "2004/08/18" or "2004-08-18" both give
	 * "20040818".
	 */
	public static String westToCharDate(String date)
	{
		try
		{
			return date.substring(0, 4) + date.substring(5, 7)
					+ date.substring(8, 10);
		} catch (Exception e)
		{
			return date;
		}
	}

	public static String westToTwCharDate(String date)
	{
		try
		{
			return westCharToTwCharDate(westToCharDate(date));
		} catch (Exception e)
		{
			return date;
		}
	}

	public static String charToWestDate(String date)
	{
		return charToWestDate(date, "/");
	}

	/**
	 * 傳入的type還是民國年，要轉成西元年再轉成 西元年/月/日
	 * @param date
	 * @return
	 */
	public static String twCharToWestDate(String date)
	{
		String myDate = String.valueOf(Integer.parseInt(date.substring(0, 4)) + 1911);
		myDate += date.substring(4);
		return charToWestDate(myDate, "/");
	}

	/**
	 * Inserts the separator after the year and month: "20040818" with "-" gives "2004-08-18".
	 */
	public static String charToWestDate(String date, String type)
	{
		try
		{
			return date.substring(0, 4) + type + date.substring(4, 6) + type
					+ date.substring(6, 8);
		} catch (Exception e)
		{
			return date;
		}
	}

	public static String charToDBDate(String date)
	{
		return charToWestDate(date, "-");
	}

	/**
	 * "20040818" becomes "0093年08月18日".
	 */
	public static String charToTwCharDate(String date)
	{
		try
		{
			NumberFormat numberFormat = new DecimalFormat("0000");
			return numberFormat.format(
					Integer.parseInt(date.substring(0, 4)) - 1911) + "年"
					+ date.substring(4, 6) + "月" + date.substring(6, 8) + "日";
		} catch (Exception e)
		{
			return date;
		}
	}

	public static String westCharToTwCharDate(String date)
	{
		try
		{
			NumberFormat numberFormat = new DecimalFormat("0000");
			return numberFormat.format(Integer.parseInt(date.substring(0, 4)) - 1911)
					+ date.substring(4, 6) + date.substring(6, 8);
		} catch (Exception e)
		{
			return date;
		}
	}

	/**
	 * A slash form "93/08/18" goes through twToWestDate and westToCharDate; a compact form
	 * "00930818" has its first four digits converted, and both give "20040818".
	 */
	public static String twToCharDate(String date)
	{
		try
		{
			if (date.indexOf("/") >= 0)
				return westToCharDate(twToWestDate(date));
			return String.valueOf(Integer.parseInt(date.substring(0, 4)) + 1911)
					+ date.substring(4, 8);
		} catch (Exception e)
		{
			return date;
		}
	}

	/**
	 * <P>
	 * 將指定字串內容轉換為一個 Date 物件（藉由指定的格式）
	 * </p>
	 * 
	 * @param sTime
	 *            原始時日字串。
	 * @param format
	 *            原始時日字串格式。
	 * @return 如果字串格式不符合預期時，傳回 null 值。
	 */
	public static Date parseDateTime(String sTime, String format)
	{
		SimpleDateFormat origDf = new SimpleDateFormat(format);
		try
		{
			return origDf.parse(sTime);
		} catch (ParseException e)
		{
			return null;
		}
	}

	/**
	 * <P>
	 * 剖析原始時日字串，產生另一種格式表示。
	 * </p>
	 * 
	 * @param format
	 *            原始時日字串格式。
	 * @param tarFormat
	 *            目標時日字串格式。
	 * @param sTime
	 *            原始時日字串。
	 * @return 目標時日字串。
	 */
	public static String parseDateTimeString(String format, String tarFormat, String sTime)
	{
		String result = "";
		if (sTime == null || sTime.length() == 0)
			return result;
		try
		{
			// A six-digit fraction would be read as milliseconds by SimpleDateFormat, adding
			// 123456 ms, so the input is cut to the 23-character millisecond pattern: "2024-01-05
			// 10:20:30.123456" becomes "2024-01-05 10:20:30.123".
			if (format.equals(DateConverter.FORMAT_DB_FULL_TIMESTAMP))
			{
				format = DateConverter.FORMAT_DB_TIMESTAMP;
				if (sTime.length() > format.length()){
					sTime = sTime.substring(0, format.length());
				}
			}

			SimpleDateFormat sdf = new SimpleDateFormat(format);
			Date date = sdf.parse(sTime);
			// The same formatter is reused for output after parsing, which is why the pattern is
			// switched only after parse.
			sdf.applyPattern(tarFormat);
			result = sdf.format(date);
		} catch (ParseException e)
		{
			// On failure the possibly truncated input is returned rather than the empty result.
			return sTime;
		}
		return result;
	}
	
	/**
	 * <P>
	 * 剖析並將時日字串加減若干。
	 * </p>
	 * 
	 * @param ts
	 *            原始時日時標(Timestamp)。
	 * @param filed
	 *            所要增減的欄位，值為   Calendar.field
	 * @param amount
	 *            所要增減的數值，負數代表減。
	 * @return 增減後的時日時標(String)。
	 */
	public static String modifyDateTimeString(Timestamp ts,int filed,int amount){
		Calendar c = Calendar.getInstance();
		c.setTime(ts);
		c.add(filed,amount);
		// Milliseconds are printed with three digits and extended to six, so 123 ms becomes "123000".
		return new SimpleDateFormat(DateConverter.FORMAT_DB_TIMESTAMP).format(c.getTime()) + "000";
	}
	
	/**
	 * <P>
	 * 比較時日字串前後關係。
	 * </p>
	 * 
	 * @param format
	 *            原始時日字串格式。
	 * @param sTime1
	 *            第1個時日字串。
	 * @param sTime2
	 *            第2個時日字串。
	 * @return 回傳比較結果，如sTime1比sTime2小回傳true，否則回傳false。
	 */
	public static boolean compareDateTimeString(String format,String sTime1, String sTime2)
	{
		boolean result = false;
		if (sTime1 == null || sTime2 == null){
			return result;
		}
		long sTime1Time = 0;
		long sTime2Time = 0;
		try
		{
			// With the fraction pattern dropped, parse reads only the leading date-time and
			// ignores the trailing ".123456", so fractions never affect the comparison.
			if (format.equals(DateConverter.FORMAT_DB_FULL_TIMESTAMP))
				format = DateConverter.FORMAT_DB_DATE_TIME;

			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// A strict less-than, so equal times give false, as do null inputs and parse failures.
			result = (sdf.parse(sTime1).getTime()) < (sdf.parse(sTime2).getTime());

		} catch (ParseException e)
		{
			return result;
		}
		return result;
	}

	/**
	 * Today "2024/01/05" becomes "20240105" and then "01130105".
	 */
	public static String getRocToday()
	{
		return DateConverter.westToTwCharDate(DateConverter
				.getSystemDateTime(DateConverter.FORMAT_WEST_DATE));
	}

	public static void main(String args[])
	{
		String date = "93/08/18";
		System.out.println(twToCharDate(date));
		System.out.println(differDay(-5, FORMAT_WEST_DATE_CS));
		String sdate = "00940104";
		int yearTW = Integer.parseInt(sdate.substring(0, 4));
		String YearAD = String.valueOf(yearTW + 1911);
		sdate = YearAD + sdate.substring(4);
		System.out.println(charToDBDate(sdate));

	}
	
	/**
	 * "01130105" goes to "2024/01/05" and then to "20240105"; a non-numeric year throws from
	 * twCharToWestDate.
	 */
	public static String toDateAD(String txDate){
	    return DateConverter.westToCharDate(DateConverter.twCharToWestDate(txDate));
	}
	public static String toDateTW(String txDate){
	    //西元年轉民國年
	    return DateConverter.westCharToTwCharDate(txDate);
	}
}
