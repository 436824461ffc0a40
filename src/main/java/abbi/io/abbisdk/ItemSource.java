/*
 * Declares an indexed, counted item source that binds components with a completion.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.model.ComponentModel;

public interface ItemSource {
     int getCurrentIndex();
     void bindItem(final ComponentModel component, final StepExecutor.Completion completion);
     int getCount();
}
