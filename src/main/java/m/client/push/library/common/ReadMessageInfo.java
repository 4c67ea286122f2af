/*
 * Holds the psid and message of one acknowledgement; both fields are final and set once.
 */
package m.client.push.library.common;

/**
 * 메세지 수신(SENT)/읽음(READ) Ack 정보
 */
public class ReadMessageInfo {
	private final String psid;
	private final String message;

	public ReadMessageInfo(String psid, String message) {
		this.psid = psid;
		this.message = message;
	}
}
