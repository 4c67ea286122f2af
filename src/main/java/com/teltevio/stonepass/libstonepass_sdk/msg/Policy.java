/*
 * A server policy whose accepted criteria form a two-level array.
 */
package com.teltevio.stonepass.libstonepass_sdk.msg;

public class Policy {
    public MatchCriteria[][] accepted;
}
