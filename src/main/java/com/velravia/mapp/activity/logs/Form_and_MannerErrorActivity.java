/*
 * Shows form-and-manner errors for today's and yesterday's logs in a list, and lets the user
 * close, edit the current shift log, or continue. onCreate reads the shift identifiers and button
 * flags from the intent extras, flattens the TodayLog and YesterdayLog lists into header, heading
 * and error rows for FormErrorAdapter, and wires the buttons. Continue posts the shift identifiers
 * to a fixed endpoint. onResponse then checks statusText, the request tag shared with
 * submitContinue and submitContinuePopup, and either opens the next screen named by the server or
 * shows a popup whose first button posts again. The shift fields are mutable: the popup path
 * overwrites them, so later posts and the edit-log screen use the response's values.
 */
package com.velravia.mapp.activity.logs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;

import app.adapters.FormErrorAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import app.model2.Address;

import models.ErrorGroup;
import app.model.FormErrorItem;
import models.YesterdayLog;
import models.TodayLog;

import network.InternetDialog;
import network.ResponseCallback;
import network.ApiRequest;

import app.hos.parse.HosResponseParser;
import app.hos.parse.IntCallback;

import app.html.LinkClickHandler;

import app.chat.NotificationCounter;

import app.widget.BadgeView;

/**
 * Implements ResponseCallback so each ApiRequest started here reports back to onResponse; the
 * IntCallback method onResult has an empty body.
 */
public class Form_and_MannerErrorActivity extends BaseActivity implements IntCallback, ResponseCallback {

    LinearLayout backButtonLayout, chatLayout;
    private RecyclerView errorList;
    FormErrorAdapter errorAdapter;
    Button closeButton, editLogButton, continueButton;
    /**
     * Shown only when the screen was opened with from equal to "EOS"; updateButtons decides this.
     */
    TableRow eosRow;
    /**
     * callDateTime, shiftType, calendarDate, moduleName and displayDate start from the intent and
     * may be replaced by a violation_check response; the three ...ButtonStatus strings are flags
     * compared against "1" and "0" in updateButtons.
     */
    String callDateTime, from, shiftType, calendarDate, moduleName, displayDate, closeButtonStatus,
            continueButtonStatus, editLogButtonStatus;
    /**
     * Filled from the intent's serializable extras in onCreate and read only by buildErrorItems.
     */
    ArrayList<TodayLog> todaysErrors;
    ArrayList<YesterdayLog> yesterdaysErrors;
    BadgeView badgeView;
    /**
     * sourceScreen stays null until a violation_check response sets it, and only
     * submitContinuePopup sends it.
     */
    String endpointUrl,sourceScreen;

    /**
     * Posts the continue request with an empty source_screen. statusText is set first because
     * onResponse uses it to decide whether a status 1 reply should navigate; the matching DISMISS
     * calls for the loader shown here are in onResponse.
     */
    private void submitContinue(){
        statusText = "continueStep";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("call_datetime",callDateTime);
        params.put("shift_type", shiftType);
        params.put("calendar_date",calendarDate);
        params.put("module_name",moduleName);
        params.put("source_screen","");
        new ApiRequest(endpointUrl, params, "POST", this).execute();
    }
    /**
     * Same request as submitContinue, but tagged continueStepPopup and carrying sourceScreen. It
     * runs only from the first popup button, after onResponse has replaced the shift fields with
     * the server's values, so those replaced values are what gets sent.
     */
    private void submitContinuePopup(){
        statusText = "continueStepPopup";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("call_datetime",callDateTime);
        params.put("shift_type", shiftType);
        params.put("calendar_date",calendarDate);
        params.put("module_name",moduleName);
        params.put("source_screen",sourceScreen);
        new ApiRequest(endpointUrl, params, "POST", this).execute();
    }

    /**
     * With closeButtonStatus "1" only Close shows. With "0", Edit Log and Continue show, each
     * enabled only when its own flag is "1". Any other value leaves those two buttons untouched.
     * closeButtonStatus must be non-null, and so must the other two flags when it is "0", because
     * equalsIgnoreCase is called on them.
     */
    private void updateButtons(){
        if(closeButtonStatus.equalsIgnoreCase("1")){
            closeButton.setVisibility(View.VISIBLE);
            editLogButton.setVisibility(View.GONE);
            continueButton.setVisibility(View.GONE);
        }else if(closeButtonStatus.equalsIgnoreCase("0")){
            closeButton.setVisibility(View.GONE);
            editLogButton.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.VISIBLE);
            editLogButton.setEnabled(editLogButtonStatus.equalsIgnoreCase("1") ? true : false);
            continueButton.setEnabled(continueButtonStatus.equalsIgnoreCase("1") ? true:false );
        }

        // This check runs last and overrides Close: closeButtonStatus "0" with from "EOS" ends
        // with Close hidden and the EOS row visible, while any other from ends with Close visible.
        // from is never null because onCreate reads it with a "" default.
        if(from.equals("EOS")){
            eosRow.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
        }else{
            eosRow.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens CurrentShiftLogViewActivity for the shift held in the fields at call time. After a
     * violation_check response these are the server's values, not the intent's. The slide-in
     * transition is then applied. Used by Edit Log and by the popup's second button.
     */
    private void openCurrentShiftLog(){
        Intent intent = new Intent(Form_and_MannerErrorActivity.this, CurrentShiftLogViewActivity.class);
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

    /**
     * Handles replies to both continue requests. A request with no internet or still loading only
     * dismisses the loader and shows the internet dialog. Otherwise the status decides the
     * outcome: "1" navigates, "-2" toasts and goes to login, "10" shows the update dialog, "0"
     * shows the error text, "21" opens maintenance, and anything else only dismisses the loader.
     * Any exception while parsing is logged and the loader dismissed, leaving the user on this
     * screen.
     */
    @Override
    public void onResponse(ApiRequest request) {

        if(!request.noInternet && !request.isLoading){
            try{
                String res = request.getParsedValue("JSON");
                JSONObject response = new JSONObject(res);
                HosResponseParser parser = new HosResponseParser(this);

                String status = response.getString("status");
                if(status.equals("1")){
                    // Navigation happens only for replies tagged by one of the two continue
                    // requests.
                    if(statusText.equals("continueStep") || statusText.equals("continueStepPopup")){
                        showLoadingDialogSized("DISMISS");
                        String nextScreenType = parser.getScreenType(response);

                        // violation_check does not navigate. The reply's shift fields and source
                        // screen replace the current ones, and a popup is shown whose buttons
                        // either resend with these values or open the shift log.
                        if(nextScreenType.equals("violation_check")){
                            sourceScreen = parser.parseAlertSourceScreen(response);
                            calendarDate = parser.parseCalendarDate(response);
                            callDateTime = parser.parseCallDatetime(response);
                            shiftType = parser.parseShiftType(response);
                            moduleName = parser.parseModuleName(response);
                            displayDate = parser.parseDisplayDate(response);
                            showAlertDialog(parser.getRecapAlert(response));
                        }else{
                            // Each known screen type builds its own extras from the reply; an
                            // unrecognised type returns at the final else without starting
                            // anything.
                            Intent intent = null;
                            Bundle extras = null;
                            if(nextScreenType.equals("in_out_details")){
                                intent = new Intent(Form_and_MannerErrorActivity.this, InOutTimeActivity.class);
                                extras = new Bundle();
                                extras.putString("callDateTime", parser.parseCallDatetime(response));
                                extras.putString("shiftType", parser.parseShiftType(response));
                                extras.putString("calendarDate", parser.parseCalendarDate(response));
                                extras.putString("moduleName", parser.parseModuleName(response));
                                extras.putSerializable("inOutDetails", parser.parseDotcoList(response));
                                intent.putExtras(extras);
                            } else if (nextScreenType.equals("log_certification")) {
                                intent = new Intent(Form_and_MannerErrorActivity.this, SignatureActivity_Logs.class);
                                extras = new Bundle();
                                extras.putString("callDateTime", parser.parseCallDatetime(response));
                                extras.putString("shiftType", parser.parseShiftType(response));
                                extras.putString("calendarDate", parser.parseCalendarDate(response));
                                extras.putString("moduleName", parser.parseModuleName(response));
                                extras.putString("appBarTitle", parser.parseHeader(response));
                                extras.putString("screenType", nextScreenType);
                                extras.putSerializable("signatureData", parser.parseSignatureData(response));
                                intent.putExtras(extras);
                            } else if(nextScreenType.equals("add_mileage")) {
                                intent = new Intent(Form_and_MannerErrorActivity.this, MileageDetailsActivity.class);
                                extras = new Bundle();
                                extras.putString("callDateTime", parser.parseCallDatetime(response));
                                extras.putString("shiftType", parser.parseShiftType(response));
                                extras.putString("calendarDate", parser.parseCalendarDate(response));
                                extras.putString("moduleName", parser.parseModuleName(response));
                                extras.putSerializable("todays_miles", parser.parseTodaysSummary(response));
                                extras.putSerializable("yesterdays_miles", parser.parseYesterdaysSummary(response));
                                extras.putString("IS_FROM","");
                                intent.putExtras(extras);
                                // add_mileage starts its activity here and returns, so it skips
                                // the shared startActivity below; the result is still a single
                                // launch.
                                startActivity(intent);
                                return;
                            } else if(nextScreenType.equals("vehicle_claim")){
                                intent = new Intent(Form_and_MannerErrorActivity.this, DVIRVehicleClaimActivity.class);
                                extras = new Bundle();
                                extras.putString("callDateTime", parser.parseCallDatetime(response));
                                extras.putString("shiftType", parser.parseShiftType(response));
                                extras.putString("calendarDate", parser.parseCalendarDate(response));
                                extras.putString("moduleName", parser.parseModuleName(response));
                                extras.putString("header", parser.parseHeader(response));
                                extras.putString("subHeader", parser.getSubHeader(response));
                                extras.putString("previousShiftCallDateTime", parser.parsePrevShiftCallDatetime(response));
                                extras.putSerializable("vehicleClaimList", parser.parseVehicleDetails(response));
                                extras.putSerializable("alertPopup", parser.getRecapAlert(response));
                                Log.v("chchchch",parser.getRecapAlert(response).alertMessage);
                                intent.putExtras(extras);
                            }  else if (nextScreenType.equals("vehicle_selection")) {
                                intent = new Intent(Form_and_MannerErrorActivity.this, DVIRVehicleSelectionViewActivity.class);
                                extras = new Bundle();
                                extras.putString("callDateTime", parser.parseCallDatetime(response));
                                extras.putString("shiftType", parser.parseShiftType(response));
                                extras.putString("calendarDate", parser.parseCalendarDate(response));
                                extras.putString("moduleName", parser.parseModuleName(response));
                                extras.putBoolean("enableFinish", parser.parseEnableFinish(response));
                                extras.putString("previousShiftCallDateTime", parser.parsePrevShiftCallDatetime(response));
                                extras.putSerializable("vehicleSelectionData", parser.parseDvirData(response));
                                extras.putString("isGotoBack",parser.parseEnableBack(response));
                                intent.putExtras(extras);
                            } else {
                                // Unknown screen types end here; the loader was already dismissed
                                // above, so the user stays on this screen.
                                return;
                            }
                            startActivity(intent);
                        }
                    }
                }else if(status.equals("-2")){
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(this, parser.parseMessage(response), Toast.LENGTH_LONG).show();
                    gotoLogin();
                }else if (status.equals("10")){
                    showLoadingDialogSized("DISMISS");
                    showUpdateAvailableDialog(parser.parseUpdateAvailable(response));
                }else if(status.equals("0")){
                    showLoadingDialogSized("DISMISS");
                    showToast2(parser.parseErrorText(response));
                }else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(parser.parseMessage(response));
                }else{
                    showLoadingDialogSized("DISMISS");
                }

            }catch (Exception e){
                Log.v("exp","fmee  "+e.toString());
                showLoadingDialogSized("DISMISS");
            }
        }else{
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this, " ", "");
        }
    }

    @Override
    public void onResult(int result) {

    }
    /**
     * Flattens the error logs into the adapter's rows. Each log with at least one error group
     * gives a header row, each group gives a heading row, and each error string gives an errors
     * row. A log with no groups is skipped entirely, while a group with no errors still gets its
     * heading. For example, one today log with groups of 3 and 0 errors plus one empty yesterday
     * log give 1 + 2 + 3 = 6 rows. Both lists must be set before this runs.
     */
    public ArrayList<FormErrorItem> buildErrorItems() {
        Log.v("size1111", "get erors ");
        ArrayList<FormErrorItem> items = new ArrayList<>();

        // TODAY ERRORS
        for (TodayLog today : todaysErrors) {

            if (today.errorGroups.isEmpty()) continue;

            // Add today's header
            FormErrorItem headerItem = new FormErrorItem();
            headerItem.type = "header";
            headerItem.text = today.header;
            items.add(headerItem);

            // Add Sections
            for (ErrorGroup sec : today.errorGroups) {

                // Section heading
                FormErrorItem heading = new FormErrorItem();
                heading.type = "heading";
                heading.text = sec.heading;
                items.add(heading);

                // Add Errors
                for (String err : sec.errors) {
                    FormErrorItem e = new FormErrorItem();
                    e.type = "errors";
                    e.text = err;
                    items.add(e);
                }
            }
        }

        // YESTERDAY ERRORS
        for (YesterdayLog yes : yesterdaysErrors) {

            if (yes.errorGroups.isEmpty()) continue;

            // Add yesterday's header
            FormErrorItem headerItem = new FormErrorItem();
            headerItem.type = "header";
            headerItem.text = yes.header;
            items.add(headerItem);

            // Add Sections
            for (ErrorGroup sec : yes.errorGroups) {

                FormErrorItem heading = new FormErrorItem();
                heading.type = "heading";
                heading.text = sec.heading;
                items.add(heading);

                for (String err : sec.errors) {
                    FormErrorItem e = new FormErrorItem();
                    e.type = "errors";
                    e.text = err;
                    items.add(e);
                }
            }
        }
        Log.v("size1111", " "+items.size());
        return items;
    }

    /**
     * The Address fields carry the popup text here. alertTitle is the optional title, alertMessage is the HTML
     * message, and alertButton1 and alertButton2 are the two button labels.
     */
    void showAlertDialog(Address dialogAlert){
        // Builds the violation popup from layout_custom_dialog, using the Address fields described
        // above.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_custom_dialog);
        final Button btn1 = dialog.findViewById(R.id.btn1CustomDialog);
        final Button btn2 = dialog.findViewById(R.id.btn2CustomDialog);
        final TextView titleTv = dialog.findViewById(R.id.txtTitleCustomDialog);
        final HtmlTextView msgTv = dialog.findViewById(R.id.txtMsgDetailCustomDialog);
        final Space mSpace = dialog.findViewById(R.id.spaceCustomDialog);

        // An empty alertTitle hides the title row instead of showing a blank title.
        if (dialogAlert.alertTitle.isEmpty())
            titleTv.setVisibility(View.GONE);
        else{
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(dialogAlert.alertTitle.trim());
        }
        // The message is rendered as HTML, and link taps go to LinkClickHandler.
        msgTv.setHtml(dialogAlert.alertMessage, new LinkClickHandler(this));
        btn1.setText(dialogAlert.alertButton1);
        btn2.setText(dialogAlert.alertButton2);


        // Dismisses first, then resends the continue request as the popup variant, which carries
        // the sourceScreen taken from the violation_check reply.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                submitContinuePopup();

            }
        });

        // Dismisses and opens the current shift log for the shift values the violation_check reply
        // just stored.
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                openCurrentShiftLog();
            }
        });

        // Back and outside touches cannot close the popup, so one of the two buttons is the only
        // way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the flags and from must be read before updateButtons, and both error
        // lists must be read before buildErrorItems feeds the adapter. getIntent().getExtras() is
        // dereferenced directly, so the launching intent must carry extras.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_and__manner_error);

        // find view IDs
        errorList=findViewById(R.id.rvFormAndMannerErrors);
        View toolbar = findViewById(R.id.toolbarLayout);
        Toolbar customToolbar = toolbar.findViewById(R.id.toolbar);
        TextView appbarTitle = toolbar.findViewById(R.id.toolbar_title);
        backButtonLayout = toolbar.findViewById(R.id.lnNavigateBack);
        appbarTitle.setText("Form And Manner Error");
        appbarTitle.setAllCaps(false);

        closeButton = findViewById(R.id.btnClose);
        continueButton = findViewById(R.id.btnContinue);
        editLogButton = findViewById(R.id.btnEditLog);
        eosRow = findViewById(R.id.tr1);
        chatLayout = toolbar.findViewById(R.id.lnChatAppbar);
        badgeView = new BadgeView(getApplicationContext(), chatLayout);


        // Both continue requests post to this endpoint.
        endpointUrl = "https://api.example/hos/end-of-shift/continue-form-and-manner";

        // get data from intent
        Bundle extras = getIntent().getExtras();
        String screenType = extras.getString("screenType");
        callDateTime = extras.getString("callDateTime");
        from = extras.getString("from","");
        shiftType = extras.getString("shiftType");
        calendarDate = extras.getString("calendarDate");
        moduleName = extras.getString("moduleName");
        displayDate = extras.getString("displayDate");
        closeButtonStatus = extras.getString("closeButton");
        continueButtonStatus = extras.getString("continueButton");
        editLogButtonStatus = extras.getString("editLogButton");

        updateButtons();

        // The casts are unchecked. If either extra is missing, the field is null and
        // buildErrorItems throws when it iterates it.
        todaysErrors = (ArrayList<TodayLog>) extras.getSerializable("form_manner_errorTodays");
        yesterdaysErrors = (ArrayList<YesterdayLog>)extras.getSerializable("form_manner_errorYesterdays");

        // Back Button Action
        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls BaseActivity's onBackPressed directly, the same as the Close button.
                Form_and_MannerErrorActivity.super.onBackPressed();
            }
        });

        errorList.setLayoutManager(new LinearLayoutManager(this));
        errorAdapter=new FormErrorAdapter(this, buildErrorItems(), this);
        errorList.setAdapter(errorAdapter);


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Form_and_MannerErrorActivity.super.onBackPressed();
            }
        });
        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike Edit Log, Continue has no tap debounce here.
                submitContinue();
            }
        });
        editLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignore repeated taps within 500 ms
                if (SystemClock.elapsedRealtime() - lastTime < 500) return;
                lastTime = SystemClock.elapsedRealtime();
                openCurrentShiftLog();
            }
        });
    }
    @Override
    protected void onResume() {
        // The badge is refreshed on every resume, so it picks up changes to NotificationCounter
        // made while another screen was in front.
        super.onResume();
        setBadgeHelpShift(chatLayout);
    }
    /**
     * Shows the NotificationCounter count on the chat badge, so a count of 3 shows "3", and hides
     * the badge for zero or a negative count. The view argument is not read; the badge is always
     * the one created on chatLayout in onCreate.
     */
    void setBadgeHelpShift(View view){
        int count = NotificationCounter.getCount();
        if (count > 0) {
            badgeView.setText(String.valueOf(NotificationCounter.getCount()));
            badgeView.show();
        } else {
            badgeView.hide();
        }

    }
}
