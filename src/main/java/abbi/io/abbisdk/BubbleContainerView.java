/*
 * Builds the horizontal power mode bubble row. The order of addView is the left-to-right order on
 * screen: main bubble, edit badge, secondary bubble, navigate bubble, then precise-capture
 * buttons. The level listener is handed only to the precise-capture buttons. The row keeps no
 * state of its own; a BubbleStyle reaches the child views through the getters and sets them up in
 * applyBubbles.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The power mode bubble row: the main bubble, the secondary and navigate bubbles, the edit badge
 * and the precise-capture bar.
 */
public class BubbleContainerView extends LinearLayout {

    /**
     * The precise-capture bar's level buttons: widen or narrow the captured element.
     */
    public interface BubbleListener {
        void onLevelUp();

        void onLevelDown();
    }

    private final BubbleLoaderView mainBubble;
    private final SecondaryBubbleView secondaryBubble;
    private final NavigateBubbleView navigateBubble;
    private final TextView editWtBadge;
    private final PreciseCaptureButtons preciseCaptureButtons;

    public BubbleContainerView(Context context, BubbleListener listener) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // CampaignLayout gives its layer the same tag.
        setTag("WALKME_VIEW");
        mainBubble = new BubbleLoaderView(context, 56, 32, 4);
        secondaryBubble = new SecondaryBubbleView(context);
        navigateBubble = new NavigateBubbleView(context);
        // Only its white text color and centering are set here; its text is left to whoever
        // configures the row.
        editWtBadge = new TextView(context);
        editWtBadge.setTextColor(Color.WHITE);
        editWtBadge.setGravity(Gravity.CENTER);
        // The precise-capture buttons are the only child that receives the listener, so level-up
        // and level-down taps go straight to the caller.
        preciseCaptureButtons = new PreciseCaptureButtons(context, listener, 40, 4);
        addView(mainBubble);
        // Added second, so the edit badge sits between the main bubble and the secondary bubble.
        addView(editWtBadge);
        addView(secondaryBubble);
        addView(navigateBubble);
        addView(preciseCaptureButtons);
    }

    public BubbleLoaderView getMainBubbleView() {
        return mainBubble;
    }

    public SecondaryBubbleView getSecondaryBubbleView() {
        return secondaryBubble;
    }

    public NavigateBubbleView getNavigateBubbleView() {
        return navigateBubble;
    }

    public TextView getEditWtBadge() {
        return editWtBadge;
    }

    public PreciseCaptureButtons getPreciseCaptureButtonsLayout() {
        return preciseCaptureButtons;
    }
}
