/*
 * Handles page file-upload requests and popup windows for the web screen. A file request first
 * answers any pending callback and stores the new one on the activity. It then asks for missing
 * permissions or starts the camera. A popup opens in a full-screen dialog that holds a child
 * WebView carrying the activity's JavaScript bridge.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.IOException;
import java.util.ArrayList;

import kr.or.gartavik.nfcs.m.webview.WebViewActivity;
import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

public class WebViewChromeClient extends WebChromeClient {
    public final WebViewActivity activity;

    public WebViewChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Each file chooser callback must be answered once, so a pending one is answered with null
        // before the new one replaces it.
        if (WebViewActivity.getFilePathCallback(this.activity) != null) {
            WebViewActivity.getFilePathCallback(this.activity).onReceiveValue(null);
            WebViewActivity.setFilePathCallback(this.activity, null);
        }
        WebViewActivity.setFilePathCallback(this.activity, filePathCallback);
        // Runtime permission checks apply only from Android M; older versions go straight to the
        // camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions_rejected = new ArrayList<>();

            if (this.activity.checkSelfPermission(NotificationHelper.decodeString("")) != PackageManager.PERMISSION_GRANTED) {
                permissions_rejected.add(WebViewAndroidBridge.decryptString(""));
            }

            // Two further permissions are checked only below Android R.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                if (this.activity.checkSelfPermission(NotificationHelper.decodeString("")) != PackageManager.PERMISSION_GRANTED) {
                    permissions_rejected.add(WebViewAndroidBridge.decryptString(""));
                }

                if (this.activity.checkSelfPermission(NotificationHelper.decodeString("")) != PackageManager.PERMISSION_GRANTED) {
                    permissions_rejected.add(WebViewAndroidBridge.decryptString(""));
                }
            }

            // When any permission is missing, they are requested with code 2. Returning true keeps
            // the stored callback pending, to be answered once the permission result arrives.
            if (permissions_rejected.size() > 0) {
                int length = permissions_rejected.size();
                String[] permissions_requested = new String[length];
                for (int q = 0; q < length; q++) {
                    permissions_requested[q] = permissions_rejected.get(q);
                }
                this.activity.requestPermissions(permissions_requested, 2);
                return true;
            }
        }
        try {
            WebViewActivity.launchCamera(this.activity);
        } catch (IOException ex) {
            ToastHelper.showToast(this.activity, NotificationHelper.decodeString(""));
            Logger2.logError(ex.getMessage());
        }
        return true;
    }

    /**
     * acceptType is unused; the Uri callback is stored on the activity, and the chooser result
     * returns to it with request code 300.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        WebViewActivity.setFileCallback(this.activity, uploadMsg);
        Intent intent = new Intent(NotificationHelper.decodeString(""));
        intent.addCategory(WebViewAndroidBridge.decryptString(""));
        intent.setType(NotificationHelper.decodeString(""));
        this.activity.startActivityForResult(Intent.createChooser(intent, WebViewAndroidBridge.decryptString("")), 300);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "");
    }

    /**
     * capture is dropped, so all three overloads end in the same chooser.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg, acceptType);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Returning false declines the popup when the activity is finishing, since no dialog can
        // be shown on it.
        if (this.activity.isFinishing()) {
            return false;
        }
        WebView childWeb = new WebView(this.activity);
        WebSettings webSettings = childWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        final Dialog dialog = new Dialog(this.activity, android.R.style.Theme_Black_NoTitleBar);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setContentView(childWeb);
        dialog.show();
        dialog.setOnKeyListener(new BackKeyListener(this));
        childWeb.setWebChromeClient(new DialogCloseChromeClient(this, dialog));
        childWeb.setWebViewClient(new UrlOverrideClient(this));
        childWeb.addJavascriptInterface(WebViewActivity.getBridge(this.activity), WebViewAndroidBridge.decryptString(""));
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(childWeb);
        resultMsg.sendToTarget();
        return true;
    }
}
