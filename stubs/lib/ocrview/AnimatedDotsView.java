/*
 * Stand-in for Microblink BlinkInput's OCR progress view (ocrview, not served here): dots on the points of the last
 * OCR detection it is given (drawn still: no animation here) and the text of the last OCR result, over the preview.
 * It is made with the host screen's orientation and the one the preview was opened in.
 */
package ocrview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import app.ocr.OcrData;
import detectionview.PointsView;

public class AnimatedDotsView extends PointsView {

    private OcrData ocrData;

    public AnimatedDotsView(Context context, int hostOrientation, int initialOrientation) {
        super(context, null, hostOrientation, initialOrientation, 3, Color.WHITE);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOcrResult(OcrData ocrData) {
        this.ocrData = ocrData;
        postInvalidate();
    }

    public void clearResult() {
        ocrData = null;
        clearDetection();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        super.drawContent(canvas);
        StaticCharsView.drawText(canvas, paint, ocrData);
    }
}
