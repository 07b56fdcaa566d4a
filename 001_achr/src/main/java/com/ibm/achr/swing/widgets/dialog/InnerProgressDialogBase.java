/*
 * Shows a modal dialog with read-only, word-wrapped status text above a progress bar and an
 * optional Stop button, sized by default to 600 by 400. Callers create it with the parent frame.
 * While it is shown, they move the bar with setValue, setMaximum and setMinimum and change the
 * text with setStatus. setActionListener attaches a handler to Stop and makes the button visible.
 * showDialog opens the window at the fixed DIM_PFR_SIZE.
 */
package com.ibm.achr.swing.widgets.dialog;

import com.ibm.achr.common.primitive.NullTK;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

class InnerProgressDialogBase extends InnerBaseDialog {

	private static final long serialVersionUID = 8977527938402463697L;

	public static final Dimension DIM_PFR_SIZE = new Dimension(600, 400); 
	
	public static final int OPTION_STOP = 0;
	
	/**
	 * 進度條項目
	 */
	private JProgressBar m_progressBar = new JProgressBar();

	private JTextArea m_statusTextField;
	
	private JButton stopBtn;
	
	/**
	 * Holds the listener passed to setActionListener, which is also registered on the Stop button.
	 */
	ActionListener innerListener;
	
	public InnerProgressDialogBase(JFrame mainWindow) {
		this(mainWindow, null, null);
	}
	

	public InnerProgressDialogBase(JFrame mainWindow, String title) {
		this(mainWindow, title, null);
	}

	public InnerProgressDialogBase(JFrame mainWindow, String title, String defaultMsg) {
		this(mainWindow, title, defaultMsg, 16);
	}
	
	/**
	 * A fontSize of 0 is treated as 16, the same size the shorter constructors pass.
	 */
	public InnerProgressDialogBase(JFrame mainWindow, String title, String defaultMsg, int fontSize) {
		
		super(mainWindow, title, true);
		
		// message components
		m_statusTextField = new JTextArea(defaultMsg);
		m_statusTextField.setColumns(30);
		if(0 == fontSize){
			fontSize = 16;
		}
		m_statusTextField.setFont(new Font("", Font.PLAIN, fontSize));
		m_statusTextField.setAutoscrolls(true);
		m_statusTextField.setLineWrap(true);
		m_statusTextField.setWrapStyleWord(true);
		m_statusTextField.setBorder(BorderFactory.createEmptyBorder());
		m_statusTextField.setEditable(false);
		// The fixed preferred size stops the text area from growing with long status text.
		m_statusTextField.setPreferredSize(new Dimension(600, 400));

		JPanel body = new JPanel(new BorderLayout());

		// Display area
		body.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		body.add(m_statusTextField, BorderLayout.CENTER);
		stopBtn = new JButton("Stop");
		// Stop stays hidden until setActionListener gives it a handler.
		stopBtn.setVisible(false);
		JPanel south = new JPanel(new BorderLayout());
		south.add(m_progressBar, BorderLayout.CENTER);
		south.add(stopBtn, BorderLayout.EAST);
		body.add(south, BorderLayout.SOUTH);

		setBody(body);

		setPreferredSize(new Dimension(600, 400));
	}
	
	/**
	 * Each call adds one more listener to Stop, and earlier ones stay registered.
	 */
	public void setActionListener(ActionListener listener){
		this.innerListener = listener;
		this.stopBtn.addActionListener(this.innerListener);
		this.stopBtn.setVisible(true);
	}
	
	/**
	 * Clamps comp's preferred size into its minimum-to-maximum range on each axis. For example, a
	 * minimum of 100, a preferred of 50 and a maximum of 300 give 100.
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

	public void setValue(int percentage) {
		if(!NullTK.isNull(m_progressBar)){
			m_progressBar.setValue(percentage);
		}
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

	public void setStatus(String status) {

		if(!NullTK.isNull(m_statusTextField)){
			m_statusTextField.setText(status);
			m_statusTextField.repaint();
		}
	}

	/**
	 * Unlike the base showDialog, which uses the packed size, this always opens at 600 by 400.
	 */
	public int showDialog() {
		return showDialog((int) DIM_PFR_SIZE.getWidth(), (int) DIM_PFR_SIZE.getHeight());
	}

}
