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
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.velravia.mapp.R;

import java.util.HashMap;

import org.json.JSONObject;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;
import app.model2.FormField;
import app.chat.NotificationCounter;
import app.widget.BadgeView;

/**
 * Shows one consent step: the HTML in consent.type goes into a WebView, with an optional checkbox
 * under it. Next or Previous posts to submitUrl. On status "1" the JSON response is handed back to
 * the caller with result code 129 (next) or 130 (previous), and the activity finishes.
 */
public class LegalFormConsentActivity extends BaseActivity implements ResponseCallback {

    boolean firstStep;
    boolean lastStep;
    TableRow consentRow;
    WebView webView;
    CheckBox consentCheckBox;
    TextView consentLabel;
    FormField consent;

    Button submitButton,previousButton;
    String submitUrl,arId,asId,sectionName,sectionDisplayName;

    private BroadcastReceiver badgeReceiver;
    private LinearLayout badgeContainer;
    BadgeView badgeView;

    /**
     * Called from every onStart and paired with the unregister in onStop. Each call builds a new
     * receiver and overwrites the field, so onStop always unregisters the one registered last.
     */
    private void registerBadgeReceiver() {

        IntentFilter intentFilter = new IntentFilter("com.velravia.mapp.notification_action");
        badgeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.v("calledUU","3");
                Integer count = NotificationCounter.getCount();
                Log.v("showww","rrr");

                if (count > 0) {
                    badgeView.setText(String.valueOf(count));
                    badgeView.show();
                    badgeView.animate();

                } else {

                    badgeView.hide();

                }
            }
        };
        this.registerReceiver(badgeReceiver, intentFilter);
    }

    /**
     * Saves this step. The pf_ field is put in both branches, so the server always gets an
     * explicit "true" or "false", even when the consent row is hidden because consent.required is
     * false.
     */
    public void submitConsent() {
        showLoadingDialogSized("SHOW");
        // onResponse reads statusText to pick result code 129 or 130, so it must be set before the
        // request runs.
        statusText = "next_question";
        /*
            Params: pfStep, ar_id, as_id, action, t, pf_<name>
            pfStep : sectionName
            action : "save"
            pf_<name> value : "true"/"false"
        */
        HashMap < String, String > map = new HashMap < String, String > ();

        // Add other params
        map.put("pfStep", sectionName);
        map.put("ar_id", arId);
        map.put("as_id", asId);
        map.put("action", "save");
        map.put("t", fetchAndStoreToken());

        // Handle checkbox
        String checkStatus;
        if (consentCheckBox.isChecked()){
            checkStatus = "true";
            // The key is built from the field name: a name of "agree" gives pf_agree=true.
            map.put("pf_" + consent.name, checkStatus);
        } else {
            checkStatus = "false";
            // Send if not checked
            map.put("pf_" + consent.name, checkStatus);
        }

        ApiRequest fetchSectionTask = new ApiRequest(submitUrl, map, "POST", this);
        fetchSectionTask.execute();

    }

    /**
     * Uses currentStep and whichStep rather than pfStep and action, and sends no pf_ value, so the
     * checkbox state is not saved when going back.
     */
    void goToPreviousStep(){
        showLoadingDialogSized("SHOW");
        statusText = "previous_question";

        String currentStep = sectionName;
        HashMap < String, String > map = new HashMap < String, String > ();
        map.put("currentStep", currentStep);

        // Add other params
        map.put("whichStep", "previous");
        map.put("ar_id", arId);
        map.put("as_id", asId);
        map.put("t", fetchAndStoreToken());

        ApiRequest fetchSectionTask = new ApiRequest(submitUrl, map, "POST", this);
        fetchSectionTask.execute();
    }

    /**
     * Enabled state and background drawable are always changed together, so the button looks the
     * way it behaves.
     */
    public void disableNextButton(){
        submitButton.setEnabled(false);
        submitButton.setBackgroundResource(R.drawable.rounded_border_disable_button);
    }
    public void enableNextButton(){
        submitButton.setEnabled(true);
        submitButton.setBackgroundResource(R.drawable.rounded_border_button);

    }
    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Any other status value ends up only dismissing the loader. Status "21" dismisses it before
     * gotoMaintenance and again at the end of the branch chain.
     */
    @Override
    public void onResponse(ApiRequest apiRequest) {
        JSONObject jObj = null;
        // An offline or still-loading request gets the internet dialog, and its body is not
        // parsed.
        if (apiRequest.noInternet || apiRequest.isLoading) {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(LegalFormConsentActivity.this, " ", "");
        } else {
            try {

                String jsonResponse = apiRequest.getParsedValue("JSON");
                jObj = new JSONObject(jsonResponse);
                ResponseParser parser = new ResponseParser(LegalFormConsentActivity.this);

                String status = jObj.getString("status");
                if (status.equals("1")) {
                    // Any statusText other than "next_question" counts as the previous step.
                    if(statusText.equals("next_question")){
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("legal_form_consent_next_response",jsonResponse);
                        resultIntent.putExtra("api_type",statusText);
                        // Results 129 and 130 both carry api_type, so the caller can tell them
                        // apart by either the code or the extra.
                        setResult(129,resultIntent);
                    }else{
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("legal_form_consent_previous_response",jsonResponse);
                        resultIntent.putExtra("api_type",statusText);
                        setResult(130,resultIntent);

                    }
                    finish();

                } else if (status.equals("-2")) {
                    String errorMsg = parser.getMessage(jObj);
                    Toast.makeText(LegalFormConsentActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                    gotoLogin();
                } else if (status.equals("0")) {
                    String errorMsg = parser.getFirstError(jObj);
                    showOkDialog(errorMsg, "");
                } else if (status.equals("10")) {
                    String website = parser.getUpdateAvailable(jObj);
                    showUpdateAvailableDialog(website);
                } else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    String description = parser.getMessage(jObj);
                    gotoMaintenance(description);
                } 
                showLoadingDialogSized("DISMISS");

            } catch (Exception e) {
                Log.v("Exception", "from FCRA_Activity  " + e.toString());
                showLoadingDialogSized("DISMISS");
                showOkDialog("Something went wrong. Please try again.", "");
            }
        }

    }

    /**
     * Called from onStart. On the last step only the label changes, and the Previous button keeps
     * whatever state it already has.
     */
    public void updateButtons(){
        if (firstStep) {
            submitButton.setText(getString(R.string.powerform_next_button));
            previousButton.setEnabled(false);
            previousButton.setBackgroundResource(R.drawable.rounded_border_disable_button);
        } else if (lastStep) {
            submitButton.setText("DONE");

        } else {
            submitButton.setText(getString(R.string.powerform_next_button));
            previousButton.setEnabled(true);
            previousButton.setBackgroundResource(R.drawable.rounded_border_button);

        }
    }
    /**
     * Back does not finish this activity; the decision is left to the dialog.
     */
    @Override
    public void onBackPressed() {
        showDriverApplicationsDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_form_consent);

        consentCheckBox = (CheckBox)findViewById(R.id.chk_IConsent);
        consentLabel = (TextView)findViewById(R.id.IConsentLabel);
        webView = (WebView) findViewById(R.id.webView_legal_consent);

        View ml = findViewById(R.id.toolbarLayout);
        final ImageView imageChat = (ImageView)ml.findViewById(R.id.imageChat);
        badgeContainer = (LinearLayout)ml.findViewById(R.id.lnt);
        badgeView = new BadgeView(getApplicationContext(), badgeContainer);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        submitButton = (Button)findViewById(R.id.btn_submit);
        previousButton = (Button)findViewById(R.id.btn_previous);
        consentRow = (TableRow) findViewById(R.id.tr_legal_form_consent);

        submitUrl = "https://forms.example/api/pfsubmit";

        // Get sectionName, arId, asId
        Intent intent = getIntent();
        sectionName = intent.getStringExtra("section_name");
        sectionDisplayName = intent.getStringExtra("section_name_display");
        arId = intent.getStringExtra("ar_id");
        asId = intent.getStringExtra("as_id");
        intent.getBooleanExtra("is_rejected",false);
        firstStep = intent.getBooleanExtra("isFirstStep", false);
        lastStep = intent.getBooleanExtra("isLastStep", false);

        // The caller must supply this bundle with a FormField under legalFormConsent_obj. consent
        // is dereferenced throughout onCreate and the click handler without null checks.
        Bundle args = intent.getBundleExtra("legalFormConsent_obj_bundle");
        consent = (FormField) args.getSerializable("legalFormConsent_obj");

        setSupportActionBar(toolbar);
        setActionBarTitle(sectionDisplayName);

        imageChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSdk();
            }
        });

        Log.v("dtaaaaa",consent.type);
        // consent.type is loaded as HTML, and consent.id is used as the checkbox label below.
        webView.loadDataWithBaseURL(null, consent.type, "text/html; charset=utf-8", "utf-8", null);
        if (consent.required) {
            // Show tablerow
            consentRow.setVisibility(View.VISIBLE);
            consentLabel.setText(consent.id);
            // Only "1", with surrounding whitespace trimmed, pre-checks the box; any other value
            // leaves it unchecked. value must not be null.
            if (consent.value.trim().equals("1")) {
                consentCheckBox.setChecked(true);
            } else {
                consentCheckBox.setChecked(false);
            }

            // When consent.enabled is false, the checkbox gates Next. When it is true, Next is
            // enabled unconditionally at the end of onCreate.
            if (!consent.enabled) {
                if (consentCheckBox.isChecked()) {
                    enableNextButton();
                } else {
                    //disable next button
                    disableNextButton();

                }
            }
        } else {
            // Hide tablerow
            consentRow.setVisibility(View.GONE);
        }

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPreviousStep();
            }
        });

        // On click listener
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In gating mode an unchecked box shows consent.unit as the message, and nothing
                // is sent.
                if (!consent.enabled) {
                    if (!consentCheckBox.isChecked()) {
                        // Show alert and do not proceed.
                        showOkDialog(consent.unit,"");
                    } else {
                        submitConsent();
                    }
                } else {
                    submitConsent();
                }
            }
        });

        // Disable submit button until checkbox checked
        if (!consent.enabled) {
            // The listener is attached only in gating mode, so toggling the box never affects Next
            // otherwise.
            consentCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        enableNextButton();
                    } else {
                        //disable next button
                        disableNextButton();
                    }
                }
            });
        } else {
            enableNextButton();
        }
    }

    @Override
    protected void onResume() {
        // The receiver is unregistered while stopped, so the badge is recomputed here from the
        // current count.
        super.onResume();
        setBadgeHelpShift(badgeContainer);
    }
    @Override
    protected void onStart() {
        super.onStart();
        updateButtons();
        registerBadgeReceiver();
    }
    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (badgeReceiver != null) {
                this.unregisterReceiver(badgeReceiver);
            }
        }catch (Exception e){}
    }


    void setBadgeHelpShift(View view){

        if(NotificationCounter.getCount() > 0){
            badgeView.setText(String.valueOf(NotificationCounter.getCount()));
            badgeView.show();
        }else{
            badgeView.hide();

        }
    }

}
