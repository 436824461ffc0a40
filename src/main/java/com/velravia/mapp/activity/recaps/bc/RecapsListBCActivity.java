/*
 * Shows the outstanding recaps loaded from the server and, when one is tapped, asks the server for
 * that recap's current step and opens the screen for that step. refreshRecapList and openRecap
 * each send a POST request with this activity as the callback. onResponse tells the two apart by
 * checking whether the request is currentStepRequest, then either fills the list or routes on the
 * returned screen type. selectedRecap must be set by onRecapClick before a step response arrives,
 * because every step branch except success reads its id. The list reloads on each onResume, and
 * the back gesture, the toolbar back area and the empty-state button all go to the dashboard and
 * finish.
 */
package com.velravia.mapp.activity.recaps.bc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;
import com.velravia.mapp.activity.recaps.RecapCompleteActivity;

import app.adapters.RecapAdapter;

import app.model2.Download;
import app.model2.Event;
import app.model2.Metric;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;

public class RecapsListBCActivity extends BaseActivity implements ResponseCallback, RecapAdapter.RecapClickListener {
    Toolbar toolbar;
    private LinearLayout navigateBackLayout, chatAppbarLayout;
    TextView toolbarTitle;
    View recapsLayout, noRecapsLayout;
    RecyclerView recyclerView;
    /**
     * The two endpoints are set once in onCreate, while appBarTitle and screenType are overwritten
     * by each successful step response before they are passed on.
     */
    String recapsListUrl, currentStepUrl, appBarTitle, screenType;
    /**
     * Holds the list last received from the server and given to the adapter, so onRecapClick can
     * index it by the adapter position.
     */
    ArrayList<Metric> recaps;
    Metric selectedRecap;
    /**
     * Kept only so onResponse can tell a step response from a list response by comparing object
     * references.
     */
    ApiRequest currentStepRequest;


    /**
     * Shows the loading dialog and posts just the token. The dialog stays open until onResponse
     * dismisses it on every path.
     */
    private void refreshRecapList() {
        showLoadingDialogSized("SHOW");
        // onResponse reassigns statusText from the request itself, so the value written here does
        // not choose the branch there.
        statusText = "refresh_recapList";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("t", fetchAndStoreToken());
        new ApiRequest(recapsListUrl, params, "POST", this).execute();
    }

    /**
     * Switches between the empty-state layout and the list layout, then sets the toolbar title
     * either way. A null list throws on isEmpty, and onResponse's catch logs that.
     */
    private void showRecaps(ArrayList<Metric> recaps, String title) {
        if (recaps.isEmpty()) {
            noRecapsLayout.setVisibility(View.VISIBLE);
            recapsLayout.setVisibility(View.GONE);
            // The empty-state button is looked up and given a fresh listener on each empty
            // response, which replaces any earlier listener.
            Button btnBack = noRecapsLayout.findViewById(R.id.btnBackRecap);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoHosDashboard();
                    applySlideInLeftTransition();
                    finish();

                }
            });
        } else {
            noRecapsLayout.setVisibility(View.GONE);
            recapsLayout.setVisibility(View.VISIBLE);
            // Each non-empty response installs a new layout manager and adapter, so the list
            // always shows exactly the latest server data.
            recyclerView = recapsLayout.findViewById(R.id.rvRecapsList);
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(RecapsListBCActivity.this);
            recyclerView.setLayoutManager(layoutManager);
            RecapAdapter adapter = new RecapAdapter(this, recaps, this);
            recyclerView.setAdapter(adapter);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                    recyclerView.getContext(),
                    layoutManager.getOrientation()
            );
            dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider1));
            // A new divider is built on every refresh but only added when none is attached. For
            // example, after three refreshes the list still has one divider decoration instead of
            // three stacked ones.
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(dividerItemDecoration);
            }
        }
        toolbarTitle.setText(title);

    }

    @Override
    public void onResponse(ApiRequest request) {
        // Both offline and still-loading results end the same way: the dialog is dismissed and the
        // internet dialog is shown, with no parsing.
        if (request.noInternet || request.isLoading) {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this, " ", "");
        } else {
            try {
                // A response whose request is the stored currentStepRequest is a step response,
                // and any other is a list response. List requests are always new objects, so they
                // never match, even after a step request has finished.
                statusText = request == currentStepRequest ? "recap_click" : "refresh_recapList";
                String jsonDataStr = request.getParsedValue("JSON");
                JSONObject json = new JSONObject(jsonDataStr);
                ResponseParser parser = new ResponseParser(this);
                String status = json.getString("status");
                // Only status "1" carries usable data. The other known statuses below dismiss the
                // dialog themselves and return early.
                if (status.equals("1")) {
                    if(statusText.equals("refresh_recapList")){
                        String title = parser.getHeader(json);
                        recaps = parser.getRecapsRequests(json);
                        showRecaps(recaps, title);
                    } else if(statusText.equals("recap_click")){
                        screenType = parser.getScreenType(json);
                        appBarTitle = parser.getHeader(json);
                        // Each known screen type starts its step screen with the header as title,
                        // then finishes this list. An unmatched type starts nothing and falls
                        // through to the dismiss below. A null type makes the switch throw, which
                        // the catch handles.
                        switch (screenType) {
                            case "turnaround_check":
                                Intent turnaroundIntent = new Intent(this, TurnaroundCheckBCActivity.class);
                                turnaroundIntent.putExtra("appBarTitle", appBarTitle);
                                turnaroundIntent.putExtra("recapId", selectedRecap.id);

                                // The parsed objects are serializable and are grouped in a bundle
                                // that is nested in the intent under a single extra key.
                                Bundle turnaroundBundle = new Bundle();
                                turnaroundBundle.putSerializable("preEmpData", parser.getPreviousEmployerDataShort(json));
                                turnaroundBundle.putSerializable("todaysEmpData", parser.getTodaysEmployerDataShort(json));
                                turnaroundBundle.putSerializable("arrRecapPopupData", parser.getRecapAlertList(json));

                                turnaroundIntent.putExtra("lastShiftData", turnaroundBundle);
                                startActivity(turnaroundIntent);
                                applySlideInRightTransition();
                                finish();
                                break;
                            // recap_hours and recap_hours_driving build identical extras from the
                            // same parser calls and differ only in the target activity.
                            case "recap_hours":
                                ArrayList<Download> arrRecapHours = parser.getRecapHoursList(json);
                                Intent recapHoursIntent = new Intent(this, RecapEntryBCActivity.class);
                                recapHoursIntent.putExtra("recapId", selectedRecap.id);

                                Bundle recapHoursBundle = new Bundle();
                                recapHoursBundle.putSerializable("arrRecapHours", arrRecapHours);
                                recapHoursBundle.putSerializable("recapSource", parser.getSourceList(json));
                                recapHoursBundle.putSerializable("recapHoursExtraData", parser.getRecapHoursExtraData(json));
                                recapHoursBundle.putSerializable("arrRecapPopupData", parser.getRecapAlertList(json));

                                recapHoursIntent.putExtra("recapData", recapHoursBundle);
                                recapHoursIntent.putExtra("appBarTitle", appBarTitle);
                                recapHoursIntent.putExtra("title", parser.getSubHeader(json));

                                startActivity(recapHoursIntent);
                                applySlideInRightTransition();
                                finish();
                                break;
                            case "recap_hours_driving":
                                ArrayList<Download> arrDrivingRecapHours = parser.getRecapHoursList(json);
                                Intent drivingHoursIntent = new Intent(this, RecapEntryDrivingBCActivity.class);
                                drivingHoursIntent.putExtra("recapId", selectedRecap.id);

                                Bundle drivingHoursBundle = new Bundle();
                                drivingHoursBundle.putSerializable("arrRecapHours", arrDrivingRecapHours);
                                drivingHoursBundle.putSerializable("recapSource", parser.getSourceList(json));
                                drivingHoursBundle.putSerializable("recapHoursExtraData", parser.getRecapHoursExtraData(json));
                                drivingHoursBundle.putSerializable("arrRecapPopupData", parser.getRecapAlertList(json));

                                drivingHoursIntent.putExtra("recapData", drivingHoursBundle);
                                drivingHoursIntent.putExtra("appBarTitle", appBarTitle);
                                drivingHoursIntent.putExtra("title", parser.getSubHeader(json));

                                startActivity(drivingHoursIntent);
                                applySlideInRightTransition();
                                finish();

                                break;
                            case "last_shift":
                                Intent lastShiftIntent = new Intent(this, LastShiftBCActivity.class);
                                lastShiftIntent.putExtra("appBarTitle", appBarTitle);
                                lastShiftIntent.putExtra("recapId", selectedRecap.id);
                                lastShiftIntent.putExtra("screenType",screenType);

                                Bundle lastShiftBundle = new Bundle();
                                lastShiftBundle.putSerializable("lastShift", parser.getLastShiftData(json));
                                lastShiftBundle.putSerializable("arrRecapPopupData", parser.getRecapAlertList(json));

                                lastShiftIntent.putExtra("lastShiftData", lastShiftBundle);

                                startActivity(lastShiftIntent);
                                applySlideInRightTransition();
                                finish();
                                break;
                            // The success screen gets only the title and completion data. It is
                            // the one branch that does not read selectedRecap.
                            case "success":
                                Intent successIntent = new Intent(this, RecapCompleteActivity.class);
                                successIntent.putExtra("appBarTitle", appBarTitle);

                                Bundle successBundle = new Bundle();
                                successBundle.putSerializable("recapComplete", parser.getRecapSuccessData(json));

                                successIntent.putExtra("recapCompleteBundle", successBundle);

                                startActivity(successIntent);
                                applySlideInRightTransition();
                                finish();
                                break;
                            case "off_duty_requirement":

                                Intent offDutyIntent = new Intent(this, RecapOffDutyReqActivity.class);
                                offDutyIntent.putExtra("recapId", selectedRecap.id);
                                offDutyIntent.putExtra("appBarTitle", appBarTitle);
                                offDutyIntent.putExtra("screenType", screenType);

                                Bundle offDutyBundle = new Bundle();
                                offDutyBundle.putSerializable("arrPopupData", parser.getRecapAlertList(json));
                                offDutyBundle.putSerializable("offDutyData", parser.getRecapPopupData(json));

                                offDutyIntent.putExtra("recapOffDutyData", offDutyBundle);

                                startActivity(offDutyIntent);
                                applySlideInRightTransition();
                                finish();
                                break;
                            // The declaration Event goes under signatureData inside
                            // signatureDataBundle, the exact pair SignatureBCActivity.onCreate
                            // reads. That screen throws if the bundle is missing.
                            case "sign_and_self_declaration":
                                Intent signatureIntent = new Intent(this, SignatureBCActivity.class);
                                signatureIntent.putExtra("recapId", selectedRecap.id);
                                signatureIntent.putExtra("appBarTitle", appBarTitle);

                                Event recapDeclarationData = parser.getRecapDeclarationData(json);

                                Bundle signatureBundle = new Bundle();
                                signatureBundle.putSerializable("signatureData", recapDeclarationData);

                                signatureIntent.putExtra("signatureDataBundle", signatureBundle);

                                startActivity(signatureIntent);
                                applySlideInRightTransition();
                                finish();
                                break;
                        }
                    }
                }
                else if (status.equals("-2")){
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(this,parser.getMessage(json),Toast.LENGTH_LONG).show();
                    gotoLogin();
                    return;
                }else if (status.equals("10")) {
                    showLoadingDialogSized("DISMISS");
                    showUpdateAvailableDialog(parser.getUpdateAvailable(json));
                    return;
                } else if (status.equals("0")) {
                    showLoadingDialogSized("DISMISS");
                    showToast2(parser.getFirstError(json));
                    return;
                } else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(parser.getMessage(json));
                    return;
                }

                // Reached after status "1" handling, including after a step screen has been
                // started, or for any status not listed above.
                showLoadingDialogSized("DISMISS");

            } catch (Exception e) {
                // Parse or data errors only close the dialog and are logged. The user sees no
                // message.
                showLoadingDialogSized("DISMISS");
                Log.v("Exception","RecapsListActivity "+e.toString());
            }
        }
    }

    /**
     * Posts the recap id with the token and keeps the request object so its response can be
     * recognised as a step response.
     */
    public void openRecap(Metric recap) {
        statusText="recap_click";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("recap_id", recap.id);
        params.put("t", fetchAndStoreToken());
        currentStepRequest = new ApiRequest(currentStepUrl, params, "POST", this);
        currentStepRequest.execute();
    }

    @Override
    public void onRecapClick(int position) {
        // The position comes from the adapter over this same list. selectedRecap is stored because
        // the step response needs its id later.
        selectedRecap = recaps.get(position);
        openRecap(selectedRecap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recaps_list);

        View topBar = findViewById(R.id.toolbarLayout);
        toolbar = topBar.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        navigateBackLayout = topBar.findViewById(R.id.lnNavigateBack);
        chatAppbarLayout = topBar.findViewById(R.id.lnChatAppbar);
        toolbarTitle = topBar.findViewById(R.id.toolbar_title);

        recapsLayout = findViewById(R.id.layoutRecaps);
        noRecapsLayout = findViewById(R.id.layoutNoRecaps);

        // Endpoints posted to by refreshRecapList and openRecap respectively.
        recapsListUrl = "https://api.example/api/recap/get-outstanding-recaps-requests-b-c";
        currentStepUrl = "https://api.example/api/recap/get-recap-current-step-b-c";

        navigateBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoHosDashboard();
                applySlideInLeftTransition();
                finish();
            }
        });

        chatAppbarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSdk();
            }
        });

        ImageView imgRefresh = (ImageView) findViewById(R.id.imgRefresh);
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshRecapList();
            }
        });


        // Get intent, action and data
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();

        /* Back pressed handling */
        OnBackPressedDispatcher onBackPressedDispatcher = getOnBackPressedDispatcher();
        // Enabled from the start, so the system back action always goes to the dashboard with a
        // left slide instead of the default back behaviour.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed(){
                gotoHosDashboard();
                applySlideInLeftTransition();
                finish();
            }
        };
        onBackPressedDispatcher.addCallback(this, callback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first launch and again each time the screen returns to the
        // foreground, so the list is always refetched.
        refreshRecapList();
    }
}
