/*
 * Draws each file tree row as a panel holding one label, which shows the file's system icon and
 * the tree's text for the node. The same panel is reconfigured and returned for every row, and the
 * panel's size follows the label.
 */
package com.ibm.achr.iofile.base;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.TreeCellRenderer;

public class MyTreeCellRenderer extends JPanel implements TreeCellRenderer {

	private static final long serialVersionUID = -8841975286044018243L;
	JCheckBox check = new JCheckBox();
	BorderLayout borderLayout1 = new BorderLayout();
	JLabel label = new JLabel();

    public MyTreeCellRenderer() {
		// With no layout manager set, doLayout below has to place the label by hand.
		setLayout( null );
		add(label);
		label.setBackground(UIManager.getColor("Tree.textBackground"));
		setBackground(UIManager.getColor("Tree.textBackground"));

	}

	public Dimension getPreferredSize() {
		Dimension preferredSize = label.getPreferredSize();
		return new Dimension(preferredSize.width, preferredSize.height);
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

		String stringValue = tree.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
		setEnabled(tree.isEnabled());
		label.setFont(tree.getFont());

		FileSystemView fileSystemView = FileSystemView.getFileSystemView();

		// Every node value must be a FileNode, or this cast throws ClassCastException.
		label.setIcon( fileSystemView.getSystemIcon(((FileNode) value).getFile()));
		label.setText(stringValue);

		return this;
	}

	public void doLayout() {
		Dimension preferredSize = label.getPreferredSize();
		label.setLocation(preferredSize.width, 0);
		// The label fills the panel from its top-left corner at its preferred size.
		label.setBounds(0, 0, preferredSize.width, preferredSize.height);

	}

}
