/*
 * Encrypts with SEED in CBC mode and no padding, so data must be a multiple of 16 bytes; otherwise
 * doFinal throws and ERR_ARG is raised. The key must be 16 bytes, and the whole getOutputSize
 * buffer is returned.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

// SEED-128 CBC without padding (callers pad)
public class KSSeed {
	public byte[] CBCEncrypt(byte[] data, byte[] iv, byte[] key) throws RSKSWException {
		BufferedBlockCipher c = new BufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()));
		c.init(true, new ParametersWithIV(new KeyParameter(key), iv));
		byte[] out = new byte[c.getOutputSize(data.length)];
		try {
			int n = c.processBytes(data, 0, data.length, out, 0);
			c.doFinal(out, n);
		} catch (Exception e) {
			throw new RSKSWException(KSNative.ERR_ARG, e.getMessage());
		}
		return out;
	}
}
