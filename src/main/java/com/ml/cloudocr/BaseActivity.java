/*
 * Base for the camera screens. It reports whether a connected network is active and, in onCreate,
 * sets the storage folder path that subclasses write files into.
 */
package com.ml.cloudocr;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import kr.or.gartavik.nfcs.m.ui.KinfaBaseActivity;
import kr.or.gartavik.nfcs.m.webview.GitpleWebAppInterface;

import unnamed.AppConstants;

public abstract class BaseActivity extends KinfaBaseActivity implements View.OnClickListener {
    public String storagePath = "";

    public boolean isNetworkConnected() {
        // The service comes from a decoded name and is cast to ConnectivityManager; when there is
        // no active network the result is null, which counts as disconnected.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(GitpleWebAppInterface.decodeXorString(""))).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate before reading storagePath, because it stays empty
        // until this line runs.
        this.storagePath = getExternalFilesDir(null).getPath() + AppConstants.resolveText("");
    }
}
