/*
 * Wraps a ResultSet as a Rowset or collects its first column into a Vector.
 */
package com.ibm.achr.swing.maintaintool;

import com.ibm.achr.swing.rowset.Rowset;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class ResultSetConvert
{
	public static Rowset convert2Rowset(ResultSet rs)
	{
		return new Rowset(rs);
	}

	/**
	 * 讀取 rs 每一筆的第一個欄位，放入 vector
	 * 
	 * @param rs
	 * @return 第一個欄位值的集合
	 * @throws SQLException
	 */
	public static Vector convert2Vector(ResultSet rs) throws SQLException
	{
		Vector vector = new Vector();
		// Reads the first column of each remaining row as an Object and leaves rs open for the
		// caller to close.
		while (rs.next())
		{
			vector.add(rs.getObject(1));
		}
		return vector;
	}
}
