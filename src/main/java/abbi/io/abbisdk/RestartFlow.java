package abbi.io.abbisdk;

/**
 * Starts the flow over from its first step, once the current main-thread work is done.
 */
public class RestartFlow extends BaseStep {
    public RestartFlow(StepContext context) {
        super(context);
    }

    @Override
    public void onStart() {
        dispatchEvent(BubbleStates.resetState());
        UiScheduler.post(new Runnable() {
            @Override
            public void run() {
                if (stepContext.getCurrentStep() == RestartFlow.this) stepContext.restart();
            }
        });
    }
}
