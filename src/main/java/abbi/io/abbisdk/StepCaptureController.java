package abbi.io.abbisdk;

import android.app.Activity;
import android.view.View;

/**
 * The tap capture of a flow step: while capturing for a step, the first tap on a view spotlights
 * it, and a tap inside the spotlight reports the view to the step.
 */
public class StepCaptureController extends WalkMeCaptureOverlay implements ViewsMapper.TouchCallback {
    private boolean capturing;
    private ElementDescription selected;
    private Object selectedMark;

    public StepCaptureController(OverlayListener listener) {
        super(listener);
    }

    /**
     * The bubble's overlay went away: taps on the screen are captured.
     */
    @Override
    public void onOverlayDismissed() {
        capturing = true;
        ViewsMapper.getInstance().addCallback(this);
    }

    /**
     * The bubble's overlay is up: capture stops and the spotlight goes.
     */
    @Override
    public void onOverlayCreated() {
        capturing = false;
        ViewsMapper.getInstance().removeCallback(this);
        removeOverlay();
    }

    @Override
    public boolean dispatchTouch(View target, int x, int y, boolean isWindow) {
        if (!capturing || listener == null) return false;
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (activity == null) return false;
        showSelection(target, new ViewPathInspector(target, activity, true).getCapture(), x, y, true);
        return true;
    }

    @Override
    public void applyStyle(View node, ElementDescription description, int x, int y, boolean isSpot) {
        if (isSpot) {
            selected = description;
            selectedMark = node.getTag(isOnDialogTagId);
        }
    }

    /**
     * The overlay marked the target as touched in the spotlight; the mark it had on its screen is
     * put back before the step describes it.
     */
    @Override
    public void onTargetTouched(int x, int y, View target) {
        target.setTag(isOnDialogTagId, selectedMark);
        if (listener != null) listener.onElementTapped(selected, target);
    }

    /**
     * The flow is done with this capture.
     */
    @Override
    public void onFinished() {
        onOverlayCreated();
        if (listener != null) listener.onFinish();
    }
}
