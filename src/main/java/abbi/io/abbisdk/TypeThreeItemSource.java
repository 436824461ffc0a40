package abbi.io.abbisdk;

import abbi.io.abbisdk.model.ComponentModel;

/**
 * A "go to" step: it shows nothing, and the walkthrough goes on.
 */
public class TypeThreeItemSource implements ItemSource {
    @Override
    public int getCurrentIndex() {
        return 0;
    }

    @Override
    public void bindItem(ComponentModel component, StepExecutor.Completion completion) {
        completion.onComplete(null);
    }

    @Override
    public int getCount() {
        return 0;
    }
}
