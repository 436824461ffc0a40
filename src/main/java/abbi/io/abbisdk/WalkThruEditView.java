/*
 * Builds a slide-down panel that describes the walk-thru step being edited: step number, change
 * badge, walk-thru name, screen or countdown, and step text. The constructor assembles the view
 * tree once. bindStep fills it from a CampaignSnapshot, and open and close animate it on screen
 * together with a dimming background attached to the current activity. The editing flag,
 * tickHandler and elapsedSeconds are shared by open, stopEditing, bindStep and tickRunnable. For a
 * wait-for-timeout step the countdown loop runs until stopEditing or a step without a wait is
 * bound. EditStateListener hears each change of the editing state.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.model.ComponentLink;
import abbi.io.abbisdk.model.StepKind;
import abbi.io.abbisdk.model.WMPromotionObject;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import java.util.List;

public class WalkThruEditView extends RelativeLayout {
    public Context context;
    public LinearLayout rootLayout;
    public TextView timerValue, stepLabel, statusBadge, walkThruLabel, screenLabel, stepTextLabel, stepNameValue;
    public GradientDrawable badgeBackground;
    /**
     * True from open until stopEditing runs, which close and dismiss both reach; dismiss only acts
     * while this is true.
     */
    public boolean editing = false;
    /**
     * Full-screen dimming layer that is never a child of this view; open attaches it to the
     * current activity, and closing or dismissing removes it again.
     */
    public RelativeLayout editBackground;
    public ImageButton toggleButton;
    public EditStateListener listener;
    /**
     * Non-null only while a wait-for-timeout countdown is running; tickRunnable reposts itself
     * only while this is non-null, so nulling it ends the loop.
     */
    public Handler tickHandler;
    /**
     * This increments once per tickRunnable run (every 500 ms), so it advances twice per second.
     * bindStep resets it to 0 whenever a wait-for-timeout step is bound.
     */
    public int elapsedSeconds = 0;

    /**
     * Called with true when open starts and with false from stopEditing, before any close
     * animation runs.
     */
    public interface EditStateListener {
        void onEditStateChanged(boolean isOpen);
    }


    /**
     * The layout is built before the listener is stored, so nothing built during construction can
     * notify it.
     */
    public WalkThruEditView(Context context, EditStateListener openListener) {
        super(context);
        this.context = context;
        setMainLayout(context);
        this.listener = openListener;

    }

    /**
     * Assembles title row, header and step panel into rootLayout, then adds the toggle button,
     * which is positioned by rootLayout's id.
     */
    private void setMainLayout(final Context context) {
        rootLayout = new LinearLayout(context);
        rootLayout.setId(R.id.abbi_walk_power_mode_square_layout);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        rootLayout.setLayoutParams(rootParams);
        ViewCompat.setElevation(rootLayout, ViewUtils.dpToPx(10));

        LinearLayout titleRow = buildTitleRow();

        // The header ends up ordered as walk-thru row, divider, then screen row; screenRow can be
        // added after headerPanel is placed because the same object is still being filled.
        LinearLayout headerPanel = buildWalkThruHeader();
        RelativeLayout divider = buildDivider();
        headerPanel.addView(divider);
        titleRow.addView(headerPanel);
        LinearLayout screenRow = buildScreenRow();
        headerPanel.addView(screenRow);

        rootLayout.addView(titleRow);
        LinearLayout panelContainer = buildStepInfoPanel();
        rootLayout.addView(panelContainer);

        buildToggleButton();
        // Built here but deliberately not added to this view; open attaches it to the activity
        // instead.
        buildEditBackground();

        addView(rootLayout);
        addView(toggleButton);
        // Starts 300 dp above its resting place so the panel is hidden until open slides it to the
        // activity's top offset.
        setTranslationY(-ViewUtils.dpToPx(300));
    }

    /**
     * White lower panel holding the step text caption and the value bindStep writes into
     * stepNameValue.
     */
    public final LinearLayout buildStepInfoPanel() {
        LinearLayout panel = new LinearLayout(context);
        panel.setBackgroundColor(Color.WHITE);
        panel.setOrientation(LinearLayout.VERTICAL);
        ViewCompat.setPaddingRelative(panel, ViewUtils.dpToPx(20), ViewUtils.dpToPx(10), ViewUtils.dpToPx(20), ViewUtils.dpToPx(10));
        ViewCompat.setElevation(panel, ViewUtils.dpToPx(7));
        LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        panel.setLayoutParams(panelParams);

        // Step text label
        stepTextLabel = new TextView(context);
        stepTextLabel.setText("Step text:");
        stepTextLabel.setTextColor(Color.BLACK);
        stepTextLabel.setTextSize(15);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        labelParams.bottomMargin = ViewUtils.dpToPx(10);
        stepTextLabel.setLayoutParams(labelParams);
        panel.addView(stepTextLabel);

        // Step name value
        stepNameValue = new TextView(context);
        stepNameValue.setTextColor(Color.BLACK);
        stepNameValue.setTextSize(18);
        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        stepNameValue.setLayoutParams(valueParams);
        panel.addView(stepNameValue);

        return panel;
    }

    public final RelativeLayout buildDivider() {
        RelativeLayout divider = new RelativeLayout(context);
        divider.setBackgroundColor(Color.parseColor(ThemeConstants.dividerColor));
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                ViewUtils.dpToPx(3)
        );
        dividerParams.topMargin = ViewUtils.dpToPx(10);
        divider.setLayoutParams(dividerParams);
        return divider;
    }

    /**
     * Creates the dimming layer, invisible at first so the fade in open can start from alpha 0.
     */
    public final void buildEditBackground() {
        editBackground = new RelativeLayout(context);
        editBackground.setBackgroundColor(Color.parseColor(ThemeConstants.shadowColor));
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        editBackground.setLayoutParams(bgParams);
        editBackground.setVisibility(View.INVISIBLE);
        // Clickable and focusable so touches on the dimmed area are consumed instead of reaching
        // the activity underneath.
        editBackground.setClickable(true);
        editBackground.setFocusable(true);
        editBackground.setId(R.id.abbi_walk_power_mode_edit_background_layout);
        // A translation Z of 4 lifts it above ordinary views of the activity it is attached to.
        ViewCompat.setTranslationZ(editBackground, 4f);

        // Tapping anywhere outside the panel runs the same animated close as the toggle button.
        editBackground.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("click on background in edit");
                close();
            }
        });
    }

    /**
     * Round 47 dp button with a 40 dp charcoal circle behind the close icon; it closes the panel
     * when tapped.
     */
    public final void buildToggleButton() {
        toggleButton = new ImageButton(context);
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(ViewUtils.dpToPx(47), ViewUtils.dpToPx(47));
        // The negative top margin of 22 dp pulls the 47 dp button up so it straddles the bottom
        // edge of rootLayout.
        btnParams.setMargins(0, -ViewUtils.dpToPx(22), ViewUtils.dpToPx(22), 0);
        // RelativeLayout treats -1 as TRUE for verb rules, so this pins the button to the right
        // edge.
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        btnParams.addRule(RelativeLayout.BELOW, R.id.abbi_walk_power_mode_square_layout);
        toggleButton.setLayoutParams(btnParams);
        toggleButton.setBackground(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toggleButton.setElevation(ViewUtils.dpToPx(10));
        }

        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        int btnSize = ViewUtils.dpToPx(40);
        circle.setSize(btnSize, btnSize);
        circle.setColor(Color.parseColor(ThemeConstants.charcoalColor));
        ViewUtils.setBackgroundDrawable(toggleButton, circle);

        // The icon arrives asynchronously; the target is checked before use in case the loader
        // hands back no view.
        ImageCallback<ImageView> iconTarget = new ImageCallback<ImageView>(toggleButton) {
            @Override
            public void onBitmapLoaded(Bitmap resource) {
                ImageView v = getTarget();
                if (v != null) {
                    v.setImageBitmap(resource);
                }
            }
        };
        ImageLoader.getInstance().load(ImageLoadOptions.closeIcon, iconTarget);
        toggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Row with the "Screen:" caption, weighted to take the free width, and timerValue on the
     * right; timerValue shows either the screen name or the countdown.
     */
    public final LinearLayout buildScreenRow() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        rowParams.bottomMargin = ViewUtils.dpToPx(18);
        rowParams.topMargin = ViewUtils.dpToPx(7);
        row.setLayoutParams(rowParams);

        screenLabel = new TextView(context);
        screenLabel.setText("Screen:");
        screenLabel.setTextColor(Color.parseColor(ThemeConstants.grayTextColor));
        screenLabel.setTextSize(15);
        LinearLayout.LayoutParams screenLabelParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        screenLabelParams.weight = 1f;
        screenLabel.setLayoutParams(screenLabelParams);
        row.addView(screenLabel);

        timerValue = new TextView(context);
        timerValue.setTextColor(Color.BLACK);
        timerValue.setTextSize(15);
        LinearLayout.LayoutParams timerParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        timerValue.setLayoutParams(timerParams);
        row.addView(timerValue);

        return row;
    }


    /**
     * Ends editing without animation: stops the countdown, notifies the listener and removes the
     * dimming layer. Unlike close, it leaves this view's position and visibility as they are.
     */
    public void dismiss() {
        if (this.editing && editBackground != null) {
            stopEditing();
            ViewUtils.removeFromParent(this.editBackground);
            return;
        }
    }

    /**
     * Clears the flag, cancels any pending tick and drops the handler, then reports false to the
     * listener.
     */
    public final void stopEditing() {
        this.editing = false;
        if (this.tickHandler != null) {
            this.tickHandler.removeCallbacks(this.tickRunnable);
            this.tickHandler = null;
        }
        if (this.listener != null) {
            this.listener.onEditStateChanged(false);
        }
    }

    /**
     * Rewrites every label from the snapshot. Any exception is logged and the remaining updates
     * are skipped, so some labels may keep the previous step's text.
     */
    public void bindStep(CampaignSnapshot s) {
        try {
            if (walkThruLabel != null) {
                walkThruLabel.setText(s.getCampaignName());
                // For the three linked kinds the name is replaced with "name (linked from promo)";
                // if the promotion lookup returns null, the promo part is empty.
                if (s.getCampaignType() == StepKind.LinkKind.LINKED_PROMOTION || s.getCampaignType() == StepKind.LinkKind.CONNECT_TO_CAMPAIGN || s.getCampaignType() == StepKind.LinkKind.SAFE_START) {

                    try {
                        WMPromotionObject dt = PromotionRepository.getInstance().getPromotion(s.getPromotionKey());
                        String promoName = "";
                        if (dt != null)
                            promoName = dt.getName();
                        String text = s.getCampaignName() + " (linked from " + promoName + ")";
                        walkThruLabel.setText(text);
                    } catch (Exception e) {

                        Logger.error(e.getMessage());
                    }
                }
            }

            // Wait-for-timeout steps reuse the screen row as a countdown and the step text row for
            // the group name.
            if (s.getCampaignGroup() != null && s.getCampaignGroup().isWaitForTimeout()) {
                if (screenLabel != null) {
                    screenLabel.setText("Wait for time out:");
                }
                if (stepTextLabel != null) {
                    stepTextLabel.setText("Wait for:");
                }
                if (tickHandler != null) {
                    tickHandler.removeCallbacks(tickRunnable);
                }
                // Restarting at 0 makes formatCountdown show 5:00, and any pending tick is removed
                // first so two loops never run at once.
                elapsedSeconds = 0;
                if (timerValue != null) {
                    timerValue.setText(formatCountdown(elapsedSeconds));
                }
                if (stepNameValue != null) {
                    stepNameValue.setText(s.getCampaignGroup().getName());
                }

                // A no-argument Handler binds to the calling thread's Looper, so bindStep must run
                // on a thread that has one, such as the UI thread. The tick loop starts here and
                // runs until stopEditing or until a step without a wait is bound.
                tickHandler = new Handler();
                tickHandler.postDelayed(tickRunnable, 500);
            } else {
                if (tickHandler != null) {
                    tickHandler.removeCallbacks(tickRunnable);
                    tickHandler = null;
                }
                if (screenLabel != null) {
                    screenLabel.setText("Screen:");
                }
                // The caption reads "Step name:" only when the group has a name, matching
                // getStepText, which prefers that name.
                if (stepTextLabel != null && s.getCampaignGroup() != null) {
                    stepTextLabel.setText(TextUtils.isEmpty(s.getCampaignGroup().getName()) ? "Step text:" : "Step name:");
                }
                String stepName = getStepText(s);
                if (stepNameValue != null) {
                    stepNameValue.setText(stepName);
                }
                // On a normal step timerValue shows the group's screen name rather than a time.
                if (timerValue != null && s.getCampaignGroup() != null) {
                    timerValue.setText(s.getCampaignGroup().getScreenName());
                }
            }

            if (stepLabel != null) {
                // Priority is zero-based; a priority of 0 shows as "Step 1".
                stepLabel.setText("Step " + (s.getPriority() + 1));
            }
            String badgeText = null;
            // Change state 0 hides the badge; 1 shows "Modified Step" in pink-red; 2 and 3 show
            // "New Step" in the highlight colour. Any other value, or a null group, leaves the
            // badge as the previous step set it.
            if (s.getCampaignGroup() != null) {
                switch (s.getCampaignGroup().getChangeState()) {
                    case 0:
                        if (statusBadge != null) {
                            statusBadge.setVisibility(View.INVISIBLE);
                            break;
                        }
                        break;
                    case 1:
                        badgeText = " Modified Step ";
                        // badgeBackground is one shared drawable, so setting its colour also
                        // changes the badge's current background.
                        if (badgeBackground != null) {
                            badgeBackground.setColor(Color.parseColor(ThemeConstants.pinkRedColor));
                        }
                        ViewUtils.setBackgroundDrawable(statusBadge, badgeBackground);
                        break;
                    case 2:
                    case 3:
                        badgeText = " New Step ";
                        if (badgeBackground != null) {
                            badgeBackground.setColor(Color.parseColor(ThemeConstants.highlightColor));
                        }
                        ViewUtils.setBackgroundDrawable(statusBadge, badgeBackground);
                        break;
                }
            }
            // The badge becomes visible only when a case above chose a text.
            if (statusBadge != null && badgeText != null) {
                statusBadge.setText(badgeText);
                statusBadge.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    // The counter advances every 500 ms; shows the time left of a 300 second wait.
    public final String formatCountdown(int seconds) {
        // Converts half-second ticks into seconds left of 300: 0 ticks gives 300, shown as 5:00; 3
        // ticks gives 597/2 = 298, shown as 4:58. Integer division keeps small overruns at 0, and
        // the clamp catches the rest.
        int timeLeft = (600 - seconds) / 2;
        if (timeLeft < 0) {
            timeLeft = 0;
        }
        return String.format("%d:%02d", timeLeft / 60, timeLeft % 60);
    }

    /**
     * Returns the group name when one is set. Otherwise it returns the first non-empty "text"
     * field of a tooltip or promotion screen linked from the group. An empty string means nothing
     * matched or an exception was logged.
     */
    public final String getStepText(CampaignSnapshot campaign) {
        try {
            if (campaign.getCampaignGroup() != null) {
                if (!TextUtils.isEmpty(campaign.getCampaignGroup().getName())) {
                    return campaign.getCampaignGroup().getName();
                }
            }
            if (campaign.getCampaignGroup() != null) {
                // Links are searched in order, and the first matching field wins, so link order
                // decides which text is shown.
                for (ComponentLink component : campaign.getCampaignGroup().getLinks()) {
                    if (component.getType() == ComponentLink.ComponentType.COMPONENT_TYPE_TOOLTIP || component.getType() == ComponentLink.ComponentType.COMPONENT_TYPE_PROMOTION) {
                        int entityId = component.getId();
                        // Each link's id is used as the key into the group's screens; a missing
                        // screen is skipped rather than ending the search.
                        ScreenLayout stepItem = campaign.getCampaignGroup().getScreens().get(entityId);
                        if (stepItem != null) {
                            List<StepField> childFields = stepItem.getWidgets();
                            if (childFields != null) {
                                for (StepField field : childFields) {
                                    // Only a field keyed exactly "text" with a non-empty value
                                    // counts; empty values let the search move on.
                                    if (field.getKey().equals("text") && !TextUtils.isEmpty(field.getValue())) {
                                        return field.getValue();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return "";
    }

    /**
     * Grey title band holding the step label and the change badge side by side.
     */
    public final LinearLayout buildTitleRow() {
        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setBackgroundColor(Color.parseColor(ThemeConstants.lightOverlayColor));
        titleRow.setOrientation(LinearLayout.VERTICAL);
        ViewCompat.setPaddingRelative(titleRow, ViewUtils.dpToPx(20), ViewUtils.dpToPx(25), ViewUtils.dpToPx(20), ViewUtils.dpToPx(10));
        LinearLayout.LayoutParams titleRowParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        titleRow.setLayoutParams(titleRowParams);

        LinearLayout titleRowHorizontal = new LinearLayout(context);
        titleRowHorizontal.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams titleHorizontalParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        titleRowHorizontal.setLayoutParams(titleHorizontalParams);


        // Step label (left)
        stepLabel = new TextView(context);
        stepLabel.setTextColor(Color.BLACK);
        stepLabel.setTextSize(24);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        // Weight 1 lets the step label take the spare width, which pushes the badge to the right
        // end.
        rootParams.weight = 1f;
        stepLabel.setLayoutParams(rootParams);
        titleRowHorizontal.addView(stepLabel);


        // Status badge (right)
        badgeBackground = new GradientDrawable();
        // Corner radius is in pixels; this drawable is the one bindStep recolours.
        badgeBackground.setCornerRadius(10);
        badgeBackground.setColor(Color.parseColor(ThemeConstants.pinkRedColor));
        LinearLayout.LayoutParams statusBadgeParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        statusBadgeParams.gravity = Gravity.CENTER;
        statusBadge = new TextView(context);

        ViewUtils.setBackgroundDrawable(statusBadge, badgeBackground);
        statusBadge.setLayoutParams(statusBadgeParams);
        statusBadge.setTextColor(Color.WHITE);
        statusBadge.setGravity(Gravity.CENTER);
        statusBadge.setTextSize(15);
        statusBadge.setPadding(ViewUtils.dpToPx(10), ViewUtils.dpToPx(5), ViewUtils.dpToPx(10), ViewUtils.dpToPx(5));
        statusBadge.setClickable(false);
        statusBadge.setFocusableInTouchMode(false);
        statusBadge.setFocusable(false);
        statusBadge.setTypeface(null, Typeface.BOLD);
        titleRowHorizontal.addView(statusBadge);
        titleRow.addView(titleRowHorizontal);
        return titleRow;
    }

    /**
     * Section with the "Walk-Thru:" caption and walkThruLabel, which bindStep fills with the
     * campaign name.
     */
    public final LinearLayout buildWalkThruHeader() {
        LinearLayout section = new LinearLayout(context);
        section.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams sectionParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        sectionParams.topMargin = ViewUtils.dpToPx(23);
        section.setLayoutParams(sectionParams);

        LinearLayout walkThruRow = new LinearLayout(context);
        walkThruRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams walkThruRowParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        walkThruRow.setLayoutParams(walkThruRowParams);

        // Left label (weight = 1)
        TextView leftLabel = new TextView(context);
        leftLabel.setText("Walk-Thru:");
        leftLabel.setTextColor(Color.parseColor(ThemeConstants.grayTextColor));
        leftLabel.setTextSize(15);
        LinearLayout.LayoutParams leftLabelParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        leftLabelParams.weight = 1f;
        leftLabel.setLayoutParams(leftLabelParams);
        walkThruRow.addView(leftLabel);

        walkThruLabel = new TextView(context);
        walkThruLabel.setTextColor(Color.BLACK);
        walkThruLabel.setTextSize(15);
        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        walkThruLabel.setLayoutParams(valueParams);
        walkThruRow.addView(walkThruLabel);

        section.addView(walkThruRow);
        return section;
    }

    /**
     * Always animates; use dismiss to tear down at once.
     */
    public void close() {
        animateClose();
    }

    public boolean isEditing() {
        return this.editing;
    }

    /**
     * Marks editing and notifies the listener before animating, so the listener is told even if
     * the animation setup fails below.
     */
    public void open() {
        this.editing = true;
        if (this.listener != null) {
            this.listener.onEditStateChanged(true);
        }
        try {
            ObjectAnimator bgAnimator = ObjectAnimator.ofFloat(this.editBackground, "alpha", new float[]{0.0f, 1.0f});
            bgAnimator.setDuration(300);

            // Slides the panel to the current activity's top offset over 300 ms while the
            // background fades in.
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", new float[]{ViewUtils.getTopOffset(ActivityTracker.getInstance().getCurrentActivity())});
            animator.setDuration(300);

            AnimatorSet set = new AnimatorSet();
            set.play(animator).with(bgAnimator);
            set.addListener(new Animator.AnimatorListener() {

                public void onAnimationRepeat(Animator animation) {
                }

                public void onAnimationEnd(Animator animation) {

                }

                public void onAnimationCancel(Animator animation) {

                }

                // The panel may be GONE after an earlier close, so it is made visible again as the
                // slide starts.
                public void onAnimationStart(Animator animation) {
                    Logger.debug("onAnimationStart open edit");
                    WalkThruEditView.this.setVisibility(View.VISIBLE);
                }
            });

            // The background must be attached before the set starts, or the fade would animate a
            // view that is not on screen.
            Activity activity = ActivityTracker.getInstance().getCurrentActivity();
            if (activity != null) {
                ViewUtils.attachToActivity(activity, this.editBackground, true);
            }
            if (this.editBackground != null) {
                // Alpha is forced to 0 before the layer is shown, so it does not flash at full
                // opacity before the fade starts.
                this.editBackground.setAlpha(0.0f);
                this.editBackground.setVisibility(View.VISIBLE);
            }

            set.start();
        } catch (Exception e) {
            // On failure the background is taken off again so the activity is not left covered by
            // a layer nothing will remove.
            Logger.error(e.getMessage());
            ViewUtils.removeFromParent(this.editBackground);
        }
    }

    /**
     * stopEditing runs first, so the countdown stops and the listener hears false at the start of
     * the 300 ms animation, not at its end.
     */
    public final void animateClose() {
        try {
            stopEditing();
            ObjectAnimator bgAnimator = ObjectAnimator.ofFloat(this.editBackground, "alpha", new float[]{1.0f, 0.0f});
            bgAnimator.setDuration(300);
            // Moves up by rootLayout's current height, which is 0 if layout has not happened yet.
            float translationTo = (float) (-rootLayout.getHeight());
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", new float[]{translationTo});
            animator.setDuration(300);
            AnimatorSet set = new AnimatorSet();
            set.play(animator).with(bgAnimator);
            set.addListener(new Animator.AnimatorListener() {
                public void onAnimationStart(Animator animation) {
                }

                public void onAnimationRepeat(Animator animation) {
                }

                // Only after the slide finishes is the background detached and the panel set to
                // GONE, so both stay visible while they animate.
                public void onAnimationEnd(Animator animation) {
                    Logger.debug("onAnimationEnd close edit");
                    ViewUtils.removeFromParent(WalkThruEditView.this.editBackground);
                    WalkThruEditView.this.setVisibility(GONE);
                }

                public void onAnimationCancel(Animator animation) {
                }
            });
            set.start();
        } catch (Exception e) {
            Logger.error(e.getMessage());
            ViewUtils.removeFromParent(this.editBackground);
        }
    }

    /**
     * Each run counts one tick and redraws the countdown, then schedules itself 500 ms later while
     * tickHandler is set; exceptions are logged and end the loop.
     */
    public Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                elapsedSeconds++;
                if (timerValue != null) {
                    timerValue.setText(formatCountdown(elapsedSeconds));
                }
                if (tickHandler != null) {
                    tickHandler.postDelayed(tickRunnable, 500);
                }
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        }
    };

}
