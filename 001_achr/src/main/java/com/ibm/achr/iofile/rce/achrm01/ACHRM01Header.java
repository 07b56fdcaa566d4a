package com.ibm.achr.iofile.rce.achrm01;

/**
 * ACHRM01-THE TREASURY CHECK RECONCILIATION FILE 
 * <p> RM01的一个文件开始Header类<p>
 */
public class ACHRM01Header {

	private String line = null;

/*
BOF	JUST "BOF"
CDATA	RM01
TDATE	when the file is generated (YYYYMMDD format)
TIME	when the file is generated
SORG	SENDING ORG BANK ID FOR THE FILE
RORG	RECEIVING ORG BANK ID FOR THE FILE (=CP)
FILLER	EMPTY
 */
	public ACHRM01Header(String line){
		this.line=line;
	}

	public String getCP_BOF() {
		return line.substring(0,3);
	}
	
	public String getCP_CDATA() {
		return line.substring(3,7);
	}
	
	public String getCP_TDATE()  {
		return line.substring(7,15);
	}
	
	public String getCP_TIME() {
		return line.substring(15,21);
	}
	
	public String getCP_SORG()  {
		return line.substring(21,30);
	}
	
	public String getCP_RORG()  {
		return line.substring(30,39);
	}
	
	public String getFILLER()  {
		return line.substring(39,120);
	}
	
}
