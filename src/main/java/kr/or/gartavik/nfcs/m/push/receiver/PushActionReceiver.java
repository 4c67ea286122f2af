/*
 * Logs push action callbacks without changing any state. It reads an action name from a string
 * extra and drops the broadcast with an error log when that extra is missing or when the intent's
 * action does not contain this app's package name. Otherwise it compares the action against four
 * values and logs the message extra of the first match; unmatched actions are silently ignored.
 */
package kr.or.gartavik.nfcs.m.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppConstants;
import unnamed.Logger2;
import unnamed.UrlFetchThread;

public class PushActionReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getStringExtra(UrlFetchThread.decodeString(""));

		// A missing action extra ends handling before the intent's own action is read.
		if (action == null) {
			Logger2.logError(AppConstants.resolveText(""));
			return;
		}

		// contains rather than equals accepts any action that holds the package name anywhere,
		// such as the package name followed by a suffix.
		if (!intent.getAction().contains(context.getPackageName())) {
			Logger2.logError(UrlFetchThread.decodeString(""));
			return;
		}

		// Branches are tried in order and only the first match logs; string concatenation turns a
		// missing message extra into the text null rather than failing.
		if (action.equals(AppConstants.resolveText(""))) {
			String message = intent.getExtras().getString(UrlFetchThread.decodeString(""));
			Logger2.logVerbose(AppConstants.resolveText("") + message);
		} else if (action.equals(UrlFetchThread.decodeString(""))) {
			String message = intent.getExtras().getString(AppConstants.resolveText(""));
			Logger2.logVerbose(UrlFetchThread.decodeString("") + message);
		} else if (action.equals(AppConstants.resolveText(""))) {
			String message = intent.getExtras().getString(UrlFetchThread.decodeString(""));
			Logger2.logVerbose(AppConstants.resolveText("") + message);
		} else if (action.equals(UrlFetchThread.decodeString(""))) {
			String message = intent.getExtras().getString(AppConstants.resolveText(""));
			Logger2.logVerbose(UrlFetchThread.decodeString("") + message);
		}

	}
}
