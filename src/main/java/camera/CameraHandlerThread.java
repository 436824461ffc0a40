package camera;

import android.os.HandlerThread;

/**
 * A HandlerThread that camera work is posted to.
 */
public class CameraHandlerThread extends HandlerThread implements CameraWorker {

    public CameraHandlerThread(String name) {
        super(name);
    }
}
