/*
 * Gives fixed-position access to one line of the RM01 parsed-result file. The constructor turns
 * the line into bytes once, and each getter cuts a field out by byte offset: an 8-byte sequence at
 * 0, a 1-byte state at 9, 120 bytes of record data starting at PREFIX_LEN (11), and the error text
 * from byte 132 to the end. The PR_ getters split those 120 data bytes into the widths given in
 * their trailing comments.
 */
package com.ibm.achr.iofile.rce.parsing;

import com.ibm.achr.iofile.importer.IParsingRecord;
import com.ibm.achr.iofile.rce.achrm01.ACHRM01Record;
import com.ibm.achr.iofile.rce.entity.base.IRCETxRecord;

/**
 * RM01上傳轉檔後結果檔 資料列
 */
public class ACHRM01ParsingRecord extends IParsingRecord implements IRCETxRecord {

    private static final int PREFIX_LEN = 11;

    private String line = null;
    byte[] linebyte = null;

    public ACHRM01ParsingRecord(String line) {
        this.line = line;
        // getBytes uses the platform default charset, so every offset below counts bytes in that
        // encoding; a character that encodes to several bytes shifts all later fields.
        linebyte = line.getBytes();
    }

    public String getLinoSeq() {
        return new String(linebyte, 0, 8);
    }

    public String getProcState() {
        return new String(linebyte, 9, 1);
    }

    public String getErrors() {
        // Byte 131 lies between the data block (bytes 11..130) and the error text and is not
        // returned. A 132-byte line gives an empty string, and a shorter line makes the String
        // constructor throw.
        int offset = PREFIX_LEN + 121;
        return new String(linebyte, offset, linebyte.length - offset);
    }

    public ACHRM01Record getACHP02Record() {
        // Rebuilds the 120-byte data block as a String and passes it to the ACHRM01Record
        // constructor.
        return new ACHRM01Record(getACHP02LineData());
    }

    public String getACHP02LineData() {
        return new String(linebyte, PREFIX_LEN, 120);
    }

    public String getPR_CLNO() {// 9
        return new String(linebyte, PREFIX_LEN, 9);
    }

    public String getPR_CHTYPE() {// 2
        return new String(linebyte, PREFIX_LEN + 9, 2);
    }

    public String getPR_CKNO() {// 7
        return new String(linebyte, PREFIX_LEN + 11, 7);
    }

    public String getPR_AMT() {// 15
        // Offsets are cumulative: 9+2+7 = 18 data bytes come before this 15-byte amount, so it
        // spans bytes 29..43 of the line.
        return new String(linebyte, PREFIX_LEN + 18, 15);
    }

    public String getPR_RRDT() {// 8
        return new String(linebyte, PREFIX_LEN + 33, 8);
    }

    public String getPR_RBYPE() {// 1
        return new String(linebyte, PREFIX_LEN + 41, 1);
    }

    public String getPR_PBANK() {// 9
        return new String(linebyte, PREFIX_LEN + 42, 9);
    }

    public String getPR_RNO() {// 8
        return new String(linebyte, PREFIX_LEN + 51, 8);
    }

    public String getPR_RRES() {// 2
        return new String(linebyte, PREFIX_LEN + 59, 2);
    }

    public String getPR_TYPE() {// 1
        return new String(linebyte, PREFIX_LEN + 61, 1);
    }

    public String getPR_PID() {// 10
        return new String(linebyte, PREFIX_LEN + 62, 10);
    }

    public String getPR_ID() {// 8
        return new String(linebyte, PREFIX_LEN + 72, 8);
    }

    public String getPR_BRD() {// 8
        return new String(linebyte, PREFIX_LEN + 80, 8);
    }

    public String getPR_RBANK() {// 9
        return new String(linebyte, PREFIX_LEN + 88, 9);
    }

    public String getPR_PCLNO() {// 14
        return new String(linebyte, PREFIX_LEN + 97, 14);
    }

    public String getPR_OUCO() {// 2
        return new String(linebyte, PREFIX_LEN + 111, 2);
    }

    public String getPR_NMARK() {// 1
        return new String(linebyte, PREFIX_LEN + 113, 1);
    }

    public String getPR_FILLER() {// 6
        return new String(linebyte, PREFIX_LEN + 114, 6);
    }

    public String getLine() {
        return this.line;
    }
}
