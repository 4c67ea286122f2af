package com.dalleria.crypto;

public class KSDerType {
	public int ret;		// bytes consumed (header only for SEQUENCE)
	public int len;		// content length
	public byte[] dest;	// content bytes
	public int num;		// INTEGER value
}
