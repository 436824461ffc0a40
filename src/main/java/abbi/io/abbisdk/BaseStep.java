/*
 * Drives one step of a capture flow through three fixed hook sequences: start runs onStart,
 * onAttach and onStartCapture; stop runs onStop, onDetach and onStopCapture; restore runs
 * onRestore, onResumeCapture and onUpdate. The overlay and capture callbacks are funnelled into
 * fewer hooks: cancel reaches three of them, confirm reaches onDone, precise start reaches two of
 * them, and capture timeout and idle reach onTimeout and onIdle. Several setters are aliases that
 * end in the shared StepContext, which the steps of a flow change through setStep, applyStyle,
 * setTarget and setProgress.
 */
package abbi.io.abbisdk;

import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One step of a power mode capture flow. The flow's context starts a step (start), stops it
 * (stop), pauses and restores it and hides or shows it with the bubble; each hook does nothing
 * unless a step overrides it. A step moves the flow on with switchTo.
 */
public abstract class BaseStep implements StepEventListener, CaptureCallback, WalkMeCaptureOverlay.OverlayListener {
    public final StepContext stepContext;
    /**
     * Only start and stop change this flag.
     */
    private boolean current;

    public BaseStep(StepContext context) {
        this.stepContext = context;
    }

    final void start() {
        // Set before the hooks run, so isActive and isCaptureEnabled already hold inside onStart.
        current = true;
        onStart();
        onAttach();
        onStartCapture();
    }

    final void stop() {
        // Cleared before the hooks run, so isCaptureEnabled is false inside onStop.
        current = false;
        onStop();
        onDetach();
        onStopCapture();
    }

    final void restore() {
        // Restore leaves the current flag as it is; a step that was never started stays inactive.
        onRestore();
        onResumeCapture();
        onUpdate();
    }

    public void onStart() {
    }

    public void onAttach() {
    }

    public void onStartCapture() {
    }

    public void onStop() {
    }

    public void onDetach() {
    }

    public void onStopCapture() {
    }

    public void onRestore() {
    }

    public void onResumeCapture() {
    }

    public void onUpdate() {
    }

    public void onRestart() {
    }

    public void onDone() {
    }

    /**
     * The user moved on from this step without capturing.
     */
    public void advance() {
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void setPaused(boolean paused) {
    }

    public boolean isActive() {
        return current;
    }

    public boolean isCurrentStep() {
        // A step the context no longer holds counts as not current, even while its own flag is
        // still set.
        return current && stepContext.getCurrentStep() == this;
    }

    /**
     * Capture runs only in the current step of an editor session that may capture.
     */
    public boolean isCaptureEnabled() {
        return isCurrentStep() && PowerModeManager.getInstance().isCapturing();
    }

    public void switchTo(BaseStep next) {
        stepContext.setStep(next);
    }

    public void moveToStep(BaseStep next) {
        switchTo(next);
    }

    public void dispatchEvent(BubbleStyle style) {
        stepContext.applyStyle(style);
    }

    public void setBubbleStyle(BubbleStyle style) {
        dispatchEvent(style);
    }

    public void setTargetBounds(RectF bounds) {
        // Setting bounds resets the padding to 0, so the bounds must be set before
        // setTargetPadding or the padding is lost.
        stepContext.setTarget(bounds, 0);
    }

    public void setTargetRect(RectF bounds) {
        setTargetBounds(bounds);
    }

    public void setTargetPadding(int padding) {
        // Keeps the context's present bounds and changes only the padding.
        stepContext.setTarget(stepContext.getTargetBounds(), padding);
    }

    public void setProgress(int progress) {
        stepContext.setProgress(progress);
    }

    @Override
    public void onElementSelected(ElementDescription description, View view) {
    }

    @Override
    public void onElementTapped(ElementDescription description, View view) {
    }

    @Override
    public void onDataReady(ArrayList<CaptureElement> elements, HashMap<String, byte[]> images) {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onCancel() {
        // A cancel runs the capture hook first, then the general hook, then the selection hook.
        onCaptureCancelled();
        onCancelled();
        onSelectionCancelled();
    }

    @Override
    public void onConfirm() {
        onDone();
    }

    @Override
    public void onStartPrecise() {
        // Capture start comes before selection start.
        onCaptureStarted();
        onSelectionStarted();
    }

    @Override
    public void onCaptureStarted() {
    }

    @Override
    public void onCaptureCancelled() {
    }

    @Override
    public void onCaptureFailed() {
    }

    @Override
    public void onCaptureTimeout() {
        onTimeout();
    }

    public void onCancelled() {
    }

    public void onTimeout() {
    }

    public void onIdle() {
    }

    public void onCaptureIdle() {
        onIdle();
    }

    public void onCaptureResumed() {
    }

    public void onCaptureReset() {
    }

    public void onCaptureSkipped() {
    }

    public void onSelectionStarted() {
    }

    public void onSelectionCleared() {
    }

    public void onSelectionCancelled() {
    }
}
