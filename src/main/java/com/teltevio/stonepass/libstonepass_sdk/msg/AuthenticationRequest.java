/*
 * An authentication request carrying the header, challenge, transactions and policy.
 */
package com.teltevio.stonepass.libstonepass_sdk.msg;

public class AuthenticationRequest {
    public OperationHeader header;
    public String challenge;
    public Transaction[] transaction;
    public Policy policy;
}
