/*
 * Draws a stroked rectangle outline in a view that fills its parent. The paint is set up once with
 * the border width, and each draw pass strokes the current rect on top of the view's normal
 * drawing. Changing the color or the rect calls invalidate, so the next pass shows the change.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

public class BorderView extends View {
    public RectF rect;

    public Paint borderPaint = new Paint();

    public BorderView(Context context, int borderWidth) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // With no rect set, only the base view draws, so setRect(null) clears the outline.
        if (rect != null) {
            canvas.drawRect(rect, borderPaint);
        }
    }

    public int getColor() {
        return borderPaint.getColor();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public RectF getRect() {
        return rect;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
        invalidate();
    }
}
