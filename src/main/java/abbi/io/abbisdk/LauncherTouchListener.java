/*
 * Tracks one touch gesture on a launcher. On down it records where the finger and the layout
 * started; on move it shifts the layout by the finger's offset once that passes the system touch
 * slop; on up it either docks the dragged layout or treats the gesture as a tap. The dragging flag
 * carries that decision from one event to the next, and every event is consumed.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.model.WMPromotionObject;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Lets the user drag a launcher. A touch that does not move is a tap on the launcher's call to
 * action; a drag ends docked to the side the launcher docks to, at the style's side margin.
 */
public class LauncherTouchListener implements View.OnTouchListener {
    private final WMPromotionObject promotion;
    private final View layout;
    private final BubbleHost.BubbleHostListener callback;
    private final WidgetStyle style;
    private final int touchSlop;
    /**
     * Raw screen coordinates are used so that moving the layout does not change the finger
     * positions being measured.
     */
    private float downX, downY, startX, startY;
    private boolean dragging;

    public LauncherTouchListener(Context context, WMPromotionObject promotion, View layout,
                                 BubbleHost.BubbleHostListener callback, WidgetStyle style) {
        this.promotion = promotion;
        this.layout = layout;
        this.callback = callback;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.style = style;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = layout.getX();
                startY = layout.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                // Once dragging starts, later moves follow the finger even back inside the slop.
                // With a slop of 16 px, dx=10 does nothing, while dx=20 starts a drag with x =
                // startX + 20.
                if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragging = true;
                    layout.setX(startX + dx);
                    layout.setY(startY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dock();
                } else if (view instanceof BubbleHost && callback != null) {
                    callback.onCtaClicked((BubbleHost) view);
                }
                return true;
            default:
                return true;
        }
    }

    private void dock() {
        // Only a DraggableBubbleModel has a docking side; otherwise the layout stays where it was
        // dropped.
        String docking = promotion instanceof DraggableBubbleModel ? ((DraggableBubbleModel) promotion).getDocking() : null;
        if (docking == null || !(layout.getParent() instanceof ViewGroup)) return;
        int parentWidth = ((ViewGroup) layout.getParent()).getWidth();
        int left = style != null ? style.getLeft() : 0, right = style != null ? style.getRight() : 0;
        // Any value other than "left" docks to the right: with a parent width of 1080, a width of
        // 200 and a right margin of 16, x = 864.
        float x = "left".equals(docking) ? left : parentWidth - layout.getWidth() - right;
        layout.animate().x(x).setDuration(200).start();
    }
}
