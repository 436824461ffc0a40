/*
 * Lets the user enter a trailer license number during a shift setup flow, either adding a new
 * trailer or editing one already on the log, and sends it to a remote hours-of-service API.
 * onCreate reads the shift context from the launching intent's extras, fills in any existing
 * license and wires the back, done and skip controls. Each request method stores a tag in
 * requestType, shows the loader and posts the shift context with this activity as the callback.
 * onResponse then reads that tag and the screen type the server names to decide which activity to
 * open next, passing on the values it parses from the reply. Because requestType is shared, it
 * must be set before each request goes out, and a newer request replaces the tag of an older one.
 */
package com.velravia.mapp.activity.logs;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import app.widget.BadgeView;
import app.model.TrailerInfo;
import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import app.hos.parse.HosResponseParser;
import app.chat.NotificationCounter;

/**
 * Implements ResponseCallback so that every ApiRequest built below reports back through
 * onResponse.
 */
public class AddTrailerActivity extends BaseActivity implements ResponseCallback {

    EditText edtLicNo;
    Button mBtnDone;
    RelativeLayout rlSkip;
    /**
     * Shift context copied from the launching intent's extras and forwarded as request parameters;
     * screenType is sent only by the previous-step request.
     */
    String productionName, screenType,
            shiftType, calendarDate, moduleName, callDateTime, addProcessType,
            enableBack;
    /**
     * License passed in by the caller; it must not be null, because onCreate trims it without a
     * null check.
     */
    String trailerLicNo;
    /**
     * Stays empty unless a non-blank license was passed in, and is sent to the server as the
     * license being replaced.
     */
    String oldLicNo = "";
    /**
     * Chooses between the update endpoint and the add endpoint, and hides the skip option when
     * true.
     */
    boolean isFromEditTrailer;
    /**
     * Tag of the most recent request, read by onResponse to pick a branch; the four values used
     * are addTrailer, previous, skip and EDIT_TRAILER.
     */
    String requestType,
            addTrailerUrl, previousStepUrl, skipTrailerUrl, updateTrailerUrl;

    LinearLayout lnNavigateBack;
    LinearLayout lnChatAppbar;
    BadgeView mBadgeHelpShift;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_trailer);
        View toolbarLayout = findViewById(R.id.toolbarLayout);
        Toolbar toolbar = (Toolbar) toolbarLayout.findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbarLayout.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Add Trailer");
        toolbarTitle.setAllCaps(false);
        lnChatAppbar = toolbarLayout.findViewById(R.id.lnChatAppbar);
        // The badge is attached to the chat app-bar view and is refreshed from NotificationCounter
        // on every resume.
        mBadgeHelpShift = new BadgeView(getApplicationContext(), lnChatAppbar);
        lnChatAppbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSdk();
            }
        });
        lnNavigateBack = toolbarLayout.findViewById(R.id.lnNavigateBack);

        // Fixed endpoints, one for each action: add, previous step, skip and the log-view update
        // that edit mode uses.
        addTrailerUrl = "https://d3.hos-api.example/hos/shift-s-o-s/add-trailer";
        previousStepUrl = "https://d3.hos-api.example/hos/shift-s-o-s/get-previous-step";
        skipTrailerUrl = "https://d3.hos-api.example/hos/shift-s-o-s/skip-trailer";
        updateTrailerUrl = "https://d3.hos-api.example/hos/log-view/update-trailer";

        // The launching intent must carry extras; trailer_license, enableBack and addProcessType
        // are dereferenced below, so a missing one throws in onCreate.
        Bundle basket = getIntent().getExtras();
        trailerLicNo = basket.getString("trailer_license");
        callDateTime = basket.getString("callDateTime");
        productionName = basket.getString("productionName");
        screenType = basket.getString("screenType");
        shiftType = basket.getString("shiftType");
        calendarDate = basket.getString("calendarDate");
        moduleName = basket.getString("moduleName");
        addProcessType = basket.getString("addProcessType");
        enableBack = basket.getString("enableBack");
        isFromEditTrailer = basket.getBoolean("isFromEditTrailer", false);

        if(isFromEditTrailer){
            toolbarTitle.setText("Edit Trailer");
        }

        edtLicNo = findViewById(R.id.edtLicNo);
        mBtnDone = findViewById(R.id.btnDone);
        rlSkip = findViewById(R.id.rlSkip);

        // A blank or whitespace-only license, for example "  ", trims to empty, so the field is
        // not prefilled and oldLicNo stays empty.
        if (!trailerLicNo.trim().isEmpty()){
            edtLicNo.setText(trailerLicNo);
            oldLicNo = trailerLicNo;
        }

        //Navigate Back
        lnNavigateBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // A value of "0" does nothing here and the arrow is also hidden below; "1" asks
                 // the server for the previous step, "2" uses ordinary back navigation, and any
                 // other value ignores the tap.
                 if(enableBack.equals("0")){
                    //Disable
                }
                else if(enableBack.equals("1")){
                    //Previous Step
                    requestPreviousStep();
                }
                else if(enableBack.equals("2")){
                    //Go back to previous screen
                    AddTrailerActivity.super.onBackPressed();//perform normal behavior
                }
            }
        });

        // INVISIBLE rather than GONE keeps the arrow's space in the toolbar layout.
        if(enableBack.equals("0")){
            lnNavigateBack.setVisibility(View.INVISIBLE);
        }

        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode posts to the log-view update endpoint; otherwise the license is added
                // as a new shift step.
                if(isFromEditTrailer){
                    submitEditTrailer();
                }else {
                    submitAddTrailer();
                }
            }
        });

        rlSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipTrailer();
            }
        });

        // Sets the starting state here because the watcher registered at the end of onCreate only
        // fires on later edits, so a prefilled license enables Done straight away.
        mBtnDone.setEnabled(hasLicenseNo());

        // Skipping is offered only in add mode and when addProcessType is not "2".
        if(addProcessType.equals("2") || isFromEditTrailer){
            rlSkip.setVisibility(View.GONE);
        }

        watchLicenseNo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setBadgeHelpShift(lnChatAppbar);
    }

    void setBadgeHelpShift(View view){
        // A count of zero or less hides the badge; otherwise the current count is shown as text.
        if(NotificationCounter.getCount() > 0) {
            mBadgeHelpShift.setText(String.valueOf(NotificationCounter.getCount()));
            mBadgeHelpShift.show();
        }
        else{
            mBadgeHelpShift.hide();
        }
    }

    /**
     * The loader shown here is dismissed in onResponse on every path, including the catch block
     * and the offline branch.
     */
    private void submitAddTrailer() {
        requestType = "addTrailer";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        // Leading and trailing spaces are trimmed, matching the check in hasLicenseNo that enables
        // Done.
        params.put("license_no", edtLicNo.getText().toString().trim());
        params.put("call_datetime", callDateTime);
        params.put("production_name", productionName);
        params.put("shift_type", shiftType);
        params.put("calendar_date", calendarDate);
        params.put("module_name", moduleName);
        // Sends the license the screen opened with, or an empty string when there was none.
        params.put("old_trailer_license_no", !oldLicNo.trim().isEmpty() ? oldLicNo : "");

        ApiRequest apiRequest = new ApiRequest(addTrailerUrl, params, "POST", this);
        apiRequest.execute();
    }

    /**
     * Sends the screenType extra as current_screen so the server can answer with the screen that
     * comes before it.
     */
    private void requestPreviousStep() {
        requestType = "previous";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("call_datetime", callDateTime);
        params.put("current_screen", screenType);
        params.put("shift_type", shiftType);
        params.put("calendar_date", calendarDate);
        params.put("module_name", moduleName);

        ApiRequest apiRequest = new ApiRequest(previousStepUrl, params, "POST", this);
        apiRequest.execute();
    }

    /**
     * Skipping sends only the shift context and no license.
     */
    private void skipTrailer() {
        requestType = "skip";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("call_datetime", callDateTime);
        params.put("shift_type", shiftType);
        params.put("calendar_date", calendarDate);
        params.put("module_name", moduleName);

        ApiRequest apiRequest = new ApiRequest(skipTrailerUrl, params, "POST", this);
        apiRequest.execute();
    }

    /**
     * Sends the new trimmed license together with oldLicNo, the license as it was when the screen
     * opened, so the server can tell which trailer entry to replace.
     */
    private void submitEditTrailer() {
        requestType = "EDIT_TRAILER";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("call_datetime", callDateTime);
        params.put("shift_type", shiftType);
        params.put("calendar_date", calendarDate);
        params.put("module_name", moduleName);
        params.put("license_no", edtLicNo.getText().toString().trim());
        params.put("old_license_no", oldLicNo);

        ApiRequest apiRequest = new ApiRequest(updateTrailerUrl, params, "POST", this);
        apiRequest.execute();
    }

    @Override
    public void onResponse(ApiRequest r) {
        // Replies are handled only when the device is online and the request has finished loading;
        // any other state dismisses the loader and shows the internet dialog.
        if (!r.noInternet && !r.isLoading) {
            Intent intent;
            Bundle bundle;

            try {
                String response = r.getParsedValue("JSON");
                JSONObject api_ret = new JSONObject(response);
                HosResponseParser responseParser = new HosResponseParser(this);

                // getString throws JSONException when the status key is missing, and the catch
                // below reports that case.
                String status = api_ret.getString("status");

                // A status of "1" means success; the other branches handle an expired session, an
                // available update, an error, maintenance and any unknown code, which only
                // dismisses the loader.
                if (status.equals("1")) {
                    // This local variable hides the screenType field, so the field keeps the value
                    // from the intent's extras for later previous-step requests.
                    String screenType = responseParser.parseScreenType(api_ret);
                    showLoadingDialogSized("DISMISS");

                    // Screen types that a branch does not list leave the user on this screen with
                    // the loader dismissed.
                    switch (requestType){
                        case "addTrailer":
                            // The comparison with the constant first is false for a null
                            // screenType; the next branch calls screenType.equals, so a null value
                            // ends in the catch block.
                            if("select_rule_set".equals(screenType)){
                                intent = new Intent(AddTrailerActivity.this, RuleSetMenuActivity.class);
                                bundle = new Bundle();
                                bundle.putString("screenType", screenType);
                                bundle.putString("callDateTime", responseParser.parseCallDatetime(api_ret));
                                bundle.putSerializable("ruleSet", responseParser.parseAllRulesets(api_ret));
                                bundle.putSerializable("suggestedRuleSet", responseParser.parseSuggestedRulesets(api_ret));
                                bundle.putString("selectedRuleSet", responseParser.parseSelectedRuleset(api_ret));
                                bundle.putString("shiftType", responseParser.parseShiftType(api_ret));
                                bundle.putString("calendarDate", responseParser.parseCalendarDate(api_ret));
                                bundle.putString("moduleName", responseParser.parseModuleName(api_ret));
                                bundle.putString("enableBack", responseParser.parseEnableBack(api_ret));
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // finish removes this screen, so pressing back from the rule-set
                                // menu does not return here.
                                applySlideInRightTransition();
                                finish();

                            }else if (screenType.equals("log_view_landing")) {//Log View
                                intent = new Intent(AddTrailerActivity.this, CurrentShiftLogViewActivity.class);
                                bundle = new Bundle();
                                bundle.putString("displayDate", responseParser.parseDisplayDate(api_ret));
                                bundle.putString("callDateTime", responseParser.parseCallDatetime(api_ret));
                                bundle.putString("screenTitle", responseParser.parseScreenTitle(api_ret));
                                bundle.putString("shiftType", responseParser.parseShiftType(api_ret));
                                bundle.putString("calendarDate", responseParser.parseCalendarDate(api_ret));
                                bundle.putString("moduleName", responseParser.parseModuleName(api_ret));
                                bundle.putString("callDateTime", responseParser.parseCallDatetime(api_ret));
                                bundle.putSerializable("logViewServices", responseParser.parseShiftButtons(api_ret));
                                bundle.putString("validationDate", responseParser.parseCurrentDate(api_ret));
                                bundle.putSerializable("customDialogPopUps", responseParser.parseRecapPopups(api_ret));
                                bundle.putBoolean("isVisibleEndShift", responseParser.parseDisplayEndShiftEnabled(api_ret));
                                bundle.putBoolean("isEnableEndShift", responseParser.parseEndShiftEnabled(api_ret));
                                bundle.putBoolean("isEnableCertify", responseParser.parseCertifyEnabled(api_ret));
                                bundle.putBoolean("highlightPTI", responseParser.parseMissingPtiFormAndManner(api_ret));
                                bundle.putString("logCertifyStatus", responseParser.parseCertifyLogStatus(api_ret));
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();

                            }else if (screenType.equals("manage_trailer")){
                                // The server's shift context overwrites the fields, and the
                                // trailer list opens without finish, so this screen stays
                                // underneath with the updated values for any later request.
                                shiftType = responseParser.parseShiftType(api_ret);
                                callDateTime = responseParser.parseCallDatetime(api_ret);
                                calendarDate = responseParser.parseCalendarDate(api_ret);
                                moduleName = responseParser.parseModuleName(api_ret);
                                ArrayList<TrailerInfo> trailerInfo = responseParser.parseTrailerList(api_ret);

                                intent = new Intent(AddTrailerActivity.this, TrailerListActivity.class);
                                bundle = new Bundle();
                                bundle.putString("callDateTime", callDateTime);
                                bundle.putString("shiftType", shiftType);
                                bundle.putString("calendarDate", calendarDate);
                                bundle.putString("moduleName", moduleName);
                                bundle.putSerializable("arrTrailer", trailerInfo);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            break;

                        case "EDIT_TRAILER":
                            if(screenType.equals("log_view_landing")){
                                intent = new Intent(AddTrailerActivity.this, CurrentShiftLogViewActivity.class);
                                bundle = new Bundle();
                                bundle.putString("displayDate", responseParser.parseDisplayDate(api_ret));
                                bundle.putString("callDateTime", responseParser.parseCallDatetime(api_ret));
                                bundle.putString("screenTitle", responseParser.parseScreenTitle(api_ret));
                                bundle.putString("shiftType", responseParser.parseShiftType(api_ret));
                                bundle.putString("calendarDate", responseParser.parseCalendarDate(api_ret));
                                bundle.putString("moduleName", responseParser.parseModuleName(api_ret));
                                bundle.putString("callDateTime", responseParser.parseCallDatetime(api_ret));
                                bundle.putSerializable("logViewServices", responseParser.parseShiftButtons(api_ret));
                                bundle.putString("validationDate", responseParser.parseCurrentDate(api_ret));
                                bundle.putSerializable("customDialogPopUps", responseParser.parseRecapPopups(api_ret));
                                bundle.putBoolean("isVisibleEndShift", responseParser.parseDisplayEndShiftEnabled(api_ret));
                                bundle.putBoolean("isEnableEndShift", responseParser.parseEndShiftEnabled(api_ret));
                                bundle.putBoolean("isEnableCertify", responseParser.parseCertifyEnabled(api_ret));
                                bundle.putBoolean("highlightPTI", responseParser.parseMissingPtiFormAndManner(api_ret));
                                bundle.putString("logCertifyStatus", responseParser.parseCertifyLogStatus(api_ret));
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            }else if(screenType.equals("manage_trailer")){
                                shiftType = responseParser.parseShiftType(api_ret);
                                callDateTime = responseParser.parseCallDatetime(api_ret);
                                calendarDate = responseParser.parseCalendarDate(api_ret);
                                moduleName = responseParser.parseModuleName(api_ret);

                                ArrayList<TrailerInfo> trailerInfo = responseParser.parseTrailerList(api_ret);

                                intent = new Intent(AddTrailerActivity.this, TrailerListActivity.class);
                                bundle = new Bundle();
                                bundle.putString("callDateTime", callDateTime);
                                bundle.putString("shiftType", shiftType);
                                bundle.putString("calendarDate", calendarDate);
                                bundle.putString("moduleName", moduleName);
                                bundle.putSerializable("arrTrailer", trailerInfo);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            else if (screenType.equals("rule_check")){ //Rule Check
                                // Rule check opens on top without finish, so this screen remains
                                // in the back stack.
                                bundle = new Bundle();
                                intent = new Intent(AddTrailerActivity.this, RuleCheckActivity.class);
                                bundle.putString("callDateTime", responseParser.parseCallDatetime(api_ret));
                                bundle.putString("screenType", screenType);
                                bundle.putString("verbiage", responseParser.parseVerbiage(api_ret));
                                bundle.putString("header", responseParser.parseHeader(api_ret));
                                bundle.putSerializable("suggestedRuleSet", responseParser.parseSuggestedRulesets(api_ret));
                                bundle.putString("selectedRuleSet", responseParser.parseSelectedRuleset(api_ret));
                                bundle.putString("tableTitle", responseParser.parseTableTitle(api_ret));
                                bundle.putString("affectedCallDateTime", responseParser.parseAffectedCallDatetime(api_ret));
                                bundle.putString("shiftType", responseParser.parseShiftType(api_ret));
                                bundle.putString("calendarDate", responseParser.parseCalendarDate(api_ret));
                                bundle.putString("moduleName", responseParser.parseModuleName(api_ret));
                                bundle.putString("enableBack", responseParser.parseEnableBack(api_ret));
                                bundle.putSerializable("customDialogRuleCheck", responseParser.parseRecapPopups(api_ret));
                                intent.putExtras(bundle);
                                startActivity(intent);
                                applySlideInRightTransition();
                            }

                            break;

                        case "previous":
                            // Only add_vehicle is handled; it opens the vehicle type screen with
                            // the server's values and uses the left slide because the user is
                            // moving backward.
                            if("add_vehicle".equals(screenType)){ //ADD VEHICLE
                                intent = new Intent(AddTrailerActivity.this, VehicleTypeActivity.class);
                                bundle = new Bundle();
                                bundle.putString("licNo", responseParser.parseLicenseNo(api_ret));
                                bundle.putString("selectedVehicleType", responseParser.parseSelectedVehicleType(api_ret));
                                bundle.putString("screenType", screenType);
                                bundle.putString("callDateTime", responseParser.parseCallDatetime(api_ret));
                                bundle.putString("productionName", responseParser.parseProductionName(api_ret));
                                bundle.putString("shiftType", responseParser.parseShiftType(api_ret));
                                bundle.putString("calendarDate", responseParser.parseCalendarDate(api_ret));
                                bundle.putString("moduleName", responseParser.parseModuleName(api_ret));
                                bundle.putString("enableBack", responseParser.parseEnableBack(api_ret));
                                bundle.putString("addProcessType", responseParser.parseAddProcessType(api_ret));
                                intent.putExtras(bundle);
                                startActivity(intent);
                                applySlideInLeftTransition();
                                finish();
                            }
                            break;

                        case "skip":
                            // A skip only moves on when the server asks for rule-set selection;
                            // any other screen type leaves the user here.
                            if(screenType.equals("select_rule_set")){
                                intent = new Intent(AddTrailerActivity.this, RuleSetMenuActivity.class);
                                bundle = new Bundle();
                                bundle.putString("screenType", screenType);
                                bundle.putString("callDateTime", responseParser.parseCallDatetime(api_ret));
                                bundle.putSerializable("ruleSet", responseParser.parseAllRulesets(api_ret));
                                bundle.putSerializable("suggestedRuleSet", responseParser.parseSuggestedRulesets(api_ret));
                                bundle.putString("selectedRuleSet", responseParser.parseSelectedRuleset(api_ret));
                                bundle.putString("shiftType", responseParser.parseShiftType(api_ret));
                                bundle.putString("calendarDate", responseParser.parseCalendarDate(api_ret));
                                bundle.putString("moduleName", responseParser.parseModuleName(api_ret));
                                bundle.putString("enableBack", responseParser.parseEnableBack(api_ret));
                                intent.putExtras(bundle);
                                startActivity(intent);
                                applySlideInRightTransition();
                                finish();
                            }

                            break;
                    }

                } else if (status.equals("-2")) {//Expired session
                    // The server's message is shown before gotoLogin, so the user learns why the
                    // session ended.
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(AddTrailerActivity.this, responseParser.parseMessage(api_ret), Toast.LENGTH_LONG).show();
                    gotoLogin();

                } else if (status.equals("10")) {
                    showLoadingDialogSized("DISMISS");
                    // The parsed update details are passed to the base activity's update dialog.
                    showUpdateAvailableDialog(responseParser.parseUpdateAvailable(api_ret));

                } else if (status.equals("0")) {//Error
                    showLoadingDialogSized("DISMISS");
                    // Only the first error the server returns is shown.
                    showToast2(responseParser.parseFirstError(api_ret));

                } else if(status.equals("21")){//MApp is under maintenance
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(responseParser.parseMessage(api_ret));

                }else {
                    showLoadingDialogSized("DISMISS");
                }
            } catch (Exception e) {
                // A JSON or parse failure, including a missing status key, is logged here and
                // reported to the user once the loader is dismissed.
                Log.e("AddTrailerActivity", "Failed to handle " + requestType + " response", e);
                showLoadingDialogSized("DISMISS");
                Toast.makeText(AddTrailerActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
            }
        } else {
            // The parameters passed to InternetDialog.show are the ones this screen uses for the
            // offline case.
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(AddTrailerActivity.this, " ", "");
        }
    }

    /**
     * Whitespace-only input counts as empty; for example "  " returns false and "AB12" returns
     * true.
     */
    public boolean hasLicenseNo() {
        return !edtLicNo.getText().toString().trim().isEmpty();
    }

    /**
     * Re-checks the license on every text change, so Done is enabled only while the trimmed text
     * is non-empty.
     */
    void watchLicenseNo() {
        edtLicNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mBtnDone.setEnabled(hasLicenseNo());
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
    }

}
