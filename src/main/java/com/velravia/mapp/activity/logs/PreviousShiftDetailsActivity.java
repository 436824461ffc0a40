/*
 * Lets the user correct the call (start) and wrap (end) date, time and location of a previous
 * shift, then either posts those details or marks the shift as an off-duty day. onCreate reads the
 * intent extras, fills the fields and wires every click listener. Each picker or city sheet
 * reports back through a callback, and a shared field set just before the dialog opens decides
 * which field the result belongs to. Each location side switches between typed autocomplete text
 * and a structured outside-city record. onResponse then routes on the server status and on
 * pendingAction.
 */
package com.velravia.mapp.activity.logs;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.adapters.LocationSuggestionAdapter;
import app.hos.parse.DatePickerFragment;
import app.hos.parse.HosResponseParser;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;
import com.velravia.mapp.utility.DelayAutoCompleteTextView;

import network.ApiRequest;
import network.DatePickerHelper;
import network.InternetDialog;
import network.ResponseCallback;

import java.util.HashMap;

import org.json.JSONObject;

import app.model.DutyStatusDetail;
import app.model.ShiftValidation;

/**
 * Implements five callback interfaces so that the date picker, time sheet, city sheet and API
 * request all report back to this instance. Each result is matched to a field through
 * pickerTarget, pendingCitySide or pendingAction, which the matching click handler or request
 * method sets.
 */
public class PreviousShiftDetailsActivity extends BaseActivity implements ResponseCallback, DatePickerHelper.DateSelectionListener,
        DatePickerFragment.DateTextListener, TimePickerSheet.TimeCallback,
        ChangeOutsideCitySheet.OutsideCityListener {

    // UI elements

    EditText callDateField;
    /**
     * Start location has two modes: editable text with suggestions, or a non-focusable view that
     * shows startCity.nearestCity and reopens the city sheet when tapped.
     */
    DelayAutoCompleteTextView startLocationView;
    EditText callTimeField;
    EditText wrapDateField;

    EditText wrapTimeField;
    /**
     * Tapping this link toggles the start location's mode; the current text of startChangeCityText
     * decides which way it goes.
     */
    LinearLayout startChangeCityLayout;
    TextView startLabel;
    TextView startChangeCityText;
    LinearLayout endChangeCityLayout;
    TextView endLabel;
    TextView endChangeCityText;
    Button doneButton;

    LinearLayout navigateBackLayout, chatAppbarLayout;
    /**
     * Row that sends the off-duty request instead of saving times and locations.
     */
    TableRow offDutyRow;

    // Holds the current picker target key
    String pickerTarget = "";
    /**
     * These keys are only compared with pickerTarget using equals; their text is never sent or
     * shown.
     */
    String callDateKey = "CLICK_CALL_DTAE";
    String wrapDateKey = "CLICK_WRAP_DATE";
    String callTimeKey = "CLICK_CALL_TIME";
    String wrapTimeKey = "CLICK_WRAP_TIME";
    // End-of-shift location
    DelayAutoCompleteTextView endLocationView;
    /**
     * A single suggestion adapter instance is shared by the start and end location views.
     */
    LocationSuggestionAdapter locationAdapter;

    // Data from intent
    ShiftValidation validation;
    /**
     * screenType starts from the intent but is overwritten by every API response in onResponse.
     */
    String callDateTime, startLocation, endLocation, screenType;

    String wrapDateTime, shiftType, calendarDate, moduleName;
    private String shiftDate;

    // current date / time values
    String callDate, callTime, wrapDate, wrapTime;

    /**
     * Outside-city details per side; a non-blank nearestCity means that side is in structured
     * mode. Both must be non-null, because nearestCity is trimmed without checks.
     */
    DutyStatusDetail startCity;
    DutyStatusDetail endCity;
    // which location field is currently being changed (start / end)
    String pendingCitySide;

    // Hidden call timestamp passed in the intent
    String hiddenCallDateTime;
    // API endpoints
    String saveUrl, offDutyUrl;

    /**
     * Names the request in flight ("saveDetails" or "offDutyDay") so onResponse knows how to
     * handle a success.
     */
    String pendingAction;

    /**
     * Gathers current UI state and sends it to the save API.
     */
    private void saveCallDetails() {
        // Set before the request starts so that the asynchronous response is handled as a save.
        pendingAction = "saveDetails";
        showLoadingDialogSized("SHOW");

        HashMap<String, String> params = new HashMap<>();
        // Every request carries the token as "t", alongside the screen-specific fields.
        params.put("t", fetchAndStoreToken());

        // Combine date + time into single datetime strings
        String combinedCallDateTime = callDate.trim() + " " + callTime.trim();
        // Date and time are trimmed and joined by exactly one space, so " D " and "T" become "D
        // T". callDate, callTime, wrapDate and wrapTime must already be non-null; onCreate sets
        // them from a non-blank callDateTime, and the picker callbacks set them later.
        String combinedWrapDateTime = wrapDate.trim() + " " + wrapTime.trim();

        params.put("call_datetime", combinedCallDateTime);
        params.put("wrap_datetime", combinedWrapDateTime);

        // Include hidden call datetime if present
        if (!hiddenCallDateTime.isEmpty()) {
            // The key is sent in both branches, so the server always receives hdn_call_datetime,
            // empty when there is no hidden value. hiddenCallDateTime itself must be non-null.
            params.put("hdn_call_datetime", hiddenCallDateTime);
        } else {
            params.put("hdn_call_datetime", "");
        }

        // --- Start location ---
        // If outside city object has data, use structured fields; otherwise use text field
        if (!startCity.nearestCity.trim().isEmpty()) {
            // For each side the server gets exactly one form: the five structured outside-city
            // fields with a blank "location", or blank structured fields with the typed text.
            // Example: nearestCity "  " trims to empty, so the typed text is sent.
            params.put("start_nearest_city", startCity.nearestCity);
            params.put("start_highway_no", startCity.highwayNo);
            params.put("start_nearest_milepost", startCity.nearestMilepost);
            params.put("start_service_plaza_name", startCity.servicePlazaName);
            params.put("start_nearest_intersecting_roadway", startCity.nearestIntersectingRoadway);
            params.put("location", "");
        } else {
            params.put("start_nearest_city", "");
            params.put("start_highway_no", "");
            params.put("start_nearest_milepost", "");
            params.put("start_service_plaza_name", "");
            params.put("start_nearest_intersecting_roadway", "");
            params.put("location", startLocationView.getText().toString().trim());
        }

        // --- End location ---
        if (!endCity.nearestCity.trim().isEmpty()) {
            // Same rule as the start side, using end_ keys and "end_location".
            params.put("end_nearest_city", endCity.nearestCity);
            params.put("end_highway_no", endCity.highwayNo);
            params.put("end_nearest_milepost", endCity.nearestMilepost);
            params.put("end_service_plaza_name", endCity.servicePlazaName);
            params.put("end_nearest_intersecting_roadway", endCity.nearestIntersectingRoadway);
            params.put("end_location", "");
        } else {
            params.put("end_nearest_city", "");
            params.put("end_highway_no", "");
            params.put("end_nearest_milepost", "");
            params.put("end_service_plaza_name", "");
            params.put("end_nearest_intersecting_roadway", "");
            params.put("end_location", endLocationView.getText().toString().trim());
        }

        // Context values are passed through unchanged from the intent extras.
        params.put("shift_type", shiftType);
        params.put("calendar_date", calendarDate);
        params.put("module_name", moduleName);
        params.put("shift_date", shiftDate);

        // Runs asynchronously; the result comes back through onResponse with pendingAction already
        // set.
        new ApiRequest(saveUrl, params, "POST", this).execute();
    }

    // ================= OFF DUTY =================

    /**
     * Marks the selected shift as an off-duty day.
     */
    private void requestOffDutyDay() {
        // Sends only the identifying shift fields; times and locations entered on screen are
        // ignored for this action.
        pendingAction = "offDutyDay";
        showLoadingDialogSized("SHOW");

        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("shift_date", shiftDate);
        params.put("shift_type", shiftType);
        params.put("calendar_date", calendarDate);
        params.put("module_name", moduleName);

        new ApiRequest(offDutyUrl, params, "POST", this).execute();
    }

    // ================= LOCATION CHANGE UI =================

    /**
     * Bind the start location field to show outside city info
     * (removes the suggestion adapter and opens the city sheet on click).
     */
    private void bindStartOutsideCity() {
        // Made non-focusable so the user cannot type a free-text location; taps reopen the city
        // sheet instead.
        startLocationView.setFocusable(false);
        startLabel.setText("Start Outside City");
        startChangeCityText.setText("Search Location");

        startLocationView.setOnClickListener(v -> {

            // Double-tap guard on the lastTime timestamp, which the other listeners also update.
            // Taps at 1000 ms and then 2500 ms: the second is dropped because 1500 < 2000. A tap
            // at 3100 ms would open the sheet.
            if (SystemClock.elapsedRealtime() - lastTime < 2000) return;

            lastTime = SystemClock.elapsedRealtime();
            // Re-open the city picker sheet to edit start location
            pendingCitySide = "start";
            // Passes the current startCity so the sheet edits the existing values. pendingCitySide
            // is set first so onCityInfoSubmitted routes the result back to the start side.
            ChangeOutsideCitySheet sheet2 = new ChangeOutsideCitySheet(
                    PreviousShiftDetailsActivity.this, startCity, PreviousShiftDetailsActivity.this);
            sheet2.show(getSupportFragmentManager(), "ModalBottomSheet");
        });

        // With the adapter removed, the setText below cannot start a suggestion lookup for the
        // city name.
        startLocationView.setAdapter(null);

        // Showing the city name counts as a filled location for allFieldsFilled.
        startLocationView.setText(startCity.nearestCity);
    }

    /**
     * Bind the end location field to show outside city info.
     */
    private void bindEndOutsideCity() {
        endLocationView.setFocusable(false);
        endLabel.setText("End Outside City");
        endChangeCityText.setText("Search Location");

        endLocationView.setOnClickListener(v -> {
            // The end-side guard uses a 500 ms window, while the start side uses 2000 ms.
            if (SystemClock.elapsedRealtime() - lastTime < 500) return;

            lastTime = SystemClock.elapsedRealtime();
            // Re-open the city picker sheet to edit end location
            pendingCitySide = "end";
            ChangeOutsideCitySheet sheet2 = new ChangeOutsideCitySheet(
                    PreviousShiftDetailsActivity.this, endCity, PreviousShiftDetailsActivity.this);
            sheet2.show(getSupportFragmentManager(), "ModalBottomSheet");
        });

        endLocationView.setAdapter(null);

        endLocationView.setText(endCity.nearestCity);
    }

    /**
     * Reset start location field back to editable text input with autocomplete.
     */
    private void resetStartLocation() {
        // Removes the sheet-opening click so the field behaves as a normal text input again.
        startLocationView.setOnClickListener(null);

        startLocationView.setFocusable(true);
        startLocationView.setFocusableInTouchMode(true);

        // Clearing the text fires the field watcher, so Done is disabled until a new location is
        // entered.
        startLocationView.getText().clear();

        startLabel.setText("Start Location");
        // Restoring "Outside City" makes the next tap on the link open the sheet, because the link
        // handler branches on this text.
        startChangeCityText.setText("Outside City");

        startLocationView.setAdapter(locationAdapter);

        // Blanking nearestCity switches saveCallDetails back to sending the typed text. The other
        // startCity fields keep their values but are no longer sent.
        startCity.nearestCity = ""; // reset outside city info
    }

    /**
     * Reset end location field back to editable text input with autocomplete.
     */
    private void resetEndLocation() {
        endLocationView.setOnClickListener(null);

        endLocationView.setFocusable(true);
        endLocationView.setFocusableInTouchMode(true);

        endLocationView.getText().clear();

        endLabel.setText("End Location");
        endChangeCityText.setText("Outside City");

        endLocationView.setAdapter(locationAdapter);

        // Blanking nearestCity makes saveCallDetails send the typed end_location instead of the
        // structured end fields.
        endCity.nearestCity = ""; // reset outside city info
    }

    // ================= API RESPONSE =================

    /**
     * Handles API responses for save, off-duty, and previous shift navigation.
     */
    @Override
    public void onResponse(ApiRequest task) {
        // When the request reports no connectivity or is still loading, the dialog is dismissed
        // and a connectivity dialog is shown without parsing anything.
        if (task.noInternet || task.isLoading) {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this, " ", "");
            return;
        }

        try {
            // The raw response text is stored under the "JSON" key of the request.
            String json = task.getParsedValue("JSON");
            JSONObject root = new JSONObject(json);
            HosResponseParser parser = new HosResponseParser(this);

            String status = root.getString("status");
            // screenType is refreshed from every response before the status is checked.
            screenType = parser.parseScreenType(root);

            // On status "1" the outcome depends on which request was pending.
            if (status.equals("1")) {
                if (pendingAction.equals("saveDetails") || pendingAction.equals("offDutyDay")) {
                    // After save/off-duty, navigate to production screen
                    showLoadingDialogSized("DISMISS");

                    // Only an "add_production" screen type moves forward; any other type leaves
                    // the user on this screen with the loading dialog closed.
                    if (screenType.equals("add_production")) {
                        Intent intent = new Intent(PreviousShiftDetailsActivity.this, ProductionActivity.class);
                        Bundle bundle = new Bundle();
                        // The next screen receives everything it needs as parsed values from this
                        // response, not from this activity's fields.
                        bundle.putSerializable("productionList", parser.parseProductions(root));
                        bundle.putSerializable("manual_production", parser.parseManualProduction(root));
                        bundle.putString("defaultProduction", parser.parseDefaultProduction(root));
                        bundle.putString("lastAddedProduction", parser.parseLastAddedProduction(root));
                        bundle.putString("screenType", screenType);
                        bundle.putString("callDateTime", parser.parseCallDatetime(root));
                        bundle.putString("enableBack", parser.parseEnableBack(root));
                        bundle.putString("shiftType", parser.parseShiftType(root));
                        bundle.putString("calendarDate", parser.parseCalendarDate(root));
                        bundle.putString("moduleName", parser.parseModuleName(root));
                        bundle.putString("add_process_type", parser.parseAddProcessType(root));
                        bundle.putBoolean("isSkipProduction", parser.parseSkipProduction(root));
                        intent.putExtras(bundle);
                        startActivity(intent);
                        applySlideInRightTransition();
                        // Finishing removes this screen from the back stack, so going back from
                        // the production screen skips it.
                        finish();
                    }
                } else if (pendingAction.equals("previous")) {
                    // Navigate to previous shift date selection
                    Intent intent = new Intent(PreviousShiftDetailsActivity.this, PreviousShiftSelectDateActivity.class);
                    // In the "previous" branch the date-selection screen opens while this activity
                    // stays on the back stack.
                    intent.putExtra("shiftDate", parser.parseShiftDate(root));
                    intent.putExtra("screenType", screenType);
                    intent.putExtra("fromDate", parser.parseFromDate(root));
                    intent.putExtra("toDate", parser.parseToDate(root));
                    startActivity(intent);
                    applySlideInLeftTransition();
                }

            } else if (status.equals("-2")) {
                // Status "-2" shows the server message, then sends the user to login.
                showLoadingDialogSized("DISMISS");
                Toast.makeText(this, parser.parseErrorMessage(root), Toast.LENGTH_LONG).show();
                gotoLogin();

            } else if (status.equals("10")) {
                showLoadingDialogSized("DISMISS");
                // Status "10" shows the update prompt with the server's message.
                showUpdateAvailableDialog(parser.parseUpdateMessage(root));

            } else if (status.equals("0")) {
                showLoadingDialogSized("DISMISS");
                // Status "0" shows the first error reported by the server.
                showToast2(parser.parseFirstError(root));
            }
            else if (status.equals("21")) {
                showLoadingDialogSized("DISMISS");
                // Status "21" opens the maintenance screen with the server message.
                gotoMaintenance(parser.parseErrorMessage(root));

            }else {
                // Any other status only closes the loading dialog.
                showLoadingDialogSized("DISMISS");
            }

        } catch (Exception e) {
            // A malformed body or a missing "status" key lands here: the dialog closes and no
            // message is shown.
            showLoadingDialogSized("DISMISS");
        }
    }

    // ================= DATE PICKER RESULT =================

    @Override
    public void onDateSelected(String date, int shiftHours) {
    }

    /**
     * Fired when DatePickerFragment sends back the selected date.
     * Updates the correct date field based on which picker was opened.
     */
    @Override
    public void onDateText(String date) {
        // pickerTarget was set by the field that opened the picker. The date goes to both the
        // visible field and the stored value, so what is shown matches what is sent. A time key
        // matches neither branch, so nothing changes.
        if (pickerTarget.equals(callDateKey)) {
            callDateField.setText(date);
            callDate = date;
        } else if (pickerTarget.equals(wrapDateKey)) {
            wrapDateField.setText(date);
            wrapDate = date;
        }
    }

    // ================= ENABLE DONE BUTTON =================

    boolean allFieldsFilled() {
        // All six fields must be non-blank after trimming. In outside-city mode the location views
        // hold nearestCity, so they count as filled.
        return !callDateField.getText().toString().trim().isEmpty()
                && !callTimeField.getText().toString().trim().isEmpty()
                && !startLocationView.getText().toString().trim().isEmpty()
                && !wrapDateField.getText().toString().trim().isEmpty()
                && !wrapTimeField.getText().toString().trim().isEmpty()
                && !endLocationView.getText().toString().trim().isEmpty();
    }

    // ================= TIME PICKER RESULT =================

    /**
     * Fired when TimePickerSheet sends back the selected display time.
     * Updates the correct time field for the call or wrap time.
     */
    @Override
    public void onDisplayTimeSet(String time) {
        // Only the displayed text changes here; the value that is submitted arrives separately
        // through onServerTimeSet.
        if(pickerTarget.equals(callTimeKey)){
            callTimeField.setText(time);
        }else if(pickerTarget.equals(wrapTimeKey)){
            wrapTimeField.setText(time);
        }
    }

    // ================= FIELD WATCHERS =================

    /**
     * Enable/disable the Done button based on all required fields being filled.
     * Attached to all six input fields.
     */
    void watchFieldsForValidation() {

        // Six identical watchers recompute the Done state on every edit, including text set from
        // code such as setText or clear.
        callDateField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence c, int i, int a, int b) {
            }

            public void onTextChanged(CharSequence c, int i, int a, int b) {
                doneButton.setEnabled(allFieldsFilled());
            }

            public void afterTextChanged(Editable e) {
            }
        });

        callTimeField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence c, int i, int a, int b) {
            }

            public void onTextChanged(CharSequence c, int i, int a, int b) {
                doneButton.setEnabled(allFieldsFilled());
            }

            public void afterTextChanged(Editable e) {
            }
        });

        startLocationView.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence c, int i, int a, int b) {
            }

            public void onTextChanged(CharSequence c, int i, int a, int b) {
                doneButton.setEnabled(allFieldsFilled());
            }

            public void afterTextChanged(Editable e) {
            }
        });

        endLocationView.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence c, int i, int a, int b) {
            }

            public void onTextChanged(CharSequence c, int i, int a, int b) {
                doneButton.setEnabled(allFieldsFilled());
            }

            public void afterTextChanged(Editable e) {
            }
        });

        wrapDateField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence c, int i, int a, int b) {
            }

            public void onTextChanged(CharSequence c, int i, int a, int b) {
                doneButton.setEnabled(allFieldsFilled());
            }

            public void afterTextChanged(Editable e) {
            }
        });

        wrapTimeField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence c, int i, int a, int b) {
            }

            public void onTextChanged(CharSequence c, int i, int a, int b) {
                doneButton.setEnabled(allFieldsFilled());
            }

            public void afterTextChanged(Editable e) {
            }
        });

    }

    /** Handles hardware back press — navigate back from this activity. */
    @Override
    public void onBackPressed() {
        // After the default back handling, the left-slide transition runs and the activity
        // finishes.
        super.onBackPressed();
        applySlideInLeftTransition();
        finish();
    }

    // ================= ON CREATE =================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift_details);

        // === Bind views ===

        callDateField = (EditText) findViewById(R.id.edtDate);

        startLocationView = (DelayAutoCompleteTextView) findViewById(R.id.actLocationStartLocation);

        // The progress bar is handed to the autocomplete view to show while suggestions load.
        startLocationView.setLoadingIndicator((ProgressBar) findViewById(R.id.pb_loading_locationStart));

        endLocationView = (DelayAutoCompleteTextView) findViewById(R.id.actLocationEnd);

        endLocationView.setLoadingIndicator((ProgressBar) findViewById(R.id.pb_loading_locationEnd));

        callTimeField = (EditText) findViewById(R.id.edtCallTime);

        wrapDateField = (EditText) findViewById(R.id.edtWrapDate);

        wrapTimeField = (EditText) findViewById(R.id.edtWrapTime);

        startChangeCityLayout = (LinearLayout) findViewById(R.id.lnChangeCity);

        startLabel = (TextView) findViewById(R.id.txtLocationLabel);

        startChangeCityText = (TextView) findViewById(R.id.txtChangeCity);

        endChangeCityLayout = (LinearLayout) findViewById(R.id.lnEndLocChangeCity);

        endLabel = (TextView) findViewById(R.id.txtEndLocLocationLabel);

        endChangeCityText = (TextView) findViewById(R.id.txtEndLocChangeCity);

        // Endpoint used by saveCallDetails; the off-duty endpoint below is used by
        // requestOffDutyDay.
        saveUrl = "https://api.example/hos/shift-s-o-s/save-call-time-and-location";

        offDutyUrl = "https://api.example/hos/shift-s-o-s/prev-shift-off-duty-day";

        doneButton = (Button) findViewById(R.id.btnDone);

        View toolbarLayout = findViewById(R.id.toolbarLayout);

        Toolbar toolbar = (Toolbar) toolbarLayout.findViewById(R.id.toolbar);

        TextView toolbarTitle = (TextView) toolbarLayout.findViewById(R.id.toolbar_title);

        navigateBackLayout = (LinearLayout) toolbarLayout.findViewById(R.id.lnNavigateBack);

        toolbarTitle.setText("Shift Details");
        toolbarTitle.setAllCaps(false);

        offDutyRow = (TableRow) findViewById(R.id.trOffDutyDay);


        navigateBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shares the 2000 ms guard and lastTime with the other listeners, so a recent tap
                // elsewhere also blocks going back.
                if (SystemClock.elapsedRealtime() - lastTime < 2000) return;

                lastTime = SystemClock.elapsedRealtime();

                onBackPressed();

            }
        });
        chatAppbarLayout = toolbarLayout.findViewById(R.id.lnChatAppbar);
        chatAppbarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chat feature through the base activity's initSdk, with no double-tap
                // guard.
                initSdk();
            }
        });

        // === Read extras passed from the previous activity ===
        Bundle extras = getIntent().getExtras();
        // extras must be non-null. "location", "endLocation", "callDateTime",
        // "hiddenCallDateTime", "outsideCityObj" and "outsideCityObjEndLoc" must be present,
        // because they are later trimmed or read without null checks.
        validation = (ShiftValidation) extras.getSerializable("validation2");
        // Only a non-blank callDateTime makes onCreate fill the four date and time fields.
        callDateTime = extras.getString("callDateTime");

        String currentSite = extras.getString("production_name");
        startLocation = extras.getString("location");
        hiddenCallDateTime = extras.getString("hiddenCallDateTime");

        screenType = extras.getString("screenType");
        endLocation = extras.getString("endLocation");
        shiftDate = extras.getString("shiftDate");
        wrapDateTime = extras.getString("wrapDateTime");
        shiftType = extras.getString("shiftType");
        calendarDate = extras.getString("calendarDate");

        moduleName = extras.getString("moduleName");

        // Both outside-city objects come from the intent; later code reads their nearestCity
        // without null checks.
        startCity = (DutyStatusDetail) extras.getSerializable("outsideCityObj");

        endCity = (DutyStatusDetail) extras.getSerializable("outsideCityObjEndLoc");

        // === Populate fields with passed values ===
        if (!startLocation.trim().isEmpty()) {
            // Blank or whitespace-only locations leave the field empty, so Done stays disabled.
            startLocationView.setText(startLocation);
        }

        if (!endLocation.trim().isEmpty()) {
            endLocationView.setText(endLocation);
        }

        // When callDateTime is non-blank, wrapDateTime must also be non-null, because it is split
        // the same way.
        if (!callDateTime.trim().isEmpty()) {

            // Split datetime into date and time parts and populate fields
            callDateField.setText(trimToDate(callDateTime));
            // Display and submission use different helpers: formatTimeLenient fills the visible
            // field, while trimTimeString below gives the raw value that saveCallDetails sends.
            callTimeField.setText(formatTimeLenient(callDateTime));
            wrapDateField.setText(trimToDate(wrapDateTime));
            wrapTimeField.setText(formatTimeLenient(wrapDateTime));

            // Store raw values for later API submission
            callDate = trimToDate(callDateTime);
            // These raw values are replaced later by the date and server-time picker callbacks.
            callTime = trimTimeString(callDateTime);
            wrapDate = trimToDate(wrapDateTime);
            wrapTime = trimTimeString(wrapDateTime);
        }

        // Disable keyboard input for date/time fields; interaction is via pickers only
        callDateField.setFocusable(false);
        // Non-focusable fields never open the keyboard, so values change only through the pickers.
        callTimeField.setFocusable(false);
        wrapDateField.setFocusable(false);
        wrapTimeField.setFocusable(false);

        // === Click listeners ===
        // Date fields open the DatePickerFragment; time fields open TimePickerSheet
        callDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SystemClock.elapsedRealtime() - lastTime < 2000) return;

                lastTime = SystemClock.elapsedRealtime();
                pickerTarget = callDateKey;
                // The picker is limited to the call date range from the validation extras.
                new DatePickerFragment(PreviousShiftDetailsActivity.this, validation.getCallDateMin(),
                        validation.getCallDateMax())
                        .show(getSupportFragmentManager(), "Date Picker");
            }
        });


        callTimeField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SystemClock.elapsedRealtime() - lastTime < 2000) return;

                lastTime = SystemClock.elapsedRealtime();
                pickerTarget = callTimeKey;
                // Time limits are built as "date time" strings, for example min date "D1" and min
                // time "T1" give "D1 T1", so the sheet can bound both day and time.
                new TimePickerSheet(PreviousShiftDetailsActivity.this,
                        validation.getCallDateMin() + " " + validation.getCallTimeMin(),
                        validation.getCallDateMax() + " " + validation.getCallTimeMax())
                        .show(getSupportFragmentManager(), "ModalBottomSheet");
            }
        });

        wrapDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SystemClock.elapsedRealtime() - lastTime < 2000) return;

                lastTime = SystemClock.elapsedRealtime();
                pickerTarget = wrapDateKey;
                // Wrap dates use their own range from validation, separate from the call range.
                new DatePickerFragment(PreviousShiftDetailsActivity.this, validation.getWrapDateMin(),
                        validation.getWrapDateMax())
                        .show(getSupportFragmentManager(), "Date Picker");
            }
        });

        wrapTimeField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SystemClock.elapsedRealtime() - lastTime < 2000) return;

                lastTime = SystemClock.elapsedRealtime();
                pickerTarget = wrapTimeKey;
                new TimePickerSheet(PreviousShiftDetailsActivity.this,
                        validation.getWrapDateMin() + " " + validation.getWrapTimeMin(),
                        validation.getWrapDateMax() + " " + validation.getWrapTimeMax())
                        .show(getSupportFragmentManager(), "ModalBottomSheet");
            }
        });

        // Done button — save the filled details to server
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SystemClock.elapsedRealtime() - lastTime < 2000) return;

                lastTime = SystemClock.elapsedRealtime();
                saveCallDetails();

            }
        });

        // Off-duty button — mark this shift as an off-duty day
        offDutyRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SystemClock.elapsedRealtime() - lastTime < 2000) return;

                lastTime = SystemClock.elapsedRealtime();
                requestOffDutyDay();

            }
        });

        // "Outside City" link on start location — open city picker or reset to text search
        startChangeCityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link uses a shorter 500 ms window, but it still updates the shared lastTime.
                if (SystemClock.elapsedRealtime() - lastTime < 500) return;

                lastTime = SystemClock.elapsedRealtime();

                // Create a fresh empty object for the city sheet to populate
                DutyStatusDetail outsideCityObj = new DutyStatusDetail();
                // A new empty object opens the sheet blank rather than editing the current
                // startCity.
                outsideCityObj.nearestCity = "";

                // "Search Location" means the start side is already in outside-city mode, so the
                // tap switches back to typed text; otherwise it opens the sheet.
                if (startChangeCityText.getText().equals("Search Location")) {

                    resetStartLocation();

                } else {

                    // Open the outside-city picker sheet
                    ChangeOutsideCitySheet sheet = new ChangeOutsideCitySheet(
                            PreviousShiftDetailsActivity.this, outsideCityObj, PreviousShiftDetailsActivity.this);
                    sheet.show(getSupportFragmentManager(), "ModalBottomSheet");
                    // The side is recorded so onCityInfoSubmitted stores the result as startCity.
                    pendingCitySide = "start";

                }

            }
        });

        // "Outside City" link on end location — open city picker or reset to text search
        endChangeCityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SystemClock.elapsedRealtime() - lastTime < 500) return;
                lastTime = SystemClock.elapsedRealtime();

                DutyStatusDetail outsideCityObjEnd = new DutyStatusDetail();
                // Empty object so the end-side sheet starts blank.
                outsideCityObjEnd.nearestCity = "";

                if (endChangeCityText.getText().equals("Search Location")) {

                    // Returns the end field to typed input and clears its outside-city city name.
                    resetEndLocation();
                } else {

                    ChangeOutsideCitySheet sheet = new ChangeOutsideCitySheet(PreviousShiftDetailsActivity.this, outsideCityObjEnd, PreviousShiftDetailsActivity.this);
                    sheet.show(getSupportFragmentManager(), "ModalBottomSheet");
                    pendingCitySide = "end";

                }
            }
        });

        // Enable Done only if all fields have values
        doneButton.setEnabled(allFieldsFilled());

        // If user already selected an outside city for start location, show it
        if (!startCity.nearestCity.trim().isEmpty()) {
            // A non-blank nearestCity from the intent starts the start side in outside-city mode.
            bindStartOutsideCity();
        }

        // If user already selected an outside city for end location, show it
        if (!endCity.nearestCity.trim().isEmpty()) {
            // The same applies to the end side when endCity.nearestCity is non-blank.
            bindEndOutsideCity();
        }

        // Attach autocomplete adapters for location text fields
        locationAdapter = new LocationSuggestionAdapter(this);

        // Both views share the one adapter created just above.
        startLocationView.setAdapter(locationAdapter);

        endLocationView.setAdapter(locationAdapter);

        // Watch all fields to enable/disable Done button as user fills them
        watchFieldsForValidation();
        // Recomputed after the watchers are attached, so it reflects all text set during onCreate.
        doneButton.setEnabled(allFieldsFilled());

    }

    // ================= OUTSIDE CITY CALLBACKS =================

    /**
     * Fired when user submits city info from ChangeOutsideCitySheet.
     * Routes to start or end location binding based on which side triggered it.
     */
    @Override
    public void onCityInfoSubmitted(DutyStatusDetail obj) {
        // Any pendingCitySide other than "start", including null, would throw or go to the end
        // side. The submitted object replaces the stored one and the view is rebound.
        if (pendingCitySide.equals("start")) {
            startCity = obj;
            bindStartOutsideCity();
        } else {
            endCity = obj;
            bindEndOutsideCity();
        }
    }

    /**
     * Stores the raw time value for the call or wrap time being picked.
     */
    @Override
    public void onServerTimeSet(String serverTime) {

        // These raw server-format times are what saveCallDetails combines with the dates and
        // sends.
        if (pickerTarget.equals(callTimeKey)) {
            callTime = serverTime;
        } else if (pickerTarget.equals(wrapTimeKey)) {
            wrapTime = serverTime;
        }

    }
}
