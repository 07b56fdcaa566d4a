/*
 * Splits one 160-byte begin-of-file header line into fixed-width fields: marker, CDATA, date, a
 * 6-byte time, the sending and receiving codes, then 123 bytes of filler. Offsets are byte
 * positions in the default-charset encoding.
 */
package com.ibm.achr.iofile.ach1.achp01;

public class ACHP01Header {

	private String line = null;

	byte[]linebyte = null;

	public ACHP01Header(String line){

		this.line = line;
        this.linebyte = line.getBytes();
	}

	public String getCP_BOF() {

		return new String(linebyte, 0, 3);
	}

	public String getCP_CDATA() {

		return new String(linebyte, 3, 6);
	}

	public String getCP_TDATE() {

		return new String(linebyte, 9, 8);
	}

	public String getCP_TIME() {

		return new String(linebyte, 17, 6);
	}

	public String getCP_SORG() {

		return new String(linebyte, 23, 7);
	}

	public String getCP_RORG() {

		return new String(linebyte, 30, 7);
	}

	public String getFILLER() {

		return new String(linebyte, 37, 123);
	}

}
