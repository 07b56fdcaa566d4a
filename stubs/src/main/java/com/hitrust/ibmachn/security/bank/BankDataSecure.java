/*
 * Stand-in for com.hitrust.ibmachn.security.bank.BankDataSecure of the HiTRUST security library (served by
 * no package registry): the bank side of its file security. Written from its caller
 * com.ibm.achr.common.util.ClientSecurityTK; members it calls only. It does the work with the JDK's
 * java.security and javax.crypto, in the forms of com.hitrust.ibmachn.security.CipherFormat:
 * - The bank's RSA key pair lies in the folder named by the system property hitrust.bank.store (default
 *   C:/ACHR/store/bank) as bank.pvk (PKCS#8, not enciphered) and bank.puk (X.509); getInstance() makes it
 *   there when it is not there yet. bank.puk is the bank public key that end users import
 *   (EndUserStoreMang.importPuKey).
 * - encodeCipher(key, ..) writes the symmetric form under the key given, which EndUserDataSecure.decodeCipher
 *   opens with the same key; decodeCipher(..) opens, with bank.pvk, the asymmetric form that
 *   EndUserDataSecure.encodeCipher writes for bank.puk.
 * - encodeSignatureCipher signs the data (SHA256withRSA) with the private key and certificate of a PKCS#12
 *   keystore and writes certificate, data and signature in the asymmetric form. The stand-in has one key
 *   pair, so it enciphers for bank.puk whoever the counterpart (tch) is, and decodeSignatureCipher opens it
 *   with bank.pvk; verifySignature checks the certificate's validity and the signature against the data.
 * - The hardware token (iKey) of the (tch, pin) calls has no key material to read here; it is stood in for
 *   by a PKCS#12 file <tch>.p12 in the same folder whose password is the PIN. A wrong PIN gives
 *   JACOMException 21, and after three wrong PINs in a row the token is locked (52) until the program
 *   restarts. There is no PIN dialog, so 28 (cancelled) never arises. With setTokenPINCatch(true) a token
 *   opened once stays open and its PIN is not asked again.
 */
package com.hitrust.ibmachn.security.bank;

import com.hitrust.ibmachn.security.ACHNSignature;
import com.hitrust.ibmachn.security.CipherFormat;
import com.hitrust.jacob.JACOMException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class BankDataSecure {

    private static final String SIGNATURE = "SHA256withRSA";

    private static final int PIN_TRIES = 3;

    private static BankDataSecure _instance;

    private final File _storeDir = new File(System.getProperty("hitrust.bank.store", "C:/ACHR/store/bank"));

    private final KeyPair _keys;

    private boolean _pinCatch = false;

    private final Map<String, KeyStore.PrivateKeyEntry> _openTokens = new HashMap<String, KeyStore.PrivateKeyEntry>();

    private final Map<String, Integer> _wrongPins = new HashMap<String, Integer>();

    private BankDataSecure() throws Exception {
        File puk = new File(_storeDir, "bank.puk");
        File pvk = new File(_storeDir, "bank.pvk");
        if (pvk.exists()) {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            _keys = new KeyPair(factory.generatePublic(new X509EncodedKeySpec(Files.readAllBytes(puk.toPath()))),
                    factory.generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(pvk.toPath()))));
        } else {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            _keys = generator.generateKeyPair();
            _storeDir.mkdirs();
            Files.write(puk.toPath(), _keys.getPublic().getEncoded());
            Files.write(pvk.toPath(), _keys.getPrivate().getEncoded());
        }
    }

    public static synchronized BankDataSecure getInstance() throws Exception {
        if (_instance == null) {
            _instance = new BankDataSecure();
        }
        return _instance;
    }

    public void encodeCipher(byte[] key, byte[] src, OutputStream out) throws Exception {
        encodeCipher(key, new ByteArrayInputStream(src), out);
    }

    public void encodeCipher(byte[] key, InputStream in, OutputStream out) throws Exception {
        OutputStream cipherOut = CipherFormat.symmetricOut(key, out);
        CipherFormat.copy(in, cipherOut);
        cipherOut.close();
    }

    public void decodeCipher(byte[] src, OutputStream out) throws Exception {
        decodeCipher(new ByteArrayInputStream(src), out);
    }

    public void decodeCipher(InputStream in, OutputStream out) throws Exception {
        CipherFormat.copy(CipherFormat.asymmetricIn(_keys.getPrivate(), in), out);
    }

    public void encodeSignatureCipher(String tch, String pin, byte[] src, OutputStream out) throws Exception {
        encodeSignatureCipher(tch, pin, new ByteArrayInputStream(src), out);
    }

    public void encodeSignatureCipher(String tch, String pin, InputStream in, OutputStream out) throws Exception {
        signCipher(openToken(tch, pin), in, out);
    }

    public void encodeSignatureCipher(String tch, InputStream pfx, String pfxPass, byte[] src, OutputStream out) throws Exception {
        encodeSignatureCipher(tch, pfx, pfxPass, new ByteArrayInputStream(src), out);
    }

    public void encodeSignatureCipher(String tch, InputStream pfx, String pfxPass, InputStream in, OutputStream out) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(pfx, pfxPass.toCharArray());
        signCipher(keyEntry(keyStore, pfxPass), in, out);
    }

    public ACHNSignature decodeSignatureCipher(byte[] src, OutputStream out) throws Exception {
        return decodeSignatureCipher(new ByteArrayInputStream(src), out);
    }

    /** Writes the data to out and returns the signature read, not yet verified. */
    public ACHNSignature decodeSignatureCipher(InputStream in, OutputStream out) throws Exception {
        DataInputStream din = new DataInputStream(CipherFormat.asymmetricIn(_keys.getPrivate(), in));
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(readBlock(din)));
        Signature verifier = Signature.getInstance(SIGNATURE);
        verifier.initVerify(cert);
        byte[] data;
        while ((data = readBlock(din)).length > 0) {
            verifier.update(data);
            out.write(data);
        }
        return new ACHNSignature(cert, verifier, readBlock(din));
    }

    public void verifySignature(ACHNSignature signature) throws Exception {
        signature.verify();
    }

    public void setTokenPINCatch(boolean pinCatch) {
        _pinCatch = pinCatch;
        if (!pinCatch) {
            _openTokens.clear();
        }
    }

    /** Certificate, the data in blocks, an empty block, the signature; each block led by its length. */
    private void signCipher(KeyStore.PrivateKeyEntry key, InputStream in, OutputStream out) throws Exception {
        Signature signer = Signature.getInstance(SIGNATURE);
        signer.initSign(key.getPrivateKey());
        DataOutputStream dout = new DataOutputStream(CipherFormat.asymmetricOut(_keys.getPublic(), out));
        byte[] cert = key.getCertificate().getEncoded();
        dout.writeInt(cert.length);
        dout.write(cert);
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            signer.update(buffer, 0, n);
            dout.writeInt(n);
            dout.write(buffer, 0, n);
        }
        dout.writeInt(0);
        byte[] signed = signer.sign();
        dout.writeInt(signed.length);
        dout.write(signed);
        dout.close();
    }

    private static byte[] readBlock(DataInputStream in) throws IOException {
        byte[] block = new byte[in.readInt()];
        in.readFully(block);
        return block;
    }

    private synchronized KeyStore.PrivateKeyEntry openToken(String tch, String pin) throws Exception {
        KeyStore.PrivateKeyEntry open = _openTokens.get(tch);
        if (open != null) {
            return open;
        }
        Integer wrong = _wrongPins.get(tch);
        if (wrong != null && wrong.intValue() >= PIN_TRIES) {
            throw new JACOMException("52", "token " + tch + " is locked");
        }

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(new File(_storeDir, tch + ".p12"));
        try {
            keyStore.load(in, pin.toCharArray());
        } catch (IOException e) {
            if (!(e.getCause() instanceof UnrecoverableKeyException)) {
                throw e;
            }
            _wrongPins.put(tch, Integer.valueOf(wrong == null ? 1 : wrong.intValue() + 1));
            throw new JACOMException("21", "wrong PIN for token " + tch);
        } finally {
            in.close();
        }
        _wrongPins.remove(tch);

        KeyStore.PrivateKeyEntry entry = keyEntry(keyStore, pin);
        if (_pinCatch) {
            _openTokens.put(tch, entry);
        }
        return entry;
    }

    private static KeyStore.PrivateKeyEntry keyEntry(KeyStore keyStore, String password) throws Exception {
        for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements();) {
            String alias = aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                return (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, new KeyStore.PasswordProtection(password.toCharArray()));
            }
        }
        throw new KeyStoreException("the keystore holds no private key");
    }
}
