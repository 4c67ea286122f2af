/*
 * Holds a registration result: the encoded assertion and its scheme string.
 */
package com.teltevio.stonepass.libstonepass_sdk.msg.obj;

public class RegisterOut {
    public String assertion;
    public String assertionScheme;
}
