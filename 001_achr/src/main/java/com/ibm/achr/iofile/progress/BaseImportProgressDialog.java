/*
 * Shows a modal progress dialog for a batch file import, driven by the IImportTaskListener
 * callbacks it receives. When a file starts, the dialog labels the file with its position in the
 * list given to setTaskList. It also starts two java.util.Timer tasks that copy the importer's
 * parsing and database-import counters into two percentage bars. Finishing or interrupting a file
 * cancels those timers. Finishing the whole task, or an interruption carrying an exception, closes
 * the dialog, and dispose cancels any timers still running.
 */
package com.ibm.achr.iofile.progress;

import com.ibm.achr.iofile.event.IImportTaskListener;
import com.ibm.achr.iofile.event.ImportTaskNotifyEvent;
import com.ibm.achr.iofile.importer.IFileImporter;
import com.ibm.achr.iofile.importer.result.IFileImportResult;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;
import java.util.Timer;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;

public class BaseImportProgressDialog extends JDialog implements IImportTaskListener {
    private static final long serialVersionUID = 3340315682831912746L;
    private JLabel m_filename;
    private JProgressBar m_parsingProgress = null; // 檔案進度
    private JProgressBar m_dbImportProgress = null; // 匯入進度
    private JLabel m_parsingProgressLabel = null;
    private JLabel m_dbImportProgressLabel = null;

    /**
     * Timers for the current file: replaced at each file start, and cancelled and set to null by
     * clearTimer.
     */
    private Timer _timerParsing = null;
    private Timer _timerDBImport = null;
    /**
     * Starts empty, so the counter text shows a total of 0 until setTaskList supplies the file
     * list.
     */
    private File[] _files = new File[0];
    /**
     * Incremented at each file start, so the first file shows as 1; it is never reset, so one
     * dialog serves one task run.
     */
    private int cntImported = 0; // 已匯入個數

    public BaseImportProgressDialog(Frame frame) {
        super(frame);
        this.setTitle("大量匯入 處理進度");

        // 初始化
        initialize();
        initEventAction();

        // Modal with closing disabled: setVisible(true) blocks its caller until a listener
        // callback hides or disposes the dialog, and the user cannot dismiss it from the title
        // bar.
        this.setModal(true);
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);// 不能按叉叉關

        // pack runs after the components exist so the 400x30 preferred bar sizes set the window
        // size; centring comes afterwards so it uses that final size.
        this.pack();
        this.setResizable(false);
        this.setLocationRelativeTo(frame);
    }

    /**
     * 初始化元件
     */
    private void initialize() {
        this.setLayout(new BorderLayout(0, 0));

        // 檔名
        m_filename = new JLabel();

        // 檔案進度條
        m_parsingProgress = new JPercentageProgressBar();
        m_parsingProgress.setVisible(true);
        m_parsingProgress.setPreferredSize(new Dimension(400, 30));
        m_parsingProgress.setMinimumSize(new Dimension(400, 30));
        // 匯入進度條
        m_dbImportProgress = new JPercentageProgressBar();
        m_dbImportProgress.setVisible(true);
        m_dbImportProgress.setPreferredSize(new Dimension(400, 30));
        m_dbImportProgress.setMinimumSize(new Dimension(400, 30));
        // 預設名字
        m_parsingProgressLabel = new JLabel("檔案檢核");
        m_dbImportProgressLabel = new JLabel("資料匯入");

        // 檔案名稱區
        JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel labelFilePanel = new JLabel("檔    案");
        titlePanel.add(labelFilePanel);
        titlePanel.add(m_filename);

        // 進度資訊
        JPanel progressPanel = new JPanel(new BorderLayout());
        JPanel parsingPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel dbImportPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        parsingPanel.add(m_parsingProgressLabel);
        parsingPanel.add(m_parsingProgress);
        dbImportPanel.add(m_dbImportProgressLabel);
        dbImportPanel.add(m_dbImportProgress);

        progressPanel.add(parsingPanel, BorderLayout.NORTH);
        progressPanel.add(dbImportPanel, BorderLayout.SOUTH);

        // The title row goes at the top of the content pane and the two progress rows at the
        // bottom.
        this.getContentPane().add(titlePanel, BorderLayout.NORTH);
        this.getContentPane().add(progressPanel, BorderLayout.SOUTH);

        titlePanel.setBorder(new EmptyBorder(10, 10, 0, 10));
        progressPanel.setBorder(new EmptyBorder(0, 10, 10, 10));
    }

    /**
     * 事件
     */
    private void initEventAction() {

    }

    /**
     * Test main
     * 
     * @param args
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        // Opens with no owner and receives no listener events, so the bars stay empty and the
        // dialog cannot be closed from its title bar.
        BaseImportProgressDialog instance = new BaseImportProgressDialog(null);

        instance.setModal(true);
        instance.setVisible(true);
    }

    @Override
    public void onFileImportCompleted(ImportTaskNotifyEvent<IFileImportResult> event) {

        // Stops polling, so the bars keep the last values copied for this file.
        clearTimer();

    }

    @Override
    public void onFileImportStarted(ImportTaskNotifyEvent<IFileImporter> event) {
        IFileImporter fimp = event.getSource();

        this.cntImported++;

        // 顯示資訊
        this.m_filename.setText("(" + this.cntImported + "/" + this._files.length + ") " + fimp.getSourceFile().getAbsolutePath());

        // 檔案進度條
        Timer timerParsing = new Timer();
        // Polls the parsing counter every 50 ms, starting at once; the database counter below is
        // polled every 500 ms.
        timerParsing.scheduleAtFixedRate(new ProgrssUpdater(this.m_parsingProgress, fimp.getParsingCounter()), 0, 50);
        // The field is overwritten without cancelling, so the previous file's timers must already
        // have been cleared by onFileImportCompleted or an interruption.
        this._timerParsing = timerParsing;

        // 匯入進度條
        Timer timerDBImport = new Timer();
        timerDBImport.scheduleAtFixedRate(new ProgrssUpdater(this.m_dbImportProgress, fimp.getDBImportCounter()), 0, 500);
        this._timerDBImport = timerDBImport;

    }

    @Override
    public void onImportTaskCompleted(ImportTaskNotifyEvent event) {
        // dispose also cancels any running timers through the override below.
        this.setVisible(false);
        this.dispose();

    }

    @Override
    public void onImportTaskStarted(ImportTaskNotifyEvent event) {

    }

    public void onFileImportInterrupted(ImportTaskNotifyEvent<Exception> event) {
        // Timers stop even when the event carries no exception; in that case the dialog stays
        // open.
        this.clearTimer();

        Exception e = event.getSource();
        if (e != null) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "大量匯入錯誤", JOptionPane.ERROR_MESSAGE);
            this.setVisible(false);
            this.dispose();
        }
    }

    @Override
    public void onImportTaskInterrupted(ImportTaskNotifyEvent<Exception> event) {
        // Timers are cancelled here only through dispose; with a null exception nothing changes
        // and the dialog stays open.
        Exception e = event.getSource();
        if (e != null) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "大量匯入錯誤", JOptionPane.ERROR_MESSAGE);
            this.setVisible(false);
            this.dispose();
        }
    }

    /**
     * Call before the first file starts; only the array length is used, as the total in the file
     * counter text.
     */
    public void setTaskList(File[] files) {
        this._files = files;
    }

    @Override
    public void dispose() {
        // Cancelling first means every path that disposes the dialog also stops the polling timer
        // threads.
        this.clearTimer();
        super.dispose();
    }

    private void clearTimer() {
        // Fields are set to null after cancel, so repeated calls, as from a handler followed by
        // dispose, do nothing.
        if (this._timerParsing != null) {
            _timerParsing.cancel();
            this._timerParsing = null;
        }
        if (_timerDBImport != null) {
            _timerDBImport.cancel();
            this._timerDBImport = null;
        }
    }

    /**
     * 依照要匯入內容切換顯示
     * 
     * @param backup
     */
    public void setBackupArchiveImport(boolean backup) {
        // Only the first bar's label changes; pack resizes the dialog to fit the new text and
        // repaint redraws it.
        if (backup) {
            this.m_parsingProgressLabel.setText("備份檔案");
            this.pack();
            this.repaint();
        } else {
            this.m_parsingProgressLabel.setText("檔案檢核");
            this.pack();
            this.repaint();
        }
    }
}
