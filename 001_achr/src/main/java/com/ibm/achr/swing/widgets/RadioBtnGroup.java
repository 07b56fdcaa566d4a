/*
 * Puts radio buttons in one ButtonGroup, so selecting one deselects the rest, and ties each button
 * to a caller-given key. Selection queries scan the buttons in insertion order. Buttons are not
 * laid out here; callers fetch them with getRadioButton to place them.
 */
package com.ibm.achr.swing.widgets;

import java.awt.FlowLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class RadioBtnGroup  {
	private static final long serialVersionUID = 1963989031549984915L;
	private Vector<JRadioButton> rButtonList;
	private ButtonGroup buttonGroup;
	/**
	 * Maps each button to its key; JRadioButton keeps Object identity equality, so lookups go by
	 * instance.
	 */
	private Hashtable<Object,Object> keyMap;
	
	public RadioBtnGroup() {
		super();
		rButtonList = new Vector<JRadioButton>();
		buttonGroup = new ButtonGroup();
		keyMap = new Hashtable<Object,Object>();
		FlowLayout fl = new FlowLayout();
		fl.setAlignment(FlowLayout.LEFT);
	}

	public void addRadioButton(Object key,String label){
		JRadioButton rbtn = new JRadioButton();
		rbtn.setText(label);
		buttonGroup.add(rbtn);
		rButtonList.add(rbtn);
		// Hashtable rejects null values, so a null key throws NullPointerException.
		keyMap.put(rbtn,key);
	}
	

	public void addRadioButton(Object key,JRadioButton rbtn){
		
		buttonGroup.add(rbtn);
		rButtonList.add(rbtn);
		keyMap.put(rbtn,key);
	}
	
	public int getRadioButtonSize(){
		return rButtonList.size();
	}
	
	public JRadioButton getRadioButton(int i){
		return rButtonList.get(i);
	}

	/**
	 * Returns the key of the first selected button in insertion order, or null if none is
	 * selected.
	 */
	public Object getSelectedKey(){
		for(int i=0;i<rButtonList.size();i++){
			if(rButtonList.get(i).isSelected()){
				return keyMap.get(rButtonList.get(i));
			}
		}
		return null;

	}
	
	public Object getSelectedButton(){
		for(int i=0;i<rButtonList.size();i++){
			if(rButtonList.get(i).isSelected()){
				return rButtonList.get(i);
			}
		}
		return null;		
	}
	
	public void setSelectedByKey(Object key){
		JRadioButton btn ;
		for(int i=0;i<rButtonList.size();i++){
			btn = rButtonList.get(i);
			// equals is called on the stored key, so a null argument matches nothing. With
			// duplicate keys, the last match stays selected, because the group deselects the
			// earlier ones.
			if(keyMap.get(btn).equals(key)){
				btn.setSelected(true);
			}
		}
	}

	public void clearAll(){
		rButtonList.removeAllElements();
		buttonGroup = new ButtonGroup();		
		keyMap.clear();
	}
	
	/**
	 * Does nothing when there are no buttons.
	 */
	public void defaultSelection(){		
		if(rButtonList.size()>0){
			rButtonList.get(0).setSelected(true);		
		}
	}
	public void setEnabled(boolean flag){
		for(int i=0; i<rButtonList.size();i++){
			rButtonList.get(i).setEnabled(flag);
		}
	}
}
