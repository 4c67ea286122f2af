package m.client.push.library.common;

import android.util.Log;

/**
 * 푸시 라이브러리 디버그 로그
 */
public class PushLog {
	public static void d(String tag, String msg) {
		Log.d(tag, "" + msg);
	}
}
