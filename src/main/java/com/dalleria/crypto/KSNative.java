/*
 * Engine behind the library's hash, HMAC, symmetric, RSA, CMS enveloping and PKCS#8/PKCS#12 calls,
 * built from JDK providers and BouncyCastle. One instance is shared through getInstance. Its
 * digest and mac fields carry a streaming hash or HMAC from init through update to final, so those
 * calls must come in that order, and an init replaces any run in progress. Results are written
 * into caller buffers through copy, which refuses a buffer that is too short. cmsEnv builds on sym
 * and asym_encrypt, and pkcs8PbesEncode on KSPrivateKeyInfo and KSPkcs5.
 */
package com.dalleria.crypto;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.RSAPrivateKey;
import org.bouncycastle.asn1.pkcs.RSAPublicKey;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.ARIAEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Crypto engine of the library (in Java over the JDK and BouncyCastle).
 * Every call returns a length or 0 on success, a negative code on error.
 * Keys are PKCS#1 DER (RSAPublicKey / RSAPrivateKey); KCDSA has no engine here.
 */
public final class KSNative implements KSCryptoConst {

	public static final int ERR_ARG = -8002;
	public static final int ERR_CRYPTO = -8003;
	/**
	 * Returned by asym_verify both for a mismatch and for any exception while decrypting or
	 * parsing, so a bad key and a bad signature look the same to the caller.
	 */
	public static final int ERR_SIGNATURE = -3033;

	private static KSNative instance;

	/**
	 * Shared source for generateKeyPairRSA, getRandom and the cmsEnv content key and IV.
	 */
	private final SecureRandom random = new SecureRandom();
	/**
	 * Non-null only between hash_init and hash_final; update and final return ERR_ARG while it is
	 * null.
	 */
	private MessageDigest digest;
	/**
	 * Same life cycle as digest, from hmac_init to hmac_final.
	 */
	private Mac mac;
	/**
	 * Starts at 1; RSKSWCertManager.getInstance returns null while it is negative, and changeState
	 * sets it without checks.
	 */
	private int state = 1;

	public static synchronized KSNative getInstance() {
		if (instance == null)
			instance = new KSNative();
		return instance;
	}

	private static String hashName(int alg) {
		// Unknown ids give null, and the failing getInstance call ends in the caller's catch as
		// ERR_ARG.
		return alg == KS_SHA256 ? "SHA-256" : alg == KS_SHA1 ? "SHA-1" : null;
	}

	private static ASN1ObjectIdentifier hashOid(int alg) {
		// Any id other than KS_SHA256 maps to the SHA-1 OID, unlike hashName, so signing with such
		// an id labels the DigestInfo as SHA-1.
		return alg == KS_SHA256 ? NISTObjectIdentifiers.id_sha256 : X509ObjectIdentifiers.id_SHA1;
	}

	private static int copy(byte[] out, byte[] src) {
		// When src is longer than out nothing is written and ERR_ARG is returned; callers pass
		// this result straight back.
		if (src.length > out.length)
			return ERR_ARG;
		System.arraycopy(src, 0, out, 0, src.length);
		return src.length;
	}

	private static PrivateKey rsaPrivate(byte[] pri, int len) throws Exception {
		// Only the first len bytes are parsed as a PKCS#1 RSAPrivateKey, and all eight CRT values
		// go into the spec.
		RSAPrivateKey k = RSAPrivateKey.getInstance(Arrays.copyOf(pri, len));
		return KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateCrtKeySpec(k.getModulus(), k.getPublicExponent(),
				k.getPrivateExponent(), k.getPrime1(), k.getPrime2(), k.getExponent1(), k.getExponent2(), k.getCoefficient()));
	}

	private static PublicKey rsaPublic(byte[] pub, int len) throws Exception {
		// The first len bytes must be a PKCS#1 RSAPublicKey (modulus and exponent), not a
		// SubjectPublicKeyInfo.
		RSAPublicKey k = RSAPublicKey.getInstance(Arrays.copyOf(pub, len));
		return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(k.getModulus(), k.getPublicExponent()));
	}

	/**
	 * Shared DER SEQUENCE builder for cmsEnv and RSKSWCertManager.cmsSign.
	 */
	public static DERSequence seq(org.bouncycastle.asn1.ASN1Encodable... items) {
		return new DERSequence(items);
	}

	public int hash_init(int alg) {
		try {
			digest = MessageDigest.getInstance(hashName(alg));
			return 0;
		} catch (Exception e) {
			return ERR_ARG;
		}
	}

	public int hash_update(byte[] in, int len) {
		if (digest == null)
			return ERR_ARG;
		digest.update(in, 0, len);
		return 0;
	}

	public int hash_final(byte[] out) {
		if (digest == null)
			return ERR_ARG;
		// digest() also resets the engine; the field is cleared even when the copy fails, so the
		// hash is lost and a new hash_init is needed.
		int n = copy(out, digest.digest());
		digest = null;
		return n;
	}

	public int hash(byte[] out, byte[] in, int len, int alg) {
		try {
			// Uses its own MessageDigest, so a streaming hash in progress on digest is not
			// touched.
			return copy(out, MessageDigest.getInstance(hashName(alg)).digest(Arrays.copyOf(in, len)));
		} catch (Exception e) {
			return ERR_ARG;
		}
	}

	public int hmac_init(byte[] key, int keyLen, int alg) {
		try {
			// Any alg other than KS_SHA256 gives HMAC-SHA1; a keyLen of 0 makes SecretKeySpec
			// throw, which returns ERR_ARG.
			String name = alg == KS_SHA256 ? "HmacSHA256" : "HmacSHA1";
			mac = Mac.getInstance(name);
			mac.init(new SecretKeySpec(key, 0, keyLen, name));
			return 0;
		} catch (Exception e) {
			return ERR_ARG;
		}
	}

	public int hmac_update(byte[] in, int len) {
		if (mac == null)
			return ERR_ARG;
		mac.update(in, 0, len);
		return 0;
	}

	public int hmac_final(byte[] out) {
		if (mac == null)
			return ERR_ARG;
		int n = copy(out, mac.doFinal());
		mac = null;
		return n;
	}

	public int hmac(byte[] out, byte[] in, int inLen, byte[] key, int keyLen, int alg) {
		// Runs through the shared mac field, so it ends any streaming HMAC begun with hmac_init.
		int rc = hmac_init(key, keyLen, alg);
		if (rc < 0)
			return rc;
		hmac_update(in, inLen);
		return hmac_final(out);
	}

	private static int sym(boolean encrypt, byte[] out, byte[] in, int inLen, byte[] key, int keyLen, byte[] iv, int ivLen, int cmode, int options) {
		BlockCipher engine = cmode == KS_SEED ? new SEEDEngine() : cmode == KS_ARIA ? new ARIAEngine() : cmode == KS_3DES ? new DESedeEngine() : null;
		if (engine == null)
			return ERR_ARG;
		// Without KS_PKCS7_PADDING no padding is added or removed, so inLen must be a multiple of
		// the block size (16 for SEED and ARIA, 8 for 3DES) or doFinal throws and ERR_CRYPTO is
		// returned.
		BufferedBlockCipher c = options == KS_PKCS7_PADDING
				? new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(engine))
				: new BufferedBlockCipher(CBCBlockCipher.newInstance(engine));
		try {
			// The engine checks the key length here; a wrong length ends as ERR_CRYPTO.
			c.init(encrypt, new ParametersWithIV(new KeyParameter(key, 0, keyLen), iv, 0, ivLen));
			// getOutputSize may exceed the real output, so the buffer is cut to n before copying;
			// e.g. 20 bytes under SEED with padding become 32.
			byte[] buf = new byte[c.getOutputSize(inLen)];
			int n = c.processBytes(in, 0, inLen, buf, 0);
			n += c.doFinal(buf, n);
			return copy(out, Arrays.copyOf(buf, n));
		} catch (Exception e) {
			return ERR_CRYPTO;
		}
	}

	public int sym_encrypt(byte[] out, byte[] in, int inLen, byte[] key, int keyLen, byte[] iv, int ivLen, int cmode, int keySize, int options) {
		return sym(true, out, in, inLen, key, keyLen, iv, ivLen, cmode, options);
	}

	public int sym_decrypt(byte[] out, byte[] in, int inLen, byte[] key, int keyLen, byte[] iv, int ivLen, int cmode, int keySize, int options) {
		return sym(false, out, in, inLen, key, keyLen, iv, ivLen, cmode, options);
	}

	public int asym_encrypt(byte[] out, byte[] in, int inLen, byte[] pub, int pubLen, int mode) {
		if (mode != KS_RSA_PKCS1)
			return ERR_ARG;
		try {
			// PKCS#1 v1.5 padding limits inLen to the modulus length minus 11 bytes; longer input
			// ends as ERR_CRYPTO.
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.ENCRYPT_MODE, rsaPublic(pub, pubLen));
			return copy(out, c.doFinal(in, 0, inLen));
		} catch (Exception e) {
			return ERR_CRYPTO;
		}
	}

	public int asym_decrypt(byte[] out, byte[] in, int inLen, byte[] pri, int priLen, int mode) {
		if (mode != KS_RSA_PKCS1)
			return ERR_ARG;
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, rsaPrivate(pri, priLen));
			return copy(out, c.doFinal(in, 0, inLen));
		} catch (Exception e) {
			return ERR_CRYPTO;
		}
	}

	// RSA PKCS#1 v1.5 signature over a hash made with alg
	public int asym_sign(byte[] sig, byte[] hash, int hashLen, byte[] pri, int priLen, int mode, int alg) {
		if (mode != KS_RSA_PKCS1)
			return ERR_ARG;
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			// In the JDK RSA cipher, encrypting with a private key applies block type 1 padding,
			// so encrypting the DER DigestInfo yields a standard PKCS#1 v1.5 signature.
			c.init(Cipher.ENCRYPT_MODE, rsaPrivate(pri, priLen));
			// The hash goes in as given and the OID comes from alg alone, so the caller must have
			// hashed with that same algorithm.
			byte[] di = new DigestInfo(new AlgorithmIdentifier(hashOid(alg), org.bouncycastle.asn1.DERNull.INSTANCE), Arrays.copyOf(hash, hashLen)).getEncoded();
			return copy(sig, c.doFinal(di));
		} catch (Exception e) {
			return ERR_CRYPTO;
		}
	}

	public int asym_verify(byte[] hash, int hashLen, byte[] pub, int pubLen, byte[] sig, int sigLen, int mode, int alg) {
		if (mode != KS_RSA_PKCS1)
			return ERR_ARG;
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, rsaPublic(pub, pubLen));
			// Decrypting with the public key strips the type 1 padding and leaves the DigestInfo,
			// whose OID and digest must both match.
			DigestInfo di = DigestInfo.getInstance(c.doFinal(sig, 0, sigLen));
			boolean ok = di.getAlgorithmId().getAlgorithm().equals(hashOid(alg)) && Arrays.equals(di.getDigest(), Arrays.copyOf(hash, hashLen));
			return ok ? 0 : ERR_SIGNATURE;
		} catch (Exception e) {
			return ERR_SIGNATURE;
		}
	}

	public int asym_sign_kcdsa(byte[] sig, byte[] hash, int hashLen, byte[] pk, int pkLen, byte[] p, int pLen, byte[] pri, int priLen, int mode, int alg) {
		// Returns ERR_ARG whatever the input.
		return ERR_ARG;
	}

	public int asym_verify_kcdsa(byte[] hash, int hashLen, byte[] pk, int pkLen, byte[] p, int pLen, byte[] sig, int sigLen, int mode, int alg) {
		return ERR_ARG;
	}

	public int checkKeyPairRSA(byte[] pub, int pubLen, byte[] pri, int priLen) {
		try {
			RSAPublicKey a = RSAPublicKey.getInstance(Arrays.copyOf(pub, pubLen));
			RSAPrivateKey b = RSAPrivateKey.getInstance(Arrays.copyOf(pri, priLen));
			// Only modulus and public exponent are compared; a mismatch gives ERR_CRYPTO and a
			// parse failure ERR_ARG.
			return a.getModulus().equals(b.getModulus()) && a.getPublicExponent().equals(b.getPublicExponent()) ? 0 : ERR_CRYPTO;
		} catch (Exception e) {
			return ERR_ARG;
		}
	}

	public int generateKeyPairRSA(byte[] pubOut, byte[] priOut, int[] lens, int nbits) {
		try {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(nbits, random);
			KeyPair kp = g.generateKeyPair();
			// The JDK encodes keys as SubjectPublicKeyInfo and PKCS#8; both are unwrapped to
			// PKCS#1 DER so rsaPublic and rsaPrivate can read them back. lens needs two entries
			// and gets each length or ERR_ARG.
			lens[0] = copy(pubOut, SubjectPublicKeyInfo.getInstance(kp.getPublic().getEncoded()).parsePublicKey().getEncoded());
			lens[1] = copy(priOut, PrivateKeyInfo.getInstance(kp.getPrivate().getEncoded()).parsePrivateKey().toASN1Primitive().getEncoded());
			return lens[0] < 0 || lens[1] < 0 ? ERR_ARG : 0;
		} catch (Exception e) {
			return ERR_CRYPTO;
		}
	}

	public int getRandom(byte[] out, int len) {
		// Produces len fresh bytes; when out is shorter, ERR_ARG comes back and out is left as it
		// was.
		byte[] r = new byte[len];
		random.nextBytes(r);
		return copy(out, r);
	}

	public int getState() {
		return state;
	}

	public int changeState(int newState) {
		state = newState;
		return 0;
	}

	// CMS EnvelopedData of data for the certificate in cmd (RSA key transport, SEED-CBC content)
	public int cmsEnv(byte[] out, byte[] cmd, int cmdLen, byte[] data, int dataLen) {
		try {
			Certificate cert = Certificate.getInstance(Arrays.copyOf(cmd, cmdLen));
			// A fresh 16-byte SEED content key and IV on each call.
			byte[] cek = new byte[16];
			byte[] iv = new byte[16];
			random.nextBytes(cek);
			random.nextBytes(iv);
			// Padding adds 1 to 16 bytes, so dataLen + 16 always holds the ciphertext; 30 bytes
			// become 32.
			byte[] ct = new byte[dataLen + 16];
			int n = sym(true, ct, data, dataLen, cek, 16, iv, 16, KS_SEED, KS_PKCS7_PADDING);
			byte[] pub = cert.getSubjectPublicKeyInfo().parsePublicKey().getEncoded();
			// Room for an RSA modulus of up to 8192 bits; a larger one makes copy fail and ends as
			// ERR_CRYPTO.
			byte[] ek = new byte[1024];
			int ekLen = asym_encrypt(ek, cek, 16, pub, pub.length, KS_RSA_PKCS1);
			if (n < 0 || ekLen < 0)
				return ERR_CRYPTO;
			// RecipientInfo version 0: issuer and serial of the certificate, rsaEncryption, and
			// the wrapped content key.
			DERSequence ri = seq(new ASN1Integer(0), seq(cert.getIssuer(), cert.getSerialNumber()),
					new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, org.bouncycastle.asn1.DERNull.INSTANCE),
					new DEROctetString(Arrays.copyOf(ek, ekLen)));
			// EncryptedContentInfo: data content type, the SEED-CBC OID with the IV as its
			// parameter, and the ciphertext under implicit tag [0].
			DERSequence eci = seq(PKCSObjectIdentifiers.data,
					new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.410.200004.1.4"), new DEROctetString(iv)),
					new DERTaggedObject(false, 0, new DEROctetString(Arrays.copyOf(ct, n))));
			DERSequence env = seq(new ASN1Integer(0), new DERSet(ri), eci);
			// ContentInfo naming envelopedData, with the EnvelopedData (version 0, one recipient)
			// under explicit [0].
			return copy(out, seq(PKCSObjectIdentifiers.envelopedData, new DERTaggedObject(true, 0, env)).getEncoded());
		} catch (Exception e) {
			return ERR_CRYPTO;
		}
	}

	// PKCS#8 EncryptedPrivateKeyInfo (PBES1, algId 4/15) of a PKCS#1 key
	public int pkcs8PbesEncode(byte[] out, byte[] key, int keyLen, byte[] pw, int pwLen, byte[] salt, int iterations, int algId, int iter, String x509Name) {
		try {
			// A positive iter overrides iterations; the chosen count is also what goes into the
			// parameters.
			int count = iter > 0 ? iter : iterations;
			// The PKCS#1 key is wrapped as PrivateKeyInfo without an R attribute before
			// encryption.
			byte[] pki = new KSPrivateKeyInfo().EncodePrivateKeyInfo(Arrays.copyOf(key, keyLen), null);
			KSPkcs5 pbe = new KSPkcs5();
			pbe.setAlgorithmId(algId);
			byte[] enc = pbe.Pbes1Encrypt(pki, Arrays.copyOf(pw, pwLen), salt, count);
			// KSOid arrays hold full DER (tag, length, content), so they parse directly; id 4 gets
			// its own OID and every other id the id 15 one.
			ASN1ObjectIdentifier oid = (ASN1ObjectIdentifier) ASN1Primitive.fromByteArray(algId == 4 ? KSOid.pbeWithSHA1AndSEED : KSOid.pbeWithSHA1AndSEED1);
			// PBES1 parameters are SEQUENCE { salt OCTET STRING, count INTEGER }, followed below
			// by the ciphertext as an OCTET STRING.
			DERSequence params = new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[] { new DEROctetString(salt), new ASN1Integer(count) });
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(new AlgorithmIdentifier(oid, params));
			v.add(new DEROctetString(enc));
			return copy(out, new DERSequence(v).getEncoded());
		} catch (Exception e) {
			return ERR_CRYPTO;
		}
	}

	// PKCS#12: keys in and out are PKCS#8 PrivateKeyInfo DER, certificates X.509 DER
	public int pkcs12PFXEncode(byte[] out, byte[] pri, int priLen, byte[] cert, int certLen, byte[] pw, int pwLen) {
		return pkcs12PFXEncodeEx(out, pri, priLen, cert, certLen, null, 0, null, 0, pw, pwLen);
	}

	public int pkcs12PFXEncodeEx(byte[] out, byte[] pri, int priLen, byte[] cert, int certLen, byte[] kmPri, int kmPriLen,
			byte[] kmCert, int kmCertLen, byte[] pw, int pwLen) {
		try {
			// Password bytes are decoded with the platform default charset.
			char[] pass = new String(pw, 0, pwLen).toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			// Loading null creates an empty store to fill.
			ks.load(null, null);
			putEntry(ks, "sign", pri, priLen, cert, certLen, pass);
			// The km entry is added only when both its key and certificate are given.
			if (kmPri != null && kmCert != null)
				putEntry(ks, "km", kmPri, kmPriLen, kmCert, kmCertLen, pass);
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			ks.store(bout, pass);
			return copy(out, bout.toByteArray());
		} catch (Exception e) {
			return ERR_CRYPTO;
		}
	}

	private static void putEntry(KeyStore ks, String alias, byte[] pri, int priLen, byte[] cert, int certLen, char[] pass) throws Exception {
		// Keys must be PKCS#8 RSA DER; each entry holds a one-certificate chain, and the same
		// password protects keys and store.
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Arrays.copyOf(pri, priLen)));
		X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert, 0, certLen));
		ks.setKeyEntry(alias, key, pass, new java.security.cert.Certificate[] { x509 });
	}

	public int pkcs12PFXDecode(byte[] priOut, byte[] certOut, byte[] pfx, int pfxLen, byte[] pw, int pwLen) {
		// onlySign 1 reads the sign entry only.
		return pkcs12PFXDecodeEx(priOut, certOut, null, null, pfx, pfxLen, pw, pwLen, 1);
	}

	public int pkcs12PFXDecodeEx(byte[] priOut, byte[] certOut, byte[] kmPriOut, byte[] kmCertOut, byte[] pfx, int pfxLen,
			byte[] pw, int pwLen, int onlySign) {
		try {
			char[] pass = new String(pw, 0, pwLen).toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(new ByteArrayInputStream(pfx, 0, pfxLen), pass);
			int rc = getEntry(ks, "sign", priOut, certOut, pass);
			// km is read only when onlySign is 0, kmPriOut is given, and the store has that alias;
			// success returns 0, not a length.
			if (rc >= 0 && onlySign == 0 && kmPriOut != null && ks.containsAlias("km"))
				rc = getEntry(ks, "km", kmPriOut, kmCertOut, pass);
			return rc < 0 ? rc : 0;
		} catch (Exception e) {
			return ERR_CRYPTO;
		}
	}

	private static int getEntry(KeyStore ks, String alias, byte[] priOut, byte[] certOut, char[] pass) throws Exception {
		Key key = ks.getKey(alias, pass);
		java.security.cert.Certificate c = ks.getCertificate(alias);
		// ERR_ARG when the alias has no key or no certificate.
		if (key == null || c == null)
			return ERR_ARG;
		// The RSA key comes out as PKCS#8; the certificate is copied only when the key fit in
		// priOut.
		int rc = copy(priOut, key.getEncoded());
		return rc < 0 ? rc : copy(certOut, c.getEncoded());
	}
}
