/*
 * A registration request carrying the header, challenge, user name and policy.
 */
package com.teltevio.stonepass.libstonepass_sdk.msg;

public class RegistrationRequest {
    public OperationHeader header;
    public String challenge;
    public String username;
    public Policy policy;
}
