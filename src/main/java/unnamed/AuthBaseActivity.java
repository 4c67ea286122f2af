/*
 * Base activity for the fingerprint, pattern and PIN screens. onCreate picks a layout and title by
 * concrete subclass, reads the caller's extras, and cancels when no request type arrived.
 * Otherwise it lets the subclass build its UI and load data, then sets up the SDK user manager.
 * Subclasses post requests through requestWithCookies, which attaches the WebView cookie store,
 * and report through returnResult, which fills the result intent and then either finishes or
 * offers to send the log.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teltevio.stonepass.libstonepass_sdk.SSUserManager;

import java.util.HashMap;

import kr.or.gartavik.nfcs.m.R;
import kr.or.gartavik.nfcs.m.teltevio.view.FingerprintActivity;
import kr.or.gartavik.nfcs.m.teltevio.view.PatternActivity;
import kr.or.gartavik.nfcs.m.ui.KinfaBaseActivity;

public abstract class AuthBaseActivity extends KinfaBaseActivity {

    private ImageView previousView;
    private TextView closeView;
    private TextView titleView;

    /**
     * Assigned only in initUserManager, which runs after initAuthUi and loadAuthData, so those
     * hooks run before this class sets it.
     */
    public SSUserManager userManager;

    public String deviceId;
    public String titleMode;
    public String clientId;
    public String callbackUrl;
    public String requestType;
    public String userName;

    /**
     * Created last in onCreate, so it is null inside initAuthUi and loadAuthData and stays null
     * when onCreate returns early.
     */
    public Gson gson;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int layoutResId;
        int titleResId;

        // The concrete subclass decides the layout and title; any subclass other than the two
        // checked gets the PIN layout.
        if (this instanceof FingerprintActivity) {
            layoutResId = R.layout.activity_fingerprint;
            titleResId = R.string.title_bar_finger_print;
            titleMode = "";
        } else if (this instanceof PatternActivity) {
            layoutResId = R.layout.activity_pattern;
            titleResId = R.string.title_bar_pattern;
            titleMode = "";
        } else {
            layoutResId = R.layout.activity_pincode;
            titleResId = R.string.title_bar_pincode;
            titleMode = "";
        }

        // requestWindowFeature has to come before setContentView, and the custom title layout can
        // only be set after it.
        if (titleMode.equals("")) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(layoutResId);
        } else {
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
            setContentView(layoutResId);
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.kinfa_custom_title);
        }

        // The title views are looked up in the inflated window, so this must follow
        // setContentView, and the extras must be read before requestType is checked.
        setupTitleBar(titleResId);
        readIntentExtras();

        // A missing request type cancels before any subclass hook, the user manager or gson is set
        // up.
        if (requestType == null || requestType.isEmpty()) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        initAuthUi();

        loadAuthData();

        initUserManager();

        gson = new Gson();
    }

    public abstract void loadAuthData();
    public abstract void initAuthUi();

    /**
     * With no extras bundle all four fields stay null, which makes onCreate cancel.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            clientId = extras.getString(PatternCodec.decodeString(""));
            callbackUrl = extras.getString(SharedPrefs.unscrambleText(""));
            requestType = extras.getString(PatternCodec.decodeString(""));
            userName = extras.getString(SharedPrefs.unscrambleText(""));
        }
    }

    private void initUserManager() {
        userManager = new SSUserManager();

        // Any nonzero SSInit result cancels and finishes the activity, leaving deviceId null.
        int nRet = userManager.SSInit(this, null, SharedPrefs.unscrambleText(""));

        if (nRet != 0) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        deviceId = userManager.SSGetDUID();
    }

    /**
     * Always sets RESULT_OK with code, message, title mode, client id and callback URL, and shows
     * code and message in a toast.
     */
    public void returnResult(String code, String message) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("", code);
        bundle.putString("", message);
        bundle.putString("", titleMode);
        bundle.putString("", clientId);
        bundle.putString("", callbackUrl);
        intent.putExtras(bundle);

        setResult(Activity.RESULT_OK, intent);

        String showLog = PatternCodec.decodeString(
                "")
                + code
                + SharedPrefs.unscrambleText(
                "");
        showLog += message;
        ToastHelper.showToast(getApplicationContext(), showLog);
        // Finishes here only when code equals one of the six compared values; any other code opens
        // the send-log dialog instead of finishing.
        if (!code.equals("") &&
                !code.equals("") &&
                !code.equals("") &&
                !code.equals("") &&
                !code.equals("") &&
                !code.equals("")) {

            Logger2.showSendLogDialog(callbackUrl, this);
        } else {
            finish();
        }
    }

    /**
     * The endpoint path is chosen by a case-insensitive match on requestType; with no match url
     * keeps its initial value and is still posted to.
     */
    public void requestWithCookies(
            String baseUrl,
            String requestType,
            AuthRequestData requestData,
            String requestPayload,
            ResultListener errorCallback
    ) {
        String url = "";
        if (requestType.equalsIgnoreCase(PatternCodec.decodeString(""))) {
            url = baseUrl + SharedPrefs.unscrambleText("");

        } else if (requestType.equalsIgnoreCase(PatternCodec.decodeString(""))) {
            url = baseUrl + SharedPrefs.unscrambleText("");

        } else if (requestType.equalsIgnoreCase(PatternCodec.decodeString(""))) {
            url = baseUrl + SharedPrefs.unscrambleText("");

        }
        Logger2.logVerbose(PatternCodec.decodeString("") + url);

        // Cookies come from the store WebView uses; getCookie gives null when none are held, and
        // that null goes into the header map.
        String cookies = CookieManager.getInstance().getCookie(SharedPrefs.unscrambleText(""));
        HashMap<String, String> headers = new HashMap<>();
        headers.put(PatternCodec.decodeString(""), SharedPrefs.unscrambleText(""));
        headers.put(PatternCodec.decodeString(""), cookies);

        Logger2.logVerbose(SharedPrefs.unscrambleText("") + url);
        // Only the header names are logged, the cookie value stays out of the log file
        Logger2.logVerbose(
                PatternCodec.decodeString(
                        ""
                ) + headers.keySet().toString());
        Logger2.logVerbose(SharedPrefs.unscrambleText("") + requestPayload);

        HttpHelper.postAsync(url, headers, requestPayload, requestData, true, errorCallback);
    }

    @Override
    public void onBackPressed() {
        // Back reports a cancellation through returnResult before the default back handling runs.
        returnResult("", getString(R.string.cancle_fido_auth));
        super.onBackPressed();
    }

    private void setupTitleBar(int titleResId) {
        titleView = (TextView) getWindow().findViewById(R.id.tvTitleBar);
        titleView.setText(titleResId);
        previousView = (ImageView) getWindow().findViewById(R.id.ivPre);
        closeView = (TextView) getWindow().findViewById(R.id.tvClose);
        previousView.setVisibility(View.GONE);
        // The previous button is hidden but still gets its click listener.
        previousView.setOnClickListener(new FidoCancelClickListener(this));
        closeView.setOnClickListener(new FidoCloseClickListener(this));
    }
}
