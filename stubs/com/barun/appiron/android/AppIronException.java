// Stand-in for the AppIron app-integrity SDK (com.barun.appiron, not served by any registry): plain stand-in.
package com.barun.appiron.android;

public class AppIronException extends Exception {
    private final int errorCode;

    public AppIronException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
