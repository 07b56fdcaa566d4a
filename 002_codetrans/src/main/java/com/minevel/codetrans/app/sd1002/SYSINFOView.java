/*
 * Swing panel for viewing and editing system settings. On construction it asks SYSINFOModel to add
 * and then read the settings, builds the form, and fills the fields from the loaded SYSINFOAttr.
 * The fields start locked: the edit button unlocks them, and the confirm button validates them,
 * saves, reloads from the model and locks them again. Two more buttons open dialogs: one shows
 * rule info from two CodeTrans instances, the other shows version strings read through
 * PropertiesManager.
 */
package com.minevel.codetrans.app.sd1002;

import com.minevel.codetrans.model.CodeTrans;
import com.ibm.achr.common.configure.PropertiesManager;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.swing.txtfield.DigitalTextField;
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

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * SD1002 系統資料維護作業頁面
 */
public class SYSINFOView extends BasePanel {
	private static final String ACT_NAME = "SYSINFO 系統資料維護";

	/**
	 * Input controls are created in initItemView and stay null until then, so lockAllField and the
	 * field setters in initialize only work after that call.
	 */
	private JCheckBox _ISLoginCheck;
	private JTextField _ACHP02SEQINIT;
	private JTextField _SCAMTLimit;
	private JTextField _SDAMTLimit;
	private JTextField _ACHP01SEQINIT;
	/**
	 * lockAllField keeps this edit button and the confirm button in opposite enabled states, so
	 * exactly one of them is clickable at a time.
	 */
	private JButton OnClickEdit;
	private JButton OnClickConfirm;
	private JButton OnClickInfoCodeTrans;

	private Logger _logger = LoggerFactory.getLogger(this.getClass());
	/**
	 * Last settings read from the model; it stays null if the first load throws, and then the form
	 * stays empty.
	 */
	private SYSINFOAttr _sysdata = null;
	private SYSINFOModel _model = null;

	/**
	 * Property keys that dispCommonDataInfo reads to list the version of each shared code table.
	 */
	private static final String KEY_BRANCH = "data.branch.version";
	private static final String KEY_TXID = "data.txid.version";
	private static final String KEY_REJECT_REASON = "data.reject.reason.version";
	private static final String KEY_REPLY_CODE = "data.reply.code.version";

	public SYSINFOView() {
		initialize();
	}

	private void initialize() {
		// --- Create Model Object ---
		this._model = new SYSINFOModel();
		_logger.logDebug("Initial Model Object, OK!!");

		_logger.logDebug("initItemView!!");

		// addTXDATA runs before getAllTXDATA, and an exception from either is only printed and
		// logged. If addTXDATA throws, the read is skipped and _sysdata stays null.
		try {
			_model.addTXDATA();
			_sysdata = _model.getAllTXDATA();
			System.out.println(_sysdata.getAchp02InitSEQ());
		} catch (Exception e) {
			e.printStackTrace();
			_logger.logDebug("addTXDATA", e);
		}

		// The panel must be added before the fields are filled, because the fields are created
		// inside initItemView; it is also added when loading failed.
		add(initItemView());
		if (_sysdata == null) {
			return;
		}
		System.out.println("======" + _sysdata.getAchp02InitSEQ() + "======");
		System.out.println("======" + _sysdata.getAchp02InitSEQ().length() + "======");
		_ACHP02SEQINIT.setText(_sysdata.getAchp02InitSEQ());
		_SDAMTLimit.setText(_sysdata.get_SDAMTLimit());
		_ACHP01SEQINIT.setText(_sysdata.getAchp01InitSEQ());
		_SCAMTLimit.setText(_sysdata.get_SCAMTLimit());
		System.out.println("===ISLoginCheck===" + _sysdata.get_ISLoginCheck() + "======");
		// Only the exact value "Y" ticks the checkbox; any other value leaves it as created,
		// unticked.
		if (_sysdata.get_ISLoginCheck().equals("Y")) {
			_ISLoginCheck.setSelected(true);
		}
	}

	protected JPanel initItemView() {
		JPanel panel = new JPanel();
		// Eleven columns and nineteen rows, with gap rows in between, so components sit on odd
		// rows 5 to 19. Labels go in column 3, and text fields go in column 5, the 80dlu column.
		panel.setLayout(new FormLayout(new ColumnSpec[] { FormFactory.DEFAULT_COLSPEC, FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC, FormFactory.RELATED_GAP_COLSPEC, new ColumnSpec("80dlu"),
				new ColumnSpec("left:29dlu"), FormFactory.DEFAULT_COLSPEC, FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("80dlu"), FormFactory.RELATED_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC, }, new RowSpec[] {
				FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC,
				new RowSpec("default"), }));
		JLabel jLabel = SwingUtils.newRightAlignedLabel("登入密碼");
		jLabel.setText("授權扣款序號初值：");
		panel.add(jLabel, new CellConstraints(3, 7));
		this._ACHP02SEQINIT = new DigitalTextField(6);
		panel.add(this._ACHP02SEQINIT, new CellConstraints(5, 7));
		jLabel = SwingUtils.newRightAlignedLabel("");
		jLabel.setText("代收單筆金額限制：");
		panel.add(jLabel, new CellConstraints(3, 9));
		this._SDAMTLimit = new DigitalTextField(10);
		panel.add(this._SDAMTLimit, new CellConstraints(5, 9));
		JLabel jLabelSCAMTLimit = new JLabel();
		jLabelSCAMTLimit.setText("            代付單筆金額限制：");
		panel.add(jLabelSCAMTLimit, new CellConstraints(3, 11));
		this._SCAMTLimit = new DigitalTextField(10);
		panel.add(this._SCAMTLimit, new CellConstraints(5, 11));
		JLabel jLabelACHP01SEQINIT = new JLabel();
		jLabelACHP01SEQINIT.setText("            代收代付序號初值：");
		panel.add(jLabelACHP01SEQINIT, new CellConstraints(3, 13));
		this._ACHP01SEQINIT = new DigitalTextField(6);
		panel.add(this._ACHP01SEQINIT, new CellConstraints(5, 13));
		this._ISLoginCheck = new JCheckBox();
		this._ISLoginCheck.setText("登入時需要帳號及密碼");
		// CellConstraints(4, 5, 3, 1) puts the checkbox at column 4, row 5, spanning three columns
		// and one row.
		panel.add(this._ISLoginCheck, new CellConstraints(4, 5, 3, 1));
		this.OnClickEdit = new JButton();
		this.OnClickEdit.setText("修改");
		panel.add(this.OnClickEdit, new CellConstraints(3, 15));
		// Each listener only forwards to a public method, and the boolean that some of them return
		// is ignored here.
		this.OnClickEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onClickEdit();
			}
		});
		this.OnClickConfirm = new JButton();
		this.OnClickConfirm.setText("確定");
		panel.add(this.OnClickConfirm, new CellConstraints(5, 15));
		this.OnClickConfirm.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onClickConfirm();
			}
		});
		this.OnClickInfoCodeTrans = new JButton();
		this.OnClickInfoCodeTrans.setText("銀行代碼轉換版本資訊");
		// Both version-info buttons span columns 3 to 5, each on its own row (17 and 19).
		panel.add(this.OnClickInfoCodeTrans, new CellConstraints(3, 17, 3, 1));
		this.OnClickInfoCodeTrans.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onClickDispCodeTransInfo();
			}
		});
		final JButton dspCommonDataBtn = new JButton("共用代碼版本資訊");
		panel.add(dspCommonDataBtn, new CellConstraints(3, 19, 3, 1));
		dspCommonDataBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispCommonDataInfo();
			}
		});
		// The form starts locked: inputs and the confirm button are disabled and only the edit
		// button is enabled.
		lockAllField(true);

		_logger.logDebug("initItemView(), OK!!");
		return panel;
	}

	/**
	 * 顯示共用代碼版本資訊。
	 */
	public void dispCommonDataInfo() {
		// Lines are joined with CRLF, and each property value is appended as PropertiesManager
		// returns it, without checks.
		final StringBuffer buf = new StringBuffer();
		buf.append("共用代碼版本資訊").append("\r\n").append("\r\n");
		buf.append("銀行代碼:").append(PropertiesManager.getProperty(KEY_BRANCH)).append("\r\n");
		buf.append("交易代號:").append(PropertiesManager.getProperty(KEY_TXID)).append("\r\n");
		buf.append("ACH退件理由:").append(PropertiesManager.getProperty(KEY_REJECT_REASON)).append("\r\n");
		buf.append("DDA回覆訊息:").append(PropertiesManager.getProperty(KEY_REPLY_CODE)).append("\r\n");
		JOptionPane.showMessageDialog(getParentFrame(), buf.toString(), "共用代碼版本資訊", JOptionPane.INFORMATION_MESSAGE);
	}

	public static void main(String[] args) {
		new SYSINFOView().setVisible(true);
	}

	/**
	 * Returns false and leaves the fields unlocked if validation fails or anything throws; the
	 * exception message is then shown in an error dialog. On success it saves a new SYSINFOAttr,
	 * where the checkbox becomes "Y" or "N", then reloads and locks the form.
	 */
	public boolean onClickConfirm() {
		try {
			if (!checkNullField()) {
				return false;
			}
			SYSINFOAttr attr = new SYSINFOAttr();
			if (_ISLoginCheck.isSelected()) {
				attr.set_ISLoginCheck("Y");
			} else {
				attr.set_ISLoginCheck("N");
			}
			attr.setAchp01InitSEQ(_ACHP01SEQINIT.getText());
			attr.setAchp02InitSEQ(_ACHP02SEQINIT.getText());
			attr.set_SCAMTLimit(_SCAMTLimit.getText());
			attr.set_SDAMTLimit(_SDAMTLimit.getText());
			_model.updTXDATA(attr);
			MsgDialog.showInfoDialog(this.getParent(), "SYSINFO 系統資料維護修改系統設定成功!!");
			// Reloading after the save makes the fields show the stored values rather than the
			// text the user typed.
			_sysdata = _model.getAllTXDATA();
			_ACHP02SEQINIT.setText(_sysdata.getAchp02InitSEQ());
			_ACHP01SEQINIT.setText(_sysdata.getAchp01InitSEQ());
			_SCAMTLimit.setText(_sysdata.get_SCAMTLimit());
			_SDAMTLimit.setText(_sysdata.get_SDAMTLimit());
			if (_sysdata.get_ISLoginCheck().equals("Y")) {
				_ISLoginCheck.setSelected(true);
			}
			lockAllField(true);
			return true;
		} catch (Exception e) {
			_logger.logError("onClickConfirm()", e);
			showError(e.getMessage());
			return false;
		}
	}

	public boolean onClickEdit() {
		System.out.println("============================1");

		// Unlocking only changes enabled states; field contents are kept, and the method always
		// returns true.
		lockAllField(false);
		return true;
	}

	/**
	 * 顯示銀行代碼轉換版本資訊。
	 */
	public void onClickDispCodeTransInfo() {
		// Instance 1 is labelled DDA and instance 0 ACH in the combined message.
		final CodeTrans mddc = CodeTrans.getInstance(1);
		final CodeTrans machc = CodeTrans.getInstance(0);
		String msg = "DDA" + mddc.getRuleInfo() + "\n\n";
		msg += "ACH" + machc.getRuleInfo() + "\n";
		JOptionPane.showMessageDialog(getParentFrame(), msg, "ACH CodeTrans", JOptionPane.INFORMATION_MESSAGE);
	}

	private void showError(String msg) {
		MsgDialog.showErrorMsg(getParentFrame(), msg);
	}

	/**
	 * Clears the four text fields and leaves the checkbox as it is.
	 */
	private void resetAllField() {
		_ACHP02SEQINIT.setText("");
		_ACHP01SEQINIT.setText("");
		_SCAMTLimit.setText("");
		_SDAMTLimit.setText("");
	}

	/**
	 * true disables the inputs and the confirm button and enables edit; false does the reverse.
	 */
	private void lockAllField(boolean isLock) {
		_ISLoginCheck.setEnabled(!isLock);
		_ACHP02SEQINIT.setEnabled(!isLock);
		_ACHP01SEQINIT.setEnabled(!isLock);
		_SCAMTLimit.setEnabled(!isLock);
		_SDAMTLimit.setEnabled(!isLock);
		OnClickEdit.setEnabled(isLock);
		OnClickConfirm.setEnabled(!isLock);
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure, which shows a warning and
	 * focuses that field. Both sequence fields must be non-blank and within 1 to 999999 after
	 * trimming. The two amount limits are checked only for blank text.
	 */
	private boolean checkNullField() {
		if (StringTK.isBlank(_ACHP02SEQINIT.getText())) {
			MsgDialog.showWarningMsg(this, "請輸授權扣款序號初值 !!");
			_ACHP02SEQINIT.requestFocus(true);
			return false;
		}
		// Text that is not a valid int makes parseInt throw NumberFormatException, which reaches
		// the catch in onClickConfirm. For example, "000123" parses to 123 and passes, while "0"
		// fails the range check.
		int seq = Integer.parseInt(_ACHP02SEQINIT.getText().trim());
		if (seq < 1 || seq > 999999) {
			MsgDialog.showWarningMsg(this, "授權扣款序號初值必須在1與999999之間 !!");
			_ACHP02SEQINIT.requestFocus(true);
			return false;
		}
		if (StringTK.isBlank(_ACHP01SEQINIT.getText())) {
			MsgDialog.showWarningMsg(this, "請輸代收代付序號初值 !!");
			_ACHP01SEQINIT.requestFocus(true);
			return false;
		}
		seq = Integer.parseInt(_ACHP01SEQINIT.getText().trim());
		if (seq < 1 || seq > 999999) {
			MsgDialog.showWarningMsg(this, "代收代付序號初值必須在1與999999之間 !!");
			_ACHP01SEQINIT.requestFocus(true);
			return false;
		}
		if (StringTK.isBlank(_SCAMTLimit.getText())) {
			MsgDialog.showWarningMsg(this, "請輸代付單筆金額限制 !!");
			_SCAMTLimit.requestFocus(true);
			return false;
		}
		if (StringTK.isBlank(_SDAMTLimit.getText())) {
			MsgDialog.showWarningMsg(this, "請輸代收單筆金額限制 !!");
			_SDAMTLimit.requestFocus(true);
			return false;
		}
		return true;
	}
}
