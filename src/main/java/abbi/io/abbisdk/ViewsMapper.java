/*
 * Hooks one shared touch listener into every leaf view and WebView of the current activity and its
 * dialog, so that registered callbacks see each touch-down before the view's own listener does.
 * scanActivityViews runs on a worker thread and recurses through view groups with scanGroupViews.
 * WebViews are not descended into; instead they are flagged and optionally attached to the JS
 * bridge, and ViewPagers get this mapper as a page listener. tagView then works on the main
 * thread: it saves each view's previous touch listener under touchTagKey and a dialog flag under
 * dialogTagKey, then installs this mapper. onTouch drops repeats through a bounded queue of recent
 * keys, offers ACTION_DOWN to the callbacks, and forwards the event to the saved listener when no
 * callback consumed it.
 */
package abbi.io.abbisdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import abbi.io.abbisdk.api.SdkManager;
import abbi.io.abbisdk.jsbridge.JsBridge;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * A single listener to track all touches
 * on the current Activity view hierarchy
 *
 */

public class ViewsMapper implements View.OnTouchListener, ViewPager.OnPageChangeListener {
    /**
     * Created lazily; being volatile together with the lock makes the double-checked creation in
     * getInstance see a fully built object.
     */
    public static volatile ViewsMapper instance;
    public static final Object lock = new Object();

    /**
     * touchTagKey holds the listener this mapper replaced; dialogTagKey holds 0 for the activity
     * root, 1 when that root is a dialog, or 2 for a separate dialog view.
     */
    public final int touchTagKey = R.id.abbi_CaptureViewsMapperAndTouchListener_onTouch;
    public final int dialogTagKey = R.id.abbi_CaptureViewsMapperAndTouchListener_onTouch_isOnDialog;
    /**
     * Weak references keep callback owners collectable; cleared references stay in the list and
     * are skipped on dispatch.
     */
    public ArrayList<WeakReference<TouchCallback>> touchCallbacks = new ArrayList<>();
    /**
     * Holds at most 20 recent event keys and ignore markers; when full, the oldest entry is
     * dropped to make room.
     */
    public Queue<String> recentEventKeys = new ArrayBlockingQueue<>(20);
    /**
     * Reset at the start of each scan, set by any WebView found, and reported to SdkManager after
     * the scan.
     */
    public volatile boolean webViewFound = false;

    public static ViewsMapper getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ViewsMapper();
                }
            }
        }
        return instance;
    }

    public final WorkerThread worker = new WorkerThread("ViewsMapper");

    public final String eventKey(View v, MotionEvent e) {
        // For example, a view with id 42 touched at event time 1000 with ACTION_DOWN (0) gives
        // "42_1000_0"; views without an id use their toString instead.
        return ((v.getId() != View.NO_ID ? String.valueOf(v.getId()) : v.toString()) + "_" + e.getEventTime() + "_" + e.getAction());
    }

    /**
     * callback to receive consumed touch events
     */
    public interface TouchCallback {
        boolean dispatchTouch(View target, int x, int y, boolean isWindow);
    }

    /**
     * dispatch consumed events callback for capture and other usage
     */
    public void addCallback(TouchCallback callback) {
        try {
            if (callback != null) {
                // A callback equal to a live registered one is not added twice.
                for (final WeakReference<TouchCallback> i : touchCallbacks) {
                    if (i.get() != null && i.get().equals(callback)) {
                        return;
                    }
                }
                touchCallbacks.add(new WeakReference<>(callback));
            }
        } catch (Exception ignored) {
        }
    }

    public void scanActivity(final Activity activity) {
        // A full scan prefers the root view group from findRootViewGroup over the decor view.
        scanActivityViews(activity,true);
    }

    public final void scanActivityViews(final Activity activity ,final boolean checkRoot) {
        worker.post(new Runnable() {
            @Override
            public void run() {
                try {
                    webViewFound = false;
                    if (!ViewUtils.isActivityValid(activity))
                        return;
                    ViewGroup decorView = (ViewGroup) ViewUtils.getRootView(activity, true);
                    if(checkRoot) {
                        final ViewGroup root = ViewUtils.findRootViewGroup(activity);
                        if (root != null)
                            decorView = root;
                    }
                    if (decorView != null) {
                        int isOnDialog = 0;
                        // Flag 1 marks views under a root that is itself a dialog.
                        if (ViewUtils.isDialogView(decorView))
                            isOnDialog = 1;

                        final int finalIsOnDialog = isOnDialog;
                        scanGroupViews(new WeakReference<ViewGroup>(decorView), finalIsOnDialog);

                        // A separate dialog view, if present, is scanned too, with flag 2.
                        final View dialog = ViewUtils.getDialogView();
                        if (dialog instanceof ViewGroup) {
                            scanGroupViews(new WeakReference<>((ViewGroup) dialog), 2);
                        }

                        // Reported only when a decor view was found; an invalid activity returns
                        // before this point.
                        SdkManager.getInstance().setHasWebView(webViewFound);
                    }
                } catch (Exception e) {
                    Logger.error("error: %s", e.getMessage());
                }
            }
        });
    }

    public final void tagView(View v, int isOnDialog) {
        // Views tagged "WALKME_VIEW" are skipped.
        if (v != null && v.getTag() != null && v.getTag() instanceof String && v.getTag().equals("WALKME_VIEW"))
            return;

        final View.OnTouchListener existing = ViewUtils.getTouchListener(v);
        // Already hooked views are skipped, so the saved listener is never this mapper itself.
        if (existing != null && existing.equals(this))
            return;
        final WeakReference<View> ref = new WeakReference<>(v);
        final int finalIsOnDialog = isOnDialog;
        // Tag and listener changes are posted to the main thread because scanning runs on the
        // worker; the weak reference lets the view be collected before the post runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ref.get() != null) {
                        ref.get().setTag(dialogTagKey, finalIsOnDialog);
                        if (existing != null) {
                            ref.get().setTag(touchTagKey, existing);
                        }
                        ViewUtils.setTouchListener(ref.get(), ViewsMapper.this);
                    }
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                }
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Once a page scroll settles, SdkManager refreshes 100 ms later.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            UiScheduler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SdkManager.getInstance().refresh();
                }
            }, 100);
        }
    }

    @Override
    public void onPageScrolled(int pos, float percent, int offset) {}

    @Override
    public void onPageSelected(int pos) {}

    public final void scanGroupViews(final WeakReference<ViewGroup> container, int isOnDialog) {
        try {
            // A container tagged "WALKME_VIEW" is skipped together with its whole subtree.
            if (container.get() == null || (container.get().getTag() != null && container.get().getTag() instanceof String && container.get().getTag().equals("WALKME_VIEW")))
                return;

            // The weak reference is checked again on each pass because the container may be
            // collected mid-scan.
            for (int i = 0; container.get() != null && i < container.get().getChildCount(); i++) {
                final View v = container.get().getChildAt(i);
                if (v instanceof ViewGroup) {
                    if (!(v instanceof WebView)) {
                        WeakReference<ViewGroup> ref;
                        // Removing before adding keeps a single registration of this listener
                        // across repeated scans.
                        if (v instanceof ViewPager) {
                            ((ViewPager)v).removeOnPageChangeListener(this);
                            ((ViewPager)v).addOnPageChangeListener(this);
                            ref = new WeakReference<>((ViewGroup) v);
                        } else {
                            ref = new WeakReference<>((ViewGroup) v);
                        }
                        // Non-web view groups are recursed into but not tagged themselves, so only
                        // leaves and WebViews reach tagView.
                        scanGroupViews(ref, isOnDialog);
                        continue;
                    } else {
                        // WebViews are not descended into; they are attached to JsBridge only when
                        // web support is enabled.
                        if (FeatureFlags.isWebEnabled()) {
                            JsBridge.getInstance().attach((WebView) v);
                        }
                        webViewFound = true;
                    }
                }
                tagView(v, isOnDialog);
            }
        } catch (Exception ex) {
            Logger.error(ex.getMessage());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        boolean consumed = false;
        Object existing;
        final String key;
        try {
            existing = v.getTag(touchTagKey);
            key = eventKey(v, e);
            // The ignore marker depends only on event time, so it matches that event on every
            // view.
            final String ignoreKey = "IGNORE_" + e.getEventTime();
            // skip events that were already handled or marked to be ignored
            if (recentEventKeys.contains(key) || recentEventKeys.contains(ignoreKey))
                return consumed;

            // A failed offer means the queue is full: the oldest key is removed and the offer is
            // retried.
            if (!recentEventKeys.offer(key)) {
                recentEventKeys.poll();
                recentEventKeys.offer(key);
            }


            // Only ACTION_DOWN reaches callbacks, with view-relative coordinates; consumed ends up
            // as the result of the last live callback, and failing callbacks are skipped.
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                for (final WeakReference<TouchCallback> c : touchCallbacks) {
                    try {
                        if (c.get() != null)
                            consumed = c.get().dispatchTouch(v, (int) e.getX(), (int) e.getY(), true);
                    } catch (Exception ignored) {
                    }
                }
            }
            // When no callback consumed the event, the saved original listener handles it and its
            // result is returned.
            if (!consumed && existing instanceof View.OnTouchListener) {
                final View.OnTouchListener listener = (View.OnTouchListener) existing;
                if (listener != this) {
                    return listener.onTouch(v, e);
                }
            }

        } catch (Exception ex) {
            Logger.error(ex.getMessage());
            return consumed;
        }

        return consumed;
    }

    public void markIgnored(MotionEvent e) {
        // Adds the marker once per event time; after that, onTouch returns false early for events
        // with that time.
        final String ignoreKey = "IGNORE_" + e.getEventTime();
        if (!recentEventKeys.contains(ignoreKey)) {
            if (!recentEventKeys.offer(ignoreKey)) {
                recentEventKeys.poll();
                recentEventKeys.offer(ignoreKey);
            }
        }
    }

    public void removeCallback(TouchCallback v) {
        try {
            if (v != null) {
                for (WeakReference<TouchCallback> i : touchCallbacks) {
                    if (i.get() != null && i.get().equals(v)) {
                        // Only the first match is removed; returning right away stops the loop
                        // from continuing over the changed list.
                        touchCallbacks.remove(i);
                        return;
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    public void scanCurrentActivity() {
        final Activity current = ActivityTracker.getInstance().getCurrentActivity();
        if (current != null) {
            // The immediate scan starts from the decor view without the root lookup.
            scanActivityViews(current,false);
        }
        if (FeatureFlags.isWebEnabled()) {
            // With web support enabled, a second scan of the same activity runs on the worker 2000
            // ms later.
            worker.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(current != null ) {
                        scanActivityViews(current, false);
                    }
                }
            },2000);
        }
    }
}
