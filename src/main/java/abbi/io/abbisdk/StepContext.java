package abbi.io.abbisdk;

import android.graphics.RectF;

/**
 * A running power mode capture flow: its current step, its capture manager, and the bubble
 * views the steps style. The flow restarts from the step it was started with.
 */
public class StepContext implements HighlightOverlay.CaptureListener {
    /**
     * Makes the step a flow starts, and restarts, with.
     */
    public interface FirstStep {
        BaseStep create(StepContext context);
    }

    private final FirstStep firstStep;
    private final CaptureManager captureManager = new CaptureManager(this);
    private BaseStep currentStep;
    private HighlightOverlay preview;
    private PromoButtonView promoButton;
    private WalkThruEditView actionView;
    private BubbleContainerView bubbles;
    private BubbleTextView text;
    private RectF targetBounds = new RectF();
    private int targetPadding;
    private boolean settingTarget;
    private boolean bubbleShown;
    private boolean finished;

    public StepContext(FirstStep firstStep) {
        this.firstStep = firstStep;
    }

    /**
     * The views the steps style; any may be null.
     */
    public void attachViews(HighlightOverlay preview, PromoButtonView promoButton, WalkThruEditView actionView,
                            BubbleContainerView bubbles, BubbleTextView text) {
        this.preview = preview;
        this.promoButton = promoButton;
        this.actionView = actionView;
        this.bubbles = bubbles;
        this.text = text;
        if (bubbles != null) bubbles.getPreciseCaptureButtonsLayout().setPreciseCaptureListener(captureManager);
    }

    public void start() {
        setStep(firstStep.create(this));
    }

    public void restart() {
        captureManager.clear();
        start();
    }

    /**
     * Stops the current step, then starts the next one, told that the bubble shows over it when
     * it does; a finished flow starts none.
     */
    public void setStep(BaseStep next) {
        if (finished && next != null) return; // e.g. a capture answered after power mode closed
        if (currentStep != null) currentStep.stop();
        currentStep = next;
        if (next != null) next.start();
        if (next != null && bubbleShown && currentStep == next) next.onVisibilityChanged(true);
    }

    /**
     * Whether the bubble shows over the steps as they start (a walk-thru's capture steps).
     */
    void setBubbleShown(boolean shown) {
        bubbleShown = shown;
    }

    public void finish() {
        finished = true;
        setStep(null);
        captureManager.clear();
    }

    public BaseStep getCurrentStep() {
        return currentStep;
    }

    public CaptureManager getCaptureManager() {
        return captureManager;
    }

    public HighlightOverlay getPreview() {
        return preview;
    }

    public void setPaused(boolean paused) {
        if (currentStep != null) {
            currentStep.setPaused(paused);
            if (!paused) currentStep.restore();
        }
    }

    public void applyStyle(BubbleStyle style) {
        if (preview != null) style.applyPreview(preview);
        if (promoButton != null) style.applyPromoButton(promoButton);
        if (actionView != null) style.applyAction(actionView);
        if (bubbles != null) style.applyBubbles(bubbles);
        if (text != null) style.applyText(text);
    }

    void setTarget(RectF bounds, int padding) {
        targetBounds = bounds != null ? new RectF(bounds) : new RectF();
        targetPadding = padding;
        if (preview != null && bounds != null) {
            RectF padded = new RectF(targetBounds);
            padded.inset(-padding, -padding);
            settingTarget = true;
            try {
                preview.updateBorder(new java.lang.ref.WeakReference<android.view.View>(null), padded, true);
            } finally {
                settingTarget = false;
            }
        }
    }

    RectF getTargetBounds() {
        return targetBounds;
    }

    void setProgress(int progress) {
        if (bubbles != null && progress >= 100) bubbles.getMainBubbleView().setMainBubbleState(BubbleLoaderView.STATE_DEFAULT);
    }

    /**
     * The precise-capture preview moved onto another element.
     */
    @Override
    public void onCaptureChanged(int type, boolean hasId) {
        if (settingTarget) return;
        CaptureController controller = captureManager.getCaptureController();
        if (controller != null) captureManager.elementSelected(controller.getDescription(), controller.getView());
    }
}
