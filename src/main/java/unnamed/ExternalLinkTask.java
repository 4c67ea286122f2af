/*
 * Posted task that starts an activity whose intent action comes from a decoded literal, with the
 * given URL as its data.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import kr.or.gartavik.nfcs.m.webview.GitpleWebAppInterface;

public class ExternalLinkTask implements Runnable {
    public final GitpleWebAppInterface bridge;
    public final String url;

    public ExternalLinkTask(GitpleWebAppInterface b, String u) {
        bridge = b;
        url = u;
    }

    @Override
    public void run() {
        Intent intent = new Intent(JsonHelper.decodeLiteral(""));
        intent.setData(Uri.parse(url));
        bridge.mActivity.startActivity(intent);
    }
}
