/*
 * Element model that extends BaseElement with label, call-to-action, input and swipe settings. It
 * is built either as a copy of another element or from its JSON form. toJson writes the same keys
 * back, adding swipe settings only for swipe steps and the next-step trigger only for input steps.
 * Swipe sensitivity is held inverted between parsing and serialization. An empty cta falls back to
 * a fixed default in both constructors.
 */
package abbi.io.abbisdk;

import android.text.TextUtils;

import org.json.JSONObject;

public class WalkElement extends BaseElement {

    public String label;
    public String type;
    public String action;
    public String cta;
    public String capturePosition;
    public int ctaId;
    public boolean hybrid;
    public boolean inputAutoFocus;
    public boolean skippable;
    public boolean dismissOnAnyTap = false;
    public boolean ignoreScreen;
    public String swipeDirection = "any_side";
    // stored inverted (100 - sensitivity); toJson converts it back
    public int swipeSensitivity;
    public String uuid;
    // which event triggers next_step
    public boolean nextOnKeyboardClosed = true;
    public boolean nextOnFocusLost = true;
    public boolean nextOnEnterClicked = true;

    /**
     * Copies every field from an existing element. swipeSensitivity is copied in its already
     * inverted form, so it is not inverted a second time.
     */
    public WalkElement(WalkElement existingStep) {
        super(existingStep);
        label = existingStep.getLabel();
        type = existingStep.getType();
        action = existingStep.getAction();

        String ctaString = existingStep.getCta();
        // TextUtils.isEmpty treats null and "" alike, so both get the default cta.
        cta = TextUtils.isEmpty(ctaString) ? "abbi://wt/step" : ctaString;
        capturePosition = existingStep.getCapturePosition();
        ctaId = existingStep.getCtaId();
        hybrid = existingStep.isHybrid();
        inputAutoFocus = existingStep.isInputAutoFocus();
        skippable = existingStep.isSkippable();
        dismissOnAnyTap = existingStep.isDismissOnAnyTap();
        ignoreScreen = existingStep.isIgnoreScreen();
        nextOnKeyboardClosed = existingStep.isNextOnKeyboardClosed();
        nextOnFocusLost = existingStep.isNextOnFocusLost();
        nextOnEnterClicked = existingStep.isNextOnEnterClicked();
        swipeDirection = existingStep.getSwipeDirection();
        swipeSensitivity = existingStep.getSwipeSensitivity();
        uuid = existingStep.uuid;
    }

    /**
     * Parses the JSON form. Missing string keys become "" through optString rather than null, and
     * a missing cta_id becomes 0. setElementId runs even when parsing throws.
     */
    public WalkElement(JSONObject jsonObject, String elementId) {
        super(jsonObject);
        try {
            label = jsonObject.optString("label");
            type = jsonObject.optString("type");
            action = jsonObject.optString("action");
            String ctaString = jsonObject.optString("cta");
            cta = TextUtils.isEmpty(ctaString) ? "abbi://wt/step" : ctaString;
            capturePosition = jsonObject.optString("capture_position");
            ctaId = jsonObject.optInt("cta_id");
            hybrid = jsonObject.optBoolean("is_hybrid");
            // Defaults differ by flag. Input auto-focus is on unless the JSON says false, while
            // hybrid, skippable, dismiss-on-any-tap and ignore-screen are off unless set.
            inputAutoFocus = jsonObject.optBoolean("input_auto_focus", true);
            skippable = jsonObject.optBoolean("skippable", false);
            dismissOnAnyTap = jsonObject.optBoolean("dismiss_on_any_tap", false);
            ignoreScreen = jsonObject.optBoolean("ignore_screen", false);
            // For example, swipe_sensitivity 30 is stored as 70, and toJson writes 100 - 70 = "30"
            // back. A missing value gives 50 both ways.
            swipeSensitivity = 100 - jsonObject.optInt("swipe_sensitivity", 50);
            swipeDirection = jsonObject.optString("swipe_direction", "any_side");
            uuid = jsonObject.optString("uuid");

            JSONObject nextStepTrigger = jsonObject.optJSONObject("next_step_trigger");
            // Only a present, non-empty trigger object changes the flags, and each key missing
            // inside it still defaults to true. So {"focus_lost":false} turns off only the
            // focus-lost trigger.
            if (nextStepTrigger != null && nextStepTrigger.length() != 0) {
                nextOnKeyboardClosed = nextStepTrigger.optBoolean("keyboard_closed", true);
                nextOnFocusLost = nextStepTrigger.optBoolean("focus_lost", true);
                nextOnEnterClicked = nextStepTrigger.optBoolean("keyboard_enter_clicked", true);
            }

        } catch (Exception e) {
            Logger.error("Couldn't parse element object: " + e.toString());
        }
        setElementId(elementId);
    }

    public boolean isNextOnFocusLost() {
        return nextOnFocusLost;
    }

    public String getAction() {
        return action;
    }

    public String getCapturePosition() {
        return capturePosition;
    }

    public String getCta() {
        return cta;
    }

    public int getCtaId() {
        return ctaId;
    }

    public boolean isHybrid() {
        return hybrid;
    }

    public boolean isInputAutoFocus() {
        return inputAutoFocus;
    }

    public String getLabel() {
        return label;
    }

    public int getSwipeSensitivity() {
        return swipeSensitivity;
    }

    public String getSwipeDirection() {
        return swipeDirection;
    }
    
    public String getType() {
        return type;
    }

    public boolean isDismissOnAnyTap() {
        return dismissOnAnyTap;
    }

    public boolean isIgnoreScreen() {
        return ignoreScreen;
    }

    /**
     * Null-safe comparison. Action parsed from JSON is never null, but setAction can set it to
     * null.
     */
    public boolean isInputStep() {
        return action != null && action.equals("input");
    }

    public boolean isSkippable() {
        return skippable;
    }
    
    public boolean isSwipeStep() {
        return action != null && action.equals("swipe");
    }

    public boolean isNextOnKeyboardClosed() {
        return nextOnKeyboardClosed;
    }

    public boolean isNextOnEnterClicked() {
        return nextOnEnterClicked;
    }

    /**
     * Takes the stored, inverted value, not the JSON value. To mean a JSON sensitivity of 30, pass
     * 70.
     */
    public void setSwipeSensitivity(int swipeSensitivity) {
        this.swipeSensitivity = swipeSensitivity;
    }

    public void setDismissOnAnyTap(boolean dismissOnAnyTap) {
        this.dismissOnAnyTap = dismissOnAnyTap;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setSkippable(boolean skippable) {
        this.skippable = skippable;
    }

    public void setCapturePosition(String capturePosition) {
        this.capturePosition = capturePosition;
    }

    public void setSwipeDirection(String swipeDirection) {
        this.swipeDirection = swipeDirection;
    }

    @Override
    public JSONObject toJson() {
        // If super.toJson throws, this empty object is returned. If a later put throws, the keys
        // written up to that point are kept.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = super.toJson();
            // The nested element is stored as a JSON string, not a nested object. With no element,
            // putting null makes org.json remove the data key.
            jsonObject.put("data", (getElement() != null) ? getElement().toJson().toString() : null);
            jsonObject.put("label", getLabel());
            jsonObject.put("type", getType());
            jsonObject.put("action", getAction());
            if (isSwipeStep()) {
                jsonObject.put("swipe_direction", swipeDirection);
                // Sensitivity is written as a string. The constructor's optInt also accepts a
                // numeric string, so the value survives a round trip.
                jsonObject.put("swipe_sensitivity", Integer.toString(100 - swipeSensitivity));
            }
            if (isInputStep()) {
                JSONObject nextStepTrigger = new JSONObject();
                nextStepTrigger.put("keyboard_closed", nextOnKeyboardClosed);
                nextStepTrigger.put("focus_lost", nextOnFocusLost);
                nextStepTrigger.put("keyboard_enter_clicked", nextOnEnterClicked);
                jsonObject.put("next_step_trigger", nextStepTrigger);
            }
            // A uuid parsed from JSON is never null, because optString gives "", so the key is
            // always written for elements built from JSON.
            if (uuid != null) {
                jsonObject.put("uuid", uuid);
            }
            jsonObject.put("cta", getCta());
            jsonObject.put("capture_position", getCapturePosition());
            jsonObject.put("cta_id", getCtaId());
            jsonObject.put("elementid", getElementId());
            jsonObject.put("is_hybrid", isHybrid());
            jsonObject.put("input_auto_focus", isInputAutoFocus());
            jsonObject.put("skippable", isSkippable());
            jsonObject.put("dismiss_on_any_tap", isDismissOnAnyTap());
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return jsonObject;
    }
}
