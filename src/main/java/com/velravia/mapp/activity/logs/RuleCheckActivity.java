/*
 * Shows a rule-check step for a shift and lets the user accept the suggested rule, ignore it, or
 * go back a step. Its state starts from the launching intent. Update, Ignore, the dialog's right
 * button and the back control can each set requestType, show a loading dialog and post
 * token-bearing form parameters to a fixed endpoint. onResponse then uses requestType to route the
 * JSON reply. Most successful replies open another screen and close this one, but a rule_check
 * reply rewrites the string fields and texts in place, so the next request carries the refreshed
 * values.
 */
package com.velravia.mapp.activity.logs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;

import app.hos.parse.HosResponseParser;
import app.model2.Address;
import app.html.LinkClickHandler;
import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import app.model.ProductionItem;
import app.model.RuleSet;
import app.model.TrailerInfo;
import app.vehicle.VehicleItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * The activity passes itself as the callback to every ApiRequest, so every reply, for any request
 * type, arrives in onResponse below.
 */
public class RuleCheckActivity extends BaseActivity implements ResponseCallback {
    String callDateTime;
    String screenType;
    /**
     * Holds "SAVE_RULE_CHECK" or "previous", set just before a request goes out; any other value
     * makes onResponse return without acting on a successful reply.
     */
    String requestType;
    String affectedCallDateTime;
    String calendarDate;
    String shiftType;
    String moduleName;
    Button updateButton;
    Button ignoreButton;
    /**
     * Back-navigation mode. "0" hides the back control and ignores back presses, "1" asks the
     * server for the previous step, and "2" performs ordinary back navigation. Any other value
     * leaves the control visible, but pressing it does nothing.
     */
    String enableBack;
    protected String header;
    TextView toolbarTitleView;
    protected String saveRuleCheckUrl;
    /**
     * Only element 0's rule is ever sent to the server. The list's size decides whether Update
     * saves directly or opens the details screen.
     */
    ArrayList<RuleSet> suggestedRuleSets;
    /**
     * selectedRuleSet and tableTitle are not sent in any request here; they are only forwarded to
     * the details screen opened by Update.
     */
    protected String selectedRuleSet = "";
    protected String verbiage = "";
    TextView verbiageView;
    protected String tableTitle = "";
    LinearLayout navigateBackLayout;
    LinearLayout chatAppbarLayout;
    /**
     * When this list is non-empty, Update shows a confirmation dialog instead of saving or opening
     * the details screen.
     */
    ArrayList<Address> customDialogPopUps;
    /**
     * Both endpoint fields are assigned in onCreate, before any button can trigger a request that
     * reads them.
     */
    protected String previousStepUrl;

    /**
     * Posts the user's choice, "update" or "ignore". Ignore sends seven keys; update adds rule,
     * taken from the first suggested rule set, for eight in total.
     */
    private void saveRuleCheck(String action) {
        // Set before the request is built so that onResponse handles the reply in the
        // SAVE_RULE_CHECK branch.
        requestType = "SAVE_RULE_CHECK";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("call_datetime", callDateTime);
        params.put("action", action);
        if (action.equals("update")) {
            params.put("rule", suggestedRuleSets.get(0).getRule());
        }
        params.put("affected_call_datetime", affectedCallDateTime);
        params.put("shift_type", shiftType);
        params.put("calendar_date", calendarDate);
        params.put("module_name", moduleName);
        new ApiRequest(saveRuleCheckUrl, params, "POST", this).execute();
    }

    /**
     * Asks the server which screen comes before the current one, sending screenType as
     * current_screen. The reply is routed through the "previous" branch of onResponse.
     */
    private void goToPreviousStep() {
        requestType = "previous";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("call_datetime", callDateTime);
        params.put("current_screen", screenType);
        params.put("shift_type", shiftType);
        params.put("calendar_date", calendarDate);
        params.put("module_name", moduleName);
        new ApiRequest(previousStepUrl, params, "POST", this).execute();
    }

    /**
     * Sends the same fields as saveRuleCheck("update") plus update_following_eight_days, nine keys
     * in all. It reuses the SAVE_RULE_CHECK request type, so its reply is handled exactly like a
     * plain save.
     */
    private void updateFollowingEightDays(String updateType) {
        requestType = "SAVE_RULE_CHECK";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("call_datetime", callDateTime);
        params.put("action", "update");
        params.put("rule", suggestedRuleSets.get(0).getRule());
        params.put("affected_call_datetime", affectedCallDateTime);
        params.put("shift_type", shiftType);
        params.put("calendar_date", calendarDate);
        params.put("module_name", moduleName);
        params.put("update_following_eight_days", updateType);
        new ApiRequest(saveRuleCheckUrl, params, "POST", this).execute();
    }

    /**
     * Handles every server reply. Connectivity failures come first, then the status code, then a
     * branch on requestType and the parsed action. Branches that end in break close this activity
     * through finish(), while branches that return keep it open.
     */
    @Override
    public void onResponse(ApiRequest result) {
        // With no connection, or a result still marked loading, the loading dialog is dismissed
        // and the internet dialog is shown; nothing is parsed.
        if (result.noInternet||result.isLoading) {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(RuleCheckActivity.this, " ", "");
            return;
        }
        // Invalid JSON, or a missing status or other field that makes a get or parse call throw,
        // lands in the catch block. That block only dismisses the loading dialog, leaving the
        // screen as it was.
        try {
            String response = result.getParsedValue("JSON");
            JSONObject jsonObj = new JSONObject(response);
            HosResponseParser parser = new HosResponseParser(this);
            String status = jsonObj.getString("status");
            String action = "";
            // Any status other than "1" ends handling here. "-2" shows the error and goes to
            // login, "10" offers an update, "0" shows a toast, "21" goes to maintenance, and any
            // other code only dismisses the loading dialog.
            if (!status.equals("1")) {
                if (status.equals("-2")) {
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(this, parser.parseErrorMessage(jsonObj), Toast.LENGTH_LONG).show();
                    gotoLogin();
                } else if (status.equals("10")) {
                    showLoadingDialogSized("DISMISS");
                    String message = parser.parseUpdateMessage(jsonObj);
                    showUpdateAvailableDialog(message);
                } else if (status.equals("0")) {
                    showLoadingDialogSized("DISMISS");
                    String message = parser.parseToastMessage(jsonObj);
                    showToast2(message);
                } else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    String dest = parser.parseErrorMessage(jsonObj);
                    gotoMaintenance(dest);
                } else {
                    showLoadingDialogSized("DISMISS");
                }
                return;
            }

            action = parser.parseAction(jsonObj);
            showLoadingDialogSized("DISMISS");
            // requestType picks the branch, so a reply to goToPreviousStep is never read as a save
            // result even when both carry the same action.
            switch (requestType) {
                case "SAVE_RULE_CHECK":
                    // Opens the current shift log view, passing the display and call dates, the
                    // shift buttons, the recap popups and the end-shift and certify flags parsed
                    // from the reply. It then falls through to break and finish().
                    if (action.equals("log_view_landing")) {
                        Intent intent = new Intent(this, CurrentShiftLogViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("displayDate", parser.parseDisplayDate(jsonObj));
                        bundle.putString("callDateTime", parser.parseCallDatetime(jsonObj));
                        bundle.putString("screenTitle", parser.parseScreenTitle(jsonObj));
                        bundle.putString("shiftType", parser.parseShiftType(jsonObj));
                        bundle.putString("calendarDate", parser.parseCalendarDate(jsonObj));
                        bundle.putString("moduleName", parser.parseModuleName(jsonObj));
                        bundle.putSerializable("logViewServices", parser.parseShiftButtons(jsonObj));
                        bundle.putString("validationDate", parser.parseCurrentDate(jsonObj));
                        ArrayList<Address> arrVerbiages = parser.parseRecapPopups(jsonObj);
                        bundle.putSerializable("customDialogPopUps", arrVerbiages);
                        bundle.putBoolean("isVisibleEndShift", parser.parseDisplayEndShiftEnabled(jsonObj));
                        bundle.putBoolean("isEnableEndShift", parser.parseEndShiftEnabled(jsonObj));
                        bundle.putBoolean("isEnableCertify", parser.parseCertifyEnabled(jsonObj));
                        bundle.putBoolean("highlightPTI", parser.parseMissingPtiFormAndManner(jsonObj));
                        bundle.putString("logCertifyStatus", parser.parseCertifyLogStatus(jsonObj));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (action.trim().equals("manage_vehicle")) {
                        ArrayList<VehicleItem> vehicles = parser.parseVehicleList(jsonObj);
                        callDateTime = parser.parseCallDatetime(jsonObj);
                        shiftType = parser.parseShiftType(jsonObj);
                        calendarDate = parser.parseCalendarDate(jsonObj);
                        moduleName = parser.parseModuleName(jsonObj);
                        Intent intent = new Intent(this, VehicleListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("callDateTime", callDateTime);
                        bundle.putString("shiftType", shiftType);
                        bundle.putString("calendarDate", calendarDate);
                        bundle.putString("moduleName", moduleName);
                        bundle.putSerializable("arrVehicle", vehicles);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (action.equals("manage_trailer")) {
                        ArrayList<TrailerInfo> trailers = parser.parseTrailerList(jsonObj);
                        callDateTime = parser.parseCallDatetime(jsonObj);
                        shiftType = parser.parseShiftType(jsonObj);
                        calendarDate = parser.parseCalendarDate(jsonObj);
                        moduleName = parser.parseModuleName(jsonObj);
                        Intent intent = new Intent(this, TrailerListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("callDateTime", callDateTime);
                        bundle.putString("shiftType", shiftType);
                        bundle.putString("calendarDate", calendarDate);
                        bundle.putString("moduleName", moduleName);
                        bundle.putSerializable("arrTrailer", trailers);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (action.equals("manage_production")) {
                        ArrayList<ProductionItem> productions = parser.parseProductionList(jsonObj);
                        callDateTime = parser.parseCallDatetime(jsonObj);
                        shiftType = parser.parseShiftType(jsonObj);
                        calendarDate = parser.parseCalendarDate(jsonObj);
                        moduleName = parser.parseModuleName(jsonObj);
                        Intent intent = new Intent(this, ProductionListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("callDateTime", parser.parseCallDatetime(jsonObj));
                        bundle.putString("production_name", parser.parseProductionName(jsonObj));
                        bundle.putString("shiftType", parser.parseShiftType(jsonObj));
                        bundle.putString("calendarDate", parser.parseCalendarDate(jsonObj));
                        bundle.putString("moduleName", parser.parseModuleName(jsonObj));
                        bundle.putSerializable("arrProduction", productions);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // After starting the production list, a slide-in transition is applied;
                        // the break below then finishes this activity.
                        applySlideInLeftTransition();
                    } else if (action.equalsIgnoreCase("edit_grid_list")) {
                        Intent intent = new Intent(this, EditGridListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("callDateTime", parser.parseCallDatetime(jsonObj));
                        bundle.putString("shiftType", parser.parseShiftType(jsonObj));
                        bundle.putString("calendarDate", parser.parseCalendarDate(jsonObj));
                        bundle.putString("moduleName", parser.parseModuleName(jsonObj));
                        bundle.putString("displayDate", parser.parseDisplayDate(jsonObj));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else if(action.equalsIgnoreCase("rulecheck_confirmation")){
                            Address address = parser.getRecapAlert(jsonObj);
                            showCustomDialog(address);
                            return;
                    }else if (action.equals("rule_check")) {
                        callDateTime = parser.parseCallDatetime(jsonObj);
                        action = parser.parseAction(jsonObj);
                        verbiage = parser.parseVerbiage(jsonObj);
                        suggestedRuleSets = parser.parseSuggestedRulesets(jsonObj);
                        selectedRuleSet = parser.parseSelectedRuleset(jsonObj);
                        tableTitle = parser.parseTableTitle(jsonObj);
                        affectedCallDateTime = parser.parseAffectedCallDatetime(jsonObj);
                        // Assigned from parseShiftType. calendarDate itself is not
                        // refreshed in this branch.
                        shiftType = parser.parseShiftType(jsonObj);
                        moduleName = parser.parseModuleName(jsonObj);
                        // Replacing the popup list means the next Update tap decides between the
                        // dialog and a save based on the new list.
                        customDialogPopUps = parser.parseRecapPopups(jsonObj);
                        enableBack = parser.parseEnableBack(jsonObj);
                        header = parser.parseHeader(jsonObj);
                        // The toolbar title and verbiage text are redrawn from the new header and
                        // verbiage, unlike the initial values set in onCreate.
                        toolbarTitleView.setText(header);
                        verbiageView.setText(verbiage);
                        // The back control is hidden when the value is "0" and shown again
                        // otherwise.
                        if(enableBack.equals("0"))
                            navigateBackLayout.setVisibility(View.INVISIBLE);
                        else
                            navigateBackLayout.setVisibility(View.VISIBLE);
                        showLoadingDialogSized("DISMISS");
                        return;
                    } else {
                        return;
                    }
                    // Reaching break means a new screen was started, so finish() below removes
                    // this one from the back stack.
                    break;
                case "previous":
                    // Replies to goToPreviousStep name the earlier screen to return to.
                    // add_vehicle and select_rule_set start it and then reach finish().
                    if (action.equals("add_vehicle")) {
                        Intent intent = new Intent(this, VehicleTypeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("licNo", parser.parseLicenseNo(jsonObj));
                        bundle.putString("selectedVehicleType", parser.parseSelectedVehicleType(jsonObj));
                        bundle.putString("screenType", action);
                        bundle.putString("callDateTime", parser.parseCallDatetime(jsonObj));
                        bundle.putString("productionName", parser.parseProductionName(jsonObj));
                        bundle.putString("shiftType", parser.parseShiftType(jsonObj));
                        bundle.putString("calendarDate", parser.parseCalendarDate(jsonObj));
                        bundle.putString("moduleName", parser.parseModuleName(jsonObj));
                        bundle.putString("enableBack", parser.parseEnableBack(jsonObj));
                        bundle.putString("addProcessType", parser.parseAddProcessType(jsonObj));
                        intent.putExtras(bundle);
                        startActivity(intent);
                        applySlideInLeftTransition();
                    } else if (action.equals("add_trailer")) {
                        Intent intent = new Intent(this, AddTrailerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("callDateTime", parser.parseCallDatetime(jsonObj));
                        bundle.putString("screenType", action);
                        bundle.putString("productionName", parser.parseProductionName(jsonObj));
                        bundle.putString("trailer_license", parser.parseTrailerLicense(jsonObj));
                        bundle.putString("shiftType", parser.parseShiftType(jsonObj));
                        bundle.putString("calendarDate", parser.parseCalendarDate(jsonObj));
                        bundle.putString("moduleName", parser.parseModuleName(jsonObj));
                        bundle.putString("addProcessType", parser.parseAddProcessType(jsonObj));
                        bundle.putString("enableBack", parser.parseEnableBack(jsonObj));
                        intent.putExtras(bundle);
                        startActivity(intent);
                        applySlideInLeftTransition();
                        // Unlike the other two previous-step branches, this one returns right
                        // after starting the trailer screen, so this activity is not finished and
                        // stays under it.
                        return;
                    } else if (action.equals("select_rule_set")) {
                        Intent intent = new Intent(this, RuleSetMenuActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("screenType", action);
                        bundle.putString("callDateTime", parser.parseCallDatetime(jsonObj));
                        bundle.putSerializable("ruleSet", parser.parseAllRulesets(jsonObj));
                        bundle.putSerializable("suggestedRuleSet", parser.parseSuggestedRulesets(jsonObj));
                        bundle.putString("selectedRuleSet", parser.parseSelectedRuleset(jsonObj));
                        bundle.putString("shiftType", parser.parseShiftType(jsonObj));
                        bundle.putString("calendarDate", parser.parseCalendarDate(jsonObj));
                        bundle.putString("moduleName", parser.parseModuleName(jsonObj));
                        bundle.putString("enableBack", parser.parseEnableBack(jsonObj));
                        intent.putExtras(bundle);
                        startActivity(intent);
                        applySlideInLeftTransition();
                    } else {
                        return;
                    }
                    break;
                default:
                    return;
            }
            // Reached only by branches that end with break, each of which has already started
            // another activity.
            finish();
        } catch (Exception e) {
            showLoadingDialogSized("DISMISS");
        }
    }

    /**
     * Builds a two-button dialog from an Address. alertTitle is the title, hidden when empty. alertMessage is
     * passed to the message view, and alertButton1 and alertButton2 label the left and right buttons.
     */
    public void showCustomDialog(Address response) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_custom_dialog);
        Button btnLeft = (Button) dialog.findViewById(R.id.btn1CustomDialog);
        Button btnRight = (Button) dialog.findViewById(R.id.btn2CustomDialog);
        TextView textTitle = (TextView) dialog.findViewById(R.id.txtTitleCustomDialog);
        HtmlTextView  textMessage = (HtmlTextView ) dialog.findViewById(R.id.txtMsgDetailCustomDialog);
        Space space = (Space) dialog.findViewById(R.id.spaceCustomDialog);
        // An empty title hides the title view entirely; a non-empty one is shown trimmed.
        if (response.alertTitle.isEmpty()) {
            textTitle.setVisibility(View.GONE);
        } else {
            textTitle.setVisibility(View.VISIBLE);
            textTitle.setText(response.alertTitle.trim());
        }
        // The message is rendered as HTML, with links passed to a LinkClickHandler bound to this
        // activity.
        textMessage.setHtml(response.alertMessage, new LinkClickHandler(this));
        btnLeft.setText(response.alertButton1);
        btnRight.setText(response.alertButton2);

        // The left button only closes the dialog; nothing is sent and the screen stays as it was.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The right button closes the dialog, then posts the update with
        // update_following_eight_days set to "1".
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                updateFollowingEightDays("1");
            }
        });
        // Neither back nor a tap outside closes the dialog, so it ends only through one of its two
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();
    }

    /**
     * Mirrors the toolbar back control without its debounce. For example, enableBack "1" requests
     * the previous step, "2" falls back to the default behaviour, and "0" or "5" swallow the
     * press.
     */
    @Override
    public void onBackPressed() {
        if(!enableBack.equals("0")) {
            if(enableBack.equals("1"))
                goToPreviousStep();
            else if(enableBack.equals("2"))
                super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule_check2);
        // Both endpoint URLs are fixed here rather than taken from the intent, so every launch of
        // this screen posts to the same two addresses.
        previousStepUrl = "https://api.fleetlogs.example/hos/shift-s-o-s/get-previous-step";

        View toolbarLayout = findViewById(R.id.toolbarLayout);
        Toolbar toolbar = (Toolbar) toolbarLayout.findViewById(R.id.toolbar);
        toolbarTitleView = (TextView) toolbarLayout.findViewById(R.id.toolbar_title);
        navigateBackLayout = (LinearLayout) toolbarLayout.findViewById(R.id.lnNavigateBack);
        chatAppbarLayout = (LinearLayout) toolbarLayout.findViewById(R.id.lnChatAppbar);

        verbiageView = (TextView) findViewById(R.id.txtVerbiage);
        saveRuleCheckUrl = "https://api.fleetlogs.example/hos/shift-s-o-s/save-rule-check";

        // Every value comes from the launching intent's extras, so the caller must supply at least
        // callDateTime, enableBack, the suggested rule sets and the popup list for the buttons and
        // back handling to work.
        Bundle extras = getIntent().getExtras();
        callDateTime = extras.getString("callDateTime");
        shiftType = extras.getString("shiftType");
        screenType = extras.getString("screenType");
        verbiage = extras.getString("verbiage");
        selectedRuleSet = extras.getString("selectedRuleSet");
        suggestedRuleSets = (ArrayList<RuleSet>) extras.getSerializable("suggestedRuleSet");
        tableTitle = extras.getString("tableTitle");
        affectedCallDateTime = extras.getString("affectedCallDateTime");
        calendarDate = extras.getString("calendarDate");
        moduleName = extras.getString("moduleName");
        enableBack = extras.getString("enableBack");
        // The popup list is read under the key customDialogRuleCheck, while a rule_check reply
        // later refills it from the reply's recap popups.
        customDialogPopUps = (ArrayList<Address>) extras.getSerializable("customDialogRuleCheck");
        header = extras.getString("header");
        toolbarTitleView.setText(header);
        verbiageView.setText(verbiage);
        updateButton = (Button) findViewById(R.id.btnUpdate);
        ignoreButton = (Button) findViewById(R.id.btnIgnored);

        // The toolbar back control follows the same enableBack rules as onBackPressed, but ignores
        // taps that come too close together.
        navigateBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // lastTime, not declared in this class, changes only when a tap is accepted. For
                // example, taps at 0 ms and 1500 ms send one request, and the next accepted tap
                // must come at 2000 ms or later.
                if (SystemClock.elapsedRealtime() - lastTime < 2000) { //2000ms or bigger value you want
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();
                if (!enableBack.equals("0")) {
                    if (enableBack.equals("1"))
                        goToPreviousStep();
                    else if (enableBack.equals("2"))
                        RuleCheckActivity.super.onBackPressed();
                }
            }
        });
        // onCreate only hides the control for "0"; it never sets it visible. The rule_check branch
        // of onResponse toggles it both ways.
        if(enableBack.equals("0"))
            navigateBackLayout.setVisibility(View.INVISIBLE);
        // Tapping the chat area calls the inherited initSdk; this screen's state is not involved.
        chatAppbarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSdk();
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pending popups take priority over saving. The loop keeps overwriting address, so
                // with three entries the third one is shown.
                if(customDialogPopUps.size() > 0){
                    Address address = null;
                    for(Address s:customDialogPopUps){
                        address = s;
                    }
                    showCustomDialog(address);
                    }else{
                    // With two or more suggestions, the details screen is opened with the current
                    // state and this activity stays open. Otherwise the save goes straight out
                    // with the first suggestion's rule.
                    if (suggestedRuleSets.size() > 1) {
                        Bundle bundle = new Bundle();
                        Intent rulecheck = new Intent(RuleCheckActivity.this, RuleCheckActivityDetails.class);
                        bundle.putString("callDateTime", callDateTime);
                        bundle.putString("screenType", screenType);
                        bundle.putSerializable("suggestedRuleSet", suggestedRuleSets);
                        bundle.putString("selectedRuleSet", selectedRuleSet);
                        bundle.putString("tableTitle", tableTitle);
                        bundle.putString("header", header);
                        // Here the affected call time is passed under the snake_case key
                        // affected_call_datetime, while the other values use camelCase keys.
                        bundle.putString("affected_call_datetime", affectedCallDateTime);
                        bundle.putString("shiftType", shiftType);
                        bundle.putString("calendarDate", calendarDate);
                        bundle.putString("moduleName", moduleName);
                        rulecheck.putExtras(bundle);
                        startActivity(rulecheck);
                    } else {
                        saveRuleCheck("update");
                    }
                }
            }
        });

        // Ignore always posts immediately, without a rule and without checking the popup list or
        // the number of suggestions.
        ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveRuleCheck("ignore");
            }
        });
    }
}
