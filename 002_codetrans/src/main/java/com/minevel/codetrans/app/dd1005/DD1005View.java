/*
 * Provides a Swing screen where the user picks an import file, sees it imported on a background
 * thread, and can then read the errors found on each line. The constructor fixes one result-detail
 * file path inside the work folder, which is the configured default folder or else the JVM temp
 * directory. doImport passes a timestamped temp path to the importer. When a file finishes, the
 * listener shows a summary dialog, and writeToImportResultDetail rebuilds the detail file from
 * that temp file and then deletes the temp files. The last folder the user chose is saved through
 * PropertiesManager under one key, and the file chooser opens there next time.
 */
package com.minevel.codetrans.app.dd1005;

import com.minevel.codetrans.app.dd1007.DD1007Model;
import com.minevel.codetrans.common.JFileContentViewer;
import com.minevel.codetrans.common.helper.ACHP02ErrorCodeList;
import com.minevel.codetrans.common.iofile.achp02.DDACHTchImportConfig;
import com.minevel.codetrans.common.iofile.achp02.DDBatchFileImporter;
import com.ibm.achr.common.configure.ConfigureBaseException;
import com.ibm.achr.common.configure.PropertiesManager;
import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.io.IOBaseException;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.iofile.common.DefaultImportResult;
import com.ibm.achr.iofile.dda.parsing.ACHP02ParsingIntermediateFile;
import com.ibm.achr.iofile.dda.parsing.ACHP02ParsingIntermediateFileReader;
import com.ibm.achr.iofile.dda.parsing.ACHP02ParsingRecord;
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

/**
 * 檔案說明: 匯入檔案畫面類別
 */
public class DD1005View extends BasePanel {

  /**
   * Property key under which the last chosen folder is kept; getDefaultFolder and
   * saveDefaultFolderConfig both use it.
   */
  private static final String KEY_DEFAULT_FOLDER = "dd1005.default.folder";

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

  /**
   * Passed into the import config as the batch number.
   */
  String _batchno;
  private Logger _logger = LoggerFactory.getLogger(DD1005View.class);
  /**
   * Fixed for the panel's lifetime, so each completed import overwrites this same detail file.
   */
  private final String sResultDetailFilePath;

  /**
   * The detail path is worked out before jbInit, and getWorkFolder may write a default folder into
   * the properties as it does so. An exception from jbInit is only printed, which can leave the
   * panel partly built.
   */
  public DD1005View() {
    this.sResultDetailFilePath = this.getWorkFolder() + File.separator
        + TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs()) + ".imp.dtl";
    try {
      this.jbInit();
    }

    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Uses a null layout, so every component is placed with explicit bounds.
   */
  private void jbInit()
      throws Exception {
    this.setLayout(null);

    this.border = new EtchedBorder(EtchedBorder.RAISED, new Color(255, 255, 228), new Color(155, 155, 112));

    this.mainTitleBorder = new TitledBorder(border, "授權結果檔存放路徑");
    mainPanel.setBounds(new Rectangle(10, 10, 370, 150));
    mainPanel.setBorder(mainTitleBorder);
    mainPanel.setLayout(null);

    fileField.setBounds(new Rectangle(20, 30, 300, 25));
    fileField.setText("");

    btnDirection.setText("...");
    btnDirection.setBounds(new Rectangle(321, 30, 25, 25));
    // Puts the chosen path into the text field; if the chooser is cancelled, the text already
    // there is written back unchanged.
    btnDirection.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fileField.setText(getSelectedFile(fileField.getText()));
      }
    });

    desLabel = new JLabel("註：請以ACHR02檔格式匯入");
    desLabel.setBounds(new Rectangle(20, 90, 200, 25));


    mainPanel.add(fileField, null);
    mainPanel.add(btnDirection, null);
    mainPanel.add(desLabel, null);


    errMsgButton = new JButton("檢視錯誤訊息");
    confirmButton = new JButton("確定");
    confirmButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // A field holding only whitespace counts as empty, and nothing is saved or imported.
        if (fileField.getText().trim().equals("")) {
          MsgDialog.showWarningMsg(DD1005View.this, "請選擇檔案!!");
          return;
        }

        // 將 使用者上次選擇的路徑存起來
        saveDefaultFolderConfig(KEY_DEFAULT_FOLDER, new File(fileField.getText()));

        // The folder is saved before importing, so the next chooser starts there even if the
        // import fails.
        doImport();
      }
    });

    errMsgButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (fileField.getText().trim().equals("")) {
          MsgDialog.showWarningMsg(DD1005View.this, "請選擇檔案!!");
          return;
        }

        // Shows whatever the detail file holds at that moment, which is the output of the most
        // recent completed import.
        JFileContentViewer viewer = new JFileContentViewer(new File(sResultDetailFilePath));
        viewer.showDialog(SwingUtils.getParentJFrame(errMsgButton));
      }
    });


    // Because the row count is not zero, GridLayout works out the columns from the two buttons
    // added. Each button gets half of the 340-pixel width, about 170 pixels.
    buttonPanel.setBounds(new Rectangle(38, 300, 340, 30));
    buttonPanel.setLayout(new GridLayout(1, 3));
    buttonPanel.add(confirmButton);
    buttonPanel.add(errMsgButton);


    this.add(mainPanel, null);
    this.add(buttonPanel, null);
  }

  /**
   * Sets up and starts one import: the config carries the chosen file, the batch number and a temp
   * path, and the listeners handle results and the progress display.
   */
  private void doImport() {
    File file = new File(fileField.getText());
    DD1007Model model = new DD1007Model();
    model.setResultDetailFilePath(this.sResultDetailFilePath);

    String fileName = TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs());
    // For example, a file name of ts gives "<work folder>/$ts.tmp". The importer receives this
    // path through the config, and writeToImportResultDetail later reads it as the parsing
    // intermediate file and then deletes it.
    String sTempFilePath = this.getWorkFolder() + File.separator + "$" + fileName + ".tmp";

    boolean isAchr01 = true;
    DDACHTchImportConfig config = new DDACHTchImportConfig();
    config.setFile(file);
    config.setStrBatchNo(_batchno);
    config.setStrTempFilePath(sTempFilePath);
    config.setACHR01(isAchr01);
    DDBatchFileImporter importer = new DDBatchFileImporter(config);

    importer.addListner(new DefaultImportTaskAdapter() {
      // 當檔案匯入完成時
      @Override
      public void onFileImportCompleted(ImportTaskNotifyEvent<IFileImportResult> event) {
        // The cast means any result source other than a DefaultImportResult throws
        // ClassCastException here.
        DefaultImportResult result = (DefaultImportResult) event.getSource();
        DD1007Model model = new DD1007Model();
        model.appendResult(result);

        // Each completed file adds one to either the OK count or the error count, never both.
        if (result.isSuccess()) {
          model.setOkFileCnt(model.getOkFileCnt() + 1);
        } else {
          model.setErrFileCnt(model.getErrFileCnt() + 1);
        }

        // This summary differs from the detail-file header: it has no insert count, and it labels
        // the duplicate-overwrite count as an update count.
        StringBuffer sb = new StringBuffer();
        sb.append("檔案名稱:")
            .append(result.getImportFile().getName()).append("\r\n")
            .append("匯入成功:")
            .append(result.isSuccess() ? "是" : "否")
            .append("\r\n")
            .append("資料筆數:")
            .append(FormatTK.formatNumber(result.getTotalCount()))
            .append("\r\n")
            .append("更新筆數:")
            .append(result.getDupOverwirteCount())
            .append("\r\n")
            .append("提出錯誤筆數:")
            .append(FormatTK.formatNumber(result.getNErrorCount()))
            .append("\r\n")
            .append("回覆錯誤筆數:")
            .append(FormatTK.formatNumber(result.getRErrorCount()))
            .append("\r\n")
            .append("無法更新筆數:")
            .append(FormatTK.formatNumber(result.getUnImportCount()))
            .append("\r\n")
            .append("交易日期:")
            .append(NullTK.checkNull(result.getTxDate(), ""))
            .append("\r\n")
            .append("發送單位:")
            .append(NullTK.checkNull(result.getSndBankID(), ""))
            .append("\r\n")
            .append("檔案未匯入原因:")
            .append(NullTK.checkNull(result.getResultMessage(), ""))
            .append("\r\n")
            .append("資料代號:")
            .append(NullTK.checkNull(result.getImportType(), ""))
            .append("\r\n");

        MsgDialog.showInfoDialog(DD1005View.this.getParent(), sb.toString());
        // Runs after the dialog call. Because FileWriter truncates, only the latest completed
        // file's details remain on disk.
        writeToImportResultDetail(sTempFilePath, sResultDetailFilePath, result);
      }


      @Override
      public void onImportTaskStarted(ImportTaskNotifyEvent event) {
        DD1007Model model = new DD1007Model();
        model.setStartTime(new Timestamp(System.currentTimeMillis()));
      }


      @Override
      public void onImportTaskCompleted(ImportTaskNotifyEvent event) {
        DD1007Model model = new DD1007Model();
        model.setEndTime(new Timestamp(System.currentTimeMillis()));
      }


      @Override
      public void onImportTaskInterrupted(ImportTaskNotifyEvent<Exception> event) {
        DD1007Model model = new DD1007Model();
        model.setEndTime(new Timestamp(System.currentTimeMillis()));
      }
    });

    // The progress dialog is registered as a listener too, so it gets the same task events as the
    // adapter above.
    BaseImportProgressDialog progressDialog = new BaseImportProgressDialog(SwingUtils.getParentJFrame(this));
    importer.addListner(progressDialog);

    // 開始
    new Thread(importer).start();
    // The worker thread is started before setVisible, so the import is already running when the
    // dialog appears.
    progressDialog.setVisible(true);
  }

  /**
   * Writes a summary header followed by a table of line numbers and error descriptions, taken from
   * the intermediate file at sTempFilePath. The finally block always deletes both temp files,
   * whether the write succeeds or not.
   */
  private void writeToImportResultDetail(String sTempFilePath, String sResultDetailFilePath, DefaultImportResult result) {
    final File detailFile = new File(sResultDetailFilePath);
    _logger.logInfo("寫入 匯入結果明細檔 [" + detailFile.getAbsolutePath() + "] ...");
    {
      // 建立 檔案目錄
      try {
        // A failure here is only logged; if the directory is really missing, opening the
        // FileWriter then fails and the IOException handlers below deal with it.
        FileTK.forceMakeDirectory(detailFile.getParentFile());
      } catch (IOBaseException e) {
        _logger.logInfo("建立  匯入結果明細檔目錄失敗;", e);
      }
    }
    BufferedWriter writer = null;
    ACHP02ParsingIntermediateFileReader reader = null;
    try {
      writer = new BufferedWriter(new FileWriter(detailFile));

      StringBuffer sb = new StringBuffer();
      sb.append("檔案名稱:")
          .append(result.getImportFile().getName()).append("\r\n")
          .append("匯入成功:")
          .append(result.isSuccess() ? "是" : "否")
          .append("\r\n")
          .append("資料筆數:")
          .append(FormatTK.formatNumber(result.getTotalCount()))
          .append("\r\n")
          .append("新增筆數:")
          .append(FormatTK.formatNumber(result.getInsertCount()))
          .append("\r\n")
          .append("資料重覆:")
          .append(result.getDupOverwirteCount())
          .append("\r\n")
          .append("提出錯誤筆數:")
          .append(FormatTK.formatNumber(result.getNErrorCount()))
          .append("\r\n")
          .append("回覆錯誤筆數:")
          .append(FormatTK.formatNumber(result.getRErrorCount()))
          .append("\r\n")
          .append("無法更新筆數:")
          .append(FormatTK.formatNumber(result.getUnImportCount()))
          .append("\r\n")
          .append("交易日期:")
          .append(NullTK.checkNull(result.getTxDate(), ""))
          .append("\r\n")
          .append("發送單位:")
          .append(NullTK.checkNull(result.getSndBankID(), ""))
          .append("\r\n")
          .append("檔案未匯入原因:")
          .append(NullTK.checkNull(result.getResultMessage(), ""))
          .append("\r\n")
          .append("資料代號:")
          .append(NullTK.checkNull(result.getImportType(), ""))
          .append("\r\n");
      // Heading for the table of line numbers and error reasons that follows.
      sb.append("行號           ")
          .append("錯誤原因            ")
          .append("\r\n")
          .append("------------------------------------------------------------")
          .append("\r\n");


      ACHP02ParsingIntermediateFile tmpFile = new ACHP02ParsingIntermediateFile(sTempFilePath);
      if (tmpFile != null && tmpFile.exists()) {
        reader = new ACHP02ParsingIntermediateFileReader(tmpFile);
        String[] errCodes = null;
        ACHP02ParsingRecord record = null;

        while ((record = reader.next()) != null) {
          // Records with a blank error string are skipped, so only failing lines appear in the
          // table.
          if (record.getErrors().trim().equals("")) {
            continue;
          } else {
            Object allErrors[][] = null;
            try {
              // If looking up the codes fails, the exception is logged, allErrors stays null and
              // the record adds nothing.
              allErrors = getAllErrors(record.getErrors().trim());
            } catch (Exception e) {
              _logger.logError(e.getMessage());
            }

            if (allErrors != null) {
              for (int i = 0; i < allErrors.length; i++) {
                for (int j = 0; j < allErrors[i].length; j++) {
                  // Both columns pass through this filter, so a numeric code is left out while its
                  // description is kept. For example, errors "12,34" give two lines, each showing
                  // the line number followed by a description. Commons Lang treats an empty string
                  // as numeric, so empty descriptions are left out as well.
                  if (!StringUtils.isNumeric((String) allErrors[i][j]))
                    sb.append(record.getLinoSeq())
                        .append("     ")
                        .append(allErrors[i][j])
                        .append("\r\n");
                }
              }
            }
          }
        }
      }

      // Everything is written in one call at the end, so an exception during reading means no text
      // is written.
      writer.write(sb.toString());
    } catch (FileNotFoundException e) {
      _logger.logError("找不到檢核中介檔[" + detailFile.getAbsolutePath() + "]", e);
      e.printStackTrace();
    } catch (IOException e) {
      _logger.logError("匯入結果明細檔寫入錯誤[" + detailFile.getAbsolutePath() + "]", e);
      e.printStackTrace();
    } finally {
      FileIoTK.closeWriter(writer);

      if (reader != null) {
        reader.close();
      }

      File tmpFile = new File(sTempFilePath);
      // Also removes the sibling file whose name adds another ".tmp", for example "$ts.tmp.tmp".
      File sysTmpFile = new File(sTempFilePath + ".tmp");
      if (tmpFile.exists()) {
        FileIoTK.forceDeleteFile(tmpFile);
        _logger.logDebug("\t刪除暫存檔案[" + tmpFile.getAbsolutePath() + "]");
      }

      if (sysTmpFile.exists()) {
        FileIoTK.forceDeleteFile(sysTmpFile);
        _logger.logDebug("\t刪除暫存檔案[" + sysTmpFile.getAbsolutePath() + "]");
      }
    }
  }

  /**
   * Splits a comma-separated code string and pairs each trimmed code with its description. For
   * example, "A1, B2" gives {{"A1", descA1}, {"B2", descB2}}. split drops trailing empty pieces,
   * so "A1," yields one row, not two.
   */
  public Object[][] getAllErrors(String sErrors)
      throws Exception {
    String str[] = sErrors.split(",");

    int seqLength = str.length;
    Object[][] resultAry = new Object[seqLength][2];

    for (int i = 0; i < seqLength; i++) {
      // Column 0 and the lookup both use the trimmed code.
      resultAry[i][0] = str[i].trim();
      ParseErrorCode pec = ACHP02ErrorCodeList.getInstance().getError(str[i].trim());
      // A code missing from the list gets the description "Unknown Code" from getError.
      resultAry[i][1] = pec.getErrorDesc();
    }

    _logger.logInfo("\n ErrorsModel do Query!!");
    return resultAry;
  }

  /**
   * Runs the screen alone in a frame whose outer size, including its decorations, is 400 by 400.
   */
  public static void main(String[] args) {
    DD1005View t = new DD1005View();

    JFrame frm = new JFrame("授權結果檔回覆作業");
    frm.add(t);

    frm.setBounds(50, 50, 400, 400);
    frm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frm.setVisible(true);
  }

  /**
   * Starts the chooser in the folder of the current text: a directory is used as it is, a file is
   * replaced by its parent folder, and a path that does not exist gives null. A JFileChooser given
   * null opens in the user's default directory. Returns the chosen file or folder, or defaultPath
   * unchanged if the dialog is cancelled.
   */
  public String getSelectedFile(String defaultPath) {
    File defaultFolder = this.getDir(new File(defaultPath));

    // 若 未輸入路徑，則使用 預設的目錄
    if (defaultPath == null || "".equals(defaultPath.trim())) {
      // A blank entry uses the saved default folder instead of the folder worked out above.
      defaultFolder = this.getDefaultFolder();
    }

    JFileChooser fileChooser = new JFileChooser(defaultFolder);
    fileChooser.setMultiSelectionEnabled(false);
    fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

    return ((fileChooser.showOpenDialog(fileChooser) == JFileChooser.APPROVE_OPTION) ? fileChooser.getSelectedFile().toString() : defaultPath);
  }

  /**
   * 取得預設路徑
   */
  public File getDefaultFolder() {
    try {
      // When the key is missing, "C:\\" is saved once, so later calls read back the stored value.
      // A blank value, or a path that is not a directory, returns null, and so does any exception,
      // which is only logged.
      String pathName = PropertiesManager.getProperty(KEY_DEFAULT_FOLDER);

      // 如果沒有設定， pathName 會回 null
      if (pathName == null) {
        pathName = "C:\\";
        this.saveDefaultFolderConfig(KEY_DEFAULT_FOLDER, new File(pathName));
      }

      if (StringTK.isBlank(pathName)) {
        return null;
      }
      File defaultFile = new File(pathName);
      if (defaultFile.isDirectory()) {
        return defaultFile;
      }
      return null;
    } catch (Exception e) {
      _logger.logError("getDefaultFolder()", e);
      return null;
    }
  }

  /**
   * Used whenever getDefaultFolder gives null, for example when the saved path no longer exists as
   * a directory.
   */
  private File getWorkFolder() {
    File folder = this.getDefaultFolder();
    return (folder != null) ? folder : new File(System.getProperty("java.io.tmpdir"));
  }

  /**
   * Saves the folder form of the path: "D:\in\a.txt" is stored as "D:\in", and a path that does
   * not exist stores nothing. If store fails, the error is only printed, and the value set on
   * PropertiesManager is not written to disk.
   */
  private void saveDefaultFolderConfig(final String sKey, final File folder) {
    if (sKey != null) {
      File dir = this.getDir(folder);
      if (dir != null) {
        PropertiesManager.setProperty(sKey, dir.getAbsolutePath());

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
   * 如果給定是目錄，則回傳目錄，否則回傳父目錄，若均沒有再回傳 null
   */
  private File getDir(final File selected) {
    File dir = null;

    if (selected != null && selected.exists()) {
      if (selected.isDirectory()) {
        dir = selected;
      } else if (selected.isFile()) {
        dir = selected.getParentFile();
      }
    }

    return dir;
  }

  @Override
  public void functionActivated() {
    // deleteOnExit removes the detail file when the JVM ends normally, even if the panel is never
    // deactivated.
    if (this.sResultDetailFilePath != null) {
      (new File(this.sResultDetailFilePath)).deleteOnExit();
    }
  }

  @Override
  public void functionDeactivated() {
    // Deletes the detail file right away, so after this the error-message button has no earlier
    // results to show.
    final File detailFile = new File(this.sResultDetailFilePath);
    if (detailFile.exists()) {
      FileIoTK.forceDeleteFile(detailFile);
      _logger.logDebug("刪除暫存檔[" + detailFile.getAbsolutePath() + "]");
    }
  }
}
