package com.teltevio.stonepass.libstonepass_sdk.crypto;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Text and byte forms of secrets and derived keys.
 */
public class ByteCodec {

    /** UTF-8 bytes of a secret (PIN text, pattern hash, token). */
    public static byte[] toBytes(String value) throws UnsupportedEncodingException {
        return value.getBytes("UTF-8");
    }

    /** Lower-case hex of the UTF-8 bytes of value. */
    public static String encode(String value) {
        StringBuilder sb = new StringBuilder();
        for (byte b : value.getBytes(StandardCharsets.UTF_8)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
