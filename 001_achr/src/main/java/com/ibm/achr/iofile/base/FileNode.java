package com.ibm.achr.iofile.base;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A directory in the file tree. explore adds its subdirectories as children, once.
 */
public class FileNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	private boolean explored = false;

	public FileNode(File file) {
		super(file);
	}

	public File getFile() {
		return (File) getUserObject();
	}

	public boolean isLeaf() {
		return !getFile().isDirectory();
	}

	public void explore() {
		if (explored)
			return;
		explored = true;
		File[] children = getFile().listFiles();
		if (children == null)
			return;
		for (int i = 0; i < children.length; i++) {
			if (children[i].isDirectory())
				add(new FileNode(children[i]));
		}
	}

	/**
	 * The root shows its full path, every other node its name; joined with the separator they
	 * give the node's path again.
	 */
	public String toString() {
		return isRoot() ? getFile().getPath() : getFile().getName();
	}
}
