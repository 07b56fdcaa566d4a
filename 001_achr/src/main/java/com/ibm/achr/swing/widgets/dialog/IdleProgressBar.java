/*
 * Wraps a progress dialog and its JProgressBar, showing them on a separate thread through
 * ProgressBarDisplay. Callers set the range, value and messages; status text passed to addMessage
 * builds up in a buffer, while setMessage replaces the shown text. In continuous mode a 50 ms
 * Swing timer raises the bar one step per tick up to _tmpBound, and setComplete jumps to MAX_VALUE
 * and stops the timer. showIDLEDialog starts the display thread on its first call and disposes the
 * dialog and interrupts the thread on later calls.
 */
package com.ibm.achr.swing.widgets.dialog;

import com.ibm.achr.common.primitive.NullTK;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.Timer;

public class IdleProgressBar implements ActionListener{
  InnerProgressDialogBase progressDialog=null;
  JProgressBar progressBar=null;
  Thread thread=null;
  ActionListener listener = null;
  /**
   * Starts with the constructor's information text; addMessage appends to it.
   */
  StringBuilder stausMessage = new StringBuilder();
  private final static int TIMER_DELAY	= 50;
  private Timer _timer;
  private boolean _continuous = false;
  private int MAX_VALUE = 100;
  /**
   * Ceiling the timer raises the bar toward; setProcessBound changes it.
   */
  private int _tmpBound = MAX_VALUE;
  boolean stringPaintedEnable = false;
  public IdleProgressBar(JFrame parent) {
      this(parent, "", "");
  }
  public IdleProgressBar(JFrame parent, String title, String information) {
      this(parent,title,information,14);
  }

  /**
   * Exceptions during setup are printed and swallowed, so fields may stay null; later methods
   * guard against that.
   */
  public IdleProgressBar(JFrame parent, String title,String information,int fontSize) {
      try { 
          progressDialog = new InnerProgressDialogBase(parent,title,information,fontSize);
          progressBar = progressDialog.getJProgressBar();
          progressBar.setFont(new Font("",Font.PLAIN,fontSize));
          setProgressDialogAttributes();
          stausMessage.append(information);
          _timer = new Timer(TIMER_DELAY, new ActionListener() {
              public void actionPerformed(ActionEvent evt) {
            	  fillProgressBar();
              }
          });
      } 
      catch (Exception exc) {
        exc.printStackTrace();
      }
  }

  /**
   * Adds one per tick up to the bound: value 40 with bound 60 becomes 41, and value 60 stays 60.
   */
  private void fillProgressBar() {
	  if(_continuous) { 
		  if(NullTK.isNull(progressBar)) { return; }
		  int value = progressBar.getValue();
		  int _nVal = (value>=_tmpBound) ? _tmpBound : value+1;
		  progressBar.setValue(_nVal);
		  
	  }
  }

  /**
   * MAX_VALUE is also the value setComplete jumps to.
   */
  public void setMaximum(int max) {
      if(!NullTK.isNull(progressDialog)) {
          MAX_VALUE = max;
          progressBar.setMaximum(max);
      }
  }

  public void setMinimum(int min) {
      if(!NullTK.isNull(progressDialog)) {
          progressBar.setMinimum(min);
      }  
  }

  public void setValue(int value) {
      if(!NullTK.isNull(progressDialog)) {
          progressBar.setValue(value);
      }
  }

  /**
   * Replaces the shown text without touching the buffer, so a later addMessage shows the buffer
   * instead.
   */
  public void setMessage(String message) {
      if(!NullTK.isNull(progressDialog)) {
          progressDialog.setStatus(message);
      }
  }

  public void addMessage(String message) {
      if(!NullTK.isNull(progressDialog)) {
          stausMessage.append(message);
          progressDialog.setStatus(stausMessage.toString());
      }
  }

  /**
   * The empty string replaces the default percentage text, so the painted bar shows no text until
   * setBarString.
   */
  public void StringPaintedEnable(boolean enable) {
          stringPaintedEnable = enable;
          if(NullTK.isNull(progressBar)) { return; }
          progressBar.setStringPainted(enable);
          progressBar.setString("");
  }
  
  public void setBarString(String message) {
      if(NullTK.isNull(progressBar)) { return; }
      progressBar.setString(message);
  }

  public void setProgressDialogAttributes() {
      if(!NullTK.isNull(progressDialog)) {
          progressDialog.setMinimum(0);
          progressDialog.setMaximum(100);
      }

      if(!NullTK.isNull(progressBar)) {
          progressBar.setIndeterminate(false);
          progressBar.setStringPainted(true);
          stringPaintedEnable = true;
      }
  }

  /**
   * Switches to an indeterminate bar with no text and turns off the timer-driven mode.
   */
  public void enableAnimation() {
      if(!NullTK.isNull(progressBar)) {
		  progressBar.setIndeterminate(true);
		  progressBar.setStringPainted(false);
		  stringPaintedEnable = false;
		  _continuous = false;
      }
  }
  
  /**
   * Outside continuous mode the bar jumps straight to the bound instead of climbing.
   */
  public void setProcessBound(int bound) {
	  _tmpBound = bound;
	  if(!_continuous) { setValue(bound); }
  }
  
  public void setComplete() {
	  _tmpBound = MAX_VALUE;
	  if(!NullTK.isNull(progressBar)) { progressBar.setValue(_tmpBound); }
	  _continuous = false;
	  if(!_continuous) { setValue(MAX_VALUE); }

	if(!NullTK.isNull(_timer) && _timer.isRunning()) {
		  _timer.stop();
	}
  }

  /**
   * Any exception, such as from a null dialog, is swallowed.
   */
  public void closeDialog() {
      try {             
		if(!NullTK.isNull(_timer) && _timer.isRunning()) {
			_timer.stop();
		}
          progressDialog.dispose();
      }
      catch(Exception exc) {
      }
  }

  public void showIDLEDialog() {
      if(NullTK.isNull(thread)) {
          thread = new Thread(new ProgressBarDisplay(progressDialog));
          thread.start();
          if(_continuous ) {
        	  if(NullTK.isNull(progressBar)) { return; }
        	  if(!NullTK.isNull(_timer)) {
        		  _timer.start();
        	  }
          }
      } else {
          try {
                  if(!NullTK.isNull(progressDialog) )progressDialog.dispose();
                  thread.interrupt();  
              }
          catch (Exception exc) {
          }
      }
  }

  public void setActionListener(ActionListener listener) {
  }

  /**
   * Interrupts the display thread; a missing thread's exception is swallowed.
   */
  public void actionPerformed(ActionEvent ev)   {
      try {
          thread.interrupt(); 
      }
      catch (Exception exc) {               
      }
  }
}
