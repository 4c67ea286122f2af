/*
 * Sets the window title to "saved" only when the activity is recreated from saved state; a first
 * launch keeps its title.
 */
package com.example.app;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        setTitle("saved");
    }
}
