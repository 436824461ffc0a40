/*
 * Draws a tinted overlay with a transparent cut-out around a highlighted view. Each draw fills a
 * cached offscreen bitmap with the overlay color, lets the SpotlightShape clear its highlight area
 * with a CLEAR-mode paint, and copies the bitmap onto the target canvas. refresh and
 * updateHighlight trigger a redraw; updateHighlight first rebuilds the shape around a new
 * rectangle. The anchor view is held weakly, and both methods return early once it has been
 * collected.
 */
package abbi.io.abbisdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

public class SpotlightDrawable extends Drawable {

    public SpotlightShape spotlight;

    public Bitmap bitmap;

    /**
     * Paints with PorterDuff CLEAR, so whatever it covers on the offscreen bitmap becomes fully
     * transparent instead of being painted over.
     */
    public final Paint clearPaint;

    /**
     * Wraps bitmap. The draw method's parameter shares this name, so inside draw this.canvas is
     * the offscreen one.
     */
    public Canvas canvas;

    public WeakReference<View> anchor;

    public WidgetStyle config;


    public void refresh() {

        if (spotlight == null || spotlight.getSource() == null || anchor.get() == null) {
            return;
        }

        try {
            invalidateSelf();
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    public void updateHighlight(RectF newHighlight) {


        if (spotlight == null || spotlight.getSource() == null) {
            return;
        }

        if (newHighlight == null || anchor.get() == null) {
            return;
        }

        // The shape is rebuilt rather than edited, reusing the source and the anchor with the new
        // rectangle.
        spotlight = new SpotlightShape(spotlight.getSource(), anchor.get(), newHighlight);

        invalidateSelf();
    }

    public SpotlightDrawable(SpotlightShape svg) {
        spotlight = svg;
        anchor = new WeakReference<>(spotlight.getAnchorView());
        clearPaint = new Paint();
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    public SpotlightDrawable(SpotlightShape svg, WidgetStyle style) {

        spotlight = svg;
        anchor = new WeakReference<>(spotlight.getAnchorView());
        clearPaint = new Paint();
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        config = style;
        if (config != null) {
            // Line limits from the style are copied to the shape once, at construction.
            spotlight.setMaxLines(config.getMaxLines());
            spotlight.setMinLines(config.getMinLines());
        }
    }


    @Override
    public void draw(Canvas canvas) {

        try {


            // Here canvas is the draw parameter. The bitmap is created on the first draw and then
            // reused, so it keeps the spotlight's width and height from that moment.
            if (bitmap == null || canvas == null) {

                if (bitmap != null) {
                    bitmap.recycle();
                }

                if (spotlight != null) {

                    bitmap = Bitmap.createBitmap(this.spotlight.getWidth(), this.spotlight.getHeight(), Bitmap.Config.ARGB_8888);
                    this.canvas = new Canvas(bitmap);
                }
            }

            if (this.canvas != null) {

                // Wiping the previous frame first keeps a translucent overlay from building up
                // darker on every redraw.
                this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                int overlay;
                // Same rule as the promotion mask: text is the color and font family the opacity.
                // Any parse failure falls back to ThemeConstants.overlayColor.
                if (config != null && config.getText() != null) {

                    try {
                        int overlayColor = Color.parseColor(config.getText());

                        float overlayOpacity = Float.parseFloat(config.getFontFamily());

                        overlay = ViewUtils.applyAlpha(overlayColor, overlayOpacity);

                    } catch (Exception ex) {
                        overlay = ThemeConstants.overlayColor;
                    }

                } else {
                    overlay = ThemeConstants.overlayColor;
                }


                this.canvas.drawColor(overlay);

                if (spotlight != null) {
                    // The cut-out is drawn after the tint, so CLEAR removes the tint inside the
                    // highlight and the content below shows through.
                    spotlight.drawHighlight(this.canvas, clearPaint);
                }

            }

            if (canvas != null && bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, null);
            }
        } catch (Exception e) {
            Logger.error("Draw spotlight error: %s", e.getMessage());
        }

    }

    /**
     * Alpha and color filters are ignored; the overlay's transparency comes only from the style or
     * the default color.
     */
    @Override
    public void setAlpha(int alpha) {
        //empty
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        //empty
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the overlay is partly see-through and contains a
        // transparent hole.
        return PixelFormat.TRANSLUCENT;
    }
}
