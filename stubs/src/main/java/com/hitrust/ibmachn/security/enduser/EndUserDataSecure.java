/*
 * Stand-in for com.hitrust.ibmachn.security.enduser.EndUserDataSecure of the HiTRUST security library
 * (served by no package registry): the end user side of its file security. Written from its caller
 * com.minevel.codetrans.util.SecurityTK; members it calls only. With the JDK's javax.crypto, in the forms of
 * com.hitrust.ibmachn.security.CipherFormat:
 * - encodeCipher(alias, ..) enciphers for the bank public key imported with EndUserStoreMang.importPuKey
 *   (the asymmetric form, which the BankDataSecure stand-in opens with the bank's private key). The
 *   stand-in keeps one imported bank key, which serves every alias.
 * - decodeCipher(key, ..) opens the symmetric form that BankDataSecure.encodeCipher writes under the same key.
 */
package com.hitrust.ibmachn.security.enduser;

import com.hitrust.ibmachn.security.CipherFormat;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class EndUserDataSecure {

    private static final EndUserDataSecure _instance = new EndUserDataSecure();

    private EndUserDataSecure() {
    }

    public static EndUserDataSecure getInstance() {
        return _instance;
    }

    public void encodeCipher(String alias, byte[] body, OutputStream out) throws Exception {
        encodeCipher(alias, new ByteArrayInputStream(body), out);
    }

    public void encodeCipher(String alias, InputStream in, OutputStream out) throws Exception {
        OutputStream cipherOut = CipherFormat.asymmetricOut(EndUserStoreMang.getInstance().bankPuKey(), out);
        CipherFormat.copy(in, cipherOut);
        cipherOut.close();
    }

    public void decodeCipher(byte[] key, InputStream in, OutputStream out) throws Exception {
        CipherFormat.copy(CipherFormat.symmetricIn(key, in), out);
    }
}
