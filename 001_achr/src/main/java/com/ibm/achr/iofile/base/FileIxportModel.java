/*
 * Supplies Swing models for a file picker. It gives a list of the file system roots that exist, a
 * tree of FileNode entries under a chosen root, and a table of the regular files in a folder. The
 * table has four columns: a checkbox, the name, the modified time and the size.
 */
package com.ibm.achr.iofile.base;

import com.ibm.achr.common.util.DateConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeModel;

public class FileIxportModel {

	private static FileTableModel FiletItem = null;

	public Object[] getDriverComboBox() {
		File[] roots = File.listRoots();

		ArrayList<String> pList = new ArrayList<String>();

		for (int i = 0; i < roots.length; i++)
			if (roots[i].exists())
				pList.add(roots[i].toString());

		return pList.toArray();
	}

	// 根據Driver取得檔案清單
	public DefaultTreeModel getTreeModel(Object Driver) {

		// Sets user.home for the whole JVM to the chosen root, and the tree is then rooted at that
		// property's value.
		System.setProperty("user.home", Driver.toString());
		FileNode root = new FileNode(new File(System.getProperty("user.home")));
		root.explore();

		return new DefaultTreeModel(root);
	}


	public static Object[] getColumnNames() {
		ArrayList<String> colNames = new ArrayList<String>();

		// The blank first header sits over the Boolean column that getDataValues fills with false.
		colNames.add("");
		colNames.add("名稱");
		colNames.add("日期");
		colNames.add("大小");

		return colNames.toArray();
	}

	// 根據路徑取得檔案清單
	private static Object[][] getDataValues(String filePath) {
		ArrayList<ArrayList<Object>> dataAl = new ArrayList<ArrayList<Object>>();
		ArrayList<Object> pAl = new ArrayList<Object>();
		Object[][] dataObjs = null;

		// An empty path returns null rather than an empty array, and only regular files become
		// rows, so folders are skipped.
		if ( !"".equals(filePath) ) {

			File[] files = new File(filePath).listFiles();

			for ( int i=0; i<files.length; i++ ) {
				pAl = new ArrayList<Object>();

				if ( files[i].isFile() ) {
					pAl.add( new Boolean(false) );
					pAl.add( files[i].getName() );

					pAl.add( DateConverter.formatDateTime(new Date(files[i].lastModified()), "yyyy/MM/dd HH:mm:ss"));
					pAl.add( files[i].length() );
					dataAl.add(pAl);
				}
			}

			dataObjs = new Object[dataAl.size()][];
			for (int i = 0; i < dataObjs.length; i++) {
				pAl = dataAl.get(i);
				dataObjs[i] = pAl.toArray();
			}
		}

		return dataObjs;
	}

	public TableModel getTableModel(String filePath) {
		// The new model is stored in a static field, so all instances share it and each call
		// replaces the last one built.
		FiletItem = new FileTableModel(this.getDataValues(filePath), this.getColumnNames());
		return this.FiletItem;
	}

}
