package com.ibm.achr.swing.monitor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a ColorCellDataEx as its wrapped value over the cell's own color. setBackground runs
 * before the superclass call because DefaultTableCellRenderer keeps that color for unselected
 * cells. Selected cells get the table's selection color.
 */
public class ColorTableCellRenderEx extends DefaultTableCellRenderer {
	//	初始化
	public ColorTableCellRenderEx() {
        super();
 
    }

	/**
	 * 設置一個cell為一個帶有顏色背景與cell值的上下文
	 * @param table  	傳入JTable變更Cell屬性
	 * @param value  	ColorCellDataEx型別 (會將該cell設置為帶有顏色的cell)
	 * @param selected  是否在table中被選中
	 * @param focused   table控件有目前焦點
	 * @param row       傳入作業中的列號
	 * @param column    傳入作業中的欄號
	 * @return java.awt.Component   處理後的cell物件
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,boolean selected, boolean focused, int row, int column) {
		// A null value renders as an empty cell on the table's own background.
		if (value==null ) {
			setBackground(null);
			return super.getTableCellRendererComponent(table, null, selected, focused, row, column);
		}
		//透過setOpaque(true)將所有顏色的不透明度設為能完全顯示
		this.setOpaque(true);
		//如果所傳送值為帶有顏色的cell
		if ( (value instanceof ColorCellDataEx) ) {
			//如果在table中被選中
			if (selected) 
				super.setBackground(Color.BLUE);
			//型別轉換
            ColorCellDataEx cc=(ColorCellDataEx)value;
            //取出cell的背景色
            Color bgcolor=cc.getCellColor();
            //設置cell的背景色
            setBackground(bgcolor);
            //透過DefautTableCellRender回傳一個處理後的cell物件
            return super.getTableCellRendererComponent(table, cc.getValue(),selected, focused, row, column);
		} else {
			//透過DefautTableCellRender回傳一個處理後的cell物件
            return super.getTableCellRendererComponent(table, value, selected,focused, row, column);
		}
	}
	
	/**
	 * 設置cellvalue，允許可傳入任意物件
	 * @param value
	 */
	public void setValue(Object value) {
		//	設置作業中之cell值
		super.setValue(value);
	}

}
