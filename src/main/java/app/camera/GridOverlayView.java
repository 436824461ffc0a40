/*
 * Draws semi-transparent guide lines over its own bounds for a chosen Grid mode. The mode decides
 * how many lines each axis gets and at which fraction of the size they sit. onLayout sizes one
 * full-width strip drawable and one full-height strip drawable. onDraw shifts the canvas to each
 * fraction to paint both strips, then reports the line count to the optional listener. setGridMode
 * must be called before the first draw, because getLineCount switches on gridMode.
 */
package app.camera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import controls.Grid;

public class GridOverlayView extends View {

    public static final int GRID_COLOR = Color.argb(160, 255, 255, 255);

    private Grid gridMode;
    private int gridColor = GRID_COLOR;
    private ColorDrawable verticalLine = new ColorDrawable(gridColor);
    private ColorDrawable horizontalLine = new ColorDrawable(gridColor);
    GridListener listener;
    /**
     * Holds 0.9dp converted to pixels; at density 3 this is 2.7, which is truncated to 2 when the
     * bounds are set.
     */
    private final float lineThickness;

    public GridOverlayView(Context context) {
        this(context, null);
    }

    public GridOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        lineThickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                0.9f, metrics);
    }

    /**
     * Even spacing divides the side into count+1 parts: 3x3 gives 1/3 and 2/3, and 4x4 gives 0.25,
     * 0.5 and 0.75. The phi mode puts index 0 at about 0.618 and index 1 at about 0.382.
     */
    private float getLinePosition(final int lineIndex) {
            final int count = getLineCount();
        if (gridMode == Grid.DRAW_PHI) {
            return lineIndex == 1 ? 1 - 0.61803398875f : 0.61803398875f;
        }
        else {
            return 1f / (count + 1) * (lineIndex + 1f);
        }
    }

    private int getLineCount() {
        int count = 0;
        // Modes not listed here get zero lines, so onDraw paints nothing for them.
        switch (gridMode) {
            case DRAW_3X3:
                count = 2;
                break;
            case DRAW_4X4:
                count = 3;
                break;
            case DRAW_PHI:
                count = 2;
                break;
        }
        return count;
    }

    public int getGridColor() {
        return gridColor;
    }

    public Grid getGridMode() {
        return gridMode;
    }

    @Override
    protected void onDraw (Canvas canvas)
    {
        super.onDraw (canvas);

        final int lineCount = getLineCount();
        // draw horizontal and vertical lines
        for (int i = 0; i < lineCount; i++) {
            float pos = getLinePosition (i);
            // Each translate is undone right after its draw, so every line is placed from the
            // untransformed origin and the same fraction serves both axes.
            canvas.translate (0, getHeight () * pos);
            horizontalLine.draw (canvas);
            canvas.translate (0, getHeight () * -pos);
            canvas.translate (getWidth () * pos, 0);
            verticalLine.draw (canvas);
            canvas.translate (getWidth () * -pos, 0);
        }

        if (listener != null) {
            listener.onGridDrawn(lineCount);
        }
    }

    @Override
    protected void onLayout (boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout (changed, left, top, right, bottom);

        horizontalLine.setBounds (0, 0, right - left, (int) lineThickness);
        verticalLine.setBounds (0, 0, (int) lineThickness, bottom - top);
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
        horizontalLine.setColor(gridColor);
        verticalLine.setColor(gridColor);
        postInvalidate();
    }

    public void setGridMode(Grid gridMode) {
        this.gridMode = gridMode;
        postInvalidate();
    }

    interface GridListener {
        void onGridDrawn(int lineCount);
    }
}
