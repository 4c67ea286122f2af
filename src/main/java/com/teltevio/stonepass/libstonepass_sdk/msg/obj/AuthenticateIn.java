/*
 * Input to an authenticator's authenticate call: the app ID, allowed key IDs, final challenge and
 * transactions, each set by the constructor.
 */
package com.teltevio.stonepass.libstonepass_sdk.msg.obj;

import com.teltevio.stonepass.libstonepass_sdk.msg.Transaction;

public class AuthenticateIn {
    public String appID;
    public String[] keyIDs;
    public String finalChallenge;
    public Transaction[] transaction;

    public AuthenticateIn(String appID, String[] keyIDs, String finalChallenge, Transaction[] transaction) {
        this.appID = appID;
        this.keyIDs = keyIDs;
        this.finalChallenge = finalChallenge;
        this.transaction = transaction;
    }
}
