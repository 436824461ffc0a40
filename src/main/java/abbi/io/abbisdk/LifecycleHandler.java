/*
 * Registers itself with the application when built and passes started, resumed, paused, stopped
 * and destroyed events on to the tracker whenever one is set. It holds the resumed activity
 * weakly, so a tracker set later can still be attached to the activity in the foreground without
 * that activity being kept alive.
 */
package abbi.io.abbisdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Registered with the application when the SDK starts; passes the activity lifecycle on to the
 * tracker while one is set. The activity resumed before a tracker is set is handed to it.
 */
public class LifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private ActivityTracker tracker;
    private WeakReference<Activity> resumed = new WeakReference<>(null);

    public LifecycleHandler(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void setTracker(ActivityTracker tracker) {
        this.tracker = tracker;
        // Setting null stops the forwarding; setting a tracker again re-attaches the activity that
        // is currently resumed.
        if (tracker != null && resumed.get() != null) tracker.attachActivity(resumed.get());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (tracker != null) tracker.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The activity is recorded even when no tracker is set, which is what lets setTracker
        // attach it later.
        resumed = new WeakReference<>(activity);
        if (tracker != null) tracker.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The activity is cleared only if the paused one is the one remembered, so a late pause
        // from an earlier activity does not forget the one resumed after it.
        if (resumed.get() == activity) resumed = new WeakReference<>(null);
        if (tracker != null) tracker.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (tracker != null) tracker.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (tracker != null) tracker.onActivityDestroyed(activity);
    }
}
