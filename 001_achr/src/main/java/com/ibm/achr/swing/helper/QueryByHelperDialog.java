/*
 * Adds an optional query panel to the top of a helper dialog whose other setup, using the given
 * title and column names, is done by CommonHelperDialog. Subclasses build the panel and expose the
 * button that runs the query.
 */
package com.ibm.achr.swing.helper;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.widgets.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JPanel;

public abstract class QueryByHelperDialog extends CommonHelperDialog
{
	protected QueryByHelperDialog(Frame parent,SubAPBase subAP, String title, String[] columnNames)
	{
		super(parent, subAP, title, columnNames);
	}

	protected QueryByHelperDialog(Dialog parent,SubAPBase subAP, String title, String[] columnNames)
	{
		super(parent, subAP, title, columnNames);
	}

	/**
	 * A subclass that returns null from initQueryPanel gets no query panel. Otherwise the panel
	 * gets the default border and is added to the NORTH region of the content pane.
	 */
	void initLayout()
	{
		
		JPanel panel = initQueryPanel();
		
		if (panel!=null)
		{
			panel.setBorder(SwingUtils.createDefaultBorder());
			getContentPane().add(panel, BorderLayout.NORTH);
		}
	}

	
	//////////////////////////
	// abstract methods
	//////////////////////////


	protected abstract JPanel initQueryPanel();

	public abstract JButton getQueryButton();
	
}
