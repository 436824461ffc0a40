/*
 * An image view for one rating choice: it keeps the image's aspect ratio, fits it centred, and
 * accepts clicks.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * One tappable image of a rating row.
 */
public class RecapOption extends AppCompatImageView {
    public RecapOption(Context context) {
        super(context);
        setAdjustViewBounds(true);
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        setClickable(true);
    }
}
