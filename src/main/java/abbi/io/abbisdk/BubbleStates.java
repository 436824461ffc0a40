/*
 * Static factories build BubbleStyle objects, each an anonymous DefaultBubbleState subclass, that
 * set up the preview overlay, promo button, action view, bubble container and text view for one
 * editor mode. DefaultBubbleState hides every element, re-enables the main bubble and clears the
 * container's layout transition. Subclasses that call super first start from that baseline and
 * then show only what they need. navigateState, textState, preciseState, hiddenState and
 * captureState skip super in applyBubbles, so views they leave alone keep whatever an earlier
 * style set. Capture, navigation, current activity and current promotion are read when each apply
 * method runs, not when the style is built.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.model.CampaignType;
import abbi.io.abbisdk.model.WMPromotionObject;
import abbi.io.abbisdk.powermode.ui.testcampaigns.WMPromotionsActivity;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

public class BubbleStates {

    /**
     * Public and mutable, and read through getMaxTextLength each time applyText runs, so a change
     * affects later text and precise styles. With 50, a 73-character content string is shown as
     * its first 50 characters.
     */
    public static int maxTextLength = 50;

    public static int getMaxTextLength() {
        return maxTextLength;
    }

    /**
     * pwm hides the preview and makes the text INVISIBLE, which keeps its layout space unlike the
     * default GONE. applyBubbles never sets the navigate bubble's visibility or the main bubble's
     * enabled flag, so both keep their earlier values.
     */
    public static BubbleStyle navigateState(final boolean pwm) {
        return new DefaultBubbleState() {
            @Override
            public void applyPreview(HighlightOverlay preview) {
                boolean visible = true;
                boolean isCapturing = ViewUtils.isCapturing();
                if (isCapturing || pwm) {
                    visible = false;
                }

                // The preview shows only when neither capturing nor pwm is true, and centerFrame
                // runs in both cases.
                preview.setVisibility(visible ? View.VISIBLE : View.GONE);
                preview.centerFrame();
            }

            @Override
            public void applyBubbles(BubbleContainerView bubbleContainer) {
                BubbleLoaderView mainBubble = bubbleContainer.getMainBubbleView();
                SecondaryBubbleView secondaryBubble = bubbleContainer.getSecondaryBubbleView();
                NavigateBubbleView navigateBubble = bubbleContainer.getNavigateBubbleView();

                mainBubble.setVisibility(View.VISIBLE);
                bubbleContainer.getEditWtBadge().setVisibility(View.GONE);
                // The precise buttons state goes back to 0 and the layout is hidden, undoing what
                // preciseState leaves on them.
                bubbleContainer.getPreciseCaptureButtonsLayout().setPreciseCaptureButtonsState(0);
                bubbleContainer.getPreciseCaptureButtonsLayout().setVisibility(View.GONE);

                int mainBubbleState;

                // pwm gives main state STATE_NAVIGATING_PWM and navigate state 3, the same pair
                // hiddenState uses. Otherwise the states are STATE_CAPTURING_PWM and 2.
                if (pwm) {
                    mainBubbleState = BubbleLoaderView.STATE_NAVIGATING_PWM;
                    navigateBubble.setState(3);
                } else {
                    mainBubbleState = BubbleLoaderView.STATE_CAPTURING_PWM;
                    navigateBubble.setState(2);
                }

                mainBubble.setMainBubbleState(mainBubbleState);
                ViewUtils.applyBackground(mainBubble, makeCircleDrawable(ThemeConstants.whiteColor));

                secondaryBubble.setVisibility(View.VISIBLE);
                secondaryBubble.setState(2);
            }

            @Override
            public void applyText(BubbleTextView text) {
                text.setVisibility(pwm ? View.INVISIBLE : View.VISIBLE);
            }
        };
    }

    /**
     * content must be non-null because applyText calls length() on it. readOnly controls only
     * whether the text can be edited, and editing chooses the main bubble's look when not
     * capturing.
     */
    public static BubbleStyle textState(final boolean editing,
                                        final String content,
                                        final boolean readOnly) {
        return new DefaultBubbleState() {
            @Override
            public void applyPreview(HighlightOverlay preview) {
                boolean isCapturing = ViewUtils.isCapturing();

                if (isCapturing) {
                    preview.setVisibility(View.GONE);
                } else {
                    preview.setVisibility(View.VISIBLE);

                    // While editing, the preview keeps its current frame; otherwise the frame is
                    // recentred.
                    if (!editing) {
                        preview.centerFrame();
                    }
                }
            }

            @Override
            public void applyBubbles(BubbleContainerView bubbleContainer) {
                BubbleLoaderView mainBubble = bubbleContainer.getMainBubbleView();
                SecondaryBubbleView secondaryBubble = bubbleContainer.getSecondaryBubbleView();
                NavigateBubbleView navigateBubble = bubbleContainer.getNavigateBubbleView();
                int mainBubbleState;

                // The navigate bubble is shown with state 2 on both branches below.
                navigateBubble.setVisibility(View.VISIBLE);
                navigateBubble.setState(2);

                mainBubble.setVisibility(View.VISIBLE);
                bubbleContainer.getEditWtBadge().setVisibility(View.GONE);
                // Only the buttons state is reset here, and the layout's visibility is left as it
                // was because super is not called.
                bubbleContainer.getPreciseCaptureButtonsLayout().setPreciseCaptureButtonsState(0);

                boolean isCapturing = ViewUtils.isCapturing();

                // Capturing overrides editing: danger background, STATE_REC_ELEMENTS, secondary
                // bubble hidden. setEnabled is not called on this path, so the previous enabled
                // flag persists.
                if (isCapturing) {
                    mainBubbleState = BubbleLoaderView.STATE_REC_ELEMENTS;
                    mainBubble.setMainBubbleState(mainBubbleState);
                    ViewUtils.applyBackground(mainBubble, makeCircleDrawable(ThemeConstants.dangerColor));

                    secondaryBubble.setVisibility(View.GONE);
                } else {
                    // editing=true gives STATE_ADD_TO_SIMULATION on a danger background with the
                    // bubble enabled; editing=false gives STATE_CAPTURING_PWM on white with the
                    // bubble disabled.
                    mainBubbleState = editing ? BubbleLoaderView.STATE_ADD_TO_SIMULATION : BubbleLoaderView.STATE_CAPTURING_PWM;
                    mainBubble.setMainBubbleState(mainBubbleState);
                    ViewUtils.applyBackground(mainBubble, makeCircleDrawable(editing ? ThemeConstants.dangerColor
                            : ThemeConstants.whiteColor));
                    mainBubble.setEnabled(editing);

                    secondaryBubble.setVisibility(View.VISIBLE);
                    secondaryBubble.setState(2);
                    // A LayoutTransition animates child visibility changes in the container;
                    // DefaultBubbleState.applyBubbles sets it back to null.
                    bubbleContainer.setLayoutTransition(new LayoutTransition());
                }
            }

            @Override
            public void applyText(BubbleTextView text) {
                text.setVisibility(View.VISIBLE);
                text.setEditable(!readOnly);
                // Content longer than the limit is cut with substring(0, limit); with a limit of
                // 50, a 120-character string shows characters 0 to 49, and a string of exactly 50
                // is shown whole.
                text.setText(content.length() > getMaxTextLength() ? content.substring(0, getMaxTextLength()) : content);
            }
        };
    }

    /**
     * Calls super first, so every element starts hidden and the main bubble enabled, then shows
     * the main bubble on the success color.
     */
    public static BubbleStyle badgeState(final boolean isBlocked,
                                         final boolean isInReviewState) {
        return new DefaultBubbleState() {
            @Override
            public void applyBubbles(BubbleContainerView bubbleContainer) {
                super.applyBubbles(bubbleContainer);

                BubbleLoaderView mainBubble = bubbleContainer.getMainBubbleView();
                mainBubble.setVisibility(View.VISIBLE);
                ViewUtils.applyBackground(mainBubble, makeCircleDrawable(ThemeConstants.successColor));
                TextView showBadge = bubbleContainer.getEditWtBadge();

                // Review state shows STATE_LOADING, otherwise STATE_CLOSE_ELEMENT_STATE; the badge
                // choice below does not depend on this.
                if (isInReviewState) {
                    mainBubble.setMainBubbleState(BubbleLoaderView.STATE_LOADING);
                } else {
                    mainBubble.setMainBubbleState(BubbleLoaderView.STATE_CLOSE_ELEMENT_STATE);
                }

                // A blocked state shows a bold amber "!" badge on a blackGray background; a corner
                // radius of 100 rounds the ends of any badge up to about 200px high.
                if (isBlocked) {
                    showBadge.setVisibility(View.VISIBLE);
                    showBadge.setTextColor(Color.parseColor(ThemeConstants.amberColor));
                    showBadge.setTypeface(null, Typeface.BOLD);
                    showBadge.setText("!");

                    GradientDrawable shape = new GradientDrawable();
                    shape.setCornerRadius(100f);
                    shape.setColor(Color.parseColor(ThemeConstants.blackGrayColor));
                    // View.setBackground exists from API 16 (JELLY_BEAN), so on older devices the
                    // badge keeps its existing background and only text and color change.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        showBadge.setBackground(shape);
                    }
                } else {
                    showBadge.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * editMode is passed straight to the precise buttons layout, and modes 8 and 10 also set
     * levels state 4 and hide the preview. content must be non-null for applyText.
     */
    public static BubbleStyle preciseState(final boolean isSaveEnabled,
                                           final boolean saveAsNew,
                                           final String content,
                                           final int editMode,
                                           final boolean readOnly) {
        return new DefaultBubbleState() {
            @Override
            public void applyBubbles(BubbleContainerView bubbleContainer) {
                BubbleLoaderView mainBubble = bubbleContainer.getMainBubbleView();
                SecondaryBubbleView secondaryBubble = bubbleContainer.getSecondaryBubbleView();
                int mainBubbleState;

                mainBubble.setVisibility(View.VISIBLE);

                NavigateBubbleView navigateBubble = bubbleContainer.getNavigateBubbleView();
                navigateBubble.setVisibility(View.VISIBLE);
                navigateBubble.setState(2);
                boolean isCapturing = ViewUtils.isCapturing();

                // Capturing while not navigating shows a danger STATE_CLOSE bubble and hides the
                // secondary bubble and precise buttons; capturing while navigating takes the else
                // branch as if not capturing.
                if (isCapturing && !ViewUtils.isNavigating()) {
                    mainBubbleState = BubbleLoaderView.STATE_CLOSE;
                    mainBubble.setMainBubbleState(mainBubbleState);
                    ViewUtils.applyBackground(mainBubble, makeCircleDrawable(ThemeConstants.dangerColor));

                    secondaryBubble.setVisibility(View.GONE);
                    bubbleContainer.getPreciseCaptureButtonsLayout().setVisibility(View.GONE);
                } else {
                    // Save enabled gives STATE_CLOSE on a danger background and a clickable bubble.
                    // Save disabled gives STATE_CAPTURING_PWM on white and a non-clickable bubble.
                    mainBubbleState = isSaveEnabled ? BubbleLoaderView.STATE_CLOSE : BubbleLoaderView.STATE_CAPTURING_PWM;
                    mainBubble.setMainBubbleState(mainBubbleState);
                    mainBubble.setEnabled(isSaveEnabled);
                    ViewUtils.applyBackground(mainBubble, makeCircleDrawable(isSaveEnabled ? ThemeConstants.dangerColor
                            : ThemeConstants.whiteColor));

                    // saveAsNew controls only whether the secondary bubble shows, always with
                    // state 2.
                    if (saveAsNew) {
                        secondaryBubble.setVisibility(View.VISIBLE);
                        secondaryBubble.setState(2);
                    } else {
                        secondaryBubble.setVisibility(View.GONE);
                    }

                    bubbleContainer.setLayoutTransition(new LayoutTransition());
                    // This branch sets the buttons state but not the layout's visibility, so
                    // whether the buttons show depends on an earlier style or caller.
                    bubbleContainer.getPreciseCaptureButtonsLayout().setPreciseCaptureButtonsState(editMode);

                    if (editMode == 8 || editMode == 10) {
                        bubbleContainer.getPreciseCaptureButtonsLayout().setPreciseCaptureLevelsState(4);
                    }
                }
            }

            @Override
            public void applyPreview(HighlightOverlay preview) {
                boolean isCapturing = ViewUtils.isCapturing();
                if (isCapturing) {
                    preview.setVisibility(View.GONE);
                } else {
                    // Modes 8 and 10 hide the preview and recentre its frame; any other mode shows
                    // it at its current frame.
                    if (editMode == 8 || editMode == 10) {
                        preview.setVisibility(View.GONE);
                        preview.centerFrame();
                    } else {
                        preview.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void applyText(BubbleTextView text) {
                // Same truncation as textState, with editability again the inverse of readOnly.
                text.setEditable(!readOnly);
                text.setVisibility(View.VISIBLE);
                text.setText(content.length() > getMaxTextLength() ? content.substring(0, getMaxTextLength()) : content);
            }
        };
    }

    /**
     * The bubbles end in the same state as navigateState with pwm true, but the preview is always
     * hidden and the text always INVISIBLE, whatever the capture state.
     */
    public static BubbleStyle hiddenState() {
        return new DefaultBubbleState() {
            @Override
            public void applyPreview(HighlightOverlay preview) {
                preview.setVisibility(View.GONE);
                preview.centerFrame();
            }

            @Override
            public void applyBubbles(BubbleContainerView bubbleContainer) {
                BubbleLoaderView mainBubble = bubbleContainer.getMainBubbleView();
                SecondaryBubbleView secondaryBubble = bubbleContainer.getSecondaryBubbleView();
                NavigateBubbleView navigateBubble = bubbleContainer.getNavigateBubbleView();

                mainBubble.setVisibility(View.VISIBLE);
                bubbleContainer.getEditWtBadge().setVisibility(View.GONE);
                bubbleContainer.getPreciseCaptureButtonsLayout().setPreciseCaptureButtonsState(0);
                bubbleContainer.getPreciseCaptureButtonsLayout().setVisibility(View.GONE);

                int mainBubbleState;

                // Only the navigate bubble's state is set; its visibility stays as an earlier
                // style left it.
                navigateBubble.setState(3);
                mainBubbleState = BubbleLoaderView.STATE_NAVIGATING_PWM;

                mainBubble.setMainBubbleState(mainBubbleState);
                ViewUtils.applyBackground(mainBubble, makeCircleDrawable(ThemeConstants.whiteColor));

                secondaryBubble.setVisibility(View.VISIBLE);
                secondaryBubble.setState(2);
            }

            @Override
            public void applyText(BubbleTextView text) {
                text.setVisibility(View.INVISIBLE);
            }
        };
    }

    /**
     * The promo button shows only when the current promotion is a walkthrough whose class is not
     * SWT and step is non-null; otherwise it stays GONE from super.
     */
    public static BubbleStyle walkthroughState(final CampaignSnapshot step) {
        return new DefaultBubbleState() {
            @Override
            public void applyPromoButton(PromoButtonView promoButton) {
                super.applyPromoButton(promoButton);

                WMPromotionObject promoObj = CampaignManager.getInstance().getCurrentPromotionObject();
                if (promoObj != null && promoObj.isWalkthrough()
                        && promoObj.getCls() != CampaignType.SWT
                        && step != null) {
                    promoButton.setVisibility(View.VISIBLE);
                    promoButton.setStep(step);
                }
            }

            @Override
            public void applyAction(WalkThruEditView actionView) {
                super.applyAction(actionView);

                // A null step leaves the action view GONE from super. A visible step is bound
                // before open() so the view opens with its data, and an invisible one is
                // dismissed.
                if (step != null) {
                    if (step.isVisible()) {
                        actionView.bindStep(step);
                        actionView.open();
                    } else {
                        actionView.dismiss();
                    }
                }
            }

            @Override
            public void applyBubbles(BubbleContainerView bubbleContainer) {
                super.applyBubbles(bubbleContainer);

                BubbleLoaderView mainBubble = bubbleContainer.getMainBubbleView();
                mainBubble.setVisibility(View.VISIBLE);
                mainBubble.setMainBubbleState(BubbleLoaderView.STATE_ADD_GOAL);
                ViewUtils.applyBackground(mainBubble, makeCircleDrawable(ThemeConstants.accentColor));
                // In WMPromotionsActivity the badge is hidden and the secondary bubble stays
                // hidden from super.
                Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                TextView editWtBadge = bubbleContainer.getEditWtBadge();
                if (activity instanceof WMPromotionsActivity) {
                    editWtBadge.setVisibility(View.GONE);
                } else {
                    WMPromotionObject promoObj = CampaignManager.getInstance().getCurrentPromotionObject();
                    if (promoObj != null && promoObj.isWalkthrough()
                            && promoObj.getCls() != CampaignType.SWT) {
                        SecondaryBubbleView secondaryBubble = bubbleContainer.getSecondaryBubbleView();
                        secondaryBubble.setVisibility(View.VISIBLE);
                        secondaryBubble.setState(4);
                        // The cast needs the promotion object to also be a PromotionContent; any
                        // other type throws ClassCastException here.
                        PromotionContent keys = (PromotionContent) promoObj;
                        final int count = keys.getBadgeCount();
                        // A count of 0 or less leaves the badge hidden from super. A count of 3
                        // shows a white rounded badge reading "3" in the accent color.
                        if (count > 0) {
                            GradientDrawable shape = new GradientDrawable();
                            shape.setCornerRadius(100f);
                            shape.setColor(Color.WHITE);
                            editWtBadge.setTextColor(Color.parseColor(ThemeConstants.accentColor));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                editWtBadge.setBackground(shape);
                            }

                            editWtBadge.setVisibility(View.VISIBLE);

                            // The text is set in a Runnable posted to the main looper, so it
                            // appears after the current message finishes, while color, background
                            // and visibility apply at once; count is final so the Runnable can
                            // capture it.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    editWtBadge.setText(String.valueOf(count));
                                }
                            });

                        }
                    }
                }
            }
        };
    }

    /**
     * SWT steps make the promo button INVISIBLE, keeping its space, rather than GONE. A temporary
     * step resets the button before setStep binds the new step.
     */
    public static BubbleStyle promotionState(final CampaignSnapshot step) {
        return new DefaultBubbleState() {
            @Override
            public void applyPromoButton(PromoButtonView promoButton) {
                super.applyPromoButton(promoButton);

                if (step != null) {
                    if (step.getCampaignClass() == CampaignType.SWT) {
                        promoButton.setVisibility(View.INVISIBLE);
                    } else {
                        promoButton.setVisibility(View.VISIBLE);
                        if (step.isTemporary()) {
                            promoButton.resetState();
                        }
                        promoButton.setStep(step);
                    }
                }
            }

            @Override
            public void applyAction(WalkThruEditView actionView) {
                super.applyAction(actionView);

                if (step != null) {
                    // SWT steps are dismissed even when they are visible.
                    if (step.isVisible() && step.getCampaignClass() != CampaignType.SWT) {
                        actionView.bindStep(step);
                        actionView.open();
                    } else {
                        actionView.dismiss();
                    }
                }
            }

            @Override
            public void applyBubbles(BubbleContainerView bubbleContainer) {
                super.applyBubbles(bubbleContainer);

                BubbleLoaderView mainBubble = bubbleContainer.getMainBubbleView();

                mainBubble.setVisibility(View.VISIBLE);
                mainBubble.setMainBubbleState(BubbleLoaderView.STATE_CLOSE_PREVIEW);
                ViewUtils.applyBackground(mainBubble, makeCircleDrawable(ThemeConstants.successColor));

                WMPromotionObject promoObj = CampaignManager.getInstance().getCurrentPromotionObject();
                // The secondary bubble shows with state 3 only for a forced, non-SWT step while
                // the current promotion is a walkthrough.
                if (promoObj != null && promoObj.isWalkthrough()
                        && step != null && step.isForced()
                        && step.getCampaignClass() != CampaignType.SWT) {
                    SecondaryBubbleView secondaryBubble = bubbleContainer.getSecondaryBubbleView();
                    secondaryBubble.setVisibility(View.VISIBLE);
                    secondaryBubble.setState(3);
                }
            }
        };
    }

    /**
     * The promo button is switched between editing and default looks without super, so its
     * visibility is not changed. The action view is left untouched, and applyBubbles shows only
     * the main bubble without hiding the others. Preview and text use the inherited methods and
     * are hidden.
     */
    public static BubbleStyle captureState(final boolean isEditing) {
        return new DefaultBubbleState() {
            @Override
            public void applyPromoButton(PromoButtonView promoButton) {
                if (isEditing) {
                    promoButton.showEditingState();
                } else {
                    promoButton.showDefaultState();
                }
            }

            @Override
            public void applyAction(WalkThruEditView actionView) {
                //Do nothing
            }

            @Override
            public void applyBubbles(BubbleContainerView bubbleContainer) {
                bubbleContainer.getMainBubbleView().setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * Same main-bubble state as idleState but on the accent color, and the promo button is hidden
     * by the inherited method.
     */
    public static BubbleStyle pendingState() {
        return new DefaultBubbleState() {
            @Override
            public void applyBubbles(BubbleContainerView bubbleContainer) {
                super.applyBubbles(bubbleContainer);

                BubbleLoaderView mainBubble = bubbleContainer.getMainBubbleView();

                mainBubble.setVisibility(View.VISIBLE);
                mainBubble.setMainBubbleState(BubbleLoaderView.STATE_ADD_TO_SIMULATION);
                ViewUtils.applyBackground(mainBubble, makeCircleDrawable(ThemeConstants.accentColor));
            }
        };
    }

    /**
     * Unlike pendingState, the promo button keeps its last state, and the background uses the
     * primary color.
     */
    public static BubbleStyle idleState() {
        return new DefaultBubbleState() {
            @Override
            public void applyPromoButton(PromoButtonView promoButton) {
                //keep in last state
            }

            @Override
            public void applyBubbles(BubbleContainerView bubbleContainer) {
                super.applyBubbles(bubbleContainer);

                BubbleLoaderView mainBubble = bubbleContainer.getMainBubbleView();

                mainBubble.setVisibility(View.VISIBLE);
                mainBubble.setMainBubbleState(BubbleLoaderView.STATE_ADD_TO_SIMULATION);
                ViewUtils.applyBackground(mainBubble, makeCircleDrawable(ThemeConstants.primaryColor));
            }
        };
    }

    /**
     * The promo button is hidden by super and then resetState clears it, so the next style that
     * shows it starts from its reset state.
     */
    public static BubbleStyle resetState() {
        return new DefaultBubbleState() {
            @Override
            public void applyPromoButton(PromoButtonView promoButton) {
                super.applyPromoButton(promoButton);

                promoButton.resetState();
            }

            @Override
            public void applyBubbles(BubbleContainerView bubbleContainer) {
                super.applyBubbles(bubbleContainer);

                BubbleLoaderView mainBubble = bubbleContainer.getMainBubbleView();

                mainBubble.setVisibility(View.VISIBLE);
                mainBubble.setMainBubbleState(BubbleLoaderView.STATE_DEFAULT);
                ViewUtils.applyBackground(mainBubble, makeCircleDrawable(ThemeConstants.primaryColor));
            }
        };
    }

    /**
     * A plain DefaultBubbleState, so every element is hidden, the main bubble re-enabled and the
     * layout transition cleared.
     */
    public static BubbleStyle emptyState() {
        return new DefaultBubbleState();
    }

    /**
     * Shows the same main-bubble state and color as badgeState in review, without the badge.
     */
    public static BubbleStyle infoState() {
        return new DefaultBubbleState() {
            @Override
            public void applyPromoButton(PromoButtonView promoButton) {
                super.applyPromoButton(promoButton);
            }

            @Override
            public void applyBubbles(BubbleContainerView bubbleContainer) {
                super.applyBubbles(bubbleContainer);

                BubbleLoaderView mainBubble = bubbleContainer.getMainBubbleView();

                mainBubble.setVisibility(View.VISIBLE);
                mainBubble.setMainBubbleState(BubbleLoaderView.STATE_LOADING);
                ViewUtils.applyBackground(mainBubble, makeCircleDrawable(ThemeConstants.successColor));
            }
        };
    }

    /**
     * No background is applied, so the main bubble keeps whichever drawable the last style set,
     * while the promo button also keeps its last state.
     */
    public static BubbleStyle simpleState() {
        return new DefaultBubbleState() {
            @Override
            public void applyPromoButton(PromoButtonView promoButton) {
                //keep in last state
            }

            @Override
            public void applyBubbles(BubbleContainerView bubbleContainer) {
                super.applyBubbles(bubbleContainer);

                BubbleLoaderView mainBubble = bubbleContainer.getMainBubbleView();

                mainBubble.setVisibility(View.VISIBLE);
                mainBubble.setMainBubbleState(BubbleLoaderView.STATE_LOADING);
            }
        };
    }

    /**
     * Shows STATE_CLOSE_SIMULATE on the success color, with the promo button hidden by the
     * inherited method.
     */
    public static BubbleStyle alertState() {
        return new DefaultBubbleState() {
            @Override
            public void applyBubbles(BubbleContainerView bubbleContainer) {
                super.applyBubbles(bubbleContainer);

                BubbleLoaderView mainBubble = bubbleContainer.getMainBubbleView();

                mainBubble.setVisibility(View.VISIBLE);
                mainBubble.setMainBubbleState(BubbleLoaderView.STATE_CLOSE_SIMULATE);
                ViewUtils.applyBackground(mainBubble, makeCircleDrawable(ThemeConstants.successColor));
            }
        };
    }

    /**
     * Baseline style that hides every element; subclasses that call super first get a known
     * starting point regardless of which style ran before.
     */
    public static class DefaultBubbleState implements BubbleStyle {

        @Override
        public void applyPreview(HighlightOverlay preview) {
            preview.setVisibility(View.GONE);
        }

        @Override
        public void applyPromoButton(PromoButtonView promoButton) {
            promoButton.setVisibility(View.GONE);
        }

        @Override
        public void applyAction(WalkThruEditView actionView) {
            actionView.setVisibility(View.GONE);
        }

        @Override
        public void applyBubbles(BubbleContainerView bubbleContainer) {
            bubbleContainer.getMainBubbleView().setVisibility(View.GONE);
            // Re-enabling here means a disabled main bubble left by textState or preciseState does
            // not carry into any style that calls super.
            bubbleContainer.getMainBubbleView().setEnabled(true);
            bubbleContainer.getSecondaryBubbleView().setVisibility(View.GONE);
            bubbleContainer.getNavigateBubbleView().setVisibility(View.GONE);
            bubbleContainer.getEditWtBadge().setVisibility(View.GONE);
            bubbleContainer.getPreciseCaptureButtonsLayout().setVisibility(View.GONE);
            // null removes container animations, so the show and hide steps that follow take
            // effect without animation.
            bubbleContainer.setLayoutTransition(null);
        }

        @Override
        public void applyText(BubbleTextView text) {
            text.setVisibility(View.GONE);
        }

        /**
         * Builds a new oval drawable per call, so no two views share one; Color.parseColor throws
         * IllegalArgumentException for a color string it cannot parse.
         */
        public GradientDrawable makeCircleDrawable(String color) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(Color.parseColor(color));
            return shape;
        }
    }
}
