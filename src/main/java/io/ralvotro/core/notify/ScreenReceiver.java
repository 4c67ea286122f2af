/*
 * Tracks whether the screen is on and forwards screen-on and screen-off broadcasts to the
 * registered ScreenNotifiers, in the order they were first added. initScreenState seeds the flag
 * from PowerManager.isInteractive. Each matching broadcast updates the flag before the notifiers
 * run, so isScreenOn already shows the new state inside them.
 */
package io.ralvotro.core.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.LinkedHashMap;
import java.util.Map;

// 화면 켜짐/꺼짐 방송을 받아 등록된 ScreenNotifier 들에게 전달한다
public class ScreenReceiver extends BroadcastReceiver {

    private static final ScreenReceiver instance = new ScreenReceiver();

    private final Map<String, ScreenNotifier> notifiers = new LinkedHashMap<>();
    /**
     * Stays true when no PowerManager is available and no broadcast has arrived yet.
     */
    private boolean screenOn = true;

    public static ScreenReceiver getInstance() {
        return instance;
    }

    public void addNotifier(String key, ScreenNotifier notifier) {
        notifiers.put(key, notifier);
    }

    public void initScreenState(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            screenOn = powerManager.isInteractive();
        }
    }

    public boolean isScreenOn() {
        return screenOn;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored and leaves both the flag and the notifiers untouched.
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            screenOn = true;
            for (ScreenNotifier notifier : notifiers.values()) {
                notifier.screenOn(context, intent);
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            screenOn = false;
            for (ScreenNotifier notifier : notifiers.values()) {
                notifier.screenOff(context, intent);
            }
        }
    }
}
