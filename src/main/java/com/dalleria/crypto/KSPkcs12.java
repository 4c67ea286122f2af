/*
 * Decodes and encodes PKCS#12 PFX data through KSNative and holds the result of the last decode.
 * The decode methods let the native call fill 2048-byte scratch buffers, size each DER object from
 * its own length header, and keep trimmed copies that the getters return until reset clears them.
 * The encode methods return the native output, cut from an 8192-byte buffer to the length the call
 * reports.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWUtils;

public final class KSPkcs12 {
	private byte[] cert = null;
	private byte[] priKey = null;
	private byte[] kmCert = null;
	private byte[] kmKey = null;
	
	/**
	 * Works like RSKSW_PKCS12_PFX_Decode but also extracts a second certificate and key, the KM
	 * pair. These are stored only when both start with an ASN.1 prefix; otherwise kmCert and kmKey
	 * are not assigned.
	 */
	public int RSKSW_PKCS12_PFX_DecodeEx(byte[] pPKCS12_DER, int nPKCS12_DER, byte[] pPwd,
			int nPwd, int bOnlySign) throws RSKSWException {
		byte[] cert = new byte[2048];
		byte[] priKey = new byte[2048];
		byte[] kmCert = new byte[2048];
		byte[] kmKey = new byte[2048];
		int certlen;
		int keylen;	
		
		int kmcertlen = 0;
		int kmkeylen = 0;

		int result = KSNative.getInstance().pkcs12PFXDecodeEx( priKey, cert, kmKey, kmCert, pPKCS12_DER, nPKCS12_DER,
				pPwd, nPwd, bOnlySign);
		// A negative native result is an error code, and it becomes the exception's code.
		if (result < 0){			
			throw new RSKSWException(result);
		}
		
		// Adds 4 to the length read at offset 1, so a value of 1200 keeps the first 1204 bytes of
		// the buffer.
		certlen = KSDer.getLen(cert, 1).len + 4;
		keylen = KSDer.getLen(priKey, 1).len + 4;	
		
		if( RSKSWUtils.isAsnPrefix(kmCert) && RSKSWUtils.isAsnPrefix(kmKey) ) { // KM certificate and key present
			
			kmcertlen = KSDer.getLen(kmCert, 1).len + 4;
			kmkeylen = KSDer.getLen(kmKey, 1).len + 4;
		}
		
		this.cert = new byte[certlen];
		this.priKey = new byte[keylen];
		
		// Both lengths are nonzero only when the prefix check above passed.
		if(kmcertlen != 0 && kmkeylen != 0) {
			this.kmCert = new byte[kmcertlen];
			this.kmKey = new byte[kmkeylen];
		}
		
		System.arraycopy(cert, 0, this.cert, 0, certlen);
		System.arraycopy(priKey, 0, this.priKey, 0, keylen);
		if(kmcertlen != 0 && kmkeylen != 0) {
			System.arraycopy(kmCert, 0, this.kmCert, 0, kmcertlen);
			System.arraycopy(kmKey, 0, this.kmKey, 0, kmkeylen);
		}

		return result;		
	}

	public byte[] RSKSW_PKCS12_PFX_Encode(byte[] pCert, int nCert, byte[] pPriKey,
			int nPriKey, byte[] pPwd, int nPwd) throws RSKSWException {
		byte[] PFX_DER = new byte[8192];
		int len = 0;
		// The native call returns the encoded length, or a negative error code; the copy below
		// keeps only the first len bytes.
		len = KSNative.getInstance().pkcs12PFXEncode( PFX_DER, pPriKey, nPriKey, pCert, nCert, pPwd, nPwd );
		if ( len < 0) {
			throw new RSKSWException(len);
		}
		else {
			byte[] pfx = new byte[len];
			System.arraycopy(PFX_DER, 0, pfx, 0, len);
			return pfx;
		}		
	}
	
	public byte[] getCert() {
		return cert;
	}
	
	/**
	 * Works the same as RSKSW_PKCS12_PFX_Encode but packs a second certificate and key pair into
	 * the same PFX.
	 */
	public byte[] RSKSW_PKCS12_PFX_EncodeEx(byte[] pCert, int nCert, byte[] pPriKey, int nPriKey,
			byte[] pCert_1, int nCert_1, byte[] pPriKey_1, int nPriKey_1, byte[] pPwd, int nPwd) throws RSKSWException {
		byte[] PFX_DER = new byte[8192];
		int len = 0;
		len = KSNative.getInstance().pkcs12PFXEncodeEx( PFX_DER, pPriKey, nPriKey, pCert, nCert, pPriKey_1, nPriKey_1, pCert_1, nCert_1, pPwd, nPwd );
		if ( len < 0){
			throw new RSKSWException(len);
		}
		else {
			byte[] pfx = new byte[len];
			System.arraycopy(PFX_DER, 0, pfx, 0, len);
			return pfx;			
		}		
	}

	/**
	 * Drops all decoded material, so every getter returns null until the next decode.
	 */
	public void reset() {
		cert = null;
		priKey = null;
		kmCert = null;
		kmKey = null;		
	}

	public byte[] getKmCert() {
		return kmCert;
	}
	
	public int RSKSW_PKCS12_PFX_Decode(byte[] pPKCS12_DER, int nPKCS12_DER, byte[] pPwd, int nPwd) throws RSKSWException {
		byte[] cert = new byte[2048];
		byte[] priKey = new byte[2048];
		int certlen;
		int keylen;		

		int result = KSNative.getInstance().pkcs12PFXDecode( priKey, cert, pPKCS12_DER, nPKCS12_DER, pPwd, nPwd );
		if (result < 0){					
			throw new RSKSWException(result);
		}

		certlen = KSDer.getLen(cert, 1).len + 4;
		keylen = KSDer.getLen(priKey, 1).len + 4;
		
		this.cert = new byte[certlen];
		this.priKey = new byte[keylen];		
		
		// Math.min keeps the copy within the 2048-byte buffer when the header states a larger
		// length; any extra bytes of this.cert stay zero.
		System.arraycopy(cert, 0, this.cert, 0, Math.min(certlen, cert.length));
		System.arraycopy(priKey, 0, this.priKey, 0, Math.min(keylen, priKey.length));

		return result;
	}

	public byte[] getPriKey() {
		return priKey;
	}

	public byte[] getKmKey() {
		return kmKey;
	}
	
}
