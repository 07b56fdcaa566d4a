/*
 * Holds one table cell value together with a flag that picks its background: true gives light gray
 * and false gives white. toString renders String, BigDecimal, Long and Integer values and yields
 * "" for anything else, including null.
 */
package com.ibm.achr.swing.monitor;

import java.awt.Color;
import java.math.BigDecimal;

/**
 * 可以將一個Object轉換成帶有顏色的Cell
 *
 */
public class ColorCellDataEx {
	Object cellValue; 		//Cell值
    boolean colorMode;      //true為淡灰色背景, false為正常顏色背景
    Color nonLoginColor=Color.LIGHT_GRAY;
    Color loginColor=Color.WHITE;
    
	public ColorCellDataEx(){
		// A new cell starts as an empty String on the white background.
		this.cellValue="";
		this.colorMode=false;
	}

	public boolean getColorMode() {
		return colorMode;
	}

	public void setColorMode(boolean colorMode) {
		this.colorMode = colorMode;
	}

	public Color getCellColor(){
		Color rtn_color=null;
		if (this.colorMode) 
			rtn_color=nonLoginColor;
		else
			rtn_color=loginColor;
		return rtn_color;
	}
	
	public void setValue(Object value){
		this.cellValue=value;
	}
	
	public Object getValue(){
		return this.cellValue;
	}

	public String toString(){
		String rtn="";
		if (this.cellValue instanceof String) rtn=(String)(this.cellValue);
		// toPlainString avoids exponent form, so a BigDecimal of 1E+3 prints as "1000".
		if (this.cellValue instanceof BigDecimal) rtn=((BigDecimal)this.cellValue).toPlainString();
		if (this.cellValue instanceof Long) rtn=((Long)this.cellValue).toString();
		if (this.cellValue instanceof Integer) rtn=((Integer)this.cellValue).toString();
		return rtn;
	}
}
