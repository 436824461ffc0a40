package app.scanner;

import android.graphics.RectF;

import callbacks.FrameListener;

/**
 * The recognition state of one camera frame.
 */
public interface RecognitionResult {
    long getFrameId();

    void setListener(FrameListener listener);

    void reset();

    void release();

    long getTimestamp();

    void setBounds(RectF bounds);
}
