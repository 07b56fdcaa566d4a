/*
 * A Swing panel for choosing an export directory plus a file name, arranged in two SpringLayout
 * rows. The browse button calls SwingUtils.getSelectedFile, passing this panel as the owner and
 * the current directory text as the start, and writes the result back. getText and getFileName
 * return the two fields as typed, and nothing here joins them into one path. The defaultFolder and
 * fileFolder fields hold the properties key and path shared by getDefalutFolderName, the
 * setDefalutFolderName overloads and isFolder. The field values are read from and written to
 * PropertiesManager, falling back to FileIoTK.getDefaultFolder() when no usable value is stored.
 */
package com.ibm.achr.swing.jpanel;

import com.ibm.achr.common.configure.ConfigureBaseException;
import com.ibm.achr.common.configure.PropertiesManager;
import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.io.IOBaseException;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.iofile.tk.FileIoTK;
import com.ibm.achr.swing.widgets.SwingUtils;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/**
 * 檔案與目錄選擇元件<br>
 */
public class JPanelExportDirFileName extends JPanel {

    private static final long serialVersionUID = 844275632113666746L;
    private Logger logger = LoggerFactory.getLogger(JPanelExportDirFileName.class);
    /**
     * Both start as null here, so calling the no-argument setDefalutFolderName before any load,
     * save or isFolder call passes nulls to PropertiesManager.setProperty.
     */
    private String defaultFolder = null;
    private String fileFolder = null;
    private JLabel jLabelDirection = null;
    private JLabel jLabelFileName = null;
    private JButton jButtonDirection = null;
    private JTextField jTextFieldDirection = null;
    private JTextField jTextFieldFileName = null;
	private SpringLayout springLayout = null;

	/**
	 * 初始化元件
	 */
	public JPanelExportDirFileName() {
		this.initialize();
		this.initEventAction();
	}

	/**
	 * Each lazy getter builds its component once and then keeps returning it, which lets
	 * initialize refer to the same component in several constraint calls.
	 */
	public JLabel getJLabelDirection() {
		if (this.jLabelDirection == null) {
			this.jLabelDirection = new JLabel();
			// With right-to-left orientation, the label's default leading alignment sets the text
			// against the right edge of its 80-pixel box, beside the field.
			this.jLabelDirection.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			this.jLabelDirection.setPreferredSize(new Dimension(80, 25));
			this.jLabelDirection.setText("匯出目錄");
		}
		return this.jLabelDirection;
	}

	public JTextField getJTextFieldDirection() {
		if (this.jTextFieldDirection == null) {
			this.jTextFieldDirection = new JTextField();
			this.jTextFieldDirection.setPreferredSize(new Dimension(200, 25));
		}
		return this.jTextFieldDirection;
	}

	public JButton getJButtonDirection() {
		if (this.jButtonDirection == null) {
			this.jButtonDirection = new JButton();
			this.jButtonDirection.setPreferredSize(new Dimension(100, 25));
			this.jButtonDirection.setText("瀏覽");
		}
		return this.jButtonDirection;
	}

	public JLabel getJLabelFileName() {
		if (this.jLabelFileName == null) {
			this.jLabelFileName = new JLabel();
			this.jLabelFileName.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			this.jLabelFileName.setPreferredSize(new Dimension(80, 25));
			this.jLabelFileName.setText("檔案名稱");
		}
		return this.jLabelFileName;
	}

	public JTextField getJTextFieldFileName() {
		if (this.jTextFieldFileName == null) {
			this.jTextFieldFileName = new JTextField();
			this.jTextFieldFileName.setPreferredSize(new Dimension(200, 25));
		}
		return this.jTextFieldFileName;
	}

	/**
	 * 初始化
	 */
	private void initialize() {
		// The 150-pixel preferred height leaves room for the second row, the file name, under the
		// directory row.
		this.springLayout = new SpringLayout();
		this.setLayout(this.springLayout);
		this.setBorder(SwingUtils.newTitledBorder("匯出目錄"));
		this.setPreferredSize(new Dimension(500, 150));

		this.add(this.getJLabelDirection());
		this.springLayout.putConstraint("North", this.getJLabelDirection(), 15, "North", this);
		this.springLayout.putConstraint("West", this.getJLabelDirection(), 5, "West", this);

		this.add(this.getJButtonDirection());
		this.springLayout.putConstraint("East", this.getJButtonDirection(), -1, "East", this);

		this.add(this.getJTextFieldDirection());
		// The directory field is stretched between the label and the button. At 500 pixels wide,
		// the label spans 5 to 85 and the button spans 399 to 499, so the field runs from 100 to
		// 394.
		this.springLayout.putConstraint("East", this.getJTextFieldDirection(), -5, "West", this.getJButtonDirection());
		this.springLayout.putConstraint("West", this.getJTextFieldDirection(), 15, "East", this.getJLabelDirection());

		this.springLayout.putConstraint("North", this.getJButtonDirection(), 15, "North", this);
		this.springLayout.putConstraint("North", this.getJTextFieldDirection(), 15, "North", this);

		this.add(this.getJLabelFileName());

		// The second row hangs below the first: the label sits 22 pixels under the directory
		// label, and the field sits 21 pixels under the directory field.
		this.springLayout.putConstraint("North", this.getJLabelFileName(), 22, "South", this.getJLabelDirection());
		this.springLayout.putConstraint("West", this.getJLabelFileName(), 5, "West", this);

		this.add(this.getJTextFieldFileName());

		this.springLayout.putConstraint("North", this.getJTextFieldFileName(), 21, "South", this.getJTextFieldDirection());
		// The value 106 equals the button's 100-pixel width plus its 1-pixel gap to the edge and
		// the field's 5-pixel gap to the button. The file name field therefore ends at the same x
		// as the directory field, 394 in the 500-pixel example, even though no button sits beside
		// it.
		this.springLayout.putConstraint("East", this.getJTextFieldFileName(), -106, "East", this);
		this.springLayout.putConstraint("West", this.getJTextFieldFileName(), 15, "East", this.getJLabelFileName());
	}

	/**
	 * 事件
	 */
	private void initEventAction() {
		this.getJButtonDirection().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Whatever getSelectedFile returns becomes the new directory text.
				String path = SwingUtils.getSelectedFile(JPanelExportDirFileName.this, getJTextFieldDirection().getText());
				getJTextFieldDirection().setText(path);
			}
		});
	}

	/**
	 * 取得目錄
	 * @return String
	 */
	public String getText() {
		return this.getJTextFieldDirection().getText().toString();
	}

	/**
	 * 取得檔案名稱
	 * @return String
	 */
	public String getFileName() {
		// Returns the file name exactly as typed, with no extension or character checks.
		return this.getJTextFieldFileName().getText().toString();
	}

	/**
	 * 讀取Properties指定目錄
	 * @param field
	 */
	public void getDefalutFolderName(String field) {
		// This method only loads, despite its name. It remembers the key for later saves and shows
		// the stored directory, and the key must be non-null because length() is called on it.
		this.defaultFolder = field;
		/** 設定預設顯示的硬碟及目錄 */
		if (this.defaultFolder.length() > 0) {
			this.fileFolder = PropertiesManager.getProperty(this.defaultFolder);
			// The field falls back to FileIoTK.getDefaultFolder() when the key is empty, when
			// StringTK.equals matches the looked-up value against null, or when the stored value
			// is empty.
			if (StringTK.equals(this.fileFolder, null)) {
				this.getJTextFieldDirection().setText(FileIoTK.getDefaultFolder());
			} else {
				if (this.fileFolder.length() > 0) {
					this.getJTextFieldDirection().setText(this.fileFolder);
				} else {
					this.getJTextFieldDirection().setText(FileIoTK.getDefaultFolder());
				}
			}
		} else {
			this.getJTextFieldDirection().setText(FileIoTK.getDefaultFolder());
		}
	}

	/**
	 * 取得第一個PC硬碟碟名
	 * @return String
	 */
	@SuppressWarnings("unused")
	private String getFirstDriver() {
		// Returns the first root that exists, otherwise the first entry from File.listRoots().
		File[] drivers = File.listRoots();
		for (int i = 0; i < drivers.length; i++) {
			if (drivers[i].exists()) {
				return drivers[i].toString();
			}
		}
		return drivers[0].toString();
		
	}

	/**
	 * 寫入Properties設定檔
	 */
	public void setDefalutFolderName() {
		// Writes the current key and path pair and stores it. Every exception is printed and
		// logged, then swallowed, so the method returns normally whether or not the save worked.
		PropertiesManager.setProperty(this.defaultFolder, this.fileFolder);
		try {
			PropertiesManager.store();
		} catch (ConfigureBaseException e) {
			e.printStackTrace();
			logger.logError("ConfigureBaseException", e);
		} catch (IOException e) {
			e.printStackTrace();
			logger.logError("IOException", e);
		} catch (Exception e) {
			e.printStackTrace();
			logger.logError("Exception", e);
		}
	}

	/**
	 * 寫入Properties設定檔
	 * @param field
	 */
	public void setDefalutFolderName(String field) {
		this.defaultFolder = field;
		// Persists the directory as currently typed; the file name field is not saved.
		this.fileFolder = this.getJTextFieldDirection().getText();
		this.setDefalutFolderName();
	}

	/**
	 * 寫入Properties設定檔
	 * @param field
	 * @param folder
	 */
	public void setDefalutFolderName(String field, String folder) {
		this.defaultFolder = field;
		// Stores the supplied folder instead of the field text and leaves the field unchanged.
		this.fileFolder = folder;
		this.setDefalutFolderName();
	}

	/**
	 * 判斷是否為目錄
	 * @return boolean
	 */
	public boolean isFolder() {
		/** 判斷是否為目錄 */
		this.fileFolder = this.getJTextFieldDirection().getText();
		// fileFolder is set from the field on the line above, so isFolder also changes what a
		// later no-argument save writes.
		File dir = new File(this.fileFolder);
		if (dir.isDirectory()) {
			return true;
		} else {
			/** 詢問是否建立目錄 */
			String mesg = "是否建立目錄: " + this.fileFolder + "\n若選「否」則不做任何動作";
			// The confirm dialog is parented to this panel. Only YES_OPTION (0) attempts creation,
			// and No or closing the dialog returns false.
			if (JOptionPane.showConfirmDialog(this, mesg, "是否建立目錄", JOptionPane.YES_NO_OPTION) == 0) {
				/** 建立目錄 */
				try {
					// Exceptions from creation are logged and not rethrown; success is judged by
					// the isDirectory check after this block.
					FileTK.forceMakeDirectory(dir);
				} catch (IOBaseException ex) {
					logger.logError("IOBaseException", ex);
					ex.printStackTrace();
				} catch (Exception ex) {
					ex.printStackTrace();
					logger.logError("Exception", ex);
				}
				// Yes returns true only if the directory exists after forceMakeDirectory; a failure
				// is logged and shown.
				if (!dir.isDirectory())
					JOptionPane.showMessageDialog(this, "建立目錄失敗: " + this.fileFolder, "系統錯誤", JOptionPane.ERROR_MESSAGE);
				return dir.isDirectory();
			}
		}
		return false;
	}
}
