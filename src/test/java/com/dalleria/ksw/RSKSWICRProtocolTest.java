package com.dalleria.ksw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Hashtable;

import kr.or.gartavik.nfcs.m.BuildConfig;
import relay.CertRelayServer;

public class RSKSWICRProtocolTest {

	static CertRelayServer relay;
	static final int PORT = BuildConfig.DALLERIA_CERT_COPY_PORT;

	@BeforeClass
	public static void startRelay() throws Exception {
		relay = new CertRelayServer(PORT);
		new Thread(relay).start();
	}

	@AfterClass
	public static void stopRelay() throws Exception {
		relay.close();
	}

	// the screens pass a blank host: loopback
	static RSKSWICRProtocol protocol() throws RSKSWException {
		return new RSKSWICRProtocol(null, "", PORT);
	}

	@Test
	public void exportThenImport() throws Exception {
		RSKSWICRProtocol phone = protocol();
		Hashtable<String, String> r1 = phone.import1();
		assertEquals(RSKSWICRProtocol.RESULT_OK, r1.get(RSKSWICRProtocol.KEY_CODE));
		String number = phone.generatedNumber();
		assertTrue(number.matches("[0-9]{12}"));

		byte[] cert = "certificate".getBytes(), key = "private key".getBytes();
		Hashtable<String, String> r2 = protocol().export1(cert, key, number);
		assertEquals(RSKSWICRProtocol.RESULT_OK, r2.get(RSKSWICRProtocol.KEY_CODE));

		Hashtable<String, Object> r3 = phone.import2();
		assertEquals(RSKSWICRProtocol.STATUS_SIGN_ONLY, r3.get(RSKSWICRProtocol.KEY_STATUS));
		assertArrayEquals(cert, phone.getCert());
		assertArrayEquals(key, phone.getKey());
		assertNull(phone.getKmCert());
		phone.close();
	}

	@Test
	public void unknownOrEmptyNumber() throws Exception {
		// export under a number nobody registered
		Hashtable<String, String> r = protocol().export1("c".getBytes(), "k".getBytes(), "000000000000");
		assertEquals(RSKSWICRProtocol.RESULT_ERROR, r.get(RSKSWICRProtocol.KEY_CODE));

		// import before the PC has sent anything
		RSKSWICRProtocol phone = protocol();
		phone.import1();
		assertEquals(RSKSWICRProtocol.STATUS_NOT_READY, phone.import2().get(RSKSWICRProtocol.KEY_STATUS));
		phone.close();
		phone.close();
	}
}
