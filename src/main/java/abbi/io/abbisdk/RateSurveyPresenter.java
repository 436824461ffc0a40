/*
 * Replaces the base view with a dialog built on the main thread from the current activity: the
 * campaign's name over a star row. Any rating is reported through handleAction, may open the
 * store, and then dismisses the dialog.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.model.WMPromotionObject;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * The native in-app rating: a dialog with five stars. The rating is reported as
 * "abbi://rating/<stars>"; four or five stars also open the app's store page.
 */
public class RateSurveyPresenter extends PromotionPresenter {
    /**
     * Read and written only inside runnables posted to the UI scheduler.
     */
    private AlertDialog dialog;

    public RateSurveyPresenter(WMPromotionObject promotion, Listener listener, boolean isWebView) {
        super(promotion, listener, isWebView);
    }

    @Override
    public void show() {
        UiScheduler.post(new Runnable() {
            @Override
            public void run() {
                final Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                // With no current activity nothing is shown and onPresented is not called.
                if (activity == null) return;
                LinearLayout content = new LinearLayout(activity);
                content.setOrientation(LinearLayout.VERTICAL);
                int padding = ViewUtils.dp(16);
                content.setPadding(padding, padding, padding, padding);
                TextView title = new TextView(activity);
                title.setText(promotion.getName());
                title.setTextSize(18);
                content.addView(title);
                StarRatingView stars = new StarRatingView(activity, 1);
                stars.setListener((bar, rating, fromUser) -> {
                    int value = (int) rating;
                    listener.handleAction(promotion, "abbi://rating/" + value, 0);
                    if (value >= 4) {
                        // Without an app to handle the market URL the exception is swallowed and
                        // the dialog still closes.
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + activity.getPackageName())));
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                    dismiss();
                });
                content.addView(stars);
                dialog = new AlertDialog.Builder(activity).setView(content).create();
                dialog.show();
                // Unlike the base, which calls onPresented only for walkthroughs, this always
                // reports the presentation once the dialog shows.
                listener.onPresented(promotion);
            }
        });
    }

    /**
     * Always posted, and it touches only the dialog; the base's dismissed flag, effects and view
     * are left alone.
     */
    @Override
    public void dismiss() {
        UiScheduler.post(new Runnable() {
            @Override
            public void run() {
                // These checks make dismissing before show, or twice, harmless.
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                dialog = null;
            }
        });
    }
}
