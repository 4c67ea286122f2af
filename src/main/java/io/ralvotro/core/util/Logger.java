/*
 * Writes a debug log line, e.g. d("x", DUMP, "T", "m") logs "[DUMP] xm" under tag T.
 */
package io.ralvotro.core.util;

import android.util.Log;

public class Logger {

    public static void d(String prefix, LogOption.Type type, String tag, String message) {
        Log.d(tag, "[" + type + "] " + prefix + message);
    }
}
