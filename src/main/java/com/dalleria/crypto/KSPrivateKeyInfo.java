/*
 * Parses and builds PKCS#8 PrivateKeyInfo DER. The byte[] constructor keeps the inner private key
 * octets and R from the randomNum attribute for getPrivateKey and getRandom. Both getters return
 * null on an instance made with the empty constructor. EncodePrivateKeyInfo does the reverse for
 * an RSA key and an optional R.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

// PKCS#8 PrivateKeyInfo (RFC 5208) with the randomNum (R) attribute of NPKI keys
public class KSPrivateKeyInfo {

	public static final ASN1ObjectIdentifier randomNum = new ASN1ObjectIdentifier("1.2.410.200004.10.1.1.3");

	private byte[] privateKey;
	private byte[] random;

	public KSPrivateKeyInfo() {
	}

	public KSPrivateKeyInfo(byte[] der) throws RSKSWException {
		try {
			PrivateKeyInfo info = PrivateKeyInfo.getInstance(ASN1Primitive.fromByteArray(der));
			// For an RSA key these octets are the PKCS#1 RSAPrivateKey DER that KSNative expects.
			privateKey = info.getPrivateKey().getOctets();
			ASN1Set attrs = info.getAttributes();
			for (int i = 0; attrs != null && i < attrs.size(); i++) {
				// Each attribute is SEQUENCE { type, SET of values }; only the first value is
				// read, and with several randomNum attributes the last one wins.
				ASN1Sequence attr = ASN1Sequence.getInstance(attrs.getObjectAt(i));
				if (randomNum.equals(attr.getObjectAt(0))) {
					ASN1Encodable value = ASN1Set.getInstance(attr.getObjectAt(1)).getObjectAt(0);
					random = DERBitString.getInstance(value).getBytes();
				}
			}
		} catch (Exception e) {
			// not a key: the password did not open it
			throw new RSKSWException(KSPkcs5.ERR_PASSWORD, e.getMessage());
		}
	}

	// rawKey: PKCS#1 RSAPrivateKey DER; random: R value or null
	public byte[] EncodePrivateKeyInfo(byte[] rawKey, byte[] random) throws RSKSWException {
		try {
			ASN1Set attrs = null;
			if (random != null) {
				// R goes in as a BIT STRING inside a single-value SET; with random null the
				// attributes field is left out.
				attrs = new DERSet(new DERSequence(new ASN1Encodable[] { randomNum, new DERSet(new DERBitString(random)) }));
			}
			AlgorithmIdentifier alg = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);
			return new PrivateKeyInfo(alg, ASN1Primitive.fromByteArray(rawKey), attrs).getEncoded();
		} catch (Exception e) {
			// A rawKey that is not DER ends here as ERR_ARG.
			throw new RSKSWException(KSNative.ERR_ARG, e.getMessage());
		}
	}

	public byte[] getPrivateKey() {
		return privateKey;
	}

	public byte[] getRandom() {
		return random;
	}
}
