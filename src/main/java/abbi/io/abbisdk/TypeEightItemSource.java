package abbi.io.abbisdk;

import abbi.io.abbisdk.model.ComponentModel;
import abbi.io.abbisdk.model.StepKind;

/**
 * An action step: shown, and recorded as an automated step so its element is tapped for the user.
 */
public class TypeEightItemSource extends DefaultStrategy {
    @Override
    public void bindItem(ComponentModel component, StepExecutor.Completion completion) {
        component.getPromotionEventsData().addStepEvent(StepKind.StepEvent.AUTOMATE_STEP);
        completion.onComplete(true);
    }
}
