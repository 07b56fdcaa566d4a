/*
 * Toolbar of first, previous, next and last Actions that keeps its own 1-based row counter instead
 * of reading any table. reset stores the row count and returns to row 1. Each action notifies the
 * listener with a RowModelEvent, then moves _currentRow and calls updateActions. updateActions
 * enables the backward moves above row 1 and the forward moves below the total. The caller must
 * call reset with the row count before the forward actions can become enabled.
 */
package com.ibm.achr.swing.rolling;

import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.swing.widgets.SwingUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class RowControlPanel extends JPanel {

	private static final long serialVersionUID = 5401821091402217466L;

	private IRowModelListener _listener;

	private JButton _firstButton;

	private JButton _previousButton;

	private JButton _nextButton;

	private JButton _lastButton;

	private Action _firstAction;

	private Action _previousAction;

	private Action _nextAction;

	private Action _lastAction;

	/**
	 * Stays -1 until reset is called, which keeps next and last disabled because _currentRow
	 * starts at 1.
	 */
	private int _totalRow = -1;

	/**
	 * 1-based; a value of 1 means the first row.
	 */
	private int _currentRow = 1;

	public RowControlPanel() {
		super();
		_firstAction = new FirstAction();
		_previousAction = new PreviousAction();
		_nextAction = new NextAction();
		_lastAction = new LastAction();

		JToolBar toolBar = SwingUtils.newToolBar();
		toolBar.setOrientation(JToolBar.HORIZONTAL);

		_firstButton = SwingUtils
				.newIconButton(_firstAction, "\u7B2C\u4E00\u7B46");
		toolBar.add(_firstButton);

		_previousButton = SwingUtils.newIconButton(_previousAction,
				"\u4E0A\u4E00\u7B46");
		toolBar.add(_previousButton);

		_nextButton = SwingUtils.newIconButton(_nextAction, "\u4E0B\u4E00\u7B46");
		toolBar.add(_nextButton);

		_lastButton = SwingUtils
				.newIconButton(_lastAction, "\u6700\u5F8C\u4E00\u7B46");
		toolBar.add(_lastButton);

		setLayout(new BorderLayout());
		add(toolBar, BorderLayout.CENTER);

		// Starting state is current 1 and total -1, so all four actions begin disabled.
		updateActions();
	}

	public void setRowModelListener(IRowModelListener listener) {
		_listener = listener;
	}

	/**
	 * newRowCount is not checked: reset(0) or reset(1) leaves all four actions disabled, while
	 * reset(3) enables only next and last.
	 */
	public void reset(int newRowCount) {
		_totalRow = newRowCount;
		_currentRow = 1;
		updateActions();
	}

	public JMenuItem getFirstMenuItem() {
		return SwingUtils.newMenuItem(_firstAction);
	}

	public JMenuItem getPreviousMenuItem() {
		return SwingUtils.newMenuItem(_previousAction);
	}

	public JMenuItem getNextMenuItem() {
		return SwingUtils.newMenuItem(_nextAction);
	}

	public JMenuItem getLastMenuItem() {
		return SwingUtils.newMenuItem(_lastAction);
	}

	/**
	 * Example with a total of 3: at row 1 only next and last are on; after next the row is 2 and
	 * all four are on; after another next the row is 3 and only first and previous remain on.
	 */
	private void updateActions() {
		_firstAction.setEnabled(_currentRow > 1);
		_previousAction.setEnabled(_currentRow > 1);
		_nextAction.setEnabled(_currentRow < _totalRow);
		_lastAction.setEnabled(_currentRow < _totalRow);
	}

	class FirstAction extends AbstractAction {

		private static final long serialVersionUID = -3203079230027979940L;

		public FirstAction() {
			// add icons for the buttons and menuitems
			putValue(NAME, "\u7B2C\u4E00\u7B46");
			putValue(SMALL_ICON, SwingUtils.getImageIcon("res/btn_first.gif"));
			putValue(SHORT_DESCRIPTION, "\u7B2C\u4E00\u7B46");
		}

		public void actionPerformed(ActionEvent e) {
			RowModelEvent evt = new RowModelEvent(this,
					RowModelEvent.ACTION_FIRST_ROW);
			// The listener is notified before the counter moves, and the counter moves whether or
			// not a listener is set.
			if (!NullTK.isNull(_listener)) {
				_listener.rowChanged(evt);
			}

			_currentRow = 1;
			updateActions();
		}
	}

	class PreviousAction extends AbstractAction {

		private static final long serialVersionUID = 5308071179502121250L;

		public PreviousAction() {
			// add icons for the buttons and menuitems
			putValue(NAME, "\u4E0A\u4E00\u7B46");
			putValue(SMALL_ICON, SwingUtils
					.getImageIcon("res/btn_previous.gif"));
			putValue(SHORT_DESCRIPTION, "\u4E0A\u4E00\u7B46");
		}

		public void actionPerformed(ActionEvent e) {
			RowModelEvent evt = new RowModelEvent(this,
					RowModelEvent.ACTION_PREVIOUS_ROW);
			if (!NullTK.isNull(_listener)) {
				_listener.rowChanged(evt);
			}

			// Relies on previous being enabled only above row 1, so the counter cannot drop below
			// 1 through these actions.
			_currentRow--;
			updateActions();
		}
	}

	class NextAction extends AbstractAction {

		private static final long serialVersionUID = -5859458270697109488L;

		public NextAction() {
			// add icons for the buttons and menuitems
			putValue(NAME, "\u4E0B\u4E00\u7B46");
			putValue(SMALL_ICON, SwingUtils.getImageIcon("res/btn_next.gif"));
			putValue(SHORT_DESCRIPTION, "\u4E0B\u4E00\u7B46");
		}

		public void actionPerformed(ActionEvent e) {
			RowModelEvent evt = new RowModelEvent(this,
					RowModelEvent.ACTION_NEXT_ROW);
			if (!NullTK.isNull(_listener)) {
				_listener.rowChanged(evt);
			}

			_currentRow++;
			updateActions();
		}
	}

	class LastAction extends AbstractAction {

		private static final long serialVersionUID = 926587599329826450L;

		public LastAction() {
			// add icons for the buttons and menuitems
			putValue(NAME, "\u6700\u5F8C\u4E00\u7B46");
			putValue(SMALL_ICON, SwingUtils.getImageIcon("res/btn_last.gif"));
			putValue(SHORT_DESCRIPTION, "\u6700\u5F8C\u4E00\u7B46");
		}

		public void actionPerformed(ActionEvent e) {
			RowModelEvent evt = new RowModelEvent(this,
					RowModelEvent.ACTION_LAST_ROW);
			if (!NullTK.isNull(_listener)) {
				_listener.rowChanged(evt);
			}

			// Jumps to _totalRow as last passed to reset.
			_currentRow = _totalRow;
			updateActions();
		}
	}
}
