/*
 * Holds five string values that are set once in the constructor and exposed only through getters,
 * so an instance never changes after it is created.
 */
package com.ibm.achr.iofile.ddaf.model;

public class DDAFItemKey {
	
	// 序號 CP_SEQ
	private String CP_SEQ =null;
	// 客戶統編  CP_CID
	private String CP_CID =null;
	// 提出行   CP_PBANK
	private String CP_PBANK =null;
	// 提出日期  CP_DATE
	private String CP_DATE =null;
	//提出註記 CP_TYPE
	private String CP_TYPE =null;
	
	/**
	 * Arguments are kept as given, with no validation; a null comes back unchanged from the
	 * matching getter.
	 */
	public DDAFItemKey(String CP_SEQ, String CP_CID, String CP_PBANK,String CP_DATE,String CP_TYPE){
		this.CP_SEQ = CP_SEQ;
		this.CP_CID = CP_CID;
		this.CP_PBANK=CP_PBANK;
		this.CP_DATE=CP_DATE;
		this.CP_TYPE=CP_TYPE;
	}
	
	public String getCP_SEQ(){
		return CP_SEQ;
	}
	public String getCP_CID(){
		return CP_CID;
	}
	public String getCP_DATE(){
		return CP_DATE;
	}
	public String getCP_PBANK(){
		return CP_PBANK;
	}
	public String getCP_TYPE(){
		return CP_TYPE;
	}
}
