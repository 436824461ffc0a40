package abbi.io.abbisdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's work on the main thread. Work enqueued before the SDK has its app key waits until
 * flush; stop drops everything that has not run yet.
 */
public class UiScheduler {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final List<Runnable> pending = new ArrayList<>();
    private static final ExecutorService background = Executors.newSingleThreadExecutor();
    private static volatile boolean running;
    private static volatile boolean stopped;

    public static void start() {
        stopped = false;
        running = true;
    }

    /**
     * Removes queued and posted work; later posts run again only after start.
     */
    public static void stop() {
        stopped = true;
        running = false;
        synchronized (pending) {
            pending.clear();
        }
        handler.removeCallbacksAndMessages(null);
    }

    public static void post(Runnable runnable) {
        if (stopped) return;
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMs) {
        if (stopped) return;
        handler.postDelayed(runnable, delayMs);
    }

    /**
     * Holds the work until flush.
     */
    public static void enqueue(Runnable runnable) {
        synchronized (pending) {
            pending.add(runnable);
        }
    }

    /**
     * Posts the held work in the order it came, once the scheduler is running.
     */
    public static void flush() {
        if (!running) return;
        List<Runnable> work;
        synchronized (pending) {
            work = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable runnable : work) {
            handler.post(runnable);
        }
    }

    public static void runInBackground(Runnable runnable) {
        background.execute(runnable);
    }
}
