/*
 * Runnable that loads a page into the activity's webView: with a null or empty param it loads one
 * fixed decoded URL, otherwise it joins decoded fragments with baseUrl, menuId and param, in that
 * order, into the URL. Either way it then logs the webView's original URL.
 */
package unnamed;

import kr.or.gartavik.nfcs.m.webview.GitpleWebViewActivity;
import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

public class WebViewLoadTask implements Runnable {

    public final GitpleWebViewActivity activity;
    public final String param;
    public final String baseUrl;
    public final String menuId;

    public WebViewLoadTask(GitpleWebViewActivity activity, String param, String webViewUrl, String menuId){
        this.activity = activity;
        this.param = param;
        this.baseUrl = webViewUrl;
        this.menuId = menuId;
    }

    @Override
    public void run() {
        if(param == null || param.isEmpty()){
            activity.webView.loadUrl(WebViewAndroidBridge.decryptString(""));
            Logger2.logVerbose(WebViewAndroidBridge.decryptString("")+activity.webView.getOriginalUrl());
        }else{
            // baseUrl, menuId and param are concatenated as given, with no encoding applied here.
            activity.webView.loadUrl(WebViewAndroidBridge.decryptString("")+baseUrl+WebViewAndroidBridge.decryptString("")+menuId+WebViewAndroidBridge.decryptString("")+ param + WebViewAndroidBridge.decryptString(""));
            Logger2.logVerbose(WebViewAndroidBridge.decryptString("")+activity.webView.getOriginalUrl());
        }
    }
}
