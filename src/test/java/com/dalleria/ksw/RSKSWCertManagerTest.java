/*
 * Robolectric tests of the certificate manager. makeCert builds a self-signed RSA certificate and
 * its PKCS#1 key, the key is wrapped under PASSWORD with RANDOM inside, and saveCert stores both
 * in saving mode 4 under the app's data directory. The stored files are then read back as an
 * RSKSWCertificate for checkPassword, simpleSign, cmsSign and getRandom. Passwords reach the
 * manager only in the form typed() builds, encrypted under mtk. That only works because setUp
 * registers mtk with the manager before each test.
 */
package com.dalleria.ksw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dalleria.crypto.KSCertificateLoader;
import com.dalleria.crypto.KSPkcs8;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.softsecurity.transkey.TransKeyCipher;

/**
 * Robolectric supplies the Context and a plain Application, so saved files land under that
 * application's data directory.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RSKSWCertManagerTest {

	/**
	 * The password every test key is encrypted under; typed(PASSWORD) must open the key, while
	 * typed of any other bytes must fail.
	 */
	static final byte[] PASSWORD = "test1234!".getBytes();
	/**
	 * Twenty bytes stored in the private key info next to the key; getRandom must return them
	 * unchanged once the password opens the key.
	 */
	static final byte[] RANDOM = new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 };
	/**
	 * The 24L forces long arithmetic: 365 * DAY is 31,536,000,000, which is past the int limit of
	 * about 2.1e9.
	 */
	static final long DAY = 24L * 3600 * 1000;

	Context context;
	RSKSWCertManager cmgr;
	/**
	 * Filled from a Random seeded with 1, so its 20 bytes are the same on every run; typed() uses
	 * only the first 16 as an AES key.
	 */
	byte[] mtk = new byte[20];	// the keypad's secure key, registered with the manager

	// self-made certificate (issuer O=yessign) and its PKCS#1 private key
	public static byte[][] makeCert(long from, long to) throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		// A fresh key pair for each call, so two saves in one test hold different keys.
		KeyPair kp = g.generateKeyPair();
		// The same identifier goes inside the to-be-signed part and next to the signature, since
		// X.509 requires the two fields to match.
		AlgorithmIdentifier alg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
		V3TBSCertificateGenerator t = new V3TBSCertificateGenerator();
		t.setSerialNumber(new ASN1Integer(7));
		t.setIssuer(new X500Name("CN=Test CA,O=yessign,C=KR"));
		// This subject string reappears word for word as the last folder of the path that saved()
		// and pbes2KeyOpens read from, so a change here must be copied there.
		t.setSubject(new X500Name("CN=Tester,OU=personal,O=yessign,C=KR"));
		t.setStartDate(new Time(new Date(from)));
		t.setEndDate(new Time(new Date(to)));
		t.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(kp.getPublic().getEncoded()));
		t.setSignature(alg);
		TBSCertificate tbs = t.generateTBSCertificate();
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(kp.getPrivate());
		s.update(tbs.getEncoded());
		// The certificate is a SEQUENCE of the TBS part, the algorithm and a bit string holding
		// the SHA256withRSA signature over the TBS encoding.
		byte[] cert = new DERSequence(new ASN1Encodable[] { tbs, alg, new DERBitString(s.sign()) }).getEncoded();
		// Unwraps the JCA PKCS#8 encoding to the inner PKCS#1 RSAPrivateKey, which is the form
		// both key wrappers in these tests take.
		byte[] pkcs1 = PrivateKeyInfo.getInstance(kp.getPrivate().getEncoded()).parsePrivateKey().toASN1Primitive().getEncoded();
		return new byte[][] { cert, pkcs1 };
	}

	// what the password screen gets from the keypad: its cipher data re-encrypted for the manager
	byte[] typed(byte[] pw) throws Exception {
		// Step one: AES-CBC under the first 16 bytes of mtk with a zero IV encrypts the plain
		// password.
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(mtk, 16), "AES"), new IvParameterSpec(new byte[16]));
		// Step two: the keypad cipher, given the same mtk, converts that cipher text; encode and
		// decode with mode 1 put the bytes into the form it takes and turn its result back into
		// bytes.
		TransKeyCipher cipher = new TransKeyCipher("");
		cipher.setSecureKey(mtk);
		return RSKSWUtils.decode(cipher.getPBKDF2DataEncryptCipherDataEx(RSKSWUtils.encode(c.doFinal(pw), 1)), 1);
	}

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		cmgr = RSKSWCertManager.getInstance(context);
		// mtk must be filled before it is registered, and registered before any typed() call, or
		// the manager and typed() would work from different keys.
		new java.util.Random(1).nextBytes(mtk);
		cmgr.setCertPwdModeMTranskey(mtk);
	}

	/**
	 * Saves a new certificate with its key wrapped under PASSWORD, checks the stored signCert.der
	 * byte for byte, and returns a certificate built from that folder; any failed save stops the
	 * test at the assertTrue.
	 */
	RSKSWCertificate saved(long from, long to) throws Exception {
		byte[][] ck = makeCert(from, to);
		byte[] key = new KSPkcs8().EncryptedPrivateKeyInfo(ck[1], PASSWORD, RANDOM);
		cmgr.setCertSavingMode(4);
		assertTrue(cmgr.saveCert(ck[0], key));
		File dir = new File(context.getApplicationInfo().dataDir, "NPKI/yessign/USER/CN=Tester,OU=personal,O=yessign,C=KR");
		assertArrayEquals(ck[0], RSKSWUtils.readFile(new File(dir, "signCert.der").getPath()));
		// The certificate is built from the bytes read back from disk, not from ck[0], so later
		// checks use the stored copy.
		return new RSKSWCertificate(RSKSWUtils.readFile(new File(dir, "signCert.der").getPath()), dir.getPath());
	}

	@Test
	public void saveCertThenCheckPassword() throws Exception {
		long now = System.currentTimeMillis();
		// A window from one day ago to a year ahead puts now inside it, which is why isExpired
		// must give 0.
		RSKSWCertificate cert = saved(now - DAY, now + 365 * DAY);
		assertTrue(cert.isValidFormat() && cert.isInIssuerPath());
		assertEquals("Tester", cert.getSubjectCn());
		assertEquals(0, cert.isExpired());
		// the list screen's scan (mode 7) runs, but the loader's path parts and certificate file name are
		// hidden (blank) strings (KSCertificateLoader:239, :322), so it finds nothing: the list job stops there
		cmgr.setCertLoadingMode(7);
		assertTrue(cmgr.getArrCert().isEmpty());
		// The wrong password must return false here, whereas the sign call in errorPaths throws.
		assertTrue(cmgr.checkPassword(cert, typed(PASSWORD)));
		assertFalse(cmgr.checkPassword(cert, typed("wrong".getBytes())));
	}

	@Test
	public void signAndVerify() throws Exception {
		long now = System.currentTimeMillis();
		RSKSWCertificate cert = saved(now - DAY, now + 365 * DAY);
		byte[] data = "bizNo=1234567890".getBytes();
		// The JCA factory parses the stored certificate on its own, so signatures are verified
		// with a public key the manager did not supply.
		java.security.cert.Certificate x509 = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert.getCertData()));

		Signature v = Signature.getInstance("SHA256withRSA");
		v.initVerify(x509.getPublicKey());
		v.update(data);
		// simpleSign must return a plain SHA256withRSA signature over data.
		assertTrue(v.verify(cmgr.simpleSign(cert, data, typed(PASSWORD))));

		// CMS SignedData: content and signer signature inside
		ASN1Sequence sd = ASN1Sequence.getInstance(ASN1TaggedObject.getInstance(
				ASN1Sequence.getInstance(cmgr.cmsSign(cert, data, typed(PASSWORD))).getObjectAt(1)).getExplicitBaseObject());
		ASN1Sequence encap = ASN1Sequence.getInstance(sd.getObjectAt(2));
		assertArrayEquals(data, ASN1OctetString.getInstance(ASN1TaggedObject.getInstance(encap.getObjectAt(1)).getExplicitBaseObject()).getOctets());
		// Index 4 of the SignedData is cast to a set and its first entry taken as the signer info.
		ASN1Sequence si = ASN1Sequence.getInstance(((org.bouncycastle.asn1.ASN1Set) sd.getObjectAt(4)).getObjectAt(0));
		v.initVerify(x509.getPublicKey());
		v.update(data);
		// Element 4 of the signer info is read as the signature, and it is checked over the bare
		// data; both hold only if the signer info carries no signed attributes.
		assertTrue(v.verify(ASN1OctetString.getInstance(si.getObjectAt(4)).getOctets()));

		assertArrayEquals(RANDOM, cmgr.getRandom(cert, typed(PASSWORD)));
	}

	// keys protected with PBES2 (PBKDF2 + SEED-CBC) open too
	@Test
	public void pbes2KeyOpens() throws Exception {
		long now = System.currentTimeMillis();
		byte[][] ck = makeCert(now - DAY, now + DAY);
		// Salt and IV are left all zeros; only their presence in the parameters below matters to
		// the reader.
		byte[] salt = new byte[8], iv = new byte[16];
		PKCS5S2ParametersGenerator gen = new PKCS5S2ParametersGenerator(new SHA1Digest());
		// PBKDF2 with HMAC-SHA1, 2048 iterations and a 128-bit output makes the SEED key used for
		// CBC encryption below.
		gen.init(PASSWORD, salt, 2048);
		PaddedBufferedBlockCipher c = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()));
		c.init(true, new ParametersWithIV(gen.generateDerivedParameters(128), iv));
		// The plain private key info carries RANDOM, which getRandom must recover after
		// decryption.
		byte[] pki = new com.dalleria.crypto.KSPrivateKeyInfo().EncodePrivateKeyInfo(ck[1], RANDOM);
		byte[] enc = new byte[c.getOutputSize(pki.length)];
		// processBytes returns how many bytes it wrote, and doFinal appends the padded last block
		// after them; getOutputSize sized enc for the padded length.
		c.doFinal(enc, c.processBytes(pki, 0, pki.length, enc, 0));
		// The PBKDF2 parameters list only salt and iteration count, so decryption relies on the
		// reader choosing SHA-1 and a 128-bit key when none are given.
		ASN1Encodable kdf = new DERSequence(new ASN1Encodable[] { PKCSObjectIdentifiers.id_PBKDF2,
				new DERSequence(new ASN1Encodable[] { new DEROctetString(salt), new ASN1Integer(2048) }) });
		ASN1Encodable scheme = new DERSequence(new ASN1Encodable[] { new ASN1ObjectIdentifier("1.2.410.200004.1.4"), new DEROctetString(iv) });
		ASN1Encodable alg = new DERSequence(new ASN1Encodable[] { PKCSObjectIdentifiers.id_PBES2, new DERSequence(new ASN1Encodable[] { kdf, scheme }) });
		// The stored key file is a SEQUENCE of this algorithm identifier and the encrypted octets.
		byte[] key = new DERSequence(new ASN1Encodable[] { alg, new DEROctetString(enc) }).getEncoded();
		cmgr.setCertSavingMode(4);
		assertTrue(cmgr.saveCert(ck[0], key));
		File dir = new File(context.getApplicationInfo().dataDir, "NPKI/yessign/USER/CN=Tester,OU=personal,O=yessign,C=KR");
		// The certificate object only points at the folder; checkPassword and getRandom read the
		// saved key file from there.
		RSKSWCertificate cert = new RSKSWCertificate(ck[0], dir.getPath());
		assertTrue(cmgr.checkPassword(cert, typed(PASSWORD)));
		assertArrayEquals(RANDOM, cmgr.getRandom(cert, typed(PASSWORD)));
	}

	// an empty or missing alternative folder is passed over, not the end of the lookup (which finds nothing
	// here: its path parts are hidden (blank) strings, KSCertificateLoader:451)
	@Test
	public void privateCertsPassOverEmptyFolder() throws Exception {
		File empty = new File(context.getCacheDir(), "alt");
		// Only the first folder is created; the path with 2 appended stays missing, so the lookup
		// meets one empty and one missing folder.
		empty.mkdirs();
		Iterable certs = KSCertificateLoader.getPrivateCerts(new ArrayList(Arrays.asList(empty.getPath(), empty.getPath() + "2")));
		assertNotNull(certs);
		// The expected result is an empty iterable, not null.
		assertFalse(certs.iterator().hasNext());
	}

	@Test
	public void errorPaths() throws Exception {
		long now = System.currentTimeMillis();
		// wrong password: sign refuses with -8501 (the password screen counts failures on it)
		RSKSWCertificate cert = saved(now - DAY, now + DAY);
		try {
			cmgr.simpleSign(cert, "x".getBytes(), typed("wrong".getBytes()));
			// Reaching fail() means the sign call accepted a wrong password.
			fail();
		} catch (RSKSWException e) {
			assertEquals(-8501, e.errorCode);
		}
		// expired certificate: the list refuses it (isExpired() < 0)
		assertTrue(saved(now - 30 * DAY, now - DAY).isExpired() < 0);
		// missing key file: not a valid entry, and no password check
		new File(cert.getDirPath(), "signPri.key").delete();
		assertFalse(cert.isValidFormat());
		try {
			cmgr.checkPassword(cert, typed(PASSWORD));
			fail();
		} catch (RSKSWException e) {
			// With no key file, checkPassword throws instead of returning false, using a code
			// distinct from the wrong-password -8501.
			assertEquals(-8062, e.errorCode);
		}
	}
}
