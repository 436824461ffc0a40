package abbi.io.abbisdk;

import abbi.io.abbisdk.model.ComponentModel;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Plays a walkthrough step by step: each step's element is looked up on the current screen and
 * handed to the listener with the step. A tap on the element, a completed call to action or an
 * automated tap moves to the next step; after the last one the listener hears onFinished.
 */
public class WalkthroughPlayer {

    public interface Listener {
        void onStepStarted(PromotionContent content, ComponentModel step);

        void onMoveFromStepToStep(PromotionContent content, ComponentModel fromStep, ComponentModel toStep, EffectTargetView target);

        void onFinished();

        void logPlayingPromotion(PromotionContent promotion);

        /**
         * Closes what the current step showed, before the walkthrough goes on.
         */
        void runDecide();
    }

    private Listener listener;
    private PromotionContent content;
    private ComponentModel firstStep;
    private ComponentModel currentStep;
    private EffectTargetView currentTarget;
    private ComponentModel targetStep;
    private int index;
    private boolean paused;
    private boolean stopped;

    public WalkthroughPlayer(Listener listener) {
        this.listener = listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The first step whose element is on screen, or that needs none; null when there is none.
     */
    public static ComponentModel findStep(PromotionContent content, boolean visible) {
        WeakReference<Activity> activity = new WeakReference<>(ActivityTracker.getInstance().getCurrentActivity());
        for (ComponentModel step : content.getSteps()) {
            if (step.getElement() == null || ElementFinder.find(activity, step.getElement(), true, visible) != null) {
                return step;
            }
        }
        return null;
    }

    public void start(PromotionContent promotion) {
        startAtStep(promotion, 0);
    }

    public void startAtStep(PromotionContent promotion, int stepIndex) {
        content = promotion;
        stopped = false;
        paused = false;
        firstStep = promotion.getSteps().get(stepIndex);
        show(stepIndex, null);
    }

    /**
     * Runs the step through the item source of its type: a step to show is handed to the
     * listener; any other step runs and the walkthrough goes on.
     */
    private void show(final int stepIndex, final ComponentModel fromStep) {
        List<ComponentModel> steps = content.getSteps();
        if (stepIndex >= steps.size()) {
            currentTarget = null;
            stopped = true;
            listener.onFinished();
            return;
        }
        index = stepIndex;
        currentStep = steps.get(stepIndex);
        content.setCurrentStepIndex(stepIndex);
        listener.logPlayingPromotion(content);
        listener.onStepStarted(content, currentStep);
        final ComponentModel step = currentStep;
        BubbleStateFactory.create(step.getType()).bindItem(step, new StepExecutor.Completion() {
            @Override
            public void onComplete(Boolean result) {
                if (stopped || step != currentStep) return;
                if (Boolean.TRUE.equals(result)) {
                    currentTarget = step.getElement() == null ? null : ElementFinder.find(
                            new WeakReference<>(ActivityTracker.getInstance().getCurrentActivity()), step.getElement(), true, true);
                    targetStep = step;
                    listener.onMoveFromStepToStep(content, fromStep, step, currentTarget);
                } else {
                    if (result != null) Logger.warn("step %s of %s skipped", step.getStepId(), content.getPromotionId());
                    show(stepIndex + 1, step);
                }
            }
        });
    }

    /**
     * After a pause the current step is shown again; otherwise the walkthrough moves to the next
     * step.
     */
    public void resume() {
        if (stopped || content == null) return;
        if (paused) {
            paused = false;
            show(index, currentStep);
        } else {
            show(index + 1, currentStep);
        }
    }

    public void pause() {
        paused = true;
    }

    public void stop() {
        stopped = true;
        currentTarget = null;
    }

    /**
     * Shows the current step again, with its element looked up afresh.
     */
    public void refreshLayout() {
        if (!stopped && !paused && content != null) {
            ViewRegistry.clear();
            show(index, currentStep);
        }
    }

    /**
     * The screen's layout changed: a step whose element was not on screen looks for it again.
     */
    public void onLayoutChanged() {
        if (currentTarget == null && currentStep != null && currentStep.getElement() != null) refreshLayout();
    }

    /**
     * A tap on the current step's element moves the walkthrough on; the tap itself goes through.
     * An automated step's own tap is not counted here: its presenter moves the walkthrough on.
     */
    public boolean onTouch(android.view.View target) {
        if (!stopped && !paused && currentTarget != null && targetStep == currentStep && currentTarget.getView() == target && !currentStep.isAutomateStep()) {
            listener.runDecide();
            resume();
        }
        return false;
    }

    public ComponentModel getFirstStep() {
        return firstStep;
    }

    public ComponentModel getCurrentStep() {
        return currentStep;
    }

    public String getPromotionId() {
        return content != null ? content.getPromotionId() : null;
    }
}
