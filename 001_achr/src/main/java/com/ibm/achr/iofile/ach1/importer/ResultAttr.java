/*
 * Plain holder for a bank id with an int transaction count and amount.
 */
package com.ibm.achr.iofile.ach1.importer;

public class ResultAttr {
	public String bkID;
	public int bkCount;                 //交易筆數
	public int bkAMT;                 //交易金額
}
