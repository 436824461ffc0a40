/*
 * Shows an editable carrier form (name, address, city/state, zip) prefilled from the carrier in
 * the launching intent. From it the user can post the form to the server or ask the server for the
 * previous step. The Done button is enabled only while all four fields hold non-blank text, and
 * text watchers re-check this on every edit. Each request stores a tag in statusText before it is
 * sent, and onResponse reads that tag together with the returned screen type to decide which
 * activity to open next. Shift context from the intent (call time, shift type, calendar date,
 * module name) is sent back with both requests.
 */
package com.velravia.mapp.activity.logs;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;
import com.velravia.mapp.utility.DelayAutoCompleteTextView;

import app.adapters.LocationSuggestionAdapter;
import app.hos.parse.HosResponseParser;

import java.util.HashMap;

import org.json.JSONObject;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import app.model.CarrierInfo;

/**
 * Acts as its own ResponseCallback, so both requests report back to onResponse on this activity.
 */
public class CarrierInfoActivity extends BaseActivity implements ResponseCallback {

    LinearLayout navigateBackLayout;
    Button doneButton;
    EditText nameEdit,addressEdit, zipEdit;
    DelayAutoCompleteTextView cityStateView;
    CarrierInfo carrier;
    /**
     * Apart from the two endpoint addresses, these strings are copied from the intent extras in
     * onCreate and are not reassigned afterwards. productionName is sent only with the carrier
     * submission, and screenType only with the previous-step request.
     */
    String callDateTime, previousStepUrl, productionName, calendarDate, addCarrierInfoUrl, shiftType, screenType, moduleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carrier_info);

        previousStepUrl = "https://api.example/hos/shift-s-o-s/get-previous-step";

        View includedLayout = findViewById(R.id.toolbarLayout);
        Toolbar toolbar = includedLayout.findViewById(R.id.toolbar);
        TextView toolbarTitle = includedLayout.findViewById(R.id.toolbar_title);
        navigateBackLayout = includedLayout.findViewById(R.id.lnNavigateBack);


        addressEdit = findViewById(R.id.edtAddress);
        nameEdit = findViewById(R.id.edtName);
        zipEdit = findViewById(R.id.edtZip);

        doneButton = findViewById(R.id.btnDone);
        cityStateView =  findViewById(R.id.actCityState);

        ProgressBar progressBar = (ProgressBar)findViewById(R.id.pb_loading_city_state);
        cityStateView.setLoadingIndicator(progressBar);

        addCarrierInfoUrl = "https://api.example/hos/shift-s-o-s/add-carrier-info";

        navigateBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignore repeated taps within two seconds
                if (SystemClock.elapsedRealtime() - lastTime < 2000L) {
                    return;
                }
                // lastTime moves forward only on accepted taps, and elapsedRealtime is not
                // affected by wall-clock changes. After an accepted tap at 10,000 ms, a tap at
                // 11,500 ms (gap 1,500) is dropped and one at 12,100 ms (gap 2,100) goes through.
                lastTime = SystemClock.elapsedRealtime();
                requestPreviousStep();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitCarrierInfo();
            }
        });


        toolbarTitle.setText("Carrier Info");
        Bundle bundle = getIntent().getExtras();

        // The intent must carry extras with a "manual_production" entry (its carrier is shown). getCityState() and getZip() must be
        // non-null because they are trimmed before use.
        carrier = ((app.model.CarrierRequest) bundle.getSerializable("manual_production")).getCarrier();
        callDateTime = bundle.getString("callDateTime");
        productionName = bundle.getString("productionName");
        screenType = bundle.getString("screenType");
        shiftType = bundle.getString("shiftType");
        calendarDate = bundle.getString("calendarDate");
        moduleName = bundle.getString("moduleName");

        nameEdit.setText(carrier.getName());
        addressEdit.setText(carrier.getAddress());
        // Blank or whitespace-only city/state and zip values leave their fields empty rather than
        // filling them with spaces. For example, a zip of "   " trims to "" and is skipped, so
        // Done stays disabled until the user types one.
        if(!carrier.getCityState().trim().isEmpty())
        cityStateView.setText(carrier.getCityState());
        if(!carrier.getZip().trim().isEmpty())
        zipEdit.setText(carrier.getZip());


        // Watchers are attached only after prefilling, so the setText calls above do not fire
        // them; the explicit check on the next line sets the initial Done state instead.
        addTextWatchers();
        doneButton.setEnabled(isFormValid());

        cityStateAdapter = new LocationSuggestionAdapter(this);
        cityStateView.setAdapter(cityStateAdapter);

    }
    LocationSuggestionAdapter cityStateAdapter;

    /**
     * Tags the request as "previous" so onResponse treats the reply as a back step. It sends the
     * current screen and shift context but none of the form fields, so unsaved edits are not
     * posted.
     */
    private void requestPreviousStep(){
        statusText = "previous";
        // The loading dialog shown here is closed on every path through onResponse, including the
        // catch block.
        showLoadingDialogSized("SHOW");
        HashMap<String, String> urlParams = new HashMap<>();
        urlParams.put("t", fetchAndStoreToken());
        urlParams.put("call_datetime", callDateTime);
        urlParams.put("current_screen", screenType);
        urlParams.put("shift_type", shiftType);
        urlParams.put("calendar_date", calendarDate);
        urlParams.put("module_name", moduleName);

        ApiRequest apiRequest = new ApiRequest(previousStepUrl, urlParams, "POST", this);
        apiRequest.execute();
    }

    /**
     * Tags the request as "addCarrierInfo". Every form value is trimmed before sending, so "  Main
     * St " goes out as "Main St", and productionName from the intent goes along with it.
     */
    private void submitCarrierInfo() {

        statusText = "addCarrierInfo";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> urlParams = new HashMap<>();
        urlParams.put("t", fetchAndStoreToken());
        urlParams.put("carrier_name", nameEdit.getText().toString().trim());
        urlParams.put("carrier_address", addressEdit.getText().toString().trim());
        urlParams.put("production_name", productionName);
        urlParams.put("call_datetime", callDateTime);
        urlParams.put("shift_type", shiftType);
        urlParams.put("calendar_date", calendarDate);
        urlParams.put("module_name", moduleName);
        urlParams.put("city_state", cityStateView.getText().toString().trim());
        urlParams.put("zip", zipEdit.getText().toString().trim());

        ApiRequest apiRequest = new ApiRequest(addCarrierInfoUrl, urlParams, "POST", this);
        apiRequest.execute();

    }

    /**
     * Each of the four watchers re-runs isFormValid on every change, so the Done button follows
     * the form as it is typed; the before and after callbacks stay empty because only the change
     * itself matters here.
     */
    private void addTextWatchers() {
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                doneButton.setEnabled(isFormValid());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                doneButton.setEnabled(isFormValid());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cityStateView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                doneButton.setEnabled(isFormValid());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        zipEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                doneButton.setEnabled(isFormValid());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onResponse(ApiRequest apiRequest) {

        // A missing connection and a request still flagged as loading are handled alike: close the
        // loader and show the internet dialog without reading any body.
        if (apiRequest.noInternet || apiRequest.isLoading) {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(CarrierInfoActivity.this, " ", "");
            return;
        }

        try {
            String result = apiRequest.getParsedValue("JSON");

            JSONObject jsonObject = new JSONObject(result);
            HosResponseParser hosResponseParser = new HosResponseParser(this);
            String status = jsonObject.getString("status");

            if(status.equals("1")){
                showLoadingDialogSized("DISMISS");

                // This local hides the screenType field, so from here on screenType is the next
                // screen named by the server, not the one sent as current_screen.
                String screenType = hosResponseParser.getScreenType(jsonObject);

                // statusText holds the tag of the request sent last; a tag other than the two
                // known ones returns without finishing.
                if(statusText.equals("previous")){
                    // Only "add_production" is handled for a back step; any other screen type
                    // returns early, leaving this activity open with the loader already closed.
                    switch (screenType){
                        case "add_production": {
                            // The production screen's extras are filled entirely from the server
                            // reply, not from this activity's own extras.
                            Intent intent = new Intent(this, ProductionActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("productionList", hosResponseParser.parseProductions(jsonObject));
                            bundle.putString("defaultProduction", hosResponseParser.parseDefaultProduction(jsonObject));
                            bundle.putString("lastAddedProduction", hosResponseParser.parseLastAddedProduction(jsonObject));
                            bundle.putString("screenType", screenType);
                            bundle.putString("callDateTime", hosResponseParser.parseCallDatetime(jsonObject));
                            bundle.putString("enableBack", hosResponseParser.parseEnableBack(jsonObject));
                            bundle.putString("shiftType", hosResponseParser.parseShiftType(jsonObject));
                            bundle.putString("calendarDate", hosResponseParser.parseCalendarDate(jsonObject));
                            bundle.putString("moduleName", hosResponseParser.parseModuleName(jsonObject));
                            bundle.putString("add_process_type", hosResponseParser.parseAddProcessType(jsonObject));

                            bundle.putBoolean("isSkipProduction", hosResponseParser.parseSkipProduction(jsonObject));

                            intent.putExtras(bundle);
                            startActivity(intent);
                            // The back path uses the slide-in-left transition, whereas the
                            // add_vehicle branch below uses slide-in-right and log_view_landing
                            // uses none.
                            applySlideInLeftTransition();

                            break;

                        }
                        default:
                            return;
                    }
                }else if(statusText.equals("addCarrierInfo")){
                    // After a carrier submit, the reply can send the user on to vehicle selection
                    // or straight to the current shift log view; other screen types return early
                    // and keep this form open.
                    switch (screenType){
                        case "add_vehicle": {
                            Intent intent = new Intent(this, VehicleTypeActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("licNo", hosResponseParser.parseLicenseNo(jsonObject));
                            bundle.putString("selectedVehicleType", hosResponseParser.parseSelectedVehicleType(jsonObject));
                            bundle.putString("screenType", screenType);

                            bundle.putString("callDateTime", hosResponseParser.parseCallDatetime(jsonObject));
                            bundle.putString("productionName", hosResponseParser.parseProductionName(jsonObject));
                            bundle.putString("shiftType", hosResponseParser.parseShiftType(jsonObject));
                            bundle.putString("calendarDate", hosResponseParser.parseCalendarDate(jsonObject));
                            bundle.putString("moduleName", hosResponseParser.parseModuleName(jsonObject));
                            bundle.putString("enableBack", hosResponseParser.parseEnableBack(jsonObject));
                            bundle.putString("addProcessType", hosResponseParser.parseAddProcessType(jsonObject));

                            intent.putExtras(bundle);
                            startActivity(intent);
                            applySlideInRightTransition();

                            break;

                        }
                        case "log_view_landing": {
                            Intent intent = new Intent(this, CurrentShiftLogViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("displayDate", hosResponseParser.parseDisplayDate(jsonObject));
                            bundle.putString("callDateTime", hosResponseParser.parseCallDatetime(jsonObject));
                            bundle.putString("screenTitle", hosResponseParser.parseScreenTitle(jsonObject));

                            bundle.putString("shiftType", hosResponseParser.parseShiftType(jsonObject));
                            bundle.putString("calendarDate", hosResponseParser.parseCalendarDate(jsonObject));
                            bundle.putString("moduleName", hosResponseParser.parseModuleName(jsonObject));

                            bundle.putString("callDateTime", hosResponseParser.parseCallDatetime(jsonObject));
                            bundle.putSerializable("logViewServices", hosResponseParser.parseShiftButtons(jsonObject));
                            bundle.putString("validationDate", hosResponseParser.parseCurrentDate(jsonObject));
                            bundle.putSerializable("customDialogPopUps", hosResponseParser.parseRecapPopups(jsonObject));
                            bundle.putBoolean("isVisibleEndShift", hosResponseParser.parseDisplayEndShiftEnabled(jsonObject));
                            bundle.putBoolean("isEnableEndShift", hosResponseParser.parseEndShiftEnabled(jsonObject));
                            bundle.putBoolean("isEnableCertify", hosResponseParser.parseCertifyEnabled(jsonObject));
                            bundle.putBoolean("highlightPTI", hosResponseParser.parseMissingPtiFormAndManner(jsonObject));
                            bundle.putString("logCertifyStatus", hosResponseParser.parseCertifyLogStatus(jsonObject));

                            intent.putExtras(bundle);
                            startActivity(intent);

                            break;

                        }
                        default:
                            return;
                    }
                }else{
                    return;
                }
                // Reached only through a break in a handled case, since every default and the
                // unknown-tag branch return first. This activity therefore closes only after
                // another screen has been started.
                finish();
            }else if(status.equals("-2")){
                showLoadingDialogSized("DISMISS");
                String message = hosResponseParser.parseMessage(jsonObject);
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                gotoLogin();
            }else if(status.equals("10")){
                showLoadingDialogSized("DISMISS");
                showUpdateAvailableDialog(hosResponseParser.getUpdateAvailable(jsonObject));

            }else if(status.equals("0")){
                showLoadingDialogSized("DISMISS");
                showToast2(hosResponseParser.parseErrorMessage(jsonObject));
            }else if(status.equals("21")){
                showLoadingDialogSized("DISMISS");
                gotoMaintenance(hosResponseParser.parseMessage(jsonObject));
            }else{
                showLoadingDialogSized("DISMISS");
            }
        }catch (Exception e){
            showLoadingDialogSized("DISMISS");
        }

    }

    /**
     * All four fields must contain at least one non-whitespace character. With name "A", address
     * "1 Road", city/state "  " and zip "90210", the result is false because the city/state trims
     * to empty.
     */
    boolean isFormValid() {
        return (!nameEdit.getText().toString().trim().isEmpty() && !addressEdit.getText().toString().trim().isEmpty()
                && !cityStateView.getText().toString().trim().isEmpty() && !zipEdit.getText().toString().trim().isEmpty());
    }
}
