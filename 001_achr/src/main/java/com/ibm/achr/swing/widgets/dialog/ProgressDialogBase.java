/*
 * Shows a modal progress dialog with read-only, word-wrapped status text above a progress bar,
 * with a STOP button below, sized by default to 350 by 200. The constructor builds the body and
 * passes it to setBody and the STOP button to setButton. Callers then move the bar with setValue,
 * setMaximum and setMinimum, change the text with setStatus and attach a stop handler with
 * setActionListener. showDialog opens the window at DIM_PFR_SIZE.
 */
package com.ibm.achr.swing.widgets.dialog;

import com.ibm.achr.swing.widgets.SwingStyle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

public class ProgressDialogBase extends BaseDialog{

	private static final long serialVersionUID = 6965808455416639393L;

	public static final Dimension DIM_PFR_SIZE = new Dimension(350, 200);
	
	public static final int OPTION_STOP = 0;
	
	/**
	 * 進度條項目
	 */
	private JProgressBar m_progressBar = new JProgressBar();

	private JTextArea m_statusTextField;
	
	private JButton stopBtn;
	
	ActionListener innerListener;
	
	public ProgressDialogBase(JFrame mainWindow) {
		this(mainWindow, null, null);
	}

	public ProgressDialogBase(JFrame mainWindow, String title) {
		this(mainWindow, title, null);
	}

	public ProgressDialogBase(JFrame mainWindow, String title, String defaultMsg) {
		super(mainWindow, title, true);

		
		// message components
		JTextArea msgArea = new JTextArea(defaultMsg);
		m_statusTextField = msgArea;
		
		msgArea.setFont(SwingStyle.FONT_LABEL);
		msgArea.setLineWrap(true);
		msgArea.setWrapStyleWord(true);
		msgArea.setBorder(BorderFactory.createEmptyBorder());
		msgArea.setEditable(false);
		// Starting from the minimum size keeps the text area small, and enforceSizeConstraints
		// then clamps it into the minimum-to-maximum range.
		msgArea.setPreferredSize(msgArea.getMinimumSize());
		
		// Scaling
		enforceSizeConstraints(msgArea);

		JPanel body = new JPanel(new BorderLayout());

		// Display area
		body.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		body.add(msgArea, BorderLayout.CENTER);
		body.add(m_progressBar, BorderLayout.SOUTH);
		
		setBody(body);
		stopBtn = new JButton("STOP");
		// STOP is visible from the start, even before any listener is attached.
		setButton(stopBtn);
		
		
	}
	
	/**
	 * Each call adds one more listener to STOP, and earlier ones stay registered.
	 */
	public void setActionListener(ActionListener listener){
		this.innerListener = listener;
		this.stopBtn.addActionListener(this.innerListener);
	}
	
	/**
	 * Clamps comp's preferred size into its minimum-to-maximum range on each axis. For example, a
	 * preferred width of 80 with a minimum of 120 and a maximum of 400 becomes 120.
	 */
	void enforceSizeConstraints(JComponent comp) {

		int minWidth = (int) comp.getMinimumSize().getWidth();
		int minHeight = (int) comp.getMinimumSize().getHeight();

		int pWidth = (int) comp.getPreferredSize().getWidth();
		int pHeight = (int) comp.getPreferredSize().getHeight();

		int maxWidth = (int) comp.getMaximumSize().getWidth();
		int maxHeight = (int) comp.getMaximumSize().getHeight();

		int neededWidth = Math.min(Math.max(minWidth, pWidth), maxWidth);
		int neededHeight = Math.min(Math.max(minHeight, pHeight), maxHeight);

		comp.setPreferredSize(new Dimension(neededWidth, neededHeight));
	}

	/**
	 * The bar's model clamps values outside its minimum and maximum; a JProgressBar defaults to 0
	 * to 100, so a percentage fits without changing the range.
	 */
	public void setValue(int percentage) {
		m_progressBar.setValue(percentage);
	}
	
	/**
	 * 設定最大值
	 */
	public void setMaximum(int maximum) {
		m_progressBar.setMaximum(maximum);
	}
	
	/**
	 * 取得最大值
	 */
	public int getMaximum(){
		return m_progressBar.getMaximum();
	}

	public int getValue(){
		return m_progressBar.getValue();
	}
	
	public void setMinimum(int minimum) {
		m_progressBar.setMinimum(minimum);
	}
	
	public int getMinimum(){
		return m_progressBar.getMinimum();
	}
	
	public JProgressBar getJProgressBar(){
		return m_progressBar;
	}

	@Override
	public void dispose() {

		super.dispose();
	}

	/**
	 * Replaces the whole status text with the given string.
	 */
	public void setStatus(String status) {

		m_statusTextField.setText(status);
		m_statusTextField.repaint();
	}

	/**
	 * Passes the fixed 350 by 200 size to showDialog(int, int).
	 */
	public int showDialog() {
		return showDialog((int) DIM_PFR_SIZE.getWidth(), (int) DIM_PFR_SIZE.getHeight());
	}

}
