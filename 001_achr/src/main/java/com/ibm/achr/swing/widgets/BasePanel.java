/*
 * Base panel that takes its background from getBackgroundColor when a subclass implements
 * IDecorateColorPanel. It forwards busy state and card requests to a BaseFrame that is passed in
 * or set later.
 */
package com.ibm.achr.swing.widgets;

import com.ibm.achr.common.primitive.NullTK;

import javax.swing.JPanel;

public class BasePanel extends JPanel implements IFunctionActive {

	private static final long serialVersionUID = -5298586508861015252L;

	private BaseFrame _parent = null;

	public BasePanel() {
		super();

		if (IDecorateColorPanel.class.isAssignableFrom(getClass())) {
			setBackground(((IDecorateColorPanel) this).getBackgroundColor());
		}
	}

	public BasePanel(BaseFrame frame) {
		this();
		_parent = frame;
	}

	public void setParentFrame(BaseFrame frame) {
		_parent = frame;
	}

	public BaseFrame getParentFrame() {
		return _parent;
	}

	/**
	 * Each true call raises the frame's busy count, so it needs a matching false call; with no
	 * frame attached the call is skipped.
	 */
	public void setBusy(boolean b) {
		if (!NullTK.isNull(_parent)) {
			_parent.setBusy(b);
		}
	}

	public void callFunc(String sFuncName) {
		if (!NullTK.isNull(_parent)) {
			_parent.showCard(sFuncName);
		}
	}

	public void functionActivated() {
		// No Impl!
	}

	public void functionDeactivated() {
		// No Impl!
	}
}
