package m.client.push.library.service;

import m.client.push.library.common.PushLog;

import org.eclipse.paho.client.mqttv3.MqttException;

/***
 * UPNS 수신 연결 (MQTT). 이 빌드에는 수신 연결을 여는 곳이 없다: 메세지는 MessageArrivedReceiver 로 브로드캐스트되어 들어온다.
 */
public class UPNSJobService {
	private static final String TAG = "UPNSJobService";

	/**
	 * UPNS 수신 중지
	 */
	public static void connectionStop() throws MqttException {
		PushLog.d(TAG, "[connectionStop] no open connection");
	}
}
