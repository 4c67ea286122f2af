/*
 * Routes page loads inside the activity's WebView and adjusts the window for each page. URLs with
 * one special prefix become a permission check and an external intent, and every other URL is
 * reloaded by hand with an extra header. When a page starts, the text zoom is picked from the last
 * URL segment. When a page finishes, screen capture blocking is set by URL, the progress layout is
 * hidden and a pending deep link flag may be cleared; error callbacks only log.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import kr.or.gartavik.nfcs.m.webview.WebViewActivity;

public class ActivityWebViewClient extends WebViewClient {

    /**
     * Read from the WebView when this client is built and capped at 130, so 150 becomes 130 and
     * 110 stays 110; it is restored on every page whose last segment does not match.
     */
    private final int initialTextZoom;

    public final WebViewActivity activity;

    private ActivityWebViewClient(WebViewActivity activity) {
        this.activity = activity;
        // The activity's WebView must already exist here, since its settings are read during
        // construction.
        initialTextZoom = Math.min(WebViewActivity.getWebView(activity).getSettings().getTextZoom(), 130);
    }

    /**
     * The marker argument is ignored; it only selects this constructor, which delegates to the
     * private one.
     */
    public ActivityWebViewClient(WebViewActivity activity, WebViewClientMarker marker) {
        this(activity);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Logger2.logVerbose(StringCipher.decode("") + url);

        if (url.startsWith(StringDecoder.decode((Object) ""))) {
            // Stored on the activity first so the else branch can read it back, and it stays there
            // while the permission request is pending.
            WebViewActivity.setFileUri(activity, Uri.parse(url));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(StringCipher.decode("")) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[] {StringDecoder.decode((Object) "")}, 1);
            } else {
                Intent intent = new Intent(StringCipher.decode(""));
                intent.setData(WebViewActivity.getFileUri(activity));
                activity.startActivity(intent);
            }

            // Returning true keeps the WebView from loading the special URL itself.
            return true;
        }

        Map<String, String> headerMap = new HashMap<>();
        // Read before the new load starts, so the header carries the URL of the page being left.
        headerMap.put(StringDecoder.decode((Object) ""), webView.getUrl());// 이전 url
        webView.loadUrl(url, headerMap);

        // True because the load has already been started above with the extra header.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Logger2.logVerbose(StringDecoder.decode((Object) "") + url);

        // 마지막 경로 조각에 따라 글자 크기 조정
        String[] split = url.split(StringCipher.decode(""));
        // String.split drops trailing empty pieces, so for a URL ending in the separator the
        // compared piece is the segment before it.
        if (split[split.length - 1].equalsIgnoreCase(StringDecoder.decode((Object) ""))) {
            WebViewActivity.getWebView(activity).getSettings().setTextZoom(100);
        } else {
            WebViewActivity.getWebView(activity).getSettings().setTextZoom(initialTextZoom);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Checked on every finished page, so the secure flag follows the current page: it is set
        // when the URL contains any of five markers and cleared again otherwise.
        if (url.contains(StringCipher.decode(""))
                || url.contains(StringDecoder.decode((Object) ""))
                || url.contains(StringCipher.decode(""))
                || url.contains(StringDecoder.decode((Object) ""))
                || url.contains(StringCipher.decode(""))) {
            // 스크린샷 방지 O
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            // 스크린샷 방지 X
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // 페이징이 완료 되었으면 프로그래스바 제거
        if (WebViewActivity.getProgressLayout(activity).getVisibility() == View.VISIBLE) {
            WebViewActivity.getProgressLayout(activity).setVisibility(View.GONE);
        }

        // While the flag is set, it is cleared only when a finished URL contains neither the deep
        // link value nor one further marker; if the URL contains either, the flag stays set.
        if (WebViewActivity.getIntentParser(activity).isDeepLinkPresent()
                && !url.contains(WebViewActivity.getIntentParser(activity).getDeepLinkValue())
                && !url.contains(StringDecoder.decode((Object) ""))) {

            WebViewActivity.getIntentParser(activity).clearDeepLinkFlag();
        }

        Logger2.logVerbose(StringCipher.decode("") + url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        Logger2.logError(StringCipher.decode("") + error.getDescription());
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        Logger2.logError(StringDecoder.decode((Object) ""));
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger2.logError(StringCipher.decode(""));

        // After logging, the default handling runs, which cancels the load.
        super.onReceivedSslError(view, handler, error);
    }
}
