package abbi.io.abbisdk;

/**
 * A flow with nothing left to capture: the bubble shows the alert until the user confirms, then
 * the flow starts over.
 */
public class ErrorStep extends BaseStep {
    private final PromotionContent flow;
    private final int stepIndex;

    public ErrorStep(StepContext context, PromotionContent flow, int stepIndex) {
        super(context);
        this.flow = flow;
        this.stepIndex = stepIndex;
    }

    @Override
    public void onStart() {
        Logger.error("campaign %s has no step to capture after step %d", flow.getPromotionId(), stepIndex);
        dispatchEvent(BubbleStates.alertState());
    }

    @Override
    public void onDone() {
        stepContext.restart();
    }
}
