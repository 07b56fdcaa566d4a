/*
 * Splits one 160-byte end-of-file trailer line into fixed-width text fields. The constructor
 * encodes the line once with the platform default charset, and each getter decodes a byte range,
 * so offsets count bytes, not characters.
 */
package com.ibm.achr.iofile.ach1.achp01;

public class ACHP01Footer{

	private String line = null;

	byte[]linebyte = null;

	public ACHP01Footer(String line){

		this.line = line;
        this.linebyte = line.getBytes();
	}

	public String getCP_EOF() {

		return new String(linebyte, 0, 3);
	}

	public String getCP_CDATA() {

		return new String(linebyte, 3, 6);
	}

	public String getCP_TDATE() {

		return new String(linebyte, 9, 8);
	}

	public String getCP_SORG() {

		return new String(linebyte, 17, 7);
	}

	public String getCP_RORG() {

		return new String(linebyte, 24, 7);
	}

	public String getCP_TAMOUNT() {

		return new String(linebyte, 31, 8);
	}

	public String getCP_TAMT() {

		return new String(linebyte, 39, 16);
	}

	public String getFILLER() {

		return new String(linebyte, 55, 105);
	}

}
