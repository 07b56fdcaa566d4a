package com.ibm.achr.swing.widgets.tree;

/**
 * Generic tree node item used by default tree model.
 */
public class TreeNodeItem {

	private String m_sName;

	private Object m_data;

	public TreeNodeItem(String sName, Object data) {
		m_sName = sName;
		m_data = data;
	}

	public void setName(String name) {
		m_sName = name;
	}

	public String getName() {
		return m_sName;
	}

	public void setData(Object data) {
		m_data = data;
	}

	public Object getData() {
		return m_data;
	}

	/**
	 * may need to override this method to return customized display name.
	 */
	public String toString() {
		// JTree shows this text for the node, and the copy action puts it on the clipboard.
		return m_sName;
	}

}
