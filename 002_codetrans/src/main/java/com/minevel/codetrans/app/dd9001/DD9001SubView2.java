/*
 * Provides a Swing panel for choosing a .TXT file, passing it to a DD9001Model import, and then
 * viewing the import's result detail file. The browse button opens a file chooser in the folder of
 * the current entry or in the saved default folder. The confirm button checks the path and asks
 * the user to confirm. It then stores the file's folder under KEY_DEFAULT_FOLDER through
 * PropertiesManager, runs _model.doImport and shows the model's result message. The error-message
 * button opens whatever detail file the same model instance reports. At construction the field is
 * prefilled from the saved folder.
 */
package com.minevel.codetrans.app.dd9001;

import com.minevel.codetrans.common.JFileContentViewer;
import com.ibm.achr.common.configure.ConfigureBaseException;
import com.ibm.achr.common.configure.PropertiesManager;
import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.io.IOBaseException;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.swing.widgets.BasePanel;
import com.ibm.achr.swing.widgets.SwingUtils;
import com.ibm.achr.swing.widgets.dialog.MsgDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class DD9001SubView2 extends BasePanel {

	private static final long serialVersionUID = 2993391526694701211L;

	private Logger _logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * Property key for the folder of the last confirmed import file; getDefaultFolder reads it and
	 * saveDefaultFolderConfig writes it.
	 */
	private static final String KEY_DEFAULT_FOLDER = "dd9001.import.default.folder";

	/**
	 * Both buttons read this field. Checks use the trimmed text, but the File objects are built
	 * from the raw text.
	 */
	JTextField fileField = new JTextField(50);
	JButton btnBrowse = new JButton("瀏覽 ...");
	JButton errMsgButton ;
	JButton confirmButton;
	
	/**
	 * One model instance is shared by the confirm and error-message handlers, so the detail file
	 * shown comes from the model that ran the import.
	 */
	DD9001Model _model = new DD9001Model();


	public DD9001SubView2()
	{
		super();
		// Any exception from initGUI is only printed, so a failure leaves a partly built panel
		// instead of failing the constructor.
		try {
			initGUI();
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
	}


	private void initGUI() throws Exception 
	{
		this.setLayout(new BorderLayout());
		
		errMsgButton = new JButton("檢視錯誤訊息");
		confirmButton = new JButton("確定");
		
		GridBagConstraints gbc = new GridBagConstraints();

		JPanel filePanel = new JPanel();
		
		// --------------------------------------------------------------------------
		gbc.insets = new Insets(5,5,5,0);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridy = 0;
		gbc.gridx = 0;
		filePanel.add(new JLabel("匯入檔案名稱"),gbc);


		gbc.insets = new Insets(5,5,5,0);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridy = 0;
		gbc.gridx = 1;
		filePanel.add(fileField,gbc);


		gbc.insets = new Insets(5,5,5,0);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridy = 0;
		gbc.gridx = 2;
		filePanel.add(btnBrowse,gbc);

		// --------------------------------------------------------------------------


		JPanel northPanel = new JPanel();
		northPanel.setLayout(new BorderLayout());
		northPanel.add(filePanel,BorderLayout.NORTH);
		northPanel.setBorder(SwingUtils.createDefaultBorder(new Insets(5,5,5,5), new Insets(20,20,20,20)));
			
		JPanel southPanel = new JPanel( new FlowLayout(FlowLayout.RIGHT) );
		southPanel.add(errMsgButton,BorderLayout.NORTH);
		southPanel.add(confirmButton,BorderLayout.NORTH);
		
		// The file row sits at the top and the right-aligned button row takes the centre.
		this.add(northPanel,BorderLayout.NORTH);
		this.add(southPanel,BorderLayout.CENTER);
		// --------------------------------------------------------------------------
		
		btnBrowse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// getSelectedFile returns the previous text when the chooser is cancelled, so
				// cancelling leaves the field unchanged.
				fileField.setText(getSelectedFile(fileField.getText()));
			}
		});
		
		// 執行更新
		confirmButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				_logger.logInfo("執行 被合併銀行代號及帳號更新");
				// The checks run in order: blank, then suffix, then existence. Each failure shows
				// a dialog and returns before anything is saved or imported. The suffix test
				// ignores case, so "data.Txt" passes.
				if(fileField.getText().trim().equals(""))
				{
					MsgDialog.showWarningMsg(DD9001SubView2.this,"請選擇檔案!!");
					return;
				}
				
				if(!fileField.getText().trim().toUpperCase().endsWith(".TXT"))
				{
					MsgDialog.showWarningMsg(DD9001SubView2.this,"請選擇TXT檔案!!");
					return;
				}
				
				File f = new File(fileField.getText());
				if(!f.exists() || !f.isFile())
				{
					MsgDialog.showErrorMsg(DD9001SubView2.this,"找不到檔案! 請重新選擇檔案!" );
					return;
				}
				
				int option = MsgDialog.showConfirmMsg(DD9001SubView2.this,"請於合併日後再進行被合併銀行代號及帳號更新,是否要進行更新？");
				// Only YES continues; any other answer does nothing.
				if(option == JOptionPane.YES_OPTION )
				{
					try {
						// The folder is saved before the import, so it stays saved even if
						// doImport throws.
						saveDefaultFolderConfig(KEY_DEFAULT_FOLDER,new File(fileField.getText()));
						_model.doImport(f);
						
						
						MsgDialog.showInfoDialog(DD9001SubView2.this, _model.getImportResultMsg());
					} catch (Exception e1) {
						_logger.logError("合併銀行代號及帳號更新 失敗!!", e1);
						MsgDialog.showErrorMsg(DD9001SubView2.this, "合併銀行代號及帳號更新 失敗!!");
					} 
				}
			}
		});
		
		
		
		// --------------------------------------------------------------------------
		// 檢視錯誤訊息
		// --------------------------------------------------------------------------

		errMsgButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				// The field must be non-blank, even though the file shown comes from the model and
				// not from the field.
				if(fileField.getText().trim().equals(""))
				{
					MsgDialog.showWarningMsg(DD9001SubView2.this,"請選擇檔案!!");
					return;
				}
				
				
				File f = _model.getResultDetailFile();
				// A null file and a missing file get separate messages; only the second names the
				// path.
				if(f == null )
				{
					MsgDialog.showErrorMsg(DD9001SubView2.this,"找不到檔案");
					return;
				}
				
				if(!f.exists())
				{
					MsgDialog.showErrorMsg(DD9001SubView2.this,"找不到檔案[" + f + "]" );
					return;
				}
				
				JFileContentViewer fileViewer = new JFileContentViewer(f);
				fileViewer.showDialog(SwingUtils.getParentJFrame(errMsgButton));
			}
		});		
		// --------------------------------------------------------------------------
		if(getDefaultFolder() != null)
		{
			fileField.setText(getDefaultFolder().getAbsolutePath());
		}
	}	
	
	/**
	 * The start folder comes from getDir, or from the default folder when the text is blank. For
	 * example, an existing "C:\data\in.txt" opens in C:\data. A path that does not exist gives
	 * null, and JFileChooser then opens in the user's default directory.
	 */
	private String getSelectedFile(String prev)
	{
		File f = getDir(new File(prev));
		
		if(prev == null || "".equals(prev.trim()) )
		{
			f = getDefaultFolder();
		}
		
		
		JFileChooser chooser = new JFileChooser( f );
	    chooser.setMultiSelectionEnabled(false);
	    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	    chooser.setAcceptAllFileFilterUsed(false);
	    chooser.setFileFilter(new FileFilter(){

			@Override
			public boolean accept(File f) {
				if (f.isDirectory()) {
                    return true;
                }
				
				if(f.getName().toUpperCase().endsWith(".TXT"))
				{
					return true;
				}
				
				return false;
			}

			@Override
			public String getDescription() {
				return "TXT";
			}
	    });
	
	    int returnVal = chooser.showOpenDialog( chooser );
	    // Only an approved selection replaces the text; cancel or error returns prev unchanged.
	    if(returnVal == JFileChooser.APPROVE_OPTION) 
		{
	    	return  chooser.getSelectedFile().toString();
		}

		return prev;
	}
	
	
	/**
	 * get the default folder , if it not exists
	 * then create it
	 * 
	 * @return
	 */
	private File getDefaultFolder()
	{
		try {
			// KEY = 'dd9001.import.default.folder'
			String s = PropertiesManager.getProperty(KEY_DEFAULT_FOLDER);
			
			
			// A null property means the key was never set. It is initialised to C:\ and persisted,
			// but only if that folder exists, because saveDefaultFolderConfig goes through getDir.
			if(s == null)
			{
				// 初始值為 C:\
				s = "C:\\";
				saveDefaultFolderConfig(KEY_DEFAULT_FOLDER,new File(s));
			}
		
			// A key that is set but blank means no default folder, and the method returns null.
			if(StringTK.isBlank(s))
			{
				return null;
			}
			else
			{
				File f = new File(s);
				// A path that is not a directory is force-created. A creation failure is only
				// logged, and the File is still returned.
				if(!f.isDirectory())
				{
					try {
						FileTK.forceMakeDirectory(f);
					} catch (IOBaseException e) {
						_logger.logInfo("建立  匯入結果明細檔目錄失敗;",e);
					}
				}

				return f;
			}
		} catch(Exception e) {
			// Any other failure, such as reading the property, gives null, so callers skip the
			// default.
			_logger.logError("getDefaultFolder()",e);
			return null;
		}
				
	}
	
	/**
	 * 1.儲存目前實際目錄名
	 * 
	 * @param key
	 * @param f
	 */
	private void saveDefaultFolderConfig(String key,File f)
	{
		// A null key is ignored. getDir maps a file to its parent and a missing path to null, so
		// nothing is stored in that case. For example, C:\in\a.txt stores C:\in. Store errors are
		// printed, not rethrown.
		if(key != null)
		{
			File dir = getDir(f);
			if(dir != null)
			{
				PropertiesManager.setProperty(key, dir.getAbsolutePath());
				try {
					PropertiesManager.store();
				} catch (ConfigureBaseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns an existing directory as is and an existing file's parent. It returns null for null,
	 * for a path that does not exist, or for anything that is neither a file nor a directory.
	 */
	private File getDir(File f)
	{
		if(f != null )
		{
			if(f.exists())
			{
				if(f.isDirectory())
				{
					return f;
				}
				else if(f.isFile())
				{
					return f.getParentFile();
				}
			}
		}

		return null;
	}	
	
	
}	// end class
