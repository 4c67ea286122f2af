package com.teltevio.stonepass.libstonepass_sdk.storage;

/**
 * One registration: the encrypted uid with its salt and IV, kept per user name and AAID.
 */
public class AuthRecord {
    public String type;
    public String uid;
    public String aaid;
    public String username;
    public String appId;
    public int counter;
    public String salt;
    public String iv;
}
