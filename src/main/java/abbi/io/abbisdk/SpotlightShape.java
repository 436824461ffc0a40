package abbi.io.abbisdk;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The hole a spotlight cuts around a target: the target's rectangle, moved by the offsets and
 * widened by a margin, with rounded corners. Its size is the activity window's.
 */
public class SpotlightShape {
    private final Activity source;
    private final View anchor;
    private final RectF highlight;
    private final int radius = ViewUtils.dpToPx(8);
    private final int margin = ViewUtils.dpToPx(4);

    public SpotlightShape(Activity source, View anchor, RectF highlight) {
        this.source = source;
        this.anchor = anchor;
        this.highlight = new RectF(highlight);
    }

    public Activity getSource() {
        return source;
    }

    public View getAnchorView() {
        return anchor;
    }

    public View getTargetView() {
        return anchor;
    }

    /**
     * Moves the hole right by the style's x offset; null leaves it.
     */
    public void setMaxLines(Integer x) {
        if (x != null) highlight.offset(x, 0);
    }

    /**
     * Moves the hole down by the style's y offset; null leaves it.
     */
    public void setMinLines(Integer y) {
        if (y != null) highlight.offset(0, y);
    }

    /**
     * Places the hole's left edge at x.
     */
    public void setOffsetX(int x) {
        highlight.offsetTo(x, highlight.top);
    }

    /**
     * Places the hole's top edge at y.
     */
    public void setOffsetY(int y) {
        highlight.offsetTo(highlight.left, y);
    }

    public int getRadius() {
        return radius;
    }

    /**
     * The hole, widened by the margin.
     */
    public RectF getTouchBounds() {
        RectF bounds = new RectF(highlight);
        bounds.inset(-margin, -margin);
        return bounds;
    }

    public Rect getBounds() {
        Rect bounds = new Rect();
        getTouchBounds().roundOut(bounds);
        return bounds;
    }

    public int getWidth() {
        View root = source.getWindow().getDecorView();
        return Math.max(1, root.getWidth());
    }

    public int getHeight() {
        View root = source.getWindow().getDecorView();
        return Math.max(1, root.getHeight());
    }

    public void drawHighlight(Canvas canvas, Paint paint) {
        canvas.drawRoundRect(getTouchBounds(), radius, radius, paint);
    }

}
