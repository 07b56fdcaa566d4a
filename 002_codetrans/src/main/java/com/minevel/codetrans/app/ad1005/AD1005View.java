/*
 * A Swing panel that imports one chosen file as an ACHR01 batch and reports the result. The
 * confirm button saves the chosen folder as the default, then doImport runs an ADBatchFileImporter
 * on a new thread with a progress dialog. When a file finishes, a listener shows a summary and
 * calls writeToImportResultDetail. That method turns the importer's temporary intermediate file
 * into a detail file at sResultDetailFilePath, using getAllErrors to map error codes to text, then
 * deletes the temp files. The error button opens that same detail file, and functionActivated and
 * functionDeactivated delete it.
 */
package com.minevel.codetrans.app.ad1005;

import com.minevel.codetrans.app.ad1001.AD1001Model;
import com.minevel.codetrans.app.ad1007.AD1007Model;
import com.minevel.codetrans.common.JFileContentViewer;
import com.minevel.codetrans.common.helper.ACHP01ErrorCodeList;
import com.minevel.codetrans.common.iofile.achp01.ADACHTchImportConfig;
import com.minevel.codetrans.common.iofile.achp01.ADBatchFileImporter;
import com.ibm.achr.common.configure.ConfigureBaseException;
import com.ibm.achr.common.configure.PropertiesManager;
import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.io.IOBaseException;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.iofile.ach.parsing.ACHP01ParsingIntermediateFile;
import com.ibm.achr.iofile.ach.parsing.ACHP01ParsingIntermediateFileReader;
import com.ibm.achr.iofile.ach.parsing.ACHP01ParsingRecord;
import com.ibm.achr.iofile.common.DefaultImportResult;
import com.ibm.achr.iofile.errorcode.ParseErrorCode;
import com.ibm.achr.iofile.event.DefaultImportTaskAdapter;
import com.ibm.achr.iofile.event.ImportTaskNotifyEvent;
import com.ibm.achr.iofile.importer.result.IFileImportResult;
import com.ibm.achr.iofile.progress.BaseImportProgressDialog;
import com.ibm.achr.iofile.tk.FileIoTK;
import com.ibm.achr.iofile.tk.FormatTK;
import com.ibm.achr.iofile.tk.TxBatchTsTK;
import com.ibm.achr.swing.widgets.BasePanel;
import com.ibm.achr.swing.widgets.SwingUtils;
import com.ibm.achr.swing.widgets.dialog.MsgDialog;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Timestamp;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.StringUtils;

public class AD1005View extends BasePanel
{
	/**
	 * Property key under which the last used folder is stored and read back through
	 * PropertiesManager.
	 */
	private static final String KEY_DEFAULT_FOLDER = "ad1005.default.folder";
	Border border;
	TitledBorder titledBorder;
	TitledBorder mainTitleBorder;
	JPanel numberPanel = new JPanel();
	JPanel mainPanel = new JPanel();
	JPanel buttonPanel = new JPanel();
	JLabel numberLabel = new JLabel();
	JTextField fileField = new JTextField();
	JButton btnDirection = new JButton();
	JButton fileButton = new JButton();
	JButton errMsgButton;
	JLabel desLabel;
	JButton confirmButton;
	String _batchno;
	private Logger _logger = LoggerFactory.getLogger(AD1005View.class);
	/**
	 * Fixed once, when the panel is built, from the work folder and a new batch timestamp. Every
	 * import, the error viewer and the cleanup methods share this one path. Building it calls
	 * getDefaultFolder, which may write a default folder into the properties before the
	 * constructor body runs.
	 */
	private final String sResultDetailFilePath = getWorkFolder() + File.separator + TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs()) + ".imp.dtl";
	public AD1005View() {
		try
		{
			// Any exception from building the UI is only printed, so the panel can be left partly
			// built.
			jbInit();
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception {
		this.setLayout(null);
		border		= new EtchedBorder(EtchedBorder.RAISED,new Color(255, 255, 228),new Color(155, 155, 112));
		mainTitleBorder = new TitledBorder(border,"代收代付檔存放路徑");
		
		mainPanel.setBounds(new Rectangle(10, 10, 370, 150));
		mainPanel.setBorder(mainTitleBorder);
		mainPanel.setLayout(null);
		
		fileField.setBounds(new Rectangle(20, 30, 300, 25));
		fileField.setText("");
		btnDirection.setText("...");
		btnDirection.setBounds(new Rectangle(321, 30, 25, 25));
		btnDirection.addActionListener(new ActionListener()
	    {
			public void actionPerformed(ActionEvent e)
			{
				// If the chooser is cancelled, getSelectedFile returns the old text, so the field
				// stays as it was.
				fileField.setText(getSelectedFile(fileField.getText()));
			}
	    });
		desLabel = new JLabel("註：請以ACHR01檔格式匯入");
		desLabel.setBounds(new Rectangle(20, 90, 200, 25));
		mainPanel.add(fileField,null);
		mainPanel.add(btnDirection,null);
		mainPanel.add(desLabel,null);

		errMsgButton = new JButton("檢視錯誤訊息");
		confirmButton = new JButton("確定");
		confirmButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// An empty or whitespace-only path stops the import before any folder is saved or
				// importer is created.
				if(fileField.getText().trim().equals(""))
				{
					MsgDialog.showWarningMsg(AD1005View.this, "請選擇檔案!!");
					return;
				}
				// Saves the selected file's folder, or the directory itself, so the next chooser
				// and getDefaultFolder start there. sResultDetailFilePath was fixed at
				// construction, so it does not move.
				saveDefaultFolderConfig(KEY_DEFAULT_FOLDER, new File(fileField.getText()));
				doImport();
			}
		});
		
		errMsgButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				if(fileField.getText().trim().equals(""))
				{
					MsgDialog.showWarningMsg(AD1005View.this, "請選擇檔案!!");
					return;
				}
				else
				{
					// The detail file exists only after an import has completed; the button checks
					// only that the path field is not blank.
					JFileContentViewer diag = new JFileContentViewer(new File(sResultDetailFilePath));
					
					diag.showDialog(SwingUtils.getParentJFrame(errMsgButton));
				}
			}
		});
		buttonPanel.setBounds(new Rectangle(38, 300, 340, 30));
		buttonPanel.setLayout(new GridLayout(1,3));
		buttonPanel.add(confirmButton);
		buttonPanel.add(errMsgButton);
		
		this.add(mainPanel, null);
		this.add(buttonPanel, null);
	}
	
	/**
	 * Configures the importer for ACHR01 input with a private temp path, attaches the result
	 * listener and the progress dialog, then runs the import on a separate thread.
	 */
	private void doImport()
	{
		File loFile = new File(fileField.getText()); 
		ADBatchFileImporter importer = null;
		BaseImportProgressDialog dialog;
		AD1007Model tempTextModel = new AD1007Model();
		tempTextModel.setResultDetailFilePath(sResultDetailFilePath);
		// A new timestamp, separate from the one in sResultDetailFilePath, so each import gets its
		// own temp file name.
		String txBatchTx = TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs());
		// The "$" prefix and ".tmp" suffix make names such as <work folder>\$<timestamp>.tmp.
		// writeToImportResultDetail later reads and deletes that file, plus one with a second
		// ".tmp" on the end.
		String sTempFilePath = getWorkFolder() + File.separator +"$" + txBatchTx + ".tmp";
		boolean isACHR01 = true;
		AD1001Model tempModel = new AD1001Model();
		ADACHTchImportConfig config = new ADACHTchImportConfig();
		config.setFile(loFile);
		config.setStrBatchNo(_batchno);
		config.setStrTempFilePath(sTempFilePath);
		
		config.setACHR01(isACHR01);
		config.setStrCDATA("ACHR01");
		
		importer = new ADBatchFileImporter(config);
		
		// 匯入完成事件處理
		importer.addListner
		(
			new DefaultImportTaskAdapter()
			{
				// Runs once per imported file. It shows the counts and header fields as a message,
				// then writes the detail file from this import's temp file.
				public void onFileImportCompleted(ImportTaskNotifyEvent<IFileImportResult> event)
				{
					DefaultImportResult result = (DefaultImportResult)event.getSource();
					AD1007Model tempTextModel = new AD1007Model();
					tempTextModel.appendResult(result);
					if(result.isSuccess())
					{
						tempTextModel.setOkFileCnt(tempTextModel.getOkFileCnt()+1);
					}
					else
					{
						tempTextModel.setErrFileCnt(tempTextModel.getErrFileCnt()+1);
					}
					StringBuffer resultMsg = new StringBuffer();
					// Null header fields go through NullTK.checkNull with "" as the fallback, so
					// the message never shows "null" for them.
					resultMsg.append("檔案名稱:").append(result.getImportFile().getName()).append("\r\n");
					resultMsg.append("匯入成功:").append(result.isSuccess() ? "是" : "否").append("\r\n");
					resultMsg.append("資料筆數:")
					.append(FormatTK.formatNumber(result.getTotalCount())).append("\r\n");
					resultMsg.append("更新筆數:").append(result.getDupOverwirteCount()).append("\r\n");
					resultMsg.append("提出錯誤筆數:").append(FormatTK.formatNumber(result.getNErrorCount())).append("\r\n");
					resultMsg.append("回覆錯誤筆數:").append(FormatTK.formatNumber(result.getRErrorCount())).append("\r\n");
					resultMsg.append("無法更新筆數:").append(FormatTK.formatNumber(result.getUnImportCount())).append("\r\n");
					resultMsg.append("交易日期:").append(NullTK.checkNull(result.getTxDate(), "")).append("\r\n");
					resultMsg.append("發送單位:").append(NullTK.checkNull(result.getSndBankID(), "")).append("\r\n");
					resultMsg.append("檔案未匯入原因:").append(NullTK.checkNull(result.getResultMessage(), "")).append("\r\n");
					resultMsg.append("資料代號:").append(NullTK.checkNull(result.getImportType(), "")).append("\r\n");
					MsgDialog.showInfoDialog(getParent(), resultMsg.toString());
					// The same sTempFilePath captured in doImport is passed here, so the listener
					// reads this import's intermediate file.
					writeToImportResultDetail(sTempFilePath, sResultDetailFilePath, result);
				}

				public void onImportTaskStarted(ImportTaskNotifyEvent event)
				{
					AD1007Model tempTextModel = new AD1007Model();
					tempTextModel.setStartTime(new Timestamp(System.currentTimeMillis()));
				}

				/**
				 * 匯入任務完成
				 * 
				 * @param event
				 */
				public void onImportTaskCompleted(ImportTaskNotifyEvent event)
				{
					AD1007Model tempTextModel = new AD1007Model();
					tempTextModel.setEndTime(new Timestamp(System.currentTimeMillis()));
				}

				@SuppressWarnings("unchecked")
				public void onImportTaskInterrupted(ImportTaskNotifyEvent<Exception> event) {
					AD1007Model tempTextModel = new AD1007Model();
					tempTextModel.setEndTime(new Timestamp(System.currentTimeMillis()));
				}
			}
		);
		
		
		// The dialog is added as a listener before the thread starts, so it receives the start
		// event.
		dialog = new BaseImportProgressDialog(SwingUtils.getParentJFrame(this));
		importer.addListner(dialog);
		new Thread(importer).start();
		dialog.setVisible(true);
	}
	
	/**
	 * 寫入匯入結果明細檔
	 * @param sTempFilePath 暫存檔
	 * @param sResultDetailFilePath 結果明細檔
	 * @param zrResult 匯入結果
	 */
	private void writeToImportResultDetail(String sTempFilePath, String sResultDetailFilePath, DefaultImportResult zrResult)
	{
		// The detail file is rewritten in full for each import. FileWriter truncates it, so only
		// the latest result is kept.
		File loFile = new File(sResultDetailFilePath);
		
		_logger.logInfo("寫入 匯入結果明細檔 ["+ loFile.getAbsolutePath()+"] ...");
		
		try
		{
			// A failure here is only logged; opening the writer below then fails and is handled by
			// the IOException catches.
			FileTK.forceMakeDirectory(loFile.getParentFile());
		}
		catch(IOBaseException e1)
		{
			_logger.logInfo("建立  匯入結果明細檔目錄失敗;",e1);
		}
		BufferedWriter loWriter = null;
		ACHP01ParsingIntermediateFileReader ir = null;
		try
		{
			loWriter = new BufferedWriter(new FileWriter(loFile));
			StringBuffer resultMsg = new StringBuffer();
			resultMsg.append("檔案名稱:").append(zrResult.getImportFile().getName()).append("\r\n");
			resultMsg.append("匯入成功:").append(zrResult.isSuccess() ? "是" : "否").append("\r\n");
			resultMsg.append("資料筆數:").append(FormatTK.formatNumber(zrResult.getTotalCount())).append("\r\n");
			resultMsg.append("新增筆數:").append(FormatTK.formatNumber(zrResult.getInsertCount())).append("\r\n");
			resultMsg.append("更新筆數:").append(zrResult.getDupOverwirteCount()).append("\r\n");
			resultMsg.append("提出錯誤筆數:").append(FormatTK.formatNumber(zrResult.getNErrorCount())).append("\r\n");
			resultMsg.append("回覆錯誤筆數:").append(FormatTK.formatNumber(zrResult.getRErrorCount())).append("\r\n");
			resultMsg.append("無法更新筆數:").append(FormatTK.formatNumber(zrResult.getUnImportCount())).append("\r\n");
			resultMsg.append("交易日期:").append(NullTK.checkNull(zrResult.getTxDate(), "")).append("\r\n");
			resultMsg.append("發送單位:").append(NullTK.checkNull(zrResult.getSndBankID(), "")).append("\r\n");
			resultMsg.append("檔案未匯入原因:").append(NullTK.checkNull(zrResult.getResultMessage(), "")).append("\r\n");
			resultMsg.append("資料代號:").append(NullTK.checkNull(zrResult.getImportType(), "")).append("\r\n");
			// Below this header, one line is written per error description as "<line no>
			// <text>".
			resultMsg.append("行號           ").append("錯誤原因            ").append("\r\n");
			resultMsg.append("------------------------------------------------------------").append("\r\n");
			ACHP01ParsingIntermediateFile ir2 = new ACHP01ParsingIntermediateFile(sTempFilePath);
			
			// If the importer left no intermediate file, only the summary and header are written.
			if(ir2 != null && ir2.exists())
			{
				ir = new ACHP01ParsingIntermediateFileReader(ir2);
				ACHP01ParsingRecord pr = null;
				
				while((pr = ir.next()) != null)
				{
					// Records with a blank error string are skipped; others hold comma-separated
					// error codes.
					if(!pr.getErrors().trim().equals(""))
					{
						Object[][] tableInfo = null;
						try
						{
							// If a lookup fails, the exception is logged and that record adds no
							// lines; the rest of the file is still processed.
							tableInfo = getAllErrors(pr.getErrors().trim());
						}
						catch(Exception e)
						{
							_logger.logError(e.getMessage());
						}
						
						if(tableInfo != null)
						{
							// 只寫出錯誤說明，略過純數字的錯誤代碼
							for( int i=0; i<tableInfo.length; i++)
							{
								for( int j=0; j<tableInfo[i].length; j++)
								{
									// For errors "101, 205", tableInfo is {{"101", d1}, {"205",
									// d2}}. The numeric codes fail this test, and only d1 and d2
									// are written. A code containing letters is not numeric, so it
									// is written too.
									if(!StringUtils.isNumeric((String)tableInfo[i][j]))
										resultMsg.append(pr.getLinoSeq()).append("     ").append(tableInfo[i][j]).append("\r\n");
								}
							}
						}
					}
				}
			}
			// The buffer is written only if reading the intermediate file finished without an I/O
			// exception.
			loWriter.write(resultMsg.toString());
		}
		catch(FileNotFoundException e)
		{
			_logger.logError("找不到檢核中介檔["+ loFile.getAbsolutePath()+"]",e);
			e.printStackTrace();
		}
		catch(IOException e)
		{
			_logger.logError("匯入結果明細檔寫入錯誤["+ loFile.getAbsolutePath()+"]",e);
			e.printStackTrace();
		}
		finally
		{
			// Runs on success or failure: it closes the writer and reader, then deletes the temp
			// file and its ".tmp"-suffixed sibling if present.
			FileIoTK.closeWriter(loWriter);
			if(ir!=null)
				ir.close();
			File loTempFile = new File(sTempFilePath);
			File loTempFile2 = new File(sTempFilePath+".tmp");
			
			if(loTempFile.exists())
			{
				FileIoTK.forceDeleteFile(loTempFile);
				_logger.logDebug("\t刪除暫存檔案["+loTempFile.getAbsolutePath()+"]");
			}
			if(loTempFile2.exists())
			{
				FileIoTK.forceDeleteFile(loTempFile2);
				_logger.logDebug("\t刪除暫存檔案["+loTempFile2.getAbsolutePath()+"]");
			}
		}
	}

	/**
	 * 透過所輸入的EC至系統錯誤代碼檔中查出相對的錯誤訊息
	 * 
	 * @param icEC
	 * @return 資料庫一筆的錯資訊
	 * @throws java.lang.Exception
	 */
	public Object[][] getAllErrors(String icEC) throws Exception
	{
		Object QueryData[][] = null;
		// Splits on commas with no limit. The caller passes only non-blank strings, so there is at
		// least one code.
		String[] str = icEC.split(",");
		
		// One row per comma-separated code. Column 0 holds the trimmed code; column 1
		// holds the description looked up by the trimmed code. "E1, E2" gives rows {"E1", desc}
		// and {"E2", desc}.
		QueryData = new Object[str.length][2]; 
		for(int i=0;i<str.length;i++)
	    {
			QueryData[i][0] = str[i].trim();
			// If getError returns null for an unknown code, the next line throws
			// NullPointerException. It reaches writeToImportResultDetail, which logs it.
			ParseErrorCode errorCode = ACHP01ErrorCodeList.getInstance().getError(str[i].trim());
			QueryData[i][1] = errorCode.getErrorDesc();
		}

		_logger.logInfo("\n ErrorsModel do Query!!");
		return QueryData;
	}
	
	/**
	 * Starts the view outside a host application, in a 400x400 frame that exits the JVM on close.
	 */
	public static void main(String args[])
	{
		AD1005View view = new AD1005View();
		JFrame frame = new JFrame("代收代付回覆作業");
		frame.add(view);
		frame.setBounds(50,50,400,400);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}
	
	public String getSelectedFile(String path)
	{
		// path must be non-null, since new File(null) throws. A blank path, or one with no
		// existing file or folder, gives a null start folder here. The blank case then switches to
		// the saved default, and a null folder lets JFileChooser use its own default directory.
		File file = getDir(new File(path));
		if(path == null || "".equals(path.trim()))
			file = getDefaultFolder();
		
		JFileChooser fc = new JFileChooser(file);
		fc.setMultiSelectionEnabled(false);
		// Directories can be chosen as well as files, so the returned path may be a folder.
		fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		int returnValue = fc.showOpenDialog(fc);
		if(returnValue == JFileChooser.APPROVE_OPTION)
		{
			return fc.getSelectedFile().toString();
		}
		// When the dialog is cancelled or closed, the original path is returned unchanged.
		return path;
	}
	
	public File getDefaultFolder()
	{
		try
		{
			// A missing key is filled with "C:\" and saved, but saveDefaultFolderConfig stores it
			// only if that directory exists. A blank value, a non-directory, or any exception all
			// lead to null.
			String sFolder = PropertiesManager.getProperty(KEY_DEFAULT_FOLDER);
			if(sFolder == null)
			{
				sFolder = "C:\\";
				saveDefaultFolderConfig(KEY_DEFAULT_FOLDER, new File(sFolder));				
			}
			
			if(StringTK.isBlank(sFolder))
				return null;
			
			File loDefault = new File(sFolder);
			if(loDefault.isDirectory())
				return loDefault;
			
			return null;
		}
		catch(Exception e)
		{
			_logger.logError("getDefaultFolder()", e);
			return null;
		}
	}
	
	private File getWorkFolder()
	{
		File loFolder = getDefaultFolder();
		// Falls back to the JVM temp directory when no usable default folder is configured.
		return (loFolder != null) ? loFolder : new File(System.getProperty("java.io.tmpdir"));
	}
	
	private void saveDefaultFolderConfig(String sKey, File loFile)
	{
		if(sKey == null)
			return;
		// Only an existing path is stored. A file such as D:\in\a.txt stores D:\in, and a missing
		// path stores nothing.
		File loDir = getDir(loFile);
		if(loDir == null)
			return;
		
		PropertiesManager.setProperty(sKey, loDir.getAbsolutePath());
		try
		{
			// The new value is written to the backing store at once; store failures are only
			// printed, and the in-memory value stays set.
			PropertiesManager.store();
		}
		catch(ConfigureBaseException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	private File getDir(File loFile)
	{
		// Returns the path itself for a directory, its parent for a file, and null for null or a
		// missing path.
		if((loFile != null) && loFile.exists())
		{
			if(loFile.isDirectory())
				return loFile;
			
			if(loFile.isFile())
				return loFile.getParentFile();
		}
		return null;
	}
	
	/**
	 * 功能開始事件處理
	 */
	public void functionActivated()
	{
		// Registers the detail file for deletion when the JVM exits, in case functionDeactivated
		// is never called.
		if(sResultDetailFilePath != null)
			new File(sResultDetailFilePath).deleteOnExit();
	}
	
	/**
	 * 功能結束的事件處理
	 */
	public void functionDeactivated()
	{
		// Deletes the detail file right away; the error viewer has nothing to show until the next
		// import writes it again.
		File loFile = new File(sResultDetailFilePath);
		if(loFile.exists())
		{
			FileIoTK.forceDeleteFile(loFile);
			
			_logger.logDebug("刪除暫存檔["+loFile.getAbsolutePath()+"]");
		}
	}
}
