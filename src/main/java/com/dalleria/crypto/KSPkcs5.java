/*
 * Password-based encryption of private keys in CBC mode with PKCS#7 padding. algorithmId is 15
 * unless setAlgorithmId changes it, and it picks both the cipher, through engine, and how
 * pbes1Params derives the key and IV. PBES2 derives the key with PBKDF2-HMAC-SHA1 and takes the IV
 * given to the constructor. Every path ends in cipher, which reports a padding failure as
 * ERR_PASSWORD.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.ARIAEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.generators.PKCS12ParametersGenerator;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

// PKCS#5 password based encryption of private keys (PBES1 as used for NPKI keys, PBES2)
public class KSPkcs5 {

	public static final int ERR_PASSWORD = -8501;

	/**
	 * Used only by PBES2; PBES1 derives its own IV.
	 */
	private byte[] iv;
	private int algorithmId = 15;

	public KSPkcs5() {
	}

	public KSPkcs5(byte[] iv) {
		this.iv = iv;
	}

	public void setAlgorithmId(int algorithmId) {
		this.algorithmId = algorithmId;
	}

	public byte[] Pbes1Encrypt(byte[] data, byte[] pw, byte[] salt, int iter) throws RSKSWException {
		return cipher(true, engine(algorithmId), pbes1Params(pw, salt, iter), data);
	}

	public byte[] Pbes1Decrypt(byte[] data, byte[] pw, byte[] salt, int iter) throws RSKSWException {
		return cipher(false, engine(algorithmId), pbes1Params(pw, salt, iter), data);
	}

	public byte[] Pbes2Encrypt(byte[] data, byte[] pw, byte[] salt, int iter) throws RSKSWException {
		return cipher(true, engine(algorithmId), pbes2Params(pw, salt, iter), data);
	}

	public byte[] Pbes2Decrypt(byte[] data, byte[] pw, byte[] salt, int iter) throws RSKSWException {
		return cipher(false, engine(algorithmId), pbes2Params(pw, salt, iter), data);
	}

	private static BlockCipher engine(int id) throws RSKSWException {
		switch (id) {
			case 3:
				return new DESedeEngine();
			case 20:
				return new ARIAEngine();
			case 4:
			case 12:
			case 15:
				return new SEEDEngine();
			default:
				// Unknown ids throw ERR_ARG when an encrypt or decrypt call is made, not in
				// setAlgorithmId.
				throw new RSKSWException(KSNative.ERR_ARG);
		}
	}

	private CipherParameters pbes1Params(byte[] pw, byte[] salt, int iter) throws RSKSWException {
		if (algorithmId == 12) {
			// PKCS#12 key derivation (RFC 7292 Appendix B) with SHA-1
			PKCS12ParametersGenerator gen = new PKCS12ParametersGenerator(new SHA1Digest());
			// The password becomes a String in the platform charset, then the PKCS#12 BMP form
			// (UTF-16 big-endian with a two-byte zero end), before a 128-bit key and a 128-bit IV
			// are derived.
			gen.init(PBEParametersGenerator.PKCS12PasswordToBytes(new String(pw).toCharArray()), salt, iter);
			return gen.generateDerivedParameters(128, 128);
		}
		try {
			// PBKDF1 with SHA-1: DK = SHA1^iter(pw || salt); key = DK[0..16)
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			sha1.update(pw);
			sha1.update(salt);
			byte[] dk = sha1.digest();
			// An iter of 1 or less leaves a single hash; digest(dk) starts fresh because digest()
			// resets the instance.
			for (int i = 1; i < iter; i++)
				dk = sha1.digest(dk);
			byte[] ivOut;
			if (algorithmId == 4) {
				// Id 4 uses a fixed 16-character ASCII IV.
				ivOut = "0123456789012345".getBytes();
			} else {
				// Other ids: the IV is the first 16 bytes of SHA-1 over the last four DK bytes (16
				// to 19).
				ivOut = Arrays.copyOf(sha1.digest(Arrays.copyOfRange(dk, 16, 20)), 16);
			}
			// The key is the first 16 DK bytes for every PBES1 id, so id 3 gets a 16-byte
			// (two-key) 3DES key.
			return new ParametersWithIV(new KeyParameter(dk, 0, 16), ivOut);
		} catch (NoSuchAlgorithmException e) {
			throw new RSKSWException(KSNative.ERR_ARG, e.getMessage());
		}
	}

	private CipherParameters pbes2Params(byte[] pw, byte[] salt, int iter) throws RSKSWException {
		// PBES2 needs the KSPkcs5(byte[]) constructor; without an IV it throws ERR_ARG.
		if (iv == null)
			throw new RSKSWException(KSNative.ERR_ARG);
		PKCS5S2ParametersGenerator gen = new PKCS5S2ParametersGenerator(new SHA1Digest());
		gen.init(pw, salt, iter);
		// 192 bits for 3DES (id 3), 128 for SEED and ARIA.
		KeyParameter key = (KeyParameter) gen.generateDerivedParameters(algorithmId == 3 ? 192 : 128);
		return new ParametersWithIV(key, iv);
	}

	private static byte[] cipher(boolean encrypt, BlockCipher engine, CipherParameters params, byte[] data) throws RSKSWException {
		PaddedBufferedBlockCipher c = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(engine));
		c.init(encrypt, params);
		// The result is trimmed to n below because getOutputSize on decrypt still counts the
		// padding that is removed.
		byte[] out = new byte[c.getOutputSize(data.length)];
		try {
			int n = c.processBytes(data, 0, data.length, out, 0);
			n += c.doFinal(out, n);
			return Arrays.copyOf(out, n);
		} catch (InvalidCipherTextException | IllegalStateException | org.bouncycastle.crypto.DataLengthException e) {
			// bad padding: wrong password
			throw new RSKSWException(ERR_PASSWORD, e.getMessage());
		}
	}

	public static String anyValidIdentifierName(String s) {
		return s;
	}
}
