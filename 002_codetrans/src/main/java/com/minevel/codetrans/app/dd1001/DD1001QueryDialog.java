/*
 * Shows a modal dialog in which the user picks a start and an end batch number from two
 * DDBatchNoTypeChooser widgets, with OK and Cancel buttons added through setButtons. When a button
 * is clicked, actionPerformed stores the integer parsed from its action command in
 * m_iButtonClicked and closes the dialog. The caller then reads both choices through the getters.
 * checkMainField separately checks that both choosers hold non-blank text.
 */
package com.minevel.codetrans.app.dd1001;

import com.minevel.codetrans.common.helper.DDBatchNoTypeChooser;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.swing.widgets.SwingUtils;
import com.ibm.achr.swing.widgets.dialog.BaseDialog;
import com.ibm.achr.swing.widgets.dialog.MsgDialog;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DD1001QueryDialog extends BaseDialog {
    private DDBatchNoTypeChooser _batchNoStart;
    private DDBatchNoTypeChooser _batchNoEnd;
    
    /**
     * Option values attached to the OK and Cancel buttons; a caller compares the recorded click
     * against them.
     */
    public static final int OPTION_OK = 1;
    public static final int OPTION_CANEL = 0;

    public DD1001QueryDialog(JFrame frame) {
        super(frame, "操作紀錄查詢", true);
        initialize();
    }

    private void initialize() {
        setResizable(false);
        
        FormLayout layout = null;
        CellConstraints cc = new CellConstraints();
        
        JPanel panel = new JPanel();
        panel.setBorder(SwingUtils.newTitledBorder("查詢條件"));
        panel.setPreferredSize(new Dimension(360,120));
        
        // Content sits in columns 3, 5 and 7 and rows 1 and 3, while the other tracks are related
        // gaps: the label goes in column 3, the choosers in the fixed 70dlu column 5, and the
        // tilde in column 7.
        layout = new FormLayout(new ColumnSpec[] {
                FormFactory.DEFAULT_COLSPEC, FormFactory.RELATED_GAP_COLSPEC, 
                new ColumnSpec("right:default"), FormFactory.RELATED_GAP_COLSPEC, 
                new ColumnSpec("70dlu"), FormFactory.RELATED_GAP_COLSPEC, 
                new ColumnSpec("left:52dlu") }, new RowSpec[] { 
                FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, 
                FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, 
                FormFactory.DEFAULT_ROWSPEC });
        
        panel.setLayout(layout);
        // The label is created with one caption and then given the batch-number caption, so only
        // the second text is shown.
        JLabel datetimeOpLabel = SwingUtils.newRightAlignedLabel("操作日期：");
        datetimeOpLabel.setText("批號：");
        panel.add(datetimeOpLabel, cc.xy(3, 1));
        
        setBody(panel);
        
        _batchNoStart = new DDBatchNoTypeChooser();
        panel.add(_batchNoStart, cc.xy(5, 1));
        _batchNoEnd = new DDBatchNoTypeChooser();
        panel.add(_batchNoEnd, cc.xy(5, 3));
        
        JLabel myLabel = new JLabel();
        myLabel.setText("~");
        panel.add(myLabel, cc.xy(7, 1));
        
        setButtons(new ButtonPair[] { new ButtonPair("確定", OPTION_OK), new ButtonPair("取消", OPTION_CANEL) });
        
    }
    
    public String getbatchNoStart() {
        return _batchNoStart.getSelectedText();
    }
    
    public String getbatchNoEnd() {
        return _batchNoEnd.getSelectedText();
    }
    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();
        if (obj instanceof JButton) {
            // A non-numeric action command would throw NumberFormatException here; hiding before
            // disposing ends the modal display.
            m_iButtonClicked = Integer.parseInt(((JButton) obj).getActionCommand());
            this.setVisible(false);
            this.dispose();
            
        }
        
    }
    
    /**
     * Any exception in the try is caught, not only the two validation messages; its message is
     * shown and false is returned. The start chooser is checked first, so when both are empty only
     * its message appears.
     */
    private boolean checkMainField() {
        try {
           
            String batchNoStartStr = _batchNoStart.getSelectedItem().toString().trim();

            if( NullTK.isNull(batchNoStartStr) )
                throw new Exception("請輸入開始批號 !!");            
            
            String batchNoEndStr = _batchNoEnd.getSelectedItem().toString().trim();

            if( NullTK.isNull( batchNoEndStr ) )
                throw new Exception("請輸入結束批號 !!");
                        
            
        } catch (Exception er) {
            MsgDialog.showErrorMsg(this, er.getMessage());
            return false;
        }

        return true;
    }

}
