package com.teltevio.stonepass.libstonepass_sdk.msg;

/** ASM request types. */
public enum Request {
    Register, Authenticate, Deregister
}
