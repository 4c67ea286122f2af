/*
 * Writes a scraping result to the verbose log and the file log, then calls a decoded web function
 * through the bridge with an empty payload. The result itself goes only to the logs.
 */
package unnamed;

import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

public class ScrapingResultTask implements Runnable {

    public final WebViewAndroidBridge bridge;
    public final String result;

    public ScrapingResultTask(WebViewAndroidBridge bridge, String result) {
        this.bridge = bridge;
        this.result = result;
    }

    @Override
    public void run() {
        Logger2.logVerbose(new StringBuilder().insert(0, MessageStrings.decodeString("")).append(this.result).toString());
        String fn = ResponseStrings.decodeString("");
        FileLogger.writeLog(this.bridge.mContext, new StringBuilder().insert(0, MessageStrings.decodeString("")).append(this.result).toString());
        this.bridge.webDataCallBack(fn, "");
    }
}
