/*
 * Hit testing walks the view tree depth-first from a weakly held root, pruning any view that is
 * not shown, is tagged "WALKME_VIEW", or whose on-screen visible rectangle misses the point, and
 * returns the deepest view that survives.
 */
package abbi.io.abbisdk;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * Finds the innermost shown view under a screen point; the SDK's own views are not hit.
 */
public class ViewHitTester {
    /**
     * A root that has already been collected yields null instead of a hit.
     */
    public static View findViewAt(WeakReference<ViewGroup> root, int x, int y) {
        ViewGroup group = root.get();
        return group == null ? null : hit(group, x, y);
    }

    private static View hit(View view, int x, int y) {
        if (!view.isShown() || "WALKME_VIEW".equals(view.getTag())) return null;
        Rect bounds = new Rect();
        if (!view.getGlobalVisibleRect(bounds) || !bounds.contains(x, y)) return null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried last to first because later children draw over earlier ones, so
            // the topmost overlapping child wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = hit(group.getChildAt(i), x, y);
                if (child != null) return child;
            }
        }
        // No child contains the point, so this view is the innermost hit.
        return view;
    }
}
