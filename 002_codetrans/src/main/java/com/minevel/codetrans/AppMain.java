/*
 * Starts the desktop application: it applies Swing look-and-feel defaults, refuses a second
 * running instance and brings up the local database before showing a splash screen. Under the
 * splash it prunes old log entries, applies schema changes, refreshes four shared code tables and
 * the rule files from a configured base URL, and falls back to a local data file when a table
 * download fails. It then checks the program version notice and seeds default SYSINFO and IDINFO
 * rows. Only after that does it optionally ask for a login and open the main frame. All helpers
 * are static and share the splash screen, logger and user fields, so changeStatus may only be used
 * once main has created the splash screen.
 */
package com.minevel.codetrans;

import com.minevel.codetrans.common.ApplicationContext;
import com.minevel.codetrans.db.data.IDINFO;
import com.minevel.codetrans.db.data.SYSINFO;
import com.minevel.codetrans.db.dbobj.DboIDINFO;
import com.minevel.codetrans.db.dbobj.DboSYSINFO;
import com.minevel.codetrans.util.CSVImportTK;
import com.minevel.codetrans.util.DatabaseManager;
import com.minevel.codetrans.version.SchemaChange;
import com.minevel.codetrans.view.LoginDialog;
import com.minevel.codetrans.view.MainAppCtl;
import com.minevel.codetrans.view.MainAppFrm;
import com.minevel.codetrans.view.SplashScreen;
import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.configure.PropertiesManager;
import com.ibm.achr.common.io.DirectoryTK;
import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.io.IOControlTK;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.logging.StdOutErrLog;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.tk.FileIoTK;
import com.ibm.achr.swing.widgets.dialog.MsgDialog;
import com.l2fprod.common.swing.plaf.LookAndFeelAddons;
import com.l2fprod.common.swing.plaf.windows.WindowsLookAndFeelAddons;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

import org.apache.commons.io.FileUtils;

/**
 * All members are static, so the splash screen, server socket and user fields live for the whole
 * process and are shared by every helper below.
 */
public class AppMain
{
  /* Application Main JFrame, Singleton Instance */
  private static MainAppFrm _mainFrame = null;
  /* Multi-Instance Controller */
  private static ServerSocket _appServer = null;
  /* Application Splash Screen */
  private static SplashScreen _splashScreen = null;
  /* Application User ID */
  private static String _userId = "";
  /* Application User Name */
  private static String _userName = "";
  /* Application Logger */
  private static Logger _logger = LoggerFactory.getLogger(AppMain.class);

  /**
   * Name of the remote version-notice file appended to DataSync.BaseURL by syncVersionInfo; its
   * first line is compared with the running program version and the remaining lines form the
   * notice text.
   */
  private static final String VERSION_INFO = "versionInfo.txt";
  /* Synchronized Table List */
  private static final String TABLE_BRANCH = "BRANCH";
  /**
   * Each table name serves as both the remote and local file stem (name plus .DEL) and the SQL
   * table name in the delete, import and count statements, so it must match the server file and
   * the local table.
   */
  private static final String TABLE_TXID = "TXID";
  private static final String TABLE_REJECT_REASON = "ACH_REJECT_REASON";
  private static final String TABLE_REPLY_CODE = "DDA_REPLY_CODE";
  /* Synchronized Information Config */
  private static final String KEY_BRANCH = "data.branch.version";
  /**
   * Property keys holding the last imported version of each table; getLastVersion and
   * updateVersion pair each TABLE_ constant with its KEY_ constant, so a new table needs a branch
   * in both methods.
   */
  private static final String KEY_TXID = "data.txid.version";
  private static final String KEY_REJECT_REASON = "data.reject.reason.version";
  private static final String KEY_REPLY_CODE = "data.reply.code.version";

  /* Rule File list - download and synchronize first */
  private static final String[] RULE = new String[] { "CodeTrans.rule", "CodeTrans_DDA.rule", "CodeTransCC.rule",
      "CodeTransCC_DDA.rule", "CodeTransMerged.rule", "CodeTransMerged_DDA.rule" };

  public static void main(String[] args) throws Exception
  {
    // Any exception escaping the startup sequence shows its message in an error dialog and ends
    // the process with status -1.
    try
    {
      StdOutErrLog.tieSystemOutToLog();
      StdOutErrLog.tieSystemErrToLog();

      // Look-and-feel and UI defaults are set before any Swing window is built, including the
      // error dialog that checkAppInstance may show.
      initGUIConfig();
      _logger.logInfo("設定 Look&Feel, OK !!");
      // The instance check runs before the database is started, so a second copy exits without
      // touching the database.
      checkAppInstance();
      _logger.logInfo("檢核程式是否已啟動, OK !!");

      // The hook is registered before startup so that the database is shut down on JVM exit,
      // including the System.exit calls in login, checkAppInstance and the outer catch.
      Runtime.getRuntime().addShutdownHook(new Thread()
      {
        public void run()
        {
          _appServer = null;
          DatabaseManager.shutdown();
        }
      });
      DatabaseManager.startup();
      // testDB may repair the database properties file and restart the database if the first
      // connection fails; chkIsFirstRun then restarts it once more when the database has no
      // $FirstRun$ row.
      testDB();

      chkIsFirstRun();


      // From here on changeStatus is usable; the progress bound is raised to 30, 50, 60, 70, 90
      // and 100 as each phase begins.
      _splashScreen = new SplashScreen();
      _splashScreen.validate();
      _splashScreen.setVisible(true);

      _splashScreen.setProcessBound(30);
      _logger.logInfo("啟動 Splash Screen, OK !!");

      try
      {
        /* Delete file List if Log File too old. */
        String oldFileDate = DateConverter.differDay(-7, "yyyyMMdd");
        // Entries under the configured log root whose names start with 2 are compared numerically
        // with the yyyyMMdd value of seven days ago, and any at or below it is force-deleted;
        // numeric order of yyyyMMdd names matches date order.
        String logRoot = ConfigureManager.getString("LoggerFactory.Log4J.LogRoot");
        File file = new File(logRoot);
        if (file.exists())
        {
          List fileList = new DirectoryTK().dir(file);
          File tmpFile;
          for (int i = 0, j = fileList.size(); i < j; i++)
          {
            tmpFile = (File) fileList.get(i);
            if (StringTK.startsWith(tmpFile.getName(), "2"))
            {
              if (Integer.parseInt(tmpFile.getName()) <= Integer.parseInt(oldFileDate))
              {
                FileTK.forceDelete(tmpFile);
              }
            }
          }
        }
      }
      catch (Throwable t)
      {
        // A name starting with 2 that is not a valid integer throws in parseInt, which ends the
        // sweep for the remaining entries without stopping startup.
        t.printStackTrace();
      }
      changeStatus("清除系統 Log File, OK !!");
      _logger.logInfo("清除系統 Log File, OK !!");

      /* Add reply date columns first, update database version. */
      SchemaChange updDB = new SchemaChange();
      // Status messages raised by the schema updater are forwarded to the splash screen through
      // each event's action command.
      updDB.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent aEvent)
        {
          changeStatus(aEvent.getActionCommand());
        }
      });
      boolean hasACHColumn = updDB.addReplyDateField();
      boolean hasDDAColumn = updDB.addDDAReplyDateField();
      // A defragment and restart follow only when either schema call returns true, so a run where
      // both return false skips this cost.
      if (hasACHColumn || hasDDAColumn)
      {
        defragDB();
        restartDB();
      }

      _splashScreen.setProcessBound(50);

      // Each table is synced independently: a failure only shows a message, and the next table is
      // still attempted.
      changeStatus("更新銀行分行資料檔中, 請稍候 ...");
      boolean branchSynced = syncData(TABLE_BRANCH);
      if (branchSynced)
      {
        changeStatus("更新銀行分行資料檔, 完成 !!");
        _logger.logInfo("同步資料表 BRANCH, 結束 !!");
      }
      else
      {
        changeStatus("更新銀行分行最新資料檔失敗, 故不再繼續做更新 !!");
      }

      changeStatus("更新交易代碼資料檔中, 請稍候 ...");
      boolean txidSynced = syncData(TABLE_TXID);
      if (txidSynced)
      {
        changeStatus("更新交易代碼資料檔, 完成 !!");
        _logger.logInfo("同步資料表 TXID, 結束 !!");
      }
      else
      {
        changeStatus("更新交易代碼最新資料檔失敗, 故不再繼續做更新 !!");
      }

      _splashScreen.setProcessBound(60);

      changeStatus("更新退件理由資料檔中, 請稍候 ...");
      boolean rejectReasonSynced = syncData(TABLE_REJECT_REASON);
      if (rejectReasonSynced)
      {
        changeStatus("更新退件理由資料檔, 完成 !!");
        _logger.logInfo("同步資料表 ACH_REJECT_REASON, 結束 !!");
      }
      else
      {
        changeStatus("更新退件理由最新資料檔失敗, 故不再繼續做更新 !!");
      }

      _splashScreen.setProcessBound(70);

      changeStatus("更新回覆代碼資料檔中, 請稍候 ...");
      boolean replyCodeSynced = syncData(TABLE_REPLY_CODE);
      if (replyCodeSynced)
      {
        changeStatus("更新回覆代碼資料檔, 完成 !!");
        _logger.logInfo("同步資料表 DDA_REPLY_CODE, 結束 !!");
      }
      else
      {
        changeStatus("更新回覆代碼最新資料檔失敗, 故不再繼續做更新 !!");
      }

      /* Data synchronized, then defrag and restart db. */
      if (branchSynced || txidSynced || rejectReasonSynced || replyCodeSynced)
      {
        // syncData also returns true when versions matched and nothing was imported, so this
        // defragment and restart run whenever any of the four calls reports success, not only
        // after an actual import.
        defragDB();
        restartDB();
      }

      _splashScreen.setProcessBound(90);

      // Rule files are downloaded in array order and the loop stops at the first failure, leaving
      // that file and every later one at whatever copy already exists on disk.
      for (int i = 0; i < RULE.length; i++)
      {
        changeStatus("更新檢算規則檔 " + RULE[i] + " 中, 請稍候 ...");
        if (!syncRule(RULE[i]))
        {
          changeStatus("更新檢算規則檔 " + RULE[i] + "失敗, 故不再繼續做更新 !!");
          break;
        }
        else
        {
          changeStatus("更新檢算規則檔 " + RULE[i] + ", 完成 !!");
        }
      }

      // The return value of syncVersionInfo is ignored; a failed download only logs, and startup
      // continues.
      syncVersionInfo();
      // Defaults are seeded before needLogin is asked, so on a fresh database the LOGIN row is
      // created with N and the login dialog is skipped until that value is changed.
      chkDefaultSYSINFO();
      chkDefaultIDINFO();

      _splashScreen.setProcessBound(100);

      if (needLogin())
      {
        login();
      }

      changeStatus("啟動應用程式, 請稍候 ...");
      _splashScreen.setVisible(false);
      _splashScreen.dispose();

      // When login was skipped the user fields are still empty strings, so the title ends with an
      // empty name and empty brackets.
      _mainFrame = new MainAppFrm();
      String title = _mainFrame.getTitle() + "　使用者：" + _userName + " [" + _userId + "]";
      _mainFrame.setTitle(title);
      _mainFrame.setVisible(true);
      _mainFrame.setExtendedState(Frame.NORMAL);
      _mainFrame.toFront();

      _logger.logInfo("啟動 MainApp, OK !!");
    }
    catch (Exception e)
    {
      showErrorMsg(e.getMessage());
      System.exit(-1);
    }
  }

  /**
   * Binding port 16999 fails when another process already holds it, which is taken to mean the
   * program is already running; the socket is kept in a static field so the port stays bound while
   * this process lives.
   */
  private static void checkAppInstance() throws Exception
  {
    try
    {
      /* Use a ServerSocket for port detection follow multi-instance application. */
      _appServer = new ServerSocket(16999);
    }
    catch (Exception e)
    {
      showErrorMsg("MainApp 應用程式已經啟動，請勿重複啟動本程式 !!");
      // Exiting with status 0 treats a duplicate launch as a normal end rather than an error.
      System.exit(0);
    }
  }

  /**
   * Shows the login dialog over the splash screen and builds the ApplicationContext from the
   * entered user id, password and user name, storing id and name for the main frame title.
   */
  private static void login() throws Exception
  {
    try
    {
      changeStatus("使用者身分驗證作業 ... ");

      LoginDialog loginDlg = new LoginDialog(_splashScreen);
      int result = loginDlg.showDialog();
      // Any dialog result other than OPTION_OK ends the process.
      if (LoginDialog.OPTION_OK != result)
      {
        System.exit(0);
      }
      _userId = loginDlg.getUserId();
      _userName = loginDlg.getUserName();
      String password = loginDlg.getPassword();
      ApplicationContext.buildContext(_userId, password, _userName);
      changeStatus("建立應用程式 ApplicationContext, 完成 !!");
    }
    catch (Exception e)
    {
      // An exception shows its message and calls login again, so the dialog repeats until it
      // succeeds or is cancelled, each retry adding a nested call.
      showErrorMsg(e.getMessage());
      login();
    }
    finally
    {
      // Runs on every exit from this call, including after a nested retry has returned.
      _splashScreen.setContinuous(true);
    }
  }

  /**
   * Reads the SYSINFO row with ID LOGIN: only an IDVALUE of exactly N skips the login, while a
   * missing row, any other value or a lookup exception all require it.
   */
  private static boolean needLogin()
  {
    try
    {
      DboSYSINFO obj = new DboSYSINFO();
      SYSINFO data = new SYSINFO();

      data.setField("ID", "LOGIN");
      data = (SYSINFO) obj.find(data);

      if (NullTK.isNull(data))
      {
        return true;
      }
      else
      {
        if (StringTK.equals(data.getField("IDVALUE"), "N"))
        {
          return false;
        }
        else
        {
          return true;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return true;
    }
  }

  private static void showErrorMsg(String message)
  {
    MsgDialog.showErrorMsg(null, message);
  }

  /**
   * 初始化 GUI Interface
   */
  private static void initGUIConfig()
  {
    try
    {
      // Errors are only printed, leaving whatever look-and-feel and defaults were applied before
      // the failing call.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      LookAndFeelAddons.setAddon(WindowsLookAndFeelAddons.class);

      UIDefaults defaults = UIManager.getDefaults();
      // These overrides keep disabled or inactive text fields, text areas, combo boxes and radio
      // buttons readable with black text, and give disabled fields and combo boxes a light gray
      // background.
      defaults.put("TextField.inactiveForeground", Color.BLACK);
      defaults.put("TextField.disabledBackground", Color.LIGHT_GRAY);
      defaults.put("TextArea.inactiveForeground", Color.BLACK);
      defaults.put("ComboBox.disabledForeground", Color.BLACK);
      defaults.put("ComboBox.disabledBackground", Color.LIGHT_GRAY);
      defaults.put("RadioButton.disabledForeground", Color.BLACK);
      defaults.put("RadioButtonMenuItem.disabledForeground", Color.BLACK);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Requires _splashScreen to be set; calling this before main creates the splash screen would
   * throw a NullPointerException.
   */
  private static void changeStatus(String messageText)
  {
    _splashScreen.changeStatusMessage(messageText);
  }

  /**
   * 同步遠端資料庫最新銀行分行資料檔
   * <P>
   * Sync latest data file from Internet.
   * <UL>
   * <LI>Get latest data file URL from ConfigureManager[URL].
   * <LI>Get data content from latest data file URL by HTTP.
   * <LI>Write data content to local data file.
   * <LI>Import data content to local data table by CSVImportTK.
   * <LI>Update data version into property file.
   * </UL>
   */
  private static boolean syncData(String tableName) throws IOException
  {
    // The remote file is DataSync.BaseURL plus the table name plus .DEL; its first line is a
    // version stamp and the remaining lines are the data rows.
    String resource = ConfigureManager.getString("DataSync.BaseURL") + tableName + ".DEL";
    URL url = null;
    HttpURLConnection conn = null;
    BufferedReader reader = null;
    String lastVersion = "";

    try
    {
      url = new URL(resource);
      conn = (HttpURLConnection) url.openConnection();
      conn.setRequestMethod("GET");
      reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "Big5"));
      _logger.logInfo("連線目標資料表 URL, " + resource + ", OK !!");

      // The version line is read before the body, so readLines below receives only data rows.
      String curVer = reader.readLine();
      lastVersion = getLastVersion(tableName);
      /* 若資料版次一致時還是要檢核資料表內有無資料，若沒有的話就強制更新 */
      if (StringTK.equals(curVer, lastVersion))
      {
        // A matching version is skipped only when the table has rows; countData returns -1 on
        // error, which also counts as having rows. For example, matching versions with 120 rows
        // return true untouched, while matching versions with 0 rows fall through to a full
        // reimport.
        if (countData(tableName) == 0)
        {
          _logger.logInfo("本端與伺服端資料版次一致, 但資料表內查無資料, 強制更新!!");
        }
        else
        {
          changeStatus("檢核本端與伺服端資料版次一致, 因此略過更新 !!");
          return true;
        }
      }

      // Written to the same path that importData(String) reads, so the write must finish before
      // the import; Big5 is used both to read the response and to write the file.
      File file = new File(ConfigureManager.getString("DataSync.DataFolder") + tableName + ".DEL");
      List lines = IOControlTK.readLines(reader);
      FileTK.writeLines(file, lines, "Big5");
      _logger.logInfo("讀取 URL Content 並寫入檔案, OK !!");

      // The version is stored only after the import returns, so a run that throws before this
      // point keeps the old version and the next start tries again.
      importData(tableName);
      _logger.logInfo("匯入資料, OK !!");

      // 更新版次
      updateVersion(tableName, curVer);
      _logger.logInfo("更新資料版次, OK !!");

      // 匯入完資料庫後刪除檔案
      FileIoTK.forceDeleteFile(file);

      return true;
    }
    catch (Exception e)
    {
      // Any failure in the steps above, download or import, falls back to the local .DEL file,
      // which may still hold data written by this call if the failure came after the write.
      changeStatus("連線目標資料表 URL, " + resource + " 失敗, 故不更新 !!");
      _logger.logInfo("連線目標資料表 URL, " + resource + ", Fail !!", e);

      if (syncDataWithLocalFile(tableName))
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    finally
    {
      // Closing the reader in finally covers the early return on matching versions as well as the
      // failure path.
      if (!NullTK.isNull(reader))
      {
        reader.close();
      }
    }
  }

  /**
   * 將資料內容匯入資料庫
   * <P>
   * Import to database from disk file.
   * <UL>
   * <LI>Delete whole table data before import data.
   * <LI>Import data by CSVImportTK.
   * </UL>
   *
   * @param tableName
   *          {@link java.lang.String} data file and table name
   */
  private static void importData(String tableName)
  {
    // Clears the whole table in its own transaction, released before the import starts, then loads
    // the .DEL file from the data folder through CSVImportTK; a failed delete is only logged and
    // the import still runs.
    DBTransaction trans = null;

    _logger.logDebug("###########Import Data: " + tableName);

    try
    {
      trans = new DBTransaction("CODEDB");

      /* Delete all data before reimport. */
      String sql = "delete from " + tableName;
      trans.executeUpdate(sql);
    }
    catch (Exception e)
    {
      _logger.logError("importData()\n", e);
    }
    finally
    {
      if (!NullTK.isNull(trans))
      {
        trans.releaseTransaction();
      }
    }

    CSVImportTK imp = new CSVImportTK();
    File file = new File(ConfigureManager.getString("DataSync.DataFolder") + tableName + ".DEL");
    imp.importToTable(file, tableName);
  }

  private static String getLastVersion(String tableName)
  {
    // Returns an empty string for a table name with no matching key or when the property lookup
    // throws, so such a table does not match a non-empty server version.
    String version = "";

    try
    {
      if (StringTK.equals(tableName, TABLE_BRANCH))
      {
        version = PropertiesManager.getProperty(KEY_BRANCH);
      }
      else if (StringTK.equals(tableName, TABLE_TXID))
      {
        version = PropertiesManager.getProperty(KEY_TXID);
      }
      else if (StringTK.equals(tableName, TABLE_REJECT_REASON))
      {
        version = PropertiesManager.getProperty(KEY_REJECT_REASON);
      }
      else if (StringTK.equals(tableName, TABLE_REPLY_CODE))
      {
        version = PropertiesManager.getProperty(KEY_REPLY_CODE);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return version;
  }

  private static void updateVersion(String tableName, String value)
  {
    // The properties are stored even when the table name matched no key; exceptions are only
    // printed, so the caller cannot tell whether the new version was saved.
    try
    {
      if (StringTK.equals(tableName, TABLE_BRANCH))
      {
        PropertiesManager.setProperty(KEY_BRANCH, value);
      }
      else if (StringTK.equals(tableName, TABLE_TXID))
      {
        PropertiesManager.setProperty(KEY_TXID, value);
      }
      else if (StringTK.equals(tableName, TABLE_REJECT_REASON))
      {
        PropertiesManager.setProperty(KEY_REJECT_REASON, value);
      }
      else if (StringTK.equals(tableName, TABLE_REPLY_CODE))
      {
        PropertiesManager.setProperty(KEY_REPLY_CODE, value);
      }
      PropertiesManager.store();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * 更新規則檔案
   */
  private static boolean syncRule(String ruleFileName) throws IOException
  {
    // Unlike syncData, a rule file has no version line: the whole body is copied to
    // CodeTrans.RULESPATH plus the file name on every successful download, and a failure returns
    // false with no local fallback.
    String resource = ConfigureManager.getString("DataSync.BaseURL") + ruleFileName;
    URL ruleFileURL = null;
    HttpURLConnection conn = null;
    BufferedReader reader = null;
    List contentList = null;

    try
    {
      ruleFileURL = new URL(resource);
      conn = (HttpURLConnection) ruleFileURL.openConnection();
      conn.setRequestMethod("GET");
      reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "Big5"));
      _logger.logInfo("連線檢核規則 URL, " + resource + ", OK !!");

      File file = new File(ConfigureManager.getString("CodeTrans.RULESPATH") + ruleFileName);
      contentList = IOControlTK.readLines(reader);
      FileTK.writeLines(file, contentList, "Big5");
      _logger.logInfo("讀取 URL Content 並寫入檔案, OK !!");

      return true;
    }
    catch (Exception e)
    {
      changeStatus("連線檢核規則 URL, " + resource + " 失敗, 故不更新 !!");
      _logger.logInfo("連線檢核規則 URL, " + resource + ", Fail !!");
      return false;
    }
    finally
    {
      if (!NullTK.isNull(reader))
      {
        reader.close();
      }
    }
  }

  /**
   * 檢查版本訊息檔案
   */
  private static boolean syncVersionInfo() throws IOException
  {
    // The first line is compared with MainAppCtl.getMainApVersion(); when equal it returns true
    // with no dialog, otherwise the remaining lines are joined with newlines and shown as the
    // notice.
    String resource = ConfigureManager.getString("DataSync.BaseURL") + VERSION_INFO;
    URL url = null;
    HttpURLConnection conn = null;
    BufferedReader reader = null;
    String curVer = "";

    try
    {
      url = new URL(resource);
      conn = (HttpURLConnection) url.openConnection();
      conn.setRequestMethod("GET");
      reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "Big5"));
      _logger.logInfo("連線程式版本訊息 URL, " + resource + ", OK !!");

      curVer = reader.readLine();

      if (StringTK.equals(MainAppCtl.getMainApVersion(), curVer))
      {
        changeStatus("檢核本端與伺服端版本訊息一致, 因此略過更新警示 !!");
        return true;
      }

      List lines = IOControlTK.readLines(reader);
      StringBuffer info = new StringBuffer();
      for (int i = 0, j = lines.size(); i < j; i++)
      {
        info.append((String) lines.get(i)).append("\n");
      }
      // 暫先關閉 Auto-Hide Splash Screen Feature.
      _splashScreen.setContinuous(false);
      // Continuous mode is switched off for the notice dialog and restored after it; if the dialog
      // throws, the catch returns false and the mode stays off.
      MsgDialog.showInfoDialog(_splashScreen, info.toString());

      _logger.logInfo("讀取 URL Content 並顯示版次訊息, " + info.toString());
      _splashScreen.setContinuous(true);

      return true;
    }
    catch (Exception e)
    {
      _logger.logInfo("連線程式版本訊息 URL, " + resource + ", Fail !!");
      return false;
    }
    finally
    {
      if (!NullTK.isNull(reader))
      {
        reader.close();
      }
    }
  }

  /**
   * Fallback used when the download fails: it reads the .DEL file in the data folder, treats its
   * first line as the version, and returns true both when it imports and when it skips; false
   * means the file is missing or reading or importing threw.
   */
  private static boolean syncDataWithLocalFile(String tableName) throws IOException
  {
    File localFile = null;
    BufferedReader reader = null;
    String curVer = "";

    try
    {
      localFile = new File(ConfigureManager.getString("DataSync.DataFolder") + tableName + ".DEL");
      if (!localFile.exists())
      {
        return false;
      }
      changeStatus("使用本端檔案[" + localFile.getAbsolutePath() + "]更新共用資料...");
      _logger.logInfo("使用本端檔案[" + localFile.getAbsolutePath() + "]更新共用資料...");
      reader = new BufferedReader(new InputStreamReader(new FileInputStream(localFile), "Big5"));

      // A version equal to the stored one is skipped without checking row counts, unlike syncData;
      // otherwise the version must be exactly 8 characters long, and any other length is treated
      // as a bad file and skipped.
      curVer = reader.readLine();

      if (StringTK.equals(curVer, getLastVersion(tableName)))
      {
        changeStatus("檢核本端與伺服端資料版次一致, 因此略過更新 !!");
        _logger.logInfo("檢核本端與伺服端資料版次一致, 因此略過更新 !!");
        return true;
      }
      else if (curVer.length() != 8)
      {
        changeStatus("檢核本端共用代碼資料檔格式錯誤, 因此略過更新 !!");
        _logger.logInfo("檢核本端共用代碼資料檔格式錯誤, 因此略過更新 !!");
        return true;
      }
      else
      {
        // Data rows after the version line are copied to a .tmp sibling so the import reads rows
        // only; the .DEL file itself stays in place, and the .tmp file is deleted after the
        // import.
        File tmpFile = new File(ConfigureManager.getString("DataSync.DataFolder") + tableName + ".DEL.tmp");
        FileTK.writeLines(tmpFile, IOControlTK.readLines(reader), "Big5");
        importData(tableName, tmpFile);

        _logger.logInfo("匯入資料, OK !!");
        FileIoTK.forceDeleteFile(tmpFile);
        // Recording this version makes the equality check skip the same local file on the next
        // start.
        updateVersion(tableName, curVer);
        _logger.logInfo("更新資料版次, OK !!");

        return true;
      }
    }
    catch (Exception e)
    {
      changeStatus("本端共用代碼資料檔 " + tableName + " 更新失敗!!");
      _logger.logInfo("本端共用代碼資料檔 " + tableName + " 更新失敗!!");
      return false;
    }
    finally
    {
      if (!NullTK.isNull(reader))
      {
        reader.close();
      }
    }
  }

  /**
   * Same clear-then-import as importData(String), but reading the file passed by the caller
   * instead of the fixed .DEL path.
   */
  private static void importData(String tableName, File file)
  {
    DBTransaction trans = null;

    _logger.logDebug("###########Import Data: " + tableName);

    try
    {
      trans = new DBTransaction("CODEDB");

      /* Delete all data before reimport. */
      String sql = "delete from " + tableName;
      trans.executeUpdate(sql);
    }
    catch (Exception e)
    {
      _logger.logError("importData()\n", e);
    }
    finally
    {
      if (!NullTK.isNull(trans))
      {
        trans.releaseTransaction();
      }
    }

    CSVImportTK imp = new CSVImportTK();
    imp.importToTable(file, tableName);
  }

  /**
   * Inserts each of the five default SYSINFO rows only when its ID is not found, so existing
   * values are kept; one failing call skips the remaining defaults because a single catch wraps
   * them all.
   */
  private static void chkDefaultSYSINFO()
  {
    DboSYSINFO dbObj = new DboSYSINFO();
    SYSINFO data = null;

    try
    {
      data = new SYSINFO();
      data.setField("ID", "LOGIN");
      if (dbObj.find(data) == null)
      {
        data.setField("IDVALUE", "N");
        dbObj.insert(data);
        _logger.logInfo("新增預設值[LOGIN]");
      }
      // A fresh record per ID keeps the previous row's IDVALUE out of this lookup and insert.
      data = new SYSINFO();
      data.setField("ID", "P01SEQNO");
      if (dbObj.find(data) == null)
      {
        data.setField("IDVALUE", "000001");
        dbObj.insert(data);
        _logger.logInfo("新增預設值[P01SEQNO]");
      }
      data = new SYSINFO();
      data.setField("ID", "P02SEQNO");
      if (dbObj.find(data) == null)
      {
        data.setField("IDVALUE", "000001");
        dbObj.insert(data);
        _logger.logInfo("新增預設值[P02SEQNO]");
      }
      data = new SYSINFO();
      data.setField("ID", "SDAMT");
      if (dbObj.find(data) == null)
      {
        data.setField("IDVALUE", "9999999999");
        dbObj.insert(data);
        _logger.logInfo("新增預設值[SDAMT]");
      }
      data = new SYSINFO();
      data.setField("ID", "SCAMT");
      if (dbObj.find(data) == null)
      {
        data.setField("IDVALUE", "9999999999");
        dbObj.insert(data);
        _logger.logInfo("新增預設值[SCAMT]");
      }
    }
    catch (Exception e)
    {
      _logger.logWarn("insert SYSINFO default value fail; ", e);
    }
  }

  /**
   * Seeds the ADMIN user only when no IDINFO row with that ID exists; an existing ADMIN row keeps
   * its stored password and name.
   */
  private static void chkDefaultIDINFO()
  {
    DboIDINFO dbObj = new DboIDINFO();
    IDINFO data = new IDINFO();

    try
    {
      data.setField("ID", "ADMIN");
      if (dbObj.find(data) == null)
      {
        data.setField("PWD", "9999");
        data.setField("USRNAM", "系統管理者");
        dbObj.insert(data);
        _logger.logInfo("新增預設值[ADMIN]");
      }
    }
    catch (Exception e)
    {
      _logger.logWarn("insert IDINFO [ADMIN] default value fail; ", e);
    }
  }

  /**
   * The $FirstRun$ marker row decides whether the database is restarted: when missing, the
   * database is shut down and started again and the marker is inserted with N, so later starts
   * skip the restart.
   */
  private static void chkIsFirstRun()
  {
    DboSYSINFO dbObj = new DboSYSINFO();
    SYSINFO data = null;

    try
    {
      data = new SYSINFO();
      /* 如果是第一次執行，則重新啟動資料庫 */
      data.setField("ID", "$FirstRun$");
      if (dbObj.find(data) == null)
      {
        _logger.logInfo("重新啟動資料庫");
        DatabaseManager.shutdown();
        DatabaseManager.startup();
        data.setField("IDVALUE", "N");
        dbObj.insert(data);
        _logger.logInfo("新增預設值[$FirstRun$]");
      }
    }
    catch (Exception e)
    {
      _logger.logWarn("insert SYSINFO default value fail; ", e);
    }
  }

  /**
   * Edits the HSQLDB properties file named after the configured database file: a
   * default_table_type of memory becomes cached and a cache_file_scale of 1 becomes 8. Lines are
   * matched by prefix and exact value, and the file is rewritten only when at least one line
   * changed.
   */
  private static void recoverCrashDBConfig()
  {
    String dbFile = ConfigureManager.getString("DBResourcePool.CODEDB.Configure.DBFile");
    String confFile = dbFile + ".properties";
    File file = new File(confFile);

    try
    {
      List contentList = FileUtils.readLines(file);
      boolean changed = false;
      for (int i = 0; i < contentList.size(); i++)
      {
        String tmp = (String) contentList.get(i);
        if (tmp.startsWith("hsqldb.default_table_type="))
        {
          if ("memory".equals(tmp.substring(tmp.indexOf('=') + 1)))
          {
            contentList.set(i, "hsqldb.default_table_type=cached");
            changed = true;
          }
        }
        if (tmp.startsWith("hsqldb.cache_file_scale="))
        {
          if ("1".equals(tmp.substring(tmp.indexOf('=') + 1)))
          {
            contentList.set(i, "hsqldb.cache_file_scale=8");
            changed = true;
          }
        }
      }

      if (changed)
      {
        // The old text is captured before writing so the debug log can show the file before and
        // after.
        String oldValue = FileUtils.readFileToString(file);
        FileUtils.writeLines(file, contentList);
        String value = FileUtils.readFileToString(file);
        _logger.logInfo("資料庫設定回覆預設值");
        _logger.logDebug("---[ old ]---\n" + oldValue + "\n ==> \n ---[ new ]--- \n" + value);
      }
    }
    catch (IOException e)
    {
      _logger.logWarn("讀取資料庫設定異常; ", e);
    }
  }

  /**
   * Opening and releasing one CODEDB transaction is the connection test; on failure the properties
   * file is repaired and the database restarted, and an exception from the restart propagates to
   * main.
   */
  private static void testDB() throws Exception
  {
    DBTransaction trans = null;
    try
    {
      trans = new DBTransaction("CODEDB");
    }
    catch (Exception e)
    {
      _logger.logWarn("資料庫連線測試發生異常", e);
      recoverCrashDBConfig();
      restartDB();
    }
    finally
    {
      if (!NullTK.isNull(trans))
      {
        trans.releaseTransaction();
      }
    }
  }

  /**
   * The two-second pause separates shutdown from startup; main, testDB and the schema step call
   * this to bring the database back before further queries.
   */
  private static void restartDB() throws Exception
  {
    _logger.logInfo("重新啟動資料庫");
    _logger.logInfo("--卸載資料庫...");
    DatabaseManager.shutdown();
    _logger.logInfo("--卸載啟動資料庫完成");
    Thread.sleep(2000);

    _logger.logInfo("--啟動資料庫...");
    DatabaseManager.startup();
    _logger.logInfo("--啟動資料庫完成");
  }

  /**
   * Runs CHECKPOINT DEFRAG on a statement from the CODEDB connection; the statement is closed in
   * its own finally and any error is only logged, so both callers in main still go on to
   * restartDB.
   */
  public static void defragDB()
  {
    DBTransaction trans = null;
    try
    {
      trans = new DBTransaction("CODEDB");

      Statement stmt = trans.getConnection().createStatement();
      try
      {
        _logger.logInfo("--重整資料庫...");
        stmt.execute("CHECKPOINT DEFRAG");
        _logger.logInfo("--重整資料庫完成");
      }
      finally
      {
        stmt.close();
      }
    }
    catch (Exception e)
    {
      _logger.logWarn("重整資料庫發生異常", e);
    }
    finally
    {
      if (!NullTK.isNull(trans))
      {
        trans.releaseTransaction();
      }
    }
  }

  /**
   * 取得共用資料表內資料筆數
   */
  private static int countData(String tableName)
  {
    // Returns count(1) from the first result row, or -1 when the query throws or yields no row;
    // syncData compares the result with 0, so -1 is not read as an empty table.
    DBTransaction trans = null;
    ResultSet rs = null;
    int i = -1;

    try
    {
      trans = new DBTransaction("CODEDB");

      String sql = "select count(1) as CNT from " + tableName;
      rs = trans.executeQuery(sql);

      while (rs.next())
      {
        i = rs.getInt("CNT");
        break;
      }
      rs.close();
    }
    catch (Exception e)
    {
      _logger.logError("countData()\n", e);
      i = -1;
    }
    finally
    {
      if (!NullTK.isNull(trans))
      {
        trans.releaseTransaction();
      }
    }

    return i;
  }
}
