/*
 * Reads a header line as platform-default-charset bytes, and each getter decodes a fixed slice:
 * bytes 0–2, 3–8, 9–16, 17–23 and the 96-byte filler at 24–119. A shorter line makes a getter
 * throw.
 */
package com.ibm.achr.iofile.dda.achp02;

public class ACHP02Header
{
    private String line = null;
    byte[] linebyte = null;

    public ACHP02Header(String p_line)
    {
        line = p_line;
        linebyte = p_line.getBytes();
    }

    public String getCP_BOF()
    {
        return new String(linebyte, 0, 3);
    }

    public String getCP_CDATA()
    {
        return new String(linebyte, 3, 6);
    }

    public String getCP_TDATE()
    {
        return new String(linebyte, 9, 8);
    }

    public String getCP_SORG()
    {
        return new String(linebyte, 17, 7);
    }

    public String getFILLER()
    {
        return new String(linebyte, 24, 96);
    }
}
