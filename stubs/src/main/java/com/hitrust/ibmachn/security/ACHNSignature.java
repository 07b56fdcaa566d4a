/*
 * Stand-in for com.hitrust.ibmachn.security.ACHNSignature of the HiTRUST security library (served by no
 * package registry). Its caller com.ibm.achr.common.util.ClientSecurityTK only passes it from
 * BankDataSecure.decodeSignatureCipher to BankDataSecure.verifySignature. Here it holds the signer's
 * certificate, the signature read, and the verifier fed with the data read.
 */
package com.hitrust.ibmachn.security;

import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;

public class ACHNSignature {

    private final X509Certificate _cert;

    private final Signature _verifier;

    private final byte[] _signed;

    public ACHNSignature(X509Certificate cert, Signature verifier, byte[] signed) {
        _cert = cert;
        _verifier = verifier;
        _signed = signed;
    }

    /** Throws when the certificate is out of its validity or the signature does not match the data. */
    public void verify() throws Exception {
        _cert.checkValidity();
        if (!_verifier.verify(_signed)) {
            throw new SignatureException("signature does not match the data, signer: " + _cert.getSubjectX500Principal());
        }
    }
}
