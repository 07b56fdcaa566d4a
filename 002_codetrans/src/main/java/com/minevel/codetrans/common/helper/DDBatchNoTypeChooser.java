package com.minevel.codetrans.common.helper;

import com.minevel.codetrans.app.dd1002.DD1002Model;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * 查詢組成批號的類型方式下拉選單
 *
 */
public class DDBatchNoTypeChooser extends JComboBox {

	private static final long serialVersionUID = 1603768200442770614L;
	private static final String PATTERN = "\\d*"; // 辨識正確資料格式的regular expression
  
	private Logger _logger = LoggerFactory.getLogger(getClass());
	
  /**
   * DDBatchNoTypeChooser 的 Constructor
   */
  public DDBatchNoTypeChooser() {
  	     // 資料初始化
         initData();
         // JComboBox的設定為可編輯型
         
         
         this.setEditable(true);
         ((JTextField)this.getEditor().getEditorComponent()).setTransferHandler(null);
         // 加入防呆，檢驗輸入的TextField輸入正確性
         ((JTextField)this.getEditor().getEditorComponent()).addKeyListener(new KeyAdapter() {
            // Checks the text as it would be after this keystroke: the character replaces the
            // selection, or, with none, is inserted at the caret, where start and end both stand.
            // The key is consumed if that text is not a valid int. Values above 2147483647 and a
            // lone "-" are therefore refused.
            public void keyTyped(KeyEvent evt) {
              JTextField textField = (JTextField)evt.getSource();
              String oldText = textField.getText();
              int start = textField.getSelectionStart();
              int end = textField.getSelectionEnd();
              String text = oldText.substring(0, start) + evt.getKeyChar() + oldText.substring(end);
              
              // 只能輸入數字
              try {
                Integer.parseInt(text);
              } catch (Exception e) {
                evt.consume();
              }
              
            }
         });
  }
  
  /**
   * 初始化資料
   */

    public void initData() {
      
      // A load failure is logged and leaves the list empty or partly filled.
      try {
          initJComboBox();
          
      } catch (Exception e) {
    	e.printStackTrace();
    	_logger.logError("ADBatchNoTypeChooser.initData()", e);
      }

    }
  

  /**
   * 設定JComboBox所有item的內容
   */
  
  public void initJComboBox() {
        
    Iterator iterator = new DD1002Model().getAllBatchNo();
    while(iterator.hasNext())
    {
      Object obj = iterator.next();
      this.addItem(obj);
    }
  }
  
  /**
   * Returns the editor text, which may have been typed rather than chosen from the list.
   */
  public String getSelectedText() {
    return ((JTextField)this.getEditor().getEditorComponent()).getText();
 }
}
