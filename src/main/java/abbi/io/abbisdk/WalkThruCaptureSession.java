/*
 * Step that runs the element capture phase of a walk-thru. It keeps the guide bubble in step with
 * what the user is doing and ends by moving to another step. While it is the current step, it
 * registers with the capture manager for selection and capture callbacks, and it tells
 * StepCaptureController when it is attached, detached or paused. Touching an element highlights
 * it, and starting a selection shows that element for interaction. Captured data leads to a
 * CaptureEvent step; no data, or onDone, leads to RestartFlow.
 */
package abbi.io.abbisdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class WalkThruCaptureSession extends BaseStep implements
        WalkMeCaptureOverlay.OverlayListener, CaptureCallback {

    public WalkMeCaptureOverlay captureController;
    public boolean selectionActive = false;
    /**
     * Set once any element is touched and passed into every later precise bubble state.
     */
    public boolean touched = false;
    /**
     * While true, onUpdate skips controller updates; only setPaused changes it.
     */
    public boolean paused = false;

    public WalkThruCaptureSession(StepContext context) {
        super(context);
        captureController = new
                StepCaptureController(this);
    }

    @Override
    public void onDone() {
        super.onDone();
        moveToStep(new RestartFlow(stepContext));
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        if (!paused) {
            captureController.update();
        }
    }

    @Override
    public void onAttach() {
        super.onAttach();
        captureController.onOverlayDismissed();
        // Listeners are registered only when this is the current step; otherwise the attach leaves
        // the bubble unchanged.
        if (isCurrentStep()) {
            stepContext.getCaptureManager().addStepListener((StepEventListener) this);
            stepContext.getCaptureManager().addCaptureCallback((CaptureCallback) this);
            dispatchEvent(BubbleStates.
                    preciseState(touched, false,
                            "Capturing Smart Walk-Thru", 9, true));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        captureController.onOverlayCreated();
        captureController.setListener(null);
    }

    @Override
    public void onElementSelected(ElementDescription description, View view) {
        touched = true;
        String text;
        // Web elements use the captured description's text, native views read their text from the
        // view, and a null result becomes an empty string.
        if (description != null && description.hasWebElement()) {
            text = description.getText();
        } else {
            text = ViewUtils.getViewText(view);
        }
        if (text == null) {
            text = "";
        }
        // While a selection is shown, new touches neither move the highlight nor change the
        // bubble.
        if (!selectionActive) {
            setTargetRect(view instanceof WebView && description != null
                    && description.getWebElement() != null
                    ? description.getWebElement().getBounds()
                    : ViewUtils.getViewBounds(view));
            setTargetPadding(50);
            dispatchEvent(BubbleStates.preciseState(touched, true,
                    text, 8, true));
        }
    }

    @Override
    public void onSelectionStarted() {
        try {
            touched = true;
            CaptureController controller =
                    stepContext.getCaptureManager().getCaptureController();
            int pressedX = 0;
            int pressedY = 0;
            // For a WebView, the press point is the web element's center relative to the view's
            // screen position. A center of (540, 800) with the view at (0, 200) gives (540, 600).
            // Native views use (0, 0).
            if (controller != null && controller
                    .getView() instanceof WebView) {
                int[] xy = new int[2];
                controller.getView().getLocationOnScreen(xy);
                HighlightInfo info = null;
                if (controller.getDescription() != null &&
                        controller.getDescription().getWebElement() != null) {
                    info = controller.getDescription().getWebElement();
                }
                if (info != null) {
                    pressedX = (int) info.getBounds().centerX() - xy[0];
                    pressedY = (int) info.getBounds().centerY() - xy[1];
                }
            }
            // Set before the bubble update, so later onElementSelected calls leave the selection
            // alone.
            selectionActive = true;
            dispatchEvent(BubbleStates.
                    preciseState(touched, true,
                            "Interact within selection to continue", 10, true));
            if (controller != null &&
                    controller.getView() != null) {
                captureController.showSelection(controller.getView(),
                        controller.getDescription(), pressedX, pressedY, false);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    @Override
    public void onSelectionCleared() {
        selectionActive = false;
        dispatchEvent(BubbleStates.
                preciseState(touched, false,
                        "Capturing Smart Walk-Thru", 9, true));
    }

    @Override
    public void onSelectionCancelled() {
        selectionActive = false;
        dispatchEvent(BubbleStates.preciseState(touched, false,
                "Capturing Smart Walk-Thru", 9, true));
    }

    @Override
    public void onDataReady(ArrayList<CaptureElement>
                                    captureElements, HashMap<String, byte[]> map) {
        BaseStep mapSteps = null;

        // With no captured elements the flow restarts instead of creating a capture event.
        if (captureElements == null || captureElements.size() ==
                0) {
            mapSteps = new RestartFlow(stepContext);
        } else {
            JSONArray array = new JSONArray();
            for (CaptureElement element :
                    captureElements) {
                // An element whose JSON conversion fails is logged and left out; the remaining
                // elements are still sent.
                try {
                    array.put(element.toJson());
                } catch (Exception e) {
                    Logger.error(e.toString());
                }
            }
            mapSteps = new CaptureEvent(stepContext, array, null, 6, null, map);
        }
        moveToStep(mapSteps);
    }

    @Override
    public void onCaptureResumed() {
        dispatchEvent(BubbleStates.preciseState(touched, true,
                "Capturing Smart Walk-Thru", 8, true));
    }

    @Override
    public void onCaptureIdle() {
        dispatchEvent(BubbleStates.preciseState(touched, false,
                "Capturing Smart Walk-Thru", 11, true));
    }

    @Override
    public void onCaptureFailed() {
        dispatchEvent(BubbleStates.preciseState(touched, true,
                "Couldn't Capture", 8, false));
        // Restores the capturing message after one second, posted on the calling thread's looper.
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dispatchEvent(BubbleStates.preciseState(touched, true,
                        "Capturing Smart Walk-Thru", 8, true));
            }
        }, 1000);
    }

    @Override
    public void setPaused(boolean isPaused) {
        super.setPaused(isPaused);
        paused = isPaused;
        // Pausing hides the bubble. Resuming shows the capturing message with no selection,
        // whatever was shown before the pause.
        if (isPaused) {
            dispatchEvent(BubbleStates.hiddenState());
            captureController.onOverlayCreated();
        } else {
            dispatchEvent(BubbleStates.preciseState(touched, false,
                    "Capturing Smart Walk-Thru", 9, true));
            captureController.onOverlayDismissed();
        }
    }
}
