/*
 * The operation header: protocol version, operation name, app ID and opaque server data.
 */
package com.teltevio.stonepass.libstonepass_sdk.msg;

import com.teltevio.stonepass.libstonepass_sdk.msg.obj.Version;

public class OperationHeader {
    public Version upv;
    public String op;
    public String appID;
    public String serverData;
}
