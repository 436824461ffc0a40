/*
 * Stand-in for Microblink BlinkInput's OCR result view (ocrview, not served here): draws the text of the last OCR
 * result it is given, placed on the view by the result's matrix. Point detections are not drawn.
 */
package ocrview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import app.ocr.OcrData;
import detectionview.PointsView;

public class StaticCharsView extends PointsView {

    private OcrData ocrData;

    public StaticCharsView(Context context, AttributeSet attrs, int hostOrientation) {
        super(context, attrs, hostOrientation);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOcrResult(OcrData ocrData) {
        this.ocrData = ocrData;
        postInvalidate();
    }

    public void clearResult() {
        ocrData = null;
        postInvalidate();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawText(canvas, paint, ocrData);
    }

    /** The text at the origin of the result's matrix, its first line's baseline one text size down. */
    static void drawText(Canvas canvas, Paint paint, OcrData ocrData) {
        if (ocrData == null || ocrData.getText() == null) {
            return;
        }
        canvas.save();
        canvas.concat(ocrData.getMatrix());
        canvas.drawText(ocrData.getText(), 0, paint.getTextSize(), paint);
        canvas.restore();
    }
}
