/*
 * A capture step that turns a tapped or preselected UI element into a CaptureEvent step. Overlay
 * visibility and capture lifecycle callbacks show or hide the capture helper and dispatch bubble
 * state updates. Element data arrives by one of two routes: onElementTapped, or the capture
 * manager's controller when capture resumes. Both routes work out the text and bounds and pass
 * them to captureElement. captureElement builds a BaseElement, stores a screenshot when allowed,
 * and switches to a CaptureEvent. In replay mode the element is copied from the promotion stored
 * under captureKey instead of being built fresh.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.model.ComponentModel;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public class ElementCapture extends BaseStep implements WalkMeCaptureOverlay.OverlayListener, CaptureCallback {

    /**
     * When true, captureElement rebuilds the element stored under captureKey instead of creating a
     * new one.
     */
    public boolean replayMode = false;
    /**
     * Looks up the stored promotion in replay mode and names the screenshot entry; stays null when
     * the single-argument constructor is used.
     */
    public String captureKey;
    /**
     * Screenshots keyed by captureKey, or by "1" when the key is empty; the map itself is handed
     * to the CaptureEvent step.
     */
    public HashMap<String, byte[]> screenshots = new HashMap<>();
    public WalkMeCaptureOverlay captureHelper;
    public ElementCapture(StepContext c){
        super(c);
        captureHelper = new StepCaptureController(this);
    }

    public ElementCapture(StepContext c,String key,boolean replay){
        super(c);
        this.captureKey = key;
        this.replayMode = replay;
        captureHelper = new StepCaptureController(this);
    }


    @Override
    public void onVisibilityChanged(boolean isVisible)
    {
        super.onVisibilityChanged(isVisible);
        dispatchEvent(BubbleStates.navigateState(isVisible));
        // The helper's overlay follows the visibility: it is created when shown and dismissed when
        // hidden.
        if(isVisible) {
            captureHelper.onOverlayCreated();
        } else {
            captureHelper.onOverlayDismissed();
        }

    }

    @Override
    public void onStartCapture()
    {
        super.onStartCapture();
        // The overlay is dismissed before listening starts, whether or not capture is enabled.
        captureHelper.onOverlayDismissed();
        if(isCaptureEnabled()) {
            // Only when capture is enabled is this step registered with the capture manager, for
            // both step events and capture callbacks.
            stepContext.getCaptureManager().addStepListener((StepEventListener) this);
            stepContext.getCaptureManager().addCaptureCallback((CaptureCallback)this);
            dispatchEvent(BubbleStates.textState(false, "Capturing Element", true));
        }

    }

    @Override
    public void onStopCapture() {
        super.onStopCapture();
        // Reverses onStartCapture's overlay dismissal and clears the helper's listener.
        captureHelper.onOverlayCreated();
        captureHelper.setListener(null);
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        switchTo(new RestartFlow(stepContext));

    }

    @Override
    public void onCaptureCancelled()
    {

    }

    @Override
    public void onElementTapped(ElementDescription description,View targetView)
    {
        // Null descriptions are ignored, and a null text is turned into "" before captureElement.
        if(description == null) {
            return;
        }
        final String targetText;
        // Web element text takes precedence over the native view's text; bounds always come from
        // targetView here.
        if(description.getWebElement() != null) {
            targetText = description.getWebElement().getText();
        } else {
            targetText = ViewUtils.getText(targetView);
        }
        captureElement(description,targetText == null ? "" : targetText,ViewUtils.getBounds(targetView));
    }

    @Override
    public void onResumeCapture()
    {
        super.onResumeCapture();
        // When a restart is needed, the step switches to RestartFlow and no element is captured.
        if(ViewUtils.needsRestart()){
            switchTo(new RestartFlow(stepContext));
        } else {
            final CaptureController controller = stepContext.getCaptureManager().getCaptureController();
            // Captures only when the controller has a description and either a view or a
            // capturable description; for example, a capturable description with a null view
            // yields text "" and an empty RectF.
            if(controller != null && controller.getDescription() != null  && (controller.getView() != null || controller.getDescription().isCapturable())){
                final String targetText;
                final RectF targetBounds;
                if(controller.getDescription() != null && controller.getDescription().getWebElement() != null) {
                    targetText = controller.getDescription().getWebElement().getText();
                    targetBounds = controller.getDescription().getWebElement().getBounds();
                } else {
                    targetText = controller.getView() != null ? ViewUtils.getText(controller.getView()) : "";
                    targetBounds = controller.getView() != null ? ViewUtils.getBounds(controller.getView()) : new RectF();
                }
                captureElement(controller.getDescription(),targetText,targetBounds);
            }
        }
    }

    @Override
    public void onDataReady(ArrayList<CaptureElement> capturedElements, HashMap<String, byte[]> screenshots)
    {

    }

    @Override
    public void onCaptureReset()
    {

    }

    @Override
    public void onCaptureSkipped()
    {

    }

    @Override
    public void onCaptureStarted()
    {
        // The bubble shows the capturing text with its first flag set to true once the capture
        // manager reports the start.
        dispatchEvent(BubbleStates.textState(true, "Capturing Element", true));
    }

    @Override
    public void onCaptureTimeout()
    {

    }

    @Override
    public void onFinish()
    {
        // Shows the failure text, then restores the "Capturing Element" text 1000 ms later.
        dispatchEvent(BubbleStates.textState(false, "Couldn't Capture", false));
        // The handler is bound to the calling thread's looper, so the delayed update runs on that
        // same thread.
        final Handler handler = new Handler(Looper.myLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dispatchEvent(BubbleStates.textState(false, "Capturing Element", true));
            }
        }, 1000);
    }

    // in replay mode the stored element of captureKey is updated with the new description
    public final void captureElement(ElementDescription controller, String targetText,RectF targetBounds) {
        // Any exception, including one from a null description, is logged and no step switch
        // happens.
        try{
            final BaseElement element ;
            final String text;
            final int mode;
            if(replayMode) {
                // Replay needs a stored promotion for captureKey that holds an element; otherwise
                // the method returns without capturing.
                final ComponentModel entry = PromotionRepository.getInstance().getPromotion(captureKey);
                final BaseElement original = captureKey == null || entry == null ?  null : entry.getElement();
                if(original == null) {
                    return;
                }
                // Copies the stored element and swaps in the new description; the text comes from
                // the copy, so targetText is ignored, and mode is 3.
                element = new BaseElement(original);
                element.setDescription(controller);
                text = element.getText();
                mode = 3;
            } else {
                // Outside replay a fresh element carries the tapped text, with mode 0.
                element = new BaseElement();
                element.setDescription(controller);
                text = targetText;
                mode = 0;
            }

            final CaptureSettings settings = ActivityTracker.getInstance().getCaptureSettings();
            // A screenshot of targetBounds is taken only when settings exist and the screenshot
            // mode is not "off"; with a null captureKey it is stored under "1".
            if(settings != null && !settings.getScreenshotMode().equals("off"))
                screenshots.put(TextUtils.isEmpty(captureKey) ? "1" : captureKey, BubbleAnimator.takeScreenshot(targetBounds));
            // The description's JSON string, text, mode, element and screenshot map go into the
            // CaptureEvent that replaces this step.
            switchTo(new CaptureEvent(stepContext,controller.toJson().toString(), text, mode, element, screenshots));
        } catch (Exception e){
            Logger.error(e.getMessage());
        }
    }
}
