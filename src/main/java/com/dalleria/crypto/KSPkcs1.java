package com.dalleria.crypto;

public class KSPkcs1 {
	// RFC 8017 OS2IP: big-endian octets from off into 32-bit words, least significant word first
	public static int[] OS2IP(byte[] src, int off) {
		int n = src.length - off;
		int[] out = new int[(n + 3) / 4];
		for (int i = 0; i < n; i++) {
			int b = src[src.length - 1 - i] & 0xff;
			out[i / 4] |= b << (8 * (i % 4));
		}
		return out;
	}
}
