package com.dalleria.ksw;

import com.dalleria.crypto.KSOid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.Extensions;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

// A user certificate in an NPKI folder: signCert.der, signPri.key (+ kmCert.der, kmPri.key)
public class RSKSWCertificate {

	public static final String CERT_FILE = "signCert.der";
	public static final String KEY_FILE = "signPri.key";
	public static final String KM_CERT_FILE = "kmCert.der";
	public static final String KM_KEY_FILE = "kmPri.key";

	private final byte[] certData;
	private final Certificate cert;
	private final String dirPath;
	private final String keyPath;

	public RSKSWCertificate(byte[] certDer, String dirPath) throws RSKSWException {
		this(certDer, dirPath, new File(dirPath, CERT_FILE).getPath(), new File(dirPath, KEY_FILE).getPath());
	}

	public RSKSWCertificate(byte[] certDer, String dir, String certPath, String keyPath) throws RSKSWException {
		try {
			this.cert = Certificate.getInstance(certDer);
		} catch (Exception e) {
			throw new RSKSWException(RSKSWCertManager.ERR_CERT_LOAD, e.getMessage());
		}
		if (this.cert == null)
			throw new RSKSWException(RSKSWCertManager.ERR_CERT_LOAD);
		this.certData = certDer;
		this.dirPath = dir;
		this.keyPath = keyPath;
	}

	private static String cn(X500Name name) {
		RDN[] rdns = name.getRDNs(BCStyle.CN);
		return rdns.length == 0 ? "" : IETFUtils.valueToString(rdns[0].getFirst().getValue());
	}

	// the CA folder name: organisation of the issuer
	String getIssuerOrg() {
		RDN[] rdns = cert.getIssuer().getRDNs(BCStyle.O);
		return rdns.length == 0 ? getIssuerCn() : IETFUtils.valueToString(rdns[0].getFirst().getValue());
	}

	public String getIssuerCn() {
		return cn(cert.getIssuer());
	}

	public String getIssuerDn() {
		return cert.getIssuer().toString();
	}

	public String getSubjectCn() {
		return cn(cert.getSubject());
	}

	public String getSubjectDn() {
		return cert.getSubject().toString();
	}

	public String getPolicyOid() {
		Extensions ext = cert.getTBSCertificate().getExtensions();
		CertificatePolicies policies = ext == null ? null : CertificatePolicies.fromExtensions(ext);
		if (policies == null || policies.getPolicyInformation().length == 0)
			return "";
		ASN1ObjectIdentifier oid = policies.getPolicyInformation()[0].getPolicyIdentifier();
		return oid.getId();
	}

	public String getPolicy() {
		return getPolicyOid();
	}

	public String getNotAfterDate() {
		return new SimpleDateFormat("yyyy.MM.dd").format(cert.getEndDate().getDate());
	}

	// -1: expired (or not yet valid), 0: valid
	public int isExpired() {
		Date now = new Date();
		if (now.after(cert.getEndDate().getDate()) || now.before(cert.getStartDate().getDate()))
			return -1;
		return 0;
	}

	// certificate and its private key are both there
	public boolean isValidFormat() {
		return keyPath != null && new File(keyPath).isFile();
	}

	public boolean isInIssuerPath() {
		return dirPath != null && dirPath.toLowerCase().contains(getIssuerOrg().toLowerCase());
	}

	// private key protected with biometric based encryption
	public boolean isBioPin() {
		byte[] key = getKeyData();
		byte[] oid = KSOid.biometricBasedEncryption;
		for (int i = 0; key != null && i + oid.length <= key.length; i++) {
			if (key[i] == 0x06 && key[i + 1] == oid[1] + 1
					&& com.dalleria.crypto.KSDer.byteCompare(key, i + 2, oid, 2, oid.length - 2) == 0)
				return true;
		}
		return false;
	}

	public boolean isLocalBio() {
		return isBioPin();
	}

	private static byte[] read(String path) {
		try {
			return path != null && new File(path).isFile() ? RSKSWUtils.readFile(path) : null;
		} catch (IOException e) {
			return null;
		}
	}

	public byte[] getCertData() {
		return certData;
	}

	public byte[] getKeyData() {
		return read(keyPath);
	}

	public byte[] getKmCertData() {
		return read(new File(dirPath, KM_CERT_FILE).getPath());
	}

	public byte[] getKmKeyData() {
		return read(new File(dirPath, KM_KEY_FILE).getPath());
	}

	public String getDirPath() {
		return dirPath;
	}
}
