/*
 * Static helpers that return a date as Gregorian or ROC text, depending only on whether the AP
 * code of the given SubAPBase equals the DDAF code. A matching helper builds a date chooser with
 * the same rule.
 */
package com.ibm.achr.swing.widgets;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.util.DateConverter;
import com.toedter.calendar.JDateChooser;

/**
 * Transaction dates (today's, or a given Gregorian yyyyMMdd date converted): Gregorian yyyyMMdd
 * for the DDAF AP code, the ROC date from DateConverter for every other code.
 */
public class TxDateTK {
  /**
   * Both forms are computed on every call and one is discarded; apBase must be non-null, because
   * getAPCode is called on it.
   */
  public static String getTxDateOfTxData(SubAPBase apBase) {
    String roc = DateConverter.getRocToday();
    String gregorian = DateConverter.getSystemDateTime("yyyyMMdd");
    return (SubAPBase.ApCode.DDAF.getAPCode().equals(apBase.getAPCode()) ? gregorian : roc) ;
  }
  
  public static String getTxDateOfAchTxDate(SubAPBase apBase) {
    String roc = DateConverter.getRocToday();
    String gregorian = DateConverter.getSystemDateTime("yyyyMMdd");
    return (SubAPBase.ApCode.DDAF.getAPCode().equals(apBase.getAPCode()) ? gregorian : roc) ;
  }
  
  /**
   * The input is returned unchanged for DDAF, otherwise it is converted by DateConverter.toDateTW;
   * the input is expected as yyyyMMdd.
   */
  public static String toTxDateOfTxData(String gregorianDate, SubAPBase apBase) {
    String roc = DateConverter.toDateTW(gregorianDate);
    String gregorian = gregorianDate;
    return (SubAPBase.ApCode.DDAF.getAPCode().equals(apBase.getAPCode()) ? gregorian : roc) ;
  }
  
  public static String toTxDateOfAchTxDate(String gregorianDate, SubAPBase apBase) {
    String roc = DateConverter.toDateTW(gregorianDate);
    String gregorian = gregorianDate;
    return (SubAPBase.ApCode.DDAF.getAPCode().equals(apBase.getAPCode()) ? gregorian : roc) ;
  }
  
  public static JDateChooser newDateChooserForTxDataInput(SubAPBase apBase) {
    // Only DDAF gets an explicit yyyyMMdd pattern; every other code keeps the JDateChooser default
    // format.
    if ( ! SubAPBase.ApCode.DDAF.getAPCode().equals(apBase.getAPCode())) {
      return new JDateChooser();
    }
    
    JDateChooser dateChooser = new JDateChooser();
    dateChooser.setDateFormatString("yyyyMMdd");
    return dateChooser;
  }
}
