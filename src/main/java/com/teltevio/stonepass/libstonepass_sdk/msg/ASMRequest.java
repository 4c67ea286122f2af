/*
 * A generic ASM request envelope holding the request type, version, authenticator index and typed
 * arguments.
 */
package com.teltevio.stonepass.libstonepass_sdk.msg;

import com.teltevio.stonepass.libstonepass_sdk.msg.obj.Version;

public class ASMRequest<T> {
    public Request requestType;
    public Version asmVersion;
    public int authenticatorIndex;
    public T args;
}
