/*
 * The authenticator's sign assertion paired with the name of its assertion scheme.
 */
package com.teltevio.stonepass.libstonepass_sdk.msg.obj;

public class AuthenticateOut {
    public String assertion;
    public String assertionScheme;
}
