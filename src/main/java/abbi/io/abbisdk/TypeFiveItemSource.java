package abbi.io.abbisdk;

import abbi.io.abbisdk.model.ComponentModel;

/**
 * A "wait for" step: the walkthrough goes on once the step's element is on screen; without it the
 * step is skipped.
 */
public class TypeFiveItemSource extends TypeThreeItemSource {
    @Override
    public void bindItem(ComponentModel component, final StepExecutor.Completion completion) {
        if (component.getElement() == null) {
            completion.onComplete(null);
            return;
        }
        ElementFinder.findAsync(component.getElement(), true, new ElementFinder.FindCallback() {
            @Override
            public void onResult(EffectTargetView view) {
                completion.onComplete(view != null ? null : Boolean.FALSE);
            }
        });
    }
}
