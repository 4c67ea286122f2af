/*
 * A deregistration request made of a header and the authenticators to remove.
 */
package com.teltevio.stonepass.libstonepass_sdk.msg;

public class DeregistrationRequest {
    public OperationHeader header;
    public DeregisterAuthenticator[] authenticators;
}
