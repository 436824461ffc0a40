/*
 * Stand-in for the Genius Scan SDK (com.thegrizzlylabs.geniusscan.sdk, not served here): how the scan screens look and behave: the button colours, the
 * post-processing actions offered and the filter a page gets first.
 */
package com.thegrizzlylabs.geniusscan.sdk.ui;

import com.thegrizzlylabs.geniusscan.sdk.core.ImageType;

import java.io.Serializable;
import java.util.EnumSet;

public class ScanConfiguration implements Serializable {

    public enum Action { ROTATE, EDIT_FILTER, CORRECT_DISTORTION }

    public enum Filter {
        NONE, BLACK_WHITE, COLOR, PHOTO;

        public ImageType toImageType() {
            return ImageType.valueOf(name());
        }
    }

    public int foregroundColor = 0xFFFFFFFF;
    public int backgroundColor = 0xFF000000;
    public EnumSet<Action> postProcessingActions = EnumSet.allOf(Action.class);
    public Filter defaultFilter;
}
