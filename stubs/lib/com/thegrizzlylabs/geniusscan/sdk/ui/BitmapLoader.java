/*
 * Stand-in for the Genius Scan SDK (com.thegrizzlylabs.geniusscan.sdk, not served here): loads a page image in the background, scaled down by powers of two
 * until it fits the screen.
 */
package com.thegrizzlylabs.geniusscan.sdk.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import bolts.Task;

public class BitmapLoader {

    public Task<Bitmap> loadFullScreenBitmap(String path, WindowManager windowManager) {
        DisplayMetrics screen = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(screen);
        return Task.callInBackground(() -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= screen.widthPixels && options.outHeight / (sample * 2) >= screen.heightPixels) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(path, options);
        });
    }
}
