/*
 * Supplies the background color that BaseFrame and BasePanel constructors apply.
 */
package com.ibm.achr.swing.widgets;

import java.awt.Color;

public  interface IDecorateColorPanel {
	public Color getBackgroundColor();
}
