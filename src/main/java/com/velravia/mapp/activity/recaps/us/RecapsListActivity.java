/*
 * Lists the user's outstanding recap requests and, when one is tapped, asks the server for that
 * recap's current step and opens the matching screen. Both requests are POSTs that report back
 * through the one onResponse callback. A reference comparison against recapStepRequest picks which
 * branch handles a reply, and statusText, a field this class sets but does not declare, carries
 * that choice. The list reloads on every onResume and on the refresh icon. selectedRecap must be
 * set before a step reply arrives, because every step branch except "success" reads its id. Back,
 * toolbar back and the empty-state button all open the dashboard and finish this screen.
 */
package com.velravia.mapp.activity.recaps.us;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;
import com.velravia.mapp.activity.recaps.RecapCompleteActivity;

import app.adapters.RecapAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import app.model2.Address;
import app.model2.Download;
import app.model2.Event;
import app.model2.Metric;
import app.model2.Ticket;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;

/**
 * The activity is both the ApiRequest callback and the adapter's row-click listener, so network
 * replies and taps both come back into this one instance and share its fields.
 */
public class RecapsListActivity extends BaseActivity
        implements ResponseCallback, RecapAdapter.RecapClickListener {

    Toolbar toolbar;
    private LinearLayout navigateBackLayout, chatLayout;
    TextView titleText;
    View recapsLayout, noRecapsLayout;

    RecyclerView recyclerView;

    /**
     * Holds the last list parsed from the server. onRecapClick indexes it by adapter position, so
     * it must be the same list that was last handed to the adapter in showRecaps.
     */
    ArrayList<Metric> recaps;
    /**
     * Set in onRecapClick before the step request is sent; the step branches of onResponse put its
     * id into the next screen's extras as "recapId".
     */
    Metric selectedRecap;
    String screenType, appBarTitle;

    String recapsListUrl, recapStepUrl;

    /**
     * Kept so that onResponse can recognise the step reply by identity. Each new openRecapStep
     * call replaces it, so only the latest step request counts as a step reply.
     */
    ApiRequest recapStepRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recaps_list);

        View toolbarLayout = findViewById(R.id.toolbarLayout);
        toolbar = toolbarLayout.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        navigateBackLayout = toolbarLayout.findViewById(R.id.lnNavigateBack);
        chatLayout = toolbarLayout.findViewById(R.id.lnChatAppbar);
        titleText = toolbarLayout.findViewById(R.id.toolbar_title);

        recapsLayout = findViewById(R.id.layoutRecaps);
        noRecapsLayout = findViewById(R.id.layoutNoRecaps);

        // Both endpoints take the session token under "t"; the step endpoint also needs
        // "recap_id".
        recapsListUrl = "https://api.example/api/recap/get-outstanding-recaps-requests";
        recapStepUrl = "https://api.example/api/recap/get-recap-current-step";

        navigateBackLayout.setOnClickListener(view -> {
            gotoHosDashboard();
            applySlideInLeftTransition();
            finish();
        });

        chatLayout.setOnClickListener(view -> initSdk());

        ImageView imgRefresh = findViewById(R.id.imgRefresh);
        // Refresh re-runs the same request as onResume, and the reply replaces the list and the
        // title.
        imgRefresh.setOnClickListener(view -> loadRecaps());

        Intent intent = getIntent();
        intent.getAction();
        intent.getData();

    }

    // Handle back press has the same effect as navigateBack
    @Override
    public void onBackPressed() {
        gotoHosDashboard();
        applySlideInLeftTransition();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return to the foreground, so the list always reflects
        // the latest server state. The loading dialog that loadRecaps shows is dismissed on every
        // path of onResponse.
        loadRecaps();
    }

    private void loadRecaps() {
        showLoadingDialogSized("SHOW");
        // onResponse recomputes statusText from the reply object, so this value only matters until
        // the reply arrives.
        statusText = "refresh_recapList";

        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());

        ApiRequest request = new ApiRequest(recapsListUrl, params, "POST", this);
        request.execute();
    }

    /**
     * Rebuilds the adapter on every call rather than updating the old one. For example, an empty
     * list shows the no-recaps layout with its own back button, and a list of three shows three
     * rows under the given title.
     */
    private void showRecaps(ArrayList<Metric> recaps, String title) {
        // If the list of recaps is empty, show the dummy message
        if (recaps.isEmpty()) {
            noRecapsLayout.setVisibility(View.VISIBLE);
            recapsLayout.setVisibility(View.GONE);

            Button backButton = noRecapsLayout.findViewById(R.id.btnBackRecap);
            backButton.setOnClickListener(view -> {
                gotoHosDashboard();
                applySlideInLeftTransition();
                finish();
            });

        } else { // The recaps list will be displayed
            noRecapsLayout.setVisibility(View.GONE);
            recapsLayout.setVisibility(View.VISIBLE);

            recyclerView = recapsLayout.findViewById(R.id.rvRecapsList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            RecapAdapter recapAdapter = new RecapAdapter(this, recaps, this);
            recyclerView.setAdapter(recapAdapter);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                    linearLayoutManager.getOrientation());
            dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider1));
            // showRecaps runs again on each reload with the same RecyclerView, so without this
            // check every refresh would stack one more divider between rows.
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(dividerItemDecoration);
            }
        }

        // Display the title
        titleText.setText(title);
    }

    @Override
    public void onResponse(ApiRequest response) {
        // A network error or timeout shows the internet dialog and skips parsing entirely.
        if (response.isError || response.isTimeout) {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(RecapsListActivity.this, " ", "");
            return;
        }

        try {
            // The branch is derived by identity, not from the last value written. If the user taps
            // a recap and then refreshes, the refresh reply is still handled as a list reply, even
            // though openRecapStep had set statusText to "recap_click".
            statusText = response == recapStepRequest ? "recap_click" : "refresh_recapList";
            String server_response = response.getParsedValue("JSON");
            JSONObject rootObject = new JSONObject(server_response);

            ResponseParser parser = new ResponseParser(this);
            // A reply without "status" makes getString throw. The catch at the end then only
            // dismisses the dialog and logs the exception.
            String status = rootObject.getString("status");

            if (status.equals("1")) {  // we got response
                // User clicks a recap step item
                if (statusText.equals("recap_click")) {
                    screenType = parser.getScreenType(rootObject);
                    appBarTitle = parser.getHeader(rootObject);// use this for toolbar title of next activities

                    Intent intent;
                    Bundle extras;
                    // A screenType that matches no case launches nothing; this screen stays open,
                    // and only the shared dismissal after the if chain runs.
                    switch (screenType) {
                        case "70_80":
                            Ticket recap_70_80 = parser.getRecap7080Data(rootObject);
                            ArrayList<Address> alert_70_80 = parser.getAlertList(rootObject);

                            intent = new Intent(this, Recap_70_80_Activity.class);
                            intent.putExtra("appBarTitle", appBarTitle);
                            intent.putExtra("recapId", selectedRecap.id);

                            extras = new Bundle();
                            extras.putSerializable("recap_70_80", recap_70_80);
                            extras.putSerializable("arrRecapPopupData", alert_70_80);
                            intent.putExtra("recap_70_80_bundle", extras);

                            // Only this branch dismisses the dialog before starting the next
                            // screen. The others leave it to the shared call after the branch.
                            showLoadingDialogSized("DISMISS");
                            startActivity(intent);
                            applySlideInRightTransition();
                            finish();
                            break;

                        // Three server screen types share one screen; screenType is passed on so
                        // that LastShiftActivity can tell them apart.
                        case "last_shift":
                        case "last_shift_previous_employer":
                        case "last_shift_todays_employer":
                            intent = new Intent(this, LastShiftActivity.class);
                            intent.putExtra("appBarTitle", appBarTitle);
                            intent.putExtra("recapId", selectedRecap.id);
                            intent.putExtra("screenType", screenType);
                            intent.putExtra("isCA80Flag", parser.isCa80Flag(rootObject));

                            extras = new Bundle();
                            extras.putSerializable("preEmpData", parser.getPreviousEmployerData(rootObject));
                            extras.putSerializable("todaysEmpData", parser.getTodaysEmployerData(rootObject));
                            extras.putSerializable("lastShift", parser.getLastShiftData(rootObject));
                            extras.putSerializable("preEmpRulesOperatedUnderDropDown", parser.getRulesPrevEmpDropDown(rootObject));
                            extras.putSerializable("todaysEmpRulesOperatedUnderDropDown", parser.getRulesTodaysEmpDropDown(rootObject));
                            extras.putSerializable("arrRecapPopupData", parser.getAlertList(rootObject));
                            intent.putExtra("lastShiftData", extras);

                            startActivity(intent);
                            applySlideInRightTransition();
                            finish();
                            break;

                        // SignatureActivity builds a bundle with the same name and keys when it
                        // goes back to hours entry, so RecapEntryActivity receives one shape from
                        // both callers.
                        case "recap_hours":
                            ArrayList<Download> arrRecapHours = parser.getRecapHoursList(rootObject);

                            intent = new Intent(this, RecapEntryActivity.class);
                            intent.putExtra("recapId", selectedRecap.id);

                            extras = new Bundle();
                            extras.putSerializable("arrRecapHours", arrRecapHours);
                            extras.putSerializable("recapSource", parser.getSourceList(rootObject));
                            extras.putSerializable("recapHoursExtraData", parser.getRecapHoursExtraData(rootObject));
                            extras.putSerializable("arrRecapPopupData", parser.getAlertList(rootObject));
                            intent.putExtra("recapData", extras);
                            intent.putExtra("appBarTitle", appBarTitle);
                            intent.putExtra("title", parser.getSubHeader(rootObject));

                            startActivity(intent);
                            applySlideInRightTransition();
                            finish();
                            break;

                        case "sign_and_self_declaration":
                            intent = new Intent(this, SignatureActivity.class);
                            intent.putExtra("recapId", selectedRecap.id);

                            Event signatureData = parser.getRecapDeclarationData(rootObject);

                            extras = new Bundle();
                            extras.putSerializable("signatureData", signatureData);
                            intent.putExtra("signatureDataBundle", extras);
                            intent.putExtra("appBarTitle", appBarTitle);

                            startActivity(intent);
                            applySlideInRightTransition();
                            finish();
                            break;

                        // The completion screen gets no recapId, only the parsed success data and
                        // the title.
                        case "success":
                            intent = new Intent(this, RecapCompleteActivity.class);
                            intent.putExtra("appBarTitle", appBarTitle);

                            extras = new Bundle();
                            extras.putSerializable("recapComplete", parser.getRecapSuccessData(rootObject));
                            intent.putExtra("recapCompleteBundle", extras);

                            startActivity(intent);
                            applySlideInRightTransition();
                            finish();
                            break;
                    }
                }
                // We will refresh the recaps list to get the latest status
                else if (statusText.equals("refresh_recapList")) {
                    // Process JSON response
                    String title = parser.getHeader(rootObject);
                    // Replacing the field keeps onRecapClick positions in step with the adapter
                    // that showRecaps creates next.
                    recaps = parser.getRecapsRequests(rootObject);
                    showRecaps(recaps, title);
                }
                // Runs after both branches, including after finish() in a step branch, so the
                // dialog is never left on screen.
                showLoadingDialogSized("DISMISS");
            } else if (status.equals("-2")) {
                showLoadingDialogSized("DISMISS");
                String error = parser.getMessage(rootObject);
                Toast.makeText(this, error, Toast.LENGTH_LONG).show();
                gotoLogin();

            } else if (status.equals("10")) { // Update the app
                showLoadingDialogSized("DISMISS");
                String urlApk = parser.getUpdateAvailable(rootObject);
                showUpdateAvailableDialog(urlApk);

            } else if (status.equals("0")) {  // Show error
                showLoadingDialogSized("DISMISS");
                String validationError = parser.getFirstError(rootObject);
                showMessage(validationError, "dialog");

            } else if (status.equals("21")) { // Show compliance reason
                showLoadingDialogSized("DISMISS");
                String compliance_reason = parser.getMessage(rootObject);
                gotoMaintenance(compliance_reason);

            } else {
                showLoadingDialogSized("DISMISS");

            }
        } catch (Exception e) {
            showLoadingDialogSized("DISMISS");
            Log.v("Exception", "RecapsListActivity " + e.toString());
        }
    }

    // Step 2: Open the recap step i.e. 70_80, recap hours, sign declaration, etc.
    public void openRecapStep(Metric recap) {
        statusText = "recap_click";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("recap_id", recap.id); // Recap ID
        params.put("t", fetchAndStoreToken());
        recapStepRequest = new ApiRequest(recapStepUrl, params, "POST", this);
        recapStepRequest.execute();
    }

    @Override
    public void onRecapClick(int position) {
        // Step 1: Save the selected recap object to global variable
        selectedRecap = recaps.get(position);

        // Step 2: Call the API to open the recap status / step
        openRecapStep(selectedRecap);
    }
}
