/*
 * Shows the list of end-of-shift productions passed in the launching intent and reacts to two user
 * actions through the shared ManageProductionViewModel. Tapping a row asks the server for a
 * distance confirmation for that vehicle and opens BcDistanceConfirmationActivity with the reply.
 * The Done button asks for a distance summary of the whole shift and opens
 * BcDistanceSummaryActivity. onCreate copies the shift context (call time, shift type, module,
 * calendar date, process type) into fields, and both request builders read those fields, so
 * onCreate must run before either request. Back navigation returns to the current shift log with
 * the same context.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.endofshift;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.api.ViewModelFactory;
import app.ui.binding.EndShiftVehicleSelectionBinding;
import app.endshift.EndShiftProductionAdapter;
import app.endshift.OnVehicleSelectionListener;
import app.production.ManageProductionViewModel;

import com.velravia.mapp.activity.BaseActivity;
import com.velravia.mapp.ixletro.model.distanceconfirmation.BcDistanceConfirmationResponse;
import com.velravia.mapp.ixletro.model.distanceconfirmation.Response;
import com.velravia.mapp.ixletro.model.distancesummary.BcDistanceSummaryResponse;
import com.velravia.mapp.ixletro.model.endofshift.Production;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bclogdetails.managedistance.BcDistanceConfirmationActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bclogdetails.managedistance.BcDistanceSummaryActivity;

import java.util.ArrayList;
import java.util.HashMap;

import logs.LogsRepository;

import kotlin.Unit;

/**
 * The adapter reports row taps back through OnVehicleSelectionListener, which is why the activity
 * passes itself to EndShiftProductionAdapter.
 */
public final class BcEndShiftVehicleSelectionActivity extends BaseActivity implements OnVehicleSelectionListener {
    /**
     * Created in onCreate through ViewModelFactory; both network requests are issued through it.
     */
    private ManageProductionViewModel viewModel;
    private ArrayList<Production> productionList;
    /**
     * The shift-context strings start as "" and are reset to "" in onCreate when an extra is
     * missing, so later equals calls and map entries never see null.
     */
    private String shiftType = "";
    private String moduleName = "";
    private String calendarDate = "";
    private String callDateTime = "";
    private String processType = "";
    private String enableDoneButton = "";
    /**
     * Unlike the other strings this one is not defaulted and may stay null; it is only compared as
     * "1".equals(enableFinish).
     */
    private String enableFinish;
    private String displayDate = "";
    private EndShiftVehicleSelectionBinding binding;
    /**
     * Row callback from the adapter; position is not used, and the row's production name, licence
     * number and vehicle call time are forwarded to the request.
     */
    @Override
    public void onVehicleSelected(int position, String productionName, String LicenseNo,
                                  String vehicleCallDateTime) {
        // The request is sent only when processType is "3"; any other value, including "2" or an
        // empty string, makes a tap do nothing.
        if (!this.processType.equals("2") && this.processType.equals("3")) {
            requestDistanceConfirmation(productionName, LicenseNo, vehicleCallDateTime);
        }
    }
    /**
     * Each call observes a fresh LiveData from the view model, tied to this activity's lifecycle,
     * and maps its LOADING, SUCCESS and ERROR states to the dialog, navigation and messages below.
     */
    private void requestDistanceConfirmation(final String productionName, String licenseNo,
                                             final String vehicleCallDateTime) {
        viewModel.bcDistanceConfirmation(buildConfirmationParams(productionName, licenseNo,
                vehicleCallDateTime))
                .observe(this, resource -> {
                    // LOADING shows the progress dialog; SUCCESS and ERROR both dismiss it before
                    // doing anything else, so the dialog never stays up after a result.
                    switch (resource.getStatus()) {
                        case LOADING:
                            showLoadingDialogSized("SHOW");
                            break;
                        case SUCCESS:
                            showLoadingDialogSized("DISMISS");
                            String message1;
                            BcDistanceConfirmationResponse response = resource.getData();
                            // A null response leaves status null, so a successful call with no
                            // body only dismisses the dialog.
                            Response responseData = response != null ? response.getResponse() : null;
                            String status = response != null ? response.getStatus() : null;
                            if (status != null) {
                                switch (status) {
                                    // Status "1" opens the confirmation screen; "21", "-2" and "0"
                                    // are the other handled codes, and any other value is ignored
                                    // after the dialog is dismissed.
                                    case "1":
                                        if (status.equals("1")){
                                            Intent intent = new Intent(BcEndShiftVehicleSelectionActivity.this,
                                                    BcDistanceConfirmationActivity.class);
                                            Bundle bundle = new Bundle();
                                            // Nearly every extra comes from the server reply, so
                                            // if responseData is null they are all put as null.
                                            bundle.putString("callDateTime", responseData != null ? responseData.getCall_datetime() : null);
                                            bundle.putString("shiftType", responseData != null ? responseData.getShift_type() : null);
                                            bundle.putString("calendarDate", responseData != null ? responseData.getCalendar_date() : null);
                                            bundle.putString("moduleName", responseData != null ? responseData.getModule_name() : null);
                                            bundle.putString("screenType", responseData != null ? responseData.getScreen_type() : null);
                                            bundle.putString("displayDate", responseData != null ? responseData.getDisplay_date() : null);
                                            bundle.putString("licencesNo", responseData != null ? responseData.getLicense_no() : null);
                                            bundle.putString("dvirId", responseData != null ? responseData.getDvir_id() : null);
                                            bundle.putString("shiftId", responseData != null ? responseData.getShift_id() : null);
                                            bundle.putString("startingOdometer", responseData != null ? responseData.getStarting_odometer() : null);
                                            bundle.putString("endingOdometer", responseData != null ? responseData.getEnding_odometer() : null);
                                            bundle.putString("totalDistance", responseData != null ? responseData.getTotal_distance() : null);
                                            bundle.putString("day1", responseData != null ? responseData.getDay_1() : null);
                                            bundle.putString("day2", responseData != null ? responseData.getDay_2() : null);
                                            // These two extras come from the tapped row rather
                                            // than the reply, so they are present even when
                                            // responseData is null.
                                            bundle.putString("productionName", productionName);
                                            bundle.putString("vehicleCallDateTime", vehicleCallDateTime);
                                            bundle.putString("date", responseData != null ? responseData.getDate() : null);
                                            bundle.putString("Day1TotalDistance", responseData != null ? responseData.getDay_1_distance() : null);
                                            bundle.putString("Day2TotalDistance", responseData != null ? responseData.getDay_2_distance() : null);
                                            bundle.putString("processType",  responseData != null ? responseData.getProcess_type() : null);
                                            bundle.putString("odoMeterUnit",responseData != null ? responseData.getOdometer_unit() : null);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            applySlideInRightTransition();
                                        }
                                        break;
                                    // "21" passes the server message to gotoMaintenance.
                                    case "21":
                                        if (status.equals("21")){
                                            showLoadingDialogSized("DISMISS");
                                            message1 = responseData != null ? responseData.getMsg() : null;
                                            gotoMaintenance(message1);
                                        }
                                        break;
                                    // "-2" shows the server message and then sends the user to
                                    // login.
                                    case "-2":
                                        if (status.equals("-2")){
                                            showLoadingDialogSized("DISMISS");
                                            message1 = responseData != null ? responseData.getMsg() : null;
                                            showMessage(message1);
                                            gotoLogin();
                                        }
                                        break;
                                    case "0":
                                        if (status.equals("0")){
                                            showLoadingDialogSized("DISMISS");
                                            ArrayList<String> errors = responseData != null ? responseData.getErrors() : null;
                                            // Only the first error is shown; for example errors
                                            // ["Odometer missing", "Date invalid"] shows "Odometer
                                            // missing", and a null or empty list shows "".
                                            message1 = errors != null && !errors.isEmpty() ? errors.get(0) : null;
                                            if (message1 == null) {
                                                message1 = "";
                                            }
                                            showMessage(message1);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        // A failed request shows the message carried by the resource.
                        case ERROR:
                            showLoadingDialogSized("DISMISS");
                            String message = resource.getMessage();
                            showMessage(message);
                            break;
                    }
                });
    }
    /**
     * Starts from the common parameters of buildRequestParams and adds the shift context plus the
     * tapped vehicle's values; a key put here replaces a base entry with the same name.
     */
    private HashMap<String, String> buildConfirmationParams(String productionName, String licenseNo,
                                                            String vehicleCallDateTime) {
        HashMap<String, String> headerParams = new HashMap<>();
        headerParams = buildRequestParams();
        // The values come from the fields set in onCreate, so a missing intent extra is sent as
        // "".
        headerParams.put("call_datetime", callDateTime);
        headerParams.put("shift_type", shiftType);
        headerParams.put("module_name", moduleName);
        headerParams.put("calendar_date", calendarDate);
        headerParams.put("production_name", productionName);
        headerParams.put("license_no", licenseNo);
        headerParams.put("vehicle_call_datetime", vehicleCallDateTime);
        headerParams.put("process_type", processType);
        Log.e("hm====", headerParams.toString());
        return headerParams;
    }
    /**
     * Same shift context as the confirmation request, without the per-vehicle keys or
     * process_type, because the summary covers the whole shift.
     */
    private HashMap<String, String> buildSummaryParams(){
        HashMap<String, String> headerParams = new HashMap<>();
        headerParams = buildRequestParams();
        headerParams.put("call_datetime", callDateTime);
        headerParams.put("shift_type", shiftType);
        headerParams.put("module_name", moduleName);
        headerParams.put("calendar_date", calendarDate);
        Log.e("hm--", headerParams.toString());
        return headerParams;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be inflated and set as content before any view it holds is configured
        // below.
        binding= EndShiftVehicleSelectionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());
        binding.toolbarLayout.toolbarTitle.setText("Vehicle Selection");
        // Initialize ViewModel
        LogsRepository repository = getHelper();
        ViewModelFactory viewModelFactory =new ViewModelFactory(repository);
        // The view model is scoped to this activity, so the two request methods use the same
        // instance.
        viewModel = new ViewModelProvider(this,viewModelFactory).get(ManageProductionViewModel.class);
        // Retrieve data from Intent
        try {

            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            // Without extras the fields keep their "" defaults and productionList stays null.
            if (bundle != null) {
                bundle.getString("screenType");
                callDateTime= bundle.getString("callDateTime");
                if (callDateTime == null) {
                    callDateTime = "";
                }
                shiftType = bundle.getString("shiftType");
                if (shiftType == null) {
                    shiftType = "";
                }
                moduleName = bundle.getString("moduleName");
                if (moduleName == null) {
                    moduleName = "";
                }
                calendarDate = bundle.getString("calendarDate");
                if (calendarDate == null) {
                    calendarDate = "";
                }
                // A missing list leaves productionList null, which later leaves the RecyclerView
                // without an adapter and shows no rows.
                productionList = bundle.getParcelableArrayList("productionList");
                processType = bundle.getString("processType");
                if(processType == null){
                    processType = "";
                }
                enableFinish = bundle.getString("enableFinish");
                enableDoneButton = bundle.getString("enableDoneButton");
                if (enableDoneButton == null) {
                    enableDoneButton = "";
                }
                displayDate = bundle.getString("displayDate");
                if (displayDate == null) {
                    displayDate = "";
                }
            }

            // Set up the vehicle list
            binding.rvVehicleList.setLayoutManager(new LinearLayoutManager(this));
            // With a null list no adapter is created, and setAdapter(null) simply leaves the list
            // empty.
            EndShiftProductionAdapter productionAdapter = productionList != null ? new EndShiftProductionAdapter(this, productionList, this) : null;
            binding.rvVehicleList.setAdapter(productionAdapter);
            // enableDoneButton decides visibility and enableFinish decides whether the button can
            // be tapped; for example "1" and "0" show a disabled button, while anything other than
            // "1" for enableDoneButton hides it.
            if (enableDoneButton.equals("1")){
                binding.btnDone.setVisibility(View.VISIBLE);
                if ("1".equals(enableFinish)){
                    binding.btnDone.setEnabled(true);
                }else {
                    binding.btnDone.setEnabled(false);
                }
            }else {
                binding.btnDone.setVisibility(View.GONE);
            }
            // The listener is set whatever the visibility, but a hidden or disabled button cannot
            // fire it.
            binding.btnDone.setOnClickListener(view -> {
                        requestDistanceSummary();
            });
            // Set up back button functionality
            binding.toolbarLayout.navigateBack.setOnClickListener(view -> {
                // Taps that come within 2000 ms of the last accepted tap are dropped; with
                // lastTime at 10000 a tap at 11500 gives 1500 and returns, while one at 12100 goes
                // through.
                if (SystemClock.elapsedRealtime() - lastTime < 2000){
                    return;
                }
                // The time is stored before dispatching, so a second tap during the transition is
                // already throttled.
                lastTime = SystemClock.elapsedRealtime();
                // The tap is routed through the dispatcher so it runs the same callback as the
                // system back gesture.
                getOnBackPressedDispatcher().onBackPressed();
            });
        }catch (Exception e){
            e.printStackTrace();

            e.printStackTrace();
            String errorMessage = "Error ----- " + Unit.INSTANCE;
            System.out.print(errorMessage);
        }
        // Handle system back press
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Returns to the current shift log using the context received in onCreate, or ""
                // for any extra that was missing.
                openCurrentShiftLog(callDateTime,
                        calendarDate,
                        moduleName,
                        shiftType,
                        displayDate);
            }
        });
    }
    /**
     * Fired only by the Done button; like the confirmation request, each call observes a new
     * LiveData with the same status handling.
     */
    private void requestDistanceSummary(){
        viewModel.bcGetDistanceSummary(buildSummaryParams()).observe(this, resource -> {
            switch (resource.getStatus()) {
                case LOADING:
                    showLoadingDialogSized("SHOW");
                    break;
                case SUCCESS:
                    showLoadingDialogSized("DISMISS");
                    String message1= "";
                    BcDistanceSummaryResponse response = resource.getData();
                    com.velravia.mapp.ixletro.model.distancesummary.Response responseData = response != null ? response.getResponse() : null;
                    // The summary response has its own Response type, hence the fully qualified
                    // name above; a null response again leaves status null and nothing happens
                    // after the dismiss.
                    String status = response != null ? response.getStatus() : null;
                    if (status != null) {
                        switch (status) {
                            // Status "1" opens the summary screen with the distances, speeds,
                            // hours driven and button settings taken from the reply.
                            case "1":
                                if (status.equals("1")){
                                    Intent intent = new Intent(BcEndShiftVehicleSelectionActivity.this,
                                            BcDistanceSummaryActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("callDateTime", responseData != null ? responseData.getCall_datetime() : null);
                                    bundle.putString("shiftType", responseData != null ? responseData.getShift_type() : null);
                                    bundle.putString("calendarDate", responseData != null ? responseData.getCalendar_date() : null);
                                    bundle.putString("moduleName", responseData != null ? responseData.getModule_name() : null);
                                    bundle.putString("screenType", responseData != null ? responseData.getScreen_type() : null);
                                    bundle.putString("displayDate", responseData != null ? responseData.getDisplay_date() : null);
                                    // The key names on the left are the ones the summary screen
                                    // reads, so they must stay as written even where they differ
                                    // from the getter names.
                                    bundle.putString("totalDistanceKMPH", responseData != null ? responseData.getTotal_distance_km() : null);
                                    bundle.putString("totalDistanceMiles", responseData != null ? responseData.getTotal_distance_miles() : null);
                                    bundle.putString("speedViolation", responseData != null ? responseData.getSpeed_violation() : null);
                                    bundle.putString("averageMiles", responseData != null ? responseData.getAverage_mph() : null);
                                    bundle.putString("averageKMHP", responseData != null ? responseData.getAverage_kmph() : null);
                                    bundle.putString("hoursDriven", responseData != null ? responseData.getHours_driven() : null);
                                    // Buttons are passed as a Parcelable, not a string, so the
                                    // receiving screen must read them with the matching Parcelable
                                    // getter.
                                    bundle.putParcelable("buttons", responseData != null ? responseData.getButtons() : null);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    applySlideInRightTransition();
                                }
                                break;
                            // "21" hands the server message to gotoMaintenance, as in the
                            // confirmation flow.
                            case "21":
                                if (status.equals("21")){
                                    showLoadingDialogSized("DISMISS");
                                    message1 = responseData != null ? responseData.getMsg() : null;
                                    gotoMaintenance(message1);
                                }
                                break;
                            // "-2" shows the message and then sends the user to login.
                            case "-2":
                                if (status.equals("-2")){
                                    showLoadingDialogSized("DISMISS");
                                    message1 = responseData != null ? responseData.getMsg() : null;
                                    showMessage(message1);
                                    gotoLogin();
                                }
                                break;
                            case "0":
                                if (status.equals("0")){
                                    showLoadingDialogSized("DISMISS");
                                    ArrayList<String> errors = responseData != null ? responseData.getErrors() : null;
                                    // As in the confirmation flow, only the first server error is
                                    // shown, or "" when the list is null or empty.
                                    message1 = errors != null && !errors.isEmpty() ? errors.get(0) : null;
                                    if (message1 == null) {
                                        message1 = "";
                                    }
                                    showMessage(message1);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                // A failed summary request dismisses the dialog and shows the resource's message.
                case ERROR:
                    showLoadingDialogSized("DISMISS");
                    String message = resource.getMessage();
                    showMessage(message);
                    break;
            }
        });
    }
}
