/*
 * Deregistration input that names the app and the single key ID to remove.
 */
package com.teltevio.stonepass.libstonepass_sdk.msg.obj;

public class DeregisterIn {
    public String appID;
    public String keyID;

    public DeregisterIn(String appID, String keyID) {
        this.appID = appID;
        this.keyID = keyID;
    }
}
