/*
 * A registration response carrying the header, final challenge parameters and registration
 * assertions.
 */
package com.teltevio.stonepass.libstonepass_sdk.msg;

public class RegistrationResponse {
    public OperationHeader header;
    public String fcParams;
    public AuthenticatorRegistrationAssertion[] assertions;
}
