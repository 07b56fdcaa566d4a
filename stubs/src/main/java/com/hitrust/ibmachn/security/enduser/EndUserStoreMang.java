/*
 * Stand-in for com.hitrust.ibmachn.security.enduser.EndUserStoreMang of the HiTRUST security library (served
 * by no package registry): the end user's key store. Written from its caller
 * com.minevel.codetrans.app.sd1003.SD1003View; members it calls only, and bankPuKey() for the
 * EndUserDataSecure stand-in. importPuKey takes a bank public key in X.509 form (the bank.puk the
 * BankDataSecure stand-in makes) and keeps it as bank.puk in the key folder where
 * com.minevel.codetrans.util.SecurityTK looks for *.puk files. The stand-in keeps one bank key: a new import
 * takes the place of the one before.
 */
package com.hitrust.ibmachn.security.enduser;

import com.hitrust.ibmachn.security.CipherFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

public class EndUserStoreMang {

    /** The folder com.minevel.codetrans.util.SecurityTK (KEY_STORE_DIR) lists. */
    private static final File KEY_STORE_DIR = new File("C:/ACHR/ACHR.CODETRANS.APP/store/key");

    private static final File BANK_PUK = new File(KEY_STORE_DIR, "bank.puk");

    private static final EndUserStoreMang _instance = new EndUserStoreMang();

    private EndUserStoreMang() {
    }

    public static EndUserStoreMang getInstance() {
        return _instance;
    }

    public void importPuKey(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CipherFormat.copy(in, bytes);
        // fails on anything that is not an RSA public key
        toPublicKey(bytes.toByteArray());
        KEY_STORE_DIR.mkdirs();
        Files.write(BANK_PUK.toPath(), bytes.toByteArray());
    }

    /** The bank public key imported; fails when none is. */
    PublicKey bankPuKey() throws Exception {
        if (!BANK_PUK.exists()) {
            throw new IllegalStateException("no bank public key imported (" + BANK_PUK + ")");
        }
        return toPublicKey(Files.readAllBytes(BANK_PUK.toPath()));
    }

    private static PublicKey toPublicKey(byte[] encoded) throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }
}
