/*
 * Base state for the recognition result of one frame: dimensions, validity and processed flags, an
 * optional byte buffer, bounds, timestamp, a frame listener and a frame id. The constructor
 * allocates the buffer only for a positive size; otherwise it stays null until setBuffer is
 * called. reset and release clear the bounds and listener but keep the buffer, while recycle also
 * drops the buffer.
 */
package app.scanner;

import android.graphics.RectF;

import callbacks.FrameListener;
import camera.RectValidator;

public abstract class AbstractRecognitionResult implements RecognitionResult {

    protected int width;
    protected int height;
    protected boolean valid;
    protected boolean processed;
    protected byte[] buffer = null;
    protected RectF bounds;
    protected long timestamp;
    protected FrameListener listener;
    /**
     * Starts at 0, and no code in this class assigns it afterwards.
     */
    protected long frameId = 0;

    protected AbstractRecognitionResult(int width, int height, int bufferSize) {
        this.width = width;
        this.height = height;
        // A zero or negative size leaves buffer null; for example, bufferSize 0 allocates nothing,
        // while 4096 allocates 4096 bytes.
        if (bufferSize > 0) {
            this.buffer = new byte[bufferSize];
        }
    }

    @Override
    public long getFrameId() {
        return frameId;
    }

    @Override
    public final void setListener(FrameListener listener) {
        this.listener = listener;
    }

    @Override
    public void reset() {
        bounds = null;
        listener = null;
    }

    @Override
    public void release() {
        bounds = null;
        listener = null;
    }

    @Override
    public final long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public final void setBounds(RectF bounds) {
        // The bounds are stored first and then handed to RectValidator.
        this.bounds = bounds;
        RectValidator.validate(bounds);
    }

    public final void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    public final byte[] getBuffer() {
        return this.buffer;
    }

    /**
     * Unlike reset and release, this also drops the buffer reference.
     */
    public void recycle() {
        buffer = null;
        bounds = null;
        listener = null;
    }

    public final void setValid(boolean valid) {
        this.valid = valid;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setProcessed(boolean processed) {
        this.processed = processed;
    }
}
