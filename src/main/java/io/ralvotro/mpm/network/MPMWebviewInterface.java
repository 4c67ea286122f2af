/*
 * Static hooks that turn WebView callbacks into measurement records while the agent is running.
 * Page loads become timed spans, opened by onPageStarted and closed by loadEndJavascript under one
 * key per client. Requests, loads and errors become single records through record.
 */
package io.ralvotro.mpm.network;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.ralvotro.core.dump.DumpData;
import io.ralvotro.core.dump.Resource.activity.ActivityStack;
import io.ralvotro.mpm.IMQAMpmAgent;
import io.ralvotro.mpm.collector.CollectorManager;

// 플러그인이 WebViewClient 의 method 들 첫머리에 넣는 호출
public class MPMWebviewInterface {

    public static void onPageStarted(WebViewClient client) {
        if (IMQAMpmAgent.isRunning()) {
            // Repeated starts for the same client nest in CollectorManager, so the span runs from
            // the first start to the matching last end.
            CollectorManager.getInstance().start(pageKey(client),
                    new DumpData("webview", ActivityStack.getInstance().getCurrentActivity(), "page", System.currentTimeMillis()));
        }
    }

    // 페이지 로드가 끝나면 onPageStarted 부터의 시간을 기록한다. 페이지에 넣을 script 는 없다
    public static String loadEndJavascript(WebViewClient client, WebView webView, String url) {
        if (IMQAMpmAgent.isRunning()) {
            CollectorManager.getInstance().end(pageKey(client));
        }
        return "";
    }

    public static void urlStart(WebViewClient client, WebResourceRequest request) {
        urlStart(client, String.valueOf(request.getUrl()), request.getMethod());
    }

    public static void urlStart(WebViewClient client, String url, String method) {
        record("webview_request", method + " " + url);
    }

    public static void requestHttp(WebView webView, String url) {
        record("webview_load", url);
    }

    public static void receivedError(WebViewClient client, String url, int code, String description) {
        record("webview_error", code + " " + url);
    }

    public static void receivedError(WebViewClient client, WebResourceRequest request, WebResourceResponse response) {
        // The record name is the response status code, a space, then the request URL.
        record("webview_error", response.getStatusCode() + " " + request.getUrl());
    }

    private static void record(String type, String name) {
        if (IMQAMpmAgent.isRunning()) {
            CollectorManager.getInstance().collect(new DumpData(type, ActivityStack.getInstance().getCurrentActivity(), name, System.currentTimeMillis()));
        }
    }

    private static String pageKey(WebViewClient client) {
        // identityHashCode keys each client object by identity, even if its class overrides
        // hashCode.
        return "webview:" + System.identityHashCode(client);
    }
}
