/*
 * Modal dialog that asks for a user ID and password and checks them against the IDINFO table of
 * CODEDB. Pressing OK first checks that both fields are filled. It then looks up the row for the
 * ID and compares its PWD field with the typed password. Only on success does it record the
 * button, keep the USRNAM value and close. Any failure shows a message and keeps the dialog open,
 * and a failed lookup or comparison also clears the password. Cancel closes at once.
 */
package com.minevel.codetrans.view;

import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.impl.DBObjectImpl;
import com.ibm.achr.database.impl.DataBeanImpl;
import com.ibm.achr.swing.txtfield.AlphaTextField;
import com.ibm.achr.swing.txtfield.GenericPasswordField;
import com.ibm.achr.swing.widgets.SwingUtils;
import com.ibm.achr.swing.widgets.dialog.BaseDialog;
import com.ibm.achr.swing.widgets.dialog.MsgDialog;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * 使用者登入對話盒
 */

public class LoginDialog extends BaseDialog {
    private JTextField _txtUserId;
    private JPasswordField _txtPassword;

    /**
     * Stays empty until a login succeeds, then holds USRNAM of the matched row.
     */
    private String _userName = "";

    /**
     * actionPerformed reads the chosen option back by parsing the clicked button's action command
     * and comparing it with these values.
     */
    public static final int OPTION_OK = 1;
    public static final int OPTION_CANEL = 0;


    public LoginDialog(JFrame parent) {
        super(parent, "使用者登入", true);
        initialize();
    }

    private void initialize() {
        this.setResizable(false);

        //***********************************************************
        //* Main Object
        //***********************************************************
        JPanel mainPanel = new JPanel();
        mainPanel.setBorder(SwingUtils.newTitledBorder("輸入使用者登入資訊"));
        mainPanel.setPreferredSize(new Dimension(260, 110));

        // Five columns (label, gap, 70dlu field, gap, spare) and four rows (field, gap, field,
        // gap); labels sit in column 1 and fields in column 3, on rows 1 and 3.
        FormLayout layout = new FormLayout(
                new ColumnSpec[]{
                        FormFactory.DEFAULT_COLSPEC,
                        FormFactory.RELATED_GAP_COLSPEC,
                        new ColumnSpec("70dlu"),
                        FormFactory.RELATED_GAP_COLSPEC,
                        FormFactory.DEFAULT_COLSPEC,
                },
                new RowSpec[]{
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.RELATED_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.RELATED_GAP_ROWSPEC,
                });
        mainPanel.setLayout(layout);
        mainPanel.add(SwingUtils.newRightAlignedLabel("使用者帳號："), new CellConstraints(1, 1));

        _txtUserId = new AlphaTextField(20);
        mainPanel.add(_txtUserId, new CellConstraints(3, 1));
        mainPanel.add(SwingUtils.newRightAlignedLabel("使用者密碼："), new CellConstraints(1, 3));

        _txtPassword = new GenericPasswordField(20);
        mainPanel.add(_txtPassword, new CellConstraints(3, 3));
        this.setBody(mainPanel);

        //***********************************************************
        //* Set Button
        //***********************************************************
        setButtons(new BaseDialog.ButtonPair[]{
                new BaseDialog.ButtonPair("確定", OPTION_OK),
                new BaseDialog.ButtonPair("取消", OPTION_CANEL),
        });
    }

    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();
        if (obj instanceof JButton) {
            JButton button = (JButton) obj;
            // A failed login returns before the option is recorded, so the dialog stays open and
            // m_iButtonClicked keeps its earlier value.
            if (OPTION_OK == Integer.parseInt(button.getActionCommand())) {
                if (!login()) return;
            }

            // Cancel reaches this line directly, without any validation.
            m_iButtonClicked = Integer.parseInt(button.getActionCommand());
            this.setVisible(false);
            this.dispose();
        }
    }

    private boolean checkMainField() {
        JTextField emptyField = null;
        try {
            // Errors are raised as exceptions, so both checks share one message-and-focus path in
            // the handler below.
            if (StringTK.isBlank(_txtUserId.getText())) {
                _txtUserId.setRequestFocusEnabled(true);
                emptyField = _txtUserId;
                throw new Exception("請輸入使用者帳號 !!");
            }

            if (_txtPassword.getPassword().length == 0) {
                _txtPassword.setRequestFocusEnabled(true);
                emptyField = _txtPassword;
                throw new Exception("請輸入使用者密碼 !!");
            }
            return true;
        } catch (Exception e) {
            MsgDialog.showErrorMsg(this, e.getMessage());
            // The empty field asks for focus only after the message closes and this dialog is
            // activated again.
            if (emptyField != null) focusOnActivation(emptyField);
            return false;
        }
    }

    /**
     * BaseDialog gives the focus to its default button whenever the dialog is activated, as it is
     * again when the message closes; the field asks for it once after that.
     */
    private void focusOnActivation(final JTextField field) {
        addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent e) {
                // Removing itself first makes the refocus happen on the first activation only, not
                // on every later one.
                removeWindowListener(this);
                // Deferred to a later event, so the request lands after the current activation has
                // been handled.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        field.requestFocusInWindow();
                    }
                });
            }
        });
    }

    public String getUserId() {
        return _txtUserId.getText();
    }

    public String getPassword() {
        // Builds a new String from the password field's character array on each call.
        return new String(_txtPassword.getPassword());
    }

    public String getUserName() {
        return _userName;
    }

    // ***********************************************************
    // * find user password from IDINFO ..
    // ***********************************************************
    private boolean login() {
        // The wait cursor is reset in finally, whichever path the login takes.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            // Empty-field errors return here without clearing the password; the clearing in the
            // handler applies only to lookup and password failures.
            if (!checkMainField()) return false;

            String userId = getUserId();
            String password = getPassword();

            //Data Set
            Vector rows = new DBObjectImpl("CODEDB").queryBySQL("select * from IDINFO where ID='" + userId.replace("'", "''") + "'");
            // Only the first returned row is used for the password check and the user name.
            if (rows.size() == 0) throw new Exception("查無該使用者帳戶資料 !!");

            //check password
            if (!StringTK.equals(password, ((DataBeanImpl) rows.get(0)).getField("PWD"))) {
                throw new Exception("使用者密碼錯誤 !!");
            }
            _userName = ((DataBeanImpl) rows.get(0)).getField("USRNAM");
            return true;
        } catch (Exception e) {
            this._txtPassword.setText("");
            MsgDialog.showErrorMsg(this, e.getMessage());
            return false;
        } finally {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
}
