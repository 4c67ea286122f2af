package unnamed;

import java.util.Iterator;

import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posted task that feeds each key and value of a JSON payload into a new scraping manager and then
 * starts scraping.
 */
public class JsonBridgeTask implements Runnable {
    public final WebViewAndroidBridge bridge;
    public final String payload;

    public JsonBridgeTask(WebViewAndroidBridge bridge, String payload) {
        this.bridge = bridge;
        this.payload = payload;
    }

    @Override
    public void run() {
        Logger2.logVerbose(NotificationHelper.decodeString("") + payload);
        ToastHelper.show(bridge.mContext, CertStrings.decodeString((Object) "") + payload);

        AibScrapingManager aibScrapingManager = new AibScrapingManager(bridge.mContext, this.bridge);
        // If the scraper cannot initialise, the web page gets a failure message and the payload is
        // never parsed.
        if (!aibScrapingManager.initScraper()) {
            this.bridge.webDataCallBack("", "", NotificationHelper.decodeString(""));
            return;
        }

        try {
            JSONObject json = new JSONObject(payload);
            Iterator<String> iterator = json.keys();

            String key;
            String value;
            while (iterator.hasNext()) {
                key = String.valueOf(iterator.next());
                // getString turns non-string values into their text form, so every field reaches
                // putData as a string.
                value = json.getString(key);

                Logger2.logVerbose(CertStrings.decodeString((Object) "") + key + NotificationHelper.decodeString("") + value);
                aibScrapingManager.putData(key, value);
            }
            // Scraping starts only after every field has been stored.
            aibScrapingManager.runScraping();
        } catch (JSONException e) {
            // A parse error stops the loop before runScraping, and the exception message is
            // returned to the web page; fields already stored are not scraped.
            Logger2.logError(CertStrings.decodeString((Object) "") + e.getMessage());
            bridge.webDataCallBack("", "", e.getMessage());
        }
    }
}
