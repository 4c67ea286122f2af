package com.dalleria.ksw;

import android.content.Context;

import com.dalleria.crypto.KSDer;
import com.dalleria.crypto.KSDerType;
import com.dalleria.crypto.KSNative;
import com.dalleria.crypto.KSNet;
import com.dalleria.crypto.KSNetException;
import com.dalleria.crypto.KSPkcs5;
import com.dalleria.crypto.KSRand;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * Certificate copy between a PC and the phone through the relay server.
 * Both sides know a 12-digit number; the relay only sees SHA-1 of it. The files travel
 * in a DER SEQUENCE of OCTET STRINGs (cert, key[, kmCert, kmKey]) encrypted with
 * SEED-CBC under PBKDF2(number, SHA-1(number), 1024), the IV in front.
 * Tokens (KSNet): REGISTER/PUT/GET from the clients, OK/DATA/NOT_READY/ERROR from the relay.
 */
public class RSKSWICRProtocol {

	public static final int RSKSWConstCRSecLevel_SHA1 = 1;
	public static int securityLevel = RSKSWConstCRSecLevel_SHA1;

	public static final byte TOKEN_REGISTER = 0x01;
	public static final byte TOKEN_PUT = 0x02;
	public static final byte TOKEN_GET = 0x03;
	public static final byte TOKEN_OK = (byte) 0x80;
	public static final byte TOKEN_DATA = (byte) 0x83;
	public static final byte TOKEN_NOT_READY = (byte) 0x84;
	public static final byte TOKEN_ERROR = (byte) 0x8f;

	// result table keys and values
	public static final String KEY_CODE = "code";
	public static final String KEY_MSG = "msg";
	public static final String KEY_STATUS = "status";
	public static final String KEY_CERT = "cert";
	public static final String KEY_KEY = "key";
	public static final String KEY_KM_CERT = "kmCert";
	public static final String KEY_KM_KEY = "kmKey";

	public static final String RESULT_OK = "0000";
	public static final String RESULT_RETRY = "0001";
	public static final String RESULT_ERROR = "9999";
	public static final String STATUS_SIGN_ONLY = "1000";
	public static final String STATUS_SIGN_AND_KM = "1001";
	public static final String STATUS_NOT_READY = "1002";

	private static final int ITERATIONS = 1024;

	private final String host;
	private final int port;
	private KSNet net;
	private String number;
	private byte[] cert, key, kmCert, kmKey;

	public RSKSWICRProtocol(Context context, String host, int port) throws RSKSWException {
		if (host == null || port <= 0 || port > 65535)
			throw new RSKSWException(KSNative.ERR_ARG);
		this.host = host;
		this.port = port;
	}

	public static int getLibraryState(Context context) {
		return KSNative.getInstance().getState();
	}

	public String generatedNumber() {
		return number;
	}

	public byte[] getCert() {
		return cert;
	}

	public byte[] getKey() {
		return key;
	}

	public byte[] getKmCert() {
		return kmCert;
	}

	public byte[] getKmKey() {
		return kmKey;
	}

	// register a new number on the relay; the PC then sends the certificate under it
	public Hashtable<String, String> import1() {
		Hashtable<String, String> result = new Hashtable<>();
		try {
			StringBuilder sb = new StringBuilder();
			SecureRandom random = new SecureRandom();
			for (int i = 0; i < 12; i++)
				sb.append(random.nextInt(10));
			number = sb.toString();
			connect();
			net.writeToken(id(number), TOKEN_REGISTER);
			byte[] reply = net.readToken();
			if (net.getTokenType() == TOKEN_OK)
				return result(result, KEY_CODE, RESULT_OK, "");
			// number in use: try another
			close();
			return result(result, KEY_CODE, RESULT_RETRY, reply == null ? "" : new String(reply, "UTF-8"));
		} catch (Exception e) {
			close();
			return result(result, KEY_CODE, RESULT_ERROR, String.valueOf(e.getMessage()));
		}
	}

	// fetch what the PC sent under the registered number
	public Hashtable<String, Object> import2() {
		Hashtable<String, Object> result = new Hashtable<>();
		try {
			if (net == null || number == null)
				throw new RSKSWException(KSNative.ERR_ARG);
			net.writeToken(id(number), TOKEN_GET);
			byte[] reply = net.readToken();
			byte type = net.getTokenType();
			if (type == TOKEN_NOT_READY)
				return result(result, KEY_STATUS, STATUS_NOT_READY, "");
			if (type != TOKEN_DATA || reply == null)
				return result(result, KEY_STATUS, RESULT_ERROR, reply == null ? "" : new String(reply, "UTF-8"));
			byte[][] files = unpack(number, reply);
			cert = files[0];
			key = files[1];
			kmCert = files.length > 3 ? files[2] : null;
			kmKey = files.length > 3 ? files[3] : null;
			result.put(KEY_CERT, cert);
			result.put(KEY_KEY, key);
			if (kmCert != null) {
				result.put(KEY_KM_CERT, kmCert);
				result.put(KEY_KM_KEY, kmKey);
			}
			close();
			return result(result, KEY_STATUS, kmCert != null ? STATUS_SIGN_AND_KM : STATUS_SIGN_ONLY, "");
		} catch (Exception e) {
			close();
			return result(result, KEY_STATUS, RESULT_ERROR, String.valueOf(e.getMessage()));
		}
	}

	// send a certificate and its key under the number shown on the PC
	public Hashtable<String, String> export1(byte[] cert, byte[] key, String number) {
		Hashtable<String, String> result = new Hashtable<>();
		try {
			if (cert == null || key == null || number == null || !number.matches("[0-9]{12}"))
				throw new RSKSWException(KSNative.ERR_ARG);
			byte[] blob = pack(number, cert, key);
			byte[] id = id(number);
			byte[] payload = new byte[id.length + blob.length];
			System.arraycopy(id, 0, payload, 0, id.length);
			System.arraycopy(blob, 0, payload, id.length, blob.length);
			connect();
			net.writeToken(payload, TOKEN_PUT);
			byte[] reply = net.readToken();
			if (net.getTokenType() == TOKEN_OK)
				return result(result, KEY_CODE, RESULT_OK, "");
			return result(result, KEY_CODE, RESULT_ERROR, reply == null ? "" : new String(reply, "UTF-8"));
		} catch (Exception e) {
			return result(result, KEY_CODE, RESULT_ERROR, String.valueOf(e.getMessage()));
		} finally {
			close();
		}
	}

	public void close() {
		if (net != null) {
			try {
				net.close();
			} catch (KSNetException e) {
				RSKSWLog.printStackTrace(e);
			}
			net = null;
		}
	}

	private void connect() throws KSNetException {
		close();
		net = new KSNet(host, port, null, 0);
	}

	private static <T> Hashtable<String, T> result(Hashtable<String, T> table, String key, String code, String msg) {
		table.put(key, (T) code);
		table.put(KEY_MSG, (T) msg);
		return table;
	}

	private static byte[] sha1(byte[] data) throws Exception {
		return MessageDigest.getInstance("SHA-1").digest(data);
	}

	private static byte[] id(String number) throws Exception {
		return sha1(number.getBytes("US-ASCII"));
	}

	private static byte[] pack(String number, byte[]... files) throws Exception {
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		for (byte[] f : files)
			content.write(KSDer.OCTETSTRING(f));
		byte[] iv = new KSRand().getRand(16);
		byte[] enc = new KSPkcs5(iv).Pbes2Encrypt(KSDer.SEQUENCE(content.toByteArray()), number.getBytes("US-ASCII"), id(number), ITERATIONS);
		byte[] out = Arrays.copyOf(iv, iv.length + enc.length);
		System.arraycopy(enc, 0, out, iv.length, enc.length);
		return out;
	}

	private static byte[][] unpack(String number, byte[] blob) throws Exception {
		byte[] iv = Arrays.copyOf(blob, 16);
		byte[] plain = new KSPkcs5(iv).Pbes2Decrypt(Arrays.copyOfRange(blob, 16, blob.length), number.getBytes("US-ASCII"), id(number), ITERATIONS);
		KSDerType seq = KSDer.dSEQUENCE(plain, 0);
		int off = seq.ret;
		java.util.ArrayList<byte[]> files = new java.util.ArrayList<>();
		while (off < seq.ret + seq.len) {
			KSDerType f = KSDer.dOCTETSTRING(plain, off);
			files.add(f.dest);
			off += f.ret;
		}
		if (files.size() < 2)
			throw new RSKSWException(KSNative.ERR_ARG);
		return files.toArray(new byte[0][]);
	}
}
