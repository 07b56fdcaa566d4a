package com.ibm.achr.common.util;

import com.ibm.achr.common.primitive.NullTK;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

/**
 * <p>
 * 此類別用以建構週期型的工具。
 * </p>
 * @see org.apache.commons.lang.time.DateUtils
 */
public class DateTK
{
	/**
	 * <p>
	 * 此為私用建構子，表示此類別不允許被實體化。
	 * </p>
	 */
	private DateTK()
	{
	} // end private DateTK() 

	/**
	 * <p>
	 * 檢測給定的週期物件是否屬於相同的日期。
	 * </p>
	 * 
	 * @param date1 第一個週期物件。
	 * @param date2 第二個週期物件。
	 * @return 如果週期物件屬於相同的日期，則傳回 true。
	 * @java.lang.UtilRuntimeException.UtilRuntimeException 如果給定的參數值為 null 值 (NPE)。
	 * @java.lang.UtilRuntimeException.UtilRuntimeException 如果其他非檢查型例外錯誤發生 (IAE)。
	 */
	public static boolean isSameDay(Date date1, Date date2)
	{
		if( !NullTK.isNull(date1) && !NullTK.isNull(date2) )
		{
			try
			{
				// Compares era, year and day of year only, ignoring time of day.
				return DateUtils.isSameDay(date1,date2);
			}
			catch(IllegalArgumentException e)
			{
				throw new UtilRuntimeException(e.getMessage(),e);			
			}
		}
		throw new UtilRuntimeException(new NullPointerException());
	} // end public static boolean isSameDay(Date date1, Date date2) 

	/**
	 * <p>
	 * 檢測給定的日曆物件是否屬於相同的日期。
	 * </p>
	 * 
	 * @param cal1 第一個日曆物件。
	 * @param cal2 第二個日曆物件。
	 * @return 如果日曆物件屬於相同的日期，則傳回 true。
	 * @java.lang.UtilRuntimeException.UtilRuntimeException 如果給定的參數值為 null 值 (NPE)。
	 * @java.lang.UtilRuntimeException.UtilRuntimeException 如果其他非檢查型例外錯誤發生 (IAE)。
	 */
	public static boolean isSameDay(Calendar cal1, Calendar cal2)
	{
		if( !NullTK.isNull(cal1) && !NullTK.isNull(cal2) )
		{
			try
			{
				// Fields are compared as each calendar's own time zone gives them. No conversion
				// is made between zones.
				return DateUtils.isSameDay(cal1,cal2);
			}
			catch(IllegalArgumentException e)
			{
				throw new UtilRuntimeException(e.getMessage(),e);			
			}
		}
		throw new UtilRuntimeException(new NullPointerException());
	} // end public static boolean isSameDay(Calendar cal1, Calendar cal2) 

	/**
	 * <p>
	 * 藉由指定的日曆欄位增減加上特定的偏移量。
	 * </p>
	 * 
	 * @param calendar 原本的日曆物件參考。
	 * @param field 所指定要增加或減少的日曆欄位。
	 * @param amount 所指定要增加的偏移量。
	 * @return void
	 * @java.lang.UtilRuntimeException.UtilRuntimeException 如果給定的參數值為 null 值 (NPE)。
	 * @java.lang.UtilRuntimeException.UtilRuntimeException 如果其他非檢查型例外錯誤發生 (IAE)。
	 */
	public static void add(Calendar calendar, int field, int amount)
	{
		NullTK.checkNull(calendar,new UtilRuntimeException(new NullPointerException()));
		try
		{
			// Mutates the calendar in place. Larger fields roll over, and a day past the new
			// month's end is clamped, so Jan 31 plus one MONTH gives the last day of February.
			calendar.add(field,amount);
		}
		catch(IllegalArgumentException e)
		{
			throw new UtilRuntimeException(e.getMessage(),e);						
		}	
	} // public static void add(Calendar calendar, int field, int amount) 

	/**
	 * <p>
	 * 藉由指定的日曆欄位增減加上特定的偏移量。（回傳一個新的日曆物件參考）。
	 * </p>
	 * 
	 * @param field 所指定要增加或減少的日曆欄位。
	 * @param amount 所指定要增加的偏移量。
	 * @return 增減後的新日曆物件參考。
	 * @java.lang.UtilRuntimeException.UtilRuntimeException 如果其他非檢查型例外錯誤發生 (IAE)。
	 */
	public static Calendar add(int field, int amount)
	{
		// Starts from the current time in the default time zone and locale.
		Calendar calendar = Calendar.getInstance();
		try
		{
			DateTK.add(calendar, field, amount);
		}
		catch(IllegalArgumentException e)
		{
			throw new UtilRuntimeException(e.getMessage(),e);						
		}
		return calendar;
	} // end public static Calendar add(int field, int amount)

	/**
	 * <p>
	 * 檢測原本的日曆物件參考是否超過指定的日曆物件參考的期間。
	 * </p>
	 * 
	 * @param calendar1 原本的日曆物件參考。
	 * @param calendar2 指定的日曆物件參考。
	 * @return 如果原本的日曆物件參考其日期期間超過指定的日曆物件參考則傳回 true。
	 * @java.lang.UtilRuntimeException.UtilRuntimeException 如果給定的參數值為 null 值 (NPE)。
	 */
	public static boolean isAfter(Calendar calendar1, Calendar calendar2)
	{
		if( !NullTK.isNull(calendar1) && !NullTK.isNull(calendar2) )
		{
			// Strictly after: equal instants give false.
			return calendar1.after(calendar2);
		}
		throw new UtilRuntimeException(new NullPointerException());
	} // end public static boolean isAfter(Calendar calendar1, Calendar calendar2) 

	/**
	 * <p>
	 * 檢測原本的日曆物件參考是否不足指定的日曆物件參考的期間。
	 * </p>
	 * 
	 * @param calendar1 原本的日曆物件參考。
	 * @param calendar2 指定的日曆物件參考。
	 * @return 如果原本的日曆物件參考其日期不足指定的日曆物件參考之期間則傳回 true。
	 * @java.lang.UtilRuntimeException.UtilRuntimeException 如果給定的參數值為 null 值 (NPE)。
	 */
	public static boolean isBefore(Calendar calendar1, Calendar calendar2)
	{
		if( !NullTK.isNull(calendar1) && !NullTK.isNull(calendar2) )
		{
			// Strictly before: equal instants give false.
			return calendar1.before(calendar2);
		}
		throw new UtilRuntimeException(new NullPointerException());
	} // end public static boolean isBefore(Calendar calendar1, Calendar calendar2) 
} // end public class DateTK
