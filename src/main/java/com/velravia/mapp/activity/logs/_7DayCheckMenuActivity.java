/*
 * Presents the seven-day check menu, whose options come from service flags passed in the launching
 * intent, and acts on the chosen option. Done opens the logbook for Edit Logbook, or asks the
 * server for off-duty dates. Those dates open OffDutyLogsSheet, its submitted selection is posted
 * back as off-duty logs, and that reply opens SignatureActivity_Logs. The skip row posts a skip
 * request and moves to the active dashboard on success. All three POST requests set the shared
 * currentCall field, which onResponse reads to decide what a reply means, and each request shows a
 * loading dialog that every response path dismisses.
 */
package com.velravia.mapp.activity.logs;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;

import app.adapters.WeekCheckAdapter;
import app.hos.parse.HosResponseParser;
import app.hos.parse.IntCallback;
import app.model2.Address;
import dialogs.MissingLogDialog;
import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import app.model.MenuOption;

/**
 * Serves as the network callback for its own requests, as the adapter's selection callback and as
 * the off-duty sheet's listener.
 */
public class _7DayCheckMenuActivity extends BaseActivity implements ResponseCallback, IntCallback, OffDutyLogsSheet.SelectionListener {

    RecyclerView menuList;
    WeekCheckAdapter menuAdapter;
    RelativeLayout skipLayout;
    TextView txtHeading, txtMessage, txtMissingLogs;
    Button btnDone;
    HashMap<String, String> services;
    Address alertPopup;
    LinearLayout lnNavigateBack, lnChatAppbar;
    /**
     * currentCall names the pending request: get_off_duty_dates, create_off_duty_dates or
     * skip_7Day.
     */
    String currentCall, callDateTime, shiftType, calendarDate, moduleName, logBookDate;
    String screenType, heading, header, sub_header, message;
    ArrayList<String> missingLogList;
    /**
     * offDutySelectedDateList holds the dates to certify from the last create reply, as forwarded
     * to the signature screen.
     */
    String offDutySelectedDateList, create_off_duty_url, get_off_duty_data_url, skip_seven_day_check_url;


    @Override
    public void onBackPressed() {
        gotoHosDashboard();
        applySlideInLeftTransition();
        finish();
    }

    @Override
    public void onResult(int count) {
        // Called by the adapter; the count is ignored, and Done is enabled whenever any option is
        // selected.
        btnDone.setEnabled(hasSelection());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__7_day_check_menu);

        View toolbarLayout = findViewById(R.id.toolbarLayout);
        Toolbar toolbar = toolbarLayout.findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbarLayout.findViewById(R.id.toolbar_title);
        TextView toolbarSubTitle = toolbarLayout.findViewById(R.id.toolbar_subtitle);

        toolbarTitle.setAllCaps(false);
        toolbarSubTitle.setAllCaps(false);

        btnDone = findViewById(R.id.btnDone);
        txtHeading = findViewById(R.id.txtHeading);
        txtMessage = findViewById(R.id.txtMsg);
        txtMissingLogs = findViewById(R.id.txtMissingLogs);
        skipLayout = findViewById(R.id.rlSkip);

        // Endpoints for the three POST requests this screen makes.
        create_off_duty_url = "https://d3.hosapp.example/hos/shift-s-o-s/create-off-duty-log";
        get_off_duty_data_url = "https://d3.hosapp.example/hos/shift-s-o-s/get-off-duty-data";
        skip_seven_day_check_url = "https://d3.hosapp.example/hos/shift-s-o-s/skip-seven-day-check";

        lnNavigateBack = toolbarLayout.findViewById(R.id.lnNavigateBack);
        lnChatAppbar = toolbarLayout.findViewById(R.id.lnChatAppbar);

        lnNavigateBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back, Done and Skip all check and set the same lastTime, so a tap on any of them
                // within 2000 ms of an accepted tap on another is ignored; for example, Done then
                // Back one second later drops the Back tap.
                if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                    return;
                }

                lastTime = SystemClock.elapsedRealtime();

                gotoHosDashboard();
                applySlideInLeftTransition();
                finish();
            }
        });

        lnChatAppbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });

        // The launching intent must supply these extras; missingLogs and _7DayCheckMenuServices
        // are dereferenced below, so if either is absent a NullPointerException is thrown.
        Bundle b = getIntent().getExtras();
        callDateTime = b.getString("callDateTime");
        screenType = b.getString("screenType");
        message = b.getString("verbiage");
        sub_header = b.getString("sub_header");
        heading = b.getString("heading");
        header = b.getString("header");
        // Maps option flag names to values; an option is offered only when its value trims to "1".
        services = (HashMap<String, String>) b.getSerializable("_7DayCheckMenuServices");
        alertPopup = (Address) b.getSerializable("alertPopup");
        shiftType = b.getString("shiftType");
        calendarDate = b.getString("calendarDate");
        moduleName = b.getString("moduleName");
        logBookDate = b.getString("logBookDate");
        missingLogList = (ArrayList) b.getSerializable("missingLogs");

        toolbarTitle.setText(header);
        toolbarSubTitle.setText(sub_header);

        txtHeading.setText(heading);
        txtMessage.setText(message);

        menuList = findViewById(R.id.rv7DayCheck);
        menuList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives this activity as its IntCallback, which reaches onResult.
        menuAdapter = new WeekCheckAdapter(this, buildMenuOptions(), this);

        menuList.setAdapter(menuAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable customDivider = ContextCompat.getDrawable(this, R.drawable.custom_divider3);
        divider.setDrawable(customDivider);
        menuList.addItemDecoration(divider);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                    return;
                }

                lastTime = SystemClock.elapsedRealtime();

                // Dispatch compares trimmed titles, so these strings must match the ones created
                // in buildMenuOptions exactly.
                if (menuAdapter.getSelectedItem().getTitle().trim().equals("Create / Certify Off Duty Logs")) {
                    requestOffDutyDates();
                } else if (menuAdapter.getSelectedItem().getTitle().trim().equals("Edit Logbook")) {
                    // Passes the five context values this screen received on to LogbookActivity
                    // unchanged.
                    Intent intent = new Intent(_7DayCheckMenuActivity.this, LogbookActivity.class);
                    Bundle b = new Bundle();
                    b.putString("callDateTime", callDateTime);
                    b.putString("shiftType", shiftType);
                    b.putString("calendarDate", calendarDate);
                    b.putString("moduleName", moduleName);
                    b.putString("logBookDate", logBookDate);
                    intent.putExtras(b);
                    startActivity(intent);
                }
            }
        });


        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();
                skipSevenDayCheck();
            }
        });

        // Starts disabled unless the adapter already reports a selection.
        btnDone.setEnabled(hasSelection());

        // The count label is filled only when logs are missing; with zero, the view keeps its
        // layout text and gets no click handler.
        if (missingLogList.size() > 0) {
            SpannableString ss;
            // One log gives "1 Missing Log" and three give "3 Missing Logs"; in both cases the
            // whole text is underlined and a tap opens MissingLogDialog with the list.
            if (missingLogList.size() == 1) {
                ss = new SpannableString(missingLogList.size() + " Missing Log");
                UnderlineSpan ulspan = new UnderlineSpan();
                ss.setSpan(ulspan, 0, ss.length(), 0);

                txtMissingLogs.setText(ss);

                txtMissingLogs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MissingLogDialog missingLogDialog = new MissingLogDialog(missingLogList);
                        missingLogDialog.show(getSupportFragmentManager(), "ModalBottomSheet");
                    }
                });
            } else {
                ss = new SpannableString(missingLogList.size() + " Missing Logs");
                UnderlineSpan ulspan = new UnderlineSpan();
                ss.setSpan(ulspan, 0, ss.length(), 0);

                txtMissingLogs.setText(ss);
                txtMissingLogs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MissingLogDialog missingLogDialog = new MissingLogDialog(missingLogList);
                        missingLogDialog.show(getSupportFragmentManager(), "ModalBottomSheet");
                    }
                });
            }

        }
    }

    /**
     * Options come in a fixed order, each only when its flag trims to "1"; flags
     * create_off_duty_logs "1", add_recap "0", edit_logbook " 1 " give Create / Certify Off Duty
     * Logs, then Edit Logbook. All three keys must be present, since a missing one yields null and
     * the trim throws.
     */
    public List<MenuOption> buildMenuOptions() {
        List<MenuOption> options = new ArrayList<>();

        if (services.get("create_off_duty_logs").trim().equals("1")) {
            options.add(new MenuOption("Create / Certify Off Duty Logs", ""));
        }

        if (services.get("add_recap").trim().equals("1")) {
            options.add(new MenuOption("Request Recap", ""));
        }

        if (services.get("edit_logbook").trim().equals("1")) {
            options.add(new MenuOption("Edit Logbook", ""));
        }

        return options;
    }

    public boolean hasSelection() {

        // Relies on the adapter returning null while no option is chosen.
        return menuAdapter.getSelectedItem() != null;

    }

    /**
     * Records the pending call before sending, since onResponse has nothing else to tell replies
     * apart; the token from fetchAndStoreToken and the four context values go with every request.
     */
    private void requestOffDutyDates() {
        currentCall = "get_off_duty_dates";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("call_datetime", callDateTime);
        params.put("shift_type", shiftType);
        params.put("calendar_date", calendarDate);
        params.put("module_name", moduleName);

        ApiRequest apiRequest = new ApiRequest(get_off_duty_data_url, params, "POST", this);
        apiRequest.execute();
    }

    /**
     * off_duty_dates is the string OffDutyLogsSheet submitted, sent unchanged.
     */
    private void createOffDutyDates(String off_duty_dates) {
        currentCall = "create_off_duty_dates";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("call_datetime", callDateTime);
        params.put("off_duty_dates", off_duty_dates);
        params.put("shift_type", shiftType);
        params.put("calendar_date", calendarDate);
        params.put("module_name", moduleName);

        ApiRequest apiRequest = new ApiRequest(create_off_duty_url, params, "POST", this);
        apiRequest.execute();
    }

    /**
     * Sends the same parameters as the other calls plus skip_seven_day_check set to "1".
     */
    private void skipSevenDayCheck() {
        currentCall = "skip_7Day";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("call_datetime", callDateTime);
        params.put("skip_seven_day_check", "1");
        params.put("shift_type", shiftType);
        params.put("calendar_date", calendarDate);
        params.put("module_name", moduleName);

        ApiRequest apiRequest = new ApiRequest(skip_seven_day_check_url, params, "POST", this);
        apiRequest.execute();
    }

    @Override
    public void onResponse(ApiRequest apiRequest) {
        // When the request reports no internet or is still loading, the loader is dismissed and
        // the internet dialog is shown instead of parsing.
        if (!apiRequest.noInternet && !apiRequest.isLoading) {
            try {
                String data = apiRequest.getParsedValue("JSON");
                // Unparsable data or a missing status key throws into the catch below, which only
                // dismisses the loader.
                JSONObject json = new JSONObject(data);

                HosResponseParser parser = new HosResponseParser(_7DayCheckMenuActivity.this);

                String status = json.getString("status");
                if (status.equals("1")) {
                    // screenType is overwritten from every successful reply, and each branch below
                    // acts only on one specific screen type; any other type leaves the user on
                    // this screen with the loader gone.
                    screenType = parser.parseScreenType(json);
                    showLoadingDialogSized("DISMISS");
                    if (currentCall.equals("get_off_duty_dates")) {
                        // Maps the screen type to a case number; only create_off_duty_log maps to
                        // 0, and everything else stays -1 and does nothing.
                        int c = -1;
                        switch (screenType) {
                            case "create_off_duty_log":
                                c = 0;
                                break;
                        }
                        switch (c) {
                            case 0:
                                // callDateTime is replaced with the server's value, so the create
                                // request sent after the sheet's selection carries this newer one.
                                callDateTime = parser.parseCallDatetime(json);
                                screenType = parser.parseScreenType(json);

                                //put json values in data models
                                ArrayList<String> off_duty_dates = parser.parseDates(json);


                                // The sheet reports back through onSubmit or onAction on this
                                // activity.
                                OffDutyLogsSheet offDutyLogsSheet = new OffDutyLogsSheet(off_duty_dates, this);
                                offDutyLogsSheet.show(getSupportFragmentManager(), "ModalBottomSheet");
                                break;
                        }
                    } else if (currentCall.equals("create_off_duty_dates")) {
                        if (screenType.equals("off_duty_log_certification")) {
                            //put json values in data models
                            String actvCallDateTime = parser.parseCallDatetime(json);
                            String actvShiftType = parser.parseShiftType(json);
                            String actvCalendarDate = parser.parseCalendarDate(json);
                            String actvModuleName = parser.parseModuleName(json);
                            String actvApBarTitle = parser.parseAppBarTitle(json);
                            String actvScreenType = screenType;

                            // Stores the string form of whatever parseDatesToCertify returns, as
                            // produced by String.valueOf.
                            offDutySelectedDateList = String.valueOf(parser.parseDatesToCertify(json));

                            Serializable signatureData = parser.parseSignatureData(json);

                            String enableBack = parser.parseEnableBack(json);
                            boolean isFromOffDuty = true;

                            Intent activeDashboardDetails = new Intent(_7DayCheckMenuActivity.this, SignatureActivity_Logs.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("callDateTime", actvCallDateTime);
                            bundle.putString("shiftType", actvShiftType);
                            bundle.putString("calendarDate", actvCalendarDate);
                            bundle.putString("moduleName", actvModuleName);
                            bundle.putString("appBarTitle", actvApBarTitle);
                            bundle.putString("screenType", actvScreenType);
                            bundle.putString("offDutySelectedDateList", offDutySelectedDateList);
                            bundle.putSerializable("signatureData", signatureData);
                            bundle.putBoolean("isFromOffDuty", isFromOffDuty);
                            // The enable-back value travels under the key "0", so the signature
                            // screen must read it under that same key.
                            bundle.putString("0", enableBack);
                            activeDashboardDetails.putExtras(bundle);
                            startActivity(activeDashboardDetails);
                            applySlideInRightTransition();
                        }

                    } else if (currentCall.equals("skip_7Day")) {
                        // Finishing after opening the dashboard keeps this check screen out of the
                        // back stack.
                        if (screenType.equals("active_dashboard")) {
                            Intent intent = new Intent(_7DayCheckMenuActivity.this, ActiveDashboardDetailsActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                } else if (status.equals("-2")) {
                    // Status -2 shows the server's message and sends the user to login, 10 offers
                    // an update, 0 shows an error toast, 21 opens maintenance, and any other
                    // status only dismisses the loader.
                    showLoadingDialogSized("DISMISS");
                    String result = parser.parseMessageText(json);
                    Toast.makeText(_7DayCheckMenuActivity.this, result, Toast.LENGTH_LONG).show();
                    gotoLogin();
                } else if (status.equals("10")) {
                    showLoadingDialogSized("DISMISS");
                    String result = parser.parseUpdateMessage(json);
                    showUpdateAvailableDialog(result);
                } else if (status.equals("0")) {
                    showLoadingDialogSized("DISMISS");
                    String message = parser.parseErrorMessage(json);
                    showToast2(message);
                } else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    String message = parser.parseMessageText(json);
                    gotoMaintenance(message);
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


    @Override
    public void onAction(String what) {
        // Only the "skip" action is handled, leading to the HOS dashboard; other actions are
        // ignored.
        if (what.equals("skip")) {
            gotoHosDashboard();
        }
    }

    @Override
    public void onSubmit(String selection) {
        // The selection string from OffDutyLogsSheet becomes the off_duty_dates parameter of the
        // create request, whose reply onResponse handles under create_off_duty_dates.
        String off_duty_dates = selection;

        createOffDutyDates(off_duty_dates);
    }

}
