/*
 * Shows a weekly recap of seven rows, each with a day, date, source and hours. The driver can edit
 * the hours, see a running total and the hours still available, and then save the recap or return
 * to the previous step. Row data, source options, alert popups and the starting totals arrive in
 * the launching intent's bundle. Edits go through a seek-bar time picker dialog, which writes the
 * row's text. Text watchers attached in onStart react by recomputing the total, the available
 * hours and whether submit is enabled. Both network calls post through ApiRequest with this
 * activity as callback, and the action field tells onResponse which call has returned.
 */
package com.velravia.mapp.activity.recaps.us;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import app.model2.Coordinates;
import app.model2.Event;
import app.model2.Notice;
import app.model2.Address;
import app.model2.Download;

import app.html.LinkClickHandler;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;

/**
 * Implements ResponseCallback so that submitRecapHours and requestPreviousStep can pass this
 * activity to ApiRequest and receive the result in onResponse.
 */
public class RecapEntryActivity extends BaseActivity implements ResponseCallback {

    /**
     * Each column has seven views, and row N always shows recapHours entry N-1 in populateRows,
     * the click handlers and submitRecapHours.
     */
    TextView txtDateRow1, txtDateRow2, txtDateRow3, txtDateRow4, txtDateRow5, txtDateRow6, txtDateRow7;
    TextView txtDayRow1, txtDayRow2, txtDayRow3, txtDayRow4, txtDayRow5, txtDayRow6, txtDayRow7;
    TextView txtSourceRow1, txtSourceRow2, txtSourceRow3, txtSourceRow4, txtSourceRow5, txtSourceRow6, txtSourceRow7;
    TextView txtTimeRow1, txtTimeRow2, txtTimeRow3, txtTimeRow4, txtTimeRow5, txtTimeRow6, txtTimeRow7;
    /**
     * txtAvailableHrsValue holds either a "00.00"-formatted number or the literal "ZERO", and the
     * watcher and the submit handler both accept either form.
     */
    TextView txtTotalHrsValue, txtAvailableHrsLabel, txtAvailableHrsValue, txtTitle;

    Toolbar toolbar;
    private LinearLayout lnNavigateBack, lnChatAppbar;
    TextView toolbarTitle;

    LinearLayout lnTimeRow1, lnTimeRow2, lnTimeRow3, lnTimeRow4, lnTimeRow5, lnTimeRow6, lnTimeRow7;
    Button btnSubmit, btnPrevious;

    public String prevStepUrl;
    /**
     * action is written just before each request, to "save_recap_hours" or "back_pressed", and
     * onResponse reads it to pick the screen that opens next.
     */
    String action, recapId, saveUrl;
    /**
     * Maps an alert key to its popup content. It is filled once in onCreate and read by the row
     * handlers and the submit handler.
     */
    HashMap<String, Address> popupDataByKey;
    ArrayList<Download> recapHours;
    ArrayList<Coordinates> recapSources;
    ArrayList<Address> popupDataList;
    Notice extraData;
    /**
     * A single timestamp shared by all seven row handlers, so a tap on one row also blocks taps on
     * every other row for the next two seconds.
     */
    private long lastClickTime = 0;
    /**
     * addTextChangedListener adds another listener on each call rather than replacing one, so this
     * flag keeps repeated onStart calls from stacking duplicate watchers.
     */
    private boolean textWatchersAdded = false;
    /**
     * Time views whose value the picker has changed. Once a row is listed here, its alert
     * confirmation is skipped on later taps.
     */
    ArrayList<TextView> changedRows;
    /**
     * Maps each time view to the source id found by lookupSourceName for that row's original
     * source. This id is the key used for the row's confirmation popup.
     */
    HashMap<TextView, String> sourceByView;

   /**
    * Keeps the colour of the available-hours label and value in step with the number shown: red
    * below 8 hours, green at 8 or more.
    */
   private TextWatcher availableHrsWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // If the value is "ZERO", treat it as 0.0 for comparison
            double hours = Double.parseDouble(text.equalsIgnoreCase("ZERO") ? "0.0" : text);
            // For example, "07.50" parses to 7.5, which is below 8 and turns red. "-02.50" parses
            // to -2.5, which is also at or below zero and is therefore replaced with "ZERO".
            if (hours < 8.0) {
                txtAvailableHrsLabel.setTextColor(Color.parseColor("#F7463B"));
                txtAvailableHrsValue.setTextColor(Color.parseColor("#F7463B"));
                if (hours <= 0.0) {
                    // The watcher is detached before writing "ZERO". Otherwise that write would
                    // run this method again, which would parse "ZERO" as 0.0 and write "ZERO"
                    // again without end.
                    txtAvailableHrsValue.removeTextChangedListener(this);
                    txtAvailableHrsValue.setText("ZERO");
                    txtAvailableHrsValue.addTextChangedListener(this);
                }
            } else {
                txtAvailableHrsLabel.setTextColor(Color.parseColor("#9BC53D"));
                txtAvailableHrsValue.setTextColor(Color.parseColor("#9BC53D"));
            }
        }
    };

    /**
     * Each time row gets its own watcher. Any text change first re-checks whether all seven rows
     * are filled, and once the change is applied it sums the rows again. recalculateTotal then
     * calls setTotalHours and setAvailableHours, so one picker edit updates the total, the
     * available hours and their colours.
     */
    private void addTextWatchers() {
        txtTimeRow1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {
                recalculateTotal();
            }
        });

        txtTimeRow2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {
                recalculateTotal();
            }
        });

        txtTimeRow3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {
                recalculateTotal();
            }
        });

        txtTimeRow4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {
                recalculateTotal();
            }
        });

        txtTimeRow5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {
                recalculateTotal();
            }
        });

        txtTimeRow6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {
                recalculateTotal();
            }
        });

        txtTimeRow7.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {
                recalculateTotal();
            }
        });

        // The available-hours watcher is attached last. Writes made by recalculateTotal through
        // setAvailableHours therefore also pass through it.
        txtAvailableHrsValue.addTextChangedListener(availableHrsWatcher);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, which includes the toolbar lookups
        // and bindViews.
        setContentView(R.layout.activity_recap_entry);

        View toolbarLayout = findViewById(R.id.toolbarLayout);
        toolbar = toolbarLayout.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Both endpoints receive the same recap_id and token fields. They differ only in the
        // response, which onResponse parses according to action.
        prevStepUrl = "https://d3.app.example/api/recap/get-prev-step-of-recap-hours";
        saveUrl = "https://d3.app.example/api/recap/save-recap-hours-for-mapp-driver";

        lnNavigateBack = toolbarLayout.findViewById(R.id.lnNavigateBack);
        lnChatAppbar = toolbarLayout.findViewById(R.id.lnChatAppbar);
        toolbarTitle = toolbarLayout.findViewById(R.id.toolbar_title);

        Intent intent = getIntent();
        recapId = intent.getStringExtra("recapId");
        // recapBundle must be present and hold these four keys. A missing bundle throws here, and
        // missing lists fail later when they are iterated or indexed.
        Bundle recapBundle = intent.getBundleExtra("recapData");
        recapHours = (ArrayList) recapBundle.getSerializable("arrRecapHours");
        recapSources = (ArrayList) recapBundle.getSerializable("recapSource");
        popupDataList = (ArrayList) recapBundle.getSerializable("arrRecapPopupData");
        extraData = (Notice) recapBundle.getSerializable("recapHoursExtraData");
        // title is reused. It first carries the app bar text and then the screen heading from the
        // "title" extra.
        String title = intent.getStringExtra("appBarTitle");
        toolbarTitle.setText(title);
        title = intent.getStringExtra("title");
        txtTitle = findViewById(R.id.txtTitleRecapEntry);

        popupDataByKey = new HashMap<>();
        changedRows = new ArrayList<>();
        sourceByView = new HashMap<>();

        lnChatAppbar.setOnClickListener(view -> initSdk());

        txtTitle.setText(title);

        // Popups are keyed by Address.alertLogicKey (the alert logic), and a duplicate key keeps the last entry. The list
        // is emptied afterwards, so later code reads only the map.
        for (Address item : popupDataList) {
            popupDataByKey.put(item.alertLogicKey, item);
        }
        popupDataList.clear();

        // find id
        bindViews();
        // bindViews must run before populateRows, because populateRows writes into the views it
        // looks up.
        populateRows();
        // ✅ Initial check
        if (hasEmptyTimes()) {
            btnSubmit.setEnabled(false);
        } else {
            btnSubmit.setEnabled(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The click listeners are reassigned on every onStart, which replaces the previous ones.
        // The text watchers need the flag below because those would accumulate.
        lnNavigateBack.setOnClickListener(view -> navigateToRecapList());

        // Each row ignores taps within 2 seconds of the previous one
        lnTimeRow1.setOnClickListener(view -> {
            // elapsedRealtime is used because it only moves forward, so the two-second gap still
            // holds if the wall clock is changed.
            if (SystemClock.elapsedRealtime() - this.lastClickTime < 2000) {
                return;
            }
            this.lastClickTime = SystemClock.elapsedRealtime();

            // Two lookups find the popup for the row: from the time view to the source id, and
            // from that id to the popup data. If either lookup finds nothing, the result is null.
            Address popupData = popupDataByKey.get(sourceByView.get(txtTimeRow1));
            // The confirmation appears only while the row still has its loaded value. After one
            // edit through the picker, the row opens the picker directly.
            if (popupData != null && !changedRows.contains(txtTimeRow1)) {
                showConfirmDialog(popupData, txtTimeRow1, txtSourceRow1, recapHours.get(0));
            } else {
                // The current text, such as "07.50", is passed as the picker's starting value and
                // later used to detect whether anything changed.
                showTimePicker(txtTimeRow1, txtTimeRow1.getText().toString(), txtSourceRow1, recapHours.get(0));
            }
        });

        lnTimeRow2.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - this.lastClickTime < 2000) {
                return;
            }
            this.lastClickTime = SystemClock.elapsedRealtime();
            Log.v("checkkkkk","2  "+sourceByView.get(txtTimeRow2));
            Address popupData = popupDataByKey.get(sourceByView.get(txtTimeRow2));
            if (popupData != null && !changedRows.contains(txtTimeRow2)) {
                showConfirmDialog(popupData, txtTimeRow2, txtSourceRow2, recapHours.get(1));
            } else {
                showTimePicker(txtTimeRow2, txtTimeRow2.getText().toString(), txtSourceRow2, recapHours.get(1));
            }
        });

        lnTimeRow3.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - this.lastClickTime < 2000) {
                return;
            }
            this.lastClickTime = SystemClock.elapsedRealtime();

            Address popupData = popupDataByKey.get(sourceByView.get(txtTimeRow3));
            if (popupData != null && !changedRows.contains(txtTimeRow3)) {
                showConfirmDialog(popupData, txtTimeRow3, txtSourceRow3, recapHours.get(2));
            } else {
                showTimePicker(txtTimeRow3, txtTimeRow3.getText().toString(), txtSourceRow3, recapHours.get(2));
            }
        });

        lnTimeRow4.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - this.lastClickTime < 2000) {
                return;
            }
            this.lastClickTime = SystemClock.elapsedRealtime();
            Address popupData = popupDataByKey.get(sourceByView.get(txtTimeRow4));
            if (popupData != null && !changedRows.contains(txtTimeRow4)) {
                showConfirmDialog(popupData, txtTimeRow4, txtSourceRow4, recapHours.get(3));
            } else {
                showTimePicker(txtTimeRow4, txtTimeRow4.getText().toString(), txtSourceRow4, recapHours.get(3));
            }
        });

        lnTimeRow5.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - this.lastClickTime < 2000) {
                return;
            }
            this.lastClickTime = SystemClock.elapsedRealtime();
            Address popupData = popupDataByKey.get(sourceByView.get(txtTimeRow5));
            if (popupData != null && !changedRows.contains(txtTimeRow5)) {
                showConfirmDialog(popupData, txtTimeRow5, txtSourceRow5, recapHours.get(4));
            } else {
                showTimePicker(txtTimeRow5, txtTimeRow5.getText().toString(), txtSourceRow5, recapHours.get(4));
            }
        });

        lnTimeRow6.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - this.lastClickTime < 2000) {
                return;
            }
            this.lastClickTime = SystemClock.elapsedRealtime();
            Address popupData = popupDataByKey.get(sourceByView.get(txtTimeRow6));
            if (popupData != null && !changedRows.contains(txtTimeRow6)) {
                showConfirmDialog(popupData, txtTimeRow6, txtSourceRow6, recapHours.get(5));
            } else {
                showTimePicker(txtTimeRow6, txtTimeRow6.getText().toString(), txtSourceRow6, recapHours.get(5));
            }
        });

        lnTimeRow7.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - this.lastClickTime < 2000) {
                return;
            }
            this.lastClickTime = SystemClock.elapsedRealtime();
            Address popupData = popupDataByKey.get(sourceByView.get(txtTimeRow7));
            if (popupData != null && !changedRows.contains(txtTimeRow7)) {
                showConfirmDialog(popupData, txtTimeRow7, txtSourceRow7, recapHours.get(6));
            } else {
                showTimePicker(txtTimeRow7, txtTimeRow7.getText().toString(), txtSourceRow7, recapHours.get(6));
            }
        });

        // addTextWatchers runs only on the first onStart, so each row ends up with exactly one of
        // the watchers it adds.
        if (!textWatchersAdded) {
            addTextWatchers();
            textWatchersAdded = true;
        }
        btnSubmit.setOnClickListener(view -> {
            Log.v("click1111","1");
            // Submit is disabled first so that repeated taps cannot start several saves. A popup's
            // first button re-runs updateSubmitEnabled, and a failed parse in onResponse does the
            // same.
            btnSubmit.setEnabled(false);
            Address popupData;
            // Both spellings mean no hours are left: "ZERO" is written by the code at zero or
            // below, and "0.0" is checked here as well. When the zero_hours popup is not among the
            // loaded alerts, nothing further happens.
            if (txtAvailableHrsValue.getText().toString().equalsIgnoreCase("ZERO") || txtAvailableHrsValue.getText().toString().equals("0.0")) {
                popupData = popupDataByKey.get("zero_hours");
                if (popupData == null) {
                    return;
                }
                showPopupDialog(popupData);
            } else if (Double.parseDouble(txtAvailableHrsValue.getText().toString()) < 8) {
                popupData = popupDataByKey.get("less_than_8_hours_greter_than_0_hour");
                if (popupData == null) {
                    return;
                }
                showPopupDialog(popupData);
            } else {
                submitRecapHours();
            }
        });
        btnPrevious.setOnClickListener(view -> {
            // Disabled until onResponse runs, which re-enables it on every response path so that
            // repeated taps send only one previous-step request.
            btnPrevious.setEnabled(false);
            onPreviousClicked();
        });
    }

    public void submitRecapHours() {
        // Set before the request so that onResponse handles a success by opening the signature
        // screen.
        action = "save_recap_hours";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("recap_id", recapId);
        params.put("t", fetchAndStoreToken());
        // Each row is sent as shown, in decimal hours with two digits on each side, so "07.50"
        // means seven and a half hours.
        params.put("date_1_hr", txtTimeRow1.getText().toString());
        params.put("date_2_hr", txtTimeRow2.getText().toString());
        params.put("date_3_hr", txtTimeRow3.getText().toString());
        params.put("date_4_hr", txtTimeRow4.getText().toString());
        params.put("date_5_hr", txtTimeRow5.getText().toString());
        params.put("date_6_hr", txtTimeRow6.getText().toString());
        params.put("date_7_hr", txtTimeRow7.getText().toString());

        // The request completes through onResponse, which also dismisses the loading dialog shown
        // above.
        new ApiRequest(saveUrl, params, "POST", this).execute();
    }

    @Override
    public void onResponse(ApiRequest apiRequest) {
        btnPrevious.setEnabled(true);
        // No connection or a request still loading both end here, before any JSON parsing, with
        // the loading dialog closed.
        if (apiRequest.noInternet || apiRequest.isLoading){
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this," ","");
            return;
        }

        try {
            String result = apiRequest.getParsedValue("JSON");
            JSONObject jsonObject = new JSONObject(result);
            ResponseParser responseParser = new ResponseParser(this);
            String status = jsonObject.getString("status");

            if (status.equals("1")) {
                // Returning to the previous step opens LastShiftActivity, with its header, screen
                // type, flag and five data sets taken from the same response, and slides in from
                // the left.
                if (this.action.equals("back_pressed")) {
                    Intent intent = new Intent(this, LastShiftActivity.class);
                    intent.putExtra("recapId", this.recapId);
                    intent.putExtra("appBarTitle", responseParser.getHeader(jsonObject));
                    intent.putExtra("screenType", responseParser.getScreenType(jsonObject));
                    intent.putExtra("isCA80Flag", responseParser.isCa80Flag(jsonObject));
                    Bundle recapData = new Bundle();
                    recapData.putSerializable("preEmpData", responseParser.getPreviousEmployerData(jsonObject));
                    recapData.putSerializable("todaysEmpData", responseParser.getTodaysEmployerData(jsonObject));
                    recapData.putSerializable("lastShift", responseParser.getLastShiftData(jsonObject));
                    recapData.putSerializable("preEmpRulesOperatedUnderDropDown", responseParser.getRulesPrevEmpDropDown(jsonObject));
                    recapData.putSerializable("todaysEmpRulesOperatedUnderDropDown", responseParser.getRulesTodaysEmpDropDown(jsonObject));
                    recapData.putSerializable("arrRecapPopupData", responseParser.getRecapAlertList(jsonObject));
                    intent.putExtra("lastShiftData", recapData);
                    startActivity(intent);
                    applySlideInLeftTransition();
                    finish();
                }else if (this.action.equalsIgnoreCase("save_recap_hours")) {
                    Intent intent = new Intent(this, SignatureActivity.class);
                    intent.putExtra("recapId",recapId);
                    Event signatureData = responseParser.getRecapDeclarationData(jsonObject);
                    Bundle recapData = new Bundle();
                    recapData.putSerializable("signatureData", signatureData);
                    intent.putExtra("signatureDataBundle", recapData);
                    intent.putExtra("appBarTitle",responseParser.getHeader(jsonObject));
                    startActivity(intent);
                    applySlideInRightTransition();
                    finish();
                }
                // This dismissal runs after both branches for status "1", including when action
                // matches neither of them.
                showLoadingDialogSized("DISMISS");
            } else if (status.equals("-2")) {
                // Status "-2" shows the server message and then sends the user to login.
                showLoadingDialogSized("DISMISS");
                Toast.makeText(this, responseParser.getMessage(jsonObject), Toast.LENGTH_LONG).show();
                gotoLogin();
            } else if (status.equals("10")) {
                showLoadingDialogSized("DISMISS");
                showUpdateAvailableDialog(responseParser.getUpdateAvailable(jsonObject));
            } else if (status.equals("0")) {
                showLoadingDialogSized("DISMISS");
                showMessage(responseParser.getFirstError(jsonObject),"dialog");
            } else if (status.equalsIgnoreCase("2")) {
                showLoadingDialogSized("DISMISS");
                showMessageDialog(responseParser.getCustomMessage(jsonObject));
            } else if (status.equals("21")) {
                showLoadingDialogSized("DISMISS");
                gotoMaintenance(responseParser.getMessage(jsonObject));
            } else {
                showLoadingDialogSized("DISMISS");
            }
        }catch (Exception e){
            showLoadingDialogSized("DISMISS");
            Log.v("Exception","Recap_70_80_Activity "+e.toString());
            updateSubmitEnabled();
            Toast.makeText(this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
        }
    }

    public void requestPreviousStep() {
        // Set before the request so that a success in onResponse leads back to the last-shift
        // screen.
        this.action = "back_pressed";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("recap_id", recapId);
        postParams.put("t", fetchAndStoreToken());
        new ApiRequest(prevStepUrl, postParams, "POST", this).execute();
    }

    void navigateToRecapList() {
        // The toolbar back button and the system back button both use this confirmation and never
        // leave the screen without it.
        showYesNoNavigationDialog("DRIVER_RECAP_LIST");
    }

    /**
     * This is the inverse of hasEmptyTimes. Submit is enabled only when all seven time rows have
     * text, and their values are not checked.
     */
    void updateSubmitEnabled() {
        boolean allFilled =
                !txtTimeRow1.getText().toString().isEmpty() &&
                        !txtTimeRow2.getText().toString().isEmpty() &&
                        !txtTimeRow3.getText().toString().isEmpty() &&
                        !txtTimeRow4.getText().toString().isEmpty() &&
                        !txtTimeRow5.getText().toString().isEmpty() &&
                        !txtTimeRow6.getText().toString().isEmpty() &&
                        !txtTimeRow7.getText().toString().isEmpty();

        btnSubmit.setEnabled(allFilled);
    }

    /**
     * Matches the source id against value ignoring case and returns that entry's id. It returns an
     * empty string when no source matches; recapSources must not be null.
     */
    String lookupSourceName(String sourceId) {
        // Sources are checked in list order, so when several match, the first one's id is used.
        for (Coordinates source : recapSources) {
            if (sourceId.equalsIgnoreCase(source.value)) {
                return source.id;
            }
        }
        return "";
    }

    void onPreviousClicked() {
        requestPreviousStep();
    }

    /**
     * Must run before populateRows and onStart, because both read these fields without null
     * checks.
     */
    void bindViews() {
        //        Dates
        txtDateRow1 = findViewById(R.id.txtDateRow1RecapEntry);
        txtDateRow2 = findViewById(R.id.txtDateRow2RecapEntry);
        txtDateRow3 = findViewById(R.id.txtDateRow3RecapEntry);
        txtDateRow4 = findViewById(R.id.txtDateRow4RecapEntry);
        txtDateRow5 = findViewById(R.id.txtDateRow5RecapEntry);
        txtDateRow6 = findViewById(R.id.txtDateRow6RecapEntry);
        txtDateRow7 = findViewById(R.id.txtDateRow7RecapEntry);
//        Day
        txtDayRow1 = findViewById(R.id.txtDayRow1RecapEntry);
        txtDayRow2 = findViewById(R.id.txtDayRow2RecapEntry);
        txtDayRow3 = findViewById(R.id.txtDayRow3RecapEntry);
        txtDayRow4 = findViewById(R.id.txtDayRow4RecapEntry);
        txtDayRow5 = findViewById(R.id.txtDayRow5RecapEntry);
        txtDayRow6 = findViewById(R.id.txtDayRow6RecapEntry);
        txtDayRow7 = findViewById(R.id.txtDayRow7RecapEntry);

//        Sources

        txtSourceRow1 = findViewById(R.id.txtSourceRow1RecapEntry);
        txtSourceRow2 = findViewById(R.id.txtSourceRow2RecapEntry);
        txtSourceRow3 = findViewById(R.id.txtSourceRow3RecapEntry);
        txtSourceRow4 = findViewById(R.id.txtSourceRow4RecapEntry);
        txtSourceRow5 = findViewById(R.id.txtSourceRow5RecapEntry);
        txtSourceRow6 = findViewById(R.id.txtSourceRow6RecapEntry);
        txtSourceRow7 = findViewById(R.id.txtSourceRow7RecapEntry);

//        Times

        txtTimeRow1 = findViewById(R.id.txtTimeRow1RecapEntry);
        txtTimeRow2 = findViewById(R.id.txtTimeRow2RecapEntry);
        txtTimeRow3 = findViewById(R.id.txtTimeRow3RecapEntry);
        txtTimeRow4 = findViewById(R.id.txtTimeRow4RecapEntry);
        txtTimeRow5 = findViewById(R.id.txtTimeRow5RecapEntry);
        txtTimeRow6 = findViewById(R.id.txtTimeRow6RecapEntry);
        txtTimeRow7 = findViewById(R.id.txtTimeRow7RecapEntry);

//        Total

        TextView txtTotalHrs = findViewById(R.id.txtTotalHrsRow8RecapEntry);
        txtTotalHrsValue = findViewById(R.id.txtTotalHrsValueRow8RecapEntry);

//        Available

        txtAvailableHrsLabel = findViewById(R.id.txtAvailableHrsRow9RecapEntry);
        txtAvailableHrsValue = findViewById(R.id.txtAvailableHrsValueRow9RecapEntry);

//        root layout and buttons

        lnTimeRow1 = findViewById(R.id.lnTimeRow1RecapEntry);
        lnTimeRow2 = findViewById(R.id.lnTimeRow2RecapEntry);
        lnTimeRow3 = findViewById(R.id.lnTimeRow3RecapEntry);
        lnTimeRow4 = findViewById(R.id.lnTimeRow4RecapEntry);
        lnTimeRow5 = findViewById(R.id.lnTimeRow5RecapEntry);
        lnTimeRow6 = findViewById(R.id.lnTimeRow6RecapEntry);
        lnTimeRow7 = findViewById(R.id.lnTimeRow7RecapEntry);

        btnSubmit = findViewById(R.id.btn_submit);
        btnPrevious = findViewById(R.id.btn_previous);
    }

    /**
     * True if any of the seven time rows is blank. onCreate uses it before the watchers take over
     * the submit state.
     */
    boolean hasEmptyTimes() {
        return txtTimeRow1.getText().toString().isEmpty()
                || txtTimeRow2.getText().toString().isEmpty()
                || txtTimeRow3.getText().toString().isEmpty()
                || txtTimeRow4.getText().toString().isEmpty()
                || txtTimeRow5.getText().toString().isEmpty()
                || txtTimeRow6.getText().toString().isEmpty()
                || txtTimeRow7.getText().toString().isEmpty();
    }

    /**
     * Formats the value, applies the same colour rules as the watcher and writes "ZERO" at zero or
     * below. These rules are applied directly because onCreate calls this before onStart attaches
     * the watcher.
     */
    void setAvailableHours(String num) {
        // Locale.ROOT keeps '.' as the separator, so the text parses back with Double.parseDouble.
        // For example, 7.5 formats as "07.50", -2.5 as "-02.50" and 21.5 as "21.50".
        DecimalFormat decimalFormat = new DecimalFormat("00.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        txtAvailableHrsValue.setText(decimalFormat.format(Double.parseDouble(num)));


        double hours = Double.parseDouble(num);
        if (hours < 8) {
            txtAvailableHrsLabel.setTextColor(Color.parseColor("#F7463B"));
            txtAvailableHrsValue.setTextColor(Color.parseColor("#F7463B"));
            if (hours <= 0) {
                // The watcher is detached while "ZERO" is written. Otherwise its own check would
                // see "ZERO" and rewrite it again and again.
                txtAvailableHrsValue.removeTextChangedListener(availableHrsWatcher);
                txtAvailableHrsValue.setText("ZERO");
                txtAvailableHrsValue.addTextChangedListener(availableHrsWatcher);
            }
        } else {
            txtAvailableHrsLabel.setTextColor(Color.parseColor("#9BC53D"));
            txtAvailableHrsValue.setTextColor(Color.parseColor("#9BC53D"));
        }
    }


    void setTotalHours(String num) {
        DecimalFormat decimalFormat = new DecimalFormat("00.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        // Totals of 100 or more keep every integer digit, so 100 shows as "100.00". The fixed two
        // digits only pad smaller values, so 7.5 shows as "07.50".
        txtTotalHrsValue.setText(decimalFormat.format(Double.parseDouble(num)));

        // Required hours are 80 unless extraData.cycleRule equals "70" ignoring case. Any other
        // value, including an empty one, keeps 80.
        double requiredHours = 80;
        if (extraData.cycleRule.equalsIgnoreCase("70")) {
            requiredHours = 70;
        }

        // Available is required hours minus the displayed total, so the total has already been
        // rounded by the "00.00" format. With cycleRule "70" and a total of 72.5, 70 - 72.5 = -2.5,
        // which shows as ZERO. With any other cycleRule, 80 - 72.5 = 7.5, which shows as "07.50" and
        // is below the 8-hour threshold.
        setAvailableHours(String.valueOf(requiredHours - Double.parseDouble(txtTotalHrsValue.getText().toString())));
    }

    /**
     * Shown at submit when the available hours are zero or below 8. The first button goes back to
     * editing, and the second button saves anyway.
     */
    void showPopupDialog(Address popupData) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_custom_dialog);

        Button btnExcessHours1 = dialog.findViewById(R.id.btn1CustomDialog);
        Button btnExcessHours2 = dialog.findViewById(R.id.btn2CustomDialog);
        TextView txtCustomDialogTitle = dialog.findViewById(R.id.txtTitleCustomDialog);
        HtmlTextView txtCustomDialogMsgDetail = dialog.findViewById(R.id.txtMsgDetailCustomDialog);
        Space space = dialog.findViewById(R.id.spaceCustomDialog);

        // alertTitle and alertMessage must be non-null. An empty title hides the title view, so
        // the dialog shows only the message.
        if (popupData.alertTitle.isEmpty()) {
            txtCustomDialogTitle.setVisibility(View.GONE);
        } else {
            txtCustomDialogTitle.setVisibility(View.VISIBLE);
            txtCustomDialogTitle.setText(popupData.alertTitle.trim());
        }

        // The message is rendered as HTML, and taps on links inside it are handled by
        // LinkClickHandler.
        txtCustomDialogMsgDetail.setHtml(popupData.alertMessage, new LinkClickHandler(this));

        btnExcessHours1.setText(popupData.alertButton1);
        btnExcessHours2.setText(popupData.alertButton2);

        btnExcessHours1.setOnClickListener(view -> {
            dialog.dismiss();
            // The submit button was disabled on tap, so this restores it, provided every row is
            // still filled.
            updateSubmitEnabled();
        });
        btnExcessHours2.setOnClickListener(view -> {
            dialog.dismiss();
            submitRecapHours();
        });
        // Neither back nor an outside tap closes the dialog, so the user must choose one of the
        // two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();
    }

    /**
     * Uses the same layout as showPopupDialog, but is tied to one row. The first button leaves the
     * row untouched, and the second opens the time picker for that row.
     */
    void showConfirmDialog(Address popupData, TextView timeView, TextView sourceView, Download recapRow) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_custom_dialog);

        Button btnExcessHours1 = dialog.findViewById(R.id.btn1CustomDialog);
        Button btnExcessHours2 = dialog.findViewById(R.id.btn2CustomDialog);
        TextView txtCustomDialogTitle = dialog.findViewById(R.id.txtTitleCustomDialog);
        HtmlTextView txtCustomDialogMsgDetail = dialog.findViewById(R.id.txtMsgDetailCustomDialog);
        Space space = dialog.findViewById(R.id.spaceCustomDialog);

        if (popupData.alertTitle.isEmpty()) {
            txtCustomDialogTitle.setVisibility(View.GONE);
        } else {
            txtCustomDialogTitle.setVisibility(View.VISIBLE);
            txtCustomDialogTitle.setText(popupData.alertTitle.trim());
        }

        txtCustomDialogMsgDetail.setHtml(popupData.alertMessage, new LinkClickHandler(this));

        btnExcessHours1.setText(popupData.alertButton1);
        btnExcessHours2.setText(popupData.alertButton2);

        btnExcessHours1.setOnClickListener(view -> dialog.dismiss());
        btnExcessHours2.setOnClickListener(view -> {
            dialog.dismiss();
            // The row's text is read when the button is pressed, so the picker starts from the
            // value shown at that moment.
            showTimePicker(timeView, timeView.getText().toString(), sourceView, recapRow);
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();
    }

    /**
     * Edits one row in decimal hours: the hour bar sets the integer part and the minute bar sets
     * quarters written as 00, 25, 50 or 75. Pressing Done writes the "HH.MM" result into the row
     * and detaches the row from its original source if the value changed.
     */
    void showTimePicker(TextView timeView, String exitingData, TextView sourceView, Download recapRow) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_custom_time_picker3);

        SeekBar seekHours = dialog.findViewById(R.id.seekHoursCustomTimePicker);
        SeekBar seekMinutes = dialog.findViewById(R.id.seekMinuteCustomTimePicker);

        TextView txtHours = dialog.findViewById(R.id.txtHoursCustomTimePicker);
        TextView txtMinutes = dialog.findViewById(R.id.txtMinutesCustomTimePicker);

        Button btnDone = dialog.findViewById(R.id.btnDoneCustomTimePicker);

        // A blank row starts at "00.00". A filled row is split into its two-digit hours and the
        // digits after the dot.
        if (exitingData.isEmpty()) {
            txtHours.setText("00");
            txtMinutes.setText("00");
        } else {
            // Hours are always the first two characters. For example, "07.50" gives "07" and "50",
            // which set the hour bar to 7 and the minute bar to 2.
            String hoursOnly = exitingData.substring(0, 2);

            String minuteOnly = exitingData.substring(exitingData.indexOf(".") + 1);

            txtHours.setText(hoursOnly);
            seekHours.setProgress((int) Double.parseDouble(hoursOnly));

            txtMinutes.setText(minuteOnly);

            // Any fraction other than these four leaves the minute bar's progress unchanged,
            // although its text still shows the parsed digits.
            switch (minuteOnly) {
                case "00":
                    seekMinutes.setProgress(0);
                    break;
                case "25":
                    seekMinutes.setProgress(1);
                    break;
                case "50":
                    seekMinutes.setProgress(2);
                    break;
                case "75":
                    seekMinutes.setProgress(3);
                    break;
            }
            // 24 hours is the top value, and no minutes may be added to it.
            if (seekHours.getProgress() == 24) {
                seekMinutes.setEnabled(false);
            }
        }

        // Closing the picker without Done writes nothing, so the row keeps its previous value.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        // Attached after the initial progress is set, so loading an existing value does not
        // rewrite the text that was just filled in.
        seekHours.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (progress < 10) {
                    txtHours.setText("0" + String.valueOf(progress));
                } else {
                    txtHours.setText(String.valueOf(progress));
                }

                // At 24 the minutes are forced to "00" and locked, so the largest possible entry
                // is "24.00". Any lower hour unlocks the minute bar again.
                if (progress == 24) {
                    txtMinutes.setText("00");
                    seekMinutes.setProgress(0);
                    seekMinutes.setEnabled(false);
                } else {
                    seekMinutes.setEnabled(true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekMinutes.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // minute seekbar moves in quarter-hour steps
                progress = progress * 25;
                // Only 0 is padded, to "00". Progress values 1, 2 and 3 become "25", "50" and
                // "75", which already have two digits.
                if (progress < 10) {
                    txtMinutes.setText("0" + String.valueOf(progress));
                } else {
                    txtMinutes.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, hours "07" and minutes "50" join to "07.50". Writing this to the
                // row fires its watchers, which update submit and the totals.
                String newHrs = txtHours.getText().toString() + "." + txtMinutes.getText().toString();
                Log.v("logggggg44444","2.5");
                timeView.setText(newHrs);
                Log.v("logggggg44444","3");
                // Choosing the same value again is not an edit, so the row keeps its source and
                // its confirmation popup.
                if (!newHrs.equalsIgnoreCase(exitingData)) {
                    Log.v("logggggg44444","4");
                    // A row edited more than once is added again. The click handlers only use
                    // contains, so duplicate entries do not change their result.
                    changedRows.add(timeView);
                    // The changed hours no longer come from the loaded source, so both the visible
                    // source text and the row's data object are cleared.
                    sourceView.setText("");
                    recapRow.source = "";
                    Log.v("logggggg44444","5");
                }
                Log.v("logggggg44444","6");
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();
    }

    /**
     * Fills the seven rows from recapHours, so the list must hold at least seven entries. This
     * runs from onCreate, before onStart attaches the text watchers. These setText calls therefore
     * neither recalculate the total nor toggle submit. Each Download holds a row's day, date,
     * hours (time) and source.
     */
    void populateRows() {
        Download data = recapHours.get(0);
//        dates
        this.txtDayRow1.setText(data.day);
        this.txtDateRow1.setText(data.date);
//        sources
        this.txtSourceRow1.setText(data.source);
//        times
        this.txtTimeRow1.setText(data.time);
        // The source id is recorded once, from the loaded data. Later edits clear the visible
        // source but do not change this entry.
        this.sourceByView.put(this.txtTimeRow1,lookupSourceName(data.source));

        data = recapHours.get(1);
//        dates
        this.txtDayRow2.setText(data.day);
        this.txtDateRow2.setText(data.date);
//        sources
        this.txtSourceRow2.setText(data.source);
//        times
        this.txtTimeRow2.setText(data.time);
        this.sourceByView.put(this.txtTimeRow2,lookupSourceName(data.source));

        data = recapHours.get(2);
//        dates
        this.txtDayRow3.setText(data.day);
        this.txtDateRow3.setText(data.date);
//        sources
        this.txtSourceRow3.setText(data.source);
//        times
        this.txtTimeRow3.setText(data.time);
        this.sourceByView.put(this.txtTimeRow3,lookupSourceName(data.source));

        data = recapHours.get(3);
//        dates
        this.txtDayRow4.setText(data.day);
        this.txtDateRow4.setText(data.date);
//        sources
        this.txtSourceRow4.setText(data.source);
//        times
        this.txtTimeRow4.setText(data.time);
        this.sourceByView.put(this.txtTimeRow4,lookupSourceName(data.source));

        data = recapHours.get(4);
//        dates
        this.txtDayRow5.setText(data.day);
        this.txtDateRow5.setText(data.date);
//        sources
        this.txtSourceRow5.setText(data.source);
//        times
        this.txtTimeRow5.setText(data.time);
        this.sourceByView.put(this.txtTimeRow5,lookupSourceName(data.source));

        data = recapHours.get(5);
//        dates
        this.txtDayRow6.setText(data.day);
        this.txtDateRow6.setText(data.date);
//        sources
        this.txtSourceRow6.setText(data.source);
//        times
        this.txtTimeRow6.setText(data.time);
        this.sourceByView.put(this.txtTimeRow6,lookupSourceName(data.source));

        data = recapHours.get(6);
//        dates
        this.txtDayRow7.setText(data.day);
        this.txtDateRow7.setText(data.date);
//        sources
        this.txtSourceRow7.setText(data.source);
//        times
        this.txtTimeRow7.setText(data.time);
        this.sourceByView.put(this.txtTimeRow7,lookupSourceName(data.source));

        // setTotalHours already writes an available figure from required minus total. The next
        // line then overwrites it with the server's value, so the first available hours shown come
        // from extraData.availableRecapHours, not from that subtraction.
        setTotalHours(extraData.totalRecapHours);
        setAvailableHours(extraData.availableRecapHours);
    }

    /**
     * Adds the seven rows as decimal hours, with blank rows counting as zero. For example, 08.00 +
     * 07.50 + 00.00 + 10.25 + 09.75 + 12.00 + 11.00 = 58.5, which shows as "58.50". Outside a 70
     * cycle rule, the available hours become 80 - 58.5 = 21.5, shown as "21.50" in green.
     */
    void recalculateTotal() {
        double total = 0;
        if (txtTimeRow1.getText().toString().isEmpty()) {
            total += 0;
        } else {
            total = total + Double.parseDouble(txtTimeRow1.getText().toString());
        }
        if (txtTimeRow2.getText().toString().isEmpty()) {
            total += 0;
        } else {
            total = total + Double.parseDouble(txtTimeRow2.getText().toString());
        }
        if (txtTimeRow3.getText().toString().isEmpty()) {
            total += 0;
        } else {
            total = total + Double.parseDouble(txtTimeRow3.getText().toString());
        }
        if (txtTimeRow4.getText().toString().isEmpty()) {
            total += 0;
        } else {
            total = total + Double.parseDouble(txtTimeRow4.getText().toString());
        }
        if (txtTimeRow5.getText().toString().isEmpty()) {
            total += 0;
        } else {
            total = total + Double.parseDouble(txtTimeRow5.getText().toString());
        }
        if (txtTimeRow6.getText().toString().isEmpty()) {
            total += 0;
        } else {
            total = total + Double.parseDouble(txtTimeRow6.getText().toString());
        }
        if (txtTimeRow7.getText().toString().isEmpty()) {
            total += 0;
        } else {
            total = total + Double.parseDouble(txtTimeRow7.getText().toString());
        }
        // This pushes the new total through setTotalHours, which derives the available hours from
        // the displayed total rather than from the server's figure.
        setTotalHours(String.valueOf(total));

    }

    @Override
    public void onBackPressed() {
        navigateToRecapList();
    }
}
