/*
 * Base FragmentActivity that sets FLAG_SECURE on its window, keeps a UsbViolationReceiver
 * registered only while resumed, and checks how the activity was launched. Its startActivity
 * overrides tag each outgoing intent with a boolean extra. onStart shows an exit dialog when the
 * launching intent lacks that tag, so only screens started from another KinfaBaseActivity pass the
 * check.
 */
package kr.or.gartavik.nfcs.m.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import kr.or.gartavik.nfcs.m.R;

import unnamed.AibScrapingManager;
import unnamed.ExitOnClickListener;
import unnamed.MessageDialog;
import unnamed.NotificationHelper;
import unnamed.UsbViolationReceiver;

public class KinfaBaseActivity extends FragmentActivity
    {

	private final String normalProcessKey = "param_is_normal_process";
	private UsbViolationReceiver receiver;
	private IntentFilter receiverFilter;

	@Override
	public void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);

		// The filter and receiver are built once here and reused by every onResume and onPause
		// pair.
		receiver = new UsbViolationReceiver(this, null);
		receiverFilter = new IntentFilter(NotificationHelper.decodeString(""));
		applySecureFlag();
		}


	/**
	 * FLAG_SECURE blocks screenshots and display on non-secure outputs for this window.
	 */
	public void applySecureFlag()
		{
		// FLAG_SECURE 추가
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		}

	@Override
	public void onStart()
		{
		super.onStart();

		boolean isNormal = isNormalProcess();
	// A launch that did not come through the overrides below, such as an external intent, fails
	// here and shows the exit dialog.
	if (isNormal == false)
			showExitDialog(R.string.unnormal_process);
		}

	@Override
	public void onPause()
		{
		super.onPause();
		// onPause unregisters what onResume registered; unregistering a receiver that is not
		// registered throws IllegalArgumentException, so the two calls must stay paired.
		unregisterReceiver(receiver);

		}

	@Override
	public void onResume()
		{
		super.onResume();
		registerReceiver(receiver, receiverFilter);
		}

	public void showExitDialog(int resId)
		{
		new MessageDialog(this, new ExitOnClickListener(this), getString(resId),
				getString(R.string.exit), true, false).show();
		}

	@Override
	public void startActivity(Intent intent)
		{
		// This tag is what isNormalProcess checks in the started activity.
		intent.putExtra(normalProcessKey, true);
		super.startActivity(intent);

		}

	@Override
	public void startActivityForResult(Intent intent, int requestCode)
		{
		intent.putExtra(normalProcessKey, true);
		super.startActivityForResult(intent, requestCode);

		}



	public boolean isNormalProcess()
		{
		Intent intent = getIntent();
		// A null intent or a missing extra both give false.
		return null != intent && intent.getBooleanExtra(normalProcessKey, false);
		}



	private boolean isDebugSettingEnabled(ContentResolver contentResolver)
		{
		boolean enabled = false;

		// API 17 and later read one Secure setting key and older versions read another; an unset
		// key reads as 0, which counts as disabled.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
			if (Settings.Secure.getInt(contentResolver, AibScrapingManager.xorDecode(""), 0) != 0)
				enabled = true;
			}
		else if (Settings.Secure.getInt(contentResolver, NotificationHelper.decodeString(""), 0) != 0)
			enabled = true;

		return enabled;
		}

	public static boolean callIsDebugSettingEnabled(KinfaBaseActivity activity, ContentResolver contentResolver)
		{
		return activity.isDebugSettingEnabled(contentResolver);
		}
    }
