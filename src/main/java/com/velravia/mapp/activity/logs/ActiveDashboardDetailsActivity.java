/*
 * Shows a driver's hours-of-service summary: the rule set, the current duty status and a list of
 * remaining-hours entries, plus tiles that open the current shift log, cycle limit details, the
 * logbook and a duty-status editor. The data comes from the launching intent's extras or, when
 * there are none, from a dashboard POST whose JSON reply is parsed in onResponse. Either path
 * fills callDateTime, shiftType, calendarDate, moduleName, displayDate and logBookDate, which are
 * later copied into the bundles for the next screens. Both requests report to the same onResponse,
 * so pendingAction records which one was sent last and decides how a success reply is handled.
 */
package com.velravia.mapp.activity.logs;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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

import app.adapters.LogsAdapter;
import app.hos.parse.HosResponseParser;
import app.hos.parse.LogEntry;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Serves as the callback for every ApiRequest it starts, so all server replies arrive in
 * onResponse.
 */
public class ActiveDashboardDetailsActivity extends BaseActivity implements LogsAdapter.LogClickListener, ResponseCallback {

    /**
     * Shift context for the screen, set from extras in onCreate or from a dashboard reply and then
     * forwarded as is to the screens the tiles open and to the status-icon request.
     */
    String currentStatus, callDateTime, displayDate, ruleSet, shiftType, calendarDate, moduleName, logBookDate, statusIconsUrl;
    ArrayList<LogEntry> hoursRemaining;
    TextView ruleSetValueView, currentStatusView,todaysLogSubtitle, cycleLimitSubtitle,todaysLogTitle, cycleLimitTitle;
    LinearLayout todaysLogLayout, cycleLimitLayout, logbookLayout, editStatusLayout;
    RecyclerView recyclerView;
    /**
     * Server flags; when one is false, disableSection greys out the matching tile.
     */
    boolean isTodaysLogButtonEnabled, isCycleLimitButtonEnabled;
    /**
     * Each fetch method overwrites pendingAction before its request starts, so onResponse treats a
     * success reply as belonging to whichever request was started last.
     */
    private String pendingAction,dashboardUrl;
    LinearLayout navigateBackLayout, chatLayout;
    /**
     * Requests the dashboard with only the token; onCreate calls it only when the activity was
     * opened without extras. Every branch of onResponse dismisses the loader shown here.
     */
    private void fetchDashboard() {
        pendingAction = "ActiveDash";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());

        ApiRequest apiRequest = new ApiRequest(dashboardUrl, params, "POST", this);
        apiRequest.execute();
    }

    /**
     * Asks for the duty-status choices, sending the shift context currently held in the fields;
     * the success reply opens DrivingStatusUpdateActivity. Any field still null when this runs
     * goes into the params as null.
     */
    private void fetchStatusIcons() {
        pendingAction = "StatusIcon";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("call_datetime", callDateTime);
        params.put("shift_type", shiftType);
        params.put("calendar_date", calendarDate);
        params.put("module_name", moduleName);

        ApiRequest apiRequest = new ApiRequest(statusIconsUrl,  params, "POST", this);
        apiRequest.execute();
    }
    @Override
    public void onResponse(ApiRequest request) {
        // A request with no connectivity, or one that still reports itself as loading, never
        // reaches parsing: the loader is closed and the connection dialog is shown instead.
        if (request.noInternet || request.isLoading) {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this, " ", "");
            return;
        }
        try {
            String response = request.getParsedValue("JSON");
            JSONObject jRes = new JSONObject(response);
            HosResponseParser responseParser = new HosResponseParser(this);
            // The status string picks the outcome; any code not listed falls to default, which
            // only closes the loader.
            String statusCode = jRes.getString("status");
            switch (statusCode) {
                case "1":
                    // Success handling depends on which request is pending, not on the shape of
                    // the reply.
                    if (pendingAction.equals("ActiveDash")) {
                        showLoadingDialogSized("DISMISS");
                        // Parses the same values the extras path would have supplied, so the
                        // screen renders the same way on both paths.
                        ruleSet = responseParser.parseRuleset(jRes);
                        currentStatus = responseParser.parseCurrentDutyStatus(jRes);
                        isTodaysLogButtonEnabled = responseParser.parseTodaysLogEnabled(jRes);
                        isCycleLimitButtonEnabled = responseParser.parseCycleLimitDetailsEnabled(jRes);
                        hoursRemaining = responseParser.parseHoursRemaining(jRes);
                        ///these are for next screen
                        callDateTime = responseParser.parseCallDatetime(jRes);
                        displayDate = responseParser.parseDisplayDate(jRes);
                        shiftType = responseParser.parseShiftType(jRes);
                        moduleName = responseParser.parseModuleName(jRes);
                        logBookDate = responseParser.parseLogbookDate(jRes);
                        calendarDate = responseParser.parseCalendarDate(jRes);
                        ruleSetValueView.setText(ruleSet);
                        Log.v("current"," ssss11111 " + currentStatus);
                        currentStatusView.setText(currentStatus);



                        // Tiles are disabled here but never re-enabled, and a disabled layout does
                        // not pass taps on to its click listener.
                        if (!isTodaysLogButtonEnabled) {
                            disableSection(todaysLogLayout, todaysLogTitle, todaysLogSubtitle);
                        }
                        if (!isCycleLimitButtonEnabled) {
                            disableSection(cycleLimitLayout, cycleLimitTitle, cycleLimitSubtitle);
                        }

                        // Builds the list from hoursRemaining, with this activity passed to the
                        // adapter as its listener.
                        recyclerView.setLayoutManager(new LinearLayoutManager(this));
                        LogsAdapter adapter = new LogsAdapter(ActiveDashboardDetailsActivity.this, hoursRemaining, ActiveDashboardDetailsActivity.this);
                        recyclerView.setAdapter(adapter);

// Divider between items
                        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
                        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider1));
                        recyclerView.addItemDecoration(divider);
                    }else if(pendingAction.equals("StatusIcon")){
                        // Every value the status editor needs is taken from this reply, not from
                        // the activity's fields, and IS_FROM marks this screen as the origin. This
                        // activity is not finished, so it stays underneath the new screen.
                        showLoadingDialogSized("DISMISS");
                        Intent intent = new Intent(ActiveDashboardDetailsActivity.this,  DrivingStatusUpdateActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("currentDutyStatus",  responseParser.parseCurrentDutyStatus(jRes));
                        bundle.putString("startTimeFrom",  responseParser.parseStartTimeFrom(jRes));
                        bundle.putString("callDateTime",  responseParser.parseCallDatetime(jRes));
                        bundle.putString("dutyStatusCount",  responseParser.parseDutyStatusCount(jRes));
                        bundle.putSerializable("travelingRemark",   responseParser.parseTravelRemarks(jRes));
                        bundle.putSerializable("drivingStatusInfo", responseParser.parseStatusIcons(jRes));
                        bundle.putString("shiftType",  responseParser.parseShiftType(jRes));
                        bundle.putString("calendarDate",  responseParser.parseCalendarDate(jRes));
                        bundle.putString("moduleName",  responseParser.parseModuleName(jRes));
                        bundle.putBoolean("isCoDriverRecorded",  responseParser.parseCoDriverRecorded(jRes));
                        bundle.putString("notesCharLimit",  responseParser.parseNotesCharLimit(jRes));
                        bundle.putSerializable("alertPopups", responseParser.parseRecapPopups(jRes));
                        bundle.putString("IS_FROM","IS_FROM_ACTIVE_DASH");
                        bundle.putSerializable("prePopData", responseParser.parsePrepopulatedValues(jRes));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    break;

                // Update required: the link parsed from the reply is handed to the update dialog.
                case "10":
                    showLoadingDialogSized("DISMISS");
                    String updateLink = responseParser.getUpdateAvailable(jRes);
                    showUpdateAvailableDialog(updateLink);
                    break;

                // Shows the server's message first, then goes to login.
                case "-2":
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(this, responseParser.getMessage(jRes), Toast.LENGTH_LONG).show();
                    gotoLogin();
                    break;

                // Shows the reply's status message and leaves the screen as it is.
                case "0":
                    showLoadingDialogSized("DISMISS");
                    showToast2(responseParser.getStatusMessage(jRes));
                    break;
                // Passes the server's message on to the maintenance screen.
                case "21":
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(responseParser.getMessage(jRes));
                    break;
                default:
                    showLoadingDialogSized("DISMISS");
                    break;
            }
        } catch (Exception e) {
            // Any JSON or parsing error lands here: the loader is closed and the error is only
            // logged, so the screen keeps what it already shows.
            showLoadingDialogSized("DISMISS");
            Log.v("Exception","HOSDashboardActivity " +e.toString());
        }
    }
    /**
     * Greys out a tile by disabling it, giving it a flat light background with no elevation and
     * lightening both texts. For example, with isCycleLimitButtonEnabled false, the cycle-limit
     * tile gets this look.
     */
    void disableSection(LinearLayout layout, TextView title, TextView subtitle) {
        layout.setEnabled(false);
        layout.setBackgroundColor(Color.parseColor("#f8f8f8"));
        layout.setElevation(0f);
        title.setTextColor(Color.LTGRAY);
        subtitle.setTextColor(Color.LTGRAY);
    }
    @Override
    public void onBackPressed() {
        // Back always returns to the HOS dashboard with a left slide and closes this screen,
        // rather than simply popping the back stack.
        gotoHosDashboard();
        applySlideInLeftTransition();
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_dashboard_details);

        recyclerView = findViewById(R.id.rvActiveDashBoardDetails);
        // Toolbar setup
        View toolbarLayout = findViewById(R.id.toolbarLayout);
        Toolbar toolbar = toolbarLayout.findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbarLayout.findViewById(R.id.toolbar_title);
        editStatusLayout = findViewById(R.id.llEditStatus);

        toolbarTitle.setText("Active Dashboard");
        toolbarTitle.setAllCaps(false);

        navigateBackLayout = toolbarLayout.findViewById(R.id.lnNavigateBack);
        chatLayout = toolbarLayout.findViewById(R.id.lnChatAppbar);
        // Both endpoints are set here, before fetchDashboard can run further down in onCreate.
        dashboardUrl = "https://api.logbook.example/hos/dashboard";
        statusIconsUrl = "https://api.logbook.example/hos/log-view/get-status-icons";


        navigateBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 2000 ms of the last recorded tap are ignored. lastTime is shared
                // with the tile listeners below, so a recent tap on any of them blocks this one as
                // well.
                if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();
                gotoHosDashboard();
                applySlideInLeftTransition();
                finish();
            }
        });
        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });



        // Initialize views
        TextView ruleSetTextView = findViewById(R.id.txtRuleSet);
        ruleSetValueView = findViewById(R.id.txtRuleSetValue);
        currentStatusView = findViewById(R.id.txtCurrentStatus);


        // Initialize views
        todaysLogLayout = findViewById(R.id.lnTodaysLog);
        cycleLimitLayout = findViewById(R.id.lnCycleLimitDetails);
        logbookLayout = findViewById(R.id.lnLogbook);
        ImageView imgEdit = findViewById(R.id.imgEdit);

        todaysLogTitle = findViewById(R.id.lnHeaderBox1);
        cycleLimitTitle = findViewById((R.id.lnHeaderBox2));
         TextView logbookTitle = findViewById(R.id.lnHeaderBox3);
        todaysLogSubtitle = findViewById(R.id.lnSubHeaderBox1);
        cycleLimitSubtitle = findViewById(R.id.lnSubHeaderBox2);
        TextView logbookSubtitle = findViewById(R.id.lnSubHeaderBox3);

        // With extras, the screen renders straight from them and makes no network call; without
        // extras, the dashboard is fetched and rendered in onResponse.
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            currentStatus = extras.getString("currentStatus");
            ruleSet = extras.getString("ruleSet");
            // Unchecked cast: the caller must store an ArrayList of LogEntry under this key.
            hoursRemaining = (ArrayList<LogEntry>) extras.getSerializable("hoursRemaining");
            // A missing flag reads as false, which disables the tile.
            isTodaysLogButtonEnabled = extras.getBoolean("isTodaysLogButtonEnable");
            isCycleLimitButtonEnabled = extras.getBoolean("isCycleLimitDetailsButtonEnable");
            callDateTime = extras.getString("callDateTime");
            displayDate = extras.getString("displayDate");
            shiftType  = extras.getString("shiftType");
            calendarDate = extras.getString("calendarDate");
            moduleName = extras.getString("moduleName");
            logBookDate = extras.getString("logBookDate");
            ruleSetValueView.setText(ruleSet);
            currentStatusView.setText(currentStatus);



            if (!isTodaysLogButtonEnabled) {
                disableSection(todaysLogLayout, todaysLogTitle, todaysLogSubtitle);
            }
            if (!isCycleLimitButtonEnabled) {
                disableSection(cycleLimitLayout, cycleLimitTitle, cycleLimitSubtitle);
            }

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            LogsAdapter adapter = new LogsAdapter(ActiveDashboardDetailsActivity.this, hoursRemaining, ActiveDashboardDetailsActivity.this);
            recyclerView.setAdapter(adapter);

// Divider between items
            DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider1));
            recyclerView.addItemDecoration(divider);
        }else{
            fetchDashboard();
        }
        // Click listeners



        cycleLimitLayout.setOnClickListener(v -> {
            // 500 ms debounce on the shared lastTime. For example, a tap at 10000 ms elapsed
            // followed by one at 10300 ms is dropped, because 300 is less than 500.
            if (SystemClock.elapsedRealtime() - lastTime < 500) {
                return;
            }
            lastTime = SystemClock.elapsedRealtime();
            // Cycle limit details opens with no extras.
            Intent intent =  new Intent(ActiveDashboardDetailsActivity.this, CycleLimitDetailsActivity.class);
            startActivity(intent);
            applySlideInRightTransition();
        });

        todaysLogLayout.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - lastTime < 500) {
                return;
            }
            lastTime = SystemClock.elapsedRealtime();
            // Forwards the shift context; if the dashboard reply has not arrived yet, these fields
            // may still be null.
            Intent intent = new Intent(ActiveDashboardDetailsActivity.this,  CurrentShiftLogViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("displayDate",displayDate);
            bundle.putString("callDateTime",callDateTime);
            bundle.putString("shiftType",shiftType);
            bundle.putString("moduleName", moduleName);
            bundle.putString("calendarDate", calendarDate);
            bundle.putString("logBookDate", logBookDate);
            intent.putExtras(bundle);
            startActivity(intent);
            applySlideInRightTransition();
        });

        logbookLayout.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - lastTime < 500) {
                return;
            }
            lastTime = SystemClock.elapsedRealtime();
            // Sends the same context as the shift log tile, except displayDate.
            Intent intent = new Intent(ActiveDashboardDetailsActivity.this, LogbookActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("callDateTime",callDateTime);
            bundle.putString("shiftType",shiftType);
            bundle.putString("calendarDate", calendarDate);
            bundle.putString("moduleName", moduleName);
            bundle.putString("logBookDate", logBookDate);
            intent.putExtras(bundle);
            startActivity(intent);
            applySlideInRightTransition();

        });
        editStatusLayout.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - lastTime < 500) {
                return;
            }
            lastTime = SystemClock.elapsedRealtime();
            // Starts the status-icon request instead of opening a screen; navigation happens in
            // onResponse once the reply arrives.
            fetchStatusIcons();

        });
    }

}
