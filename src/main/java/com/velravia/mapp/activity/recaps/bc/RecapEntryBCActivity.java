/*
 * Shows six daily hour rows for one recap, lets the driver change each row through a seek-bar time
 * picker, keeps a running total and the hours left out of 85, and posts the six values to the
 * server. onCreate reads the recap data from the intent bundle and fills the rows. Only afterwards
 * does onStart attach the text watchers, so the first fill does not trigger any recalculation.
 * From then on, every change to a time row refreshes the submit button and the totals, and the
 * remaining-hours text is recoloured by its own watcher. lastAction records which request is in
 * flight, so onResponse can pick the navigation that matches the server's reply.
 */
package com.velravia.mapp.activity.recaps.bc;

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

import app.model2.Address;
import app.model2.Coordinates;
import app.model2.Download;
import app.model2.Notice;
import app.model2.Owner;
import app.model2.Team;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.html.LinkClickHandler;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Acts as the TextWatcher for all six time rows: onTextChanged refreshes the submit button and
 * afterTextChanged recomputes the totals. It is also the ResponseCallback for both server
 * requests, so the save reply and the previous-step reply arrive in the same onResponse.
 */
public class RecapEntryBCActivity extends BaseActivity implements ResponseCallback, TextWatcher {

    Toolbar toolbar;
    private LinearLayout backLayout,chatLayout;
    LinearLayout timeRowLayout1,timeRowLayout2,timeRowLayout3,timeRowLayout4,timeRowLayout5,timeRowLayout6;

    TextView dateRow1,dateRow2,dateRow3,dateRow4,dateRow5,dateRow6,
            dayLabelRow1,dayLabelRow2,dayLabelRow3,dayLabelRow4,dayLabelRow5,dayLabelRow6,
            sourceRow1,sourceRow2,sourceRow3,sourceRow4,sourceRow5,sourceRow6,
            timeRow1,timeRow2,timeRow3,timeRow4,timeRow5,timeRow6,
            toolbarTitle,titleView,availableHrsLabel,totalHrsValue;
    TextView availableHrsValue;
    TextView errorDay1,errorDay2,errorDay3,errorDay4,errorDay5,errorDay6;

    /**
     * lastAction is set by submitHours or goBackRequest just before each request and read in
     * onResponse to choose a branch. It stays null until one of them has run.
     */
    String saveHoursUrl,lastAction,recapId;
    public String prevStepUrl;
    /**
     * Source entries that findSourceValue searches to turn a row's source name into a popup key.
     */
    ArrayList<Coordinates> recapSources;
    /**
     * One entry per row: indexes 0 to 5 feed rows 1 to 6, so the list needs at least six entries.
     * The picker clears an entry's source field when that row's time changes.
     */
    ArrayList<Download> recapHours;
    /**
     * Maps each time view to the popup key derived from its row's initial source. It is filled in
     * populateRows and read by the row click listeners.
     */
    HashMap<TextView, String> viewKeys;
    /**
     * Popups indexed by alertLogicKey. Besides the per-row keys, the submit checks look up
     * zero_hours and less_than_8_hours_greter_than_0_hour here.
     */
    HashMap<String, Address> popupByKey;
    /**
     * Inline error views keyed by the field names "1" to "6" that the server uses in status 0
     * replies; see fillErrorViews.
     */
    HashMap<String, TextView> errorViews;
    ArrayList<Address> popupData;
    /**
     * Time views whose value the driver has changed. A row in this list opens the picker directly
     * instead of first showing its source popup.
     */
    ArrayList<TextView> editedViews;
    Notice extraData;
    Button submitButton,previousButton;

    /**
     * Shared by all six row listeners, so an accepted tap on any row blocks taps on every row for
     * the next 2000 ms.
     */
    private long lastClickTime = 0;
    /**
     * Stops the watchers from being attached again on each onStart. Every extra attach would make
     * each change run the same callbacks one more time.
     */
    private boolean textWatchersAdded = false;

    /**
     * Recolours the remaining hours whenever their text changes, and replaces any value at or
     * below zero with the word ZERO.
     */
    private TextWatcher hoursWatcher  = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // ZERO is the text that this watcher and updateAvailableHours write for values at or
            // below zero, so it is read back as 0.0 before parsing.
            if (text.equalsIgnoreCase("ZERO")) text = "0.0";
            double val = Double.parseDouble(text);
            // Under 8 hours, both the label and the value take the first colour; at 8 or more they
            // take the second. For example, 7.5 gets the first colour and 8.0 the second.
            if (val < 8) {
                availableHrsLabel.setTextColor(Color.parseColor("#F7463B"));
                availableHrsValue.setTextColor(Color.parseColor("#F7463B"));
                if (val <= 0) {
                    // The watcher is detached while ZERO is written. Otherwise that write would
                    // re-enter this method, read it as 0.0, write ZERO again and never stop.
                    availableHrsValue.removeTextChangedListener(hoursWatcher);
                    availableHrsValue.setText("ZERO");
                    availableHrsValue.addTextChangedListener(hoursWatcher);
                }
            } else {
                availableHrsLabel.setTextColor(Color.parseColor("#9BC53D"));
                availableHrsValue.setTextColor(Color.parseColor("#9BC53D"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recap_entry_bc);

        ///// INITIALISATIONS AND VIEW BINDING *************************************************
        View toolbarLayout = findViewById(R.id.toolbarLayout);
        toolbar = toolbarLayout.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // prevStepUrl serves goBackRequest and saveHoursUrl serves submitHours; both are posted
        // through ApiRequest with this activity as the callback.
        prevStepUrl = "https://recaps.example/api/recap/get-prev-step-of-recap-hours-b-c";
        saveHoursUrl = "https://recaps.example/api/recap/save-recap-hours-for-mapp-driver-b-c";
        backLayout = toolbarLayout.findViewById(R.id.lnNavigateBack);
        chatLayout = toolbarLayout.findViewById(R.id.lnChatAppbar);
        toolbarTitle = toolbarLayout.findViewById(R.id.toolbar_title);
        ///// ENDS *****************************************************************************

        ///// RECEIVING INTENT EXTRAS AND REASSIGNING **************************************
        Intent intent = getIntent();
        // recapId is sent with both requests and passed on to whichever screen follows this one.
        recapId = intent.getStringExtra("recapId");

        // The bundle must hold all four serialized entries, and each cast below assumes the type
        // stored under its key. A missing entry leaves the field null and fails later, when it is
        // first used.
        Bundle bundle = intent.getBundleExtra("recapData");
        recapHours = (ArrayList<Download>) bundle.getSerializable("arrRecapHours");
        recapSources= (ArrayList<Coordinates>) bundle.getSerializable("recapSource");
        popupData= (ArrayList<Address>) bundle.getSerializable("arrRecapPopupData");
        extraData = (Notice) bundle.getSerializable("recapHoursExtraData");
        toolbarTitle.setText(intent.getStringExtra("appBarTitle"));
        String titleStr = intent.getStringExtra("title");
        titleView = findViewById(R.id.txtTitleRecapEntry);

        /////// FILLERS
        popupByKey = new HashMap<>();
        // These maps and the list start empty. The picker fills editedViews, populateRows fills
        // viewKeys and fillErrorViews fills errorViews.
        editedViews= new ArrayList<>();
        viewKeys= new HashMap<>();
        errorViews = new HashMap<>();

        ///// CHAT LAYOUT CLICK*****************************************************************
        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });
        ///// ENDS *****************************************************************************

      titleView.setText(titleStr);
      // Popups are looked up by their alertLogicKey field. With duplicate keys the last one wins. The
      // list is emptied afterwards, so only popupByKey is used.
      for(Address obj : popupData){
          popupByKey.put(obj.alertLogicKey,obj);
      }
      popupData.clear();

      // Order matters: the views must be bound before fillErrorViews stores them and before
      // populateRows writes into them. The submit state is set only after the rows hold their
      // first values.
      bindViews();
      fillErrorViews();
      populateRows();
      // Disable the submit button if any of the inputted time is blank
      if( hasEmptyTimes()){
          submitButton.setEnabled(false);
      }else {
          submitButton.setEnabled(true);
      }
    }

    @Override
    protected void onStart() {
        // Listeners are set here rather than in onCreate, so they are set again each time the
        // screen comes back to the foreground. setOnClickListener replaces the old listener, but
        // text watchers would stack, hence the flag below.
        super.onStart();
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { goToRecapList(); }
        });

        setRowClickListeners();
        if (!textWatchersAdded) {
            addTextWatchers();
            textWatchersAdded = true;
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Old inline errors are hidden on every tap, even when a popup then stops the
                // submit.
                hideErrorViews();
                Address popupObj;
                // Both spellings of zero are checked here. The watcher and updateAvailableHours
                // normally turn anything at or below zero into ZERO.
                if (availableHrsValue.getText().toString().equalsIgnoreCase("ZERO") || availableHrsValue.getText().toString().equals("0.0")) {
                    popupObj = popupByKey.get("zero_hours");
                    // If no popup is stored under this key, the tap does nothing and no request is
                    // sent.
                    if (popupObj == null) return;
                    showPopup(popupObj);
                    return;
                }
                // Reached only for positive values. For example, 05.00 shows the under-8 popup,
                // whose second button still submits through showPopup, while 47.50 goes straight
                // to submitHours.
                if (Double.parseDouble(availableHrsValue.getText().toString()) < 8) {
                    popupObj = popupByKey.get("less_than_8_hours_greter_than_0_hour");
                    if (popupObj == null ) return;
                    showPopup(popupObj);
                    return;
                }
                submitHours();
            }
        });

        // The previous button asks the server for the previous step; the reply is handled in
        // onResponse's back_pressed branch.
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { goBack(); }
        });
    }

    @Override
    public void onResponse(ApiRequest apiRequest) {
        // When there is no connection, or the request is still loading, the loading dialog is
        // closed and the connection dialog is shown instead of parsing a body.
        if (apiRequest.noInternet || apiRequest.isLoading){
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this,
                    " ",
                    "");
            return;
        }
        try {
            // From here on, any failure, such as unparseable JSON or a missing status field, lands
            // in the catch below and shows a generic toast.
            String JSON = apiRequest.getParsedValue("JSON");
            JSONObject obj = new JSONObject(JSON);
            ResponseParser responseParser = new ResponseParser(this);
            String status = obj.getString("status");
            // Status 1 means success. The server's screen type then decides which activity comes
            // next, within the branch that lastAction names.
            if (status.equals("1")){
                String type = responseParser.getScreenType(obj);
                String titleFromApi = responseParser.getHeader(obj);
                if(lastAction.equals("back_pressed")) {
                    // Only the two types below are handled. Any other type leaves this screen open
                    // and falls through to the dismiss at the end.
                    if (type.equals("last_shift")) {
                        Intent intent = new Intent(this, LastShiftBCActivity.class);
                        intent.putExtra("recapId", recapId);
                        intent.putExtra("appBarTitle", titleFromApi);
                        intent.putExtra("screenType", type);
                        // The target screen reads its data from this nested bundle, stored under
                        // lastShiftData, together with the popups for that step.
                        Bundle extras = new Bundle();
                        extras.putSerializable("lastShift", responseParser.getLastShiftData(obj));
                        extras.putSerializable("arrRecapPopupData", responseParser.getRecapAlertList(obj));
                        intent.putExtra("lastShiftData", extras);
                        startActivity(intent);
                        // Finishing removes this screen from the stack, so going back from the
                        // next screen does not return here.
                        applySlideInLeftTransition();
                        finish();
                    } else if (type.equals("turnaround_check")) {

                        Intent intentTurnaround = new Intent(this, TurnaroundCheckBCActivity.class);
                        intentTurnaround.putExtra("appBarTitle", titleFromApi);
                        intentTurnaround.putExtra("recapId", recapId);
                        Bundle extrasTurnaround = new Bundle();
                        extrasTurnaround.putSerializable("preEmpData", responseParser.getPreviousEmployerDataShort(obj));
                        extrasTurnaround.putSerializable("todaysEmpData", responseParser.getTodaysEmployerDataShort(obj));
                        extrasTurnaround.putSerializable("arrRecapPopupData", responseParser.getRecapAlertList(obj));
                        intentTurnaround.putExtra("lastShiftData", extrasTurnaround);
                        startActivity(intentTurnaround);
                        applySlideInLeftTransition();
                        this.finish();

                    }
                }else if (lastAction.equalsIgnoreCase("save_recap_hours")) {
                    // Saving leads to the driving-hours step. Its bundle uses the same keys that
                    // this screen reads in onCreate.
                    if (type.equals("recap_hours_driving")) {
                        ArrayList<Download> recapHours = responseParser.getRecapHoursList(obj);
                        Intent intentRecapEntry = new Intent(this, RecapEntryDrivingBCActivity.class);
                        intentRecapEntry.putExtra("recapId", recapId);
                        Bundle extrasRecapEntry = new Bundle();
                        extrasRecapEntry.putSerializable("arrRecapHours", recapHours);
                        extrasRecapEntry.putSerializable("recapSource", responseParser.getSourceList(obj));
                        extrasRecapEntry.putSerializable("recapHoursExtraData", responseParser.getRecapHoursExtraData(obj));
                        extrasRecapEntry.putSerializable("arrRecapPopupData", responseParser.getRecapAlertList(obj));
                        intentRecapEntry.putExtra("recapData", extrasRecapEntry);
                        intentRecapEntry.putExtra("appBarTitle", titleFromApi);
                        intentRecapEntry.putExtra("title", responseParser.getSubHeader(obj));
                        startActivity(intentRecapEntry);
                        applySlideInRightTransition();
                        this.finish();
                    }
                }
            }else {
                // Status -2 ends the session: the server's message is shown and the app goes to
                // login.
                if (status.equals("-2")) {
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(this, responseParser.getMessage(obj), Toast.LENGTH_LONG).show();
                    gotoLogin();
                    return;
                }else if(status.equals("10")){
                    showLoadingDialogSized("DISMISS");
                    showUpdateAvailableDialog(responseParser.getUpdateAvailable(obj));
                    return;
                }
                else if(status.equals("0")){
                    showLoadingDialogSized("DISMISS");
                    Team errors = responseParser.getErrors(obj);
                    ArrayList<Owner> errorsArray = errors.owners;
                    if(errorsArray != null && errorsArray.size() > 0){
                        for (Owner owners : errors.owners) {
                            TextView errorView = errorViews.get(owners.fieldName);
                            if(errorView != null){
                                errorView.setVisibility(View.VISIBLE);
                                errorView.setText(owners.errorMessage);
                            }
                        }
                        // This returns even when no field name matched a row, so the dialog
                        // fallback below is not shown in that case.
                        return;
                    }

                    showMessage(responseParser.getFirstError(obj), "dialog");
                    return;
                }else if(status.equalsIgnoreCase("2")){
                    showLoadingDialogSized("DISMISS");
                    showMessageDialog(responseParser.getCustomMessage(obj));
                    return;

                }
                else if (status.equals("21")){
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(responseParser.getMessage(obj));
                    return;
                }
            }
            // The successful branches, including those that have started another screen and
            // finished this one, and any unmatched status, all reach this dismiss.
            showLoadingDialogSized("DISMISS");
        }catch (Exception e) {
            // The error is logged and a fixed toast is shown; the screen stays as it is, so the
            // driver can try again.
            showLoadingDialogSized("DISMISS");
            Log.v("Exception", "RecapEntryBCActivity "+e.toString());
            Toast.makeText(this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the six row texts exactly as shown, for example "07.50" for seven and a half hours,
     * together with the recap id and token. lastAction must be set before the request so that
     * onResponse takes the save branch.
     */
    public void submitHours() {
        lastAction = "save_recap_hours";
        showLoadingDialogSized("SHOW");
        HashMap<String,String> params = new HashMap<>();
        params.put("recap_id", recapId);
        params.put("t", fetchAndStoreToken());
        params.put("date_1_hr", timeRow1.getText().toString());
        params.put("date_2_hr", timeRow2.getText().toString());
        params.put("date_3_hr", timeRow3.getText().toString());
        params.put("date_4_hr", timeRow4.getText().toString());
        params.put("date_5_hr", timeRow5.getText().toString());
        params.put("date_6_hr", timeRow6.getText().toString());

        ApiRequest apiRequest = new ApiRequest(saveHoursUrl,params,"POST",this);
        apiRequest.execute();
    }
    /**
     * Posts only the recap id and token. The reply's screen type decides where going back leads.
     */
    public void goBackRequest() {
        lastAction = "back_pressed";
        showLoadingDialogSized("SHOW");
        HashMap<String,String> params = new HashMap<>();
        params.put("recap_id", recapId);
        params.put("t", fetchAndStoreToken());
        ApiRequest apiRequest = new ApiRequest(prevStepUrl,params,"POST",this);
        apiRequest.execute();
    }

    /**
     * Both the toolbar back arrow and the system back key call this, so leaving the screen passes
     * through the same dialog.
     */
    void goToRecapList(){
         showYesNoNavigationDialog("DRIVER_RECAP_LIST_BC");
    }

    /**
     * Runs from onTextChanged, so the button follows every edit. hasEmptyTimes applies the same
     * rule once, in onCreate, before the watchers exist.
     */
    void updateSubmitEnabled() {
        // Enable submit only when all six time fields are filled
        boolean allFilled =
            !timeRow1.getText().toString().isEmpty() &&
            !timeRow2.getText().toString().isEmpty() &&
            !timeRow3.getText().toString().isEmpty() &&
            !timeRow4.getText().toString().isEmpty() &&
            !timeRow5.getText().toString().isEmpty() &&
            !timeRow6.getText().toString().isEmpty();
        submitButton.setEnabled(allFilled);
    }
    /**
     * Called once, from onStart, after populateRows has already filled the rows. The initial
     * values therefore do not trigger recalcTotal or the hours watcher.
     */
    private void addTextWatchers() {
        // Add a listener to refresh enabled state whenever any time changes
        timeRow1.addTextChangedListener(this);
        timeRow2.addTextChangedListener(this);
        timeRow3.addTextChangedListener(this);
        timeRow4.addTextChangedListener(this);
        timeRow5.addTextChangedListener(this);
        timeRow6.addTextChangedListener(this);
        // Recolour the available hours whenever they change
        availableHrsValue.addTextChangedListener(hoursWatcher);
    }

    /**
     * Matches on value case-insensitively and returns that entry's id as the popup key. Returns ""
     * when there is no match, and that key is only useful if a popup is stored under "".
     */
    String findSourceValue(String srcName) {
        // When several sources share a value, the first match wins.
        for(Coordinates obj : recapSources){
            if(srcName.equalsIgnoreCase(obj.value)){
                return obj.id;
            }
        }
        return "";
    }


    /**
     * Used by the previous button; the request itself is built in goBackRequest.
     */
    void goBack() {
        goBackRequest();
    }
    /**
     * All views come from this activity's layout. The total label is only looked up and kept in a
     * local variable.
     */
    void bindViews() {
        // DATE ROWS
        dateRow1= findViewById(R.id.txtDateRow1RecapEntry);
        dateRow2= findViewById(R.id.txtDateRow2RecapEntry);
        dateRow3= findViewById(R.id.txtDateRow3RecapEntry);
        dateRow4= findViewById(R.id.txtDateRow4RecapEntry);
        dateRow5= findViewById(R.id.txtDateRow5RecapEntry);
        dateRow6= findViewById(R.id.txtDateRow6RecapEntry);

        // DAY LABEL ROWS
        dayLabelRow1= findViewById(R.id.txtDayRow1RecapEntry);
        dayLabelRow2= findViewById(R.id.txtDayRow2RecapEntry);
        dayLabelRow3= findViewById(R.id.txtDayRow3RecapEntry);
        dayLabelRow4= findViewById(R.id.txtDayRow4RecapEntry);
        dayLabelRow5= findViewById(R.id.txtDayRow5RecapEntry);
        dayLabelRow6= findViewById(R.id.txtDayRow6RecapEntry);

        // SOURCE ROWS
        sourceRow1= findViewById(R.id.txtSourceRow1RecapEntry);
        sourceRow2= findViewById(R.id.txtSourceRow2RecapEntry);
        sourceRow3= findViewById(R.id.txtSourceRow3RecapEntry);
        sourceRow4= findViewById(R.id.txtSourceRow4RecapEntry);
        sourceRow5= findViewById(R.id.txtSourceRow5RecapEntry);
        sourceRow6= findViewById(R.id.txtSourceRow6RecapEntry);

        // TIME ROWS
        timeRow1= findViewById(R.id.txtTimeRow1RecapEntry);
        timeRow2= findViewById(R.id.txtTimeRow2RecapEntry);
        timeRow3= findViewById(R.id.txtTimeRow3RecapEntry);
        timeRow4= findViewById(R.id.txtTimeRow4RecapEntry);
        timeRow5= findViewById(R.id.txtTimeRow5RecapEntry);
        timeRow6= findViewById(R.id.txtTimeRow6RecapEntry);

        // TOTALS ROWS
        /// TOTAL HOURS
        TextView totalHrsLabel = findViewById(R.id.txtTotalHrsRow15RecapEntry);
        totalHrsValue = findViewById(R.id.txtTotalHrsValueRow15RecapEntry);

        // STATUS
        availableHrsLabel = findViewById(R.id.txtAvailableHrsRow16RecapEntry);
        availableHrsValue= findViewById(R.id.txtAvailableHrsValueRow16RecapEntry);
        // Linear Layouts for whole rows to assign click listeners - date plus timing plus source with timing
        timeRowLayout1 = findViewById(R.id.lnTimeRow1RecapEntry);
        timeRowLayout2 = findViewById(R.id.lnTimeRow2RecapEntry);
        timeRowLayout3 = findViewById(R.id.lnTimeRow3RecapEntry);
        timeRowLayout4 = findViewById(R.id.lnTimeRow4RecapEntry);
        timeRowLayout5 = findViewById(R.id.lnTimeRow5RecapEntry);
        timeRowLayout6 = findViewById(R.id.lnTimeRow6RecapEntry);

        // Inline validation messages under each row
        errorDay1 = findViewById(R.id.txtErrorDay1);
        errorDay2 = findViewById(R.id.txtErrorDay2);
        errorDay3 = findViewById(R.id.txtErrorDay3);
        errorDay4 = findViewById(R.id.txtErrorDay4);
        errorDay5 = findViewById(R.id.txtErrorDay5);
        errorDay6 = findViewById(R.id.txtErrorDay6);

        submitButton = findViewById(R.id.btn_submit);
        previousButton = findViewById(R.id.btn_previous);
    }
    /**
     * True when any of the six rows is blank. For example, five filled rows and one empty row
     * return true, which keeps submit disabled.
     */
    boolean hasEmptyTimes(){
        String r1 =  timeRow1.getText().toString();
        String r2 = timeRow2.getText().toString();
        String r3 = timeRow3.getText().toString();
        String r4 = timeRow4.getText().toString();
        String r5 = timeRow5.getText().toString() ;
        String r6 = timeRow6.getText().toString()  ;

        if(r1.isEmpty() || r2.isEmpty() || r3.isEmpty() || r4.isEmpty() || r5.isEmpty() || r6.isEmpty() ){
            return true;
        }
        return false;
    }

    /**
     * The keys are the field names the server uses in status 0 errors, so "3" targets the third
     * row's message.
     */
    private void fillErrorViews() {
        errorViews.put("1", errorDay1);
        errorViews.put("2", errorDay2);
        errorViews.put("3", errorDay3);
        errorViews.put("4", errorDay4);
        errorViews.put("5", errorDay5);
        errorViews.put("6", errorDay6);
    }

    /**
     * Hides all six messages, whatever the last response showed.
     */
    private void hideErrorViews() {
        for (TextView tv : errorViews.values()){
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * All six listeners follow the same steps: drop taps that come too soon, show the row's popup
     * the first time, then open the picker.
     */
    private void setRowClickListeners() {
        // ROW 1
        timeRowLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come within 2000 ms of the previous accepted tap on any row are
                // dropped.
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // A row whose source maps to no stored popup, or one that is already edited, goes
                // straight to the picker. Otherwise the popup comes first, and its second button
                // opens the picker.
                Address obj = popupByKey.get(viewKeys.get(timeRow1));
                if (obj != null && editedViews.contains(timeRow1) == false) {
                    // Row 1 pairs with recapHours index 0; each row below uses the index one lower
                    // than its row number.
                    showPopupThenEdit(obj, timeRow1, sourceRow1, recapHours.get(0));
                    return;
                }
                showTimePicker(timeRow1,timeRow1.getText().toString(),sourceRow1,recapHours.get(0));

            }
        });

        // ROW 2
        timeRowLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                Log.v("checkkkkk", "2  " + viewKeys.get(timeRow2));
                Address obj = popupByKey.get(viewKeys.get(timeRow2));
                if (obj != null && editedViews.contains(timeRow2) == false) {
                    showPopupThenEdit(obj, timeRow2, sourceRow2, recapHours.get(1));
                    return;
                }
                showTimePicker(timeRow2,timeRow2.getText().toString(),sourceRow2,recapHours.get(1));
            }
        });

        // ROW 3
        timeRowLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                Address obj = popupByKey.get(viewKeys.get(timeRow3));
                if (obj != null && editedViews.contains(timeRow3) == false) {
                    showPopupThenEdit(obj, timeRow3, sourceRow3, recapHours.get(2));
                    return;
                }
                showTimePicker(timeRow3,timeRow3.getText().toString(),sourceRow3,recapHours.get(2));
            }
        });

        // ROW 4
        timeRowLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                Address obj = popupByKey.get(viewKeys.get(timeRow4));
                if (obj != null && editedViews.contains(timeRow4) == false) {
                    showPopupThenEdit(obj, timeRow4, sourceRow4, recapHours.get(3));
                    return;
                }
                showTimePicker(timeRow4,timeRow4.getText().toString(),sourceRow4,recapHours.get(3));
            }
        });

        // ROW 5
        timeRowLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                Address obj = popupByKey.get(viewKeys.get(timeRow5));
                if (obj != null && editedViews.contains(timeRow5) == false) {
                    showPopupThenEdit(obj, timeRow5, sourceRow5, recapHours.get(4));
                    return;
                }
                showTimePicker(timeRow5,timeRow5.getText().toString(),sourceRow5, recapHours.get(4));
            }
        });

        //ROW 6
        timeRowLayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                Address obj = popupByKey.get(viewKeys.get(timeRow6));
                if (obj != null && editedViews.contains(timeRow6) == false) {
                    showPopupThenEdit(obj, timeRow6, sourceRow6, recapHours.get(5));
                    return;
                }
                showTimePicker(timeRow6,timeRow6.getText().toString(),sourceRow6, recapHours.get(5));
            }
        });
    }

    /**
     * Formats with at least two digits on each side of the point using US symbols, so 47.5 becomes
     * 47.50 and 5 becomes 05.00. Once hoursWatcher is attached, this setText also runs it, and it
     * applies the same rules.
     */
    void updateAvailableHours(String remainingHours) {
        DecimalFormat df2 = new DecimalFormat("00.00", DecimalFormatSymbols.getInstance(Locale.US));
        availableHrsValue.setText(df2.format(Double.parseDouble(remainingHours)));
        // The raw value, not the formatted text, decides the colour and the ZERO case. For
        // example, -5 is first shown as -05.00 and then replaced by ZERO.
        double val = Double.parseDouble(remainingHours);
        if (val < 8){
            availableHrsLabel.setTextColor(Color.parseColor("#F7463B"));
            availableHrsValue.setTextColor(Color.parseColor("#F7463B"));
            if (val <= 0){
                availableHrsValue.removeTextChangedListener(hoursWatcher);
                availableHrsValue.setText("ZERO");
                availableHrsValue.addTextChangedListener(hoursWatcher);
            }
        }else {
            availableHrsLabel.setTextColor(Color.parseColor("#9BC53D"));
            availableHrsValue.setTextColor(Color.parseColor("#9BC53D"));
        }
    }
    /**
     * Shows the total, then derives the remainder as 85 minus the shown total. For example, 37.5
     * shows 37.50 and leaves 47.5, which appears as 47.50.
     */
    void updateTotalHours(String totalHours) {
        DecimalFormat df2 = new DecimalFormat("00.00", DecimalFormatSymbols.getInstance(Locale.US));
        totalHrsValue.setText(df2.format(Double.parseDouble(totalHours)));
        // Parsing the shown text rather than the argument means the remainder uses the total
        // rounded to two places.
        Double remaining= 85 - Double.parseDouble(totalHrsValue.getText().toString());
        updateAvailableHours(String.valueOf(remaining));
    }

    /**
     * Title, HTML body and button labels come from the popup's alertTitle, alertMessage, alertButton1 and alertButton2. The
     * second button submits the hours, and the first only closes the dialog.
     */
    void showPopup(Address popupObj) {

        final Dialog dialog = new Dialog(RecapEntryBCActivity.this);

        dialog.setContentView(R.layout.layout_custom_dialog);
        Button btn1   = dialog.findViewById(R.id.btn1CustomDialog);
        Button btn2  = dialog.findViewById(R.id.btn2CustomDialog);
        TextView txtTitle  = dialog.findViewById(R.id.txtTitleCustomDialog);
        HtmlTextView txtMsgDetail = dialog.findViewById(R.id.txtMsgDetailCustomDialog);
        Space space = dialog.findViewById(R.id.spaceCustomDialog);

        // An empty alertTitle hides the title row.
        if(popupObj.alertTitle.isEmpty()){
            txtTitle.setVisibility(View.GONE);
        }else{
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(popupObj.alertTitle.trim());
        }
        txtMsgDetail.setHtml(popupObj.alertMessage, new LinkClickHandler(this));
        btn1.setText(popupObj.alertButton1);
        btn2.setText(popupObj.alertButton2);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                submitHours();
            }
        });
        // The dialog closes only through its two buttons, because back and outside taps are both
        // disabled.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();
    }

    /**
     * Shows the same dialog as showPopup, but its second button opens the time picker for the
     * given row instead of submitting. The row's current text is passed as the picker's starting
     * value.
     */
    void showPopupThenEdit(Address popupObj, TextView tvTime, TextView tvSource, Download hourObj) {

        final Dialog dialog = new Dialog(RecapEntryBCActivity.this);

        dialog.setContentView(R.layout.layout_custom_dialog);
        Button btn1   = dialog.findViewById(R.id.btn1CustomDialog);
        Button btn2  = dialog.findViewById(R.id.btn2CustomDialog);
        TextView txtTitle  = dialog.findViewById(R.id.txtTitleCustomDialog);
        HtmlTextView txtMsgDetail = dialog.findViewById(R.id.txtMsgDetailCustomDialog);
        Space space = dialog.findViewById(R.id.spaceCustomDialog);

        if(popupObj.alertTitle.isEmpty()){
            txtTitle.setVisibility(View.GONE);
        }else{
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(popupObj.alertTitle.trim());
        }
        txtMsgDetail.setHtml(popupObj.alertMessage, new LinkClickHandler(this));
        btn1.setText(popupObj.alertButton1);
        btn2.setText(popupObj.alertButton2);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showTimePicker(tvTime,tvTime.getText().toString(),tvSource, hourObj);
            }
        });
        // Like showPopup, this dialog closes only through its buttons. The first button closes it
        // without opening the picker.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();
    }


        /**
         * Edits a value of the form HH.MM, where MM is a quarter hour written as a decimal
         * fraction. Hours come from one seek bar and minutes from the other in steps of 25, so
         * hours 7 with minute step 2 give 07.50. value is the row's text when the picker opens and
         * is compared with the result on Done.
         */
        void showTimePicker (TextView tvTime, String value, TextView tvSource, Download hourObj){
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.layout_custom_time_picker3);

            SeekBar seekHours        = dialog.findViewById(R.id.seekHoursCustomTimePicker);
            SeekBar seekMinutes      = dialog.findViewById(R.id.seekMinuteCustomTimePicker);
            TextView txtHours        = dialog.findViewById(R.id.txtHoursCustomTimePicker);
            TextView txtMinutes      = dialog.findViewById(R.id.txtMinutesCustomTimePicker);
            Button btnDone           = dialog.findViewById(R.id.btnDoneCustomTimePicker);


            // An empty row starts with both texts at 00. The seek bars are not moved.
            if (value.isEmpty()) {
                txtHours.setText("00");
                txtMinutes.setText("00");
            } else {
                // Assumes the stored text has two hour digits before the point, as the values this
                // picker writes do.
                String hours = value.substring(0, 2);
                String mins = value.substring(value.indexOf(".") + 1);
                txtHours.setText(hours);
                // The seek bars are set before their listeners are attached, so these calls do not
                // rewrite the texts that are set next to them.
                seekHours.setProgress((int) Double.parseDouble(hours));
                txtMinutes.setText(mins);

                // A minute text other than 00, 25, 50 or 75 is kept as the text, but the minute
                // bar is left where it is.
                switch (mins) {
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
                // At 24 hours the minutes are locked, so the largest value this picker produces is
                // 24.00.
                if (seekHours.getProgress() == 24) seekMinutes.setEnabled(false);
            }

            dialog.setCancelable(false);
            // A tap outside closes the picker without Done and leaves the row unchanged. Back does
            // not close it.
            dialog.setCanceledOnTouchOutside(true);

            seekHours.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Pads single digits so the text always has two hour digits; for example, 7
                    // shows as 07.
                    if(progress < 10){
                        String val = String.valueOf(progress);
                        val = "0" + val;
                        txtHours.setText(val);
                    }else{
                        txtHours.setText(String.valueOf(progress));
                    }

                    // Moving to 24 forces the minutes to 00 and locks them. Moving below 24
                    // unlocks them again.
                    if(progress == 24){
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
                    // Each step adds a quarter hour written as hundredths: 0, 25, 50 or 75. Only 0
                    // needs padding, which gives 00.
                    int val = progress * 25;
                    if (val < 10) {
                        txtMinutes.setText("0" + val);
                    } else {
                        txtMinutes.setText(String.valueOf(val));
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
                public void onClick(View v) {
                    // Setting the row text fires the activity's watcher, which refreshes the
                    // submit button and the totals, even when the value has not changed.
                    String newValue = txtHours.getText().toString() + "." + txtMinutes.getText().toString();
                    Log.v("logggggg44444", "2.5");
                    tvTime.setText(newValue);
                    Log.v("logggggg44444", "3");
                    // Only a changed value marks the row as edited and clears its source, both on
                    // screen and in hourObj.source. Picking the same value keeps the source.
                    if (!newValue.equalsIgnoreCase(value)){
                        Log.v("logggggg44444", "4");
                        //edited source means edited time
                        editedViews.add(tvTime);
                        // viewKeys keeps the row's old key, but editedViews now makes the row skip
                        // its popup from here on.
                        tvSource.setText("");
                        hourObj.source = "";
                        Log.v("logggggg44444", "5");
                    }
                    Log.v("logggggg44444", "6");
                    dialog.dismiss();
                }
            });

            dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
            dialog.show();
        }



    /**
     * Order matters at the end: updateTotalHours first sets the remainder to 85 minus the server
     * total, then updateAvailableHours overwrites it with the server's own remaining value. So on
     * first load the shown remainder comes from extraData.availableRecapHours, and after any edit
     * it is recomputed from the rows.
     */
    void populateRows(){
        // ROW 1
        Download obj = recapHours.get(0);
        // Each row shows the day, date, source and time of the matching entry in recapHours.
        dayLabelRow1.setText(obj.day);
        dateRow1.setText(obj.date);
        sourceRow1.setText(obj.source);
        timeRow1.setText(obj.time);
        // The popup key is resolved once here, from the initial source. Clearing the source later
        // does not change it.
        viewKeys.put(timeRow1,findSourceValue(obj.source));

        // ROW 2
        obj = recapHours.get(1);
        dayLabelRow2.setText(obj.day);
        dateRow2.setText(obj.date);
        sourceRow2.setText(obj.source);
        timeRow2.setText(obj.time);
        viewKeys.put(timeRow2,findSourceValue(obj.source));

        // ROW 3
        obj = recapHours.get(2);
        dayLabelRow3.setText(obj.day);
        dateRow3.setText(obj.date);
        sourceRow3.setText(obj.source);
        timeRow3.setText(obj.time);
        viewKeys.put(timeRow3,findSourceValue(obj.source));

        // ROW 4
        obj = recapHours.get(3);
        dayLabelRow4.setText(obj.day);
        dateRow4.setText(obj.date);
        sourceRow4.setText(obj.source);
        timeRow4.setText(obj.time);
        viewKeys.put(timeRow4,findSourceValue(obj.source));

        //ROW 5 , 6
        obj = recapHours.get(4);
        dayLabelRow5.setText(obj.day);
        dateRow5.setText(obj.date);
        sourceRow5.setText(obj.source);
        timeRow5.setText(obj.time);
        viewKeys.put(timeRow5,findSourceValue(obj.source));

        // The sixth entry fills the last row, so recapHours needs at least six entries or this
        // read fails.
        obj= recapHours.get(5);
        dayLabelRow6.setText(obj.day);
        dateRow6.setText(obj.date);
        sourceRow6.setText(obj.source);
        timeRow6.setText(obj.time);
        viewKeys.put(timeRow6,findSourceValue(obj.source));

        //ROW 15
        updateTotalHours(extraData.totalRecapHours);

        //ROW 16
        updateAvailableHours(extraData.availableRecapHours);

    }

    /**
     * Sums the six rows and treats blank rows as 0. For example, 07.50 + 08.00 plus four blank
     * rows gives 15.5, and updateTotalHours then shows 15.50 and a remainder of 69.50.
     */
    void recalcTotal() {
        double r1 = timeRow1.getText().toString().isEmpty() ? 0.0 : Double.parseDouble(timeRow1.getText().toString());
        double r2 = timeRow2.getText().toString().isEmpty() ? 0.0 : Double.parseDouble(timeRow2.getText().toString());
        double r3 = timeRow3.getText().toString().isEmpty() ? 0.0 : Double.parseDouble(timeRow3.getText().toString());
        double r4 = timeRow4.getText().toString().isEmpty() ? 0.0 : Double.parseDouble(timeRow4.getText().toString());
        double r5 = timeRow5.getText().toString().isEmpty() ? 0.0 : Double.parseDouble(timeRow5.getText().toString());
        double r6 = timeRow6.getText().toString().isEmpty() ? 0.0 : Double.parseDouble(timeRow6.getText().toString());
        double sum = r1 + r2 + r3 + r4 + r5 + r6;
        updateTotalHours(String.valueOf(sum));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Runs on each change to any time row, before afterTextChanged, so the button state is updated
     * first.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSubmitEnabled();
    }

    /**
     * Runs after each change to a time row, so the total and the remaining hours keep up with the
     * six rows.
     */
    @Override
    public void afterTextChanged(Editable s) {
        recalcTotal();
    }

    /**
     * System back goes through the same dialog as the toolbar arrow instead of closing the screen
     * directly.
     */
    @Override
    public void onBackPressed() {
        goToRecapList();
    }

}
