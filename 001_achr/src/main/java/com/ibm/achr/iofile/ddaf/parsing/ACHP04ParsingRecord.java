/*
 * Wraps one line of the intermediate file and cuts it into fields by fixed byte positions. Bytes
 * 0–7 are the sequence and byte 9 is the processing state. The 220-byte ACHP04 data starts at
 * PREFIX_LEN, and the error text runs from byte 232 to the end. getKey joins five of the data
 * fields into one comma-separated key.
 */
package com.ibm.achr.iofile.ddaf.parsing;

import com.ibm.achr.iofile.ddaf.achp04.ACHP04Record;
import com.ibm.achr.iofile.ddaf.entity.base.IDDAFTxRecordEx;
import com.ibm.achr.iofile.importer.IParsingRecord;

public class ACHP04ParsingRecord extends IParsingRecord implements
		IDDAFTxRecordEx {
	/**
	 * Start of the 220-byte data block; every CP_ getter adds its own offset to this value.
	 */
	private static final int PREFIX_LEN = 11;
	private String line = null;
	byte[] linebyte=null;

	public ACHP04ParsingRecord(String l) {
		this.line = l;
		// Uses the platform default charset, and all getters slice these bytes rather than chars.
		// A multibyte character therefore moves later fields by its extra bytes, and a line too
		// short for a slice makes new String throw IndexOutOfBoundsException.
		linebyte = l.getBytes();
	}
	public String getLinoSeq(){
		return new String(linebyte,0,8);
	}
	public String getProcState(){
		return new String(linebyte,9,1);
	}
	public String getErrors(){
		// The data block covers bytes 11–230 (11 + 220), so byte 231 is skipped. A line of exactly
		// 232 bytes gives an empty error string.
		int errsPos = 232;
		return new String(linebyte,errsPos,linebyte.length - errsPos);
	}
	public ACHP04Record getACHP04Record(){
		return new ACHP04Record(getACHP04LineData());
	}
	
	public String getACHP04LineData(){
		return new String(linebyte,PREFIX_LEN,220);
	}
	public String getCP_TYPE() {
		return new String(linebyte,PREFIX_LEN,1);
	}

	public String getCP_SEQ() {
		return new String(linebyte,PREFIX_LEN +1   ,6);
	}

	public String getCP_CID() {
		return new String(linebyte,PREFIX_LEN +7   ,10);
	}

	public String getCP_PBANK() {
		return new String(linebyte,PREFIX_LEN +17  ,7);
	}

	public String getCP_DATE() {
		return new String(linebyte,PREFIX_LEN +24  ,8);
	}

	public String getCP_TIX() {
		return new String(linebyte,PREFIX_LEN +32  ,3);
	}

	public String getCP_CURTYPE() {
		return new String(linebyte,PREFIX_LEN +35  ,3);
	}

	public String getCP_RBANK() {
		return new String(linebyte,PREFIX_LEN +38  ,7);
	}

	public String getCP_RCLNO() {
		return new String(linebyte,PREFIX_LEN +45  ,16);
	}

	public String getCP_RID() {
		return new String(linebyte,PREFIX_LEN +61  ,10);
	}

	public String getCP_USERNO() {
		return new String(linebyte,PREFIX_LEN +71  ,20);
	}

	public String getCP_ADMARK() {
		return new String(linebyte,PREFIX_LEN +91,1);
	}

	public String getCP_NOTE() {
		return new String(linebyte,PREFIX_LEN +92,20);
	}

	public String getCP_ENDDATE() {
		return new String(linebyte,PREFIX_LEN +112,8);
	}

	public String getCP_RCODE() {
		return new String(linebyte,PREFIX_LEN +120,1);
	}

	public String getCP_NAT() {
		return new String(linebyte,PREFIX_LEN +121,3);
	}

	public String getCP_BIC() {
		return new String(linebyte,PREFIX_LEN +124,11);
	}

	public String getCP_LIMIT_CUR() {
		return new String(linebyte,PREFIX_LEN +135,3);
	}

	public String getCP_LIMIT_AMT() {
		return new String(linebyte,PREFIX_LEN +138,16);
	}

	public String getCP_FILLER() {
		// 154 + 66 = 220, so the CP_ fields tile the whole data block with no gap.
		return new String(linebyte,PREFIX_LEN +154,66);
	}

	/**
	 * @return Line
	 */
	public String getLine() {
		return line;
	}


	/**
	 * Result has the form seq,cid,date,pbank,type, with each field kept at its fixed width and
	 * padding, since nothing is trimmed.
	 */
	public String getKey() {
		StringBuffer buf = new StringBuffer("");
		buf.append(getCP_SEQ()).append(",");
		buf.append(getCP_CID()).append(",");
		buf.append(getCP_DATE()).append(",");
		buf.append(getCP_PBANK()).append(",");
		buf.append(getCP_TYPE());
		return buf.toString();
	}
}
