package com.ibm.achr.iofile.ach.achp01;

/** ACHP01 Footer Entity */
public class ACHP01Footer {
	/** Line */
	private String line = null; 
	byte[] linebyte = null;
	/**
	 * Constructor
	 * @param line String in bytes
	 */
	public ACHP01Footer(String line){
		this.line = line; 
		// Offsets below count bytes in the default charset, so a multibyte character shifts every
		// later field. A null line throws NullPointerException.
		linebyte = line.getBytes();
	}
	/**
	 * @return the ctrlplane
	 */
	public String getCP_EOF() {
		// Fields run 0-3, 3-9, 9-17, 17-24, 24-31, 31-39, 39-55 and 55-160, filling FOOTER_LENGTH
		// of 160. On a shorter line the later getters throw IndexOutOfBoundsException.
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
	 * @return the sender
	 */
	public String getCP_SORG() {
		return new String(linebyte, 17, 7);
	}
	/**
	 * @return the receiver
	 */
	public String getCP_RORG() {
		return new String(linebyte, 24, 7);
	}
	/**
	 * @return the CP_TAMOUNT field (8 bytes)
	 */
	public String getCP_TAMOUNT() {
		return new String(linebyte, 31,8);
	}
	/**
	 * @return the CP_TAMT field (16 bytes)
	 */
	public String getCP_TAMT() {
		return new String(linebyte, 39, 16);
	}
	/**
	 * @return the filler
	 */
	public String getFILLER() {
		return new String(linebyte, 55, 105);
	}
}
