package abbi.io.abbisdk;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The state of the editor's power mode in this app: whether it is on, whether the host's API is
 * let through anyway (overridden), and whether the editor is capturing or navigating. The long
 * press (ActivityTracker's LongPressDetector) opens it; reset turns it off.
 */
public class PowerModeManager {
    private static final PowerModeManager instance = new PowerModeManager();
    private volatile boolean powerModeOn;
    private volatile boolean overridden;
    private volatile boolean capturing;
    private volatile boolean navigating;
    private volatile boolean restartNeeded;
    private StepContext flow;
    private View panel;

    public static PowerModeManager getInstance() {
        return instance;
    }

    public boolean isPowerModeOn() {
        return powerModeOn;
    }

    public boolean isOverridden() {
        return overridden;
    }

    public boolean isCapturing() {
        return capturing;
    }

    public boolean isNavigating() {
        return navigating;
    }

    /**
     * The app must be restarted before elements can be captured again.
     */
    public boolean isRestartNeeded() {
        return restartNeeded;
    }

    /**
     * Opens power mode over the activity: the editor's bubble and its text show on the screen, and
     * a tap on one of the screen's elements captures it (ElementCapture).
     */
    public void open(Activity activity) {
        if (powerModeOn || activity == null) return;
        powerModeOn = true;
        capturing = true;
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setTag("WALKME_VIEW");
        BubbleContainerView bubbles = new BubbleContainerView(activity, null);
        BubbleTextView text = new BubbleTextView(activity);
        panel.addView(bubbles);
        panel.addView(text);
        ViewUtils.attachToActivity(activity, panel, true);
        this.panel = panel;
        flow = new StepContext(ElementCapture::new);
        flow.attachViews(null, null, null, bubbles, text);
        flow.start();
    }

    public void reset() {
        if (flow != null) flow.finish();
        ViewUtils.removeFromParent(panel);
        flow = null;
        panel = null;
        powerModeOn = false;
        overridden = false;
        capturing = false;
        navigating = false;
        restartNeeded = false;
    }
}
