/*
 * Reads and writes single DER elements in byte arrays. The d* readers check the tag at an offset
 * and take the length through getLen. They copy the content into a KSDerType and set ret to the
 * bytes consumed, so the caller can add it to its offset. dSEQUENCE instead sets ret to the header
 * size, so parsing continues inside the sequence. The writers prefix content with a tag and a
 * short or long form length, and failed checks throw RSKSWException with ERR_DER.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

import java.io.ByteArrayOutputStream;

public final class KSDer {

	public static final int ERR_DER = -8010;

	// length octets at off (X.690 definite form); ret = number of length octets
	public static KSDerType getLen(byte[] buf, int off) throws RSKSWException {
		KSDerType der = new KSDerType();
		if (buf == null || off >= buf.length)
			throw new RSKSWException(ERR_DER);
		int first = buf[off] & 0xff;
		if (first < 0x80) {
			der.len = first;
			der.ret = 1;
			return der;
		}
		// Long form: the low 7 bits count the length octets; 0 (indefinite form) and more than 4
		// are rejected, and the length octets must lie inside buf.
		int n = first & 0x7f;
		if (n == 0 || n > 4 || off + n >= buf.length)
			throw new RSKSWException(ERR_DER);
		int len = 0;
		for (int i = 1; i <= n; i++)
			len = (len << 8) | (buf[off + i] & 0xff);
		der.len = len;
		der.ret = 1 + n;
		return der;
	}

	private static KSDerType decode(byte[] buf, int off, int tag) throws RSKSWException {
		if (buf == null || off >= buf.length || (buf[off] & 0xff) != tag)
			throw new RSKSWException(ERR_DER);
		KSDerType l = getLen(buf, off + 1);
		int start = off + 1 + l.ret;
		if (l.len < 0 || start + l.len > buf.length)
			throw new RSKSWException(ERR_DER);
		KSDerType der = new KSDerType();
		der.len = l.len;
		der.dest = new byte[l.len];
		System.arraycopy(buf, start, der.dest, 0, l.len);
		der.ret = 1 + l.ret + l.len;
		return der;
	}

	public static KSDerType dSEQUENCE(byte[] buf, int off) throws RSKSWException {
		KSDerType der = decode(buf, off, 0x30);
		// E.g. 30 82 01 00 gives len 256 and ret 1+3+256 = 260 from decode, so ret becomes 4.
		der.ret -= der.len;	// step into the sequence
		return der;
	}

	public static KSDerType dINTEGER(byte[] buf, int off) throws RSKSWException {
		KSDerType der = decode(buf, off, 0x02);
		// Folds at most the first four content octets big-endian into num, which starts at 0; 02
		// 02 01 00 gives 256.
		for (int i = 0; i < der.dest.length && i < 4; i++)
			der.num = (der.num << 8) | (der.dest[i] & 0xff);
		return der;
	}

	public static KSDerType dOCTETSTRING(byte[] buf, int off) throws RSKSWException {
		return decode(buf, off, 0x04);
	}

	public static KSDerType dOBJECTIDENTIFIER(byte[] buf, int off) throws RSKSWException {
		return decode(buf, off, 0x06);
	}

	public static KSDerType dUTF8STRING(byte[] buf, int off) throws RSKSWException {
		return decode(buf, off, 0x0c);
	}

	private static byte[] encode(int tag, byte[] content) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag);
		int len = content.length;
		if (len < 0x80) {
			out.write(len);
		} else {
			// E.g. 300 content bytes give n = 2 and the length octets 82 01 2c; write keeps only
			// the low 8 bits of each shift.
			int n = len > 0xffffff ? 4 : len > 0xffff ? 3 : len > 0xff ? 2 : 1;
			out.write(0x80 | n);
			for (int i = n - 1; i >= 0; i--)
				out.write(len >> (8 * i));
		}
		out.write(content, 0, len);
		return out.toByteArray();
	}

	public static byte[] SEQUENCE(byte[] content) {
		return encode(0x30, content);
	}

	public static byte[] OCTETSTRING(byte[] content) {
		return encode(0x04, content);
	}

	public static byte[] INTEGER(int value) {
		// toByteArray gives the shortest two's complement form, so 128 is encoded as 02 02 00 80.
		byte[] b = java.math.BigInteger.valueOf(value).toByteArray();
		return encode(0x02, b);
	}

	// 0 when equal; out-of-range compares are unequal
	public static int byteCompare(byte[] a, int aOff, byte[] b, int bOff, int len) {
		if (a == null || b == null || len < 0 || aOff + len > a.length || bOff + len > b.length)
			return -1;
		// Returns the difference of the first unequal unsigned bytes, e.g. 0x01 against 0xff gives
		// -254.
		for (int i = 0; i < len; i++) {
			if (a[aOff + i] != b[bOff + i])
				return (a[aOff + i] & 0xff) - (b[bOff + i] & 0xff);
		}
		return 0;
	}
}
