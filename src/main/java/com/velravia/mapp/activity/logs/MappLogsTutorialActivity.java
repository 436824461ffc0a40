/*
 * Plays a tutorial video by loading the "videoUrl" extra with "?autoplay=1" appended, in a WebView
 * that has JavaScript on and allows playback without a tap. Links stay inside the WebView. Back
 * finishes the activity with a slide-in-left transition, and onDestroy clears and destroys the
 * WebView before the base teardown.
 */
package com.velravia.mapp.activity.logs;

import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;

import com.velravia.mapp.activity.BaseActivity;

import app.ui.binding.MappLogsTutorialBinding;

public final class MappLogsTutorialActivity extends BaseActivity {

    private MappLogsTutorialBinding tutorialActivityBinding;
    /**
     * Stays empty when there are no extras or no "videoUrl" key, and the load URL is then just
     * "?autoplay=1".
     */
    private String videoUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tutorialActivityBinding = MappLogsTutorialBinding.inflate(getLayoutInflater());
        setContentView(tutorialActivityBinding.getRoot());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            videoUrl = bundle.getString("videoUrl");
            if (videoUrl == null) {
                videoUrl = "";
            }
        }
        // Initializes webview for playing the tutorial video
        WebSettings settings = tutorialActivityBinding.videoPlayerWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Without this, the autoplay parameter would wait for a user tap before media starts.
        tutorialActivityBinding.videoPlayerWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        tutorialActivityBinding.videoPlayerWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false keeps every navigation inside this WebView instead of handing it
                // to another app.
                return false;
            }
        });
        // For example, ".../v/abc" is loaded as ".../v/abc?autoplay=1".
        tutorialActivityBinding.videoPlayerWebView.loadUrl(videoUrl+"?autoplay=1");

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Finishes first, then applies the exit transition.
                finish();
                finishActivity(MappLogsTutorialActivity.this);
            }
        });
    }

    /**
     * Only applies the slide-in-left transition; finishing is done by the caller.
     */
    private void finishActivity(@NonNull  final MappLogsTutorialActivity appCompatActivity) {
        appCompatActivity.applySlideInLeftTransition();
    }

    @Override
    protected void onDestroy() {
        // clears all the history of loaded url and destroys the webview
        tutorialActivityBinding.videoPlayerWebView.clearHistory();
        tutorialActivityBinding.videoPlayerWebView.clearFocus();
        tutorialActivityBinding.videoPlayerWebView.destroy();
        super.onDestroy();
    }
}
