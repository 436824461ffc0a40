/*
 * Shows a three-item list of vehicle categories and, once one is picked, posts that choice to a
 * server endpoint chosen by the category, together with the shift details received from the
 * launching screen. The adapter reports selection changes through onResult, which keeps the Done
 * button enabled only while an item is selected. The server reply arrives in onResponse, which
 * reads a status code. On success it uses the returned screen type to open the question screen,
 * the seven-day check menu or the rule set menu. onCreate must run first, because it fills the
 * request fields and URLs that the submit methods read.
 */
package com.velravia.mapp.activity.logs;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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

import app.adapters.VehicleTypeAdapter;
import app.hos.parse.HosResponseParser;
import app.hos.parse.IntCallback;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import app.vehicle.VehicleTypeItem;

/**
 * The same instance is handed to ApiRequest as the response callback and to VehicleTypeAdapter as
 * the selection callback, so both network replies and list taps come back here.
 */
public class RuleSetWizardActivity extends BaseActivity implements ResponseCallback, IntCallback {

    RecyclerView vehicleTypeList;
    VehicleTypeAdapter vehicleTypeAdapter;
    Button doneButton;
    /**
     * Request context copied from the launching intent's extras in onCreate and sent unchanged
     * with every submission; any of these is null if the matching extra was not supplied.
     */
    String callDateTime;
    String shiftType;
    String calendarDate;
    String moduleName;
    /**
     * Set to "save" by each submit method before its request is sent, so it is already set
     * whenever onResponse runs for this screen's requests; onResponse navigates only while it
     * equals "save".
     */
    String pendingAction;
    /**
     * One endpoint per vehicle category, assigned in onCreate and read by the matching submit
     * method.
     */
    String propertyCmvUrl;
    String passengerCmvUrl;
    String nonCmvUrl;
    String header;
    LinearLayout navigateBackLayout;
    LinearLayout chatAppbarLayout;

    /**
     * The three submit methods differ only in the vehicle-type value and the target URL, so a
     * change to the shared parameters must be repeated in all three.
     */
    private void submitPropertyCmv() {
        pendingAction = "save";
        // The loading dialog opened here is dismissed on every path through onResponse, including
        // the exception and no-connection paths.
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        // The token is obtained when the request is built rather than held in a field.
        params.put("t", fetchAndStoreToken());
        params.put("call_datetime", callDateTime);
        params.put("rule_set_wiz_vehicle_type", "Property CMV");
        params.put("shift_type", shiftType);
        params.put("calendar_date", calendarDate);
        params.put("module_name", moduleName);
        new ApiRequest(propertyCmvUrl, params, "POST", this).execute();
    }

    private void submitPassengerCmv() {
        pendingAction = "save";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("call_datetime", callDateTime);
        params.put("rule_set_wiz_vehicle_type", "Passenger CMV");
        params.put("shift_type", shiftType);
        params.put("calendar_date", calendarDate);
        params.put("module_name", moduleName);
        new ApiRequest(passengerCmvUrl, params, "POST", this).execute();
    }

    private void submitNonCmv() {
        pendingAction = "save";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("call_datetime", callDateTime);
        params.put("rule_set_wiz_vehicle_type", "Non-CMV");
        params.put("shift_type", shiftType);
        params.put("calendar_date", calendarDate);
        params.put("module_name", moduleName);
        new ApiRequest(nonCmvUrl, params, "POST", this).execute();
    }

    /**
     * Builds the fixed list in display order: property, non-CMV, passenger. The titles are the
     * same string resources that the Done handler compares against, so the two stay in step
     * through the resources; reordering items here only changes what is shown.
     */
    private List<VehicleTypeItem> buildVehicleTypes() {
        List<VehicleTypeItem> items = new ArrayList<>();
        items.add(new VehicleTypeItem(getString(R.string.property_carrying_cmv),
                "10,001 lbs or more",
                R.drawable.ic_delivery_truck));
        items.add(new VehicleTypeItem(getString(R.string.non_cmv),
                "15 people or less.\nless than 10,001 lbs",
                R.drawable.ic_alert_bitmap_gray));
        items.add(new VehicleTypeItem(getString(R.string.passenger_carrying_cmv),
                "16 people or more",
                R.drawable.ic_bus_bitmap_gray));
        return items;
    }

    @Override
    public void onResponse(ApiRequest response) {
        // The body is parsed only when both flags are false; otherwise the dialog is closed and
        // the connection dialog is shown instead.
        if (!response.noInternet && !response.isLoading) {
            try {
                String result = response.getParsedValue("JSON");
                JSONObject jsonObject = new JSONObject(result);
                HosResponseParser hosResponseParser = new HosResponseParser(this);
                String status = jsonObject.getString("status");
                // Status is compared as a string: "1" leads to navigation, "-2" shows a toast and
                // goes to login, "10" shows the update dialog, "0" shows the first error, and "21"
                // opens maintenance; any other value only closes the dialog.
                if (status.equals("1")) {
                    String screenType = hosResponseParser.getScreenType(jsonObject);
                    showLoadingDialogSized("DISMISS");
                    // Only a "save" request navigates; the "previous" branch does nothing, and an
                    // unlisted screen type falls to default and leaves the user on this screen.
                    if (pendingAction.equals("save")) {
                        Bundle bundle;
                        switch (screenType) {
                            // Opens the yes/no question screen and forwards the shift fields. This
                            // screen is not finished, so back returns here.
                            case "rule_set_wizard_100_miles":
                                Intent intent = new Intent(this, RuleSetWizardQ1Activity.class);
                                bundle = new Bundle();
                                bundle.putString("callDateTime", hosResponseParser.parseCallDatetime(jsonObject));
                                bundle.putString("screenType", hosResponseParser.getScreenType(jsonObject));
                                bundle.putString("header", hosResponseParser.getHeader(jsonObject));
                                bundle.putString("question", hosResponseParser.parseRwizQuestion(jsonObject));
                                bundle.putString("shiftType", hosResponseParser.parseShiftType(jsonObject));
                                bundle.putString("calendarDate", hosResponseParser.parseCalendarDate(jsonObject));
                                bundle.putString("moduleName", hosResponseParser.parseModuleName(jsonObject));
                                intent.putExtras(bundle);
                                startActivity(intent);
                                applySlideInRightTransition();
                                break;
                            case "ruleset_wiz_crossing_state_lines":
                                // The seven-day check menu is started with no extras and this
                                // screen stays open.
                                Intent stateIntent = new Intent(this, _7DayCheckMenuActivity.class);
                                startActivity(stateIntent);
                                applySlideInRightTransition();
                                break;
                            // Only this case calls finish, so backing out of the rule set menu
                            // skips this screen.
                            case "select_rule_set":
                                Intent selectRuleSetIntent = new Intent(this, RuleSetMenuActivity.class);
                                bundle = new Bundle();
                                bundle.putString("screenType", screenType);
                                bundle.putString("callDateTime", hosResponseParser.parseCallDatetime(jsonObject));
                                bundle.putSerializable("ruleSet", hosResponseParser.parseAllRulesets(jsonObject));
                                bundle.putSerializable("suggestedRuleSet", hosResponseParser.parseSuggestedRulesets(jsonObject));
                                bundle.putString("selectedRuleSet", hosResponseParser.parseSelectedRuleset(jsonObject));
                                bundle.putString("shiftType", hosResponseParser.parseShiftType(jsonObject));
                                bundle.putString("calendarDate", hosResponseParser.parseCalendarDate(jsonObject));
                                bundle.putString("moduleName", hosResponseParser.parseModuleName(jsonObject));
                                bundle.putString("enableBack", hosResponseParser.parseEnableBack(jsonObject));
                                selectRuleSetIntent.putExtras(bundle);
                                startActivity(selectRuleSetIntent);
                                applySlideInRightTransition();
                                finish();
                                break;
                            default:
                                break;
                        }
                    } else if (pendingAction.equals("previous")) {
                        // no-op
                    }
                } else if (status.equals("-2")) {
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(this, hosResponseParser.getErrorMessage(jsonObject), Toast.LENGTH_LONG).show();
                    gotoLogin();
                } else if (status.equals("10")) {
                    showLoadingDialogSized("DISMISS");
                    showUpdateAvailableDialog(hosResponseParser.getUpdateAvailable(jsonObject));
                } else if (status.equals("0")) {
                    showLoadingDialogSized("DISMISS");
                    showToast2(hosResponseParser.getFirstError(jsonObject));
                } else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(hosResponseParser.getErrorMessage(jsonObject));
                } else {
                    showLoadingDialogSized("DISMISS");
                }
            } catch (Exception e) {
                showLoadingDialogSized("DISMISS");
            }
        } else {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this, " ", "");
        }
    }

    /**
     * Used both when the adapter reports a change and once at the end of onCreate to set the
     * button's starting state.
     */
    public boolean hasVehicleTypeSelected() {
        return vehicleTypeAdapter.getSelectedItem() != null;
    }

    @Override
    public void onResult(int s) {
        doneButton.setEnabled(hasVehicleTypeSelected());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule_set_wizard);

        View toolbarView = findViewById(R.id.toolbarLayout);
        Toolbar toolbar = toolbarView.findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbarView.findViewById(R.id.toolbar_title);
        toolbarTitle.setAllCaps(false);

        // endpoints
        propertyCmvUrl = "https://api.example/hos/shift-s-o-s/ruleset-wizard-property-cmv";
        passengerCmvUrl = "https://api.example/hos/shift-s-o-s/ruleset-wizard-passanger-cmv";
        nonCmvUrl = "https://api.example/hos/shift-s-o-s/ruleset-wizard-non-com";

        navigateBackLayout = toolbarView.findViewById(R.id.lnNavigateBack);
        doneButton = findViewById(R.id.btnDone);

        navigateBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounces taps: a tap within 2000 ms of the last recorded lastTime is ignored,
                // so a quick double tap goes back only once.
                if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();
                // Calls the superclass back handling directly, bypassing this class's
                // onBackPressed override.
                RuleSetWizardActivity.super.onBackPressed();
            }
        });

        chatAppbarLayout = toolbarView.findViewById(R.id.lnChatAppbar);
        chatAppbarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });

        // The launching screen must supply extras, because getString is called on the result
        // without a null check.
        Bundle bundle = getIntent().getExtras();
        String screenType = bundle.getString("screenType");
        String heading = bundle.getString("heading");
        header = bundle.getString("header");
        callDateTime = bundle.getString("callDateTime");
        shiftType = bundle.getString("shiftType");
        calendarDate = bundle.getString("calendarDate");
        moduleName = bundle.getString("moduleName");

        toolbarTitle.setText(header);

        vehicleTypeList = findViewById(R.id.rvVehicleType);
        vehicleTypeList.setLayoutManager(new LinearLayoutManager(this));
        // Passing the activity as the IntCallback routes selection changes to onResult.
        vehicleTypeAdapter = new VehicleTypeAdapter(this, buildVehicleTypes(), this);
        vehicleTypeList.setAdapter(vehicleTypeAdapter);

        // requireNonNull makes a missing divider drawable fail here rather than later inside the
        // decoration.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // Add custom drawable divider
        Drawable dividerDrawable = Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.custom_divider3));
        itemDecoration.setDrawable(dividerDrawable);
        // Add item decoration
        vehicleTypeList.addItemDecoration(itemDecoration);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VehicleTypeItem selected = vehicleTypeAdapter.getSelectedItem();
                // Dispatch compares the selected title with the string resources used in
                // buildVehicleTypes, and a title that matches none of them sends nothing. selected
                // is expected to be non-null because the button is enabled only while a selection
                // exists.
                if (selected.getTitle().equals(getString(R.string.property_carrying_cmv))) {
                    submitPropertyCmv();
                } else if (selected.getTitle().equals(getString(R.string.passenger_carrying_cmv))) {
                    submitPassengerCmv();
                } else if (selected.getTitle().equals(getString(R.string.non_cmv))) {
                    submitNonCmv();
                }
            }
        });
        // Sets the button from the adapter's selection before any onResult callback has arrived.
        doneButton.setEnabled(hasVehicleTypeSelected());
    }
}
