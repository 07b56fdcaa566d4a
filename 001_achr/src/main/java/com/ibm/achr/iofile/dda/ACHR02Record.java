/*
 * Reads and formats fields of a 120-character fixed-width line of the ACHR02 file, using the same
 * header, trailer and detail offsets as ACHP02Record. Getters slice the line held since
 * construction. Set methods leave the line untouched and return either a single field's value
 * passed through StringTK.leftPad at the field's width, or a constant for the BOF, EOF and
 * file-code fields. getKey and getLetter_ID combine detail fields into identifiers, and a caller
 * must use the getters that match the kind of line it holds.
 */
package com.ibm.achr.iofile.dda;

import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.DateConverter;

public class ACHR02Record {
    /**
     * Assigned only in the constructor. A null line or one shorter than a slice's end index makes
     * the getters throw instead of returning blanks.
     */
    private String line = null;

    public ACHR02Record(String strLine) {
        this.line = strLine;
    }

    public String getFirstLine_CR_BOF() {
        return line.substring(0, 3);
    }

    public String setFirstLine_CR_BOF() {
        return "BOF";
    }

    public String getFirstLine_CR_CDATA() {
        return line.substring(3, 9);
    }

    public String setFirstLine_CR_CDATA() {
        return "ACHR02";
    }

    public String getFirstLine_CR_TDATE() {
        return line.substring(9, 17);
    }

    public String setFirstLine_CR_TDATE() {
        // Takes today's system date as yyyyMMdd and returns it after
        // DateConverter.westCharToTwCharDate, for the 8-character header slot at offsets 9-17.
        String strSysDate = DateConverter.getSystemDateTime("yyyyMMdd");
        return DateConverter.westCharToTwCharDate(strSysDate);
    }

    public String getFirstLine_CR_SORG() {
        return line.substring(17, 24);
    }

    public String setFirstLine_CR_SORG(String strValue) {
        return StringTK.leftPad(strValue, 7, "");
    }

    public String getFirstLine_Filler() {
        return line.substring(24, 120);
    }

    public String setFirstLine_Filler(String strValue) {
        return StringTK.leftPad(strValue, 96, "");
    }

    public String getLastLine_CR_EOF() {
        return line.substring(0, 3);
    }

    public String setLastLine_CR_EOF() {
        return "EOF";
    }

    public String getLastLine_CR_TCONT() {
        return line.substring(3, 11);
    }

    public String setLastLine_CR_TCONT(int iValue) {
        // Two count overloads exist: the int one pads with '0', while the String one below passes
        // an empty pad string, so the same count can be padded differently depending on its type.
        return StringTK.leftPad(Integer.toString(iValue), 8, "0");
    }

    public String setLastLine_CR_TCONT(String strValue) {
        return StringTK.leftPad(strValue, 8, "");
    }

    public String getLastLine_Filler() {
        return line.substring(11, 120);
    }

    public String setLastLine_Filler(String strValue) {
        return StringTK.leftPad(strValue, 109, "");
    }

    public String getCR_SEQ() {
        // Detail offsets match ACHP02Record's, from SEQ at 0-6 through FILLER at 108-120, and
        // every slice is as long as its setter's width.
        return line.substring(0, 6);
    }

    public String setCR_SEQ(String strValue) {
        // The pad string here is '0', whereas ACHP02Record's sequence setter passes an empty one.
        return StringTK.leftPad(strValue, 6, "0");
    }

    public String getCR_TIX() {
        return line.substring(6, 9);
    }

    public String setCR_TIX(String strValue) {
        return StringTK.leftPad(strValue, 3, "");
    }

    public String getCR_CID() {
        return line.substring(9, 19);
    }

    public String setCR_CID(String strValue) {
        return StringTK.leftPad(strValue, 10, "");
    }

    public String getCR_RBANK() {
        return line.substring(19, 26);
    }

    public String setCR_RBANK(String strValue) {
        return StringTK.leftPad(strValue, 7, "0");
    }

    public String setCR_RBANK(int iValue) {
        return StringTK.leftPad(Integer.toString(iValue), 7, "0");
    }

    public String setCR_RBANK(float fValue) {
        // Float.toString adds a fractional part, so 12f is padded from "12.0" rather than from
        // "12" as the int overload does.
        return StringTK.leftPad(Float.toString(fValue), 7, "0");
    }

    public String getCR_RCLNO() {
        return line.substring(26, 40);
    }

    public String setCR_RCLNO(String strValue) {
        return StringTK.leftPad(strValue, 14, "0");
    }

    public String setCR_RCLNO(int iValue) {
        return StringTK.leftPad(Integer.toString(iValue), 14, "0");
    }

    public String setCR_RCLNO(float fValue) {
        return StringTK.leftPad(Float.toString(fValue), 14, "0");
    }

    public String getCR_RID() {
        return line.substring(40, 50);
    }

    public String setCR_RID(String strValue) {
        return StringTK.leftPad(strValue, 10, "");
    }

    public String getCR_USERNO() { //20
        return line.substring(50, 70);
    }

    public String setCR_USERNO(String strValue) {
        return StringTK.leftPad(strValue, 20, "");
    }

    public String getCR_ADMARK() {
        return line.substring(70, 71);
    }

    public String setCR_ADMARK(String strValue) {
        return StringTK.leftPad(strValue, 1, "");
    }

    public String getCR_DATE() {
        return line.substring(71, 79);
    }

    public String setCR_DATE(String strValue) {
        String strDefaultValue = "";

        // Null and any length other than 8 are rejected before DateConverter.isDateLegal is
        // called, so isDateLegal only ever sees 8-character input. For example, a 7-character
        // value falls straight to the default, an empty string padded with '0' to 8.
        if (strValue == null || strValue.length() != 8) {
            return StringTK.leftPad(strDefaultValue, 8, "0");
        }

        if (DateConverter.isDateLegal(strValue)) {
            return StringTK.leftPad(strValue, 8, "0");
        }
        else {
            return StringTK.leftPad(strDefaultValue, 8, "0");
        }
    }

    public String getCR_PBANK() {
        return line.substring(79, 86);
    }

    public String setCR_PBANK(String strValue) {
        return StringTK.leftPad(strValue, 7, "0");
    }

    public String setCR_PBANK(int iValue) {
        return StringTK.leftPad(Integer.toString(iValue), 7, "0");
    }

    public String setCR_PBANK(float fValue) {
        return StringTK.leftPad(Float.toString(fValue), 7, "0");
    }

    public String getCR_NOTE() {
        return line.substring(86, 106);
    }

    public String setCR_NOTE(String strValue) {
        return StringTK.leftPad(strValue, 20, "");
    }

    public String getCR_TYPE() {
        return line.substring(106, 107);
    }

    public String setCR_TYPE(String strValue) {
        // The value is upper-cased first, so lower-case input yields the same one-character type,
        // and a null value throws NullPointerException.
        return StringTK.leftPad(strValue.toUpperCase(), 1, "");
    }

    public String getCR_RCODE() {
        return line.substring(107, 108);
    }

    public String setCR_RCODE(String strValue) {
        return StringTK.leftPad(strValue, 1, "");
    }

    public String getCR_FILLER() {
        return line.substring(108, 120);
    }

    public String setCR_FILLER(String strValue) {
        return StringTK.leftPad(strValue, 12, "");
    }

    /**
     * Comma-joins SEQ, CID, DATE, PBANK and TYPE.
     */
    public String getKey() {
        StringBuffer strResult = new StringBuffer("");
        strResult.append(this.getCR_SEQ()).append(",");
        strResult.append(this.getCR_CID()).append(",");
        strResult.append(this.getCR_DATE()).append(",");
        strResult.append(this.getCR_PBANK()).append(",");
        strResult.append(this.getCR_TYPE());
        return strResult.toString();
    }

    public String getLetter_ID(String strFromBank) {
        // Concatenates RBANK (7), CID (10), TYPE (1), PBANK (7), strFromBank and RCLNO (14)
        // without separators, giving 39 characters plus strFromBank's length. The parts can be
        // split again only if that length is known.
        StringBuffer strResult = new StringBuffer("");
        strResult.append(this.getCR_RBANK())
            .append(this.getCR_CID())
            .append(this.getCR_TYPE())
            .append(this.getCR_PBANK())
            .append(strFromBank)
            .append(this.getCR_RCLNO());
        return strResult.toString();
    }
}
