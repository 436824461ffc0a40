package abbi.io.abbisdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What happened to one campaign on its way to the screen: how it was reached, by whom, which step
 * events were recorded and whether it was closed. Read by the event tracker and the power mode.
 */
public class PromotionEventsData {
    private StepKind.LinkKind source = StepKind.LinkKind.STATIC;
    private StepKind.LinkKind triggerKind = StepKind.LinkKind.STATIC;
    private String triggerSource = "";
    private String triggerLabel;
    private String contextId;
    private int stepCounter;
    private boolean automated;
    private boolean closed;
    private final List<StepKind.StepEvent> events = new ArrayList<>();

    public PromotionEventsData(String contextId) {
        this.contextId = contextId;
    }

    public void addStepEvent(StepKind.StepEvent event) {
        events.add(event);
        if (event == StepKind.StepEvent.AUTOMATE_STEP) {
            automated = true;
        }
    }

    public List<StepKind.StepEvent> getEvents() {
        return events;
    }

    public void setSource(StepKind.LinkKind source) {
        this.source = source;
    }

    /**
     * The link kind the campaign was loaded through.
     */
    public StepKind.LinkKind getSource() {
        return source;
    }

    /**
     * How the campaign was reached when it was last presented.
     */
    public StepKind.LinkKind getCampaignType() {
        return triggerKind;
    }

    public void setTriggerKind(StepKind.LinkKind triggerKind) {
        this.triggerKind = triggerKind;
    }

    public StepKind.LinkKind getTriggerKind() {
        return triggerKind;
    }

    public void setTriggerSource(String triggerSource) {
        this.triggerSource = triggerSource;
    }

    public String getTriggerSource() {
        return triggerSource;
    }

    public void setTriggerLabel(String triggerLabel) {
        this.triggerLabel = triggerLabel;
    }

    public String getTriggerLabel() {
        return triggerLabel;
    }

    public String getContextId() {
        return contextId;
    }

    /**
     * Id of the campaign that linked to this one: the trigger's source.
     */
    public String getPromotionKey() {
        return triggerSource;
    }

    public int getStepCounter() {
        return stepCounter;
    }

    public void setStepCounter(int stepCounter) {
        this.stepCounter = stepCounter;
    }

    public boolean isAutomated() {
        return automated;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }
}
