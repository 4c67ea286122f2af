/*
 * Checks the sub web view, Gitple and deep-link screens through Robolectric shadows. Many paths
 * end in the app's log write, which throws here. assertStopsAtLogWrite treats reaching it as proof
 * that the path before it ran, and the assertions after it check what was done before the throw.
 * subIntent and startGitple build screens started the normal way, and the tests look at loaded
 * URLs, result intents, dialogs and SSL handler calls.
 */
package kr.or.gartavik.nfcs.m.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.or.gartavik.nfcs.m.KinfaApplication;
import kr.or.gartavik.nfcs.m.R;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ActivitySslCancelListener;
import unnamed.MessageDialog;
import unnamed.SslNegativeListener;
import unnamed.SslPositiveListener;
import unnamed.SubWebViewClient;

@RunWith(RobolectricTestRunner.class)
public class SubWebViewActivityTest {

    // 로그 기록에서 멈춤: 로그 폴더가 정해지기 전이면 NPE, 뒤면 빈 파일 모드로 IAE (Logger2.writeLogFile)
    private static void assertStopsAtLogWrite(ThrowingRunnable call) {
        // assertThrows with RuntimeException accepts its subclasses, so both the
        // NullPointerException and the IllegalArgumentException case pass.
        RuntimeException e = assertThrows(RuntimeException.class, call);
        // Only the method name is matched, so any frame named writeLogFile, in any class,
        // satisfies it.
        assertTrue(Arrays.stream(e.getStackTrace()).anyMatch(el -> el.getMethodName().equals("writeLogFile")));
    }

    private static Intent subIntent(boolean normal) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubWebViewActivity.class);
        intent.putExtra("", "https://127.0.0.1/sub");
        if (normal) {
            // Without this extra the screen counts as started from outside and shows the exit
            // dialog, which the test at 865 relies on.
            intent.putExtra("param_is_normal_process", true);
        }
        return intent;
    }

    // 서브 웹뷰: 전달된 주소를 이전 주소 헤더와 함께 로드, 머리글 누르면 닫힘, onResume 로그에서 멈춤
    @Test
    public void subWebViewLoadsGivenUrl() {
        // The screen is created and started but not resumed, so the log write in onResume happens
        // only at the resume call below.
        ActivityController<SubWebViewActivity> controller = Robolectric.buildActivity(SubWebViewActivity.class, subIntent(true)).create().start();
        SubWebViewActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("https://127.0.0.1/sub", shadowOf(webView).getLastLoadedUrl());
        // The extra header carries the same URL as the one loaded.
        assertEquals("https://127.0.0.1/sub", shadowOf(webView).getLastAdditionalHttpHeaders().get(""));

        activity.findViewById(R.id.header).performClick();
        assertTrue(activity.isFinishing());
        assertStopsAtLogWrite(controller::resume);
    }

    // 문서 촬영이 결과 없이(data 없음) 취소되면 빈 결과로 카메라 콜백을 보내고, 그 로그 기록에서 멈춤
    @Test
    public void cameraCancelledWithoutDataCallsBack() {
        SubWebViewActivity activity = Robolectric.buildActivity(SubWebViewActivity.class, subIntent(true)).create().get();
        // Request code 10001 with a cancelled result and null data is the no-result camera path.
        assertStopsAtLogWrite(() -> activity.onActivityResult(10001, Activity.RESULT_CANCELED, null));
    }

    // 인증서 오류 안내창의 버튼은 어느 것이든 연결을 취소하고 진행하지 않음
    @Test
    public void sslErrorDialogButtonsCancel() {
        SubWebViewActivity activity = Robolectric.buildActivity(SubWebViewActivity.class, subIntent(true)).create().get();
        SubWebViewClient client = (SubWebViewClient) shadowOf((WebView) activity.findViewById(R.id.webview)).getWebViewClient();
        List<String> calls = new ArrayList<>();
        // The handler records calls instead of acting on them, so the test sees which method each
        // listener chose.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                calls.add("proceed");
            }

            @Override
            public void cancel() {
                calls.add("cancel");
            }
        };
        new SslPositiveListener(client, handler).onClick(null, DialogInterface.BUTTON_POSITIVE);
        new SslNegativeListener(client, handler).onClick(null, DialogInterface.BUTTON_NEGATIVE);
        new ActivitySslCancelListener(null, handler).onClick(null, DialogInterface.BUTTON_POSITIVE);
        // All three listeners, whichever button they get, must call cancel, once each, and never
        // proceed.
        assertEquals(Arrays.asList("cancel", "cancel", "cancel"), calls);
    }

    // 정상 경로(앱 화면)로 시작되지 않은 화면은 종료 안내창을 띄움
    @Test
    public void screenStartedFromOutsideShowsExitDialog() {
        Robolectric.buildActivity(SubWebViewActivity.class, subIntent(false)).create().start();
        // The latest dialog must be the app's MessageDialog and be on screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // 상담(Gitple) 화면: 페이지 이동 요청이면 결과(주소)를 남기고, 알림 콜백의 로그에서 멈춤;
    // 메인 화면은 결과의 인터페이스 코드(숨김 문자열)가 맞지 않아 주소를 로드하지 않음
    @Test
    public void gitplePageMoveReturnsUrl() {
        GitpleWebViewActivity gitple = startGitple();
        GitpleWebAppInterface page = (GitpleWebAppInterface) shadowOf(gitple.webView).getJavascriptInterface("");
        assertStopsAtLogWrite(() -> page.goToPage("{\"\":\"https://127.0.0.1/biz\"}"));
        // The result intent is set before the log write throws, so it survives the stopped call.
        Intent result = shadowOf(gitple).getResultIntent();
        assertEquals("https://127.0.0.1/biz", result.getStringExtra(""));

        Context app = RuntimeEnvironment.getApplication();
        // A signature is put on the package info before WebViewActivity is created.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("00")};
        WebViewActivity main = Robolectric.buildActivity(WebViewActivity.class).create().get();
        WebView mainView = main.findViewById(R.id.webview);
        String before = shadowOf(mainView).getLastLoadedUrl();
        // Request code 230 with -1, the value of Activity.RESULT_OK, is handed to the created main
        // screen.
        main.onActivityResult(230, -1, result);
        // The main screen must not load anything new, so its last loaded URL stays what it was.
        assertEquals(before, shadowOf(mainView).getLastLoadedUrl());
    }

    // 상담(Gitple) 화면의 외부 앱 실행: 앱도, 스토어 주소를 열 앱도 없으면 아무 화면도 열지 않고 콜백으로 넘어가
    // 그 로그 기록에서 멈춤
    @Test
    public void gitpleExecuteAppWithNoHandlerEnds() {
        GitpleWebViewActivity gitple = startGitple();
        GitpleWebAppInterface page = (GitpleWebAppInterface) shadowOf(gitple.webView).getJavascriptInterface("");
        // With checkActivities on, Robolectric throws ActivityNotFoundException for any intent
        // that no activity resolves, instead of quietly recording it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertStopsAtLogWrite(() -> page.executeApp("{\"\":\"partnerapp://open\"}"));
        // Nothing may have been started from the Gitple screen.
        assertNull(shadowOf(gitple).getNextStartedActivity());
    }

    // 딥링크: 동작 이름(숨김 문자열)이 맞지 않아 경로를 저장하지 않고 닫힘
    @Test
    public void deepLinkClosesWithoutStoringPath() {
        KinfaApplication app = (KinfaApplication) RuntimeEnvironment.getApplication();
        // The link uses the app's package name as its scheme.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("kr.or.gartavik.nfcs.m://host/path?a=1"));
        DeepLinkActivity activity = Robolectric.buildActivity(DeepLinkActivity.class, view).create().get();
        assertTrue(activity.isFinishing());
        // The application's deep-link path must stay empty after the screen closes.
        assertEquals("", app.deepLinkPath);
    }

    private static GitpleWebViewActivity startGitple() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GitpleWebViewActivity.class);
        intent.putExtra("param_is_normal_process", true);
        // Created only, so just the create-time setup of the web view and its interface has run.
        return Robolectric.buildActivity(GitpleWebViewActivity.class, intent).create().get();
    }
}
