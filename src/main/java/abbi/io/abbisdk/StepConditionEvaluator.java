/*
 * Resolves a condition expression that may hold STEP_ELEMENT_VISIBLE(n) and STEP_ELEMENT_EXISTS(n)
 * tokens into a string for the callback. evaluate passes a token-free expression straight through.
 * Otherwise parseStepTokens records each step id in pendingSteps and runs evaluateStep on it. Each
 * step is checked either synchronously or through an async element find, and every path ends in
 * storeResult. Once all pending steps have entries in stepResults, each token is replaced with
 * "true" or "false" and the result is reported. Empty expressions and exceptions report "false".
 * The callback is held weakly, so nothing is reported once it has been collected.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.model.ComponentModel;
import abbi.io.abbisdk.model.WMPromotionObject;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StepConditionEvaluator {
    public WeakReference<EvaluationCallback> callbackRef;
    public String expression;
    public String callbackTag;
    /**
     * Maps step id to whether visibility was asked for (true) or only existence (false). A step
     * named by both tokens ends as false, because EXISTS tokens are recorded second.
     */
    public HashMap<Integer, Boolean> pendingSteps = new HashMap<>();
    public HashMap<Integer, Boolean> stepResults = new HashMap<>();
    public static String STEP_ELEMENT_VISIBLE_TOKEN = "STEP_ELEMENT_VISIBLE";
    public static String STEP_ELEMENT_EXISTS_TOKEN = "STEP_ELEMENT_EXISTS";

    public interface EvaluationCallback {
        void onEvaluated(String result, String tag);
    }

    public StepConditionEvaluator(String expression, String callbackTag, EvaluationCallback callback) {
        this.callbackRef = new WeakReference<>(callback);
        this.callbackTag = callbackTag;
        this.expression = !TextUtils.isEmpty(expression) ? ExpressionParser.normalize(expression) : "";
    }

    /**
     * A step with no stored result reads as false, so unresolved tokens become "false".
     */
    public final Boolean getStepResult(Integer stepId) {
        if (!stepResults.containsKey(stepId)) {
            return false;
        }

        return stepResults.get(stepId);
    }

    public final void storeResult(Integer stepId, Boolean result) {
        try {

            // The loop below returns early while any pending step still lacks an entry. Only the
            // call that fills the last gap reaches the callback.
            stepResults.put(stepId, result);

            // Report only once every pending step has a result
            Iterator<Integer> it = pendingSteps.keySet().iterator();
            while (it.hasNext()) {

                if (!stepResults.containsKey(it.next())) {
                    return;
                }
            }
            if (callbackRef.get() != null) {
                // Tokens are swapped for their results. For example, "STEP_ELEMENT_VISIBLE(3) &&
                // x" becomes "true && x" when step 3 is stored as true.
                callbackRef.get().onEvaluated(replaceStepTokens(expression), callbackTag);
            }

        } catch (Exception ex) {
            // Any exception, including a malformed token in replaceStepTokens, reports "false".
            if (callbackRef.get() != null) {
                callbackRef.get().onEvaluated(String.valueOf(false), callbackTag);
            }
        }
    }

    public final void evaluateViewStep(final ComponentModel component, final boolean isVisible) {
        // Returns without storing a result; evaluateStep checks for a null element before calling
        // here.
        if (component.getElement() == null) return;
        boolean hasEvaluated = true;
        try {
            // Looks up the element synchronously in the current activity. The step is false when
            // no view is found, or when visibility is required and the view is not active.
            WeakReference<Activity> weakReference = new WeakReference<>(ActivityTracker.getInstance().getCurrentActivity());
            EffectTargetView effectTargetView = ElementFinder.find(weakReference, component.getElement(), true, isVisible);
            if (effectTargetView == null || effectTargetView.getView() == null) {
                hasEvaluated = false;
            } else if (isVisible && !effectTargetView.isActive()) {
                hasEvaluated = false;
            }
        } catch (Exception e) {
            Logger.error(e.toString());
            hasEvaluated = false;
        }
        storeResult(component.getStepId(), hasEvaluated);

    }

    /**
     * Swipe-step path: the result is stored later from the find callback. An exception while
     * starting the find stores false at once.
     */
    public final void evaluateElement(final ComponentModel component, final boolean checkVisibility) {
        try {

            WalkElement walkElement = component.getElement();
            if (walkElement == null) return;

            ElementFinder.findAsync(walkElement, true, new ElementFinder.FindCallback() {
                @Override
                public void onResult(EffectTargetView view) {

                    // With checkVisibility false, finding the view is enough; otherwise it must
                    // also be active.
                    boolean hasElement = view != null && (!checkVisibility || view.isActive());
                    storeResult(component.getStepId(), hasElement);
                }
            });

        } catch (Exception e) {
            storeResult(component.getStepId(), false);
            Logger.logException(e);
        }
    }

    public void evaluate(String promoId) {
        // With no live callback, nothing is evaluated or reported.
        if (callbackRef.get() == null) return;
        try {

            if (!TextUtils.isEmpty(expression)) {
                // Token-free expressions are already normalized by the constructor and go out
                // unchanged.
                if (expression.contains(STEP_ELEMENT_VISIBLE_TOKEN) || expression.contains(STEP_ELEMENT_EXISTS_TOKEN)) {
                    parseStepTokens(promoId);
                } else {
                    callbackRef.get().onEvaluated(expression, callbackTag);
                }
            } else {
                callbackRef.get().onEvaluated(String.valueOf(false), callbackTag);
            }
        } catch (Exception ex) {
            callbackRef.get().onEvaluated(String.valueOf(false), callbackTag);
        }

    }

    public final void evaluateStep(String promoId, Integer stepId, boolean isVisible) {

        WMPromotionObject promotionObject;
        // Reads the promotion from the override store when override is enabled, otherwise from the
        // regular data manager.
        if (PromotionSourceSelector.getInstance().isOverrideEnabled()) {
            promotionObject = OverridePromotionStore.getInstance().getPromotion(promoId);
        } else {
            promotionObject = PromoDataManager.getInstance().getPromotion(promoId);
        }

        ComponentModel component = promotionObject != null ? ((PromotionContent) promotionObject).getStep(stepId) : null;

        // A missing promotion, step or element still stores false, so the pending set can complete
        // and the callback fires.
        if (component == null || component.getElement() == null) {
            storeResult(stepId, false);
            return;
        }

        // Swipe steps use the async finder; all others are checked synchronously.
        if (component.getElement().isSwipeStep()) {
            evaluateElement(component, isVisible);
        } else {
            evaluateViewStep(component, isVisible);
        }

    }

    public final void parseStepTokens(String promoId) {

        String tokenPattern;
        String token;
        String tokenContent;
        Integer stepId;
        if (this.expression.contains(STEP_ELEMENT_VISIBLE_TOKEN)) {

            // The lazy group stops at the first ')'. The id is the text between '(' and the last
            // ')'. For "STEP_ELEMENT_VISIBLE(12)" that is substring(21, 23), which is "12". A
            // non-numeric id throws NumberFormatException, which evaluate turns into "false".
            tokenPattern = STEP_ELEMENT_VISIBLE_TOKEN + "\\((.*?)\\)";
            Pattern pattern = Pattern.compile(tokenPattern);

            Matcher matcher = pattern.matcher(this.expression);
            while (matcher.find()) {
                token = matcher.group();
                tokenContent = token.substring(STEP_ELEMENT_VISIBLE_TOKEN.length() + 1, token.lastIndexOf(')'));
                stepId = Integer.valueOf(tokenContent);
                pendingSteps.put(stepId, true);
            }
        }

        if (this.expression.contains(STEP_ELEMENT_EXISTS_TOKEN)) {

            tokenPattern = STEP_ELEMENT_EXISTS_TOKEN + "\\((.*?)\\)";
            Pattern pattern = Pattern.compile(tokenPattern);

            Matcher matcher = pattern.matcher(this.expression);
            while (matcher.find()) {
                token = matcher.group();
                tokenContent = token.substring(STEP_ELEMENT_EXISTS_TOKEN.length() + 1, token.lastIndexOf(')'));
                stepId = Integer.valueOf(tokenContent);
                pendingSteps.put(stepId, false);
            }
        }

        // Each distinct step id is evaluated once, in HashMap order. All ids are collected before
        // any evaluation starts, so a synchronous result cannot trigger the callback before later
        // steps are registered.
        Iterator it = pendingSteps.keySet().iterator();
        while (it.hasNext()) {
            stepId = (Integer) it.next();
            if (stepId != null) {
                evaluateStep(promoId, stepId, pendingSteps.get(stepId));
            }
        }

    }

    /**
     * The parameter shadows the field, so the field expression is never changed. The matcher walks
     * the original string, while each replaceFirst rewrites the leftmost remaining token, so the
     * i-th match fills the i-th token. For "STEP_ELEMENT_EXISTS(4) || STEP_ELEMENT_EXISTS(5)",
     * with step 4 stored true and step 5 absent, the result is "true || false".
     */
    public final String replaceStepTokens(String expression) {
        String tokenPattern;
        String token;
        String tokenContent;
        Integer stepId;
        if (expression.contains(STEP_ELEMENT_VISIBLE_TOKEN)) {

            tokenPattern = STEP_ELEMENT_VISIBLE_TOKEN + "\\((.*?)\\)";

            Pattern pattern = Pattern.compile(tokenPattern);

            Matcher matcher = pattern.matcher(expression);

            while (matcher.find()) {
                token = matcher.group();
                tokenContent = token.substring(STEP_ELEMENT_VISIBLE_TOKEN.length() + 1, token.lastIndexOf(')'));
                stepId = Integer.valueOf(tokenContent);
                expression = expression.replaceFirst(tokenPattern, String.valueOf(getStepResult(stepId)));
            }
        }

        if (expression.contains(STEP_ELEMENT_EXISTS_TOKEN)) {
            tokenPattern = STEP_ELEMENT_EXISTS_TOKEN + "\\((.*?)\\)";

            Pattern pattern = Pattern.compile(tokenPattern);

            Matcher matcher = pattern.matcher(expression);

            while (matcher.find()) {
                token = matcher.group();
                tokenContent = token.substring(STEP_ELEMENT_EXISTS_TOKEN.length() + 1, token.lastIndexOf(')'));
                stepId = Integer.valueOf(tokenContent);
                expression = expression.replaceFirst(tokenPattern, String.valueOf(getStepResult(stepId)));
            }
        }

        return expression;
    }
}
