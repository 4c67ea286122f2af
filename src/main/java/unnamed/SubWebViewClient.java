package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import kr.or.gartavik.nfcs.m.webview.SubWebViewActivity;

public class SubWebViewClient extends WebViewClient {
    public final SubWebViewActivity activity;

    private SubWebViewClient(SubWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        Logger2.logError(CertificateInfo.decryptText("") + error.getDescription());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Logger2.logVerbose(Logger2.decodeString("") + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        SubWebViewActivity.getProgressLayout(this.activity).setVisibility(View.GONE);
        Logger2.logVerbose(Logger2.decodeString("") + url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger2.logVerbose(Logger2.decodeString("") + url);
        if (url.startsWith(CertificateInfo.decryptText(""))) {
            SubWebViewActivity.setContentUri(this.activity, Uri.parse(url));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (this.activity.checkSelfPermission(Logger2.decodeString("")) != PackageManager.PERMISSION_GRANTED) {
                    this.activity.requestPermissions(new String[]{CertificateInfo.decryptText("")}, 1);
                } else {
                    Intent notificationIntent = new Intent(Logger2.decodeString(""));
                    notificationIntent.setData(SubWebViewActivity.getContentUri(this.activity));
                    this.activity.startActivity(notificationIntent);
                }
            } else {
                Intent notificationIntent = new Intent(Logger2.decodeString(""));
                notificationIntent.setData(SubWebViewActivity.getContentUri(this.activity));
                this.activity.startActivity(notificationIntent);
            }
            return true;
        }
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put(CertificateInfo.decryptText(""), view.getUrl());
        view.loadUrl(url, extraHeaders);
        return true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger2.logError(CertificateInfo.decryptText(""));
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setMessage(Logger2.decodeString(""));
        builder.setPositiveButton(CertificateInfo.decryptText(""), new SslPositiveListener(this, handler));
        builder.setNegativeButton(Logger2.decodeString(""), new SslNegativeListener(this, handler));
        if (this.activity.isFinishing()) {
            return;
        }
        builder.create().show();
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        Logger2.logError(CertificateInfo.decryptText(""));
    }

    public SubWebViewClient(SubWebViewActivity activity, SubWebViewBridge bridge) {
        this(activity);
    }
}
