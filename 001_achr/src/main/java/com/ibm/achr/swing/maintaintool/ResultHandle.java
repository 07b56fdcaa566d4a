/*
 * Reads a JDBC ResultSet into a QueryResult or into a combo box model, taking each cell as a
 * string through getString. Both methods close the result set in a finally block, so it is closed
 * whether reading succeeds or throws, and it cannot be reused afterwards.
 */
package com.ibm.achr.swing.maintaintool;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;

public class ResultHandle
{
	/**
	 * 將 Query 的結果 ResultSet rs 轉為 QueryResult，完成後關閉 rs
	 * 
	 * @throws SQLException
	 * 			rs.close
	 */
	public static QueryResult handle(ResultSet rs) throws SQLException
	{
		QueryResult result = null;
		try
		{
			int columnCount = rs.getMetaData().getColumnCount(); // 欄位數量
			result = new QueryResult(columnCount); // 建構一個結果物件
			for (int i = 1; i <= columnCount; i++)
			{
				// JDBC columns are 1-based while the arrays are 0-based, hence i - 1.
				result.FieldList[i - 1] = rs.getMetaData().getColumnName(i);
				result.LabelList[i - 1] = rs.getMetaData().getColumnLabel(i);
			}
			while (rs.next())
			{
				ArrayList data = new ArrayList();
				for (int i = 1; i <= columnCount; i++)
				{
					data.add(rs.getString(i));
				}
				result.add(data);
			}
		}
		finally
		{
			if (rs != null)
			{
				rs.close();
				rs = null;
			}
		}
		return result;
	}

	public static DefaultComboBoxModel getComboBoxModel(ResultSet rs) throws SQLException
	{
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		try
		{
			int columnCount = rs.getMetaData().getColumnCount(); // 欄位數量
			while (rs.next())
			{
				ArrayList data = new ArrayList();
				for (int i = 1; i <= columnCount; i++)
				{
					data.add(rs.getString(i));
				}
				// Each combo entry is the whole row as an ArrayList of strings, not just the first
				// column.
				model.addElement(data);
			}
		}
		finally
		{
			if (rs != null)
			{
				rs.close();
				rs = null;
			}
		}
		return model;
	}
}
