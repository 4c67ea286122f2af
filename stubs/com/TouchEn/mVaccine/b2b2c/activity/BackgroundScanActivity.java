// Stand-in for the TouchEn mVaccine malware scanner (not served by any registry): plain stand-in, reports a clean scan (1000).
package com.TouchEn.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.os.Bundle;

public class BackgroundScanActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(1000);
        finish();
    }
}
