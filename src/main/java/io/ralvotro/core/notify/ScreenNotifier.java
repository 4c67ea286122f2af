/*
 * Receives the screen on and off broadcasts that ScreenReceiver forwards, with their Context and
 * Intent.
 */
package io.ralvotro.core.notify;

import android.content.Context;
import android.content.Intent;

public abstract class ScreenNotifier {

    public abstract void screenOn(Context context, Intent intent);

    public abstract void screenOff(Context context, Intent intent);
}
