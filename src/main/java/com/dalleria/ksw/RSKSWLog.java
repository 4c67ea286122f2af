package com.dalleria.ksw;

import android.util.Log;

public class RSKSWLog {
	public static void printStackTrace(Exception e) {
		Log.e("RSKSW", String.valueOf(e.getMessage()), e);
	}
}
