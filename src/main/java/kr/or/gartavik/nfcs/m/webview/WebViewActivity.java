/*
 * Runs the app's main web screen. onCreate configures a WebView, clears its cache, files and
 * cookies, attaches two JavaScript interfaces, and starts a permission step that always ends in
 * launchGuard.retryCheck. Results from other activities come back through onActivityResult:
 * launchGuard gets the first chance at each one, then pending file-chooser callbacks are answered,
 * or result extras are packed into JSON and passed to the page through bridge.webDataCallBack.
 * Chooser callbacks, fileUri and smsReceiver are written by outside code through the static
 * accessors at the end, and this activity later uses them. onDestroy clears the caches again,
 * cancels two notifications, deletes the log file and unregisters receivers.
 */
package kr.or.gartavik.nfcs.m.webview;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.dalleria.ksw.RSKSWCertManager;
import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.ksw.RSKSWException;

import io.ralvotro.core.dump.ActivityRenderData;
import io.ralvotro.mpm.IMQAMpmAgent;
import io.ralvotro.mpm.network.webview.WebviewInterface;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.or.gartavik.nfcs.m.R;
import kr.or.gartavik.nfcs.m.sms.SmsReceiver;
import kr.or.gartavik.nfcs.m.ui.KinfaBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CallbackListener;
import unnamed.ActivityWebViewClient;
import unnamed.MessageDialog;
import unnamed.ReviewInfoCompleteListener;
import unnamed.SmsReceiverRegistrar;
import unnamed.WebViewChromeClient;
import unnamed.Logger2;
import unnamed.DialogUtil;
import unnamed.DeepLinkParams;
import unnamed.ReviewWebViewBridge;
import unnamed.SignatureHashHelper;
import unnamed.WebViewPresenter;
import unnamed.LaunchGuard;
import unnamed.ToastHelper;
import unnamed.BridgeCallback;
import unnamed.SharedPrefs;
import unnamed.SmsCertFailureListener;
import unnamed.CharsetNames;

/**
 * 웹뷰 기반 메인 화면.
 * 화면이 종료되면 웹뷰 캐시와 캐시 폴더의 파일을 삭제함
 */
public class WebViewActivity extends KinfaBaseActivity  {
    private final int stateNone = 0;
    private final int stateIdle = 1;
    private final int stateLoading = 2;

    /**
     * Request codes for startActivityForResult, matched again in onActivityResult.
     * requestCodeGallery carries both camera captures and chooser picks. requestCodeClose finishes
     * the activity whatever launchGuard reports.
     */
    private final int requestCodeFile = 300;    // 파일 선택 결과
    private final int requestCodeGallery = 400; // 카메라 촬영 / 파일 선택 결과
    private final int requestCodeClose = 500;   // 화면 종료

    /**
     * Assigned in onCreate. clearWebCache, the bridges and the static accessors all rely on it
     * being set before they run.
     */
    private WebView webView;
    private LinearLayout progressLayout;
    private TextView stepText;
    private TextView percentageText;
    /**
     * Pending answers to a page's file request: fileCallback takes one Uri, filePathCallback takes
     * an array. Outside code sets them through the static setters. Each is set to null after it
     * gets a value, so a request is answered at most once.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * fileUri is set from outside and used as the data of the intent started after permission
     * result code 1. photoUri is written by launchCamera and returned when the camera result
     * carries no data.
     */
    private Uri fileUri;
    private Uri photoUri;
    /**
     * Holds a ReviewWebViewBridge built in onCreate. onBackPressed and most onActivityResult
     * branches send data to the page through it.
     */
    private WebViewAndroidBridge bridge;
    /**
     * Built in the constructor so it already exists when onCreate passes it to LaunchGuard.
     * showProgress calls its onCancel.
     */
    private CallbackListener presenter;
    private ReviewManager reviewManager;
    private DeepLinkParams intentParser;
    private LaunchGuard launchGuard;
    /**
     * Set only through setSmsReceiver. It is unregistered in onDestroy only when it is non-null.
     */
    private SmsReceiver smsReceiver;
    /**
     * Set to true just before the page is loaded from a result with request code 230.
     */
    private boolean urlLoadedFromIntent = false;

    private MessageDialog messageDialog;

    /**
     * IDs of two notifications that onDestroy cancels, so neither stays on screen after the
     * activity is gone.
     */
    private static final int NOTIFICATION_ID_SMALL = 12345;
    private static final int NOTIFICATION_ID_LARGE = 123456;

    /**
     * Creating the presenter here, not in onCreate, guarantees it is non-null when LaunchGuard
     * receives it.
     */
    public WebViewActivity() {
        presenter = new WebViewPresenter(this);
    }

    @Override
    public boolean isNormalProcess() {
        return true;
    }

    /**
     * 앱에 필요한 권한들을 한번에 요청합니다.
     */
    private void requestAllPermissions() {
        // Each check pairs checkSelfPermission with an add, so the list ends up holding only
        // permissions that are not yet granted. When every check passes, the list stays empty.
        List<String> needsPermission = new ArrayList<>();   // 권한 요청 필요 목록
        if (checkSelfPermission(CharsetNames.decodeString("")) != PackageManager.PERMISSION_GRANTED) {
            needsPermission.add(DialogUtil.decodeString(""));
        }

        if (checkSelfPermission(CharsetNames.decodeString("")) != PackageManager.PERMISSION_GRANTED) {
            needsPermission.add(DialogUtil.decodeString(""));
        }

        if (checkSelfPermission(CharsetNames.decodeString("")) != PackageManager.PERMISSION_GRANTED) {
            needsPermission.add(DialogUtil.decodeString(""));
        }

        // Devices at Android 11 (API 30) and above skip these two checks, so those names are never
        // requested there.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
            // Android 11 미만에서만 요청하는 권한
            if (checkSelfPermission(CharsetNames.decodeString("")) != PackageManager.PERMISSION_GRANTED) {
                needsPermission.add(DialogUtil.decodeString(""));
            }
            if (checkSelfPermission(CharsetNames.decodeString("")) != PackageManager.PERMISSION_GRANTED) {
                needsPermission.add(DialogUtil.decodeString(""));
            }
        }

        if (checkSelfPermission(CharsetNames.decodeString("")) != PackageManager.PERMISSION_GRANTED) {
            needsPermission.add(DialogUtil.decodeString(""));
        }

        if (checkSelfPermission(CharsetNames.decodeString("")) != PackageManager.PERMISSION_GRANTED) {
            needsPermission.add(DialogUtil.decodeString(""));
        }

        if (checkSelfPermission(CharsetNames.decodeString("")) != PackageManager.PERMISSION_GRANTED) {
            needsPermission.add(DialogUtil.decodeString(""));
        }

        if (checkSelfPermission(CharsetNames.decodeString("")) != PackageManager.PERMISSION_GRANTED) {
            needsPermission.add(DialogUtil.decodeString(""));
        }

        if (checkSelfPermission(CharsetNames.decodeString("")) != PackageManager.PERMISSION_GRANTED) {
            needsPermission.add(DialogUtil.decodeString(""));
        }

        if (checkSelfPermission(CharsetNames.decodeString("")) != PackageManager.PERMISSION_GRANTED) {
            needsPermission.add(DialogUtil.decodeString(""));
        }

        if (checkSelfPermission(CharsetNames.decodeString("")) != PackageManager.PERMISSION_GRANTED) {
            needsPermission.add(DialogUtil.decodeString(""));
        }

        if (checkSelfPermission(CharsetNames.decodeString("")) != PackageManager.PERMISSION_GRANTED) {
            needsPermission.add(DialogUtil.decodeString(""));
        }

        // Both branches end in launchGuard.retryCheck: directly when nothing is missing, or later
        // from onRequestPermissionsResult for request code 0. Either way the launch flow continues
        // exactly once per call. The loop copies the list into an array of the same size.
        if (needsPermission.size() > 0) {
            String[] pList = new String[needsPermission.size()];
            for (int idx = 0; idx < pList.length; idx++) {
                pList[idx] = needsPermission.get(idx);
            }
            // requestCode 0으로 요청, 결과는 onRequestPermissionsResult로 콜백됨
            this.requestPermissions(pList, 0);
        } else {
            // 이미 권한이 모두 있으면 바로 다음 단계 진행
            launchGuard.retryCheck();
        }
    }

    @Override
    public void onStart() {
        // Placing the render calls around super.onStart makes the timing include the base class's
        // work. onCreate and onResume follow the same pattern.
        IMQAMpmAgent.getInstance().startRender(this,ActivityRenderData.STARTED);
        super.onStart();
        IMQAMpmAgent.getInstance().endRender(this,ActivityRenderData.STARTED);
    }

    @Override
    public void onResume() {
        IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.RESUMED);
        super.onResume();

        // Writes one verbose log line every time the screen returns to the foreground.
        Logger2.logVerbose(DialogUtil.decodeString(""));

        IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.RESUMED);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IMQAMpmAgent.getInstance().startRender(this,ActivityRenderData.CREATED);
        super.onCreate(savedInstanceState);

        // Must run before any findViewById, or the lookups below would return null.
        setContentView(R.layout.activity_webview);
        // Points logging at the external cache directory and deletes any earlier log file, so each
        // launch starts an empty log. onDestroy deletes it again.
        Logger2.setLogDirectory(getExternalCacheDir().getPath());
        Logger2.deleteLogFile();
        ToastHelper.showToast(WebViewActivity.this, CharsetNames.decodeString(""));
        // Parses the launching intent once. Outside code reads the result through getIntentParser.
        intentParser = new DeepLinkParams(getIntent());

        // Computes the app's signature hashes; the return value is not kept here.
        SignatureHashHelper signatureHashHelper = new SignatureHashHelper(this);
        signatureHashHelper.getAppSignatureHashes();

        // 웹 콘텐츠 디버깅 비활성화
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The version guard is needed because setWebContentsDebuggingEnabled only exists from
            // KitKat (API 19).
            WebView.setWebContentsDebuggingEnabled(false);
        }

        webView = findViewById(R.id.webview);
        // JavaScript must be on for the page to call the interfaces added below. Overview mode
        // plus a wide viewport fits wide pages to the screen width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // 줌 기능 사용
        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom still works through the built-in controls; only the on-screen buttons are
        // hidden.
        webView.getSettings().setDisplayZoomControls(false);        // Zoom 버튼은 안보이게 함

        // 자바스크립트에서 window.open 을 하였을 때 새 창으로 열도록 함
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 여러개의 윈도우를 사용할 수 있도록 함
        webView.getSettings().setSupportMultipleWindows(true);
        // 캐시가 있으면 캐시를 우선 사용함
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 사용자 제스처 없이 미디어 재생 허용
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // Enable hardware acceleration
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // 크롬 관련 웹뷰 설정
        webView.setWebChromeClient(new WebViewChromeClient(this));

        // 기존 UserAgent 뒤에 앱 정보를 덧붙임
        String oldAgent = webView.getSettings().getUserAgentString();
        // Appending the suffix keeps the default WebView agent at the front, so server code that
        // parses it still sees the usual tokens.
        webView.getSettings().setUserAgentString(oldAgent + DialogUtil.decodeString(""));

        // Page navigation callbacks go to ActivityWebViewClient. The second constructor argument
        // is null here.
        webView.setWebViewClient(new ActivityWebViewClient(this, null));

        // Shown by showProgress and by the request-code-230 result, where the step and percentage
        // texts are hidden.
        progressLayout = findViewById(R.id.webview_progress);
        stepText = findViewById(R.id.tv_step);
        percentageText = findViewById(R.id.tv_percentage);

        // Has to follow the webView lookup, because clearWebCache calls methods on webView.
        clearWebCache();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // removeAllCookies exists from Lollipop (API 21). The flush right after it writes the
            // removal to storage, so old cookies are not sent on the first request.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        }

        // Created here so requestReview, called later from the page, has a manager to use.
        reviewManager = ReviewManagerFactory.create(this);
        // The bridge is registered under one interface name and WebviewInterface under a second.
        // Pages loaded later see both as JavaScript objects.
        bridge = new ReviewWebViewBridge(this, this, webView, new BridgeCallback(this));
        webView.addJavascriptInterface(bridge, CharsetNames.decodeString(""));

        WebviewInterface webviewInterface = new WebviewInterface();
        webView.addJavascriptInterface(webviewInterface, DialogUtil.decodeString(""));

        // 앱 권한 매니저 초기화
        launchGuard = new LaunchGuard(this, presenter);
        // The scan receiver registered here is unregistered in onDestroy through
        // releasePermissions.
        launchGuard.registerScanReceiver();
        // Either value of the stored flag leads to the same step. From Android M (API 23), where
        // runtime permissions exist, permissions are requested. Below M, retryCheck runs at once.
        if (!SharedPrefs.getBoolean(this, "")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestAllPermissions();
            } else {
                launchGuard.retryCheck();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestAllPermissions();
            } else {
                launchGuard.retryCheck();
            }
        }
        IMQAMpmAgent.getInstance().endRender(this,ActivityRenderData.CREATED);
    }

    /**
     * 웹뷰 캐시와 기록을 지우고 캐시 폴더의 파일을 삭제합니다.
     */
    private void clearWebCache () {
        // clearCache(true) also removes files on disk. clearHistory leaves no earlier pages for
        // back navigation.
        webView.clearCache(true);
        webView.clearView();
        webView.clearHistory();

        // Passing null makes deleteRecursively fall back to the app cache directory.
        deleteRecursively(null); // null이면 메소드 내부에서 getCacheDir() 사용
    }

    /**
     * 폴더 안의 파일들을 재귀적으로 삭제합니다.
     *
     * @param fileOrDir 대상 폴더, null이면 캐시 폴더
     */
    private void deleteRecursively(File fileOrDir) {
        // The second null check covers the case where getCacheDir also returns null; the method
        // then does nothing.
        if (fileOrDir == null) {
            fileOrDir = this.getCacheDir();
        }

        if (fileOrDir == null) {
            return;
        }

        // listFiles returns null when the path is not a directory or cannot be read, which also
        // ends recursion on odd entries.
        File[] children = fileOrDir.listFiles();

        if (children == null) {
            return;
        }

        // Files are deleted and subdirectories are emptied recursively, but the directories
        // themselves are kept. A failed delete is logged and the loop goes on with the next entry.
        for (int idx = 0; idx < children.length; idx++) {
            if (children[idx].isDirectory()) {
                deleteRecursively(children[idx]);
            } else if (!children[idx].delete()) {
                Logger2.logError(DialogUtil.decodeString(""));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 0 comes from requestAllPermissions. Whatever was granted, retryCheck runs
        // next, so launchGuard decides how to proceed.
        if (requestCode == 0) { // 처음 권한 체크할 때
            if ((grantResults != null) && (grantResults.length > 0)) {
                for (int idx = 0; idx < grantResults.length; idx++) {
                    int chkVal = grantResults[idx];
                }
            }

            launchGuard.retryCheck();
        } // 카메라 촬영 전 권한 결과
        else if (requestCode == 2) {
            if ((grantResults != null) && (grantResults.length > 0)) {
                for (int idx = 0; idx < grantResults.length; idx++) {
                    if (grantResults[idx] != PackageManager.PERMISSION_GRANTED) {
                        if (((permissions[idx].equals(CharsetNames.decodeString("")))
                                || (permissions[idx]
                                .equals(DialogUtil.decodeString(""))))
                                && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            filePathCallback.onReceiveValue(null);
                            filePathCallback = null;
                            return;
                        }
                    }
                }
            }
            // If the temporary image file cannot be created, a toast is shown and the error
            // logged. filePathCallback is not answered in this branch.
            try {
                launchCamera();
            } catch (IOException ioe) {
                ToastHelper.showToast(this, CharsetNames.decodeString(""));
                Logger2.logError(ioe.getMessage());
            }
        }  // 파일 열기 전 권한 결과
        else if (requestCode == 1) {
            if (grantResults.length == 0) {
                return;
            }
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (permissions[0].equals(DialogUtil.decodeString(""))
                        || permissions[0].equals(CharsetNames.decodeString(""))) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        return;
                    }
                }
            }

            Intent intent = new Intent(DialogUtil.decodeString(""));
            intent.setData(fileUri);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        // 종료 시 웹뷰 캐시와 캐시 폴더의 파일을 삭제
        clearWebCache();

        // Cancelling by ID only affects this app's notifications with IDs 12345 and 123456.
        NotificationManager mNotificationManager = (NotificationManager) this
                .getSystemService(CharsetNames.decodeString(""));
        mNotificationManager.cancel(NOTIFICATION_ID_SMALL);
        mNotificationManager.cancel(NOTIFICATION_ID_LARGE);

        Logger2.deleteLogFile();

        // Receivers are unregistered before super.onDestroy so none stays registered to a
        // destroyed activity.
        unregisterSmsReceiver();
        releasePermissions();

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The back key does not finish the activity here. The bridge forwards a back event to the page
     * with null data, and the page decides what to do.
     */
    @Override
    public void onBackPressed() {
        // 뒤로가기 처리는 웹으로 넘김
        bridge.webDataCallBack(CharsetNames.decodeString(""), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // launchGuard sees every result first. requestCodeClose finishes the activity, but the
        // branches below still run for that code. A true result skips them all.
        boolean result = launchGuard.handleActivityResult(requestCode, resultCode, intent);
        if (requestCode == requestCodeClose) {
            this.finish();
        }

        if (result) {
            // launchGuard에서 처리됨
        } else if (requestCode == requestCodeFile) {
            if (fileCallback == null) {
                return;
            }

            // A cancelled pick or a missing intent passes null, which tells the page nothing was
            // chosen. The callback is then cleared.
            Uri chosenUri = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
            fileCallback.onReceiveValue(chosenUri);
            fileCallback = null;
        } else if (requestCode == requestCodeGallery) {
            if (filePathCallback == null) {
                return;
            }

            // With RESULT_OK, a missing intent or missing data means the camera wrote into
            // photoUri, so that Uri is returned. Otherwise parseResult pulls the picked Uris from
            // the intent. Any other result code, or a device below Lollipop, answers null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && resultCode == RESULT_OK) {
                if (intent == null) {
                    // If there is not data, then we may have taken a photo
                    filePathCallback.onReceiveValue(new Uri[]{photoUri});
                } else if (intent.getData() == null) {
                    filePathCallback.onReceiveValue(new Uri[]{photoUri});
                } else {
                    filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                }
                filePathCallback = null;
            } else {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
                return;
            }
        } else if (requestCode == 100)
        {
            String interfacecdValue = "";
            String msgValue = "";
            String adminServiceCode = "";
            String sessionId = "";

            if (intent == null) {
                return;
            }

            // Request code 100: the service code and session id are read before the result code is
            // examined, so they are sent to the page in every case below.
            adminServiceCode = intent.getExtras().getString("");
            sessionId = intent.getExtras().getString("");

            switch (resultCode) {
                case RESULT_OK:
                    interfacecdValue = intent.getExtras().getString("");
                    msgValue = intent.getExtras().getString("");
                    // On RESULT_OK, the service code is stored only when both extras match.
                    // addUniqueValue keeps a stored value from being added twice.
                    if (intent.getExtras().getString("")
                            .equalsIgnoreCase(CharsetNames.decodeString(""))
                            && interfacecdValue.equalsIgnoreCase("")) {

                        // 성공한 값을 목록에 추가한다.
                        SharedPrefs.addUniqueValue(this, "", adminServiceCode);
                    }
                    break;
                // A cancel sends an empty code with a fixed message. Any other result code is
                // logged, and its number is appended to the message: result code 5 gives a message
                // ending in "5".
                case RESULT_CANCELED:
                    interfacecdValue = "";
                    msgValue = DialogUtil.decodeString("");
                    break;
                default:
                    Logger2.logError(CharsetNames.decodeString("") + resultCode);
                    msgValue = DialogUtil.decodeString("") + resultCode;
                    break;
            }

            // If a put fails, the error is logged and the partly filled object is still sent. The
            // page always gets a reply for request code 100.
            JSONObject json = new JSONObject();
            try {
                json.put("", interfacecdValue);
                json.put("", msgValue);
                json.put("", adminServiceCode);
                json.put("", sessionId);

            } catch (JSONException e) {
                Logger2.logVerbose(CharsetNames.decodeString("") + e.getMessage());
            }

            Logger2.logVerbose(DialogUtil.decodeString("") + json.toString());
            bridge.webDataCallBack("", json.toString());
        } else if (requestCode == 200)
        {
            // Request code 200 first writes two base entries. Each result-code branch adds its
            // own. Result codes other than OK, CANCELED, 202 and 203 send only the base entries.
            // Returned values are logged only when non-empty but are put whatever their value.
            JSONObject json = new JSONObject();
            try {
                json.put("", "");
                json.put("", "");

                if (resultCode == RESULT_OK) {
                    if (intent != null) {
                        String tId = intent.getExtras().getString("");
                        if (tId != null && tId.length() > 0) {
                            Logger2.logVerbose(CharsetNames.decodeString("") + tId);
                        }

                        String cNum = intent.getExtras().getString("");
                        if (cNum != null && cNum.length() > 0) {
                            Logger2.logVerbose(DialogUtil.decodeString("") + cNum);
                        }

                        String carrier = intent.getExtras().getString("");
                        if (carrier != null && carrier.length() > 0) {
                            Logger2.logVerbose(CharsetNames.decodeString("") + carrier);
                        }

                        String ci = intent.getExtras().getString("");
                        if (ci != null && ci.length() > 0) {
                            Logger2.logVerbose(DialogUtil.decodeString("") + ci);
                        }

                        String di = intent.getExtras().getString("");
                        if (di != null && di.length() > 0) {
                            Logger2.logVerbose(CharsetNames.decodeString("") + di);
                        }

                        json.put("", "");
                        json.put("", "");
                        json.put("", tId);
                        json.put("", cNum);
                        json.put("", carrier);
                        json.put("", di);
                        json.put("", ci);
                    }

                } else if (resultCode == RESULT_CANCELED) {
                    json.put("", "");
                    json.put("", DialogUtil.decodeString(""));
                } else if (resultCode == 202) {
                    json.put("", "");
                    json.put("", "");
                } else if (resultCode == 203) {
                    json.put("", "");
                    json.put("", "");
                }
            } catch (JSONException e) {
                Logger2.logError(CharsetNames.decodeString("") + e.getMessage());
            }
            bridge.webDataCallBack("", json.toString());
        } else if (requestCode == 10001)
        {
            // Request code 10001 with result 330 ends silently and sends nothing to the page.
            // Otherwise the message extra is forwarded, or an empty string when there is no
            // intent.
            if (resultCode == 330) {
                return;
            }
            String msgValue = "";
            if (intent != null) {
                msgValue = intent.getExtras().getString("");
            }
            Logger2.logVerbose(DialogUtil.decodeString("") + msgValue);
            bridge.webDataCallBack("", msgValue);
        } else if (requestCode == 230)
        {
            // Request code 230 loads a page only when the returned interface code matches. Any
            // other code ends here.
            if (intent != null) {
                String interfacecdValue = intent.getExtras().getString("");
                if (interfacecdValue.equals(CharsetNames.decodeString("")) == false) {
                    return;
                }

                String bizUrl = intent.getExtras().getString("");
                Map<String, String> extraHeadersMap = new HashMap<String, String>();

                // 추가 헤더와 함께 페이지를 로드함
                extraHeadersMap.put(DialogUtil.decodeString(""), CharsetNames.decodeString(""));

                // Shows the progress layout with both texts hidden while the page loads with the
                // extra header.
                progressLayout.setVisibility(View.VISIBLE);
                stepText.setVisibility(View.GONE);
                percentageText.setVisibility(View.GONE);

                urlLoadedFromIntent = true;
                webView.loadUrl(bizUrl, extraHeadersMap);
            }
        }
    }

    /**
     * 사진 촬영 결과를 저장할 파일을 만들고 카메라를 호출하는 부분
     *
     * @throws IOException
     */
    private void launchCamera() throws IOException {
        // When no activity can handle the intent, nothing starts and filePathCallback stays
        // pending.
        Intent takePictureIntent = new Intent(DialogUtil.decodeString(""));

        // 처리할 액티비티가 있을 때만 실행
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = createImageFile();

            if (photoFile != null) {
                // FileProvider gives the camera app a content Uri it can write to. The photo comes
                // back under requestCodeGallery, where photoUri is returned to the page.
                photoUri = FileProvider.getUriForFile(this,
                        CharsetNames.decodeString(""), photoFile);
                takePictureIntent.putExtra(DialogUtil.decodeString(""), photoUri);

                startActivityForResult(takePictureIntent, requestCodeGallery);
            }
        }
    }

    /**
     * 사진 촬영 결과를 담을 임시 파일을 만듭니다.
     *
     * @return photoFile
     * @throws IOException
     */
    private File createImageFile() throws IOException {
        // The name is built around a timestamp. createTempFile appends random characters, so two
        // captures within the same second get different files. If storageDir is null,
        // createTempFile uses the system temporary directory.
        String timeStamp = new SimpleDateFormat(CharsetNames.decodeString("")).format(new Date());
        String imageFileName = DialogUtil.decodeString("") + timeStamp + CharsetNames.decodeString("");
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, DialogUtil.decodeString(""), storageDir);
    }

    /**
     * 불러온 인증서들을 지정한 저장 경로로 다시 저장합니다.
     *
     * @throws RSKSWException, IOException
     */
    public void migrateCertificates() throws RSKSWException, IOException {
        // The order matters: certificates are read while loading mode 11 is set, saving mode is
        // switched to app data, each certificate is saved again, and loading mode 7 is set at the
        // end. A thrown exception leaves the method before the last step.
        RSKSWCertManager certManager = RSKSWCertManager.getInstance(this);

        // 인증서를 불러올 위치를 지정한다.
        certManager.setCertLoadingMode(11);

        ArrayList arrCert = certManager.getArrCert();

        // 저장 경로를 지정한다.
        certManager.setCertSavingMode(RSKSWCertManager.STORAGE_APP_DATA);

        // 불러온 인증서들을 지정한 저장 경로로 다시 저장한다.
        for (int idx = 0; idx < arrCert.size(); ++idx) {
            RSKSWCertificate cert = (RSKSWCertificate) arrCert.get(idx);
            byte[] kmCertData = cert.getKmCertData();
            byte[] kmKeyData = cert.getKmKeyData();

            // A certificate missing either KM part is saved with only its signing pair. When both
            // KM parts are present, the four-argument save stores them too.
            if (kmCertData == null || kmKeyData == null) {
                // 일반 서명용 인증서
                certManager.saveCert(cert.getCertData(), cert.getKeyData());
            } else {
                // KM 인증서 포함
                certManager.saveCert(cert.getCertData(), cert.getKeyData(), kmCertData, kmKeyData);
            }
        }

        // 로딩 모드를 다시 지정한다.
        certManager.setCertLoadingMode(7);
    }

    /**
     * 리뷰를 요청 합니다.
     *
     * 리뷰를 요청하기 위해서 ReviewManager를 사용하였습니다.
     */
    public void requestReview() {
        // The review flow request is asynchronous. ReviewInfoCompleteListener gets the result
        // together with this activity.
        reviewManager.requestReviewFlow().addOnCompleteListener(new ReviewInfoCompleteListener(this));
    }

    /**
     * SMS Retriever를 시작하고 결과 리스너를 등록합니다.
     */
    public void startSmsRetriever() {
        // SMS Retriever API 비동기식 시작
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();

        // Starting the retriever returns a Task. Its success and failure listeners both receive
        // this activity, and they run later on completion.
        task.addOnSuccessListener(new SmsReceiverRegistrar(this));
        task.addOnFailureListener(new SmsCertFailureListener(this));
    }

    /**
     * 프로그래스를 보여주고 presenter의 취소 처리를 호출합니다.
     */
    public void showProgress() {
        // Shows the progress layout and then calls the presenter's cancel handling.
        progressLayout.setVisibility(View.VISIBLE);
        presenter.onCancel();
    }

    /**
     * SMS 수신기를 해제합니다.
     */
    private void unregisterSmsReceiver() {
        // unregisterReceiver throws for a receiver that is not registered, so the null check and
        // the reset stop a second call from failing.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    /**
     * 권한 객체의 수신기를 해제합니다.
     */
    private void releasePermissions() {
        launchGuard.unregisterScanReceiver();
    }

    @Override
    public void applySecureFlag() {
        // 추가 처리 없음
    }

    /**
     * Static accessors give outside code access to private state. Each setter returns the value
     * just assigned.
     */
    public static ValueCallback setFileCallback(WebViewActivity instance, ValueCallback value) {
        return instance.fileCallback = value;
    }

    public static TextView getPercentageText(WebViewActivity instance) {
        return instance.percentageText;
    }

    public static Uri getFileUri(WebViewActivity instance) {
        return instance.fileUri;
    }

    public static Uri setFileUri(WebViewActivity instance, Uri value) {
        return instance.fileUri = value;
    }

    public static ValueCallback getFilePathCallback(WebViewActivity instance) {
        return instance.filePathCallback;
    }

    public static ValueCallback setFilePathCallback(WebViewActivity instance, ValueCallback value) {
        return instance.filePathCallback = value;
    }

    public static WebView getWebView(WebViewActivity instance) {
        return instance.webView;
    }

    public static LinearLayout getProgressLayout(WebViewActivity instance) {
        return instance.progressLayout;
    }

    public static TextView getStepText(WebViewActivity instance) {
        return instance.stepText;
    }

    public static ReviewManager getReviewManager(WebViewActivity instance) {
        return instance.reviewManager;
    }

    public static SmsReceiver getSmsReceiver(WebViewActivity instance) {
        return instance.smsReceiver;
    }

    public static SmsReceiver setSmsReceiver(WebViewActivity instance, SmsReceiver value) {
        return instance.smsReceiver = value;
    }

    public static WebViewAndroidBridge getBridge(WebViewActivity instance) {
        return instance.bridge;
    }

    public static DeepLinkParams getIntentParser(WebViewActivity instance) {
        return instance.intentParser;
    }

    public static LaunchGuard getLaunchGuard(WebViewActivity instance) {
        return instance.launchGuard;
    }

    /**
     * Static entry point to the private launchCamera. An IOException from file creation passes on
     * to the caller.
     */
    public static void launchCamera(WebViewActivity instance) throws IOException {
        instance.launchCamera();
    }
}
