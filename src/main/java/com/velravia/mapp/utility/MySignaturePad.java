package com.velravia.mapp.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pad the driver signs on with a finger. Strokes are drawn as smoothed black lines; the listener
 * hears when a stroke starts, when one is finished and when the pad is cleared.
 */
public class MySignaturePad extends View {

    public interface SignaturePadListener {
        void onStartSigning();

        void onSigned();

        void onSignatureCleared();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float lastX;
    private float lastY;
    private SignaturePadListener listener;

    public MySignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setOnSignedListener(SignaturePadListener listener) {
        this.listener = listener;
    }

    public void clear() {
        path.reset();
        invalidate();
        if (listener != null) {
            listener.onSignatureCleared();
        }
    }

    /**
     * The strokes at the pad's current size on a transparent background, for upload as PNG.
     */
    public Bitmap getTransparentSignatureBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawPath(path, paint);
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                path.moveTo(x, y);
                if (listener != null) {
                    listener.onStartSigning();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Each segment ends halfway to the new point, which rounds the corners of the line.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                if (listener != null) {
                    listener.onSigned();
                }
                break;
            default:
                return false;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
