/*
 * Horizontal toolbar of five Swing Actions that switch a form between a browse mode and an edit
 * mode and report each press to one listener. The shared _isReadOnly flag decides which actions
 * are enabled: add, edit and delete in browse mode, submit and cancel in edit mode. Each handler
 * first builds a MgmtModelEvent carrying its code and hands it to the listener. Every handler
 * except delete then flips the flag and re-runs updateActions. The menu-item getters are built
 * from the same Action objects as the toolbar buttons.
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

public class MgmtControlPanel extends JPanel {

	private static final long serialVersionUID = 735968469565475966L;

	/**
	 * Single listener slot; setting another listener replaces the previous one rather than adding
	 * to it.
	 */
	private IMgmtModelListener _listener;

	private JButton _addButton;

	private JButton _editButton;

	private JButton _deleteButton;

	private JButton _submitButton;

	private JButton _cancelButton;

	private Action _addAction;

	private Action _editAction;

	private Action _deleteAction;

	private Action _submitAction;

	private Action _cancelAction;

	/**
	 * True in browse mode. It starts true, so a new panel enables add, edit and delete and
	 * disables submit and cancel.
	 */
	private boolean _isReadOnly = true;

	public MgmtControlPanel() {
		super();
		_addAction = new AddAction();
		_editAction = new EditAction();
		_deleteAction = new DeleteAction();
		_submitAction = new SubmitAction();
		_cancelAction = new CancelAction();

		JToolBar toolBar = SwingUtils.newToolBar();
		toolBar.setOrientation(JToolBar.HORIZONTAL);

		_addButton = SwingUtils.newIconButton(_addAction, "\u65B0\u589E");
		toolBar.add(_addButton);

		_editButton = SwingUtils.newIconButton(_editAction, "\u4FEE\u6539");
		toolBar.add(_editButton);

		_deleteButton = SwingUtils.newIconButton(_deleteAction, "\u522A\u9664");
		toolBar.add(_deleteButton);

		toolBar.addSeparator();

		_submitButton = SwingUtils.newIconButton(_submitAction, "\u78BA\u5B9A");
		toolBar.add(_submitButton);

		_cancelButton = SwingUtils.newIconButton(_cancelAction, "\u53D6\u6D88");
		toolBar.add(_cancelButton);

		setLayout(new BorderLayout());
		add(toolBar, BorderLayout.CENTER);

		// Applies the starting mode before the panel is shown; without this call every Action
		// would keep AbstractAction's default enabled state, and all five would be clickable.
		updateActions();
	}

	public void setMgmtModelListener(IMgmtModelListener listener) {
		_listener = listener;
	}

	/**
	 * Each call returns a new menu item built from the shared add Action, so repeated calls give
	 * distinct items backed by one Action.
	 */
	public JMenuItem getAddMenuItem() {
		return SwingUtils.newMenuItem(_addAction);
	}

	public JMenuItem getEditMenuItem() {
		return SwingUtils.newMenuItem(_editAction);
	}

	public JMenuItem getDeleteMenuItem() {
		return SwingUtils.newMenuItem(_deleteAction);
	}

	public JMenuItem getSubmitMenuItem() {
		return SwingUtils.newMenuItem(_submitAction);
	}

	public JMenuItem getCancelMenuItem() {
		return SwingUtils.newMenuItem(_cancelAction);
	}

	/**
	 * Browse and edit actions are always opposite. For example, after Add flips _isReadOnly to
	 * false, add, edit and delete are disabled and submit and cancel are enabled until Submit or
	 * Cancel flips it back.
	 */
	private void updateActions() {
		_addAction.setEnabled(_isReadOnly);
		_editAction.setEnabled(_isReadOnly);
		_deleteAction.setEnabled(_isReadOnly);
		_submitAction.setEnabled(!_isReadOnly);
		_cancelAction.setEnabled(!_isReadOnly);
	}

	class AddAction extends AbstractAction {

		private static final long serialVersionUID = 4809268996016211332L;

		public AddAction() {
			// add icons for the buttons and menuitems
			putValue(NAME, "\u65B0\u589E");
			putValue(SMALL_ICON, SwingUtils
					.getImageIcon("res/btn_table_addrow.gif"));
			putValue(SHORT_DESCRIPTION, "\u65B0\u589E");
		}

		public void actionPerformed(ActionEvent e) {
			// The listener sees the event before the mode flip, so during actionFired the actions
			// still show browse mode.
			MgmtModelEvent evt = new MgmtModelEvent(this,
					MgmtModelEvent.ACTION_ADD);
			if (!NullTK.isNull(_listener)) {
				_listener.actionFired(evt);
			}

			// Toggles rather than assigns; because add is enabled only in browse mode, the flip
			// moves the panel into edit mode.
			_isReadOnly = !_isReadOnly;
			updateActions();
		}
	}

	class EditAction extends AbstractAction {

		private static final long serialVersionUID = 7280280791072845912L;

		public EditAction() {
			// add icons for the buttons and menuitems
			putValue(NAME, "\u4FEE\u6539");
			putValue(SMALL_ICON, SwingUtils
					.getImageIcon("res/btn_table_editrow.gif"));
			putValue(SHORT_DESCRIPTION, "\u4FEE\u6539");
		}

		public void actionPerformed(ActionEvent e) {
			MgmtModelEvent evt = new MgmtModelEvent(this,
					MgmtModelEvent.ACTION_EDIT);

			if (!NullTK.isNull(_listener)) {
				_listener.actionFired(evt);
			}

			// Edit follows the same notify-then-toggle order as add.
			_isReadOnly = !_isReadOnly;
			updateActions();
		}

	}

	class DeleteAction extends AbstractAction {

		private static final long serialVersionUID = 7464468638210581068L;

		public DeleteAction() {
			// add icons for the buttons and menuitems
			putValue(NAME, "\u522A\u9664");
			putValue(SMALL_ICON, SwingUtils
					.getImageIcon("res/btn_table_delrow.gif"));
			putValue(SHORT_DESCRIPTION, "\u522A\u9664");
		}

		/**
		 * Unlike the other actions, delete leaves _isReadOnly unchanged, so the panel stays in
		 * browse mode after firing.
		 */
		public void actionPerformed(ActionEvent e) {
			MgmtModelEvent evt = new MgmtModelEvent(this,
					MgmtModelEvent.ACTION_DELETE);

			if (!NullTK.isNull(_listener)) {
				_listener.actionFired(evt);
			}
		}
	}

	class SubmitAction extends AbstractAction {

		private static final long serialVersionUID = 547448222099125243L;

		public SubmitAction() {
			// add icons for the buttons and menuitems
			putValue(NAME, "\u78BA\u5B9A");
			putValue(SMALL_ICON, SwingUtils
					.getImageIcon("res/btn_submit.gif"));
			putValue(SHORT_DESCRIPTION, "\u78BA\u5B9A");
		}

		public void actionPerformed(ActionEvent e) {
			MgmtModelEvent evt = new MgmtModelEvent(this,
					MgmtModelEvent.ACTION_SUBMIT);

			if (!NullTK.isNull(_listener)) {
				_listener.actionFired(evt);
			}

			// Submit and cancel are enabled only in edit mode, so this toggle returns the panel to
			// browse mode.
			_isReadOnly = !_isReadOnly;
			updateActions();
		}
	}

	class CancelAction extends AbstractAction {

		private static final long serialVersionUID = 5173970096533273255L;

		public CancelAction() {
			// add icons for the buttons and menuitems
			putValue(NAME, "\u53D6\u6D88");
			putValue(SMALL_ICON, SwingUtils
					.getImageIcon("res/btn_cancel.gif"));
			putValue(SHORT_DESCRIPTION, "\u53D6\u6D88");
		}

		public void actionPerformed(ActionEvent e) {
			MgmtModelEvent evt = new MgmtModelEvent(this,
					MgmtModelEvent.ACTION_CANCEL);

			if (!NullTK.isNull(_listener)) {
				_listener.actionFired(evt);
			}

			_isReadOnly = !_isReadOnly;
			updateActions();
		}
	}

}
