/*
 * Row of a label, a text field and a browse button for choosing a directory. Constructors given a
 * property key fill the field from PropertiesManager under that key, falling back to FileIoTK's
 * default folder. The browse button opens a directories-only chooser and writes the choice into
 * the field. setFolderName saves a key and value and stores the properties, logging any failure
 * instead of throwing it.
 */
package com.ibm.achr.swing.widgets;

import com.ibm.achr.common.configure.ConfigureBaseException;
import com.ibm.achr.common.configure.PropertiesManager;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.iofile.tk.FileIoTK;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JPanelDirectionText extends JPanel
{

	private static final long serialVersionUID = -8731718506131581973L;
	private Logger logger = LoggerFactory.getLogger(JPanelDirectionText.class);
	public JTextField textField = null;
	private JButton button = null;
	private JLabel label;
	private String defaultFolder = "";
	private String fileFolder = "";
	/**
	 * Label text used unless the two-argument constructor replaces it, which it must do before
	 * init builds the label.
	 */
	private String textTitle = "匯出目錄";

	/**
	 * Constructor for the JPanelDirectionText object
	 */
	public JPanelDirectionText()
	{
		super();
		init();
	}
	
	/**
	 * Constructor for the JPanelDirectionText object
	 */
	public JPanelDirectionText(String defaultFolder)
	{
		super();
		// defaultFolder is set before getFolderName runs because that method reads it as the
		// property key.
		this.defaultFolder = defaultFolder;
		init();
		getFolderName();
	}
	
	/**
	 * Constructor for the JPanelDirectionText object
	 */
	public JPanelDirectionText(String defaultFolder,String textTitle)
	{
		super();
		this.defaultFolder = defaultFolder;
		this.textTitle = textTitle;
		init();
		getFolderName();
	}
	
	/**
	 * Only stores the key; the text field keeps its value until getFolderName is called again.
	 */
	public void setDefaultFolder(String defaultFolder)
	{
		this.defaultFolder = defaultFolder;
	}

	private void init()
	{
		label = new JLabel();
		label.setText(textTitle);
		add(label);
		textField = new JTextField();
		textField.setPreferredSize(new Dimension(300, 25));
		textField.setMinimumSize(new Dimension(100, 0));
		add(textField);
		button = new JButton();
		button.setText(" 瀏  覽 ");
		add(button);

		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				funOpenFileChooser();
			}
		});
	}

	public void setLabelName(String labelName)
	{
		label.setText(labelName);
	}

	/**
	 * Fills the text field and returns nothing. An empty key, or a property that is null or empty
	 * after NullTK.checkNull, falls back to FileIoTK.getDefaultFolder.
	 */
	public void getFolderName()
	{
		if(defaultFolder.length() > 0)
		{
			fileFolder = PropertiesManager.getProperty(defaultFolder);
			fileFolder = NullTK.checkNull(fileFolder, "");
			if(fileFolder.length() > 0)
			{
				textField.setText(fileFolder);
			}
			else
			{
				textField.setText(FileIoTK.getDefaultFolder());
			}
		}
		else
		{
			textField.setText(FileIoTK.getDefaultFolder());
		}
	}

	/**
	 * Leaves the text field untouched. Every exception from storing is printed and logged, so the
	 * caller never learns that saving failed.
	 */
	public void setFolderName(String key, String value)
	{
		PropertiesManager.setProperty(key, value);
		try
		{
			PropertiesManager.store();
		}
		catch(ConfigureBaseException e)
		{
			e.printStackTrace();
			logger.logError("ConfigureBaseException", e);
		}
		catch(IOException e)
		{
			e.printStackTrace();
			logger.logError("IOException", e);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.logError("Exception", e);
		}
	}

	/**
	 * Returns the first listed root that exists, otherwise the first root listed.
	 */
	private String getFirstDriver()
	{
		File roots[] = File.listRoots();
		for(int i = 0; i < roots.length; i++)
		{
			if(roots[i].exists())
			{
				return roots[i].toString();
			}
		}
		return roots[0].toString();
	}

	private void funOpenFileChooser()
	{
		JFileChooser fc = new JFileChooser();
		fc.setMultiSelectionEnabled(false);
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
		// The modal chooser is parented on the enclosing frame; on cancel or error the field keeps
		// its current text.
		int returnVal = fc.showOpenDialog(SwingUtils.getParentJFrame(this));
		if(returnVal == JFileChooser.APPROVE_OPTION)
		{
			File selectFile = fc.getSelectedFile();
			textField.setText(selectFile.toString());
		}
	}
	
	/**
	 * Returns whatever the field holds, including text typed by hand rather than chosen through
	 * the chooser.
	 */
	public String getTextValue(){
		return textField.getText();
	}
}
