/*
 * Converts a Calendar to Republic of China (Minguo) date strings by subtracting 1911 from the
 * Gregorian year and zero-padding year, month and day with DecimalFormat; a null Calendar means
 * the current date. calendar2ChineseYear builds on the eight-character output of calendar2Year,
 * re-parsing its first four characters so the year can take its own pattern.
 */
package com.ibm.achr.swing.maintaintool;

import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;

/**
 * 
 * 西元日期字串轉民國
 *
 */
public class Transfer2RocYear {
	
	/**
	 * 西元日期 2013-12-26 --->01021226
	 */
	public static String calendar2Year(Calendar cal){
		NumberFormat nf4 = new DecimalFormat("0000");
		NumberFormat nf2 = new DecimalFormat("00");
		if(NullTK.isNull(cal)){
			cal = Calendar.getInstance();
		}
		int year= cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so December (11) becomes 12.
		int  mon=cal.get(Calendar.MONTH)+1;
		int day=cal.get(Calendar.DAY_OF_MONTH);		
		int mk = 0 ;
		if ((year-1911)<0){
			mk = -1 ;
		}else{
			mk = 1 ;
		}		
		// For 2013-12-26: 2013-1911=102, padded to 0102, giving 01021226.
		return (nf4.format(year-1911)) + (nf2.format(mon)) + (nf2.format(day));
	}
	
	/**
	 * 西元日期 2013-12-26 --->010212
	 */
	public static String calendar2YearMonth(Calendar cal){
		NumberFormat nf4 = new DecimalFormat("0000");
		NumberFormat nf2 = new DecimalFormat("00");
		if(NullTK.isNull(cal)){
			cal = Calendar.getInstance();
		}
		int year= cal.get(Calendar.YEAR);
		int  mon=cal.get(Calendar.MONTH)+1;		
		int mk = 0 ;
		if ((year-1911)<0){
			mk = -1 ;
		}else{
			mk = 1 ;
		}		
		return (nf4.format(year-1911)) + (nf2.format(mon));
	}
	
	
	/**
	 * 西元日期 2013-12-26 --->01021226 (年份依 format 格式化)
	 */
	public static String calendar2Year(Calendar cal,String format){
		if(StringTK.isNull(format)){
			format = "0000";
		}
		
		if(NullTK.isNull(cal)){
			cal = Calendar.getInstance();
		}
		
		// The pattern affects only the year; e.g. format "000" turns 2013-12-26 into 1021226.
		NumberFormat nf4 = new DecimalFormat(format);
		NumberFormat nf2 = new DecimalFormat("00");
		
		int year= cal.get(Calendar.YEAR);
		int  mon=cal.get(Calendar.MONTH)+1;
		int day=cal.get(Calendar.DAY_OF_MONTH);		
		int mk = 0 ;
		if ((year-1911)<0){
			mk = -1 ;
		}else{
			mk = 1 ;
		}		
		return (nf4.format(year-1911)) + (nf2.format(mon)) + (nf2.format(day));
	}
	
	/**
	 * 西元日期 2013-12-26 --->0102年12月26日
	 */
	public static String calendar2ChineseYear(Calendar cal,String format){
		if(StringTK.isNull(format)){
			format = "0000";
		}
		String roc_year = calendar2Year(cal);
		NumberFormat nf4 = new DecimalFormat(format);
		
		// With format "0" and 01021226, the year 0102 parses to 102, giving 102年12月26日; the
		// default 0000 keeps 0102.
		return nf4.format(Integer.parseInt(roc_year.substring(0,4)))+"年"+roc_year.substring(4, 6)+"月"+roc_year.substring(6, 8)+"日";
	}
	

}
