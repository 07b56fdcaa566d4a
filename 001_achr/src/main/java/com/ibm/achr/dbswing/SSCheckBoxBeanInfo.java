package com.ibm.achr.dbswing;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class SSCheckBoxBeanInfo extends SimpleBeanInfo {
	
	/**
	 * Constructor - Default
	 */
	public SSCheckBoxBeanInfo () {
		super();
	}
	
	/**
	 * @return Image - the icon for the given icon type, or null
	 * @see java.beans.BeanInfo#getIcon(int)
	 */
	public Image getIcon(int iconType) {
		// Colour and mono requests share one image per size, and any other type gets null. The
		// leading slash resolves the path from the classpath root.
		if ((iconType == BeanInfo.ICON_COLOR_16x16) || (iconType == BeanInfo.ICON_MONO_16x16) )
		    return loadImage("/images/icons/sscheckbox.gif");
		if ((iconType == BeanInfo.ICON_COLOR_32x32) || (iconType == BeanInfo.ICON_MONO_32x32)) 
		    return loadImage("/images/icons/sscheckbox32.gif");
		return null;
	}
	
}
