/*
 * Collects the call date, call time and start location, then posts them together with the hidden
 * values carried in from the launching intent. The call time is kept in two forms: callTimeInput
 * shows 12-hour text, while callTime holds the HH:mm:ss value sent to the server. callTime is set
 * from the extras at start and from TimePickerSheet afterwards. The location is either typed text
 * with suggestions or an outside city held in outsideCity. onCityInfoSubmitted and
 * showTypedLocation switch between the two, and save reads whichever one is active.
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
import android.widget.TextView;
import android.widget.Toast;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;
import com.velravia.mapp.utility.DelayAutoCompleteTextView;

import org.json.JSONObject;

import java.util.HashMap;

import app.adapters.LocationSuggestionAdapter;
import app.hos.parse.DatePickerFragment;
import app.hos.parse.HosResponseParser;
import app.model.DutyStatusDetail;
import app.model.ShiftValidation;
import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;

/**
 * US start of a shift (screen type set_call_time): the call date and time, within the shift's
 * validation bounds, and the start location, typed or an outside city. Done posts
 * save-call-time-and-location; an add_production reply opens the production step, as after the
 * previous-shift details.
 */
public class StartingDetailsActivity extends BaseActivity implements ResponseCallback,
        DatePickerFragment.DateTextListener, TimePickerSheet.TimeCallback, ChangeOutsideCitySheet.OutsideCityListener {

    EditText dateInput, callTimeInput;
    DelayAutoCompleteTextView locationInput;
    TextView locationTitle, changeCityText;
    Button doneButton;
    LocationSuggestionAdapter locationAdapter;
    ShiftValidation validation;
    /**
     * Not null only while the outside-city mode is active; save checks it to choose which location
     * fields to send.
     */
    DutyStatusDetail outsideCity;
    /**
     * callTime is the value sent to the server and is set apart from the text shown in
     * callTimeInput.
     */
    String callTime = "", callDateTime, productionName, hiddenCallDateTime, shiftType, calendarDate, moduleName;
    String saveUrl = "https://api.example/hos/shift-s-o-s/save-call-time-and-location";
    /**
     * One timestamp is shared by every debounced tap, so any accepted tap blocks all the others
     * for 500 ms.
     */
    long lastTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_todays_call_time);
        dateInput = findViewById(R.id.edtDate);
        callTimeInput = findViewById(R.id.edtCallTime);
        locationInput = findViewById(R.id.actLocation);
        locationInput.setLoadingIndicator((ProgressBar) findViewById(R.id.pb_loading_location));
        locationTitle = findViewById(R.id.txtLocationTitle);
        changeCityText = findViewById(R.id.txtChangeCity);
        doneButton = findViewById(R.id.btnDone);
        // A start of shift has no remark to choose.
        findViewById(R.id.spnRemarks).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txtLabelDate)).setText("Call Date");
        ((TextView) findViewById(R.id.txtLabelTime)).setText("Call Time");

        Bundle extras = getIntent().getExtras();
        // A launch without extras falls back to an empty bundle, which leaves validation null and
        // the strings empty.
        if (extras == null) extras = new Bundle();
        validation = (ShiftValidation) extras.getSerializable("validation");
        callDateTime = extras.getString("callDateTime", "");
        productionName = extras.getString("production_name", "");
        hiddenCallDateTime = extras.getString("hiddenCallDateTime", "");
        shiftType = extras.getString("shiftType", "");
        calendarDate = extras.getString("calendarDate", "");
        moduleName = extras.getString("moduleName", "");

        // When parseBound returns null, the date and time fields start empty. A parsed 3:05 PM
        // shows as "03:05 PM" and sets callTime to "15:05:00".
        java.util.Date call = TimePickerSheet.parseBound(callDateTime);
        if (call != null) {
            dateInput.setText(new java.text.SimpleDateFormat("MM/dd/yyyy", java.util.Locale.US).format(call));
            callTimeInput.setText(new java.text.SimpleDateFormat("hh:mm a", java.util.Locale.US).format(call));
            callTime = new java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.US).format(call);
        }
        locationAdapter = new LocationSuggestionAdapter(this);
        DutyStatusDetail city = (DutyStatusDetail) extras.getSerializable("outsideCityObj");
        // A city counts only if its nearestCity is not blank; otherwise the typed location from
        // the extras is shown.
        if (city != null && !city.nearestCity.trim().isEmpty()) {
            onCityInfoSubmitted(city);
        } else {
            showTypedLocation(extras.getString("location", ""));
        }

        // Making these fields not focusable means a tap opens a picker instead of the keyboard.
        dateInput.setFocusable(false);
        callTimeInput.setFocusable(false);
        dateInput.setOnClickListener(v -> {
            if (tooSoon()) return;
            // Without validation, empty strings are passed as the picker bounds.
            new DatePickerFragment(this, validation != null ? validation.getMinDate() : "",
                    validation != null ? validation.getMaxDate() : "").show(getSupportFragmentManager(), "Date Picker");
        });
        callTimeInput.setOnClickListener(v -> {
            if (tooSoon()) return;
            // Each bound is the date and the time joined by a single space.
            TimePickerSheet sheet = validation == null ? new TimePickerSheet(this)
                    : new TimePickerSheet(this, validation.getMinDate() + " " + validation.getMinTime(),
                    validation.getMaxDate() + " " + validation.getMaxTime());
            sheet.show(getSupportFragmentManager(), "ModalBottomSheet");
        });
        ((LinearLayout) findViewById(R.id.lnChangeCity)).setOnClickListener(v -> {
            if (tooSoon()) return;
            // The same link works both ways: with an outside city active it returns to typing with
            // an empty field, and otherwise it opens an empty city sheet.
            if (outsideCity != null) showTypedLocation("");
            else new ChangeOutsideCitySheet(this, new DutyStatusDetail(), this).show(getSupportFragmentManager(), "ModalBottomSheet");
        });
        TextWatcher watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                doneButton.setEnabled(isComplete());
            }
            public void afterTextChanged(Editable s) { }
        };
        dateInput.addTextChangedListener(watcher);
        callTimeInput.addTextChangedListener(watcher);
        locationInput.addTextChangedListener(watcher);
        // Sets the first state, because the watcher only reacts to later edits.
        doneButton.setEnabled(isComplete());
        doneButton.setOnClickListener(v -> {
            if (!tooSoon()) save();
        });
    }

    /**
     * Returns true for a tap within 500 ms of the last accepted one. With taps at 1000 ms and 1300
     * ms, the second is refused and does not move lastTime, so a third tap at 1600 ms is accepted.
     */
    boolean tooSoon() {
        if (SystemClock.elapsedRealtime() - lastTime < 500) return true;
        lastTime = SystemClock.elapsedRealtime();
        return false;
    }

    boolean isComplete() {
        // Date and time are checked as they are, but the location is trimmed, so a location of
        // only spaces keeps Done disabled.
        return !dateInput.getText().toString().isEmpty() && !callTimeInput.getText().toString().isEmpty()
                && !locationInput.getText().toString().trim().isEmpty();
    }

    @Override
    public void onDateText(String dateText) {
        dateInput.setText(dateText);
    }

    @Override
    public void onDisplayTimeSet(String displayTime) {
        callTimeInput.setText(displayTime);
    }

    @Override
    public void onServerTimeSet(String serverTime) {
        callTime = serverTime;
    }

    /** Locks the field to the outside city; tapping it reopens the sheet with that city. */
    @Override
    public void onCityInfoSubmitted(DutyStatusDetail detail) {
        outsideCity = detail;
        // Suggestions are turned off while the field shows the outside city's name.
        locationInput.setAdapter(null);
        locationInput.setFocusable(false);
        // setText also fires the watcher, so Done is rechecked with the city name as the location.
        locationInput.setText(detail.nearestCity);
        locationInput.setOnClickListener(v -> {
            // The sheet reopens with the current city so its fields come pre-filled, and a submit
            // from it replaces outsideCity.
            if (!tooSoon()) new ChangeOutsideCitySheet(this, outsideCity, this).show(getSupportFragmentManager(), "ModalBottomSheet");
        });
        locationTitle.setText("Start Outside City");
        changeCityText.setText("Search Location");
    }

    void showTypedLocation(String location) {
        // Clearing outsideCity here is what makes save send the typed location instead of the city
        // fields.
        outsideCity = null;
        locationInput.setOnClickListener(null);
        locationInput.setFocusable(true);
        // Both focus flags are restored, undoing the setFocusable(false) set for outside-city
        // mode.
        locationInput.setFocusableInTouchMode(true);
        locationInput.setText(location);
        locationInput.setAdapter(locationAdapter);
        locationTitle.setText("Start Location");
        changeCityText.setText("Outside City");
    }

    void save() {
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        // The shown MM/dd/yyyy date is joined by a space with the HH:mm:ss callTime.
        params.put("call_datetime", dateInput.getText().toString().trim() + " " + callTime);
        params.put("hdn_call_datetime", hiddenCallDateTime);
        params.put("hdn_production", productionName);
        params.put("shift_type", shiftType);
        params.put("calendar_date", calendarDate);
        params.put("module_name", moduleName);
        // Only one location form is filled in; the other form's keys are sent as empty strings.
        boolean city = outsideCity != null;
        params.put("start_nearest_city", city ? outsideCity.nearestCity : "");
        params.put("start_highway_no", city ? outsideCity.highwayNo : "");
        params.put("start_nearest_milepost", city ? outsideCity.nearestMilepost : "");
        params.put("start_service_plaza_name", city ? outsideCity.servicePlazaName : "");
        params.put("start_nearest_intersecting_roadway", city ? outsideCity.nearestIntersectingRoadway : "");
        params.put("location", city ? "" : locationInput.getText().toString().trim());
        new ApiRequest(saveUrl, params, "POST", this).execute();
    }

    @Override
    public void onResponse(ApiRequest task) {
        // The spinner is closed first, so every outcome, offline included, ends with it hidden.
        showLoadingDialogSized("DISMISS");
        if (task.noInternet || task.isLoading) {
            InternetDialog.show(this, " ", "");
            return;
        }
        try {
            JSONObject root = new JSONObject(task.getParsedValue("JSON"));
            HosResponseParser parser = new HosResponseParser(this);
            String status = root.getString("status");
            if (status.equals("1")) {
                // Only add_production is handled; any other screen type with status 1 leaves this
                // screen open and does nothing more.
                String screenType = parser.parseScreenType(root);
                if (screenType.equals("add_production")) {
                    Bundle bundle = new Bundle();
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
                    startActivity(new Intent(this, ProductionActivity.class).putExtras(bundle));
                    applySlideInRightTransition();
                    // Finishing takes this screen off the back stack once the production step
                    // opens.
                    finish();
                }
            } else if (status.equals("-2")) {
                Toast.makeText(this, parser.parseErrorMessage(root), Toast.LENGTH_LONG).show();
                gotoLogin();
            } else if (status.equals("10")) {
                showUpdateAvailableDialog(parser.parseUpdateMessage(root));
            } else if (status.equals("0")) {
                showToast2(parser.parseFirstError(root));
            } else if (status.equals("21")) {
                gotoMaintenance(parser.parseErrorMessage(root));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure shows a generic toast and keeps the entered values on screen.
            Toast.makeText(this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
        }
    }
}
