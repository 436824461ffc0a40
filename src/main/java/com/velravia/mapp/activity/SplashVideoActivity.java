/*
 * Plays a video from the videoURL extra full-width on black with standard media controls, locking
 * the orientation from videoOrientation. Completion, a playback error, a missing URL and the back
 * key all lead to videoFinished. That method is protected so a subclass can choose where to go
 * instead of the dashboard, as ShowVideoActivity does by just finishing.
 */
package com.velravia.mapp.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the introduction video given after sign-in ("videoURL"), in landscape when
 * "videoOrientation" says so. When it ends, fails or the driver goes back, the dashboard opens.
 */
public class SplashVideoActivity extends BaseActivity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("videoURL");
        String orientation = getIntent().getStringExtra("videoOrientation");
        // Only "landscape", in any letter case, gives landscape; any other value, including a
        // missing extra, gives portrait.
        setRequestedOrientation("landscape".equalsIgnoreCase(orientation)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setOnCompletionListener(mp -> videoFinished());
        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and the flow simply moves on.
        videoView.setOnErrorListener((mp, what, extra) -> {
            videoFinished();
            return true;
        });
        // With a null or blank URL nothing plays and the screen moves on at once.
        if (url == null || url.trim().isEmpty()) {
            videoFinished();
            return;
        }
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    /** Called once the video is over (or cannot play): opens the dashboard. */
    protected void videoFinished() {
        gotoDashboard();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish the activity by itself; playback stops and
        // videoFinished decides what comes next.
        videoView.stopPlayback();
        videoFinished();
    }
}
