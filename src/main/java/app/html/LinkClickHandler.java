package app.html;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import androidx.core.content.ContextCompat;

/**
 * Image getter for the server's HTML messages: an {@code <img src="name">} names a drawable of
 * the app, which is drawn at its own size. An unknown name gives null, and the text shows without
 * that image.
 */
public class LinkClickHandler implements Html.ImageGetter {

    private final Context context;

    public LinkClickHandler(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
        if (id == 0) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(context, id);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}
