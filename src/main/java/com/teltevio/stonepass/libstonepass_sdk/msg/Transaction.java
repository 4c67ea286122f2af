/*
 * A transaction whose content is paired with its content type.
 */
package com.teltevio.stonepass.libstonepass_sdk.msg;

public class Transaction {
    public String contentType;
    public String content;
}
