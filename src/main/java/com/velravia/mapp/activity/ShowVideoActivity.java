package com.velravia.mapp.activity;

/**
 * Plays one driver tune-up video ("videoURL", "videoOrientation") and returns to the tune-up list
 * when it ends, fails or the driver goes back.
 */
public class ShowVideoActivity extends SplashVideoActivity {

    @Override
    protected void videoFinished() {
        finish();
    }
}
