/*
 * Adapts the web-app interface for one web-view activity: each web callback it receives is passed
 * unchanged (function name, URL and body) to that activity's static dispatchWebCallback.
 */
package unnamed;

import android.app.Activity;

import kr.or.gartavik.nfcs.m.webview.GitpleWebAppInterface;
import kr.or.gartavik.nfcs.m.webview.GitpleWebViewActivity;

public class GitpleWebBridge extends GitpleWebAppInterface {
    public final GitpleWebViewActivity activity;

    public GitpleWebBridge(GitpleWebViewActivity activity, Activity context, String callback) {
        super(context, callback);
        this.activity = activity;
    }

    @Override
    public void webCallback(final String callbackfun, final String url, final String bodyMessage) {
        GitpleWebViewActivity.dispatchWebCallback(activity, callbackfun, url, bodyMessage);
    }
}
