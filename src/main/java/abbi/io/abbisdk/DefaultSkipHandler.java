/*
 * Item source with no items that finishes any bind request at once by reporting false to the
 * completion, and ignores a null completion.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.model.ComponentModel;

public class DefaultSkipHandler implements ItemSource {
    @Override
    public int getCount() {
        return 0;
    }
    @Override
    public int getCurrentIndex() {
        return 500;
    }
    @Override
    public void bindItem(ComponentModel model, StepExecutor.Completion completion) {
        if (completion!=null) {
            completion.onComplete(false);
        }
    }
}
