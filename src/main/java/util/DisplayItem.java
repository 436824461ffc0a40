package util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.velravia.mapp.R;

/** Gives progress indicators the app's accent colour. */
public class DisplayItem {

    /** Tints the drawable (mutated, so other users of the same resource keep theirs) with the accent colour. */
    public static void tintProgress(Context context, Drawable drawable) {
        drawable.mutate().setTint(ContextCompat.getColor(context, R.color.colorAccent));
    }
}
