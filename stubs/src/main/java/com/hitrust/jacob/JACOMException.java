/*
 * Stand-in for com.hitrust.jacob.JACOMException of the HiTRUST security library (served by no package
 * registry). Written from its caller com.ibm.achr.common.util.ClientSecurityTK; members it calls only.
 * A failure of the signing token, with the token's error code (21 wrong PIN, 28 cancelled, 52 locked).
 */
package com.hitrust.jacob;

public class JACOMException extends Exception {

    private final String _errCode;

    public JACOMException(String errCode, String message) {
        super(message);
        _errCode = errCode;
    }

    public String getErrCode() {
        return _errCode;
    }
}
