/*
 * Wraps a task so another thread can block until it has run. run executes the task, then sets the
 * done flag and wakes the waiters; awaitDone waits on the shared lock until that flag is set.
 */
package threading;

import be.ActivityTracker;

import java.util.concurrent.atomic.AtomicBoolean;

public class NotifyingRunnable implements Runnable {

    private final Object lock = new Object();
    private AtomicBoolean done = new AtomicBoolean(false);

    private final Runnable task;

    NotifyingRunnable(Runnable task) {
        this.task = task;
    }

    public void awaitDone() {
        synchronized (lock) {
            try {
                while (!done.get()) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                ActivityTracker.logError("Helpshift_NotiRunnable", "Exception in NotifyingRunnable", e);
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void run() {
        synchronized (lock) {
            try {
                task.run();
            } finally {
                // This is set in finally, so waiters are released even when the task throws.
                done.set(true);
                lock.notifyAll();
            }
        }
    }

}
