/*
 * Callback that styles each TextView the switcher's factory creates.
 */
package textanim;

import android.widget.TextView;

public interface ViewStyler {
    void applyStyle(TextView view);
}
