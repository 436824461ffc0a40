package abbi.io.abbisdk;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The tap capture of a flow step: while capturing for a step, the first tap on a view spotlights
 * it, and a tap inside the spotlight reports the view to the step. The elements captured are handed
 * to the step as one capture when capture stops (a smart walk-thru's capture session).
 */
public class StepCaptureController extends WalkMeCaptureOverlay implements ViewsMapper.TouchCallback {
    private boolean capturing;
    private ElementDescription selected;
    private Object selectedMark;
    private final ArrayList<CaptureElement> captured = new ArrayList<>();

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
     * The bubble's overlay is up: capture stops and the spotlight goes; the elements captured so
     * far go to the step once the flow has moved on.
     */
    @Override
    public void onOverlayCreated() {
        capturing = false;
        ViewsMapper.getInstance().removeCallback(this);
        removeOverlay();
        if (captured.isEmpty() || listener == null) return;
        final OverlayListener step = listener;
        final ArrayList<CaptureElement> elements = new ArrayList<>(captured);
        captured.clear();
        UiScheduler.post(new Runnable() {
            @Override
            public void run() {
                step.onDataReady(elements, new HashMap<String, byte[]>());
            }
        });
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
        if (listener == null) return;
        captured.add(new CaptureElement(target, ActivityTracker.getInstance().getCurrentActivity()));
        listener.onElementTapped(selected, target);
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
