/*
 * Shows the employment history entries passed in the launching intent and lets the user move
 * forward or back through a multi-step form by posting to a submit endpoint. onCreate reads the
 * extras (the "eh" bundle, section name, ar_id, as_id and the first/last step flags) and fills a
 * RecyclerView. onStart sets the title, the button states and a badge receiver. Each submit sets
 * statusText and sends an ApiRequest that calls back onResponse. onResponse uses statusText to
 * choose result code 120 for next or 121 for previous, returns the raw JSON to the caller and
 * finishes. Status -2 leads to login and status 21 leads to maintenance.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;

import app.adapters.EhConfirmAdapter;
import app.model2.EmploymentHistory;

import app.widget.BadgeView;
import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;
import app.chat.NotificationCounter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class EHConfirmationActivity extends BaseActivity  implements ResponseCallback {
    private LinearLayout notificationContainer;
     private BroadcastReceiver badgeReceiver;
    BadgeView helpBadge;
    private void registerBadgeReceiver() {
        Log.v("calledUU","registerReceiver");
        // Re-reads NotificationCounter on each broadcast: a positive count is shown and animated,
        // otherwise the badge is hidden.
        badgeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.v("calledUU","3");
                int count = NotificationCounter.getCount();
                Log.v("showww", "rrr");
                if (count > 0) {
                    helpBadge.setText(String.valueOf(count));
                    helpBadge.show();
                    helpBadge.animate();
                } else {
                    helpBadge.hide();
                }
            }
        };
        // Registered in onStart and unregistered in onStop, so badge updates arrive only while the
        // activity is started.
        registerReceiver(badgeReceiver, new IntentFilter("com.velravia.mapp.notification_action"));
    }
    Toolbar toolbar;
    ArrayList<EmploymentHistory> steps;
    RecyclerView stepsRecyclerView;


    String sectionName;
    String arId;
    String asId;
    String submitUrl;
    Button previousButton;
    Button submitButton;
    /**
     * Both flags come from intent extras in onCreate and drive updateNavigationButtons; if both
     * are true, firstStep wins.
     */
    boolean firstStep,lastStep;

    /**
     * statusText is set before sending because onResponse reads it to pick the result code. The
     * section name goes out both as pfStep and as ehType, with the action fixed to "skip".
     */
    public void submitNextQuestion(){
        showLoadingDialogSized("SHOW");
         statusText="next_question";
        String action="skip";



        HashMap<String,String> hash=new HashMap();
        hash.put("pfStep",sectionName);
        hash.put("action", action);
        hash.put("ar_id", arId);
        hash.put("as_id", asId);
        hash.put("ehType", sectionName);


        // The token is sent under key "t" with every request.
        hash.put("t", fetchAndStoreToken());

        ApiRequest api=new ApiRequest(submitUrl,hash,"POST",EHConfirmationActivity.this);
        // The response comes back through onResponse, because this activity is passed as the
        // callback.
        api.execute();

    }
    /**
     * Uses a different parameter set from the next request: currentStep and whichStep="previous",
     * with no action or ehType.
     */
    void submitPreviousQuestion(){
        showLoadingDialogSized("SHOW");

        statusText="previous_question";

        String step_name1=sectionName;



        String whichStep="previous";



        HashMap<String,String> hash=new HashMap();
        hash.put("currentStep",step_name1);
        hash.put("whichStep",whichStep);
        hash.put("ar_id",arId);
        hash.put("as_id",asId);

        hash.put("t",fetchAndStoreToken());

        ApiRequest api=new ApiRequest(submitUrl,hash,"POST",EHConfirmationActivity.this);
        api.execute();
    }

    /**
     * Cases, in order of precedence: first step shows Next with Previous disabled and greyed; last
     * step shows "DONE" and leaves Previous as it already is; any other step shows Next with
     * Previous enabled.
     */
    public void updateNavigationButtons(){

        if(firstStep){
            submitButton.setText(R.string.powerform_next_button);
            previousButton.setEnabled(false);

            previousButton.setBackgroundResource(R.drawable.rounded_border_disable_button);
        }else if(lastStep){

            submitButton.setText("DONE");

        }else{
            submitButton.setText(R.string.powerform_next_button);


            previousButton.setEnabled(true);
            previousButton.setBackgroundResource(R.drawable.rounded_border_button);



        }
    }

    @Override
    public void onResponse(ApiRequest request) {
        // No connection or a still-loading request counts as a failure: the loading dialog closes
        // and the internet dialog is shown.
        if(request.noInternet || request.isLoading){
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(EHConfirmationActivity.this," ","");

        }else{
            try {
                String response= request.getParsedValue("JSON");
                JSONObject responseJson=new JSONObject(response);
                ResponseParser parser=new ResponseParser(EHConfirmationActivity.this);
                String status=responseJson.getString("status");
                // On status "1", next requests return code 120 and all other requests return 121.
                // The caller gets the response JSON under EH_CONFIRM_Response and statusText under
                // api_type.
                if(status.equals("1")){
                    if(statusText.equals("next_question")){
                        Intent intent =new Intent();
                        intent.putExtra("EH_CONFIRM_Response",response);
                        intent.putExtra("api_type",statusText);
                        setResult(120,intent);
                        showLoadingDialogSized("DISMISS");

                        finish();
                        return;

                    }else{
                        Intent intent =new Intent();
                        intent.putExtra("EH_CONFIRM_Response",response);
                        intent.putExtra("api_type",statusText);
                        setResult( 121,intent);
                        finish();

                    }
                }else if(status.equals("-2")){
                    showLoadingDialogSized("DISMISS");

                    Toast.makeText(this, parser.getMessage(responseJson), Toast.LENGTH_LONG).show();
                    gotoLogin();
                    return;
                }else if(status.equals("21")){
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(parser.getMessage(responseJson));
                    return;
                }
                // Any other status only closes the dialog; the screen stays open with no message.
                showLoadingDialogSized("DISMISS");



            }catch (Exception err){
                // Parse failures are logged, the loading dialog is dismissed and a short message is shown.
                Log.v("Exception","from EHConfirmationActivity  "+err.toString());
                showLoadingDialogSized("DISMISS");
                Toast.makeText(this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish here; it only opens the driver applications dialog.
        showDriverApplicationsDialog();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ehconfirmation);

        View mToolbar = this.findViewById(R.id.toolbarLayout);
        toolbar=mToolbar.findViewById(R.id.toolbar);
        ImageView Chat_iv=mToolbar.findViewById(R.id.imageChat);
        notificationContainer = mToolbar.findViewById(R.id.lnt);
        helpBadge = new BadgeView(getApplicationContext(), notificationContainer);


        setSupportActionBar(toolbar);

        Intent intent=getIntent();
       // The caller must supply a bundle under "eh" holding a serializable ArrayList of
       // EmploymentHistory under the same key; without the bundle, getSerializable fails on null.
       Bundle bundle= intent.getBundleExtra("eh");

       steps= (ArrayList<EmploymentHistory>) bundle.getSerializable("eh");



        String section_name = intent.getStringExtra("section_name");
        sectionName = section_name;


        String ar_id= intent.getStringExtra("ar_id");
        arId = ar_id;



        String as_id=intent.getStringExtra("as_id");
        asId = as_id;



        // Missing flags default to false, which gives the middle-step button layout.
        boolean isFirstStep =intent.getBooleanExtra("isFirstStep",false);
        firstStep = isFirstStep;



        boolean isLastStep =intent.getBooleanExtra("isLastStep",false);
        lastStep = isLastStep;

        // The next and previous requests both post to this endpoint.
        submitUrl = "https://api.example/mapp/api/" + "pfsubmit";

        previousButton=(Button)findViewById(R.id.btn_previous);
        submitButton=(Button)findViewById(R.id.btn_submit);



        stepsRecyclerView=(RecyclerView)findViewById(R.id.recyclerView_fragmentGapsProvideByDriver);





        // The adapter receives the list taken from the intent.
        EhConfirmAdapter adapter=new EhConfirmAdapter(this, steps);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        stepsRecyclerView.setLayoutManager(layoutManager);
        stepsRecyclerView.setAdapter(adapter);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               submitNextQuestion();
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitPreviousQuestion();
            }
        });
        Chat_iv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        setBadgeHelpShift(notificationContainer);

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(sectionName);
        }
        // Button states are set here, after onCreate has found the buttons, and are reapplied on
        // each start.
        updateNavigationButtons();
        registerBadgeReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any exception from unregistering is ignored, so onStop always completes.
        try {
            if (badgeReceiver != null) {
                unregisterReceiver(badgeReceiver);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Refreshes the badge on resume to catch count changes made while no receiver was registered.
     * The view argument is not read.
     */
    void setBadgeHelpShift(View view) {
        int count = NotificationCounter.getCount();
        if (count > 0) {
            helpBadge.setText(String.valueOf(NotificationCounter.getCount()));
            helpBadge.show();

        } else {
            helpBadge.hide();

        }
    }
}
