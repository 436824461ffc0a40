/*
 * Enum singleton that creates and starts one camera handler thread when the enum is initialized,
 * then exposes it as a camera worker.
 */
package app.scanner;

import camera.CameraHandlerThread;
import camera.CameraWorker;

enum CameraThreadHolder {
    INSTANCE();

    private CameraWorker cameraThread;

    CameraThreadHolder() {
        CameraHandlerThread thread = new CameraHandlerThread("Camera1");
        thread.start();
        cameraThread = thread;
    }

    public final CameraWorker getCameraThread() {
        return cameraThread;
    }

}
