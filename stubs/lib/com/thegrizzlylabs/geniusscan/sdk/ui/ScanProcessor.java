/*
 * Stand-in for the Genius Scan SDK (com.thegrizzlylabs.geniusscan.sdk, not served here): writes a page's enhanced image from its original with the page's
 * enhancement: black and white (grey level thresholded at its middle), colour and photo (the image as it is) or
 * none. Distortion correction needs the page's outline, which no detector finds here, so the image keeps its shape.
 */
package com.thegrizzlylabs.geniusscan.sdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.thegrizzlylabs.geniusscan.sdk.core.ImageType;

import java.io.FileOutputStream;
import java.io.IOException;

public class ScanProcessor {

    public void processPage(Context context, Page page) throws IOException {
        String path = page.getOriginalImage().getAbsolutePath(context);
        Bitmap image = BitmapFactory.decodeFile(path);
        if (image == null) {
            throw new IOException("Cannot read image " + path);
        }
        Bitmap enhanced = image.copy(Bitmap.Config.ARGB_8888, true);
        if (page.getImageType() == ImageType.BLACK_WHITE) {
            int[] pixels = new int[enhanced.getWidth() * enhanced.getHeight()];
            enhanced.getPixels(pixels, 0, enhanced.getWidth(), 0, 0, enhanced.getWidth(), enhanced.getHeight());
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                int grey = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                pixels[i] = grey < 128 ? Color.BLACK : Color.WHITE;
            }
            enhanced.setPixels(pixels, 0, enhanced.getWidth(), 0, 0, enhanced.getWidth(), enhanced.getHeight());
        }
        try (FileOutputStream out = new FileOutputStream(page.getEnhancedImage().getAbsolutePath(context))) {
            enhanced.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
