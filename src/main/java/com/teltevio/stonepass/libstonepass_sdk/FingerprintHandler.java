package com.teltevio.stonepass.libstonepass_sdk;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * Runs the system fingerprint check on a CryptoObject and reports to its listener: 11 for each
 * finger that does not match, 10 when the sensor locks after too many, 3 when the check is
 * cancelled, 255 for any other error.
 */
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {
    private static final String TAG = "FingerprintHandler";

    CancellationSignal cancellationSignal;
    private FingerprintHandlerListener listener;
    private Context context;

    public interface FingerprintHandlerListener {
        void authenticationFailed(int errorcode, String message);

        void authenticationSucceeded(FingerprintManager.AuthenticationResult result);
    }

    public void init(FingerprintHandlerListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    public void start(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptoObject) {
        cancellationSignal = new CancellationSignal();
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        String message = String.format("{\"DESCRIPTION\":\"%s\"}", errString);
        if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED || errorCode == FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED) {
            listener.authenticationFailed(3, message);
        } else if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
            listener.authenticationFailed(10, message);
        } else {
            listener.authenticationFailed(255, message);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        listener.authenticationFailed(11, "{\"DESCRIPTION\":\"not match\"}");
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        listener.authenticationSucceeded(result);
    }
}
