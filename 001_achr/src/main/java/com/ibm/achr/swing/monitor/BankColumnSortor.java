/*
 * Orders table cells that wrap their values in ColorCellDataEx. It picks the comparison from the
 * runtime type of the first cell's value: Integer, Long and BigDecimal use natural order, and
 * String uses case-insensitive order. Any other pair compares as equal (0): pairs that are not two
 * ColorCellDataEx objects, and pairs whose first value is null or of another type.
 */
package com.ibm.achr.swing.monitor;

import java.math.BigDecimal;
import java.util.Comparator;

public class BankColumnSortor implements Comparator {

    //	Cell型別
	private final int INT_DATA=0;
	private final int STRING_DATA=1;
	private final int BIGDEICAL_DATA=2;
	private final int LONG_DATA=3;	
	private final int INTEGER_DATA=4;	
	
    /**
     * 排序方法
     * @return  int   大於回傳正數;等於0;小於回傳負數
     */
    public int compare(Object o1, Object o2) {
    	int result=0;
    	//如果比較的兩個物件為ColorCellDataEx
    	if ((o1 instanceof ColorCellDataEx ) && (o2 instanceof ColorCellDataEx)) {
    		//型別轉換
    		ColorCellDataEx cc1 = (ColorCellDataEx)o1;
    		ColorCellDataEx cc2 = (ColorCellDataEx)o2;
    		//	取出實際的值
    		Object co1=cc1.getValue();
    		Object co2=cc2.getValue();
    		
    		// Starts as INT_DATA, which has no case of its own, so a value that matches none of
    		// the checks below reaches default and leaves result at 0.
    		Integer dataType=INT_DATA;
    		//偵測cell值為何型別
    		if (co1 instanceof String) 	dataType=STRING_DATA;
    		if (co1 instanceof BigDecimal) 	dataType=BIGDEICAL_DATA;
    		if (co1 instanceof Long)       dataType=LONG_DATA;
    		if (co1 instanceof Integer)    dataType=INTEGER_DATA;
    		
			//      排序
			switch (dataType){
				case INTEGER_DATA:
					Integer intRt_1=(Integer)co1;
					Integer intRt_2=(Integer)co2;
					result= intRt_1.compareTo(intRt_2);
					break;
				case LONG_DATA:
					Long longRt_1=(Long)co1;
					Long longRt_2=(Long)co2;
					result= longRt_1.compareTo(longRt_2);
					break;
				case STRING_DATA:
					String strRt_1=(String) co1;
					String strRt_2=(String) co2;					
					// The same String reference returns 0 at once; otherwise "abc" against "ABD"
					// compares 'c' with 'd' and gives -1.
					if ( strRt_1 == strRt_2 ){
						return 0;
					}else{
						result= strRt_1.compareToIgnoreCase(strRt_2);
						break;
					} 
				case BIGDEICAL_DATA:
					BigDecimal decimal_1= (BigDecimal) co1;
					BigDecimal decimal_2= (BigDecimal) co2;   
					result=decimal_1.compareTo(decimal_2); 
					break;
				default:
			} 
    	}  
    	return result;
    }
}
