/*
 * Second half of an overlay automate step, posted by StepPresenter 600 ms after showing its
 * highlight: hides the overlay, taps the stored point in the stored root view, then tracks the
 * step and resumes the walkthrough player.
 */
package abbi.io.abbisdk;

import android.view.View;

public class HighlightRunnable implements Runnable {
    private final StepPresenter presenter;
    private final HighlightOverlay overlay;
    private final View view;
    private final float x;
    private final float y;

    public HighlightRunnable(StepPresenter presenter, HighlightOverlay overlay, View view, float x, float y) {
        this.presenter = presenter;
        this.overlay = overlay;
        this.view = view;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        ViewUtils.hideOverlay(overlay);
        TouchInjector.dispatchTap(view, x, y);
        // If the player was dismissed during the wait, the tap still happens but nothing is
        // tracked or resumed.
        if (presenter.manager.walkthroughPlayer != null) {
            try {
                EventTracker.track(presenter.content, presenter.step, presenter.manager.walkthroughPlayer.getCurrentStep(), 5);
                presenter.manager.walkthroughPlayer.resume();
            } catch (Exception ex) {
                Logger.error("Walkthrough player step " + ex.getMessage());
            }
        }
    }
}
