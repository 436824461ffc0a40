package abbi.io.abbisdk;

import android.view.View;

/**
 * Told about the element the user picks while a capture step runs.
 */
public interface StepEventListener {
    /**
     * An element was chosen on screen.
     */
    void onElementSelected(ElementDescription description, View view);
}
