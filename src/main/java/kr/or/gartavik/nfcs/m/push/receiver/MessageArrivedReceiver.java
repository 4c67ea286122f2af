/*
 * Receives push message broadcasts and forwards them to PushNotificationHelper. The intent action
 * must equal the app's package name followed by one of two suffixes. For the first, the message
 * string and raw byte payload are logged before dispatch; for the second, the intent is dispatched
 * straight away. Any other action is ignored.
 */
package kr.or.gartavik.nfcs.m.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.UnsupportedEncodingException;

import m.client.push.library.common.Logger;
import m.client.push.library.common.PushLog;

import unnamed.LaunchGuard;
import unnamed.Logger2;
import unnamed.PushNotificationHelper;
import unnamed.ResourceStrings;

public class MessageArrivedReceiver extends BroadcastReceiver {
	

	@Override
	public void onReceive(Context context, Intent intent) {

		PushLog.d(ResourceStrings.decodeString(""), LaunchGuard.decryptString(""));
		
		// The expected action is built from this app's package name plus a suffix, so only actions
		// scoped to this package match.
		if (intent.getAction().equals(context.getPackageName() + ResourceStrings.decodeString(""))) {

			String message = intent.getExtras().getString(LaunchGuard.decryptString(""));
			byte[] raw = intent.getExtras().getByteArray(ResourceStrings.decodeString(""));
			Logger.i(LaunchGuard.decryptString("") + message);

			try {
				// The byte payload is decoded with a charset named at runtime; an unknown name
				// throws UnsupportedEncodingException, which is logged without stopping the
				// dispatch below.
				Logger.i(ResourceStrings.decodeString("") + new String(raw, LaunchGuard.decryptString("")));
			} catch (UnsupportedEncodingException e) {
				Logger2.logError(e.getMessage());
			}

			// Dispatch runs after logging whether or not the payload could be decoded.
			PushNotificationHelper.dispatchPushMessage(context, intent, ResourceStrings.decodeString(""));

		} else if (intent.getAction().equals(context.getPackageName() + LaunchGuard.decryptString(""))) {
			PushNotificationHelper.dispatchPushMessage(context, intent, ResourceStrings.decodeString(""));
		}
		
	}
}
