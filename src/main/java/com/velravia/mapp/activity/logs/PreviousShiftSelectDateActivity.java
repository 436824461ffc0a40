/*
 * Lets the user pick the date of a previous shift, posts it with a token to the server, and opens
 * whichever screen the server's reply names. onCreate reads the picker range and any preset date
 * from the launching intent, then wires three controls: the toolbar back link, a date field that
 * opens DatePickerFragment at most once per two seconds, and a Done button kept disabled while the
 * field is empty. The picker returns its choice through onDateText, whose setText fires the text
 * watcher that updates Done. saveDate stores "saveDate" in the inherited statusText field before
 * sending, and onResponse reads that field to choose its branch when the reply arrives.
 */
package com.velravia.mapp.activity.logs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;

import java.util.HashMap;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import app.html.LinkClickHandler;
import app.model2.Address;
import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import app.hos.parse.DatePickerFragment;
import app.hos.parse.HosResponseParser;

/**
 * Implements ResponseCallback so ApiRequest delivers the server reply to onResponse, and
 * DatePickerFragment.DateTextListener so the picker can hand the chosen date back to onDateText.
 */
public class PreviousShiftSelectDateActivity extends BaseActivity implements ResponseCallback, DatePickerFragment.DateTextListener {

    LinearLayout backLayout;
    Button doneButton;
    /**
     * The date field is made non-focusable in onCreate, so it takes no typed input; its text comes
     * from the preset shiftDate or from onDateText.
     */
    EditText dateInput;

    /**
     * The endpoint that saveDate posts to; it is assigned in onCreate before any click can reach
     * saveDate.
     */
    String helpUrl;
    /**
     * shiftDate pre-fills the field, while fromDate and toDate are passed to the picker. All three
     * come from intent extras, and getStringExtra returns null for an absent key.
     */
    String shiftDate, toDate, fromDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, or those lookups would return
        // null.
        setContentView(R.layout.activity_previous_shift_select_date);

        Intent intent = getIntent();

        intent.getStringExtra("screenType");
        // shiftDate is dereferenced with isEmpty further down, so the launching intent must supply
        // this extra; a missing key yields null and a NullPointerException in onCreate.
        shiftDate = intent.getStringExtra("shiftDate");
        toDate = intent.getStringExtra("toDate");
        fromDate = intent.getStringExtra("fromDate");
        intent.getStringExtra("shiftType");
        intent.getStringExtra("calendarDate");
        intent.getStringExtra("moduleName");

        // The toolbar widgets sit inside the included toolbarLayout view, so they are looked up
        // from that view rather than from the activity root.
        View mToolbar = this.findViewById(R.id.toolbarLayout);
        Toolbar toolbar = mToolbar.findViewById(R.id.toolbar);
        TextView toolbarTitle = mToolbar.findViewById(R.id.toolbar_title);
       backLayout = mToolbar.findViewById(R.id.lnNavigateBack);

        toolbarTitle.setText("Previous Shift");
        toolbarTitle.setAllCaps(false);

        doneButton = findViewById(R.id.btnDone);
        dateInput = findViewById(R.id.edtDate);

        // Each save posts to this endpoint, and the reply comes back to onResponse.
        helpUrl = "https://api.example/hos/shift-s-o-s";

        // Toolbar back navigate button.
         backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back calls the base activity's gotoInactiveDashboard instead of simply popping
                // this screen, then finishes this activity so it leaves the stack and plays the
                // slide-in-left transition.
                gotoInactiveDashboard();
                finish();
                applySlideInLeftTransition();
            }
        });

        // Without this, tapping would focus the field and bring up the keyboard; with it, a tap
        // only fires the click listener below, which opens the picker.
        dateInput.setFocusable(false);
        dateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ignores taps within 2000 ms of the last accepted one, so a quick double tap
                // cannot stack two pickers; lastTime is state inherited from the base activity.
                // Example: taps at elapsed 10,000 and 11,500 ms differ by 1,500, so the second
                // returns early, while a tap at 12,100 ms differs by 2,100 and opens the picker.
                // elapsedRealtime counts from boot, so changes to the wall clock do not affect
                // this check.
                if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();

                // The picker receives fromDate and toDate, and the date it produces arrives back
                // through onDateText on this activity.
                new DatePickerFragment(PreviousShiftSelectDateActivity.this, fromDate, toDate).show(getSupportFragmentManager(), "Date Picker");
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDate();
            }
        });

        // Pre-fills the field only for a non-empty shiftDate; an empty string leaves the field
        // blank and Done disabled.
        if (!shiftDate.isEmpty()) {
            dateInput.setText(shiftDate);
        }

        // Sets the initial Done state before the watcher is attached, because the pre-fill above
        // happened earlier and no watcher saw it. With a preset date, Done starts enabled.
        doneButton.setEnabled(isDateEntered());

        watchDateInput();
    }

    /**
     * True whenever the field holds any text, whitespace included; no date format is checked here,
     * so validation of the value is left to the server reply.
     */
    boolean isDateEntered() {
        return !dateInput.getText().toString().isEmpty();
    }

    /**
     * Keeps Done in step with the field for every later change, including the programmatic setText
     * from onDateText.
     */
    void watchDateInput() {
        dateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // By the time onTextChanged runs, the field already holds the new text, so
                // isDateEntered sees the updated value.
                doneButton.setEnabled(isDateEntered());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Shows the loading dialog and posts the token under key t and the field text under
     * shift_date. The call does not wait; the reply reaches onResponse later because this activity
     * is passed as the callback.
     */
    private void saveDate() {
        // This tag has to be set before execute, because onResponse branches on statusText when
        // the reply arrives; it selects the saveDate branch under status 1.
        statusText = "saveDate";

        showLoadingDialogSized("SHOW");

        HashMap<String, String> data = new HashMap<>();
        // The value comes from the base activity's fetchAndStoreToken and is sent as-is.
        data.put("t", fetchAndStoreToken());
        data.put("shift_date", dateInput.getText().toString());
        ApiRequest apiRequest = new ApiRequest(helpUrl, data, "POST", this);
        apiRequest.execute();
    }

    /**
     * Routes the reply by its status string: 1 opens the next screen, -2 shows the message and
     * goes to login, 10 shows the update dialog, 0 shows the first error, 21 opens maintenance,
     * and any other value only dismisses the loading dialog.
     */
    @Override
    public void onResponse(ApiRequest apiRequest) {
        // A network or request failure stops here with the connection dialog, and no JSON is
        // parsed.
        if (apiRequest.noInternet || apiRequest.failed) {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this, " ", "");
            return;
        }

        // A malformed body or a missing status key throws into the catch below, which only
        // dismisses the loading dialog and leaves the user on this screen with no message.
        try {
            String response = apiRequest.getParsedValue("JSON");
            JSONObject jsonObject = new JSONObject(response);
            HosResponseParser jsonParser = new HosResponseParser(PreviousShiftSelectDateActivity.this);
            // getString turns a numeric JSON status into its string form, so a status sent as the
            // number 1 still matches case "1".
            String status = jsonObject.getString("status");

            switch (status) {
                case "1": //success
                    // Runs only when statusText holds "previous". Unlike the saveDate branch, it
                    // keeps this activity on the stack and uses the slide-in-left transition.
                    if (statusText.equals("previous")) {
                        showLoadingDialogSized("DISMISS");
                        String screenType = jsonParser.parseScreenType(jsonObject);
                        // Any other screen type in this branch leads to no navigation, since only
                        // set_call_time is handled here.
                        if (screenType.equals("set_call_time")) {
                            Intent newActivity = new Intent(PreviousShiftSelectDateActivity.this, StartingDetailsActivity.class);
                            Bundle b = new Bundle();
                            b.putSerializable("validation", jsonParser.parseCallTimeValidation(jsonObject));
                            b.putString("callDateTime", jsonParser.parseCallDatetime(jsonObject));
                            b.putString("production_name", jsonParser.parseProductionName(jsonObject));
                            b.putString("location", jsonParser.parseLocation(jsonObject));
                            b.putString("hiddenCallDateTime", jsonParser.parseHdnCallDatetime(jsonObject));
                            b.putString("shiftType", jsonParser.parseShiftType(jsonObject));
                            b.putString("calendarDate", jsonParser.parseCalendarDate(jsonObject));
                            b.putString("moduleName", jsonParser.parseModuleName(jsonObject));
                            b.putSerializable("outsideCityObj", jsonParser.parseStartingOutsideCity(jsonObject));
                            newActivity.putExtras(b);
                            startActivity(newActivity);
                            applySlideInLeftTransition();
                        }
                    } else if (statusText.equals("saveDate")) {
                        showLoadingDialogSized("DISMISS");
                        String screenType = jsonParser.parseScreenType(jsonObject);
                        // A screen type that matches no case leaves the user here; the loading
                        // dialog has already been dismissed above.
                        switch (screenType) {
                            // Starts the shift's call-time entry with its validation rules and
                            // starting outside-city data. Unlike the "previous" branch, it
                            // finishes this activity.
                            case "set_call_time":
                                Intent newActivity = new Intent(this, StartingDetailsActivity.class);
                                Bundle b = new Bundle();
                                b.putSerializable("validation", jsonParser.parseCallTimeValidation(jsonObject));
                                b.putString("callDateTime", jsonParser.parseCallDatetime(jsonObject));
                                b.putString("production_name", jsonParser.parseProductionName(jsonObject));
                                b.putString("location", jsonParser.parseLocation(jsonObject));
                                b.putString("hiddenCallDateTime", jsonParser.parseHdnCallDatetime(jsonObject));
                                b.putString("shiftType", jsonParser.parseShiftType(jsonObject));
                                b.putString("calendarDate", jsonParser.parseCalendarDate(jsonObject));
                                b.putString("moduleName", jsonParser.parseModuleName(jsonObject));
                                b.putSerializable("outsideCityObj", jsonParser.parseStartingOutsideCity(jsonObject));
                                newActivity.putExtras(b);
                                startActivity(newActivity);
                                applySlideInRightTransition();
                                finish();
                                break;
                            // Previous-shift path: besides the call-time fields, it sends the
                            // wrap-time validation under validation2, the wrap time, the end
                            // location and both outside-city objects, and echoes screenType and
                            // shiftDate from the reply.
                            case "prev_shift_set_call_time":
                                Intent i = new Intent(this, PreviousShiftDetailsActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("validation2", jsonParser.parseWrapTimeValidation(jsonObject));
                                bundle.putString("callDateTime", jsonParser.parseCallDatetime(jsonObject));
                                bundle.putString("production_name", jsonParser.parseProductionName(jsonObject));
                                bundle.putString("location", jsonParser.parseLocation(jsonObject));
                                bundle.putString("hiddenCallDateTime", jsonParser.parseHdnCallDatetime(jsonObject));
                                bundle.putString("endLocation", jsonParser.parseEndLocation(jsonObject));
                                bundle.putString("screenType", screenType);
                                bundle.putString("shiftDate", jsonParser.parseShiftDate(jsonObject));
                                bundle.putString("wrapDateTime", jsonParser.parseWrapDatetime(jsonObject));
                                bundle.putString("shiftType", jsonParser.parseShiftType(jsonObject));
                                bundle.putString("calendarDate", jsonParser.parseCalendarDate(jsonObject));
                                bundle.putString("moduleName", jsonParser.parseModuleName(jsonObject));
                                bundle.putSerializable("outsideCityObj", jsonParser.parseStartingOutsideCity(jsonObject));
                                bundle.putSerializable("outsideCityObjEndLoc", jsonParser.parseEndingOutsideCity(jsonObject));
                                i.putExtras(bundle);
                                startActivity(i);
                                applySlideInRightTransition();
                                finish();
                                break;
                            // Key spellings differ between cases (productionName here,
                            // production_name in the call-time cases), and each must match what
                            // the receiving activity reads.
                            case "add_vehicle":
                                Intent vehicleIntent = new Intent(this, VehicleTypeActivity.class);
                                bundle = new Bundle();
                                bundle.putString("licNo", jsonParser.parseLicenseNo(jsonObject));
                                bundle.putString("selectedVehicleType", jsonParser.parseSelectedVehicleType(jsonObject));
                                bundle.putString("screenType", screenType);
                                bundle.putString("callDateTime", jsonParser.parseCallDatetime(jsonObject));
                                bundle.putString("productionName", jsonParser.parseProductionName(jsonObject));
                                bundle.putString("shiftType", jsonParser.parseShiftType(jsonObject));
                                bundle.putString("calendarDate", jsonParser.parseCalendarDate(jsonObject));
                                bundle.putString("moduleName", jsonParser.parseModuleName(jsonObject));
                                bundle.putString("enableBack", jsonParser.parseEnableBack(jsonObject));
                                bundle.putString("addProcessType", jsonParser.parseAddProcessType(jsonObject));
                                vehicleIntent.putExtras(bundle);
                                startActivity(vehicleIntent);
                                applySlideInRightTransition();
                                finish();
                                break;

                            // The production list and the manual production entry are passed as
                            // serializable extras, and isSkipProduction is passed as a boolean.
                            case "add_production":
                                Intent productionActivity = new Intent(this, ProductionActivity.class);
                                bundle = new Bundle();
                                bundle.putSerializable("productionList", jsonParser.parseProductions(jsonObject));
                                bundle.putSerializable("manual_production", jsonParser.parseManualProduction(jsonObject));
                                bundle.putString("defaultProduction", jsonParser.parseDefaultProduction(jsonObject));
                                bundle.putString("lastAddedProduction", jsonParser.parseLastAddedProduction(jsonObject));
                                bundle.putString("screenType", screenType);
                                bundle.putString("callDateTime", jsonParser.parseCallDatetime(jsonObject));
                                bundle.putString("enableBack", jsonParser.parseEnableBack(jsonObject));
                                bundle.putString("shiftType", jsonParser.parseShiftType(jsonObject));
                                bundle.putString("calendarDate", jsonParser.parseCalendarDate(jsonObject));
                                bundle.putString("moduleName", jsonParser.parseModuleName(jsonObject));
                                bundle.putString("add_process_type", jsonParser.parseAddProcessType(jsonObject));
                                bundle.putBoolean("isSkipProduction", jsonParser.parseSkipProduction(jsonObject));
                                productionActivity.putExtras(bundle);
                                startActivity(productionActivity);
                                applySlideInRightTransition();
                                finish();
                                break;
                            case "add_trailer":
                                Intent trailerIntent = new Intent(this, AddTrailerActivity.class);
                                bundle = new Bundle();
                                bundle.putString("callDateTime", jsonParser.parseCallDatetime(jsonObject));
                                bundle.putString("screenType", jsonParser.parseScreenType(jsonObject));
                                bundle.putString("productionName", jsonParser.parseProductionName(jsonObject));
                                bundle.putString("trailer_license", jsonParser.parseTrailerLicense(jsonObject));
                                bundle.putString("shiftType", jsonParser.parseShiftType(jsonObject));
                                bundle.putString("calendarDate", jsonParser.parseCalendarDate(jsonObject));
                                bundle.putString("moduleName", jsonParser.parseModuleName(jsonObject));
                                bundle.putString("addProcessType", jsonParser.parseAddProcessType(jsonObject));
                                bundle.putString("enableBack", jsonParser.parseEnableBack(jsonObject));
                                trailerIntent.putExtras(bundle);
                                startActivity(trailerIntent);
                                applySlideInRightTransition();
                                finish();
                                break;
                            // Opens the log view for the selected day with its buttons, recap
                            // popups and end-shift and certify flags; unlike the other cases it
                            // calls no transition before finishing.
                            case "log_view_landing":
                                Intent ls = new Intent(this, CurrentShiftLogViewActivity.class);
                                bundle = new Bundle();
                                bundle.putString("displayDate", jsonParser.parseDisplayDate(jsonObject));
                                bundle.putString("callDateTime", jsonParser.parseCallDatetime(jsonObject));
                                bundle.putString("screenTitle", jsonParser.parseScreenTitle(jsonObject));
                                bundle.putString("shiftType", jsonParser.parseShiftType(jsonObject));
                                bundle.putString("calendarDate", jsonParser.parseCalendarDate(jsonObject));
                                bundle.putString("moduleName", jsonParser.parseModuleName(jsonObject));
                                bundle.putString("callDateTime", jsonParser.parseCallDatetime(jsonObject));
                                bundle.putSerializable("logViewServices", jsonParser.parseShiftButtons(jsonObject));
                                bundle.putString("validationDate", jsonParser.parseCurrentDate(jsonObject));
                                bundle.putSerializable("customDialogPopUps", jsonParser.parseRecapPopups(jsonObject));
                                bundle.putBoolean("isVisibleEndShift", jsonParser.parseDisplayEndShiftEnabled(jsonObject));
                                bundle.putBoolean("isEnableEndShift", jsonParser.parseEndShiftEnabled(jsonObject));
                                bundle.putBoolean("isEnableCertify", jsonParser.parseCertifyEnabled(jsonObject));
                                bundle.putBoolean("highlightPTI", jsonParser.parseMissingPtiFormAndManner(jsonObject));
                                bundle.putString("logCertifyStatus", jsonParser.parseCertifyLogStatus(jsonObject));
                                ls.putExtras(bundle);
                                startActivity(ls);
                                finish();
                                break;
                            // Opens the rule set wizard home with its header and heading.
                            case "ruleset_wiz_home":
                                Intent wizardMenuIntent = new Intent(this, RuleSetWizardActivity.class);
                                bundle = new Bundle();
                                bundle.putSerializable("header", jsonParser.parseHeader(jsonObject));
                                bundle.putString("heading", jsonParser.parseHeading(jsonObject));
                                bundle.putString("screenType", screenType);
                                bundle.putString("callDateTime", jsonParser.parseCallDatetime(jsonObject));
                                bundle.putString("shiftType", jsonParser.parseShiftType(jsonObject));
                                bundle.putString("calendarDate", jsonParser.parseCalendarDate(jsonObject));
                                bundle.putString("moduleName", jsonParser.parseModuleName(jsonObject));
                                wizardMenuIntent.putExtras(bundle);
                                startActivity(wizardMenuIntent);
                                applySlideInRightTransition();
                                finish();
                                break;

                            // Passes all rule sets and the suggested ones as serializable extras,
                            // along with the currently selected one.
                            case "select_rule_set":
                                Intent ruleSetIntent = new Intent(this, RuleSetMenuActivity.class);
                                bundle = new Bundle();
                                bundle.putString("screenType", screenType);
                                bundle.putString("callDateTime", jsonParser.parseCallDatetime(jsonObject));
                                bundle.putSerializable("ruleSet", jsonParser.parseAllRulesets(jsonObject));
                                bundle.putSerializable("suggestedRuleSet", jsonParser.parseSuggestedRulesets(jsonObject));
                                bundle.putString("selectedRuleSet", jsonParser.parseSelectedRuleset(jsonObject));
                                bundle.putString("shiftType", jsonParser.parseShiftType(jsonObject));
                                bundle.putString("calendarDate", jsonParser.parseCalendarDate(jsonObject));
                                bundle.putString("moduleName", jsonParser.parseModuleName(jsonObject));
                                bundle.putString("enableBack", jsonParser.parseEnableBack(jsonObject));
                                ruleSetIntent.putExtras(bundle);
                                startActivity(ruleSetIntent);
                                applySlideInRightTransition();
                                finish();
                                break;

                            // The intent is fully built first so that either path below can start
                            // it. When the recap alert has a message, showCustomDialog holds the
                            // intent until the user taps its button; otherwise it starts at once.
                            case "seven_day_check":
                                Intent sevenDayCheck = new Intent(this, _7DayCheckMenuActivity.class);
                                Bundle seven_bundle = new Bundle();
                                seven_bundle.putString("callDateTime", jsonParser.parseCallDatetime(jsonObject));
                                seven_bundle.putString("screenType", screenType);
                                seven_bundle.putString("verbiage", jsonParser.parseVerbiage(jsonObject));
                                seven_bundle.putString("sub_header", jsonParser.getSubHeader(jsonObject));
                                seven_bundle.putString("heading", jsonParser.parseHeading(jsonObject));
                                seven_bundle.putString("header", jsonParser.parseHeader(jsonObject));
                                seven_bundle.putSerializable("_7DayCheckMenuServices", jsonParser.parseOffDutyButtons(jsonObject));
                                seven_bundle.putSerializable("alertPopup", jsonParser.getRecapAlert(jsonObject));
                                seven_bundle.putString("shiftType", jsonParser.parseShiftType(jsonObject));
                                seven_bundle.putString("calendarDate", jsonParser.parseCalendarDate(jsonObject));
                                seven_bundle.putString("moduleName", jsonParser.parseModuleName(jsonObject));
                                seven_bundle.putString("logBookDate", jsonParser.parseLogbookDate(jsonObject));
                                seven_bundle.putSerializable("missingLogs", jsonParser.parseMissingLogsData(jsonObject));
                                sevenDayCheck.putExtras(seven_bundle);
                                Address model = jsonParser.getRecapAlert(jsonObject);
                                // A null alert or an empty message skips the dialog. An alert that
                                // exists must have a non-null alertMessage, or this check throws
                                // into the catch.
                                if (model != null && !model.alertMessage.isEmpty()) {
                                    showCustomDialog(model, sevenDayCheck);
                                } else {
                                    startActivity(sevenDayCheck);
                                    applySlideInRightTransition();
                                    finish();
                                }
                                break;

                            // Opens the rule check with the suggested and selected rule sets, the
                            // table title, the affected call time and the rule-check popups.
                            case "rule_check":
                                Bundle rule_bundle = new Bundle();
                                Intent ruleCheckIntent = new Intent(this, RuleCheckActivity.class);
                                rule_bundle.putString("callDateTime", jsonParser.parseCallDatetime(jsonObject));
                                rule_bundle.putString("screenType", screenType);
                                rule_bundle.putString("verbiage", jsonParser.parseVerbiage(jsonObject));
                                rule_bundle.putString("header", jsonParser.parseHeader(jsonObject));
                                rule_bundle.putSerializable("suggestedRuleSet", jsonParser.parseSuggestedRulesets(jsonObject));
                                rule_bundle.putString("selectedRuleSet", jsonParser.parseSelectedRuleset(jsonObject));
                                rule_bundle.putString("tableTitle", jsonParser.parseTableTitle(jsonObject));
                                rule_bundle.putString("affectedCallDateTime", jsonParser.parseAffectedCallDatetime(jsonObject));
                                rule_bundle.putString("shiftType", jsonParser.parseShiftType(jsonObject));
                                rule_bundle.putString("calendarDate", jsonParser.parseCalendarDate(jsonObject));
                                rule_bundle.putString("moduleName", jsonParser.parseModuleName(jsonObject));
                                rule_bundle.putString("enableBack", jsonParser.parseEnableBack(jsonObject));
                                rule_bundle.putSerializable("customDialogRuleCheck", jsonParser.parseRecapPopups(jsonObject));
                                ruleCheckIntent.putExtras(rule_bundle);
                                startActivity(ruleCheckIntent);
                                applySlideInRightTransition();
                                finish();
                                break;
                        }
                    }
                    break;

                // Shows the server's message, then hands off to the base activity's gotoLogin.
                case "-2":
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(this, jsonParser.parseErrorMessage(jsonObject), Toast.LENGTH_LONG).show();
                    gotoLogin();
                    break;

                // Passes the parsed update details to the base activity's update dialog.
                case "10": //update available
                    showLoadingDialogSized("DISMISS");
                    showUpdateAvailableDialog(jsonParser.getUpdateAvailable(jsonObject));
                    break;
                // Shows only the first error that parseFirstError extracts from the reply.
                case "0":
                    showLoadingDialogSized("DISMISS");
                    String errorMessage = jsonParser.parseFirstError(jsonObject);
                    showToast2(errorMessage);
                    break;
                // Passes the server's message to the base activity's gotoMaintenance.
                case "21":
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(jsonParser.parseErrorMessage(jsonObject));
                    break;
                default:
                    showLoadingDialogSized("DISMISS");
            }
        }
        catch (Exception exp){
            showLoadingDialogSized("DISMISS");
        }

    }

    /**
     * Shows the seven-day recap alert as a one-button modal. Back and outside taps are disabled,
     * so the button is the only way forward; it dismisses the dialog, starts the intent prepared
     * by onResponse and finishes this activity.
     */
    public void showCustomDialog(Address alertPopup, Intent _7dayRecapIntent) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_custom_dialog1);
        Button btn1CustomDialog = dialog.findViewById(R.id.btn1CustomDialog);
        TextView tvTitleCustomDialog = dialog.findViewById(R.id.txtTitleCustomDialog);
        HtmlTextView tvMessage = dialog.findViewById(R.id.txtMsgDetailCustomDialog);
        Space spaceCustomDialog = dialog.findViewById(R.id.spaceCustomDialog);


        // alertTitle must be non-null; an empty title hides the title view instead of leaving a
        // blank row.
        if (alertPopup.alertTitle.isEmpty()) {

            tvTitleCustomDialog.setVisibility(View.GONE);
        } else {
            tvTitleCustomDialog.setVisibility(View.VISIBLE);
            tvTitleCustomDialog.setText(alertPopup.alertTitle.trim());
        }

        // The message is rendered as HTML, and link taps go to a LinkClickHandler bound to this
        // activity.
        tvMessage.setHtml(alertPopup.alertMessage, new LinkClickHandler(this));


        // The single button's label comes from the alert, and its click handler is the only route
        // to the seven-day screen.
        btn1CustomDialog.setText(alertPopup.alertButton1);

        btn1CustomDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startActivity(_7dayRecapIntent);
                applySlideInRightTransition();
                finish();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Replaces the window background so the rounded drawable shows instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();
    }

    /**
     * Callback from DatePickerFragment. Setting the text fires the watcher, which enables Done
     * whenever the returned string is non-empty.
     */
    @Override
    public void onDateText(String data) {
        dateInput.setText(data);
    }
}
