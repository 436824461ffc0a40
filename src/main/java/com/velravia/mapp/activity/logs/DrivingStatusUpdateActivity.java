/*
 * Records a duty status change for a log. The user picks a status from four tiles, a time from a
 * picker sheet and a location, and may add a remark and notes. The location is either typed with
 * address suggestions or entered as structured outside-city details. The Done button stays enabled
 * only while a time, a location and a status are all present, and listeners on each of those
 * inputs recheck this. saveDetails posts the form and fetchActiveDashboard asks for the dashboard;
 * each stores its kind in currentRequest, which onResponse reads to choose the next screen.
 * lockLocationForCity and unlockLocation switch the location mode, and
 * dutyStatusDetail.nearestCity decides which location values are sent.
 */
package com.velravia.mapp.activity.logs;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;
import com.velravia.mapp.utility.DelayAutoCompleteTextView;

import app.adapters.DashboardAdapter;
import app.adapters.LocationSuggestionAdapter;

import app.hos.parse.HosResponseParser;

import app.model.DashboardItem;
import app.model.DutyStatusDetail;
import model.PrePopData;

import network.ApiRequest;
import network.DatePickerHelper;
import network.InternetDialog;
import network.ResponseCallback;
import network.SpacingDecoration;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as the listener for the time picker sheet, the outside-city sheet, the status tile adapter
 * and the network request, so all their results come back into this activity's state.
 */
public class DrivingStatusUpdateActivity extends BaseActivity implements ResponseCallback, DatePickerHelper.DateSelectionListener, TimePickerSheet.TimeCallback, DashboardAdapter.DashboardClickListener, ChangeOutsideCitySheet.OutsideCityListener {
    LinearLayout lnNavigateBack;
    DashboardAdapter dutyStatusAdapter;
    RecyclerView rvDrivingStatus;
    Spinner spnRemarks;
    /**
     * Remark choices passed in through the intent; the show...Remarks methods clear and refill
     * this same list in place and rebind the spinner to it.
     */
    ArrayList<String> travelingRemarks;
    EditText edtTime, edtNotes;
    /**
     * When true, the Off Duty remark list also offers the co-driver passenger entry.
     */
    boolean isCoDriverRecorded;
    DelayAutoCompleteTextView actLocation;
    TextView txtChangeCity, txtCounter, txtLocationLabel;
    LinearLayout lnChangeCity;
    /**
     * Structured outside-city location; a non-empty nearestCity means outside-city mode and makes
     * saveDetails send these fields instead of the typed location. The outside-city sheet's result
     * replaces it and unlockLocation resets it.
     */
    DutyStatusDetail dutyStatusDetail;
    LocationSuggestionAdapter addressAdapter;
    Button btnDone;
    /**
     * currentRequest names the last request sent ("saveDetails" or "active_dash") so onResponse
     * can route the reply. startTime is the server-form time from the picker, while edtTime only
     * shows the display form. notesCharLimit is a number kept as text and parsed where needed.
     */
    String shiftType, calendarDate, currentRequest, moduleName, startTime, notesCharLimit, callDateTime, saveUrl, dutyStatusCount, dashboardUrl, fromScreen;
    /**
     * Maps each status tile title to the code the save endpoint expects, e.g. "Sleeper Berth" to
     * "sleeper_berth".
     */
    HashMap<String, String> dutyStatusNames;
    /**
     * Status enablement from the intent, keyed by the same four titles; a value of "1" enables a
     * tile.
     */
    HashMap<String, String> drivingStatusDetails;
    private PrePopData prePopData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_status_update);
        actLocation = findViewById(R.id.actLocation);
        ProgressBar progressBar = findViewById(R.id.pb_loading_location);
        actLocation.setLoadingIndicator(progressBar);
        edtTime = findViewById(R.id.edtTime);
        saveUrl = "https://hos-backend.example/hos/log-view/save-status-updates";
        dashboardUrl = "https://hos-backend.example/hos/dashboard";
        lnChangeCity = findViewById(R.id.lnChangeCity);
        txtLocationLabel = findViewById(R.id.txtLocationLabel);
        txtChangeCity = findViewById(R.id.txtChangeCity);
        txtCounter = findViewById(R.id.txtCounter);
        edtNotes = findViewById(R.id.edtNotes);
        btnDone = findViewById(R.id.btnDone);
        View toolbarLayout = findViewById(R.id.toolbarLayout);
        Toolbar toolbar = toolbarLayout.findViewById(R.id.toolbar);
        TextView toolbar_title = toolbarLayout.findViewById(R.id.toolbar_title);
        lnNavigateBack = toolbarLayout.findViewById(R.id.lnNavigateBack);
        toolbar_title.setText("Status Update");
        toolbar_title.setAllCaps(false);
        // Reads every input from the launching intent; getExtras returns null when no extras were
        // given, so this screen must be started with them.
        Bundle args = getIntent().getExtras();
        args.getString("currentDutyStatus");
        args.getString("startTimeFrom");
        dutyStatusCount = args.getString("dutyStatusCount");
        callDateTime = args.getString("callDateTime");
        travelingRemarks = (ArrayList<String>) args.getSerializable("travelingRemark");
        drivingStatusDetails = (HashMap<String, String>) args.getSerializable("drivingStatusInfo");
        shiftType = args.getString("shiftType");
        calendarDate = args.getString("calendarDate");
        moduleName = args.getString("moduleName");
        isCoDriverRecorded = args.getBoolean("isCoDriverRecorded");
        notesCharLimit = args.getString("notesCharLimit");
        fromScreen = args.getString("IS_FROM");
        prePopData =
                (PrePopData) args.getSerializable("prePopData");
        // The counter starts at the full limit; notesCharLimit must parse as an int here and in
        // the watcher, or parseInt throws.
        txtCounter.setText(notesCharLimit);
        // The length filter stops input past the limit, so the remaining count shown by the
        // watcher does not go negative through typing.
        edtNotes.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(notesCharLimit))});
        edtNotes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining characters = limit minus current length, e.g. a limit of 200 with 15
                // characters typed shows 185.
                int charCounter = Integer.parseInt(notesCharLimit) - s.length();
                String counterText = String.valueOf(charCounter);
                txtCounter.setText(counterText);
            }
        });
        spnRemarks = findViewById(R.id.spnRemarks);
        // The spinner shows the intent's remarks until a status tile is tapped and replaces them.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(DrivingStatusUpdateActivity.this, R.layout.custom_simple_spinner_dropdown_item3, travelingRemarks);
        spnRemarks.setAdapter(spinnerAdapter);

        lnNavigateBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lastTime is shared by every debounced listener on this screen, so a tap on any
                // of them also blocks the others for the window. For example, Done tapped at 10000
                // ms makes a back tap at 11500 ms return early, since 1500 is under 2000.
                if (SystemClock.elapsedRealtime() - lastTime < 2000) { // 2 seconds prevent multipule click
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();
                // Coming from the active dashboard, back reloads the dashboard from the server and
                // onResponse opens it, instead of just popping this screen.
                if (fromScreen.equals("IS_FROM_ACTIVE_DASH")) {
                    fetchActiveDashboard();
                } else {
                    DrivingStatusUpdateActivity.super.onBackPressed();
                }
            }
        });

        LinearLayout lnChatAppbar;
        lnChatAppbar = toolbarLayout.findViewById(R.id.lnChatAppbar);
        lnChatAppbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSdk();
            }
        });


        rvDrivingStatus = findViewById(R.id.rvDrivingStatus);
        // Server status codes for the titles built by buildDutyStatusItems; saveDetails looks up
        // the selected tile's title here.
        dutyStatusNames = new HashMap<>();
        dutyStatusNames.put("Sleeper Berth", "sleeper_berth");
        dutyStatusNames.put("Driving", "driving");
        dutyStatusNames.put("Off Duty", "off_duty");
        dutyStatusNames.put("On Duty", "on_duty");

        // Not focusable, so a tap opens the time picker instead of the keyboard; the picker writes
        // back through onDisplayTimeSet and onServerTimeSet.
        edtTime.setFocusable(false);
        edtTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastTime < 2000) { // 2 seconds prevent multipule click
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();
                new TimePickerSheet(DrivingStatusUpdateActivity.this).show(getSupportFragmentManager(), "ModalBottomSheet");
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done uses a shorter 500 ms window on the shared lastTime, so it can follow
                // another tap sooner than the two-second listeners allow.
                if (SystemClock.elapsedRealtime() - lastTime < 500) { // 0.5 seconds prevent multipule click
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();
                saveDetails();
            }
        });

        spnRemarks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Re-evaluates Done whenever a remark is picked, although isSaveEnabled does not
                // require a remark.
                btnDone.setEnabled(isSaveEnabled());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        rvDrivingStatus.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvDrivingStatus.setLayoutManager(layoutManager);
        // The adapter gets a fresh four-item list and calls onItemClick2 on a tap; its selected
        // item is what isSaveEnabled and saveDetails read.
        dutyStatusAdapter = new DashboardAdapter(this, buildDutyStatusItems(), this);
        rvDrivingStatus.setAdapter(dutyStatusAdapter);
        SpacingDecoration item_offset = new SpacingDecoration(this, R.dimen.item_offset);
        rvDrivingStatus.addItemDecoration(item_offset);
        // Starts outside-city mode off; applyPrePopData or the outside-city sheet may replace this
        // object later.
        dutyStatusDetail = new DutyStatusDetail();

        lnChangeCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastTime < 500) { // 0.5 seconds prevent multipule click
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();
                // A blank detail is handed to the sheet so switching into outside-city mode starts
                // with empty fields. The screen's own dutyStatusDetail changes only when the sheet
                // calls onCityInfoSubmitted.
                DutyStatusDetail dutyStatusDetail = new DutyStatusDetail();
                dutyStatusDetail.nearestCity = "";

                // The link's text shows the current mode. lockLocationForCity sets it to
                // "Location", so here a tap means switch back to typed location. Otherwise the
                // typed text is cleared and the outside-city sheet opens.
                if (txtChangeCity.getText().equals("Location")) {
                    unlockLocation();
                } else {
                    actLocation.getText().clear();
                    new ChangeOutsideCitySheet(DrivingStatusUpdateActivity.this, dutyStatusDetail, DrivingStatusUpdateActivity.this).show(getSupportFragmentManager(), "ModalBottomSheet");
                }
            }
        });

        // Sets the initial state, normally disabled since no time or status has been chosen yet.
        btnDone.setEnabled(isSaveEnabled());

        addressAdapter = new LocationSuggestionAdapter(this);
        actLocation.setAdapter(addressAdapter);

        // Listeners are bound before prefilled data is applied, so text set by applyPrePopData
        // fires the watchers and updates the Done button.
        bindInputListeners();
        applyPrePopData();
    }

    private void saveDetails() {
        // Marks the request so onResponse takes the save branch.
        currentRequest = "saveDetails";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> postValues = new HashMap<String, String>();
        postValues.put("t", fetchAndStoreToken());
        postValues.put("call_datetime", callDateTime);
        postValues.put("start_time", startTime);
        // Needs a selected tile, which the Done button's enabled state also requires; the title is
        // turned into its server code, e.g. "Driving" to "driving".
        postValues.put("duty_status", dutyStatusNames.get(dutyStatusAdapter.getSelectedItem().title));
        postValues.put("duty_status_cnt", dutyStatusCount);
        // Only one location form is filled. In outside-city mode the structured fields are sent
        // with an empty location. Otherwise the structured fields are empty and the typed text is
        // sent trimmed.
        if (!dutyStatusDetail.nearestCity.isEmpty()) {
            postValues.put("nearest_city", dutyStatusDetail.nearestCity);
            postValues.put("highway_no", dutyStatusDetail.highwayNo);
            postValues.put("nearest_milepost", dutyStatusDetail.nearestMilepost);
            postValues.put("service_plaza_name", dutyStatusDetail.servicePlazaName);
            postValues.put("nearest_intersecting_roadway", dutyStatusDetail.nearestIntersectingRoadway);
            postValues.put("location", "");
        } else {
            postValues.put("nearest_city", "");
            postValues.put("highway_no", "");
            postValues.put("nearest_milepost", "");
            postValues.put("service_plaza_name", "");
            postValues.put("nearest_intersecting_roadway", "");
            postValues.put("location", actLocation.getText().toString().trim());
        }
        postValues.put("shift_type", shiftType);
        // The placeholder entry and an empty spinner, as for Driving and Sleeper Berth, both send
        // an empty remark.
        if (spnRemarks.getSelectedItem() != null &&
                !spnRemarks.getSelectedItem().toString().equals(getString(R.string.select_dropdown))) {
            postValues.put("remarks", spnRemarks.getSelectedItem().toString());
        } else {
            postValues.put("remarks", "");
        }
        postValues.put("notes", edtNotes.getText().toString());
        postValues.put("calendar_date", calendarDate);
        postValues.put("module_name", moduleName);
        ApiRequest request = new ApiRequest(saveUrl, postValues, "POST", this);
        request.execute();
    }

    private void fetchActiveDashboard() {
        // Routes the reply to the dashboard branch of onResponse, which opens the active or
        // inactive dashboard and finishes this screen.
        currentRequest = "active_dash";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> postValues = new HashMap<String, String>();
        postValues.put("t", fetchAndStoreToken());
        ApiRequest request = new ApiRequest(dashboardUrl, postValues, "POST", this);
        request.execute();
    }

    private void applyPrePopData() {
        // Structured outside-city data wins over a plain location; with neither, the field stays
        // empty in typed mode.
        if (prePopData != null) {
            if (prePopData.getLocationInfo() != null && prePopData.getLocationInfo().nearestCity != null
                    && !prePopData.getLocationInfo().nearestCity.isEmpty()) {
                dutyStatusDetail = prePopData.getLocationInfo();
                lockLocationForCity();
            } else if (prePopData.getLocation() != null && !prePopData.getLocation().isEmpty()) {
                // Only the texts are set, since the field is already in typed mode from onCreate.
                actLocation.setText(prePopData.getLocation());
                txtLocationLabel.setText("Location");
                txtChangeCity.setText("Outside City");
            }
        }
    }

    private void lockLocationForCity() {
        // In outside-city mode the field is read-only and shows the nearest city, and a tap
        // reopens the sheet with the current detail so it can be edited.
        actLocation.setFocusable(false);
        txtLocationLabel.setText("Outside City");
        txtChangeCity.setText("Location");
        actLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();
                new ChangeOutsideCitySheet(DrivingStatusUpdateActivity.this, dutyStatusDetail, DrivingStatusUpdateActivity.this)
                        .show(getSupportFragmentManager(), "ModalBottomSheet");
            }
        });
        // Address suggestions are detached while the field holds a city name; unlockLocation
        // reattaches them.
        actLocation.setAdapter(null);
        // Setting the text fires the location watcher, which re-evaluates the Done button.
        actLocation.setText(dutyStatusDetail.nearestCity);
    }

    private void unlockLocation() {
        // Reverses lockLocationForCity: tap-to-edit is removed, typing and suggestions come back
        // and the labels swap back.
        actLocation.setOnClickListener(null);
        actLocation.setFocusable(true);
        actLocation.setFocusableInTouchMode(true);
        actLocation.getText().clear();
        txtLocationLabel.setText("Location");
        txtChangeCity.setText("Outside City");
        actLocation.setAdapter(addressAdapter);
        // Clearing nearestCity ends outside-city mode, so hasLocation needs typed text and
        // saveDetails sends the typed location again.
        dutyStatusDetail.nearestCity = "";
    }

    @Override
    public void onResponse(ApiRequest request) {
        // A missing connection and an unfinished request are handled alike: the loader closes and
        // the internet dialog appears.
        if (request.noInternet || request.isLoading) {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(DrivingStatusUpdateActivity.this, " ", "");
        } else {
            try {
                String str_json = request.getParsedValue("JSON");
                JSONObject jsonData = new JSONObject(str_json);
                HosResponseParser parser = new HosResponseParser(this);
                // status picks the outcome. 1 is success; -2 shows the server message and goes
                // back to login; 10 shows the update prompt; 0 shows the first error as a toast;
                // 21 opens the maintenance screen. Any other value only closes the loader.
                String status = jsonData.getString("status");
                if (status.equals("1")) {
                    // After a successful save, the returned screen type decides the next screen.
                    if (currentRequest.equals("saveDetails")) {
                        showLoadingDialogSized("DISMISS");
                        String screenType = parser.parseScreenType(jsonData);
                        // The log view opens, and this screen then falls through to finish below.
                        if (screenType.equals("log_view_landing")) {
                            Intent intent = new Intent(DrivingStatusUpdateActivity.this, CurrentShiftLogViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("displayDate", parser.parseDisplayDate(jsonData));
                            bundle.putString("callDateTime", parser.parseCallDatetime(jsonData));
                            bundle.putString("screenTitle", parser.parseScreenTitle(jsonData));
                            bundle.putString("shiftType", parser.parseShiftType(jsonData));
                            bundle.putString("calendarDate", parser.parseCalendarDate(jsonData));
                            bundle.putString("moduleName", parser.parseModuleName(jsonData));
                            bundle.putString("callDateTime", parser.parseCallDatetime(jsonData));
                            bundle.putSerializable("logViewServices", parser.parseShiftButtons(jsonData));
                            bundle.putString("validationDate", parser.parseCurrentDate(jsonData));
                            bundle.putSerializable("customDialogPopUps", parser.parseRecapPopups(jsonData));
                            bundle.putBoolean("isVisibleEndShift", parser.parseDisplayEndShiftEnabled(jsonData));
                            bundle.putBoolean("isEnableEndShift", parser.parseEndShiftEnabled(jsonData));
                            bundle.putBoolean("isEnableCertify", parser.parseCertifyEnabled(jsonData));
                            bundle.putBoolean("highlightPTI", parser.parseMissingPtiFormAndManner(jsonData));
                            bundle.putString("logCertifyStatus", parser.parseCertifyLogStatus(jsonData));
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            // A rule check opens its own screen on top; any other screen type
                            // opens nothing.
                            if (screenType.equals("rule_check")) {
                                Bundle args = new Bundle();
                                Intent intent = new Intent(this, RuleCheckActivity.class);
                                args.putString("callDateTime", parser.parseCallDatetime(jsonData));
                                args.putString("screenType", screenType);
                                args.putString("verbiage", parser.parseVerbiage(jsonData));
                                args.putString("header", parser.parseHeader(jsonData));
                                args.putSerializable("suggestedRuleSet", parser.parseSuggestedRulesets(jsonData));
                                args.putString("selectedRuleSet", parser.parseSelectedRuleset(jsonData));
                                args.putString("tableTitle", parser.parseTableTitle(jsonData));
                                args.putString("affectedCallDateTime", parser.parseAffectedCallDatetime(jsonData));
                                args.putString("shiftType", parser.parseShiftType(jsonData));
                                args.putString("calendarDate", parser.parseCalendarDate(jsonData));
                                args.putString("moduleName", parser.parseModuleName(jsonData));
                                args.putString("enableBack", parser.parseEnableBack(jsonData));
                                args.putSerializable("customDialogRuleCheck", parser.parseRecapPopups(jsonData));
                                intent.putExtras(args);
                                startActivity(intent);
                                applySlideInRightTransition();
                            }
                            // this screen stays open when the result is not the log view
                            return;
                        }
                    } else if (currentRequest.equals("active_dash")) {
                        showLoadingDialogSized("DISMISS");
                        // The dashboard type picks either the active details screen or the
                        // inactive dashboard; either way the left slide transition plays and this
                        // screen finishes.
                        String dashboardType = parser.parseDashboardType(jsonData);
                        if (dashboardType.equals("active")) {
                            Intent intent = new Intent(DrivingStatusUpdateActivity.this, ActiveDashboardDetailsActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("currentStatus", parser.parseCurrentDutyStatus(jsonData));
                            bundle.putString("ruleSet", parser.parseRuleset(jsonData));
                            bundle.putSerializable("hoursRemaining", parser.parseHoursRemaining(jsonData));
                            bundle.putBoolean("isTodaysLogButtonEnable", parser.parseTodaysLogEnabled(jsonData));
                            bundle.putBoolean("isCycleLimitDetailsButtonEnable", parser.parseCycleLimitDetailsEnabled(jsonData));
                            bundle.putString("callDateTime", parser.parseCallDatetime(jsonData));
                            bundle.putString("displayDate", parser.parseDisplayDate(jsonData));
                            bundle.putString("shiftType", parser.parseShiftType(jsonData));
                            bundle.putString("calendarDate", parser.parseCalendarDate(jsonData));
                            bundle.putString("moduleName", parser.parseModuleName(jsonData));
                            bundle.putString("logBookDate", parser.parseLogbookDate(jsonData));
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, InactiveDashboardActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("inactiveDashboard", parser.parseLogButtons(jsonData));
                            bundle.putString("logBookDate", parser.parseLogbookDate(jsonData));
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        applySlideInLeftTransition();
                    } else {
                        // A reply while currentRequest holds any other value leaves the screen as
                        // it is.
                        return;
                    }
                    // Reached only after the log view or a dashboard has been started.
                    finish();
                } else if (status.equals("-2")) {
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(this, parser.parseErrorMessage(jsonData), Toast.LENGTH_LONG).show();
                    gotoLogin();
                } else if (status.equals("10")) {
                    showLoadingDialogSized("DISMISS");
                    showUpdateAvailableDialog(parser.parseUpdateAvailable(jsonData));
                } else if (status.equals("0")) {
                    showLoadingDialogSized("DISMISS");
                    showToast2(parser.parseFirstError(jsonData));
                } else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(parser.parseErrorMessage(jsonData));
                } else {
                    showLoadingDialogSized("DISMISS");
                }
            } catch (Exception e) {
                // Any parse failure, such as malformed JSON or a missing status, only closes the
                // loader and shows no message.
                showLoadingDialogSized("DISMISS");
            }
        }
    }

    /**
     * Builds the four tiles in the fixed order Off Duty, Sleeper Berth, Driving, On Duty, so
     * positions 0 to 3 match that order; onItemClick2 relies on it. Each title must be a key in
     * drivingStatusDetails, because a missing key gives null and the equals call then throws.
     */
    public ArrayList<DashboardItem> buildDutyStatusItems() {
        ArrayList<DashboardItem> items = new ArrayList<>();
        DashboardItem offDutyItem = new DashboardItem();
        offDutyItem.iconRes = R.drawable.ic_off_duty;
        offDutyItem.title = "Off Duty";
        offDutyItem.enabled = drivingStatusDetails.get(offDutyItem.title).equals("1");
        items.add(offDutyItem);

        DashboardItem sleeperBerthItem = new DashboardItem();
        sleeperBerthItem.iconRes = R.drawable.ic_sleeper_bearth;
        sleeperBerthItem.title = "Sleeper Berth";
        sleeperBerthItem.enabled = drivingStatusDetails.get(sleeperBerthItem.title).equals("1");
        items.add(sleeperBerthItem);

        DashboardItem drivingItem = new DashboardItem();
        drivingItem.iconRes = R.drawable.ic_driving;
        drivingItem.title = "Driving";
        drivingItem.enabled = drivingStatusDetails.get(drivingItem.title).equals("1");
        items.add(drivingItem);

        DashboardItem onDutyItem = new DashboardItem();
        onDutyItem.iconRes = R.drawable.ic_on_duty;
        onDutyItem.title = "On Duty";
        onDutyItem.enabled = drivingStatusDetails.get(onDutyItem.title).equals("1");
        items.add(onDutyItem);
        return items;
    }

    /**
     * Done is allowed only with a non-blank time, some location and a selected status tile;
     * remarks and notes are optional.
     */
    boolean isSaveEnabled() {
        boolean isTimeValid = !edtTime.getText().toString().trim().isEmpty();
        boolean hasLocationSelected = hasLocation();
        boolean hasDutySelected = dutyStatusAdapter.getSelectedItem() != null;
        return isTimeValid && hasLocationSelected && hasDutySelected;
    }

    /**
     * Either typed text or an outside-city nearest city counts; in outside-city mode both are
     * usually set, because the field shows the city.
     */
    boolean hasLocation() {
        boolean hasTypedLocation = !actLocation.getText().toString().trim().isEmpty();
        boolean hasRichLocation = !dutyStatusDetail.nearestCity.trim().isEmpty();
        return hasTypedLocation || hasRichLocation;
    }

    /**
     * Each change to the time or location text re-evaluates the Done button.
     */
    void bindInputListeners() {
        edtTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnDone.setEnabled(isSaveEnabled());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        actLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnDone.setEnabled(isSaveEnabled());
                Log.v("makadddd", "1111");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        actLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.v("makadddd", "22222");
            }
        });

    }

    @Override
    public void onItemClick2(int position) {
        // Checks Done first, then rebuilds the tile list only to look up the tapped title. The
        // remark list follows the status, e.g. position 3 is On Duty and shows the on-duty
        // remarks.
        btnDone.setEnabled(isSaveEnabled());
        DashboardItem item = buildDutyStatusItems().get(position);
        if (item.title.trim().equalsIgnoreCase("On Duty")) {
            showOnDutyRemarks();
        } else if (item.title.trim().equalsIgnoreCase("Off Duty")) {
            showOffDutyRemarks();
        } else if (item.title.trim().equalsIgnoreCase("Driving")) {
            showDrivingRemarks();
        } else if (item.title.trim().equalsIgnoreCase("Sleeper Berth")) {
            showSleeperBerthRemarks();
        }
    }

    @Override
    public void onDateSelected(String time, int viewId) {
    }

    void showDrivingRemarks() {
        // Driving and Sleeper Berth get no remarks, leaving the spinner empty so saveDetails sends
        // an empty remark.
        travelingRemarks.clear();
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(DrivingStatusUpdateActivity.this, R.layout.custom_simple_spinner_dropdown_item3, travelingRemarks);
        spnRemarks.setAdapter(spinnerAdapter);
    }

    void showOffDutyRemarks() {
        travelingRemarks.clear();
        // The placeholder goes first so the spinner starts on it, which saveDetails treats as no
        // remark.
        travelingRemarks.add(0, getString(R.string.select_dropdown));
        travelingRemarks.add("Shuttle Passenger");
        travelingRemarks.add("Air Travel");
        // The co-driver remark is offered only when the intent's isCoDriverRecorded flag is set.
        if (isCoDriverRecorded) {
            travelingRemarks.add("Co-Driver Passenger");
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(DrivingStatusUpdateActivity.this, R.layout.custom_simple_spinner_dropdown_item3, travelingRemarks);
        spnRemarks.setAdapter(spinnerAdapter);
    }

    void showOnDutyRemarks() {
        travelingRemarks.clear();
        travelingRemarks.add(0, getString(R.string.select_dropdown));
        travelingRemarks.add("Shuttle Passenger");
        travelingRemarks.add("Air Travel");
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(DrivingStatusUpdateActivity.this, R.layout.custom_simple_spinner_dropdown_item3, travelingRemarks);
        spnRemarks.setAdapter(spinnerAdapter);
    }

    void showSleeperBerthRemarks() {
        travelingRemarks.clear();
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(DrivingStatusUpdateActivity.this, R.layout.custom_simple_spinner_dropdown_item3, travelingRemarks);
        spnRemarks.setAdapter(spinnerAdapter);
    }

    @Override
    public void onDisplayTimeSet(String displayTime) {
        // Only the shown text is set here, which also fires the time watcher; the time sent to the
        // server arrives separately through onServerTimeSet.
        edtTime.setText(displayTime);
    }

    @Override
    public void onBackPressed() {
        // System back follows the same rule as the toolbar back arrow, and adds a left slide when
        // it simply closes the screen.
        if (fromScreen.equals("IS_FROM_ACTIVE_DASH")) {
            fetchActiveDashboard();
        } else {
            super.onBackPressed();
            applySlideInLeftTransition();
        }
    }

    @Override
    public void onCityInfoSubmitted(DutyStatusDetail detail) {
        // The submitted detail becomes the one saveDetails sends, and the field switches to
        // outside-city mode showing its city.
        dutyStatusDetail = detail;
        lockLocationForCity();
    }

    @Override
    public void onServerTimeSet(String setTime) {
        // Stored as sent in start_time; isSaveEnabled does not check it and looks only at the
        // display text.
        startTime = setTime;
    }
}
