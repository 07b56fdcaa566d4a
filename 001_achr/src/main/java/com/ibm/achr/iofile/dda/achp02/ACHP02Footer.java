/*
 * Reads a footer line as bytes in the platform default charset and returns fixed slices: bytes
 * 0–2, 3–10 and 11–119. A line shorter than 120 bytes makes the later getters throw.
 */
package com.ibm.achr.iofile.dda.achp02;

public class ACHP02Footer
{
    private  String line = null;
    byte[] linebyte = null;

    public ACHP02Footer(String p_line)
    {
        line = p_line;
        linebyte = p_line.getBytes();
    }

    public String getCP_EOF()
    {
        return new String(linebyte, 0, 3);
    }

    public String getCP_TCOUNT()
    {
        return new String(linebyte, 3, 8);
    }


    public String getFILLER()
    {
        return new String(linebyte, 11, 109);
    }
}
