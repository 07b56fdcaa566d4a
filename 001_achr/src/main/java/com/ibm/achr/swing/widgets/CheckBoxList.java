package com.ibm.achr.swing.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Check states live in m_bSelected, indexed like the model and kept apart from the JList row
 * selection, which only drives highlighting.
 */
public class CheckBoxList extends JList {

	private static final long serialVersionUID = 6561227442865637959L;

	private static Border NO_FOCUS_BORDER = new EmptyBorder(2, 2, 2, 2);

	/**
	 * This initialiser runs after the JList constructor, so there are no check slots until
	 * setModel sizes the array to the model's size at that moment.
	 */
	private boolean[] m_bSelected = new boolean[0];

	/**
	 * Keeps the check slots in step with rows added to or removed from the model.
	 */
	private final ListDataListener m_oDataListener = new ListDataListener() {
		public void intervalAdded(ListDataEvent ipEvent) {
			syncChecks(ipEvent.getIndex0(), ipEvent.getIndex1() - ipEvent.getIndex0() + 1);
		}

		public void intervalRemoved(ListDataEvent ipEvent) {
			syncChecks(ipEvent.getIndex0(), ipEvent.getIndex0() - ipEvent.getIndex1() - 1);
		}

		public void contentsChanged(ListDataEvent ipEvent) {
			syncChecks(m_bSelected.length, 0);
		}
	};

	private void syncChecks(int nIndex, int nDelta) {
		boolean[] abOld = m_bSelected;
		boolean[] abNew = new boolean[getModel().getSize()];
		for(int i = 0;i < abNew.length;i++) {
			int nSrc = (i < nIndex) ? i : i - nDelta;
			abNew[i] = (i < nIndex || i >= nIndex + nDelta) && nSrc >= 0 && nSrc < abOld.length && abOld[nSrc];
		}
		m_bSelected = abNew;
	}

	/**
	 *  Constructor for the CheckBoxList object
	 */
	public CheckBoxList() {
		super();

		//  set the default color
		setForeground(Color.black);
		setBackground(Color.white);

		//  allow multiple selection
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		//  set the cell renderer
		setCellRenderer(new CheckBoxCellRenderer());

		//  set the border with 3 pixel
		setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));

		//  register the listener
		CheckBoxListListener list = new CheckBoxListListener();
		addMouseListener(list);
		addKeyListener(list);
		addListSelectionListener(list);
	}

	/**
	 *  Constructor for the CheckBoxList object
	 *
	 * @param  olpList  the list model
	 */
	public CheckBoxList(ListModel olpList) {
		this();

		// Goes through the overriding setModel so the check array matches this model.
		setModel(olpList);
	}

	/**
	 *  set the model inside
	 *
	 * @param  olpList  the model
	 */
	public void setModel(ListModel olpList) {
		//  create the checked status
		m_bSelected = new boolean[olpList.getSize()];

		getModel().removeListDataListener(m_oDataListener);

		//  super
		super.setModel(olpList);

		olpList.addListDataListener(m_oDataListener);
	}

	/**
	 *  set the enable or disable
	 *
	 * @param  bpEnable  the enable
	 */
	public void setEnabled(boolean bpEnable) {
		//  adjust the background according the condition
		if(bpEnable) {
			setBackground(Color.white);
		}
		else {
			// The disabled colour comes from the look-and-feel; enabling always returns to white.
			setBackground(UIManager.getColor("List.disabledBackground"));
		}

		//  super
		super.setEnabled(bpEnable);
	}

	/**
	 *  Whether the item at the index is checked
	 *
	 * @return    the boolean value
	 */
	public boolean isSelected(int ipIndex) {
		//  check the index
		return  m_bSelected[ipIndex];
	}

	/**
	 *  Sets the selectedItems attribute
	 *
	 * @param  avpItems  the items
	 */
	public void setSelectedItems(Object[] avpItems) {
		//  get the source
		ListModel oList = getModel();

		//  check in
		for(int i = 0;avpItems != null && i < avpItems.length;i++) {
			//  get the item
			Object oItem = avpItems[i];

			//  find in the model
			for(int j = 0;j < oList.getSize();j++) {
				//  check the item
				if((oList.getElementAt(j)).equals(oItem)) {
					// Only adds checks and keeps existing ones; every model entry equal to the
					// item is checked, and a null array does nothing.
					m_bSelected[j] = true;
				}
			}
		}

		//  repaint it
		repaint();
	}

	/**
	 *  Gets the selectedItems attribute
	 *
	 * @return    the java.lang.Object[]
	 */
	public Object[] getSelectedItems() {
		//  get the checked indexes
		int[] anIndexs = getSelectedIndexs();
		//  get the model
		ListModel oList = getModel();
		//  store the index result
		ArrayList alTemp = new ArrayList();

		// Items come back in model order, not in the order they were checked.
		for(int i = 0;i < anIndexs.length;i++) {
			//  get the value
			alTemp.add(oList.getElementAt(anIndexs[i]));
		}

		return  alTemp.toArray();
	}

	/**
	 *  Gets the selectedIndexs attribute
	 *
	 * @return    the int[]
	 */
	public int[] getSelectedIndexs() {
		//  create the array list
		ArrayList alTemp = new ArrayList();

		//  find the true
		for(int i = 0;i < m_bSelected.length;i++) {
			if(m_bSelected[i]) {
				alTemp.add(new Integer(i));
			}
		}

		//  return the result
		Integer[] anIndexs = (Integer[])alTemp.toArray(new Integer[0]);

		// Unboxed into a primitive array in ascending index order; it is empty when nothing is
		// checked.
		int[] anResult = new int[anIndexs.length];
		for(int i = 0;i < anResult.length;i++) {
			anResult[i] = anIndexs[i].intValue();
		}

		return  anResult;
	}

	/**
	 *  Sets all the selected false
	 *
	 */
	public void clear() {
		//  find the true
		for(int i = 0;i < m_bSelected.length;i++) {
			// Only check states are cleared; the JList row selection stays as it is.
			m_bSelected[i] = false;
		}

		//  repaint it
		repaint();
	}

	/**
	 *  Gets the selectedIndex attribute of the CheckBoxList object
	 *
	 * @param  ipIndex  the index
	 * @return          The selectedIndex value
	 */
	public boolean isSelectedIndex(int ipIndex) {
		//  return the value
		return  m_bSelected[ipIndex];
	}

	/**
	 *  Toggles the check state by space key or a click on the check box area
	 */
	class CheckBoxListListener implements MouseListener, KeyListener, ListSelectionListener {

		public void keyPressed(KeyEvent ipEvent) {

			// Space toggles the selected row.
			if(ipEvent.getKeyChar() == ' ') {
				doCheck();
			}
		}

		public void keyTyped(KeyEvent ipEvent) {
			//  dummy
		}

		public void keyReleased(KeyEvent ipEvent) {
			//  dummy
		}

		public void mouseClicked(MouseEvent ipEvent) {

			// Only clicks within 20 pixels of the left edge, where the box is drawn, toggle a
			// check.
			if(ipEvent.getX() < 20) {
				doCheck();
			}
		}

		public void mousePressed(MouseEvent ipEvent) {
			//  dummy
		}

		public void mouseReleased(MouseEvent ipEvent) {
			//  dummy
		}

		public void mouseEntered(MouseEvent ipEvent) {
			//  dummy
		}

		public void mouseExited(MouseEvent ipEvent) {
			//  dummy
		}

		private void doCheck() {
			// The toggle acts on the selected row, not the clicked point; with several rows
			// selected this is the lowest index.
			int nIndex = getSelectedIndex();

			// No selected row, nothing to toggle.
			if(nIndex == -1) {
				return;
			}

			//  set the value
			m_bSelected[nIndex] = !m_bSelected[nIndex];

			//  repaint it
			repaint();
		}

		/**
		 * @param  ipEvent  the event information
		 */
		public void valueChanged(ListSelectionEvent ipEvent) {
			// Selection changes never alter check states.
			if(ipEvent.getValueIsAdjusting()) {
				return;
			}
		}
	}

	/**
	 *  Renders each list item as a check box
	 */
	class CheckBoxCellRenderer extends JCheckBox implements ListCellRenderer {

		private static final long serialVersionUID = -8882714635862178172L;

		/**
		 *  Constructor for the CheckBoxCellRenderer object
		 */
		public CheckBoxCellRenderer() {
			// Opaque so the per-row background set in the render call is painted.
			setOpaque(true);
			setBorder(CheckBoxList.NO_FOCUS_BORDER);
			// add the preference size
			setPreferredSize(SwingStyle.DIM_LIST_ITEM_PFR_SIZE);
		}

		/**
		 *  render the check box
		 *
		 * @param  ipList  the list
		 * @param  ipValue  the value
		 * @param  inIndex  the index
		 * @param  bpIsSelected  the selected
		 * @param  bpCellHasFocus  has the focus
		 * @return  this renderer
		 */
		public Component getListCellRendererComponent(JList ipList, Object ipValue, int inIndex, boolean bpIsSelected, boolean bpCellHasFocus) {

			//  get the value
			setText(ipValue.toString());
			// One renderer instance draws every row, so each property is set again on every call.
			setFont(ipList.getFont());
			//  set the check box value
			setSelected(((CheckBoxList)ipList).isSelected(inIndex));

			//  setting the color
			setForeground(bpIsSelected ? ipList.getSelectionForeground() : ipList.getForeground());
			// Highlight follows the JList selection, while the tick follows m_bSelected.
			setBackground(bpIsSelected ? ipList.getSelectionBackground() : ipList.getBackground());

			setBorder(BorderFactory.createEmptyBorder());

			// The list only paints the returned component, so returning the shared instance is
			// enough.
			return this;
		}
	}
}
