/*
 * Formatting helpers covering three jobs. Numbers are printed with grouping through one shared
 * NumberFormat. Audit-log text is built to describe a field's old and new values on data beans. A
 * decimal amount string is converted into a zero-padded digit string with an implied decimal
 * point.
 */
package com.ibm.achr.iofile.tk;

import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.AbstractDataBean;

import java.text.NumberFormat;

/**
 * 格式化工具
 */
public class FormatTK {

    private static NumberFormat formatter = null;

    static {

        // Built once for the default locale; with grouping on, 1234567 prints as 1,234,567 in
        // locales that use a comma separator.
        formatter = NumberFormat.getInstance();
        formatter.setGroupingUsed(true);
    }

    public static String formatNumber(Number number) {

        return formatter.format(number);
    }

    /**
     * 填入LogMsg的Builder
     * @param LogMsgBuilder
     * @param beanBefore
     * @param bean
     * @param fieldDesctiption
     * @param fieldName
     */
    public static void buildFieldActLogMsg(StringBuffer LogMsgBuilder, AbstractDataBean beanBefore, AbstractDataBean bean, String fieldDesctiption, String fieldName) {
        // Output forms: desc:[old]>[new], when the value changed; desc:[old], when it is unchanged
        // or bean is null; desc:[new], when only bean is given; just desc: when both beans are
        // null.
        LogMsgBuilder.append(fieldDesctiption).append(":");
        if (beanBefore != null) {
            LogMsgBuilder.append("[").append(beanBefore.getField(fieldName)).append("]");
            if (bean != null) {
                if (!beanBefore.getField(fieldName).equals(bean.getField(fieldName))) {
                    LogMsgBuilder.append(">[").append(bean.getField(fieldName)).append("],");
                } else {
                    LogMsgBuilder.append(",");
                }
            } else {
                LogMsgBuilder.append(",");
            }
        } else if (bean != null) {
            LogMsgBuilder.append("[").append(bean.getField(fieldName)).append("],");
        }
    }

    /**
     * 填入LogMsg的Builder
     * @param LogMsgBuilder
     * @param beanBefore
     * @param bean
     * @param fieldDesctiption
     * @param fieldName
     * @param offset
     * @param len
     */
    public static void buildFieldActLogMsg(StringBuffer LogMsgBuilder, AbstractDataBean beanBefore, AbstractDataBean bean, String fieldDesctiption, String fieldName, int offset, int len) {
        
        String before = null;
        String after = null;
        
        //Before
        if (beanBefore != null) {
            
            String fieldBean = beanBefore.getField(fieldName); 
            // Only the slice [offset, offset + len) is compared, clipped at the field's end. With
            // field ABCDEFG, offset 2 and len 3 this is CDE, and a field no longer than offset
            // gives an empty string.
            if (fieldBean != null && fieldBean.length() > offset) {
                
                if (fieldBean.length() <= (offset + len)) {
                    before = fieldBean.substring(offset);
                } else {
                    before = fieldBean.substring(offset, offset + len);
                }
            }
        }
        
        if (bean != null) {
            
            String fieldBean = bean.getField(fieldName); 
            if (fieldBean != null && fieldBean.length() > offset) {
                
                if (fieldBean.length() <= (offset + len)) {
                    after = fieldBean.substring(offset);
                } else {
                    after = fieldBean.substring(offset, offset + len);
                }
            }
        }
        // Both sides pass through StringTK.stripEnd before the comparison, so values that differ
        // only in what it removes are logged as unchanged.
        before =  before == null ? "" : StringTK.stripEnd(before,null);
        after = after == null ? "" : StringTK.stripEnd(after,null) ;
        
        LogMsgBuilder.append(fieldDesctiption).append(":");
        if (beanBefore != null) {
            
            LogMsgBuilder.append("[").append(before).append("]");
            if (bean != null) {
                
                if (!before.equals(after)) {
                    LogMsgBuilder.append(">[").append(after).append("],");
                } else {
                    LogMsgBuilder.append(",");
                }
            } else {
                LogMsgBuilder.append(",");
            }
        } else if (bean != null) {
            LogMsgBuilder.append("[").append(after).append("],");
        }
    }

    public static String removeDecimalPoint(String orgAmt, int digitLen, int decimalLen) {
        
        String source = null ;
        // Without a decimal point, decimalLen zeros are appended and StringTK.leftPad pads the
        // result with 0 to digitLen; for example, 123 with decimalLen 2 becomes 12300 before
        // padding.
        int index = orgAmt.lastIndexOf(".");
        if ( index == -1) {
            
            source = orgAmt ;
            for (int i = 0; i < decimalLen; i++) {
                source += "0";
            }
            return StringTK.leftPad(source,digitLen,"0");
        } else {
            
            source = orgAmt ;
            // decLen is the fraction digit count plus one, so the loop below appends (decimalLen
            // minus fraction digits) zeros; 12.5 with decimalLen 2 gets one zero and becomes
            // 12.50.
            int decLen = orgAmt.length() - index ;
            // The substring after this loop keeps the integer part, the dot and exactly decimalLen
            // fraction digits, so extra digits are cut, not rounded: 12.345 with decimalLen 2
            // becomes 12.34 and then 1234.
            for (int i = decLen ; i <= decimalLen; i++) {
                source += "0";
            }

            // 去掉小數點
            source = StringTK.replace(source.substring(0, index + decimalLen + 1), ".", "");
            // 補零
            return StringTK.leftPad(source, digitLen, "0");
        }
    }
}
