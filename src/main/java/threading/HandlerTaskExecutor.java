/*
 * Runs tasks one at a time on a dedicated looper thread that the constructor starts. post queues a
 * task, runAndWait queues one and blocks the caller until it has run, flush waits for everything
 * queued earlier, and postToMain hands a task to the main thread.
 */
package threading;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class HandlerTaskExecutor implements TaskExecutor {

    private final Object lock = new Object();

    private Handler workerHandler;

    Handler mainHandler;

    public HandlerTaskExecutor(String name) {
        HandlerThread handlerThread = new HandlerThread(name);
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void flush() {
        // Blocks until every task queued before this call has run
        runAndWait(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public void post(Runnable runnable) {
        workerHandler.post(runnable);
    }

    public void runAndWait(Runnable runnable) {
        NotifyingRunnable r = new NotifyingRunnable(runnable);
        // The lock makes waiting callers take turns, so only one runAndWait or flush blocks on the
        // worker at a time.
        synchronized (lock) {
            workerHandler.post(r);
            r.awaitDone();
        }
    }

    @Override
    public void postToMain(final Runnable runnable) {
        // This goes through the worker first, so the main-thread task runs only after tasks posted
        // earlier to the worker have run.
        post(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(runnable);
            }
        });
    }

}
