package abbi.io.abbisdk;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import abbi.io.abbisdk.model.WMPromotionObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The state of the editor's power mode in this app: whether it is on, whether the host's API is
 * let through anyway (overridden), and whether the editor is capturing or navigating. The long
 * press (ActivityTracker's LongPressDetector) opens it; reset turns it off. The editor's session
 * (PowerModeSession, its stored token) says whether it may capture; a smart walk-thru of the app
 * with steps awaiting their elements is captured step by step and shown in the edit panel, else a
 * new smart walk-thru is captured.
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
     * Opens power mode over the activity: the editor's bubble, its text, the edit panel and the
     * power mode's info list (user attributes, Sync app) show on the screen. While the editor's
     * session may edit content, a tap on one of the screen's elements captures it: for the next
     * step of a smart walk-thru awaiting capture (ElementCaptureStep, the walk-thru shown in the
     * edit panel), else as a step of a new smart walk-thru (WalkThruCaptureSession).
     */
    public void open(Activity activity) {
        if (powerModeOn || activity == null) return;
        powerModeOn = true;
        PowerModeSession session = new PowerModeSession();
        JSONObject stored = session.loadStoredToken();
        if (stored != null) session.updateFromJson(stored);
        capturing = session.canEditContent();
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setTag("WALKME_VIEW");
        BubbleContainerView bubbles = new BubbleContainerView(activity, null);
        BubbleTextView text = new BubbleTextView(activity);
        WalkThruEditView editView = new WalkThruEditView(activity, null);
        ArrayList<Pair<String, String>> rows = new ArrayList<>();
        rows.add(new Pair<>("User Attributes", ""));
        rows.add(new Pair<>("Sync app", "Fetch the app's campaigns again"));
        ListView info = new ListView(activity);
        info.setAdapter(new PowerModeAdapter(activity, rows, new PowerModeController(activity)));
        panel.addView(info);
        panel.addView(editView);
        panel.addView(bubbles);
        panel.addView(text);
        ViewUtils.attachToActivity(activity, panel, true);
        this.panel = panel;
        flow = new StepContext(this::firstStep);
        flow.attachViews(null, null, editView, bubbles, text);
        flow.start();
    }

    /**
     * The first step of a capture: the first step still awaiting its element of the app's smart
     * walk-thru (a campaign of the screen's list), shown in the edit panel; else a new smart
     * walk-thru's capture session, whose steps are the elements captured in it.
     */
    private BaseStep firstStep(StepContext context) {
        JSONArray campaigns = PromoDataManager.getInstance().promoData == null ? null
                : PromoDataManager.getInstance().promoData.optJSONArray("*");
        for (int i = 0; campaigns != null && i < campaigns.length(); i++) {
            WMPromotionObject campaign = PromoDataManager.getInstance().getPromotion(campaigns.optJSONObject(i).optString("_id"));
            if (!(campaign instanceof PromotionContent) || !campaign.isSWT()) continue;
            PromotionContent walkThru = (PromotionContent) campaign;
            for (int step = 0; step < walkThru.getStepCount(); step++) {
                if (!walkThru.getStepAt(step).isPendingCapture()) continue;
                context.applyStyle(BubbleStates.walkthroughState(new CampaignSnapshot(walkThru, true, false, false)));
                context.setBubbleShown(true);
                return new ElementCaptureStep(context, walkThru, step, step, 1, null);
            }
        }
        context.setBubbleShown(false);
        return new WalkThruCaptureSession(context);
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
