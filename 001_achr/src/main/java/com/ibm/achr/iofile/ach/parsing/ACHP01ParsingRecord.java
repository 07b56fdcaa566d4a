/*
 * Wraps one line of the intermediate file and cuts fixed byte ranges out of it. A line starts with
 * an 11-byte prefix holding an 8-byte line number at bytes 0 to 7 and a one-byte processing state
 * at byte 9. The 160-byte ACHP01 data follows, then a separator byte, then error text running to
 * the end of the line. The P_ getters use offsets from the start of the whole line, so each one
 * sits 11 bytes past its position in the data block.
 */
package com.ibm.achr.iofile.ach.parsing;

import com.ibm.achr.iofile.ach.achp01.ACHP01Record;
import com.ibm.achr.iofile.ach.entity.base.IACHTxRecord;
import com.ibm.achr.iofile.importer.IParsingRecord;

@SuppressWarnings("unused")
public class ACHP01ParsingRecord extends IParsingRecord implements IACHTxRecord {

    /*
     * intermediate file 的前綴字串長度
     */
    private static final int PREFIX_LEN = 11;

    private String line=null;

    /**
     * 每次產生 record 會傳入該 line 的資料
     * 以利每個欄位的存取
     */
    byte[] linebyte = null;

    /* *****************************************************
     * CONSTRUCTORS
     * ***************************************************** */
    public ACHP01ParsingRecord(String line){
        this.line=line;

        // Encoded with the platform default charset; every offset below counts bytes, so a
        // multi-byte character shifts all later fields.
        linebyte=line.getBytes();
    }

    /* *****************************************************
     * GETTERS FROM file format
     * ***************************************************** */
    public String getLinoSeq() {
        return new String(linebyte, 0, 8);      // line no
    }
    public String getProcState() {
        return new String(linebyte, 9, 1);
    }
    public String getErrors() {
        // For example 11 + 160 + 1 = 172, so the error text is byte 172 to the end; a line shorter
        // than 172 bytes gives a negative length and the String constructor throws.
        int sPtr = PREFIX_LEN+160+1;                    // 前綴 11 + 資料 160 + 分隔符號 1
        return new String(linebyte, sPtr, linebyte.length-sPtr);
    }

    public ACHP01Record getACHP01Record() {
        // Hands ACHP01Record only the 160-byte data block, without the prefix or the error text.
        return new ACHP01Record(getACHP01LineData());
    }

    /**
     * 取得整個欄位(160 byte)資料
     */
    public String getACHP01LineData() {
        return new String(linebyte, PREFIX_LEN, 160);
    }
    /**
     * RE-PHASE LOAD DATA
     */
    public String getP_TYPE() {
        // Offset 11 equals PREFIX_LEN, so this is the first byte of the data block; for example,
        // getP_AMT at 65 is data byte 54, ten bytes long.
        return new String(linebyte, 11, 1);
    }
    public String getP_TXTYPE() {
        return new String(linebyte, 12, 2);
    }
    public String getP_TXID() {
        return new String(linebyte, 14, 3);
    }
    public String getP_SEQ() {
        return new String(linebyte, 17, 6);
    }
    public String getP_PBANK() {
        return new String(linebyte, 23, 7);
    }
    public String getP_PCLNO() {
        return new String(linebyte, 30, 14);
    }
    public String getP_RBANK() {
        return new String(linebyte, 44, 7);
    }
    public String getP_RCLNO() {
        return new String(linebyte, 51, 14);
    }
    public String getP_AMT() {
        return new String(linebyte, 65, 10);
    }
    public String getP_RCODE() {
        return new String(linebyte, 75, 2);
    }
    public String getP_SCHD() {
        return new String(linebyte, 77, 1);
    }
    public String getP_CID() {
        return new String(linebyte, 78, 10);
    }
    public String getP_PID() {
        return new String(linebyte, 88, 10);
    }
    public String getP_SID() {
        return new String(linebyte, 98, 6);
    }
    public String getP_PDATE() {
        return new String(linebyte, 104, 8);
    }
    public String getP_PSEQ() {
        return new String(linebyte, 112, 6);
    }
    public String getP_PSCHD() {
        return new String(linebyte, 118, 1);
    }
    public String getP_CNO() {
        return new String(linebyte, 119, 20);
    }
    public String getP_NOTE() {
        return new String(linebyte, 139, 20);
    }
    public String getP_FILLER() {
        // Twelve bytes from 159 end at byte 170, just before the separator at 171.
        return new String(linebyte, 159, 12);
    }
    public String getP_MEMO() {
        return new String(linebyte, 159, 10);
    }

    /* *****************************************************
     * getter, setter
     * ***************************************************** */
    public String getLine() {
        return line;
    }
}
