package com.minevel.codetrans.common.ui.table;

/**
 * One column of a TableModel: its header title, width and horizontal alignment (JLabel.LEFT etc.).
 */
public class ColumnData {

	private String m_title;

	private int m_width;

	private int m_alignment;

	public ColumnData(String title, int width, int alignment) {
		m_title = title;
		m_width = width;
		m_alignment = alignment;
	}

	public String getTitle() {
		return m_title;
	}

	public int getWidth() {
		return m_width;
	}

	public int getAlignment() {
		return m_alignment;
	}
}
