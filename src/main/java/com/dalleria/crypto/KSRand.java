/*
 * Returns n bytes from one SecureRandom shared by every KSRand instance.
 */
package com.dalleria.crypto;

import java.security.SecureRandom;

public class KSRand {
	private static final SecureRandom random = new SecureRandom();

	public byte[] getRand(int n) {
		byte[] out = new byte[n];
		random.nextBytes(out);
		return out;
	}
}
