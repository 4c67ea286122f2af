/*
 * The final challenge parameters: app ID, challenge, facet ID and channel binding.
 */
package com.teltevio.stonepass.libstonepass_sdk.msg;

public class FinalChallengeParams {
    public String appID;
    public String challenge;
    public String facetID;
    public ChannelBinding channelBinding;
}
