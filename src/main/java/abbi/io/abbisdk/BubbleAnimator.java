package abbi.io.abbisdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Helpers of the SDK's views and links: loading icons into views, reading style dimensions,
 * screenshots of a screen area, and the base64 data of safe-start links.
 */
public class BubbleAnimator {

    /**
     * Loads the image into the view, inset by padding pixels.
     */
    public static void loadImage(int padding, String url, ImageView view) {
        view.setPadding(padding, padding, padding, padding);
        ImageLoader.getInstance().load(url, new ImageCallback<ImageView>(view) {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                ImageView target = getTarget();
                if (target != null) target.setImageBitmap(bitmap);
            }
        });
    }

    public static ImageButton createImageButton(int padding, String url, Context context) {
        ImageButton button = new ImageButton(context);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        loadImage(padding, url, button);
        return button;
    }

    /**
     * A style dimension in pixels: "50%" is that share of reference, "12px" or "12" are scaled
     * like other style sizes; empty or unreadable text is 0.
     */
    public static int parseDimension(String name, String value, int reference) {
        if (TextUtils.isEmpty(value)) return 0;
        try {
            String text = value.trim();
            if (text.endsWith("%")) {
                return (int) (reference * Double.parseDouble(text.substring(0, text.length() - 1)) / 100);
            }
            if (text.endsWith("px")) text = text.substring(0, text.length() - 2);
            return ViewUtils.scale(Double.parseDouble(text));
        } catch (NumberFormatException e) {
            Logger.error("bad %s '%s'", name, value);
            return 0;
        }
    }

    /**
     * The JSON of a link's base64 (URL-safe) data, or null.
     */
    public static JSONObject parseJson(String data) {
        try {
            return new JSONObject(new String(Base64.decode(data, Base64.URL_SAFE), StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger.error("bad link data " + e.getMessage());
            return null;
        }
    }

    /**
     * The text as URL-safe base64, for link data.
     */
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * A PNG of the current screen inside the bounds, or null without a screen or an empty area.
     */
    public static byte[] takeScreenshot(RectF bounds) {
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (activity == null || bounds == null) return null;
        View root = activity.getWindow().getDecorView();
        Rect area = new Rect();
        bounds.roundOut(area);
        if (!area.intersect(0, 0, root.getWidth(), root.getHeight())) return null;
        Bitmap full = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(full));
        Bitmap part = Bitmap.createBitmap(full, area.left, area.top, area.width(), area.height());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        part.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
