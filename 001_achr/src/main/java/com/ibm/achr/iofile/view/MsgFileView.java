/*
 * Read-only text panel that shows a file's lines in a scroll pane. openFile(String) stores the
 * name in the public filename field and appends each line plus a newline to the area. Read errors
 * are logged as warnings and are not thrown.
 */
package com.ibm.achr.iofile.view;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.swing.widgets.BasePanel;

import java.awt.BorderLayout;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MsgFileView extends BasePanel {
	
	/** serialVersionUID **/
	private static final long serialVersionUID = 2654753019591189348L;

	/** Logger **/
	private Logger logger = LoggerFactory.getLogger(MsgFileView.class);
	
	public String filename = "";

	public MsgFileView() {
		this.inital();
	}
	
	/** JTextArea **/
	private JTextArea textArea;

	private void inital() {
		setLayout(new BorderLayout());
		
		JScrollPane scrollPane = new JScrollPane();
		add(scrollPane, BorderLayout.CENTER);
		
		textArea = new JTextArea();
		scrollPane.setViewportView(textArea);
		textArea.setEditable(false);
		textArea.setRequestFocusEnabled(false);
	}

	public void openFile(String filename){
		this.filename = filename;
		
		openFile();
	}

	/**
	 * The area is never cleared here, so opening a second file appends its lines after the first
	 * file's lines.
	 */
	private void openFile() {
		try {
			BufferedReader strin = new BufferedReader(new FileReader(filename));
		    String line = "";
			while (strin.ready()) {
				line = strin.readLine();
				
				textArea.append(line);
				textArea.append("\n");
				// Keeping the caret one before the end makes the view follow the last appended
				// line.
				textArea.setCaretPosition(textArea.getDocument().getLength() - 1);
			}
			strin.close();
		} catch (IOException ie) {
			logger.logWarn("IOException", ie);
		} catch (Exception e) {
			logger.logWarn("Exception", e);
		}
	}

}
