/*
 * Gathers device, user and app identity into a PushServiceInfo and hands registration and
 * acknowledgements to one UPNSPushService. It reads earlier state, such as the device id and psid,
 * from PushUtils storage; the psid is there only after a registration reply has been saved.
 * customBuilder only adds the touch action, icon and channel to a builder the app has already
 * filled.
 */
package m.client.push.library;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import java.util.UUID;

import m.client.push.library.common.PushServiceInfo;
import m.client.push.library.common.ReadMessageInfo;
import m.client.push.library.notification.NotificationBuilder;
import m.client.push.library.service.ReceiverService;
import m.client.push.library.service.UPNSPushService;
import m.client.push.library.utils.PushUtils;

import org.json.JSONObject;

/**
 * 푸시 라이브러리 진입점
 */
public class PushManager {
	private static final PushManager instance = new PushManager();
	private final ReceiverService receiverService = new UPNSPushService();

	public static PushManager getInstance() {
		return instance;
	}

	/**
	 * 서비스 등록 및 사용자 연동. params: CUID (사용자 id), CNAME (사용자 이름)
	 */
	public void registerServiceAndUser(Context context, JSONObject params) {
		// The device id is made once and stored, so later registrations reuse the same value.
		String deviceId = PushUtils.getStringFromStorage("DEVICE_ID", context);
		if (deviceId.equals("")) {
			deviceId = UUID.randomUUID().toString();
			PushUtils.setStringToStorage("DEVICE_ID", deviceId, context);
		}

		PushServiceInfo serviceinfo = new PushServiceInfo();
		serviceinfo.setAppId(PushUtils.getAppId(context));
		serviceinfo.setDeviceId(deviceId);
		serviceinfo.setPnsid(PushHandler.getInstance().getPushConfigInfo(context).getPushType());
		// When params has no CUID, this falls back to the stored CUID, and then to GUEST.
		serviceinfo.setCuid(params.optString("CUID", PushUtils.getStringFromStorage("CUID", context, "GUEST")));
		serviceinfo.setCname(params.optString("CNAME"));
		serviceinfo.setPsid(PushUtils.getStringFromStorage("UPNS_PSID", context));
		receiverService.registServiceAndUser(context, serviceinfo);
	}

	/**
	 * 수신확인 (SENT Ack)
	 */
	public void pushMessageReceiveConfirm(Context context, String message) {
		ReadMessageInfo ack = new ReadMessageInfo(PushUtils.getStringFromStorage("UPNS_PSID", context), message);
		receiverService.sendSentAck(context, ack);
	}

	/**
	 * 앱이 설정한 NotificationBuilder 에 알림 터치 동작과 아이콘, 채널을 붙여 알림을 만든다.
	 */
	public static Notification customBuilder(Context context, NotificationBuilder builder, PendingIntent contentIntent, int icon) {
		builder.setContentIntent(contentIntent);
		// An icon of 0 leaves the builder's own small icon in place.
		if (icon != 0) builder.setSmallIcon(icon);
		// Uses the carried channel's id, so the notification posts to that channel.
		if (builder.mChannel != null) builder.setChannelId(builder.mChannel.getId());
		return builder.build();
	}
}
