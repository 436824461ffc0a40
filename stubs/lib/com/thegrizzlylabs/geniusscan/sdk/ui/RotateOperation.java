/*
 * Stand-in for the Genius Scan SDK (com.thegrizzlylabs.geniusscan.sdk, not served here): turns a page's original and enhanced images by a quarter turn.
 */
package com.thegrizzlylabs.geniusscan.sdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.thegrizzlylabs.geniusscan.sdk.core.RotationAngle;
import com.thegrizzlylabs.geniusscan.sdk.core.Scan;

import java.io.FileOutputStream;
import java.io.IOException;

public class RotateOperation {

    private final Context context;

    public RotateOperation(Context context) {
        this.context = context;
    }

    public void rotate(Page page, RotationAngle angle) throws IOException {
        rotate(page.getOriginalImage(), angle);
        rotate(page.getEnhancedImage(), angle);
    }

    private void rotate(Scan scan, RotationAngle angle) throws IOException {
        String path = scan.getAbsolutePath(context);
        Bitmap image = BitmapFactory.decodeFile(path);
        if (image == null) {
            throw new IOException("Cannot read image " + path);
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle.degrees);
        Bitmap turned = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
        try (FileOutputStream out = new FileOutputStream(path)) {
            turned.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
