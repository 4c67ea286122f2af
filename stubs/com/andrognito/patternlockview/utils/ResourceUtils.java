// Stand-in for the PatternLockView library (com.andrognito.patternlockview, not served by Maven Central): dimension lookup.
package com.andrognito.patternlockview.utils;

import android.content.Context;

public class ResourceUtils {
    public static float getDimensionInPx(Context context, int dimenRes) {
        return context.getResources().getDimension(dimenRes);
    }
}
