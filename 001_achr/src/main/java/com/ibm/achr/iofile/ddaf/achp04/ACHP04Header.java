/*
 * Cuts a 220-byte ACHP04 header line into fields by byte offset; widths 3+6+8+7+196 add up to 220.
 * The bytes come from getBytes() with the platform default charset, so offsets count bytes, not
 * characters.
 */
package com.ibm.achr.iofile.ddaf.achp04;

public class ACHP04Header {
	private String line = null;
	byte[] linebyte = null; 
	
	public ACHP04Header(String line){
		this.line = line;
		linebyte = line.getBytes();
	}
	
	public String getCP_BOF(){
		return new String(linebyte,0,3);
	}
	
	public String getCP_CDATA(){
		return new String(linebyte,3,6);
	}
	
	public String getCP_TDATE(){
		return new String(linebyte,9,8);
	}
	
	public String getCP_SORG(){
		return new String(linebyte,17,7);
	}
	
	public String getFILLER(){
		return new String(linebyte,24,196);
	}
}
