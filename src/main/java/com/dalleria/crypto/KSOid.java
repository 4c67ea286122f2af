package com.dalleria.crypto;

// DER-encoded object identifiers (tag, length, content); callers compare from index 2
public final class KSOid {
	// 1.2.410.200004.1.4 seedCBC (KISA); PBES1 id 4 and PBES2 scheme
	public static final byte[] pbeWithSHA1AndSEED = { (byte)0x06, (byte)0x08, (byte)0x2a, (byte)0x83, (byte)0x1a, (byte)0x8c, (byte)0x9a, (byte)0x44, (byte)0x01, (byte)0x04 };
	// 1.2.410.200004.1.15 pbeWithSHA1AndSEED-CBC (KISA); NPKI signPri.key, id 15
	public static final byte[] pbeWithSHA1AndSEED1 = { (byte)0x06, (byte)0x08, (byte)0x2a, (byte)0x83, (byte)0x1a, (byte)0x8c, (byte)0x9a, (byte)0x44, (byte)0x01, (byte)0x0f };
	// 1.2.840.113549.1.5.13 PKCS#5 PBES2, id 13
	public static final byte[] idPBES2 = { (byte)0x06, (byte)0x09, (byte)0x2a, (byte)0x86, (byte)0x48, (byte)0x86, (byte)0xf7, (byte)0x0d, (byte)0x01, (byte)0x05, (byte)0x0d };
	// 1.2.840.113549.1.5.12 PKCS#5 PBKDF2
	public static final byte[] idPBKDF2 = { (byte)0x06, (byte)0x09, (byte)0x2a, (byte)0x86, (byte)0x48, (byte)0x86, (byte)0xf7, (byte)0x0d, (byte)0x01, (byte)0x05, (byte)0x0c };
	// 1.2.840.113549.3.7 des-ede3-cbc, PBES2 scheme id 3
	public static final byte[] pbeWith3KeyTDES = { (byte)0x06, (byte)0x08, (byte)0x2a, (byte)0x86, (byte)0x48, (byte)0x86, (byte)0xf7, (byte)0x0d, (byte)0x03, (byte)0x07 };
	// 1.2.410.200046.1.1.2 aria128-cbc, PBES2 scheme id 20
	public static final byte[] pbeWithSHA1AndARIA = { (byte)0x06, (byte)0x09, (byte)0x2a, (byte)0x83, (byte)0x1a, (byte)0x8c, (byte)0x9a, (byte)0x6e, (byte)0x01, (byte)0x01, (byte)0x02 };
	// 1.2.410.200004.1.20 PBES1 with ARIA, id 20 (arc of this library)
	public static final byte[] pbes1WithSHA1AndARIA = { (byte)0x06, (byte)0x08, (byte)0x2a, (byte)0x83, (byte)0x1a, (byte)0x8c, (byte)0x9a, (byte)0x44, (byte)0x01, (byte)0x14 };
	// 1.2.410.200004.1.12 PKCS#12 KDF with SEED, id 12 (arc of this library)
	public static final byte[] p12kdfWithSHA1AndSEED = { (byte)0x06, (byte)0x08, (byte)0x2a, (byte)0x83, (byte)0x1a, (byte)0x8c, (byte)0x9a, (byte)0x44, (byte)0x01, (byte)0x0c };
	// 1.2.410.200004.1.100 biometric key protection; one more sub id octet follows (arc of this library)
	public static final byte[] biometricBasedEncryption = { (byte)0x06, (byte)0x08, (byte)0x2a, (byte)0x83, (byte)0x1a, (byte)0x8c, (byte)0x9a, (byte)0x44, (byte)0x01, (byte)0x64 };
}
