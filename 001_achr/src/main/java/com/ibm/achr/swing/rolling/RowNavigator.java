/*
 * Toolbar that moves the selection of a registered JTable to its first, previous, next or last
 * row. registerTarget makes the navigator its own listener, so each Action's RowModelEvent comes
 * back into rowChanged. rowChanged selects the new row and then recomputes, from the table's
 * selection and row count, which buttons are enabled. Table-model and selection listeners re-run
 * that recomputation when the table changes by other means. After changing the selection, each
 * move method uses java.awt.Robot to send a pair of arrow keystrokes to the focused table, and the
 * pair ends on the chosen row.
 */
package com.ibm.achr.swing.rolling;

import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.swing.widgets.SwingUtils;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * 
 * RowNavigator
 * 
 * it is control layer to control first/last/next/previous command
 * 
 */
public class RowNavigator extends JPanel implements IRowModelListener {

	private static final long serialVersionUID = 6934627790622244980L;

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
	 * A value of -1 means no table is registered yet; with both counters at -1, every action is
	 * disabled.
	 */
	private int _totalRow = -1;

	private int _currentRow = -1;

	/**
	 * Package-visible. It is null until registerTarget runs, and the move methods do nothing while
	 * it is null.
	 */
	JTable _targetTable = null;

	public RowNavigator() {
		super();
		_firstAction = new FirstAction();
		_previousAction = new PreviousAction();
		_nextAction = new NextAction();
		_lastAction = new LastAction();
		// Runs before any table is set, so both counters stay -1 and all four actions start
		// disabled.
		updateActions();

		JToolBar toolBar = SwingUtils.newToolBar();
		toolBar.setOrientation(JToolBar.HORIZONTAL);

		_firstButton = SwingUtils.newIconButton(_firstAction);
		toolBar.add(_firstButton);

		_previousButton = SwingUtils.newIconButton(_previousAction);
		toolBar.add(_previousButton);

		_nextButton = SwingUtils.newIconButton(_nextAction);
		toolBar.add(_nextButton);

		_lastButton = SwingUtils.newIconButton(_lastAction);
		toolBar.add(_lastButton);

		setLayout(new BorderLayout());
		add(toolBar, BorderLayout.CENTER);
	}

	public void setRowModelListener(IRowModelListener listener) {
		_listener = listener;
	}

	/**
	 * With a table set, the counters are re-read from it on every call. getSelectedRow returns -1
	 * when nothing is selected, which makes _currentRow 0. Example: with 5 rows and index 2
	 * selected, current is 3 and all four actions are enabled. With no selection, current is 0, so
	 * first and previous are off but next and last stay on, and next then falls back to the first
	 * row.
	 */
	private void updateActions() {
		if (_targetTable != null) {
			_currentRow = _targetTable.getSelectedRow() + 1;
			_totalRow = _targetTable.getRowCount();
		}

		_firstAction.setEnabled(_currentRow > 1);
		_previousAction.setEnabled(_currentRow > 1);
		// The != -1 test only matters before a table is registered, because once a table is set
		// _currentRow is at least 0.
		_nextAction.setEnabled(_currentRow != -1 && _currentRow < _totalRow && _totalRow > 1);
		_lastAction.setEnabled(_currentRow != -1 && _currentRow < _totalRow && _totalRow > 1);
	}

	public void registerTarget(JTable t) {
		if (t != null) {
			_targetTable = t;
			// Routes this panel's own action events into rowChanged below; a later
			// setRowModelListener call would send them elsewhere.
			setRowModelListener(this);
			updateActions();

			// Listen for tableModel events
			_targetTable.getModel().addTableModelListener(new TableModelListener() {
				public void tableChanged(TableModelEvent e) {
					RowNavigator.this.updateActions();
				}
			});

			// Listen for listSelectionModel events
			_targetTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// Skips intermediate events while a selection is still being dragged and
					// recomputes once it settles.
					if (e.getValueIsAdjusting())
						return;
					RowNavigator.this.updateActions();
				}
			});
		}
	}

	private void moveToFirstRow() {
		if (_targetTable != null) {
			// Focus is requested so the Robot keystrokes below reach the table.
			_targetTable.requestFocusInWindow();
			_targetTable.setRowSelectionInterval(0, 0);
			// Skipped when the table has a single row. Pressing down then up leaves row 0
			// selected. If creating the Robot throws AWTException, the error is ignored and the
			// selection already set above stays in place.
			if (_targetTable.getRowCount() > 1) {
				try {
					Robot r = new Robot();
					r.keyPress(KeyEvent.VK_DOWN);
					r.keyRelease(KeyEvent.VK_DOWN);
					r.keyPress(KeyEvent.VK_UP);
					r.keyRelease(KeyEvent.VK_UP);
				} catch (AWTException ex) {
				}
			}
		}
	}

	private void moveToNextRow() {
		if (_targetTable != null) {
			int oldRowIndex = _targetTable.getSelectedRow();
			// With no selection (-1), next behaves like first instead of computing a row from
			// oldRowIndex + 1.
			if (oldRowIndex < 0) {
				moveToFirstRow();
				return;
			}
			_targetTable.setRowSelectionInterval(oldRowIndex + 1,
					oldRowIndex + 1);
			if (_targetTable.getRowCount() > 1) {
				try {
					Robot r = new Robot();
					// Pressing up then down returns to oldRowIndex + 1, the row just selected.
					r.keyPress(KeyEvent.VK_UP);
					r.keyRelease(KeyEvent.VK_UP);
					r.keyPress(KeyEvent.VK_DOWN);
					r.keyRelease(KeyEvent.VK_DOWN);
				} catch (AWTException ex) {
				}
			}
		}
	}

	private void moveToPreviousRow() {
		if (_targetTable != null) {
			int oldRowIndex = _targetTable.getSelectedRow();
			_targetTable.setRowSelectionInterval(oldRowIndex - 1,
					oldRowIndex - 1);
			if (_targetTable.getRowCount() > 1) {
				try {
					Robot r = new Robot();
					r.keyPress(KeyEvent.VK_DOWN);
					r.keyRelease(KeyEvent.VK_DOWN);
					r.keyPress(KeyEvent.VK_UP);
					r.keyRelease(KeyEvent.VK_UP);
				} catch (AWTException ex) {
				}
			}
		}
	}

	private void moveToLastRow() {
		if (_targetTable != null) {
			int lastRowIndex = _targetTable.getRowCount() - 1;
			_targetTable.setRowSelectionInterval(lastRowIndex, lastRowIndex);
			if (_targetTable.getRowCount() > 1) {
				try {
					Robot r = new Robot();
					r.keyPress(KeyEvent.VK_UP);
					r.keyRelease(KeyEvent.VK_UP);
					r.keyPress(KeyEvent.VK_DOWN);
					r.keyRelease(KeyEvent.VK_DOWN);
				} catch (AWTException ex) {
				}
			}
		}
	}

	public void rowChanged(RowModelEvent e) {
		int action = e.getAction();

		// Assumes registerTarget has already run; focus comes first so the synthesized keys go to
		// the table.
		_targetTable.requestFocusInWindow();
		switch (action) {
		case RowModelEvent.ACTION_FIRST_ROW:
			moveToFirstRow();
			break;
		case RowModelEvent.ACTION_PREVIOUS_ROW:
			moveToPreviousRow();
			break;
		case RowModelEvent.ACTION_NEXT_ROW:
			moveToNextRow();
			break;
		case RowModelEvent.ACTION_LAST_ROW:
			moveToLastRow();
			break;
		}

		// Recomputes the enabled state after the move; the selection listener also triggers this,
		// so it may run twice for one press.
		updateActions();
	}

	public void resetToFirstRow() {
		// Moves only when the table has rows; registerTarget must have been called first.
		if (_targetTable.getRowCount() > 0) {
			moveToFirstRow();
		}
	}

	class FirstAction extends AbstractAction {

		private static final long serialVersionUID = -5564915182218741261L;

		public FirstAction() {
			// add icons for the buttons and menuitems
			putValue(NAME, "\u7B2C\u4E00\u7B46");
			putValue(SMALL_ICON, SwingUtils
					.getImageIcon("res/icons/32x32/first.png"));
			putValue(SHORT_DESCRIPTION, "\u7B2C\u4E00\u7B46");
		}

		/**
		 * Reaches the table only through _listener, which registerTarget sets to this navigator.
		 */
		public void actionPerformed(ActionEvent e) {
			RowModelEvent evt = new RowModelEvent(this,
					RowModelEvent.ACTION_FIRST_ROW);
			if (!NullTK.isNull(_listener)) {
				_listener.rowChanged(evt);
			}
		}
	}

	private class PreviousAction extends AbstractAction {

		private static final long serialVersionUID = 9161897820195783407L;

		public PreviousAction() {
			// add icons for the buttons and menuitems
			putValue(NAME, "\u4E0A\u4E00\u7B46");
			putValue(SMALL_ICON, SwingUtils
					.getImageIcon("res/icons/32x32/previous.png"));
			putValue(SHORT_DESCRIPTION, "\u4E0A\u4E00\u7B46");
		}

		public void actionPerformed(ActionEvent e) {
			RowModelEvent evt = new RowModelEvent(this,
					RowModelEvent.ACTION_PREVIOUS_ROW);
			if (!NullTK.isNull(_listener)) {
				_listener.rowChanged(evt);
			}
		}
	}

	private class NextAction extends AbstractAction {

		private static final long serialVersionUID = -2701927404404453844L;

		public NextAction() {
			// add icons for the buttons and menuitems
			putValue(NAME, "\u4E0B\u4E00\u7B46");
			putValue(SMALL_ICON, SwingUtils
					.getImageIcon("res/icons/32x32/next.png"));
			putValue(SHORT_DESCRIPTION, "\u4E0B\u4E00\u7B46");
		}

		public void actionPerformed(ActionEvent e) {
			RowModelEvent evt = new RowModelEvent(this,
					RowModelEvent.ACTION_NEXT_ROW);
			if (!NullTK.isNull(_listener)) {
				_listener.rowChanged(evt);
			}
		}
	}

	private class LastAction extends AbstractAction {

		private static final long serialVersionUID = -6307649765243015198L;

		public LastAction() {
			// add icons for the buttons and menuitems
			putValue(NAME, "\u6700\u5F8C\u4E00\u7B46");
			putValue(SMALL_ICON, SwingUtils
					.getImageIcon("res/icons/32x32/last.png"));
			putValue(SHORT_DESCRIPTION, "\u6700\u5F8C\u4E00\u7B46");
		}

		public void actionPerformed(ActionEvent e) {
			RowModelEvent evt = new RowModelEvent(this,
					RowModelEvent.ACTION_LAST_ROW);
			if (!NullTK.isNull(_listener)) {
				_listener.rowChanged(evt);
			}
		}
	}

}
