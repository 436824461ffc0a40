/*
 * Lists the shift's co-driver in a one-row RecyclerView built from the "coDriverName" extra, and
 * lets the user edit or remove that entry. Edit opens AddCoDriverActivity with the shift context
 * and the current name. Delete asks for confirmation and then posts a removal request, whose reply
 * arrives in onResponse. On success with a "log_view_landing" screen, onResponse opens the current
 * shift log view and closes this list. The toolbar back control returns to the previous screen,
 * while system back offers to go to the HOS dashboard.
 */
package com.velravia.mapp.activity.logs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;

import app.adapters.VehicleListAdapter;
import app.hos.parse.HosResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

import app.html.LinkClickHandler;
import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;
import app.vehicle.CoDriver;

/**
 * Implements the adapter's delete and edit listeners, so row actions from VehicleListAdapter
 * arrive here as positions into coDrivers.
 */
public class CoDriverListActivity extends BaseActivity implements ResponseCallback, VehicleListAdapter.DeleteListener, VehicleListAdapter.EditListener {

    private RecyclerView coDriverRecycler;
    /**
     * Holds the single CoDriver created in onCreate; nothing else adds to it, so any position
     * passed to onEdit or onDelete indexes this one entry.
     */
    private ArrayList<CoDriver> coDrivers;
    LinearLayout navigateBackLayout;
    VehicleListAdapter coDriverAdapter;
    /**
     * requestType tags the outstanding request for onResponse; "removeProd" is the only value ever
     * assigned.
     */
    String callDateTime, shiftType, calendarDate, requestType, moduleName, removeCoDriverUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_co_driver_list);

        coDriverRecycler = findViewById(R.id.rvCoDriver);

        View includedLayout = findViewById(R.id.toolbarLayout);
        Toolbar toolbar = includedLayout.findViewById(R.id.toolbar);
        TextView toolbarTitle = includedLayout.findViewById(R.id.toolbar_title);
        navigateBackLayout = includedLayout.findViewById(R.id.lnNavigateBack);

        toolbarTitle.setText("Co-Driver");
        toolbarTitle.setAllCaps(false);

        Button addNewBtn = findViewById(R.id.btnAddNew);

        Bundle bundle = getIntent().getExtras();
        callDateTime = bundle.getString("callDateTime");
        shiftType = bundle.getString("shiftType");
        calendarDate = bundle.getString("calendarDate");
        moduleName = bundle.getString("moduleName");

        CoDriver codriver = new CoDriver(bundle.getString("coDriverName"));

        coDrivers = new ArrayList<>();
        removeCoDriverUrl = "https://api.example/hos/log-view/remove-co-driver";

        navigateBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignore repeated taps within two seconds
                if (SystemClock.elapsedRealtime() - lastTime < 2000L) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();
                // Calling the superclass method bypasses this class's onBackPressed override, so
                // the toolbar back returns to the previous screen without the dashboard prompt.
                // With the two-second guard, taps at 5,000 and 6,200 ms elapsed (gap 1,200) act
                // only once.
                CoDriverListActivity.super.onBackPressed();
            }
        });

        coDrivers.add(codriver);
        coDriverRecycler.setLayoutManager(new LinearLayoutManager(this));
        coDriverAdapter = new VehicleListAdapter(this, coDrivers,
                this, this);
        coDriverRecycler.setAdapter(coDriverAdapter);
        coDriverAdapter.notifyDataSetChanged();

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider2));
        coDriverRecycler.addItemDecoration(itemDecoration);
    }

    @Override
    public void onBackPressed() {
        // System back asks whether to leave for the HOS dashboard, not to the screen that opened this list.
        showYesNoNavigationDialog("HOS_DASHBOARD");
    }

    /**
     * Sends the co-driver's name with the shift context. The "removeProd" tag must match the check
     * in onResponse, or a success reply is ignored.
     */
    private void removeCoDriver(String coDriver) {
        requestType = "removeProd";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> urlParams = new HashMap<>();
        urlParams.put("t", fetchAndStoreToken());
        urlParams.put("call_datetime", callDateTime);
        urlParams.put("calendar_date", calendarDate);
        urlParams.put("shift_type", shiftType);
        urlParams.put("module_name", moduleName);
        urlParams.put("co_driver", coDriver);

        ApiRequest apiRequest = new ApiRequest(removeCoDriverUrl, urlParams, "POST", this);
        apiRequest.execute();
    }

    /**
     * Reuses the shared custom dialog layout with its title hidden. The first button is relabelled
     * NO and only closes the dialog; the second is YES and triggers the removal.
     */
    void showRemoveDialog(String coDriver) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_custom_dialog);
        Button continueBtn = dialog.findViewById(R.id.btn1CustomDialog);
        Button skipBtn = dialog.findViewById(R.id.btn2CustomDialog);
        TextView titleTextView = dialog.findViewById(R.id.txtTitleCustomDialog);
        HtmlTextView msgTextView = dialog.findViewById(R.id.txtMsgDetailCustomDialog);
        Space space = dialog.findViewById(R.id.spaceCustomDialog);

        titleTextView.setVisibility(View.GONE);
        msgTextView.setHtml("Are you sure you want to remove co-driver?", new LinkClickHandler(this));

        continueBtn.setText("NO");
        skipBtn.setText("YES");

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The dialog is dismissed before the request starts, so only the request's loading
                // dialog stays on screen.
                removeCoDriver(coDriver);

            }
        });

        // Back and outside taps cannot close the dialog, so the user must answer NO or YES.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();
    }

    /**
     * Status "1" with any screen type other than "log_view_landing" closes the loader and does
     * nothing more, leaving the list open. Unlike in the other branches, an exception here also
     * shows a generic retry toast.
     */
    @Override
    public void onResponse(ApiRequest apiRequest) {

        if (apiRequest.noInternet || apiRequest.isLoading) {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(CoDriverListActivity.this, " ", "");
            return;
        }

        try {
            String result = apiRequest.getParsedValue("JSON");

            JSONObject jsonObject = new JSONObject(result);
            HosResponseParser hosResponseParser = new HosResponseParser(this);
            String status = jsonObject.getString("status");

            if(status.equals("1")){
                String screenType = hosResponseParser.getScreenType(jsonObject);

                // The loader is closed before the tag and screen type are checked, so it is gone
                // even when no navigation follows.
                showLoadingDialogSized("DISMISS");
                if(requestType.equals("removeProd")){
                    switch (screenType){
                        case "log_view_landing": {
                            Intent intent = new Intent(this, CurrentShiftLogViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("displayDate", hosResponseParser.parseDisplayDate(jsonObject));
                            bundle.putString("callDateTime", hosResponseParser.parseCallDatetime(jsonObject));
                            bundle.putString("screenTitle", hosResponseParser.parseScreenTitle(jsonObject));

                            bundle.putString("shiftType", hosResponseParser.parseShiftType(jsonObject));
                            bundle.putString("calendarDate", hosResponseParser.parseCalendarDate(jsonObject));
                            bundle.putString("moduleName", hosResponseParser.parseModuleName(jsonObject));

                            bundle.putString("callDateTime", hosResponseParser.parseCallDatetime(jsonObject));
                            bundle.putSerializable("logViewServices", hosResponseParser.parseShiftButtons(jsonObject));
                            bundle.putString("validationDate", hosResponseParser.parseCurrentDate(jsonObject));
                            bundle.putSerializable("customDialogPopUps", hosResponseParser.parseRecapPopups(jsonObject));
                            bundle.putBoolean("isVisibleEndShift", hosResponseParser.parseDisplayEndShiftEnabled(jsonObject));
                            bundle.putBoolean("isEnableEndShift", hosResponseParser.parseEndShiftEnabled(jsonObject));
                            bundle.putBoolean("isEnableCertify", hosResponseParser.parseCertifyEnabled(jsonObject));
                            bundle.putBoolean("highlightPTI", hosResponseParser.parseMissingPtiFormAndManner(jsonObject));
                            bundle.putString("logCertifyStatus", hosResponseParser.parseCertifyLogStatus(jsonObject));

                            intent.putExtras(bundle);
                            startActivity(intent);
                            // Finishing removes this list from the back stack, so back from the
                            // log view does not land on a list that still shows the removed
                            // co-driver.
                            finish();
                            break;

                        }
                    }
                }
            }else if(status.equals("-2")){
                showLoadingDialogSized("DISMISS");
                String message = hosResponseParser.parseMessage(jsonObject);
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                gotoLogin();
            }else if(status.equals("10")){
                showLoadingDialogSized("DISMISS");
                showUpdateAvailableDialog(hosResponseParser.getUpdateAvailable(jsonObject));
            }else if(status.equals("21")){
                showLoadingDialogSized("DISMISS");
                gotoMaintenance(hosResponseParser.parseMessage(jsonObject));
            }else if(status.equals("0")){
                showLoadingDialogSized("DISMISS");
                showToast2(hosResponseParser.parseErrorMessage(jsonObject));
            }else{
                showLoadingDialogSized("DISMISS");
            }

        }catch (Exception e){
            showLoadingDialogSized("DISMISS");
            Toast.makeText(this, "Unable to complete the request. Please try again.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Opens the add screen in edit mode with the row's name and the shift context; this activity
     * is not finished, so it stays underneath.
     */
    @Override
    public void onEdit(int position) {
        CoDriver coDriver = coDrivers.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("callDateTime", callDateTime);
        bundle.putString("shiftType", shiftType);
        bundle.putString("calendarDate", calendarDate);
        bundle.putString("moduleName", moduleName);
        bundle.putString("coDriverName", coDriver.getName());
        bundle.putBoolean("isFromEdit", true);

        Intent intent = new Intent(this, AddCoDriverActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Only the name is handed on; the confirmation dialog decides whether the removal request is
     * sent at all.
     */
    @Override
    public void onDelete(int position) {
        CoDriver coDriver = coDrivers.get(position);
        showRemoveDialog(coDriver.getName());
    }
}
