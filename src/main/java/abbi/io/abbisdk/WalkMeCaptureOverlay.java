/*
 * Builds a capture overlay over the current activity. showOverlay adds a dim layer to the activity
 * content and a full-screen layout to the top root. That layout's background spotlights the target
 * view, and a round capture button sits beside the spotlight. A touch inside the spotlight tears
 * the overlay down, tags the target and hands off to the subclass's onTargetTouched. The capture
 * button instead rebuilds the overlay around the target's parent, moving the selection one level
 * up the tree. dimLayout, overlayLayout, captureButton, spotlight and rootView are shared by these
 * callbacks, and removeOverlay clears the attached views.
 */
package abbi.io.abbisdk;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class WalkMeCaptureOverlay implements Completion {
    /**
     * Tag key set on a target touched through the overlay, with the value 2.
     */
    public final int isOnDialogTagId;
    public RelativeLayout dimLayout;
    public OverlayListener listener;
    public ViewGroup rootView;
    public RelativeLayout overlayLayout;
    public ImageButton captureButton;
    /**
     * One value in pixels is used for the button's width, height and half-size corner radius,
     * which makes the button round.
     */
    public int buttonSize = ViewUtils.dpToPx(30);
    public SpotlightShape spotlight;


    public WalkMeCaptureOverlay(OverlayListener listener) {
        isOnDialogTagId = R.id.abbi_CaptureViewsMapperAndTouchListener_onTouch_isOnDialog;
        this.listener = listener;
    }


    public void showOverlay(int x, int y, View target, boolean dismissOvelayOnTap) {

        Activity topActivity = ActivityTracker.getInstance().getCurrentActivity();
        // Without a current activity nothing is shown and the fields keep their previous values.
        if (topActivity == null) return;

        View parentView = ViewUtils.getWindowRoot(target);
        int[] parentLocation = new int[2];
        parentView.getLocationInWindow(parentLocation);

        Rect targetBounds = new Rect();
        target.getGlobalVisibleRect(targetBounds);
        // The target's global visible rect is shifted into window-root coordinates. For example, a
        // target at global top 300 under a root at window y 80 gets a spotlight top of 220.
        targetBounds.left -= parentLocation[0];
        targetBounds.right -= parentLocation[0];
        targetBounds.top -= parentLocation[1];
        targetBounds.bottom -= parentLocation[1];

        spotlight = new SpotlightShape(topActivity, target, new RectF(targetBounds));
        spotlight.setOffsetX(targetBounds.left);
        spotlight.setOffsetY(targetBounds.top);
        SpotlightDrawable spotlightDrawable = new SpotlightDrawable(spotlight);


        overlayLayout = new RelativeLayout(topActivity);
        overlayLayout.setTag("WALKME_VIEW");

        try {
            // Layout direction is pinned to left-to-right on API 17+, where setLayoutDirection
            // exists. Any Throwable is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                overlayLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        } catch (Throwable e) {
            Logger.error(e.getMessage());
        }

        dimLayout = new RelativeLayout(topActivity);
        dimLayout.setTag("WALKME_VIEW");
        // Alpha 200 of 255 gives a mostly opaque black layer. It goes into the activity's content
        // root, a different parent from the overlay itself.
        dimLayout.setBackgroundColor(Color.argb(200, 0, 0, 0));
        ViewGroup contentRoot = ViewUtils.getActivityRoot(topActivity);
        if (contentRoot != null) {
            contentRoot.addView(dimLayout);
        }


        // MATCH_PARENT for both sides, so the overlay spans the whole root.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        } catch (Throwable e) {
            Logger.error(e.getMessage());
        }

        overlayLayout.setLayoutParams(layoutParams);
        ViewUtils.applyBackground(overlayLayout, spotlightDrawable);

        overlayLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches outside the spotlight, or inside it when dismissOvelayOnTap is false,
                // return true and are consumed by the overlay.
                boolean handled = false;
                try {
                    // A hit counts only once rootView and spotlight are set and the point lies in
                    // the spotlight's touch bounds.
                    boolean isIgnored = rootView != null && spotlight != null &&
                            spotlight.getTouchBounds().contains(event.getX(), event.getY());
                    if (isIgnored) {

                        if (overlayLayout != null && overlayLayout.getParent() != null) {
                            ((ViewGroup) overlayLayout.getParent()).removeView(overlayLayout);
                        }

                        if (dimLayout != null && dimLayout.getParent() != null) {
                            ((ViewGroup) dimLayout.getParent()).removeView(dimLayout);
                        }


                        // The tag is set before onTargetTouched, so the subclass can read it. The
                        // x and y passed on are the ones given to showOverlay, not the touch
                        // point.
                        target.setTag(isOnDialogTagId, 2);
                        onTargetTouched(x, y, target);
                        handled = true;

                        if (captureButton != null) {
                            ((ViewGroup) captureButton.getParent()).removeView(captureButton);
                            // Nulled so the next showOverlay builds a fresh button.
                            captureButton = null;
                        }


                        ViewsMapper.getInstance().markIgnored(event);
                    }
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                }
                // A tap on the target lets the touch pass through when the overlay dismisses on tap
                return !(dismissOvelayOnTap && handled);
            }
        });


        // Removing the overlay from the window by any path also takes down the dim layer.
        overlayLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (dimLayout != null && dimLayout.getParent() != null) {
                    ((ViewGroup) dimLayout.getParent()).removeView(dimLayout);
                }
            }
        });


        // Tries the primary root first, then the fallback root. If both are null the overlay is
        // never attached, though the button is still built.
        rootView = (ViewGroup) ViewUtils.getPrimaryRoot();

        if (rootView == null) {
            rootView = (ViewGroup) ViewUtils.getFallbackRoot();
        }
        //addOverlayToRootView
        if (rootView != null) {
            // Added as the last child so it draws above the existing content. The elevation also
            // lifts it above siblings that have their own elevation.
            rootView.addView(overlayLayout, rootView.getChildCount());
            androidx.core.view.ViewCompat.setElevation(overlayLayout, 100.0F);
        }


        // A button is built only when none exists. The touch path, the click path and
        // removeOverlay all clear it.
        if (captureButton == null) {
            captureButton = BubbleAnimator.createImageButton(0, ImageLoadOptions.capturePlusIcon, topActivity.getApplicationContext());
            captureButton.setId(R.id.abbi_walk_me_capture_plus_button);
            captureButton.setTag("WALKME_VIEW");
            GradientDrawable drawable = new GradientDrawable();

            drawable.setColor(Color.parseColor(ThemeConstants.dangerColor));
            drawable.setCornerRadius(buttonSize / 2);
            captureButton.setBackground(drawable);
            RelativeLayout.LayoutParams captureLayoutParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    captureLayoutParams.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
            } catch (Throwable e) {
                Logger.error(e.getMessage());
            }
            captureButton.setLayoutParams(captureLayoutParams);
            // Removes the dim layer, the button and the overlay, then calls showOverlay on the
            // target's parent with the same x, y and dismiss flag. Each click therefore widens the
            // selection by one level.
            captureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (spotlight != null && spotlight.getTargetView() != null && spotlight.getTargetView().getParent() != null) {

                            if (dimLayout != null && dimLayout.getParent() != null) {
                                ((ViewGroup) dimLayout.getParent()).removeView(dimLayout);
                            }

                            if (captureButton != null) {
                                ((ViewGroup) captureButton.getParent()).removeView(captureButton);
                            }

                            if (rootView != null) {
                                rootView.removeView(overlayLayout);
                            }

                            captureButton = null;
                            if (spotlight.getTargetView() != null) {

                                showOverlay(x, y, (View) spotlight.getTargetView().getParent(), dismissOvelayOnTap);
                            }
                        }

                    } catch (Exception e) {
                        Logger.error(e.getMessage());
                    }
                }
            });
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    captureButton.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
            } catch (Throwable e) {
                Logger.error(e.getMessage());
            }
            // Placed from the spotlight bounds, and the window root's height decides above or
            // below.
            positionCaptureButton(captureButton, spotlight.getBounds(), parentView);
            overlayLayout.addView(captureButton);
        }

    }

    //<editor-fold desc = "UI Elements">

    public final void positionCaptureButton(View button, Rect anchor, View parent) {
        // The button is centred on the anchor. It goes 2×radius below the anchor if it fits in the
        // parent, otherwise above. For example, with a size of 90, a radius of 10 and a parent
        // 1200 tall, a bottom of 1000 gives 1110 < 1200, so y is 1020. A bottom of 1150 gives
        // 1260, so y becomes top − 110.
        float x = anchor.centerX() - buttonSize / 2;
        int drawableRadius = spotlight != null ? spotlight.getRadius() : 0;


        float y = (anchor.bottom + buttonSize + (2 * drawableRadius) < parent.getHeight()) ?
                anchor.bottom + (2 * drawableRadius) :
                anchor.top - buttonSize - (2 * drawableRadius);

        button.setX(x);
        button.setY(y);
    }

    //</editor-fold>

    //<editor-fold desc = "Public interface">
    public interface OverlayListener {

        void onElementTapped(ElementDescription element, View view);

        void onDataReady(final ArrayList<CaptureElement> elements, HashMap<String, byte[]> images);

        void onDismiss();

        void onFinish();
    }

    public void setListener(OverlayListener listener) {
        this.listener = listener;
    }

    //</editor-fold>

    //<editor-fold desc = "Hooks">
    public abstract void applyStyle(View node, ElementDescription description, int x, int y, boolean isSpot);

    /**
     * Called after the overlay, dim layer and button are removed, with the coordinates given to
     * showOverlay.
     */
    public abstract void onTargetTouched(int x, int y, View target);

    //</editor-fold>

    public void removeOverlay() {
        // Detaches the dim layer and the overlay and drops the button reference. spotlight and
        // rootView are kept until the next showOverlay replaces them.
        if (dimLayout != null && dimLayout.getParent() != null) {
            ((ViewGroup) dimLayout.getParent()).removeView(dimLayout);
        }
        if (rootView != null && overlayLayout != null && overlayLayout.getParent() != null) {
            rootView.removeView(overlayLayout);
        }
        captureButton = null;
    }

    /**
     * Spotlights the selected view and lets the subclass style it.
     */
    public void showSelection(View view, ElementDescription description, int x, int y, boolean dismissOnTap) {
        // The old overlay is removed first so only one is attached. applyStyle runs last, so the
        // subclass sees the new spotlight, with isSpot set to true.
        removeOverlay();
        showOverlay(x, y, view, dismissOnTap);
        applyStyle(view, description, x, y, true);
    }

    /**
     * Redraws the spotlight over its target's current place.
     */
    public void update() {
        // Does nothing before showOverlay has run or once the overlay has no background.
        if (overlayLayout != null && overlayLayout.getBackground() != null) {
            overlayLayout.getBackground().invalidateSelf();
        }
    }

    public void onOverlayCreated() {
    }

    public void onOverlayDismissed() {
    }


}
