/*
 * Picks the bubble's icon by state, 3 meaning power mode navigation and every other state plain
 * navigation, and loads it asynchronously onto this view.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * The bubble that switches between navigating the app (state 2) and navigating in power mode
 * (state 3).
 */
public class NavigateBubbleView extends SecondaryBubbleView {
    public NavigateBubbleView(Context context) {
        super(context);
    }

    @Override
    public void setState(int state) {
        String url = state == 3 ? ImageLoadOptions.navigatingPwmIcon : ImageLoadOptions.navigateIcon;
        ImageLoader.getInstance().load(url, new ImageCallback<ImageView>(this) {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // The load finishes later, so a missing target just drops the bitmap.
                ImageView view = getTarget();
                if (view != null) view.setImageBitmap(bitmap);
            }
        });
    }
}
