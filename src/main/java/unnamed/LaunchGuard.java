/*
 * Runs a host activity's startup checks and reports each stage through a callback.
 * checkNetworkAndFetchConfig needs a live connection, sets Firebase Remote Config defaults and
 * fetches them, then calls loadStartPage or posts an error message. The Play services check leads
 * to checkVersion. That method compares the app's versionName with a remotely configured version
 * and either posts an update dialog or starts the background scan activity for a result.
 * handleActivityResult reads that result. Static accessors give helper runnables and listeners,
 * which are handed this guard, its private activity, dialog state and steps.
 */
package unnamed;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.TouchEn.mVaccine.b2b2c.activity.BackgroundScanActivity;
import com.TouchEn.mVaccine.b2b2c.receiver.ScanReceiver;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.secureland.smartmedic.core.Constants;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import kr.or.gartavik.nfcs.m.R;
import kr.or.gartavik.nfcs.m.ui.KinfaBaseActivity;

public class LaunchGuard {
    /**
     * Request code for the scan activity; handleActivityResult claims only results carrying it.
     */
    private static final int REQUEST_SCAN = 777;
    private BroadcastReceiver scanReceiver;
    private KinfaBaseActivity activity;
    private CallbackListener callback;
    /**
     * The weak reference is read once in the constructor into the strong activity field, so the
     * activity stays reachable through this guard regardless.
     */
    private WeakReference<KinfaBaseActivity> activityRef;
    /**
     * Dialog reference that helpers store through setState and read through getState.
     */
    private MessageDialog state;

    private void launchBackgroundScan() {
        Logger2.logVerbose(SharedPrefs.unscrambleText(""));
        // The callback hears of this before the scan starts. The scan's result comes back through
        // the host activity and must reach handleActivityResult.
        this.callback.onCertificateError();
        Intent intent = new Intent(this.activity, BackgroundScanActivity.class); // 서비스 실행
        // Nineteen boolean extras and one int; each key and value must match what the scan
        // activity reads.
        intent.putExtra(AibScrapingManager.xorDecode(""), false);
        intent.putExtra(SharedPrefs.unscrambleText(""), true);
        intent.putExtra(AibScrapingManager.xorDecode(""), true);
        intent.putExtra(SharedPrefs.unscrambleText(""), false);
        intent.putExtra(AibScrapingManager.xorDecode(""), true);
        intent.putExtra(SharedPrefs.unscrambleText(""), true);
        intent.putExtra(AibScrapingManager.xorDecode(""), true);
        intent.putExtra(SharedPrefs.unscrambleText(""), true);
        intent.putExtra(AibScrapingManager.xorDecode(""), false);
        intent.putExtra(SharedPrefs.unscrambleText(""), false);
        intent.putExtra(AibScrapingManager.xorDecode(""), true);
        intent.putExtra(SharedPrefs.unscrambleText(""), true);
        intent.putExtra(AibScrapingManager.xorDecode(""), true);
        intent.putExtra(SharedPrefs.unscrambleText(""), false);
        intent.putExtra(AibScrapingManager.xorDecode(""), false);
        intent.putExtra(SharedPrefs.unscrambleText(""), false);
        intent.putExtra(AibScrapingManager.xorDecode(""), true);
        intent.putExtra(SharedPrefs.unscrambleText(""), false);
        intent.putExtra(AibScrapingManager.xorDecode(""), false);
        intent.putExtra(SharedPrefs.unscrambleText(""), 0);

        this.activity.startActivityForResult(intent, REQUEST_SCAN);
    }

    // serviceVersion이 programVersion보다 높으면 true
    private boolean isNewerVersion(String programVersion, String serviceVersion) {
        boolean isNewVersion = false;
        // Each string is split by its own decoded separator, which String.split treats as a
        // regular expression.
        String[] programVersionTk = programVersion.split(AibScrapingManager.xorDecode(""));
        String[] serviceVersionTk = serviceVersion.split(SharedPrefs.unscrambleText(""));
        int maxVersionCharNum = Math.max(programVersionTk.length, serviceVersionTk.length);
        for (int index = 0; index < maxVersionCharNum; index++) {
            int subProgramVersion = 0;
            try {
                subProgramVersion = Integer.parseInt(programVersionTk[index]);
            } catch (ArrayIndexOutOfBoundsException | NumberFormatException ignored) {
            }
            int subServiceVersion = 0;
            try {
                subServiceVersion = Integer.parseInt(serviceVersionTk[index]);
            } catch (ArrayIndexOutOfBoundsException | NumberFormatException ignored) {
            }
            // The first unequal component decides; a larger installed part stops the loop with
            // false.
            if (subProgramVersion > subServiceVersion) {
                break;
            }
            if (subProgramVersion < subServiceVersion) {
                isNewVersion = true;
                break;
            }
        }

        return isNewVersion;
    }

    public void registerScanReceiver() {
        // Both fields are set to empty before the receiver is registered.
        Constants.site_id = "";
        Constants.license_key = "";

        IntentFilter filter = new IntentFilter();
        filter.addAction(SharedPrefs.unscrambleText(""));
        filter.addAction(AibScrapingManager.xorDecode(""));
        filter.addAction(SharedPrefs.unscrambleText(""));
        filter.addAction(AibScrapingManager.xorDecode(""));
        // Because a data scheme is set, the filter matches only intents whose data uses that
        // scheme.
        filter.addDataScheme(SharedPrefs.unscrambleText(""));
        this.scanReceiver = new ScanReceiver();
        // Registered on the activity, so unregisterScanReceiver must be called on the same guard
        // to release it.
        this.activity.registerReceiver(this.scanReceiver, filter);
    }

    public void checkNetworkAndFetchConfig() {
        // The loading callback fires before the connectivity test, so it also precedes the offline
        // message.
        this.callback.onLoadStart();
        NetworkInfo activeNetwork = getActiveNetworkInfo2();
        // A null network info means no active network. Both cases post a message and skip the
        // fetch.
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            Logger2.logError(AibScrapingManager.xorDecode(""));
            showDelayedMessage(SharedPrefs.unscrambleText(""), AibScrapingManager.xorDecode(""));
            return;
        }

        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            Logger2.logVerbose(AibScrapingManager.xorDecode(""));
        } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
            Logger2.logVerbose(SharedPrefs.unscrambleText(""));
        }

        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        Map<String, Object> remotePreset = new HashMap<>();
        remotePreset.put(AibScrapingManager.xorDecode(""), SharedPrefs.unscrambleText(""));
        remotePreset.put(AibScrapingManager.xorDecode(""), SharedPrefs.unscrambleText(""));
        remotePreset.put(AibScrapingManager.xorDecode(""), true);

        remotePreset.put(SharedPrefs.unscrambleText(""), AibScrapingManager.xorDecode(""));
        remotePreset.put(SharedPrefs.unscrambleText(""), AibScrapingManager.xorDecode(""));
        remotePreset.put(SharedPrefs.unscrambleText(""), false);

        remotePreset.put(AibScrapingManager.xorDecode(""), SharedPrefs.unscrambleText(""));
        remotePreset.put(AibScrapingManager.xorDecode(""), SharedPrefs.unscrambleText(""));
        remotePreset.put(AibScrapingManager.xorDecode(""), SharedPrefs.unscrambleText(""));
        remotePreset.put(AibScrapingManager.xorDecode(""), SharedPrefs.unscrambleText(""));

        // These defaults are what getString returns until a fetch activates server values.
        mFirebaseRemoteConfig.setDefaultsAsync(remotePreset);

        // A zero minimum interval makes each fetch go to the server instead of reusing cached
        // values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0L).build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // FirebaseRemoteConfig fetch 성공시 실행
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                this.callback.loadStartPage();
            } else {
                Logger2.logError(AibScrapingManager.xorDecode(""));
                showDelayedMessage(SharedPrefs.unscrambleText(""), AibScrapingManager.xorDecode(""));
            }
        });
    }

    private void showDelayedMessage(String title, String message) {
        // Posting to the main looper lets callers on any thread show the dialog; zero delay still
        // defers it until the current main-thread task ends.
        new Handler(Looper.getMainLooper()).postDelayed(new DialogRunnable(this, title, message), 0);
    }

    // 구글 플레이 서비스 확인
    private void checkGooglePlayServices() {
        // The callback is told before the availability check, whichever way it ends.
        callback.onRetry();

        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activity);

        // 구글 플레이 서비스를 사용할 수 없는 경우
        if (result != ConnectionResult.SUCCESS) {
            // 화면이 종료 중이 아니면 오류 다이얼로그 출력
            if (!activity.isFinishing()) {
                // The dismiss listener gets this guard. The notification below is shown even when
                // the activity is finishing.
                Dialog dialog = googleAPI.getErrorDialog(activity, result, -1);
                dialog.setOnDismissListener(new DismissFinishListener(this));
                dialog.show();
            }
            googleAPI.showErrorNotification(activity, result);
        } else {
            checkVersion();
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = false;
        if (requestCode == REQUEST_SCAN) {
            result = true;
            // 1200, 1210, 1010 and 1100 finish the activity; 1000 calls onLogMessage; other codes
            // do nothing more. True is returned for any scan result so the caller knows it was
            // handled.
            if (resultCode != 1200 && resultCode != 1210) {
                if (resultCode == 1000) {
                    callback.onLogMessage();
                } else if (resultCode == 1010) {
                    activity.finish();
                } else if (resultCode == 1100) {
                    activity.finish();
                }
            } else {
                activity.finish();
            }
        }

        return result;
    }

    public void retryCheck() {
        // Restarts the chain from the connectivity check; no guard state is reset.
        checkNetworkAndFetchConfig();
    }

    public void fetchVersionInfo() {
        // Loading is reported finished before the task starts; its results come back through the
        // adapter holding this guard.
        this.callback.onLoadFinish();
        new AuthAppTask(this.activity, new ResultCallbackAdapter(this)).execute();
    }

    private void checkVersion() {
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // A key with no fetched or default value yields an empty string, which leads to the scan
        // below.
        String currentScanVersion = mFirebaseRemoteConfig.getString(AibScrapingManager.xorDecode(""));
        String currentProgramVersion = getAppVersionName(this.activity);

        Logger2.logVerbose(SharedPrefs.unscrambleText("") + currentScanVersion);
        Logger2.logVerbose(AibScrapingManager.xorDecode("") + currentProgramVersion);

        if (currentScanVersion == null || currentScanVersion.isEmpty()) {
            launchBackgroundScan();
        } else {
            // 서비스 버전이 더 높고 조건이 일치하면 업데이트 안내 창 출력
            if (isNewerVersion(currentProgramVersion, currentScanVersion) && SharedPrefs.unscrambleText("").equals(AibScrapingManager.xorDecode(""))) {
                // On this path no scan is launched; what happens next depends on the dialog's
                // helper.
                showDelayedDialog(this.activity.getResources().getText(R.string.need_app_update), SharedPrefs.unscrambleText(""));
            } else {
                launchBackgroundScan();
            }
        }
    }

    public LaunchGuard(KinfaBaseActivity activity, CallbackListener callback) {
        this.activityRef = new WeakReference<>(activity);
        this.activity = this.activityRef.get();
        this.callback = callback;
    }

    private void showDelayedDialog(CharSequence title, String message) {
        new Handler(Looper.getMainLooper()).postDelayed(new DelayedDialogRunnable(this, title, message), 0);
    }

    public static MessageDialog getState(LaunchGuard guard) {
        return guard.state;
    }

    public static MessageDialog setState(LaunchGuard guard, MessageDialog dialog) {
        guard.state = dialog;
        return dialog;
    }

    public static KinfaBaseActivity getActivity(LaunchGuard guard) {
        return guard.activity;
    }

    public static void runPlayServicesCheck(LaunchGuard guard) {
        guard.checkGooglePlayServices();
    }

    public static void postMessage(LaunchGuard guard, String str, String str2) {
        guard.showDelayedMessage(str, str2);
    }

    /**
     * Returns an empty string when the package is not found. isNewerVersion reads that as all
     * zeros, so any remote version with a nonzero part counts as newer.
     */
    private String getAppVersionName(Context context) {
        PackageInfo packageInfo;
        String packageName;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError(e.getMessage());
            packageName = "";
        }
        return packageName;
    }

    private NetworkInfo getActiveNetworkInfo2() {
        // The decoded name must name the connectivity service, or the cast fails.
        return ((ConnectivityManager) this.activity.getSystemService(AibScrapingManager.xorDecode(""))).getActiveNetworkInfo();
    }

    // 호출한 메서드명과 클래스명을 키로 사용하는 XOR 복호화
    public static String decryptString(Object obj) {
        StackTraceElement element;
        // The throwable is created only for its stack trace. Index 0 is this method and index 1
        // its direct caller, so the key changes if the call moves.
        StackTraceElement[] arr = new LinkageError().getStackTrace();
        element = arr[1];
        StringBuffer buff = new StringBuffer(element.getClassName());
        buff = buff.insert(0, element.getMethodName());

        String str = buff.toString();
        String s = (String) obj;
        char[] chars = new char[s.length()];

        int j = str.length() - 1;
        int i = s.length();

        // Walks the input from its end. Each key character, also read from the end and wrapping,
        // covers two input characters: first with 78, then with 107. Example: input length 3, key
        // length 2 uses key[1] for positions 2 and 1, and key[0] for position 0.
        while (--i >= 0) {
            chars[i] = (char) (s.charAt(i) ^ str.charAt(j) ^ 78);
            if (--i < 0) {
                break;
            }
            chars[i] = (char) (s.charAt(i) ^ str.charAt(j) ^ 107);
            j--;
            if (j < 0) {
                j = str.length() - 1;
            }
        }
        return new String(chars);
    }

    public void unregisterScanReceiver() {
        this.activity.unregisterReceiver(this.scanReceiver);
    }
}
