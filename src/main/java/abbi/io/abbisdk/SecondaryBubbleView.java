/*
 * Draws the secondary bubble as a 40dp white circle and swaps its icon by state, loading each icon
 * through the image loader.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The small bubble beside the main one. State 2 offers the preview, 3 the pending steps of a
 * walkthrough, 4 editing the walkthrough.
 */
public class SecondaryBubbleView extends AppCompatImageView {
    public SecondaryBubbleView(Context context) {
        super(context);
        int size = ViewUtils.dpToPx(40);
        // These are LinearLayout params, so the view expects a LinearLayout parent. The 4dp left
        // margin sets it off from the view before it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.leftMargin = ViewUtils.dpToPx(4);
        setLayoutParams(params);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.WHITE);
        setBackground(circle);
    }

    public void setState(int state) {
        // States 4 and 3 pick their own icons. Any other value, 2 included, falls back to the
        // preview icon.
        String url = state == 4 ? ImageLoadOptions.editWtIcon
                : state == 3 ? ImageLoadOptions.wtPendingStepIcon : ImageLoadOptions.previewMainIcon;
        ImageLoader.getInstance().load(url, new ImageCallback<ImageView>(this) {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // getTarget can return null, and then the loaded bitmap is dropped.
                ImageView view = getTarget();
                if (view != null) view.setImageBitmap(bitmap);
            }
        });
    }
}
