package com.dalleria.crypto;

public interface KSCryptoConst {
	// hash algorithms
	int KS_SHA1 = 1;
	int KS_SHA256 = 2;

	// symmetric ciphers (CBC mode)
	int KS_SEED = 1;
	int KS_ARIA = 2;
	int KS_3DES = 3;

	// symmetric options
	int KS_PKCS7_PADDING = 1;

	// asymmetric modes
	int KS_RSA_PKCS1 = 1;
}
