/*
 * Tool tip that installs MultiLineToolTipUI as its UI when constructed.
 */
package com.ibm.achr.swing.widgets;

import javax.swing.JToolTip;

public class MultiLineToolTip extends JToolTip {

	private static final long serialVersionUID = -2884282078282624308L;

	public MultiLineToolTip() {
		super();
		this.setUI(new MultiLineToolTipUI());
	}
}
