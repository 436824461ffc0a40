/*
 * A single-item source: index 0, count 1, and binding reports success at once without using the
 * component.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.model.ComponentModel;

/**
 * A regular step: its one item is shown.
 */
public class DefaultStrategy implements ItemSource {
    @Override
    public int getCurrentIndex() {
        return 0;
    }

    @Override
    public void bindItem(ComponentModel component, StepExecutor.Completion completion) {
        completion.onComplete(true);
    }

    @Override
    public int getCount() {
        return 1;
    }
}
