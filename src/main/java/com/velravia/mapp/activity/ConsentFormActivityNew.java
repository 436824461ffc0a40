/*
 * Shows consent HTML carried by a Range in the launch intent and enables the consent button only
 * while the agree box is ticked. Consenting posts consent_flag=1 with the session token, and a
 * status "1" reply replaces this screen with HOSDashboardActivity. The opt-out row opens
 * OptOutActivity with the Range's opt-out text. Back and the toolbar back control both call
 * gotoDashboard. A receiver registered in onStart and unregistered in onStop updates the chat
 * badge from NotificationCounter.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.velravia.mapp.R;
import com.velravia.mapp.R.id;

import java.util.HashMap;

import org.json.JSONObject;

import app.model2.Range;
import app.widget.BadgeView;
import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;
import app.chat.NotificationCounter;

/**
 * HOS consent screen. The caller's Range carries the consent page HTML and the opt-out text.
 */
public class ConsentFormActivityNew extends BaseActivity implements ResponseCallback {
    Toolbar toolbar;
    CheckBox agreeCheckBox;
    LinearLayout optOutLayout;
    WebView webView;
    /**
     * Read once in onCreate. pageHtml fills the WebView and optOutVerbiage is passed to
     * OptOutActivity.
     */
    Range consentData;
    Button consentButton;
    String consentUrl;
    private LinearLayout chatLayout;
    private LinearLayout backLayout;

    BadgeView badgeView;
    private BroadcastReceiver notificationReceiver;

    /**
     * Registers a new receiver on every onStart, paired with unregistration in onStop. On each
     * broadcast it shows and animates the badge when the count is above zero, and hides it
     * otherwise.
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
     * Unlike a per-application consent, no request id is sent: only consent_flag=1 and the token
     * go to the endpoint.
     */
    public void submitConsent() {
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("consent_flag", "1");
        params.put("t", fetchAndStoreToken());
        // onResponse only acts on a success when this marker is CONSENT.
        statusText = "CONSENT";
        new ApiRequest(consentUrl, params, "POST", this).execute();
    }

    @Override
    public void onResponse(ApiRequest apiRequest) {
        // A reply marked noInternet or isLoading shows the internet dialog instead of being
        // parsed. A malformed body or a missing status ends in the catch, with a toast.
        if (!apiRequest.noInternet && !apiRequest.isLoading) {
            try {
                String responseStr = apiRequest.getParsedValue("JSON");
                JSONObject jsonObject = new JSONObject(responseStr);
                ResponseParser responseParser = new ResponseParser(ConsentFormActivityNew.this);
                String status = jsonObject.getString("status");
                if (status.equals("1")) {
                    if (statusText.equals("CONSENT")) {
                        showLoadingDialogSized("DISMISS");
                        // finish after the start means back from the dashboard does not return to
                        // this consent page.
                        Intent i = new Intent(ConsentFormActivityNew.this, HOSDashboardActivity.class);
                        startActivity(i);
                        applySlideInRightTransition();
                        finish();

                    }

                } else if (status.equals("-2")) {

                    showLoadingDialogSized("DISMISS");
                    String msg = responseParser.getErrorMessage(jsonObject);
                    Toast.makeText(ConsentFormActivityNew.this, msg, Toast.LENGTH_LONG).show();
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
                Toast.makeText(ConsentFormActivityNew.this, "Unable to complete consent. Please try again.", Toast.LENGTH_LONG).show();

            }
        } else {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(ConsentFormActivityNew.this, " ", "");
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves to the dashboard, the same as the toolbar's back control.
        gotoDashboard();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent_form_new);

        View toolbarLayout = findViewById(id.toolbarLayout);
        toolbar = (Toolbar) toolbarLayout.findViewById(id.toolbar);
        setSupportActionBar(toolbar);
        chatLayout = toolbarLayout.findViewById(id.lnChatAppbar);
        badgeView = new BadgeView(getApplicationContext(), chatLayout);
        backLayout = toolbarLayout.findViewById(id.lnNavigateBack);
        TextView title = toolbarLayout.findViewById(id.toolbar_title);
        title.setText("Driver HOS Consent");

        consentUrl = "https://d3.service.example/api/recap/consent-accept";
        agreeCheckBox = (CheckBox) findViewById(id.cbIAgree);
        optOutLayout = (LinearLayout) findViewById(id.lnBtnOPTOUT);
        consentButton = (Button) findViewById(id.btnConsent);

        Intent intent = getIntent();
        Bundle b = intent.getBundleExtra("consent_bundle");
        // Precondition: the intent holds a Bundle under "consent_bundle" with a Serializable Range
        // under "consent".
        consentData = (Range) b.getSerializable("consent");
        webView = findViewById(R.id.wbConsent);

        // Pinch zoom is allowed while the on-screen zoom buttons stay hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // With a null base URL the WebView uses about:blank as the base, so the HTML is rendered
        // from the string alone and relative links cannot resolve.
        webView.loadDataWithBaseURL(null, consentData.pageHtml, "text/html; charset=utf-8", "utf-8", null);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               gotoDashboard();
            }
        });
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the enabled state changes here. No drawable is swapped, so the button's
                // disabled look comes from its own style.
                if (agreeCheckBox.isChecked()) {
                    consentButton.setEnabled(true);
                } else {
                    consentButton.setEnabled(false);
                }
            }
        });
        consentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again on click, so consent is sent only while the box is ticked.
                if (agreeCheckBox.isChecked()) {
                    submitConsent();
                }
            }
        });
        optOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("cliccc","gets Click");
                Intent i = new Intent(ConsentFormActivityNew.this, OptOutActivity.class);
                // Only the opt-out text is passed, not the Range or any id.
                i.putExtra("opt_out_verbiage", consentData.optOutVerbiage);
                startActivity(i);
            }
        });
        // The whole chat area of the toolbar is the click target, not just an icon.
        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Derives the button state from the checkbox again each time the screen resumes.
        if (agreeCheckBox.isChecked()) {
            consentButton.setEnabled(true);
        } else {
            consentButton.setEnabled(false);
        }
        // Refreshes the badge, since broadcasts sent while the activity was stopped were not
        // received.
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
        // Exceptions from unregisterReceiver are swallowed so that onStop always completes.
        try {
            if (notificationReceiver != null) {
                unregisterReceiver(notificationReceiver);
            }
        } catch (Exception e) {
            // ignore failures while unregistering
        }
    }

    /**
     * Uses the same count rules as the receiver, without the animation.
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
