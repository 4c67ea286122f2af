/*
 * A registration assertion paired with the name of its assertion scheme.
 */
package com.teltevio.stonepass.libstonepass_sdk.msg;

public class AuthenticatorRegistrationAssertion {
    public String assertion;
    public String assertionScheme;
}
