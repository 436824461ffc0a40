/*
 * Lets the user decline a combined consent. Checking the box slides an OptOutFragment into the
 * frame, and that fragment's confirm and cancel callbacks come back here. Confirm posts
 * accepted=no with the session token while a loading dialog shows, and onResponse then routes on
 * the reply's status field. Cancel removes the fragment and unchecks the box. The request needs
 * url, which onCreate sets, so submitConsentNo only works after onCreate has run.
 */
package com.velravia.mapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velravia.mapp.R;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * ApiRequest hands its result to onResponse through ResponseCallback, and the fragment reaches
 * onConfirm and onCancel through the two listener interfaces.
 */
public class OptOutCombinedConsentActivity extends BaseActivity implements ResponseCallback,OptOutFragment.OnOptOutConfirmListener,
        OptOutFragment.OnOptOutCancelListener  {

    CheckBox optOutCheckBox;
    /**
     * Holds the fragment last added to or found in the frame; fragmentManager and
     * fragmentTransaction are only assigned when a new one is added.
     */
    OptOutFragment optOutFragment;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    LinearLayout navigateBackLayout,chatAppbarLayout;
    TextView titleView;
    Toolbar toolbar;
    String appBarTitle;
    String url;

    public void submitConsentNo() {

        // Every onResponse branch dismisses this dialog except status "1", which leaves it to
        // gotoLogin.
        showLoadingDialogSized("SHOW");

        HashMap<String,String> params = new HashMap<String, String>();
        params.put("accepted","no");
        params.put("t",fetchAndStoreToken());
        // The inherited statusText is set before execute, so it is already in place when the reply
        // arrives.
        statusText = "CONSENT_NO";
        new ApiRequest(url,params,"POST",this).execute();
    }

    public void hideOptOutFragment() {
        // Looking the fragment up by container id finds whatever fragment holds the frame,
        // including one the framework restored, not just optOutFragment.
        Fragment existingFragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout_optOut);
        if(existingFragment!=null) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_up_recap, R.anim.slide_down_recap).remove(existingFragment).commit();
        }
        // The checked-change listener ignores false, so this reset adds no fragment, and a later
        // check can show the panel again.
        optOutCheckBox.setChecked(false);
    }
    @Override
    public void onCancel() {
        Log.v("callinggggg","");
        hideOptOutFragment();
    }

    @Override
    public void onConfirm() {
        // Confirm leaves the fragment in place; the server reply decides which screen comes next.
        submitConsentNo();
    }

    @Override
    public void onResponse(ApiRequest response) {


        // A missing connection and a still-loading request both take the else branch, which
        // dismisses the dialog and shows the internet dialog.
        if (!(response.noInternet || response.isLoading)) {
            try {
                String strResponse = response.getParsedValue("JSON");
                JSONObject jsonResponse = new JSONObject(strResponse);
                ResponseParser rp = new ResponseParser(OptOutCombinedConsentActivity.this);
                // getString throws if the reply has no status, and the catch below turns that into
                // the generic toast.
                String status = jsonResponse.getString("status");

                if(status.equals("1")) {
                    gotoLogin();

                }
                else if(status.equals("-2")) {
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(OptOutCombinedConsentActivity.this,rp.getMessage(jsonResponse),Toast.LENGTH_LONG).show();
                    // Status "-2" first toasts the server message, then sends the user to login.
                    gotoLogin();
                }
                else if(status.equals("10")) {
                    showLoadingDialogSized("DISMISS");
                    showUpdateAvailableDialog(rp.getUpdateAvailable(jsonResponse));
                }
                else if(status.equals("0")) {
                    showLoadingDialogSized("DISMISS");
                    showMessage(rp.getFirstError(jsonResponse),"dialog");
                }
                else if(status.equalsIgnoreCase("2")) {
                    showLoadingDialogSized("DISMISS");
                    showMessageDialog(rp.getCustomMessage(jsonResponse));
                }
                else if(status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(rp.getMessage(jsonResponse));
                }
                else {
                    showLoadingDialogSized("DISMISS");
                }
            }
            catch (Exception e) {
                showLoadingDialogSized("DISMISS");
                Log.v("Exception"," "+e.toString());
                Toast.makeText(OptOutCombinedConsentActivity.this,"Something went wrong. Please try again.",Toast.LENGTH_LONG).show();
            }
        }
        else {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(OptOutCombinedConsentActivity.this," ","");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opt_out_combined_consent);

        View appbarLayout = findViewById(R.id.toolbarLayout);
        toolbar = appbarLayout.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        url = "https://backend.example/api/combined-consent";

         navigateBackLayout = appbarLayout.findViewById(R.id.lnNavigateBack);
         chatAppbarLayout = appbarLayout.findViewById(R.id.lnChatAppbar);
         titleView = appbarLayout.findViewById(R.id.toolbar_title);
        optOutCheckBox = findViewById(R.id.cbOptOut);


        FrameLayout optOutFrame = findViewById(R.id.frameLayout_optOut);

        Intent i = getIntent();
        // The title comes from the launching intent's "appBarTitle" extra.
        appBarTitle  = i.getStringExtra("appBarTitle");
        titleView.setText(appBarTitle);

        navigateBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        chatAppbarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });

        // Registered after the views are bound, because hideOptOutFragment and this listener both
        // act on optOutCheckBox.
        optOutCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking does nothing here; hideOptOutFragment does the removal. Every check
                // reuses a fragment already in the frame or builds a new one, and wires both
                // listeners to this activity. That way the confirm and cancel actions reach
                // onConfirm and onCancel.
                if(isChecked) {
                    Fragment existingFragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout_optOut);
                    if(existingFragment instanceof OptOutFragment) {
                        optOutFragment = (OptOutFragment) existingFragment;
                        optOutFragment.setConfirmListener(OptOutCombinedConsentActivity.this);
                        optOutFragment.setCancelListener(OptOutCombinedConsentActivity.this);
                        return;
                    }
                    optOutFragment = new OptOutFragment();
                    fragmentManager = getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    optOutFragment.setConfirmListener(OptOutCombinedConsentActivity.this);
                    optOutFragment.setCancelListener(OptOutCombinedConsentActivity.this);

                    fragmentTransaction.setCustomAnimations(R.anim.slide_up_recap, R.anim.slide_down_recap);
                    fragmentTransaction.add(R.id.frameLayout_optOut, optOutFragment);
                    fragmentTransaction.commit();
                }


            }
        });

        Button nextPrev = findViewById(R.id.btnYes_last_shift);
        Button dsb =  findViewById(R.id.btnNo_last_shift);
    }
}
