package com.dalleria.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class KSCryptoTest {

	// a reader that holds the class lock reads the public and private key of one pair: a generation on another thread waits for it
	@Test
	public void keyPairReadWhileGenerating() throws Exception {
		KSCrypto.generateKeyPairRSA(1024);
		Thread gen = new Thread(() -> {
			try {
				KSCrypto.generateKeyPairRSA(1024);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		byte[] pub;
		synchronized (KSCrypto.class) {
			pub = KSCrypto.getGenPubKey();
			gen.start();
			gen.join(1000);
			assertSame(pub, KSCrypto.getGenPubKey());
			byte[] pri = KSCrypto.getGenPriKey();
			assertEquals(0, KSNative.getInstance().checkKeyPairRSA(pub, pub.length, pri, pri.length));
		}
		gen.join();
		assertNotSame(pub, KSCrypto.getGenPubKey());
		assertEquals(0, KSNative.getInstance().checkKeyPairRSA(KSCrypto.getGenPubKey(), KSCrypto.getGenPubKey().length,
				KSCrypto.getGenPriKey(), KSCrypto.getGenPriKey().length));
	}
}
