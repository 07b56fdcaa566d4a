/*
 * Cuts a 220-byte ACHP04 trailer line into fields by byte offset: a 3-byte end marker, an 8-byte
 * count and 209 filler bytes (3+8+209=220).
 */
package com.ibm.achr.iofile.ddaf.achp04;

public class ACHP04Footer {
	private String line = null;
	byte[] linebyte = null; 
	
	public ACHP04Footer(String line){
		this.line = line;
		linebyte = line.getBytes();
	}

	public String getCP_EOF(){
		return new String(linebyte,0,3);
	}
	
	public String getCP_TCOUNT(){
		return new String(linebyte,3,8);
	}

	public String getFILLER(){
		return new String(linebyte,11,209);
	}
}
