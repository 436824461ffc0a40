package abbi.io.abbisdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.appcompat.view.WindowCallbackWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Follows the host app's activities for the SDK: which one is on screen, whether the app is in the
 * foreground, the keyboard, layout changes and touches. It tells the campaign manager about screen
 * changes and runs its decide loop while the SDK is attached.
 */
public class ActivityTracker implements RecapRequest, ViewsMapper.TouchCallback,
        KeyboardVisibilityMonitor.KeyboardToggleListener, LongPressDetector.LongPressCallback {
    private static final ActivityTracker instance = new ActivityTracker();

    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private Context context;
    private CaptureSettings captureSettings;
    private boolean offline;
    private List<String> eventFilters = new ArrayList<>();
    private boolean keyboardVisible;
    private boolean powerModeEnabled;
    private boolean attached;
    private int startedActivities;
    private long backgroundSince;
    private final LayoutChangeMonitor layoutMonitor = new LayoutChangeMonitor(this, this);
    private LongPressDetector longPress;

    public static ActivityTracker getInstance() {
        return instance;
    }

    /**
     * Starts following the app: the decide loop runs and the current activity, if any, is
     * watched.
     */
    public void attachApplication(Application app) {
        context = app.getApplicationContext();
        attached = true;
        // the activity on screen started before the SDK attached
        startedActivities = getCurrentActivity() != null ? 1 : 0;
        CampaignManager.getInstance().scheduleDelayedDecide();
        Activity activity = getCurrentActivity();
        if (activity != null) onActivityResumed(activity);
    }

    public void attachActivity(Activity activity) {
        setCurrentActivity(activity);
    }

    public void applySettings(CaptureSettings settings, boolean offline) {
        this.captureSettings = settings;
        this.offline = offline;
    }

    public CaptureSettings getCaptureSettings() {
        return captureSettings;
    }

    /**
     * True when the settings came from the cache because the server could not be reached.
     */
    public boolean isOffline() {
        return offline;
    }

    /**
     * The application context once attached, else the current activity.
     */
    public Context getContext() {
        return context != null ? context : getCurrentActivity();
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public List<String> getEventFilters() {
        return eventFilters;
    }

    public void setEventFilters(List<String> filters) {
        eventFilters = filters != null ? new ArrayList<>(filters) : new ArrayList<String>();
    }

    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    public void setPowerModeEnabled(Boolean enabled) {
        powerModeEnabled = enabled != null && enabled;
    }

    /**
     * Fingers and hold time of the long press that opens power mode; while power mode is not
     * enabled no finger count opens it.
     */
    public int getRequiredPointers() {
        return powerModeEnabled ? 4 : 0;
    }

    public int getHoldDelayMs() {
        return 3000;
    }

    public void resetState() {
        keyboardVisible = false;
        startedActivities = getCurrentActivity() != null ? 1 : 0;
    }

    /**
     * Stops watching the current screen's layout; it is watched again on the next resume.
     */
    public void resetViews() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            layoutMonitor.stopObserving(activity);
            KeyboardVisibilityMonitor.removeKeyboardToggleListener(this);
        }
    }

    public void stop() {
        resetViews();
        attached = false;
        CampaignManager.getInstance().cancelScheduledDecide();
    }

    /**
     * Back in the foreground after longer than the host's session timeout, a new data session
     * starts.
     */
    void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) {
            Integer timeout = FeatureFlags.getSessionTimeout();
            if (backgroundSince > 0 && timeout != null && System.currentTimeMillis() - backgroundSince > timeout * 1000L) {
                NetworkCallback.getInstance().refreshData();
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("walkme.sdk.IS_APP_FOREGROUND", true);
            BroadcastRegistry.getInstance().dispatch("walkme.sdk.IS_APP_FOREGROUND", bundle);
        }
    }

    void onActivityResumed(Activity activity) {
        setCurrentActivity(activity);
        if (!attached) return;
        layoutMonitor.startObserving(activity);
        // the new screen's first layout, which the layout monitor leaves out, is a layout change too
        activity.getWindow().getDecorView().post(this::onLayoutChanged);
        KeyboardVisibilityMonitor.addKeyboardToggleListener(new WeakReference<>(activity), this);
        BroadcastRegistry.getInstance().dispatch("walkme.sdk.SCREEN_CHANGED", null);
        watchWindowTouches(activity);
    }

    /**
     * While power mode may be opened, the window's touches pass the long press detector on their
     * way to the activity.
     */
    private void watchWindowTouches(Activity activity) {
        Window window = activity.getWindow();
        if (getRequiredPointers() == 0 || window.getCallback() instanceof TouchWatcher) return;
        if (longPress == null) longPress = new LongPressDetector(this);
        window.setCallback(new TouchWatcher(window.getCallback()));
    }

    private class TouchWatcher extends WindowCallbackWrapper {
        TouchWatcher(Window.Callback wrapped) {
            super(wrapped);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            longPress.handleTouchEvent(event);
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * The long press opens power mode over the current screen.
     */
    @Override
    public void onLongPress() {
        PowerModeManager.getInstance().open(getCurrentActivity());
    }

    void onActivityPaused(Activity activity) {
        layoutMonitor.stopObserving(activity);
        KeyboardVisibilityMonitor.removeKeyboardToggleListener(this);
    }

    void onActivityStopped(Activity activity) {
        if (startedActivities > 0 && --startedActivities == 0) {
            backgroundSince = System.currentTimeMillis();
            Bundle bundle = new Bundle();
            bundle.putBoolean("walkme.sdk.IS_APP_FOREGROUND", false);
            BroadcastRegistry.getInstance().dispatch("walkme.sdk.IS_APP_FOREGROUND", bundle);
        }
    }

    void onActivityDestroyed(Activity activity) {
        if (activity.isChangingConfigurations()) {
            BroadcastRegistry.getInstance().dispatch("walkme.sdk.BUS_KEY_CONFIGURATION_CHANGED", null);
        }
        if (activity == getCurrentActivity()) setCurrentActivity(null);
    }

    /**
     * Conditions are evaluated again, and a running walkthrough looks for its step's element again.
     */
    @Override
    public void onLayoutChanged() {
        Evaluator.getInstance().refresh();
        WalkthroughPlayer player = CampaignManager.getInstance().walkthroughPlayer;
        if (player != null) player.onLayoutChanged();
    }

    @Override
    public void onToggleSoftKeyboard(boolean isVisible) {
        keyboardVisible = isVisible;
    }

    /**
     * A tap on the running walkthrough's current target moves the walkthrough on.
     */
    @Override
    public boolean dispatchTouch(View target, int x, int y, boolean isWindow) {
        WalkthroughPlayer player = CampaignManager.getInstance().walkthroughPlayer;
        return player != null && player.onTouch(target);
    }
}
