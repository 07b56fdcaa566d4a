/*
 * Supplies design-time icons for the combo box bean, picking a 16- or 32-pixel image by requested
 * size.
 */
package com.ibm.achr.dbswing;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class SSComboBoxBeanInfo extends SimpleBeanInfo {
	
	/**
	 * Constructor - Default
	 */
	public SSComboBoxBeanInfo () {
		super();
	}

	
	public Image getIcon(int iconType) {
		
		// Colour and mono requests of one size load the same image.
		if ((iconType == BeanInfo.ICON_COLOR_16x16) || (iconType == BeanInfo.ICON_MONO_16x16) )
		    return loadImage("/images/icons/sscombobox.gif");
		if ((iconType == BeanInfo.ICON_COLOR_32x32) || (iconType == BeanInfo.ICON_MONO_32x32)) 
		    return loadImage("/images/icons/sscombobox32.gif");
		return null;		
	}
	
}
