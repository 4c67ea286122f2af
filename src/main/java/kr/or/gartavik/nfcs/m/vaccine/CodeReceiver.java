package kr.or.gartavik.nfcs.m.vaccine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.LaunchGuard;
import unnamed.Logger2;
import unnamed.UrlFetchThread;

/**
 * (2)	백신 엔진 설치 결과 코드 인텐트 리시버
 *
 */
public class CodeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int resultCode = intent.getIntExtra(LaunchGuard.decryptString(""), 0);

        String tag = UrlFetchThread.decodeString("") +  resultCode;
        Logger2.logVerbose(tag);

        switch (resultCode) {
            case 1000 :
                String tag1 = LaunchGuard.decryptString("");
                Logger2.logError(tag1);
                break;

            case 1010 :
                String tag3 = UrlFetchThread.decodeString("");
                Logger2.logError(tag3);
                break;
            case 1100 :
                String tag4 = LaunchGuard.decryptString("");
                Logger2.logError(tag4);
                break;

            case 1200 :
                String tag5 = UrlFetchThread.decodeString("");
                Logger2.logError(tag5);
                break;

            case 1240 :
                String tag6 = LaunchGuard.decryptString("");
                Logger2.logError(tag6);
                break;

            default :
                break;
        }
    }
}
