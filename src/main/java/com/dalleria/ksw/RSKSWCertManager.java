/*
 * Device store for NPKI certificates and their encrypted private keys. A single instance is handed
 * out only while the KSNative state is non-negative. It lists certificates from the directories
 * picked by a loading bit mask, saves new ones into the directory of the saving mode, and performs
 * password checks and signatures. Each private-key operation reads the certificate's key file,
 * turns the supplied password into plaintext, decrypts through KSPkcs8 and zeroes that plaintext
 * copy afterwards; signing then goes through KSCrypto.
 */
package com.dalleria.ksw;

import android.content.Context;
import android.os.Environment;

import com.dalleria.crypto.KSCertificateDirectory;
import com.dalleria.crypto.KSCertificateLoader;
import com.dalleria.crypto.KSCrypto;
import com.dalleria.crypto.KSCryptoConst;
import com.dalleria.crypto.KSNative;
import com.dalleria.crypto.KSPkcs5;
import com.dalleria.crypto.KSPkcs8;
import com.dalleria.crypto.KSPkcs8Util;
import com.dalleria.crypto.KSPrivateKeyInfo;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

// Certificate store of the device: lists, checks, signs with and saves NPKI certificates
public class RSKSWCertManager {

	// storages (bits of the loading mode; one of them is the saving mode)
	public static final int STORAGE_EXTERNAL = 1;
	public static final int STORAGE_APP_FILES = 2;
	public static final int STORAGE_APP_DATA = 4;
	public static final int STORAGE_SDCARD_ROOT = 8;

	public static final int ERR_CERT_LOAD = -8062;
	/**
	 * Same code KSPkcs5 throws, so checkPassword can tell a wrong password from other failures.
	 */
	public static final int ERR_PASSWORD = KSPkcs5.ERR_PASSWORD;

	private static final int PWD_PLAIN = 0;
	private static final int PWD_MTRANSKEY = 1;
	/**
	 * password() only decodes in PWD_MTRANSKEY; PWD_PLAIN and PWD_BIOPIN pass the given bytes
	 * through.
	 */
	private static final int PWD_BIOPIN = 2;

	private static RSKSWCertManager instance;
	private static boolean makeFullCaDir = false;

	private Context context;
	/**
	 * 1|2|4 = 7: every storage but the SD card root.
	 */
	private int certLoadingMode = STORAGE_EXTERNAL | STORAGE_APP_FILES | STORAGE_APP_DATA;
	/**
	 * Handed to storageDir as one value, so it must be a single STORAGE_ bit; any other value,
	 * such as 3, takes the default branch and saves under the SD card root.
	 */
	private int certSavingMode = STORAGE_APP_DATA;
	private int pwdMode = PWD_PLAIN;
	private byte[] pwdKey;

	private RSKSWCertManager() {
	}

	// null when the crypto engine is not usable
	public static synchronized RSKSWCertManager getInstance(Context context) {
		// getLibraryState ignores its context and reads the KSNative state.
		if (getLibraryState(context) < 0)
			return null;
		if (instance == null)
			instance = new RSKSWCertManager();
		// Each call replaces the stored context, preferring the application context so the shared
		// instance does not hold a shorter-lived one.
		instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		return instance;
	}

	public static int getLibraryState(Context context) {
		return KSNative.getInstance().getState();
	}

	public static boolean getMakeFullCaDir() {
		return makeFullCaDir;
	}

	public int getCertLoadingMode() {
		return certLoadingMode;
	}

	public void setCertLoadingMode(int mode) {
		certLoadingMode = mode;
	}

	public int getCertSavingMode() {
		return certSavingMode;
	}

	public void setCertSavingMode(int mode) {
		certSavingMode = mode;
	}

	private String storageDir(int storage) {
		switch (storage) {
			case STORAGE_EXTERNAL:
				return new File(Environment.getExternalStorageDirectory(), "NPKI").getPath();
			case STORAGE_APP_FILES:
				return new File(context.getFilesDir(), "NPKI").getPath();
			case STORAGE_APP_DATA:
				return new File(context.getApplicationInfo().dataDir, "NPKI").getPath();
			default:
				// STORAGE_SDCARD_ROOT and every unlisted value land here.
				return KSCertificateDirectory.SDCARD_ROOT + "NPKI";
		}
	}

	public ArrayList<RSKSWCertificate> getArrCert() throws RSKSWException {
		ArrayList dirList = new ArrayList();
		// Bits are visited as 1, 2, 4, 8, so mode 5 lists external storage before app data.
		for (int bit = STORAGE_EXTERNAL; bit <= STORAGE_SDCARD_ROOT; bit <<= 1) {
			if ((certLoadingMode & bit) != 0)
				dirList.add(storageDir(bit));
		}
		try {
			return KSCertificateLoader.IterableToList(KSCertificateLoader.getNPKICerts(context, dirList));
		} catch (IOException e) {
			throw new RSKSWException(ERR_CERT_LOAD, e.getMessage());
		}
	}

	public boolean saveCert(byte[] cert, byte[] key) throws IOException {
		return saveCert(cert, key, null, null);
	}

	// <store>/<CA>/USER/<subject DN>/signCert.der, signPri.key (+ kmCert.der, kmPri.key)
	public boolean saveCert(byte[] cert, byte[] key, byte[] kmCert, byte[] kmKey) throws IOException {
		// Returns false for a null cert or key, an unparseable cert, or a directory that cannot be
		// made. A write failure throws IOException, and existing files are overwritten.
		if (cert == null || key == null)
			return false;
		RSKSWCertificate c;
		try {
			c = new RSKSWCertificate(cert, "");
		} catch (RSKSWException e) {
			return false;
		}
		String ca = c.getIssuerOrg();
		// The issuer organisation takes the spelling of the matching entry in the loader's issuer
		// list, so the folder name matches it whatever the certificate's case; with several
		// matches the last wins.
		for (String name : KSCertificateLoader.getIssuerList()) {
			if (name.equalsIgnoreCase(ca))
				ca = name;
		}
		// The subject DN string is used as the folder name as it stands.
		File dir = new File(new File(new File(storageDir(certSavingMode), ca), "USER"), c.getSubjectDn());
		if (!dir.isDirectory() && !dir.mkdirs())
			return false;
		write(new File(dir, RSKSWCertificate.CERT_FILE), cert);
		write(new File(dir, RSKSWCertificate.KEY_FILE), key);
		// KM files are written only when both are given.
		if (kmCert != null && kmKey != null) {
			write(new File(dir, RSKSWCertificate.KM_CERT_FILE), kmCert);
			write(new File(dir, RSKSWCertificate.KM_KEY_FILE), kmKey);
		}
		return true;
	}

	private static void write(File f, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(f);
		try {
			// close runs in finally, so the file handle is released even when write throws.
			out.write(data);
		} finally {
			out.close();
		}
	}

	// passwords handed in later come from the secure keypad, opened with this key
	public void setCertPwdModeMTranskey(byte[] key) {
		pwdMode = PWD_MTRANSKEY;
		pwdKey = key;
	}

	public void setCertPwdModeBioPin(byte[] key) {
		// The key is stored, but password() uses pwdKey only in PWD_MTRANSKEY.
		pwdMode = PWD_BIOPIN;
		pwdKey = key;
	}

	private byte[] password(byte[] pw) throws RSKSWException {
		if (pwdMode == PWD_MTRANSKEY)
			return RSKSWUtils.getPasswdFromTranskeyEncData(pwdKey, pw, 5);
		// A copy, so the caller's array survives the zeroing in privateKey and getRandom.
		return pw.clone();
	}

	private KSPrivateKeyInfo privateKey(RSKSWCertificate cert, byte[] pw) throws RSKSWException {
		byte[] key = cert.getKeyData();
		if (key == null)
			throw new RSKSWException(ERR_CERT_LOAD);
		byte[] plain = password(pw);
		try {
			KSPrivateKeyInfo info = new KSPkcs8().dEncryptedPrivateKeyInfo(key, plain);
			if (info == null)
				throw new RSKSWException(ERR_PASSWORD);
			return info;
		} finally {
			// Zeroes the plaintext password even when decryption throws.
			Arrays.fill(plain, (byte) 0);
		}
	}

	public boolean checkPassword(RSKSWCertificate cert, byte[] pw) throws RSKSWException {
		try {
			privateKey(cert, pw);
			return true;
		} catch (RSKSWException e) {
			// Only ERR_PASSWORD means false; other codes such as ERR_CERT_LOAD are rethrown.
			if (e.errorCode == ERR_PASSWORD)
				return false;
			throw e;
		}
	}

	// RSA PKCS#1 v1.5 signature (SHA-256) over data
	public byte[] simpleSign(RSKSWCertificate cert, byte[] data, byte[] pw) throws RSKSWException {
		byte[] hash = KSCrypto.hash(data, KSCryptoConst.KS_SHA256);
		// The key handed to KSCrypto is the PKCS#1 key inside the decrypted PrivateKeyInfo.
		return KSCrypto.sign(hash, privateKey(cert, pw).getPrivateKey(), KSCryptoConst.KS_RSA_PKCS1, KSCryptoConst.KS_SHA256);
	}

	// CMS SignedData (DER) over data with the signer certificate
	public byte[] cmsSign(RSKSWCertificate cert, byte[] data, byte[] pw) throws RSKSWException {
		// Signs first, so a wrong password throws before the certificate is parsed.
		byte[] sig = simpleSign(cert, data, pw);
		try {
			Certificate x509 = Certificate.getInstance(cert.getCertData());
			AlgorithmIdentifier sha256 = new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE);
			// SignerInfo version 1: issuer and serial, SHA-256, rsaEncryption and the signature;
			// with no signed attributes the signature covers the data's hash directly.
			DERSequence si = KSNative.seq(new ASN1Integer(1), KSNative.seq(x509.getIssuer(), x509.getSerialNumber()), sha256,
					new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE), new DEROctetString(sig));
			// SignedData version 1 with one digest algorithm, the data embedded under explicit
			// [0], and the signer certificate as the only entry of implicit [0].
			DERSequence sd = KSNative.seq(new ASN1Integer(1), new DERSet(sha256),
					KSNative.seq(PKCSObjectIdentifiers.data, new DERTaggedObject(true, 0, new DEROctetString(data))),
					new DERTaggedObject(false, 0, new DERSet(x509)), new DERSet(si));
			return KSNative.seq(PKCSObjectIdentifiers.signedData, new DERTaggedObject(true, 0, sd)).getEncoded();
		} catch (IOException e) {
			throw new RSKSWException(KSNative.ERR_ARG, e.getMessage());
		}
	}

	public byte[] koscomSign(RSKSWCertificate cert, byte[] data, byte[] pw) throws RSKSWException {
		// Same output as cmsSign.
		return cmsSign(cert, data, pw);
	}

	public byte[] koscomSimpleSign(RSKSWCertificate cert, byte[] data, byte[] pw) throws RSKSWException {
		// Same output as simpleSign.
		return simpleSign(cert, data, pw);
	}

	// Base64 CMS SignedData over the consent request
	public String cmsSignUCPID(RSKSWCertificate cert, byte[] pw, String req, byte[] extra) throws RSKSWException {
		// The request is signed as its UTF-8 bytes.
		return RSKSWUtils.encode(cmsSign(cert, req.getBytes(StandardCharsets.UTF_8), pw), 3);
	}

	// R (randomNum) stored with the private key, for identity (VID) checks
	public byte[] getRandom(RSKSWCertificate cert, byte[] pw) throws RSKSWException {
		byte[] key = cert.getKeyData();
		if (key == null)
			throw new RSKSWException(ERR_CERT_LOAD);
		byte[] plain = password(pw);
		try {
			// Same key loading and password handling as privateKey, but returns R from the
			// decrypted key.
			return new KSPkcs8Util().getRandom(key, plain);
		} finally {
			Arrays.fill(plain, (byte) 0);
		}
	}
}
