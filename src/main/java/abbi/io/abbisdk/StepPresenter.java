/*
 * Plays an automate walkthrough step by tapping its element for the user; CampaignManager posts it
 * on the main thread after the step's delay. The tap point is the centre of the web element's
 * bounds for effect targets, or of the view's visible rect on screen for native targets. The
 * content root is used for elements on a dialog and the root view otherwise. Overlay steps show a
 * highlight at that point and leave the tap to HighlightRunnable 600 ms later; other steps tap at
 * once, then track the step and resume the walkthrough player.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.model.ComponentModel;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class StepPresenter implements Runnable {
    /**
     * Package-private because HighlightRunnable reads these to track the step and resume the
     * player.
     */
    final CampaignManager manager;
    final EffectTargetView target;
    final ComponentModel step;
    final PromotionContent content;

    public StepPresenter(CampaignManager manager, EffectTargetView target, ComponentModel step, PromotionContent content) {
        this.manager = manager;
        this.target = target;
        this.step = step;
        this.content = content;
    }

    @Override
    public void run() {
        try {
            // The point stays 0,0 when no bounds or view is found.
            float cx = 0;
            float cy = 0;
            if (target.shouldApplyEffect()) {
                ElementDescription description = target.getSettings().getElement();
                if (description != null) {
                    HighlightInfo highlightInfo = description.getWebElement();
                    if (highlightInfo != null) {
                        RectF bounds = highlightInfo.getBounds();
                        cx = bounds.centerX();
                        cy = bounds.centerY();
                    }
                }
            } else {
                Rect rect = new Rect();
                View view = target.getView();
                if (view != null) {
                    // Global visible rect gives screen coordinates; with a null view the rect
                    // stays empty and its centre is 0,0.
                    view.getGlobalVisibleRect(rect);
                }
                cx = rect.centerX();
                cy = rect.centerY();
            }

            // Each link in the chain is null-checked, so a step with any missing element counts as
            // not on a dialog.
            boolean onDialog = step.getElement() != null &&
                    step.getElement().getElement() != null &&
                    step.getElement().getElement().isOnDialog();
            View root = onDialog ? ViewUtils.getContentRoot() : ViewUtils.getRootView();
            if (root != null) {
                if (step.isOverlayStep()) {
                    Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                    if (activity != null) {
                        HighlightOverlay overlay = new HighlightOverlay(activity, (int) cx, (int) cy);
                        if (onDialog && target.getView() != null) {
                            ViewGroup overlayRoot = (ViewGroup) ViewUtils.getContentRoot();
                            View targetView = ViewUtils.getTargetView(target.getView());
                            // On a dialog the point is made relative to the target view's window
                            // position, e.g. a point of 300,500 with the view at 100,200 gives
                            // 200,300. The overlay is sized to that view and added to the content
                            // root.
                            int[] location = new int[2];
                            targetView.getLocationInWindow(location);
                            cx -= location[0];
                            cy -= location[1];
                            overlay.setOffset((int) cx, (int) cy);
                            overlay.setLayoutParams(new RelativeLayout.LayoutParams(targetView.getWidth(), targetView.getHeight()));
                            if (overlayRoot != null) {
                                overlayRoot.addView(overlay);
                            }
                        } else {
                            ViewUtils.attachOverlay(activity, overlay, true);
                        }
                        overlay.show();
                        Handler handler = new Handler(Looper.getMainLooper());
                        // HighlightRunnable gets the root and the point as adjusted above.
                        handler.postDelayed(new HighlightRunnable(this, overlay, root, cx, cy), 600L);
                    }
                } else {
                    // Without an overlay the tap happens at once, and the step is tracked and the
                    // player resumed only if a player still exists.
                    TouchInjector.dispatchTap(root, cx, cy);
                    if (manager.walkthroughPlayer != null) {
                        try {
                            EventTracker.track(content, step, manager.walkthroughPlayer.getCurrentStep(), 5);
                            manager.walkthroughPlayer.resume();
                        } catch (Exception ex) {
                            Logger.error("Walkthrough player step main " + ex.getMessage());
                        }

                    }
                }
            }
        } catch (Exception ex) {
            Logger.error(ex.getMessage());
        }
    }
}
