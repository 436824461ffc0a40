package com.otaliastudios.cameraview;

import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.size.Size;

/**
 * The tests' camera: Robolectric has no camera device, so a picture (a JPEG's bytes) is handed to a CameraView's
 * listeners through the library's own dispatch, as the engine does after takePicture.
 */
public final class CameraInput {

    private CameraInput() {
    }

    public static void take(CameraView view, byte[] jpeg, int width, int height) {
        PictureResult.Stub stub = new PictureResult.Stub();
        stub.data = jpeg;
        stub.format = PictureFormat.JPEG;
        stub.size = new Size(width, height);
        view.mCameraCallbacks.dispatchOnPictureTaken(stub);
    }
}
