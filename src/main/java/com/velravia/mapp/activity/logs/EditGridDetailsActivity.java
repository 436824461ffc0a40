/*
 * Lets the user edit one duty-status segment of a log grid by pairing native inputs (start and end
 * location, start and end time, four status chips, a remarks spinner and notes) with a grid page
 * shown in a WebView. onCreate reads the segment and call parameters from the intent, fills the
 * inputs and loads the page; once the page finishes loading, the segment's times, slider limits
 * and status are pushed into it through JavaScript functions. The page calls back through
 * JsBridge, registered as "Android", to move the times, enable or disable chips, supply remark
 * options and return the save result. Done runs submitGrid, which calls the page's saveGrid with
 * the JSON from buildLocationJson, and handleGridResponse routes the returned status to another
 * screen, a dialog or a toast. The fields forceSubmit, remarksNeedReload and pendingLocationType
 * carry state between these callbacks, so their order of setting and reading matters.
 */
package com.velravia.mapp.activity.logs;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.DashboardAdapter;
import app.adapters.LocationSuggestionAdapter;
import app.hos.parse.HosResponseParser;
import app.model2.Address;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;
import com.velravia.mapp.utility.DelayAutoCompleteTextView;

import app.widget.BadgeView;
import app.html.LinkClickHandler;
import network.ApiRequest;
import network.AppVersionInfo;
import network.DatePickerHelper;
import network.InternetDialog;
import network.NoOp;
import network.ResponseCallback;
import network.SpacingDecoration;
import app.chat.NotificationCounter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import app.model.DashboardItem;
import app.model.DrivingDutyStatus;
import app.model.DutyStatusDetail;

/**
 * Activity that receives callbacks from the time picker sheet, the outside-city sheet, the status
 * chip adapter, the date picker helper and network requests; each callback updates the shared
 * fields and re-evaluates the Done button.
 */
public class EditGridDetailsActivity extends BaseActivity implements ResponseCallback, DatePickerHelper.DateSelectionListener, TimePickerSheet.TimeCallback, DashboardAdapter.DashboardClickListener, ChangeOutsideCitySheet.OutsideCityListener {

    DelayAutoCompleteTextView startLocationInput;
    DelayAutoCompleteTextView endLocationInput;
    WebView webView;
    /**
     * Intent values for the segment being edited; they go into the grid page URL and are not
     * changed afterwards.
     */
    String callDateTime;
    String shiftType;
    String moduleName, calendarDate;
    Spinner remarksSpinner;
    /**
     * Segment model from the intent; supplies initial times, locations, status, remarks, notes,
     * slider limits and the notes length limit.
     */
    DrivingDutyStatus drivingDutyStatusList;
    /**
     * Holds startDateKey or endDateKey while a time picker is open, so onDisplayTimeSet knows
     * which field to write; starts empty.
     */
    String activeDateField = "";
    String startDateKey = "start_date";
    String endDateKey = "end_date";
    EditText startTimeInput;
    EditText endTimeInput;
    RecyclerView dutyStatusRecycler;
    ArrayList<DashboardItem> dutyStatusItems;
    DashboardAdapter dutyStatusAdapter;
    /**
     * Maps each chip title to the status key used by the segment model, for example "Off Duty" to
     * "off_duty".
     */
    HashMap<String, String> statusKeys;
    LocationSuggestionAdapter locationAdapter;
    Button doneButton;
    LinearLayout helpLayout;
    BadgeView helpShiftBadge;
    EditText notesInput;
    TextView notesCounter;
    LinearLayout backLayout;
    /**
     * Notes limit as text from the model; it is parsed as an int both for the input filter and for
     * the remaining-character counter.
     */
    String maxNotesLength;

    LinearLayout startChangeCityLayout;
    TextView startLocationLabel;
    TextView startChangeCityText;
    LinearLayout endChangeCityLayout;
    TextView endLocationLabel;
    TextView endChangeCityText;
    /**
     * Set to "start" or "end" when an outside-city sheet is opened; onCityInfoSubmitted reads it
     * to decide which location the sheet's result replaces.
     */
    String pendingLocationType;
    /**
     * Outside-city details for each end; a non-blank nearestCity means that end is in outside-city
     * mode, otherwise the typed location text is used.
     */
    DutyStatusDetail startLocation;
    DutyStatusDetail endLocation;
    /**
     * True until the first populateRemarks call, so only the first remark list from the page
     * restores the model's selected remark.
     */
    boolean remarksNeedReload = true;
    /**
     * While true, remark lists sent by the page are ignored so a save in progress does not rebuild
     * the spinner; set on Done and on dialog resubmit, cleared by the dialog's first button and by
     * an edit_grid_list response.
     */
    boolean forceSubmit = false;
    String pendingAction;
    /**
     * Popups from the most recent status "0" save response; findPopUpByKey searches this list.
     */
    ArrayList<Address> customDialogPopUps;

    /**
     * Views are looked up first, then the intent is read, then the page is loaded and listeners
     * attached; the initial values are set before addInputWatchers so filling them does not run
     * the watchers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_grid_details);
        startLocationInput = findViewById(R.id.actLocationStartLocation);
        startLocationInput.setLoadingIndicator(findViewById(R.id.pb_loading_locationStart));
        endLocationInput = findViewById(R.id.actLocationEnd);
        endLocationInput.setLoadingIndicator(findViewById(R.id.pb_loading_locationEnd));
        startTimeInput = findViewById(R.id.edtStartTime);
        endTimeInput = findViewById(R.id.edtEndTime);
        webView = findViewById(R.id.wbEditGridDetailsList);
        startChangeCityLayout = findViewById(R.id.lnChangeCity);
        startLocationLabel = findViewById(R.id.txtLocationLabel);
        startChangeCityText = findViewById(R.id.txtChangeCity);
        endChangeCityLayout = findViewById(R.id.lnEndLocChangeCity);
        endLocationLabel = findViewById(R.id.txtEndLocLocationLabel);
        endChangeCityText = findViewById(R.id.txtEndLocChangeCity);

        helpLayout = findViewById(R.id.lnChatAppbar);
        helpShiftBadge = new BadgeView(getApplicationContext(), helpLayout);
        notesCounter = findViewById(R.id.txtCounter);
        notesInput = findViewById(R.id.edtNotes);
        doneButton = findViewById(R.id.btnDone);
        View include = findViewById(R.id.toolbarLayout);
        Toolbar toolbar = include.findViewById(R.id.toolbar);
        TextView toolbarTitle = include.findViewById(R.id.toolbar_title);
        backLayout = include.findViewById(R.id.lnNavigateBack);
        toolbarTitle.setText("Edit Grid");
        toolbarTitle.setAllCaps(false);
        Intent intent = getIntent();
        Bundle intentBundle = intent.getExtras();
        // getExtras is dereferenced directly, so the activity must be started with these extras
        // and a DrivingDutyStatus under "drivingDutyStatusListObj"; without them the first access
        // throws.
        callDateTime = intentBundle.getString("callDateTime");
        shiftType = intentBundle.getString("shiftType");
        calendarDate = intentBundle.getString("calendarDate");
        moduleName = intentBundle.getString("moduleName");
        drivingDutyStatusList = (DrivingDutyStatus) intentBundle.getSerializable("drivingDutyStatusListObj");
        startLocation = drivingDutyStatusList.getStartLocationDetail();
        endLocation = drivingDutyStatusList.getEndLocationDetail();
        // A missing app_unique_id becomes an empty string, so the URL never contains the literal
        // text "null" that string concatenation would otherwise produce.
        SharedPreferences prefs = getLifeTimePrefs();
        String appUniqueId = prefs.getString("app_unique_id", null);
        if (appUniqueId == null) {
            appUniqueId = "";
        }
        AppVersionInfo appVersionInfo = new AppVersionInfo(this);
        String imei = appUniqueId;
        String ver = String.valueOf(appVersionInfo.getVersionCode());
        // The query carries the intent values, a token from fetchAndStoreToken, the stored unique
        // id as imei and the app version code as ver.
        String url = "https://portal.example/hos/log-view/log-grid?cid=1001&t=" + fetchAndStoreToken() +
                "&call_datetime=" + callDateTime +
                "&calendar_date=" + calendarDate +
                "&shift_type=" + shiftType +
                "&module_name=" + moduleName +
                "&t=" + fetchAndStoreToken() +
                "&imei=" + imei +
                "&ver=" + ver;

        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        remarksSpinner = findViewById(R.id.spnRemarks);
        // The spinner starts with the model's remarks; populateRemarks later replaces the adapter
        // when the page sends its own list.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.custom_simple_spinner_dropdown_item3,
                drivingDutyStatusList.getRemarks());
        remarksSpinner.setAdapter(adapter);
        backLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Debounce on the inherited lastTime timestamp: a tap within 2000 ms of the last
                // accepted tap is ignored. The same field is shared by the other handlers, so a
                // tap on any of them blocks this one too.
                if (SystemClock.elapsedRealtime() - lastTime < 2000) return;
                lastTime = SystemClock.elapsedRealtime();
                // Calls the base back handling directly and then the slide transition, which
                // matches what this class's onBackPressed override does.
                EditGridDetailsActivity.super.onBackPressed();
                applySlideInLeftTransition();
            }
        });
        helpLayout = findViewById(R.id.lnChatAppbar);
        helpLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                initSdk();
            }
        });

        dutyStatusRecycler = findViewById(R.id.rvDrivingStatus);
        // Keys must match the titles built in buildDutyStatusList, or selectStatusItem finds no
        // chip for a status.
        statusKeys = new HashMap<>();
        statusKeys.put("Sleeper Berth", "sleeper_berth");
        statusKeys.put("Driving", "driving");
        statusKeys.put("Off Duty", "off_duty");
        statusKeys.put("On Duty", "on_duty");
        // A shorter 500 ms debounce for Done, which still shares lastTime with the other handlers.
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastTime < 500) return;
                lastTime = SystemClock.elapsedRealtime();
                // forceSubmit is set before the save so a remark list arriving from the page
                // meanwhile does not reset the spinner; "0" is the confirm_invalid_location value
                // for a first attempt.
                forceSubmit = true;
                submitGrid("0");
            }
        });
        remarksSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The remark is not part of isFormValid, but a new selection still refreshes the
                // Done state.
                doneButton.setEnabled(isFormValid());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Not focusable so a tap opens the picker sheet instead of the keyboard; times are only
        // entered through TimePickerSheet or the page slider.
        startTimeInput.setFocusable(false);
        endTimeInput.setFocusable(false);
        startTimeInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastTime < 2000) return;
                lastTime = SystemClock.elapsedRealtime();
                // Recording the field before showing the sheet lets onDisplayTimeSet route the
                // chosen time to the start input.
                activeDateField = startDateKey;
                TimePickerSheet picker = new TimePickerSheet(EditGridDetailsActivity.this);
                picker.show(getSupportFragmentManager(), "ModalBottomSheet");
            }
        });
        endTimeInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastTime < 2000) return;
                lastTime = SystemClock.elapsedRealtime();
                activeDateField = endDateKey;
                TimePickerSheet picker = new TimePickerSheet(EditGridDetailsActivity.this);
                picker.show(getSupportFragmentManager(), "ModalBottomSheet");
            }
        });
        // Four chips in one horizontal row; the adapter owns the selected position that
        // isFormValid and submitGrid read.
        dutyStatusRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        dutyStatusRecycler.setLayoutManager(layoutManager);
        dutyStatusItems = buildDutyStatusList();
        dutyStatusAdapter = new DashboardAdapter(this, dutyStatusItems, this);
        dutyStatusRecycler.setAdapter(dutyStatusAdapter);
        SpacingDecoration spacingItemDecoration = new SpacingDecoration(this, R.dimen.item_offset);
        dutyStatusRecycler.addItemDecoration(spacingItemDecoration);
        // The initial text is set before addInputWatchers, so no watcher runs here; the Done state
        // is computed explicitly further down.
        startLocationInput.setText(drivingDutyStatusList.getStartLocation());
        endLocationInput.setText(drivingDutyStatusList.getEndLocation());
        // One suggestion adapter serves both location inputs.
        locationAdapter = new LocationSuggestionAdapter(this);
        startLocationInput.setAdapter(locationAdapter);
        endLocationInput.setAdapter(locationAdapter);
        startTimeInput.setText(drivingDutyStatusList.getStartTime());
        endTimeInput.setText(drivingDutyStatusList.getEndTime());
        WebViewClient client = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // JSONObject.quote turns the JSON into a JavaScript string literal, so editGrid
                // receives a string, not an object; for example {"from":"08:00"} becomes
                // "{\"from\":\"08:00\"}".
                String js = "editGrid(" + JSONObject.quote(buildEditGridJson(
                        startTimeInput.getText().toString().trim(),
                        endTimeInput.getText().toString().trim(),
                        drivingDutyStatusList.getCoDriver(),
                        drivingDutyStatusList.getHasCmv(),
                        drivingDutyStatusList.getSelectedRemarks()
                )) + ")";
                webView.evaluateJavascript(js, null);
                // Slider bounds come from the model's min and max times; they are sent before
                // setSliderFromTo so the page has limits before it positions the range.
                String js4 = "setSliderLimit(" + JSONObject.quote(buildSliderLimitJson(
                        drivingDutyStatusList.getMinTime(),
                        drivingDutyStatusList.getMaxTime()
                )) + ")";
                webView.evaluateJavascript(js4, null);
                // The range is read from the inputs, which at this point still hold the model's
                // times set in onCreate.
                String js2 = "setSliderFromTo(" + JSONObject.quote(buildEditGridJson(
                        startTimeInput.getText().toString().trim(),
                        endTimeInput.getText().toString().trim(),
                        drivingDutyStatusList.getCoDriver(),
                        drivingDutyStatusList.getHasCmv(),
                        drivingDutyStatusList.getSelectedRemarks()
                )) + ")";
                webView.evaluateJavascript(js2, null);
                Log.v("chchchch", "1221");
                String currentDutyStatus = drivingDutyStatusList.getDutyStatus();
                // Tells the page the current status; a key outside these four calls nothing, and a
                // null status would throw because a String switch dereferences its value.
                switch (currentDutyStatus) {
                    case "on_duty":
                        webView.evaluateJavascript("onDuty();", null);
                        break;
                    case "off_duty":
                        webView.evaluateJavascript("offDuty();", null);
                        break;
                    case "driving":
                        webView.evaluateJavascript("driving();", null);
                        break;
                    case "sleeper_berth":
                        webView.evaluateJavascript("sleeperBerth();", null);
                        break;
                }
                // Marks the matching chip after the page has been told the status, so the chips
                // and the page agree.
                selectStatusItem(drivingDutyStatusList.getDutyStatus());
                // Trimmed, case-insensitive match against the model's selected remark; the last
                // match wins, and with no match the spinner stays on its first item.
                for (int j = 0; j < drivingDutyStatusList.getRemarks().size(); j++) {
                    String s = drivingDutyStatusList.getRemarks().get(j).toLowerCase().trim();
                    if (s.equals(drivingDutyStatusList.getSelectedRemarks().toLowerCase().trim())) {
                        remarksSpinner.setSelection(j);
                    }
                }
                Log.v("chchchch", "1223");
            }

        };
        webView.setWebViewClient(client);
        // Exposes JsBridge to the page as window.Android; only its @JavascriptInterface methods
        // are callable, and they run on the WebView's background thread rather than the UI thread.
        webView.addJavascriptInterface(new JsBridge(), "Android");

        startChangeCityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastTime < 500) return;
                lastTime = SystemClock.elapsedRealtime();

                // A detail with an empty nearestCity makes the sheet open blank for a new
                // outside-city entry.
                DutyStatusDetail blank = new DutyStatusDetail();
                blank.nearestCity = "";

                // The change-city text acts as a toggle: "Search Location" means the start is in
                // outside-city mode, so the tap returns to typed search; any other text opens the
                // sheet to enter outside-city details.
                if (startChangeCityText.getText().equals("Search Location")) {
                    resetStartLocation();
                } else {
                    ChangeOutsideCitySheet sheet = new ChangeOutsideCitySheet(EditGridDetailsActivity.this, blank, EditGridDetailsActivity.this);
                    sheet.show(getSupportFragmentManager(), "ModalBottomSheet");
                    // Set right after show; the sheet's result arrives later through
                    // onCityInfoSubmitted, which reads this value.
                    pendingLocationType = "start";
                }
            }
        });
        endChangeCityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastTime < 500) return;
                lastTime = SystemClock.elapsedRealtime();

                DutyStatusDetail blank = new DutyStatusDetail();
                blank.nearestCity = "";

                // Same toggle as the start location, but resetEndLocation and "end" make it act on
                // the end side.
                if (endChangeCityText.getText().equals("Search Location")) {
                    resetEndLocation();
                } else {
                    ChangeOutsideCitySheet sheet = new ChangeOutsideCitySheet(EditGridDetailsActivity.this, blank, EditGridDetailsActivity.this);
                    sheet.show(getSupportFragmentManager(), "ModalBottomSheet");
                    pendingLocationType = "end";
                }
            }
        });
        // Initial Done state, since the watchers are not attached yet when the fields are filled.
        doneButton.setEnabled(isFormValid());
        // A segment that already has a nearest city opens in outside-city mode, with its city
        // shown as read-only text.
        if (!startLocation.nearestCity.trim().isEmpty()) {
            setupStartCityMode();
        }
        if (!endLocation.nearestCity.trim().isEmpty()) {
            setupEndCityMode();
        }
        locationAdapter = new LocationSuggestionAdapter(this);
        startLocationInput.setAdapter(locationAdapter);
        endLocationInput.setAdapter(locationAdapter);
        Log.e("location-list", locationAdapter.toString());
        // Attached after every initial value is in place, so from now on each edit refreshes the
        // Done state.
        addInputWatchers();
        // Integer.parseInt throws if the model's limit is not a whole number, which would stop
        // onCreate here.
        maxNotesLength = drivingDutyStatusList.getNotesMaxLength();
        notesCounter.setText(maxNotesLength);
        // The length filter also applies to setText, so notes loaded below longer than the limit
        // are cut to fit.
        notesInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(Integer.parseInt(maxNotesLength))});
        notesInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining characters: with a limit of 200 and 35 typed, the counter shows 165.
                int valueRem = Integer.parseInt(maxNotesLength) - s.length();
                String finalValue = String.valueOf(valueRem);
                notesCounter.setText(finalValue);
            }
        });
        // Set after the watcher is attached so the counter reflects loaded notes instead of the
        // full limit.
        if (!drivingDutyStatusList.getNotes().isEmpty()) {
            notesInput.setText(drivingDutyStatusList.getNotes());
        }
    }

    // Methods called from the grid page's JavaScript.
    public class JsBridge {
        @JavascriptInterface
        public void dutyStatusListReload(String datetime) {
        }

        @JavascriptInterface
        public void jsCallback() {
        }

        /**
         * The page calls this when its slider moves; setting the inputs runs their watchers and
         * refreshes Done, but does not call updateSliderFromTo, so nothing is sent back to the
         * page.
         */
        @JavascriptInterface
        public void updateTime(final String startTime, final String endTime) {
            runOnUiThread(new Runnable() {
                public void run() {
                    startTimeInput.setText(startTime);
                    endTimeInput.setText(endTime);
                }
            });
        }

        /**
         * The page sends a JSON with per-status flags; a value of "1" enables a chip and any other
         * value disables it. A missing key throws inside the try, so chips after that point keep
         * their previous state.
         */
        @JavascriptInterface
        public void setStatusIcons(final String json) {
            final HosResponseParser parser = new HosResponseParser(EditGridDetailsActivity.this);
            try {
                JSONObject root = new JSONObject(json);
                final java.util.HashMap<String, String> statusIconMap = parser.parseRootStatusIcons(root);
                for (int i = 0; i < dutyStatusItems.size(); i++) {
                    DashboardItem item = dutyStatusItems.get(i);
                    switch (item.title) {
                        case "On Duty":
                            item.enabled = statusIconMap.get("On Duty").equals("1");
                            break;
                        case "Off Duty":
                            item.enabled = statusIconMap.get("Off Duty").equals("1");
                            break;
                        case "Driving":
                            item.enabled = statusIconMap.get("Driving").equals("1");
                            break;
                        case "Sleeper Berth":
                            item.enabled = statusIconMap.get("Sleeper Berth").equals("1");
                            break;
                        default:
                            // Titles not in the switch skip the notify call for that row.
                            continue;
                    }
                    dutyStatusAdapter.notifyItemChanged(i);
                }
            } catch (Exception ignored) {
            }
        }

        /**
         * Receives the saveGrid result from the page; the work is moved to the UI thread because
         * it shows dialogs and starts activities.
         */
        @JavascriptInterface
        public void handleResponse(final String data) {
            Log.v("cacaccacac", data);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleGridResponse(data);
                }
            });
        }

        /**
         * Expects a JSON array of strings, e.g. ["A","B"] becomes [placeholder, "A", "B"] with the
         * select_dropdown text first. If parsing fails part way, the items read so far are kept
         * without the placeholder.
         */
        @JavascriptInterface
        public void getRemarksOptions(final String json) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<String> strList = new ArrayList<String>();
                    try {
                        JSONArray jsonArray = new JSONArray(json);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            strList.add(jsonArray.getString(i));
                        }
                        strList.add(0, getString(R.string.select_dropdown));
                    } catch (Exception e) {
                        Log.v("Exp ", "exppppp  " + e.toString());
                    }
                    // Skipped while a save is in progress, so the user's remark selection stays in
                    // place during the request.
                    if (!forceSubmit) {
                        populateRemarks(strList);
                    }
                }
            });
        }
    }

    /**
     * Turns the start input into a read-only field that opens the outside-city sheet with the
     * current start details; the adapter is removed so no suggestions pop up, and the text shows
     * the nearest city.
     */
    private void setupStartCityMode() {
        startLocationInput.setFocusable(false);
        startLocationLabel.setText("Start Outside City");
        startChangeCityText.setText("Search Location");
        startLocationInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start field uses a 2000 ms debounce here, while the end field in
                // setupEndCityMode uses 500 ms.
                if (SystemClock.elapsedRealtime() - lastTime < 2000) return;
                lastTime = SystemClock.elapsedRealtime();
                ChangeOutsideCitySheet sheet = new ChangeOutsideCitySheet(EditGridDetailsActivity.this, startLocation, EditGridDetailsActivity.this);
                sheet.show(getSupportFragmentManager(), "ModalBottomSheet");
                pendingLocationType = "start";
            }
        });
        // Removing the adapter before setting the text keeps the city name from triggering
        // location suggestions.
        startLocationInput.setAdapter(null);
        startLocationInput.setText(startLocation.nearestCity);
    }

    /**
     * Mirror of setupStartCityMode for the end location, using endLocation and "end".
     */
    private void setupEndCityMode() {
        endLocationInput.setFocusable(false);
        endLocationLabel.setText("End Outside City");
        endChangeCityText.setText("Search Location");
        endLocationInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastTime < 500) return;
                lastTime = SystemClock.elapsedRealtime();
                ChangeOutsideCitySheet sheet = new ChangeOutsideCitySheet(EditGridDetailsActivity.this, endLocation, EditGridDetailsActivity.this);
                sheet.show(getSupportFragmentManager(), "ModalBottomSheet");
                pendingLocationType = "end";
            }
        });
        endLocationInput.setAdapter(null);
        endLocationInput.setText(endLocation.nearestCity);
    }

    /**
     * Returns the start input to typed search: it removes the sheet opener, restores focus and
     * suggestions, and clears nearestCity so buildLocationJson sends the typed text. Clearing the
     * text runs the watcher, so Done turns off until a location is entered.
     */
    private void resetStartLocation() {
        startLocationInput.setOnClickListener(null);
        startLocationInput.setFocusable(true);
        startLocationInput.setFocusableInTouchMode(true);
        startLocationInput.getText().clear();
        startLocationLabel.setText("Start Location");
        startChangeCityText.setText("Outside City");
        startLocationInput.setAdapter(locationAdapter);
        startLocation.nearestCity = "";
    }

    /**
     * Mirror of resetStartLocation for the end side.
     */
    private void resetEndLocation() {
        endLocationInput.setOnClickListener(null);
        endLocationInput.setFocusable(true);
        endLocationInput.setFocusableInTouchMode(true);
        endLocationInput.getText().clear();
        endLocationLabel.setText("End Location");
        endChangeCityText.setText("Outside City");
        endLocationInput.setAdapter(locationAdapter);
        endLocation.nearestCity = "";
    }

    /**
     * Segment values for editGrid and setSliderFromTo; the page reads from and to as the range,
     * plus co_driver, has_cmv and selected_remarks.
     */
    public String buildEditGridJson(String startTime, String endTime, String driver_id, String has_cmv_id, String remarks) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", startTime);
            jsonObject.put("to", endTime);
            jsonObject.put("co_driver", driver_id);
            jsonObject.put("has_cmv", has_cmv_id);
            jsonObject.put("selected_remarks", remarks);
            NoOp.doNothing("EditGrid" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Only from and to, used by setSliderLimit as the bounds of the slider.
     */
    public String buildSliderLimitJson(String startTime, String endTime) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", startTime);
            jsonObject.put("to", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Builds the saveGrid payload. For each end, outside-city mode sends the city details with an
     * empty location, otherwise the city fields are empty and the typed text is sent, e.g. typed
     * start "Depot" gives start_location "Depot" and start_nearest_city "".
     */
    public String buildLocationJson(String confirm_invalid_location) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!startLocation.nearestCity.trim().isEmpty()) {
                jsonObject.put("start_nearest_city", startLocation.nearestCity);
                jsonObject.put("start_highway_no", startLocation.highwayNo);
                jsonObject.put("start_nearest_milepost", startLocation.nearestMilepost);
                jsonObject.put("start_service_plaza_name", startLocation.servicePlazaName);
                jsonObject.put("start_nearest_intersecting_roadway", startLocation.nearestIntersectingRoadway);
                jsonObject.put("start_location", "");
            } else {
                jsonObject.put("start_nearest_city", "");
                jsonObject.put("start_highway_no", "");
                jsonObject.put("start_nearest_milepost", "");
                jsonObject.put("start_service_plaza_name", "");
                jsonObject.put("start_nearest_intersecting_roadway", "");
                jsonObject.put("start_location", startLocationInput.getText().toString());
            }
            if (!endLocation.nearestCity.trim().isEmpty()) {
                jsonObject.put("end_nearest_city", endLocation.nearestCity);
                jsonObject.put("end_highway_no", endLocation.highwayNo);
                jsonObject.put("end_nearest_milepost", endLocation.nearestMilepost);
                jsonObject.put("end_service_plaza_name", endLocation.servicePlazaName);
                jsonObject.put("end_nearest_intersecting_roadway", endLocation.nearestIntersectingRoadway);
                jsonObject.put("end_location", "");
            } else {
                jsonObject.put("end_nearest_city", "");
                jsonObject.put("end_highway_no", "");
                jsonObject.put("end_nearest_milepost", "");
                jsonObject.put("end_service_plaza_name", "");
                jsonObject.put("end_nearest_intersecting_roadway", "");
                jsonObject.put("end_location", endLocationInput.getText().toString());
            }
            // The placeholder entry counts as no remark and is sent as an empty string.
            String selectedRemark = remarksSpinner.getSelectedItem().toString();
            if (remarksSpinner.getSelectedItem().toString().equals(getString(R.string.select_dropdown))) {
                selectedRemark = "";
            }
            jsonObject.put("remarks", selectedRemark);
            jsonObject.put("notes", notesInput.getText().toString().trim());
            // "0" from Done or "1" after the user picks the second button in the invalid-location
            // dialog.
            jsonObject.put("confirm_invalid_location", confirm_invalid_location);
            Log.e("jsonObject--", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Chip order is Off Duty, Sleeper Berth, Driving, On Duty, and all start enabled until
     * setStatusIcons changes them; the titles must match the statusKeys keys and the title
     * switches elsewhere.
     */
    public ArrayList<DashboardItem> buildDutyStatusList() {
        ArrayList<DashboardItem> list = new ArrayList<>();
        DashboardItem offDutyItem = new DashboardItem();
        offDutyItem.iconRes = R.drawable.ic_off_duty;
        offDutyItem.title = "Off Duty";
        offDutyItem.enabled = true;
        list.add(offDutyItem);
        DashboardItem sleeperBerthItem = new DashboardItem();
        sleeperBerthItem.iconRes = R.drawable.ic_sleeper_bearth;
        sleeperBerthItem.title = "Sleeper Berth";
        sleeperBerthItem.enabled = true;
        list.add(sleeperBerthItem);
        DashboardItem drivingItem = new DashboardItem();
        drivingItem.iconRes = R.drawable.ic_driving;
        drivingItem.title = "Driving";
        drivingItem.enabled = true;
        list.add(drivingItem);
        DashboardItem onDutyItem = new DashboardItem();
        onDutyItem.iconRes = R.drawable.ic_on_duty;
        onDutyItem.title = "On Duty";
        onDutyItem.enabled = true;
        list.add(onDutyItem);
        return list;
    }

    /**
     * After a chip tap the adapter already holds the new selection; Done is refreshed and the page
     * is switched to the matching status so its grid follows the chip.
     */
    @Override
    public void onItemClick2(int position) {
        doneButton.setEnabled(isFormValid());
        switch (dutyStatusAdapter.getSelectedItem().title) {
            case "On Duty":
                webView.evaluateJavascript("onDuty();", null);
                break;
            case "Off Duty":
                webView.evaluateJavascript("offDuty();", null);
                break;
            case "Driving":
                webView.evaluateJavascript("driving();", null);
                break;
            case "Sleeper Berth":
                webView.evaluateJavascript("sleeperBerth();", null);
                break;
        }
    }

    /**
     * Adds the slide transition to the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        applySlideInLeftTransition();
    }

    /**
     * Network callback: no connection or a still-loading request dismisses the loader and shows
     * the internet dialog. Any exception while parsing only dismisses the loader.
     */
    @Override
    public void onResponse(ApiRequest request) {
        if (!request.noInternet && !request.isLoading) {
            try {
                String response = request.getParsedValue("JSON");

                JSONObject jsonObject = new JSONObject(response);
                HosResponseParser parser = new HosResponseParser(this);
                String status = jsonObject.getString("status");
                if (status.equals("1")) {
                    // Navigation happens only for the saveDetails action; a status "1" for any
                    // other action does nothing further here.
                    if (pendingAction.equals("saveDetails")) {
                        showLoadingDialogSized("DISMISS");
                        String screenType = parser.parseScreenType(jsonObject);
                        // log_view_landing opens the log view and finishes this screen; rule_check
                        // opens the rule check on top, so back returns here.
                        if (screenType.equals("log_view_landing")) {
                            Intent i = new Intent(EditGridDetailsActivity.this, CurrentShiftLogViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("displayDate", parser.parseDisplayDate(jsonObject));
                            bundle.putString("callDateTime", parser.parseCallDatetime(jsonObject));
                            bundle.putString("screenTitle", parser.parseScreenTitle(jsonObject));
                            bundle.putString("shiftType", parser.parseShiftType(jsonObject));
                            bundle.putString("calendarDate", parser.parseCalendarDate(jsonObject));
                            bundle.putString("moduleName", parser.parseModuleName(jsonObject));
                            bundle.putString("callDateTime", parser.parseCallDatetime(jsonObject));
                            bundle.putSerializable("logViewServices", parser.parseShiftButtons(jsonObject));
                            bundle.putString("validationDate", parser.parseCurrentDate(jsonObject));
                            bundle.putSerializable("customDialogPopUps", parser.parseRecapPopups(jsonObject));
                            bundle.putBoolean("isVisibleEndShift", parser.parseDisplayEndShiftEnabled(jsonObject));
                            bundle.putBoolean("isEnableEndShift", parser.parseEndShiftEnabled(jsonObject));
                            bundle.putBoolean("isEnableCertify", parser.parseCertifyEnabled(jsonObject));
                            bundle.putBoolean("highlightPTI", parser.parseMissingPtiFormAndManner(jsonObject));
                            bundle.putString("logCertifyStatus", parser.parseCertifyLogStatus(jsonObject));
                            i.putExtras(bundle);
                            startActivity(i);
                            finish();
                        } else if (screenType.equals("rule_check")) {
                            Bundle bundle = new Bundle();
                            Intent i = new Intent(EditGridDetailsActivity.this, RuleCheckActivity.class);
                            bundle.putString("callDateTime", parser.parseCallDatetime(jsonObject));
                            bundle.putString("screenType", screenType);
                            bundle.putString("verbiage", parser.parseVerbiage(jsonObject));
                            bundle.putString("header", parser.parseHeader(jsonObject));
                            bundle.putSerializable("suggestedRuleSet", parser.parseSuggestedRulesets(jsonObject));
                            bundle.putString("selectedRuleSet", parser.parseSelectedRuleset(jsonObject));
                            bundle.putString("tableTitle", parser.parseTableTitle(jsonObject));
                            bundle.putString("affectedCallDateTime", parser.parseAffectedCallDatetime(jsonObject));
                            bundle.putString("enableBack", parser.parseEnableBack(jsonObject));
                            bundle.putSerializable("customDialogRuleCheck", parser.parseRecapPopups(jsonObject));
                            i.putExtras(bundle);
                            startActivity(i);
                            applySlideInRightTransition();
                        }
                    }
                } else if (status.equals("-2")) {
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(this, parser.parseMessage(jsonObject), Toast.LENGTH_LONG).show();
                    gotoLogin();
                } else if (status.equals("10")) {
                    showLoadingDialogSized("DISMISS");
                    showUpdateAvailableDialog(parser.parseUpdateInfo(jsonObject));
                } else if (status.equals("0")) {
                    showLoadingDialogSized("DISMISS");
                    showToast2(parser.parseErrorMessage(jsonObject));
                } else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(parser.parseMessage(jsonObject));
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
     * Handles the page's save result, dismissing the loader first so every branch leaves it
     * closed; a malformed JSON or a missing status also ends in the catch with the loader closed.
     */
    public void handleGridResponse(String data) {
        showLoadingDialogSized("DISMISS");
        try {
            JSONObject jsonObject = new JSONObject(data);
            HosResponseParser parser = new HosResponseParser(this);
            String status = jsonObject.getString("status");
            if (status.equals("1")) {
                String screenType = parser.parseScreenType(jsonObject);
                // rule_check opens the rule check screen without finishing this one, passing the
                // shift and module values so that screen can act on the same day.
                if (screenType.equals("rule_check")) {
                    Bundle bundle = new Bundle();
                    Intent i = new Intent(EditGridDetailsActivity.this, RuleCheckActivity.class);
                    bundle.putString("callDateTime", parser.parseCallDatetime(jsonObject));
                    bundle.putString("screenType", screenType);
                    bundle.putString("verbiage", parser.parseVerbiage(jsonObject));
                    bundle.putString("header", parser.parseHeader(jsonObject));
                    bundle.putSerializable("suggestedRuleSet", parser.parseSuggestedRulesets(jsonObject));
                    bundle.putString("selectedRuleSet", parser.parseSelectedRuleset(jsonObject));
                    bundle.putString("tableTitle", parser.parseTableTitle(jsonObject));
                    bundle.putString("affectedCallDateTime", parser.parseAffectedCallDatetime(jsonObject));
                    bundle.putString("shiftType", parser.parseShiftType(jsonObject));
                    bundle.putString("calendarDate", parser.parseCalendarDate(jsonObject));
                    bundle.putString("moduleName", parser.parseModuleName(jsonObject));
                    bundle.putString("enableBack", parser.parseEnableBack(jsonObject));
                    bundle.putSerializable("customDialogRuleCheck", parser.parseRecapPopups(jsonObject));
                    i.putExtras(bundle);
                    startActivity(i);
                    applySlideInRightTransition();
                } else if (screenType.equalsIgnoreCase("edit_grid_list")) {
                    forceSubmit = false;
                    Intent i = new Intent(EditGridDetailsActivity.this, EditGridListActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("callDateTime", parser.parseCallDatetime(jsonObject));
                    bundle2.putString("shiftType", parser.parseShiftType(jsonObject));
                    bundle2.putString("calendarDate", parser.parseCalendarDate(jsonObject));
                    bundle2.putString("moduleName", parser.parseModuleName(jsonObject));
                    bundle2.putString("displayDate", parser.parseDisplayDate(jsonObject));
                    i.putExtras(bundle2);
                    startActivity(i);
                    finish();
                }
            } else if (status.equals("-2")) {
                Toast.makeText(this, parser.parseMessage(jsonObject), Toast.LENGTH_LONG).show();
                gotoLogin();
            } else if (status.equals("10")) {
                showLoadingDialogSized("DISMISS");
                showUpdateAvailableDialog(parser.parseUpdateInfo(jsonObject));
            } else if (status.equals("0")) {
                showLoadingDialogSized("DISMISS");
                // When status "0" carries popups, the invalid_location_change entry is shown in a
                // dialog whose second button resubmits with confirmation; without popups only the
                // error text is shown.
                customDialogPopUps = parser.parseRecapPopups(jsonObject);
                if (customDialogPopUps != null && !customDialogPopUps.isEmpty()) {
                    // Kept true while the dialog is open so remark lists from the page are ignored
                    // until the user chooses.
                    forceSubmit = true;
                    Address invalidLocationPopUp = findPopUpByKey("invalid_location_change");
                    showCustomDialog(invalidLocationPopUp, parser, jsonObject);
                } else {
                    showToast2(parser.parseErrorMessage(jsonObject));
                }
            } else if (status.equalsIgnoreCase("2")) {
                showLoadingDialogSized("DISMISS");
                showMessageDialog(parser.parseCustomMessage(jsonObject));
            } else {
                showLoadingDialogSized("DISMISS");
            }
        } catch (Exception e) {
            showLoadingDialogSized("DISMISS");
        }
    }

    @Override
    public void onDateSelected(String result, int who) {
    }

    /**
     * Each location and time input refreshes Done on every text change, so typing, clearing or
     * picker updates immediately enable or disable it.
     */
    void addInputWatchers() {
        startLocationInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                doneButton.setEnabled(isFormValid());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        endLocationInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                doneButton.setEnabled(isFormValid());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        startTimeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                doneButton.setEnabled(isFormValid());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        endTimeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                doneButton.setEnabled(isFormValid());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * Both location texts must be non-blank after trimming and a chip must be selected; times and
     * remark are not checked. A location of only spaces counts as empty.
     */
    boolean isFormValid() {
        return !startLocationInput.getText().toString().trim().isEmpty() &&
                !endLocationInput.getText().toString().trim().isEmpty() &&
                dutyStatusAdapter.getSelectedItem() != null;
    }

    // Marks the duty status item whose key matches the given status as selected.
    void selectStatusItem(String status) {
        // Compares the trimmed status with each title's key from statusKeys, e.g. " driving "
        // selects the chip at index 2.
        for (int i = 0; i < dutyStatusItems.size(); i++) {
            DashboardItem item = dutyStatusItems.get(i);
            if (status.trim().equals(statusKeys.get(item.title))) {
                dutyStatusAdapter.setSelectedPosition(i);
                dutyStatusAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Any activeDateField other than startDateKey, including the initial empty value, writes to
     * the end input. Both times are then sent to the page slider so it follows the picker.
     */
    @Override
    public void onDisplayTimeSet(String time) {
        if (activeDateField.equals(startDateKey)) {
            startTimeInput.setText(time);
        } else {
            endTimeInput.setText(time);
        }
        updateSliderFromTo(startTimeInput.getText().toString().trim(),
                endTimeInput.getText().toString().trim());
        doneButton.setEnabled(isFormValid());
    }

    @Override
    public void onServerTimeSet(String serverTime) {
    }

    /**
     * Each call installs a new adapter, which resets the selection to the first item; only the
     * first call restores the model's remark, and later lists leave the placeholder selected.
     */
    public void populateRemarks(ArrayList<String> list) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.custom_simple_spinner_dropdown_item3,
                list);
        remarksSpinner.setAdapter(adapter);
        if (remarksNeedReload) {
            for (int i = 0; i < list.size(); i++) {
                String item = list.get(i).toLowerCase().trim();
                if (item.equals(drivingDutyStatusList.getSelectedRemarks().toLowerCase().trim())) {
                    remarksSpinner.setSelection(i);
                }
            }
        }
        remarksNeedReload = false;
    }

    /**
     * Sends only from and to, quoted as a string literal the same way as in onPageFinished.
     */
    public void updateSliderFromTo(String start, String end) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", start);
            jsonObject.put("to", end);
            Log.e("time---", jsonObject.toString());
            String js2 = "setSliderFromTo(" + JSONObject.quote(jsonObject.toString()) + ")";
            webView.evaluateJavascript(js2, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The badge is refreshed on each resume so the count stays current after returning from
     * another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setBadgeHelpShift(helpLayout);
    }

    void setBadgeHelpShift(View view) {
        // A positive count is shown as its number, e.g. 3 shows "3"; zero or less hides the badge.
        if (NotificationCounter.getCount() > 0) {
            helpShiftBadge.setText(String.valueOf(NotificationCounter.getCount()));
            helpShiftBadge.show();
        } else {
            helpShiftBadge.hide();
        }
    }

    /**
     * The sheet's detail object replaces the stored one; any pendingLocationType other than
     * "start" is treated as the end side. The setup call then shows the new nearest city.
     */
    @Override
    public void onCityInfoSubmitted(DutyStatusDetail dutyStatusDetail) {
        if (pendingLocationType.equals("start")) {
            startLocation = dutyStatusDetail;
            setupStartCityMode();
        } else {
            endLocation = dutyStatusDetail;
            setupEndCityMode();
        }
    }

    /**
     * Fills the dialog from the popup entry: alertTitle is the optional title, alertMessage is the HTML
     * message, and alertButton1 and alertButton2 are the two button labels. The dialog cannot be cancelled, so the
     * user must choose one of the buttons.
     */
    private void showCustomDialog(Address modal, HosResponseParser parser, JSONObject jsonObject) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_dvir_log_custom_dialog);
        Button btnCustomOk = dialog.findViewById(R.id.btn1CustomDialog);
        Button btnCustomNo = dialog.findViewById(R.id.btn2CustomDialog);
        TextView txtCustomTitle = dialog.findViewById(R.id.txtTitleCustomDialog);
        HtmlTextView txtCustomMessage = dialog.findViewById(R.id.txtMsgDetailCustomDialog);
        Space spaceCustomDialog = dialog.findViewById(R.id.spaceCustomDialog);
        if (modal.alertTitle.isEmpty()) {
            txtCustomTitle.setVisibility(View.GONE);
        } else {
            txtCustomTitle.setVisibility(View.VISIBLE);
            txtCustomTitle.setText(modal.alertTitle.trim());
        }
        txtCustomMessage.setHtml(modal.alertMessage, new LinkClickHandler(this));
        btnCustomOk.setText(modal.alertButton1);
        btnCustomNo.setText(modal.alertButton2);
        // The first button clears forceSubmit and closes the dialog, leaving the user on this
        // screen to change the location.
        btnCustomOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                forceSubmit = false;
                dialog.dismiss();
            }
        });
        // The second button resubmits with confirm_invalid_location "1"; runOnUiThread runs the
        // Runnable at once because click handlers already run on the UI thread.
        btnCustomNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        forceSubmit = true;
                        submitGrid("1");
                    }
                });
            }
        });
        // Blocking cancel and outside taps means the dialog closes only through one of the two
        // buttons, so forceSubmit is always resolved by a button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();
    }

    /**
     * Matches on alertLogicKey without regard to case and returns the first match, or null when there is
     * none.
     */
    Address findPopUpByKey(String key) {
        // Searches the popups from the last status "0" response, so the list must have been set by
        // handleGridResponse before this is called.
        for (Address item : customDialogPopUps) {
            if (item.alertLogicKey.equalsIgnoreCase(key)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The page is first switched to the selected chip's status so its grid matches the form, then
     * the loader is shown and saveGrid receives the payload as an object literal, not a quoted
     * string. The loader is closed by handleGridResponse when the page answers, and a chip must be
     * selected because the switch reads its title.
     */
    private void submitGrid(String confirm_invalid_location) {
        switch (dutyStatusAdapter.getSelectedItem().title) {
            case "On Duty":
                webView.evaluateJavascript("onDuty();", null);
                break;
            case "Off Duty":
                webView.evaluateJavascript("offDuty();", null);
                break;
            case "Driving":
                webView.evaluateJavascript("driving();", null);
                break;
            case "Sleeper Berth":
                webView.evaluateJavascript("sleeperBerth();", null);
                break;
        }
        showLoadingDialogSized("SHOW");
        String js2 = "saveGrid(" + buildLocationJson(confirm_invalid_location) + ")";
        webView.evaluateJavascript(js2, null);
    }
}
