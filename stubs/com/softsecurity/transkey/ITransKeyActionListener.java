// Stand-in for the secure keypad SDK (com.softsecurity.transkey): end-of-input callbacks.
package com.softsecurity.transkey;

import android.content.Intent;

public interface ITransKeyActionListener {
    void done(Intent intent);

    void cancel(Intent intent);
}
