/*
 * Delivers scraping data to the web page through NativeUtil.scrapingCallBack. It reaches the
 * bridge through the event handler's AibScrapingManager, so it runs on whichever thread posts it.
 */
package unnamed;

import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

public class ScrapingCallbackTask implements Runnable {

    public final AIBEventHandler owner;
    public final String data;

    public ScrapingCallbackTask(AIBEventHandler owner, String data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void run() {
        WebViewAndroidBridge bridge = AibScrapingManager.getBridge(this.owner.manager);
        bridge.webDataCallBack("NativeUtil.scrapingCallBack", this.data);
    }
}
