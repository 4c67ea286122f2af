/*
 * Immutable pair of push type and server URL, read from manifest meta-data by PushHandler and
 * never changed afterwards.
 */
package m.client.push.library.common;

/**
 * 푸시 설정 (AndroidManifest meta-data 에서 읽음)
 */
public class PushConfigInfo {
	private final String pushType;
	private final String serverUrl;

	public PushConfigInfo(String pushType, String serverUrl) {
		this.pushType = pushType;
		this.serverUrl = serverUrl;
	}

	public String getPushType() { return pushType; }
	public String getServerUrl() { return serverUrl; }
}
