/*
 * Receives a broadcast and checks three things: its action matches a decoded constant, its extras
 * hold a Status, and that status code is CommonStatusCodes.SUCCESS. When all three hold, it reads
 * a String extra under another decoded key and passes it to the callback given at construction.
 */
package kr.or.gartavik.nfcs.m.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import kr.or.gartavik.nfcs.m.webview.GitpleWebAppInterface;

import unnamed.CertStrings;
import unnamed.StringCallback;

public class SmsReceiver extends BroadcastReceiver {

    /**
     * May be null, in which case a successful result is dropped.
     */
    private final StringCallback callback;

    public SmsReceiver(StringCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (GitpleWebAppInterface.decodeXorString("").equalsIgnoreCase(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Status status = (Status) bundle.get(CertStrings.decodeString((Object) ""));
                if (status != null && status.getStatusCode() == CommonStatusCodes.SUCCESS) {
                    // The cast assumes the extra is a String or absent, and any other type throws
                    // ClassCastException.
                    String smsContent = (String) bundle.get(GitpleWebAppInterface.decodeXorString(""));
                    if (callback != null) {
                        callback.onResult(smsContent);
                    }
                }
            }
        }

    }
}
