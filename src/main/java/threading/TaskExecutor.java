/*
 * Contract for a serial task queue with blocking waits and main-thread posting.
 */
package threading;

public interface TaskExecutor {
    void flush();

    void post(Runnable runnable);

    void runAndWait(Runnable runnable);

    void postToMain(Runnable runnable);
}
