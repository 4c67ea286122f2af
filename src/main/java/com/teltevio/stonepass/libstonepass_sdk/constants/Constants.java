package com.teltevio.stonepass.libstonepass_sdk.constants;

/**
 * Parallel arrays: the bio type at index i has the AAID "0042#" + aaid_model_list[i] and the
 * authenticator type i + 1 (see Simulator.getAuthenticator).
 */
public class Constants {
    public static final String[] bio_list = {"FINGERPRINT", "FACE", "PATTERN", "PINCODE"};
    public static final String[] aaid_model_list = {"0201", "0202", "0203", "0204"};
}
