/*
 * Lists the driver's pending carryover items and lets the driver sign one or view its PDF. onStart
 * posts the list request. Each request records its kind in statusText, and onResponse uses that
 * tag to either fill the adapter or open CarryoverSignatureActivity. Adapter callbacks index
 * carryoverList, which onResponse keeps pointing at the list last given to the adapter. Toolbar
 * and refresh clicks share one two-second debounce, and every exit path goes to the dashboard or
 * another screen and finishes this one.
 */
package com.velravia.mapp.activity.carryover;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;
import com.velravia.mapp.activity.DashboardActivity;

import app.carryover.CarryoverAdapter;
import app.carryover.model.CarryoverItem;
import app.ui.binding.CarryoverBinding;
import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;
import network.SpacingDecoration;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public final class CarryoverActivity extends BaseActivity
        implements
        CarryoverAdapter.OnCarryoverActionListener,
        ResponseCallback {

    private CarryoverBinding binding;

    /**
     * Both addresses are assigned in onCreate, which always runs before the first request in
     * onStart.
     */
    private String coListUrl = "";
    private String signUrl = "";

    /**
     * Starts empty so the adapter built in onCreate has a list before the first response arrives.
     */
    private ArrayList<CarryoverItem> carryoverList = new ArrayList<>();
    private CarryoverAdapter carryoverAdapter;

    /**
     * Called on every onStart and on refresh, so returning from the PDF viewer or signature screen
     * reloads the list.
     */
    private void requestCarryoverList() {
        showLoadingDialogSized("SHOW");
        // onResponse reads this tag on success to route the result into the adapter.
        statusText = "getCarryover";

        HashMap<String, String> params = new HashMap<>();
        String token = fetchAndStoreToken();
        params.put("t", token);
        params.put("queue_type", "driver");
        new ApiRequest(coListUrl, params, "POST", this).execute();
    }

    /**
     * Sends the selected item's coId. A successful reply opens the signature screen rather than
     * changing the list.
     */
    private void requestSignature(CarryoverItem carryover) {
        showLoadingDialogSized("SHOW");
        statusText = "sign_and_self_declaration";

        HashMap<String, String> params = new HashMap<>();
        String token = fetchAndStoreToken();
        params.put("t", token);
        params.put("queue_type", "driver");
        String coId = carryover.coId;
        params.put("co_id", coId);
        new ApiRequest(signUrl, params, "POST", this).execute();
    }

    // region Click listeners
    private static void onHomeClick(CarryoverActivity activity, View v) {
        // lastTime is shared by home, help and refresh, so one click blocks all three for 2000 ms.
        // For example, home at 10000 ms sets lastTime, and refresh at 11500 ms gives 1500 < 2000
        // and is ignored.
        long currentReportTime = SystemClock.elapsedRealtime();
        if (currentReportTime - activity.lastTime < 2000) {
            // don't allow multiple clicks in 2 seconds
            return;
        }
        activity.lastTime = SystemClock.elapsedRealtime();
        activity.openDashboard();
    }

    private static void onHelpClick(CarryoverActivity activity, View v) {
        long currentReportTime = SystemClock.elapsedRealtime();
        if (currentReportTime - activity.lastTime < 2000) {
            // don't allow multiple clicks in 2 seconds
            return;
        }
        activity.lastTime = SystemClock.elapsedRealtime();
        activity.initSdk();
    }

    private static void onRefreshClick(CarryoverActivity activity, View v) {
        long currentReportTime = SystemClock.elapsedRealtime();
        if (currentReportTime - activity.lastTime < 2000) {
            // don't allow multiple clicks in 2 seconds
            return;
        }
        activity.lastTime = SystemClock.elapsedRealtime();
        activity.requestCarryoverList();
    }
    // endregion

    // region Navigation
    private void openDashboard() {
        Intent intent = new Intent(this, DashboardActivity.class);
        startActivity(intent);
        applySlideInLeftTransition();
        // Finishing here means back from the dashboard does not return to this list.
        finish();
    }
    // endregion

    public static void onBackDispatched(CarryoverActivity activity) {
        activity.openDashboard();
    }

    /**
     * A connection error of either kind shows the internet dialog. Status "1" is handled by
     * statusText. The listed error statuses dismiss the loader and return. Any other status only
     * dismisses the loader; any exception (such as a missing "status" key) also shows a message.
     */
    @Override
    public void onResponse(ApiRequest mappAsyncTask) {
        // Either flag being true skips the parsing block and falls through to the internet dialog
        // at the end.
        Boolean internetConnectionError = mappAsyncTask.internetConnectionError;
        if (!internetConnectionError) {
            Boolean wifiNetworkError = mappAsyncTask.wifi_Network_InternetConnectionError;
            if (!wifiNetworkError) {
                try {
                    String parsedJSON = mappAsyncTask.getParsedValue("JSON");
                    JSONObject jsonObject = new JSONObject(parsedJSON);
                    ResponseParser jsonParser = new ResponseParser(this);
                    String status = jsonObject.getString("status");
                    // Routing on success depends on which request set statusText last; if another
                    // request is started before a reply arrives, the tag can match the newer call.
                    if ("1".equals(status)) {
                        // success
                        String statusText = this.statusText;
                        // Only the two known tags are acted on; any other tag on success just
                        // dismisses the loader.
                        if (!statusText.contentEquals("getCarryover")) {
                            if (statusText.contentEquals("sign_and_self_declaration")) {
                                // carryover sign and self declaration
                                Intent intent = new Intent(this, CarryoverSignatureActivity.class);
                                // The signature screen gets the parsed data, header, coId and
                                // declaration text as extras, and this activity finishes.
                                intent.putExtra("signatureData", jsonParser.getRecapDeclarationData(jsonObject));
                                intent.putExtra("header", jsonParser.getHeader(jsonObject));
                                intent.putExtra("coId", jsonParser.getCoId(jsonObject));
                                intent.putExtra("declaration_text", jsonParser.getDeclarationText(jsonObject));
                                startActivity(intent);
                                applySlideInRightTransition();
                                finish();
                            }
                        } else {
                            // list carry over
                            ArrayList<CarryoverItem> list = jsonParser.getDrugAlcoholRequests(jsonObject);
                            // onEdit and onDelete index carryoverList, so it is reassigned to the
                            // same list the adapter is given, which keeps clicked positions
                            // matching the rows shown.
                            this.carryoverList = list;
                            carryoverAdapter.replaceList(carryoverList);
                            // show a message when the list is empty
                            boolean isEmpty = carryoverList == null || carryoverList.isEmpty();
                            if (isEmpty) {
                                binding.noPendingText.setVisibility(View.VISIBLE);
                                binding.noPendingText.setText("No Pending CO/Slider");
                                binding.noPendingImage.setVisibility(View.VISIBLE);
                            } else {
                                binding.noPendingText.setVisibility(View.GONE);
                                binding.noPendingImage.setVisibility(View.GONE);
                                binding.pleaseSelectText.setText("Please Select");
                            }
                        }
                    } else {
                        // not success
                        if ("-2".equals(status)) {
                            // back to login
                            showLoadingDialogSized("DISMISS");
                            String message = jsonParser.getMessage(jsonObject);
                            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                            gotoLogin();
                            return;
                        } else if ("10".equals(status)) {
                            // update available
                            showLoadingDialogSized("DISMISS");
                            showUpdateAvailableDialog(jsonParser.getUpdateAvailable(jsonObject));
                            return;
                        } else if ("0".equals(status)) {
                            // show the first error
                            showLoadingDialogSized("DISMISS");
                            showToast2(jsonParser.getFirstError(jsonObject));
                            return;
                        } else if (StringsKt.equals(status, "2", true)) {
                            // show custom message
                            showLoadingDialogSized("DISMISS");
                            showMessageDialog(jsonParser.getCustomMessage(jsonObject));
                            return;
                        } else if ("21".equals(status)) {
                            // maintenance mode
                            showLoadingDialogSized("DISMISS");
                            String message = jsonParser.getMessage(jsonObject);
                            gotoMaintenance(message);
                            return;
                        }
                    }
                    // Reached after a success and after any status not listed above; both cases
                    // only dismiss the loader.
                    showLoadingDialogSized("DISMISS");
                } catch (Exception e) {
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
        // Reached only when one of the two connection flags is set.
        showLoadingDialogSized("DISMISS");
        InternetDialog.show(this, " ", "");
    }

    // region Adapter callbacks
    @Override
    public void onEdit(int position) {
        // sign
        CarryoverItem carryover = carryoverList.get(position);
        // Named onEdit by the adapter interface, but here it starts the sign request for the
        // clicked row.
        requestSignature(carryover);
    }

    @Override
    public void onDelete(int position) {
        // view
        CarryoverItem carryover = carryoverList.get(position);
        // The item's filePath is used by the viewer as the download address, not as a local path.
        Intent i = new Intent(this, CarryoverPDFViewActivity.class);
        i.putExtra("filePath", carryover.filePath);
        startActivity(i);
        applySlideInRightTransition();
        // The viewer's back action starts this activity again, so onStart reloads the list.
        finish();
    }
    // endregion

    // region Lifecycle
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, DashboardActivity.class);
        startActivity(intent);
        applySlideInLeftTransition();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CarryoverBinding.inflate(getLayoutInflater());
        LinearLayout root = binding.getRoot();
        setContentView(root);
        binding.toolbar.toolbarTitle.setText("D&A");
        // The home icon in the toolbar goes to the dashboard, not to the previous screen.
        binding.toolbar.navigateBack.setOnClickListener(view -> CarryoverActivity.onHomeClick(this, view));
        binding.toolbar.chatAppbar.setOnClickListener(view -> CarryoverActivity.onHelpClick(this, view));
        binding.refreshImage.setOnClickListener(view -> CarryoverActivity.onRefreshClick(this, view));

        // These must be set before onStart posts the first request.
        coListUrl = "https://api.portal.example/api/drug/get-d-and-a-requests";
        signUrl = "https://api.portal.example/api/drug/select-c-o-for-sign";

        // setup the recycler view
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding.carryoverList.setLayoutManager(layoutManager);
        // The adapter receives this activity as its action listener, which routes taps to onEdit
        // and onDelete.
        carryoverAdapter = new CarryoverAdapter(carryoverList, this);
        binding.carryoverList.setAdapter(carryoverAdapter);
        SpacingDecoration spacingDecoration = new SpacingDecoration(this, R.dimen.item_offset);
        binding.carryoverList.addItemDecoration(spacingDecoration);

        // setup the back button
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                CarryoverActivity.onBackDispatched(CarryoverActivity.this);
            }
        };
        // Registered with this activity as lifecycle owner, so the callback is active only while
        // the activity is started.
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The request is made on start rather than in onCreate, so the list refreshes each time
        // the screen becomes visible again.
        requestCarryoverList();
    }
    // endregion

}
