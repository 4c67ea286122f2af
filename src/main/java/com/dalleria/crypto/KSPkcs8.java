/*
 * Builds and parses PKCS#8 EncryptedPrivateKeyInfo structures, encrypting a private key under a
 * password with KSPkcs5. Encoding runs EncryptionAlgorithmIdentifier first, which fixes
 * algorithmId at 15 and draws a fresh salt; EncryptedData then uses that salt and the iteration
 * count. Decoding walks the DER by the byte counts each step returns.
 * dEncryptionAlgorithmIdentifier and its helpers record algorithmId, salt and iterations, plus
 * schemeId and iv for PBES2, in fields that dEncryptedData reads to choose the decryption. One
 * instance therefore carries state between calls, and the parse must come before the decrypt.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

public class KSPkcs8 {
	
	private byte[] encoded;
	private byte[] salt;
	private int iterations;
	private byte[] iv;
	private int schemeId;
	
	private int bioSubId;
	
	/**
	 * Selects the cipher path in EncryptedData and dEncryptedData. The codes 4, 15 and 20 come
	 * from the SEED and ARIA PBES1 OIDs, 12 from the p12kdf SEED OID, and 13 means PBES2.
	 */
	private int algorithmId = 15; 
	
	public KSPkcs8(int iterations){
		this.iterations = iterations;
	}
	
	public KSPkcs8(){
		this.iterations = 1024;
	}
	
	/**
	 * Produces SEQUENCE { algorithm identifier, OCTET STRING of the encrypted PrivateKeyInfo }.
	 * The identifier is built first because it sets the salt the encryption uses.
	 */
	public byte[] EncryptedPrivateKeyInfo(byte[] priKey, byte[] dstPass, byte[] addInfo) throws RSKSWException {
		byte[] encryptionAlgorithmIdentifier = EncryptionAlgorithmIdentifier();
		byte[] privateKeyInfo = new KSPrivateKeyInfo().EncodePrivateKeyInfo(priKey, addInfo);
		byte[] encryptedData = EncryptedData(privateKeyInfo, dstPass);
		
		byte[] output = new byte[encryptionAlgorithmIdentifier.length+encryptedData.length];    		
		System.arraycopy(encryptionAlgorithmIdentifier, 0, output, 0, encryptionAlgorithmIdentifier.length);
		System.arraycopy(encryptedData, 0, output, encryptionAlgorithmIdentifier.length, encryptedData.length);
		
		return KSDer.SEQUENCE(output);
	}
	
	public byte[] EncryptionAlgorithmIdentifier() throws RSKSWException {
	
		// The OID constant is inserted as it stands, so it already carries its DER tag and length.
		// For the same reason the decoders compare against it from index 2.
		byte[] algorithm = KSOid.pbeWithSHA1AndSEED1;
		algorithmId = 15;
		
		byte[] parameters = PBESParameter();
		
		byte[] output = new byte[algorithm.length+parameters.length];
		System.arraycopy(algorithm, 0, output, 0, algorithm.length);
		System.arraycopy(parameters, 0, output, algorithm.length, parameters.length);
		
		return KSDer.SEQUENCE(output);
	}
	
	public byte[] PBESParameter() throws RSKSWException{
		KSRand random = new KSRand();
		// Draws a new 8-byte salt on every call and keeps it in the field, so EncryptedData
		// encrypts with the same value written here.
		this.salt = random.getRand(8);    
		byte[] saltValue = KSDer.OCTETSTRING(this.salt);
		byte[] iterValue = KSDer.INTEGER(iterations);
	
		byte[] output = new byte[saltValue.length+iterValue.length];
		System.arraycopy(saltValue, 0, output, 0, saltValue.length);
		System.arraycopy(iterValue, 0, output, saltValue.length, iterValue.length);
		
		return KSDer.SEQUENCE(output);
	}
	
	public byte[] EncryptedData(byte[] srcData, byte[] dstPass) throws RSKSWException {
		byte[] output = null;
		// Case 13 needs iv to have been set by an earlier parse; an unknown id returns null
		// without encoding.
		switch (algorithmId){
			case 13:
				KSPkcs5 algo = new KSPkcs5(iv);
				output = algo.Pbes2Encrypt(srcData, dstPass, salt, iterations);
				break;
			case 4:
			case 15:
				KSPkcs5 pbes1 = new KSPkcs5();
				output = pbes1.Pbes1Encrypt(srcData, dstPass, salt, iterations);
				break;
			default:
				return null;
		}
		
		return KSDer.OCTETSTRING(output);	
	}
	
	public KSPrivateKeyInfo dEncryptedPrivateKeyInfo(byte[] privatekeyinfoDER, byte[] dstpass) throws RSKSWException {
		KSPrivateKeyInfo privateKeyInfo = null;
		int offset = 0;
		
		// Only the outer SEQUENCE header is skipped, so offset lands on the algorithm identifier.
		offset += KSDer.dSEQUENCE(privatekeyinfoDER, offset).ret;    		
		offset += dEncryptionAlgorithmIdentifier(privatekeyinfoDER, offset);
		
		byte[] derData = dEncryptedData(privatekeyinfoDER, offset, dstpass);
		// A null decryption result is passed on as null instead of being parsed.
		if(derData == null){return null;}
		
		privateKeyInfo = new KSPrivateKeyInfo(derData);
		
		return privateKeyInfo;
	}
	
	public int dEncryptionAlgorithmIdentifier(byte[] encryptionAlgorithmIdentifier, int offset) throws RSKSWException {
        int ret = 0;		
		KSDerType der;

		// Each step adds only the bytes it consumed, so ret ends as the full length of the
		// identifier once all its parts are parsed.
		ret = ret + KSDer.dSEQUENCE(encryptionAlgorithmIdentifier, offset).ret;
        der = KSDer.dOBJECTIDENTIFIER(encryptionAlgorithmIdentifier, offset + ret);
        byte[] algorithm = der.dest;
        ret = ret + der.ret;
        
        // The decoded OID content is compared with the constant from index 2, past the constant's
        // tag and length bytes.
        if ( KSDer.byteCompare(algorithm, 0, KSOid.pbes1WithSHA1AndARIA, 2, algorithm.length) == 0 ){
        	algorithmId = 20;
			ret = ret + dPBESParam(encryptionAlgorithmIdentifier, offset + ret);
        }
        else if ( algorithm.length == KSOid.p12kdfWithSHA1AndSEED.length - 2
        		&& KSDer.byteCompare(algorithm, 0, KSOid.p12kdfWithSHA1AndSEED, 2, algorithm.length) == 0 ){
        	algorithmId = 12;
			ret = ret + dPBESParam(encryptionAlgorithmIdentifier, offset + ret);
        }
        else if ( KSDer.byteCompare(algorithm, 0, KSOid.idPBES2, 2, algorithm.length) == 0 ){
        	algorithmId = 13;
			ret = ret + dPBES2Param(encryptionAlgorithmIdentifier, offset + ret);
        }
        else if ( algorithm.length == 9
        		&& KSDer.byteCompare(algorithm, 0, KSOid.biometricBasedEncryption, 2, algorithm.length-1) == 0 ){
        	algorithmId = 13;
    		bioSubId = 0x6500 + algorithm[algorithm.length-1];
			String.format(ReqInfoBean.anyValidIdentifierName(""), bioSubId);
			// These parameters wrap the PBES2 parameters and a UTF8String inside one more
			// SEQUENCE.
			ret = ret + dparameters(encryptionAlgorithmIdentifier, offset + ret);
        }
        else if (KSDer.byteCompare(algorithm, 0, KSOid.pbeWithSHA1AndSEED, 2, algorithm.length) == 0 ){
        	algorithmId = 4;
			ret = ret + dPBESParam(encryptionAlgorithmIdentifier, offset + ret);
        }
        else if (KSDer.byteCompare(algorithm, 0, KSOid.pbeWithSHA1AndSEED1, 2, algorithm.length) == 0 ){
        	algorithmId = 15;
			ret = ret + dPBESParam(encryptionAlgorithmIdentifier, offset + ret);
        }
        else {
        	throw new RSKSWException(KSPkcs5.anyValidIdentifierName(""));
        }
        		     
        return ret;
        
	}
	
	public int dPBESParam(byte[] pBESParam, int offset) throws RSKSWException {
		int ret = 0;
		KSDerType der;
		
		KSDerType seq = KSDer.dSEQUENCE(pBESParam, offset);
        ret = ret + seq.ret;
        // end is the offset just past this SEQUENCE, measured from the same start as ret; a header
        // of 2 and a length of 14 give 16.
        int end = ret;
        end += seq.len;
		der = KSDer.dOCTETSTRING(pBESParam, offset + ret);
		salt = der.dest;
		ret = ret + der.ret;
		der = KSDer.dINTEGER(pBESParam, offset + ret);
		iterations = der.num;
		ret = ret + der.ret;
        
        // optional trailing integer inside the sequence
        if (end > ret){
			der = KSDer.dINTEGER(pBESParam, offset + ret);
			ret = ret + der.ret;
        }        
        return ret;
	}
	
	public byte[] EncryptedPrivateKeyInfo(byte[] priKey, byte[] dstPass, byte[] salt, int iter, String x509Name) throws RSKSWException{

		int n = 0;
		byte[] buffer = new byte[4096];
		// The encoding is done natively. The call passes the instance's iterations, the iter
		// argument and the current algorithmId; a negative return is an error code.
		n = KSNative.getInstance().pkcs8PbesEncode(buffer, priKey, priKey.length, dstPass, dstPass.length, salt, iterations, algorithmId, iter, x509Name);
		
		if ( n < 0){
			throw new RSKSWException(n);
		}
		else {										
			byte[] out = new byte[n];
			System.arraycopy(buffer, 0, out, 0, n);
					
			return out;
		}
	}
	
	public void setAlgorithmId(int algorithmId) {
		this.algorithmId = algorithmId;
	}

	public int getAlgorithmId() {
		return algorithmId;
	}
	
	public void setIteration(int iterations) {
		this.iterations = iterations;
	}
	

	public int dparameters (byte[] parameter, int offset) throws RSKSWException
	{
		int ret = 0;
		ret = ret + KSDer.dSEQUENCE(parameter, offset).ret;
		ret = ret + dPBES2Param(parameter, offset + ret);
		ret = ret + KSDer.dUTF8STRING(parameter, offset + ret).ret;

		return ret;
	}
	
	public int dPBES2Param(byte[] pBES2Param, int offset) throws RSKSWException{
		int ret = 0;		
        
        ret = ret + KSDer.dSEQUENCE(pBES2Param, offset).ret;
        // The key derivation is parsed before the encryption scheme. The derivation sets salt and
        // iterations, and the scheme sets schemeId and iv.
        ret = ret + dKeyDerivationFunc(pBES2Param, offset + ret);
        ret = ret + dEncryptionScheme(pBES2Param, offset + ret);
        
		return ret;	
	}
	
	public int dKeyDerivationFunc(byte[] keyDerivationFunc, int offset) throws RSKSWException {
        int ret = 0;
        KSDerType keyFunc;
                
        ret = ret + KSDer.dSEQUENCE(keyDerivationFunc, offset).ret;
        keyFunc = KSDer.dOBJECTIDENTIFIER(keyDerivationFunc, offset + ret);
        byte[] keyfunction = keyFunc.dest;
        ret = ret + keyFunc.ret;
        	        
        // Only PBKDF2 is accepted. Its parameters share the salt-and-iterations layout, so
        // dPBESParam reads them into the same fields.
        if ( KSDer.byteCompare(keyfunction, 0, KSOid.idPBKDF2, 2, keyfunction.length) == 0 ){
			ret = ret + dPBESParam(keyDerivationFunc, offset + ret);
        }
        else {
        	throw new RSKSWException(ReqInfoBean.anyValidIdentifierName(""));
        }

        return ret;        
	}
	
	public int dEncryptionScheme(byte[] encryptionScheme, int offset) throws RSKSWException {
        int ret = 0;		
		KSDerType encScheme;
		
        ret = ret + KSDer.dSEQUENCE(encryptionScheme, offset).ret;
        encScheme = KSDer.dOBJECTIDENTIFIER(encryptionScheme, offset + ret);
        byte[] schemeOid = encScheme.dest;						
        ret = ret + encScheme.ret;
        
        if ( KSDer.byteCompare(schemeOid, 0, KSOid.pbeWithSHA1AndARIA, 2, schemeOid.length) == 0 ){
        	schemeId = 20;
        }
        else if ( KSDer.byteCompare(schemeOid, 0, KSOid.pbeWithSHA1AndSEED, 2, schemeOid.length) == 0 ){
        	schemeId = 4;
        }
        else if ( KSDer.byteCompare(schemeOid, 0, KSOid.pbeWithSHA1AndSEED1, 2, schemeOid.length) == 0 ){
        	schemeId = 15;
        }
        else if (KSDer.byteCompare(schemeOid, 0, KSOid.pbeWith3KeyTDES, 2, schemeOid.length) == 0 ){
        	schemeId = 3;
        }
        else {
        	throw new RSKSWException(KSPkcs5.anyValidIdentifierName(""));
        }
        // The scheme's parameter is read as an OCTET STRING IV and kept for the PBES2 decryptor.
        KSDerType ivDer = KSDer.dOCTETSTRING(encryptionScheme, offset+ret);    		
        this.iv = ivDer.dest;
        ret = ret + ivDer.ret;    		       
        
        return ret;
	}

	public byte[] dEncryptedData(byte[] encryptedData, int offset, byte[] dstPass) throws RSKSWException {
		KSDerType der;		
		byte[] data = null;
		
		der = KSDer.dOCTETSTRING(encryptedData, offset);
		data = der.dest;		
		// PBES1 ids pass algorithmId to KSPkcs5. PBES2 instead passes the scheme id from
		// dEncryptionScheme together with the parsed iv.
		if(algorithmId == 4 || algorithmId == 15  || algorithmId ==  20 ){        	
			KSPkcs5 algo = new KSPkcs5();
			algo.setAlgorithmId(algorithmId);
			return algo.Pbes1Decrypt(data, dstPass, salt, iterations);
		}
		else if(algorithmId == 13){
			KSPkcs5 algo = new KSPkcs5(iv);
			algo.setAlgorithmId(schemeId);
			return algo.Pbes2Decrypt(data, dstPass, salt, iterations);
		}
		else if ( algorithmId == 12 ){
			KSPkcs5 algo = new KSPkcs5();
			algo.setAlgorithmId(algorithmId);
			return algo.Pbes1Decrypt(data, dstPass, salt, iterations);
		}
		
		throw new RSKSWException(KSPkcs5.anyValidIdentifierName(""));
	}		
}
