/*
 * Shows the opt-out text from a string resource and lets the user decline consent for the
 * AppRequest from the launch intent. It posts accepted=no to the same endpoint the consent screen
 * uses with accepted=yes. A status "1" reply clears the task and returns to
 * DriverApplicationsActivity. The previous button behaves like back and plays the exit transition.
 * A receiver registered in onStart and unregistered in onStop updates the chat badge from
 * NotificationCounter.
 */
package com.velravia.mapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.velravia.mapp.R;
import com.velravia.mapp.R.id;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import app.model2.AppRequest;
import app.widget.BadgeView;
import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;
import app.chat.NotificationCounter;

public class ConsentFormOptOutActivity extends BaseActivity implements ResponseCallback {
    Toolbar toolbar;
    WebView optOutWebView;
    Button optOutButton, previousButton;
    String consentUrl;
    /**
     * Read from the bundle written by ConsentFormActivity's opt-out click. Only its id is sent.
     */
    AppRequest appRequest;
    private LinearLayout chatLayout;
    BadgeView badgeView;
    private BroadcastReceiver notificationReceiver;

    /**
     * Creates and registers a new receiver on each onStart, paired with onStop. Counts above zero
     * show and animate the badge, and other counts hide it.
     */
    private void registerNotificationReceiver() {
        Log.v("calledUU", "registerReceiver");
        notificationReceiver = new BroadcastReceiver() {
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
        registerReceiver(notificationReceiver, new IntentFilter("com.velravia.mapp.notification_action"));
    }

    /**
     * Does not set statusText, because onResponse here treats any status "1" reply as a completed
     * opt-out.
     */
    public void submitOptOut() {
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ar_id", appRequest.id);
        params.put("t", fetchAndStoreToken());
        params.put("accepted", "no");
        new ApiRequest(consentUrl, params, "POST", this).execute();
    }


    /**
     * Returns the raw string resource, which onCreate inserts into HTML unescaped, so any markup
     * inside it is rendered.
     */
    public String getOptOutText() {
        return getString(R.string.opt_out);

    }

    /**
     * The combined flags clear the task, so the application list becomes its only activity.
     */
    public void goToDriverApplications() {
        Intent intent = new Intent(ConsentFormOptOutActivity.this, DriverApplicationsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResponse(ApiRequest apiRequest) {
        // A reply marked noInternet or isLoading shows the internet dialog. A reply that cannot be
        // parsed is only logged, with no toast.
        if (!apiRequest.noInternet && !apiRequest.isLoading) {
            try {
                String responseStr = apiRequest.getParsedValue("JSON");
                JSONObject jsonObject = new JSONObject(responseStr);
                ResponseParser responseParser = new ResponseParser(ConsentFormOptOutActivity.this);
                String status = jsonObject.getString("status");
                if (status.equals("1")) {
                    showLoadingDialogSized("DISMISS");
                    // On success the loading dialog is closed first, then the task is cleared.
                    goToDriverApplications();

                } else if (status.equals("-2")) {

                    showLoadingDialogSized("DISMISS");
                    String msg = responseParser.getErrorMessage(jsonObject);
                    Toast.makeText(ConsentFormOptOutActivity.this, msg, Toast.LENGTH_LONG).show();
                    gotoLogin();
                } else if (status.equals("0")) {
                    showLoadingDialogSized("DISMISS");

                } else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    String msg = responseParser.getErrorMessage(jsonObject);
                    gotoMaintenance(msg);
                }
            } catch (Exception e) {
                showLoadingDialogSized("DISMISS");
                Log.v("Exception", "Consent " + e.toString());

            }
        } else {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(ConsentFormOptOutActivity.this, " ", "");
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen before the exit transition is applied.
        super.onBackPressed();
        applyExitTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent_form_details);
        View toolbarLayout = findViewById(id.toolbarLayout);
        toolbar = (Toolbar) toolbarLayout.findViewById(id.toolbar);

        ImageView imageChat = (ImageView) toolbarLayout.findViewById(id.imageChat);
        chatLayout = toolbarLayout.findViewById(id.lnt);
        badgeView = new BadgeView(getApplicationContext(), chatLayout);

        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        Bundle b = intent.getBundleExtra("app_request");
        // Precondition: a Bundle under "app_request" holding a Serializable AppRequest under the
        // same key.
        appRequest = (AppRequest) b.getSerializable("app_request");
        consentUrl = "https://d3.service.example/mapp/api/driver-consent";
        optOutWebView = (WebView) findViewById(id.webView_consent);

        // Locale.US fixes the formatting locale. The %s is replaced by the resource text, wrapped
        // in a body with justified alignment.
        String data = String.format(Locale.US, "<html><body style='text-align:justify;'>%s</body></html>", getOptOutText());
        optOutWebView.loadData(data, "text/html", null);
        previousButton = (Button) findViewById(id.btn_previous);
        optOutButton = (Button) findViewById(id.btn_optout);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackPressed so the previous button gets the same finish and
                // exit transition as the back key.
                onBackPressed();
            }
        });
        optOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No confirmation step: a single tap sends the opt-out.
                submitOptOut();
            }
        });
        imageChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge, since broadcasts are not received while the activity is stopped.
        setBadgeHelpShift(chatLayout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerNotificationReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any exception from unregisterReceiver is ignored so that onStop always completes.
        try {
            if (notificationReceiver != null) {
                unregisterReceiver(notificationReceiver);
            }
        } catch (Exception e) {
            // ignore failures while unregistering
        }
    }

    /**
     * Uses the same count rules as the receiver, but without the animation.
     */
    void setBadgeHelpShift(View chatLayout) {
        if (NotificationCounter.getCount() > 0) {
            badgeView.setText(String.valueOf(NotificationCounter.getCount()));
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

}
