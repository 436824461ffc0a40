/*
 * Shows the driver consent form, stored as HTML in shared preferences, in a WebView whose script
 * can open linked documents through a Java bridge. Continue opens a dialog where both agree boxes
 * must be ticked before the accept button is enabled. Accepting posts the consent with the user's
 * token, and a success reply leads to the consent success screen. Opt-out opens a separate screen.
 * While the activity is started, a broadcast receiver keeps the chat badge in the toolbar in step
 * with the notification counter.
 */
package com.velravia.mapp.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.velravia.mapp.R;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;

import app.widget.BadgeView;
import app.chat.NotificationCounter;

import java.util.HashMap;

import org.json.JSONObject;

public class CombinedConsentFormActivity extends BaseActivity implements ResponseCallback{

    WebView consentWebView;
    Button continueButton;

    CheckBox agreeCheckBox;

    /**
     * HTML of the consent form, read from the "consent_content" preference. It is "" when that key
     * has never been written.
     */
    String consentContent;
    String consentUrl;

    // Notification Variables
    Toolbar toolbar;
    private LinearLayout chatAppbarLayout;
    private LinearLayout navigateBackLayout;
    /**
     * Created in onStart and unregistered in onStop, so badge broadcasts are only handled while
     * the screen is started.
     */
    private BroadcastReceiver badgeReceiver;
    BadgeView badgeView;

    /**
     * Each onStart builds a new receiver for the notification action. The previous one was
     * released by the matching onStop.
     */
    private void registerBadgeReceiver() {

        Log.v("calledUU", "registerReceiver");
        badgeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.v("calledUU", "3");
                // The badge shows the current counter rather than anything carried in the
                // broadcast. A count of 0 or less hides it.
                int value = NotificationCounter.getCount();
                Log.v("showww", "rrr");
                if (value > 0) {
                    badgeView.setText(String.valueOf(value));
                    badgeView.show();
                    badgeView.animate();
                } else {

                    badgeView.hide();
                }
            }
        };
        registerReceiver(badgeReceiver,
                new IntentFilter("com.velravia.mapp.notification_action"));
    }

    /*
        CONSENT YES ACTION
        This function is called when the driver agrees to the consent form
    */
    public void sendConsentYes(){
        //Show loading dialog
        showLoadingDialogSized("SHOW");

        //Build request
        HashMap<String, String> params = new HashMap();
        // The request marks the consent as accepted and identifies the user with the stored token.
        params.put("accepted", "yes");
        params.put("t", fetchAndStoreToken());

        //Setting status text
        statusText = "CONSENT_YES";

        //Start Request
        ApiRequest yesRequest = new ApiRequest(consentUrl, params, "POST", this);
        // The reply arrives in onResponse. statusText "CONSENT_YES" selects the redirect to the
        // success screen.
        yesRequest.execute();
    }

    //Update the Continue button
    void updateContinueEnabled(CheckBox cb1, CheckBox cb2, Button cont)
    {
        // Accept is enabled only while both boxes are ticked. Ticking one box leaves it disabled.
        cont.setEnabled(cb1.isChecked() && cb2.isChecked());
    }

    //This function shows the consent confirmation dialog
    void showConsentDialog() {

        //Build Dialog
        final Dialog dialog = new Dialog(CombinedConsentFormActivity.this);
        dialog.setContentView(R.layout.layout_custom_consent);

        //Collect dialog controls
        Button button1 = ((Button) dialog.findViewById(R.id.btn1CustomDialog));
        Button button2 = ((Button) dialog.findViewById(R.id.btn2CustomDialog));
        // The accept button's enabled state is set from the boxes before any listener is attached,
        // so it matches their starting state.
        CheckBox consent_checkBox1 = (CheckBox) dialog.findViewById(R.id.cbIAgree1);
        CheckBox consent_checkBox2 = (CheckBox) dialog.findViewById(R.id.cbIAgree2);
        LinearLayout optOutLayout = (LinearLayout) dialog.findViewById(R.id.lnBtnOPTOUT);

        //Set continue enabled property based on consent_checkbox
        updateContinueEnabled(consent_checkBox1, consent_checkBox2, button2);

        //Add Listeners to dialog controls

        //Close dialog button
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog only dismisses it. Nothing is sent and the form stays open.
                dialog.dismiss();
            }
        });
        //Accept consent button
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Close dialog
                dialog.dismiss();
                //Send consent yes action
                sendConsentYes();
            }
        });

        //OptOut Button
        optOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opt-out starts the opt-out screen and leaves this dialog open beneath it.
                Intent intent = new Intent(CombinedConsentFormActivity.this, OptOutCombinedConsentActivity.class);
                startActivity(intent);
            }
        });

        // Each box re-runs the check on every change, so unticking either one disables accept
        // again.
        consent_checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                updateContinueEnabled(consent_checkBox1, consent_checkBox2, button2);
            }
        });

        consent_checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                updateContinueEnabled(consent_checkBox1, consent_checkBox2, button2);
            }
        });

        //Set Dialog property to be: not cancelable by touching outside the dialog
        dialog.setCancelable(false);
        // Back presses and outside touches cannot close the dialog, so only its buttons or opt-out
        // move on.
        dialog.setCanceledOnTouchOutside(false);

        //Set the rounded dialog background
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);

        //Show dialog
        dialog.show();
    }

    //JavaScript interface used by the consent page to open documents
    public class ConsentJsInterface {
        /**
         * The passed context is not kept. The methods use the enclosing activity instead.
         */
        ConsentJsInterface(Context c){
        }

        /**
         * Only methods with this annotation can be called from the page's script, as
         * Android.openPDFHandler(url).
         */
        @JavascriptInterface
        public void openPDFHandler(String url)
        {
            Log.v("abbbbb ", url+"");
            // The given URL is passed as the "URL" extra, and the document opens with a slide-in
            // transition.
            Intent intent = new Intent(CombinedConsentFormActivity.this, DisplayPolicyActivity.class);
            intent.putExtra("URL", url);
            startActivity(intent);
            applySlideInRightActivityTransition();

        }
    }
    @Override
    public void onResponse(final ApiRequest result){
        // Without a reply, the loading dialog is dismissed before the internet dialog is shown.
        if(result.noInternet || result.isLoading){
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this," ", "");
        }
        else{
            try {

                //Get JSON object from result
                String jsonString = result.getParsedValue("JSON");
                JSONObject jObject = new JSONObject(jsonString);

                //Create JSON parser for easy parsing
                ResponseParser parser = new ResponseParser(this);

                //Check status code
                String status = jObject.getString("status");

                if(status.equals("1")) {

                    // Accepting leads to the success screen, and finish removes this form from the
                    // back stack.
                    if (statusText.equals("CONSENT_YES")) {

                        //This status is for CONSENT_YES
                        showLoadingDialogSized("DISMISS");

                        //Redirect user to Consent Success Dashboard
                        startActivity(new Intent(this, ConsentSuccessActivity.class));
                        applySlideInRightTransition();
                        finish();

                    } else if (statusText.equals("CONSENT_NO")) {

                        //This status is for CONSENT_NO
                        showLoadingDialogSized("DISMISS");
                        gotoLogin();
                    }

                }
                else if(status.equals("0")){
                    //Dismissing loading dialog
                    showLoadingDialogSized("DISMISS");
                }
                else if(status.equals("-2")){

                    //Dimissing loading dialog and make application logout
                    showLoadingDialogSized("DISMISS");
                    // Status "-2" shows the server message and sends the user to login.
                    Toast.makeText(this, parser.getMessage(jObject), Toast.LENGTH_LONG).show();
                    gotoLogin();
                }else if(status.equals("21")) {

                    //Dismissing loading dialog
                    showLoadingDialogSized("DISMISS");

                    //Moving to Maintenance screen
                    gotoMaintenance(parser.getMessage(jObject));
                }else{
                    //Status error or default

                    //Dismiss loading dialog
                    showLoadingDialogSized("DISMISS");
                }
            }catch (Exception e){

                //Dismiss loading dialog and logging the error
                showLoadingDialogSized("DISMISS");
                // Parse failures and missing keys are logged, and the user gets a retry message.
                Log.v("Exception","Consent "+e.toString());
                Toast.makeText(this, "Unable to complete consent. Please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Back goes to the dashboard instead of to the previous screen.
     */
    @Override
    public void onBackPressed() {
        // Redirect to Dashboard
        gotoDashboard();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combined_consent);

        //Toolbar view
        View activityView = findViewById(R.id.toolbarLayout);
        toolbar = activityView.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Notification Id's
        chatAppbarLayout = activityView.findViewById(R.id.lnChatAppbar);
        // The badge is attached to the chat area of the toolbar, which also starts the chat when
        // tapped.
        badgeView = new BadgeView(getApplicationContext(), chatAppbarLayout);
        navigateBackLayout = activityView.findViewById(R.id.lnNavigateBack);
        // Notification end

        TextView t = activityView.findViewById(R.id.toolbar_title);
        t.setText("Driver Consent");

        // Endpoint for the consent POST sent by sendConsentYes.
        consentUrl = "https://d3.app.example/api/combined-consent";

        //Controls on this UI
        agreeCheckBox = (CheckBox) findViewById(R.id.cbIAgree);
        LinearLayout optOutLayout = (LinearLayout) findViewById(R.id.lnBtnOPTOUT);
        continueButton = findViewById(R.id.btnContinue);

        //Consent form html stored in SharedPreferences
        SharedPreferences sp = getSharedPreferences("MAPP_SP", MODE_PRIVATE);
        consentContent = sp.getString("consent_content", "");

        //WebView to show the consent content
        consentWebView = (WebView) findViewById(R.id.wbConsent);
        consentWebView.getSettings().setBuiltInZoomControls(true);
        consentWebView.getSettings().setDisplayZoomControls(false);
        // JavaScript is turned on so the page's script can reach the "Android" bridge added below.
        consentWebView.getSettings().setJavaScriptEnabled(true);

        //Registers JS interface to be used in the webview
        //Implementation of the interface is the inner class ConsentJsInterface
        consentWebView.addJavascriptInterface(new ConsentJsInterface(this), "Android");

        // No base URL is given, so the HTML is loaded directly as a string.
        consentWebView.loadDataWithBaseURL(null, consentContent, "text/html; charset=utf-8", "utf-8", null);

        // The back arrow is hidden, and its click handler does nothing.
        navigateBackLayout.setVisibility(View.INVISIBLE);

        // Control Listeners

        // Navigate Back Button
        navigateBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Performing nothing
            }
        });

        // Agree Checkbox
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });

        // ContinueButton Listener
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConsentDialog();
            }
        });

        // Notification Listener
        chatAppbarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSdk();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge on resume so it reflects counts that changed while the screen was in
        // the background.
        setBadgeHelpShift(chatAppbarLayout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and paired with the unregister in onStop.
        registerBadgeReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Exceptions from unregistering are ignored, so onStop still completes if the receiver is
        // not registered.
        try {
            if (badgeReceiver != null) {
                unregisterReceiver(badgeReceiver);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Shows the counter on the badge when it is above zero and hides it otherwise. No animation is
     * played, unlike the broadcast path.
     */
    void setBadgeHelpShift(View view) {
        if (NotificationCounter.getCount() > 0) {
            badgeView.setText(String.valueOf(NotificationCounter.getCount()));
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }
}
