/*
 * Shows HTML instructions passed in by the launching intent, starts a license scanner from the
 * Next button, and uploads the scanned data and photos. onCreate reads the instruction page and
 * the state list from the "instructions" bundle, and Next starts the scanner for a result with
 * scanRequestCode. onActivityResult passes the scan text, the image map and the license details to
 * submitScannedLicense. That method sets statusText to "SCAN_LIC" and posts everything, and
 * onResponse opens the success screen with the same state list. The chat badge receiver follows
 * the onStart and onStop pairing used on the other screens.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.model2.Image2;
import app.model2.License;

import app.widget.BadgeView;

import com.velravia.mapp.R;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;

import app.chat.NotificationCounter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class InstructionsActivity extends BaseActivity implements ResponseCallback{

    WebView webView;
    Image2 instructionsData;
    LinearLayout navigateBackLayout;
    Button nextButton;
    Toolbar toolbar;
    /**
     * Matched in onActivityResult, so only results from the scanner started by Next trigger an
     * upload.
     */
    int scanRequestCode = 101;
    String scanUrl;
    /**
     * Not used on this screen; it is passed unchanged to BetaTestSuccessActivity under
     * "bundle_states".
     */
    ArrayList<String> states;

    private BroadcastReceiver notificationReceiver;

    private LinearLayout chatAppbarLayout;
    BadgeView badgeView;
    /**
     * A new receiver is created on each onStart; onStop unregisters the current one and ignores
     * any failure.
     */
    private void registerNotificationReceiver() {
        Log.v("calledUU", "registerReceiver");
        notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.v("calledUU", "3");
                int count = NotificationCounter.getCount();
                Log.v("showww", "rrr");
                if(count > 0){
                    badgeView.setText(String.valueOf(count));
                    badgeView.show();
                    badgeView.animate();
                }else {
                    badgeView.hide();
                }
            }
        };

        IntentFilter filter = new IntentFilter("com.velravia.mapp.notification_action");
        registerReceiver(notificationReceiver,filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions);
        View toolBarView = findViewById(R.id.toolbarLayout);
        toolbar = toolBarView.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        chatAppbarLayout = toolBarView.findViewById(R.id.lnChatAppbar);
        badgeView = new BadgeView(getApplicationContext(), chatAppbarLayout);


        navigateBackLayout = toolBarView.findViewById(R.id.lnNavigateBack);
        TextView toolbarTitle = toolBarView.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Instructions");
        scanUrl = "https://api.example/mapp/api/save-beta-dl-scan-data";
        nextButton = findViewById(R.id.btnNext);

        // Precondition: the intent must carry the "instructions" bundle with an Image2 under
        // "instructions_bundle"; if either is missing, the dereferences below throw a
        // NullPointerException in onCreate.
        Intent i = getIntent();
        Bundle bundle = i.getBundleExtra("instructions");
        instructionsData = (Image2) bundle.getSerializable("instructions_bundle");
        states = bundle.getStringArrayList("states");


        webView = findViewById(R.id.wbInstructions);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // loadDataWithBaseURL takes the page content itself, not an address, so instructionsData.url must
        // hold the HTML markup.
        webView.loadDataWithBaseURL(null, instructionsData.url,"text/html; charset=utf-8", "utf-8", null);
        // Toolbar back and system back both return to the beta tester test list and finish,
        // instead of popping back to whatever screen came before.
        navigateBackLayout.setOnClickListener(v -> {
            startActivity(new Intent(InstructionsActivity.this, BetaTesterTestListMenuActivity.class));
            applySlideInLeftTransition();
            finish();
        });
        nextButton.setOnClickListener(v -> {
            // Started for a result so the scan comes back to onActivityResult on this screen, not
            // to a new screen.
            startActivityForResult(new Intent(InstructionsActivity.this, MyCustomBlinkIdLicScanner.class), scanRequestCode);
            applySlideInRightTransition();
        });
    }

    void setBadgeHelpShift(View view) {
        if(NotificationCounter.getCount() > 0){
            badgeView.setText(String.valueOf(NotificationCounter.getCount()));
            badgeView.show();
        }else {
            badgeView.hide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setBadgeHelpShift(chatAppbarLayout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerNotificationReceiver();
    }
    @Override
    protected void onStop() {
        super.onStop();
        try {
            if(notificationReceiver != null) unregisterReceiver(notificationReceiver);
        } catch(Exception ignore){}
    }

    /**
     * license must not be null, since its state and number are read directly; the photo files go
     * to ApiRequest separately from the text parameters.
     */
    public void submitScannedLicense(String data, HashMap<String, File> photos, License license){
        showLoadingDialogSized("SHOW");
        // Set before the request so onResponse knows this reply is a scan upload.
        statusText = "SCAN_LIC";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("t", fetchAndStoreToken());
        map.put("scan_data",data);
        map.put("scan_lic_state",license.state);
        map.put("scan_license_no", license.licenseNumber);
        map.put("driver_uniqid", getDriverId());

        new ApiRequest(scanUrl, map, "POST", InstructionsActivity.this,photos).execute();
    }

    @Override
    public void onResponse(ApiRequest request){
        // A missing connection, or a request still flagged as loading, shows the internet dialog
        // and skips parsing.
        if(request.noInternet || request.isLoading){
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(InstructionsActivity.this," ","");
        } else{
            try {
                String response = request.getParsedValue("JSON");
                JSONObject jObject = new JSONObject(response);
                ResponseParser responseParser = new ResponseParser(InstructionsActivity.this);
                String status = jObject.getString("status");

                if(status.equals("1")){
                    // On success the screen opens the success page and finishes; the dismiss call
                    // that follows still runs after finish is requested.
                    if (statusText.equals("SCAN_LIC")) {
                        Intent intent = new Intent(this, BetaTestSuccessActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("states", states);
                        intent.putExtra("bundle_states", bundle);
                        startActivity(intent);
                        applySlideInRightTransition();
                        finish();
                    }
                    showLoadingDialogSized("DISMISS");
                }
                else if (status.equals("-2")) {
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(InstructionsActivity.this, responseParser.getMessage(jObject), Toast.LENGTH_LONG).show();
                    gotoLogin();
                }
                else if (status.equals("10")) {
                    showLoadingDialogSized("DISMISS");
                    showUpdateAvailableDialog(responseParser.getUpdateAvailable(jObject));
                }
                else if (status.equals("0")){
                    showLoadingDialogSized("DISMISS");
                    showMessage(responseParser.getFirstError(jObject), "dialog");
                }
                else if (status.equalsIgnoreCase("2")) {
                    showLoadingDialogSized("DISMISS");
                    showMessageDialog(responseParser.getCustomMessage(jObject));
                }
                else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(responseParser.getMessage(jObject));
                }
                else showLoadingDialogSized("DISMISS");

            } catch(Exception e){
                // Any failure while parsing dismisses the dialog and tells the user to retry; the
                // scan data is not kept, so retrying means scanning again.
                showLoadingDialogSized("DISMISS");
                Log.v("Exception", "Instructions " + e.toString());
                Toast.makeText(InstructionsActivity.this, "Unable to submit the scan. Please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed scan does nothing, and the user stays on the instructions.
        if (requestCode == scanRequestCode && resultCode == RESULT_OK) {
            String scanData = data.getStringExtra("scan_data");
            Bundle bundle = data.getExtras();
            // The extras "lic_images" and "lic_details" are cast without checks, so a result
            // missing them fails inside submitScannedLicense.
            submitScannedLicense(scanData,(HashMap<String, File>) bundle.getSerializable("lic_images"),(License) bundle.getSerializable("lic_details"));
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(InstructionsActivity.this, BetaTesterTestListMenuActivity.class));
        applySlideInLeftTransition();
        finish();
    }

}
