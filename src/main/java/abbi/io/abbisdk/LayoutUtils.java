package abbi.io.abbisdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.ContextThemeWrapper;
import android.view.View;

/**
 * Screen positions of views, and the theme the SDK's own dialog views use.
 */
public class LayoutUtils {
    /**
     * The activity themed with the SDK's dialog theme, for views built outside a dialog.
     */
    public static Context themedContext(Activity activity) {
        return new ContextThemeWrapper(activity, ThemeConstants.dialogThemeId);
    }

    public static int[] getLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /**
     * The part of the view's window not covered by system bars or the keyboard.
     */
    public static Rect getVisibleFrame(View view) {
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        return frame;
    }
}
