/*
 * Detects the soft keyboard opening and closing by watching global layouts of an activity's
 * content frame. It compares the root view height with the visible frame of the content view. Each
 * listener gets its own monitor, which addKeyboardToggleListener stores in the static listeners
 * map and removeKeyboardToggleListener detaches. On each layout the height work is handed to
 * UiScheduler.runInBackground, and a detected change is posted to the main thread as
 * onToggleSoftKeyboard. baselineHeight, keyboardHeight and lastChangeTime are static, so every
 * monitor shares them. Static helpers also hide the keyboard on request.
 */
package abbi.io.abbisdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class KeyboardVisibilityMonitor
        implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Smallest gap seen so far across all monitors. A later reading that differs from both this
     * value and the previous height counts as a fresh change.
     */
    public static int baselineHeight = -1;
    public static int keyboardHeight;
    public static long lastChangeTime = System.currentTimeMillis();
    public static HashMap<KeyboardToggleListener, KeyboardVisibilityMonitor>
            listeners = new HashMap<KeyboardToggleListener,
            KeyboardVisibilityMonitor>();
    /**
     * Converts keyboardHeight from pixels to dp; it stays 1 if no content view was found.
     */
    public float density = 1;
    public WeakReference<View> contentViewRef;
    public int previousHeight = -1;
    public boolean keyboardOpen = false;
    /**
     * Last visibility reported; it stays null until the first layout pass, and that pass always
     * triggers a notification.
     */
    public AtomicBoolean toggleState = null;
    public KeyboardToggleListener listener;
    private WeakReference<View> contentFrameRef;

    public interface KeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    public KeyboardVisibilityMonitor(Activity activity,
                              KeyboardToggleListener listener) {
        this.listener = listener;
        View rootView = ViewUtils.getTopRootView();
        // With several windows and more than one root view, the second-to-last root is used
        // instead of the top one.
        if (ViewUtils.hasMultipleWindows()) {
            List<View> dialogs = ViewUtils.getRootViews();
            if (dialogs.size() > 1) {
                rootView = dialogs.get(dialogs.size() - 2);
            }
        }
        ViewGroup content = ViewUtils.getContentView(rootView);
        // Falls back to the android.R.id.content view of the activity's decor view, if that decor
        // view already exists.
        if (content == null) {
            View view = activity.getWindow().peekDecorView();
            if (view != null) {
                content = view.findViewById(android.R.id.content);
            }
        }
        // With no content view, or with an empty content frame, nothing is observed and this
        // monitor never reports.
        if (content != null && content.getChildCount() > 0) {
            contentViewRef = new WeakReference<>(content.getChildAt(0));
            if (content.getViewTreeObserver() != null
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                content.getViewTreeObserver()
                        .addOnGlobalLayoutListener(this);
                contentFrameRef = new WeakReference<View>(content);
            }
            density = activity.getResources().getDisplayMetrics().density;
        }
    }

    public static void removeKeyboardToggleListener(
            KeyboardToggleListener listener) {
        Logger.debug("KeyboardUtils() remove - KeyboardToggleListener");
        if (listeners.containsKey(listener)) {
            listeners.get(listener).detachListener();
            listeners.remove(listener);
        }
    }

    public static void addKeyboardToggleListener(WeakReference<Activity> activity,
                                          KeyboardToggleListener
                                                  listener) {
        Logger.debug("KeyboardUtils() add - KeyboardToggleListener");
        // Removing first keeps one monitor per listener and detaches the old observer. If the
        // activity has already been collected, the listener ends up unregistered.
        removeKeyboardToggleListener(listener);
        if (activity.get() != null) {
            listeners.put(listener,
                    new KeyboardVisibilityMonitor(activity.get(),
                            listener));
        }
    }

    public static void forceCloseKeyboard() {
        // Posted to the main looper so it can be called from any thread. When nothing has focus,
        // the window token is taken from a new View instead.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Activity activity =
                            ActivityTracker.getInstance().getCurrentActivity();
                    if (activity != null) {
                        InputMethodManager imm =
                                (InputMethodManager)
                                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        View view = activity.getCurrentFocus();
                        View root = view != null ? view :
                                new View(activity);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(root.
                                    getWindowToken(), 0);
                        }
                    }
                } catch (Exception e) {
                    Logger.error("forceCloseKeyboard " + e.getMessage());
                }
            }
        });
    }

    public static void hideKeyboard(View v) {
        try {
            InputMethodManager imm = (InputMethodManager)
                    v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        } catch (Exception e) {
            Logger.error("forceCloseKeyboard " + e.getMessage());
        }
    }

    public static int getKeyboardHeight() {
        return keyboardHeight;
    }

    public final void detachListener() {
        Logger.debug("KeyboardUtils() remove - removeListener");
        // Clearing the listener first stops already posted notifications from reaching it, even
        // when the frame view is gone and the layout listener cannot be removed.
        listener = null;
        View observed = contentFrameRef != null ? contentFrameRef.get() : null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                observed != null &&
                observed.getViewTreeObserver() !=
                        null) {
            observed.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        UiScheduler.runInBackground(new Runnable() {
            @Override
            public synchronized void run() {
                try {
                    if (contentViewRef != null &&
                            contentViewRef.get() != null) {
                        Rect r =
                                LayoutUtils.getVisibleFrame(
                                        contentViewRef.get());
                        // Height of the part hidden below the visible frame, in pixels. Example: a
                        // root height of 1920 with a visible frame from 0 to 1000 gives 920. At
                        // density 2.0 that is 460 dp, above the 200 dp threshold, so the keyboard
                        // counts as visible.
                        keyboardHeight =
                                contentViewRef.get().getRootView()
                                        .getHeight() - (r.bottom - r.top);
                        // The first reading seeds previousHeight, so that reading does not count
                        // as a change.
                        if (previousHeight == -1) {
                            previousHeight = keyboardHeight;
                        }
                        if (baselineHeight == -1 ||
                                keyboardHeight < baselineHeight) {
                            baselineHeight = keyboardHeight;
                        }
                    }
                    boolean isVisible =
                            (keyboardHeight / density) > 200;
                    // A height that moved away from both the previous reading and the baseline
                    // resets keyboardOpen, which re-arms the debounce.
                    boolean baseline =
                            keyboardHeight != previousHeight &&
                                    keyboardHeight != baselineHeight;
                    if (baseline) {
                        keyboardOpen = false;
                    }
                    // Same height reported again shortly after the last change
                    boolean debounce =
                        keyboardHeight == previousHeight
                                && System.currentTimeMillis() - lastChangeTime < 1000 &&
                                !keyboardOpen;
                    // Notifies when visibility flipped, on a fresh height change, or on a repeated
                    // height within one second of the last layout; the first pass always notifies.
                    if (toggleState == null ||
                            toggleState.get() != isVisible ||
                            baseline || debounce) {
                        if (toggleState == null) {
                            toggleState = new
                                    AtomicBoolean(isVisible);
                        } else {
                            toggleState.set(isVisible);
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // toggleState is read when the post runs, so the listener gets
                                    // the state at that moment rather than the state at posting
                                    // time.
                                    if (listener != null &&
                                            toggleState != null) {
                                        listener.onToggleSoftKeyboard(toggleState.get());
                                    }
                                } catch (Exception e) {
                                    Logger.error("failed to call to onToggleSoftKeyboard " + e.getMessage());
                                }
                            }
                        });
                    }
                    if (debounce) {
                        // Setting keyboardOpen makes the repeated-height case notify only once
                        // until the next fresh change.
                        keyboardOpen = true;
                    }
                    previousHeight = keyboardHeight;
                    // Updated on every pass, not only when a notification is sent, so the
                    // one-second window counts from the last layout.
                    lastChangeTime = System.currentTimeMillis();

                } catch (Exception e) {
                    Logger.error("failed to getWindowVisibleDisplayFrame " + e.getMessage());
                }
            }
        });
    }
}
