/*
 * A round bubble that shows either a white spinning loader or one icon, chosen by an integer
 * state. The constructor sizes the bubble and the icon from dp values and stacks both children at
 * the center. It ends by applying STATE_DEFAULT. After that, modes change only through
 * setMainBubbleState, which hides both children and then reveals the one the new state needs. The
 * last value passed is kept in state for getState.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

public class BubbleLoaderView extends RelativeLayout {
    /**
     * These codes are the values setMainBubbleState switches on; a value outside its cases leaves
     * both children hidden.
     */
    public static final int STATE_LOADING = 1;
    public static final int STATE_REC_ELEMENTS = 2;
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_CLOSE = 3;
    public static final int STATE_CLOSE_PREVIEW = 4;
    public static final int STATE_CLOSE_SIMULATE = 5;
    public static final int STATE_ADD_TO_SIMULATION = 6;
    public static final int STATE_ADD_GOAL = 7;
    public static final int STATE_CLOSE_ELEMENT_STATE = 8;
    public static final int STATE_CAPTURING_PWM = 9;
    public static final int STATE_NAVIGATING_PWM = 10;
    public final ImageView bubbleImage;
    public final ProgressBar loader;
    /**
     * This centered square layout for the icon is shared, and setMainBubbleState puts it back on
     * every call, so a state that swapped in MATCH_PARENT params does not pass that size on to the
     * next state.
     */
    public final LayoutParams imageParams;
    public int state;

    public BubbleLoaderView(Context ctx, int size, int image_size, int margin) {
        super(ctx);
        int imgSize = ViewUtils.dpToPx(image_size);
        int sz = ViewUtils.dpToPx(size);
        // The bubble's own params are LinearLayout params, so its margins apply inside a
        // LinearLayout parent; for example, size 60 and margin 8 give a 60dp square with 8dp on
        // the left and on the right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sz, sz);
        params.leftMargin = ViewUtils.dpToPx(margin);
        params.rightMargin = ViewUtils.dpToPx(margin);
        setLayoutParams(params);
        bubbleImage = new ImageView(ctx);
        loader = new ProgressBar(ctx, null, android.R.attr.progressBarStyleLargeInverse);
        imageParams = new LayoutParams(imgSize, imgSize);
        imageParams.addRule(CENTER_IN_PARENT);
        ViewCompat.setElevation(this, 15);
        // setupLoader runs before addView so the spinner is added with its centered WRAP_CONTENT
        // params; because the image is added first, the spinner draws above it.
        setupLoader();
        addView(bubbleImage);
        addView(loader);

        // Starting in STATE_DEFAULT hides the spinner that setupLoader made visible and shows the
        // logo instead.
        setMainBubbleState(STATE_DEFAULT);
    }

    /**
     * Makes the spinner indeterminate, centered and padded 10dp on each side, then colors it
     * white; any exception is logged and the spinner keeps its style's defaults.
     */
    public final void setupLoader() {
        try {
            final int padding = ViewUtils.dpToPx(10);
            loader.setIndeterminate(true);
            loader.setVisibility(VISIBLE);
            LayoutParams loaderParams = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            loaderParams.addRule(CENTER_IN_PARENT);
            loader.setLayoutParams(loaderParams);
            loader.setPadding(padding, padding, padding, padding);

            // Below Lollipop the drawable is wrapped with DrawableCompat so it can be tinted, then
            // unwrapped and set back; from Lollipop on, a SRC_IN color filter paints every opaque
            // pixel white.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Drawable wrapDrawable = DrawableCompat.wrap(loader.getIndeterminateDrawable());
                DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(getContext(), android.R.color.white));
                loader.setIndeterminateDrawable(DrawableCompat.unwrap(wrapDrawable));
            } else {
                loader.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), android.R.color.white), PorterDuff.Mode.SRC_IN);
            }
        } catch (Exception e) {
            Logger.error("setLoaderView error: " + e.getMessage());
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Each call first hides both children and resets the icon to the centered square. Cases that
     * return show their view themselves, while cases that break reach the shared
     * setVisibility(VISIBLE) at the end.
     */
    public void setMainBubbleState(int newState) {
        state = newState;
        bubbleImage.setVisibility(GONE);
        loader.setVisibility(GONE);
        bubbleImage.setLayoutParams(imageParams);

        switch (newState) {
            case STATE_DEFAULT:
                BubbleAnimator.loadImage(3, ImageLoadOptions.walkmeLogo, bubbleImage);
                bubbleImage.animate().alpha(1.0f);
                break;
            // Only the spinner is shown here, and the icon stays hidden.
            case STATE_LOADING:
                loader.setVisibility(VISIBLE);
                return;
            case STATE_REC_ELEMENTS:
                bubbleImage.setVisibility(VISIBLE);
                BubbleAnimator.loadImage(ViewUtils.dpToPx(5), ImageLoadOptions.captureElementIcon, bubbleImage);
                return;
            case STATE_CAPTURING_PWM:
                // The two PWM icons fill the whole bubble instead of the centered square of
                // image_size.
                bubbleImage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                BubbleAnimator.loadImage(ViewUtils.dpToPx(5), ImageLoadOptions.capturingPwmIcon, bubbleImage);
                bubbleImage.animate().alpha(1.0f);
                break;

            case STATE_NAVIGATING_PWM:
                bubbleImage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                BubbleAnimator.loadImage(ViewUtils.dpToPx(5), ImageLoadOptions.navigatingPwmIcon, bubbleImage);
                bubbleImage.animate().alpha(1.0f);
                break;
            case STATE_ADD_GOAL:
                BubbleAnimator.loadImage(ViewUtils.dpToPx(1), ImageLoadOptions.editIcon, bubbleImage);
                bubbleImage.animate().alpha(1.0f);
                break;
            case STATE_ADD_TO_SIMULATION:
                BubbleAnimator.loadImage(ViewUtils.dpToPx(1), ImageLoadOptions.checkmarkIcon, bubbleImage);
                bubbleImage.animate().alpha(1.0f);
                break;
            // This case and the two close cases below do not animate alpha, so the icon keeps
            // whatever alpha it already had.
            case STATE_CLOSE_ELEMENT_STATE:
                BubbleAnimator.loadImage(ViewUtils.dpToPx(1), ImageLoadOptions.elementStateIcon, bubbleImage);
                break;
            case STATE_CLOSE:
                // Close fills the bubble, is made visible before its image loads, and returns
                // without reaching the shared reveal.
                bubbleImage.setVisibility(VISIBLE);
                bubbleImage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                BubbleAnimator.loadImage(0, ImageLoadOptions.stopCaptureIcon, bubbleImage);
                return;
            case STATE_CLOSE_PREVIEW:
                BubbleAnimator.loadImage(ViewUtils.dpToPx(1), ImageLoadOptions.previewIcon, bubbleImage);


                break;
            case STATE_CLOSE_SIMULATE:
                BubbleAnimator.loadImage(ViewUtils.dpToPx(1), ImageLoadOptions.simulateIcon, bubbleImage);
                break;
            // Unknown states return with both children hidden, but state still records the value.
            default:
                return;
        }
        // This line is reached only by cases that break, and it shows the icon they loaded.
        bubbleImage.setVisibility(VISIBLE);
    }
}
