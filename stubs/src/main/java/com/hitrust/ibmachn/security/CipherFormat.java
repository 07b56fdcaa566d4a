/*
 * Part of the stand-ins for the HiTRUST security library (served by no package registry); not a class of
 * that library. The two enciphered forms that the BankDataSecure and EndUserDataSecure stand-ins write and
 * read, with the JDK's javax.crypto:
 *   symmetric:  "-----Symmertic Encrypted-----", salt (16), iv (16), AES/CBC data; the AES key is PBKDF2 of
 *               the key bytes the caller gives.
 *   asymmetric: "-----Asymmertic Encrypted-----", int n, a random AES key wrapped with RSA-OAEP (n bytes),
 *               iv (16), AES/CBC data.
 * The headers are the ones com.minevel.codetrans.util.SecurityTK and com.ibm.achr.common.util.ClientSecurityTK
 * look for in isFileEncrypted, spelled as they spell them.
 */
package com.hitrust.ibmachn.security;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherFormat {

    public static final String SYMMETRIC = "-----Symmertic Encrypted-----";

    public static final String ASYMMETRIC = "-----Asymmertic Encrypted-----";

    private static final String AES = "AES/CBC/PKCS5Padding";

    private static final String RSA = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Writes the symmetric head to out; what is written to the stream returned is enciphered (close it to finish). */
    public static OutputStream symmetricOut(byte[] key, OutputStream out) throws Exception {
        byte[] salt = random(16);
        out.write(SYMMETRIC.getBytes("US-ASCII"));
        out.write(salt);
        return aesOut(passwordKey(key, salt), out);
    }

    public static InputStream symmetricIn(byte[] key, InputStream in) throws Exception {
        DataInputStream din = head(SYMMETRIC, in);
        byte[] salt = new byte[16];
        din.readFully(salt);
        return aesIn(passwordKey(key, salt), din);
    }

    /** Writes the asymmetric head for publicKey to out; what is written to the stream returned is enciphered. */
    public static OutputStream asymmetricOut(PublicKey publicKey, OutputStream out) throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(128);
        SecretKey sessionKey = generator.generateKey();
        Cipher rsa = Cipher.getInstance(RSA);
        rsa.init(Cipher.WRAP_MODE, publicKey);
        byte[] wrapped = rsa.wrap(sessionKey);

        DataOutputStream dout = new DataOutputStream(out);
        dout.write(ASYMMETRIC.getBytes("US-ASCII"));
        dout.writeInt(wrapped.length);
        dout.write(wrapped);
        return aesOut(sessionKey, dout);
    }

    public static InputStream asymmetricIn(PrivateKey privateKey, InputStream in) throws Exception {
        DataInputStream din = head(ASYMMETRIC, in);
        byte[] wrapped = new byte[din.readInt()];
        din.readFully(wrapped);
        Cipher rsa = Cipher.getInstance(RSA);
        rsa.init(Cipher.UNWRAP_MODE, privateKey);
        return aesIn((SecretKey) rsa.unwrap(wrapped, "AES", Cipher.SECRET_KEY), din);
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private static DataInputStream head(String head, InputStream in) throws IOException {
        DataInputStream din = new DataInputStream(in);
        byte[] read = new byte[head.length()];
        din.readFully(read);
        if (!Arrays.equals(read, head.getBytes("US-ASCII"))) {
            throw new IOException("the data does not start with " + head);
        }
        return din;
    }

    private static SecretKey passwordKey(byte[] key, byte[] salt) throws Exception {
        PBEKeySpec spec = new PBEKeySpec(new String(key, "ISO-8859-1").toCharArray(), salt, 10000, 128);
        byte[] encoded = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        return new SecretKeySpec(encoded, "AES");
    }

    private static OutputStream aesOut(SecretKey key, OutputStream out) throws Exception {
        byte[] iv = random(16);
        out.write(iv);
        Cipher aes = Cipher.getInstance(AES);
        aes.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        return new CipherOutputStream(out, aes);
    }

    private static InputStream aesIn(SecretKey key, DataInputStream in) throws Exception {
        byte[] iv = new byte[16];
        in.readFully(iv);
        Cipher aes = Cipher.getInstance(AES);
        aes.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        return new CipherInputStream(in, aes);
    }

    private static byte[] random(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
}
