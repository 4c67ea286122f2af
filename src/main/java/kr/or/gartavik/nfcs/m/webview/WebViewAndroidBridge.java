/*
 * Exposes native actions to JavaScript running in a WebView and sends results back to the page.
 * Most @JavascriptInterface methods post a task object, built with this bridge and the page's
 * argument, to a Handler, which moves the work off the WebView's JavaScript thread. Results go
 * back through webDataCallBack, which loads a script URL into mWebView. Several methods cast
 * mContext to Activity or KinfaBaseActivity, so the bridge must be built with an Activity.
 * Subclasses supply runAppReview.
 */
package kr.or.gartavik.nfcs.m.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ml.cloudocr.DocCameraPreviewActivity;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import kr.or.gartavik.nfcs.m.teltevio.view.FingerprintActivity;
import kr.or.gartavik.nfcs.m.teltevio.view.PatternActivity;
import kr.or.gartavik.nfcs.m.teltevio.view.PincodeActivity;
import kr.or.gartavik.nfcs.m.ui.KinfaBaseActivity;

import m.client.push.library.utils.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.WebViewBridgeTask;
import unnamed.SubWebViewLauncher;
import unnamed.CertListLauncher;
import unnamed.EasyPassRequestHandler;
import unnamed.AuthCheckCallback;
import unnamed.MessageDialog;
import unnamed.OpenWebViewTask;
import unnamed.CertLaunchTask;
import unnamed.JsonBridgeTask;
import unnamed.DataCallbackTask;
import unnamed.SmsAuthTask;
import unnamed.Logger2;
import unnamed.WebViewActionRunnable;
import unnamed.AuthAppTask;
import unnamed.UserInfoRunnable;
import unnamed.EasyPassValidTypeTask;
import unnamed.ScrapingResultTask;
import unnamed.WebViewCloseRunnable;
import unnamed.ExportCertListLauncher;
import unnamed.LaunchGuard;
import unnamed.ToastHelper;
import unnamed.BridgeListener;
import unnamed.PushRegistrationTask;
import unnamed.SharedPrefs;
import unnamed.SetUserInfoRunnable;
import unnamed.ExternalBrowserTask;
import unnamed.AgreeTermsTask;
import unnamed.ChatbotBridgeTask;

/**
 * WebView에서 App의 메소드를 호출할 수 있도록 javascript 연결 인터페이스
 * <p>
 * 본 인터페이스에 선언되는 javascript  멤버 함수는 Javascript에서 호출 가능.
 *
 */
public abstract class WebViewAndroidBridge {
    /**
     * Set from the WeakReference right after it is created, so this field holds a strong reference
     * to the context.
     */
    public Context mContext;
    private WebView mWebView;
    private BridgeListener mWebViewInterface;

    /**
     * The no-argument Handler binds to the Looper of the thread that runs the constructor, so the
     * bridge must be built on a thread with a Looper, normally the main thread; posted tasks then
     * run there.
     */
    private final Handler handler = new Handler();

    private WeakReference<Context> weakReference;

    public WebViewAndroidBridge(Context context, WebView webView, BridgeListener listener) {
        this.weakReference = new WeakReference<>(context);
        this.mContext = weakReference.get();
        this.mWebView = webView;
        mWebViewInterface = listener;
    }

    /**
     * Runs on the JavaScript thread, not through the handler. A null hpNumber throws
     * NullPointerException at the first equals.
     */
    @JavascriptInterface
    public void checkGitpleUser(String hpNumber) {
        if (hpNumber.equals(ToastHelper.decode((Object) ""))) {
            Logger2.logInfo(LaunchGuard.decryptString(""));
            return;
        }

        // Reached only when the first comparison fails; on a match it also writes three string
        // preferences before returning.
        if (hpNumber.equals(ToastHelper.decode((Object) ""))) {
            Logger2.logInfo(LaunchGuard.decryptString(""));
            SharedPrefs.putString(mContext, "", "");
            SharedPrefs.putString(mContext, "", "");
            SharedPrefs.putString(mContext, "", "");
            return;
        }
    }

    /**
     * The current time is formatted and parsed with the same pattern as the argument, so both are
     * compared at that pattern's precision. Only a current time strictly later returns true; an
     * equal or earlier time, or an argument that fails to parse (logged), returns false.
     */
    private boolean isOverLimitTime(String overLimitTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(LaunchGuard.decryptString(""));
        String currentTime = simpleDateFormat.format(new Date());

        try {
            Date strToDate = simpleDateFormat.parse(overLimitTime);
            Date curToDate = simpleDateFormat.parse(currentTime);

            if (curToDate.after(strToDate)) {
                return true;
            }

        } catch (ParseException e) {
            Logger2.logError(e.getMessage());
        }
        return false;
    }

    @JavascriptInterface
    public void openMobileApp(String paramInfo) {
        handler.post(new WebViewActionRunnable(this));
    }


    //외부 브라우저 열기 인터페이스
    @JavascriptInterface
    public void openExternalBrowser(String url) {
        handler.post(new ExternalBrowserTask(this, url));
    }

    //앱 종료 인터페이스
    @JavascriptInterface
    public void appFinish() {
        handler.post(new WebViewCloseRunnable(this));
    }

    @JavascriptInterface
    public void setUserInfo(String phoneNo) {
        handler.post(new SetUserInfoRunnable(this, phoneNo));
    }

    @JavascriptInterface
    public void getUserInfo() {
        handler.post(new UserInfoRunnable(this));
    }

    @JavascriptInterface
    public void isAgreeUseTerms() {
        handler.post(new AgreeTermsTask(this));
    }

    @JavascriptInterface
    public void callSmsAuth() {
        handler.post(new SmsAuthTask(this));
    }

    @JavascriptInterface
    public void getRegisteredValidType(String osType) {
        handler.post(new DataCallbackTask(this, osType));
    }

    @JavascriptInterface
    public void chatbot(String callPopup) {
        handler.post(new ChatbotBridgeTask(this,callPopup));
    }


    @JavascriptInterface
    public void setMessage(String termsData) {
        handler.post(new ScrapingResultTask(this, termsData));
    }

    @JavascriptInterface
    public void scraping(String requestParam) {
        handler.post(new JsonBridgeTask(this, requestParam));
    }

    @JavascriptInterface
    public void eSign(String authData) {
        handler.post(new CertListLauncher(this, authData));
    }

    @JavascriptInterface
    public void eSignExport(String exportData) {
        handler.post(new ExportCertListLauncher(this, exportData));
    }

    /**
     * Unlike its neighbours, this starts the activity directly on the JavaScript thread. The
     * result arrives in the hosting KinfaBaseActivity's onActivityResult under request code 10001,
     * and the cast fails if mContext is another kind of context.
     */
    @JavascriptInterface
    public void camera(String paramData) {
        Intent intent = new Intent(mContext, DocCameraPreviewActivity.class);
        intent.putExtra("", paramData);
        ((KinfaBaseActivity) mContext).startActivityForResult(intent, 10001);
    }

    @JavascriptInterface
    public void eSignImport(String importData) {
        handler.post(new CertLaunchTask(this, importData));
    }

    @JavascriptInterface
    public void getEasyPassValidType() {
        handler.post(new EasyPassValidTypeTask(this));
    }

    @JavascriptInterface
    public void easyPass(String easypassReqData) {
        handler.post(new EasyPassRequestHandler(this, easypassReqData));
    }

    @JavascriptInterface
    public void showSubWebView(String url) {
    handler.post(new SubWebViewLauncher(this, url));
    }

    @JavascriptInterface
    public void showGitpleWebView(String paramData) {
        handler.post(new OpenWebViewTask(this, paramData));
    }

    @JavascriptInterface
    public void isValidService(String retData) {
        handler.post(new WebViewBridgeTask(this));
    }
    /**
     * Calls the abstract runAppReview directly, so the subclass runs on the JavaScript thread and
     * must switch threads itself if it touches UI.
     */
    @JavascriptInterface
    public void appReview() {
        runAppReview();
    }

    @JavascriptInterface
    public void appAuthCheck() {
        // AuthCheckCallback gets this bridge so it can report the check's outcome; mContext must
        // be an Activity for the cast.
        AuthAppTask authAppTask = new AuthAppTask((Activity) mContext, new AuthCheckCallback(this));
        authAppTask.execute();
    }


    /**
     * The first field read is required: if it is missing, getString throws and the method logs and
     * returns null. The title is optional and stays empty when absent, so one missing field does
     * not discard the whole message.
     */
    private Object createBundle(String strData, String gubun) {
        try {
            JSONObject jsonObject = new JSONObject(strData);
            String bizNo = jsonObject.getString("");
            String title = "";
            try {
                title = jsonObject.getString("");
            } catch (JSONException e) {
                Logger2.logError(ToastHelper.decode((Object) "") + e.getMessage());
            }

            Bundle msgData = new Bundle();
            msgData.putString(LaunchGuard.decryptString(""), ToastHelper.decode((Object) ""));
            msgData.putString(LaunchGuard.decryptString(""), gubun);
            msgData.putString(ToastHelper.decode((Object) ""), bizNo);
            msgData.putString("", title);

            return msgData;
        } catch (JSONException e) {
            Logger2.logError(LaunchGuard.decryptString("") + e.getMessage());
            return null;
        }
    }

    /**
     * Supplies a fixed value for the gubun entry of the private overload.
     */
    public final Object createBundle(String strData) {
        return createBundle(strData, ToastHelper.decode((Object) ""));
    }


    /**
     * A jsonData that does not parse, or lacks the group field, is logged and nothing is
     * registered.
     */
    public final void pushRegister(String jsonData) {
        Logger2.logVerbose(LaunchGuard.decryptString("") + jsonData);

        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String groupId = jsonObject.getString(ToastHelper.decode((Object) ""));
            Logger2.logVerbose(LaunchGuard.decryptString("") + groupId);

            final JSONObject postData = new JSONObject();
            try {
                // The same groupId is stored under two keys of the request body.
                postData.put(ToastHelper.decode((Object) ""), groupId);
                postData.put(LaunchGuard.decryptString(""), groupId);
            } catch (JSONException ignore) {
                Logger2.logError(ToastHelper.decode((Object) "") + ignore.getMessage());
            }

            // The network is checked first so the registration thread starts only when it can
            // reach the server; otherwise a toast is shown.
            if (PushUtils.checkNetwork(mContext)) {
                // PushRegistrationTask runs on a new thread, not on the handler, so the network
                // call stays off the main thread.
                Thread thread = new Thread(new PushRegistrationTask(this, postData));
                thread.start();
            } else {
                Logger2.logVerbose(LaunchGuard.decryptString(""));
                ToastHelper.showToast(mContext, ToastHelper.decode((Object) ""));
            }
        } catch (JSONException e) {
            Logger2.logError(LaunchGuard.decryptString("") + e.getMessage());
        }
    }

    /**
     * Forwards to the listener on the JavaScript thread; with no listener the request is ignored.
     */
    @JavascriptInterface
    public void showSoftKeyboard(boolean isShow) {
        if (mWebViewInterface != null) {
            mWebViewInterface.setSoftKeyboardVisible(isShow);
        }
    }

    private MessageDialog customDialog;

    /**
     * WebView methods must be called on the WebView's own thread, so callers run this from posted
     * tasks, not from the JavaScript thread. A non-empty result is concatenated as is into the
     * call, so it must already be in the form the page function expects; a null or empty result
     * produces a call with no argument.
     */
    public void webDataCallBack(String function, String result) {
        Logger2.logVerbose(ToastHelper.decode((Object) "") + function + LaunchGuard.decryptString("") + result);

        if (result != null && !result.isEmpty()) {
            mWebView.loadUrl(ToastHelper.decode((Object) "") + function + LaunchGuard.decryptString("") + result + ToastHelper.decode((Object) ""));
        } else {
            mWebView.loadUrl(LaunchGuard.decryptString("") + function + ToastHelper.decode((Object) ""));
        }
        Logger2.logVerbose(LaunchGuard.decryptString("") + mWebView.getOriginalUrl());
    }

    /**
     * Packs key and result into a JSON object and passes its text as the single argument, so the
     * page gets one object instead of a raw string.
     */
    public void webDataCallBack(String function, String key, String result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", key);
            jsonObject.put("", result);
        } catch (JSONException e) {
            Logger2.logError(ToastHelper.decode((Object) "") + e.getMessage());
        }
        mWebView.loadUrl(LaunchGuard.decryptString("") + function + ToastHelper.decode((Object) "") + jsonObject.toString() + LaunchGuard.decryptString(""));
    }

    /**
     * Implemented by subclasses; called by appReview on the JavaScript thread.
     */
    public abstract void runAppReview();

    /* 호출한 클래스명과 메소드명을 키로 문자열을 복호화한다. */
    public static String decryptString(Object obj) {
        // Stack index 1 is the method that called decryptString, so the key depends on where the
        // call sits; moving the call into a helper method changes the key.
        StackTraceElement element = new LinkageError().getStackTrace()[1];
        // Inserting the method name at position 0 builds the key as method name followed by class
        // name.
        String key = new StringBuffer(element.getClassName()).insert(0, element.getMethodName()).toString();
        char[] buf = new char[((String) obj).length()];
        // Both indexes walk backwards. Each key character is used for two input characters, XORed
        // with 0x2F for the later one and 0x32 for the earlier one. For example, with a
        // 5-character input and a 3-character key, positions 4 and 3 use key[2], positions 2 and 1
        // use key[1], and position 0 uses key[0] with 0x2F.
        int key_index = key.length() - 1, str_index = buf.length - 1;
        while (str_index >= 0) {
            buf[str_index] = (char) (((String) obj).charAt(str_index) ^ key.charAt(key_index) ^ 0x2F);
            if (--str_index < 0) {
                break;
            } else {
                buf[str_index] = (char) (((String) obj).charAt(str_index) ^ key.charAt(key_index--) ^ 0x32);
            }
            --str_index;
            // When the key is used up it starts again from its last character, so inputs longer
            // than twice the key length still decode.
            if (key_index < 0) {
                key_index = key.length() - 1;
            }
        }
        return new String(buf);
    }

    /**
     * type is compared without regard to case, in order, and the first match picks the activity.
     * An unmatched type leaves intent null and returns without starting anything.
     */
    public final void moveEasyPassActivity(String type, String uuid, String rndT, ArrayList etcParam) {
        Intent intent = null;
        if (type.equalsIgnoreCase("")) {
            intent = new Intent(mContext, PincodeActivity.class);
        } else if (type.equalsIgnoreCase("")) {
            intent = new Intent(mContext, FingerprintActivity.class);
        } else if (type.equalsIgnoreCase("")) {
            intent = new Intent(mContext, PatternActivity.class);
        }

        if (intent == null) {
            return;
        }

        Bundle bundle = new Bundle();

        bundle.putString(ToastHelper.decode((Object) ""), uuid);
        bundle.putString(LaunchGuard.decryptString(""), rndT);

        // etcParam is a raw ArrayList, so its elements must be strings for the receiving activity
        // to read it as a string list.
        bundle.putStringArrayList(ToastHelper.decode((Object) ""), etcParam);
        bundle.putString(LaunchGuard.decryptString(""), ToastHelper.decode((Object) ""));
        bundle.putString(LaunchGuard.decryptString(""), ToastHelper.decode((Object) ""));

        // The chosen activity returns its result to the calling Activity under request code 100;
        // mContext must be an Activity for the cast.
        intent.putExtras(bundle);
        ((Activity) mContext).startActivityForResult(intent, 100);
    }

}
