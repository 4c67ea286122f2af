/*
 * Eager singleton that reports whether this process is currently in the foreground.
 */
package io.ralvotro.core;

import android.app.ActivityManager;

public class ProcessManager {

    private static final ProcessManager instance = new ProcessManager();

    public static ProcessManager getInstance() {
        return instance;
    }

    // 이 프로세스가 사용자에게 보이는 화면을 가지고 있는지
    public boolean isAppForeground() {
        // getMyMemoryState fills the passed object for this process. Only IMPORTANCE_FOREGROUND
        // counts, so a visible but not foreground process gives false.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
