/*
 * Simulates a tap by dispatching a down, a move and an up event at the same point (x, y) directly
 * to a view. Each event's time is 200 ms after its own down time.
 */
package abbi.io.abbisdk;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public class TouchInjector {

    public static void dispatchTap(View view, float x, float y) {
        int[] actions = new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int ac : actions) {
            MotionEvent event = MotionEvent.
                    obtain(SystemClock.uptimeMillis()
                            //downtime
                            , SystemClock.uptimeMillis()
                                    + 200 //eventtime
                            , ac //action
                            , x, y
                            , 0);
            view.dispatchTouchEvent(event);
        }
    }
}
