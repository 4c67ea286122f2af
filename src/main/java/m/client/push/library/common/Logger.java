/*
 * Writes info lines under one fixed tag; a null message logs as "null".
 */
package m.client.push.library.common;

import android.util.Log;

/**
 * 푸시 라이브러리 정보 로그
 */
public class Logger {
	private static final String TAG = "PushLibrary";

	public static void i(String msg) {
		Log.i(TAG, "" + msg);
	}
}
