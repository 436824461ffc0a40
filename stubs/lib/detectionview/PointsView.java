/*
 * Stand-in for Microblink BlinkID's points detection view (detectionview, not served here): draws the points of the
 * last detection it is given as dots of its radius (dp) and colour, mapped onto the view by the detection's
 * transform matrix. When the host screen's orientation is no longer the one the view was made for, the drawing is
 * turned a quarter about the view's centre.
 */
package detectionview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.microblink.metadata.detection.points.DisplayablePointsDetection;

public class PointsView extends View {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int initialOrientation;
    private final float radius;
    private int hostOrientation;
    private float[] points;

    public PointsView(Context context, AttributeSet attrs, int hostOrientation) {
        this(context, attrs, hostOrientation, 4, Color.WHITE);
    }

    public PointsView(Context context, AttributeSet attrs, int hostOrientation, int radius, int color) {
        this(context, attrs, hostOrientation, hostOrientation, radius, color);
    }

    protected PointsView(Context context, AttributeSet attrs, int hostOrientation, int initialOrientation, int radius, int color) {
        super(context, attrs);
        this.hostOrientation = hostOrientation;
        this.initialOrientation = initialOrientation;
        this.radius = radius * context.getResources().getDisplayMetrics().density;
        paint.setColor(color);
    }

    public void setDetection(DisplayablePointsDetection detection) {
        float[] mapped = detection.getPoints();
        detection.getTransformMatrix().mapPoints(mapped);
        points = mapped;
        postInvalidate();
    }

    public void clearDetection() {
        points = null;
        postInvalidate();
    }

    public void setHostActivityOrientation(int orientation) {
        hostOrientation = orientation;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hostOrientation != initialOrientation) {
            canvas.rotate(90, getWidth() / 2f, getHeight() / 2f);
        }
        drawContent(canvas);
    }

    protected void drawContent(Canvas canvas) {
        for (int i = 0; points != null && i + 1 < points.length; i += 2) {
            canvas.drawCircle(points[i], points[i + 1], radius, paint);
        }
    }
}
