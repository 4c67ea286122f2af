package kr.or.gartavik.nfcs.m.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.webkit.WebView;

import java.util.Arrays;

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

import unnamed.MessageDialog;

@RunWith(RobolectricTestRunner.class)
public class SubWebViewActivityTest {

    // 로그 기록에서 멈춤: 로그 폴더가 정해지기 전이면 NPE, 뒤면 빈 파일 모드로 IAE (Logger2.writeLogFile)
    private static void assertStopsAtLogWrite(ThrowingRunnable call) {
        RuntimeException e = assertThrows(RuntimeException.class, call);
        assertTrue(Arrays.stream(e.getStackTrace()).anyMatch(el -> el.getMethodName().equals("writeLogFile")));
    }

    private static Intent subIntent(boolean normal) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubWebViewActivity.class);
        intent.putExtra("", "https://127.0.0.1/sub");
        if (normal) {
            intent.putExtra("param_is_normal_process", true);
        }
        return intent;
    }

    // 서브 웹뷰: 전달된 주소를 이전 주소 헤더와 함께 로드, 머리글 누르면 닫힘, onResume 로그에서 멈춤
    @Test
    public void subWebViewLoadsGivenUrl() {
        ActivityController<SubWebViewActivity> controller = Robolectric.buildActivity(SubWebViewActivity.class, subIntent(true)).create().start();
        SubWebViewActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("https://127.0.0.1/sub", shadowOf(webView).getLastLoadedUrl());
        assertEquals("https://127.0.0.1/sub", shadowOf(webView).getLastAdditionalHttpHeaders().get(""));

        activity.findViewById(R.id.header).performClick();
        assertTrue(activity.isFinishing());
        assertStopsAtLogWrite(controller::resume);
    }

    // 정상 경로(앱 화면)로 시작되지 않은 화면은 종료 안내창을 띄움
    @Test
    public void screenStartedFromOutsideShowsExitDialog() {
        Robolectric.buildActivity(SubWebViewActivity.class, subIntent(false)).create().start();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // 상담(Gitple) 화면: 페이지 이동 요청이면 결과(주소)를 남기고, 알림 콜백의 로그에서 멈춤;
    // 메인 화면은 결과의 인터페이스 코드(숨김 문자열)가 맞지 않아 주소를 로드하지 않음
    @Test
    public void gitplePageMoveReturnsUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GitpleWebViewActivity.class);
        intent.putExtra("param_is_normal_process", true);
        GitpleWebViewActivity gitple = Robolectric.buildActivity(GitpleWebViewActivity.class, intent).create().get();
        GitpleWebAppInterface page = (GitpleWebAppInterface) shadowOf(gitple.webView).getJavascriptInterface("");
        assertStopsAtLogWrite(() -> page.goToPage("{\"\":\"https://127.0.0.1/biz\"}"));
        Intent result = shadowOf(gitple).getResultIntent();
        assertEquals("https://127.0.0.1/biz", result.getStringExtra(""));

        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("00")};
        WebViewActivity main = Robolectric.buildActivity(WebViewActivity.class).create().get();
        WebView mainView = main.findViewById(R.id.webview);
        String before = shadowOf(mainView).getLastLoadedUrl();
        main.onActivityResult(230, -1, result);
        assertEquals(before, shadowOf(mainView).getLastLoadedUrl());
    }

    // 딥링크: 동작 이름(숨김 문자열)이 맞지 않아 경로를 저장하지 않고 닫힘
    @Test
    public void deepLinkClosesWithoutStoringPath() {
        KinfaApplication app = (KinfaApplication) RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("kr.or.gartavik.nfcs.m://host/path?a=1"));
        DeepLinkActivity activity = Robolectric.buildActivity(DeepLinkActivity.class, view).create().get();
        assertTrue(activity.isFinishing());
        assertEquals("", app.extraStringOne);
    }
}
