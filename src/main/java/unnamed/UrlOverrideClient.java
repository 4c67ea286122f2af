/*
 * WebViewClient that takes over every navigation in the owner's activity: a URL with a decoded
 * prefix is stored as the activity's file Uri and opened with an Intent whose action is decoded,
 * after a runtime permission check on Android 6.0 and later; any other URL is loaded back into the
 * same WebView. Both branches return true, so the WebView never handles navigation on its own.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kr.or.gartavik.nfcs.m.webview.WebViewActivity;

public class UrlOverrideClient extends WebViewClient {
    public final WebViewChromeClient owner;
    public UrlOverrideClient(WebViewChromeClient owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        Logger2.logVerbose(Logger2.decodeString("")+url);

        if(url.startsWith(Logger2.decodeString("")))
        {
            Uri uri = Uri.parse(url);

            WebViewActivity.setFileUri(owner.activity, uri);

            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                if( owner.activity.checkSelfPermission(Logger2.decodeString(""))
                        != PackageManager.PERMISSION_GRANTED )
                {
                    // Request code 1; the Uri is already stored on the activity, and no intent is
                    // started on this path.
                    owner.activity.requestPermissions(new String[]{Logger2.decodeString("")}, 1);
                    return true;
                }
            }

            Intent intent = new Intent(Logger2.decodeString(""));
            // Reads the Uri back from the activity rather than using the local uri.
            intent.setData(WebViewActivity.getFileUri(owner.activity));

            owner.activity.startActivity(intent);
            return true;
        }
        else
        {
            view.loadUrl(url);
            return true;
        }

    }
}
