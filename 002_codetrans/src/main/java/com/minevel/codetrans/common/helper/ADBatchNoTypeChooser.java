/*
 * An editable combo box of batch numbers, filled at construction from AD1002Model.getAllBatchNo().
 * Its editor accepts only keystrokes that keep the text parseable as an int. Paste is disabled by
 * removing the editor's transfer handler, and getSelectedText reads the editor text rather than
 * the selected item.
 */
package com.minevel.codetrans.common.helper;

import com.minevel.codetrans.app.ad1002.AD1002Model;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ADBatchNoTypeChooser extends JComboBox {


	private static final long serialVersionUID = 1603768200442770614L;
	private static final String PATTERN = "\\d*";
	
	private Logger _logger = LoggerFactory.getLogger(getClass());

	
	
	
	public ADBatchNoTypeChooser(){
		initData();
		this.setEditable(true);	
		
		//避免因為複製與貼上的動作去造成無效的數值
		((JTextField)this.getEditor().getEditorComponent()).setTransferHandler(null);
		
		
		((JTextField)this.getEditor().getEditorComponent()).addKeyListener(
				new KeyAdapter() {
					
					@Override
					public void keyTyped(KeyEvent ke)
					{
						JTextField textfield =  (JTextField)ke.getSource();						
						// The character replaces the selected range; with no selection, start and
						// end are both the caret position, so it is inserted there.
						String text =  textfield.getText();
						int start = textfield.getSelectionStart();
						int end = textfield.getSelectionEnd();
						String s = text.substring(0,start)+ke.getKeyChar()+text.substring(end);
						try
						{
							// Any text that Integer.parseInt rejects causes the key to be
							// consumed. For example, typing 'a' into "12" gives "12a", which is
							// dropped, and a digit that would push the value beyond int range is
							// dropped too.
							Integer.parseInt(s) ;		
						}
						catch ( Exception e)
						{							
							ke.consume();
						}
						
						
					}
					
				});
		
	}	

  
	/**
	 * Failures while loading batch numbers are logged and swallowed, leaving the box with whatever
	 * items were added before the error.
	 */
	public void initData(){
		try {
			initJComboBox() ;

		}
		catch (Exception e) {
			e.printStackTrace();
			_logger.logError("ADBatchNoTypeChooser.initData()", e);
		}
	}
	
	public void initJComboBox(){
		AD1002Model ad1002Model = new AD1002Model();
		
		// Each call appends to the existing items, so calling this again lists every batch number
		// twice.
		Iterator i = ad1002Model.getAllBatchNo();
		while(i.hasNext()){
			addItem(i.next());
		}
	}
	
	/**
	 * Returns the editor text, which may be a typed number that is not in the list.
	 */
	public String getSelectedText()
	{
		return ((JTextField)this.getEditor().getEditorComponent()).getText();
	}
	
	
	

	
}
