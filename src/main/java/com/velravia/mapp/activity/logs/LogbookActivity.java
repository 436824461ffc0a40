/*
 * Shows a logbook web page in a WebView for the shift passed in the launch intent, and reloads it
 * with a new display date whenever the user picks one. The page calls back through a JavaScript
 * bridge named "Android": one call opens the current-shift log view, and another starts an
 * end-of-shift POST. The reply to that POST arrives in onResponse, which reads the returned screen
 * type and opens the matching follow-up screen or a certify-error dialog. That dialog can resubmit
 * the same request with a reason. The shift fields are shared by the bridge, the URL builder and
 * the dialog, and each bridge call overwrites them.
 */
package com.velravia.mapp.activity.logs;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;

import app.hos.parse.BoundedDatePickerFragment;
import app.hos.parse.HosResponseParser;
import app.widget.BadgeView;
import network.ApiRequest;
import network.AppVersionInfo;
import network.InternetDialog;
import network.ResponseCallback;
import app.chat.NotificationCounter;

import java.util.HashMap;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class LogbookActivity extends BaseActivity implements ResponseCallback, BoundedDatePickerFragment.DateTextListener {

    /**
     * The shift identifiers start out as intent extras and are overwritten by bridge calls, so
     * later URL rebuilds and dialog resubmissions use whichever values were set last.
     * pendingAction is set only in submitEndOfShift, and onResponse checks it to decide whether a
     * success reply needs screen routing.
     */
    String endOfShiftUrl, logViewUrl, displayDate, callDateTime, shiftType, calendarDate, moduleName, logBookDate, pendingAction;
    LinearLayout helpLayout;
    LinearLayout editDateLayout;
    TextView dateText;
    WebView logWebView;
    //back button
    LinearLayout backButtonLayout;
    /**
     * Badge drawn over the help layout that shows the NotificationCounter count; it is refreshed
     * on every resume.
     */
    BadgeView badgeView;

    /**
     * Methods exposed to page script under the name "Android". WebView invokes them off the main
     * thread, so each one that touches activity fields or starts screens posts its work with
     * runOnUiThread.
     */
    public class JsBridge {

        @JavascriptInterface
        public void UpdateTime(String time, String utcDate) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @JavascriptInterface
        public void navigateToLogView(String response) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A missing key throws, and the exception is swallowed, leaving only the
                    // fields assigned before it changed. For example, if "module_name" is absent,
                    // callDateTime and shiftType are already overwritten but nothing is opened.
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        callDateTime = jsonResponse.getString("call_datetime");
                        shiftType = jsonResponse.getString("shift_type");
                        moduleName = jsonResponse.getString("module_name");
                        displayDate = jsonResponse.getString("display_date");

                        // Opens the log view with the four parsed values and an empty
                        // calendarDate, then plays the slide-in-right transition.
                        Intent intent = new Intent(LogbookActivity.this, CurrentShiftLogViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("displayDate", displayDate);
                        bundle.putString("callDateTime", callDateTime);
                        bundle.putString("shiftType", shiftType);
                        bundle.putString("moduleName", moduleName);
                        bundle.putString("calendarDate", "");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        applySlideInRightTransition();
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void navigateToEOS(String response) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same pattern as navigateToLogView, but it reads calendar_date instead of
                    // display_date. It starts the end-of-shift request with an empty reason and
                    // confirmation "0"; the "1" resubmission comes only from the certify-error
                    // dialog.
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        callDateTime = jsonResponse.getString("call_datetime");
                        shiftType = jsonResponse.getString("shift_type");
                        moduleName = jsonResponse.getString("module_name");
                        calendarDate = jsonResponse.getString("calendar_date");

                        submitEndOfShift(callDateTime, shiftType, calendarDate, moduleName, "", "0");

                    } catch (Exception ignored) {
                    }
                }
            });
        }

        /**
         * No-op entry points that page script can call without effect.
         */
        @JavascriptInterface
        public void clickPoints(String result) {
        }

        @JavascriptInterface
        public void jsCallback() {
        }
    }

    /**
     * Wires the toolbar, reads the shift extras, loads the logbook URL, and sets up the WebView
     * loader handling, the JS bridge, and the back, help and date listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_book);

        View toolbarLayout = findViewById(R.id.toolbarLayout);
        Toolbar logbookAppbar = toolbarLayout.findViewById(R.id.toolbar);
        TextView logbookTxtAppbarTitle = toolbarLayout.findViewById(R.id.toolbar_title);
        backButtonLayout = toolbarLayout.findViewById(R.id.lnNavigateBack);

        logbookTxtAppbarTitle.setText("Logbook");
        logbookTxtAppbarTitle.setAllCaps(false);


        Button btnDone = (Button) findViewById(R.id.btnDone);
        dateText = (TextView) findViewById(R.id.edtDate);
        logWebView = (WebView) findViewById(R.id.wbLogbook);
        ImageView imgDate = findViewById(R.id.ivEditDate);
        editDateLayout = findViewById(R.id.llEditDate);
        helpLayout = toolbarLayout.findViewById(R.id.lnChatAppbar);
        badgeView = new BadgeView(getApplicationContext(), helpLayout);

        // The activity must be launched with extras. getExtras() returns null when there are none,
        // and the getString calls below would then throw.
        Bundle extras = getIntent().getExtras();
        callDateTime = extras.getString("callDateTime");
        shiftType = extras.getString("shiftType");
        calendarDate = extras.getString("calendarDate");
        moduleName = extras.getString("moduleName");
        displayDate = extras.getString("displayDate");
        logBookDate = extras.getString("logBookDate");
        endOfShiftUrl = "https://app.example/hos/end-of-shift";

        // displayDate is re-read from the text view, so the logBookDate extra replaces the
        // "displayDate" extra read just above.
        dateText.setText(logBookDate);
        displayDate = dateText.getText().toString();

        SharedPreferences prefs = getLifeTimePrefs();
        String imei = prefs.getString("app_unique_id", null);
        // Defaults the unique id to an empty string, so the URL carries "imei=" instead of the
        // literal "null" that string concatenation would produce.
        if (imei == null) {
            imei = "";
        }
        String appVersion = String.valueOf(new AppVersionInfo(LogbookActivity.this).getVersionCode());
        // Values are concatenated without URL encoding, so they must already be URL-safe.
        // onDateText builds the same URL again, changing only display_date.
        logViewUrl = "https://app.example/hos/log-view/log-book?cid=1001&t=" + fetchAndStoreToken() + "&call_datetime=" + callDateTime + "&calendar_date=" + calendarDate + "&shift_type=" + shiftType + "&module_name=" + moduleName + "&display_date=" + displayDate + "&t=" + fetchAndStoreToken() + "&imei=" + imei + "&ver=" + appVersion;
        logWebView.loadUrl(logViewUrl);
        logWebView.getSettings().setJavaScriptEnabled(true);

        // Shows the loading dialog when a page starts and dismisses it when the page finishes. The
        // isFinishing check keeps the dialog from being shown while the activity is closing.
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showLoadingDialogSized("DISMISS");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                try {
                    if (!isFinishing()) {
                        showLoadingDialogSized("SHOW");
                    }
                } catch (Exception ignored) {
                }

            }
        };

        logWebView.setWebViewClient(webViewClient);
        logWebView.addJavascriptInterface(new JsBridge(), "Android");

        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two-second tap guard using lastTime. The date listener updates the same field,
                // so a back tap 1500 ms after opening the date picker is ignored.
                if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();
                // Calls BaseActivity's back handling directly; the override below only delegates
                // to it anyway.
                LogbookActivity.super.onBackPressed();

            }
        });

        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });

        editDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();
                // Opens a bounded date picker with logBookDate and the currently shown date; the
                // chosen date returns through onDateText.
                BoundedDatePickerFragment bdp = new BoundedDatePickerFragment(LogbookActivity.this, "", logBookDate, displayDate);
                bdp.showDatePicker(getSupportFragmentManager(), "Date Picker");

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on resume picks up count changes that happened while another screen was in
        // front.
        setBadgeHelpShift(helpLayout);
    }

    /**
     * Shows the current count when it is above zero (for example, 3 shows "3") and hides the badge
     * at zero or below.
     */
    void setBadgeHelpShift(View view) {
        if (NotificationCounter.getCount() > 0) {
            badgeView.setText(String.valueOf(NotificationCounter.getCount()));
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }


    /**
     * Handles the reply to the end-of-shift POST. A missing network or a still-loading request
     * shows the internet dialog. Otherwise the "status" field chooses the action: "1" routes by
     * screen type, "-2" shows a toast and goes to login, "10" offers an update, "0" shows an
     * error, "21" goes to maintenance, and any other value only dismisses the loader. Every path,
     * including a parse exception, dismisses the loading dialog that submitEndOfShift showed.
     */
    @Override
    public void onResponse(ApiRequest request) {
        if (request.noInternet || request.isLoading) {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this, " ", "");
        } else {
            try {

                String stringVal = request.getParsedValue("JSON");

                JSONObject jsonObjResponse = new JSONObject(stringVal);

                HosResponseParser responseParser = new HosResponseParser(this);
                String statusCode = jsonObjResponse.getString("status");

                if (statusCode.equals("1")) {
                    showLoadingDialogSized("DISMISS");

                    // Screens are opened only after a submitEndOfShift call has set pendingAction.
                    if (pendingAction.equals("END_OF_SHIFT")) {
                        Intent intent = null;
                        Bundle bundle = new Bundle();
                        // The screen type picks the next screen. Form errors and mileage start
                        // their activity and return inside the branch. Certification, in/out
                        // details and vehicle selection fall through to the shared start below.
                        // The no-driving alert opens a dialog. Any unknown type does nothing.
                        String screenType = responseParser.parseScreenType(jsonObjResponse);
                        if (screenType.equals("log_certification")) {
                            intent = new Intent(LogbookActivity.this, SignatureActivity_Logs.class);
                            bundle = new Bundle();
                            bundle.putString("callDateTime", responseParser.parseCallDatetime(jsonObjResponse));
                            bundle.putString("shiftType", responseParser.parseShiftType(jsonObjResponse));
                            bundle.putString("calendarDate", responseParser.parseCalendarDate(jsonObjResponse));
                            bundle.putString("moduleName", responseParser.parseModuleName(jsonObjResponse));

                            bundle.putString("appBarTitle", responseParser.parseAppBarTitle(jsonObjResponse));
                            bundle.putString("screenType", screenType);
                            bundle.putSerializable("signatureData", responseParser.parseSignatureData(jsonObjResponse));
                            intent.putExtras(bundle);
                        } else if (screenType.equals("form_manner_errors")) {
                            bundle.putString("callDateTime", responseParser.parseCallDatetime(jsonObjResponse));
                            bundle.putString("from", "EOS");
                            bundle.putString("shiftType", responseParser.parseShiftType(jsonObjResponse));
                            bundle.putString("calendarDate", responseParser.parseCalendarDate(jsonObjResponse));
                            bundle.putString("moduleName", responseParser.parseModuleName(jsonObjResponse));
                            bundle.putString("displayDate", responseParser.parseDisplayDate(jsonObjResponse));
                            bundle.putSerializable("form_manner_errorTodays", responseParser.parseTodayLogs(jsonObjResponse));
                            bundle.putSerializable("form_manner_errorYesterdays", responseParser.parseYesterdayLogs(jsonObjResponse));
                            bundle.putString("closeButton", responseParser.parseCloseButton(jsonObjResponse));
                            bundle.putString("continueButton", responseParser.parseContinueButton(jsonObjResponse));
                            bundle.putString("editLogButton", responseParser.parseEditLogButton(jsonObjResponse));


                            intent = new Intent(LogbookActivity.this, Form_and_MannerErrorActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            return;

                        } else if (screenType.equals("add_mileage")) {
                            bundle.putString("callDateTime", responseParser.parseCallDatetime(jsonObjResponse));
                            bundle.putString("shiftType", responseParser.parseShiftType(jsonObjResponse));
                            bundle.putString("calendarDate", responseParser.parseCalendarDate(jsonObjResponse));
                            bundle.putString("moduleName", responseParser.parseModuleName(jsonObjResponse));
                            bundle.putSerializable("todays_miles", responseParser.parseTodaysSummary(jsonObjResponse));
                            bundle.putSerializable("yesterdays_miles", responseParser.parseYesterdaysSummary(jsonObjResponse));
                            bundle.putString("IS_FROM", "");

                            intent = new Intent(LogbookActivity.this, MileageDetailsActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            return;

                        } else if (screenType.equals("in_out_details")) {
                            intent = new Intent(LogbookActivity.this, InOutTimeActivity.class);
                            bundle.putString("callDateTime", responseParser.parseCallDatetime(jsonObjResponse));
                            bundle.putString("shiftType", responseParser.parseShiftType(jsonObjResponse));
                            bundle.putString("calendarDate", responseParser.parseCalendarDate(jsonObjResponse));
                            bundle.putString("moduleName", responseParser.parseModuleName(jsonObjResponse));
                            bundle.putSerializable("inOutDetails", responseParser.parseDotcoList(jsonObjResponse));
                            intent.putExtras(bundle);
                        } else if (screenType.equals("no_driving_time_alert")) {

                            // The dialog lets the user enter a reason and resubmit the request
                            // with confirmation "1". Its text, both button labels and the
                            // prefilled reason come from the reply.
                            showCertifyErrorDialog(responseParser.parseAlertMessage(jsonObjResponse), responseParser.parseAlertButton1(jsonObjResponse), responseParser.parseAlertButton2(jsonObjResponse), responseParser.parseReason(jsonObjResponse));
                            return;
                        } else if (screenType.equals("vehicle_selection")) {

                            intent = new Intent(LogbookActivity.this, DVIRVehicleSelectionViewActivity.class);
                            bundle = new Bundle();
                            bundle.putString("callDateTime", responseParser.parseCallDatetime(jsonObjResponse));
                            bundle.putString("shiftType", responseParser.parseShiftType(jsonObjResponse));
                            bundle.putString("calendarDate", responseParser.parseCalendarDate(jsonObjResponse));
                            bundle.putString("moduleName", responseParser.parseModuleName(jsonObjResponse));

                            bundle.putBoolean("enableFinish", responseParser.parseEnableFinish(jsonObjResponse));
                            bundle.putString("previousShiftCallDateTime", responseParser.parsePrevShiftCallDatetime(jsonObjResponse));

                            bundle.putSerializable("vehicleSelectionData", responseParser.parseDvirData(jsonObjResponse));
                            bundle.putString("isGotoBack", responseParser.parseEnableBack(jsonObjResponse));
                        } else {
                            return;
                        }

                        // Reached only by the certification, in/out-details and vehicle-selection
                        // branches, each of which has assigned intent.
                        intent.putExtras(bundle);
                        startActivity(intent);


                    }
                } else if (statusCode.equals("-2")) {
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(this, responseParser.parseStatusMessage(jsonObjResponse), Toast.LENGTH_LONG).show();
                    gotoLogin();
                } else if (statusCode.equals("10")) {
                    showLoadingDialogSized("DISMISS");
                    showUpdateAvailableDialog(responseParser.parseUpdateAvailable(jsonObjResponse));
                } else if (statusCode.equals("0")) {
                    showLoadingDialogSized("DISMISS");
                    showToast2(responseParser.parseErrorMessage(jsonObjResponse));
                } else if (statusCode.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(responseParser.parseStatusMessage(jsonObjResponse));
                } else {
                    showLoadingDialogSized("DISMISS");
                }

            } catch (Exception e) {
                showLoadingDialogSized("DISMISS");
            }
        }
    }

    /**
     * Sets pendingAction before sending so that a status "1" reply is routed by screen type, then
     * POSTs the shift fields with the token. The reply comes back to this activity's onResponse,
     * which dismisses the loader shown here.
     */
    private void submitEndOfShift(String callDateTime, String shiftType, String calendarDate, String moduleName, String reason, String conformation) {


        pendingAction = "END_OF_SHIFT";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> mapData = new HashMap<String, String>();

        mapData.put("t", fetchAndStoreToken());
        mapData.put("call_datetime", callDateTime);
        mapData.put("shift_type", shiftType);
        mapData.put("calendar_date", calendarDate);
        mapData.put("module_name", moduleName);

        // From the certify error dialog confirm_no_driving is "1" and reason is the entered text.
        mapData.put("confirm_no_driving", conformation);
        // An empty reason on the first attempt, triggered from the bridge; the user-entered text
        // on a resubmission from the dialog.
        mapData.put("reason", reason);

        ApiRequest api = new ApiRequest(endOfShiftUrl, mapData, "POST", this);
        api.execute();
    }

    /**
     * Called with the picked date. It rebuilds the logbook URL with the new display_date and the
     * current shift fields, then reloads the page; onPageStarted shows the loader again.
     */
    @Override
    public void onDateText(String dt) {
        dateText.setText(dt);
        displayDate = dateText.getText().toString();
        SharedPreferences prefs = getLifeTimePrefs();
        String imei = prefs.getString("app_unique_id", null);
        if (imei == null) {
            imei = "";
        }
        String appVersion = String.valueOf(new AppVersionInfo(LogbookActivity.this).getVersionCode());
        logViewUrl = "https://app.example/hos/log-view/log-book?cid=1001&t=" + fetchAndStoreToken() + "&call_datetime=" + callDateTime + "&calendar_date=" + calendarDate + "&shift_type=" + shiftType + "&module_name=" + moduleName + "&display_date=" + displayDate + "&t=" + fetchAndStoreToken() + "&imei=" + imei + "&ver=" + appVersion;
        logWebView.loadUrl(logViewUrl);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * A two-step dialog. The first panel shows the server message with edit-log and continue
     * buttons; edit-log just closes the dialog. Continue hides that panel and reveals a reason
     * field prefilled with the server reason. Submit closes the dialog and resends the
     * end-of-shift request with that text and confirmation "1", using the activity's current shift
     * fields.
     */
    private void showCertifyErrorDialog(String message, String button1, String button2, String reason) {
        final Dialog dialog = new Dialog(this, R.style.WideDialog);
        dialog.setContentView(getLayoutInflater().inflate(R.layout.custom_dialog_layout_for_log_certify_error, null));

        final LinearLayout errorlayout = (LinearLayout) dialog.findViewById(R.id.llError);

        final HtmlTextView title = (HtmlTextView) dialog.findViewById(R.id.tvDialogTitle);


        final Button editLog = (Button) dialog.findViewById(R.id.btnEditLog);
        final Button cont = (Button) dialog.findViewById(R.id.btnContinue);

        final LinearLayout entereasonlayout = (LinearLayout) dialog.findViewById(R.id.llEnterReason);
        final EditText etReason = (EditText) dialog.findViewById(R.id.etReason);

        final Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
        // The submit label is fixed, unlike the two server-supplied labels set below.
        btnSubmit.setText("Continue");


        // button2 labels the continue action and button1 labels edit-log, matching the order in
        // which onResponse passes the alert buttons.
        cont.setText(button2);
        editLog.setText(button1);
        title.setHtml(message);

        etReason.setText(reason);

        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorlayout.setVisibility(View.GONE);
                entereasonlayout.setVisibility(View.VISIBLE);
            }
        });

        editLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                submitEndOfShift(callDateTime, shiftType, calendarDate, moduleName, etReason.getText().toString(), "1");
            }
        });

        // A tap outside cancels the dialog without resubmitting, the same as edit-log.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
