/*
 * Splits one intermediate-file line into fixed-width fields by byte position. The line starts with
 * an 11-byte prefix: a line sequence in bytes 0–7 and a processing state at byte 9. A 160-byte
 * ACHP01 record follows, and error text runs from byte 172 to the end. Each getter slices the byte
 * copy with new String(bytes, offset, length). getACHP01Record wraps the 160-byte body in an
 * ACHP01Record.
 */
package com.ibm.achr.iofile.ach1.parsing;

import com.ibm.achr.iofile.ach1.achp01.ACHP01Record;
import com.ibm.achr.iofile.ach1.entity.base.IACHTxRecord;
import com.ibm.achr.iofile.importer.IParsingRecord;

public class ACHP01ParsingRecord extends IParsingRecord implements IACHTxRecord {
	/**
	 * Width of the prefix before the ACHP01 data. Every P_ getter adds it to that field's offset
	 * inside the 160-byte record.
	 */
	private static final int PREFIX_LEN = 11;
	private String line=null;
	byte[] linebyte=null;
	
	public ACHP01ParsingRecord(String line) {
		this.line=line;
		// Offsets count bytes from the platform default charset, not characters. A multi-byte
		// character before a field shifts every later slice.
		linebyte = line.getBytes();
	}	
	
	public String getLinoSeq() { return new String(linebyte, 0, 8); }
	public String getProcState() { return new String(linebyte, 9, 1); }
	/**
	 * For example, i = 11 + 160 + 1 = 172, so a 180-byte line yields 8 bytes of errors. A line
	 * shorter than 172 bytes gives a negative length, and new String then throws
	 * IndexOutOfBoundsException.
	 */
	public String getErrors() { int i=PREFIX_LEN+160+1; return new String(linebyte, i, linebyte.length-i); }
	public ACHP01Record getACHP01Record() { return new ACHP01Record(getACHP01LineData()); }
	
	public String getACHP01LineData() { return new String(linebyte, PREFIX_LEN, 160); }
	public String getP_TYPE() { return new String(linebyte, PREFIX_LEN+0, 1); }
	public String getP_TXTYPE() { return new String(linebyte, PREFIX_LEN+1, 2); }
	public String getP_TXID() { return new String(linebyte, PREFIX_LEN+3, 3); }
	public String getP_SEQ() { return new String(linebyte, PREFIX_LEN+6, 6); }
	public String getP_PBANK() { return new String(linebyte, PREFIX_LEN+12, 7); }
	public String getP_PCLNO() { return new String(linebyte, PREFIX_LEN+19, 14); }
	public String getP_RBANK() { return new String(linebyte, PREFIX_LEN+33, 7); }
	public String getP_RCLNO() { return new String(linebyte, PREFIX_LEN+40, 14); }
	/**
	 * For example, the amount occupies line bytes 65–74 (11 + 54, length 10).
	 */
	public String getP_AMT() { return new String(linebyte, PREFIX_LEN+54, 10); }
	public String getP_RCODE() { return new String(linebyte, PREFIX_LEN+64, 2); }
	public String getP_SCHD() { return new String(linebyte, PREFIX_LEN+66, 1); }
	public String getP_CID() { return new String(linebyte, PREFIX_LEN+67, 10); }
	public String getP_PID() { return new String(linebyte, PREFIX_LEN+77, 10); }
	public String getP_SID() { return new String(linebyte, PREFIX_LEN+87, 6); }
	public String getP_PDATE() { return new String(linebyte, PREFIX_LEN+93, 8); }
	public String getP_PSEQ() { return new String(linebyte, PREFIX_LEN+101, 6); }
	public String getP_PSCHD() { return new String(linebyte, PREFIX_LEN+107, 1); }
	public String getP_CNO() { return new String(linebyte, PREFIX_LEN+108, 20); }
	public String getP_NOTE() { return new String(linebyte, PREFIX_LEN+128, 20); }
	public String getP_FILLER() { return new String(linebyte, PREFIX_LEN+148, 12); }
	/**
	 * Reads the first 10 of the same 12 bytes that getP_FILLER returns.
	 */
	public String getP_MEMO() { return new String(linebyte, PREFIX_LEN+148, 10); }
	public String getLine() { return line; }
	

}
