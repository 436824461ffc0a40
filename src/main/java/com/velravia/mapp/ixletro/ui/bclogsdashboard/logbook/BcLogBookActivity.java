/*
 * Shows a web log book page for one date in a WebView and lets that page hand control back to
 * native screens through a JavaScript bridge. onCreate reads the shift fields from the intent
 * extras, builds the page URL with a token, device id and app version, and loads it. Picking
 * another date reloads the page with a new display_date. The page calls navigateToLogView to open
 * the shift log view, or navigateToEOS, which stores the shift fields on the activity and runs
 * fetchEndOfShift on the UI thread. The end of shift reply then leads to a follow-up screen, a
 * toast, the login or maintenance screen, or a no-driving-time dialog whose submit resends the
 * request with a reason and a confirmation flag.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.logbook;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;
import com.velravia.mapp.ixletro.model.endofshift.BcEndOfShiftResponse;
import com.velravia.mapp.ixletro.model.endofshift.Response;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.BcCurrentShiftLogViewActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.certifyscreen.BcCertificationWindowActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.formandmanner.BcFormAndMannerErrorActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.inoutdetails.BcInOutDetailsActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.endofshift.BcEndShiftVehicleSelectionActivity;

import kotlin.jvm.internal.Intrinsics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.api.Resource;
import app.api.ResourceStatus;
import app.api.ViewModelFactory;

import kotlin.text.Regex;

import app.ixletro.currentshiftlogview.CurrentShiftLogViewViewModel;

import logs.LogsRepository;

import org.json.JSONException;
import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import app.ui.binding.ActivityBcLogBookBinding;

import network.AppVersionInfo;

/**
 * Hosts the log book WebView and receives picker results through onDateSet. The shift fields below
 * are written from intent extras, from the bridge and from the picker, and are read again whenever
 * the URL or the end of shift request is built.
 */
public final class BcLogBookActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    // Exposed to the log book web page under the name "Android".
    public static final class JsBridge {

        /**
         * Both bridge methods cast this to BcLogBookActivity, so it must be that activity, as it
         * is where onCreate registers the bridge.
         */
        private final Context context;
        private final Activity activity;

        public JsBridge(Context context, Activity activity) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(activity, "activity");
            this.context = context;
            this.activity = activity;
        }

        /**
         * Called from page JavaScript, which runs on a WebView thread rather than the UI thread.
         * The argument is a JSON object that must contain call_datetime, shift_type, module_name
         * and calendar_date. If the JSON is malformed or any key is missing, the exception is
         * swallowed and nothing happens.
         */
        @JavascriptInterface
        public final void navigateToEOS(String data) {
            Intrinsics.checkNotNullParameter(data, "data");
            try {
                JSONObject jsonObject = new JSONObject(data);


                String callDateTime = jsonObject.getString("call_datetime");
                String shiftType = jsonObject.getString("shift_type");
                String moduleName = jsonObject.getString("module_name");
                String calendarDate = jsonObject.getString("calendar_date");
                // The fields are stored on the activity so that a later resubmit from the
                // no-driving-time dialog reuses the same shift values.
                BcLogBookActivity logBookActivity = (BcLogBookActivity) context;
                Intrinsics.checkNotNullExpressionValue(calendarDate, "calendarDate");
                logBookActivity.calendarDate = calendarDate;

                Intrinsics.checkNotNullExpressionValue(shiftType, "shiftType");
                logBookActivity.setShiftType(shiftType);
                Intrinsics.checkNotNullExpressionValue(moduleName, "moduleName");
                logBookActivity.moduleName = moduleName;

                Intrinsics.checkNotNullExpressionValue(callDateTime, "callDateTime");
                logBookActivity.callDateTime = callDateTime;
                ActivityBcLogBookBinding logBookBinding = logBookActivity.binding;
                if (logBookBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    logBookBinding = null;
                }
                // The request has to run on the UI thread, not on the JavaScript bridge thread.
                logBookBinding.logbook.post(() -> {
                    // The first request sends an empty reason and "0" for the no-driving
                    // confirmation. Only the dialog's submit button resends with "1".
                    logBookActivity.fetchEndOfShift(callDateTime, shiftType, moduleName, calendarDate, "", "0");
                });
            } catch (Exception ignored) { }
        }

        /**
         * Opens the shift log view for the entry the page chose, then finishes this screen so that
         * back does not return to it. It needs display_date, call_datetime, shift_type,
         * module_name and calendar_date. A missing key throws JSONException out of the bridge call
         * before any navigation happens.
         */
        @JavascriptInterface
        public final void navigateToLogView(String data) throws JSONException {
            Intrinsics.checkNotNullParameter(data, "data");
            JSONObject jsonObject = new JSONObject(data);
            BcLogBookActivity logBookActivity = (BcLogBookActivity) context;
            String displayDate = jsonObject.getString("display_date");
            Intrinsics.checkNotNullExpressionValue(displayDate, "jsonObject.getString(\"display_date\")");
            // Stores display_date on the activity as well as passing it on, although the activity
            // finishes right after.
            logBookActivity.displayDate = displayDate;
            String displayDate2 = jsonObject.getString("display_date");
            String callDateTime = jsonObject.getString("call_datetime");
            String shiftType = jsonObject.getString("shift_type");
            String moduleName = jsonObject.getString("module_name");
            String calendarDate = jsonObject.getString("calendar_date");
            Log.e("TAGGGGG", data);
            Intent logViewIntent = new Intent(context, BcCurrentShiftLogViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("callDateTime", callDateTime);
            bundle.putString("shiftType", shiftType);
            bundle.putString("displayDate", displayDate2);
            bundle.putString("moduleName", moduleName);
            bundle.putString("calendarDate", calendarDate);
            logViewIntent.putExtras(bundle);
            context.startActivity(logViewIntent);
            activity.finish();
        }
    }

    /**
     * Set in onCreate before anything else reads it. Every later access goes through the
     * uninitialized-property check, which throws if it is still null.
     */
    private ActivityBcLogBookBinding binding;
    private CurrentShiftLogViewViewModel viewModel;
    /**
     * These default to empty strings, and onCreate replaces a missing extra with an empty string,
     * so the URL and request parameters never get a null from them.
     */
    private String shiftType = "";
    private String moduleName = "";
    private String calendarDate = "";
    private String callDateTime = "";
    private String displayDate = "";
    /**
     * Read from the lifetime preferences key app_unique_id and sent as the imei URL parameter. It
     * stays empty when that key is absent.
     */
    private String deviceId = "";
    private String appVersion = "";
    /**
     * The date passed in by the caller. It fills the date label, seeds displayDate and caps the
     * date picker.
     */
    private String logBookDate = "";

    /**
     * Sends the end of shift request through the view model and reacts to each state of the
     * returned resource. Every call registers a new observer tied to this activity's lifecycle. It
     * is called first from the bridge and again from the dialog's submit with a reason and the
     * flag "1".
     */
    private final void fetchEndOfShift(String callDateTime, String shiftType, String moduleName, String calendarDate, String reasonType, String showAlertErrorDialog) {
        CurrentShiftLogViewViewModel currentShiftLogViewViewModel = viewModel;
        if (currentShiftLogViewViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            currentShiftLogViewViewModel = null;
        }
        // buildParams merges the common request parameters with the shift values, so the server
        // receives both in one map.
        currentShiftLogViewViewModel.bcEndOfShift(buildParams(callDateTime, shiftType, moduleName, calendarDate, reasonType, showAlertErrorDialog)).observe(this, (resource) -> {
            Intrinsics.checkNotNullParameter(this, "this$0");
            ResourceStatus resourceStatus = resource.getStatus();
            String errorText = "";

            switch (resourceStatus) {
                case LOADING:
                    // LOADING shows the loading dialog. SUCCESS and ERROR both dismiss it before
                    // handling their own outcome.
                    showLoadingDialogSized("SHOW");
                    return;
                case SUCCESS: {
                    showLoadingDialogSized("DISMISS");
                    BcEndOfShiftResponse bcEndOfShiftResponse = resource.getData();

                    // Response and status are read separately, and either may be null. A null
                    // status falls through to the final return with no visible effect.
                    Response endOfShiftLocalResponse = null;
                    if (bcEndOfShiftResponse != null)
                        endOfShiftLocalResponse = bcEndOfShiftResponse.getResponse();

                    String status = null;
                    BcEndOfShiftResponse bcEndOfShiftResponse1 = resource.getData();

                    if (bcEndOfShiftResponse1 != null) {
                        status = bcEndOfShiftResponse1.getStatus();
                    }

                    if (status != null) {
                        // Each case label is the String.hashCode of the literal that its equals
                        // check then confirms. "0" reports an error, "1" routes to a screen, "-2"
                        // returns to login and "21" opens maintenance. Any other status is
                        // ignored.
                        switch (status.hashCode()) {
                            case 48:
                                if (status.equals("0")) {
                                    showLoadingDialogSized("DISMISS");
                                    if (endOfShiftLocalResponse != null) {
                                        ArrayList<String> errorList = endOfShiftLocalResponse.getErrors();
                                        if (errorList != null && !errorList.isEmpty()) {
                                            // Only the first error is shown. A null or empty list
                                            // or a null first entry leaves the toast text empty.
                                            String firstError = errorList.get(0);
                                            if (firstError != null) {
                                                errorText = firstError;
                                            }
                                        }
                                    }
                                    // An empty error text still produces a toast.
                                    showToast2(errorText);
                                }
                                return;
                            case 49:
                                if (status.equals("1")) {
                                    String screenType = null;
                                    if (endOfShiftLocalResponse != null)
                                        screenType = endOfShiftLocalResponse.getScreen_type();

                                    // With status "1", screen_type picks the follow-up. A null
                                    // screen_type, or any value other than the five cases below,
                                    // does nothing.
                                    if (screenType == null) return;
                                    switch (screenType) {
                                        // Every extra that the certification screen needs comes
                                        // from the server response, not from this activity's
                                        // fields. isFromEndOfShift tells that screen which flow it
                                        // came from.
                                        case "log_certification":
                                            Intent logCertify = new Intent(this, (Class<?>) BcCertificationWindowActivity.class);
                                            Bundle logCertifyBundl = new Bundle();
                                            logCertifyBundl.putString("callDateTime", endOfShiftLocalResponse.getCall_datetime());
                                            logCertifyBundl.putString("shiftType", endOfShiftLocalResponse.getShift_type());
                                            logCertifyBundl.putString("calendarDate", endOfShiftLocalResponse.getCalendar_date());
                                            logCertifyBundl.putString("moduleName", endOfShiftLocalResponse.getModule_name());
                                            logCertifyBundl.putString("licencesNo", endOfShiftLocalResponse.getLicense_no());
                                            logCertifyBundl.putString("dvirId", endOfShiftLocalResponse.getDvir_id());
                                            logCertifyBundl.putString("clearButton", endOfShiftLocalResponse.getButton_1());
                                            logCertifyBundl.putString("submitButton", endOfShiftLocalResponse.getButton_2());
                                            logCertifyBundl.putString("signPlaceholder", endOfShiftLocalResponse.getSign_placeholder());
                                            logCertifyBundl.putString("signImageUrl", endOfShiftLocalResponse.getSign_image());
                                            // existingSign is true only when existing_sign is
                                            // exactly "1". Any other value gives false.
                                            if (endOfShiftLocalResponse.getExisting_sign().contentEquals("1")) {
                                                logCertifyBundl.putBoolean("existingSign", true);
                                            } else {
                                                logCertifyBundl.putBoolean("existingSign", false);
                                            }
                                            logCertifyBundl.putString("declarationText", endOfShiftLocalResponse.getDeclaration_text());
                                            logCertifyBundl.putString("header", endOfShiftLocalResponse.getHeader());
                                            logCertifyBundl.putString("shiftId", endOfShiftLocalResponse.getShift_id());
                                            logCertifyBundl.putString("displayDate", endOfShiftLocalResponse.getDisplay_date());
                                            logCertifyBundl.putBoolean("isFromEndOfShift", true);
                                            logCertify.putExtras(logCertifyBundl);
                                            startActivity(logCertify);
                                            break;
                                        // Passes the production list as parcelables, together with
                                        // the finish and done-button flags as raw strings.
                                        case "bc_vehicle_selection":
                                            Intent productionIntent = new Intent(this, (Class<?>) BcEndShiftVehicleSelectionActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("callDateTime", endOfShiftLocalResponse.getCall_datetime());
                                            bundle.putString("shiftType", endOfShiftLocalResponse.getShift_type());
                                            bundle.putString("calendarDate", endOfShiftLocalResponse.getCalendar_date());
                                            bundle.putString("moduleName", endOfShiftLocalResponse.getModule_name());
                                            bundle.putParcelableArrayList("productionList", endOfShiftLocalResponse.getProduction_list());
                                            bundle.putString("processType", endOfShiftLocalResponse.getProcess_type());
                                            bundle.putString("enableFinish", endOfShiftLocalResponse.getEnable_finish());
                                            bundle.putString("enableDoneButton", endOfShiftLocalResponse.getShow_done_button());
                                            bundle.putString("displayDate", endOfShiftLocalResponse.getDisplay_date());
                                            productionIntent.putExtras(bundle);
                                            startActivity(productionIntent);
                                            break;
                                        // The three button flags become true only for "1". For
                                        // example, a close_button of "0" or null gives false.
                                        // areEqual handles null without throwing.
                                        case "form_manner_errors":
                                            Intent formAndmannerIntent = new Intent(this, (Class<?>) BcFormAndMannerErrorActivity.class);
                                            Bundle formAndMannerBundle = new Bundle();
                                            formAndMannerBundle.putString("callDateTime", endOfShiftLocalResponse.getCall_datetime());
                                            formAndMannerBundle.putString("shiftType", endOfShiftLocalResponse.getShift_type());
                                            formAndMannerBundle.putString("calendarDate", endOfShiftLocalResponse.getCalendar_date());
                                            formAndMannerBundle.putString("moduleName", endOfShiftLocalResponse.getModule_name());
                                            formAndMannerBundle.putString("screenType", endOfShiftLocalResponse.getScreen_type());
                                            formAndMannerBundle.putString("displayDate", endOfShiftLocalResponse.getDisplay_date());
                                            if (Intrinsics.areEqual(endOfShiftLocalResponse.getClose_button(), "1")) {
                                                formAndMannerBundle.putBoolean("closeButton", true);
                                            } else {
                                                formAndMannerBundle.putBoolean("closeButton", false);
                                            }
                                            if (Intrinsics.areEqual(endOfShiftLocalResponse.getContinue_button(), "1")) {
                                                formAndMannerBundle.putBoolean("continueButton", true);
                                            } else {
                                                formAndMannerBundle.putBoolean("continueButton", false);
                                            }
                                            if (Intrinsics.areEqual(endOfShiftLocalResponse.getEdit_log_button(), "1")) {
                                                formAndMannerBundle.putBoolean("editLogButton", true);
                                            } else {
                                                formAndMannerBundle.putBoolean("editLogButton", false);
                                            }
                                            formAndMannerBundle.putParcelable("today", endOfShiftLocalResponse.getToday());
                                            formAndMannerBundle.putParcelable("yesterday", endOfShiftLocalResponse.getYesterday());

                                            formAndmannerIntent.putExtras(formAndMannerBundle);
                                            startActivity(formAndmannerIntent);
                                            // Unlike the certification and vehicle selection
                                            // cases, this screen and the in/out details screen
                                            // open with the slide-in-right transition.
                                            applySlideInRightTransition();
                                            break;
                                        case "in_out_details":
                                            Intent inOutIntent = new Intent(this, (Class<?>) BcInOutDetailsActivity.class);
                                            Bundle inOutBundle = new Bundle();
                                            inOutBundle.putString("callDateTime", endOfShiftLocalResponse.getCall_datetime());
                                            inOutBundle.putString("shiftType", endOfShiftLocalResponse.getShift_type());
                                            inOutBundle.putString("calendarDate", endOfShiftLocalResponse.getCalendar_date());
                                            inOutBundle.putString("moduleName", endOfShiftLocalResponse.getModule_name());
                                            inOutBundle.putString("screenType", endOfShiftLocalResponse.getScreen_type());
                                            // The in/out screen receives only the shift keys, the
                                            // screen type and the dotco list as parcelables, with
                                            // no display date.
                                            inOutBundle.putParcelableArrayList("dotcoList", endOfShiftLocalResponse.getDotco_list());
                                            inOutIntent.putExtras(inOutBundle);
                                            startActivity(inOutIntent);
                                            applySlideInRightTransition();
                                            break;
                                        // Shows the no-driving-time dialog. The alert message goes
                                        // in as HTML, the two button labels come from the alert
                                        // with null replaced by an empty string, and the server's
                                        // reason pre-fills the reason box.
                                        case "no_driving_time_alert":
                                            String alertMessage = null;
                                            if (endOfShiftLocalResponse != null) {
                                                alertMessage = endOfShiftLocalResponse.getAlert().getAlert_message();
                                            }
                                            String button1 = null;
                                            if (endOfShiftLocalResponse != null) {
                                                button1 = endOfShiftLocalResponse.getAlert().getButton_1() == null ? "" :
                                                        endOfShiftLocalResponse.getAlert().getButton_1();

                                            }
                                            String button2 = null;
                                            if (endOfShiftLocalResponse != null) {
                                                button2 = endOfShiftLocalResponse.getAlert().getButton_2() == null ? "" :
                                                        endOfShiftLocalResponse.getAlert().getButton_2();
                                            }
                                            String reason = endOfShiftLocalResponse.getReason();
                                            showCertifyErrorDialog(alertMessage,button1,button2,reason);

                                            break;
                                    }
                                }
                                return;
                            // Session expired: show the message and send the user back to login.
                            case 1445:
                                // Dismisses the loader before the toast and the login redirect. A
                                // null msg is passed to showToast2 as it is.
                                if (status.equals("-2")) {
                                    showLoadingDialogSized("DISMISS");
                                    String message = null;
                                    if (endOfShiftLocalResponse != null) {
                                        message = endOfShiftLocalResponse.getMsg();
                                    }
                                    showToast2(message);
                                    gotoLogin();
                                }
                                return;

                            // Status "21" goes to the maintenance screen with the server message,
                            // which may be null.
                            case 1599:
                                if (status.equals("21")) {
                                    showLoadingDialogSized("DISMISS");
                                    String message = null;
                                    if (endOfShiftLocalResponse != null) {
                                        message = endOfShiftLocalResponse.getMsg();
                                    }
                                    gotoMaintenance(message);
                                }
                                return;
                        }
                    }
                    // Reached when status is null or matches none of the four known values.
                    return;
                }
                // The resource's error message is shown as a toast after the loader is dismissed.
                case ERROR:
                    showLoadingDialogSized("DISMISS");
                    showToast2(resource.getMessage());
                    return;
                default:
                    return;
            }
        });
    }

    /**
     * Starts from the common request map and adds the six end of shift keys. A key that is already
     * in the common map is overwritten by put. confirm_no_driving takes showAlertErrorDialog ("0"
     * on first send, "1" on resubmit), and reason takes the typed reason text.
     */
    private final HashMap<String, String> buildParams(String callDateTime, String shiftType, String moduleName, String calendarDate, String reasonType, String showAlertErrorDialog) {

        HashMap<String, String> params = new HashMap();

        // The check throws if buildRequestParams returned null.
        HashMap<String, String> param = buildRequestParams();
        Intrinsics.checkNotNullExpressionValue(param, "buildRequestParams()");

        params = param;

        params.put("call_datetime", callDateTime);
        params.put("shift_type", shiftType);
        params.put("module_name", moduleName);
        params.put("calendar_date", calendarDate);
        params.put("confirm_no_driving", showAlertErrorDialog);
        params.put("reason", reasonType);

        Log.e("hm", params.toString());
        return params;
    }

    /**
     * Parses a dd/MM/yyyy string into a Calendar. For a null or unparseable input it falls back to
     * the current time, because the calendar starts from Calendar.getInstance and is only
     * overwritten after a successful parse.
     */
    private final Calendar parseDateToCalendar(String callDt) {
        Calendar calendar = Calendar.getInstance();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            if (callDt != null) {
                Date date = sdf.parse(callDt);
                if (date != null) {
                    calendar.setTime(date);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Never null here, since the calendar always comes from getInstance.
        Intrinsics.checkNotNullExpressionValue(calendar, "calendar");
        return calendar;
    }

    /**
     * Opens a spinner-style date picker that starts at displayDate and cannot go past the log book
     * date. The values read from today's calendar are not used to set the picker.
     */
    private final void showDatePicker() {
        Calendar c = Calendar.getInstance();
        Intrinsics.checkNotNullExpressionValue(c, "getInstance()");
        int dayNow = c.get(Calendar.DAY_OF_MONTH);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        String str = "TAG";
        Log.e(str, "displayDate---" + this.displayDate);
        str = String.valueOf(displayDate);
        String callDt = str.toString();

        // displayDate must hold three numeric parts split by "/", in day, month, year order.
        // Otherwise the index or parseInt throws, for example when it is empty because
        // formatDisplayDate failed.
        List list = new Regex("/").split(callDt, 0);
        int dayNow2 = Integer.parseInt((String) list.get(0));
        int month2 = Integer.parseInt((String) list.get(1));
        int year2 = Integer.parseInt((String) list.get(2));

        // DatePickerDialog months are zero-based, so a month part of 3 is passed as 2. This
        // activity is the listener, so the choice arrives in onDateSet.
        DatePickerDialog dialog = new DatePickerDialog(this, getDatePickerTheme(), this, year2, month2 - 1, dayNow2);

        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent background lets the theme's dialog shape show instead of the default
            // window frame.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        dialog.getDatePicker().setSpinnersShown(true);
        dialog.getDatePicker().setCalendarViewShown(false);
        // The upper bound is the log book date. If that date is empty or fails to parse, the bound
        // falls back to the current moment.
        Calendar cal = parseDateToCalendar(logBookDate);
        long minDate = cal.getTimeInMillis();
        dialog.getDatePicker().setMaxDate(minDate);
        dialog.show();
    }

    /**
     * Parses and reformats with the same dd/MM/yyyy pattern, which zero-pads each part. For
     * example, day 5 and month 1 come back as "05" and "01". It returns an empty string for null
     * or unparseable input.
     */
    private final String formatDisplayDate(String date) {

        String str = "Time : " + date;
        System.out.println((Object) str);

        SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
        try {
            if (date != null) {
                // The default SimpleDateFormat is lenient, so single-digit day and month parts are
                // accepted here.
                String formattedDate = outputFormat.format(inputFormat.parse(date));
                Intrinsics.checkNotNullExpressionValue(formattedDate, "sdf.format(date)");

                return formattedDate;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Picks the date picker style by API level. Exactly API 24 (N) gets R.style.datepicker, and
     * every other level gets MySpinnerDateDialog.
     */
    private final int getDatePickerTheme() {
        int dialogTheme;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            dialogTheme = R.style.datepicker;
        } else {
            Log.v("themeeeeee", "from theme");
            dialogTheme = R.style.MySpinnerDateDialog;
        }
        return dialogTheme;
    }

    /**
     * Builds the no-driving-time dialog from the custom layout. It first shows the error panel
     * with two buttons. Continue swaps to the reason panel, Edit Log just closes the dialog, and
     * Submit closes it and resends the end of shift request with the typed reason.
     */
    private final void showCertifyErrorDialog(String errorMsg, String continueText, String editLogeText, String reason) {
        Dialog certifyErrorDialg = new Dialog(this,R.style.WideDialog);

        View dialogParent = getLayoutInflater().inflate(R.layout.custom_dialog_layout_for_log_certify_error, null);

        certifyErrorDialg.setContentView(dialogParent);

        View customDialog = certifyErrorDialg.findViewById(R.id.rootLayout);
        Intrinsics.checkNotNullExpressionValue(customDialog, "customDialog.findViewById(R.id.rootLayout)");
        LinearLayout rootLayout = (LinearLayout) customDialog;

        View logView = certifyErrorDialg.findViewById(R.id.llError);
        Intrinsics.checkNotNullExpressionValue(logView, "customDialog.findViewById(R.id.llError)");
        LinearLayout llError = (LinearLayout) logView;

        View llReasonView = certifyErrorDialg.findViewById(R.id.llEnterReason);
        Intrinsics.checkNotNullExpressionValue(llReasonView, "customDialog.findViewById(R.id.llEnterReason)");
        LinearLayout llEnterReason = (LinearLayout) llReasonView;

        View btnContinueView = certifyErrorDialg.findViewById(R.id.btnContinue);
        Intrinsics.checkNotNullExpressionValue(btnContinueView, "customDialog.findViewById(R.id.btnContinue)");
        Button btnContinue = (Button) btnContinueView;

        View editLogBtnView = certifyErrorDialg.findViewById(R.id.btnEditLog);
        Intrinsics.checkNotNullExpressionValue(editLogBtnView, "customDialog.findViewById(R.id.btnEditLog)");
        Button btnEditLog = (Button) editLogBtnView;

        View submitButtonView = certifyErrorDialg.findViewById(R.id.btnSubmit);
        Intrinsics.checkNotNullExpressionValue(submitButtonView, "customDialog.findViewById(R.id.btnSubmit)");
        Button btnSubmit = (Button) submitButtonView;

        View tvDialogTitleView = certifyErrorDialg.findViewById(R.id.tvDialogTitle);
        Intrinsics.checkNotNullExpressionValue(tvDialogTitleView, "customDialog.findViewById(R.id.tvDialogTitle)");
        HtmlTextView tvDialogTitle = (HtmlTextView) tvDialogTitleView;

        View etReasonView = certifyErrorDialg.findViewById(R.id.etReason);
        Intrinsics.checkNotNullExpressionValue(etReasonView, "customDialog.findViewById(R.id.etReason)");
        final EditText etReason = (EditText) etReasonView;

        // The submit label is fixed here. The Continue and Edit Log labels come from the server
        // alert.
        btnSubmit.setText("Continue");
        // The reason box is pre-filled with the server's reason, so a resubmit without editing
        // sends that text back.
        etReason.setText(reason);
        tvDialogTitle.setHtml(errorMsg);
        btnContinue.setText(continueText);
        btnEditLog.setText(editLogeText);

        // Hides the error panel and shows the reason panel inside the same dialog, without sending
        // anything.
        btnContinue.setOnClickListener(view ->
        {
            Intrinsics.checkNotNullParameter(llError, "$llError");
            Intrinsics.checkNotNullParameter(llEnterReason, "$llEnterReason");
            llError.setVisibility(View.GONE);
            llEnterReason.setVisibility(View.VISIBLE);
        });

        // Only closes the dialog. No request is sent, so the shift stays unconfirmed.
        btnEditLog.setOnClickListener(view ->
        {
            Intrinsics.checkNotNullParameter(certifyErrorDialg, "$customDialog");
            certifyErrorDialg.dismiss();
        });

        // Resend the end of shift request, confirming the shift without driving time.
        btnSubmit.setOnClickListener(view ->
        {
            Intrinsics.checkNotNullParameter(certifyErrorDialg, "$customDialog");
            Intrinsics.checkNotNullParameter(this, "this$0");
            Intrinsics.checkNotNullParameter(etReason, "$etReason");
            certifyErrorDialg.dismiss();
            // Uses the activity's stored shift fields, which navigateToEOS set, plus "1" as the
            // no-driving confirmation, so the reply is handled again by the same observer logic.
            fetchEndOfShift(BcLogBookActivity.this.callDateTime,
                    shiftType,
                    moduleName,
                    calendarDate,
                    etReason.getText().toString(),
                    "1");
        });

        // Tapping outside closes the dialog, the same way Edit Log does, with no request sent.
        certifyErrorDialg.setCanceledOnTouchOutside(true);

        certifyErrorDialg.show();
    }


    /**
     * Kept public for the bridge, which sets the shift type through this method while it writes
     * the other fields directly.
     */
    public final void setShiftType(String shiftType) {
        Intrinsics.checkNotNullParameter(shiftType, "<set-?>");
        this.shiftType = shiftType;
    }

    /**
     * Sets up the binding, the view model and the toolbar. It then reads the shift extras,
     * prepares the display date, device id and version, loads the log book page, enables
     * JavaScript with the "Android" bridge, and installs the WebView client, the date tap and the
     * back handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityBcLogBookBinding inflatedBinding = ActivityBcLogBookBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflatedBinding, "inflate(layoutInflater)");
        this.binding = inflatedBinding;

        // The binding was just assigned, so this check cannot throw here. It mirrors the guard
        // used on every access.
        if (inflatedBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflatedBinding = null;
        }
        LinearLayout root = inflatedBinding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        setContentView(root);

        // The view model is built from a factory over the base activity's logs repository.
        // fetchEndOfShift relies on it being set here.
        LogsRepository repository = getHelper();
        Intrinsics.checkNotNullExpressionValue(repository, "repository");
        ViewModelFactory factory = new ViewModelFactory(repository);

        viewModel = new ViewModelProvider(this, factory).get(CurrentShiftLogViewViewModel.class);

        ActivityBcLogBookBinding titleBinding = this.binding;
        if (titleBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            titleBinding = null;
        }
        titleBinding.toolbar.title.setText("Log Book");

        ActivityBcLogBookBinding backBinding = this.binding;
        if (backBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            backBinding = null;
        }
        // Back taps go through the dispatcher, so they reach the callback registered at the end of
        // this method.
        backBinding.toolbar.back.setOnClickListener(view ->
        {
            Intrinsics.checkNotNullParameter(this, "this$0");
            // Ignore repeated taps within two seconds.
            if (SystemClock.elapsedRealtime() - lastTime < 2000L) return;

            lastTime = SystemClock.elapsedRealtime();
            getOnBackPressedDispatcher().onBackPressed();
        });

        ActivityBcLogBookBinding homeBinding = this.binding;
        if (homeBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            homeBinding = null;
        }
        // The home button delegates to the base class initSdk.
        homeBinding.toolbar.home.setOnClickListener(view -> {
            Intrinsics.checkNotNullParameter(this, "this$0");

            initSdk();
        });

        // Every extra that is missing, or all of them when there are no extras, becomes an empty
        // string.
        Bundle loginBundle = getIntent().getExtras();
        if (loginBundle != null) {
            String string = loginBundle.getString("screenType");
        }
        String str = "";
        String callDateTimeExtra = loginBundle != null ? loginBundle.getString("callDateTime") : null;
        this.callDateTime = callDateTimeExtra == null ? "" : callDateTimeExtra;
        String shiftTypeExtra = loginBundle != null ? loginBundle.getString("shiftType") : null;
        this.shiftType = shiftTypeExtra == null ? "" : shiftTypeExtra;
        String moduleNameExtra = loginBundle != null ? loginBundle.getString("moduleName") : null;
        this.moduleName = moduleNameExtra == null ? "" : moduleNameExtra;
        String calendarDateExtra = loginBundle != null ? loginBundle.getString("calendarDate") : null;
        this.calendarDate = calendarDateExtra == null ? "" : calendarDateExtra;
        String logBookDateExtra = loginBundle != null ? loginBundle.getString("logBookDate") : null;
        this.logBookDate = logBookDateExtra == null ? "" : logBookDateExtra;
        ActivityBcLogBookBinding dateBinding = this.binding;
        if (dateBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            dateBinding = null;
        }
        // The label shows logBookDate as passed in, while displayDate gets the zero-padded form.
        dateBinding.date.setText(logBookDate);

        String formattedDate = formatDisplayDate(logBookDate);

        Log.e("displayDate", formattedDate);

        displayDate = formattedDate;


        SharedPreferences lifeTimePrefs = getLifeTimePrefs();
        // The device id is read from the lifetime preferences, which are separate from the session
        // preferences.
        String savedDeviceId = lifeTimePrefs.getString("app_unique_id", null);
        deviceId = savedDeviceId == null ? str : savedDeviceId;
        // The version code is sent as a string in the ver parameter.
        this.appVersion = String.valueOf(new AppVersionInfo(this).getVersionCode());

        // The parameter values are concatenated without URL encoding, so they reach the page
        // exactly as held. fetchAndStoreToken is called once for each t parameter.
        String logViewLogBookURL = "https://portal.example/hos/b-c-log-view" +
                "/log-book?cid=1001&t=" + fetchAndStoreToken() +
                "&call_datetime=" + callDateTime +
                "&calendar_date=" + calendarDate +
                "&shift_type=" + shiftType +
                "&module_name=" + moduleName +
                "&display_date=" + displayDate +
                "&t=" + fetchAndStoreToken() +
                "&imei=" + deviceId +
                "&ver=" + appVersion;

        ActivityBcLogBookBinding webBinding = binding;
        if (webBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            webBinding = null;
        }
        // The page is given the current shift fields and displayDate. A later date pick rebuilds
        // the same URL with only display_date changed.
        webBinding.logbook.loadUrl(logViewLogBookURL);

        ActivityBcLogBookBinding settingsBinding = binding;
        if (settingsBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            settingsBinding = null;
        }

        // JavaScript has to be on for the page to call the bridge methods.
        settingsBinding.logbook.getSettings().setJavaScriptEnabled(true);

        ActivityBcLogBookBinding bridgeBinding = binding;
        if (bridgeBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            bridgeBinding = null;
        }
        // The page reaches the bridge as window.Android. Passing this activity as the context is
        // what the bridge's casts rely on.
        bridgeBinding.logbook.addJavascriptInterface(new JsBridge(this, this), "Android");

        ActivityBcLogBookBinding clientBinding = binding;
        if (clientBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            clientBinding = null;
        }

        // The loading dialog is shown on each page start and dismissed when the page finishes, so
        // a date reload shows it again.
        clientBinding.logbook.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showLoadingDialogSized("DISMISS");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A finishing activity, or a window token that is no longer valid, must not show
                // the dialog, so the BadTokenException is logged instead of crashing.
                if (!isFinishing()) {
                    try {
                        showLoadingDialogSized("SHOW");
                    } catch (WindowManager.BadTokenException e) {
                        Log.e("WindowManagerBad ", e.toString());
                    }
                }
            }

        });


        ActivityBcLogBookBinding dateLayoutBinding = binding;
        if (dateLayoutBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            dateLayoutBinding = null;
        }
        // This tap shares lastTime with the back button, so a tap on either one blocks both for
        // two seconds.
        dateLayoutBinding.dateLayout.setOnClickListener(view ->
        {
            Intrinsics.checkNotNullParameter(this, "this$0");
            if (SystemClock.elapsedRealtime() - lastTime < 2000L) return;

            lastTime = SystemClock.elapsedRealtime();
            showDatePicker();
        });

        // Back closes this screen with the slide-in-left transition instead of the default
        // animation.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
                applySlideInLeftTransition();
            }
        });
    }

    /**
     * Receives the picked date, updates the label and displayDate, and reloads the log book page
     * for that date with the other shift fields unchanged.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so adding 1 gives the calendar month. For example, dayOfMonth
        // 5 with monthOfYear 0 gives day part 5 and month part 1, without zero padding.
        String vDate = String.valueOf(dayOfMonth) + "/" + (monthOfYear + 1) + "/" + year;

        ActivityBcLogBookBinding activityBcLogBookBinding = binding;
        if (activityBcLogBookBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityBcLogBookBinding = null;
        }
        // The label text goes through the base class normalizeDate. displayDate goes through
        // formatDisplayDate, which zero-pads the same value.
        activityBcLogBookBinding.date.setText(BaseActivity.normalizeDate(vDate));

        // If parsing fails, displayDate becomes empty. The next picker open then fails when it
        // splits that value.
        String formattedDate = formatDisplayDate(vDate);

        Log.e("url", formattedDate);
        displayDate = formattedDate;

        // Same layout as the URL built in onCreate, with a fresh token and the new display_date.
        String logBookURL = "https://portal.example/hos/b-c-log-view/log-book?cid=1001&t=" + fetchAndStoreToken() + "&call_datetime=" + callDateTime + "&calendar_date=" + calendarDate + "&shift_type=" + shiftType + "&module_name=" + moduleName + "&display_date=" + displayDate + "&t=" + fetchAndStoreToken() + "&imei=" + deviceId + "&ver=" + appVersion;

        ActivityBcLogBookBinding historyBinding = binding;
        if (historyBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            historyBinding = null;
        }
        // History is cleared before the new page loads.
        historyBinding.logbook.clearHistory();

        ActivityBcLogBookBinding pageBinding = binding;
        if (pageBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            pageBinding = null;
        }
        pageBinding.logbook.loadUrl(logBookURL);
    }

    /**
     * Adds nothing beyond the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
