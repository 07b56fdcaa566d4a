/*
 * Shows a modal progress dialog for a multi-file import; the caller can set its title and two bar
 * labels and can leave out either bar. It listens to IImportTaskListener callbacks. Each file
 * start shows the file name with its position in the list given to setTaskList. It also starts
 * java.util.Timer tasks that copy the importer's parsing and database-import counters into
 * whichever bars exist, every 500 ms. Finishing or interrupting a file cancels the timers.
 * Finishing the task, or an interruption carrying an exception, closes the dialog, and dispose
 * cancels leftover timers.
 */
package com.ibm.achr.iofile.progress;

import com.ibm.achr.common.primitive.StringTK;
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

public class MultiFileImportProgressDialog extends JDialog implements IImportTaskListener {
    private static final long serialVersionUID = 3340315682831912746L;
    private JLabel m_filename;// 檔案名稱：
    /**
     * Holds the title, the first bar label and the second bar label in that order; it is built per
     * instance, so the constructor's changes affect only this dialog. A null entry at index 1 or 2
     * leaves that bar out.
     */
    private String[] defaultLabels = { "大量匯入處理進度", "多檔處理", "檔案檢核" };
    private JProgressBar m_fileCntProgress = null; // 多檔處理
    private JProgressBar m_importCntProgress = null; // 檔案檢核
    private JLabel m_fileCntProgressLabel = null;
    private JLabel m_importCntProgressLabel = null;

    private Timer _timerFileCnt = null;
    private Timer _timerImport = null;
    private File[] _files = new File[0];
    private int cntImported = 0; // 已匯入個數

    public MultiFileImportProgressDialog(Frame frame, String dialogTitle, String fileCntLabel, String importCntLabel) {
        super(frame);

        // The title falls back to the default when StringTK.isEmpty reports it empty.
        if (!StringTK.isEmpty(dialogTitle)) {
            this.defaultLabels[0] = dialogTitle;
        }

        // null 表示不顯示該進度列，空字串則沿用預設名字
        if (fileCntLabel == null || !fileCntLabel.equals("")) {
            this.defaultLabels[1] = fileCntLabel;
        }

        if (importCntLabel == null || !importCntLabel.equals("")) {
            this.defaultLabels[2] = importCntLabel;
        }

        // Labels are settled before initialize, which reads defaultLabels to decide which rows to
        // build.
        this.setTitle(this.defaultLabels[0]);

        // 初始化
        initialize();
        initEventAction();

        // Modal with closing disabled: setVisible(true) blocks its caller until a listener
        // callback hides or disposes the dialog.
        this.setModal(true);
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);// 不能按叉叉關

        this.pack();
        this.setResizable(false);
        this.setLocationRelativeTo(frame);
    }

    /**
     * 初始化元件
     */
    private void initialize() {
        this.setLayout(new BorderLayout(0, 0));
        JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel progressPanel = new JPanel(new BorderLayout());
        JPanel fileCntLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel importCntLine = new JPanel(new FlowLayout(FlowLayout.LEFT));

        // 檔名
        this.m_filename = new JLabel();

        // 檔案名稱區
        titlePanel.add(new JLabel("檔    案"));
        titlePanel.add(this.m_filename);
        titlePanel.setBorder(new EmptyBorder(10, 10, 0, 10));
        this.getContentPane().add(titlePanel, BorderLayout.NORTH);

        // 多檔處理 如果參數不為null, 就show
        if (this.defaultLabels[1] != null) {

            this.m_fileCntProgressLabel = new JLabel(this.defaultLabels[1]); // 多檔處理

            // 進度條
            this.m_fileCntProgress = new JPercentageProgressBar();
            this.m_fileCntProgress.setVisible(true);
            this.m_fileCntProgress.setPreferredSize(new Dimension(400, 30));
            this.m_fileCntProgress.setMinimumSize(new Dimension(400, 30));

            // 組進同一行
            fileCntLine.add(this.m_fileCntProgressLabel);
            fileCntLine.add(this.m_fileCntProgress);
        }

        // 檔案檢核 如果參數不為null, 就show
        if (this.defaultLabels[2] != null) {

            this.m_importCntProgressLabel = new JLabel(this.defaultLabels[2]); // 檔案檢核

            // 進度條
            this.m_importCntProgress = new JPercentageProgressBar();
            this.m_importCntProgress.setVisible(true);
            this.m_importCntProgress.setPreferredSize(new Dimension(400, 30));
            this.m_importCntProgress.setMinimumSize(new Dimension(400, 30));

            // 組進同一行
            importCntLine.add(this.m_importCntProgressLabel);
            importCntLine.add(this.m_importCntProgress);
        }

        // 進度資訊 組合panel
        progressPanel.add(fileCntLine, BorderLayout.NORTH);
        progressPanel.add(importCntLine, BorderLayout.SOUTH);
        progressPanel.setBorder(new EmptyBorder(0, 10, 10, 10));
        this.getContentPane().add(progressPanel, BorderLayout.SOUTH);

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
        // All nulls give the default title and no bars, because null labels hide them.
        MultiFileImportProgressDialog instance = new MultiFileImportProgressDialog(null, null, null, null);

        instance.setModal(true);
        instance.setVisible(true);
    }

    @Override
    public void onFileImportCompleted(ImportTaskNotifyEvent<IFileImportResult> event) {

        clearTimer();

    }

    @Override
    public void onFileImportStarted(ImportTaskNotifyEvent<IFileImporter> event) {
        IFileImporter fimp = event.getSource();

        this.cntImported++;

        // 顯示資訊
        this.m_filename.setText("(" + this.cntImported + "/" + this._files.length + ") " + fimp.getSourceFile().getName());

        // 進度條 - 多檔處理
        Timer timerFileCnt = new Timer();
        if (this.m_fileCntProgress != null) {
            // Both bars poll every 500 ms, starting at once.
            timerFileCnt.scheduleAtFixedRate(new ProgrssUpdater(this.m_fileCntProgress, fimp.getParsingCounter()), 0, 500);
        }
        // The field is overwritten without cancelling, so the previous file's timers must already
        // have been cleared by onFileImportCompleted or an interruption.
        this._timerFileCnt = timerFileCnt;

        // 進度條 檔案檢核
        Timer timerImport = new Timer();
        if (this.m_importCntProgress != null) {
            timerImport.scheduleAtFixedRate(new ProgrssUpdater(this.m_importCntProgress, fimp.getDBImportCounter()), 0, 500);
        }
        this._timerImport = timerImport;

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
            JOptionPane.showMessageDialog(this, e.getMessage(), "匯入錯誤", JOptionPane.ERROR_MESSAGE);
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
            JOptionPane.showMessageDialog(this, e.getMessage(), "匯入錯誤", JOptionPane.ERROR_MESSAGE);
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
        if (this._timerFileCnt != null) {
            this._timerFileCnt.cancel();
            this._timerFileCnt = null;
        }
        if (_timerImport != null) {
            this._timerImport.cancel();
            this._timerImport = null;
        }
    }

}
