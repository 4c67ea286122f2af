/*
 * Interface of seven no-argument void callbacks; implementers supply every reaction, and nothing
 * here decides when each one is called.
 */
package unnamed;

/**
 * 콜백 함수 리스너
 */

public interface CallbackListener {
    public void onLoadStart();

    public void onLoadFinish();

    public void onCertificateError();

    public void onLogMessage();

    public void onRetry();

    public void onCancel();

    public void loadStartPage();
}
