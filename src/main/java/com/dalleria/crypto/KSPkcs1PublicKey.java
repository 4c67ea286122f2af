/*
 * Parses a DER RSA public key, a SEQUENCE holding the modulus and exponent INTEGERs, into int word
 * arrays via KSPkcs1.OS2IP. getParam stores each integer's word count and encoded size in shared
 * fields. getKeyFromDer reads those fields right after each call, to record nWordSize and to step
 * to the exponent.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

public final class KSPkcs1PublicKey {
	
	public static final int RSA_INT_SIZE = 64;
	public int[] n;
	public int[] e;
	public int nWordSize;
	private int wordSize;
	private int encodedLength;

	public void getKeyFromDer(byte[] parameter) throws RSKSWException{
		if(parameter == null)
			throw new RSKSWException(KSBigInt.anyValidIdentifierName(""));
		
		KSDerType seq = KSDer.dSEQUENCE(parameter, 0);
		int offset = seq.ret;
		
		// The sequence must end exactly at the end of the input, so trailing bytes are rejected.
		if(offset+seq.len != parameter.length)
			throw new RSKSWException(ReqInfoBean.anyValidIdentifierName(""));
		
		n = getParam(parameter, offset);
		// Copied here because parsing e overwrites wordSize.
		nWordSize = wordSize;
		
		e = getParam(parameter, offset+encodedLength);
	}
	
	public int[] getParam(byte[] param, int offset)throws RSKSWException{
		int i=0;
		KSDerType der = KSDer.dINTEGER(param, offset);
		
		// skip leading zero bytes of the integer value
		while(der.dest[i]==0){i++;}
		// Counts 4-byte words, rounded up. A 257-byte modulus with one leading zero leaves 256
		// bytes and (256+3)/4 = 64 words, which passes; 257 significant bytes give 65 words and
		// are rejected.
		wordSize = (der.len-i+3)/4;
			
		if(wordSize > RSA_INT_SIZE)
			throw new RSKSWException(KSBigInt.anyValidIdentifierName("")+wordSize);

		encodedLength = der.ret;
		return KSPkcs1.OS2IP(der.dest,i);
	}

	public KSPkcs1PublicKey(byte[] derKeyParameter) throws RSKSWException {
		getKeyFromDer(derKeyParameter);
	}

	public KSPkcs1PublicKey(){
		n = new int[RSA_INT_SIZE+1];
		e = new int[RSA_INT_SIZE/2+1];
	}
}
