/*
 * Wraps a HandlerThread and its Handler so callers can post work to one background looper,
 * starting a new thread first if the old one has died. In coalescing mode a marker message is sent
 * after each post, and while that marker is still queued, further posts are dropped, so a burst
 * collapses into its first runnable. startThread runs in the constructor and replaces both thread
 * and handler. stopThread quits the looper but leaves the fields set, so the next post finds a
 * dead thread and restarts it.
 */
package abbi.io.abbisdk;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

public class WorkerThread {
    // While this message is pending, further posts are dropped when coalescing
    private static final int COALESCE_MSG_ID = 999;

    public Handler handler;
    public HandlerThread thread;
    public final String threadName;
    public boolean coalesce = false;

    public WorkerThread(String name) {
        this.threadName = name;
        startThread();
    }

    public WorkerThread(String name, boolean coalesce) {
        this(name);
        this.coalesce = coalesce;
    }

    public Handler getHandler() {
        return handler;
    }

    public void post(Runnable runnable) {
        try {
            if (thread != null && handler != null) {
                if (!thread.isAlive()) {
                    Logger.warn("HandlerThread of '%s' was dead. recreating.", threadName);
                    startThread();
                }
                // In post, the marker is queued after the runnable on the same looper, so it stays
                // pending until that runnable has run.
                if (coalesce && handler.hasMessages(COALESCE_MSG_ID))
                    return;
                // Checked again because startThread may have failed after creating the thread
                // object, leaving a thread that was never started.
                if (thread.isAlive()) {
                    handler.post(runnable);
                    if (coalesce) handler.sendEmptyMessage(COALESCE_MSG_ID);
                }
            }
        } catch (Exception e) {
            Logger.error("failed to runOnWorkerThread " + e.getMessage());
        }
    }

    public void postDelayed(Runnable runnable, int interval) {
        if (thread != null && handler != null) {
            if (!thread.isAlive()) {
                Logger.warn("HandlerThread of '%s' was dead. recreating.", threadName);
                startThread();
            }
            // Here the marker is sent at once while the runnable waits for its delay, so the
            // marker can clear before the delayed runnable runs.
            if (coalesce && handler.hasMessages(COALESCE_MSG_ID))
                return;
            handler.postDelayed(runnable, interval);
            if (coalesce) handler.sendEmptyMessage(COALESCE_MSG_ID);
        }
    }

    public final void startThread() {
        try {
            thread = new HandlerThread(threadName);
            thread.start();
            this.handler = new Handler(thread.getLooper());
        } catch (Exception e) {
            Logger.error("failed to init " + e.getMessage());
        }
    }

    public void stopThread() {
        try {
            if (thread != null) {
                // quitSafely exists only from API 18, the first level above JELLY_BEAN_MR1. It
                // still runs messages that are already due, while quit drops everything pending.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    thread.quitSafely();
                } else {
                    thread.quit();
                }
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }
}
