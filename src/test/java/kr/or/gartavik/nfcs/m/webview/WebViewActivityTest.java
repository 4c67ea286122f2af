/*
 * Drives WebViewActivity under Robolectric through launch, permission results, the file chooser,
 * the notice switch and scan results. Each test checks which screen starts, or which method a
 * thrown exception passes through. Every test builds its own activity after signPackage has run.
 * Flows that would go further in the test environment are judged by where they stop, using
 * thrownFrom to search the stack trace for a method name. Remote-config defaults set inside a test
 * are reset at its end.
 */
package kr.or.gartavik.nfcs.m.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kr.or.gartavik.nfcs.m.KinfaApplication;
import kr.or.gartavik.nfcs.m.NoticeActivity;
import kr.or.gartavik.nfcs.m.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.ActivityWebViewClient;
import unnamed.WebViewChromeClient;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    // 설치된 앱에는 서명이 있음 (기기 역할)
    @Before
    public void signPackage() {
        Context app = RuntimeEnvironment.getApplication();
        // @Before runs ahead of each test, so every activity is built with the package already
        // carrying exactly one signature.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("00")};
    }

    /**
     * Returns true as soon as any frame of e's own trace has exactly that method name, and false
     * after the last frame. Causes are not searched. For example, a trace through onResume and
     * then writeLogFile matches "writeLogFile" but not "write".
     */
    private static boolean thrownFrom(Throwable e, String method) {
        for (StackTraceElement el : e.getStackTrace()) {
            if (el.getMethodName().equals(method)) {
                return true;
            }
        }
        return false;
    }

    // 앱 시작: 런처 화면 생성, 권한 요청(0)까지 진행, onResume의 첫 로그 기록에서 멈춤 (Logger2 파일 모드가 빈 문자열)
    @Test
    public void appStartsThroughLauncherUntilFirstLogWrite() {
        KinfaApplication app = (KinfaApplication) RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the package manager, so the assert below checks that
        // WebViewActivity is the launcher target.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WebViewActivity.class.getName(), launch.getComponent().getClassName());

        // Only create and start run here, so the two clients and the permission request can be
        // checked before resume, which is the step expected to throw.
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, launch).create().start();
        WebViewActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.webview);
        assertTrue(shadowOf(webView).getWebChromeClient() instanceof WebViewChromeClient);
        assertTrue(shadowOf(webView).getWebViewClient() instanceof ActivityWebViewClient);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 0 is the same code that permissionResultStartsGateUntilNetworkLookup feeds
        // back to onRequestPermissionsResult.
        assertEquals(0, request.requestCode);

        // Passing controller::resume as the callable captures the exception from onResume, so the
        // test does not fail on it.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, controller::resume);
        assertTrue(thrownFrom(e, "writeLogFile"));
    }

    // 권한 결과 -> 시작 점검: 네트워크 확인에서 빈 서비스 이름으로 멈춤
    @Test
    public void permissionResultStartsGateUntilNetworkLookup() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).create().get();
        NullPointerException e = assertThrows(NullPointerException.class,
                () -> activity.onRequestPermissionsResult(0, new String[]{""}, new int[]{-1}));
        assertTrue(thrownFrom(e, "getActiveNetworkInfo2"));
    }

    // 파일 열기 전 권한 요청이 중단되면(빈 결과 배열) 아무 화면도 열지 않음
    @Test
    public void interruptedFilePermissionRequestOpensNothing() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).create().get();
        // Drops intents queued during create, so the null check sees only what code 1 with empty
        // arrays starts.
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // 웹 페이지의 파일 선택을 취소하면 그 콜백에 null을 한 번만 돌려주고, 다음 선택창은 새 콜백으로 열림
    @Test
    public void cancelledChooserIsAnsweredOnce() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).create().get();
        WebView webView = activity.findViewById(R.id.webview);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        List<Uri[]> first = new ArrayList<>();
        // first::add records every value handed to the first callback; the null params argument is
        // passed straight to the client.
        chrome.onShowFileChooser(webView, first::add, null);
        // Request code 400 with RESULT_CANCELED and no data is the cancel path for the chooser.
        activity.onActivityResult(400, Activity.RESULT_CANCELED, null);
        // Opening a second chooser after the cancel must send nothing more to the first callback,
        // so first ends with exactly one entry, a null.
        chrome.onShowFileChooser(webView, value -> { }, null);
        assertEquals(1, first.size());
        assertNull(first.get(0));
    }

    // 공지 스위치가 켜지면 공지 화면(500), 돌아오면 앱 종료
    @Test
    public void noticeSwitchShowsNoticeThenCloses() {
        // The default is set before the activity is built so that create already sees the switch
        // as on.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("", true));
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).create().get();
        // After showProgress the progress view must be visible and NoticeActivity must have been
        // started for result.
        activity.showProgress();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webview_progress).getVisibility());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NoticeActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(500, started.requestCode);

        // Returning from code 500 with resultCode 0 must leave the activity finishing.
        activity.onActivityResult(500, 0, null);
        assertTrue(activity.isFinishing());
        // An empty map replaces the defaults so the switch stays off for tests that run later in
        // the same process.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.emptyMap());
    }

    // 백신 검사 결과: 1000이면 메인 페이지 로드 후 웹 콜백의 로그에서 멈춤, 1010/1100/1200(1210과 같은 분기)이면 종료
    @Test
    public void scanResultLoadsMainPageOrCloses() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).create().get();
        // Code 777 with result 1000 must throw from webDataCallBack. The WebView's last loaded URL
        // is read after the throw, since the load happens before the callback.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> activity.onActivityResult(777, 1000, null));
        assertTrue(thrownFrom(e, "webDataCallBack"));
        assertEquals("", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());

        // A fresh activity is built for each code, so one finish cannot hide whether the next code
        // finishes on its own.
        for (int code : new int[]{1010, 1100, 1200}) {
            WebViewActivity closing = Robolectric.buildActivity(WebViewActivity.class).create().get();
            closing.onActivityResult(777, code, null);
            assertTrue(closing.isFinishing());
        }
    }
}
