package com.teltevio.stonepass.libstonepass_sdk.exception;

/**
 * Carries an ASM status code (see api.StatusCode).
 */
public class StonePassException extends Exception {
    public short errorCode;

    public StonePassException(short errorCode) {
        super("status " + errorCode);
        this.errorCode = errorCode;
    }
}
