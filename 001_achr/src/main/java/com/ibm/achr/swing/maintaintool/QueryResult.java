/*
 * Holds query rows as lists of string cells, together with column names and labels, and hands them
 * out as 2D arrays or vectors for tables and combo boxes. Rows are appended through add, which
 * also counts them in RowCount. Every getter takes its column count from the first row and returns
 * null when there are no rows. Two variants format chosen columns with thousands separators: one
 * marks a column with Boolean true, the other with the string "1".
 */
package com.ibm.achr.swing.maintaintool;

import com.ibm.achr.swing.widgets.dialog.MsgDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Vector;

/**
 * 查詢結果物件
 * 
 */
public class QueryResult
{

	public String[]	FieldList	= null;							// 儲存查詢結果的欄位名稱
	public String[]	LabelList	= null;							// 儲存查詢結果的欄位標籤
	private ArrayList	DataList	= null;							// 查詢結果 - 儲存所有的"行"
	public int			ColumnCount	= 0;							// 查詢的欄位數量
	public int			RowCount	= 0;							// 查詢完成後記錄行數。

	public QueryResult(int ColumnCnt)
	{
		ColumnCount = ColumnCnt;
		RowCount = 0;
		FieldList = new String[ColumnCnt];
		LabelList = new String[ColumnCnt];
		DataList = new ArrayList();
	}

	public boolean isEmpty()
	{
		return (DataList == null ? true : DataList.isEmpty());
	}

	public void add(ArrayList data)
	{
		DataList.add(data);
		// RowCount is kept in step with DataList only through this method.
		RowCount = RowCount + 1;
	}

	public Object[][] getData()
	{
		if (DataList.isEmpty())
			return null;
		// Every later row must have at least this many cells, or get throws.
		int colCnt = ((ArrayList) DataList.get(0)).size(); // 取第一筆資料的集合

		int rowCnt = DataList.size(); // 資料的總行數

		String[][] data = new String[rowCnt][colCnt];

		for (int i = 0; i < rowCnt; i++)
		{
			ArrayList line = (ArrayList) DataList.get(i);
			for (int j = 0; j < colCnt; j++)
			{
				data[i][j] = (String) line.get(j);
			}
		}
		return data;
	}

	/**
	 * 轉換為逗點表示
	 * 
	 * @param sortList
	 *            where sortList == true --> number etc 123123 -> 123,123
	 * @return 轉換後的資料
	 */
	public Object[][] getData(ArrayList sortList)
	{
		if (DataList.isEmpty())
			return null;
		int colCnt = ((ArrayList) DataList.get(0)).size(); // 取第一筆資料的集合
		int rowCnt = DataList.size(); // 資料的總行數
		String[][] data = new String[rowCnt][colCnt];
		for (int i = 0; i < rowCnt; i++)
		{
			ArrayList line = (ArrayList) DataList.get(i);
			for (int j = 0; j < colCnt; j++)
			{
				// sortList needs an entry for each column; a Boolean true (compared after
				// autoboxing) marks a numeric column.
				if (sortList.get(j).equals(true))
				{ // 考慮 number
					DecimalFormat df = new DecimalFormat("#,##0");
					String orignumber = (String) line.get(j);
					try
					{
						// Example: "1234567" becomes "1,234,567"; a value Long cannot parse shows
						// a warning dialog for that cell and leaves the cell null.
						data[i][j] = df.format(Long.parseLong(orignumber));
					}
					catch (Exception e)
					{
						MsgDialog.showWarningMsg(null, "資料convert失敗");
						System.err.println("######## Transfer Error  ########");
					}
				}
				else
				{
					data[i][j] = (String) line.get(j);
				}
			}
		}
		return data;
	}

	public Vector getVectorData()
	{
		Vector data = new Vector();
		if (DataList.isEmpty())
			return null;
		int colCnt = ((ArrayList) DataList.get(0)).size(); // 取第一筆資料的集合
		int rowCnt = DataList.size(); // 資料的總行數

		for (int i = 0; i < rowCnt; i++)
		{
			ArrayList line = (ArrayList) DataList.get(i);
			Vector cols = new Vector(); // 當一筆的資料
			for (int j = 0; j < colCnt; j++)
			{
				cols.add((String) line.get(j));
			}
			data.add(cols);
		}
		return data;
	}

	public Vector getComboBoxVectorData()
	{
		Vector data = new Vector();
		if (DataList.isEmpty())
			return null;

		int colCnt = ((ArrayList) DataList.get(0)).size(); // 取第一筆資料的集合

		int rowCnt = DataList.size(); // 資料的總行數

		// 將每一筆的第一個欄位匯入Vector
		for (int i = 0; i < rowCnt; i++)
		{
			// Only the first cell of each row is used.
			data.add((String) ((ArrayList) DataList.get(i)).get(0));
		}
		return data;
	}

	/**
	 * 轉換為逗點表示
	 * 
	 * @param sortList
	 *            where sortList == 1, number etc 123123 -> 123,123; 其他值則保留原字串
	 * @return 轉換後的資料
	 */
	public Vector getVectorData(Object[] sortList)
	{
		Vector data = new Vector();
		if (DataList.isEmpty())
			return null;
		int colCnt = ((ArrayList) DataList.get(0)).size(); // 取第一筆資料的集合
		int rowCnt = DataList.size(); // 資料的總行數
		for (int i = 0; i < rowCnt; i++)
		{
			ArrayList line = (ArrayList) DataList.get(i);
			Vector cols = new Vector(); // 當一筆的資料
			for (int j = 0; j < colCnt; j++)
			{
				// Here only the String "1" marks a numeric column, and on a parse failure the
				// original text is kept, unlike getData(ArrayList).
				if ("1".equals(sortList[j]))
				{
					DecimalFormat df = new DecimalFormat("#,##0");
					String orignumber = (String) line.get(j);
					try
					{
						cols.add(df.format(Long.parseLong(orignumber)));
					}
					catch (Exception e)
					{
						cols.add(orignumber);
						MsgDialog.showWarningMsg(null, "資料convert失敗");
						System.err.println("######## Transfer Error  ########");
					}
				}
				else
				{
					cols.add((String) line.get(j));
				}
			}
			data.add(cols);
		}
		return data;
	}

	public void clear()
	{
		// Only rows are removed; RowCount, FieldList and LabelList keep their values.
		DataList.clear();
	}

	public void logs(String msg)
	{


	}
}
