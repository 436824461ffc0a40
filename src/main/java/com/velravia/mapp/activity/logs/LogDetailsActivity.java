/*
 * Shows one driver log's details, which arrive through the launching intent: four text values, a
 * services flag map, and production, vehicle and trailer lists. A Manage dialog offers buttons
 * that either open a list screen with the same date and shift context, or send one of three POST
 * requests. Each request method stores its kind in requestType before sending. onResponse reads
 * requestType to choose which screen to open from the parsed reply. Taps are throttled through the
 * shared lastTime value, and both Back and the toolbar's back area open the current shift log
 * screen.
 */
package com.velravia.mapp.activity.logs;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;

import app.adapters.LogDetailsAdapter;
import app.adapters.LogItemAdapter;
import app.adapters.LogSimpleAdapter;
import app.hos.parse.HosResponseParser;
import app.model2.Order;

import app.widget.BadgeView;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;

import app.model.ProductionItem;
import app.model.TrailerInfo;
import app.vehicle.VehicleItem;

import app.chat.NotificationCounter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Receives the results of its own ApiRequest calls through ResponseCallback.onResponse, because
 * each request is built with this activity as its callback.
 */
public class LogDetailsActivity extends BaseActivity implements ResponseCallback {


    /**
     * Filled once in onCreate from the fields of logDetails and not refreshed afterwards.
     */
    TextView driverNameValueView, ruleSetValueView,coDriverValueView,mileageValueView;
    RecyclerView productionRecycler, vehicleRecycler, trailerRecycler;
    private LinearLayout navigateBackLayout;
    Order logDetails;
    /**
     * Feature flags from the intent; setButtonsEnabled enables a manage-dialog button only when
     * its key maps to the string "1".
     */
    HashMap<String, String> services;
    ArrayList<ProductionItem> productionList;
    ArrayList<VehicleItem> vehicleList;
    ArrayList<TrailerInfo> trailerList;
    LinearLayout manageLayout;
    /**
     * The first five are read from intent extras and passed on unchanged to child screens and
     * request parameters. requestType holds the kind of the most recently sent request.
     */
    String callDateTime,shiftType,calendarDate,moduleName,displayDate,requestType;
    /**
     * Endpoints for the three manage actions, assigned in onCreate and used by the matching
     * request method.
     */
    private String editMilesUrl,coDriverUrl,ruleSetUrl;

    /**
     * Shows the unread chat count over chatAppbarLayout and is refreshed in onResume.
     */
    BadgeView chatBadge;
    LinearLayout chatAppbarLayout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_details);

        Button btnClose = findViewById(R.id.btnClose);
        View toolbarLayout = findViewById(R.id.toolbarLayout);
        Toolbar toolbar = (Toolbar) toolbarLayout.findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbarLayout.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Log Details");
        toolbarTitle.setAllCaps(false);
        navigateBackLayout = (LinearLayout) toolbarLayout.findViewById(R.id.lnNavigateBack);
        manageLayout = (LinearLayout) findViewById(R.id.lnManage);
        chatAppbarLayout = (LinearLayout) toolbarLayout.findViewById(R.id.lnChatAppbar);
        chatBadge = new BadgeView(getApplicationContext(), chatAppbarLayout);


        driverNameValueView  = findViewById(R.id.txtDriverNameValue);
        ruleSetValueView    = findViewById(R.id.txtRuleSetValue);
        coDriverValueView    = findViewById(R.id.txtCoDriverValue);
        mileageValueView    = findViewById(R.id.txtMileageValue);

        // The launching screen must supply these keys. Each getString or getSerializable returns
        // null for a missing key, and a missing logDetailsObj makes the setText calls below fail.
        Bundle extras = getIntent().getExtras();
        callDateTime    = extras.getString("callDateTime");
        shiftType       = extras.getString("shiftType");
        calendarDate    = extras.getString("calendarDate");
        moduleName      = extras.getString("moduleName");
        displayDate     = extras.getString("displayDate");
        // The casts are unchecked, so each extra must hold the type it is read as, or a
        // ClassCastException is thrown here.
        logDetails      = (Order)extras.getSerializable("logDetailsObj");
        productionList      = (ArrayList<ProductionItem>) extras.getSerializable("logDetailsProductionObj");
        services      = (HashMap<String, String>) extras.getSerializable("logDetailsServices");
        vehicleList      = (ArrayList<VehicleItem>) extras.getSerializable("logDetailsVehicleObj");
        trailerList      = (ArrayList<TrailerInfo>) extras.getSerializable("logDetailsTrailerObj");
        editMilesUrl    = "https://hos-api.example/hos/log-view/edit-miles";
        coDriverUrl     = "https://hos-api.example/hos/log-view/get-co-driver";
        ruleSetUrl      = "https://hos-api.example/hos/log-view/get-switch-rule-set";

        // The toolbar back area behaves the same as the system Back key; both call
        // openCurrentShiftLog.
        navigateBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCurrentShiftLog();
            }});

        productionRecycler = (RecyclerView) findViewById(R.id.rvProductionList);
        productionRecycler.setLayoutManager(new LinearLayoutManager(LogDetailsActivity.this));

        vehicleRecycler = (RecyclerView) findViewById(R.id.rvVehicleLic);
        vehicleRecycler.setLayoutManager(new LinearLayoutManager(LogDetailsActivity.this));

        trailerRecycler = (RecyclerView) findViewById(R.id.rvTrailerLic);
        trailerRecycler.setLayoutManager(new LinearLayoutManager(LogDetailsActivity.this));

        // Each list gets its own adapter type, and the adapters are built from the lists read from
        // the intent just above.
        LogDetailsAdapter logDetailsAdapter = new LogDetailsAdapter(LogDetailsActivity.this, productionList);
        productionRecycler.setAdapter(logDetailsAdapter);

        LogSimpleAdapter logSimpleAdapter = new LogSimpleAdapter(LogDetailsActivity.this, vehicleList);
        vehicleRecycler.setAdapter(logSimpleAdapter);

        LogItemAdapter logItemAdapter = new LogItemAdapter(LogDetailsActivity.this, trailerList);
        trailerRecycler.setAdapter(logItemAdapter);



        // One divider instance, using the custom drawable, is added to all three recyclers, so
        // they all draw the same vertical separators.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(LogDetailsActivity.this, LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(LogDetailsActivity.this, R.drawable.custom_divider1));

        productionRecycler.addItemDecoration(itemDecoration);
        vehicleRecycler.addItemDecoration(itemDecoration);
        trailerRecycler.addItemDecoration(itemDecoration);

        // Shows the log's header values as they were passed in; edits made on child screens are
        // not reflected here.
        driverNameValueView.setText(logDetails.driverName);
        ruleSetValueView.setText(logDetails.ruleSet);
        coDriverValueView.setText(logDetails.coDriver);
        mileageValueView.setText(logDetails.mileage);


        manageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore taps that come within 500 ms of the previous one
                if (SystemClock.elapsedRealtime() - lastTime < 500) {
                    return;
                }
                // The same timestamp guards the dialog's buttons. If the dialog opens at 1000 ms
                // and Production is tapped at 1300 ms, the difference of 300 is under 500, so that
                // tap is ignored.
                lastTime = SystemClock.elapsedRealtime();
                showManageDialog();

            }
        });

        // The chat icon in the app bar calls initSdk; its badge is handled separately in
        // setBadgeHelpShift.
        chatAppbarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });

    }

    /**
     * Builds a new dialog on every call from custom_manage_log_details, sets which buttons are
     * enabled, wires each button, then shows the dialog.
     */
    private void showManageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LogDetailsActivity.this);
        LayoutInflater inflater = this.getLayoutInflater();
        // Inflated with a null parent because the AlertDialog supplies the container once setView
        // is called.
        View dialogView = inflater.inflate(R.layout.custom_manage_log_details, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = (LinearLayout) dialogView.findViewById(R.id.llClose);
        Button production = (Button) dialogView.findViewById(R.id.btnProduction);
        Button vehicle = (Button) dialogView.findViewById(R.id.btnVehicle);
        Button trailer = (Button) dialogView.findViewById(R.id.btnTrailer);
        Button ruleSet = (Button) dialogView.findViewById(R.id.btnRuleSet);
        Button coDriver = (Button) dialogView.findViewById(R.id.btnCoDriver);
        Button mileage = (Button) dialogView.findViewById(R.id.btnMileage);


        // Runs before the listeners are attached. A disabled button does not deliver clicks, so
        // its listener never fires.
        setButtonsEnabled(production,vehicle,trailer,ruleSet,coDriver,mileage);


        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The Production, Vehicle and Trailer buttons each open a list screen with the same four
        // context strings. The dialog is dismissed before the activity starts, so it is not still
        // open when the user comes back.
        production.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastTime < 500) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();


                Intent intent = new Intent(LogDetailsActivity.this, ProductionListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("callDateTime",callDateTime);
                bundle.putString("shiftType",shiftType);
                bundle.putString("calendarDate",calendarDate);
                bundle.putString("moduleName",moduleName);
                intent.putExtras(bundle);
                dialog.dismiss();
                startActivity(intent);
            }
        });
        vehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastTime < 500) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();

                Intent intent = new Intent(LogDetailsActivity.this, VehicleListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("callDateTime",callDateTime);
                bundle.putString("shiftType",shiftType);
                bundle.putString("calendarDate",calendarDate);
                bundle.putString("moduleName",moduleName);
                intent.putExtras(bundle);
                dialog.dismiss();
                startActivity(intent);
            }
        });
        trailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastTime < 500) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(LogDetailsActivity.this, TrailerListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("callDateTime",callDateTime);
                bundle.putString("shiftType",shiftType);
                bundle.putString("calendarDate",calendarDate);
                bundle.putString("moduleName",moduleName);
                intent.putExtras(bundle);
                dialog.dismiss();
                startActivity(intent);
            }
        });
        // The Mileage, Rule Set and Co-Driver buttons close the dialog and send a request. The
        // screen to open is chosen later in onResponse, once the server replies.
        mileage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastTime < 500) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();
                dialog.dismiss();
                requestEditMiles();
            }
        });
        ruleSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastTime < 500) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();
                dialog.dismiss();
                requestRuleSet();
            }
        });
        coDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastTime < 500) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();
                dialog.dismiss();
                requestCoDriver();
            }
        });

        dialog.show();

    }

    /**
     * A button is enabled only for the exact string "1". For example, "0", "true" or "01" all
     * leave it disabled. Each key is looked up and then compared, so all six keys need a value in
     * the map.
     */
    private void setButtonsEnabled(Button prod, Button veh, Button trl, Button rSet, Button coDriver ,Button mlg) {
        mlg.setEnabled(services.get("mileage").equals("1"));
        coDriver.setEnabled(services.get("co_driver").equals("1"));
        trl.setEnabled(services.get("trailer_license").equals("1"));
        veh.setEnabled(services.get("vehicle_license").equals("1"));
        prod.setEnabled(services.get("production").equals("1"));
        rSet.setEnabled(services.get("switch_ruleset").equals("1"));
    }

    /**
     * Starts the current shift log screen with the five context strings and slides it in from the
     * left. This activity is not finished, so it stays on the back stack below the new screen.
     */
    private void openCurrentShiftLog(){
        Intent intent = new Intent(LogDetailsActivity.this, CurrentShiftLogViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("displayDate",displayDate);
        bundle.putString("callDateTime",callDateTime);
        bundle.putString("shiftType",shiftType);
        bundle.putString("moduleName",moduleName);
        bundle.putString("calendarDate",calendarDate);
        intent.putExtras(bundle);
        startActivity(intent);
        applySlideInLeftTransition();
    }

    /**
     * super is not called, so Back does not close this activity; it opens the current shift log
     * screen instead.
     */
    @Override
    public void onBackPressed() {
        openCurrentShiftLog();
    }

    /**
     * requestType is set before execute so that onResponse can tell which reply this is. The
     * loading dialog stays up until onResponse dismisses it.
     */
    private void requestEditMiles(){
        requestType = "editMiles";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<String, String>();
        // All three requests send the same parameters: the token from fetchAndStoreToken plus the
        // four context strings. Only the URL and requestType differ between them.
        params.put("t",fetchAndStoreToken());
        params.put("call_datetime",callDateTime);
        params.put("calendar_date",calendarDate);
        params.put("shift_type",shiftType);
        params.put("module_name",moduleName);
        new ApiRequest(editMilesUrl, params, "POST", LogDetailsActivity.this).execute();

    }
    /**
     * Its reply either opens the co-driver list or the add-co-driver screen, depending on the
     * co-driver-recorded flag.
     */
    private void requestCoDriver(){
        requestType = "coDriver";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("t",fetchAndStoreToken());
        params.put("call_datetime",callDateTime);
        params.put("calendar_date",calendarDate);
        params.put("shift_type",shiftType);
        params.put("module_name",moduleName);
        new ApiRequest(coDriverUrl, params, "POST", LogDetailsActivity.this).execute();

    }
    /**
     * The requestType value here is "RuleSet" with a capital R, and onResponse compares against
     * that exact string.
     */
    private void requestRuleSet(){
        requestType = "RuleSet";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("t",fetchAndStoreToken());
        params.put("call_datetime",callDateTime);
        params.put("calendar_date",calendarDate);
        params.put("shift_type",shiftType);
        params.put("module_name",moduleName);
        new ApiRequest(ruleSetUrl, params, "POST", LogDetailsActivity.this).execute();
    }

    /**
     * Every branch dismisses the loading dialog. The status string chooses the outcome: "1" routes
     * by requestType, "-2" shows the message and goes to login, "10" shows the update dialog, "0"
     * shows the first error, "21" opens maintenance, and any other value only dismisses the
     * dialog.
     */
    @Override
    public void onResponse(ApiRequest apiRequest) {

        // Parsing happens only when the request had a connection and is no longer loading;
        // otherwise the no-internet dialog is shown.
        if (!apiRequest.noInternet && !apiRequest.isLoading) {
            try {
                String json = apiRequest.getParsedValue("JSON");
                JSONObject jsonObject = new JSONObject(json);
                HosResponseParser parser = new HosResponseParser(LogDetailsActivity.this);

                // A missing "status" key or malformed JSON throws JSONException. That is caught
                // below, logged, and reported to the user with a short message.
                String status = jsonObject.getString("status");
                if (status.equals("1")) {
                    showLoadingDialogSized("DISMISS");

                    // The context passed to the mileage screen comes from the response, not from
                    // this activity's fields, together with today's and yesterday's mileage
                    // summaries.
                    if (requestType.equals("editMiles")) {
                        Intent intent = new Intent(LogDetailsActivity.this, MileageDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("callDateTime",parser.parseCallDatetime(jsonObject));
                        bundle.putString("shiftType",parser.parseShiftType(jsonObject));
                        bundle.putString("calendarDate",parser.parseCalendarDate(jsonObject));
                        bundle.putString("moduleName",parser.parseModuleName(jsonObject));
                        bundle.putSerializable("todays_miles",parser.parseTodaysSummary(jsonObject));
                        bundle.putSerializable("yesterdays_miles", parser.parseYesterdaysSummary(jsonObject));
                        bundle.putString("IS_FROM","IS_FROM_LOG_DETAILS");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    else if (requestType.equals("coDriver")) {
                        Intent intent;
                        Bundle bundle = new Bundle();
                        bundle.putString("callDateTime",parser.parseCallDatetime(jsonObject));
                        bundle.putString("shiftType",parser.parseShiftType(jsonObject));
                        bundle.putString("calendarDate",parser.parseCalendarDate(jsonObject));
                        bundle.putString("moduleName",parser.parseModuleName(jsonObject));
                        bundle.putString("coDriverName",parser.parseCoDriverName(jsonObject));
                        // When a co-driver is already recorded, the co-driver list opens;
                        // otherwise the add screen opens. Both receive the same bundle.
                        if (parser.parseCoDriverRecorded(jsonObject)) {
                            intent = new Intent(LogDetailsActivity.this, CoDriverListActivity.class);
                            intent.putExtras(bundle);
                        }else {
                            intent = new Intent(LogDetailsActivity.this, AddCoDriverActivity.class);
                            intent.putExtras(bundle);
                        }
                        startActivity(intent);
                    }
                    else if (requestType.equals("RuleSet")) {
                        // The rule set screen gets every ruleset, the suggested ones, the current
                        // selection, the screen type and the enableBack flag, all parsed from the
                        // reply.
                        String screenType = parser.parseScreenType(jsonObject);
                        Intent intent = new Intent(LogDetailsActivity.this, RuleSetMenuActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("screenType",screenType);
                        bundle.putString("callDateTime",parser.parseCallDatetime(jsonObject));
                        bundle.putSerializable("ruleSet", parser.parseAllRulesets(jsonObject));
                        bundle.putSerializable("suggestedRuleSet",parser.parseSuggestedRulesets(jsonObject));
                        bundle.putString("selectedRuleSet",parser.parseSelectedRuleset(jsonObject));
                        bundle.putString("shiftType",parser.parseShiftType(jsonObject));
                        bundle.putString("calendarDate",parser.parseCalendarDate(jsonObject));
                        bundle.putString("moduleName",parser.parseModuleName(jsonObject));
                        bundle.putString("enableBack",parser.parseEnableBack(jsonObject));
                        intent.putExtras(bundle);
                        startActivity(intent);
                        applySlideInRightTransition();
                    }

                } else if (status.equals("-2")) {
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(LogDetailsActivity.this, parser.parseErrorMessage(jsonObject), Toast.LENGTH_LONG).show();
                    gotoLogin();
                } else if(status.equals("10")){
                    showLoadingDialogSized("DISMISS");
                    showUpdateAvailableDialog(parser.parseUpdateAvailable(jsonObject));
                }else if(status.equals("0")){
                    showLoadingDialogSized("DISMISS");
                    showToast2(parser.parseFirstError(jsonObject));
                }else if(status.equals("21")){
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(parser.parseErrorMessage(jsonObject));
                }else {
                    showLoadingDialogSized("DISMISS");
                }

            } catch (Exception ex) {
                showLoadingDialogSized("DISMISS");
                Log.v("Exception", "HOSDashboardActivity " + ex.toString());
                Toast.makeText(LogDetailsActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
            }

        } else {
            showLoadingDialogSized("DISMISS");
            // Runs for a request that had no connection, or that still reports isLoading.
            InternetDialog.show(LogDetailsActivity.this, " ", "");
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, so the count is refreshed when the user returns from chat or any
        // child screen.
        setBadgeHelpShift(chatAppbarLayout);
    }

    /**
     * Reads the shared NotificationCounter. A count of 3 shows "3" on the badge, and 0 or less
     * hides it. The parameter is not read; the field chatBadge is updated instead.
     */
    void setBadgeHelpShift(View chatAppbarLayout) {
        if (NotificationCounter.getCount() > 0) {
            chatBadge.setText(String.valueOf(NotificationCounter.getCount()));
            chatBadge.show();
        } else {
            chatBadge.hide();
        }
    }
}
