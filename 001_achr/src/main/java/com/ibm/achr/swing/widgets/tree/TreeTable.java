package com.ibm.achr.swing.widgets.tree;

import com.ibm.achr.swing.widgets.table.BaseTable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;

/**
 * A table whose tree column is rendered by a JTree.
 */
public class TreeTable extends BaseTable {

	private static final long serialVersionUID = 4735068184059477522L;

	protected TreeTableCellRenderer m_tree;

	public TreeTable(TreeTableModel treeModel) {

		m_tree = new TreeTableCellRenderer(treeModel);
		if (treeModel != null) {
			super.setModel(new TreeTableModelAdapter(treeModel, m_tree));
		}

		// Force the table and JTree to share their row selection models.
		m_tree.setSelectionModel(new DefaultTreeSelectionModel() {
			private static final long serialVersionUID = -4265575680084528069L;

			{
				// Runs after the superclass constructor has created listSelectionModel, so table
				// and tree share one selection state.
				TreeTable.this.setSelectionModel(listSelectionModel);
			}
		});

		// Copied once so tree rows line up with table rows. Later changes to either height are not
		// mirrored.
		m_tree.setRowHeight(getRowHeight());

		// Install the tree editor renderer and editor.
		setDefaultRenderer(TreeTableModel.class, m_tree);
		setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor());

		setShowGrid(false);

		setIntercellSpacing(new Dimension(0, 0));

	}

	/**
	 * Make sure the UI never tries to paint the editor of the tree column:
	 * no editing row is reported for that column.
	 */
	public int getEditingRow() {

		// Reporting -1 for the tree column keeps the table painting the renderer there.
		return (getColumnClass(editingColumn) == TreeTableModel.class) ? -1
				: editingRow;

	}

	/**
	 * 
	 * A TableCellRenderer that displays a JTree.
	 * 
	 */
	public class TreeTableCellRenderer extends JTree implements
			TableCellRenderer {

		private static final long serialVersionUID = -6958911261270545725L;

		protected int visibleRow;

		public TreeTableCellRenderer(TreeModel model) {
			super(model);
		}

		/**
		 * This is overridden to set the height to match that of the JTable.
		 */
		public void setBounds(int x, int y, int w, int h) {
			// y is forced to 0 and height to the whole table, so the tree lays out all its rows.
			super.setBounds(x, 0, w, TreeTable.this.getHeight());
		}

		/**
		 * Translates the graphics such that the visible row will be drawn at
		 * 0,0.
		 */
		public void paint(Graphics g) {
			// Row 3 with height 20 shifts up by 60, so that row lands in the cell.
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		/**
		 * TableCellRenderer method. Overridden to update the visible row.
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			if (isSelected) {
				setBackground(table.getSelectionBackground());
			} else {
				setBackground(table.getBackground());
			}

			// One tree instance paints every row, so the row index is set before each paint.
			visibleRow = row;
			return this;
		}
	}

	/**
	 * 
	 * TreeTableCellEditor implementation. Component returned is the
	 * JTree.
	 */
	public class TreeTableCellEditor extends AbstractCellEditor implements
			TableCellEditor {

		private static final long serialVersionUID = 6303866952213338578L;

		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int r, int c) {
			return m_tree;
		}

		public Object getCellEditorValue() {
			return null;
		}
	}

}
