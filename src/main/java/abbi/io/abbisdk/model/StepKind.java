package abbi.io.abbisdk.model;

/**
 * The kinds used to tag how a campaign was reached and what happened to its steps.
 */
public final class StepKind {

    private StepKind() {
    }

    /**
     * How a campaign was started or reached.
     */
    public enum LinkKind {
        STATIC, TRIGGER_API, LINKED_PROMOTION, SAFE_START, CONNECT_TO_CAMPAIGN
    }

    /**
     * Events recorded on a step while a walkthrough plays.
     */
    public enum StepEvent {
        AUTOMATE_STEP, SELECTED_STEP
    }
}
