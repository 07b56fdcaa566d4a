/*
 * Dual-list picker: a left table of available items, a right table of selected items, and a column
 * of move buttons between them. Items move through the buttons or by double-click, which calls
 * doAdd or doRemove, looked up by reflection on the button panel. Each ItemsPanel keeps every item
 * it holds in m_objects and the shown ones, in table row order, in m_rowIndexs. A filter is
 * applied by rebuilding the rows from m_objects. After each change, ItemsPanel.refresh re-enables
 * the buttons from the row counts, repaints, and sets the scroll position and the selected row.
 */
package com.ibm.achr.swing.widgets;

import com.ibm.achr.swing.widgets.table.DefaultTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class PickerPanel extends JPanel {
	
	 private static final long serialVersionUID = -6467244067383584807L;
	 /**
	  * Initialised at declaration, so it exists before the constructor looks up its methods and
	  * before any ItemsPanel refresh calls into it.
	  */
	 private SelectionButtonPanel m_selectionButtonPanel = new SelectionButtonPanel();
	 private ItemsPanel m_availableItemsPanel;
	 private ItemsPanel m_selectedItemsPanel;
	 
	 /**
	  * Scroll modes for ItemsPanel.refresh; any other value moves nothing and selects no row.
	  */
	 static private short SCROLL_NONE =0;
	 static private short SCROLL_TO_TOP = 1;
	 static private short SCROLL_TO_BOTTOM = 2;
	 

	public PickerPanel() {
		
		// If a lookup fails, its Method stays null, and the double-click handler's invoke then
		// fails inside its own try, so double-click does nothing.
		Method addMethod = null;
		Method removeMethod = null;
		
		try {
			// A null parameter-type array finds the public no-argument doAdd and doRemove.
			addMethod = m_selectionButtonPanel.getClass().getMethod(
					"doAdd", null);
			removeMethod = m_selectionButtonPanel.getClass().getMethod(
					"doRemove", null);
		} catch (Exception e) {

		}
		
		
		
		// 建立左方的面板
        m_availableItemsPanel = new ItemsPanel("可用項目清單",addMethod);
        // 建立右方的面板
        m_selectedItemsPanel = new ItemsPanel("已設定項目清單",removeMethod);
        
        this.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        // 水平空間
        c.weightx = 1000;
        // 垂直空間
        c.weighty = 1;
        // 靠左顯示
        c.anchor = GridBagConstraints.WEST;
        // 填滿面板
        c.fill = GridBagConstraints.BOTH;
        this.add(m_availableItemsPanel, c);

        // A weight of 0.1 against 1000 on both sides gives nearly all extra width to the two lists
        // equally, while the button column keeps about its preferred width.
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        // 水平空間
        c.weightx = 0.1;
        // 垂直空間
        c.weighty = 0.1;
        // 靠左顯示
        c.anchor = GridBagConstraints.WEST;
        // 水平填滿面板
        c.fill = GridBagConstraints.HORIZONTAL;
        this.add(m_selectionButtonPanel, c);

        c = new GridBagConstraints();
        c.gridx = 2;
        c.gridy = 0;
        // 水平空間
        c.weightx = 1000;
        // 垂直空間
        c.weighty = 1;
        // 靠左顯示
        c.anchor = GridBagConstraints.WEST;
        // 填滿面板
        c.fill = GridBagConstraints.BOTH;
        this.add(m_selectedItemsPanel, c);
	}

	/**
	 * Only shown rows are returned; the right panel is never given a filter here, so all of its
	 * items are shown.
	 */
	public IPickerItem[] getSelectedItems() {
        return m_selectedItemsPanel.getAllItems();
    }

    /**
     * Scrolls the left list to the top and selects its first row.
     */
    public void addAvailableItems(IPickerItem[] items) {
        // 將物件清單加入到左方的選擇清單中
        m_availableItemsPanel.addItems(items,SCROLL_TO_TOP);

    }

    /**
     * Items are matched with equals; ones not in the left list are skipped there but still added
     * on the right.
     */
    public void addSelectedItems(IPickerItem[] items) {
        // 由可用的清單中移除所有的物件
        m_availableItemsPanel.removeItems(items);        
        // 將這群物件加入到已選擇的清單中
        m_selectedItemsPanel.addItems(items);
    }
    
    public void removeAllAvailableItems(){
    	m_availableItemsPanel.removeAllItems();
    }
    
    /**
     * Items must be read before the right panel is cleared.
     */
    public void removeAllSelectedItems(){
    	IPickerItem[] items = m_selectedItemsPanel.getAllItems();
    	//將右方的都搬回左方
    	m_availableItemsPanel.addItems(items);
    	//將右方的全部移除
    	m_selectedItemsPanel.removeAllItems();
    }
    
    /**
     * Only the left list is filtered. Rows are rebuilt from every held item, so items hidden
     * earlier come back when the filter lets them through; a null filter shows everything.
     */
    public void setFilter(IPickerFiler filer){
    	m_availableItemsPanel.refresh(filer);
    	
    }
    
    /**
     * Unlike removeAllSelectedItems, selected items are dropped, not returned to the left list.
     */
    public void clear(){
    	this.m_availableItemsPanel.removeAllItems();
    	this.m_selectedItemsPanel.removeAllItems();
    }
    
    /**
     * Contents are unchanged; both lists scroll to the top and select their first row.
     */
    public void reset(){
    	this.m_availableItemsPanel.refresh(SCROLL_TO_TOP);
    	this.m_selectedItemsPanel.refresh(SCROLL_TO_TOP);
    }

    /**
     * All four buttons start disabled until an ItemsPanel refresh finds rows in a list.
     */
    class SelectionButtonPanel extends JPanel implements ActionListener {

        private static final long serialVersionUID = 8786823678193851639L;
        private JButton m_addButton;
        private JButton m_removeButton;
        private JButton m_addAllButton;
        private JButton m_removeAllButton;

        public SelectionButtonPanel() {
            m_addButton = SwingUtils.newIconButton("res/icons/22x22/next.png",
                    "新增");
            m_addButton.addActionListener(this);
            m_addButton.setEnabled(false);

            m_addAllButton = SwingUtils.newIconButton(
                    "res/icons/22x22/last.png", "全部新增");
            m_addAllButton.addActionListener(this);
            m_addAllButton.setEnabled(false);

            m_removeButton = SwingUtils.newIconButton(
                    "res/icons/22x22/previous.png", "移除");
            m_removeButton.addActionListener(this);
            m_removeButton.setEnabled(false);

            m_removeAllButton = SwingUtils.newIconButton(
                    "res/icons/22x22/first.png", "移除全部");
            m_removeAllButton.addActionListener(this);
            m_removeAllButton.setEnabled(false);

            JPanel panel = new JPanel(new GridBagLayout());

            GridBagConstraints c = null;
            Insets insets = new Insets(0, 1, 0, 1);
            c = new GridBagConstraints();
            // Add and remove share row 0 in columns 0 and 1. The empty panel in row 1 spans both
            // columns with weighty 2, pushing the add-all and remove-all row down.
            c.gridx = 1;
            c.gridy = 0;
            c.weighty = 1;
            c.insets = insets;
            panel.add(m_removeButton, c);

            c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = 0;
            c.weighty = 1;
            c.insets = insets;
            panel.add(m_addButton, c);

            c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = 1;
            c.gridwidth = 2;
            c.weighty = 2;
            c.insets = insets;
            c.fill = GridBagConstraints.VERTICAL;
            panel.add(new JPanel(), c);

            c = new GridBagConstraints();
            c.gridx = 1;
            c.gridy = 2;
            c.weighty = 1;
            c.insets = insets;
            panel.add(m_removeAllButton, c);

            c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = 2;
            c.insets = insets;
            c.weighty = 1;
            panel.add(m_addAllButton, c);

            this.setLayout(new BorderLayout());
            this.add(panel, BorderLayout.CENTER);
        }

        /**
         * 將選擇清單中已經選擇的項目加入到選擇後的清單中
         * 
         */
        public void doAdd() {
            // The selection is read before the move; addItems on the right panel changes only that
            // panel's selection, so removeSelectedItems still sees the same left rows.
            IPickerItem[] items = m_availableItemsPanel.getSelectedItems();
            m_selectedItemsPanel.addItems(items);
            m_availableItemsPanel.removeSelectedItems();
        }

        /**
         * 將選擇後的清單中已經選擇的項目加入到選擇的清單中
         */
        public void doRemove() {
            IPickerItem[] items = m_selectedItemsPanel.getSelectedItems();
            m_availableItemsPanel.addItems(items);
            m_selectedItemsPanel.removeSelectedItems();
        }

        public void doAddAll() {
            // getAllItems reads only shown rows, so items hidden by the filter stay in the left
            // list.
            IPickerItem[] availableItems = m_availableItemsPanel.getAllItems();
            m_selectedItemsPanel.addItems(availableItems);
            m_availableItemsPanel.removeItems(availableItems);
        }

        public void doRemoveAll() {
            // 將選擇後的清單中的所有項目加入到選擇的清單中
            IPickerItem[] removeItems = m_selectedItemsPanel.getAllItems();
            m_availableItemsPanel.addItems(removeItems);
            m_selectedItemsPanel.removeAllItems();
        }

        /**
         * Enablement depends on row counts, not on a selection, so add can be enabled with nothing
         * selected; doAdd then moves an empty array.
         */
        public void refresh() {
            boolean canAdd = false;

            canAdd = m_availableItemsPanel.isEnabled()
                    && m_availableItemsPanel.getItemCount() > 0;

            setAddEnabled(canAdd);

            boolean canRemove = false;

            canRemove = m_selectedItemsPanel.isEnabled()
                    && m_selectedItemsPanel.getItemCount() > 0;

            setRemoveEnabled(canRemove);
        }

        private void setAddEnabled(boolean enabled) {
            m_addButton.setEnabled(enabled);
            m_addAllButton.setEnabled(enabled);
        }

        private void setRemoveEnabled(boolean enabled) {
            m_removeButton.setEnabled(enabled);
            m_removeAllButton.setEnabled(enabled);
        }

        /**
         * Buttons are told apart by identity of the event source.
         */
        public void actionPerformed(ActionEvent e) {
            Object obj = e.getSource();

            if (obj == m_addButton)
                doAdd();
            else if (obj == m_removeButton)
                doRemove();
            else if (obj == m_addAllButton)
                doAddAll();
            else if (obj == m_removeAllButton)
                doRemoveAll();
        }

    }
 	
    // 設定左方選取清單與右方選取清單的繪圖類別
    class ItemCellRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = -4519814276700427766L;

        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            // super applies the selection and focus colours; text and icon are then taken from the
            // item. Every cell holds an IPickerItem, or the cast fails.
            Component label = super.getTableCellRendererComponent(table, value,
                    isSelected, hasFocus, row, column);

            JLabel cell = (JLabel) label;

            IPickerItem item = (IPickerItem) value;

            cell.setText(item.getText());
            cell.setIcon(item.getIcon());
            return label;
        }
    }

    class ItemsPanel extends JPanel {

        private static final long serialVersionUID = -1826828979214653184L;
        private JTable m_table;
        private DefaultTableModel m_model;
        private JLabel m_label;
        private JScrollPane m_scrollPanel;
        // 露出哪些物件
        private IPickerFiler m_filter;
        /**
         * The no-argument method run on the button panel on double-click.
         */
        private Method m_action;
        // 有哪些物件在顯示中
        private Vector m_rowIndexs;
        /**
         * Every item held by this panel, shown or hidden by the filter.
         */
        private Vector m_objects;
        
        public ItemsPanel(String label,Method action) {

        	this.m_action=action;
        	
        	m_rowIndexs = new Vector();
        	m_objects = new Vector();
            // One column, no rows at first.
            m_model = new DefaultTableModel(0, 1) {

                private static final long serialVersionUID = 6070911816616617856L;

                // 禁止編輯
                public boolean isCellEditable(int row, int col) {
                    return false;
                }
            };
            m_label = new JLabel(label);

            m_table = SwingUtils.newTable(m_model);            
            m_table.setDefaultRenderer(Object.class, new ItemCellRenderer());
            m_table.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                	//並且元件必須打開
                    if (e.getClickCount() >= 2&&ItemsPanel.this.isEnabled()) {
                    	// 如果滑鼠點兩下就會進行選取或移除的動作，而這個事件是透過SelectionButtonPanel來完成的。
                       
                        try {
							m_action.invoke(PickerPanel.this.m_selectionButtonPanel, null);
						} catch (Exception e1) {

						}
                    }
                }
            });

            m_scrollPanel = new JScrollPane(m_table);

            this.setLayout(new BorderLayout());
            this.add(m_label, BorderLayout.NORTH);
            this.add(m_scrollPanel, BorderLayout.CENTER);

        }
        
        public void setFilter(IPickerFiler filer){
        	this.m_filter=filer;
        }
    
        /**
         * Disabling also clears the selection, and the move buttons are re-evaluated either way.
         */
        public void setEnabled(boolean enabled){
            super.setEnabled(enabled);
            m_table.setEnabled(enabled);
            if (enabled) {
                m_table.setBackground(Color.white);
            } else {
                m_table.setBackground(UIManager
                        .getColor("Label.disabledBackground"));
                m_table.clearSelection();
            }
            // 更新選取按鈕的狀態
            m_selectionButtonPanel.refresh();
        }

        // 加入項目清單
        public void addItems(IPickerItem[] items) {
        	addItems(items,SCROLL_NONE);
        }

        // 加入項目清單並捲動到指定位置
        public void addItems(IPickerItem[] items,int iScrollTowhere) {
            // Each item joins m_objects, but gets a row only if the filter passes it. Duplicates
            // are not checked, so adding one item twice gives two rows. A null array only
            // refreshes.
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                	// 所有元件
                	m_objects.addElement(items[i]);
                	// 如果沒有設定過濾就一律顯示，否則依過濾結果顯示
                	if(this.m_filter==null||m_filter.isVisible(items[i])){
                		m_model.addRow(new Object[] { items[i] });
                		m_rowIndexs.addElement(items[i]);
                	}
                }
            }
            refresh(iScrollTowhere);
            
        }

        // 取得所有已經選取的項目
        public IPickerItem[] getSelectedItems() {
            int rows[] = m_table.getSelectedRows();
            IPickerItem items[] = new IPickerItem[rows.length];

            for (int i = 0; i < rows.length; i++) {
                // m_model不等於m_table的CopyFrom,所以資料要自己取出來
                items[i] = (IPickerItem) m_model.getValueAt(rows[i], 0);
            }
            return items;
        }

        public IPickerItem[] getAllItems() {
            Vector rows = new Vector();
            for (int i = 0; i < m_table.getRowCount(); i++) {
                // m_model不等於m_table的CopyFrom,所以資料要自己取出來
                rows.addElement(m_model.getValueAt(i, 0));
            }
            return (IPickerItem[]) rows.toArray(new IPickerItem[0]);
        }

        // 移除已經選擇的項目
        public void removeSelectedItems() {
            // Rows are removed from the last to the first, so earlier removals don't shift rows
            // still pending: selected rows 1 and 3 are removed as 3, then 1. m_rowIndexs is
            // trimmed by the same index to stay parallel.
            int rows[] = m_table.getSelectedRows();
            for (int i = rows.length-1; i >-1; i--) {
            	Object item = m_model.getValueAt(rows[i], 0);
            	m_model.removeRow(rows[i]);
            	this.m_objects.remove(item);
            	this.m_rowIndexs.removeElementAt(rows[i]);
            }
            // getSelectedRows is ascending, so rows[0] is the lowest removed row; refresh then
            // selects the row above it (removing rows 2 and 3 selects row 1, removing row 0
            // selects row 0).
            int selectIndex=0;
            if(rows.length>0){
            	selectIndex=rows[0];
            }
            refresh(SCROLL_NONE,selectIndex);
        }

        public void removeAllItems() {
            m_model.clear();
            m_model.setNumRows(0);
            m_rowIndexs.removeAllElements();
            m_objects.clear();
            refresh(SCROLL_NONE);
        }

        public void removeItems(IPickerItem[] items) {
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                	// indexOf and removeElement both find the first equal element, so they act on
                	// the same row.
                	int index = m_rowIndexs.indexOf(items[i]);
                	if(index>-1){
                		m_model.removeRow(index);
                		this.m_rowIndexs.removeElement(items[i]);
                	}
                	// Removed from m_objects whether or not it was shown, so hidden items go too.
                	this.m_objects.remove(items[i]);//直接移除對應物件
                }
            }
        	refresh(SCROLL_NONE);           
        }

        /**
         * Counts shown rows only.
         */
        public int getItemCount() {
            return m_model.getRowCount();
        }

    	public void refresh(int iScrollTowhere){    		
    		// getSelectedRow gives -1 with no selection; with SCROLL_NONE that target becomes -2,
    		// so no row is selected.
    		refresh(iScrollTowhere,m_table.getSelectedRow());
    	}
    	
    	/*
    	 * 當過濾器一改變就會重新過濾
    	 * */
    	public void refresh(IPickerFiler filer){
    		//1.clear all
    		setFilter(filer);
    		this.m_model.clear();
    		m_rowIndexs.removeAllElements();
    		for(int i=0;i<this.m_objects.size();i++){
    			IPickerItem item = (IPickerItem)this.m_objects.elementAt(i);
    			if(filer==null||filer.isVisible(item)){
    				// Rows are rebuilt in the order of m_objects, which keeps m_rowIndexs parallel
    				// to the model.
    				this.m_model.addRow(new IPickerItem[]{item});
    				m_rowIndexs.addElement(item);
    			}
    		}
    		refresh(SCROLL_TO_TOP);		
    	}
    	
    	private void refresh(int iScrollTowhere,int iTargetRow){
    		int iCurrentRowCount = m_model.getRowCount();
    		// This default equals the row count, which fails the range check below, so an unknown
    		// mode selects nothing.
    		int iAfterSelectedRowIndex = iCurrentRowCount;
    		
    		// 更新增加與移除按鈕的狀態
            m_selectionButtonPanel.refresh();
    		//更新畫面
    		m_scrollPanel.repaint();    	
    		//validate
    		this.validate();
    		//依捲動方式決定捲動位置與選取列
    		if(iScrollTowhere==SCROLL_NONE ){
    			// The row above the target is selected: target 3 gives row 2, target 0 gives row
    			// 0.
    			if(iTargetRow!=0){
    				iAfterSelectedRowIndex =iTargetRow-1;
    			}else{
    				iAfterSelectedRowIndex =0;
    			}    					
    		}else if(iScrollTowhere==SCROLL_TO_BOTTOM){
    			JScrollBar sb = m_scrollPanel.getVerticalScrollBar();
            	sb.setValue(sb.getMaximum());
    			// On an empty list this gives -1, which the range check rejects.
    			iAfterSelectedRowIndex = iCurrentRowCount-1;
    		}else if(iScrollTowhere==SCROLL_TO_TOP){
    			JScrollBar sb = m_scrollPanel.getVerticalScrollBar();
            	sb.setValue(sb.getMinimum());
            	iAfterSelectedRowIndex=0;
    		}//other事件什麼都不做
    		    		
    		// 設定目前點選的項目
			if ((iAfterSelectedRowIndex < iCurrentRowCount)&&iCurrentRowCount>0&&iAfterSelectedRowIndex >-1) {
				// Reached only for an index in 0 to row count minus 1.
				m_table.setRowSelectionInterval(iAfterSelectedRowIndex,
						iAfterSelectedRowIndex);
			}
    	}
    }
}
