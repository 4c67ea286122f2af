/*
 * Runs a daemon loop that sleeps for the configured dump interval and then asks CollectorManager
 * to dump. setResThreadAlive(true) starts the loop, and false lets it end when it next wakes.
 */
package io.ralvotro.mpm.collector;

import io.ralvotro.core.CoreContext;

// 수집 중에는 dumpInterval 마다 모은 기록을 dump 파일에 쓴다
public class CollectingThread implements Runnable {

    private static final CollectingThread instance = new CollectingThread();

    private boolean resThreadAlive = false;
    private Thread thread;

    public static CollectingThread getInstance() {
        return instance;
    }

    public synchronized boolean isResThreadAlive() {
        return resThreadAlive;
    }

    /**
     * A thread starts only when none is recorded. If alive goes false and then true before the old
     * loop wakes, that loop keeps running and no second thread is made.
     */
    public synchronized void setResThreadAlive(boolean alive) {
        resThreadAlive = alive;
        if (alive && thread == null) {
            thread = new Thread(this);
            thread.setDaemon(true);
            thread.start();
        }
    }

    @Override
    public void run() {
        while (true) {
            try {
                Thread.sleep(CoreContext.getInstance().getOption().getDumpInterval());
            } catch (InterruptedException ignored) {
            }
            synchronized (this) {
                if (!resThreadAlive) {
                    // Clearing thread under the same lock lets a later setResThreadAlive(true)
                    // start a fresh thread.
                    thread = null;
                    return;
                }
            }
            // The dump runs outside the lock, so the setters are not blocked while the file is
            // written.
            CollectorManager.getInstance().dump();
        }
    }
}
