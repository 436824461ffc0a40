/*
 * Draws a five-pointed star as a closed ten-point path scaled to the view's size, either outlined
 * or filled, with a 2dp stroke in the given color. The paint and path are built lazily on the
 * first draw, and setIsFilled switches the paint style and redraws.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class StarIconView extends View {

    public Paint strokePaint;
    public Path starPath;
    public boolean filled;
    public int color;

    public StarIconView(Context context, int color) {
        super(context);
        filled = false;
        this.color = color;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The path uses the width and height from the first draw only, so a later size change
        // keeps the old geometry.
        if (strokePaint == null) {
            strokePaint = new Paint();
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(ViewUtils.dp(2));
            strokePaint.setStyle(filled ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);

            starPath = new Path();
            starPath.reset();

            int width = getWidth();
            int height = getHeight();

            float centerX = width / 2.0f;

            // Example for a 100 by 100 view: the path starts at (50, 0), runs to (65.2, 31.4) and
            // (100, 36.25), down to the bottom points, and returns to the top through
            // near-mirrored points on the left.
            starPath.moveTo(centerX, 0);

            float starCoefficient = 0.314f;
            starPath.lineTo(0.652f * width, starCoefficient * height);

            float lineCoefficient = 0.3625f;
            starPath.lineTo(width, lineCoefficient * height);

            float curveCoefficient = 0.639f;
            starPath.lineTo(0.75f * width, curveCoefficient * height);
            starPath.lineTo(0.81f * width, height);
            starPath.lineTo(centerX, 0.829f * height);
            starPath.lineTo(0.2f * width, height);

            starPath.lineTo(0.268f * width, curveCoefficient * height);
            starPath.lineTo(0, lineCoefficient * height);
            starPath.lineTo(width * 0.347f, starCoefficient * height);
            starPath.lineTo(centerX, 0);

            starPath.close();
        }

        if (strokePaint != null && starPath != null) {
            canvas.drawPath(starPath, strokePaint);
        }

        super.onDraw(canvas);
    }

    /**
     * Before the first draw the paint does not exist yet, so only the flag is stored, and onDraw
     * picks the style from it.
     */
    public void setIsFilled(boolean fillStar) {
        this.filled = fillStar;
        if (strokePaint != null) {
            strokePaint.setStyle(fillStar ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        }
        invalidate();
    }
}
