package abbi.io.abbisdk;

/**
 * Runs a walkthrough step through the item source of its type.
 */
public class StepExecutor {

    /**
     * The step's outcome: true when the step is to be shown, null when it ran and the walkthrough
     * goes on, false when it could not run and is skipped.
     */
    public interface Completion {
        void onComplete(Boolean result);
    }
}
