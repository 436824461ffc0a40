package core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

/** Tints drawables with the current theme's colours. */
public class RecapHours {

    /** Tints the drawable (mutated, so other users of the same resource keep theirs) with the theme's colour attribute. */
    public static void tintDrawable(Context context, Drawable drawable, int colorAttr) {
        TypedArray values = context.obtainStyledAttributes(new int[]{colorAttr});
        int color = values.getColor(0, 0);
        values.recycle();
        drawable.mutate().setTint(color);
    }
}
