package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

public class KSPkcs8Util {
	// R (randomNum) of an encrypted NPKI private key
	public byte[] getRandom(byte[] encPriKey, byte[] pw) throws RSKSWException {
		return new KSPkcs8().dEncryptedPrivateKeyInfo(encPriKey, pw).getRandom();
	}
}
