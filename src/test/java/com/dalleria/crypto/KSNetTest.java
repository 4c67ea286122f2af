/*
 * Checks that KSNet.read fills the whole buffer when the peer sends it in two writes with a pause
 * between them. The peer is a thread that accepts one connection on a loopback server socket with
 * an ephemeral port.
 */
package com.dalleria.crypto;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class KSNetTest {

	// data that arrives in two parts fills the whole buffer
	@Test
	public void readFillsBufferFromTwoParts() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Thread peer = new Thread(() -> {
				try (Socket s = server.accept()) {
					OutputStream out = s.getOutputStream();
					out.write(new byte[] { 1, 2 });
					out.flush();
					// The pause lets the first two bytes arrive on their own, so one socket read
					// would return only half the buffer and leave the last two bytes unset.
					Thread.sleep(200);
					out.write(new byte[] { 3, 4 });
					out.flush();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			peer.start();
			KSNet net = new KSNet("127.0.0.1", server.getLocalPort());
			byte[] data = new byte[4];
			net.read(data);
			net.close();
			peer.join();
			assertArrayEquals(new byte[] { 1, 2, 3, 4 }, data);
		}
	}
}
