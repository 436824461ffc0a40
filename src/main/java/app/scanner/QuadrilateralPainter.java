/*
 * Draws a quadrilateral as four corner brackets rather than full edges. At each corner, two short
 * strokes run along its two adjacent edges, which gives eight lines in total. Arm vectors are
 * derived from the edges and either forced to a fixed length or capped. Stroke width follows
 * screen density, and the color comes from each quadrilateral. The two corner-style methods change
 * the fields that drawQuadrilateral reads, so they take effect on the next draw.
 */
package app.scanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.microblink.geometry.Quadrilateral;
import geometry2.Point2;

public final class QuadrilateralPainter implements OverlayPainter {
    private Paint paint;
    /**
     * Fraction of each edge used as the corner-arm vector when no fixed length is set.
     */
    private float cornerRatio = 0.3f;
    /**
     * A value of -1 means unset; any positive value overrides the ratio-based arm length for all
     * four arms.
     */
    private int fixedLength = -1;

    public QuadrilateralPainter(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // For example, densityDpi 420 gives a stroke width of (420 + 49) / 50 = 9 pixels.
        int scale = context.getResources().getDisplayMetrics().densityDpi;
        // integer division: dpi / 50, rounded up
        paint.setStrokeWidth((scale + 49) / 50);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public final Paint getPaint() {
        return paint;
    }

    @Override
    public final void drawQuadrilateral(Quadrilateral quadrilateral, Canvas canvas) {
        int height = canvas.getHeight();
        // Integer division happens before the max; for example, a 1080x1920 canvas gives max(135,
        // 240) = 240 as the cap on arm length.
        float width = Math.max(canvas.getWidth() / 8, height / 8);

        // Arm vectors along the edges: lg is the top edge and dg the left edge, both starting from
        // upper left; ed is the bottom edge from lower left, and el is the right edge from upper
        // right.
        Point2 lg = quadrilateral.getUpperRight().minus(quadrilateral.getUpperLeft()).scaled(cornerRatio);
        Point2 dg = quadrilateral.getLowerLeft().minus(quadrilateral.getUpperLeft()).scaled(cornerRatio);
        Point2 ed = quadrilateral.getLowerRight().minus(quadrilateral.getLowerLeft()).scaled(cornerRatio);
        Point2 el = quadrilateral.getLowerRight().minus(quadrilateral.getUpperRight()).scaled(cornerRatio);
        if (fixedLength > 0) {
            lg = lg.withLength(fixedLength);
            dg = dg.withLength(fixedLength);
            el = el.withLength(fixedLength);
            ed = ed.withLength(fixedLength);
        } else {
            // min is the smallest of the canvas cap and the four arm lengths, and every arm is
            // passed through limitLength with that one value. For example, edges of 300 and 200 at
            // ratio 0.3 give arms of 90 and 60, so with a 240 cap min is 60.
            float min = width;
            min = Math.min(min, lg.length());
            min = Math.min(min, dg.length());
            min = Math.min(min, ed.length());
            min = Math.min(min, el.length());
            lg = lg.limitLength(min);
            dg = dg.limitLength(min);
            el = el.limitLength(min);
            ed = ed.limitLength(min);
        }

        // The color is read from the quadrilateral on every draw, so the paint carries the last
        // drawn color.
        paint.setColor(quadrilateral.getColor());

        Point2 gLeg = quadrilateral.getUpperLeft().plus(lg);
        Point2 gRight = quadrilateral.getUpperLeft().plus(dg);

        canvas.drawLine(quadrilateral.getUpperLeft().getX(), quadrilateral.getUpperLeft().getY(), gLeg.getX(), gLeg.getY(), paint);
        canvas.drawLine(quadrilateral.getUpperLeft().getX(), quadrilateral.getUpperLeft().getY(), gRight.getX(), gRight.getY(), paint);

        // At upper right the top-edge arm must point back toward upper left, so lg is subtracted,
        // while el already points down the right edge.
        Point2 lUp = quadrilateral.getUpperRight().minus(lg);
        Point2 lDown = quadrilateral.getUpperRight().plus(el);

        canvas.drawLine(quadrilateral.getUpperRight().getX(), quadrilateral.getUpperRight().getY(), lUp.getX(), lUp.getY(), paint);
        canvas.drawLine(quadrilateral.getUpperRight().getX(), quadrilateral.getUpperRight().getY(), lDown.getX(), lDown.getY(), paint);

        // At lower left, dg is subtracted to go up the left edge, and ed is added to go along the
        // bottom.
        Point2 dUp = quadrilateral.getLowerLeft().minus(dg);
        Point2 dDown = quadrilateral.getLowerLeft().plus(ed);

        canvas.drawLine(quadrilateral.getLowerLeft().getX(), quadrilateral.getLowerLeft().getY(), dUp.getX(), dUp.getY(), paint);
        canvas.drawLine(quadrilateral.getLowerLeft().getX(), quadrilateral.getLowerLeft().getY(), dDown.getX(), dDown.getY(), paint);

        // At lower right, both arms point back toward the neighbouring corners, so el and ed are
        // both subtracted.
        Point2 eUp = quadrilateral.getLowerRight().minus(el);
        Point2 eDown = quadrilateral.getLowerRight().minus(ed);

        canvas.drawLine(quadrilateral.getLowerRight().getX(), quadrilateral.getLowerRight().getY(), eUp.getX(), eUp.getY(), paint);
        canvas.drawLine(quadrilateral.getLowerRight().getX(), quadrilateral.getLowerRight().getY(), eDown.getX(), eDown.getY(), paint);
    }

    public final void useLargeCorners() {
        // Once this is set, cornerRatio no longer affects arm length, and useSmallCorners then has
        // no visible effect.
        fixedLength = 54;
    }

    public final void useSmallCorners() {
        // This only matters while fixedLength is unset.
        cornerRatio = 0.05f;
    }
}
