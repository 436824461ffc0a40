/*
 * Watches an activity's decor view for layout changes, rescans the current activity through the
 * ViewsMapper singleton, and then calls onLayoutChanged on a RecapRequest. The request is held
 * weakly, so once it has been collected it is skipped without error. startObserving scans once and
 * attaches the listener, and stopObserving removes the listener from the same activity's decor
 * view.
 */
package abbi.io.abbisdk;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import java.lang.ref.WeakReference;

public class LayoutChangeMonitor implements
        View.OnLayoutChangeListener {
    public Point lastLayoutSize;
    public WeakReference<RecapRequest> callbackRef;

    public LayoutChangeMonitor(ViewsMapper.TouchCallback callback, RecapRequest listener) {
        callbackRef = new WeakReference<>(listener);
        ViewsMapper.getInstance().addCallback(callback);
    }

    public void notifyListener() {
        ViewsMapper.getInstance().scanCurrentActivity();
        if (callbackRef.get() != null) {
            callbackRef.get().onLayoutChanged();
        }
    }

    public void startObserving(Activity activity) {
        // Set once, to the screen size, and never refreshed here.
        if (lastLayoutSize == null) {
            lastLayoutSize = ViewUtils.getScreenSize();
        }
        View decorView = ViewUtils.getDecorView(activity);
        if (decorView != null) {
            ViewsMapper.getInstance().scanActivity(activity);
            decorView.addOnLayoutChangeListener(this);
        }
    }

    public void stopObserving(Activity activity) {
        View decorView = ViewUtils.getDecorView(activity);
        if (decorView != null) {
            decorView.removeOnLayoutChangeListener(this);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int
            right, int bottom,
                               int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        int newWidth = right - left;
        int newHeight = bottom - top;
        int oldWidth = oldRight - oldLeft;
        int oldHeight = oldBottom - oldTop;
        int widthDiff = newWidth - oldWidth;
        int heightDiff = newHeight - oldHeight;
        try {
            if (lastLayoutSize != null) {
                // Skips only a layout whose width and height both changed by exactly the screen
                // size, such as a decor view going from 0x0 to a 1080x1920 screen. Every other
                // call, including one with no size change, rescans and notifies. Nothing is
                // reported before startObserving sets lastLayoutSize.
                if (widthDiff != 0 && heightDiff != 0 &&
                        widthDiff == lastLayoutSize.x && heightDiff
                        == lastLayoutSize.y) {
                    return;
                } else {
                    notifyListener();
                }
            }
        } catch (Exception e) {
            Logger.error("error: %s", e.getMessage());
        }
    }
}
