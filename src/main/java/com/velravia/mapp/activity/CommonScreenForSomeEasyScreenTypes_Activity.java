/*
 * Shows one of several simple confirmation steps, picked by the "screenType" extra, and posts the
 * user's choice to a single endpoint. Submit sends a "next_question" request and the previous
 * button sends a "previous_question" request, each recorded in statusText before the request goes
 * out. onResponse reads statusText to return the raw JSON reply to the caller with result code 113
 * or 114, then finishes. While the screen is started, a broadcast receiver keeps the chat badge in
 * step with NotificationCounter, and onResume refreshes the badge as well.
 */
package com.velravia.mapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class CommonScreenForSomeEasyScreenTypes_Activity extends BaseActivity implements ResponseCallback {

    Button submitButton;
    /**
     * screenType chooses both the layout and the submit action, sectionName is sent as the step
     * name, and arId/asId go with every request.
     */
    String screenType,sectionName,arId,asId,submitUrl;
    Toolbar toolbar;
    /**
     * Assigned only for "legal_form_consent_confirm" and "step1_confirm", the two layouts that
     * have a previous button, and otherwise left null.
     */
    Button previousButton;
    /**
     * Read only for the two confirm types; both default to false, which sends
     * updateNavigationButtons into its last branch.
     */
    boolean firstStep,lastStep;
    private BroadcastReceiver notificationReceiver;
    private LinearLayout chatLayout;
    BadgeView badgeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Intent intent = getIntent();
        // The extra is required, because a switch on a null String throws NullPointerException.
        screenType = intent.getStringExtra("screenType");

        switch (screenType)
        {
            case "Powerform Confirm":
                setContentView(R.layout.layout_power_form_sign_application);
                break;
            case "legal_form_consent_confirm":
                setContentView(R.layout.layout_legal_form_consent_confirm);
                previousButton = findViewById(R.id.btn_previous);
                previousButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToPreviousStep();
                    }
                });
                break;

            case "step1_confirm":
                setContentView(R.layout.layout_power_form_complete_confirmation);
                previousButton = findViewById(R.id.btn_previous);
                previousButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToPreviousStep();
                    }
                });
                break;

            case "legal_start":
                setContentView(R.layout.layout_power_form_legal_start);
                break;


        }

        // The step extras are read per type; "legal_start" carries only a section name, and
        // "Powerform Confirm" reads none because its submit sends no pfStep.
        switch (screenType)
        {
            case "legal_form_consent_confirm":
            case "step1_confirm":
                sectionName = intent.getStringExtra("section_name");
                firstStep = intent.getBooleanExtra("isFirstStep",false);
                lastStep = intent.getBooleanExtra("isLastStep",false);
                break;

            case "legal_start":
                sectionName = intent.getStringExtra("section_name");
                break;
        }


        submitButton = findViewById(R.id.btn_submit);
        // submitStep and goToPreviousStep both post to this one URL, and the parameters tell the
        // two requests apart.
        submitUrl = "https://portal.example/mapp/api/pfsubmit";

        // Every layout chosen above has to include toolbarLayout with a toolbar, the chat image
        // and the lnt container that the badge attaches to.
        View tootlbarLayout = findViewById(R.id.toolbarLayout);
        toolbar = (Toolbar) tootlbarLayout.findViewById(R.id.toolbar);
        ImageView imageShowChat = (ImageView) tootlbarLayout.findViewById(R.id.imageChat);
        chatLayout = (LinearLayout) tootlbarLayout.findViewById(R.id.lnt);
        badgeView = new BadgeView(getApplicationContext(), chatLayout);
        setSupportActionBar(toolbar);

        // These two ids come from the launching intent and are sent unchanged with both kinds of
        // request.
        arId = intent.getStringExtra("ar_id");
        asId = intent.getStringExtra("as_id");

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                submitStep();

            }
        });

        imageShowChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });

    }




    /**
     * Builds the forward request: ar_id, as_id, token and action. For "Powerform Confirm" the
     * action is "powerform_confirm" with no pfStep; any other type sends action "save" plus pfStep
     * = sectionName. For example, "step1_confirm" with section_name "s1" sends pfStep=s1 and
     * action=save.
     */
    private void submitStep()
    {
        // Must be set before the request, because onResponse reads it to choose result code 113.
        statusText = "next_question";


        // Each branch of onResponse dismisses this dialog again.
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("ar_id", arId);
        params.put("as_id", asId);
        params.put("t", fetchAndStoreToken());

        String submitAction;

        if (screenType.equals("Powerform Confirm")) {
            submitAction = "powerform_confirm";
        } else {
            params.put("pfStep",sectionName);
            submitAction = "save";
        }

        params.put("action", submitAction);



        ApiRequest apiRequest = new ApiRequest(
                submitUrl, params, "POST", this);

        apiRequest.execute();
    }



    /**
     * Asks the server for the step before sectionName with whichStep=previous and no action
     * parameter; the "previous_question" status makes onResponse return result code 114.
     */
    private void goToPreviousStep()
    {
        showLoadingDialogSized("SHOW");
        statusText = "previous_question";

        String currentStep = sectionName;

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("currentStep", currentStep);
        params.put("whichStep", "previous");
        params.put("ar_id", arId);
        params.put("as_id", asId);
        params.put("t", fetchAndStoreToken());

        ApiRequest apiRequest = new ApiRequest(
                submitUrl, params, "POST", this);


        apiRequest.execute();


    }

    @Override
    protected void onStart() {
        super.onStart();

        // Only these two types have a previousButton, so updateNavigationButtons would fail on the
        // others.
        if(screenType.equals("step1_confirm") || screenType.equals("legal_form_consent_confirm")) {
            updateNavigationButtons();
        }


        // The receiver is registered on each start and unregistered in onStop, so broadcasts
        // update the badge only between the two.
        registerNotificationReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any failure while unregistering is swallowed so onStop always completes.
        try {
            if (notificationReceiver != null)
                unregisterReceiver(notificationReceiver);
        } catch (Exception e) {
        }
    }

    private void registerNotificationReceiver() {
        Log.v("calledUU","registerReceiver");
        // Each call makes a new receiver and replaces the field, which keeps onStop unregistering
        // the one most recently registered.
        notificationReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Log.v("calledUU","3");
                // The count is read from NotificationCounter, not from the broadcast intent.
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
     * firstStep wins when both flags are set: the button shows the next label and previous is
     * disabled with the grey background. lastStep alone only relabels submit to "DONE" and leaves
     * previous as the layout set it. Neither flag enables previous and restores its normal
     * background.
     */
    public void updateNavigationButtons()
    {
        if(firstStep)
        {
            submitButton.setText(getString(R.string.powerform_next_button));
            previousButton.setEnabled(false);
            previousButton.setBackgroundResource(R.drawable.rounded_border_disable_button);
        }
        else if(lastStep)
        {
            submitButton.setText("DONE");
        }
        else
        {
            submitButton.setText(getString(R.string.powerform_next_button));
            previousButton.setEnabled(true);
            previousButton.setBackgroundResource(R.drawable.rounded_border_button);
        }
    }



    //************************//Api request
    @Override
    public void onResponse(ApiRequest apiRequest) {

        // When there is no connection or the request is still loading, the user sees the internet
        // dialog, and no result is set and the screen stays open.
        if (apiRequest.noInternet || apiRequest.isLoading)
        {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(CommonScreenForSomeEasyScreenTypes_Activity.this, " ", "");

        }
        else {

            try {
                // The reply string is handed back to the caller unchanged under
                // "COMMON_EASY_SCREEN_TYPE" so the caller can parse it.
                String jsonStr = apiRequest.getParsedValue("JSON");
                JSONObject json = new JSONObject(jsonStr);

                ResponseParser responseParser = new ResponseParser(this);

                String statusValue = json.getString("status");


                // "1" returns the reply and closes the screen, "-2" shows the server message and
                // goes to login, "21" goes to maintenance with the message, and any other status
                // only dismisses the dialog.
                if (statusValue.equals("1")) {
                    showLoadingDialogSized("DISMISS");

                    // 113 marks a forward submit and 114 a previous-step request; api_type repeats
                    // the same distinction as a string.
                    if(statusText.equals("next_question")) {
                        Intent mIntent = new Intent();
                        mIntent.putExtra("COMMON_EASY_SCREEN_TYPE", jsonStr);
                        mIntent.putExtra("api_type", statusText);
                        setResult(113, mIntent);
                    }
                    else
                    {
                        Intent mIntent = new Intent();
                        mIntent.putExtra("COMMON_EASY_SCREEN_TYPE", jsonStr);
                        mIntent.putExtra("api_type", statusText);
                        setResult(114, mIntent);
                    }

                    // Finishing after setResult delivers the result code and the intent to the
                    // activity that started this screen.
                    finish();

                } else if (statusValue.equals("-2")) {
                    showLoadingDialogSized("DISMISS");

                    Toast.makeText(this, responseParser.getMessage(json), Toast.LENGTH_LONG).show();
                    gotoLogin();
                }


                else if (statusValue.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(responseParser.getMessage(json));
                } else {
                    // Unrecognised statuses leave the screen open so the user can press a button
                    // again.
                    showLoadingDialogSized("DISMISS");

                }

            } catch (Exception e) {
                // JSON and parse failures are logged and the loading dialog is dismissed.
                showLoadingDialogSized("DISMISS");
                Log.v("Exception", "from PowerFormCompleteConfirmationActivity  " + e.toString());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this screen; it opens the applications dialog instead.
        showDriverApplicationsDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Broadcasts are missed while stopped, so the badge is re-read from the counter on each
        // resume.
        setBadgeHelpShift(chatLayout);
    }

    /**
     * Shows the current count on badgeView, or hides it at zero; unlike the receiver it does not
     * animate the badge.
     */
    void setBadgeHelpShift(View v) {
        if (NotificationCounter.getCount() > 0) {
            badgeView.setText(String.valueOf(NotificationCounter.getCount()));
            badgeView.show();
        } else
            badgeView.hide();
    }
}
