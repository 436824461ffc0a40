/*
 * Drives one step of an element-capture flow. On start it shows a capture overlay and, while
 * active, adds itself to the capture manager. A tapped view becomes a CaptureElement, is written
 * into the flow, and the step then switches to a CaptureNextStep. Two write paths exist: when the
 * flow reports isSWT, captureStep edits the steps map keyed by step index and may store a
 * screenshot; otherwise recordStep inserts into or replaces in the flow's step list according to
 * the action type. The overlay is created and dismissed along with the lifecycle and the bubble's
 * visibility.
 */
package abbi.io.abbisdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import abbi.io.abbisdk.model.CampaignType;
import abbi.io.abbisdk.model.ComponentModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ElementCaptureStep extends BaseStep implements WalkMeCaptureOverlay.OverlayListener, CaptureCallback {

    /**
     * stepIndex is the flow step being captured and position is the list index recordStep inserts
     * at or replaces. actionType picks the edit: 1 replaces the template step, and 2 or 3 insert a
     * new one.
     */
    public int stepIndex, position, actionType;
    public PromotionContent flow;
    /**
     * Step screenshots keyed by step index as text. A non-null map passed to the constructor
     * replaces this one, and the same map object goes to each CaptureNextStep built here.
     */
    public HashMap<String, byte[]> screenshots = new HashMap<>();
    public WalkMeCaptureOverlay captureController;

    public ElementCaptureStep(StepContext c, PromotionContent flow, int stepIndex, int position, int actionType, HashMap<String, byte[]> screenshots) {
        super(c);
        // The controller is built with this step as its listener, and onStop clears that listener
        // again.
        captureController = new StepCaptureController(this);

        this.stepIndex = stepIndex;
        this.position = position;
        this.actionType = actionType;
        this.flow = flow;

        // A null map keeps the empty one, so later puts never meet null.
        if (screenshots != null) {
            this.screenshots = screenshots;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        captureController.onOverlayCreated();

        // Listeners are added only when isActive() is true, so an inactive step still creates the
        // overlay but does not add itself to the capture manager.
        if (isActive()) {
            stepContext.getCaptureManager().addStepListener((StepEventListener) this);
            stepContext.getCaptureManager().addCaptureCallback((CaptureCallback) this);
            setBubbleStyle(BubbleStates.textState(false, "Capture step", true));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The overlay is dismissed while the listener is still set, and only then is the listener
        // cleared.
        captureController.onOverlayDismissed();
        captureController.setListener(null);
    }

    @Override
    public void onRestore() {
        super.onRestore();

        // After a restore, either the flow restarts or the element last held by the capture
        // manager's controller is captured again, which needs both its description and its view.
        // The local captureController here hides the field of the same name.
        if (ViewUtils.shouldRestart()) {
            switchTo(new RestartFlow(stepContext));

        } else {
            CaptureController captureController = stepContext.getCaptureManager().getCaptureController();
            if (captureController != null && captureController.getDescription() != null && captureController.getView() != null) {
                captureElement(captureController.getDescription(), captureController.getView());
            }
        }

    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        setBubbleStyle(BubbleStates.navigateState(visible));

        // The overlay follows the bubble inversely: a visible bubble dismisses it and a hidden
        // bubble brings it back.
        if (visible) {
            captureController.onOverlayDismissed();
        } else {
            captureController.onOverlayCreated();
        }
    }

    @Override
    public void onDataReady(ArrayList<CaptureElement> elements, HashMap<String, byte[]> screens) {
        //no op
    }

    @Override
    public void advance() {
        super.advance();
        // When advancing without a tap, the next capture step is used if flow.getCaptureCount() is
        // above 0; otherwise an ErrorStep is used.
        switchTo(flow.getCaptureCount() > 0 ? new CaptureNextStep(stepContext, flow, stepIndex, false, screenshots) : new ErrorStep(stepContext, flow, stepIndex));
    }


    @Override
    public void onElementTapped(ElementDescription description, View view) {
        // For a WebView the highlight uses the tapped web element's bounds. Any other view, or a
        // WebView without a description or web element, uses the view's own bounds.
        if (view instanceof WebView && description != null && description.getWebElement() != null) {
            setTargetBounds(description.getWebElement().getBounds());
        } else {
            setTargetBounds(ViewUtils.getBounds(view));
        }

        // Progress is set to full before captureElement, which may switch to the next step.
        ElementCaptureStep.this.setProgress(100);
        captureElement(description, view);
    }

    @Override
    public void onCaptureStarted() {
        setBubbleStyle(BubbleStates.textState(true, "Capturing Element", true));
    }

    /**
     * Every early return or caught exception leaves this step in place with no switch.
     */
    public final void captureElement(ElementDescription description, View view) {
        try {
            // With no current activity nothing is captured.
            Activity act = ActivityTracker.getInstance().getCurrentActivity();
            if (act == null) {
                return;
            }

            CaptureElement capEl;
            if (view instanceof WebView) {
                // A WebView tap is usable only with a description that carries a web element,
                // whose selector and page URL go into the capture.
                if (description == null) {
                    return;
                }

                HighlightInfo el = description.getWebElement();
                if (el == null) {
                    return;
                }

                capEl = new CaptureElement((WebView) view, act, el, el.getSelector(), el.getPageUrl());

            } else {
                capEl = new CaptureElement(view, act);
            }



            String text = ViewUtils.getViewText(view);
            // TextUtils.isEmpty is also true for null, so a view without text yields "" rather
            // than null.
            if (TextUtils.isEmpty(text)) {
                text = "";
            }

            CaptureNextStep nextStep;
            if (flow.isSWT()) {

                CaptureSettings captureSettings = ActivityTracker.getInstance().getCaptureSettings();

                // A screenshot of the view's bounds is taken only when capture settings exist and
                // their mode is not "off". It is stored under the step index as text, so step 3
                // goes under "3" and replaces any earlier screenshot for that step; a null
                // screenshot stores nothing.
                if (captureSettings != null && !captureSettings.getScreenshotMode().equals("off")) {
                    byte[] locationByData = BubbleAnimator.takeScreenshot(ViewUtils.getBounds(view));
                    if (locationByData != null) {
                        screenshots.put(String.valueOf(stepIndex), locationByData);
                    }

                }

                // captureStep returns true only when a pending template step was turned into a
                // promotion, and that flag is passed to the next step.
                boolean swtStarted = captureStep(capEl, stepIndex, actionType, text);
                nextStep = new CaptureNextStep(stepContext, flow, stepIndex, swtStarted, screenshots);

            } else {
                // recordStep may shift the index (action type 3 returns one less), and the
                // returned value becomes the next step's index.
                int step = recordStep(capEl, position, actionType, text);
                nextStep = new CaptureNextStep(stepContext, flow, step, false, screenshots);
            }

            switchTo(nextStep);

        } catch (Exception e) {
            Logger.error(e.getLocalizedMessage());
        }
    }

    /**
     * Static helper so the delayed Runnable in onFinish can reset this step's bubble.
     */
    public static void forwardStep(ElementCaptureStep stepControl, BubbleStyle state) {
        stepControl.setBubbleStyle(state);
    }

    @Override
    public void onFinish() {
        setBubbleStyle(BubbleStates.textState(false, "Couldn't Capture", false));

        // Looper.myLooper() is the calling thread's looper, so onFinish must run on a thread that
        // has one. After 1000 ms the bubble goes back from "Couldn't Capture" to the "Capture
        // step" text.
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                forwardStep(ElementCaptureStep.this, BubbleStates.textState(false, "Capture step", true));
            }
        }, 1000);

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onTimeout() {

    }

    @Override
    public void onDismiss() {

    }

    public final void showToast(String msg) {
        // A null message shows no toast, which is how captureStep and recordStep skip the toast
        // when they made no edit.
        if (msg != null) {
            Activity act = ActivityTracker.getInstance().getCurrentActivity();
            Toast toast = Toast.makeText(act, msg, Toast.LENGTH_SHORT);

            // The toast is centred and raised by a sixth of the screen height; a screen 1920 px
            // tall gives a 320 px upward offset.
            int applicationTopMargin = ViewUtils.getScreenSize().y / 6;

            toast.setGravity(Gravity.CENTER,
                    0 /*X offset*/, -applicationTopMargin);

            toast.show();
        }
    }


    /**
     * Replaces the template step in the flow's steps map with a model of the captured element and
     * reports whether the step is new. The template is read at the field stepIndex and written
     * back at the parameter stepIndex; captureElement passes the field, so both keys match.
     */
    public final boolean captureStep(CaptureElement captureElement, Integer stepIndex, int ActionType, String text) {
        boolean isNewStep = true;
        String msg = null;

        try {
            HashMap<Integer, ComponentModel> allSteps = flow.getStepsMap();
            ComponentModel captureStep = allSteps.get(this.stepIndex);
            // With no template step at that index, nothing changes, no toast is shown and false is
            // returned.
            if (captureStep == null) return false;

            // For a replace (action type 1), the template's custom position, offset, placement,
            // config and non-pending status are copied onto the capture before the model is built
            // from it.
            if (ActionType == 1) {
                //copy properties from template step in case existing
                copyStepProperties(captureElement, captureStep);
            }

            ComponentModel step = new ComponentModel(captureStep, captureElement, text, ActionType);

            step.setActionType(ActionType);

            // Only a replace with elements on both sides touches the map. Any other action type,
            // or a missing element, leaves the map as it was and returns false, and no toast shows
            // because msg stays null.
            if (ActionType == 1 && captureStep.getElement() != null && step.getElement() != null) {
                //replace element in step at index
                if (captureStep.getElement().hasCustomPosition()) {
                    step.getElement().setCustomPosition(captureStep.getElement().getCustomPosition());
                    step.getElement().setCustomOffset(captureStep.getElement().getCustomOffset());
                }

                step.getElement().setStatus(captureStep.getElement().getStatus());
                step.getElement().setPlacement(captureStep.getElement().getPlacement());
                step.getElement().setConfig(captureStep.getElement().getConfig());

                allSteps.put(stepIndex, step);
                // A PENDING template becomes a PROMOTION with state 1 if enabled and 0 otherwise,
                // and counts as new. An existing step counts as modified and returns false.
                if (step.getCls() == CampaignType.PENDING) {
                    step.setCls(CampaignType.PROMOTION);

                    step.setState(step.isEnabled() ? 1 : 0);

                    msg = "Step captured";
                } else {
                    msg = "Step Modified";
                    isNewStep = false;
                }
            } else {
                isNewStep = false;
            }
        } catch (Exception ex) {
            // An error while editing returns false before any toast.
            Logger.error(ex.getLocalizedMessage());
            return false;
        }

        // A failing toast is only logged and does not change the result.
        try {
            showToast(msg);
        } catch (Exception ex) {
            Logger.error(ex.getLocalizedMessage());
        }

        return isNewStep;
    }

    /**
     * Returns index, decremented only for action type 3. When an exception is caught it is logged
     * and the index is returned as it stood at that point.
     */
    public final int recordStep(CaptureElement captureElement, int index, int actionType, String text) {

        try {
            // Get the original step
            List<ComponentModel> flowSteps = flow.getSteps();
            // The template is the step at the field stepIndex, unless that step is not pending
            // capture; then the first pending step in the list is used, and if none is pending the
            // original stays. An out-of-range stepIndex throws and is caught below.
            ComponentModel pendingCaptureIterador = flowSteps.get(stepIndex);
            if (!pendingCaptureIterador.isPendingCapture()) {
                for (ComponentModel step : flowSteps) {
                    if (step.isPendingCapture()) {
                        pendingCaptureIterador = step;
                        break;
                    }
                }
            }
            String msg = null;

            if (actionType == 1) {
                //copy properties from template step in case existing
                copyStepProperties(captureElement, pendingCaptureIterador);
            }

            // Create the new step from the touched element.
            ComponentModel step = new ComponentModel(pendingCaptureIterador,
                    captureElement, text, actionType);

            step.setActionType(actionType);


            // Action type 3 appends when index is past the end and otherwise inserts at index,
            // then returns index - 1. In a list of 5, index 2 inserts at 2 and returns 1, while
            // index 7 appends and returns 6.
            switch (actionType) {
                case 3:
                    step.setFromTemplate(false);
                    if (index > flowSteps.size()) {
                        flowSteps.add(step);
                    } else {
                        flowSteps.add(index, step);
                    }
                    --index;
                    msg = "Step Added";
                    break;
                // Action type 2 clamps a negative index to 0 and inserts there, returning the
                // index unchanged. An index above the list size throws, is logged, and nothing is
                // added.
                case 2:
                    step.setFromTemplate(false);
                    if (index < 0) {
                        index = 0;
                    }
                    flowSteps.add(index, step);
                    msg = "Step Added";
                    break;
                // Action type 1 replaces the step at index only when both the template and the new
                // step have elements; otherwise nothing changes and no toast shows. Any other
                // action type also changes nothing.
                case 1:
                    if (pendingCaptureIterador.getElement() != null && step.getElement() != null) {
                        //replace element in step at index
                        if (pendingCaptureIterador.getElement().hasCustomPosition()) {
                            step.getElement().setCustomPosition(pendingCaptureIterador.getElement().getCustomPosition());
                            step.getElement().setCustomOffset(pendingCaptureIterador.getElement().getCustomOffset());
                        }

                        step.getElement().setStatus(pendingCaptureIterador.getElement().getStatus());
                        step.getElement().setPlacement(pendingCaptureIterador.getElement().getPlacement());
                        step.getElement().setConfig(pendingCaptureIterador.getElement().getConfig());

                        flowSteps.set(index, step);
                        msg = "Step Modified";

                    }
                    break;
            }

            showToast(msg);

        } catch (Exception ex) {
            Logger.error(ex.getLocalizedMessage());
        }
        return index;
    }

    /**
     * Copies happen only when the capture, the template and the template's element are all
     * present. Custom position and offset are copied only if the template has a custom position.
     * Status is skipped when it is null or "pending", so the capture keeps its own.
     */
    public final void copyStepProperties(CaptureElement captureElement, ComponentModel pendingCaptureIterador) {
        if (captureElement != null && pendingCaptureIterador != null && pendingCaptureIterador.getElement() != null) {
            if (pendingCaptureIterador.getElement().hasCustomPosition()) {
                captureElement.setCustomPosition(pendingCaptureIterador.getElement().getCustomPosition());
                captureElement.setCustomOffset(pendingCaptureIterador.getElement().getCustomOffset());
            }

            if (pendingCaptureIterador.getElement().getStatus() != null && !pendingCaptureIterador.getElement().getStatus().equals("pending")) {
                captureElement.setStatus(pendingCaptureIterador.getElement().getStatus());
            }

            captureElement.setPlacement(pendingCaptureIterador.getElement().getPlacement());
            captureElement.setConfig(pendingCaptureIterador.getElement().getConfig());
        }
    }





}
