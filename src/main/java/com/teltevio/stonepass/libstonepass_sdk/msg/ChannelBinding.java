/*
 * Channel binding values: server endpoint, TLS certificate, TLS unique and cid_pubkey.
 */
package com.teltevio.stonepass.libstonepass_sdk.msg;

public class ChannelBinding {
    public String serverEndPoint;
    public String tlsServerCertificate;
    public String tlsUnique;
    public String cid_pubkey;
}
