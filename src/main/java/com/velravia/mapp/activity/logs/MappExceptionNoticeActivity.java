/*
 * Shows a fixed PDF notice in a WebView by loading it through an embedded document-viewer URL, and
 * reloads once if the first render comes back empty. While the activity is started, a receiver
 * registered in onStart and removed in onStop updates the help badge on each
 * "com.velravia.mapp.notification_action" broadcast. Back steps through WebView history before
 * leaving, and onDestroy tears the WebView down.
 */
package com.velravia.mapp.activity.logs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;

import app.widget.BadgeView;
import app.chat.NotificationCounter;

public class MappExceptionNoticeActivity extends BaseActivity {
    WebView noticeWebView;
    LinearLayout helpLayout;
    LinearLayout backButtonLayout;
    BadgeView badgeView;
    private BroadcastReceiver badgeReceiver;
    String viewerUrlPrefix;
    /**
     * Limits the blank-render reload to one per activity instance; if the reloaded page also
     * reports height 0, no further reload happens.
     */
    private boolean reloadedEmpty = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapp_exemption_notice);
        noticeWebView = (WebView) findViewById(R.id.webView);

        //App bars
        View toolbarLayout = findViewById(R.id.toolbarLayout);
        Toolbar coAppbar = toolbarLayout.findViewById(R.id.toolbar);
        TextView help_appbar_title = toolbarLayout.findViewById(R.id.toolbar_title);
        help_appbar_title.setTextSize(18);
        help_appbar_title.setText("MPA Exemption Notice");
        backButtonLayout = toolbarLayout.findViewById(R.id.lnNavigateBack);

        helpLayout = toolbarLayout.findViewById(R.id.lnChatAppbar);
        badgeView = new BadgeView(getApplicationContext(), helpLayout);
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });

        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores back taps within 2000 ms of the last accepted one.
                if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();
                onBackPressed();
            }
        });

        // The document URL is appended to this prefix unencoded, as the viewer's url parameter.
        viewerUrlPrefix = "https://drive.google.com/viewerng/viewer?embedded=true&url=";
        final String docUrl = "https://app.example//docs/FMCSA_content.pdf";

        noticeWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {

                // A content height of 0 after loading is taken as a blank render and triggers one
                // reload.
                int currHeight = view.getContentHeight();

                if (currHeight == 0 && !reloadedEmpty) {
                    reloadedEmpty = true;
                    //refresh webview
                    view.reload();
                }

            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }
        });
        // JavaScript is on for the viewer page. A wide viewport with built-in zoom but hidden zoom
        // buttons leaves pinch-to-zoom as the only zoom control.
        WebSettings webSettings = noticeWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        noticeWebView.setInitialScale(-1);

        noticeWebView.loadUrl(viewerUrlPrefix + docUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();

        registerBadgeReceiver();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with registerBadgeReceiver in onStart, which registers a fresh receiver.
        unregisterReceiver(badgeReceiver);
    }

    /**
     * Each call creates a new receiver and stores it in badgeReceiver, and onStop unregisters that
     * stored instance. The receiver ignores the intent's contents and reads the count from
     * NotificationCounter; a count above zero shows and animates the badge, otherwise the badge is
     * hidden.
     */
    private void registerBadgeReceiver() {
        Log.v("calledUU", "registerReceiver");
        badgeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.v("calledUU", "3");
                int count = NotificationCounter.getCount();
                Log.v("showww", "rrr");

                if (count > 0) {
                    badgeView.setText(String.valueOf(count));
                    badgeView.show();
                    badgeView.animate();
                } else {
                    badgeView.hide();
                }

            }
        };
        registerReceiver(badgeReceiver, new IntentFilter("com.velravia.mapp.notification_action"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView after the base teardown.
        releaseWebView();
    }

    /**
     * Clears history and cache, pauses and destroys the WebView, then nulls the field. Nothing may
     * touch noticeWebView after this runs.
     */
    public void releaseWebView() {
        noticeWebView.clearHistory();
        noticeWebView.clearCache(true);
        noticeWebView.onPause();
        noticeWebView.removeAllViews();
        noticeWebView.destroyDrawingCache();
        noticeWebView.destroy();
        noticeWebView = null;
    }

    @Override
    public void onBackPressed(){
        // Back first walks the viewer's page history, and only leaves the activity when there is
        // none.
        if(noticeWebView.canGoBack()) {
            noticeWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
