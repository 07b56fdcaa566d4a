package com.ibm.achr.iofile.rce.achrm01;

/**
 * ACHRM01-THE TREASURY CHECK RECONCILIATION FILE 
 * <p> RM01的一个文件结尾Footer类<p>
 */
public class ACHRM01Footer {
	//文件末尾格式:EOF
	private String line = null;

/*
EOF	JUST "EOF"
CDATA	RM01
TDATE	when the file is generated (YYYYMMDD format)
SORG	SENDING ORG BANK ID FOR THE FILE
RORG	RECEIVING ORG BANK ID FOR THE FILE (=CP)
TAMOUNT	TOTAL AMOUNT OF THE TRANS (ITEMS) INCLUDED IN THE FILE 
TAMT	TOTAL AMOUNT ASSOCIATED WITH THE TRANS (ITEMS)
FILLER	EMPTY
 */
	public ACHRM01Footer(String line){
		this.line=line;
	}
	
	public String getCP_EOF() {
		return line.substring(0,3);
	}
	
	public String getCP_CDATA() {
		return line.substring(3,7);
	}
	
	public String getCP_TDATE()  {
		return line.substring(7,15);
	}
	
	public String getCP_SORG() {
		return line.substring(15,24);
	}
	
	public String getCP_RORG()  {
		return line.substring(24,33);
	}
	
	public String getCP_TAMOUNT()  {
		return line.substring(33,41);
	}
	
	public String getCP_TAMT()  {
		return line.substring(41,56);
	}
	
	public String getFILLER()  {
		return line.substring(56,120);
	}
}
