/*
 * Variant of the console that shows the list table and a separate detail panel side by side in a
 * split pane instead of stacking them. It replaces only layoutListView, which the base
 * registerListView calls, so registerDetailView has to run before registerListView: getRightPanel
 * reads the detail panel while the split pane is built. The split pane exists only after that
 * registration, and getMasterDetailSplitter and setOrientation depend on it.
 */
package com.ibm.achr.swing.pattern.manage;

import com.ibm.achr.swing.widgets.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class DataManageConsole2 extends DataManageConsole{
	private static final long serialVersionUID = 5553289191310210151L;
	
	private JPanel _detailView;
	private JSplitPane _splitPane;
	
	public DataManageConsole2() throws Exception{
		this(true);
	}
	
	public DataManageConsole2(boolean editable) throws Exception{
		super(editable);
	}

	public void registerDetailView(JPanel detailView){
		_detailView = detailView;
		_detailView.setOpaque(false);
	}
	
	@Override
	protected void layoutListView(){
		// The list and its count label go on the left and the scrollable detail panel on the
		// right.
		_splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,getLeftPanel(),getRightPanel());
		
		_splitPane.setContinuousLayout(true);
		_splitPane.setOneTouchExpandable(true);
		_splitPane.setBorder(SwingUtils.createDefaultBorder());
		// Places the divider 200 pixels from the left edge; the one-touch arrows let the user
		// collapse either side.
		_splitPane.setDividerLocation(200);
		_contentPanel.add(_splitPane, BorderLayout.CENTER);
		
		_splitPane.setOpaque(false);
		_contentPanel.setOpaque(false);
	}
	
	private JPanel getLeftPanel(){
		JScrollPane jspList = new JScrollPane();
		jspList.getViewport().setBackground(_listViewTable.getBackground());
		jspList.setViewportView(_listViewTable);
		_listViewTable.setRowHeight(25);
		_listViewTable.setIntercellSpacing(new Dimension(4, 0));
		_listViewTable.setGridColor(Color.GRAY);
		_listViewTable.setBorder(new EtchedBorder(EtchedBorder.RAISED));
		_contentPanel.add(jspList, BorderLayout.CENTER);

		// Keeps the count label equal to the model's row count on each model change, as the base
		// layout does.
		_listViewTable.getModel().addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent event) {
				_statusInfo.setText("總筆數:"+_listViewTable.getModel().getRowCount());
			}
		});
		_statusInfo.setText("總筆數:"+_listViewTable.getModel().getRowCount());
		jspList.setBorder(new CompoundBorder(new EmptyBorder(5, 5, 5, 5), new EtchedBorder(EtchedBorder.RAISED)));
		JPanel pnlInfo = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pnlInfo.add(_statusInfo);
		pnlInfo.add(_extraInfo);
		JPanel jpnListView = new JPanel(new BorderLayout());
		jpnListView.add(jspList, BorderLayout.CENTER);
		jpnListView.add(pnlInfo, BorderLayout.SOUTH);
		jpnListView.setMinimumSize(new Dimension(100,200));
		
		pnlInfo.setBorder(SwingUtils.createDefaultBorder(new Insets(0, 5, 5, 5), new Insets(1, 5, 1, 5)));
		pnlInfo.setOpaque(false);
		jpnListView.setOpaque(false);
		jspList.setOpaque(false);
		
		return jpnListView;
	}
	
	private JScrollPane getRightPanel(){
		// Wraps the detail panel in a scroll pane whose viewport matches the panel's background,
		// so a large detail view scrolls inside its half.
		JScrollPane jsp = new JScrollPane();
		jsp.getViewport().setBackground(_detailView.getBackground());
		jsp.setViewportView(_detailView);
		_detailView.setBorder(null);
		jsp.setAutoscrolls(true);
		jsp.setOpaque(false);
		return jsp;
	}
	
	/**
	 * Both this and setOrientation use the split pane built in layoutListView, so registerListView
	 * must have run first; orientation takes JSplitPane.HORIZONTAL_SPLIT or VERTICAL_SPLIT.
	 */
	JSplitPane getMasterDetailSplitter(){
		return _splitPane;
	}
	
	void setOrientation(int orientation){
		_splitPane.setOrientation(orientation);
	}

}
