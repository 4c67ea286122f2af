/*
 * Reacts to the web-view activity's loading callbacks by updating its step and percentage labels
 * and choosing which page to load. loadStartPage and onCancel decide the start path from Firebase
 * Remote Config. A deep link always goes through onCancel. A remote flag can load a configured
 * start URL directly. onCancel either opens the notice screen or asks the launch guard to fetch
 * version info. onLogMessage picks the final URL by priority: deep link, then a stored SSO flag,
 * then a default page that also notifies the web bridge.
 */
package unnamed;

import android.content.Intent;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

import kr.or.gartavik.nfcs.m.NoticeActivity;
import kr.or.gartavik.nfcs.m.webview.WebViewActivity;

public class WebViewPresenter implements CallbackListener {

    /**
     * Every label, web view, intent parser and bridge is reached through static accessors on this
     * activity, so it must be fully set up before any callback runs.
     */
    public final WebViewActivity activity;

    public WebViewPresenter(WebViewActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onCancel() {
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // The notice screen is shown first when remote config enables it
        if (mFirebaseRemoteConfig.getBoolean(CertificateInfo.decryptText(""))) {
            Intent intent = new Intent(activity, NoticeActivity.class);
            // The activity's result handling must use the same request code, 500, to continue
            // after the notice screen closes.
            activity.startActivityForResult(intent, 500);
        } else {
            WebViewActivity.getLaunchGuard(activity).fetchVersionInfo();
        }
    }

    @Override
    public void onLoadStart() {
        WebViewActivity.getStepText(activity).setText(CertificateInfo.decryptText(""));
        WebViewActivity.getPercentageText(activity).setText(Logger2.decodeString(""));
    }

    @Override
    public void onLoadFinish() {
        WebViewActivity.getStepText(activity).setText(CertificateInfo.decryptText(""));
        WebViewActivity.getPercentageText(activity).setText(Logger2.decodeString(""));

    }

    @Override
    public void onRetry() {
        WebViewActivity.getStepText(activity).setText(Logger2.decodeString(""));
        WebViewActivity.getPercentageText(activity).setText(CertificateInfo.decryptText(""));
    }

    @Override
    public void onCertificateError() {
        // Only the step label changes here; the percentage label keeps its last value.
        WebViewActivity.getStepText(activity).setText(Logger2.decodeString(""));

    }

    @Override
    public void onLogMessage() {
        WebViewActivity.getStepText(activity).setText(Logger2.decodeString(""));
        WebViewActivity.getPercentageText(activity).setText(CertificateInfo.decryptText(""));
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put(Logger2.decodeString(""), CertificateInfo.decryptText(""));
        boolean isSSOSuccess = SharedPrefs.getBoolean(activity, "");

        // A deep link takes priority over the SSO flag; its value is appended to a fixed prefix.
        // Each branch sends the same one-entry header map.
        if (WebViewActivity.getIntentParser(activity).isDeepLinkPresent()) {
            WebViewActivity.getWebView(activity).loadUrl(Logger2.decodeString("") + WebViewActivity.getIntentParser(activity).getDeepLinkValue(), extraHeaders);
        } else if (isSSOSuccess) {
            WebViewActivity.getWebView(activity).loadUrl(CertificateInfo.decryptText(""), extraHeaders);
        } else {
            WebViewActivity.getWebView(activity).loadUrl(Logger2.decodeString(""), extraHeaders);
            // Only the fallback page also pushes data through the bridge, with an empty first
            // argument.
            WebViewActivity.getBridge(activity).webDataCallBack("", CertificateInfo.decryptText(""));
        }
    }

    @Override
    public void loadStartPage() {
        // A deep link skips the remote start page so that it can be opened later by onLogMessage.
        if (WebViewActivity.getIntentParser(activity).isDeepLinkPresent()) {
            onCancel();
        } else {
            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            if (mFirebaseRemoteConfig.getBoolean(Logger2.decodeString(""))) {
                String startUrl = mFirebaseRemoteConfig.getString(CertificateInfo.decryptText(""));

                Map<String, String> extraHeaders = new HashMap<>();
                // The header value is the start URL itself, so the page receives its own address
                // in that header.
                extraHeaders.put(Logger2.decodeString(""), startUrl);

                WebViewActivity.getWebView(activity).loadUrl(startUrl, extraHeaders);
            } else {
                onCancel();
            }
        }
    }
}
