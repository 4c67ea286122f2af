/*
 * An authentication response carrying the header, final challenge parameters and sign assertions.
 */
package com.teltevio.stonepass.libstonepass_sdk.msg;

public class AuthenticationResponse {
    public OperationHeader header;
    public String fcParams;
    public AuthenticatorSignAssertion[] assertions;
}
