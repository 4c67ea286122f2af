/*
 * Match criteria that list the accepted AAIDs and key IDs.
 */
package com.teltevio.stonepass.libstonepass_sdk.msg;

public class MatchCriteria {
    public String[] aaid;
    public String[] keyIDs;
}
