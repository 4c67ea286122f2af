/*
 * Hosts a JavaScript-enabled WebView that loads a URL taken from the launching intent's extras and
 * sends results of other activities back to the page. onCreate configures the WebView, attaches
 * the chrome client, the page client and a bridge object exposed to JavaScript, then loads the
 * URL. onActivityResult turns results for request codes 100, 200 and 10001 into JSON or plain
 * strings and passes them to the bridge's webDataCallBack under a named NativeUtil callback. The
 * static accessors let collaborators holding the activity read its private fields. The bridge
 * field is set only in onCreate, so it must run before any result arrives.
 */
package kr.or.gartavik.nfcs.m.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import io.ralvotro.core.dump.ActivityRenderData;
import io.ralvotro.mpm.IMQAMpmAgent;
import io.ralvotro.mpm.event.IMQAOnClickListener;

import java.util.HashMap;
import java.util.Map;

import kr.or.gartavik.nfcs.m.R;
import kr.or.gartavik.nfcs.m.ui.KinfaBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SubWebChromeClient;
import unnamed.LaunchGuard;
import unnamed.Logger2;
import unnamed.SharedPrefs;
import unnamed.StringDecoder;
import unnamed.SubWebViewBridge;
import unnamed.SubWebViewClient;
import unnamed.ToastHelper;

public class SubWebViewActivity extends KinfaBaseActivity {
    private WebView webView;
    private Uri contentUri;
    private LinearLayout progressLayout;
    private WebViewAndroidBridge bridge;
    /**
     * Set to 1 by the constructor and final, so it keeps that value for the life of the instance.
     */
    private final int requestCodeDefault;

    public SubWebViewActivity() {
        requestCodeDefault = 1;
    }

    /**
     * Static accessor, so code holding an instance can read the private Uri; it is null until
     * setContentUri stores a value, because onCreate never assigns it.
     */
    public static Uri getContentUri(SubWebViewActivity activity) {
        return activity.contentUri;
    }

    /**
     * Returns the Uri it was given, so the call can be used inside an expression.
     */
    public static Uri setContentUri(SubWebViewActivity activity, Uri uri) {
        activity.contentUri = uri;
        return uri;
    }

    public static LinearLayout getProgressLayout(SubWebViewActivity activity) {
        return activity.progressLayout;
    }

    public static WebViewAndroidBridge getBridge(SubWebViewActivity activity) {
        return activity.bridge;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Certificate result: when data is null this branch does nothing, so the page gets no
        // callback at all.
        if (requestCode == 100) {
            if (data != null) {
                final Bundle bundle = data.getExtras();
                String statusCode = "";
                String statusMessage = "";

                // These two values are read before the switch, so they go into the JSON whatever
                // the resultCode is.
                final String certPubKey = bundle.getString("");
                final String userCredential = bundle.getString("userInfo");

                switch (resultCode) {
                    case Activity.RESULT_OK:
                        statusCode = data.getExtras().getString("statusCode");
                        statusMessage = data.getExtras().getString("statusMessage");
                        
                        // The value is stored through SharedPrefs.addUniqueValue only when this
                        // extra matches the decoded value and the status is "0".
                        if (data.getExtras().getString("").equalsIgnoreCase(StringDecoder.decode(""))) {
                            if (statusCode.equalsIgnoreCase("0")) {
                                SharedPrefs.addUniqueValue(this, "", certPubKey);
                            }
                        }
                        break;

                    case Activity.RESULT_CANCELED:
                        // A cancel is reported to the page as status "-2".
                        statusCode = "-2";
                        statusMessage = LaunchGuard.decryptString("");
                        break;

                    default:
                        // Any other result becomes status "-1", and its numeric code is appended
                        // to the message; for example resultCode 5 gives a message ending in "5".
                        statusCode = "-1";
                        Logger2.logError(StringDecoder.decode("") + resultCode);
                        statusMessage = (LaunchGuard.decryptString("") + resultCode);
                        break;
                }

                final JSONObject jResultCert = new JSONObject();
                // A JSONException is only logged, and the callback below is still sent with
                // whatever keys were already put.
                try {
                    jResultCert.put("statusCode", statusCode);
                    jResultCert.put("statusMessage", statusMessage);
                    jResultCert.put("", certPubKey);
                    jResultCert.put("userInfo", userCredential);
                } catch (final JSONException e) {
                    Logger2.logVerbose(StringDecoder.decode("") + e.getMessage());
                }

                Logger2.logVerbose(LaunchGuard.decryptString("") + jResultCert);
                bridge.webDataCallBack("NativeUtil.easyPassCallBack", jResultCert.toString());
            }

        } else if (requestCode == 200) {
            // Sign result: unlike code 100, this branch sends a callback even when data is null.
            final JSONObject obj = new JSONObject();

            String signResult = "";
            String vidResult = "";
            String userCertPubKey = "";
            String userCertPassword = "";
            String userCertPath = "";

            try {
                // The defaults are put first and later puts overwrite them, so a resultCode that
                // matches no case, or RESULT_OK with null data, reaches the page as "-1".
                obj.put("statusCode", "-1");
                obj.put("statusMessage", "");

                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (data != null) {
                            signResult = data.getExtras().getString("signResult");
                            // Each value is logged only when it is non-null and non-empty;
                            // userCertPassword is never logged.
                            if (signResult != null && signResult.length() > 0) {
                                Logger2.logVerbose(StringDecoder.decode("") + signResult);
                            }

                            vidResult = data.getExtras().getString("vidResult");
                            if (vidResult != null && vidResult.length() > 0) {
                                Logger2.logVerbose(LaunchGuard.decryptString("") + vidResult);
                            }

                            userCertPubKey = data.getExtras().getString("userCertPubKey");
                            if (userCertPubKey != null && userCertPubKey.length() > 0) {
                                Logger2.logVerbose(StringDecoder.decode("") + userCertPubKey);
                            }

                            userCertPath = data.getExtras().getString("userCertPath");
                            if (userCertPath != null && userCertPath.length() > 0) {
                                Logger2.logVerbose(LaunchGuard.decryptString("") + userCertPath);
                            }

                            userCertPassword = data.getExtras().getString("userCertPassword");

                            obj.put("statusCode", "0");                     // 0 - 성공
                            obj.put("statusMessage", "");
                            obj.put("signResult", signResult);
                            obj.put("vidResult", vidResult);
                            obj.put("userCertPubKey", userCertPubKey);
                            obj.put("userCertPassword", userCertPassword);
                            obj.put("userCertPath", userCertPath);
                        }
                        break;

                    // 인증 취소
                    case Activity.RESULT_CANCELED:
                        obj.put("statusCode", "-2");                            // -2 : 취소
                        obj.put("statusMessage", LaunchGuard.decryptString(""));
                        break;

                    // Result codes 202 and 203 are passed through unchanged as string status
                    // codes.
                    case 202:
                        obj.put("statusCode", "202");
                        obj.put("statusMessage", "");
                        break;

                    case 203:
                        obj.put("statusCode", "203");
                        obj.put("statusMessage", "");
                        break;
                }
            } catch (final JSONException e) {
                Logger2.logError(StringDecoder.decode("") + e.getMessage());
            }

            bridge.webDataCallBack("NativeUtil.eSignCallBack", obj.toString());

        } else if (requestCode == 10001) {
            // Result code 330 suppresses the callback; any other code sends the scan string, or an
            // empty string when data is null.
            if (resultCode != 330) {
                final String scanResult = data == null ? "" : data.getStringExtra("intent_key_mobile_scan_result");
                Logger2.logVerbose(LaunchGuard.decryptString("") + scanResult);
                bridge.webDataCallBack("NativeUtil.cameraCallBack", scanResult);
            }
        }
    }

    /**
     * The empty body disables the back key, so the header tap is the way to leave this screen.
     */
    @Override
    public void onBackPressed() {}

    @Override
    public void onStart() {
        // startRender and endRender wrap the superclass call for the same ActivityRenderData
        // stage, so the agent sees when that lifecycle step begins and ends.
        IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.STARTED);
        super.onStart();
        IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.STARTED);
    }

    @Override
    public void onResume() {
        IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.RESUMED);
        super.onResume();
        Logger2.logVerbose(StringDecoder.decode(""));
        IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.RESUMED);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(final Bundle savedInstanceState) {

        // The CREATED span opens before super.onCreate and closes at the end of this method, so it
        // covers the whole WebView setup.
        IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.CREATED);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_web_view);

        // Toast Noti
        ToastHelper.showToast(this, LaunchGuard.decryptString(""));

        // Version Check : 웹뷰 디버그 모드 설정
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This static call exists only from KitKat on, hence the version guard; it turns off
            // remote debugging of web contents.
            WebView.setWebContentsDebuggingEnabled(false);
        }

        RelativeLayout header = findViewById(R.id.header);
        // Tapping the header finishes the activity; the listener is wrapped by IMQAOnClickListener
        // with the id 71.
        header.setOnClickListener(IMQAOnClickListener.newInstance((View view) -> {
            finish();
        },71));

        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Together with the previous line, this makes window.open requests reach
        // SubWebChromeClient's window-creation callback rather than replacing the current page.
        webView.getSettings().setSupportMultipleWindows(true);
        // Cached resources are used even when expired, and the network is hit only when nothing is
        // cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.setWebChromeClient(new SubWebChromeClient(this));

        String ua = webView.getSettings().getUserAgentString();
        // The decoded suffix is appended to the default user agent instead of replacing it.
        webView.getSettings().setUserAgentString(ua + StringDecoder.decode(""));

        webView.setWebViewClient(new SubWebViewClient(this, null));
        progressLayout = findViewById(R.id.webview_progress);

        // The lambda gets a boolean from the bridge: true shows the soft keyboard for the WebView,
        // and false hides it using the WebView's window token.
        bridge = new SubWebViewBridge(this, this, webView, show -> {
            final InputMethodManager imm = (InputMethodManager) getSystemService(LaunchGuard.decryptString(""));
            if (show) {
                imm.showSoftInput(webView, 0);
            } else {
                imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
            }
        });

        // The interface must be registered before loadUrl, because an added JavaScript object
        // becomes visible only on the next page load.
        webView.addJavascriptInterface(bridge, LaunchGuard.decryptString(""));

        // The URL comes from the intent extras under a decoded key, and onCreate never checks it.
        String url = this.getIntent().getExtras().getString(StringDecoder.decode(""));
        Map<String, String> extraHeaders = new HashMap<String, String>();
        // The single extra header sent with the request carries the target URL itself as its
        // value.
        extraHeaders.put(LaunchGuard.decryptString(""), url);

        webView.loadUrl(url, extraHeaders);

        IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.CREATED);
    }
}
