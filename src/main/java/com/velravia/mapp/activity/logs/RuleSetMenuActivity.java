/*
 * Shows a list of rule sets and lets the user pick one, with the suggested ones shown first and a
 * check box that switches to the full list. From here the user can post the choice, open the rule
 * set wizard, or step back. Each of the three server requests records its kind in pendingAction
 * before it is sent. onResponse then switches on that value and on the screen type the server
 * returns to pick the next activity and the extras it receives. The enableBack extra controls both
 * the toolbar back control and the system back key.
 */
package com.velravia.mapp.activity.logs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import app.adapters.ProductionSelectAdapter;
import app.hos.parse.HosResponseParser;
import app.hos.parse.IntCallback;
import app.model2.Address;

import app.html.LinkClickHandler;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import app.model.RuleSet;

/**
 * Acts as the ResponseCallback for every ApiRequest it starts. It is also the IntCallback that the
 * adapter calls when the selection changes.
 */
public class RuleSetMenuActivity extends BaseActivity implements ResponseCallback, IntCallback {
    LinearLayout navigateBackLayout,chatAppbarLayout;
    Button doneButton, ruleSetWizardButton;
    String callDateTime, screenType;
    CheckBox showAllCheckBox;
    String ruleSetWizardUrl, saveRuleSetUrl, shiftType, calendarDate, moduleName, selectedRuleSet;
    RecyclerView ruleSetRecyclerView;
    /**
     * ruleSets is the full list and suggestedRuleSets the starting list, both read from the
     * launching intent. displayedRuleSets is the one list instance the adapter holds, so it is
     * refilled in place rather than replaced, and the adapter sees each change.
     */
    ArrayList<RuleSet> ruleSets, suggestedRuleSets,displayedRuleSets;
    ProductionSelectAdapter adapter;
    /**
     * Overwritten by each request method, so only the latest value counts when a response arrives
     * in onResponse.
     */
    String pendingAction;
    /**
     * enableBack of "0" hides the back control and ignores back presses. "1" asks the server for
     * the previous step, and "2" performs a normal back navigation.
     */
    String previousStepUrl,enableBack;

    /**
     * Posts the selected rule name along with the shift context fields. The Done button is enabled
     * only while hasSelectedRuleSet() holds, and that state is refreshed in onCreate and onResult.
     */
    private void submitRuleSet() {
        // Set before the request goes out so that the response is routed to the SAVE_RULE_SET
        // branch in onResponse.
        pendingAction = "SAVE_RULE_SET";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> h = new HashMap<>();
        h.put("t", fetchAndStoreToken());
        h.put("call_datetime", callDateTime);
        String selectedRule = adapter.getSelectedItem().getName();
        // The "rule" key is left out of the form when the name is null, rather than sent empty.
        if (selectedRule != null) {
            h.put("rule", selectedRule);
        }
        h.put("shift_type", shiftType);
        h.put("calendar_date", calendarDate);
        h.put("module_name", moduleName);
        new ApiRequest(saveRuleSetUrl, h, "POST", this).execute();
    }
    /**
     * Unlike the other two requests, this one also sends current_screen, the screen type this
     * activity was opened with, so the server can work out which step came before it.
     */
    private void goToPreviousStep(){
        pendingAction="previous";
        showLoadingDialogSized("SHOW");

        HashMap<String, String> h = new HashMap<>();
        h.put("t", fetchAndStoreToken());
        h.put("call_datetime", callDateTime);
        // Uses the field value from the launching intent, not the screen type parsed from a
        // response.
        h.put("current_screen", screenType);
        h.put("shift_type", shiftType);
        h.put("calendar_date", calendarDate);
        h.put("module_name", moduleName);

        new ApiRequest(previousStepUrl, h, "POST", this).execute();

    }
    /**
     * Asks the server for the wizard's entry screen. The navigation happens only when the response
     * names ruleset_wiz_home.
     */
    private void openRuleSetWizard() {
        pendingAction = "RuleSetWizard";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> h = new HashMap<>();
        h.put("t", fetchAndStoreToken());
        h.put("call_datetime", callDateTime);
        h.put("shift_type", shiftType);
        h.put("calendar_date", calendarDate);
        h.put("module_name", moduleName);
        new ApiRequest(ruleSetWizardUrl, h, "POST", this).execute();
    }

    @Override
    public void onResponse(ApiRequest request) {
        // If either flag is set, control goes to the final else branch, which shows the connection
        // dialog instead of parsing anything.
        if (!request.noInternet && !request.isLoading) {
            try {
                String response = request.getParsedValue("JSON");
                JSONObject responseObject = new JSONObject(response);
                HosResponseParser hosResponseParser = new HosResponseParser(this);
                String status = responseObject.getString("status");
                // Only status "1" leads to navigation. The other handled codes send the user to
                // login, show an update dialog, show an error toast or open the maintenance
                // screen, and unknown codes just close the loader.
                if (status.equals("1")) {
                    // This local variable shadows the screenType field, which keeps the screen
                    // this activity was opened with.
                    String screenType = hosResponseParser.parseScreenType(responseObject);
                    showLoadingDialogSized("DISMISS");
                    // A screen type that matches no branch of the chosen case leaves the user on
                    // this screen with the loader already dismissed.
                    switch (pendingAction) {
                        case "RuleSetWizard":
                            if ("ruleset_wiz_home".equals(screenType)) {
                                Intent intent = new Intent(this, RuleSetWizardActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("header", hosResponseParser.parseHeader(responseObject));
                                bundle.putString("heading", hosResponseParser.parseHeading(responseObject));
                                bundle.putString("screenType", screenType);
                                bundle.putString("callDateTime", callDateTime);
                                bundle.putString("shiftType", hosResponseParser.parseShiftType(responseObject));
                                bundle.putString("calendarDate", hosResponseParser.parseCalendarDate(responseObject));
                                bundle.putString("moduleName", hosResponseParser.parseModuleName(responseObject));
                                bundle.putString("enableBack", hosResponseParser.parseEnableBack(responseObject));
                                intent.putExtras(bundle);

                                startActivity(intent);
                                // This activity is not finished here, so backing out of the wizard
                                // returns to this menu.
                                applySlideInRightTransition();
                            }
                            break;
                        case "SAVE_RULE_SET":
                            // Four outcomes are handled after saving. seven_day_check and
                            // rule_check keep this activity on the stack, while log_view_landing
                            // and active_dashboard finish it.
                            if (screenType.equals("seven_day_check")) {
                                Bundle bundle = new Bundle();
                                Intent intent = new Intent(this, _7DayCheckMenuActivity.class);
                                bundle.putString("callDateTime", hosResponseParser.parseCallDatetime(responseObject));
                                bundle.putString("screenType", screenType);
                                bundle.putString("verbiage", hosResponseParser.parseVerbiage(responseObject));
                                bundle.putString("sub_header",hosResponseParser.getSubHeader(responseObject));
                                bundle.putString("heading", hosResponseParser.parseHeading(responseObject));
                                bundle.putString("header", hosResponseParser.parseHeader(responseObject));
                                bundle.putSerializable("_7DayCheckMenuServices",hosResponseParser.parseOffDutyButtons(responseObject));
                                bundle.putString("shiftType", hosResponseParser.parseShiftType(responseObject));
                                bundle.putString("calendarDate", hosResponseParser.parseCalendarDate(responseObject));
                                bundle.putString("moduleName", hosResponseParser.parseModuleName(responseObject));
                                bundle.putString("logBookDate",hosResponseParser.parseLogbookDate(responseObject));
                                bundle.putSerializable("missingLogs",hosResponseParser.parseMissingLogsData(responseObject));
                                intent.putExtras(bundle);

                                // Show the recap alert first when there is one; its button starts the next screen
                                Address sd = hosResponseParser.getRecapAlert(responseObject);
                                // A missing alert or an empty alertMessage starts the next screen
                                // straight away. For example, an alert with the title "Recap" and
                                // an empty message skips the dialog.
                                if (sd!=null&&!sd.alertMessage.isEmpty()){
                                    showCustomDialog(sd,intent);
                                }else{
                                    startActivity(intent);
                                    applySlideInRightTransition();
                                }

                            } else if (screenType.equals("rule_check")) {
                                Bundle bundle = new Bundle();
                                Intent intent = new Intent(this, RuleCheckActivity.class);
                                bundle.putString("callDateTime", hosResponseParser.parseCallDatetime(responseObject));
                                bundle.putString("screenType", screenType);
                                bundle.putString("verbiage", hosResponseParser.parseVerbiage(responseObject));
                                bundle.putString("header", hosResponseParser.parseHeader(responseObject));
                                bundle.putSerializable("suggestedRuleSet", hosResponseParser.parseSuggestedRulesets(responseObject));
                                bundle.putString("selectedRuleSet", hosResponseParser.parseSelectedRuleset(responseObject));
                                bundle.putString("tableTitle", hosResponseParser.parseTableTitle(responseObject));
                                bundle.putString("affectedCallDateTime", hosResponseParser.parseAffectedCallDatetime(responseObject));
                                bundle.putString("shiftType", hosResponseParser.parseShiftType(responseObject));
                                bundle.putString("calendarDate", hosResponseParser.parseCalendarDate(responseObject));
                                bundle.putString("moduleName", hosResponseParser.parseModuleName(responseObject));
                                bundle.putString("enableBack", hosResponseParser.parseEnableBack(responseObject));
                                bundle.putSerializable("customDialogRuleCheck", hosResponseParser.parseRecapPopups(responseObject));
                                intent.putExtras(bundle);
                                startActivity(intent);
                                applySlideInRightTransition();
                            } else if (screenType.equals("log_view_landing")) {
                                Intent intent = new Intent(this, CurrentShiftLogViewActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("displayDate", hosResponseParser.parseDisplayDate(responseObject));
                                bundle.putString("callDateTime", hosResponseParser.parseCallDatetime(responseObject));
                                bundle.putString("screenTitle", hosResponseParser.parseScreenTitle(responseObject));
                                bundle.putString("shiftType", hosResponseParser.parseShiftType(responseObject));
                                bundle.putString("calendarDate", hosResponseParser.parseCalendarDate(responseObject));
                                bundle.putString("moduleName", hosResponseParser.parseModuleName(responseObject));
                                bundle.putString("callDateTime", hosResponseParser.parseCallDatetime(responseObject));
                                bundle.putSerializable("logViewServices", hosResponseParser.parseShiftButtons(responseObject));
                                bundle.putString("validationDate", hosResponseParser.parseCurrentDate(responseObject));
                                bundle.putSerializable("customDialogPopUps", hosResponseParser.parseRecapPopups(responseObject));
                                bundle.putBoolean("isVisibleEndShift",hosResponseParser.parseDisplayEndShiftEnabled(responseObject));
                                bundle.putBoolean("isEnableEndShift",hosResponseParser.parseEndShiftEnabled(responseObject));
                                bundle.putBoolean("isEnableCertify",hosResponseParser.parseCertifyEnabled(responseObject));
                                bundle.putBoolean("highlightPTI",hosResponseParser.parseMissingPtiFormAndManner(responseObject));
                                bundle.putString("logCertifyStatus",hosResponseParser.parseCertifyLogStatus(responseObject));
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            } else if(screenType.equals("active_dashboard")){
                                Intent intent = new Intent(this, ActiveDashboardDetailsActivity.class);
                                startActivity(intent);
                                finish();
                            }

                            break;
                        // Response to goToPreviousStep. The add_vehicle branch slides in from the
                        // left and finishes this activity, while the add_trailer branch slides in
                        // from the left but leaves this activity on the stack.
                        case "previous":
                            if (screenType.equals("add_vehicle")) {
                                Intent intent = new Intent(this, VehicleTypeActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("licNo", hosResponseParser.parseLicenseNo(responseObject));
                                bundle.putString("selectedVehicleType", hosResponseParser.parseSelectedVehicleType(responseObject));
                                bundle.putString("screenType", screenType);
                                bundle.putString("callDateTime", hosResponseParser.parseCallDatetime(responseObject));
                                bundle.putString("productionName",hosResponseParser.parseProductionName(responseObject));
                                bundle.putString("shiftType", hosResponseParser.parseShiftType(responseObject));
                                bundle.putString("calendarDate", hosResponseParser.parseCalendarDate(responseObject));
                                bundle.putString("moduleName", hosResponseParser.parseModuleName(responseObject));
                                bundle.putString("enableBack", hosResponseParser.parseEnableBack(responseObject));
                                bundle.putString("addProcessType", hosResponseParser.parseAddProcessType(responseObject));
                                intent.putExtras(bundle);
                                startActivity(intent);
                                applySlideInLeftTransition();
                                finish();
                            } else if (screenType.equals("add_trailer")) {
                                Intent intent = new Intent(this, AddTrailerActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("callDateTime", hosResponseParser.parseCallDatetime(responseObject));
                                bundle.putString("screenType", screenType);
                                bundle.putString("productionName", hosResponseParser.parseProductionName(responseObject));
                                bundle.putString("trailer_license", hosResponseParser.parseTrailerLicense(responseObject));
                                bundle.putString("shiftType", hosResponseParser.parseShiftType(responseObject));
                                bundle.putString("calendarDate", hosResponseParser.parseCalendarDate(responseObject));
                                bundle.putString("moduleName", hosResponseParser.parseModuleName(responseObject));
                                bundle.putString("addProcessType", hosResponseParser.parseAddProcessType(responseObject));
                                bundle.putString("enableBack", hosResponseParser.parseEnableBack(responseObject));
                                intent.putExtras(bundle);
                                startActivity(intent);
                                applySlideInLeftTransition();
                            }

                            break;
                    }
                } else if (status.equals("-2")) {
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(this, hosResponseParser.parseMessage(responseObject), Toast.LENGTH_LONG).show();
                    // Only the server's message is shown before going to login, and this activity
                    // is not finished here.
                    gotoLogin();
                } else if (status.equals("10")) {
                    showLoadingDialogSized("DISMISS");
                    showUpdateAvailableDialog(hosResponseParser.parseUpdateAvailable(responseObject));
                } else if (status.equals("0")) {
                    showLoadingDialogSized("DISMISS");
                    showToast2(hosResponseParser.parseErrorMessage(responseObject));
                } else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(hosResponseParser.parseMessage(responseObject));
                } else {
                    showLoadingDialogSized("DISMISS");
                }

            } catch (Exception exception) {
                showLoadingDialogSized("DISMISS");

            }
        } else {
            // The space and empty strings passed as title and message let the dialog show its own
            // defaults, as far as this call shows.
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this, " ", "");
        }

    }
    /**
     * True once the adapter reports a selected item. It becomes false after the show-all toggle
     * resets the selection to -1, provided the adapter returns null for that position.
     */
    boolean hasSelectedRuleSet(){
        return  adapter.getSelectedItem()!=null;
    }
    /**
     * Shows the recap alert as a modal dialog. Its single button is the only way forward, and it
     * dismisses the dialog before starting navIntent.
     */
    public void showCustomDialog(Address data, Intent navIntent) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_custom_dialog1);
        Button button1 = (Button) dialog.findViewById(R.id.btn1CustomDialog);
        TextView textViewTitle = (TextView) dialog.findViewById(R.id.txtTitleCustomDialog);
        HtmlTextView textViewMessage = (HtmlTextView) dialog.findViewById(R.id.txtMsgDetailCustomDialog);
        Space spaceBottom = (Space) dialog.findViewById(R.id.spaceCustomDialog);
        // An empty title hides the title view entirely. Otherwise the title is trimmed before it
        // is shown.
        if (data.alertTitle.isEmpty()) {
            textViewTitle.setVisibility(View.GONE);
        } else {
            textViewTitle.setVisibility(View.VISIBLE);
            textViewTitle.setText(data.alertTitle.trim());
        }

        // The message is rendered as HTML, and link taps go through LinkClickHandler.
        textViewMessage.setHtml(data.alertMessage, new LinkClickHandler(this));

        button1.setText(data.alertButton1);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(navIntent);
                applySlideInRightTransition();
            }
        });

        // Back presses and outside touches cannot close the dialog, so the user cannot get stuck
        // on this screen without the next one being started.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();
    }
    @Override
    public void onBackPressed() {
        if (!enableBack.equals("0")) {
            if (enableBack.equals("1")) {
                goToPreviousStep();
            }else if(enableBack.equals("2")){
                super.onBackPressed();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule_set_menu);
        previousStepUrl="https://api.logbook.example/hos/shift-s-o-s/get-previous-step";
        View toolbar = findViewById(R.id.toolbarLayout);
        Toolbar appBar = toolbar.findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        navigateBackLayout=toolbar.findViewById(R.id.lnNavigateBack);
        chatAppbarLayout=toolbar.findViewById(R.id.lnChatAppbar);
        ruleSetRecyclerView = findViewById(R.id.rvRuleSet);
        ruleSetRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        toolbarTitle.setText("Rule Menu");
        // The three endpoints are fixed here and used by the request methods. They must be set
        // before any click can reach those methods.
        ruleSetWizardUrl = "https://api.logbook.example/hos/shift-s-o-s/select-ruleset-wizard";
        saveRuleSetUrl = "https://api.logbook.example/hos/shift-s-o-s/save-ruleset";
        Bundle bundle = getIntent().getExtras();
        callDateTime = bundle.getString("callDateTime");
        screenType = bundle.getString("screenType");
        this.ruleSets = (ArrayList<RuleSet>) bundle.getSerializable("ruleSet");
        suggestedRuleSets = (ArrayList<RuleSet>) bundle.getSerializable("suggestedRuleSet");
        selectedRuleSet = bundle.getString("selectedRuleSet");
        shiftType = bundle.getString("shiftType");
        calendarDate = bundle.getString("calendarDate");
        moduleName = bundle.getString("moduleName");
        enableBack=bundle.getString("enableBack");

        doneButton = findViewById(R.id.btnDone);
        ruleSetWizardButton = findViewById(R.id.btnRuleSetWizard);
        // A separate list is made so that clearing it for the show-all toggle never empties
        // suggestedRuleSets itself.
        displayedRuleSets=new ArrayList<>();
        displayedRuleSets.addAll(suggestedRuleSets);
        adapter = new ProductionSelectAdapter(this, displayedRuleSets, this);
        ruleSetRecyclerView.setAdapter(adapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(RuleSetMenuActivity.this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(RuleSetMenuActivity.this,R.drawable.custom_divider2));
        ruleSetRecyclerView.addItemDecoration(dividerItemDecoration);
        showAllCheckBox = findViewById(R.id.chkShowAll);
        // Preselects the row whose name matches selectedRuleSet, ignoring case and surrounding
        // spaces, and stops at the first match. For example, " Rule A " matches "rule a". An empty
        // selectedRuleSet skips the search.
        if (!selectedRuleSet.isEmpty()) {
            // The bound uses suggestedRuleSets, and displayedRuleSets holds exactly those items at
            // this point, so the indices line up.
            for (int i = 0; i < suggestedRuleSets.size(); i++) {
                String ruleSetName=displayedRuleSets.get(i).getName().toLowerCase().trim();
                String selectedName=selectedRuleSet.toLowerCase().trim();
                if (ruleSetName.equals(selectedName)) {
                    adapter.setSelectedPosition(i);
                    break;
                }
            }
        }
        // Taps within 2000 ms of the last accepted tap are ignored. For example, with the last
        // accepted tap at 1000 ms, a tap at 2500 ms is dropped because the gap of 1500 is under
        // 2000. lastTime is shared with the Done and wizard listeners, so a tap on any of the
        // three blocks the others for two seconds too.
        navigateBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignore taps within two seconds of the previous one
                long now = SystemClock.elapsedRealtime();
                if (now - lastTime < 2000) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();
                if (!enableBack.equals("0")) {

                    if (enableBack.equals("1")) {
                        goToPreviousStep();
                    } else if (enableBack.equals("2")) {
                        // Calls the superclass back handling directly, which skips this class's
                        // onBackPressed override.
                        RuleSetMenuActivity.super.onBackPressed();
                    }
                }
            }
        });
        // INVISIBLE keeps the control's space in the toolbar, so the title does not shift.
        if (enableBack.equals("0")){
            navigateBackLayout.setVisibility(View.INVISIBLE);
        }
        chatAppbarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSdk();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same shared two-second throttle as the back control, which stops a
                // double tap from posting the save twice.
                long now = SystemClock.elapsedRealtime();
                if (now - lastTime < 2000) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();
                submitRuleSet();
            }
        });
        ruleSetWizardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the shared throttle as well, so one tap opens at most one wizard request.
                long now = SystemClock.elapsedRealtime();
                if (now - lastTime < 2000) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();
                openRuleSetWizard();
            }
        });
        // Swaps the displayed list between the full and the suggested rule sets. The selection is
        // reset to -1 because the old position would point at a different row in the new list.
        showAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    displayedRuleSets.clear();
                    displayedRuleSets.addAll(ruleSets);
                } else {
                    displayedRuleSets.clear();
                    displayedRuleSets.addAll(suggestedRuleSets);
                }
                adapter.setSelectedPosition(-1);
                adapter.notifyDataSetChanged();
            }
        });
        // Sets the starting enabled state, which is true only if the preselection search above
        // found a match.
        doneButton.setEnabled(hasSelectedRuleSet());

    }

    @Override
    public void onResult(int index) {
        doneButton.setEnabled(hasSelectedRuleSet());

        String name=adapter.getSelectedItem().getName();
    }
}
