/*
 * Reports a scraping result of "-1" with an empty message to the web page through the manager's
 * bridge callback.
 */
package unnamed;

public class ScrapingCallbackRunnable implements Runnable {

    public final AIBEventHandler host;

    @Override
    public void run() {
        AibScrapingManager.getBridge(host.manager).webDataCallBack("NativeUtil.scrapingCallBack", "-1", "");
    }

    public ScrapingCallbackRunnable(AIBEventHandler host) {
        this.host = host;
    }
}
