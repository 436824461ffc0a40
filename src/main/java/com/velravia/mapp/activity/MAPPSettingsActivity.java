/*
 * Edits the driver's log interval and time zone, starting from the values the dashboard passed,
 * and posts them with the session token to the settings endpoint. readSettings fills in defaults
 * before the form is built. The two pickers call back into onIntervalSelected and
 * onTimeZoneSelected, and each of these updates its field and re-checks whether Save may be
 * pressed. onResponse then acts on the server's status. title, afterSave and afterBack are
 * protected, so a subclass can change the heading and where the screen goes after saving or
 * backing out.
 */
package com.velravia.mapp.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velravia.mapp.activity.logs.SheetForm;

import org.json.JSONObject;

import java.util.HashMap;

import app.model.TimeZoneItem;
import app.model2.Category;
import app.model2.Note;
import dialogs.LogIntervalDialog;
import dialogs.TimeZoneDialog;
import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;

/**
 * The driver's settings, opened from the dashboard with what get-settings returned: the log
 * interval (1 or 15 minutes, chosen in LogIntervalDialog) and the time zone (TimeZoneDialog; only
 * when the server enables it). Save sends both to get-settings, which stores what it is given.
 */
public class MAPPSettingsActivity extends BaseActivity implements ResponseCallback,
        TimeZoneDialog.TimeZoneCallback, LogIntervalDialog.IntervalListener {

    static final String SAVE_URL = "https://portal.example/mapp/driver/get-settings";

    protected Note logInterval;
    protected Category timeZone;
    EditText intervalField, timeZoneField;
    Button saveButton;
    /**
     * Time of the last accepted tap, shared by all three click handlers, so one debounce window
     * covers the interval field, the time zone field and Save.
     */
    long lastTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launching with no extras at all is treated like an empty bundle, so each setting gets
        // its empty default.
        readSettings(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
        SheetForm form = new SheetForm(this, title());
        // Neither field takes typing or focus; a click opens a picker instead.
        intervalField = form.field("Log Interval (minutes)", logInterval.value, InputType.TYPE_NULL);
        timeZoneField = form.field("Time Zone", timeZone.selectedTimezone, InputType.TYPE_NULL);
        intervalField.setFocusable(false);
        timeZoneField.setFocusable(false);
        // The time zone can be picked only when the passed setting marks it enabled.
        timeZoneField.setEnabled(timeZone.enabled);
        saveButton = form.button("Save");
        setContentView(form.root);

        intervalField.setOnClickListener(v -> {
            if (!tooSoon()) new LogIntervalDialog(this, logInterval, this).show(getSupportFragmentManager(), "LogInterval");
        });
        timeZoneField.setOnClickListener(v -> {
            if (!tooSoon()) new TimeZoneDialog(timeZone, this).show(getSupportFragmentManager(), "TimeZone");
        });
        saveButton.setOnClickListener(v -> {
            if (!tooSoon()) save();
        });
        // Sets Save's initial state from the values just read.
        refreshSave();
    }

    protected String title() {
        return "Settings";
    }

    /** Reads the two settings the dashboard passed; either may be missing. */
    protected void readSettings(Bundle extras) {
        logInterval = (Note) extras.getSerializable("logIntervalData");
        timeZone = (Category) extras.getSerializable("timeZoneData");
        // Missing objects and missing values become empty ones, so the later isEmpty checks and
        // the posted params never meet null.
        if (logInterval == null) logInterval = new Note();
        if (logInterval.value == null) logInterval.value = "";
        if (timeZone == null) timeZone = new Category();
        if (timeZone.selectedTimezone == null) timeZone.selectedTimezone = "";
        if (timeZone.selectedOffset == null) timeZone.selectedOffset = "";
    }

    /**
     * Accepts a tap only if 500 ms have passed since the last accepted one. For example, taps at
     * 1000, 1300 and 1600 ms: 1300 is rejected and does not move lastTime, so 1600 (600 ms later)
     * is accepted.
     */
    boolean tooSoon() {
        if (SystemClock.elapsedRealtime() - lastTime < 500) return true;
        lastTime = SystemClock.elapsedRealtime();
        return false;
    }

    void refreshSave() {
        // Example: interval "15" with the time zone disabled enables Save; with the time zone
        // enabled and no zone chosen, Save stays off.
        saveButton.setEnabled(!logInterval.value.isEmpty() && (!timeZone.enabled || !timeZone.selectedTimezone.isEmpty()));
    }

    @Override
    public void onIntervalSelected(String interval) {
        logInterval.value = interval;
        intervalField.setText(interval);
        refreshSave();
    }

    @Override
    public void onTimeZoneSelected(TimeZoneItem item) {
        // A null pick changes nothing.
        if (item == null) return;
        timeZone.selectedTimezone = item.getName();
        // The zone's short name is what gets posted as time_zone_offset.
        timeZone.selectedOffset = item.getShortName();
        timeZoneField.setText(item.getName());
        refreshSave();
    }

    void save() {
        // The loading dialog stays up until onResponse dismisses it.
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("log_interval", logInterval.value);
        params.put("time_zone", timeZone.selectedTimezone);
        params.put("time_zone_offset", timeZone.selectedOffset);
        new ApiRequest(SAVE_URL, params, "POST", this).execute();
    }

    /** After a successful save the settings screen returns to the dashboard. */
    protected void afterSave() {
        gotoDashboard();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        afterBack();
    }

    protected void afterBack() {
        gotoDashboard();
    }

    @Override
    public void onResponse(ApiRequest request) {
        showLoadingDialogSized("DISMISS");
        // With no connection, or a request still loading, only the connection dialog is shown and
        // nothing else happens.
        if (request.noInternet || request.isLoading) {
            InternetDialog.show(this, " ", "");
            return;
        }
        try {
            JSONObject json = new JSONObject(request.getParsedValue("JSON"));
            ResponseParser parser = new ResponseParser(this);
            // Status 1 is a successful save, 0 a validation error, -2 a lost session, 10 a
            // required update and 21 maintenance; any other status does nothing.
            switch (json.getString("status")) {
                case "1":
                    Toast.makeText(this, parser.getMessage(json), Toast.LENGTH_LONG).show();
                    afterSave();
                    break;
                case "0":
                    showToast2(parser.getFirstError(json));
                    break;
                case "-2":
                    Toast.makeText(this, parser.getMessage(json), Toast.LENGTH_LONG).show();
                    gotoLogin();
                    break;
                case "10":
                    showUpdateAvailableDialog(parser.getUpdateAvailable(json));
                    break;
                case "21":
                    gotoMaintenance(parser.getMessage(json));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
        }
    }
}
