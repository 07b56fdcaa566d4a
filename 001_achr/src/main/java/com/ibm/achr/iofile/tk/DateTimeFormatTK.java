/*
 * Helpers around a JDateChooser date picker. They read the chosen date as a transaction-date
 * string, tell an empty field apart from text that failed to parse, and get or set the raw editor
 * text when the editor is a JTextFieldDateEditor.
 */
package com.ibm.achr.iofile.tk;

import com.ibm.achr.common.util.DateConverter;
import com.toedter.calendar.IDateEditor;
import com.toedter.calendar.JDateChooser;
import com.toedter.calendar.JTextFieldDateEditor;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class DateTimeFormatTK {

    public static String getTxDate(JDateChooser targetCal) {

        if (targetCal.getDate() == null) {
            return null;
        } else {
            // The date is first written as yyyy/MM/dd, and that text is passed to
            // DateConverter.westToTwCharDate.
            return DateConverter.westToTwCharDate(DateConverter.formatDateTime(targetCal.getDate(), "yyyy/MM/dd"));
        }
    }

    public static boolean isDateInvalid(JDateChooser targetCal) {

        // 未輸入日期,通過檢核
        if (isDateNull(targetCal)) {
            return false;
        }

        // 有輸入但無法解析為日期
        if (targetCal.getDate() == null) {
            // Non-empty editor text with no parsed Date means the entry could not be read as a
            // date; only this case returns true.
            return true;
        }

        return false;
    }

    public static String getEditorText(JDateChooser targetCal) {

        IDateEditor dateEditor = targetCal.getDateEditor();
        if (dateEditor != null && dateEditor instanceof JTextFieldDateEditor) {
            return ((JTextFieldDateEditor) targetCal.getDateEditor()).getText();
        }
        return null;
    }

    public static boolean isDateNull(JDateChooser targetCal) {

        // A non-text editor gives null here, which counts as not empty.
        return "".equals(getEditorText(targetCal));
    }

    public static void setEditorText(JDateChooser targetCal, String text) {

        IDateEditor dateEditor = targetCal.getDateEditor();
        if (dateEditor != null && dateEditor instanceof JTextFieldDateEditor) {
            ((JTextFieldDateEditor) targetCal.getDateEditor()).setText(text);
        }
    }

    public static void setLabelFor(JDateChooser targetCal, JLabel label) {
        if (label != null) {
            label.setLabelFor(targetCal);

            IDateEditor dateEditor = targetCal.getDateEditor();
            if (dateEditor != null) {
                // This second call replaces the target set above, so the label points at the
                // editor's text component whenever an editor exists.
                label.setLabelFor((JTextField)dateEditor.getUiComponent());
            }
        }
    }
}
