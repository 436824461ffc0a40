/*
 * Shows a shift's today and yesterday mileage entries in one list, lets the driver enter a
 * total-miles figure for each section, and posts those totals to the backend. onCreate reads the
 * shift context and both summaries from the launching intent, builds the merged list, hides any
 * section with no entries, and wires buttons whose visibility depends on the module name. Each
 * request sets requestType before posting. onResponse is the shared callback for all of them: it
 * routes on that tag, on the server status and on the target screen, then opens another screen,
 * redraws this one for mileage entry, or shows a dialog. Some responses overwrite the context
 * fields, so later requests carry the values the server returned.
 */
package com.velravia.mapp.activity.logs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TableRow;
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
import app.widget.BadgeView;

import app.hos.parse.HosResponseParser;
import app.hos.parse.LogEntry;

import app.html.LinkClickHandler;

import java.util.ArrayList;
import java.util.HashMap;

import mileage.TodaySummary;
import mileage.YesterdaySummary;

import app.model2.Address;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;

import app.chat.NotificationCounter;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class MileageDetailsActivity extends BaseActivity implements LogsAdapter.LogClickListener, ResponseCallback {
    /**
     * Endpoints are assigned in onCreate before any button can fire a request. requestType holds
     * the kind of the most recent request, and onResponse reads it when the reply arrives to
     * decide how to handle it.
     */
    String  saveMilesUrl, continueFormUrl, requestType,logDetailsUrl;
    /**
     * Shift context sent with every request. callDateTime, shiftType, calendarDate and moduleName
     * come from the intent; sourceScreen and displayDate are filled only from a violation_check
     * response.
     */
    String  displayDate, callDateTime, shiftType, calendarDate, moduleName,sourceScreen;

    private LinearLayout navigateBackLayout,chatAppbarLayout;
    BadgeView badgeView;
    RecyclerView recyclerView;

    Button doneButton,closeButton,saveButton;
    /**
     * Summaries from the intent, replaced when an add_mileage response arrives. Each section's
     * visibility, save rule and posted parameters depend on whether its entry list is empty.
     */
    TodaySummary todaysMiles;
    YesterdaySummary yesterdaysMiles;
    EditText  todaysMilesEdit,yesterdayMilesEdit;
    TableRow todaysMilesRow,yesterdaysMilesRow;
    Space spaceMileage,spaceMileage1;
    /**
     * Becomes true only after an add_mileage response has redrawn this screen. From then on, Close
     * asks for log details instead of going back.
     */
    private boolean addMileageMode;

    /**
     * Posts the typed totals with the shift context; Done passes "0" and Save passes "1" as
     * keep_on_same_screen. The reply is handled in onResponse under the saveMiles tag.
     */
    private void saveMiles(String keepOnScreen) {

        requestType = "saveMiles";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("t",fetchAndStoreToken());
        params.put("calendar_date", calendarDate);
        params.put("module_name", moduleName);
        params.put("call_datetime", callDateTime);
        params.put("shift_type", shiftType);
        params.put("keep_on_same_screen", keepOnScreen);
        // A section's total is sent only when that section has entries, which is also when its
        // field is shown. Values are trimmed here, although the save-button check does not trim
        // them.
        if(!todaysMiles.getEntries().isEmpty()) params.put("today_miles", todaysMilesEdit.getText().toString().trim());
        if(!yesterdaysMiles.getEntries().isEmpty()) params.put("yesterday_miles", yesterdayMilesEdit.getText().toString().trim());

        new ApiRequest(saveMilesUrl, params, "POST", this).execute();

    }

    /**
     * Sends the context refreshed by the last violation_check response, including its
     * sourceScreen. It runs when the violation dialog's second button is pressed, and the reply
     * goes through the same target-screen routing as a save.
     */
    private void requestContinueStep() {

        requestType = "continueStepPopup";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("t",fetchAndStoreToken());
        params.put("call_datetime", callDateTime);
        params.put("shift_type", shiftType);
        params.put("calendar_date", calendarDate);
        params.put("module_name", moduleName);
        params.put("source_screen", sourceScreen);

        new ApiRequest(continueFormUrl, params, "POST", this).execute();

    }

    /**
     * Only reached from Close in add-mileage mode. The reply opens the log details screen.
     */
    private void requestLogDetails() {

        requestType = "logDetails";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("t",fetchAndStoreToken());
        params.put("call_datetime", callDateTime);
        params.put("shift_type", shiftType);
        params.put("calendar_date", calendarDate);
        params.put("module_name", moduleName);

        new ApiRequest(logDetailsUrl , params, "POST", this).execute();

    }

    /**
     * Relies on displayDate and the other context fields written by the violation_check branch,
     * which is the only path that shows the dialog calling this method.
     */
    private void openLogView() {
        Intent intent = new Intent(this, CurrentShiftLogViewActivity.class);
        Bundle extras = new Bundle();
        extras.putString("displayDate", displayDate);
        extras.putString("callDateTime", callDateTime);
        extras.putString("shiftType", shiftType);
        extras.putString("moduleName", moduleName);
        extras.putString("calendarDate", calendarDate);
        intent.putExtras(extras);
        startActivity(intent);
        applySlideInRightTransition();
    }


    @Override
    public void onResponse(ApiRequest apiRequest) {

        // A request without connectivity, or one still reporting isLoading, dismisses the loader
        // and shows the internet dialog instead of parsing a body.
        if (!apiRequest.noInternet && !apiRequest.isLoading) {
            try {
                String response = apiRequest.getParsedValue("JSON");
                JSONObject jsonObject = new JSONObject(response);
                HosResponseParser parser = new HosResponseParser(this);

                // Statuses are handled as follows: "1" means success and is routed further; "-2"
                // shows the message and returns to login; "10" shows the update dialog; "0" shows
                // the error text; "21" opens maintenance. Any other status only dismisses the
                // loader.
                String status = jsonObject.getString("status");

                if (status.equals("1")) {
                    showLoadingDialogSized("DISMISS");

                    // Saving and the continue step share one routing table keyed on the response's
                    // target screen. A target that matches none of the branches leaves this screen
                    // unchanged.
                    if(requestType.equals("saveMiles") || requestType.equals("continueStepPopup")) {

                        String targetScreen = parser.parseTargetScreen(jsonObject);

                        // Of all the target branches, only this one finishes this activity, so
                        // Back from the other targets returns here.
                        if(targetScreen.equals("log_view_landing")) {
                            Intent intent = new Intent(this, CurrentShiftLogViewActivity.class);
                            Bundle extras = new Bundle();
                            extras.putString("displayDate", parser.parseDisplayDate(jsonObject));
                            extras.putString("callDateTime", parser.parseCallDatetime(jsonObject));
                            extras.putString("screenTitle", parser.parseScreenTitle(jsonObject));
                            extras.putString("shiftType", parser.parseShiftType(jsonObject));
                            extras.putString("calendarDate", parser.parseCalendarDate(jsonObject));
                            extras.putString("moduleName", parser.parseModuleName(jsonObject));
                            extras.putString("callDateTime", parser.parseCallDatetime(jsonObject));
                            extras.putSerializable("logViewServices", parser.parseShiftButtons(jsonObject));
                            extras.putString("validationDate", parser.parseCurrentDate(jsonObject));
                            extras.putSerializable("customDialogPopUps", parser.parseRecapPopups(jsonObject));
                            extras.putBoolean("isVisibleEndShift", parser.parseDisplayEndShiftEnabled(jsonObject));
                            extras.putBoolean("isEnableEndShift", parser.parseEndShiftEnabled(jsonObject));
                            extras.putBoolean("isEnableCertify", parser.parseCertifyEnabled(jsonObject));
                            extras.putBoolean("highlightPTI", parser.parseMissingPtiFormAndManner(jsonObject));
                            extras.putString("logCertifyStatus", parser.parseCertifyLogStatus(jsonObject));
                            intent.putExtras(extras);
                            startActivity(intent);
                            finish();

                        } else if(targetScreen.equals("violation_check")) {
                            sourceScreen = parser.parseAlertSourceScreen(jsonObject);
                            calendarDate = parser.parseCalendarDate(jsonObject);
                            callDateTime = parser.parseCallDatetime(jsonObject);
                            shiftType = parser.parseShiftType(jsonObject);
                            moduleName = parser.parseModuleName(jsonObject);
                            displayDate = parser.parseDisplayDate(jsonObject);
                            showCustomDialog(parser.getRecapAlert(jsonObject));

                        } else if(targetScreen.equals("log_certification")) {
                            Intent intent = new Intent(this, SignatureActivity_Logs.class);
                            Bundle extras = new Bundle();
                            extras.putString("callDateTime", parser.parseCallDatetime(jsonObject));
                            extras.putString("shiftType", parser.parseShiftType(jsonObject));
                            extras.putString("calendarDate", parser.parseCalendarDate(jsonObject));
                            extras.putString("moduleName", parser.parseModuleName(jsonObject));
                            extras.putString("appBarTitle", parser.parseHeader(jsonObject));
                            extras.putString("screenType", targetScreen);
                            extras.putSerializable("signatureData", parser.parseSignatureData(jsonObject));
                            intent.putExtras(extras);
                            startActivity(intent);

                        } else if(targetScreen.equals("add_mileage")) {
                            addMileageMode = true;
                            callDateTime = parser.parseCallDatetime(jsonObject);
                            shiftType = parser.parseShiftType(jsonObject);
                            calendarDate = parser.parseCalendarDate(jsonObject);
                            moduleName = parser.parseModuleName(jsonObject);

                            todaysMiles = parser.parseTodaysSummary(jsonObject);
                            yesterdaysMiles = parser.parseYesterdaysSummary(jsonObject);
                            todaysMilesEdit.setText(todaysMiles.getTotalMiles());
                            yesterdayMilesEdit.setText(yesterdaysMiles.getTotalMiles());

                            ArrayList<LogEntry> mergedLogList = new ArrayList<>();
                            // Rows are set VISIBLE explicitly because an earlier pass, in onCreate
                            // or a previous response, may have hidden them. The merged list is
                            // laid out as title1, today entries, title2, yesterday entries; for
                            // example, 2 today and 3 yesterday entries give 7 items with title2 at
                            // index 3.
                            if(!todaysMiles.getEntries().isEmpty()) {
                                mergedLogList.add(0, new LogEntry("static_title1", todaysMiles.getTitle()));
                                mergedLogList.addAll(todaysMiles.getEntries());
                                todaysMilesRow.setVisibility(View.VISIBLE);
                                todaysMilesEdit.setVisibility(View.VISIBLE);
                            } else {
                                hideTodaysMiles();
                            }
                            if(!yesterdaysMiles.getEntries().isEmpty()) {
                                mergedLogList.add(new LogEntry("static_title2", yesterdaysMiles.getTitle()));
                                mergedLogList.addAll(yesterdaysMiles.getEntries());
                                yesterdaysMilesRow.setVisibility(View.VISIBLE);
                                yesterdayMilesEdit.setVisibility(View.VISIBLE);
                            } else {
                                hideYesterdaysMiles();
                            }

                            RecyclerView.Adapter adapter = new LogsAdapter(this, mergedLogList, this);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                        } else if(targetScreen.equals("vehicle_claim")) {
                            Intent intent = new Intent(this, DVIRVehicleClaimActivity.class);
                            Bundle extras = new Bundle();
                            extras.putString("callDateTime", parser.parseCallDatetime(jsonObject));
                            extras.putString("shiftType", parser.parseShiftType(jsonObject));
                            extras.putString("calendarDate", parser.parseCalendarDate(jsonObject));
                            extras.putString("moduleName", parser.parseModuleName(jsonObject));
                            extras.putString("header", parser.parseHeader(jsonObject));
                            extras.putString("subHeader", parser.getSubHeader(jsonObject));
                            extras.putString("previousShiftCallDateTime", parser.parsePrevShiftCallDatetime(jsonObject));
                            extras.putSerializable("vehicleClaimList", parser.parseVehicleDetails(jsonObject));
                            extras.putSerializable("alertPopup", parser.getRecapAlert(jsonObject));
                            intent.putExtras(extras);
                            startActivity(intent);

                        } else if(targetScreen.equals("vehicle_selection")) {
                            Intent intent = new Intent(this, DVIRVehicleSelectionViewActivity.class);
                            Bundle extras = new Bundle();
                            extras.putString("callDateTime", parser.parseCallDatetime(jsonObject));
                            extras.putString("shiftType", parser.parseShiftType(jsonObject));
                            extras.putString("calendarDate", parser.parseCalendarDate(jsonObject));
                            extras.putString("moduleName", parser.parseModuleName(jsonObject));
                            extras.putBoolean("enableFinish", parser.parseEnableFinish(jsonObject));
                            extras.putString("previousShiftCallDateTime", parser.parsePrevShiftCallDatetime(jsonObject));

                            extras.putSerializable("vehicleSelectionData", parser.parseDvirData(jsonObject));
                            extras.putString("isGotoBack",parser.parseEnableBack(jsonObject));
                            intent.putExtras(extras);
                            startActivity(intent);

                        } else if(targetScreen.equals("in_out_details")) {
                            Intent intent = new Intent(this, InOutTimeActivity.class);
                            Bundle extras = new Bundle();
                            extras.putString("callDateTime", parser.parseCallDatetime(jsonObject));
                            extras.putString("shiftType", parser.parseShiftType(jsonObject));
                            extras.putString("calendarDate", parser.parseCalendarDate(jsonObject));
                            extras.putString("moduleName", parser.parseModuleName(jsonObject));
                            extras.putSerializable("inOutDetails", parser.parseInOutDetails(jsonObject));
                            intent.putExtras(extras);
                            startActivity(intent);

                        } else if(targetScreen.equals("form_manner_errors")) {

                            Bundle extras = new Bundle();
                            extras.putString("callDateTime", parser.parseCallDatetime(jsonObject));
                            extras.putString("from","EOS");
                            extras.putString("shiftType", parser.parseShiftType(jsonObject));
                            extras.putString("calendarDate", parser.parseCalendarDate(jsonObject));
                            extras.putString("moduleName",parser.parseModuleName(jsonObject));
                            extras.putString("displayDate",parser.parseDisplayDate(jsonObject));
                            extras.putSerializable("form_manner_errorTodays", parser.parseTodayLogs(jsonObject));
                            extras.putSerializable("form_manner_errorYesterdays", parser.parseYesterdayLogs(jsonObject));
                            extras.putString("closeButton",parser.parseCloseButton(jsonObject));
                            extras.putString("continueButton",parser.parseContinueButton(jsonObject));
                            extras.putString("editLogButton",parser.parseEditLogButton(jsonObject));

                            Intent intent = new Intent(this, Form_and_MannerErrorActivity.class);
                            intent.putExtras(extras);
                            startActivity(intent);
                        }


                    } else if(requestType.equals("logDetails")) {

                        // The slide-in-left transition is used here; opening the log view from the
                        // dialog uses slide-in-right.
                        Intent intent = new Intent(this, LogDetailsActivity.class);
                        Bundle extras = new Bundle();
                        extras.putString("callDateTime", parser.parseCallDatetime(jsonObject));
                        extras.putString("shiftType", parser.parseShiftType(jsonObject));
                        extras.putString("calendarDate", parser.parseCalendarDate(jsonObject));
                        extras.putString("moduleName", parser.parseModuleName(jsonObject));
                        extras.putSerializable("logDetailsObj", parser.parseDriverInfo(jsonObject));
                        extras.putSerializable("logDetailsProductionObj", parser.parseProductionList(jsonObject));
                        extras.putSerializable("logDetailsServices", parser.parseTripButtons(jsonObject));
                        extras.putSerializable("logDetailsVehicleObj", parser.parseVehicleList(jsonObject));
                        extras.putSerializable("logDetailsTrailerObj", parser.parseTrailerList(jsonObject));
                        extras.putString("displayDate", parser.parseDisplayDate(jsonObject));
                        intent.putExtras(extras);
                        startActivity(intent);
                        applySlideInLeftTransition();

                    }

                } else if (status.equals("-2")) {
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(this, parser.parseMessage(jsonObject), Toast.LENGTH_LONG).show();
                    gotoLogin();

                } else if (status.equals("10")) {
                    showLoadingDialogSized("DISMISS");
                    showUpdateAvailableDialog(parser.parseUpdateData(jsonObject));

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
                Log.v("Exception", " " + e.toString());

            }
        } else {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this, " ", "");

        }

    }

    void hideTodaysMiles() {
        todaysMilesRow.setVisibility(View.GONE);
        todaysMilesEdit.setVisibility(View.GONE);
    }

    void hideYesterdaysMiles() {
        yesterdaysMilesRow.setVisibility(View.GONE);
        yesterdayMilesEdit.setVisibility(View.GONE);
    }

    /**
     * Save is allowed only when every section that has entries also has a non-empty field; when
     * both sections are empty it is never allowed. For example, with today entries and no
     * yesterday entries, "120" in today's field gives true. Whitespace counts as text here because
     * nothing is trimmed.
     */
    boolean isSaveEnabled() {
        if((!todaysMiles.getEntries().isEmpty()) && (!yesterdaysMiles.getEntries().isEmpty())) {
            if(todaysMilesEdit.getText().toString().isEmpty() || yesterdayMilesEdit.getText().toString().isEmpty()) {
                return false;
            } else {
                return true;
            }
        } else if((!todaysMiles.getEntries().isEmpty())) {
            if(todaysMilesEdit.getText().toString().isEmpty()) {
                return false;
            } else {
                return true;
            }
        } else if((!yesterdaysMiles.getEntries().isEmpty())) {
            if(yesterdayMilesEdit.getText().toString().isEmpty()) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Both watchers recompute the save state on every edit. They are attached after onCreate's
     * initial setText calls, so the first state is set explicitly instead.
     */
    void addTextWatchers() {


        todaysMilesEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                saveButton.setEnabled(isSaveEnabled());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        yesterdayMilesEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                saveButton.setEnabled(isSaveEnabled());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Builds a non-cancelable dialog, so the user must press one of its buttons. The title is
     * hidden when empty, and the second button and its spacer are hidden when alertButton2 is null
     * or empty, which leaves a single choice.
     */
    void showCustomDialog(Address popupData) {

        final Dialog dialog = new Dialog(this);

        dialog.setContentView(R.layout.layout_custom_dialog);
        Button btn1 = dialog.findViewById(R.id.btn1CustomDialog);
        Button btn2 = dialog.findViewById(R.id.btn2CustomDialog);
        TextView txtTitle = dialog.findViewById(R.id.txtTitleCustomDialog);
        HtmlTextView txtMsgDetail = dialog.findViewById(R.id.txtMsgDetailCustomDialog);
        Space space = dialog.findViewById(R.id.spaceCustomDialog);

        if(popupData.alertTitle.isEmpty()) {
            txtTitle.setVisibility(View.GONE);
        } else {
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(popupData.alertTitle.trim());
        }

        txtMsgDetail.setHtml(popupData.alertMessage, new LinkClickHandler(this));
        btn1.setText(popupData.alertButton1);

        if(popupData.alertButton2 == null || popupData.alertButton2.isEmpty()) {
            btn2.setVisibility(View.GONE);
            space.setVisibility(View.GONE);
        } else {
            btn2.setVisibility(View.VISIBLE);
            btn2.setText(popupData.alertButton2);
        }

        // The first button dismisses the dialog and opens the log view, except when the source
        // screen is speed_violation (case-insensitive), where it only dismisses.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if(!sourceScreen.equalsIgnoreCase("speed_violation"))
                    openLogView();

            }
        });

        // The second button dismisses the dialog and asks the server for the next step, using the
        // context stored by the violation_check branch.
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                requestContinueStep();
            }
        });


        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mileage_details);

        saveMilesUrl = "https://backend.example/hos/log-view/save-miles";
        logDetailsUrl = "https://backend.example/hos/log-view/get-log-details";
        continueFormUrl = "https://backend.example/hos/end-of-shift/continue-form-and-manner";
        View toolbarLayout = findViewById(R.id.toolbarLayout);
        Toolbar toolbar = (Toolbar) toolbarLayout.findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbarLayout.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Mileage Details");
        toolbarTitle.setAllCaps(false);
        navigateBackLayout = (LinearLayout) toolbarLayout.findViewById(R.id.lnNavigateBack);
        chatAppbarLayout = toolbarLayout.findViewById(R.id.lnChatAppbar);
        badgeView = new BadgeView(getApplicationContext(), chatAppbarLayout);
        chatAppbarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });

        navigateBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MileageDetailsActivity.super.onBackPressed();
            }
        });

        doneButton = findViewById(R.id.btnDone);
        closeButton = findViewById(R.id.btnClose);
        saveButton = findViewById(R.id.btnSave);
        recyclerView = findViewById(R.id.rvTodays);
        todaysMilesRow = findViewById(R.id.trTodayMiles);
        yesterdaysMilesRow = findViewById(R.id.trYesterdayMiles);
        todaysMilesEdit = findViewById(R.id.edtTodaysTotalMiles);
        yesterdayMilesEdit = findViewById(R.id.edtYesterdayTotalMiles);
        spaceMileage= findViewById(R.id.spaceMileage);
        spaceMileage1= findViewById(R.id.spaceMileage1);

        // The intent must carry todays_miles and yesterdays_miles, because their entry lists are
        // read below without a null check.
        Bundle extras = getIntent().getExtras();
        callDateTime = extras.getString("callDateTime");
        shiftType = extras.getString("shiftType");
        calendarDate = extras.getString("calendarDate");
        moduleName = extras.getString("moduleName");
        todaysMiles = (TodaySummary) extras.getSerializable("todays_miles");
        yesterdaysMiles = (YesterdaySummary) extras.getSerializable("yesterdays_miles");
        extras.getString("IS_FROM_LOG_DETAILS");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Done, Save and Close share a single lastTime timestamp, so a tap on any of them within
        // 500 ms of a tap on another is also ignored.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore taps that follow the previous one within 500 ms
                if (SystemClock.elapsedRealtime() - lastTime < 500) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();

                saveMiles("0");

            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastTime < 500) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();

                saveMiles("1");
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastTime < 500) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();

                // Before any add_mileage response this simply goes back. Afterwards it requests
                // log details, because the screen now shows server-supplied mileage rather than
                // what the caller passed in.
                if(addMileageMode) {
                    requestLogDetails();
                } else {
                    MileageDetailsActivity.super.onBackPressed();
                }
            }
        });


        todaysMilesEdit.setText(todaysMiles.getTotalMiles());
        yesterdayMilesEdit.setText(yesterdaysMiles.getTotalMiles());

        // Builds the same merged layout as the add_mileage branch; the rows start visible from the
        // layout, so only the empty sections need hiding.
        ArrayList<LogEntry> mergedLogList = new ArrayList<>();
        if(!todaysMiles.getEntries().isEmpty()) {
            mergedLogList.add(0, new LogEntry("static_title1", todaysMiles.getTitle()));
            mergedLogList.addAll(todaysMiles.getEntries());
        } else {
            hideTodaysMiles();
        }
        if(!yesterdaysMiles.getEntries().isEmpty()) {
            mergedLogList.add(new LogEntry("static_title2", yesterdaysMiles.getTitle()));
            mergedLogList.addAll(yesterdaysMiles.getEntries());
        } else {
            hideYesterdaysMiles();
        }

        LogsAdapter adapter = new LogsAdapter(this, mergedLogList, this);
        recyclerView.setAdapter(adapter);


        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider1));
        recyclerView.addItemDecoration(dividerItemDecoration);

        saveButton.setEnabled(isSaveEnabled());
        addTextWatchers();

        // A module name containing log_view shows Close and Save; a name equal to eos, ignoring
        // case, shows Save and Done. Any other name keeps the layout's default visibility.
        if (moduleName.contains("log_view")) {
            closeButton.setVisibility(View.VISIBLE);
            spaceMileage.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
            spaceMileage1.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);

        }
        else if (moduleName.equalsIgnoreCase("eos")) {
            closeButton.setVisibility(View.GONE);
            spaceMileage.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
            spaceMileage1.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.VISIBLE);


        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on each resume so the badge matches the notification count after returning
        // from another screen.
        setBadgeHelpShift(chatAppbarLayout);

    }

    /**
     * Shows the count as text when it is above zero and hides the badge otherwise.
     */
    void setBadgeHelpShift(View v) {
        if (NotificationCounter.getCount() > 0) {
            badgeView.setText(String.valueOf(NotificationCounter.getCount()));
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }


}
