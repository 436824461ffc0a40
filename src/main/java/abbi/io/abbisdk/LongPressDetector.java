/*
 * Detects a hold made with a configured number of fingers and calls back after a configured delay,
 * both read once from ActivityTracker at construction. handleTouchEvent starts a main-thread timer
 * the first time a move event has the required pointer count. It cancels the timer when the count
 * changes or on ACTION_UP. fireLongPress clears the pressing flag before notifying the listener,
 * so a later hold can start again.
 */
package abbi.io.abbisdk;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

public class LongPressDetector {
    public final int requiredPointers;
    public final int holdDelayMs;
    public Handler handler;
    /**
     * Stops a second timer from being scheduled while one is already pending.
     */
    public boolean pressing;
    public LongPressCallback listener;

    public interface LongPressCallback {
        void onLongPress();
    }

    public LongPressDetector(LongPressCallback listener) {
        this.listener = listener;
        ActivityTracker tracker = ActivityTracker.getInstance();
        this.holdDelayMs = tracker.getHoldDelayMs();
        this.requiredPointers = tracker.getRequiredPointers();
    }

    public static void dispatchLongPress(LongPressDetector detector) {
        detector.fireLongPress();
    }

    public final void fireLongPress() {
        pressing = false;
        if (listener != null) {
            listener.onLongPress();
        }
    }

    public void handleTouchEvent(MotionEvent event) {
        try {
            int pointerCount = event.getPointerCount();
            // getAction is compared without masking, so only plain move and up events act here and
            // all other actions are ignored.
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Example with two required fingers: a two-finger move schedules the callback,
                    // and a later move with one finger clears pressing and cancels it before the
                    // delay ends.
                    if (pointerCount == requiredPointers && !pressing) {
                        pressing = true;
                        this.handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    dispatchLongPress(LongPressDetector.this);
                                } catch (Exception ex) {
                                    Logger.error(ex.getMessage());
                                }
                            }
                        }, holdDelayMs);
                    }
                    if (pointerCount != requiredPointers && pressing) {
                        pressing = false;
                        if (handler == null) {
                            break;
                        }
                        // Passing null removes every pending callback and message posted to this
                        // handler.
                        handler.removeCallbacksAndMessages(null);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    pressing = false;
                    if (handler == null) {
                        break;
                    }
                    handler.removeCallbacksAndMessages(null);
                    break;
            }
        } catch (Exception e) {
            Logger.error("dispatchTouchEvent() exception at: %s", e.getMessage());
        }
    }
}
