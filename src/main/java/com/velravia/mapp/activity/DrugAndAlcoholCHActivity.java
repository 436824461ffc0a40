/*
 * Shows a web page in a WebView with JavaScript and pinch zoom enabled, under a toolbar whose chat
 * icon calls initSdk and whose badge shows the unread notification count from NotificationCounter.
 * The badge is kept current in two ways. Each onResume reads the count directly. Between onStart
 * and onStop, a broadcast receiver re-reads the count whenever the notification action arrives.
 * The WebView is torn down in onDestroy, and any page whose certificate fails validation is
 * cancelled.
 */
package com.velravia.mapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.velravia.mapp.R;

import app.widget.BadgeView;
import app.chat.NotificationCounter;

public class DrugAndAlcoholCHActivity extends BaseActivity {
    private BroadcastReceiver badgeReceiver;
    WebView webView;

    private LinearLayout notificationContainer;
    BadgeView helpBadge;


    private void registerBadgeReceiver() {
        Log.v("calledUU","registerReceiver");
        // A new receiver is built on every onStart, replacing the previous reference; onStop
        // unregisters whichever one is current, so at most one is registered while the activity is
        // started.
        badgeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.v("calledUU","3");
                int count = NotificationCounter.getCount();
                Log.v("showww", "rrr");
                // Zero or a negative count hides the badge; a count of 3 shows "3" and plays the
                // badge animation.
                if (count > 0) {
                    helpBadge.setText(String.valueOf(count));
                    helpBadge.show();
                    helpBadge.animate();
                } else {
                    helpBadge.hide();
                }
            }
        };
        registerReceiver(badgeReceiver, new IntentFilter("com.velravia.mapp.notification_action"));
    }
    /**
     * Runs only from onDestroy. It leaves webView null, so no WebView method may be called on this
     * activity after it.
     */
    public void clearWebView() {
        webView.clearHistory();
        webView.clearCache(true);
        webView.onPause();
        webView.removeAllViews();
        webView.destroyDrawingCache();
        // pauseTimers applies to every WebView in the process, not just this one, so timers are
        // resumed again before this WebView is destroyed.
        webView.pauseTimers();
        webView.resumeTimers();
        webView.destroy();
        webView = null;


    }

    @Override
    public void onBackPressed() {
        // After finishing, the exit transition is applied and the dashboard is opened, so Back
        // always leads to the dashboard rather than to the previous screen.
        super.onBackPressed();
        finish();
        applyExitTransition();
        gotoDashboard();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_and_alcohol_ch);

         webView = findViewById(R.id.webView);
        View mToolbar = findViewById(R.id.toolbarLayout);
        Toolbar toolbar = (Toolbar) mToolbar.findViewById(R.id.toolbar);
        ImageView Chat_iv=mToolbar.findViewById(R.id.imageChat);




        notificationContainer = mToolbar.findViewById(R.id.lnt);
        // The badge is attached to the toolbar's notification container and built with the
        // application context.
        helpBadge = new BadgeView(getApplicationContext(), notificationContainer);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("CLEARINGHOUSE");
        }

        Chat_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSdk();
            }
        });

        WebSettings webSettings = webView.getSettings();
// Enable javascript
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl("https://clearinghouse.fmcsa.dot.gov/Register");

// Enable zooming in web view
        webSettings.setBuiltInZoomControls(true);
        // Built-in zoom allows pinch gestures, and turning off display controls hides the
        // on-screen zoom buttons.
        webSettings.setDisplayZoomControls(false);

// Adding web view client
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);



            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only logs the finish; the catch shows a toast if a
                // StringIndexOutOfBoundsException escapes.
                try {

                    Log.v("WebView", "finish");

                } catch (StringIndexOutOfBoundsException error) {
                    Log.v("error1", "" + error.toString());
                    Toast.makeText(DrugAndAlcoholCHActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);


            }


            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Never load a page whose certificate failed validation
                error.getPrimaryError();
                handler.cancel();
            }


        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the WebView after the base teardown.
        clearWebView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge on resume because no receiver is registered while stopped, so
        // broadcasts sent then are missed.
        setBadgeHelpShift(notificationContainer);


    }

    @Override
    protected void onStart() {
        super.onStart();
        registerBadgeReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // The null check covers a stop with no receiver ever created. Any exception from
            // unregistering is ignored, so onStop always completes.
            if (badgeReceiver != null) {
                unregisterReceiver(badgeReceiver);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Unlike the receiver, this sets the count without animating. The view argument is not read.
     */
    void setBadgeHelpShift(View view) {
        int count = NotificationCounter.getCount();
        if (count > 0) {
            helpBadge.setText(String.valueOf(NotificationCounter.getCount()));
            helpBadge.show();

        } else {
            helpBadge.hide();

        }
    }
}
