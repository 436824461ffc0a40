/*
 * Shows the suggested rule sets passed in by the launching screen, lets the user pick one, and
 * posts that choice to the server as a rule check. onCreate copies the intent extras into fields
 * and builds the list adapter. The Done button is enabled only while the adapter has a selected
 * item. Tapping Done sets pendingAction and sends a POST request whose reply arrives in
 * onResponse. A status of "1" with a handled screen type opens the next screen and finishes this
 * one; the other statuses dismiss the loading dialog and may show a message, the login screen, an
 * update prompt or a maintenance screen.
 */
package com.velravia.mapp.activity.logs;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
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

import app.adapters.ProductionSelectAdapter;

import app.hos.parse.HosResponseParser;
import app.hos.parse.IntCallback;

import java.util.ArrayList;
import java.util.HashMap;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;

import org.json.JSONObject;

import app.model.RuleSet;

/**
 * Implements ResponseCallback to receive the save request's reply and IntCallback, whose onResult
 * refreshes the Done button.
 */
public class RuleCheckActivityDetails  extends BaseActivity
        implements ResponseCallback,IntCallback {

    LinearLayout navigateBackLayout, chatAppbarLayout;
    Button doneButton;
    /**
     * Names the request in flight; onResponse switches on it, and submitRuleCheck sets it to
     * "SAVE_RULE_CHECK" just before sending.
     */
    String pendingAction;
    /**
     * callDateTime, shiftType, calendarDate and moduleName come from the intent extras and are
     * sent back unchanged in the save request.
     */
    String callDateTime;
    /**
     * The empty default is replaced in onCreate by the "affected_call_datetime" extra, which is
     * null when that extra is absent.
     */
    String affectedCallDateTime = "";
    String moduleName;
    String shiftType, calendarDate;
    RecyclerView ruleSetList;
    /**
     * Rows shown in the list; the adapter is built over this list and exposes the user's pick
     * through getSelectedItem.
     */
    ArrayList<RuleSet> suggestedRuleSets;
    ProductionSelectAdapter ruleSetAdapter;
    TextView titleView;
    String tableTitle="";
    String saveRuleCheckUrl;

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule_check);

        View toolbar     = findViewById(R.id.toolbarLayout);
        Toolbar toolbars = toolbar.findViewById(R.id.toolbar);
        TextView titleTextView = toolbar.findViewById(R.id.toolbar_title);
        navigateBackLayout = toolbar.findViewById(R.id.lnNavigateBack);
        chatAppbarLayout = toolbar.findViewById(R.id.lnChatAppbar);

        ruleSetList = findViewById(R.id.rvRuleSet);
        titleView = findViewById(R.id.txtTitle);

        ruleSetList.setLayoutManager(new LinearLayoutManager(this));
        saveRuleCheckUrl = "https://d3.logbook.example/hos/shift-s-o-s/save-rule-check";
        // The launching screen must supply extras: with none, getExtras returns null and the reads
        // below throw.
        Bundle extras = getIntent().getExtras();

        callDateTime = extras.getString("callDateTime");
        String screenType = extras.getString("screenType");
        // The "suggestedRuleSet" extra must be an ArrayList of RuleSet, or this cast throws
        // ClassCastException.
        suggestedRuleSets = (ArrayList<RuleSet>) extras.getSerializable("suggestedRuleSet");
        String selectedRuleSet = extras.getString("selectedRuleSet");
        tableTitle    = extras.getString("tableTitle");
        affectedCallDateTime = extras.getString("affected_call_datetime");
        shiftType     = extras.getString("shiftType");
        calendarDate  = extras.getString("calendarDate");
        moduleName    = extras.getString("moduleName");

        titleView = findViewById(R.id.txtTitle);
        doneButton = findViewById(R.id.btnDone);

        titleView.setText(tableTitle);
        titleTextView.setText(extras.getString("header"));

        // The activity is passed as both the context and the adapter's third argument, which
        // matches the IntCallback type this class implements; onResult then re-checks the
        // selection.
        ruleSetAdapter = new ProductionSelectAdapter(this,
                suggestedRuleSets,this);

        ruleSetList.setAdapter(ruleSetAdapter);

        // Replaces the platform's default row divider with the custom_divider2 drawable.
        DividerItemDecoration itemDecorator = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(this,
                R.drawable.custom_divider2));
        ruleSetList.addItemDecoration(itemDecorator);

        navigateBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ignore repeated taps within two seconds
                if (SystemClock.elapsedRealtime() - lastTime < 2000) return;
                // The time is recorded before navigating, so a second tap within 2000 ms of this
                // one is dropped.
                lastTime = SystemClock.elapsedRealtime();
                onBackPressed();
            }
        });

        chatAppbarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chat entry in the app bar starts the chat through initSdk, with no debounce,
                // unlike the other two buttons.
                initSdk();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore repeated taps within two seconds
                if (SystemClock.elapsedRealtime() - lastTime < 2000) return;
                // Both listeners read and write the same lastTime, so a Done tap within two
                // seconds of a back tap is also ignored.
                lastTime = SystemClock.elapsedRealtime();
                  // "update" is sent as the action parameter of the save request.
                  submitRuleCheck("update");
            }
        });

        // Done starts disabled unless the adapter already has a selection; after that, onResult
        // keeps the button in step with the selection.
        doneButton.setEnabled(hasRuleSelected());
    }
    /**
     * Builds the form for the save-rule-check endpoint and starts the request; the reply comes
     * back through onResponse, which depends on the pendingAction value set here.
     */
    private void submitRuleCheck(String action) {
        pendingAction = "SAVE_RULE_CHECK";
        String token = fetchAndStoreToken();
        HashMap<String, String> para = new HashMap<>();
        // The token from fetchAndStoreToken is sent as the "t" parameter.
        para.put("t", token);
        para.put("call_datetime", callDateTime);
        RuleSet selectedRuleSet = ruleSetAdapter.getSelectedItem();
        // With nothing selected, the rule is sent as an empty string rather than null.
        para.put("rule", selectedRuleSet != null ? selectedRuleSet.getRule() : "");
        para.put("action", action);
        para.put("affected_call_datetime", affectedCallDateTime);
        para.put("shift_type", shiftType);
        para.put("calendar_date", calendarDate);
        para.put("module_name", moduleName);
        // This activity is the ResponseCallback, so the result is delivered to onResponse.
        ApiRequest temp = new ApiRequest(saveRuleCheckUrl, para, "POST", this);
        temp.execute();
    }
    @Override
    public void onResponse(ApiRequest response) {
        // When there is no connectivity or the isLoading flag is set, handling ends here: the
        // loading dialog is dismissed, the internet dialog is shown, and no JSON is read.
        if (response.noInternet || response.isLoading) {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this, " ", "");
            return;
        }
        try {
            // The body is read under the key "JSON"; a malformed body or a missing "status" field
            // throws and lands in the catch, which only dismisses the loading dialog.
            String json = response.getParsedValue("JSON");
            JSONObject json1 = new JSONObject(json);
            HosResponseParser respo = new HosResponseParser(this);

            String status = json1.getString("status");
            if (status.equals("1")) {
                // The screen type in the reply decides which screen, if any, opens next.
                String screenType = respo.getScreenType(json1);
                showLoadingDialogSized("DISMISS");
                // only a handled action and screen type closes this screen
                switch (pendingAction) {
                    case "SAVE_RULE_CHECK":
                        // For example, status "1" with screen type "log_view_landing" opens
                        // CurrentShiftLogViewActivity with the shift details copied from the
                        // reply, then breaks to finish(); any other screen type returns and leaves
                        // this screen open.
                        if (!screenType.equals("log_view_landing")) return;
                        Intent intent = new Intent(this, CurrentShiftLogViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("displayDate", respo.parseDisplayDate(json1));
                        bundle.putString("callDateTime", respo.parseCallDatetime(json1));
                        bundle.putString("screenTitle", respo.parseScreenTitle(json1));
                        bundle.putString("shiftType", respo.parseShiftType(json1));
                        bundle.putString("calendarDate", respo.parseCalendarDate(json1));
                        bundle.putString("moduleName", respo.parseModuleName(json1));
                        bundle.putSerializable("logViewServices", respo.parseShiftButtons(json1));
                        bundle.putString("validationDate", respo.parseCurrentDate(json1));
                        bundle.putSerializable("customDialogPopUps", respo.parseRecapPopups(json1));
                        bundle.putBoolean("isVisibleEndShift", respo.parseDisplayEndShiftEnabled(json1));
                        bundle.putBoolean("isEnableEndShift", respo.parseEndShiftEnabled(json1));
                        bundle.putBoolean("isEnableCertify", respo.parseCertifyEnabled(json1));
                        bundle.putBoolean("highlightPTI", respo.parseMissingPtiFormAndManner(json1));
                        bundle.putString("logCertifyStatus", respo.parseCertifyLogStatus(json1));
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case "previous":
                        // For "previous", the screen type "add_vehicle" opens VehicleTypeActivity
                        // with the licence, vehicle type and shift fields from the reply, then
                        // breaks to finish().
                        if (screenType.equals("add_vehicle")) {
                            Intent intent1 = new Intent(this, VehicleTypeActivity.class);
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("licNo", respo.parseLicenseNo(json1));
                            bundle1.putString("selectedVehicleType", respo.parseSelectedVehicleType(json1));
                            bundle1.putString("screenType", screenType);
                            bundle1.putString("callDateTime", respo.parseCallDatetime(json1));
                            bundle1.putString("productionName", respo.parseProductionName(json1));
                            bundle1.putString("shiftType", respo.parseShiftType(json1));
                            bundle1.putString("calendarDate", respo.parseCalendarDate(json1));
                            bundle1.putString("moduleName", respo.parseModuleName(json1));
                            bundle1.putString("enableBack", respo.parseEnableBack(json1));
                            bundle1.putString("addProcessType", respo.parseAddProcessType(json1));
                            intent1.putExtras(bundle1);
                            startActivity(intent1);
                            applySlideInLeftTransition();
                            break;
                        } else if (screenType.equals("add_trailer")) {
                            Intent intent1 = new Intent(this, AddTrailerActivity.class);
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("callDateTime", respo.parseCallDatetime(json1));
                            bundle2.putString("screenType", screenType);
                            bundle2.putString("productionName", respo.parseProductionName(json1));
                            bundle2.putString("trailer_license", respo.parseTrailerLicense(json1));
                            bundle2.putString("shiftType", respo.parseShiftType(json1));
                            bundle2.putString("calendarDate", respo.parseCalendarDate(json1));
                            bundle2.putString("moduleName", respo.parseModuleName(json1));
                            bundle2.putString("addProcessType", respo.parseAddProcessType(json1));
                            bundle2.putString("enableBack", respo.parseEnableBack(json1));
                            intent1.putExtras(bundle2);
                            startActivity(intent1);
                            applySlideInLeftTransition();
                            // This branch returns instead of breaking, so finish() is skipped and
                            // this screen stays in the back stack under AddTrailerActivity.
                            return;
                        } else if (!screenType.equals("select_rule_set")) return;
                        Intent intent1 = new Intent(this, RuleSetMenuActivity.class);
                        Bundle bundle3 = new Bundle();
                        bundle3.putString("screenType", screenType);
                        bundle3.putString("callDateTime", respo.parseCallDatetime(json1));
                        // The full and suggested rule-set lists are passed as Serializable, so the
                        // menu screen can show both.
                        bundle3.putSerializable("ruleSet", respo.parseAllRulesets(json1));
                        bundle3.putSerializable("suggestedRuleSet", respo.parseSuggestedRulesets(json1));
                        bundle3.putString("selectedRuleSet", respo.parseSelectedRuleset(json1));
                        bundle3.putString("shiftType", respo.parseShiftType(json1));
                        bundle3.putString("calendarDate", respo.parseCalendarDate(json1));
                        bundle3.putString("moduleName", respo.parseModuleName(json1));
                        bundle3.putString("enableBack", respo.parseEnableBack(json1));
                        intent1.putExtras(bundle3);
                        startActivity(intent1);
                        applySlideInLeftTransition();
                        break;
                    default:
                        return;
                }
                // Reached only through a break, so this screen closes only after it has started
                // the next one.
                finish();
            } else if (status.equals("-2")) {
                // Status "-2" shows the server's error message and sends the user to login.
                showLoadingDialogSized("DISMISS");
                Toast.makeText(this, respo.parseErrorMessage(json1), Toast.LENGTH_LONG).show();
                gotoLogin();
            } else if (status.equals("10")) {
                showLoadingDialogSized("DISMISS");
                // Status "10" passes the server's update text to the update-available dialog.
                String updateMessage = respo.getUpdateAvailable(json1);
                showUpdateAvailableDialog(updateMessage);
            } else if (status.equals("0")) {
                showLoadingDialogSized("DISMISS");
                // Status "0" shows only the first error the parser extracts.
                String err = respo.getFirstError(json1);
                showToast2(err);
            } else if (status.equals("21")) {
                showLoadingDialogSized("DISMISS");
                // Status "21" opens the maintenance screen with the server's message.
                gotoMaintenance(respo.parseErrorMessage(json1));
            } else {
                // Any other status only dismisses the loading dialog, with no message to the user.
                showLoadingDialogSized("DISMISS");
            }
        } catch (Exception e) {
            showLoadingDialogSized("DISMISS");
        }
    }

    /**
     * The index is not used; the button state is read from the adapter's current selection
     * instead.
     */
    @Override
    public void onResult(int index) {
        doneButton.setEnabled(hasRuleSelected());
    }

    /**
     * Returns true while the adapter reports a selected item; it gates the Done button in onCreate
     * and onResult.
     */
    boolean hasRuleSelected(){
        return ruleSetAdapter.getSelectedItem() != null;
    }
}
