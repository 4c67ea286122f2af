/*
 * WebViewClient for popup WebViews created by SubWebChromeClient. URLs with a decoded prefix are
 * saved on the activity and sent out as an intent, after a permission check on Android M and
 * later. Every other URL loads in the same popup view. Each path returns true, so the WebView
 * never handles a navigation itself.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kr.or.gartavik.nfcs.m.webview.SubWebViewActivity;

public class SubUrlOverrideClient extends WebViewClient {
    public final SubWebChromeClient owner;

    public SubUrlOverrideClient(SubWebChromeClient chromeClient) {
        owner = chromeClient;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger2.logVerbose(NotificationHelper.decodeString("") + url);
        if (url.startsWith(DialogUtil.decodeString(""))) {
            // The Uri is stored on the activity, and the intent below reads it back from there.
            SubWebViewActivity.setContentUri(this.owner.activity, Uri.parse(url));

            // Without the permission, ask for it and stop here
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (this.owner.activity.checkSelfPermission(NotificationHelper.decodeString("")) != PackageManager.PERMISSION_GRANTED) {
                    this.owner.activity.requestPermissions(new String[]{DialogUtil.decodeString("")}, 1);
                    // Returning true here means nothing is launched on this tap; the request uses
                    // request code 1.
                    return true;
                }
            }

            Intent intent = new Intent(NotificationHelper.decodeString(""));
            intent.setData(SubWebViewActivity.getContentUri(this.owner.activity));
            this.owner.activity.startActivity(intent);
            return true;
        } else {
            // The URL is loaded explicitly and true is returned, so the popup keeps the navigation
            // instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }
}
