/*
 * Exposes methods to page JavaScript through the WebView bridge. Each parses a JSON string and
 * acts on the hosting activity: returning a result, launching an app, browser or sub-WebView, or
 * reading and saving user values in shared preferences. Each method except askSignMydata then
 * reports through webCallback. openBrowser and askSignMydata hand their work to a handler instead
 * of acting directly. Launching an external app first clears the application's deepLinkPath.
 */
package kr.or.gartavik.nfcs.m.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import java.lang.ref.WeakReference;

import kr.or.gartavik.nfcs.m.KinfaApplication;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BridgeStringCodec;
import unnamed.MydataCertListLauncher;
import unnamed.ExternalLinkTask;
import unnamed.Ksa128AuthCodec;
import unnamed.Logger2;
import unnamed.SharedPrefs;

/**
 * File: GitpleWebAppInterface.java
 * Comment : 웹 페이지에 JavascriptInterface를 통해서 등록되는 연동 클래스
 * 
 */

public class GitpleWebAppInterface {

	/**
	 * Every bridge method dereferences this as the context for preferences, intents and activity
	 * results.
	 */
	public final Activity mActivity;
	/**
	 * Built with the no-argument constructor, so posted tasks run on the looper of the thread that
	 * created this object, not on the thread that delivers JavaScript calls.
	 */
	private final Handler handler = new Handler();
	private String param = "";
	private final String PARAM_IS_NORMAL_PROCESS = "";

	public GitpleWebAppInterface(Activity activity, String param) {
		
		WeakReference<Activity> weakActivity = new WeakReference<Activity>(activity);
		
		/**
		 * 참조해제시 WeakReference 를 이용함.
		 */
		this.mActivity = weakActivity.get();
		this.param = param;
	}

	/**
	 * Sets the URL as an OK result before finish so the calling activity receives it, then reports
	 * success and closes. Malformed JSON or a missing key sends only the error callback and leaves
	 * the activity open.
	 */
	@JavascriptInterface
	public void goToPage(final String jsonData) {

		final Intent intent = new Intent();
		String nextPageUrl = "";
		try {
			JSONObject jsonObj = new JSONObject(jsonData);

			nextPageUrl = jsonObj.getString(BridgeStringCodec.xorDecode(""));
			intent.putExtra(PARAM_IS_NORMAL_PROCESS, Ksa128AuthCodec.decodeString(""));
			intent.putExtra("", nextPageUrl);
			mActivity.setResult(Activity.RESULT_OK, intent);

			webCallback(BridgeStringCodec.xorDecode(""), Ksa128AuthCodec.decodeString(""), BridgeStringCodec.xorDecode(""));

			mActivity.finish();
		} catch (JSONException e) {
			webCallback(Ksa128AuthCodec.decodeString(""), BridgeStringCodec.xorDecode(""), Ksa128AuthCodec.decodeString(""));
		}
	}

	/**
	 * @param 외부앱호출
	 */
	@JavascriptInterface
	public void executeApp(final String jsonData) {
		((KinfaApplication) mActivity.getApplicationContext()).deepLinkPath = "";
		// All three keys must exist, or the error callback fires and the method returns early.
		// storeUrl is read before the launch, so the fallback below always has it. If neither the
		// app nor the store has a handler, the failure is swallowed, and the same completion
		// callback is sent either way.
		String storeUrl = "";
		try {
			JSONObject jsonObj = new JSONObject(jsonData);

			String url = jsonObj.getString(BridgeStringCodec.xorDecode(""));

			storeUrl = jsonObj.getString(Ksa128AuthCodec.decodeString(""));
			// 값은 쓰지 않고 키가 있는지만 확인
			jsonObj.getString(BridgeStringCodec.xorDecode(""));

			Intent intent = new Intent();
			intent.setAction(Ksa128AuthCodec.decodeString(""));
			intent.addCategory(BridgeStringCodec.xorDecode(""));
			intent.addCategory(Ksa128AuthCodec.decodeString(""));
			intent.setData(Uri.parse(url));
			mActivity.startActivity(intent);

		} catch (JSONException e) {

			String action = Ksa128AuthCodec.decodeString("");
			webCallback(BridgeStringCodec.xorDecode(""), action, BridgeStringCodec.xorDecode(""));
			return;
		} catch (ActivityNotFoundException e) {
			
			Intent intent = new Intent();
			intent.setAction(Ksa128AuthCodec.decodeString(""));
			intent.addCategory(BridgeStringCodec.xorDecode(""));
			intent.addCategory(Ksa128AuthCodec.decodeString(""));
			intent.setData(Uri.parse(storeUrl));
			try {
				mActivity.startActivity(intent);
			} catch (ActivityNotFoundException ignored) {
			}
		}

		String action = Ksa128AuthCodec.decodeString("");
		webCallback(BridgeStringCodec.xorDecode(""), action, BridgeStringCodec.xorDecode(""));

	}

	/**
	 * @param 웹브라우저 열기
	 */
	@JavascriptInterface
	public void openBrowser(final String jsonData) {
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			String url = jsonObj.getString(BridgeStringCodec.xorDecode(""));
			
			// The launch is deferred to the handler's thread, so the success callback goes out
			// before the link is actually opened.
			handler.post(new ExternalLinkTask(this, url));
			webCallback(Ksa128AuthCodec.decodeString(""), BridgeStringCodec.xorDecode(""), Ksa128AuthCodec.decodeString(""));
		} catch (JSONException e) {

			webCallback(BridgeStringCodec.xorDecode(""), Ksa128AuthCodec.decodeString(""), BridgeStringCodec.xorDecode(""));
		}
	}

	
	/**
	 * @param 별도 창으로 WebView 띄우기
	 */
	@JavascriptInterface
	public void openWebExternal(final String jsonData) {
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			String url = jsonObj.getString(BridgeStringCodec.xorDecode(""));
			// Starts SubWebViewActivity directly from the calling thread with the URL as an extra.
			// A missing key sends only the error callback.
			Intent intent = new Intent(mActivity, SubWebViewActivity.class);
			intent.putExtra(Ksa128AuthCodec.decodeString(""), url);
			mActivity.startActivity(intent);
			
			webCallback(BridgeStringCodec.xorDecode(""), Ksa128AuthCodec.decodeString(""), BridgeStringCodec.xorDecode(""));
		} catch (JSONException e) {

			webCallback(Ksa128AuthCodec.decodeString(""), BridgeStringCodec.xorDecode(""), Ksa128AuthCodec.decodeString(""));
		}
	}
	

	@JavascriptInterface
	public void askUserInfo(final String jsonData) {

		final String userData = SharedPrefs.getString(mActivity, "");
		String userName, byDate, tender;

		// A stored user record is required; without one the failure callback is sent and nothing
		// else is read.
		if (userData == null) {
			webCallback(Ksa128AuthCodec.decodeString(""), BridgeStringCodec.xorDecode(""), Ksa128AuthCodec.decodeString(""));
			return;
		} else {
			
			try {
				// Absent optional values are sent as empty strings. The record itself must be
				// valid JSON containing its key, or the failure callback replaces the result.
				userName = SharedPrefs.getString(mActivity, "");
				byDate = SharedPrefs.getString(mActivity, "");
				tender = SharedPrefs.getString(mActivity, "");

				JSONObject jsonString = new JSONObject();
				JSONObject jsonObj = new JSONObject(userData);

				String userInfoKey1 = jsonObj
						.getString(BridgeStringCodec.xorDecode(""));
				jsonString.put(Ksa128AuthCodec.decodeString(""), userInfoKey1);
				jsonString.put(BridgeStringCodec.xorDecode(""),
						userName == null ? "" : userName);
				jsonString.put(Ksa128AuthCodec.decodeString(""),
						byDate == null ? "" : byDate);
				jsonString.put(BridgeStringCodec.xorDecode(""),
						tender == null ? "" : tender);
				webCallback(Ksa128AuthCodec.decodeString(""), BridgeStringCodec.xorDecode(""), jsonString.toString());

			} catch (JSONException e) {

				webCallback(Ksa128AuthCodec.decodeString(""), BridgeStringCodec.xorDecode(""), Ksa128AuthCodec.decodeString(""));
			}
		}
	}

	@JavascriptInterface
	public void askSignMydata(final String jsonData) {
		// Only posts the launcher task with the raw JSON; this method sends no callback of its
		// own.
		handler.post(new MydataCertListLauncher(this, jsonData));
	}

	@JavascriptInterface
	public void offerUserInfo(final String jsonData) {
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			// Each field is saved only when non-empty, so an absent or empty value keeps what was
			// stored before. Bad JSON is logged, and the completion callback below is sent in
			// every case.
			String name = jsonObj.optString(Ksa128AuthCodec.decodeString(""), "");
			if (!name.isEmpty()) {
				SharedPrefs.putString(this.mActivity, "", name);
			}

			String buyDate = jsonObj.optString(BridgeStringCodec.xorDecode(""), "");
			if (!buyDate.isEmpty()) {
				SharedPrefs.putString(this.mActivity, "", buyDate);
			}

			String areaHouser = jsonObj.optString(Ksa128AuthCodec.decodeString(""), "");
			if (!areaHouser.isEmpty()) {
				SharedPrefs.putString(this.mActivity, "", areaHouser);
			}

		} catch (JSONException e) {

			Logger2.logError(e.getMessage());
		}
		
		webCallback(BridgeStringCodec.xorDecode(""), Ksa128AuthCodec.decodeString(""), BridgeStringCodec.xorDecode(""));

	}

	/**
	 * Packs a fixed value, the phid string and the raw JSON under separate keys. It is returned as
	 * Object, so callers must cast it to Bundle.
	 */
	public final Object createBundle(String jsonData, String phidStr) {
		Bundle bundle = new Bundle();
		bundle.putString(BridgeStringCodec.xorDecode(""), Ksa128AuthCodec.decodeString(""));
		bundle.putString(BridgeStringCodec.xorDecode(""), phidStr);
		bundle.putString(Ksa128AuthCodec.decodeString(""), jsonData);
		bundle.putString("", "");
		return bundle;
	}

	/**
	 * The key is the class name plus method name of the caller's stack frame, so the output
	 * depends on where this is called from; moving the call elsewhere changes the result. A
	 * non-String argument throws ClassCastException.
	 */
	public static String decodeXorString(Object obj) {
		final Throwable th = new LinkageError();
		final StackTraceElement ste = th.getStackTrace()[1];
		
		StringBuffer buff =new StringBuffer(ste.getClassName());
		buff.append( ste.getMethodName() );
		
		final String key  = buff.toString();
		int ti = key.length()-1;

		final String encStr = (String)obj;
		final int len = encStr.length();
		final char[] chars = new char[len];

		// Walks from the end in pairs that share one key character, XORed with 0xF then 0x20,
		// stepping the key back after each pair and wrapping. Example: for length 5 and key length
		// 3, indices 4 and 3 use key[2], indices 2 and 1 use key[1], and index 0 uses key[0].
		int i = len-1;
		while( i >= 0) {
			chars[i] = (char)(encStr.charAt(i) ^ key.charAt(ti) ^ 0xF);
			i--;

			if(i < 0)
				break;

			chars[i] = (char)(encStr.charAt(i) ^ key.charAt(ti) ^ 0x20);
			i--;

			if((--ti) < 0)
				ti = key.length()-1;
		}

		return new String(chars);
	}

	/**
	 * The body is empty here, so every report above does nothing unless a subclass overrides it.
	 */
	public void webCallback(String callbackType, String result, String jsonData) {
		// 웹뷰로 다시 전달할 콜백함수
	}
}
