/*
 * Lets the driver enter or edit a co-driver name for a shift and posts it, together with the shift
 * context from the launching intent, to the save endpoint. A text watcher keeps the save button
 * enabled only while the trimmed input is non-empty. When the reply succeeds with a
 * log_view_landing screen type, onResponse opens CurrentShiftLogViewActivity with values parsed
 * from the reply and finishes this screen. Other status codes show a message or redirect to login,
 * update or maintenance.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;

import app.hos.parse.HosResponseParser;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class AddCoDriverActivity extends BaseActivity implements ResponseCallback {

    EditText coDriverInput;
    Button saveButton;
    LinearLayout navigateBackLayout,chatLayout;
    /**
     * saveCoDriver sets pendingAction, and onResponse checks it before acting on a success reply.
     */
    String pendingAction, saveUrl;
    String callDateTime,  shiftType, calendarDate, moduleName;
    TextView titleLabel;
    /**
     * Changes only the title label's text.
     */
    boolean isFromEdit;
    /**
     * Sends the trimmed name; for example, input "  driver 2  " is posted as "driver 2".
     */
    private void saveCoDriver() {
        pendingAction = "addCoDriver";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("call_datetime", callDateTime);
        params.put("shift_type", shiftType);
        params.put("calendar_date", calendarDate);
        params.put("module_name", moduleName);
        params.put("co_driver", coDriverInput.getText().toString().trim());
        ApiRequest apiRequest = new ApiRequest(saveUrl, params, "POST", this);
        apiRequest.execute();
    }
    @Override
    public void onResponse(ApiRequest request) {
        // No connectivity, or a request still reporting itself as loading, closes the loader and
        // shows the connection dialog without parsing.
        if (request.noInternet || request.isLoading) {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this, " ", "");
            return;
        }
        try {
            String response = request.getParsedValue("JSON");
            JSONObject jRes = new JSONObject(response);
            HosResponseParser responseParser = new HosResponseParser(this);
            String statusCode = jRes.getString("status");
            switch (statusCode) {
                case "1":
                    if(pendingAction.equals("addCoDriver")){
                        showLoadingDialogSized("DISMISS");
                        String screenType = responseParser.getScreenType(jRes);
                        // Only the log_view_landing screen type navigates; any other screen type
                        // has already closed the loader and leaves the user on this form.
                        if (screenType.equals("log_view_landing")){
                            // All extras come from the reply, not from this activity's fields;
                            // finishing afterwards takes this form off the back stack.
                            Intent intent = new Intent(AddCoDriverActivity.this, CurrentShiftLogViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("displayDate", responseParser.parseDisplayDate(jRes));
                            bundle.putString("callDateTime", responseParser.parseCallDatetime(jRes));
                            bundle.putString("screenTitle", responseParser.parseScreenTitle(jRes));
                            bundle.putString("shiftType",  responseParser.parseShiftType(jRes));
                            bundle.putString("calendarDate", responseParser.parseCalendarDate(jRes));
                            bundle.putString("moduleName",  responseParser.parseModuleName(jRes));
                            bundle.putString("callDateTime", responseParser.parseCallDatetime(jRes));
                            bundle.putSerializable("logViewServices", responseParser.parseShiftButtons(jRes));
                            bundle.putString("validationDate", responseParser.parseCurrentDate(jRes));
                            bundle.putSerializable("customDialogPopUps", responseParser.parseRecapPopups(jRes));
                            bundle.putBoolean("isVisibleEndShift",  responseParser.parseDisplayEndShiftEnabled(jRes));
                            bundle.putBoolean("isEnableEndShift",  responseParser.parseEndShiftEnabled(jRes));
                            bundle.putBoolean("isEnableCertify",  responseParser.parseCertifyEnabled(jRes));
                            bundle.putBoolean("highlightPTI",  responseParser.parseMissingPtiFormAndManner(jRes));
                            bundle.putString("logCertifyStatus",  responseParser.parseCertifyLogStatus(jRes));
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;

                case "-2":
                    // Shows the server's message first, then goes to login.
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(AddCoDriverActivity.this, responseParser.getMessage(jRes), Toast.LENGTH_LONG).show();
                    gotoLogin();
                    break;

                case "10":
                    showLoadingDialogSized("DISMISS");
                    // The update link parsed from the reply is handed to the update dialog.
                    String updateLink = responseParser.getUpdateAvailable(jRes);
                    showUpdateAvailableDialog(updateLink);
                    break;

                case "0":
                    showLoadingDialogSized("DISMISS");
                    // Shows the reply's status message, and the form stays open for another try.
                    showToast2(responseParser.getStatusMessage(jRes));
                    break;
                case "21":
                    showLoadingDialogSized("DISMISS");
                    // Passes the server's message on to the maintenance screen.
                    gotoMaintenance(responseParser.getMessage(jRes));
                    break;
                default:
                    showLoadingDialogSized("DISMISS");
                    break;
            }
        } catch (Exception e) {
            // Parse failures close the loader and tell the user the save did not go through.
            showLoadingDialogSized("DISMISS");
            Toast.makeText(AddCoDriverActivity.this, "Unable to save co-driver. Please try again.", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * True when the input has at least one non-whitespace character; "   " gives false.
     */
    boolean isCoDriverNameValid() {
        return !coDriverInput.getText().toString().trim().isEmpty();
    }

    /**
     * Re-checks the button on every edit. The watcher is registered after any prefill, so the
     * button's first state comes from the explicit setEnabled call in onCreate.
     */
    void watchCoDriverInput() {
        coDriverInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                saveButton.setEnabled(isCoDriverNameValid());
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_co_driver);
        coDriverInput = findViewById(R.id.edtCoDriver);
        saveUrl = "https://api.logbook.example/hos/log-view/save-co-driver";
        // Toolbar setup
        View toolbarLayout = findViewById(R.id.toolbarLayout);
        Toolbar toolbar = toolbarLayout.findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbarLayout.findViewById(R.id.toolbar_title);
        navigateBackLayout = toolbarLayout.findViewById(R.id.lnNavigateBack);
        toolbarTitle.setText("Co-Driver");
        toolbarTitle.setAllCaps(false);
        titleLabel = findViewById(R.id.txtTitleLabelCoDriver);
        navigateBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back taps within 2000 ms of the last recorded tap are ignored; otherwise the
                // superclass back handling runs directly.
                if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();
                AddCoDriverActivity.super.onBackPressed();
            }
        });
        chatLayout = toolbarLayout.findViewById(R.id.lnChatAppbar);

        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });
        saveButton = findViewById(R.id.btnAddCoDriver);
        coDriverInput = findViewById(R.id.edtCoDriver);
        // The extras are read without a null check, so the launcher must supply a bundle.
        // coDriverName must be present, as an empty string for a new co-driver, because isEmpty is
        // called on it.
        Bundle extras = getIntent().getExtras();
        callDateTime = extras.getString("callDateTime");
        shiftType  = extras.getString("shiftType");
        calendarDate = extras.getString("calendarDate");
        moduleName = extras.getString("moduleName");
        isFromEdit = extras.getBoolean("isFromEdit", false);
        String coDriverName = extras.getString("coDriverName");
        if(!coDriverName.isEmpty()){
            coDriverInput.setText(coDriverName);
        }
        if(isFromEdit){
            titleLabel.setText("Edit Co-Driver");
        }
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 2000 ms debounce on the shared lastTime, so a quick double tap posts only once.
                if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();
                saveCoDriver();
            }
        });
        // Sets the starting state after any prefill, because setText ran before the watcher was
        // added and so never triggered it.
        saveButton.setEnabled(isCoDriverNameValid());
        watchCoDriverInput();

    }
}
