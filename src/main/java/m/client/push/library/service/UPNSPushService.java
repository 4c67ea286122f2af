/*
 * The request is serialized on the caller's thread and sent on a new thread, and the reply is read
 * as text. For the three registration work codes, the reply's psid, the sent user id and today's
 * date go into PushUtils storage, where PushManager reads them on later calls.
 */
package m.client.push.library.service;

import android.content.Context;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import m.client.push.library.PushHandler;
import m.client.push.library.common.PushLog;
import m.client.push.library.common.PushServiceInfo;
import m.client.push.library.utils.DateUtils;
import m.client.push.library.utils.PushUtils;

import org.json.JSONObject;

/***
 * UPNS 서버 연동: 작업마다 [PUSH_SERVER_URL]/task/[작업 코드] 로 요청 데이터를 JSON 으로 POST 한다.
 * 서비스 등록(1, 2, 13) 응답의 psid 는 "UPNS_PSID", 등록 날짜는 "0" 으로 저장한다.
 */
public class UPNSPushService extends UPNSReceiverService {
	private static final String TAG = "UPNSPushService";

	@Override
	protected void pushServiceTask(final Context context, final Object param, final int type) {
		// The server URL is read from the manifest on every request.
		final String serverUrl = PushHandler.getInstance().getPushConfigInfo(context).getServerUrl();
		// JSONObject params are sent as they are; anything else, including PushServiceInfo, goes
		// through Gson.
		final String body = (param instanceof JSONObject) ? param.toString() : new Gson().toJson(param);

		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl + "/task/" + type).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setConnectTimeout(10000);
					conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();

					int resCode = conn.getResponseCode();
					// A non-200 reply ends the task without reading the body, so nothing is
					// stored.
					if (resCode != HttpURLConnection.HTTP_OK) {
						PushLog.d(TAG, "[pushServiceTask] " + type + " response code: " + resCode);
						return;
					}
					StringBuilder sb = new StringBuilder();
					BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
					String line;
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					reader.close();
					conn.disconnect();
					PushLog.d(TAG, "[pushServiceTask] " + type + " result: " + sb);

					// 서비스 등록 결과 저장
					if (type == 1 || type == 2 || type == 13) {
						// A body without a psid throws JSONException, which is caught below,
						// before anything is stored.
						JSONObject result = new JSONObject(sb.toString());
						PushUtils.setStringToStorage("UPNS_PSID", result.getString("psid"), context);
						// These codes expect a PushServiceInfo param; storing its CUID gives the
						// next registration a fallback user id.
						PushUtils.setStringToStorage("CUID", ((PushServiceInfo) param).getCuid(), context);
						// The empty format selects DateUtils' default, so the stored date is in
						// yyyyMMdd form.
						PushUtils.setStringToStorage("0", new DateUtils().getDate(0, ""), context);
					}
				} catch (Exception e) {
					PushLog.d(TAG, "[pushServiceTask] " + type + " failed: " + e);
				}
			}
		}.start();
	}
}
