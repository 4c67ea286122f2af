/*
 * Defines the short status codes the SDK reports, from 0x00 for success through 0xFF for an
 * undefined error.
 */
package com.teltevio.stonepass.libstonepass_sdk.api;

/**
 * Interface fields are implicitly public, static and final, so the repeated modifiers change
 * nothing. No code is defined for 0x04, and every value, 0xFF included, fits in a short.
 */
public interface StatusCode {
    public static final short UAF_ASM_STATUS_OK = 0x00;
    public static final short UAF_ASM_STATUS_ERROR = 0x01;
    public static final short UAF_ASM_STATUS_ACCESS_DENIED = 0x02;
    public static final short UAF_ASM_STATUS_USER_CANCELLED = 0x03;
    public static final short UAF_ASM_STATUS_UNSUPPORT_AUTHENTICATOR = 0x05;
    public static final short UAF_ASM_STATUS_MESSAGE_ERROR = 0x06;
    public static final short UAF_ASM_STATUS_FACET_ERROR = 0x07;

    //extra code
    public static final short UAF_CUSTOM_STATUS_FINGERPRINT_OK = 0x63;
    public static final short UAF_ASM_STATUS_USER_NOT_VERIFIED = 0x64;
    public static final short UAF_ASM_STATUS_USER_CHANGE_FINGER = 0xC8;
    public static final short UAF_ASM_STATUS_USER_NOT_REGISTER = 0xC9;
    public static final short UAF_ASM_STATUS_USER_NOT_DUPLICATE = 0xCA;
    public static final short UAF_ASM_STATUS_UNDEFINED_ERROR = (short)0xFF;
}
