package com.ibm.achr.iofile.dda.parsing;

import com.ibm.achr.iofile.dda.achp02.ACHP02Record;
import com.ibm.achr.iofile.dda.entity.base.IDDATxRecordEx;
import com.ibm.achr.iofile.importer.IParsingRecord;

/**
 * <pre>
 * 支票掛失&止付(ACHP02.txt)有效行;
 * columnName CP_SEQ ; idx 11 ; type AN ; length 6 ; comment 序號 ; radix null ;$
 * columnName CP_TIX ; idx 17 ; type AN ; length 3 ; comment 交易種類 ; radix null ;$
 * columnName CP_CID ; idx 20 ; type AN ; length 10 ; comment 身分證ID ; radix null ;$
 * columnName CP_RBANK ; idx 30 ; type N ; length 7 ; comment 收件行 ; radix null ;$
 * columnName CP_RCLNO ; idx 37 ; type N ; length 14 ; comment COMMON退件編號 ; radix null ;$
 * columnName CP_RID ; idx 51 ; type AN ; length 10 ; comment 顧客統編 ; radix null ;$
 * columnName CP_USERNO ; idx 61 ; type AN ; length 20 ; comment 掛失人帳號 ; radix null ;$
 * columnName CP_ADMARK ; idx 81 ; type AN ; length 1 ; comment 保留欄 ; radix null ;$
 * columnName CP_DATE ; idx 82 ; type N ; length 8 ; comment 指示日期 ; radix null ;$
 * columnName CP_PBANK ; idx 90 ; type N ; length 7 ; comment 發票行 ; radix null ;$
 * columnName CP_NOTE ; idx 97 ; type AN ; length 20 ; comment 報案單號 ; radix null ;$
 * columnName CP_TYPE ; idx 117 ; type N ; length 1 ; comment 類別 ; radix null ;$
 * columnName CP_RCODE ; idx 118 ; type N ; length 1 ; comment 回應碼 ; radix null ;$
 * columnName CP_FILLER ; idx 119 ; type AN ; length 12 ; comment 保留欄 ; radix null ;$
 * columnName CP_LIMIT_AMT ; idx 119 ; type AN ; length 8 ; comment 日額度限額(空白為無額度限制) ; radix null ;$
 * columnName CP_CNTYPE ; idx 127 ; type AN ; length 1 ; comment 公司別(1:產企,2:公司戶) ; radix null ;$
 * </pre>
 */
public class ACHP02ParsingRecord extends IParsingRecord implements IDDATxRecordEx {
    /**
     * This is the width of the prefix in front of the ACHP02 data: bytes 0-7 hold the line
     * sequence and byte 9 the process state; bytes 8 and 10 are read by no getter. Every field
     * offset below is relative to it, so CP_SEQ begins at absolute byte 11.
     */
    private static final int PREFIX_LEN = 11;
    /** 原始行. */
    private String line = null;
    /**
     * line to byte[].
     */
    byte[] linebyte = null;

    /**
     * Constructor.
     * @param _line 原始行
     */
    public ACHP02ParsingRecord(final String _line) {
        this.line = _line;
        // The getters count offsets in bytes of the platform default encoding, not in characters.
        // A multibyte character inside a field shifts every later field.
        linebyte = _line.getBytes();
    }

    /**
     * LINO_SEQ, line sequence.
     * @return LINO_SEQ
     */
    public String getLinoSeq() {
        // Each getter throws IndexOutOfBoundsException when the line is shorter than its offset
        // plus length; no length check is made first.
        return new String(this.linebyte, 0, 8);

    }

    /**
     * getProcState.
     * @return *_ _X _#
     */
    public String getProcState() {
        return new String(this.linebyte, 9, 1);
    }

    /**
     * get Errors.
     * @return Errors
     */
    public String getErrors() {
        // 錯誤訊息自第132個位元組起至行尾
        int startIdx = 132;
        // This needs at least 132 bytes, and a line of exactly 132 bytes gives an empty string.
        // Byte 131, just past the 120-byte data block, is skipped.
        return new String(this.linebyte, startIdx, this.linebyte.length - startIdx);
    }

    /**
     * get ACHP02Record.
     * @return ACHP02Record
     */
    public ACHP02Record getACHP02Record() {
        return new ACHP02Record(getACHP02LineData());
    }

    /**
     * get ACHP02LineData.
     * @return ACHP02LineData
     */
    public String getACHP02LineData() {
        // Bytes 11 to 130 hold the whole 120-byte ACHP02 record, so the line must be at least 131
        // bytes long.
        return new String(this.linebyte, PREFIX_LEN, 120);
    }

    /**
     * CP_SEQ.
     * @return CP_SEQ
     */
    public String getCP_SEQ() {
        return new String(this.linebyte, PREFIX_LEN + 0, 6);
    }

    /**
     * CP_TIX.
     * @return CP_TIX
     */
    public String getCP_TIX() {
        return new String(this.linebyte, PREFIX_LEN + 6, 3);
    }

    /**
     * CP_CID.
     * @return CP_CID
     */
    public String getCP_CID() {
        return new String(this.linebyte, PREFIX_LEN + 9, 10);
    }

    /**
     * CP_RBANK.
     * @return CP_RBANK
     */
    public String getCP_RBANK() {
        return new String(this.linebyte, PREFIX_LEN + 19, 7);
    }

    /**
     * CP_RCLNO.
     * @return CP_RCLNO
     */
    public String getCP_RCLNO() {
        return new String(this.linebyte, PREFIX_LEN + 26, 14);
    }

    /**
     * CP_RID.
     * @return CP_RID
     */
    public String getCP_RID() {
        return new String(this.linebyte, PREFIX_LEN + 40, 10);
    }

    /**
     * CP_USERNO.
     * @return CP_USERNO
     */
    public String getCP_USERNO() {
        return new String(this.linebyte, PREFIX_LEN + 50, 20);
    }

    /**
     * CP_ADMARK.
     * @return CP_ADMARK
     */
    public String getCP_ADMARK() {
        return new String(this.linebyte, PREFIX_LEN + 70, 1);
    }

    /**
     * CP_DATE.
     * @return CP_DATE
     */
    public String getCP_DATE() {
        return new String(this.linebyte, PREFIX_LEN + 71, 8);
    }

    /**
     * CP_PBANK.
     * @return CP_PBANK
     */
    public String getCP_PBANK() {
        return new String(this.linebyte, PREFIX_LEN + 79, 7);
    }

    /**
     * CP_NOTE.
     * @return CP_NOTE
     */
    public String getCP_NOTE() {
        return new String(this.linebyte, PREFIX_LEN + 86, 20);
    }

    /**
     * CP_TYPE.
     * @return CP_TYPE
     */
    public String getCP_TYPE() {
        return new String(this.linebyte, PREFIX_LEN + 106, 1);
    }

    /**
     * CP_RCODE.
     * @return CP_RCODE
     */
    public String getCP_RCODE() {
        return new String(this.linebyte, PREFIX_LEN + 107, 1);
    }

    /**
     * CP_FILLER, 保留欄.
     * @return CP_FILLER
     */
    public String getCP_FILLER() {
        return new String(this.linebyte, PREFIX_LEN + 108, 12);
    }

    /**
     * CP_LIMIT_AMT, 日額度限額.
     * @return CP_LIMIT_AMT
     */
    public String getCP_LIMIT_AMT() {
        // This overlaps CP_FILLER: it is the first 8 of its 12 bytes (absolute 119-126), and
        // CP_CNTYPE at 127 is the ninth.
        return new String(this.linebyte, PREFIX_LEN + 108, 8);
    }

    /**
     * CP_CNTYPE.
     * @return CP_CNTYPE
     */
    public String getCP_CNTYPE() {
        return new String(this.linebyte, PREFIX_LEN + 116, 1);
    }

    /**
     * get Record Key.
     * @return CP_SEQ + CP_CID + CP_DATE + CP_PBANK + CP_TYPE
     */
    public String getKey() {
        // The fixed-width fields keep their padding and are joined by commas. With single-byte
        // data that gives 6+10+8+7+1 field bytes plus 4 commas, a 36-character key.
        StringBuffer key = new StringBuffer("");
        key.append(this.getCP_SEQ()).append(",");
        key.append(this.getCP_CID()).append(",");
        key.append(this.getCP_DATE()).append(",");
        key.append(this.getCP_PBANK()).append(",");
        key.append(this.getCP_TYPE());
        return key.toString();
    }

    /**
     * get Letter ID for PRODUCE.
     * @param peunByBank prod by bank
     * @return Letter ID
     */
    public String getLetter_ID(final String peunByBank) {
        // The parts are concatenated without separators, so only the fixed widths keep them apart.
        // The result is 39 characters plus the length of peunByBank for single-byte data, and a
        // peunByBank of varying length moves where CP_RCLNO starts.
        return this.getCP_RBANK() + this.getCP_CID() + this.getCP_TYPE() + this.getCP_PBANK() + peunByBank + this.getCP_RCLNO();
    }

    /**
     * getter for line.
     * @return line
     */
    public String getLine() {
        return line;
    }

}
