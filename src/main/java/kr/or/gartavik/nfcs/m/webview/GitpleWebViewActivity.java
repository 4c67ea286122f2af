/*
 * Hosts a WebView page with JavaScript enabled and the bridge object registered, and forwards
 * results from other screens back into the page. On resume it takes and clears deepLinkPath from
 * the application. On return from request 200 it takes and clears ucpidSignResult. Both paths end
 * in postWebCallback, which logs the call and posts a WebViewLoadTask to the main looper. Back
 * presses are ignored.
 */
package kr.or.gartavik.nfcs.m.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import io.ralvotro.core.dump.ActivityRenderData;
import io.ralvotro.mpm.IMQAMpmAgent;

import kr.or.gartavik.nfcs.m.KinfaApplication;
import kr.or.gartavik.nfcs.m.R;
import kr.or.gartavik.nfcs.m.ui.KinfaBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AibScrapingManager;
import unnamed.GitpleWebBridge;
import unnamed.Logger2;
import unnamed.WebViewLoadTask;

public class GitpleWebViewActivity extends KinfaBaseActivity {

	public WebView webView;
	private GitpleWebAppInterface webAppInterface;
	private final String defaultUrl = "";
	/**
	 * Bound explicitly to the main looper, so web callbacks reach the WebView on the UI thread
	 * even when dispatchWebCallback is called from another thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private String launchUrl = defaultUrl;

	/**
	 * Gives other classes a way to reach the private postWebCallback.
	 */
	public static void dispatchWebCallback(GitpleWebViewActivity activity, String callType, String toFunc, String jsonString) {
		activity.postWebCallback(callType, toFunc, jsonString);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.CREATED);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gitple);

		// The value is null when the extra is absent. It must be read before initWebView, which
		// passes it to the bridge.
		launchUrl = getIntent().getStringExtra(WebViewAndroidBridge.decryptString(""));

		initWebView();
		// The bridge is already registered by initWebView, so the page sees it on this first load.
		webView.loadUrl("");
		IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.CREATED);
	}

	@Override
	public void onResume() {
		IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.RESUMED);
		super.onResume();

		/**
		 * 다른 화면에서 전달된 결과 값을 꺼낸 뒤 비운다.
		 */

		String jsonDataString = ((KinfaApplication) this.getApplicationContext()).deepLinkPath;
		((KinfaApplication) this.getApplicationContext()).deepLinkPath = "";

		// The field is cleared before any check, so each stored value is delivered at most once.
		if (jsonDataString == null)  {
			/**
			 * 결과가 없으면 무시.
			 */
			IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.RESUMED);
			return;
		}

		// A value matching the compared text, ignoring case, takes the first callback and returns.
		// Any other non-empty value takes the second callback, and an empty string sends nothing.
		if (jsonDataString.equalsIgnoreCase("")) {
			try {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put(WebViewAndroidBridge.decryptString(""), jsonDataString);

				postWebCallback(AibScrapingManager.xorDecode(""), WebViewAndroidBridge.decryptString(""), jsonObj.toString());
			} catch (JSONException je) {
				// 무시
			}

			IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.RESUMED);
			return;
		}

		if (!jsonDataString.isEmpty()) {
			try {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put(AibScrapingManager.xorDecode(""), jsonDataString);

				postWebCallback(WebViewAndroidBridge.decryptString(""), AibScrapingManager.xorDecode(""), jsonObj.toString());
			} catch (JSONException je) {
				// 무시
			}
		}
		IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.RESUMED);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		
		webView = findViewById(R.id.gitple_webview);
		
		/**
		 * 웹뷰 초기화 설정
		 */
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(false);

		// 캐시 설정    
		webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);

		webView.getSettings().setDomStorageEnabled(true);
		
		// 파일접근기능 
		webView.getSettings().setAllowFileAccess(true);
		

		webView.setWebChromeClient(new WebChromeClient());

		/**
		 * Add javascript android interface object.
		 */
		webAppInterface = new GitpleWebBridge(this, this, this.launchUrl);
		// addJavascriptInterface takes effect from the next page load, which is why this runs
		// before loadUrl in onCreate.
		webView.addJavascriptInterface(webAppInterface, WebViewAndroidBridge.decryptString(""));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		super.onActivityResult(requestCode, resultCode, intent);

		// 요청 코드 200: 다른 화면에서 전달된 결과를 웹으로 전달
		if (requestCode == 200) {

			String jsonString = ((KinfaApplication) this.getApplicationContext()).ucpidSignResult;
			((KinfaApplication) this.getApplicationContext()).ucpidSignResult = "";

			if (jsonString == null || jsonString.isEmpty()) {
				
				postWebCallback(AibScrapingManager.xorDecode(""), WebViewAndroidBridge.decryptString(""), AibScrapingManager.xorDecode(""));
				return;
			}

			postWebCallback(AibScrapingManager.xorDecode(""), WebViewAndroidBridge.decryptString(""), jsonString);
			return;
		}
	}

	@Override
	public void onStart() {
		IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.STARTED);
		super.onStart();
		IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.STARTED);
	}

	private void postWebCallback(final String callType, final String toFunc, final String jsonString) {
		// 메인 스레드에서 웹뷰로 결과 전달
		Logger2.logVerbose(WebViewAndroidBridge.decryptString("") + callType + AibScrapingManager.xorDecode("") + jsonString);

		// WebViewLoadTask takes the payload first, then the call type and function name, which is
		// a different order from this method's parameters.
		mainHandler.post(new WebViewLoadTask(this, jsonString, callType, toFunc));
	}

	/**
	 * super is not called, so the back key neither closes the activity nor moves through the
	 * WebView history.
	 */
	@Override
	public void onBackPressed() {
		// 뒤로가기 막음
	}
}
