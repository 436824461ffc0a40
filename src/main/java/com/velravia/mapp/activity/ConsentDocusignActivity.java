/*
 * Hosts a DocuSign signing page in a WebView. The page URL and the return and decline paths come
 * from intent extras, or, when "getFromAPI" is true, from a POST whose reply ResponseParser
 * unpacks before the page is loaded. Each time a page finishes loading, its address without the
 * query is compared with the base URL joined to the return or decline path. The return page resets
 * "consent_value", then shows a button leading to a splash video or the dashboard. The decline
 * page sends the user to login after five seconds. Back is disabled, and the WebView is torn down
 * in onDestroy.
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
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.velravia.mapp.R;

import java.util.HashMap;

import org.json.JSONObject;

import app.widget.BadgeView;
import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;
import app.chat.NotificationCounter;

public class ConsentDocusignActivity extends BaseActivity implements ResponseCallback {

    WebView webView;
    Toolbar toolbar;
    /**
     * Once the first page has finished, later page starts (redirects inside the signing flow) no
     * longer show the loading dialog.
     */
    boolean pageFinished;
    SharedPreferences prefs;
    /**
     * returnUrl and declineUrl are paths relative to the fixed base, and docusignUrl is a full
     * address passed to loadUrl.
     */
    String returnUrl,declineUrl,docusignUrl;
    private String docusignRequestUrl;
    TableRow gotoDashboardRow;
    Button gotoDashboardButton;
    private BroadcastReceiver notificationReceiver;
    private LinearLayout chatLayout;
    BadgeView badgeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception during setup is logged and the screen stays with whatever was set up
        // before it.
        try {
            setContentView(R.layout.activity_docusign_consent);

            View tootlbarLayout = findViewById(R.id.toolbarLayout);
            toolbar = (Toolbar) tootlbarLayout.findViewById(R.id.toolbar);
            LinearLayout lnShowChat = (LinearLayout) tootlbarLayout.findViewById(R.id.lnChatAppbar);
            chatLayout = (LinearLayout) tootlbarLayout.findViewById(R.id.lnt);
            badgeView = new BadgeView(getApplicationContext(), chatLayout);
            setSupportActionBar(toolbar);

            LinearLayout lnBack = (LinearLayout) tootlbarLayout.findViewById(R.id.lnNavigateBack);

            // The toolbar back control is hidden and onBackPressed is empty, so the only ways out
            // are the dashboard button and the decline redirect.
            lnBack.setVisibility(View.INVISIBLE);

            gotoDashboardRow = (TableRow) findViewById(R.id.tr_gotoDashBoardDocusign);
            gotoDashboardButton = (Button) findViewById(R.id.btn_gotoDashboard);

            // The dashboard row stays hidden until the return page finishes loading.
            gotoDashboardRow.setVisibility(View.GONE);

            lnShowChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initSdk();
                }
            });


            docusignRequestUrl = "https://portal.example/mapp/api/get-combined-consent-docusign-url";

            webView = (WebView) findViewById(R.id.webView_docusign);
            Intent intent = getIntent();
            // Defaults to false, which takes the URLs from extras instead of calling the API.
            boolean getFromApi = intent.getBooleanExtra("getFromAPI", false);

            if (webView != null) {
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDisplayZoomControls(false);

                // JavaScript is switched on so the signing page can run its scripts.
                webView.getSettings().setJavaScriptEnabled(true);

                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Dismisses the dialog shown either by onPageStarted or by
                        // requestDocusignUrl.
                        showLoadingDialogSized("DISMISS");
                        pageFinished = true;

                        Log.v("show", "url  " + url);

                        try {

                            Log.v("WebView", "finish");
                            Log.v("show    ", url + "  jan");
                            // Compare the page address without its query string
                            String urlTemp = url.indexOf("?") >= 0 ? url.substring(0, url.indexOf("?")) : url;
                            // returnUrl and declineUrl are appended to a fixed base. A loaded URL
                            // with no "?" is compared whole.
                            if (urlTemp.equals("https://portal.example/mapp/" + returnUrl)) {

                                prefs = getSharedPreferences("MAPP_SP", MODE_PRIVATE);


                                SharedPreferences.Editor editor = prefs.edit();
                                // Reaching the return page resets consent_value to 0 in "MAPP_SP".
                                editor.putInt("consent_value", 0);
                                editor.apply();

                                // Read once when the return page loads; the click listener uses
                                // this captured value, so later changes to the preference are not
                                // seen.
                                String urlVideoSplash = prefs.getString("isShownVideo", "");

                                gotoDashboardRow.setVisibility(View.VISIBLE);
                                gotoDashboardButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // A non-blank video URL opens SplashVideoActivity with the
                                        // URL and its orientation, and otherwise the user goes to
                                        // the dashboard. This screen is not finished in either
                                        // case.
                                        if(!urlVideoSplash.trim().isEmpty())
                                        {

                                            Intent intent = new Intent(ConsentDocusignActivity.this, SplashVideoActivity.class);
                                            intent.putExtra("videoURL", urlVideoSplash);
                                            intent.putExtra("videoOrientation", prefs.getString("videoOrientation",""));
                                            startActivity(intent);
                                        }
                                        else
                                        {
                                            gotoDashboard();
                                        }
                                    }
                                });

                            } else if (urlTemp.equals("https://portal.example/mapp/" + declineUrl)) {

                                // The Handler is created in a WebViewClient callback on the main
                                // thread, so gotoLogin runs on that thread 5000 ms after the
                                // decline page finishes.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        gotoLogin();
                                    }
                                }, 5000);
                            }


                        } catch (StringIndexOutOfBoundsException e1) {
                            // Only StringIndexOutOfBoundsException is caught here, and it produces
                            // a generic toast.
                            Toast.makeText(ConsentDocusignActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        Log.v("show", "onPageStarted  " + url);

                        // The dialog appears only for loads before the first finished page.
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
                        // Refuse pages whose certificate fails validation
                        handler.cancel();
                    }
                });


            }

            // Both paths end in webView.loadUrl, either here or in onResponse after the API reply
            // arrives.
            if (getFromApi) {
                requestDocusignUrl();
            } else {
                docusignUrl = intent.getStringExtra("docusign_url");
                returnUrl = intent.getStringExtra("return_url");
                declineUrl = intent.getStringExtra("decline_url");


                webView.loadUrl(docusignUrl);
            }
        }
        catch (Exception e)
        {
            Log.v("Exp","Exception_from_docusign"+e.toString());
        }

    }


    /**
     * Posts only the session token; onResponse fills in docusignUrl, returnUrl and declineUrl from
     * the reply and loads the page.
     */
    public void requestDocusignUrl() {
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("t", fetchAndStoreToken());

        ApiRequest apiRequest = new ApiRequest(
                docusignRequestUrl, params, "POST", this);

        apiRequest.execute();


    }

    @Override
    protected void onStart() {
        super.onStart();



        // Registered here and unregistered in onStop, so the badge follows broadcasts only while
        // started.
        registerNotificationReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Failures while unregistering are ignored.
            if (notificationReceiver != null)
                unregisterReceiver(notificationReceiver);
        } catch (Exception e) {
        }
    }

    private void registerNotificationReceiver() {
        Log.v("calledUU","registerReceiver");
        // Replaces the field each time, so onStop removes the receiver registered last.
        notificationReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Log.v("calledUU","3");
                int count = NotificationCounter.getCount();
                Log.v("showww","rrr");

                if (count > 0) {
                    badgeView.setText(String.valueOf(count));
                    badgeView.show();
                    badgeView.animate();
                } else
                    badgeView.hide();
            }
        };
        registerReceiver(notificationReceiver, new IntentFilter("com.velravia.mapp.notification_action"));
    }


    /**
     * Clears history, the cache including disk files, and form data, then pauses the view, removes
     * its children and destroys it. The field is set to null so the view cannot be used again
     * after onDestroy.
     */
    public void releaseWebView()
    {
        webView.clearHistory();
        webView.clearCache(true);
        webView.clearFormData();


        webView.onPause();
        webView.removeAllViews();
        webView.destroyDrawingCache();


        // pauseTimers pauses JavaScript timers and layout for every WebView in the process, not
        // only this one, so they are resumed before this view is destroyed.
        webView.pauseTimers();
        webView.resumeTimers();
        webView.destroy();
        webView = null;
    }

    //************************//Api request
    @Override
    public void onResponse(ApiRequest apiRequest) {

        // When there is no connection or the request is still loading, the dialog is swapped for
        // the internet dialog and no page is loaded.
        if (apiRequest.noInternet || apiRequest.isLoading) {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(ConsentDocusignActivity.this, " ", "");
        } else {

            try {
                String response = apiRequest.getParsedValue("JSON");
                JSONObject json = new JSONObject(response);
                ResponseParser responseParser = new ResponseParser(this);

                String statusValue = json.getString("status");

                // On success the loading dialog is left showing; onPageFinished dismisses it once
                // the signing page loads.
                if (statusValue.equals("1")) {

                    docusignUrl = responseParser.getWebviewUrl(json);
                    returnUrl = responseParser.getReturnUrl(json);
                    declineUrl = responseParser.getDeclineUrl(json);
                    webView.loadUrl(docusignUrl);

                } else if (statusValue.equals("-2")) {
                    showLoadingDialogSized("DISMISS");

                    Toast.makeText(this, responseParser.getMessage(json), Toast.LENGTH_LONG).show();
                    gotoLogin();
                } else if (statusValue.equals("0")) {
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(this, responseParser.getMessage(json), Toast.LENGTH_LONG).show();

                } else if (statusValue.equals("21")) {
                    // Status "21" dismisses the dialog and passes the server message to
                    // gotoMaintenance.
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(responseParser.getMessage(json));
                }
            } catch (Exception e) {
                showLoadingDialogSized("DISMISS");
                Log.v("Exception", "ConsentDocuSi " + e.toString());
            }
        }

    }

    /**
     * Left empty so the back key cannot leave the signing flow.
     */
    @Override
    public void onBackPressed() {


    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The WebView is released after super.onDestroy, when the activity is already being torn
        // down.
        releaseWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the badge on resume, because broadcasts are missed while stopped.
        setBadgeHelpShift(chatLayout);
    }

    /**
     * Shows the count on badgeView or hides it at zero, without the animation the receiver uses.
     */
    void setBadgeHelpShift(View v) {
        if (NotificationCounter.getCount() > 0) {
            badgeView.setText(String.valueOf(NotificationCounter.getCount()));
            badgeView.show();
        } else
            badgeView.hide();
    }
}
