/*
 * show() builds a full-screen view whose background is a SpotlightDrawable cut around the
 * element's hole and adds it to the activity's root; dismiss() removes that view.
 */
package abbi.io.abbisdk;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dims the screen around the element a campaign step points at, while the step shows.
 */
public class EffectOverlay {
    private final Activity activity;
    private final View target;
    private final RectF bounds;
    private View overlay;

    /**
     * bounds are where the element is on screen, for elements inside web pages.
     */
    public EffectOverlay(Activity activity, View target, RectF bounds) {
        this.activity = activity;
        this.target = target;
        this.bounds = bounds;
    }

    public EffectOverlay(Activity activity, View target) {
        this(activity, target, null);
    }

    public void show() {
        RectF hole = bounds;
        // Without given bounds, the hole is the target's visible rectangle in window coordinates,
        // taken when show runs.
        if (hole == null) {
            Rect visible = new Rect();
            target.getGlobalVisibleRect(visible);
            hole = new RectF(visible);
        }
        overlay = new View(activity);
        overlay.setTag("WALKME_VIEW");
        overlay.setBackground(new SpotlightDrawable(new SpotlightShape(activity, target, hole)));
        ViewGroup root = ViewUtils.getActivityRoot(activity);
        // With no root the overlay is created but never attached; dismiss still clears it.
        if (root != null) {
            root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        // Clearing the reference makes a second dismiss do nothing.
        if (overlay != null) ViewUtils.removeFromParent(overlay);
        overlay = null;
    }
}
