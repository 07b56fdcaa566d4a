/*
 * Holds one 120-byte detail line as platform-default-charset bytes, and each getter decodes a
 * fixed slice on every call, so offsets count bytes rather than characters. getKey and
 * getLetter_ID combine several of these slices into identifying strings. A line shorter than a
 * slice's end makes that getter throw.
 */
package com.ibm.achr.iofile.dda.achp02;

import com.ibm.achr.iofile.dda.entity.base.IDDATxRecordEx;

public class ACHP02Record implements IDDATxRecordEx
{
    byte[] linebyte = null;

    public ACHP02Record(String line)
    {
        linebyte = line.getBytes();
    }

    public String getCP_SEQ()
    {
        return new String(linebyte, 0, 6);   //1~6
    }

    public String getCP_TIX()
    {
        return new String(linebyte, 6, 3);   //7~9
    }

    public  String getCP_CID()
    {
        return new String(linebyte, 9, 10);   //10~19
    }

    public String getCP_RBANK()
    {
        return new String(linebyte, 19, 7);   //20~26
    }

    public String getCP_RCLNO()
    {
        return new String(linebyte, 26, 14); //27~40
    }

    public String getCP_RID()
    {
        return new String(linebyte, 40, 10); //41~50
    }

    public String getCP_USERNO()
    {
        return new String(linebyte, 50, 20);  //51~70
    }

    public String getCP_ADMARK()
    {
        return new String(linebyte, 70, 1);  //71
    }

    public String getCP_DATE()
    {
        return new String(linebyte, 71, 8);  //72~79
    }

    public String getCP_PBANK()
    {
        return new String(linebyte, 79, 7);  //80~86
    }

    public String getCP_NOTE()
    {
        return new String(linebyte, 86, 20);  //87~106
    }

    public String getCP_TYPE()
    {
        return new String(linebyte, 106, 1);  //107
    }

    public String getCP_RCODE()
    {
        return new String(linebyte, 107, 1);  //108
    }

    public String getCP_FILLER()
    {
        return new String(linebyte, 108, 12);  //109~120
    }

    /**
     * Reads bytes 108–115, which lie inside the same bytes that getCP_FILLER returns; getCP_CNTYPE
     * reads byte 116 of that range too.
     */
    public String getCP_LIMIT_AMT()
    {
        return new String(linebyte, 108, 8);  //109~116
    }

    public String getCP_CNTYPE()
    {
        return new String(linebyte, 116, 1);  //117
    }


    /**
     * 取得唯一鍵值 CP_SEQ,CP_CID,CP_DATE,CP_PBANK,CP_TYPE
     * @return        String
     */
    public String getKey()
    {
        // Joins the five slices with commas and keeps their padding. For example, sequence S, CID
        // C, date D, bank P and type T give "S,C,D,P,T".
        StringBuffer key = new StringBuffer("");
        key.append(getCP_SEQ()).append(",");
        key.append(getCP_CID()).append(",");
        key.append(getCP_DATE()).append(",");
        key.append(getCP_PBANK()).append(",");
        key.append(getCP_TYPE());
        return key.toString();
    }

    public String getLetter_ID(String fromBank)
    {
        // Concatenates the slices with no separator, placing fromBank between the PBANK and RCLNO
        // slices; a null fromBank adds the text "null".
        return getCP_RBANK()+getCP_CID()+getCP_TYPE()+getCP_PBANK() +fromBank+ getCP_RCLNO();
    }
}
