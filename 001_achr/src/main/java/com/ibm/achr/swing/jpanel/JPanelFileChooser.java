/*
 * A path picker panel made of a text field and a "..." button that opens a JFileChooser starting
 * at the field's path. The selection mode (directories only by default) and multi-selection flag
 * are read each time the chooser opens, so the setters affect the next click. The constructors
 * that take a properties key read the stored path before the components are built, because the
 * field takes its initial text only when it is created. getPath, getFolderPath and isFolder read
 * the field and return null or false while it is disabled or unusable. setDefalutFolderName saves
 * getFolderPath under the same key.
 */
package com.ibm.achr.swing.jpanel;

import com.ibm.achr.common.configure.ConfigureBaseException;
import com.ibm.achr.common.configure.PropertiesManager;
import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.io.IOBaseException;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.swing.widgets.BasePanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class JPanelFileChooser extends BasePanel {
	private static final long serialVersionUID = 5244182524601752462L;
	/**
	 * Any mode other than DIRECTORIES_ONLY makes isFolder check the parent of the typed path
	 * instead of the path itself.
	 */
	private int fileSelectionMode = JFileChooser.DIRECTORIES_ONLY;
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	private boolean multiSelectionEnabled = false;
	private SpringLayout springLayout = null;
	private JTextField jTextFieldPath = null;
	private JButton jButtonDirection = null;
	/**
	 * defaultFolder is the properties key and defaultPath is the value read for it; path is
	 * overwritten by each isFolder call.
	 */
	private String defaultFolder = null;
	private String defaultPath = null;
	private String dialogTitle = null;
	private String path = null;
	/**
	 * With no key, the field starts empty and defaultFolder stays null for any later
	 * setDefalutFolderName call.
	 */
	public JPanelFileChooser() {
		initialize();
		initEventAction();
	}
	public JPanelFileChooser(String propsKey) {
		defaultFolder = propsKey;
		// getUserPath must run before initialize, because getJTextFieldPath copies defaultPath
		// into the field only when it first creates the field.
		getUserPath();
		initialize();
		initEventAction();
	}
	public JPanelFileChooser(String propsKey, String title) {
		defaultFolder = propsKey;
		dialogTitle = title;
		getUserPath();
		initialize();
		initEventAction();
	}
	private void initialize() {
		springLayout = new SpringLayout();
		setLayout(springLayout);
		add(getJTextFieldPath());
		// Both components share the top edge. The button is pinned to the right edge, and the
		// field fills from the left edge to 5 pixels before the button. At 300 pixels wide, for
		// example, the button spans 260 to 300 and the field spans 0 to 255.
		springLayout.putConstraint(SpringLayout.NORTH, getJTextFieldPath(), 0, SpringLayout.NORTH, this);
		add(getJButtonDirection());
		springLayout.putConstraint(SpringLayout.EAST, getJTextFieldPath(), -5, SpringLayout.WEST, getJButtonDirection());
		springLayout.putConstraint(SpringLayout.WEST, getJTextFieldPath(), 0, SpringLayout.WEST, this);
		springLayout.putConstraint(SpringLayout.NORTH, getJButtonDirection(), 0, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.EAST, getJButtonDirection(), 0, SpringLayout.EAST, this);
	}
	private void initEventAction() {
		// This reads the jButtonDirection field directly, so initEventAction must follow
		// initialize, which creates the button.
		jButtonDirection.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// On Cancel, getJFileChooserPath returns the text it was given, so the field is
				// left unchanged.
				getJTextFieldPath().setText(getJFileChooserPath(getParentFrame(), jTextFieldPath.getText()));
			}
		});
	}
	/**
	 * 檢索使用者本地目錄
	 */
	private void getUserPath() {
		defaultPath = PropertiesManager.getProperty(defaultFolder);
	}
	/**
	 * 目錄文字框
	 * @return
	 */
	public JTextField getJTextFieldPath() {
		if (jTextFieldPath == null) {
			jTextFieldPath = new JTextField();
			jTextFieldPath.setPreferredSize(new Dimension(0, 25));
			if (defaultPath != null) {
				jTextFieldPath.setText(defaultPath);
			}
		}
		return jTextFieldPath;
	}
	/**
	 * 按鈕
	 * @return
	 */
	public JButton getJButtonDirection() {
		if (jButtonDirection == null) {
			jButtonDirection = new JButton();
			jButtonDirection.setPreferredSize(new Dimension(40, 25));
			jButtonDirection.setText("...");
		}
		return jButtonDirection;
	}
	/**
	 * 取得路徑
	 * @param parent
	 * @param path
	 * @return
	 */
	public String getJFileChooserPath(Component parent, String path) {
		String path_ = path;
		// path_ keeps the incoming text, which is returned for any result other than
		// APPROVE_OPTION.
		JFileChooser chooser = new JFileChooser(new File(path));
		chooser.setMultiSelectionEnabled(multiSelectionEnabled);                       //是否允許多選
		chooser.setFileSelectionMode(fileSelectionMode);                               //選擇模式
		chooser.setAcceptAllFileFilterUsed(false);                                     //不使用接受所有檔案的篩選器
		chooser.setFileHidingEnabled(false);                                           //顯示隱藏檔案
		chooser.setVerifyInputWhenFocusTarget(true);                                   //輸入時在焦點內是否驗證
		if (dialogTitle != null) chooser.setDialogTitle(dialogTitle);
		int retval = chooser.showOpenDialog(parent);
		// Only getSelectedFile is read, so one path comes back even when multi-selection is
		// enabled.
		if (retval == JFileChooser.APPROVE_OPTION)
			path_ = chooser.getSelectedFile().toString();
		return path_;
	}
	/**
	 * 模式
	 * @param mode
	 */
	public void setFileSelectionMode(int mode) {
		fileSelectionMode = mode;
	}
	/**
	 * 是否多選
	 * @param bool
	 */
	public void setMultiSelectionEnabled(boolean bool) {
		multiSelectionEnabled = bool;
	}
	/**
	 * 取得路徑
	 * @return
	 */
	public String getPath() {
		// Returns null whenever the field is disabled, which happens after setEnabled(false).
		String path = null;
		if (getJTextFieldPath().isEnabled())
			path = jTextFieldPath.getText();
		return path;
	}
	/**
	 * 取得資料夾路徑
	 * @return
	 */
	public String getFolderPath() {
		String path = null;
		if (getJTextFieldPath().isEnabled()) {
			path = jTextFieldPath.getText();
			File folder = new File(path);
			// Any text that is not an existing directory is treated as a file path and cut at its
			// last backslash. For example, "C:\data\out.csv" becomes "C:\data". If there is no
			// backslash, or the only one is at index 0, the text is returned unchanged.
			if (!folder.isDirectory())
				if (path.indexOf("\\") > 0)
					path = path.substring(0, path.lastIndexOf("\\"));
		}
		return path;
	}
	@Override
	public void setEnabled(boolean b) {
		// super.setEnabled is not called, so only the two child components change; getPath and
		// getFolderPath depend on the field's state.
		getJTextFieldPath().setEnabled(b);
		getJButtonDirection().setEnabled(b);
	}
	/**
	 * 判斷是否為資料夾
	 * @return
	 */
	public boolean isFolder() {
		if (fileSelectionMode == JFileChooser.DIRECTORIES_ONLY)
			path = getPath();
		else {
			path = getPath();
			// A path with no parent, such as a bare "out.csv", makes getParent return null, and
			// the method returns false without asking.
			path = new File(path).getParent();
			if (path == null)
				return false;
		}
		File dir = new File(path);
		if (dir.isDirectory())
			return true;
		else {
			String mes = "是否建立目錄: " + path + "\n若選「否」則不做任何動作";
			// Closing the dialog counts as No. Yes returns true only if the directory exists after
			// creation; a failure is logged and shown.
			if (JOptionPane.showConfirmDialog(getParentFrame(), mes, "是否建立目錄", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				try {
					FileTK.forceMakeDirectory(dir);
				} catch (IOBaseException e) {
					logger.logError("IOBaseException", e);
				} catch (Exception e) {
					logger.logError("Exception", e);
				}
				if (!dir.isDirectory())
					JOptionPane.showMessageDialog(getParentFrame(), "建立目錄失敗: " + path, "系統錯誤", JOptionPane.ERROR_MESSAGE);
				return dir.isDirectory();
			}
		}
		return false;
	}
	/**
	 * 寫入使用者路徑
	 */
	public void setDefalutFolderName() {
		// Saves the folder part of the path, so choosing a file stores its directory. Store
		// failures are only logged.
		PropertiesManager.setProperty(defaultFolder, getFolderPath());
		try {
			PropertiesManager.store();
		} catch (ConfigureBaseException e) {
			logger.logError("ConfigureBaseException", e);
		} catch (IOException e) {
			logger.logError("IOException", e);
		} catch (Exception e) {
			logger.logError("Exception", e);
		}
	}
}
