/*
 * Generic panel pairing a combo box of banks with a pick-all checkbox. Checking the box disables
 * the combo and makes getSelectedBank, getBankId and getBankName return null. Subclasses supply
 * items through resetItems. Every item event on the combo notifies the registered
 * IBankChosenListner callbacks, with this selector as the event source, and that is how linked
 * selectors cascade refills down the chain.
 */
package com.ibm.achr.swing.bankselector;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.bankselector.bzobj.Bank;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class JBankSelector<T extends Bank> extends JPanel {
	private static final long serialVersionUID = 6036474059640455855L;

	private String _title = "";

	protected JLabel m_label;
	protected JComboBox m_bank;

	protected JCheckBox m_pickAll = null;

	protected SubAPBase _subAP = null;

	private FlowLayout flowLayout = null;

	// <IBankChosenListner>
	private ArrayList listeners = new ArrayList();

	protected JBankSelector(JLabel label, String defaultTitle) {
		super();
		flowLayout = new FlowLayout(FlowLayout.LEFT, 0, 0);
		setLayout(flowLayout);
		
		// A supplied label is only bound to this panel and not added to it, so the caller must
		// place it. Without one, a default label is created and added.
		if (label == null){
			m_label = new JLabel(defaultTitle);
		}else{
			m_label = label;
		}
		_title = m_label.getText();
		m_label.setLabelFor(this);

		m_bank = new JComboBox();

		m_pickAll = new JCheckBox();
		m_pickAll.setMargin(new Insets(0, 2, 0, 2));

		Object[] items = null;
		if (items != null) {
			if (items.length == 0) {
				m_bank.setEnabled(false);
			}
			for (int i = 0; i < items.length; i++) {
				Object item = items[i];
				m_bank.addItem(item);
			}
		}

		if (label == null) {
			add(m_label);
		}
		add(m_bank);

		add(m_pickAll);

		// Fires on every combo item event, including the deselect of the old item, so one change
		// can notify listeners more than once.
		m_bank.addItemListener(new ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent e) {
				notifyListener();
			}
		});

		m_bank.setMinimumSize(new Dimension(300, 20));
		if (m_bank.getItemCount() > 0) {
			m_bank.setSelectedIndex(0);
		}
		m_pickAll.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// The combo is enabled exactly when pick-all is unchecked.
				m_bank.setEnabled(e.getStateChange() != ItemEvent.SELECTED);
			}
		});

		m_pickAll.setOpaque(false);
		setOpaque(false);
		m_pickAll.setBackground(Color.RED);
	}

	void addBankItemChosenListner(IBankChosenListner listner) {
		listeners.add(listner);
	}

	void removeBankItemChosenListner(IBankChosenListner listner) {
		listeners.remove(listner);
	}

	/**
	 * 傳回選取的項目物件
	 * 
	 * @return
	 */
	public T getSelectedBank() {
		return isPickAll() ? null : (T) m_bank.getSelectedItem();
	}


	/**
	 * Clearing and re-adding items makes the combo fire item events of its own. The final
	 * notifyListener call notifies once more, even when the list is empty or null.
	 */
	protected void resetItems(List<T> items) {
		m_bank.removeAllItems();
		int oriItems = m_bank.getItemCount();
		if (items != null){
			for (Bank item : items) {
				m_bank.addItem(item);
			}
		}
		for (int i = oriItems; i > 0; i--) {
			m_bank.removeItemAt(i);
		}

		notifyListener();
	}

	/**
	 * 設定 pickAll 是否可見(預設為可見)
	 * 
	 * @param isVisible
	 */
	public void setPickAllVisible(boolean isVisible) {
		m_pickAll.setVisible(isVisible);
	}

	/**
	 * 設定此元件的啟動狀態。
	 * 
	 * @param enable 
	 * 若為 <code>true</code>, 開啟此元件 ('selected' 不動作); 否則關閉此元件 
	 * <br>
	 * 同時也停用 'pickAll' 選項
	 */
	public void setEnabled(boolean enable) {
		// While "all" is checked, the combo stays disabled; the checkbox follows enable either way.
		if (isPickAll()) {
			m_bank.setEnabled(false);
		} else {
			m_bank.setEnabled(enable);
		}
		m_pickAll.setEnabled(enable);
	}

	public boolean isEnabled() {
		// Reflects only the combo, so with pick-all checked this returns false even after
		// setEnabled(true).
		return m_bank.isEnabled();
	}

	/**
	 * 設定 JComboBox 的啟動狀態。
	 * 
	 * @param enable
	 *            若為 <code>true</code>, 開啟此元件; 否則關閉此元件
	 */
	public void setJComboBoxEnabled(boolean enable) {
		m_bank.setEnabled(enable);
	}

	/**
	 * 設定選項的大小
	 * 
	 * @param dim
	 */
	public void setBankListPreferredSize(Dimension dim) {
		m_bank.setPreferredSize(dim);
	}

	public void setJCheckBoxMargin(Insets m) {
		m_pickAll.setMargin(m);
	}

	/**
	 * 設定元件的說明文字
	 * 
	 * @param text
	 */
	public void setTitle(String text) {
		_title = text;
		m_label.setText(_title);
	}

	public void setTitleVisible(boolean b) {
		m_label.setVisible(b);
	}

	JCheckBox getPickAllWidget() {
		return m_pickAll;
	}

	public boolean isPickAll() {
		if (m_pickAll == null) return false;
		return m_pickAll.isSelected();
	}
	
	private void notifyListener() {
		ArrayList list = listeners;
		int size = list.size();

		if (size > 0) {
			// One event instance is shared by all listeners, and they run in the order they were
			// added.
			BankChosenEvent event = new BankChosenEvent(this);

			for (Object listener : list) {
				((IBankChosenListner) listener).bankChosen(event);
			}
		}

	}

	public void setHgap(int hgap) {
		flowLayout.setHgap(hgap);
	}

	public void setVgap(int vgap) {
		flowLayout.setVgap(vgap);
	}

	public String getBankId() {
		String String = null;
		// Null is returned when pick-all is checked, when nothing is selected, or when the combo
		// is disabled, for example through setJComboBoxEnabled(false).
		if (getSelectedBank() != null && m_bank.isEnabled()) {
			String = getSelectedBank().getId();
		}
		return String;
	}

	public String getBankName() {
		String String = null;
		if (getSelectedBank() != null && m_bank.isEnabled()) {
			String = getSelectedBank().getName();
		}
		return String;
	}

	/**
	 * 設定預覽為已選取全部
	 * 
	 * @param yesno
	 */
	public void setSelected(boolean yesno) {
		// Toggling the checkbox also enables or disables the combo through the listener set up in
		// the constructor.
		m_pickAll.setSelected(yesno);
	}

}
