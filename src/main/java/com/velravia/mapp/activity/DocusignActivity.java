/*
 * Hosts a signing session in a WebView. onCreate reads the signing URL, return path, destination
 * screen and back-press action from intent extras, then loads the URL with JavaScript enabled. The
 * WebViewClient shows a loading dialog until the first page finishes, then checks every finished
 * page. Once the URL without its query equals the portal base plus the return path, it reveals a
 * button to the driver applications list or the dashboard. For the dashboard it also clears a
 * beta-tester consent flag in shared preferences. Back presses open a dialog, onDestroy tears the
 * WebView down, and a toolbar badge tracks NotificationCounter.
 */
package com.velravia.mapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.velravia.mapp.R;

import app.widget.BadgeView;
import app.chat.NotificationCounter;

public class DocusignActivity extends BaseActivity {

    /**
     * Hidden in onCreate and made visible only when the return page is reached.
     */
    TableRow dashboardRow;

    String docusignUrl;
    /**
     * Path appended to the portal base to build the URL that marks signing as finished.
     */
    String returnUrl;
    Button dashboardButton;
    WebView webView;
    /**
     * Stays false until the first onPageFinished. After that, onPageStarted no longer opens the
     * loading dialog.
     */
    boolean pageFinished;
    /**
     * Taken from the intent. "dashboard" or "driver_application_list" chooses the button label,
     * and the same value decides where the user goes after signing.
     */
    String gotoScreen = "";
    /**
     * Chooses which dialog onBackPressed opens; only "beta_tester_consent" is treated differently.
     */
    String onBackAction = "";


        private LinearLayout badgeContainer; // Toolbar badge container

        private BroadcastReceiver notificationReceiver;
        BadgeView badgeView;
        /**
         * Replaces the receiver on each onStart. Each broadcast re-reads the shared counter, then
         * shows and animates the badge or hides it.
         */
        private void registerNotificationReceiver() {
            Log.v("calledUU","registerReceiver");
            notificationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.v("calledUU","3");

                    int notificationCount = NotificationCounter.getCount();
                    Log.v("showww", "rrr");
                    if (notificationCount > 0) {
                        badgeView.setText(String.valueOf(notificationCount));
                        badgeView.show();
                        badgeView.animate();
                    } else {
                        badgeView.hide();

                    }
                }
            };
            registerReceiver(notificationReceiver, new IntentFilter("com.velravia.mapp.notification_action"));
        }




    /**
     * Clears history, cache and form data, pauses the view and destroys it. The field is then
     * null, so nothing may use webView afterward, and a second call would throw a
     * NullPointerException.
     */
    public void releaseWebView() {
        webView.clearHistory();
        webView.clearCache(true);

        webView.clearFormData();
        webView.onPause();
        webView.removeAllViews();
        webView.destroyDrawingCache();
        // NOTE: This pauses JavaScript execution for ALL WebViews,
        // do not use if you have other WebViews still alive.
        // If you create another WebView after calling this,
        // make sure to call webView.resumeTimers().
        webView.pauseTimers();
        // Timers are resumed straight after being paused, so JavaScript in any other WebView of
        // the process keeps running after this view is destroyed.
        webView.resumeTimers();
        webView.destroy();

        // Null out the reference so that you don't end up re-using it.
        webView = null;
    }


        /**
         * Does not call super, so a back press never finishes this activity by itself; it only
         * opens one of the two dialogs.
         */
        @Override
        public void onBackPressed() {

            Log.v("yesss","nononon");

            if (onBackAction.equals("beta_tester_consent")) {
                showBetaTesterDialog();
            } else
                showDriverApplicationsDialog();

        }

        Toolbar toolbar;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Any exception during setup is caught and only logged, and every later step,
            // including loadUrl, is skipped. For example, a missing goto_screen extra makes
            // gotoScreen null, so equals throws.
            try {


                setContentView(R.layout.activity_docusign);
                View toolbarLayout = findViewById(R.id.toolbarLayout);
                toolbar = toolbarLayout.findViewById(R.id.toolbar);
                ImageView chatButton = toolbarLayout.findViewById(R.id.imageChat);
                badgeContainer = toolbarLayout.findViewById(R.id.lnt); // initializing LinearLayout
                badgeView = new BadgeView(getApplicationContext(), badgeContainer);



                setSupportActionBar(toolbar);

                chatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initSdk();
                    }
                });

                dashboardRow = findViewById(R.id.tr_gotoDashBoardDocusign);

                webView = findViewById(R.id.webView_docusign);
                dashboardButton = findViewById(R.id.btn_gotoDashboard);


                dashboardRow.setVisibility(View.GONE);

                Intent intent = getIntent();


                docusignUrl = intent.getStringExtra("docusign_url");
                returnUrl = intent.getStringExtra("return_url");
                gotoScreen = intent.getStringExtra("goto_screen");
                onBackAction = intent.getStringExtra("on_back_pressed");

                // An unrecognized value leaves the button with the text from its layout.
                if(gotoScreen.equals("dashboard"))
                {
                    dashboardButton.setText("Go to Dashboard");
                }
                else if(gotoScreen.equals("driver_application_list"))
                {
                    dashboardButton.setText("Go to Driver Applications");
                }



                if (webView != null) {
                    // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
                    webView.getSettings().setBuiltInZoomControls(true);
                    webView.getSettings().setDisplayZoomControls(false);
                    webView.getSettings().setJavaScriptEnabled(true);

                    webView.setWebViewClient(new WebViewClient() {

                        @Override
                        public void onLoadResource(WebView view, String url) {
                            super.onLoadResource(view, url);
                        }


                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);

                            // Every finished page closes the dialog, covering both the first load
                            // and any later redirects.
                            showLoadingDialogSized("DISMISS");

                            pageFinished = true;
                            Log.v("show", "url  " + url);

                            try {
                                Log.v("WebView", "finish");
                                // The signing is done once the return page (without its query) is reached
                                int queryIndex = url.indexOf("?");
                                String baseUrl = queryIndex >= 0 ? url.substring(0, queryIndex) : url;
                                // The comparison is exact, so a trailing slash or a different
                                // scheme or host does not count as the return page.
                                if (baseUrl.equals("https://portal.example/mapp/" + returnUrl)) {
                                    dashboardRow.setVisibility(View.VISIBLE);

                                    // Only dashboard-bound flows clear the consent flag. apply
                                    // writes to the private "MAPP_SP" preferences asynchronously.
                                    if(gotoScreen.trim().equalsIgnoreCase("dashboard"))
                                    {
                                        SharedPreferences.Editor editor = getSharedPreferences("MAPP_SP", MODE_PRIVATE).edit();
                                        editor.putBoolean("is_beta_tester_consent_required", false);
                                        editor.apply();

                                    }


                                    // The listener is attached only when the return page loads and
                                    // is replaced on each matching load, so the button has no
                                    // action before signing finishes.
                                    dashboardButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            Intent intent;

                                            // Any other value, including "dashboard" or an
                                            // unrecognized one, goes to the dashboard.
                                            if(gotoScreen.trim().equalsIgnoreCase("driver_application_list"))
                                            {
                                                intent = new Intent(DocusignActivity.this, DriverApplicationsActivity.class);

                                            }

                                            else
                                            {
                                                intent = new Intent(DocusignActivity.this, DashboardActivity.class);

                                            }

                                            startActivity(intent);
                                            // finish removes the signing screen, so pressing back
                                            // from the next screen does not return here.
                                            finish();
                                        }
                                    });


                                }

                            } catch (StringIndexOutOfBoundsException exception) {
                                // On this exception the user sees a toast and is sent on at once,
                                // using the same destination rule as the button, without waiting
                                // for a tap.
                                Toast.makeText(DocusignActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();

                                Intent intent;

                                if(gotoScreen.trim().equalsIgnoreCase("driver_application_list"))
                                {
                                    intent = new Intent(DocusignActivity.this, DriverApplicationsActivity.class);

                                }

                                else
                                {
                                    intent = new Intent(DocusignActivity.this, DashboardActivity.class);

                                }


                                startActivity(intent);
                                finish();
                            }

                        }

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);

                            Log.v("show", "onPageStarted  " + url);


                            // The flag stops page starts after the first finished load from
                            // reopening the dialog.
                            if (!pageFinished) {
                                showLoadingDialogSized("SHOW");

                            }


                        }


                        @Override
                        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                            super.onReceivedError(view, request, error);
                        }

                        @Override
                        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

                            Log.v("chekkkk", "onReceivedSslError");

                            // The default WebViewClient handling cancels the load, so a page with
                            // a certificate error is not displayed.
                            super.onReceivedSslError(view, handler, error);

                        }
                    });


                }

                // Runs only after the client is set, so the first onPageStarted already opens the
                // loading dialog.
                webView.loadUrl(docusignUrl);
            }
            catch (Exception e)
            {
                Log.v("Exp", "Exception_from_docusign" + e.toString());

            }
        }


        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Runs after super.onDestroy; webView is null from here on.
            releaseWebView();
        }

    @Override
    protected void onResume() {
        super.onResume();


        // Refreshing on resume covers broadcasts missed while the receiver was unregistered.
        setBadgeHelpShift(badgeContainer);

    }


    @Override
    protected void onStart() {
        super.onStart();

        registerNotificationReceiver();

    }

    @Override
    protected void onStop() {

        super.onStop();
        // The empty catch absorbs the exception unregisterReceiver throws when the receiver is not
        // registered.
        try {
            if(notificationReceiver!=null) {
                unregisterReceiver(notificationReceiver);
            }


        } catch (Exception exception) {

        }

    }

    /**
     * The view argument is not used. The badge shows the current count above zero and is hidden
     * otherwise.
     */
    void setBadgeHelpShift(View view) {

        int notificationCount = NotificationCounter.getCount();
        if (notificationCount > 0) {
            badgeView.setText(String.valueOf(NotificationCounter.getCount()));

            badgeView.show();

        }
        else{
            badgeView.hide();
        }

    }
}
