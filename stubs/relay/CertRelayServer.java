/*
 * Stand-in for the certificate copy relay server (PC <-> phone) that RSKSWICRProtocol talks to.
 * Plain TCP on 127.0.0.1, tokens as KSNet frames them: [type][length: 2 bytes][payload].
 * REGISTER(id) reserves a number, PUT(id + blob) stores a certificate under a reserved number,
 * GET(id) hands it out once (NOT_READY until it is there). id = SHA-1 of the 12-digit number.
 */
package relay;

import com.dalleria.ksw.RSKSWICRProtocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kr.or.gartavik.nfcs.m.BuildConfig;

public class CertRelayServer implements Runnable {

	private static final int ID_LEN = 20;
	private static final byte[] NONE = new byte[0];

	private final ServerSocket server;
	// id (hex) -> blob (NONE until the certificate is sent)
	private final Map<String, byte[]> slots = new ConcurrentHashMap<>();

	public CertRelayServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : BuildConfig.DALLERIA_CERT_COPY_PORT;
		System.out.println("relay on 127.0.0.1:" + port);
		new CertRelayServer(port).run();
	}

	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				new Thread(() -> serve(s)).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	public void close() throws IOException {
		server.close();
	}

	private void serve(Socket s) {
		try (Socket socket = s) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			while (true) {
				byte type = in.readByte();
				byte[] payload = new byte[in.readUnsignedShort()];
				in.readFully(payload);
				if (payload.length < ID_LEN) {
					reply(out, RSKSWICRProtocol.TOKEN_ERROR, "bad request");
					continue;
				}
				String id = hex(Arrays.copyOf(payload, ID_LEN));
				byte[] held = slots.get(id);
				if (type == RSKSWICRProtocol.TOKEN_REGISTER) {
					if (slots.putIfAbsent(id, NONE) == null)
						reply(out, RSKSWICRProtocol.TOKEN_OK, RSKSWICRProtocol.RESULT_OK);
					else
						reply(out, RSKSWICRProtocol.TOKEN_ERROR, "number in use");
				} else if (type == RSKSWICRProtocol.TOKEN_PUT) {
					if (held == null)
						reply(out, RSKSWICRProtocol.TOKEN_ERROR, "unknown number");
					else if (held != NONE || payload.length == ID_LEN)
						reply(out, RSKSWICRProtocol.TOKEN_ERROR, "already sent");
					else {
						slots.put(id, Arrays.copyOfRange(payload, ID_LEN, payload.length));
						reply(out, RSKSWICRProtocol.TOKEN_OK, RSKSWICRProtocol.RESULT_OK);
					}
				} else if (type == RSKSWICRProtocol.TOKEN_GET) {
					if (held == null)
						reply(out, RSKSWICRProtocol.TOKEN_ERROR, "unknown number");
					else if (held == NONE)
						write(out, RSKSWICRProtocol.TOKEN_NOT_READY, NONE);
					else {
						slots.remove(id);
						write(out, RSKSWICRProtocol.TOKEN_DATA, held);
					}
				} else {
					reply(out, RSKSWICRProtocol.TOKEN_ERROR, "bad request");
				}
			}
		} catch (IOException e) {
			// client gone
		}
	}

	private static void reply(DataOutputStream out, byte type, String msg) throws IOException {
		write(out, type, msg.getBytes(StandardCharsets.UTF_8));
	}

	private static void write(DataOutputStream out, byte type, byte[] data) throws IOException {
		out.writeByte(type);
		out.writeShort(data.length);
		out.write(data);
		out.flush();
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}
}
