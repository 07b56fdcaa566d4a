/*
 * Reads and formats fields of a 120-character fixed-width line of the ACHP02 file. Header, trailer
 * and detail lines use different layouts that all start at offset 0, so the caller must pick the
 * getter family that matches the line it holds. Getters slice the stored line with substring. The
 * set methods never change the line; they only return one field's value passed through
 * StringTK.leftPad with that field's width, for the caller to assemble a new line. getKey and
 * getLetter_ID join detail getters into identifiers.
 */
package com.ibm.achr.iofile.dda;

import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.DateConverter;

public class ACHP02Record {
    /**
     * Set only by the constructor. A null line makes every getter throw NullPointerException, and
     * a line shorter than a slice's end makes that getter throw StringIndexOutOfBoundsException.
     */
    private String line = null;

    public ACHP02Record(String strLine) {
        this.line = strLine;
    }

    public String getFirstLine_CP_BOF() {
        return line.substring(0, 3);
    }

    public String setFirstLine_CP_BOF() {
        return "BOF";
    }

    public String getFirstLine_CP_CDATA() {
        return line.substring(3, 9);
    }

    public String setFirstLine_CP_CDATA() {
        return "ACHP02";
    }

    public String getFirstLine_CP_TDATE() {
        return line.substring(9, 17);
    }

    public String setFirstLine_CP_TDATE() {
        // The current date in yyyyMMdd goes through DateConverter.westCharToTwCharDate, and the
        // header keeps 8 characters for it at offsets 9-17.
        String strSysDate = DateConverter.getSystemDateTime("yyyyMMdd");
        return DateConverter.westCharToTwCharDate(strSysDate);
    }

    public String getFirstLine_CP_SORG() {
        return line.substring(17, 24);
    }

    public String setFirstLine_CP_SORG(String strValue) {
        return StringTK.leftPad(strValue, 7, "");
    }

    public String getFirstLine_Filler() {
        // Header widths 3+6+8+7+96 add up to 120, so reading the filler needs the full-length
        // line.
        return line.substring(24, 120);
    }

    public String setFirstLine_Filler(String strValue) {
        return StringTK.leftPad(strValue, 96, "");
    }

    public String getLastLine_CP_EOF() {
        return line.substring(0, 3);
    }

    public String setLastLine_CP_EOF() {
        return "EOF";
    }

    public String getLastLine_CP_TCONT() {
        return line.substring(3, 11);
    }

    public String setLastLine_CP_TCONT(int iValue) {
        // Integer.toString then padding with '0' to 8 fills the trailer count slot at offsets
        // 3-11.
        return StringTK.leftPad(Integer.toString(iValue), 8, "0");
    }

    public String getLastLine_Filler() {
        return line.substring(11, 120);
    }

    public String setLastLine_Filler(String strValue) {
        return StringTK.leftPad(strValue, 109, "");
    }

    public String getCP_SEQ() {
        // Detail layout: SEQ 0-6, TIX 6-9, CID 9-19, RBANK 19-26, RCLNO 26-40, RID 40-50, USERNO
        // 50-70, ADMARK 70-71, DATE 71-79, PBANK 79-86, NOTE 86-106, TYPE 106-107, RCODE 107-108,
        // FILLER 108-120. Each setter's width equals its slice length, and the widths sum to 120.
        return line.substring(0, 6);
    }

    public String setCP_SEQ(String strValue) {
        return StringTK.leftPad(strValue, 6, "");
    }

    public String getCP_TIX() {
        return line.substring(6, 9);
    }

    public String setCP_TIX(String strValue) {
        return StringTK.leftPad(strValue, 3, "");
    }

    public String getCP_CID() {
        return line.substring(9, 19);
    }

    public String setCP_CID(String strValue) {
        return StringTK.leftPad(strValue, 10, "");
    }

    public String getCP_RBANK() {
        return line.substring(19, 26);
    }

    public String setCP_RBANK(String strValue) {
        return StringTK.leftPad(strValue, 7, "0");
    }

    public String setCP_RBANK(int iValue) {
        return StringTK.leftPad(Integer.toString(iValue), 7, "0");
    }

    public String setCP_RBANK(float fValue) {
        // Float.toString keeps a fractional part, so 5f becomes "5.0" before padding to 7, while
        // the int overload gives "5".
        return StringTK.leftPad(Float.toString(fValue), 7, "0");
    }

    public String getCP_RCLNO() {
        return line.substring(26, 40);
    }

    public String setCP_RCLNO(String strValue) {
        return StringTK.leftPad(strValue, 14, "0");
    }

    public String setCP_RCLNO(int iValue) {
        return StringTK.leftPad(Integer.toString(iValue), 14, "0");
    }

    public String setCP_RCLNO(float fValue) {
        return StringTK.leftPad(Float.toString(fValue), 14, "0");
    }

    public String getCP_RID() {
        return line.substring(40, 50);
    }

    public String setCP_RID(String strValue) {
        return StringTK.leftPad(strValue, 10, "");
    }

    public String getCP_USERNO() { //20
        return line.substring(50, 70);
    }

    public String setCP_USERNO(String strValue) {
        return StringTK.leftPad(strValue, 20, "");
    }

    public String getCP_ADMARK() {
        return line.substring(70, 71);
    }

    public String setCP_ADMARK(String strValue) {
        return StringTK.leftPad(strValue, 1, "");
    }

    public String getCP_DATE() {
        return line.substring(71, 79);
    }

    public String setCP_DATE(String strValue) {
        // A date that DateConverter.isDateLegal rejects is replaced by an empty string padded with
        // '0' to 8. Unlike ACHR02Record's date setter, null or wrong-length input goes straight to
        // isDateLegal.
        if (DateConverter.isDateLegal(strValue)) {
            return StringTK.leftPad(strValue, 8, "0");
        }
        else {
            return StringTK.leftPad("", 8, "0");
        }
    }

    public String getCP_PBANK() {
        return line.substring(79, 86);
    }

    public String setCP_PBANK(String strValue) {
        return StringTK.leftPad(strValue, 7, "0");
    }

    public String setCP_PBANK(int iValue) {
        return StringTK.leftPad(Integer.toString(iValue), 7, "0");
    }

    public String setCP_PBANK(float fValue) {
        return StringTK.leftPad(Float.toString(fValue), 7, "0");
    }

    public String getCP_NOTE() {
        return line.substring(86, 106);
    }

    public String setCP_NOTE(String strValue) {
        return StringTK.leftPad(strValue, 20, "");
    }

    public String getCP_TYPE() {
        return line.substring(106, 107);
    }

    public String setCP_TYPE(String strValue) {
        // Upper-casing before padding makes "n" and "N" yield the same one-character field, and a
        // null value throws NullPointerException from toUpperCase.
        return StringTK.leftPad(strValue.toUpperCase(), 1, "");
    }

    public String getCP_RCODE() {
        return line.substring(107, 108);
    }

    public String setCP_RCODE(String strValue) {
        return StringTK.leftPad(strValue, 1, "");
    }

    public String getCP_FILLER() {
        return line.substring(108, 120);
    }

    public String setCP_FILLER(String strValue) {
        return StringTK.leftPad(strValue, 12, "");
    }

    /**
     * Comma-joins SEQ, CID, DATE, PBANK and TYPE.
     */
    public String getKey() {
        StringBuffer strResult = new StringBuffer("");
        strResult.append(this.getCP_SEQ()).append(",");
        strResult.append(this.getCP_CID()).append(",");
        strResult.append(this.getCP_DATE()).append(",");
        strResult.append(this.getCP_PBANK()).append(",");
        strResult.append(this.getCP_TYPE());
        return strResult.toString();
    }

    public String getLetter_ID(String strFromBank) {
        // Joins RBANK (7), CID (10), TYPE (1), PBANK (7), the caller's strFromBank and RCLNO (14)
        // with no separators, so the result is 39 characters plus strFromBank's length, for
        // example 46 for a 7-character bank code. Because the other parts have fixed widths, each
        // keeps a known offset only while strFromBank's length is fixed.
        StringBuffer strResult = new StringBuffer("");
        strResult.append(this.getCP_RBANK())
            .append(this.getCP_CID())
            .append(this.getCP_TYPE())
            .append(this.getCP_PBANK())
            .append(strFromBank)
            .append(this.getCP_RCLNO());
        return strResult.toString();
    }
}
