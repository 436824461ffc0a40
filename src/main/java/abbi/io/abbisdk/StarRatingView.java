/*
 * Shows a row of tappable rating images, either five stars or, in emoji mode, two larger icons,
 * and reports the user's pick. Each image's tag holds its raw index, which a click stores as the
 * rating and which decides which icon is loaded filled. In emoji mode the indexes are 2 and 4, so
 * getValue halves the stored rating and setValue doubles it. That keeps the public scale at 1 to 2
 * while the images keep their own numbering. Icons come from ImageLoader by formatting a URL
 * pattern with the index.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import java.util.Locale;

public class StarRatingView extends LinearLayout implements View.OnClickListener, RatingControl {

    // state
    public final int mode;
    /**
     * -1 means nothing has been picked; otherwise this holds the raw tag of the chosen image,
     * which is 2 or 4 in emoji mode.
     */
    public int rating;
    public RatingBar.OnRatingBarChangeListener ratingListener;


    // modes
    private static final int EMOJI_MODE = 2;

    public StarRatingView(Context mActivity, int mode) {
        super(mActivity);
        rating = -1;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        this.mode = mode;
        int padding = ViewUtils.dp(5);
        int maxIndex = 5; // 5 stars for this mode
        int step = 1;
        int index = 1;

        // Emoji mode walks indexes 2 and 4 with step 2, while other modes walk 1 to 5.
        if (mode == EMOJI_MODE) {
            maxIndex = 4;
            step = 2;
            index = 2;
            setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            setPadding(padding, 0, padding, 0);
        }

        for (; index <= maxIndex; index += step) {
            final ImageView item = new RecapOption(mActivity);
            // index / step gives 1 to 5 for stars and 1 or 2 for emoji, which matches the scale of
            // getValue.
            item.setContentDescription(Integer.toString((index / step)));
            String iconUrl = String.format(Locale.US, ImageLoadOptions.rateStarFormat, index);

            ImageCallback<ImageView> callback = new ImageCallback<ImageView>(item) {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    final ImageView imageView;
                    if ((imageView = getTarget()) != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            };

            ImageLoader.getInstance().load(iconUrl, callback);

            LinearLayout.LayoutParams ivLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            ivLp.weight = 1F;
            ivLp.setMargins(padding, 5, padding, 5);

            // Emoji icons drop the weighted width and use a fixed 72dp square with 16dp side
            // margins.
            if (mode == EMOJI_MODE) {
                int dp = ViewUtils.dp(72);
                ivLp = new LinearLayout.LayoutParams(dp, dp);
                dp = ViewUtils.dp(16);
                ivLp.setMargins(dp, 0, dp, 0);
            }

            item.setTag(index);
            item.setOnClickListener(this);
            addView(item, ivLp);

            // Requests the filled icon with no callback, so nothing is displayed from this call;
            // it only starts the load before any selection.
            iconUrl = String.format(Locale.US, ImageLoadOptions.rateFillStarFormat, index);
            ImageLoader.getInstance().load(iconUrl, null);
        }
    }

    /**
     * Reloads every child's icon: the one whose tag equals star gets the filled pattern and all
     * others the empty one. So one icon looks selected, or none when star matches no tag, such as
     * -1.
     */
    private void setSelectedImage(int star) {

        for (int i = 0; i < getChildCount(); ++i) {
            ImageView item = (ImageView) getChildAt(i);
            int value = (int) item.getTag();
            String iconUrl = String.format(Locale.US, value == star ? ImageLoadOptions.rateFillStarFormat : ImageLoadOptions.rateStarFormat, value);

            ImageCallback<ImageView> callback = new ImageCallback<ImageView>(item) {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    final ImageView imageView;
                    if ((imageView = getTarget()) != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            };

            ImageLoader.getInstance().load(iconUrl, callback);
        }
    }

    @Override
    public int getValue() {
        if (mode == EMOJI_MODE) {
            if (rating != -1) {
                return rating / 2;
            }
        }

        return rating;
    }

    @Override
    public void onClick(View view) {
        try {
            // The listener gets the raw tag, so in emoji mode it sees 2 or 4 rather than
            // getValue's 1 or 2, and its RatingBar argument is null.
            int star = (int) view.getTag();
            rating = star;
            if (ratingListener != null) {
                ratingListener.onRatingChanged(null, star, false);
            }

            setSelectedImage(rating);
        } catch (Exception ex) {
            Logger.error(ex.getMessage());
        }
    }

    @Override
    public void setListener(RatingBar.OnRatingBarChangeListener listener) {
        this.ratingListener = listener;
    }

    @Override
    public void setValue(int value) {
        // Example in emoji mode: setValue(2) stores 4 and fills the icon tagged 4, and getValue
        // then returns 2. setValue(-1) stores -2, which fills no icon, and getValue still returns
        // -1.
        rating = value;
        if (mode == EMOJI_MODE) {
            rating = value * 2;
        }
        setSelectedImage(rating);
    }
}
