/*
 * Offers an editable combo box listing 1 up to the maximum schedule count read from the system
 * configuration. Its editor accepts at most one typed digit. The constructor fills the items
 * through initData, then makes the box editable. On the editor text field it removes the transfer
 * handler and installs a key filter that consumes any typed character that would leave the text
 * non-numeric or longer than one character.
 */
package com.ibm.achr.swing.jpanel;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.util.RegexPatternTK;
import com.ibm.achr.database.ach.ACHSysConfig;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * 排程多次選項
 * 
 * 選項數量上限取自系統設定 ACH1MaxSchedule
 * 
 */
@SuppressWarnings({ "serial" })
public class ACH1SchdTypeChooser extends JComboBox {

    /**
	 * 僅允許數字
	 * 
	 */
    private static final String PATTERN = "\\d*";
	private static final long serialVersionUID = 1603768200442770614L;

	// Selects which system configuration initJComboBox reads; the constructor sets it before
	// initData runs.
	SubAPBase _subAP = null;

    private Logger _logger = LoggerFactory.getLogger(getClass());

    public ACH1SchdTypeChooser(SubAPBase subAP) {
        this._subAP = subAP;
        initData();
        this.setEditable(true);
        ((JTextField) this.getEditor().getEditorComponent())
                .setTransferHandler(null);
        ((JTextField) this.getEditor().getEditorComponent())
                .addKeyListener(new KeyAdapter() {

                    public void keyTyped(KeyEvent e) {
                        // Builds the text as it would be after this keystroke: appended at the end
                        // when nothing is selected, otherwise replacing the selection; for
                        // example, text "7" fully selected plus key "3" gives "3".
                        String str = null;
                        JTextField textfield = (JTextField) e.getSource();
                        if (textfield.getSelectedText() == null) {
                            str = textfield.getText() + e.getKeyChar();
                        } else {
                            String ostr = textfield.getText();
                            String frontStr = ostr.substring(0, textfield
                                    .getSelectionStart());
                            String endStr = ostr.substring(textfield
                                    .getSelectionEnd());
                            str = frontStr + e.getKeyChar() + endStr;
                        }
                        try {
                            // A keystroke whose result does not parse as an int, such as a letter,
                            // is consumed and never reaches the field.
                            Integer.parseInt(str);
                        } catch (Exception ex) {
                            e.consume();
                            return;
                        }
                        // Text length minus selection length counts the characters that would
                        // remain; if one or more remain, the key is refused. For example, "5" with
                        // no selection gives 1 - 0 = 1 and is refused, while "5" fully selected
                        // gives 1 - 1 = 0 and is replaced.
                        if ((textfield.getText().getBytes().length - (textfield
                                .getSelectionEnd() - textfield
                                .getSelectionStart())) >= 1) {
                            e.consume();
                            return;
                        }
                        if (!RegexPatternTK.matches(PATTERN, str)) {
                            e.consume();
                            return;
                        }
                    }
                });
    }

    public void initData() {
        initJComboBox();
    }

    public void initJComboBox() {
        // The configured value goes through Integer.parseInt, which throws NumberFormatException
        // if it is not a whole number; a value of 3 adds items 1, 2 and 3, and 0 or less adds
        // none.
        String maxSchdTime = ACHSysConfig.getValue(this._subAP,
                ACHSysConfig.SysKey.ACH1MaxSchedule);
        int times = Integer.parseInt(maxSchdTime);
        for (int i = 1; i <= times; i++) {
            // Items are Integer objects, not strings.
            this.addItem(i);
        }
    }

    public String getEditorText() {
        // Returns the editor text, which can differ from the selected list item.
        return ((JTextField) this.getEditor().getEditorComponent()).getText();
    }

}
