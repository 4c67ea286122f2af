/*
 * Reads, writes and deletes string values in the app-private SharedPreferences file named pref;
 * each method opens that file from the given Context.
 */
package com.teltevio.stonepass.libstonepass_sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    public static String getPreference(Context context, String key) {
        String val = "";
        SharedPreferences sharedPref;
        sharedPref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // A missing key yields the empty string, so an absent value and a stored empty value look
        // alike.
        val = sharedPref.getString(key, "");

        return val;
    }

    public static void putPreference(Context context, String key, String val) {
        SharedPreferences sharedPref;
        sharedPref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, val);
        // commit writes synchronously, and its boolean result is ignored.
        editor.commit();
    }

    public static void removePreference(Context context, String key) {
        SharedPreferences sharedPref;
        String val="";

        sharedPref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        val = sharedPref.getString(key, "");
        // A key whose stored value is empty is left in place; only non-empty values are removed.
        if(!val.isEmpty())
        {
            final SharedPreferences.Editor editor = sharedPref.edit();
            editor.remove(key);
            editor.commit();
        }
    }
}
