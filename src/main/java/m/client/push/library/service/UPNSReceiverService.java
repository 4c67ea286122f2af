package m.client.push.library.service;

import android.content.Context;

import m.client.push.library.PushHandler;
import m.client.push.library.common.PushLog;
import m.client.push.library.common.PushServiceInfo;
import m.client.push.library.common.ReadMessageInfo;
import m.client.push.library.common.SendMessageInfo;
import m.client.push.library.utils.DateUtils;
import m.client.push.library.utils.PushUtils;

import org.eclipse.paho.client.mqttv3.MqttException;

import org.json.JSONObject;

/***
 * UPNS푸시 수신을 위해 필요한 로직 추가
 */
public abstract class UPNSReceiverService extends ReceiverService {
	private static final String TAG = "UPNSReceiverService";

	/**
	 * UPNS 서비스 등록 
	 * @param context
	 * @param serviceinfo
	 */
	@Override
	public void registService(Context context, PushServiceInfo serviceinfo) {

		// The stored psid decides the path: empty means first registration, different means the
		// psid changed, equal means plain re-registration.
		String upns_psid = PushUtils.getStringFromStorage("UPNS_PSID", context);

		//service등록 최초 그리고 신규 소스에 psid가 없는 경우.
		if (upns_psid.equals("")) {
			// Nothing is stored yet, so no old psid is attached to the request.
			pushServiceTask(context, serviceinfo, 1);
			PushLog.d(TAG, "[registService] REGISTER_PUSHSERVICE 1");
			return;
		}

		//디바이스 등록이고 기존에 psid가 신규 psid 와 다른 경우
		if (!upns_psid.equals(serviceinfo.getPsid())) {
			//이전 기존 psid값 비교 후 변경시 강제 변경
			serviceinfo.setOldPsid(upns_psid);
			serviceinfo.setPsid(serviceinfo.getPsid());
			pushServiceTask(context, serviceinfo, 2);
			PushLog.d(TAG, "[registService] UPDATE_PUSHSERVICE 2");
			return;
		}

		int checkOnTime_Day = PushUtils.getIntFromStorage("1", context, 1);
		String localUpdateDate = PushUtils.getStringFromStorage("0", context, "0");

		DateUtils dateUtil = new DateUtils();
		// Throws NumberFormatException if the stored value is not numeric; the default "0" parses
		// to 0.
		int localUpdate = Integer.parseInt(localUpdateDate);

		// The day count is negated before it is passed, so the default of 1 gives -1.
		int chkDate = Integer.parseInt(dateUtil.getDate(checkOnTime_Day * -1, ""));

		PushLog.d(TAG, "[registService] localUpdateDate:" + localUpdateDate + ", chkDate:" + chkDate);

		//psid가 같아도 기존 psid를 넣어 다시 등록
		serviceinfo.setOldPsid(upns_psid);
		serviceinfo.setPsid(serviceinfo.getPsid());
		pushServiceTask(context, serviceinfo, 1);
		PushLog.d(TAG, "[registService] REGISTER_PUSHSERVICE 6");
	}

	/**
	 * UPNS 서비스 해제 
	 * @param context
	 */
	@Override
	public void unRegistService(Context context) {
		PushServiceInfo serviceinfo = new PushServiceInfo();
		serviceinfo.setAppId(PushUtils.getAppId(context));
		serviceinfo.setDeviceId(PushUtils.getStringFromStorage("DEVICE_ID", context));
		serviceinfo.setPnsid(PushHandler.getInstance().getPushConfigInfo(context).getPushType());
		// Falls back to "GUEST" when no user id has been stored.
		serviceinfo.setCuid(PushUtils.getStringFromStorage("CUID", context, "GUEST"));
		serviceinfo.setPsid(PushUtils.getStringFromStorage("UPNS_PSID", context));
		// The unregister request is built only from stored values and config, so callers pass
		// nothing.
		pushServiceTask(context, serviceinfo, 3);
		PushLog.d(TAG, "[unRegistService]");
		
		//UPNS 수신 중지
		try {
			// The receive connection stops after the unregister task is queued; an MqttException
			// is only printed and never reaches the caller.
			UPNSJobService.connectionStop();
		} catch (MqttException e) {
			e.printStackTrace();
		}
	}

	/**
	 * UPNS 서비스 체크 
	 * @param context
	 * @param serviceinfo
	 */
	@Override
	public void checkOnService(Context context, PushServiceInfo serviceinfo) {
		// Defaults to 2 days, which is passed to getDate as -2.
		int checkOnTime_Day = PushUtils.getIntFromStorage("2", context, 2);
		String localUpdateDate = PushUtils.getStringFromStorage("0", context, "0");
		DateUtils dateUtil = new DateUtils();
		boolean isCheckDay = false;
		
		int localUpdate = Integer.parseInt(localUpdateDate);
		int chkDate = Integer.parseInt(dateUtil.getDate(checkOnTime_Day * -1, ""));
		
		// The default "0" always counts as due. Otherwise the stored value and the getDate result
		// are compared as integers, so both must use the same numeric date format.
		if ("0".equals(localUpdateDate) || localUpdate < chkDate) {
			isCheckDay = true;
		}
		if (isCheckDay) {
			pushServiceTask(context, serviceinfo, 0);
			PushLog.d(TAG, "[checkOnService] CHECK_ON_PUSHSERVICE 79");
		}
		
	}
	
	/**
	 * UPNS 서비스 등록 및 연동 
	 * @param context
	 * @param serviceinfo
	 */
	@Override
	public void registServiceAndUser(Context context, PushServiceInfo serviceinfo) {
		pushServiceTask(context, serviceinfo, 13);
	}
	
	/**
	 * UPNS 사용자 등록
	 * @param context
	 * @param serviceinfo
	 */
	@Override
	public void registPushUser(Context context, PushServiceInfo serviceinfo) {
		pushServiceTask(context, serviceinfo, 4);
	}

	/**
	 * UPNS 사용자 해제 
	 * @param context
	 * @param serviceinfo
	 */
	@Override
	public void unregistPushUser(Context context, PushServiceInfo serviceinfo) {
		pushServiceTask(context, serviceinfo, 5);
	}

		
	/**
	 * UPNS 업데이트 날짜 갱신 
	 * @param context
	 * @param serviceinfo
	 */
	@Override
	public void updatePushServiceDate(Context context, PushServiceInfo serviceinfo) {
		// Deliberately a no-op for UPNS.
		PushLog.d(TAG, "[updatePushServiceDate] Not supported UPNS.");
	}
	
	/**
	 * UPNS 기기 메세지 전송 Ack 전송 
	 * @param context
	 * @param ack
	 */
	@Override
	public void sendSentAck(Context context, ReadMessageInfo ack) {
		pushServiceTask(context, ack, 6);
	}
	
	/**
	 * UPNS 기기 메세지 READ Ack 전송 
	 * @param context
	 * @param ack
	 */
	@Override
	public void sendReadAck(Context context, ReadMessageInfo ack) {
		pushServiceTask(context, ack, 7);
	}

	/**
	 * UPNS 기기 메세지 푸시 전송 
	 * @param context
	 * @param message
	 */
	@Override
	public void sendMessage(Context context, SendMessageInfo message) {
		pushServiceTask(context, message, 8);
	}

	/**
	 * UPNS 설정값 요청 
	 * @param context
	 */
	@Override
	public void getServerConfig(Context context) {
		// This request has no payload, so null is passed.
		pushServiceTask(context, null, 9);
	}
	
	/**
	 * UPNS 그룹 등록 
	 * @param context
	 * @param group
	 */
	@Override
	public void regGroup(Context context, String group) {
		pushServiceTask(context, group, 10);
	}
	
	/**
	 * UPNS 그룹 해제 
	 * @param context
	 * @param group
	 */
	@Override
	public void unregGroup(Context context, String group) {
		pushServiceTask(context, group, 11);
	}
	
	/**
	 * UPNS 배지 번호 초기화 
	 * @param context
	 * @param params
	 */
	@Override
	public void initBadgeNo(Context context, JSONObject params) {
		pushServiceTask(context, params, 14);
	}

	/**
	 * UPNS 사용자단에서 가능 여부
	 * @param context
	 * @param params
	 */
	@Override
	public void reqAppAvlie (Context context, JSONObject params) {
		pushServiceTask(context, params, 15);
	}
	
	/**
	 * UPNS reconnect정보 요청 
	 * @param context
	 */
	@Override
	public void getReconnectInfo(Context context) {
		// This request has no payload, so null is passed.
		pushServiceTask(context, null, 16);
	}
}
