/*
 * Shows a consent page loaded from the app's bundled assets, with an agree checkbox that controls
 * the agree button. Agreeing runs two POSTs in a fixed order. The first sends the consent for the
 * AppRequest from the launch intent. If that succeeds, the second starts the power form, and its
 * raw reply goes to PowerFormActivity. The inherited statusText field is set before each request,
 * which lets onResponse tell the two replies apart. The opt-out link passes the same AppRequest to
 * ConsentFormOptOutActivity. A receiver that lives from onStart to onStop keeps the chat badge in
 * step with NotificationCounter.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.velravia.mapp.R;
import com.velravia.mapp.R.id;

import java.util.HashMap;

import org.json.JSONObject;

import app.model2.AppRequest;
import app.widget.BadgeView;
import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;
import app.chat.NotificationCounter;

public class ConsentFormActivity extends BaseActivity implements ResponseCallback{
    Toolbar toolbar;
    TextView optOutText;
    CheckBox agreeCheckBox;
    WebView consentWebView;
    Button agreeButton,previousButton;
    /**
     * Both endpoints are set in onCreate and used one after the other: consentUrl first, then
     * powerFormUrl once consent succeeds.
     */
    String consentUrl,powerFormUrl;
    /**
     * Read from the launch intent in onCreate. Its id is sent with both requests, and its id and
     * submitId are forwarded to PowerFormActivity.
     */
    AppRequest appRequest;
    private LinearLayout chatLayout;

    BadgeView badgeView;
    private BroadcastReceiver notificationReceiver;

    /**
     * Each call creates and registers a new receiver for the app's notification action. onStart
     * calls it and onStop unregisters it, so it only receives broadcasts while the activity is
     * visible.
     */
    private void registerNotificationReceiver() {
        Log.v("calledUU" , "registerReceiver");
        notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.v("calledUU" , "3");

                // The count is read from NotificationCounter when the broadcast arrives, not from
                // the intent. A count of 3 shows "3" and animates the badge, while 0 or less hides
                // it.
                int count = NotificationCounter.getCount();
                Log.v("showww" , "rrr" );
                if (count > 0 ){
                    badgeView.setText(String.valueOf(count));
                    badgeView.show();
                    badgeView.animate();
                }
                else{
                    badgeView.hide();
                }

            }
        };
        registerReceiver(notificationReceiver, new IntentFilter("com.velravia.mapp.notification_action"));

    }
    /**
     * Setting statusText to START_POWER_FORM makes a status "1" reply open PowerFormActivity
     * instead of chaining again. The request sends ar_id, as_id and the token from
     * fetchAndStoreToken.
     */
    public void submitPowerForm(AppRequest appRequest){
        statusText = "START_POWER_FORM";
        showLoadingDialogSized("SHOW");
        this.appRequest = appRequest;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ar_id", appRequest.id);
        params.put("as_id", appRequest.submitId);
        params.put("t", fetchAndStoreToken());
        new ApiRequest(powerFormUrl, params, "POST", this).execute();

    }
    /**
     * Sends accepted=yes for the appRequest loaded in onCreate. The CONSENT marker makes a
     * successful reply trigger submitPowerForm.
     */
    public void submitConsent() {
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("ar_id",  appRequest.id);
        params.put("t", fetchAndStoreToken());
        // Set before execute so that onResponse sees CONSENT when this request's reply comes back.
        statusText = "CONSENT";
        params.put("accepted", "yes");
        new ApiRequest(consentUrl, params, "POST", this).execute();
    }

    /**
     * CLEAR_TASK together with NEW_TASK empties the task, so DriverApplicationsActivity becomes
     * its only activity and back cannot return here.
     */
    public void goToDriverApplications(){
        Intent intent = new Intent(ConsentFormActivity.this, DriverApplicationsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResponse(ApiRequest apiRequest) {
        // A reply marked noInternet or isLoading skips parsing and goes to the else branch, which
        // shows the internet dialog. Replies that are not JSON or have no status fall into the
        // catch.
        if (!apiRequest.noInternet && !apiRequest.isLoading) {
            try {
                String responseStr = apiRequest.getParsedValue("JSON");
                JSONObject jsonObject = new JSONObject(responseStr);
                ResponseParser responseParser = new ResponseParser(ConsentFormActivity.this);
                String status = jsonObject.getString("status");
                // Traced flow: the consent reply with status "1" under CONSENT calls
                // submitPowerForm, which switches statusText to START_POWER_FORM. The second reply
                // with status "1" then opens PowerFormActivity and finishes this screen.
                if (status.equals("1")) {
                    if (statusText.equals("START_POWER_FORM")){
                        showLoadingDialogSized("DISMISS");
                        Intent intent = new Intent(ConsentFormActivity.this,PowerFormActivity.class);
                        // The whole raw JSON string is passed on for PowerFormActivity to parse.
                        // The api_type extra is always START_POWER_FORM in this branch.
                        intent.putExtra("jsonResponse",responseStr);
                        intent.putExtra("ar_id",appRequest.id);
                        intent.putExtra("as_id",appRequest.submitId);
                        intent.putExtra("api_type",statusText);
                        startActivity(intent);
                        finish();
                    }
                    else if(statusText.equals("CONSENT")){
                        showLoadingDialogSized("DISMISS");
                        submitPowerForm(appRequest);
                    }

                } else if (status.equals("-2")) {

                    showLoadingDialogSized("DISMISS");
                    String msg = responseParser.getErrorMessage(jsonObject);
                    Toast.makeText(ConsentFormActivity.this, msg, Toast.LENGTH_LONG).show();
                    gotoLogin();
                } else if (status.equals("0")) {
                    // Status "0" only closes the loading dialog, so the user stays on this page
                    // and can tap agree again.
                    showLoadingDialogSized("DISMISS");

                }
                else if(status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    String msg = responseParser.getErrorMessage(jsonObject);
                    gotoMaintenance(msg);
                }
            } catch (Exception e) {
                showLoadingDialogSized("DISMISS");
                Log.v("Exception", "Consent "+e.toString());
                Toast.makeText(ConsentFormActivity.this, "Unable to complete consent. Please try again.", Toast.LENGTH_LONG).show();

            }
        } else {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(ConsentFormActivity.this, " ", "");
        }
    }

    @Override
    public void onBackPressed() {
        // Back clears the task and returns to the driver application list rather than just popping
        // this screen.
        goToDriverApplications();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent_form);

        View toolbarLayout = findViewById(id.toolbarLayout);
        toolbar = (Toolbar) toolbarLayout.findViewById(id.toolbar);
        ImageView imageChat = (ImageView) toolbarLayout.findViewById(id.imageChat);
        chatLayout = toolbarLayout.findViewById(id.lnt);
        badgeView = new BadgeView(getApplicationContext(), chatLayout);

        setSupportActionBar(toolbar);

        powerFormUrl = "https://d3.service.example/mapp/api/pfSubmit";
        consentUrl = "https://d3.service.example/mapp/api/driver-consent";
        agreeButton = (Button)findViewById(id.btn_iconsent);
        previousButton = (Button)findViewById(id.btn_previous);
        agreeCheckBox = (CheckBox)findViewById(id.chk_IAgree);
        optOutText = (TextView)findViewById(id.txtOPTOUT);



        Intent intent = getIntent();
        Bundle b = intent.getBundleExtra("app_request");
        // Precondition: the launching intent holds a Bundle under "app_request" with a
        // Serializable AppRequest under the same key. The opt-out click writes this same shape.
        appRequest = (AppRequest) b.getSerializable("app_request");
        consentWebView = (WebView)findViewById(id.webView_consent);
        consentWebView.loadUrl("file:///android_asset/consent.html");

        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isChecked() has the same value as the listener's parameter. The drawable swap
                // gives the button a visible disabled style as well as disabling it.
                if(agreeCheckBox.isChecked()){
                    agreeButton.setEnabled(true);
                    agreeButton.setBackgroundResource(R.drawable.rounded_border_button);
                }
                else{
                    agreeButton.setEnabled(false);
                    agreeButton.setBackgroundResource(R.drawable.rounded_border_disable_button);
                }
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at click time, so consent is only sent while the box is ticked.
                if (agreeCheckBox.isChecked()) {
                    submitConsent();
                }
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToDriverApplications();
            }
        });
        optOutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConsentFormActivity.this, ConsentFormOptOutActivity.class);
                Bundle b = new Bundle();
                // Repackaged in the bundle shape that ConsentFormOptOutActivity reads in its
                // onCreate.
                b.putSerializable("app_request", appRequest);
                intent.putExtra("app_request", b);
                startActivity(intent);
                applySlideInRightActivityTransition();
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
        // Derives the button's enabled state and drawable from the checkbox each time the screen
        // resumes, for example after returning from the opt-out screen.
        if (agreeCheckBox.isChecked()) {
            agreeButton.setEnabled(true);
            agreeButton.setBackgroundResource(R.drawable.rounded_border_button);
        } else {
            agreeButton.setEnabled(false);
            agreeButton.setBackgroundResource(R.drawable.rounded_border_disable_button);
        }
        // Broadcasts are not received between onStop and onStart, so the badge is refreshed from
        // the counter here.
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
        // Any exception from unregisterReceiver, such as the IllegalArgumentException for a
        // receiver that is not registered, is ignored.
        try {
            if (notificationReceiver != null) {
                unregisterReceiver(notificationReceiver);
            }
        } catch (Exception e) {
            // ignore failures while unregistering
        }
    }
    /**
     * Uses the same count rules as the receiver but does not animate. The badge is the one bound
     * to chatLayout in onCreate.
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
