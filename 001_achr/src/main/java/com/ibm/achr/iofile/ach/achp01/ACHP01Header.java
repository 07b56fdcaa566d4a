package com.ibm.achr.iofile.ach.achp01;

/** ACHP01 Header Entity */
public class ACHP01Header {
	/** Line */
	private String line = null; 
	byte[] linebyte = null;
	/**
	 * Constructor
	 * @param line String in bytes
	 */
	public ACHP01Header(String line){
		this.line = line; 
		// Offsets count bytes in the default charset. A null line throws NullPointerException.
		linebyte = line.getBytes();
	}

	/**
	 * @return the ctrlplane
	 */
	public String getCP_BOF() {
		// Fields run 0-3, 3-9, 9-17, 17-23, 23-30, 30-37 and 37-160, filling HEADER_LENGTH of 160.
		// On a shorter line the later getters throw.
		return new String(linebyte, 0, 3);
	}

	/**
	 * @return the ctrl data
	 */
	public String getCP_CDATA() {
		return new String(linebyte, 3, 6);
	}

	/**
	 * @return the date
	 */
	public String getCP_TDATE() {
		return new String(linebyte, 9, 8);
	}

	/**
	 * @return the time
	 */
	public String getCP_TIME() {
		return new String(linebyte, 17, 6);
	}

	/**
	 * @return the sender
	 */
	public String getCP_SORG() {
		return new String(linebyte, 23, 7);
	}

	/**
	 * @return the receiver
	 */
	public String getCP_RORG() {
		return new String(linebyte, 30, 7);
	}

	/**
	 * @return the filler
	 */
	public String getFILLER() {
		return new String(linebyte, 37, 123);
	}
}
