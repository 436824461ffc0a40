/*
 * Lists the vehicles from the vehicleSelectionData extra, sends the user's choice to the server
 * and then opens the screen the reply names. onCreate reads the shift context, the list and two
 * flags from the intent: enableFinish decides whether Done is enabled, and isGotoBack decides what
 * the toolbar back button does. Three requests share one reply handler: picking a row posts a
 * vehicle selection, Done posts finish, and back in mode "1" fetches the claimed-vehicles list.
 * Each request sets pendingAction first, and onResponse combines it with the reply's screen type
 * to open the defect, signature, PTI or claim screen.
 */
package com.velravia.mapp.activity.logs;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;

import app.adapters.VehicleSelectionAdapter;
import app.widget.BadgeView;
import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import app.chat.NotificationCounter;
import app.hos.parse.HosResponseParser;
import vehicles.DvirItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class DVIRVehicleSelectionViewActivity extends BaseActivity implements ResponseCallback, VehicleSelectionAdapter.VehicleSelectionListener {

    private RecyclerView vehicleList;
    LinearLayout navigateBack, chatAppbar;
    Button doneButton;
    BadgeView chatBadge;
    /**
     * The shift context comes from the intent and is sent with each of the three requests.
     * pendingAction names the last request sent and decides how onResponse reads the reply.
     * gotoBackMode holds the isGotoBack extra. selectedVehicleCallDateTime keeps the picked row's
     * value until the selection reply arrives.
     */
    String callDateTime, shiftType, calendarDate, moduleName, previousShiftCallDateTime,
            selectVehicleUrl, finishDvirUrl, pendingAction, gotoBackMode,claimedVehiclesUrl,selectedVehicleCallDateTime;
    boolean enableFinish;
    ArrayList<DvirItem> vehicleSelectionData;
    VehicleSelectionAdapter adapter;

    /**
     * System back does not pop this screen; instead it opens the yes/no navigation dialog with the
     * HOS_DASHBOARD target.
     */
    @Override
    public void onBackPressed() {

        showYesNoNavigationDialog("HOS_DASHBOARD");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_v_i_r_vehicle_selection_view);
        vehicleList = findViewById(R.id.rvVehicleList);

        Toolbar toolbar;
        TextView toolbarTitle;
        View appBarLayout = findViewById(R.id.toolbarLayout);
        toolbar = appBarLayout.findViewById(R.id.toolbar);
        toolbarTitle = appBarLayout.findViewById(R.id.toolbar_title);
        navigateBack = appBarLayout.findViewById(R.id.lnNavigateBack);

        toolbarTitle.setText("Vehicle Selection");
        toolbarTitle.setAllCaps(false);

        doneButton = findViewById(R.id.btnDone);
        chatAppbar = appBarLayout.findViewById(R.id.lnChatAppbar);
        chatBadge = new BadgeView(getApplicationContext(), chatAppbar);

        // These are three endpoints, one for each request method below: vehicle selection, finish,
        // and the claimed-vehicles list.
        selectVehicleUrl = "https://api.service.example/hos/end-of-shift/select-vehicle-for-dvir";
        finishDvirUrl = "https://api.service.example/hos/end-of-shift/finish-dvir";
        claimedVehiclesUrl = "https://api.service.example/hos/end-of-shift/get-claimed-vehicles-list";


        Intent intent = getIntent();
        // getExtras() is used without a null check, so the launching intent must carry extras;
        // DVIRVehicleClaimActivity builds this bundle from a vehicle_selection reply.
        Bundle b = intent.getExtras();
        callDateTime = b.getString("callDateTime");
        shiftType = b.getString("shiftType");
        calendarDate = b.getString("calendarDate");
        moduleName = b.getString("moduleName");
        // A missing enableFinish defaults to false, which leaves Done disabled.
        enableFinish = b.getBoolean("enableFinish", false);
        previousShiftCallDateTime = b.getString("previousShiftCallDateTime");
        gotoBackMode = b.getString("isGotoBack");
        doneButton.setEnabled(enableFinish);

        vehicleSelectionData = (ArrayList<DvirItem>) b.getSerializable("vehicleSelectionData");

        vehicleList = findViewById(R.id.rvVehicleList);
        navigateBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // This 2000 ms debounce is shared with Done through lastTime: a back tap stamps
                // lastTime, so a Done tap within the next two seconds is ignored, and the other
                // way round.
                if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();

                // Mode "1" loads the claimed-vehicles list. Mode "2" pops this screen through the
                // superclass back handling, skipping the confirmation dialog in this class's
                // override. Mode "0" and any other value do nothing. gotoBackMode must not be null
                // here.
                if(gotoBackMode.equals("0")){
                    // back navigation disabled
                }
                else if(gotoBackMode.equals("1")) {
                   loadClaimVehicles();
                }
                else if(gotoBackMode.equals("2")) {
                    DVIRVehicleSelectionViewActivity.super.onBackPressed();
                }


            }
        });

        chatAppbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                initSdk();

            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();

                finishDvir();

            }
        });

        vehicleList.setLayoutManager(new LinearLayoutManager(this));
        // The third argument registers this activity as the VehicleSelectionListener, so a pick
        // from the list arrives in onVehicleSelected.
        adapter = new VehicleSelectionAdapter(this, vehicleSelectionData,this);
        vehicleList.setAdapter(adapter);

        DividerItemDecoration mDividerItemDecoration1 =
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mDividerItemDecoration1.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider1));
        vehicleList.addItemDecoration(mDividerItemDecoration1);
    }

    /**
     * Posts the shift fields without any vehicle, and onResponse routes the reply under
     * finishDVIR. Done only reaches this method while enableFinish keeps the button enabled.
     */
    private void finishDvir() {

        pendingAction = "finishDVIR";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("call_datetime", callDateTime);
        params.put("calendar_date", calendarDate);
        params.put("shift_type", shiftType);
        params.put("module_name", moduleName);
        params.put("prev_shift_call_datetime", previousShiftCallDateTime);
        ApiRequest request = new ApiRequest(finishDvirUrl, params, "POST", this);
        request.execute();
    }

    @Override
    public void onVehicleSelected(DvirItem vehicleSelected) {

        submitVehicleSelection(vehicleSelected);

    }

    /**
     * The vehicle's vehicleCallDatetime is kept so the reply handler can pass it on as
     * vehicleCallDatetime. The request itself identifies the vehicle only by license_no.
     */
    private void submitVehicleSelection(DvirItem vehicleSelected) {

        selectedVehicleCallDateTime = vehicleSelected.vehicleCallDatetime;

        pendingAction = "selectDVIR";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("call_datetime", callDateTime);
        params.put("calendar_date", calendarDate);
        params.put("shift_type", shiftType);
        params.put("module_name", moduleName);
        params.put("prev_shift_call_datetime", previousShiftCallDateTime);
        params.put("license_no", vehicleSelected.licenseNo);
        ApiRequest request = new ApiRequest(selectVehicleUrl, params, "POST", this);
        request.execute();

    }

    /**
     * Reached from toolbar back in mode "1". The reply opens either PTI or a fresh
     * DVIRVehicleClaimActivity, and in both cases this screen finishes.
     */
    private void loadClaimVehicles() {

        pendingAction = "getClaimVehicles";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("call_datetime", callDateTime);
        params.put("calendar_date", calendarDate);
        params.put("shift_type", shiftType);
        params.put("module_name", moduleName);
        params.put("prev_shift_call_datetime", previousShiftCallDateTime);
        ApiRequest request = new ApiRequest(claimedVehiclesUrl, params, "POST", this);
        request.execute();

    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        Bundle b = intent.getExtras();
        callDateTime = b.getString("callDateTime");
        shiftType = b.getString("shiftType");
        calendarDate = b.getString("calendarDate");
        moduleName = b.getString("moduleName");
        enableFinish = b.getBoolean("enableFinish", false);
        previousShiftCallDateTime = b.getString("previousShiftCallDateTime");
        gotoBackMode = b.getString("isGotoBack");
        vehicleSelectionData = null;
        vehicleSelectionData = (ArrayList<DvirItem>) b.getSerializable("vehicleSelectionData");

        vehicleList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VehicleSelectionAdapter(this, vehicleSelectionData,this);
        vehicleList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        doneButton.setEnabled(enableFinish);
    }


    @Override
    protected void onResume() {
        super.onResume();
        setBadgeHelpShift(chatAppbar);
    }

    /**
     * Shows the NotificationCounter count on the chat badge when it is above zero, and hides the
     * badge otherwise.
     */
    void setBadgeHelpShift(View v) {
        if (NotificationCounter.getCount() > 0) {
            chatBadge.setText(String.valueOf(NotificationCounter.getCount()));
            chatBadge.show();
        } else {
            chatBadge.hide();
        }
    }

    @Override
    public void onResponse(ApiRequest apiRequest) {

        // No network, or a request still marked as loading, only clears the loader and shows the
        // connection dialog.
        if (apiRequest.noInternet || apiRequest.isLoading) {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(DVIRVehicleSelectionViewActivity.this, " ", "");
        } else {

            try {
                String JSON = apiRequest.getParsedValue("JSON");
                JSONObject mainObject = new JSONObject(JSON);
                HosResponseParser parser = new HosResponseParser(this);
                String status = mainObject.getString("status");
                // screenType is read before the status check, so it is parsed for every reply. An
                // exception here or in the JSON parsing is caught below and only closes the
                // loader.
                String screenType = parser.getScreenType(mainObject);

                // The status handling matches the claim screen: "1" routes by pendingAction, "-2"
                // goes to login, "10" offers an update, "0" shows the error, "21" opens
                // maintenance, and any other status only closes the loader.
                if (status.equals("1")) {
                    showLoadingDialogSized("DISMISS");
                    Intent i;
                    // i is assigned only on the selectDVIR path and on the log_certification path
                    // of finishDVIR; those two reach the shared startActivity and right slide at
                    // the end. Every other path starts its own activity, or none, and returns
                    // early.
                    if (pendingAction.equals("selectDVIR")) {

                        i = new Intent(DVIRVehicleSelectionViewActivity.this, DefectOptionsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("callDateTime", parser.getCallDateTime(mainObject));
                        bundle.putString("shiftType", parser.getShiftType(mainObject));
                        bundle.putString("calendarDate", parser.getCalendarDate(mainObject));
                        bundle.putString("moduleName", parser.getModuleName(mainObject));
                        bundle.putString("previousShiftCallDateTime", parser.getPreviousShiftCallDateTime(mainObject));
                        bundle.putString("licNo", parser.getLicenseNo(mainObject));
                        bundle.putSerializable("DVIRDefects", parser.getDvirDefects(mainObject));
                        bundle.putString("defectNotes", parser.getDefectNotes(mainObject));
                        bundle.putString("defectCharLimit", parser.getDefectCharLimit(mainObject));
                        // This value comes from the row picked in submitVehicleSelection, not from
                        // the reply.
                        bundle.putString("vehicleCallDatetime",selectedVehicleCallDateTime);
                        i.putExtras(bundle);

                    } else if (pendingAction.equals("finishDVIR")) {

                        // For finish, log_certification opens the signature screen through the
                        // shared tail. pti opens PTIActivity here and returns. Any other screen
                        // type returns and leaves this screen as it is.
                        if(screenType.equals("log_certification")){

                            i = new Intent(DVIRVehicleSelectionViewActivity.this, SignatureActivity_Logs.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("callDateTime", parser.getCallDateTime(mainObject));
                            bundle.putString("shiftType", parser.getShiftType(mainObject));
                            bundle.putString("calendarDate", parser.getCalendarDate(mainObject));
                            bundle.putString("moduleName", parser.getModuleName(mainObject));
                            bundle.putString("appBarTitle",parser.getHeader(mainObject));
                            bundle.putString("screenType", screenType);
                            bundle.putSerializable("signatureData", parser.getSignatureData(mainObject));

                            i.putExtras(bundle);


                        } else {
                            if(screenType.equals("pti")){
                                Bundle bundle = new Bundle();
                                bundle.putString("callDateTime", parser.getCallDateTime(mainObject));
                                bundle.putString("shiftType", parser.getShiftType(mainObject));
                                bundle.putString("calendarDate", parser.getCalendarDate(mainObject));
                                bundle.putString("moduleName", parser.getModuleName(mainObject));
                                bundle.putSerializable("arrPTI",parser.getPtiData(mainObject));
                                i = new Intent(this, PTIActivity.class);
                                i.putExtras(bundle);
                                startActivity(i);

                            }
                            return;
                        }

                    }
                    else if(pendingAction.equals("getClaimVehicles")){
                        // Both outcomes of the claimed-vehicles request slide left and finish this
                        // screen, so it is removed instead of staying under the new one.
                        if(screenType.equals("pti")){
                            Bundle bundle = new Bundle();
                            bundle.putString("callDateTime", parser.getCallDateTime(mainObject));
                            bundle.putString("shiftType", parser.getShiftType(mainObject));
                            bundle.putString("calendarDate", parser.getCalendarDate(mainObject));
                            bundle.putString("moduleName", parser.getModuleName(mainObject));
                            bundle.putSerializable("arrPTI",parser.getPtiData(mainObject));
                            i = new Intent(this, PTIActivity.class);
                            i.putExtras(bundle);
                            startActivity(i);
                        }else{
                            i = new Intent(DVIRVehicleSelectionViewActivity.this, DVIRVehicleClaimActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("callDateTime", parser.getCallDateTime(mainObject));
                            bundle.putString("shiftType", parser.getShiftType(mainObject));
                            bundle.putString("calendarDate", parser.getCalendarDate(mainObject));
                            bundle.putString("moduleName", parser.getModuleName(mainObject));
                            bundle.putString("header", parser.getHeader(mainObject));
                            bundle.putString("subHeader", parser.getSubHeader(mainObject));
                            bundle.putString("previousShiftCallDateTime", parser.getPreviousShiftCallDateTime(mainObject));
                            bundle.putSerializable("vehicleClaimList", parser.getVehicleClaimList(mainObject));
                            // The alert popup data is passed on so the claim screen can show it
                            // when Done is tapped with nothing checked.
                            bundle.putSerializable("alertPopup",parser.getAlertPopup(mainObject));
                            i.putExtras(bundle);
                            startActivity(i);
                        }
                        applySlideInLeftTransition();
                        finish();
                        return;
                    }
                    else {
                        // An unrecognised pendingAction returns with the loader closed and nothing
                        // opened.
                        return;
                    }

                    // Only the selectDVIR and log_certification paths reach this point; both open
                    // their screen with the right slide.
                    startActivity(i);
                    applySlideInRightTransition();

                } else if (status.equals("-2")) {
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(DVIRVehicleSelectionViewActivity.this, parser.getStatusMessage(mainObject), Toast.LENGTH_LONG).show();
                    gotoLogin();
                } else if (status.equals("10")) {
                    showLoadingDialogSized("DISMISS");
                    showUpdateAvailableDialog(parser.getUpdateData(mainObject));
                } else if (status.equals("0")) {
                    showLoadingDialogSized("DISMISS");
                    showToast2(parser.getErrorMessage(mainObject));
                } else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(parser.getStatusMessage(mainObject));
                } else {
                    showLoadingDialogSized("DISMISS");
                }
            } catch (Exception e) {

                showLoadingDialogSized("DISMISS");
            }
        }
    }
}
