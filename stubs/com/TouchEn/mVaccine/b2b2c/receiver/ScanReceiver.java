// Stand-in for the TouchEn mVaccine malware scanner (not served by any registry): plain stand-in, ignores scan broadcasts.
package com.TouchEn.mVaccine.b2b2c.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScanReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
