/*
 * Shows a list of IN/OUT time entries passed in by the caller and, on Done, posts them to the
 * server as one JSON array alongside the shift identifiers. The server reply carries a status and
 * a screen type, and onResponse uses them to open the next screen: log view, log certification,
 * vehicle claim or vehicle selection. A violation_check reply instead stores the returned shift
 * values in fields and shows a two-button alert. Its first button posts those values to the
 * continue endpoint, which returns through the same onResponse routing; its second opens the log
 * view directly. The loading dialog is shown before each request and dismissed in onResponse.
 */
package com.velravia.mapp.activity.logs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;

import app.adapters.InOutTimeAdapter;
import app.hos.parse.HosResponseParser;
import app.model2.Address;

import app.widget.BadgeView;

import app.html.LinkClickHandler;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;

import app.model.DotcoItem;

import app.chat.NotificationCounter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Implements ResponseCallback so that both POST requests report back to onResponse on this
 * instance.
 */
public class InOutTimeActivity extends BaseActivity implements ResponseCallback {
    private LinearLayout navigateBackLayout, chatAppbarLayout;
    BadgeView badgeView;
    RecyclerView recyclerView;
    Button doneButton;
    /**
     * Endpoint for the Done submission; the continue endpoint below is used only from the alert's
     * first button.
     */
    String saveUrl;
    String continueUrl;
    /**
     * These shift fields start from the launching Intent, but the violation_check branch
     * overwrites them with server values before the alert's buttons read them.
     */
    String callDateTime;
    /**
     * Read at click time by submitInOutData; it must be non-null there, because its size() bounds
     * the loop that serializes it.
     */
    ArrayList<DotcoItem> inOutList;
    String shiftType;
    String calendarDate;
    String moduleName;
    /**
     * Set before each request. onResponse routes a successful reply to either request, the
     * "saveInOutData" save or the "continueStepPopup" continue, by its screen type.
     */
    String pendingAction;
    /**
     * Assigned only in the violation_check branch, so it holds a value only after that alert has
     * been shown.
     */
    String sourceScreen;
    /**
     * Assigned only alongside sourceScreen, and it is forwarded by openLogView.
     */
    String displayDate;

    /**
     * Reads callDateTime, shiftType, calendarDate, moduleName and the serialized inOutDetails list
     * from the Intent extras, then binds that list to the RecyclerView. The extras must be
     * present, because getExtras() is dereferenced with no check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_out_time);
        View toolbarLayout = findViewById(R.id.toolbarLayout);
        Toolbar toolbar = toolbarLayout.findViewById(R.id.toolbar);
        TextView textView = toolbarLayout.findViewById(R.id.toolbar_title);
        textView.setText("IN/OUT Details");
        textView.setAllCaps(false);
        navigateBackLayout = toolbarLayout.findViewById(R.id.lnNavigateBack);
        chatAppbarLayout = toolbarLayout.findViewById(R.id.lnChatAppbar);
        badgeView = new BadgeView(getApplicationContext(), chatAppbarLayout);
        saveUrl = "https://d3.host.example/hos/end-of-shift/save-dotco-in-out-details";
        continueUrl = "https://d3.host.example/hos/end-of-shift/continue-form-and-manner";
        navigateBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the superclass back handling directly, bypassing any onBackPressed
                // override in this class.
                InOutTimeActivity.super.onBackPressed();
            }
        });
        chatAppbarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });
        doneButton = findViewById(R.id.btnDone);
        recyclerView = findViewById(R.id.rvInOutTime);
        Bundle bundle = getIntent().getExtras();
        callDateTime = bundle.getString("callDateTime");
        shiftType = bundle.getString("shiftType");
        calendarDate = bundle.getString("calendarDate");
        moduleName = bundle.getString("moduleName");
        // Unchecked cast: the caller must put an ArrayList of DotcoItem under this key, or using
        // the list will fail with a ClassCastException.
        inOutList = (ArrayList<DotcoItem>) bundle.getSerializable("inOutDetails");
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitInOutData();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        InOutTimeAdapter inOutTimeAdapter = new InOutTimeAdapter(this, inOutList);
        recyclerView.setAdapter(inOutTimeAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider3));
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    //Submit data and get screen type
    private void submitInOutData() {
        // Must be set before the request goes out, because onResponse reads it to decide whether
        // to route by screen type.
        pendingAction = "saveInOutData";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("calendar_date", calendarDate);
        params.put("module_name", moduleName);
        params.put("call_datetime", callDateTime);
        params.put("shift_type", shiftType);
        JSONArray jDotcoList = new JSONArray();
        for (int i = 0; i < inOutList.size(); i++) {
            DotcoItem ot = inOutList.get(i);
            JSONObject jot = new JSONObject();
            // If a put fails, the partly filled object is still appended, so the array keeps one
            // entry per list item.
            try {
                jot.put("production_name", ot.productionName);
                jot.put("production_id", ot.productionId);
                jot.put("in_date", ot.inDate);
                jot.put("in_time", ot.inTime);
                jot.put("out_date", ot.outDate);
                jot.put("out_time", ot.outTime);
                jot.put("call_datetime", ot.callDatetime);
            } catch (JSONException e) {
            }
            jDotcoList.put(jot);
        }
        params.put("dotco_list", jDotcoList.toString());
        // The reply comes back through onResponse, because this activity is passed as the
        // callback.
        new ApiRequest(saveUrl, params, "POST", this).execute();
    }


    // Continue button in showCustomDialog
    private void openContinueForm() {
        // Sends the values that the violation_check branch last stored, including sourceScreen,
        // which is set nowhere else. This is why the method is reached only from that alert.
        pendingAction = "continueStepPopup";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("call_datetime", callDateTime);
        params.put("shift_type", shiftType);
        params.put("calendar_date", calendarDate);
        params.put("module_name", moduleName);
        params.put("source_screen", sourceScreen);
        new ApiRequest(continueUrl, params, "POST", this).execute();
    }

    // Logview button in showCustomDialog
    private void openLogView() {
        // Builds its extras from fields rather than the server reply, so displayDate is the value
        // the violation_check branch stored.
        Intent viewLog = new Intent(this, CurrentShiftLogViewActivity.class);
        Bundle b = new Bundle();
        b.putString("displayDate", displayDate);
        b.putString("callDateTime", callDateTime);
        b.putString("shiftType", shiftType);
        b.putString("moduleName", moduleName);
        b.putString("calendarDate", calendarDate);
        viewLog.putExtras(b);
        startActivity(viewLog);
        // Runs after startActivity so that the slide-in animation applies to the activity just
        // launched.
        applySlideInRightTransition();
    }


    // Api Response
    @Override
    public void onResponse(ApiRequest apiRequest) {
        // The reply is parsed only when the request has connectivity and is no longer loading. In
        // any other case, the else branch dismisses the loader and shows the internet dialog.
        if (!apiRequest.noInternet && !apiRequest.isLoading) {
            try {
                String response = apiRequest.getParsedValue("JSON");
                JSONObject jsonResponse = new JSONObject(response);
                HosResponseParser parser = new HosResponseParser(this);
                // getString throws if status is missing, so a reply without it lands in the catch
                // block, which dismisses the loader.
                String status = jsonResponse.getString("status");
                if (status.equals("1")) {
                    // Both request kinds share one routing, so a continue reply can open any of
                    // the same screens that a save reply can.
                    if (pendingAction.equals("saveInOutData") || pendingAction.equals("continueStepPopup")) {
                        showLoadingDialogSized("DISMISS");
                        String screenType = parser.getScreenType(jsonResponse);
                        // Only this branch calls finish(), so the in/out screen leaves the back
                        // stack. The other navigation branches keep it open underneath.
                        if (screenType.equals("log_view_landing")) {
                            Intent viewLog = new Intent(this, CurrentShiftLogViewActivity.class);
                            Bundle b = new Bundle();
                            b.putString("displayDate", parser.parseDisplayDate(jsonResponse));
                            b.putString("callDateTime", parser.parseCallDatetime(jsonResponse));
                            b.putString("screenTitle", parser.parseScreenTitle(jsonResponse));
                            b.putString("shiftType", parser.parseShiftType(jsonResponse));
                            b.putString("calendarDate", parser.parseCalendarDate(jsonResponse));
                            b.putString("moduleName", parser.parseModuleName(jsonResponse));
                            b.putString("callDateTime", parser.parseCallDatetime(jsonResponse));
                            b.putSerializable("logViewServices", parser.parseShiftButtons(jsonResponse));
                            b.putString("validationDate", parser.parseCurrentDate(jsonResponse));
                            b.putSerializable("customDialogPopUps", parser.parseRecapPopups(jsonResponse));
                            b.putBoolean("isVisibleEndShift", parser.parseDisplayEndShiftEnabled(jsonResponse));
                            b.putBoolean("isEnableEndShift", parser.parseEndShiftEnabled(jsonResponse));
                            b.putBoolean("isEnableCertify", parser.parseCertifyEnabled(jsonResponse));
                            b.putBoolean("highlightPTI",parser.parseMissingPtiFormAndManner(jsonResponse));
                            b.putString("logCertifyStatus", parser.parseCertifyLogStatus(jsonResponse));
                            viewLog.putExtras(b);
                            startActivity(viewLog);
                            finish();
                        } else if (screenType.equals("violation_check")) {
                            // Stores the server's shift values in fields instead of passing them
                            // on, so the alert's two buttons send the updated values rather than
                            // the ones from the Intent.
                            sourceScreen = parser.parseAlertSourceScreen(jsonResponse);
                            calendarDate = parser.parseCalendarDate(jsonResponse);
                            callDateTime = parser.parseCallDatetime(jsonResponse);
                            shiftType = parser.parseShiftType(jsonResponse);
                            moduleName = parser.parseModuleName(jsonResponse);
                            displayDate = parser.parseDisplayDate(jsonResponse);
                            showCustomDialog(parser.getRecapAlert(jsonResponse));
                        } else if (screenType.equals("log_certification")) {
                            Intent logCertify = new Intent(this, SignatureActivity_Logs.class);
                            Bundle b = new Bundle();
                            b.putString("callDateTime", parser.parseCallDatetime(jsonResponse));
                            b.putString("shiftType", parser.parseShiftType(jsonResponse));
                            b.putString("calendarDate", parser.parseCalendarDate(jsonResponse));
                            b.putString("moduleName", parser.parseModuleName(jsonResponse));
                            b.putString("appBarTitle", parser.getHeader(jsonResponse));
                            // Passes along the screenType string that selected this branch.
                            b.putString("screenType", screenType);
                            b.putSerializable("signatureData", parser.parseSignatureData(jsonResponse));
                            logCertify.putExtras(b);
                            startActivity(logCertify);
                        } else if (screenType.equals("vehicle_claim")) {// next screen vehicle claim
                            Intent vehicleClaim = new Intent(this, DVIRVehicleClaimActivity.class);
                            Bundle b = new Bundle();
                            b.putString("callDateTime", parser.parseCallDatetime(jsonResponse));
                            b.putString("shiftType", parser.parseShiftType(jsonResponse));
                            b.putString("calendarDate", parser.parseCalendarDate(jsonResponse));
                            b.putString("moduleName", parser.parseModuleName(jsonResponse));
                            b.putString("header", parser.getHeader(jsonResponse));
                            b.putString("subHeader", parser.getSubHeader(jsonResponse));
                            b.putString("previousShiftCallDateTime", parser.parsePrevShiftCallDatetime(jsonResponse));
                            b.putSerializable("vehicleClaimList", parser.parseVehicleDetails(jsonResponse));
                            b.putSerializable("alertPopup", parser.getRecapAlert(jsonResponse));
                            vehicleClaim.putExtras(b);
                            startActivity(vehicleClaim);
                        } else if (screenType.equals("vehicle_selection")) {//next screen vehicle selection
                            Intent vehicleSelectionIntent = new Intent(this, DVIRVehicleSelectionViewActivity.class);
                            Bundle b = new Bundle();
                            b.putString("callDateTime", parser.parseCallDatetime(jsonResponse));
                            b.putString("shiftType", parser.parseShiftType(jsonResponse));
                            b.putString("calendarDate", parser.parseCalendarDate(jsonResponse));
                            b.putString("moduleName", parser.parseModuleName(jsonResponse));
                            b.putBoolean("enableFinish", parser.parseEnableFinish(jsonResponse));
                            b.putString("previousShiftCallDateTime", parser.parsePrevShiftCallDatetime(jsonResponse));
                            b.putSerializable("vehicleSelectionData", parser.parseDvirData(jsonResponse));
                            b.putString("isGotoBack", parser.parseEnableBack(jsonResponse));
                            vehicleSelectionIntent.putExtras(b);
                            startActivity(vehicleSelectionIntent);
                        } else return;
                    }
                } else if (status.equals("-2")) {
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(this, parser.parseMessage(jsonResponse), Toast.LENGTH_LONG).show();
                    gotoLogin();
                } else if (status.equals("10")) {
                    showLoadingDialogSized("DISMISS");
                    showUpdateAvailableDialog(parser.parseUpdateMessage(jsonResponse));
                } else if (status.equals("0")) {
                    showLoadingDialogSized("DISMISS");
                    String msg = parser.parseAlertMessage(jsonResponse);
                    showToast2(msg);
                } else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(parser.parseMessage(jsonResponse));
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

    /**
     * Builds the violation alert. Both buttons dismiss it before acting: the first starts the
     * continue request and the second opens the log view. The dialog needs a non-null alertObj
     * whose alertTitle is non-null.
     */
    void showCustomDialog(Address alertObj) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_custom_dialog);
        Button btn1 = dialog.findViewById(R.id.btn1CustomDialog);
        Button btn2 = dialog.findViewById(R.id.btn2CustomDialog);
        TextView txtTitle = dialog.findViewById(R.id.txtTitleCustomDialog);
        HtmlTextView txtMsg = dialog.findViewById(R.id.txtMsgDetailCustomDialog);
        Space space = dialog.findViewById(R.id.spaceCustomDialog);
        // The Address fields carry the alert: alertTitle is the title, alertMessage is the HTML message, alertButton1
        // labels the first button, alertButton2 labels the second. An empty alertTitle hides the title instead
        // of showing a blank line.
        if (alertObj.alertTitle.isEmpty()) {
            txtTitle.setVisibility(View.GONE);
        } else {
            txtTitle.setVisibility(View.VISIBLE);
            // Trims the title only for display and leaves the stored alert value unchanged.
            txtTitle.setText(alertObj.alertTitle.trim());
        }
        // Renders the message as HTML, and LinkClickHandler handles taps on any links it contains.
        txtMsg.setHtml(alertObj.alertMessage, new LinkClickHandler(this));
        btn1.setText(alertObj.alertButton1);
        btn2.setText(alertObj.alertButton2);
        // If button is clicked, close the custom dialog
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openContinueForm();
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openLogView();
            }
        });
        // Back presses and taps outside the dialog do nothing, so the user has to choose one of
        // the two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        setBadgeHelpShift(chatAppbarLayout);
    }

    /**
     * Shows the unread chat count on the badge, or hides the badge when there is none.
     */
    void setBadgeHelpShift(View chatAppbarLayout) {
        // Reads the counter twice, once to decide whether to show the badge and once for its text.
        // A count of 0 or below hides the badge; a count of 3 shows "3".
        if (NotificationCounter.getCount() > 0) {
            badgeView.setText(String.valueOf(NotificationCounter.getCount()));
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

}
