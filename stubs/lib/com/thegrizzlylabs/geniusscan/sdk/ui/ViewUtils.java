/*
 * Stand-in for the Genius Scan SDK (com.thegrizzlylabs.geniusscan.sdk, not served here): colours a button of the scan screens.
 */
package com.thegrizzlylabs.geniusscan.sdk.ui;

import android.widget.ImageView;

public final class ViewUtils {

    public static void applyColor(ImageView button, int foregroundColor, int backgroundColor) {
        button.setColorFilter(foregroundColor);
        button.setBackgroundColor(backgroundColor);
    }
}
