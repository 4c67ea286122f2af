/*
 * Declares the operations a push transport must provide: service and user registration,
 * acknowledgements, group and badge requests, server config and reconnect info. pushServiceTask is
 * the step that talks to the server. In UPNSPushService it posts on a new thread and returns at
 * once, so a result shows up only in what that thread stores or logs.
 */
package m.client.push.library.service;

import android.content.Context;

import m.client.push.library.common.PushServiceInfo;
import m.client.push.library.common.ReadMessageInfo;
import m.client.push.library.common.SendMessageInfo;

import org.json.JSONObject;

/***
 * 푸시 타입별 서버 연동. 각 요청은 pushServiceTask 에 작업 코드와 함께 넘긴다.
 */
public abstract class ReceiverService {

	public abstract void registService(Context context, PushServiceInfo serviceinfo);

	public abstract void unRegistService(Context context);

	public abstract void checkOnService(Context context, PushServiceInfo serviceinfo);

	/**
	 * PushManager.registerServiceAndUser calls this with a filled PushServiceInfo that includes
	 * the stored psid.
	 */
	public abstract void registServiceAndUser(Context context, PushServiceInfo serviceinfo);

	public abstract void registPushUser(Context context, PushServiceInfo serviceinfo);

	public abstract void unregistPushUser(Context context, PushServiceInfo serviceinfo);

	public abstract void updatePushServiceDate(Context context, PushServiceInfo serviceinfo);

	public abstract void sendSentAck(Context context, ReadMessageInfo ack);

	public abstract void sendReadAck(Context context, ReadMessageInfo ack);

	public abstract void sendMessage(Context context, SendMessageInfo message);

	public abstract void getServerConfig(Context context);

	public abstract void regGroup(Context context, String group);

	public abstract void unregGroup(Context context, String group);

	public abstract void initBadgeNo(Context context, JSONObject params);

	public abstract void reqAppAvlie(Context context, JSONObject params);

	public abstract void getReconnectInfo(Context context);

	/**
	 * 서버 요청 실행
	 * @param context
	 * @param param 요청 데이터 (PushServiceInfo, ReadMessageInfo, SendMessageInfo, String, JSONObject 또는 null)
	 * @param type 작업 코드
	 */
	protected abstract void pushServiceTask(Context context, Object param, int type);
}
