/*
 * A rounded label whose single background drawable is recoloured between the primary and danger
 * theme colours, so shape and padding stay the same across states.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The button over the step being edited: it names the step, and turns red while the step is
 * being edited.
 */
public class PromoButtonView extends TextView {
    private final GradientDrawable background = new GradientDrawable();

    public PromoButtonView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        int padding = ViewUtils.dpToPx(8);
        setPadding(padding * 2, padding, padding * 2, padding);
        // Corner radius and padding are given in dp and converted to pixels so they scale with
        // screen density.
        background.setCornerRadius(ViewUtils.dpToPx(16));
        setBackground(background);
        resetState();
    }

    public void setStep(CampaignSnapshot step) {
        // Priority is zero-based, so priority 0 reads "Step 1 · " followed by the campaign name.
        setText("Step " + (step.getPriority() + 1) + " · " + step.getCampaignName());
    }

    public void showDefaultState() {
        background.setColor(Color.parseColor(ThemeConstants.primaryColor));
    }

    public void showEditingState() {
        background.setColor(Color.parseColor(ThemeConstants.dangerColor));
    }

    public void resetState() {
        setText("");
        showDefaultState();
    }
}
