package com.dalleria.ksw;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Hashtable;

import relay.CertRelayServer;

public class RSKSWICRProtocolTest {

	static CertRelayServer relay;
	static int PORT;

	// a free port of its own: the export screen's test binds the app's fixed port
	@BeforeClass
	public static void startRelay() throws Exception {
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			PORT = s.getLocalPort();
		}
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
