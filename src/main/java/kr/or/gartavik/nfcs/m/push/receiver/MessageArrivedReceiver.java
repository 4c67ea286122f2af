package kr.or.gartavik.nfcs.m.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.UnsupportedEncodingException;

import m.client.push.library.common.Logger;
import m.client.push.library.common.PushLog;

import unnamed.DialogHost;
import unnamed.Logger2;
import unnamed.PushNotificationHelper;
import unnamed.ResourceStrings;

public class MessageArrivedReceiver extends BroadcastReceiver {
	

	@Override
	public void onReceive(Context context, Intent intent) {

		PushLog.d(ResourceStrings.decodeString(""), DialogHost.decryptString(""));
		
		if (intent.getAction().equals(context.getPackageName() + ResourceStrings.decodeString(""))) {

			String message = intent.getExtras().getString(DialogHost.decryptString(""));
			byte[] raw = intent.getExtras().getByteArray(ResourceStrings.decodeString(""));
			Logger.i(DialogHost.decryptString("") + message);

			try {
				Logger.i(ResourceStrings.decodeString("") + new String(raw, DialogHost.decryptString("")));
			} catch (UnsupportedEncodingException e) {
				Logger2.logError(e.getMessage());
			}

			PushNotificationHelper.dispatchPushMessage(context, intent, ResourceStrings.decodeString(""));

		} else if (intent.getAction().equals(context.getPackageName() + DialogHost.decryptString(""))) {
			PushNotificationHelper.dispatchPushMessage(context, intent, ResourceStrings.decodeString(""));
		}
		
	}
}
