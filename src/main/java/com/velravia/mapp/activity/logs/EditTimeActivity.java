/*
 * Runs the screen where a shift's call time or wrap time is edited, or its wrap time is set.
 * onCreate reads the shift identifiers and a type from the launching intent, titles the toolbar
 * and embeds a TodaysCallTimeFragment. The fragment hands the entered time, location and remarks
 * back through onSubmit, which posts them to one of the save endpoints. Each request first records
 * its name in currentAction and shows the loading dialog. onResponse then reads the reply's status
 * and screen type and either opens the next activity or shows one of three dialogs. Those dialog
 * buttons resend with confirmation, confirm the wrap, continue, or open the current shift log.
 */
package com.velravia.mapp.activity.logs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;

import app.hos.parse.HosResponseParser;
import app.model2.Address;

import java.util.ArrayList;
import java.util.HashMap;

import app.html.LinkClickHandler;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import app.model.DutyStatusDetail;
import model.PrePopData;
import app.model.ShiftValidation;

public class EditTimeActivity extends BaseActivity implements ResponseCallback, TodaysCallTimeFragment.SubmitListener {
    /**
     * Location from the last wrap-time submit. When its nearestCity is non-empty, the structured
     * location fields are sent in place of the free-text location.
     */
    DutyStatusDetail locationInfo;
    /**
     * The shift identifiers (callDateTime, shiftType, calendarDate, moduleName, displayDate) start
     * from the intent, and a violation_check reply can overwrite them. screenType holds the
     * submitted type. newWrapDateTime, location and remarks keep the last wrap-time submit so a
     * confirmation can resend it. currentAction names the request in flight for onResponse, and
     * the Url fields are assigned in onCreate.
     */
    String callDateTime, shiftType, calendarDate, moduleName, screenType, newWrapDateTime, location, remarks, currentAction, saveTodaysCallTimeUrl, saveYesterdaysWrapTimeUrl, saveTodaysWrapTimeUrl, confirmTodaysWrapTimeUrl, continueFormAndMannerUrl, sourceScreen, displayDate;
    ArrayList<String> travelingRemarks;
    LinearLayout navigateBackLayout, chatAppbarLayout;
    /**
     * Read from the intent only when the type is YesterdaysWrapTime. It is sent unchanged as
     * wrap_datetime beside the new wrap time.
     */
    private String yesterdaysWrapTime;
    /**
     * Shared by both AlertDialog builders. Their button listeners dismiss through this field,
     * which is assigned before show(), so it is set by the time a button can be tapped.
     */
    AlertDialog alertDialog;
    ShiftValidation validationLogView;
    PrePopData prePopData;

    /**
     * Posts a call-time edit straight from its arguments, so nothing is stored for a later resend.
     * callDateTime goes as the current call time and dateAndTime as its replacement.
     * dutyStatusDetail is dereferenced, so it must be non-null.
     */
    private void saveTodaysCallTime(String dateAndTime, String locationStr, String remarksStr, DutyStatusDetail dutyStatusDetail) {
        currentAction = "saveTodaysCallTime";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> body = new HashMap<>();
        body.put("t", fetchAndStoreToken());
        body.put("call_datetime", callDateTime);
        body.put("new_call_datetime", dateAndTime);
        // The dropdown's placeholder label means no remark was picked, so an empty remark is sent
        // instead of that label.
        if (remarksStr.equals(getString(R.string.select_dropdown))) {
            body.put("remarks", "");
        } else {
            body.put("remarks", remarksStr);
        }
        body.put("shift_type", shiftType);
        body.put("calendar_date", calendarDate);
        body.put("module_name", moduleName);
        // Exactly one form of location is sent. With a nearest city, the five structured fields
        // are filled and location is blank; otherwise the structured fields are blank and the
        // free-text location is used. Every key is present either way.
        if (!dutyStatusDetail.nearestCity.isEmpty()) {
            body.put("nearest_city", dutyStatusDetail.nearestCity);
            body.put("highway_no", dutyStatusDetail.highwayNo);
            body.put("nearest_milepost", dutyStatusDetail.nearestMilepost);
            body.put("service_plaza_name", dutyStatusDetail.servicePlazaName);
            body.put("nearest_intersecting_roadway", dutyStatusDetail.nearestIntersectingRoadway);
            body.put("location", "");
        } else {
            body.put("nearest_city", "");
            body.put("highway_no", "");
            body.put("nearest_milepost", "");
            body.put("service_plaza_name", "");
            body.put("nearest_intersecting_roadway", "");
            body.put("location", locationStr);
        }
        // The reply arrives in onResponse, which uses the currentAction set at the top of this
        // method.
        new ApiRequest(saveTodaysCallTimeUrl, body, "POST", this).execute();
    }

    /**
     * Posts the edit of yesterday's wrap from the values onSubmit stored. onSubmit must run first,
     * because locationInfo, location and remarks are dereferenced here. isConfirmPopup is false on
     * the first submit and true when the edit-wrap confirmation dialog resends; it is sent as
     * confirm_popup 1 or 0.
     */
    private void saveYesterdaysWrapTime(boolean isConfirmPopup) {
        currentAction = "saveYesterdaysWrapTime";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> body = new HashMap<>();
        body.put("t", fetchAndStoreToken());
        body.put("call_datetime", callDateTime);
        // Old and new wrap times travel together: yesterdaysWrapTime comes from the intent and
        // newWrapDateTime from the fragment.
        body.put("wrap_datetime", yesterdaysWrapTime);
        body.put("new_wrap_datetime", newWrapDateTime);
        if (!locationInfo.nearestCity.isEmpty()) {
            body.put("nearest_city", locationInfo.nearestCity);
            body.put("highway_no", locationInfo.highwayNo);
            body.put("nearest_milepost", locationInfo.nearestMilepost);
            body.put("service_plaza_name", locationInfo.servicePlazaName);
            body.put("nearest_intersecting_roadway", locationInfo.nearestIntersectingRoadway);
            body.put("location", "");
        } else {
            body.put("nearest_city", "");
            body.put("highway_no", "");
            body.put("nearest_milepost", "");
            body.put("service_plaza_name", "");
            body.put("nearest_intersecting_roadway", "");
            body.put("location", location);
        }
        if (remarks.equals(getString(R.string.select_dropdown))) {
            body.put("remarks", "");
        } else {
            body.put("remarks", remarks);
        }
        body.put("shift_type", shiftType);
        body.put("calendar_date", calendarDate);
        body.put("module_name", moduleName);
        body.put("confirm_popup", isConfirmPopup ? "1" : "0");
        new ApiRequest(saveYesterdaysWrapTimeUrl, body, "POST", this).execute();
    }

    /**
     * Builds the same body as the yesterday's-wrap request minus wrap_datetime and sends it to the
     * today's-wrap endpoint. It serves both editWrapTime and setWrapTime. It depends on onSubmit
     * having stored the wrap fields, which the confirmation dialog reuses when it resends with
     * isConfirmPopup true.
     */
    private void saveWrapTime(boolean isConfirmPopup) {
        currentAction = "saveWrapTime";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> body = new HashMap<>();
        body.put("t", fetchAndStoreToken());
        body.put("call_datetime", callDateTime);
        body.put("new_wrap_datetime", newWrapDateTime);
        if (!locationInfo.nearestCity.isEmpty()) {
            body.put("nearest_city", locationInfo.nearestCity);
            body.put("highway_no", locationInfo.highwayNo);
            body.put("nearest_milepost", locationInfo.nearestMilepost);
            body.put("service_plaza_name", locationInfo.servicePlazaName);
            body.put("nearest_intersecting_roadway", locationInfo.nearestIntersectingRoadway);
            body.put("location", "");
        } else {
            body.put("nearest_city", "");
            body.put("highway_no", "");
            body.put("nearest_milepost", "");
            body.put("service_plaza_name", "");
            body.put("nearest_intersecting_roadway", "");
            body.put("location", location);
        }
        if (remarks.equals(getString(R.string.select_dropdown))) {
            body.put("remarks", "");
        } else {
            body.put("remarks", remarks);
        }
        body.put("shift_type", shiftType);
        body.put("calendar_date", calendarDate);
        body.put("module_name", moduleName);
        body.put("confirm_popup", isConfirmPopup ? "1" : "0");
        new ApiRequest(saveTodaysWrapTimeUrl, body, "POST", this).execute();
    }

    /**
     * Called from the wrap confirmation dialog's second button. It carries only the shift
     * identifiers plus confirm_wrap 1; no time, location or remarks are included.
     */
    private void confirmWrap() {
        currentAction = "confirmWrap";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> body = new HashMap<>();
        body.put("t", fetchAndStoreToken());
        body.put("call_datetime", callDateTime);
        body.put("shift_type", shiftType);
        body.put("calendar_date", calendarDate);
        body.put("module_name", moduleName);
        body.put("confirm_wrap", "1");
        new ApiRequest(confirmTodaysWrapTimeUrl, body, "POST", this).execute();
    }

    /**
     * Continues past a violation_check reply. sourceScreen is assigned only in that branch of
     * onResponse, and the identifiers sent here are the ones that branch copied from the reply.
     */
    private void continueStepPopup() {
        currentAction = "continueStepPopup";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> body = new HashMap<>();
        body.put("t", fetchAndStoreToken());
        body.put("call_datetime", callDateTime);
        body.put("shift_type", shiftType);
        body.put("calendar_date", calendarDate);
        body.put("module_name", moduleName);
        body.put("source_screen", sourceScreen);
        new ApiRequest(continueFormAndMannerUrl, body, "POST", this).execute();
    }

    /**
     * Opens the shift log view with the current identifiers, which after a violation_check reply
     * are the server's values rather than the intent's. This activity is not finished, so it stays
     * underneath.
     */
    private void openCurrentShiftLog() {
        Intent intent = new Intent(EditTimeActivity.this, CurrentShiftLogViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("displayDate", displayDate);
        bundle.putString("callDateTime", callDateTime);
        bundle.putString("shiftType", shiftType);
        bundle.putString("moduleName", moduleName);
        bundle.putString("calendarDate", calendarDate);
        intent.putExtras(bundle);
        startActivity(intent);
        applySlideInRightTransition();
    }

    /**
     * Fields of the Address are used as dialog text: alertTitle is the title (hidden when empty), alertMessage
     * is the HTML message, alertButton1 labels the dismiss button, alertButton2 labels the confirm button.
     */
    void showEditWrapTimeDialog(Address recapAlert) {
        // Shown for the edit_wrap_time_confirm_popup reply. Back presses and outside taps cannot
        // dismiss it, so one of its two buttons must be used.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.layout_custom_dialog, null);
        builder.setView(dialogLayout);
        Button btn1CustomDialog = dialogLayout.findViewById(R.id.btn1CustomDialog);
        Button btn2CustomDialog = dialogLayout.findViewById(R.id.btn2CustomDialog);
        TextView txtTitleCustomDialog = dialogLayout.findViewById(R.id.txtTitleCustomDialog);
        HtmlTextView txtMsgDetailCustomDialog = dialogLayout.findViewById(R.id.txtMsgDetailCustomDialog);
        Space spaceCustomDialog = dialogLayout.findViewById(R.id.spaceCustomDialog);
        if (recapAlert.alertTitle.isEmpty()) {
            txtTitleCustomDialog.setVisibility(View.GONE);
        } else {
            txtTitleCustomDialog.setVisibility(View.VISIBLE);
            txtTitleCustomDialog.setText(recapAlert.alertTitle.trim());
        }
        // The message is rendered as HTML, and link taps in it go to LinkClickHandler.
        txtMsgDetailCustomDialog.setHtml(recapAlert.alertMessage, new LinkClickHandler(this));
        btn1CustomDialog.setText(recapAlert.alertButton1);
        btn2CustomDialog.setText(recapAlert.alertButton2);
        btn1CustomDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btn2CustomDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // This reads the field screenType, the type last submitted, not the reply's screen
                // type that onResponse keeps in a local of the same name. The resend repeats the
                // stored values with confirm_popup 1. For any other type the button only closes
                // the dialog.
                if (screenType.equals("YesterdaysWrapTime")){
                    saveYesterdaysWrapTime(true);
                }else if (screenType.equals("editWrapTime") || screenType.equals("setWrapTime")){
                    saveWrapTime(true);
                }
            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    public void onResponse(ApiRequest req) {
        // A missing connection, or a request still marked loading, ends here: the spinner is
        // dismissed, the connectivity dialog appears and no body is parsed.
        if (req.noInternet || req.isLoading) {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this, " ", "");
            return;
        }
        // Any failure below, such as a body that is not JSON or has no status key, falls to the
        // catch and shows a generic save error.
        try {
            String httpMessage = req.getParsedValue("JSON");
            JSONObject object = new JSONObject(httpMessage);
            HosResponseParser parser = new HosResponseParser(this);

            String status = object.getString("status");

            // Status 1 routes by the reply's screen type, -2 logs out, 10 offers an update, 0
            // shows the error text and 21 goes to maintenance. Any other value only dismisses the
            // spinner.
            if (status.equals("1")) {

                // Every request built in this class sets currentAction to one of these five names,
                // so each successful reply from this screen takes this branch.
                if (currentAction.equals("saveTodaysCallTime") || currentAction.equals("saveYesterdaysWrapTime") || currentAction.equals("saveWrapTime") || currentAction.equals("confirmWrap") || currentAction.equals("continueStepPopup")) {
                    showLoadingDialogSized("DISMISS");
                    Intent intent;
                    Bundle bundle;
                    // This local shadows the field screenType, which must keep the submitted type
                    // for showEditWrapTimeDialog. A value matching no branch leaves the screen as
                    // it is, with the spinner already dismissed.
                    String screenType = parser.parseScreenType(object);
                    // Only this branch finishes the activity, so backing out of the log view does
                    // not return to the edit form. Every other destination is pushed above this
                    // screen.
                    if (screenType.equals("log_view_landing")) {
                        intent = new Intent(EditTimeActivity.this, CurrentShiftLogViewActivity.class);
                        bundle = new Bundle();
                        bundle.putString("displayDate", parser.parseDisplayDate(object));
                        bundle.putString("callDateTime", parser.parseCallDatetime(object));
                        bundle.putString("screenTitle", parser.parseScreenTitle(object));
                        bundle.putString("shiftType", parser.parseShiftType(object));
                        bundle.putString("calendarDate", parser.parseCalendarDate(object));
                        bundle.putString("moduleName", parser.parseModuleName(object));
                        bundle.putString("callDateTime", parser.parseCallDatetime(object));
                        // The log view receives the shift buttons, recap popups, and end-shift and
                        // certify flags directly from the reply.
                        bundle.putSerializable("logViewServices", parser.parseShiftButtons(object));
                        bundle.putString("validationDate", parser.parseCurrentDate(object));
                        bundle.putSerializable("customDialogPopUps", parser.parseRecapPopups(object));
                        bundle.putBoolean("isVisibleEndShift", parser.parseDisplayEndShiftEnabled(object));
                        bundle.putBoolean("isEnableEndShift", parser.parseEndShiftEnabled(object));
                        bundle.putBoolean("isEnableCertify", parser.parseCertifyEnabled(object));
                        bundle.putBoolean("highlightPTI", parser.parseMissingPtiFormAndManner(object));
                        bundle.putString("logCertifyStatus", parser.parseCertifyLogStatus(object));
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }  else if (screenType.equals("rule_check")) {
                        bundle = new Bundle();
                        intent = new Intent(EditTimeActivity.this, RuleCheckActivity.class);
                        bundle.putString("callDateTime", parser.parseCallDatetime(object));
                        bundle.putString("screenType", screenType);
                        bundle.putString("verbiage", parser.parseVerbiage(object));
                        bundle.putString("header", parser.parseHeader(object));
                        bundle.putSerializable("suggestedRuleSet", parser.parseSuggestedRulesets(object));
                        bundle.putString("selectedRuleSet", parser.parseSelectedRuleset(object));
                        bundle.putString("tableTitle", parser.parseTableTitle(object));
                        bundle.putString("affectedCallDateTime", parser.parseAffectedCallDatetime(object));
                        bundle.putString("shiftType", parser.parseShiftType(object));
                        bundle.putString("calendarDate", parser.parseCalendarDate(object));
                        bundle.putString("moduleName", parser.parseModuleName(object));
                        bundle.putString("enableBack", parser.parseEnableBack(object));
                        bundle.putSerializable("customDialogRuleCheck", parser.parseRecapPopups(object));
                        intent.putExtras(bundle);
                        startActivity(intent);
                        applySlideInRightTransition();
                    } else if (screenType.equals("add_mileage")) {
                        intent = new Intent(EditTimeActivity.this, MileageDetailsActivity.class);
                        bundle = new Bundle();
                        bundle.putString("callDateTime", parser.parseCallDatetime(object));
                        bundle.putString("shiftType", parser.parseShiftType(object));
                        bundle.putString("calendarDate", parser.parseCalendarDate(object));
                        bundle.putString("moduleName", parser.parseModuleName(object));
                        // Today's and yesterday's mileage summaries go as serializable extras, and
                        // IS_FROM is left empty for this origin.
                        bundle.putSerializable("todays_miles", parser.parseTodaysSummary(object));
                        bundle.putSerializable("yesterdays_miles", parser.parseYesterdaysSummary(object));
                        bundle.putString("IS_FROM", "");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (screenType.equals("log_certification")) {
                        intent = new Intent(EditTimeActivity.this, SignatureActivity_Logs.class);
                        bundle = new Bundle();
                        bundle.putString("callDateTime", parser.parseCallDatetime(object));
                        bundle.putString("shiftType", parser.parseShiftType(object));
                        bundle.putString("calendarDate", parser.parseCalendarDate(object));
                        bundle.putString("moduleName", parser.parseModuleName(object));
                        bundle.putString("appBarTitle", parser.parseHeader(object));
                        bundle.putString("screenType", screenType);
                        bundle.putSerializable("signatureData", parser.parseSignatureData(object));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (screenType.equals("vehicle_claim")) {
                        intent = new Intent(EditTimeActivity.this, DVIRVehicleClaimActivity.class);
                        bundle = new Bundle();
                        bundle.putString("callDateTime", parser.parseCallDatetime(object));
                        bundle.putString("shiftType", parser.parseShiftType(object));
                        bundle.putString("calendarDate", parser.parseCalendarDate(object));
                        bundle.putString("moduleName", parser.parseModuleName(object));
                        bundle.putString("header", parser.parseHeader(object));
                        bundle.putString("subHeader", parser.getSubHeader(object));
                        bundle.putString("previousShiftCallDateTime", parser.parsePrevShiftCallDatetime(object));
                        bundle.putSerializable("vehicleClaimList", parser.parseVehicleDetails(object));
                        bundle.putSerializable("alertPopup", parser.getRecapAlert(object));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (screenType.equals("vehicle_selection")) {
                        intent = new Intent(EditTimeActivity.this, DVIRVehicleSelectionViewActivity.class);
                        bundle = new Bundle();
                        bundle.putString("callDateTime", parser.parseCallDatetime(object));
                        bundle.putString("shiftType", parser.parseShiftType(object));
                        bundle.putString("calendarDate", parser.parseCalendarDate(object));
                        bundle.putString("moduleName", parser.parseModuleName(object));
                        bundle.putBoolean("enableFinish", parser.parseEnableFinish(object));
                        bundle.putString("previousShiftCallDateTime", parser.parsePrevShiftCallDatetime(object));
                        bundle.putSerializable("vehicleSelectionData", parser.parseDvirData(object));
                        bundle.putString("isGotoBack", parser.parseEnableBack(object));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (screenType.equals("in_out_details")) {
                        intent = new Intent(EditTimeActivity.this, InOutTimeActivity.class);
                        bundle = new Bundle();
                        bundle.putString("callDateTime", parser.parseCallDatetime(object));
                        bundle.putString("shiftType", parser.parseShiftType(object));
                        bundle.putString("calendarDate", parser.parseCalendarDate(object));
                        bundle.putString("moduleName", parser.parseModuleName(object));
                        bundle.putSerializable("inOutDetails", parser.parseDotcoList(object));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (screenType.equals("form_manner_errors")) {
                        // The error screen is told it came from EOS and receives both days'
                        // form-and-manner logs plus its three button labels.
                        bundle = new Bundle();
                        bundle.putString("callDateTime", parser.parseCallDatetime(object));
                        bundle.putString("from", "EOS");
                        bundle.putString("shiftType", parser.parseShiftType(object));
                        bundle.putString("calendarDate", parser.parseCalendarDate(object));
                        bundle.putString("moduleName", parser.parseModuleName(object));
                        bundle.putString("displayDate", parser.parseDisplayDate(object));
                        bundle.putSerializable("form_manner_errorTodays", parser.parseTodayLogs(object));
                        bundle.putSerializable("form_manner_errorYesterdays", parser.parseYesterdayLogs(object));
                        bundle.putString("closeButton", parser.parseCloseButton(object));
                        bundle.putString("continueButton", parser.parseContinueButton(object));
                        bundle.putString("editLogButton", parser.parseEditLogButton(object));
                        intent = new Intent(EditTimeActivity.this, Form_and_MannerErrorActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (screenType.equals("violation_check")) {
                        // Instead of navigating, this branch copies the reply's identifiers and
                        // source screen into the fields. Both violation dialog buttons then act on
                        // the server's shift values: one opens the log view, the other calls
                        // continueStepPopup.
                        sourceScreen = parser.parseAlertSourceScreen(object);
                        calendarDate = parser.parseCalendarDate(object);
                        callDateTime = parser.parseCallDatetime(object);
                        shiftType = parser.parseShiftType(object);
                        moduleName = parser.parseModuleName(object);
                        displayDate = parser.parseDisplayDate(object);
                        showViolationDialog(parser.getRecapAlert(object));
                    }
                    else if(screenType.equals("confirm_wraptime")){
                        // Its confirm button calls confirmWrap.
                        showWrapConfirmDialog(parser.getRecapAlert(object));
                    }
                    else if (screenType.equalsIgnoreCase("edit_wrap_time_confirm_popup")) {
                        // Unlike the other screen types, this one is matched ignoring case.
                        showEditWrapTimeDialog(parser.getRecapAlert(object));
                    }
                }

            } else if (status.equals("-2")) {
                // The server's message is shown before returning to login.
                showLoadingDialogSized("DISMISS");
                //logout
                Toast.makeText(this, parser.parseMessage(object), Toast.LENGTH_LONG).show();
                gotoLogin();
            } else if (status.equals("10")) {
                showLoadingDialogSized("DISMISS");
                //update dialog
                showUpdateAvailableDialog(parser.parseUpdateAvailable(object));
            } else if (status.equals("0")) {
                showLoadingDialogSized("DISMISS");
                //toast error message
                showToast2(parser.parseErrorMessage(object));
            } else if (status.equals("21")) {
                showLoadingDialogSized("DISMISS");
                gotoMaintenance(parser.parseMessage(object));
            } else
                showLoadingDialogSized("DISMISS");
        } catch (Exception e) {
            // The spinner is dismissed here too, so a failed parse never leaves it showing.
            showLoadingDialogSized("DISMISS");
            Toast.makeText(this, "Unable to save. Please try again.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the editing fragment from the current identifiers, remarks list, validation data and
     * prefill data; type tells it which edit to perform. The listener is set before the fragment
     * is added so its submissions reach onSubmit. Because add is used rather than replace, a
     * second call would stack another fragment in the same container.
     */
    void openFragment(String type) {

        TodaysCallTimeFragment fragment = new TodaysCallTimeFragment();
        fragment.setListener(this);

        Bundle bundle = new Bundle();
        bundle.putString("callDateTime", callDateTime);
        bundle.putSerializable("travelingRemark", travelingRemarks);
        bundle.putString("shiftType", shiftType);
        bundle.putString("calendarDate", calendarDate);
        bundle.putString("moduleName", moduleName);
        bundle.putSerializable("validation_logView", validationLogView);
        bundle.putSerializable("prePopData", prePopData);
        bundle.putString("displayDate", displayDate);
        bundle.putString("type", type);

        fragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frameLayout_EditTime, fragment);
        transaction.commit();
    }

    /**
     * Handles layout the same way as the edit-wrap dialog but uses the wrap confirmation layout.
     * The first button only closes; the second posts confirmWrap.
     */
    void showWrapConfirmDialog(Address recapAlert) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.layout_custom_dialog_wrap_confirmation, null);
        builder.setView(dialogLayout);
        Button btn1CustomDialog = dialogLayout.findViewById(R.id.btn1CustomDialog);
        Button btn2CustomDialog = dialogLayout.findViewById(R.id.btn2CustomDialog);
        TextView txtTitleCustomDialog = dialogLayout.findViewById(R.id.txtTitleCustomDialog);
        HtmlTextView txtMsgDetailCustomDialog = dialogLayout.findViewById(R.id.txtMsgDetailCustomDialog);
        Space spaceCustomDialog = dialogLayout.findViewById(R.id.spaceCustomDialog);
        if (recapAlert.alertTitle.isEmpty()) {
            txtTitleCustomDialog.setVisibility(View.GONE);
        } else {
            txtTitleCustomDialog.setVisibility(View.VISIBLE);
            txtTitleCustomDialog.setText(recapAlert.alertTitle.trim());
        }
        txtMsgDetailCustomDialog.setHtml(recapAlert.alertMessage, new LinkClickHandler(this));
        btn1CustomDialog.setText(recapAlert.alertButton1);
        btn2CustomDialog.setText(recapAlert.alertButton2);
        btn1CustomDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btn2CustomDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                confirmWrap();
            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }


    /**
     * Uses a plain Dialog held locally rather than the shared alertDialog field, so it leaves that
     * field untouched. Its first button always leads to the current shift log.
     */
    void showViolationDialog(Address recapAlert) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_custom_dialog);

        Button btn1CustomDialog = dialog.findViewById(R.id.btn1CustomDialog);
        Button btn2CustomDialog = dialog.findViewById(R.id.btn2CustomDialog);
        TextView txtTitleCustomDialog = dialog.findViewById(R.id.txtTitleCustomDialog);
        HtmlTextView txtMsgDetailCustomDialog = dialog.findViewById(R.id.txtMsgDetailCustomDialog);
        Space spaceCustomDialog = dialog.findViewById(R.id.spaceCustomDialog);
        if (recapAlert.alertTitle.isEmpty()) {
            txtTitleCustomDialog.setVisibility(View.GONE);
        } else {
            txtTitleCustomDialog.setVisibility(View.VISIBLE);
            txtTitleCustomDialog.setText(recapAlert.alertTitle.trim());
        }
        txtMsgDetailCustomDialog.setHtml(recapAlert.alertMessage, new LinkClickHandler(this));
        btn1CustomDialog.setText(recapAlert.alertButton1);
        // A null or empty alertButton2 hides the continue button and its spacer. The dialog is then left
        // with only the button that opens the current shift log.
        if (recapAlert.alertButton2 !=null && !recapAlert.alertButton2.isEmpty()) {
            btn2CustomDialog.setVisibility(View.VISIBLE);
            btn2CustomDialog.setText(recapAlert.alertButton2);
        } else {
            btn2CustomDialog.setVisibility(View.GONE);
            spaceCustomDialog.setVisibility(View.GONE);
        }
        btn1CustomDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openCurrentShiftLog();
            }
        });
        btn2CustomDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                continueStepPopup();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // getWindow() is dereferenced after setContentView so the rounded white background
        // replaces the default window background.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();
    }

    /**
     * Receives the fragment's submission. The type is stored first so a later confirmation dialog
     * knows which request to resend. The wrap types keep all four values in fields because a
     * confirmation popup may resend them. Any other type, including todaysCallTime, posts straight
     * from the arguments.
     */
    @Override
    public void onSubmit(String type, String dateAndTime, String locationStr, String remarksStr, DutyStatusDetail dutyStatusDetail) {
        Log.v("chchchc", "1.5");
        screenType = type;
        if (type.equals("YesterdaysWrapTime")) {
            newWrapDateTime = dateAndTime;
            location = locationStr;
            remarks = remarksStr;
            locationInfo = dutyStatusDetail;
            saveYesterdaysWrapTime(false);
        } else if (type.equals("editWrapTime") || type.equals("setWrapTime")) {
            newWrapDateTime = dateAndTime;
            location = locationStr;
            remarks = remarksStr;
            locationInfo = dutyStatusDetail;
            saveWrapTime(false);
        } else
            saveTodaysCallTime(dateAndTime, locationStr, remarksStr, dutyStatusDetail);
    }

    /**
     * Defers to the default back handling. The toolbar back button calls the superclass directly
     * and does not come through here.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_time);
        // These addresses are read by the five request builders; each request sends to one fixed
        // endpoint.
        saveTodaysCallTimeUrl = "https://api.example/hos/log-view/save-todays-call-time";
        saveYesterdaysWrapTimeUrl = "https://api.example/hos/log-view/save-yesterdays-wrap-time";
        saveTodaysWrapTimeUrl = "https://api.example/hos/log-view/save-todays-wrap-time";
        confirmTodaysWrapTimeUrl = "https://api.example/hos/log-view/confirm-todays-wrap-time";
        continueFormAndMannerUrl = "https://api.example/hos/end-of-shift/continue-form-and-manner";

        String title = "";
        View toolbarLayout = findViewById(R.id.toolbarLayout);
        Toolbar toolbar = toolbarLayout.findViewById(R.id.toolbar);
        TextView txtToolbarTitle = toolbarLayout.findViewById(R.id.toolbar_title);
        navigateBackLayout = toolbarLayout.findViewById(R.id.lnNavigateBack);
        txtToolbarTitle.setAllCaps(false);
        FrameLayout frameLayout = findViewById(R.id.frameLayout_EditTime);

        navigateBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore repeated taps within two seconds
                if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                    return;
                }
                // lastTime is updated only when a tap is accepted. Taps at 10,000 ms and 11,500 ms
                // leave it at 10,000, so a third tap at 12,100 ms (2,100 ms later) goes through.
                lastTime = SystemClock.elapsedRealtime();
                EditTimeActivity.super.onBackPressed();
            }
        });
        chatAppbarLayout = (LinearLayout) toolbarLayout.findViewById(R.id.lnChatAppbar);
        chatAppbarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the chat entry calls initSdk.
                initSdk();
            }
        });

        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is read, no title is set and no fragment is opened.
        if (bundle != null) {
            callDateTime = bundle.getString("callDateTime");
            travelingRemarks = (ArrayList<String>) bundle.getSerializable("travelingRemark");
            shiftType = bundle.getString("shiftType");
            calendarDate = bundle.getString("calendarDate");
            moduleName = bundle.getString("moduleName");
            screenType = bundle.getString("type");
            displayDate = bundle.getString("displayDate");
            prePopData = (PrePopData) bundle.getSerializable("prePopData");

            // An unrecognised type returns before the title, validation data and fragment are set,
            // which leaves the frame empty.
            if (screenType.equals("todaysCallTime")) {
                title = "Edit Today's Call";
            } else if (screenType.equals("YesterdaysWrapTime")) {
                title = "Edit Yesterday's Wrap";
                yesterdaysWrapTime = bundle.getString("yesterdaysWrapTime");
            } else if (screenType.equals("editWrapTime")) {
                title = "Edit Today's Wrap";
            } else if (screenType.equals("setWrapTime")) {
                title = "Set Wrap Time";
            } else {
                return;
            }
            txtToolbarTitle.setText(title);
            // Passed on to the fragment unchanged through openFragment.
            validationLogView = (ShiftValidation) bundle.getSerializable("validation_logView");
            // On recreation the fragment manager brings back the fragment already in the frame, so
            // only the listener is set on it instead of opening a second fragment over it.
            Fragment existing = savedInstanceState == null ? null : getSupportFragmentManager().findFragmentById(R.id.frameLayout_EditTime);
            if (existing instanceof TodaysCallTimeFragment) {
                ((TodaysCallTimeFragment) existing).setListener(this);
            } else {
                openFragment(screenType);
            }
        }
    }
}
