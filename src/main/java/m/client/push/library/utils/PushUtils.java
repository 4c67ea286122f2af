/*
 * Static helpers over one private SharedPreferences file, plus foreground and network checks.
 * Strings read without a default fall back to an empty string, which PushManager checks to tell
 * that a device id is missing.
 */
package m.client.push.library.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

/**
 * 푸시 라이브러리 유틸 (저장소, 앱 상태, 네트워크)
 */
public class PushUtils {
	private static final String PREF_NAME = "m.client.push";

	private static SharedPreferences getStorage(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String getStringFromStorage(String key, Context context) {
		return getStringFromStorage(key, context, "");
	}

	public static String getStringFromStorage(String key, Context context, String defValue) {
		return getStorage(context).getString(key, defValue);
	}

	public static int getIntFromStorage(String key, Context context, int defValue) {
		return getStorage(context).getInt(key, defValue);
	}

	public static void setStringToStorage(String key, String value, Context context) {
		// commit writes synchronously, so a read right after it sees the new value.
		getStorage(context).edit().putString(key, value).commit();
	}

	public static String getAppId(Context context) {
		return context.getPackageName();
	}

	/**
	 * 앱이 포그라운드에서 실행 중인지 여부
	 */
	public static boolean isRunningPushApps(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			// The first process named after the package decides the result.
			if (info.processName.equals(context.getPackageName())) {
				// Visible or service importance counts as not foreground; only
				// IMPORTANCE_FOREGROUND returns true.
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/**
	 * 네트워크 연결 여부
	 */
	public static boolean checkNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one not yet connected, gives false.
		return info != null && info.isConnected();
	}
}
