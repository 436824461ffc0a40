package app.scanner;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.microblink.geometry.Quadrilateral;

/**
 * Draws a detected quadrilateral onto a canvas with its paint.
 */
public interface OverlayPainter {
    Paint getPaint();

    void drawQuadrilateral(Quadrilateral quadrilateral, Canvas canvas);
}
