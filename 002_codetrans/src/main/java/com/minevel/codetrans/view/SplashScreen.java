/*
 * Shows a startup window with a fixed image, a progress bar and a status line while the
 * application loads. A Swing Timer, started when the content pane is built, ticks every 10 ms and,
 * while _continuous is true, moves the bar one step toward _tmpBound. Loading code calls
 * setProcessBound to set the next target and changeStatusMessage to show a message and let the bar
 * run for a short pause. dispose stops the timer and clears the busy state set at construction.
 */
package com.minevel.codetrans.view;

import com.ibm.achr.swing.widgets.BaseFrame;
import com.ibm.achr.swing.widgets.SwingUtils;
import com.ibm.achr.swing.widgets.dialog.MsgDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * @Description : 子系統進入畫面
 */
public class SplashScreen extends BaseFrame {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 6119036966209476697L;
    /**
     * 最大值
     */
    private static final int MAX_VALUE = 100;
    /**
     * 更新時間
     */
    private static final int TIMER_DELAY = 10;
    /**
     * ContentPanel
     */
    private JPanel jContentPane = null;
    /**
     * 進度條
     */
    private JProgressBar _progressBar;
    /**
     * 訊息
     */
    private JLabel _statusMessage;
    /**
     * Timer
     */
    private Timer _timer;
    /**
     * 狀態
     */
    private boolean _continuous = true;
    /**
     * 目前進度上限
     */
    private int _tmpBound = MAX_VALUE;

    /**
     * This is the default constructor
     */
    public SplashScreen() {
        super();
        initialize();
    }

    /**
     * 初始化
     */
    private void initialize() {

        // Setup failures are only printed, so the window may still be shown partly configured.
        try {
            // 視窗樣式
            this.setSize(520, 448);
            this.setTitle(MainAppCtl.getMainApTitle()+ "　版次："+MainAppCtl.getMainApVersion());
            setIconImage(SwingUtils.getImage("res/icons/splash.png"));
            this.setContentPane(getJContentPane());
            this.setResizable(false);
            this.setAlwaysOnTop(true);
            this.setScreenCenter();
            // Busy state set here is cleared only in dispose.
            this.setBusy(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This method initializes jContentPane
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {

        // The pane is built once, and the timer starts on that first call from initialize; because
        // _continuous starts true, the bar begins moving as soon as the splash is created.
        if (jContentPane == null) {
            jContentPane = new JPanel();
            jContentPane.setLayout(new BorderLayout());
            ImageIcon imgIcon = SwingUtils.getImageIcon("res/splash.jpg");
            JButton jbtn = new JButton();
            jbtn.setIcon(imgIcon);
            // The image sits on a disabled button whose disabled icon is the same image, so it
            // shows unfaded and takes no clicks.
            jbtn.setDisabledIcon(imgIcon);
            jbtn.setEnabled(false);
            jContentPane.add(jbtn, BorderLayout.CENTER);
            JPanel jp = new JPanel();
            jp.setLayout(new BorderLayout());
            jp.setBackground(Color.WHITE);
            jContentPane.add(jp, BorderLayout.SOUTH);
            _progressBar = new JProgressBar();
            _progressBar.setMaximum(MAX_VALUE);
            jp.add(_progressBar, BorderLayout.NORTH);
            _statusMessage = new JLabel();
            jp.add(_statusMessage, BorderLayout.CENTER);
            _timer = new Timer(TIMER_DELAY, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    fillProgressBar();
                }
            });
            _timer.start();
        }
        return jContentPane;
    }

    /**
     * 進度條處理
     */
    private void fillProgressBar() {

        if (_continuous) {
            int value = _progressBar.getValue();
            // With a bound of 50, a value of 40 becomes 41 and a value of 50 stays 50; if the
            // bound is lowered to 30 while the bar is at 40, the next tick sets it back to 30.
            if (value >= _tmpBound) {
                value = _tmpBound;
            } else {
                value++;
            }
            _progressBar.setValue(value);
        }
    }

    /**
     * 更新狀態訊息
     *
     * @param message 訊息
     */
    public void changeStatusMessage(String message) {

        setContinuous(true);
        _statusMessage.setText(" " + message);
        // The calling thread sleeps 300 ms with advancement allowed, and the finally block pauses
        // the bar again even if the sleep is interrupted.
        try {
            Thread.sleep(300);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        } finally {
            setContinuous(false);
        }
    }

    /**
     * 設定目前進度最大值
     *
     * @param bound 進度上限
     */
    public void setProcessBound(int bound) {
        // No range check is done; with a bound above MAX_VALUE the bar stops at its maximum of
        // 100, and a negative bound drives it to its minimum.
        _tmpBound = bound;
    }

    /**
     * 離開
     */
    public void dispose() {
        super.dispose();
        // Stopping the timer ends the ticks, so nothing updates the bar after the frame is
        // released.
        _timer.stop();
        this.setBusy(false);
    }

    /**
     * 狀態變更
     *
     * @param continuous 是否持續推進進度條
     */
    public void setContinuous(boolean continuous) {
        _continuous = continuous;
    }

    /**
     * 顯示/關閉事件處理
     *
     * @param pEvno 發生的事件
     */
    protected void processWindowEvent(WindowEvent pEvno) {

        if (pEvno.getID() == WindowEvent.WINDOW_CLOSING) {
            // Progress pauses while the exit prompt is open and returns to its prior state if the
            // user declines.
            boolean wasContinuous = _continuous;
            setContinuous(false);
            int optReturn = MsgDialog.showConfirmMsg(this, "確定要離開本系統 ?");
            // Only a result of 0 exits the JVM; otherwise the event is consumed and the splash
            // stays open.
            if (optReturn == 0) {
                super.processWindowEvent(pEvno);
                System.exit(0);
            } else {
                setContinuous(wasContinuous);
            }
        } else {
            super.processWindowEvent(pEvno);
        }
    }
}
