/*
 * Builds a test panel for JCommonFileList, with a path field and two check boxes on top, the list
 * in the center and a refresh button at the bottom. Clicking the button passes the typed path to
 * the list as a File. Each check box forwards its current selection to the list whenever its state
 * changes. main() shows the panel in a frame that exits the program when closed.
 */
package com.ibm.achr.swing.filechooser.demo;

import com.ibm.achr.swing.filechooser.JCommonFileList;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 驗證 {@link JCommonFileList}
 */
public class DemoCommonFileList extends JPanel {

	private static final long	serialVersionUID	= -3219034363216771249L;
	private JTextField m_dirPath = null;
	private JButton m_doRefresh = null;
	private JCommonFileList m_fileList = null;
	private JCheckBox m_displayPickAll = null;
	private JCheckBox m_displayDirPath = null;
	
	public DemoCommonFileList() {
		super( );
		
		// The order matters: initialize() creates the widget fields, and initEventAction() then
		// adds listeners to them. Swapping the two calls would dereference null fields.
		initialize();
		initEventAction();
	}
	
	private void initialize() {
		
		this.setLayout(new BorderLayout( ));
		this.setSize(650, 500);
		
		////////////////////////////
		// 目錄路徑
		m_dirPath = new JTextField(40);
		JPanel dirPathPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		m_displayDirPath = new JCheckBox("顯示目錄路徑");
		m_displayPickAll = new JCheckBox("顯示全選元件");
		dirPathPanel.add(new JLabel("所在目錄:"));
		dirPathPanel.add(m_dirPath);
		dirPathPanel.add(m_displayPickAll);
		dirPathPanel.add(m_displayDirPath);
		
		////////////////////////////
		// 目錄檔案清單
		m_fileList = new JCommonFileList( );
		// Gives the list an empty five-pixel margin on every side.
		m_fileList.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
		
		////////////////////////////
		// 功能按鈕
		m_doRefresh = new JButton("更新");
		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		btnPanel.add(m_doRefresh);
		
		////////////////////////////
		// 首先將目錄面板顯示至頂端
		this.add(dirPathPanel, BorderLayout.NORTH);
		
		////////////////////////////
		// 加入目錄檔案清單
		this.add(m_fileList, BorderLayout.CENTER);
		
		////////////////////////////
		// 將按鈕面板顯示至底部
		this.add(btnPanel, BorderLayout.SOUTH);
	}
	
	private void initEventAction( ) {
		
		//////////////////////////////////////////////////
		// 新增更新按鈕監聽事件
		m_doRefresh.addActionListener(new ActionListener() {

			@Override
            public void actionPerformed(ActionEvent e) {
	            // The field text is wrapped as it stands, so an empty field yields a File with an
	            // empty path. What happens for a missing or non-directory path is decided by
	            // setDirectory.
	            m_fileList.setDirectory(new File(m_dirPath.getText( )));
            }
		});
		
		//////////////////////////////////////////////////
		// 新增全選選取框事件
		m_displayPickAll.addChangeListener(new ChangeListener() {

			@Override
            public void stateChanged(ChangeEvent e) {
	            // A JCheckBox ChangeListener also fires on press and rollover, not only on
	            // selection. So the same visibility value may be passed several times, which is
	            // harmless because the current state is always sent.
	            m_fileList.setPickAllVisible(m_displayPickAll.isSelected( ));
            }
		});
		
		//////////////////////////////////////////////////
		// 新增目錄路徑選取框事件
		m_displayDirPath.addChangeListener(new ChangeListener( ) {

			@Override
            public void stateChanged(ChangeEvent e) {
	            // Follows the same pattern as the pick-all box, tying the list's directory-path
	            // display to this box's selection.
	            m_fileList.setDirPathVisible(m_displayDirPath.isSelected( ));
            }
		});
	}
	
	public static void main(String[] args) {
		JFrame frame = new JFrame( );
		DemoCommonFileList demo = new DemoCommonFileList( );
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setContentPane(demo);
		frame.setSize(600, 500);
		// pack() resizes the frame to the preferred size of its contents, so the final size comes
		// from the layout.
		frame.pack( );
		frame.setVisible(true);
	}

}
