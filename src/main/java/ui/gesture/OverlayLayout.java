/*
 * A FrameLayout that keeps at most one child per integer slot, built through a ViewFactory, and
 * moves a slot's child to given points; only slot 1 is positioned.
 */
package ui.gesture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

public class OverlayLayout extends FrameLayout {
    @SuppressLint("UseSparseArrays")
    private final HashMap<Integer, View> viewsByIndex = new HashMap<Integer, View>();

    public OverlayLayout(Context context) {
        super(context);
    }

    /**
     * Does nothing when the slot is empty; for slot 1 the points array must hold at least one
     * point.
     */
    public void placeViewAt(int index, PointF[] points) {
        View view = viewsByIndex.get(index);
        if (view == null) {
            return;
        }
        view.clearAnimation();
        switch (index) {
            case 1:
                // Centre the view on the first point
                PointF point = points[0];
                // Halving is integer division; for a point (100, 200) and a 40 by 60 view, the
                // translation is (80, 170).
                int xPos = (int) (point.x - view.getWidth() / 2);
                int yPos = (int) (point.y - view.getHeight() / 2);
                view.setTranslationX(xPos);
                view.setTranslationY(yPos);
                break;
        }
    }

    public void setChildView(int index, ViewFactory factory){
        // The old child is detached before the factory runs, so a null factory or null view leaves
        // the slot empty.
        View child = viewsByIndex.remove(index);
        if(child!=null){
            removeView(child);
        }
        if(factory==null) return;
        child = factory.createView(getContext(), this);

        if(child!=null){
            viewsByIndex.put(index, child);
            addView(child);
        }
    }
}
