/*
 * Builds the push configuration from the app's manifest meta-data every time it is asked, with no
 * caching.
 */
package m.client.push.library;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import m.client.push.library.common.PushConfigInfo;

/**
 * 푸시 설정 제공. 푸시 타입과 서버 주소는 AndroidManifest 의 meta-data (PUSH_TYPE, PUSH_SERVER_URL) 에서 읽는다.
 */
public class PushHandler {
	private static final PushHandler instance = new PushHandler();

	public static PushHandler getInstance() {
		return instance;
	}

	public PushConfigInfo getPushConfigInfo(Context context) {
		Bundle meta = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			meta = ai.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// An unknown package, or an app with no meta-data, falls back to an empty Bundle, so both
		// defaults below apply and the push type is UPNS.
		if (meta == null) {
			meta = new Bundle();
		}
		return new PushConfigInfo(meta.getString("PUSH_TYPE", "UPNS"), meta.getString("PUSH_SERVER_URL", ""));
	}
}
