/*
 * Shows a web page in an embedded WebView and asks a status endpoint which page that should be.
 * onCreate loads the URL passed in the launching intent, or sends a status request when that extra
 * is empty. onStart sends a status request on every start, so on a first launch with an empty
 * extra two requests go out. A status "21" reply supplies a URL that is loaded on the UI thread,
 * while other replies only hide the loading dialog. Page script can call removeMantainance through
 * the "Android" bridge to restart the app at FirstPageActivity in a new task.
 */
package com.velravia.mapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velravia.mapp.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.OkHttpClient;
import okhttp3.Headers;
import okhttp3.Response;
import network.ResponseParser;

public class MaintenancePageActivity extends BaseActivity {

    WebView webView;
    /**
     * url comes from the intent and checkUrl is the status endpoint. redirectUrl is written on the
     * OkHttp callback thread and then read inside the lambda posted to the UI thread.
     */
    String url, checkUrl, redirectUrl;

    private void loadWebPage(String url) {
        // Clearing the cache and history first means an earlier copy of a page is not reused and
        // Back cannot return to the previously shown page.
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        // Each page start shows the loading dialog and each finish dismisses it, so a redirect
        // chain toggles the dialog once per page.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                MaintenancePageActivity.this.showLoadingDialogSized("DISMISS");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                MaintenancePageActivity.this.showLoadingDialogSized("SHOW");
            }

        });

        // The bridge is registered under the name "Android", so page script calls
        // Android.removeMantainance(). This only works because JavaScript is enabled above.
        webView.addJavascriptInterface(new JsBridge(), "Android");
    }

    private void checkMaintenance(String url) throws IOException {
        // The request is enqueued, so network failures arrive in onFailure rather than being
        // thrown here. The callbacks run on an OkHttp background thread, which is why loadWebPage
        // is posted with runOnUiThread.
        showLoadingDialogSized("SHOW");
        OkHttpClient client = new OkHttpClient();
        Headers headers = new Headers.Builder()
                .add("cid", "1001").build();
        Request request = new Request.Builder()
                .url(url)
                .headers(headers)
                .build();
        Callback responseCallback = new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {

                    // The body is read once into a string. A reply that is not JSON, or that has
                    // no "status" key, throws JSONException and ends up in the catch below.
                    JSONObject loginObject = new JSONObject(response.body().string());

                    ResponseParser parser = new ResponseParser(MaintenancePageActivity.this);

                    String status = loginObject.getString("status");
                    if (status.equals("0")) {
                        MaintenancePageActivity.this.showLoadingDialogSized("DISMISS");

                    } else if (status.equals("21")) {
                        MaintenancePageActivity.this.showLoadingDialogSized("DISMISS");
                        // The value that parser.getMessage returns for the reply is used directly
                        // as the URL to load.
                        redirectUrl = parser.getMessage(loginObject);
                        runOnUiThread(() -> loadWebPage(redirectUrl));
                    } else {
                        MaintenancePageActivity.this.showLoadingDialogSized("DISMISS");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This runs after every branch and after a caught JSONException, so the dialog is
                // hidden even when parsing fails.
                MaintenancePageActivity.this.showLoadingDialogSized("DISMISS");

            }

            @Override
            public void onFailure(Call call, IOException exception) {
                call.cancel();
                MaintenancePageActivity.this.showLoadingDialogSized("DISMISS");
            }
        };

        client.newCall(request).enqueue(responseCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance_page);
        webView = (WebView) findViewById(R.id.webViewMaintenancePage);
        checkUrl = "https://app.backend.example/mapp/api/check-maintenance";
        // This assumes the launching intent carries extras with a "url" string. An empty string
        // selects the status check instead of a direct load.
        url = getIntent().getExtras().getString("url");
        if (url.isEmpty()) {
            try {
                checkMaintenance(checkUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            loadWebPage(url);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because this runs on each start, returning from the background rechecks the status, and
        // a "21" reply reloads the WebView with the returned URL.
        try {
            checkMaintenance(checkUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public class JsBridge {
        @JavascriptInterface
        public void removeMantainance() {
            Intent in = new Intent(MaintenancePageActivity.this, FirstPageActivity.class);
            // NEW_TASK together with CLEAR_TASK discards the existing back stack, so
            // FirstPageActivity becomes the only activity in the task.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(in);
            MaintenancePageActivity.this.finish();
        }
    }

}
