/*
 * Parses certificate DER once in the constructor and turns parse failures into ERR_ARG;
 * getPublickeyDer unwraps the subject's SubjectPublicKeyInfo to the bare key encoding, PKCS#1 for
 * RSA.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

import org.bouncycastle.asn1.x509.Certificate;

public class KSX509Util {
	private final Certificate cert;

	public KSX509Util(byte[] cert) throws RSKSWException {
		try {
			this.cert = Certificate.getInstance(cert);
		} catch (Exception e) {
			throw new RSKSWException(KSNative.ERR_ARG, e.getMessage());
		}
	}

	// PKCS#1 RSAPublicKey DER of the subject key
	public byte[] getPublickeyDer() throws RSKSWException {
		try {
			return cert.getSubjectPublicKeyInfo().parsePublicKey().getEncoded();
		} catch (Exception e) {
			throw new RSKSWException(KSNative.ERR_ARG, e.getMessage());
		}
	}
}
