/*
 * Drives a TextSwitcher so text changes are applied either at once or after a 1.5 second delay.
 * Both setters go through scheduleUpdate, which stores the text as pendingText and posts
 * updateRunnable to the main looper. The runnable applies whatever pendingText holds when it runs
 * and records it as lastText. The scheduled flag stops further delayed requests from posting again
 * while one is waiting.
 */
package textanim;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.velravia.mapp.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class AnimatedTextSwitcher {

    private TextSwitcher switcher;
    private CharSequence lastText = null;
    private CharSequence pendingText = null;
    private Animation inAnimation, outAnimation;

    private AtomicBoolean scheduled = new AtomicBoolean(false);
    private boolean enabled = true;

    private Handler handler = new Handler(Looper.getMainLooper());

    private boolean offsetEnabled = false;

    /**
     * Applies the pending text on the main thread. The first text is shown at once,
     * later changes are posted with a delay.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // pendingText must be non-null here; if the text is unchanged, only the flag and the
            // visibility are refreshed.
            if(!pendingText.equals(lastText)) {
                // The first text is set with setCurrentText so it appears without a transition;
                // later texts go through setText and animate when animations are on.
                if(lastText != null) {
                    switcher.setText(pendingText);
                } else {
                    switcher.setCurrentText(pendingText);
                }
                lastText = pendingText;
            }

            // Cleared only after the text is applied, so delayed requests made before this point
            // just replace pendingText instead of posting again.
            scheduled.set(false);

            if(TextUtils.isEmpty(lastText)) {
                switcher.setVisibility(View.INVISIBLE);
            } else {
                switcher.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * @param styler Use this to set the style for the created TextView
     */
    public AnimatedTextSwitcher(TextSwitcher switcher,
                                ViewStyler styler) {
        this(switcher, styler, R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public AnimatedTextSwitcher(TextSwitcher switcher,
                                ViewStyler styler,
                                int inResId,
                                int outResId) {
        this.switcher = switcher;
        Context context = switcher.getContext();

        this.switcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView t = new TextView(context);
                t.setGravity(Gravity.CENTER);
                styler.applyStyle(t);
                return t;
            }
        });
        inAnimation = AnimationUtils.loadAnimation(context, inResId);
        outAnimation = AnimationUtils.loadAnimation(context, outResId);

        // offsetEnabled is still false when this runs, so the out animation starts 150 ms after
        // the in animation's duration; with a 300 ms in animation it starts at 450 ms.
        if(!offsetEnabled) {
            outAnimation.setStartOffset(
                    inAnimation.getDuration() + 150
            );
        }
    }

    private void scheduleUpdate(CharSequence text, boolean largeDelay) {
        if(!enabled) {
            return;
        }

        boolean resetTiming = largeDelay || lastText == null;
        pendingText = text;

        if(resetTiming) {
            handler.removeCallbacks(updateRunnable);
            handler.post(updateRunnable);
        } else {
            // Example: with "A" shown, "B" posts a 1500 ms update and "C" 500 ms later only
            // replaces pendingText, so "C" appears. If "A" arrives instead, the pending run finds
            // no change and "A" stays.
            if (!text.equals(lastText) && scheduled.compareAndSet(false, true)) {
                handler.postDelayed(updateRunnable, 1500);
            }
        }
    }

    public void setAnimated(boolean animated) {
        if(animated) {
            switcher.setInAnimation(inAnimation);
            switcher.setOutAnimation(outAnimation);
        } else {
            switcher.setInAnimation(null);
            switcher.setOutAnimation(null);
        }
    }

    public void setTextDelayed(String text) {
        scheduleUpdate(text, false);
    }

    public void setTextImmediate(CharSequence text) {
        scheduleUpdate(text, true);
    }
}
