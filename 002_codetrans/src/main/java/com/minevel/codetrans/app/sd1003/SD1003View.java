/*
 * A Swing panel for importing a public-key file. The browse button fills a read-only text field
 * with the chosen path, and the import button reads that file fully into memory and hands the
 * bytes to EndUserStoreMang. The model supplies the starting folder when the panel is built and
 * when the chooser opens. Each approved choice saves the chooser's current directory back through
 * the model. Every import failure, an empty path included, ends in one error dialog.
 */
package com.minevel.codetrans.app.sd1003;

import com.hitrust.ibmachn.security.enduser.EndUserStoreMang;
import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.swing.widgets.BasePanel;
import com.ibm.achr.swing.widgets.SwingUtils;
import com.ibm.achr.swing.widgets.dialog.MsgDialog;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SD1003View extends BasePanel {

    // ----------------------------------------
    private Logger _logger = LoggerFactory.getLogger(getClass());
    // ----------------------------------------
    private JTextField _txtImportFile;
    private JButton _btnBrowse;
    private JButton _btnOK;
    // ----------------------------------------
    private SD1003Model _model = null;

    public SD1003View() {
        _model = new SD1003Model();
        initialize();
    }

    private void initialize() {
        this.setBorder(SwingUtils.createDefaultBorder());

        // Odd columns and rows hold components and even ones are gaps. The label goes in column 3,
        // the text field spans columns 5 to 7 (taking in the gap at 6), and the browse button sits
        // in column 9, so changing these specs means changing the 2 + n offsets below.
        FormLayout la = new FormLayout(new ColumnSpec[]{FormFactory.DEFAULT_COLSPEC, FormFactory.RELATED_GAP_COLSPEC,
                new ColumnSpec("right:83dlu"), FormFactory.RELATED_GAP_COLSPEC, new ColumnSpec("95dlu"),
                FormFactory.RELATED_GAP_COLSPEC, new ColumnSpec("left:119dlu"), FormFactory.RELATED_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC},
                new RowSpec[]{FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC});
        this.setLayout(la);
        CellConstraints cc = new CellConstraints();

        // row3, label, text, button -----------------------
        int row = 3;

        JLabel lblImportFile = new JLabel();
        lblImportFile.setText("匯入銀行公鑰檔案路徑名稱：");
        this.add(lblImportFile, cc.xy(2 + 1, row));

        _txtImportFile = new JTextField();
        // Disabled so the path comes only from the chooser; doImport still reads its text.
        _txtImportFile.setEnabled(false);
        this.add(_txtImportFile, cc.xyw(2 + 3, row, 3));
        // The saved value is a directory, not a key file, so after this pre-fill a file still has
        // to be chosen before importing.
        File defaultFolder = _model.getDefaultFolder();
        if (!NullTK.isNull(defaultFolder)) {
            _txtImportFile.setText(defaultFolder.getPath());
        }

        _btnBrowse = new JButton();
        _btnBrowse.setText("瀏覽 ...");
        _btnBrowse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                openFileChooser(_txtImportFile);
            }
        });
        this.add(_btnBrowse, cc.xy(2 + 7, row));

        // row7, button ------------------------------------
        row = 7;

        _btnOK = new JButton();
        _btnOK.setText("匯入公鑰");
        _btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doImport();
            }
        });
        this.add(_btnOK, cc.xy(2 + 3, row));

        _logger.logDebug("initialize(), OK!!");
    }

    // functions -----------------------------------------
    private void openFileChooser(JTextField txtField) {
        // Kept so a cancelled chooser puts the previous text back.
        String fName = txtField.getText();
        JFileChooser fc = SwingUtils.newOpenFileChooser("請選擇銀行公鑰檔案", _model.getDefaultFolder());
        int returnVal = fc.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            txtField.setText(fc.getSelectedFile().toString());
            // Saves the directory the chooser ended in rather than the file, so the next chooser
            // and the next new panel start there.
            _model.saveDefaultFolder(fc.getCurrentDirectory());
        } else {
            txtField.setText(fName);
        }  // -end if (returnVal == ...)
    }

    private void doImport() {
        // Locking before the try and unlocking in finally keeps the import button disabled for the
        // whole attempt and re-enables it after success or an error dialog.
        lockAction(true);
        try {
            String filePath = _txtImportFile.getText();
            if (StringTK.isBlank(filePath)) {
                // A blank path is raised as an exception so it reaches the same error dialog as
                // read and import failures, its message shown after the prefix.
                throw new Exception("請選擇銀行公鑰檔案 !!");
            } // -end if (StringTK.isBlank(...))

            byte[] bytesPuKey = FileTK.readFileToByteArray(new File(filePath));
            _logger.logDebug("檢查檔案路徑, OK!!");

            EndUserStoreMang.getInstance().importPuKey(new ByteArrayInputStream(bytesPuKey));
            _logger.logDebug("匯入公鑰, OK!!");

            MsgDialog.showInfoDialog(getParentFrame(), "銀行公鑰已成功匯入至應用系統 !!");
        } catch (Exception ex) {
            MsgDialog.showErrorMsg(getParentFrame(), "銀行公鑰匯入失敗 : \n" + ex.getMessage());
        } finally {
            lockAction(false);
        }
    }

    private void lockAction(boolean isLock) {
        // Only the import button is toggled; browse stays enabled while busy.
        setBusy(isLock);
        _btnOK.setEnabled(!isLock);
    }

}
