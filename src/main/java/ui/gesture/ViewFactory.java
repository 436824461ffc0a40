/*
 * Makes a view for a parent; OverlayLayout skips a null result.
 */
package ui.gesture;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface ViewFactory {
    View createView(Context context, ViewGroup parent);
}
