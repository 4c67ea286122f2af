/*
 * Runnable that asks the web interface to build a Bundle from jsonData. When it gets one, it
 * launches KSW_Activity_CertList for result with request code 200, passing a boolean extra and the
 * Bundle. Otherwise it answers through webCallback.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import kr.or.gartavik.nfcs.m.dalleria.activity.KSW_Activity_CertList;
import kr.or.gartavik.nfcs.m.webview.GitpleWebAppInterface;

/**
 * 공인인증서 리스트를 가져오는 클래스
 **/
public class MydataCertListLauncher implements Runnable {

    public final GitpleWebAppInterface webAppInterface;
    public final String jsonData;

    public MydataCertListLauncher(GitpleWebAppInterface aInterface, String jsonData) {
        webAppInterface = aInterface;
        this.jsonData = jsonData;
    }

    @Override
    public void run() {
        Logger2.logVerbose( CertStrings.decodeString((Object) "") + jsonData);
        // The second argument is a fixed decoded value; the result is a Bundle on the path that
        // opens the list and anything else on the reply path.
        Object result = webAppInterface.createBundle(jsonData, UrlFetchThread.decodeString(""));
        if (result instanceof Bundle) {
            Bundle mParam = (Bundle) result;
            Intent callIntent = new Intent(webAppInterface.mActivity, KSW_Activity_CertList.class);
            // The boolean is set on the intent itself, separate from the Bundle extra added on the
            // next line.
            callIntent.putExtra("", true);
            callIntent.putExtra(CertStrings.decodeString((Object) ""), mParam);
            webAppInterface.mActivity.startActivityForResult(callIntent, 200);
            return;
        }
        // Unlike the String reply in ExportCertListLauncher, the non-Bundle result is not
        // forwarded here; the callback gets only fixed decoded values.
        webAppInterface.webCallback(UrlFetchThread.decodeString(""), CertStrings.decodeString((Object) ""), UrlFetchThread.decodeString(""));
    }
}
