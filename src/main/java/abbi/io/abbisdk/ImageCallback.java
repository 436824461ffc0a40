package abbi.io.abbisdk;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

/**
 * Receives a loaded image for a target held weakly, so a pending load does not keep a view alive.
 */
public abstract class ImageCallback<T> {
    private final WeakReference<T> target;

    public ImageCallback(T target) {
        this.target = new WeakReference<>(target);
    }

    /**
     * The target, or null once it was collected.
     */
    public T getTarget() {
        return target.get();
    }

    public abstract void onBitmapLoaded(Bitmap bitmap);
}
