package com.ibm.achr.swing.widgets;

import javax.swing.ImageIcon;

/**
 * Text and icon that a picker entry supplies for display.
 */
public interface IPickerItem {

	/**
	 *  This method gets the text to be shown at the panel
	 *  
	 * @return  the string of pair
	 */
	public String getText();

	/**
	 *  This method gets the image icon to be shown on the panel
	 *  
	 * @return  the Image icon
	 */
	public ImageIcon getIcon();
}
