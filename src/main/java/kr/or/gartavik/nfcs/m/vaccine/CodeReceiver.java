/*
 * Receives the vaccine engine's install result broadcast, reads an integer result code from the
 * extras (0 when absent) and writes it to the verbose log. It then logs a fixed error message for
 * each of five known codes.
 */
package kr.or.gartavik.nfcs.m.vaccine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.LaunchGuard;
import unnamed.Logger2;
import unnamed.UrlFetchThread;

/**
 * 백신 엔진 설치 결과 코드 인텐트 리시버
 *
 */
public class CodeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The default of 0 matches no case below, so a missing extra only produces the verbose
        // line.
        int resultCode = intent.getIntExtra(LaunchGuard.decryptString(""), 0);

        String tag = UrlFetchThread.decodeString("") +  resultCode;
        Logger2.logVerbose(tag);

        // Codes other than 1000, 1010, 1100, 1200 and 1240 fall to the default branch and log
        // nothing beyond the verbose line above.
        switch (resultCode) {
            case 1000 :
                Logger2.logError(LaunchGuard.decryptString(""));
                break;

            case 1010 :
                Logger2.logError(UrlFetchThread.decodeString(""));
                break;
            case 1100 :
                Logger2.logError(LaunchGuard.decryptString(""));
                break;

            case 1200 :
                Logger2.logError(UrlFetchThread.decodeString(""));
                break;

            case 1240 :
                Logger2.logError(LaunchGuard.decryptString(""));
                break;

            default :
                break;
        }
    }
}
