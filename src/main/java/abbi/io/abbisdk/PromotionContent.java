package abbi.io.abbisdk;

import abbi.io.abbisdk.model.ComponentModel;
import abbi.io.abbisdk.model.WMPromotionObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A campaign's content as presented: a walkthrough's steps, the component on screen, the effects
 * shown with it and the element it points at. Single components are their own content.
 */
public class PromotionContent extends WMPromotionObject {
    protected final List<ComponentModel> steps = new ArrayList<>();
    protected final HashMap<Integer, ComponentModel> stepsMap = new HashMap<>();
    protected final List<EffectOverlay> effects = new ArrayList<>();
    protected ElementDescription element;
    protected int currentStepIndex;

    /**
     * Reads the campaign and, for a walkthrough, its "steps".
     */
    public PromotionContent(JSONObject json) {
        super(json);
        JSONArray stepsJson = json.optJSONArray("steps");
        if (stepsJson != null) {
            for (int i = 0; i < stepsJson.length(); i++) {
                JSONObject step = stepsJson.optJSONObject(i);
                if (step != null) {
                    ComponentModel model = new ComponentModel(step);
                    model.setPromotionId(promotionId);
                    steps.add(model);
                    stepsMap.put(i, model);
                }
            }
        }
    }

    @Override
    public boolean isWalkthrough() {
        return !steps.isEmpty();
    }

    public int getStepCount() {
        return steps.size();
    }

    public List<ComponentModel> getSteps() {
        return steps;
    }

    public HashMap<Integer, ComponentModel> getStepsMap() {
        return stepsMap;
    }

    /**
     * Smart walkthroughs look the step up by its key, others by list position. Null when absent.
     */
    public ComponentModel getStepAt(int index) {
        if (isSWT()) return stepsMap.get(index);
        return index >= 0 && index < steps.size() ? steps.get(index) : null;
    }

    /**
     * The step with the given step id, or null.
     */
    public ComponentModel getStep(Integer stepId) {
        for (ComponentModel step : steps) {
            if (stepId != null && stepId.equals(step.getStepId())) return step;
        }
        return null;
    }

    public int getCurrentStepIndex() {
        return currentStepIndex;
    }

    public void setCurrentStepIndex(int currentStepIndex) {
        this.currentStepIndex = currentStepIndex;
    }

    /**
     * The component on screen: the current step of a walkthrough.
     */
    public ComponentModel getComponentModel() {
        return getStepAt(currentStepIndex);
    }

    public List<PromotionItem> getPromotionViews() {
        ComponentModel model = getComponentModel();
        return model != null && model != this ? model.getPromotionViews() : null;
    }

    public void addEffect(EffectOverlay effect) {
        effects.add(effect);
    }

    public List<EffectOverlay> getEffects() {
        return effects;
    }

    public void setElement(ElementDescription element) {
        this.element = element;
    }

    /**
     * Steps still waiting for their element to be captured.
     */
    public int getCaptureCount() {
        int count = 0;
        for (ComponentModel step : steps) {
            if (step.isPendingCapture()) count++;
        }
        return count;
    }

    /**
     * Steps that were added or changed in this editing session.
     */
    public int getBadgeCount() {
        int count = 0;
        for (ComponentModel step : steps) {
            if (step.getChangeState() != 0) count++;
        }
        return count;
    }

    public ComponentModel getGroup() {
        return getComponentModel();
    }

    public List<ComponentModel> getGroups() {
        return steps;
    }
}
