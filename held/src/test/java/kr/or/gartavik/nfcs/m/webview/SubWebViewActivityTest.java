package kr.or.gartavik.nfcs.m.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import kr.or.gartavik.nfcs.m.KinfaApplication;
import kr.or.gartavik.nfcs.m.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.MessageDialog;

@RunWith(RobolectricTestRunner.class)
public class SubWebViewActivityTest {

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
        assertThrows(IllegalArgumentException.class, controller::resume);
    }

    // 정상 경로(앱 화면)로 시작되지 않은 화면은 종료 안내창을 띄움
    @Test
    public void screenStartedFromOutsideShowsExitDialog() {
        Robolectric.buildActivity(SubWebViewActivity.class, subIntent(false)).create().start();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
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
