package abbi.io.abbisdk;

import abbi.io.abbisdk.model.ComponentModel;
import abbi.io.abbisdk.model.StepKind;

/**
 * A link step: it starts the campaign its link points to, and the walkthrough goes on.
 */
public class TypeSevenItemSource extends TypeThreeItemSource {
    @Override
    public void bindItem(ComponentModel component, StepExecutor.Completion completion) {
        String link = component.getStepLink();
        if (link == null) {
            completion.onComplete(Boolean.FALSE);
            return;
        }
        DeepLinkHandler.handleUrl(link, StepKind.LinkKind.CONNECT_TO_CAMPAIGN, component.getPromotionId(), "");
        completion.onComplete(null);
    }
}
