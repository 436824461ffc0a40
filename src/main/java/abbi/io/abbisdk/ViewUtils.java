package abbi.io.abbisdk;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * View helpers of the SDK: sizes in pixels, colors, the window roots of the current screen, the
 * text and bounds of views, and attaching the SDK's own views.
 */
public class ViewUtils {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dp(int dp) {
        return dpToPx(dp);
    }

    /**
     * A style size (in points) in pixels.
     */
    public static int scale(double points) {
        return (int) Math.round(points * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The color with its alpha set from opacity (0 to 1); null when the color cannot be read.
     */
    public static Integer parseColor(String color, float opacity) {
        try {
            return applyAlpha(Color.parseColor(color), opacity);
        } catch (Exception e) {
            return null;
        }
    }

    public static int applyAlpha(int color, float opacity) {
        int alpha = Math.max(0, Math.min(255, Math.round(opacity * 255)));
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static void applyBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * The image folder for this screen's density, as the image server names them.
     */
    public static String platformFolder() {
        int dpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) return "mdpi";
        if (dpi <= DisplayMetrics.DENSITY_HIGH) return "hdpi";
        if (dpi <= DisplayMetrics.DENSITY_XHIGH) return "xhdpi";
        if (dpi <= DisplayMetrics.DENSITY_XXHIGH) return "xxhdpi";
        return "xxxhdpi";
    }

    public static Point getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The view's visible area on screen; empty for a view that is not shown.
     */
    public static RectF getBounds(View view) {
        Rect rect = new Rect();
        if (view == null || !view.getGlobalVisibleRect(rect)) return new RectF();
        return new RectF(rect);
    }

    public static RectF getViewBounds(View view) {
        return getBounds(view);
    }

    /**
     * The text a view shows, its hint, or its content description; null for none.
     */
    public static String getText(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText() != null && text.getText().length() > 0) return text.getText().toString();
            if (text.getHint() != null) return text.getHint().toString();
        }
        return view != null && view.getContentDescription() != null ? view.getContentDescription().toString() : null;
    }

    public static String getText(WeakReference<View> view) {
        return getText(view.get());
    }

    public static String getViewText(View view) {
        return getText(view);
    }

    /**
     * The root views of all windows shown by the app, oldest first.
     */
    @SuppressWarnings("unchecked")
    public static List<View> getRootViews() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (Exception e) {
            List<View> roots = new ArrayList<>();
            Activity activity = ActivityTracker.getInstance().getCurrentActivity();
            if (activity != null) roots.add(activity.getWindow().getDecorView());
            return roots;
        }
    }

    public static boolean hasMultipleWindows() {
        return getRootViews().size() > 1;
    }

    /**
     * The root of the window on top, or null when nothing is shown.
     */
    public static View getTopRootView() {
        List<View> roots = getRootViews();
        return roots.isEmpty() ? null : roots.get(roots.size() - 1);
    }

    /**
     * The content frame inside a window root, or null.
     */
    public static ViewGroup getContentView(View root) {
        View content = root != null ? root.findViewById(android.R.id.content) : null;
        return content instanceof ViewGroup ? (ViewGroup) content : null;
    }

    public static View getDecorView(Activity activity) {
        return activity != null && activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
    }

    public static View getRootView(Activity activity) {
        return getDecorView(activity);
    }

    /**
     * With onTop, the root of the top window when it belongs to a dialog over the activity.
     */
    public static View getRootView(Activity activity, boolean onTop) {
        View dialog = onTop ? getDialogView() : null;
        return dialog != null ? dialog : getDecorView(activity);
    }

    public static View getRootView() {
        return getDecorView(ActivityTracker.getInstance().getCurrentActivity());
    }

    /**
     * The content frame of the top window (a dialog's, when one is shown).
     */
    public static View getContentRoot() {
        View top = getTopRootView();
        ViewGroup content = getContentView(top);
        return content != null ? content : getPrimaryRoot();
    }

    /**
     * The current activity's content frame, where the SDK adds its views.
     */
    public static View getPrimaryRoot() {
        return getActivityRoot(ActivityTracker.getInstance().getCurrentActivity());
    }

    /**
     * The current activity's window root, when it has no content frame.
     */
    public static View getFallbackRoot() {
        return getRootView();
    }

    public static ViewGroup getActivityRoot(Activity activity) {
        View decor = getDecorView(activity);
        ViewGroup content = getContentView(decor);
        return content != null ? content : (decor instanceof ViewGroup ? (ViewGroup) decor : null);
    }

    public static View getWindowRoot(View view) {
        return view.getRootView();
    }

    /**
     * The root of the top window if that window is a dialog, else null.
     */
    public static View getDialogView() {
        View top = getTopRootView();
        return top != null && isDialogView(top) ? top : null;
    }

    public static boolean isDialogView(View root) {
        return isDialogWindow(root);
    }

    /**
     * True for the root of a window that is not an activity's main window.
     */
    public static boolean isDialogWindow(View root) {
        if (root == null || !(root.getLayoutParams() instanceof WindowManager.LayoutParams)) return false;
        int type = ((WindowManager.LayoutParams) root.getLayoutParams()).type;
        return type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
    }

    public static ViewGroup findRootViewGroup(Activity activity) {
        return getActivityRoot(activity);
    }

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * The touch listener the view has, read from the view's listener info; null when none.
     */
    public static View.OnTouchListener getTouchListener(View view) {
        try {
            Field infoField = View.class.getDeclaredField("mListenerInfo");
            infoField.setAccessible(true);
            Object info = infoField.get(view);
            if (info == null) return null;
            Field touch = info.getClass().getDeclaredField("mOnTouchListener");
            touch.setAccessible(true);
            return (View.OnTouchListener) touch.get(info);
        } catch (Exception e) {
            return null;
        }
    }

    public static void setTouchListener(View view, View.OnTouchListener listener) {
        view.setOnTouchListener(listener);
    }

    /**
     * Adds the SDK view over the activity's content, filling it; onTop raises it over the app's
     * views.
     */
    public static void attachOverlay(Activity activity, View overlay, boolean onTop) {
        ViewGroup root = getActivityRoot(activity);
        if (root == null) return;
        removeFromParent(overlay);
        root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (onTop) ViewCompat.setTranslationZ(overlay, 100f);
    }

    public static void attachToActivity(Activity activity, View view, boolean onTop) {
        attachOverlay(activity, view, onTop);
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void hideOverlay(View overlay) {
        overlay.setVisibility(View.GONE);
        removeFromParent(overlay);
    }

    /**
     * The view whose window position the tap is measured from: the view itself, or for views
     * inside a dialog's decor, the dialog's content frame.
     */
    public static View getTargetView(View view) {
        ViewParent parent = view.getParent();
        while (parent instanceof View) {
            View candidate = (View) parent;
            if (candidate.getId() == android.R.id.content && isDialogWindow(candidate.getRootView())) return candidate;
            parent = candidate.getParent();
        }
        return view;
    }

    /**
     * Where the activity's content starts below the status bar, in pixels.
     */
    public static float getTopOffset(Activity activity) {
        if (activity == null) return 0;
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     * Orders numeric keys by number ("2" before "10"), other keys by text after them.
     */
    public static Comparator<String> getKeyComparator() {
        return new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                Long x = number(a), y = number(b);
                if (x != null && y != null) return x.compareTo(y);
                if (x != null) return -1;
                if (y != null) return 1;
                return a.compareTo(b);
            }

            private Long number(String s) {
                try {
                    return Long.parseLong(s);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        };
    }

    public static boolean isCapturing() {
        return PowerModeManager.getInstance().isCapturing();
    }

    public static boolean isNavigating() {
        return PowerModeManager.getInstance().isNavigating();
    }

    public static boolean needsRestart() {
        return PowerModeManager.getInstance().isRestartNeeded();
    }

    public static boolean shouldRestart() {
        return needsRestart();
    }

    /**
     * Colors the line under the field.
     */
    public static void tintUnderline(EditText editText, int color) {
        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(color));
    }
}
