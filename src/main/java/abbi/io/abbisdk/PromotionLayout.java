/*
 * Builds the on-screen container for a promotion: a RelativeLayout styled from a WidgetStyle,
 * whose children come from the items of each enabled link's target screen. The constructor sets
 * the layout params first, then applies the style, decides clickability, prepares launcher touch
 * handling, and finally adds the child views. PromotionViewFactory makes each child using this
 * layout's params and the host callback. Children of a launcher with docking get the shared
 * launcher touch listener, and drawing clips all children to the style's corner radius.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.model.CampaignType;
import abbi.io.abbisdk.model.ComponentLink;
import abbi.io.abbisdk.model.ComponentModel;
import abbi.io.abbisdk.model.WMPromotionObject;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.List;

@SuppressLint("ViewConstructor")
public class PromotionLayout extends RelativeLayout {

    /**
     * Held weakly, so this layout does not by itself keep the host listener reachable; get() may
     * later return null, and the factory then receives null.
     */
    public WeakReference<BubbleHost.BubbleHostListener> callbackRef;
    public int cornerRadius;
    public WMPromotionObject promotion;
    public boolean hasLauncherAction;
    public LauncherTouchListener launcherTouchListener;
    public boolean isLauncher;

    public PromotionLayout(Context context, ComponentModel launchable, WidgetStyle widgetStyle, ViewGroup.LayoutParams lp, BubbleHost.BubbleHostListener callback) {
        super(context);
        // This must come first, because applyPromoSettings and addPromotionView cast
        // getLayoutParams to RelativeLayout.LayoutParams. With any other params type that cast
        // throws, and the error is only logged.
        setLayoutParams(lp);
        promotion = launchable;
        callbackRef = new WeakReference<>(callback);

        applyPromoSettings(widgetStyle);
        setId(R.id.walk_me_promotion_builder_layout_id);
        boolean isShown = launchable != null && launchable.isShown();
        // Example: a click-through promotion that is not shown is not clickable, while a shown
        // promotion is clickable even if it is click-through.
        boolean clickable = (launchable != null && !launchable.isClickThrough()) || isShown;

        setClickable(clickable);

        try {
            if (promotion != null) {
                isLauncher = promotion.getCls() == CampaignType.LAUNCHER;
                if (isLauncher) {
                    // The listener is created before the cast below, so if the model is not a
                    // DraggableBubbleModel the listener exists but hasLauncherAction stays false
                    // and the listener is never attached.
                    launcherTouchListener = new LauncherTouchListener(context, promotion, this, callback, widgetStyle);
                    hasLauncherAction = ((DraggableBubbleModel) promotion).getDocking() != null;
                }
            }
        } catch (Exception e) {
            Logger.error("Cant handle with launcher " + e.getMessage());
        }

        if (launchable != null && launchable.getLinks() != null) {
            for (ComponentLink link : launchable.getLinks()) {
                if (link.isEnabled()) {
                    // The link's target id selects the screen, and a missing screen or a screen
                    // without items is skipped.
                    ScreenLayout screen = launchable.getScreens().get(link.getTargetId());
                    if (screen != null && screen.getItems() != null) {
                        addPromotionViews(screen.getItems());
                    }
                }
            }
        }
    }

    /**
     * Adds nothing when there is no promotion. Otherwise it stamps the item with the promotion id
     * before the factory builds its view, and a null view is skipped.
     */
    public final void addPromotionView(PromotionItem item) {
        try {
            if (promotion == null) {
                return;
            }

            item.setPromotionId(promotion.getPromotionId());
            View childView = PromotionViewFactory.create(getContext(), promotion, item, (RelativeLayout.LayoutParams) getLayoutParams(),
                    callbackRef != null ? callbackRef.get() : null);

            if (childView != null) {
                if (isLauncher && hasLauncherAction && launcherTouchListener != null) {
                    childView.setOnTouchListener(launcherTouchListener);
                }
                addView(childView);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * On failure the error is logged and cornerRadius keeps its previous value, which is 0 on
     * first use, so dispatchDraw then clips to a plain rectangle.
     */
    public final void applyPromoSettings(WidgetStyle style) {
        try {
            PromotionViewFactory.applyStyle(
                    this,
                    (RelativeLayout.LayoutParams) getLayoutParams(),
                    style
            );

            cornerRadius = style.getCornerRadius();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public final void addPromotionViews(List<PromotionItem> promotionItems) {
        if (promotionItems == null) {
            return;
        }
        for (PromotionItem item : promotionItems) {
            addPromotionView(item);
        }
    }

    // Clips the children to a rounded rectangle
    @Override
    public void dispatchDraw(Canvas canvas) {
        // The path is rebuilt on each draw from the current clip bounds, so it follows size
        // changes.
        Path clippingPath = new Path();
        RectF rectF = new RectF(canvas.getClipBounds());
        clippingPath.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW);

        canvas.clipPath(clippingPath);
        super.dispatchDraw(canvas);
    }
}
