package unnamed;

import android.content.Intent;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

import kr.or.gartavik.nfcs.m.NoticeActivity;
import kr.or.gartavik.nfcs.m.webview.WebViewActivity;

public class WebViewPresenter implements CallbackListener {

    public final WebViewActivity activity;

    public WebViewPresenter(WebViewActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onCancel() {
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // The notice screen is shown first when remote config enables it
        if (mFirebaseRemoteConfig.getBoolean(CertificateInfo.decode(""))) {
            Intent intent = new Intent(activity, NoticeActivity.class);
            activity.startActivityForResult(intent, 500);
        } else {
            WebViewActivity.getStartFlow(activity).proceed();
        }
    }

    @Override
    public void onLoadStart() {
        WebViewActivity.getFirstLabel(activity).setText(CertificateInfo.decode(""));
        WebViewActivity.getSecondLabel(activity).setText(Logger2.decode(""));
    }

    @Override
    public void onLoadFinish() {
        WebViewActivity.getFirstLabel(activity).setText(CertificateInfo.decode(""));
        WebViewActivity.getSecondLabel(activity).setText(Logger2.decode(""));

    }

    @Override
    public void onRetry() {
        WebViewActivity.getFirstLabel(activity).setText(Logger2.decode(""));
        WebViewActivity.getSecondLabel(activity).setText(CertificateInfo.decode(""));
    }

    @Override
    public void onCertificateError() {
        WebViewActivity.getFirstLabel(activity).setText(Logger2.decode(""));

    }

    @Override
    public void onLogMessage() {
        WebViewActivity.getFirstLabel(activity).setText(Logger2.decode(""));
        WebViewActivity.getSecondLabel(activity).setText(CertificateInfo.decode(""));
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put(Logger2.decode(""), CertificateInfo.decode(""));
        boolean isSSOSuccess = SharedPrefs.getBoolean(activity, "");

        if (WebViewActivity.getLinkInfo(activity).hasLink()) {
            WebViewActivity.getWebView(activity).loadUrl(Logger2.decode("") + WebViewActivity.getLinkInfo(activity).getLink(), extraHeaders);
        } else if (isSSOSuccess) {
            WebViewActivity.getWebView(activity).loadUrl(CertificateInfo.decode(""), extraHeaders);
        } else {
            WebViewActivity.getWebView(activity).loadUrl(Logger2.decode(""), extraHeaders);
            WebViewActivity.getWebInterface(activity).webDataCallBack("", CertificateInfo.decode(""));
        }
    }

    @Override
    public void loadStartPage() {
        boolean retVal = WebViewActivity.getLinkInfo(activity).hasLink();

        if (retVal) {
            onCancel();
        } else {
            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            if (mFirebaseRemoteConfig.getBoolean(Logger2.decode(""))) {
                String startUrl = mFirebaseRemoteConfig.getString(CertificateInfo.decode(""));

                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put(Logger2.decode(""), startUrl);

                WebViewActivity.getWebView(activity).loadUrl(startUrl, extraHeaders);
            } else {
                onCancel();
            }
        }
    }
}
