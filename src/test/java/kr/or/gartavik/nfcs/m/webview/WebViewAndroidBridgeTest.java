/*
 * Calls WebViewAndroidBridge methods the way a page would and checks the screens, stored
 * preference and keyboard state that follow. setUp signs the package, creates a WebViewActivity
 * and takes its bridge. idle drains the main looper, which several bridge calls need before their
 * intent or failure shows. Calls that write a log first are checked only by the
 * IllegalArgumentException raised while the looper drains.
 */
package kr.or.gartavik.nfcs.m.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;

import com.ml.cloudocr.DocCameraPreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import unnamed.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class WebViewAndroidBridgeTest {

    private WebViewActivity activity;
    private WebViewAndroidBridge bridge;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("00")};
        activity = Robolectric.buildActivity(WebViewActivity.class).create().get();
        // Intents the bridge starts are read from this activity's shadow, so the bridge must act
        // on this activity.
        bridge = WebViewActivity.getBridge(activity);
    }

    private void idle() {
        // Runs the tasks posted to the main looper; bridge calls that post their work take effect
        // only here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // 페이지에서 부르는 화면 이동: 서브 웹뷰, 챗봇/Gitple 웹뷰(230), 문서 촬영(10001), 외부 브라우저
    @Test
    public void pageOpensScreens() {
        bridge.showSubWebView("https://127.0.0.1/sub");
        idle();
        Intent sub = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubWebViewActivity.class.getName(), sub.getComponent().getClassName());
        // The URL travels as a string extra, alongside param_is_normal_process set to true.
        assertEquals("https://127.0.0.1/sub", sub.getStringExtra(""));
        assertTrue(sub.getBooleanExtra("param_is_normal_process", false));

        bridge.showGitpleWebView("gitple");
        bridge.chatbot("Y");
        idle();
        // The loop expects the chatbot call's intent to be read before the showGitpleWebView one.
        // Both use request code 230 and carry their argument as a string extra.
        for (String param : new String[]{"Y", "gitple"}) {
            ShadowActivity.IntentForResult gitple = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(GitpleWebViewActivity.class.getName(), gitple.intent.getComponent().getClassName());
            assertEquals(230, gitple.requestCode);
            assertEquals(param, gitple.intent.getStringExtra(""));
        }

        // No idle comes before the check, so camera must start the document camera (code 10001)
        // within the call itself.
        bridge.camera("{}");
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DocCameraPreviewActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(10001, camera.requestCode);

        bridge.openExternalBrowser("https://127.0.0.1/ext");
        idle();
        Intent ext = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ext.getAction());
        assertEquals(Uri.parse("https://127.0.0.1/ext"), ext.getData());
    }

    // 약관 동의 저장, 키보드 표시/숨김
    @Test
    public void pageSetsTermsAndKeyboard() {
        assertFalse(SharedPrefs.getBoolean(activity, ""));
        // The stored flag reads false before the call and true only after the looper has drained.
        bridge.isAgreeUseTerms();
        idle();
        assertTrue(SharedPrefs.getBoolean(activity, ""));

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // showSoftKeyboard takes effect with no looper drain, both when showing and when hiding.
        bridge.showSoftKeyboard(true);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        bridge.showSoftKeyboard(false);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    // 로그를 먼저 남기는 작업은 첫 로그 기록(Logger2, 빈 파일 모드)에서 멈춤
    @Test
    public void loggingJobsStopAtFirstLogWrite() {
        // Each entry's posted work starts by writing a log, so draining must throw
        // IllegalArgumentException for every one of them.
        Runnable[] calls = {
                bridge::appFinish, () -> bridge.setUserInfo("{}"), bridge::getUserInfo, bridge::callSmsAuth,
                () -> bridge.getRegisteredValidType("A"), () -> bridge.scraping("{}"), () -> bridge.setMessage("m"),
                () -> bridge.eSign("{}"), () -> bridge.eSignExport("{}"), () -> bridge.eSignImport("{}"),
                bridge::getEasyPassValidType, () -> bridge.easyPass("{}"), () -> bridge.isValidService("r"),
                () -> bridge.openMobileApp("p")
        };
        for (Runnable call : calls) {
            call.run();
            // Draining after each call ties each expected failure to the call just made.
            assertThrows(IllegalArgumentException.class, this::idle);
        }
    }
}
