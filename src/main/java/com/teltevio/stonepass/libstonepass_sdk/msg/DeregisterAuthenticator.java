/*
 * Identifies the authenticator key to deregister by its AAID and key ID.
 */
package com.teltevio.stonepass.libstonepass_sdk.msg;

public class DeregisterAuthenticator {
    public String aaid;
    public String keyID;
}
