/*
 * Supplies two fixed defaults: a light pink background color and an input/output folder.
 */
package com.ibm.achr.swing.widgets.ddaf;

import java.awt.Color;
import java.io.File;

public class DDAFSwingTK {
	
	public static Color getBackgroundColor(){
		return new Color(255,180,255);
	}
	
	public static File getInOutDefaultFolder(){
		return new File("D:/");
	}

}
