package abbi.io.abbisdk;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * After a step of a flow was captured: the next step still waiting for its element is captured,
 * and once none is left the flow's steps are sent as one capture (mode 6 once a smart walkthrough
 * step was captured, else 4).
 */
public class CaptureNextStep extends BaseStep {
    private final PromotionContent flow;
    private final int stepIndex;
    private final boolean swtStarted;
    private final HashMap<String, byte[]> screenshots;

    public CaptureNextStep(StepContext context, PromotionContent flow, int stepIndex, boolean swtStarted, HashMap<String, byte[]> screenshots) {
        super(context);
        this.flow = flow;
        this.stepIndex = stepIndex;
        this.swtStarted = swtStarted;
        this.screenshots = screenshots;
    }

    @Override
    public void onStart() {
        // a smart walk-thru keeps its captured steps in its steps map (getStepAt), other flows in the list
        for (int i = stepIndex + 1; i < flow.getStepCount(); i++) {
            if (flow.getStepAt(i).isPendingCapture()) {
                switchTo(new ElementCaptureStep(stepContext, flow, i, i, 1, screenshots));
                return;
            }
        }
        JSONArray data = new JSONArray();
        for (int i = 0; i < flow.getStepCount(); i++) data.put(flow.getStepAt(i).toJson());
        switchTo(new CaptureEvent(stepContext, data, flow.getName(), swtStarted ? 6 : 4, null, screenshots));
    }
}
