// Stand-in for the secure keypad SDK (com.softsecurity.transkey): full-screen keypad activity,
// only used by the app as the target class of the keypad config Intent (the inline TransKeyCtrl does the work).
package com.softsecurity.transkey;

import android.app.Activity;

public class TransKeyActivity extends Activity {
}
