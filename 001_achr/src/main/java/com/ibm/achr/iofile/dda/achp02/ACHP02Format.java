package com.ibm.achr.iofile.dda.achp02;

public class ACHP02Format {

    // for data length
    public static final int HEADER_LENGTH = 120;          // The Header length
    /**
     * Header, record and footer share one 120-byte width. This matches the byte slices in
     * ACHP02Header, ACHP02Record and ACHP02Footer.
     */
    public static final int RECORD_LENGTH = 120;          // The Record length
    public static final int FOOTER_LENGTH = 120;          // The Footer length

    //Record type
    public static final String CP_TYPE_N = "N";           // Type N code
    public static final String CP_TYPE_R = "R";           // Type R code

    // Constant Data
    public static final String CP_BOF = "BOF";            // Entry Info Header
    public static final String CP_EOF = "EOF";            // Entry Info Footer
    public static final String CP_CDATA = "ACHP02";       // File data code

}
