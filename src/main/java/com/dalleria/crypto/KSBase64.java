package com.dalleria.crypto;

public final class KSBase64 {

   public static final byte[] encodingTable = new byte[] 
		   	{ 
		   			(byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'E', (byte)'F', (byte)'G',
		   			(byte)'H', (byte)'I', (byte)'J', (byte)'K', (byte)'L', (byte)'M', (byte)'N',
		   			(byte)'O', (byte)'P', (byte)'Q', (byte)'R', (byte)'S', (byte)'T', (byte)'U',
		   			(byte)'V', (byte)'W', (byte)'X', (byte)'Y', (byte)'Z', (byte)'a', (byte)'b', (byte)'c', 
		   			(byte)'d', (byte)'e', (byte)'f', (byte)'g', (byte)'h', (byte)'i', (byte)'j', (byte)'k', (byte)'l', 
		   			(byte)'m', (byte)'n', (byte)'o', (byte)'p', (byte)'q', (byte)'r', (byte)'s', (byte)'t', (byte)'u', 
		   			(byte)'v', (byte)'w', (byte)'x', (byte)'y', (byte)'z', (byte)'0', (byte)'1', (byte)'2', (byte)'3', 
		   			(byte)'4', (byte)'5', (byte)'6', (byte)'7', (byte)'8', (byte)'9', (byte)'+', (byte)'/' 
		   	};

	private static final byte[] decodingTable = new byte[128];

	static {
		for(int i = 65; i <= 90; i++)
			decodingTable[i] = (byte)(i - 65);
		for(int i = 97; i <= 122; i++)
			decodingTable[i] = (byte)(i - 97 + 26);
		for(int i = 48; i <= 57; i++)
			decodingTable[i] = (byte)(i - 48 + 52);
		decodingTable[43] = 62;
		decodingTable[47] = 63;
	}

	
	/**
	 * Create a Base64 encoded byte array which encoded byte 'b'. If 'b' is null or its length is 0, return null.
	 * 
	 * @param b byte array to encode
	 * @return the Base64 encoded byte array
	 */
	public static byte[] encode(byte[] b) {
		int len;
		if (b == null || (len = b.length) <= 0)
			return null;

		/* 4 output bytes for every started group of 3 input bytes */
		byte[] buffer = len % 3 == 0 ? new byte[len * 4 / 3] : new byte[((len / 3) + 1) * 4];
		int idx = 0;

		for (int i = 0, l = len - (len % 3); i < l; i += 3) {
			int o1 = b[i] & 0xff; /* uint8(x) */
			int o2 = b[i + 1] & 0xff;
			int o3 = b[i + 2] & 0xff;

			buffer[idx++] = encodingTable[(o1 >>> 2) & 0x3f];
			buffer[idx++] = encodingTable[((o1 << 4) | (o2 >>> 4)) & 0x3f];
			buffer[idx++] = encodingTable[((o2 << 2) | (o3 >>> 6)) & 0x3f];
			buffer[idx++] = encodingTable[o3 & 0x3f];
		} // for loop

		/* 
		 * len % 3 == 1 -> two pad chars
		 * len % 3 == 2 -> one pad char
		 * len % 3 == 0 -> no padding
		 */
		switch (len % 3) {
		case 1: {
			int o1 = b[len - 1] & 0xff; /* uint8(x) */

			buffer[buffer.length - 4] = encodingTable[(o1 >>> 2) & 0x3f];
			buffer[buffer.length - 3] = encodingTable[(o1 << 4) & 0x3f];
			buffer[buffer.length - 2] = '=';
			buffer[buffer.length - 1] = '=';
		}
			break;
		case 2: {
			int o1 = b[len - 2] & 0xff;
			int o2 = b[len - 1] & 0xff;

			buffer[buffer.length - 4] = encodingTable[(o1 >>> 2) & 0x3f];
			buffer[buffer.length - 3] = encodingTable[((o1 << 4) | (o2 >>> 4)) & 0x3f];
			buffer[buffer.length - 2] = encodingTable[(o2 << 2) & 0x3f];
			buffer[buffer.length - 1] = '=';
		}
			break;
		}

		return buffer;
	}

	
	/**
	 * Create a decoded byte array which decoded from Base64 encoded String 'b64Str'. If 'b64Str' is null or its length is 0, return null.
	 * 
	 * @param b64Str Base64 encoded String to decode
	 * @return the decoded byte array
	 * 
	 * @see #decode(byte[])
	 */
	public static byte[] decode(String b64Str) {
		if (b64Str == null || b64Str.length() <= 0)
			return null;
		return decode(b64Str.getBytes());
	}

	
	/**
	 * Create a decoded byte array which decoded from Base64 encoded byte array 'buffer'. If 'buffer' is null or its length is 0, return null.
	 * 
	 * @param buffer Base64 encoded byte array to decode
	 * @return the decoded byte array
	 */
	public static byte[] decode(byte[] buffer) {
		if (buffer == null || buffer.length <= 0)
			return null;

		byte[] out;
		int bufferLen = buffer.length;
		
		if (buffer[bufferLen - 2] == '=')
			out = new byte[(bufferLen / 4 - 1) * 3 + 1];
		else if (buffer[bufferLen - 1] == '=')
			out = new byte[(bufferLen / 4 - 1) * 3 + 2];
		else
			out = new byte[bufferLen / 4 * 3];

		int idx = 0;
		
		for (int i= 0, l = bufferLen - 4; i < l; i += 4) {
			int v1 = buffer[i];
			int v2 = buffer[i+1];
			int v3 = buffer[i+2];
			int v4 = buffer[i+3];

			int b1 = decodingTable[v1] & 0xff;
			int b2 = decodingTable[v2] & 0xff;
			int b3 = decodingTable[v3] & 0xff;
			int b4 = decodingTable[v4] & 0xff;

			out[idx++] = (byte) (0xff & ((b1 << 2) | (b2 >>> 4)));
			out[idx++] = (byte) (0xff & ((b2 << 4) | (b3 >>> 2)));
			out[idx++] = (byte) (0xff & ((b3 << 6) | b4));
		} // for loop

		if (buffer[bufferLen - 2] == '=') { // two pad chars
			int v2 = buffer[bufferLen - 4];
			int v3 = buffer[bufferLen - 3];

			int b2 = decodingTable[v2] & 0xff;
			int b3 = decodingTable[v3] & 0xff;

			out[out.length - 1] = (byte) (0xff & (((b2 << 2) | (b3 >>> 4))));
		} else if (buffer[bufferLen - 1] == '=') { // one pad char
			int v2 = buffer[bufferLen - 4];
			int v3 = buffer[bufferLen - 3];
			int v4 = buffer[bufferLen - 2];

			int b2 = decodingTable[v2] & 0xff;
			int b3 = decodingTable[v3] & 0xff;
			int b4 = decodingTable[v4] & 0xff;

			out[out.length - 2] = (byte) (0xff & (((b2 << 2) | (b3 >>> 4))));
			out[out.length - 1] = (byte) (0xff & (((b3 << 4) | (b4 >>> 2))));
		} else { // no padding
			int v2 = buffer[bufferLen - 4];
			int v3 = buffer[bufferLen - 3];
			int v4 = buffer[bufferLen - 2];
			int v5 = buffer[bufferLen - 1];

			int b2 = decodingTable[v2] & 0xff;
			int b3 = decodingTable[v3] & 0xff;
			int b4 = decodingTable[v4] & 0xff;
			int b5 = decodingTable[v5] & 0xff;

			out[out.length - 3] = (byte) (0xff & (((b2 << 2) | (b3 >>> 4))));
			out[out.length - 2] = (byte) (0xff & (((b3 << 4) | (b4 >>> 2))));
			out[out.length - 1] = (byte) (0xff & (((b4 << 6) | (b5))));
		}

		return out;
	}
}
