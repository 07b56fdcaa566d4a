/*
 * A BaseTree that hides its root node, so the root's children form the top level.
 */
package com.ibm.achr.swing.widgets.tree;

import javax.swing.tree.TreeModel;

public class ListTree extends BaseTree {

	private static final long serialVersionUID = 1L;

	public ListTree() {
		this(null);
	}

	public ListTree(TreeModel model) {
		super(model);
		setRootVisible(false);
	}

}
