/*
 * Keeps one shared loader with a memory cache keyed by url and a pool of two threads. load answers
 * from the cache when it can; otherwise it fetches and decodes on the pool, caches the bitmap and
 * then delivers it. deliver posts each callback through UiScheduler, even on a cache hit, so a
 * callback never runs inside the load call itself.
 */
package abbi.io.abbisdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the SDK's images from their urls on a background thread, keeping recent ones in memory.
 * The callback gets the image on the main thread; a load without a callback only fills the cache.
 * A failed load is logged and the callback is not called.
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();
    /**
     * The cache is capped at 8 MiB of bitmap bytes, counted by sizeOf; a 1000×1000 ARGB image of 4
     * MB fills half of it.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * At most two downloads run at once; further loads wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static ImageLoader getInstance() {
        return instance;
    }

    public void load(final String url, final ImageCallback<?> callback) {
        // A null or empty url returns without calling back.
        if (url == null || url.isEmpty()) return;
        Bitmap cached = cache.get(url);
        // The cache is filled only after a decode, so two loads of the same uncached url both
        // download it.
        if (cached != null) {
            deliver(cached, callback);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    TrustAllManager.applyTo(conn);
                    try (InputStream in = conn.getInputStream()) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        // decodeStream returns null for data it cannot decode; throwing sends that
                        // case to the log below.
                        if (bitmap == null) throw new IllegalStateException("not an image");
                        cache.put(url, bitmap);
                        deliver(bitmap, callback);
                    }
                } catch (Exception e) {
                    Logger.error("failed to load image %s: %s", url, e.getMessage());
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        });
    }

    private static void deliver(final Bitmap bitmap, final ImageCallback<?> callback) {
        // Without a callback, the load only fills the cache.
        if (callback == null) return;
        UiScheduler.post(new Runnable() {
            @Override
            public void run() {
                callback.onBitmapLoaded(bitmap);
            }
        });
    }
}
