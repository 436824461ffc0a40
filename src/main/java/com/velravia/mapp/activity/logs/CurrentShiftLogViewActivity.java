/*
 * Runs the log view screen for the current shift. The screen holds a web page log grid, a
 * three-column grid of action tiles, a date picker, and one button that acts as either End Shift
 * or Certify. The screen starts in one of two modes. Either the launching intent carries the
 * service map and all display flags, or the screen fetches them with a log-view request. Every
 * action sets the inherited statusText tag and POSTs through ApiRequest. onResponse reads the
 * server status and that tag, then opens another activity, shows a dialog, or refreshes this
 * screen. The shift identifiers and endShiftPending are shared across those round trips.
 */
package com.velravia.mapp.activity.logs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;

import app.adapters.DashboardChildAdapter;
import app.widget.BadgeView;
import app.hos.parse.BoundedDatePickerFragment;
import app.hos.parse.HosResponseParser;
import app.html.LinkClickHandler;
import app.model2.Address;
import app.model2.Badge;

import network.ApiRequest;
import network.AppVersionInfo;
import network.InternetDialog;
import network.ResponseCallback;
import network.SpacingDecoration;

import app.chat.NotificationCounter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * The three interfaces give the entry points that drive the screen. ResponseCallback routes every
 * ApiRequest built here back into onResponse. RegisterClickListener delivers taps on the action
 * grid to onItemClick. DateTextListener receives the date chosen in BoundedDatePickerFragment
 * through onDateText.
 */
public class CurrentShiftLogViewActivity extends BaseActivity implements ResponseCallback, DashboardChildAdapter.RegisterClickListener, BoundedDatePickerFragment.DateTextListener {


    /**
     * Shows the grid page loaded from gridUrl. It is loaded in onCreate when the intent brings the
     * service map, and again each time a log-view (LogDASH) response arrives.
     */
    WebView logWebView;
    TextView titleText;
    LinearLayout navigateBackLayout;
    LinearLayout chatAppbarLayout;
    /**
     * editDateLayout opens the date picker. endShiftCertifyLayout is the single button whose
     * label, icon, enabled state and click action updateCertifyButton sets from the current flags.
     */
    LinearLayout editDateLayout, endShiftCertifyLayout;
    RecyclerView logRecyclerView;
    /**
     * Badge drawn over the chat layout in the app bar. setBadgeHelpShift sets its text or hides it
     * whenever the screen resumes.
     */
    BadgeView chatBadge;
    /**
     * dateText shows the chosen date, and its text is sent as display_date or shift_date by
     * several requests. endShiftText is the label inside endShiftCertifyLayout.
     */
    TextView dateText, endShiftText;
    /**
     * callDateTime, shiftType, calendarDate and moduleName identify the shift. Nearly every
     * request sends them and most outgoing intents forward them. They are overwritten by the
     * log-view response and by a violation_check response, so later requests use the server's
     * values.
     */
    String callDateTime, shiftType, calendarDate, moduleName, displayDate;
    /**
     * Maps each tile title, such as "PTI", to a server value. buildMenuItems calls get on every
     * title and compares the result with "1", so the map must hold all eight titles before it
     * runs.
     */
    HashMap<String, String> services;
    /**
     * Endpoint fields are all assigned in onCreate before any request can fire. sourceScreen is
     * stored from a violation_check response and sent back by requestContinueStepPopup. actionName
     * keeps the screen type of the last end-shift or end-of-shift response. validationDate is
     * handed to the date picker. logCertifyStatus "2" selects the certified icon.
     */
    String logViewUrl, dashboardUrl, gridUrl, statusIconsUrl, shiftDetailsUrl, logDetailsUrl, startShiftUrl, endShiftUrl, endOfShiftUrl,
            deleteShiftUrl, confirmWrapUrl, ptiUrl, formErrorsUrl, validationDate, continueFormUrl, sourceScreen, actionName, logCertifyStatus;
    /**
     * Created once, in onCreate or on the first log-view response. Later refreshes reuse it.
     */
    DashboardChildAdapter adapter;
    /**
     * Tile list handed to the adapter. It is refilled in place by clear() followed by
     * buildMenuItems(), and onItemClick reads its titles by position.
     */
    ArrayList<Badge> menuItems = new ArrayList<>();
    /**
     * Server-sent pop-ups that findPopUpByKey searches by alertLogicKey. The Change Status, Delete
     * Shift and begin-new-shift flows read from it.
     */
    ArrayList<Address> popUps;
    /**
     * The first three flags pick the mode and enabled state in updateCertifyButton. highlightPti
     * is copied onto the PTI tile. endShiftPending records whether the last request was End Shift
     * (true) or Certify (false), so the no-driving-time dialog resends the matching request.
     */
    boolean isVisibleEndShift, isEnableEndShift, isEnableCertify, highlightPti, endShiftPending;
    /**
     * Held in a field so the button lambdas in showWrapConfirmDialog can dismiss the dialog that
     * is created after them.
     */
    AlertDialog confirmDialog;
    /**
     * Ribbon icon beside the End Shift / Certify label. updateCertifyButton swaps its image or
     * hides it.
     */
    ImageView certificationIcon;


    /**
     * Sets up the screen in a fixed order. Views are looked up first, endpoints are assigned next,
     * then the extras are read. updateCertifyButton, the grid URL and the menu all depend on views
     * and values set earlier. A tile tap or date change can only send a request after its URL
     * field holds a value.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_shift_log_view);

        logRecyclerView = findViewById(R.id.rvInactiveDashboardMenu);


        View toolbarView = findViewById(R.id.toolbarLayout);
        Toolbar toolbar = toolbarView.findViewById(R.id.toolbar);
        titleText = toolbarView.findViewById(R.id.toolbar_title);
        navigateBackLayout = toolbarView.findViewById(R.id.lnNavigateBack);
        chatAppbarLayout = toolbarView.findViewById(R.id.lnChatAppbar);
        // The badge is built with the application context and attached to the chat layout, so
        // setBadgeHelpShift only has to set text and show or hide it.
        chatBadge = new BadgeView(getApplicationContext(), chatAppbarLayout);
        ImageView editDateIcon = findViewById(R.id.ivEditDate);
        editDateLayout = findViewById(R.id.llEditDate);
        endShiftCertifyLayout = findViewById(R.id.llEndShiftCertify);
        certificationIcon = findViewById(R.id.certificationIcon);
        endShiftText = findViewById(R.id.tvEndShift);

        dashboardUrl = "https://api.example/hos/dashboard";
        continueFormUrl = "https://api.example/hos/end-of-shift/continue-form-and-manner";

        // The toolbar back arrow does the same as the system back key. It asks the server for the
        // dashboard, and onResponse then opens the active or inactive dashboard and finishes.
        navigateBackLayout.setOnClickListener(view -> {
            requestActiveDashboard();
        });

        chatAppbarLayout.setOnClickListener(view -> {
            initSdk();
        });
        logViewUrl = "https://api.example/hos/log-view";
        statusIconsUrl = "https://api.example/hos/log-view/get-status-icons";
        shiftDetailsUrl = "https://api.example/hos/log-view/get-shift-details-screen";
        logDetailsUrl = "https://api.example/hos/log-view/get-log-details";
        endOfShiftUrl = "https://api.example/hos/end-of-shift";
        endShiftUrl = "https://api.example/hos/log-view/end-shift";
        confirmWrapUrl = "https://api.example/hos/log-view/confirm-todays-wrap-time";
        ptiUrl = "https://api.example/hos/log-view/get-add-pti-options";
        startShiftUrl = "https://api.example/hos/shift-s-o-s";
        deleteShiftUrl = "https://api.example/hos/log-view/delete-shift";
        formErrorsUrl = "https://api.example/hos/end-of-shift/get-form-and-manner-errors";

        dateText = findViewById(R.id.edtDate);
        logWebView = findViewById(R.id.wbLV);
        logRecyclerView = findViewById(R.id.rvLogView);
        WebSettings webSettings = logWebView.getSettings();
        // JavaScript is enabled so the grid page's scripts can run and reach the bridge added
        // below.
        webSettings.setJavaScriptEnabled(true);

        // Any WebViewClient, even one with no overrides, keeps navigation to other pages inside
        // this WebView rather than handing them to an external browser.
        WebViewClient webViewClient = new WebViewClient() {
        };
        logWebView.setWebViewClient(webViewClient);
        // Page scripts reach the JavaScriptBridge methods through a global object named Android.
        logWebView.addJavascriptInterface(new JavaScriptBridge(), "Android");

        // When the extras hold a logViewServices map, the screen renders at once from the extras.
        // When they hold none, or there are no extras at all, the shift fields stay partly or
        // fully null. The screen then fills them through loadLogView below.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The cast is unchecked. A missing extra gives null, which routes to the else branch
            // and later to loadLogView.
            services = (HashMap<String, String>) extras.getSerializable("logViewServices");
            if (services != null) {
                titleText.setText(extras.getString("screenTitle"));
                shiftType = extras.getString("shiftType");
                calendarDate = extras.getString("calendarDate");
                moduleName = extras.getString("moduleName");
                callDateTime = extras.getString("callDateTime");
                displayDate = extras.getString("displayDate");
                isVisibleEndShift = extras.getBoolean("isVisibleEndShift");
                isEnableEndShift = extras.getBoolean("isEnableEndShift");
                isEnableCertify = extras.getBoolean("isEnableCertify");
                highlightPti = extras.getBoolean("highlightPTI");
                logCertifyStatus = extras.getString("logCertifyStatus");
                validationDate = extras.getString("validationDate");
                popUps = (ArrayList<Address>) extras.getSerializable("customDialogPopUps");
                // Runs after the four flags and logCertifyStatus are read, because it only styles
                // from them.
                updateCertifyButton();
                // A missing id becomes "" so the grid URL gets an empty imei value. Concatenating
                // null would insert the text "null".
                String imeiNo = getLifeTimePrefs().getString("app_unique_id", null);
                if (imeiNo == null) {
                    imeiNo = "";
                }

                AppVersionInfo appVersionInfo = new AppVersionInfo(CurrentShiftLogViewActivity.this);

                // The grid URL is the shift identifiers, the token, the device id and the version
                // code appended to the query string. The same string is rebuilt in the log-view
                // branch of onResponse, so both places must change together.
                gridUrl = "https://api.example/hos/log-view/log-grid?" + "cid=" + "1001" + "&t=" + fetchAndStoreToken() + "&call_datetime=" + callDateTime + "&calendar_date=" + calendarDate + "&shift_type=" + shiftType
                        + "&module_name=" + moduleName + "&onlygrid=1" + "&t=" + fetchAndStoreToken() + "&imei=" + imeiNo + "&ver=" + appVersionInfo.getVersionCode();
                logWebView.loadUrl(gridUrl);
            } else {
                titleText.setText(extras.getString("screenTitle"));
                displayDate = extras.getString("displayDate");
                callDateTime = extras.getString("callDateTime");
                shiftType = extras.getString("shiftType");
                calendarDate = extras.getString("calendarDate");
                moduleName = extras.getString("moduleName");

            }
        }
        // A date from the extras is shown at once. When it is null, dateText keeps its layout
        // text, and loadLogView sends that text as display_date.
        if (displayDate != null) {
            dateText.setText(displayDate);
        }
        editDateLayout.setOnClickListener(view -> {
            // Ignore repeated taps within two seconds
            if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                return;
            }
            // lastTime only moves on an accepted tap, so the two seconds are measured from the
            // last picker that opened. For example, a tap at 10000 ms opens the picker. A tap at
            // 11500 ms gives 1500, which is under 2000, so it is ignored. A tap at 12100 ms gives
            // 2100 and opens the picker again.
            lastTime = SystemClock.elapsedRealtime();
            // This activity is passed as the listener, with validationDate and the current
            // displayDate. A chosen date comes back through onDateText, which reloads the log view
            // for it.
            BoundedDatePickerFragment dialog1 = new BoundedDatePickerFragment(CurrentShiftLogViewActivity.this, "", validationDate, displayDate);
            dialog1.show(getSupportFragmentManager(), "Date Picker");
        });

        // Three columns hold the eight tiles from buildMenuItems as rows of three, three and two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(CurrentShiftLogViewActivity.this, 3);
        logRecyclerView.setLayoutManager(gridLayoutManager);
        SpacingDecoration spacingDecoration1 = new SpacingDecoration(CurrentShiftLogViewActivity.this, R.dimen.item_offset1);
        logRecyclerView.addItemDecoration(spacingDecoration1);
        // With services from the extras the tiles are built at once. Otherwise they are built when
        // the log-view response arrives, where the adapter null check keeps a second adapter from
        // being created.
        if (services != null) {
            Log.v("gridduplicate", "not null 2222");
            menuItems.clear();
            buildMenuItems();
            adapter = new DashboardChildAdapter(CurrentShiftLogViewActivity.this, menuItems, this);
            logRecyclerView.setAdapter(adapter);
        } else {
            Log.v("gridduplicate", " null 1111 ");
            loadLogView();
        }
    }

    /**
     * Asks the log-view endpoint for the whole screen state. The tag "LogDASH" sends the response
     * to the branch that refreshes fields, button, tiles and grid. display_date is read from
     * dateText, so onDateText sets the text before calling this.
     */
    private void loadLogView() {
        statusText = "LogDASH";
        // The loader stays up until onResponse dismisses it on every path, including errors and no
        // connection.
        showLoadingDialogSized("SHOW");
        HashMap<String, String> auth_params = new HashMap<>();
        auth_params.put("t", fetchAndStoreToken());
        auth_params.put("call_datetime", callDateTime);
        auth_params.put("display_date", dateText.getText().toString());
        auth_params.put("shift_type", shiftType);
        auth_params.put("calendar_date", calendarDate);
        auth_params.put("module_name", moduleName);
        ApiRequest apiRequest = new ApiRequest(logViewUrl, auth_params, "POST", CurrentShiftLogViewActivity.this);
        apiRequest.execute();
    }

    public class JavaScriptBridge {
        @JavascriptInterface
        public void jsCallback() {
        }

        @JavascriptInterface
        public void UpdateTime(final String data1, final String data2) {
            // WebView calls interface methods on its own background thread, not the main thread.
            // Any view work for these callbacks has to be posted with runOnUiThread like this.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @JavascriptInterface
        public void clickPoints(final String data1) {
        }

        @JavascriptInterface
        public void hideTime() {
            Log.v("aaaaa", "1111");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

    }

    /**
     * The button has two modes. When isVisibleEndShift is true it reads End Shift and sends
     * requestEndShift. Otherwise it reads Certify and sends requestEndOfShift. An enabled mode
     * returns early. Every other case falls through to the disabled styling at the end.
     */
    private void updateCertifyButton() {
        if (isVisibleEndShift) {
            endShiftCertifyLayout.setVisibility(View.VISIBLE);
            endShiftText.setText("End Shift");
            // setPadding takes pixels in left, top, right, bottom order. Here the text gets 90 px
            // on the right only, with the ribbon icon shown.
            endShiftText.setPadding(0, 40, 90, 40);
            certificationIcon.setVisibility(View.VISIBLE);
            certificationIcon.setImageResource(R.drawable.ic_uncertify_ribbon);
            if (isEnableEndShift) {
                endShiftCertifyLayout.setElevation(5);
                endShiftCertifyLayout.setEnabled(true);
                endShiftText.setTextColor(Color.BLACK);
                // The listener is attached only in the enabled case. A disabled button gets no new
                // listener from this call.
                endShiftCertifyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestEndShift("", "0");
                        // Marks End Shift as the pending request, so the no-driving-time dialog
                        // resends requestEndShift rather than requestEndOfShift.
                        endShiftPending = true;
                    }
                });
                // Returning here skips the shared disabled styling below.
                return;
            }
        } else {
            endShiftCertifyLayout.setVisibility(View.VISIBLE);
            endShiftText.setText("Certify");
            certificationIcon.setVisibility(View.VISIBLE);
            endShiftText.setPadding(0, 40, 90, 40);
            certificationIcon.setImageResource(R.drawable.ic_uncertify_ribbon);
            if (isEnableCertify) {
                endShiftCertifyLayout.setElevation(5);
                endShiftCertifyLayout.setEnabled(true);
                endShiftText.setTextColor(Color.BLACK);
                endShiftCertifyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestEndOfShift("", "0");
                        // Marks Certify as pending, so the no-driving-time dialog resends
                        // requestEndOfShift.
                        endShiftPending = false;
                    }
                });
                return;
            } else {
                // When Certify is disabled, a logCertifyStatus of exactly "2" swaps in the
                // certified ribbon. Any other value, or null, hides the icon. The null check comes
                // first, so equals is never called on null.
                if (logCertifyStatus != null && logCertifyStatus.equals("2")) {
                    endShiftText.setPadding(0, 40, 90, 40);

                    Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_certified);
                    certificationIcon.setImageDrawable(drawable);
                } else {
                    certificationIcon.setVisibility(View.GONE);
                    // Without the icon the padding is symmetric: 90 px left and right and 35 px
                    // top and bottom. With the icon it is 0 left and 90 right.
                    endShiftText.setPadding(90, 35, 90, 35);
                }
            }
        }
        // Reached for a disabled End Shift, or a disabled Certify. The button stays visible but
        // gets no elevation, is disabled, and shows light grey text.
        endShiftCertifyLayout.setElevation(0);
        endShiftCertifyLayout.setVisibility(View.VISIBLE);
        endShiftCertifyLayout.setEnabled(false);
        endShiftText.setTextColor(Color.LTGRAY);
    }


    /**
     * Requests the status options. The "StatusIcon" branch of onResponse opens
     * DrivingStatusUpdateActivity with them. It is reached from the Change Status tile, either
     * directly or through the second button of the begin-new-shift dialog.
     */
    private void loadStatusIcons() {
        statusText = "StatusIcon";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> auth_params = new HashMap<>();
        auth_params.put("t", fetchAndStoreToken());
        auth_params.put("call_datetime", callDateTime);
        auth_params.put("shift_type", shiftType);
        auth_params.put("calendar_date", calendarDate);
        auth_params.put("module_name", moduleName);
        ApiRequest apiRequest = new ApiRequest(statusIconsUrl, auth_params, "POST", CurrentShiftLogViewActivity.this);
        apiRequest.execute();
    }


    /**
     * Starts a shift for the date shown in dateText, sent as shift_date. The server replies with a
     * screenType that the "startShift" branch maps to the next step of the start-shift flow.
     */
    private void requestStartShift() {
        statusText = "startShift";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> auth_params = new HashMap<>();
        auth_params.put("t", fetchAndStoreToken());
        auth_params.put("shift_date", dateText.getText().toString());
        auth_params.put("call_datetime", callDateTime);
        auth_params.put("shift_type", shiftType);
        auth_params.put("calendar_date", calendarDate);
        auth_params.put("module_name", moduleName);
        ApiRequest apiRequest = new ApiRequest(startShiftUrl, auth_params, "POST", CurrentShiftLogViewActivity.this);
        apiRequest.execute();
    }

    /**
     * Sent only from the confirm button of the delete dialog. A log_view_landing response
     * relaunches this screen with fresh extras.
     */
    private void requestDeleteShift() {
        statusText = "deleteShift";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> auth_params = new HashMap<>();
        auth_params.put("t", fetchAndStoreToken());
        auth_params.put("shift_date", dateText.getText().toString());
        auth_params.put("call_datetime", callDateTime);
        auth_params.put("shift_type", shiftType);
        auth_params.put("calendar_date", calendarDate);
        auth_params.put("module_name", moduleName);
        ApiRequest apiRequest = new ApiRequest(deleteShiftUrl, auth_params, "POST", CurrentShiftLogViewActivity.this);
        apiRequest.execute();
    }

    /**
     * Repeats the end-of-shift step after a violation_check pop-up. It sends the sourceScreen
     * saved from that response. The "continueStepPopup" tag shares the end-of-shift branch, so the
     * reply may be another violation_check.
     */
    private void requestContinueStepPopup() {
        statusText = "continueStepPopup";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> auth_params = new HashMap<>();
        auth_params.put("t", fetchAndStoreToken());
        auth_params.put("call_datetime", callDateTime);
        auth_params.put("shift_type", shiftType);
        auth_params.put("calendar_date", calendarDate);
        auth_params.put("module_name", moduleName);
        auth_params.put("source_screen", sourceScreen);
        ApiRequest apiRequest = new ApiRequest(continueFormUrl, auth_params, "POST", CurrentShiftLogViewActivity.this);
        apiRequest.execute();
    }

    /**
     * Fetches form-and-manner errors for the F&M Errors tile. The response opens
     * Form_and_MannerErrorActivity with "from" set to "shiftDetails".
     */
    private void requestFormMannerErrors() {
        statusText = "form_manner_error";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> auth_params = new HashMap<>();
        auth_params.put("t", fetchAndStoreToken());
        auth_params.put("call_datetime", callDateTime);
        auth_params.put("shift_type", shiftType);
        auth_params.put("calendar_date", calendarDate);
        auth_params.put("module_name", moduleName);
        ApiRequest apiRequest = new ApiRequest(formErrorsUrl, auth_params, "POST", CurrentShiftLogViewActivity.this);
        apiRequest.execute();
    }

    /**
     * Fetches shift details, which onResponse passes to CurrentShiftDetailsActivity without
     * finishing this screen.
     */
    private void requestShiftDetails() {
        statusText = "shiftDetails";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> auth_params = new HashMap<>();
        auth_params.put("t", fetchAndStoreToken());
        auth_params.put("call_datetime", callDateTime);
        auth_params.put("shift_type", shiftType);
        auth_params.put("calendar_date", calendarDate);
        auth_params.put("module_name", moduleName);
        ApiRequest apiRequest = new ApiRequest(shiftDetailsUrl, auth_params, "POST", CurrentShiftLogViewActivity.this);
        apiRequest.execute();
    }

    /**
     * Fetches log details, which onResponse passes to LogDetailsActivity without finishing this
     * screen.
     */
    private void requestLogDetails() {
        statusText = "logDetails";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> auth_params = new HashMap<>();
        auth_params.put("t", fetchAndStoreToken());
        auth_params.put("call_datetime", callDateTime);
        auth_params.put("shift_type", shiftType);
        auth_params.put("calendar_date", calendarDate);
        auth_params.put("module_name", moduleName);
        ApiRequest apiRequest = new ApiRequest(logDetailsUrl, auth_params, "POST", CurrentShiftLogViewActivity.this);
        apiRequest.execute();
    }

    /**
     * The first call sends confirm_no_driving "0" and an empty reason. After the no-driving-time
     * dialog it is sent again with "1" and the typed reason. The tag "END_SHIFT" is handled
     * together with "confirmWrap".
     */
    private void requestEndShift(String noDrivingTimeMsg, String isConfirm_noDrive) {
        statusText = "END_SHIFT";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> auth_params = new HashMap<>();
        auth_params.put("t", fetchAndStoreToken());
        auth_params.put("call_datetime", callDateTime);
        auth_params.put("shift_type", shiftType);
        auth_params.put("calendar_date", calendarDate);
        auth_params.put("module_name", moduleName);
        auth_params.put("confirm_no_driving", isConfirm_noDrive);
        auth_params.put("reason", noDrivingTimeMsg);
        ApiRequest apiRequest = new ApiRequest(endShiftUrl, auth_params, "POST", CurrentShiftLogViewActivity.this);
        apiRequest.execute();
    }

    /**
     * Sends only the token. The "active_dash" branch opens whichever dashboard the server reports
     * and finishes this screen.
     */
    private void requestActiveDashboard() {
        statusText = "active_dash";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> auth_params = new HashMap<>();
        auth_params.put("t", fetchAndStoreToken());
        ApiRequest apiRequest = new ApiRequest(dashboardUrl, auth_params, "POST", CurrentShiftLogViewActivity.this);
        apiRequest.execute();
    }

    /**
     * Same parameters and two-step confirm_no_driving flow as requestEndShift, sent to the
     * end-of-shift endpoint. The reply is routed by screen type in the "END_OF_SHIFT" branch.
     */
    private void requestEndOfShift(String noDrivingTimeMsg, String isConfirm_noDrive) {
        statusText = "END_OF_SHIFT";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> auth_params = new HashMap<>();
        auth_params.put("t", fetchAndStoreToken());
        auth_params.put("call_datetime", callDateTime);
        auth_params.put("shift_type", shiftType);
        auth_params.put("calendar_date", calendarDate);
        auth_params.put("module_name", moduleName);
        auth_params.put("confirm_no_driving", isConfirm_noDrive);
        auth_params.put("reason", noDrivingTimeMsg);
        ApiRequest apiRequest = new ApiRequest(endOfShiftUrl, auth_params, "POST", CurrentShiftLogViewActivity.this);
        apiRequest.execute();
    }

    /**
     * Sent from the second button of the wrap-time confirmation with confirm_wrap "1". Its
     * response goes back through the same branch as END_SHIFT, so the end-shift flow continues
     * from there.
     */
    private void requestConfirmWrap() {
        statusText = "confirmWrap";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> auth_params = new HashMap<>();
        auth_params.put("t", fetchAndStoreToken());
        auth_params.put("call_datetime", callDateTime);
        auth_params.put("shift_type", shiftType);
        auth_params.put("calendar_date", calendarDate);
        auth_params.put("module_name", moduleName);
        auth_params.put("confirm_wrap", "1");
        ApiRequest apiRequest = new ApiRequest(confirmWrapUrl, auth_params, "POST", CurrentShiftLogViewActivity.this);
        apiRequest.execute();
    }

    /**
     * Fetches the PTI options that PTIActivity receives as arrPTI.
     */
    private void requestPti() {
        statusText = "PTI";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> auth_params = new HashMap<>();
        auth_params.put("t", fetchAndStoreToken());
        auth_params.put("call_datetime", callDateTime);
        auth_params.put("shift_type", shiftType);
        auth_params.put("calendar_date", calendarDate);
        auth_params.put("module_name", moduleName);
        ApiRequest apiRequest = new ApiRequest(ptiUrl, auth_params, "POST", CurrentShiftLogViewActivity.this);
        apiRequest.execute();
    }

    /**
     * Back does not simply close the screen. It requests the dashboard, and this screen finishes
     * only after the response opens the dashboard. With no connection the screen stays open.
     */
    @Override
    public void onBackPressed() {
        requestActiveDashboard();
    }

    /**
     * Runs on every return to the foreground, so the chat badge reflects the current
     * NotificationCounter value.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setBadgeHelpShift(chatAppbarLayout);
        Log.v("innnn", "onResume");
    }

    /**
     * A positive count is shown as its decimal text, for example 3 shows "3". Zero or below hides
     * the badge.
     */
    void setBadgeHelpShift(View helpShiftMenu) {

        if (NotificationCounter.getCount() > 0) {
            chatBadge.setText(String.valueOf(NotificationCounter.getCount()));
            chatBadge.show();
        } else {
            chatBadge.hide();
        }
    }

    /**
     * Switches on the tapped tile's title. Each case must match a title in buildMenuItems exactly,
     * and an unmatched title does nothing.
     */
    @Override
    public void onItemClick(int position) {
        switch (menuItems.get(position).title) {
            case "Change Status":
                // When the server sent a continue_same_shift pop-up, the user must answer it
                // first. Otherwise the status icons load straight away.
                Address pupUp = findPopUpByKey("continue_same_shift");
                if (pupUp == null) {
                    loadStatusIcons();
                } else {
                    showBeginNewShiftDialog(pupUp);
                }
                break;
            case "Log Details":
                requestLogDetails();
                break;
            case "Shift Details":
                requestShiftDetails();
                break;

            case "Start Shift":
                requestStartShift();
                break;
            case "End Shift":
                // Same as the End Shift button: it sends the first attempt and marks End Shift as
                // pending for a possible resend.
                requestEndShift("", "0");
                endShiftPending = true;
                break;
            case "F&M Errors":
                requestFormMannerErrors();
                break;
            case "PTI":
                requestPti();
                break;
            case "Delete Shift":
                // showDeleteShiftDialog reads the pop-up's fields directly, so popUps must hold a
                // delete_shift entry before this tile is used.
                Address deleteShiftPopUp = findPopUpByKey("delete_shift");
                showDeleteShiftDialog(deleteShiftPopUp);
                break;
            case "Edit Grid":
                // Opens the grid editor with the five shift values. This screen is not finished,
                // so back returns here.
                Intent editIntent = new Intent(CurrentShiftLogViewActivity.this, EditGridListActivity.class);
                Bundle editBundle = new Bundle();
                editBundle.putString("callDateTime", callDateTime);
                editBundle.putString("shiftType", shiftType);
                editBundle.putString("calendarDate", calendarDate);
                editBundle.putString("moduleName", moduleName);
                editBundle.putString("displayDate", displayDate);
                editIntent.putExtras(editBundle);
                startActivity(editIntent);
                break;
            case "Certify":
                // Same as the Certify button: sends the first end-of-shift attempt and marks
                // Certify as pending.
                requestEndOfShift("", "0");
                endShiftPending = false;
                break;
            default:
                break;
        }


    }

    /**
     * Matches on the alertLogicKey field, ignoring case. The first match wins. Returns null when nothing
     * matches. popUps must not be null when this is called.
     */
    Address findPopUpByKey(String keyValue) {
        // Walks popUps in list order. Each alertLogicKey must be non-null because equalsIgnoreCase
        // is called on it. For example, a key of "Delete_Shift" matches a request for
        // "delete_shift".
        for (Address value : popUps) {
            if (value.alertLogicKey.equalsIgnoreCase(keyValue)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Pop-up fields map as follows: alertTitle is the title (hidden when empty), alertMessage is the message
     * body, alertButton1 labels the first button and alertButton2 labels the second.
     */
    void showWrapConfirmDialog(Address wrapConfirm) {
        // Unlike the other pop-ups this uses an AlertDialog built from the wrap-confirmation
        // layout, so the button lambdas must go through the confirmDialog field.
        AlertDialog.Builder builder = new AlertDialog.Builder(CurrentShiftLogViewActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogeView = inflater.inflate(R.layout.layout_custom_dialog_wrap_confirmation, null);
        builder.setView(dialogeView);
        Button btn1 = dialogeView.findViewById(R.id.btn1CustomDialog);
        Button btn2 = dialogeView.findViewById(R.id.btn2CustomDialog);
        TextView textView1 = dialogeView.findViewById(R.id.txtTitleCustomDialog);
        HtmlTextView  textView2 = dialogeView.findViewById(R.id.txtMsgDetailCustomDialog);
        Space divider = dialogeView.findViewById(R.id.spaceCustomDialog);
        // An empty title hides the title view. Otherwise it is shown trimmed. The message is
        // passed untrimmed as HTML.
        if (wrapConfirm.alertTitle.isEmpty()) {
            textView1.setVisibility(View.GONE);
        } else {
            textView1.setVisibility(View.VISIBLE);
            textView1.setText(wrapConfirm.alertTitle.trim());
        }

        // LinkClickHandler receives clicks on links inside the HTML message.
        textView2.setHtml(wrapConfirm.alertMessage, new LinkClickHandler(CurrentShiftLogViewActivity.this));
        btn1.setText(wrapConfirm.alertButton1);
        btn2.setText(wrapConfirm.alertButton2);
        // The first button only closes the dialog, and no request is sent.
        btn1.setOnClickListener(view -> {
            confirmDialog.dismiss();
        });
        btn2.setOnClickListener(view -> {
            confirmDialog.dismiss();
            requestConfirmWrap();
        });
        // Assigned before show, so by the time a button can be tapped, confirmDialog refers to
        // this dialog.
        confirmDialog = builder.create();

        // Back and outside taps cannot close it, so one of the two buttons must be chosen.
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
    }

    /**
     * Handles every ApiRequest sent by this screen. The server status picks the outcome. For
     * status "1", the statusText tag of the request picks the screen or dialog. Because only one
     * tag is stored, a new request started before the previous one answers changes how that
     * earlier response is routed.
     */
    @Override
    public void onResponse(ApiRequest response) {
        // Parsing runs only when the request reports a connection and is no longer loading.
        // Otherwise the else branch at the end runs.
        if (!response.noInternet && !response.isLoading) {
            try {
                Intent intent;
                // A response that is not JSON, or has no status, throws here and is handled by the
                // catch at the end.
                JSONObject jsonObject = new JSONObject(response.getParsedValue("JSON"));
                HosResponseParser hosResponseParser = new HosResponseParser(CurrentShiftLogViewActivity.this);
                // "1" is success. "21" means maintenance. "0" is an error message. "-2" sends the
                // user back to login. "10" offers an app update. Any other status only dismisses
                // the loader.
                switch (jsonObject.getString("status")) {
                    case "1":
                        // The loader is dismissed before routing, so screens opened below don't
                        // start behind it.
                        showLoadingDialogSized("DISMISS");
                        // Start-shift responses name the next screen in the start flow. Cases that
                        // break fall through to finish after the switch, so this screen closes.
                        if (statusText.equals("startShift")) {
                            String screenType = hosResponseParser.getScreenType(jsonObject);
                            switch (screenType) {
                                case "add_vehicle":
                                    intent = new Intent(CurrentShiftLogViewActivity.this, VehicleTypeActivity.class);
                                    Bundle b1 = new Bundle();
                                    b1.putString("licNo", hosResponseParser.getLicenseNumber(jsonObject));
                                    b1.putString("selectedVehicleType", hosResponseParser.getSelectedVehicleType(jsonObject));
                                    b1.putString("screenType", screenType);
                                    b1.putString("callDateTime", hosResponseParser.getCallDateTime(jsonObject));
                                    b1.putString("productionName", hosResponseParser.getProductionName(jsonObject));
                                    b1.putString("shiftType", hosResponseParser.getShiftType(jsonObject));
                                    b1.putString("calendarDate", hosResponseParser.getCalendarDate(jsonObject));
                                    b1.putString("moduleName", hosResponseParser.getModuleName(jsonObject));
                                    b1.putString("enableBack", hosResponseParser.getEnableBack(jsonObject));
                                    b1.putString("addProcessType", hosResponseParser.getAddProcessType(jsonObject));
                                    intent.putExtras(b1);
                                    startActivity(intent);
                                    applySlideInRightTransition();
                                    break;
                                case "select_rule_set":
                                    intent = new Intent(CurrentShiftLogViewActivity.this, RuleSetMenuActivity.class);
                                    Bundle b2 = new Bundle();
                                    b2.putString("screenType", screenType);
                                    b2.putString("callDateTime", hosResponseParser.getCallDateTime(jsonObject));
                                    b2.putSerializable("ruleSet", hosResponseParser.getRuleSets(jsonObject));
                                    b2.putSerializable("suggestedRuleSet", hosResponseParser.getSuggestedRuleSet(jsonObject));
                                    b2.putString("selectedRuleSet", hosResponseParser.getSelectedRuleSet(jsonObject));
                                    b2.putString("shiftType", hosResponseParser.getShiftType(jsonObject));
                                    b2.putString("calendarDate", hosResponseParser.getCalendarDate(jsonObject));
                                    b2.putString("moduleName", hosResponseParser.getModuleName(jsonObject));
                                    b2.putString("enableBack", hosResponseParser.getEnableBack(jsonObject));
                                    intent.putExtras(b2);
                                    startActivity(intent);
                                    applySlideInRightTransition();
                                    break;
                                case "set_call_time":
                                    intent = new Intent(CurrentShiftLogViewActivity.this, StartingDetailsActivity.class);
                                    Bundle b3 = new Bundle();
                                    b3.putSerializable("validation", hosResponseParser.getValidation(jsonObject));
                                    b3.putString("callDateTime", hosResponseParser.getCallDateTime(jsonObject));
                                    b3.putString("production_name", hosResponseParser.getProductionName(jsonObject));
                                    b3.putString("location", hosResponseParser.getLocation(jsonObject));
                                    b3.putString("hiddenCallDateTime", hosResponseParser.getHiddenCallDateTime(jsonObject));
                                    b3.putString("shiftType", hosResponseParser.getShiftType(jsonObject));
                                    b3.putString("calendarDate", hosResponseParser.getCalendarDate(jsonObject));
                                    b3.putString("moduleName", hosResponseParser.getModuleName(jsonObject));
                                    b3.putSerializable("outsideCityObj", hosResponseParser.getOutsideCity(jsonObject));

                                    intent.putExtras(b3);
                                    startActivity(intent);
                                    applySlideInRightTransition();
                                    break;
                                case "add_production":
                                    intent = new Intent(CurrentShiftLogViewActivity.this, ProductionActivity.class);
                                    Bundle p1Bundle = new Bundle();
                                    p1Bundle.putSerializable("productionList", hosResponseParser.getProductionList(jsonObject));
                                    p1Bundle.putSerializable("manual_production", hosResponseParser.getManualProduction(jsonObject));
                                    p1Bundle.putString("defaultProduction", hosResponseParser.getDefaultProduction(jsonObject));
                                    p1Bundle.putString("lastAddedProduction", hosResponseParser.getLastAddedProduction(jsonObject));
                                    p1Bundle.putString("screenType", screenType);
                                    p1Bundle.putString("callDateTime", hosResponseParser.getCallDateTime(jsonObject));
                                    p1Bundle.putString("enableBack", hosResponseParser.getEnableBack(jsonObject));
                                    p1Bundle.putString("shiftType", hosResponseParser.getShiftType(jsonObject));
                                    p1Bundle.putString("calendarDate", hosResponseParser.getCalendarDate(jsonObject));
                                    p1Bundle.putString("moduleName", hosResponseParser.getModuleName(jsonObject));
                                    p1Bundle.putString("add_process_type", hosResponseParser.getAddProcessType(jsonObject));
                                    p1Bundle.putBoolean("isSkipProduction", hosResponseParser.isSkipProduction(jsonObject));
                                    intent.putExtras(p1Bundle);
                                    startActivity(intent);
                                    applySlideInRightTransition();
                                    break;
                                case "add_trailer":
                                    intent = new Intent(CurrentShiftLogViewActivity.this, AddTrailerActivity.class);
                                    Bundle t1Bundle = new Bundle();
                                    t1Bundle.putString("callDateTime", hosResponseParser.getCallDateTime(jsonObject));
                                    t1Bundle.putString("screenType", hosResponseParser.getScreenType(jsonObject));
                                    t1Bundle.putString("productionName", hosResponseParser.getProductionName(jsonObject));
                                    t1Bundle.putString("trailer_license", hosResponseParser.getTrailerLicense(jsonObject));
                                    t1Bundle.putString("shiftType", hosResponseParser.getShiftType(jsonObject));
                                    t1Bundle.putString("calendarDate", hosResponseParser.getCalendarDate(jsonObject));
                                    t1Bundle.putString("moduleName", hosResponseParser.getModuleName(jsonObject));
                                    t1Bundle.putString("addProcessType", hosResponseParser.getAddProcessType(jsonObject));
                                    t1Bundle.putString("enableBack", hosResponseParser.getEnableBack(jsonObject));
                                    intent.putExtras(t1Bundle);
                                    startActivity(intent);
                                    applySlideInRightTransition();
                                    break;
                                case "prev_shift_set_call_time":
                                    intent = new Intent(CurrentShiftLogViewActivity.this, PreviousShiftDetailsActivity.class);
                                    Bundle pB = new Bundle();
                                    pB.putSerializable("validation2", hosResponseParser.getPreviousShiftValidation(jsonObject));
                                    pB.putString("callDateTime", hosResponseParser.getCallDateTime(jsonObject));
                                    pB.putString("production_name", hosResponseParser.getProductionName(jsonObject));
                                    pB.putString("location", hosResponseParser.getLocation(jsonObject));
                                    pB.putString("hiddenCallDateTime", hosResponseParser.getHiddenCallDateTime(jsonObject));
                                    pB.putString("endLocation", hosResponseParser.getEndLocation(jsonObject));
                                    pB.putString("screenType", screenType);
                                    pB.putString("shiftDate", hosResponseParser.getShiftDate(jsonObject));
                                    pB.putString("wrapDateTime", hosResponseParser.getWrapDateTime(jsonObject));
                                    pB.putString("shiftType", hosResponseParser.getShiftType(jsonObject));
                                    pB.putString("calendarDate", hosResponseParser.getCalendarDate(jsonObject));
                                    pB.putString("moduleName", hosResponseParser.getModuleName(jsonObject));
                                    pB.putSerializable("outsideCityObj", hosResponseParser.getOutsideCity(jsonObject));
                                    pB.putSerializable("outsideCityObjEndLoc", hosResponseParser.getOutsideCityEndLocation(jsonObject));

                                    intent.putExtras(pB);
                                    startActivity(intent);
                                    applySlideInRightTransition();
                                    // Returns instead of breaking, so finish is skipped and this
                                    // screen stays under PreviousShiftDetailsActivity.
                                    return;
                                case "rule_check":
                                    Bundle rB = new Bundle();
                                    intent = new Intent(CurrentShiftLogViewActivity.this, RuleCheckActivity.class);
                                    rB.putString("callDateTime", hosResponseParser.getCallDateTime(jsonObject));
                                    rB.putString("screenType", screenType);
                                    rB.putString("verbiage", hosResponseParser.getVerbiage(jsonObject));
                                    rB.putString("header", hosResponseParser.getHeader(jsonObject));
                                    rB.putSerializable("suggestedRuleSet", hosResponseParser.getSuggestedRuleSet(jsonObject));
                                    rB.putString("selectedRuleSet", hosResponseParser.getSelectedRuleSet(jsonObject));
                                    rB.putString("tableTitle", hosResponseParser.getTableTitle(jsonObject));
                                    rB.putString("affectedCallDateTime", hosResponseParser.getAffectedCallDateTime(jsonObject));
                                    rB.putString("shiftType", hosResponseParser.getShiftType(jsonObject));
                                    rB.putString("calendarDate", hosResponseParser.getCalendarDate(jsonObject));
                                    rB.putString("moduleName", hosResponseParser.getModuleName(jsonObject));
                                    rB.putString("enableBack", hosResponseParser.getEnableBack(jsonObject));
                                    rB.putSerializable("customDialogRuleCheck", hosResponseParser.getCustomDialogPopUps(jsonObject));

                                    intent.putExtras(rB);
                                    startActivity(intent);
                                    applySlideInRightTransition();
                                    break;
                                case "seven_day_check":
                                    Bundle sDB = new Bundle();
                                    intent = new Intent(CurrentShiftLogViewActivity.this, _7DayCheckMenuActivity.class);
                                    sDB.putString("callDateTime", hosResponseParser.getCallDateTime(jsonObject));
                                    sDB.putString("screenType", screenType);
                                    sDB.putString("verbiage", hosResponseParser.getVerbiage(jsonObject));
                                    sDB.putString("sub_header", hosResponseParser.getSubHeader(jsonObject));
                                    sDB.putString("heading", hosResponseParser.getHeading(jsonObject));
                                    sDB.putString("header", hosResponseParser.getHeader(jsonObject));
                                    sDB.putSerializable("_7DayCheckMenuServices", hosResponseParser.getSevenDayCheckServices(jsonObject));
                                    sDB.putSerializable("alertPopup", hosResponseParser.getAlertPopup(jsonObject));
                                    sDB.putString("shiftType", hosResponseParser.getShiftType(jsonObject));
                                    sDB.putString("calendarDate", hosResponseParser.getCalendarDate(jsonObject));
                                    sDB.putString("moduleName", hosResponseParser.getModuleName(jsonObject));
                                    sDB.putString("logBookDate", hosResponseParser.getLogBookDate(jsonObject));
                                    sDB.putSerializable("missingLogs", hosResponseParser.getMissingLogs(jsonObject));

                                    intent.putExtras(sDB);
                                    // Only a pop-up with a non-empty message body (alertMessage) holds the
                                    // launch back. When it is absent or empty the menu opens at
                                    // once and this screen finishes.
                                    Address missingShift = hosResponseParser.getAlertPopup(jsonObject);
                                    if (missingShift != null && !missingShift.alertMessage.isEmpty()) {
                                        // The pop-up launches the screen once confirmed
                                        showPopUpThenLaunch(missingShift, intent);
                                        return;
                                    }
                                    startActivity(intent);
                                    applySlideInRightTransition();
                                    break;
                                // The header is stored with putSerializable, while the rule-check
                                // and seven-day-check branches store it as a String.
                                case "ruleset_wiz_home":
                                    intent = new Intent(CurrentShiftLogViewActivity.this, RuleSetWizardActivity.class);
                                    Bundle wB = new Bundle();
                                    wB.putSerializable("header", hosResponseParser.getHeader(jsonObject));
                                    wB.putString("heading", hosResponseParser.getHeading(jsonObject));
                                    wB.putString("screenType", screenType);
                                    wB.putString("callDateTime", hosResponseParser.getCallDateTime(jsonObject));
                                    wB.putString("shiftType", hosResponseParser.getShiftType(jsonObject));
                                    wB.putString("calendarDate", hosResponseParser.getCalendarDate(jsonObject));
                                    wB.putString("moduleName", hosResponseParser.getModuleName(jsonObject));
                                    intent.putExtras(wB);
                                    startActivity(intent);
                                    applySlideInRightTransition();
                                    break;
                                default:
                                    // An unknown screen type returns before finish, so this screen
                                    // stays as it was.
                                    return;
                            }
                            // Reached only by cases that break, never by a return, so each of
                            // those screens replaces this one.
                            finish();
                        } else if (statusText.equals("deleteShift")) {
                            String screenType = hosResponseParser.getScreenType(jsonObject);
                            // A successful delete relaunches this same activity with a full extras
                            // bundle. That puts the new instance in the mode that renders from
                            // extras without a log-view request.
                            intent = new Intent(CurrentShiftLogViewActivity.this, CurrentShiftLogViewActivity.class);
                            switch (screenType) {
                                case "log_view_landing":
                                    Bundle sbh = new Bundle();
                                    sbh.putString("displayDate", hosResponseParser.getDisplayDate(jsonObject));
                                    sbh.putString("callDateTime", hosResponseParser.getCallDateTime(jsonObject));
                                    sbh.putString("screenTitle", hosResponseParser.getScreenTitle(jsonObject));
                                    sbh.putString("shiftType", hosResponseParser.getShiftType(jsonObject));
                                    sbh.putString("calendarDate", hosResponseParser.getCalendarDate(jsonObject));
                                    sbh.putString("moduleName", hosResponseParser.getModuleName(jsonObject));
                                    sbh.putSerializable("logViewServices", hosResponseParser.getLogViewServices(jsonObject));
                                    sbh.putString("validationDate", hosResponseParser.getValidationDate(jsonObject));
                                    sbh.putSerializable("customDialogPopUps", hosResponseParser.getCustomDialogPopUps(jsonObject));
                                    sbh.putBoolean("isVisibleEndShift", hosResponseParser.isVisibleEndShift(jsonObject));
                                    sbh.putBoolean("isEnableEndShift", hosResponseParser.isEnableEndShift(jsonObject));
                                    sbh.putBoolean("isEnableCertify", hosResponseParser.isEnableCertify(jsonObject));
                                    sbh.putBoolean("highlightPTI", hosResponseParser.isHighlightPti(jsonObject));
                                    sbh.putString("logCertifyStatus", hosResponseParser.getLogCertifyStatus(jsonObject));
                                    intent.putExtras(sbh);
                                    startActivity(intent);
                                    break;
                                default:
                                    // Any other screen type returns without relaunching or
                                    // finishing.
                                    return;
                            }
                            // Closes the old instance so only the relaunched one remains.
                            finish();

                        } else if (statusText.equals("shiftDetails")) {
                            // Detail, error, PTI, status and log screens open on top without
                            // finishing, so back returns to this screen.
                            intent = new Intent(CurrentShiftLogViewActivity.this, CurrentShiftDetailsActivity.class);
                            Bundle dB = new Bundle();
                            dB.putString("callDateTime", hosResponseParser.getCallDateTime(jsonObject));
                            dB.putSerializable("shiftDetails", hosResponseParser.getShiftDetails(jsonObject));
                            dB.putSerializable("shiftOnOffOptions", hosResponseParser.getShiftOnOffOptions(jsonObject));
                            dB.putString("shiftType", hosResponseParser.getShiftType(jsonObject));
                            dB.putString("calendarDate", hosResponseParser.getCalendarDate(jsonObject));
                            dB.putString("moduleName", hosResponseParser.getModuleName(jsonObject));
                            dB.putSerializable("shiftDetailsResponse", hosResponseParser.getShiftDetailsResponse(jsonObject));
                            intent.putExtras(dB);
                            startActivity(intent);
                        } else if (statusText.equals("form_manner_error")) {
                            // The loader was already dismissed at the start of status "1". "from"
                            // is "shiftDetails" here and "EOS" in the end-of-shift branch, which
                            // tells the error screen where it was opened from.
                            showLoadingDialogSized("DISMISS");
                            Bundle dB = new Bundle();
                            dB.putString("callDateTime", hosResponseParser.getCallDateTime(jsonObject));
                            dB.putString("from", "shiftDetails");
                            dB.putString("shiftType", hosResponseParser.getShiftType(jsonObject));
                            dB.putString("calendarDate", hosResponseParser.getCalendarDate(jsonObject));
                            dB.putString("moduleName", hosResponseParser.getModuleName(jsonObject));
                            dB.putSerializable("form_manner_errorTodays", hosResponseParser.getFormMannerErrorsToday(jsonObject));
                            dB.putSerializable("form_manner_errorYesterdays", hosResponseParser.getFormMannerErrorsYesterday(jsonObject));
                            dB.putString("closeButton", hosResponseParser.getCloseButtonText(jsonObject));
                            dB.putString("continueButton", hosResponseParser.getContinueButtonText(jsonObject));
                            dB.putString("editLogButton", hosResponseParser.getEditLogButtonText(jsonObject));
                            intent = new Intent(CurrentShiftLogViewActivity.this, Form_and_MannerErrorActivity.class);
                            intent.putExtras(dB);
                            startActivity(intent);
                        } else if (statusText.equals("LogDASH")) {
                            callDateTime = hosResponseParser.getCallDateTime(jsonObject);
                            titleText.setText(hosResponseParser.getScreenTitle(jsonObject));
                            services = hosResponseParser.getLogViewServices(jsonObject);
                            shiftType = hosResponseParser.getShiftType(jsonObject);
                            calendarDate = hosResponseParser.getCalendarDate(jsonObject);
                            moduleName = hosResponseParser.getModuleName(jsonObject);
                            validationDate = hosResponseParser.getValidationDate(jsonObject);
                            // The pop-up list is replaced as a whole. findPopUpByKey then searches
                            // the new list.
                            popUps = hosResponseParser.getCustomDialogPopUps(jsonObject);
                            isVisibleEndShift = hosResponseParser.isVisibleEndShift(jsonObject);
                            isEnableEndShift = hosResponseParser.isEnableEndShift(jsonObject);
                            isEnableCertify = hosResponseParser.isEnableCertify(jsonObject);
                            highlightPti = hosResponseParser.isHighlightPti(jsonObject);
                            logCertifyStatus = hosResponseParser.getLogCertifyStatus(jsonObject);
                            updateCertifyButton();
                            // The adapter is created on the first load only. Later loads refill
                            // menuItems in place and reuse the same adapter.
                            if (adapter == null) {
                                Log.v("gridduplicate", " null logdash");
                                menuItems.clear();
                                buildMenuItems();
                                adapter = new DashboardChildAdapter(CurrentShiftLogViewActivity.this, menuItems, this);
                                logRecyclerView.setAdapter(adapter);

                            } else {
                                Log.v("gridduplicate", "not null logdash");
                                menuItems.clear();
                                buildMenuItems();
                            }
                            // Runs on both paths so the grid redraws the rebuilt tiles.
                            adapter.notifyDataSetChanged();
                            String imeiNo = getLifeTimePrefs().getString("app_unique_id", null);
                            if (imeiNo == null) {
                                imeiNo = "";
                            }

                            AppVersionInfo appVersionInfo = new AppVersionInfo(CurrentShiftLogViewActivity.this);

                            // Built exactly as in onCreate, but now with the identifiers from this
                            // response.
                            gridUrl = "https://api.example/hos/log-view/log-grid?" + "cid=" + "1001" + "&t=" + fetchAndStoreToken() + "&call_datetime=" + callDateTime + "&calendar_date=" + calendarDate + "&shift_type=" + shiftType
                                    + "&module_name=" + moduleName + "&onlygrid=1" + "&t=" + fetchAndStoreToken() + "&imei=" + imeiNo + "&ver=" + appVersionInfo.getVersionCode();
                            logWebView.loadUrl(gridUrl);
                        } else if (statusText.equals("logDetails")) {
                            intent = new Intent(CurrentShiftLogViewActivity.this, LogDetailsActivity.class);
                            Bundle lB = new Bundle();
                            lB.putString("callDateTime", hosResponseParser.getCallDateTime(jsonObject));
                            lB.putString("shiftType", hosResponseParser.getShiftType(jsonObject));
                            lB.putString("calendarDate", hosResponseParser.getCalendarDate(jsonObject));
                            lB.putString("moduleName", hosResponseParser.getModuleName(jsonObject));
                            lB.putSerializable("logDetailsObj", hosResponseParser.getLogDetails(jsonObject));
                            lB.putSerializable("logDetailsProductionObj", hosResponseParser.getLogDetailsProduction(jsonObject));
                            lB.putSerializable("logDetailsVehicleObj", hosResponseParser.getLogDetailsVehicle(jsonObject));
                            lB.putSerializable("logDetailsTrailerObj", hosResponseParser.getLogDetailsTrailer(jsonObject));
                            lB.putSerializable("logDetailsServices", hosResponseParser.getLogDetailsServices(jsonObject));
                            lB.putString("displayDate", hosResponseParser.getDisplayDate(jsonObject));

                            intent.putExtras(lB);
                            startActivity(intent);
                        } else if (statusText.equals("StatusIcon")) {
                            // Opens the status picker with IS_FROM set to "IS_FROM_LANDING", the
                            // value this screen passes as its origin.
                            intent = new Intent(CurrentShiftLogViewActivity.this, DrivingStatusUpdateActivity.class);
                            Bundle b1 = new Bundle();
                            b1.putString("currentDutyStatus", hosResponseParser.getCurrentStatus(jsonObject));
                            b1.putString("startTimeFrom", hosResponseParser.getStartTimeFrom(jsonObject));
                            b1.putString("callDateTime", hosResponseParser.getCallDateTime(jsonObject));
                            b1.putString("dutyStatusCount", hosResponseParser.getDutyStatusCount(jsonObject));
                            b1.putSerializable("travelingRemark", hosResponseParser.getTravelingRemark(jsonObject));
                            b1.putSerializable("drivingStatusInfo", hosResponseParser.getDrivingStatusInfo(jsonObject));
                            b1.putString("shiftType", hosResponseParser.getShiftType(jsonObject));
                            b1.putString("calendarDate", hosResponseParser.getCalendarDate(jsonObject));
                            b1.putString("moduleName", hosResponseParser.getModuleName(jsonObject));
                            b1.putBoolean("isCoDriverRecorded", hosResponseParser.isCoDriverRecorded(jsonObject));
                            b1.putString("notesCharLimit", hosResponseParser.getNotesCharLimit(jsonObject));
                            b1.putSerializable("alertPopups", hosResponseParser.getCustomDialogPopUps(jsonObject));
                            b1.putString("IS_FROM", "IS_FROM_LANDING");
                            b1.putSerializable("prePopData", hosResponseParser.getPrePopData(jsonObject));
                            intent.putExtras(b1);
                            startActivity(intent);
                        } else if (statusText.equals("END_SHIFT") || statusText.equals("confirmWrap")) {
                            actionName = hosResponseParser.getScreenType(jsonObject);
                            if (actionName.equals("edit_wrap_time")) {

                                Bundle sB1 = new Bundle();
                                intent = new Intent(CurrentShiftLogViewActivity.this, EditTimeActivity.class);
                                sB1.putString("callDateTime", hosResponseParser.getCallDateTime(jsonObject));
                                sB1.putSerializable("travelingRemark", hosResponseParser.getTravelingRemark(jsonObject));
                                sB1.putString("shiftType", hosResponseParser.getShiftType(jsonObject));
                                sB1.putString("calendarDate", hosResponseParser.getCalendarDate(jsonObject));
                                sB1.putString("moduleName", hosResponseParser.getModuleName(jsonObject));
                                sB1.putSerializable("validation_logView", hosResponseParser.getWrapTimeValidation(jsonObject));
                                sB1.putSerializable("prePopData", hosResponseParser.getPrePopData(jsonObject));
                                sB1.putString("type", "setWrapTime");
                                intent.putExtras(sB1);
                                startActivity(intent);
                            } else if (actionName.equals("add_mileage")) {
                                intent = new Intent(CurrentShiftLogViewActivity.this, MileageDetailsActivity.class);
                                Bundle mB = new Bundle();
                                mB.putString("callDateTime", hosResponseParser.getCallDateTime(jsonObject));
                                mB.putString("shiftType", hosResponseParser.getShiftType(jsonObject));
                                mB.putString("calendarDate", hosResponseParser.getCalendarDate(jsonObject));
                                mB.putString("moduleName", hosResponseParser.getModuleName(jsonObject));
                                mB.putSerializable("todays_miles", hosResponseParser.getTodaysMiles(jsonObject));
                                mB.putSerializable("yesterdays_miles", hosResponseParser.getYesterdaysMiles(jsonObject));
                                mB.putString("IS_FROM", "");
                                intent.putExtras(mB);
                                startActivity(intent);
                            } else if (actionName.equals("no_driving_time_alert")) {
                                String msg = hosResponseParser.getNoDrivingMessage(jsonObject);
                                String doNotSubmit = hosResponseParser.getDoNotSubmitText(jsonObject);
                                String submitEditedLog = hosResponseParser.getSubmitEditedLogText(jsonObject);
                                String submissionReason = hosResponseParser.getSubmissionReason(jsonObject);
                                showNoDrivingTimeDialog(msg, doNotSubmit, submitEditedLog, submissionReason);
                            } else if (actionName.equals("confirm_wraptime")) {
                                // The dialog's confirm button sends requestConfirmWrap, whose
                                // response comes back into this same branch.
                                showWrapConfirmDialog(hosResponseParser.getAlertPopup(jsonObject));
                            } else if (actionName.equals("log_view_landing")) {
                                // Relaunches this screen with fresh extras and finishes the
                                // current one, as after a delete.
                                Intent sbh = new Intent(CurrentShiftLogViewActivity.this, CurrentShiftLogViewActivity.class);
                                Bundle sbH1 = new Bundle();
                                sbH1.putString("displayDate", hosResponseParser.getDisplayDate(jsonObject));
                                sbH1.putString("callDateTime", hosResponseParser.getCallDateTime(jsonObject));
                                sbH1.putString("screenTitle", hosResponseParser.getScreenTitle(jsonObject));
                                sbH1.putString("shiftType", hosResponseParser.getShiftType(jsonObject));
                                sbH1.putString("calendarDate", hosResponseParser.getCalendarDate(jsonObject));
                                sbH1.putString("moduleName", hosResponseParser.getModuleName(jsonObject));
                                sbH1.putSerializable("logViewServices", hosResponseParser.getLogViewServices(jsonObject));
                                sbH1.putString("validationDate", hosResponseParser.getValidationDate(jsonObject));
                                sbH1.putSerializable("customDialogPopUps", hosResponseParser.getCustomDialogPopUps(jsonObject));
                                sbH1.putBoolean("isVisibleEndShift", hosResponseParser.isVisibleEndShift(jsonObject));
                                sbH1.putBoolean("isEnableEndShift", hosResponseParser.isEnableEndShift(jsonObject));
                                sbH1.putBoolean("isEnableCertify", hosResponseParser.isEnableCertify(jsonObject));
                                sbH1.putBoolean("highlightPTI", hosResponseParser.isHighlightPti(jsonObject));
                                sbH1.putString("logCertifyStatus", hosResponseParser.getLogCertifyStatus(jsonObject));
                                sbh.putExtras(sbH1);
                                startActivity(sbh);
                                finish();
                            } else if (actionName.equals("in_out_details")) {

                                Bundle sB1 = new Bundle();
                                intent = new Intent(CurrentShiftLogViewActivity.this, InOutTimeActivity.class);
                                sB1.putString("callDateTime", hosResponseParser.getCallDateTime(jsonObject));
                                sB1.putString("shiftType", hosResponseParser.getShiftType(jsonObject));
                                sB1.putString("calendarDate", hosResponseParser.getCalendarDate(jsonObject));
                                sB1.putString("moduleName", hosResponseParser.getModuleName(jsonObject));
                                sB1.putSerializable("inOutDetails", hosResponseParser.getInOutDetails(jsonObject));
                                intent.putExtras(sB1);
                                startActivity(intent);
                            } else if (actionName.equals("vehicle_claim")) {

                                Bundle sB1 = new Bundle();
                                intent = new Intent(CurrentShiftLogViewActivity.this, DVIRVehicleClaimActivity.class);
                                sB1.putString("callDateTime", hosResponseParser.getCallDateTime(jsonObject));
                                sB1.putString("shiftType", hosResponseParser.getShiftType(jsonObject));
                                sB1.putString("calendarDate", hosResponseParser.getCalendarDate(jsonObject));
                                sB1.putString("moduleName", hosResponseParser.getModuleName(jsonObject));
                                sB1.putString("header", hosResponseParser.getHeader(jsonObject));
                                sB1.putString("subHeader", hosResponseParser.getSubHeader(jsonObject));
                                sB1.putString("previousShiftCallDateTime", hosResponseParser.getPreviousShiftCallDateTime(jsonObject));

                                sB1.putSerializable("vehicleClaimList", hosResponseParser.getVehicleClaimList(jsonObject));
                                sB1.putSerializable("alertPopup", hosResponseParser.getAlertPopup(jsonObject));
                                intent.putExtras(sB1);
                                startActivity(intent);
                            } else if (actionName.equals("vehicle_selection")) {

                                Bundle sB1 = new Bundle();
                                intent = new Intent(CurrentShiftLogViewActivity.this, DVIRVehicleSelectionViewActivity.class);
                                sB1.putString("callDateTime", hosResponseParser.getCallDateTime(jsonObject));
                                sB1.putString("shiftType", hosResponseParser.getShiftType(jsonObject));
                                sB1.putString("calendarDate", hosResponseParser.getCalendarDate(jsonObject));
                                sB1.putString("moduleName", hosResponseParser.getModuleName(jsonObject));
                                sB1.putBoolean("enableFinish", hosResponseParser.isEnableFinish(jsonObject));
                                sB1.putString("previousShiftCallDateTime", hosResponseParser.getPreviousShiftCallDateTime(jsonObject));
                                sB1.putSerializable("vehicleSelectionData", hosResponseParser.getVehicleSelectionData(jsonObject));
                                sB1.putString("isGotoBack", hosResponseParser.getEnableBack(jsonObject));
                                intent.putExtras(sB1);
                                startActivity(intent);
                            }
                        } else if (statusText.equals("END_OF_SHIFT") || statusText.equalsIgnoreCase("continueStepPopup")) {
                            actionName = hosResponseParser.getScreenType(jsonObject);
                            // Certification goes on to the signature screen, with the header text
                            // used as the app bar title.
                            if (actionName.equals("log_certification")) {
                                Intent sB2 = new Intent(CurrentShiftLogViewActivity.this, SignatureActivity_Logs.class);
                                Bundle sB1 = new Bundle();
                                sB1.putString("callDateTime", hosResponseParser.getCallDateTime(jsonObject));
                                sB1.putString("shiftType", hosResponseParser.getShiftType(jsonObject));
                                sB1.putString("calendarDate", hosResponseParser.getCalendarDate(jsonObject));
                                sB1.putString("moduleName", hosResponseParser.getModuleName(jsonObject));
                                sB1.putString("appBarTitle", hosResponseParser.getHeader(jsonObject));
                                sB1.putString("screenType", actionName);
                                sB1.putSerializable("signatureData", hosResponseParser.getSignatureData(jsonObject));
                                sB2.putExtras(sB1);
                                startActivity(sB2);
                            } else if (actionName.equals("form_manner_errors")) {
                                Bundle dB = new Bundle();
                                dB.putString("callDateTime", hosResponseParser.getCallDateTime(jsonObject));
                                // "EOS" marks the end-of-shift origin. Unlike the shift-details
                                // path, displayDate is also forwarded here.
                                dB.putString("from", "EOS");
                                dB.putString("shiftType", hosResponseParser.getShiftType(jsonObject));
                                dB.putString("calendarDate", hosResponseParser.getCalendarDate(jsonObject));
                                dB.putString("moduleName", hosResponseParser.getModuleName(jsonObject));
                                dB.putString("displayDate", hosResponseParser.getDisplayDate(jsonObject));
                                dB.putSerializable("form_manner_errorTodays", hosResponseParser.getFormMannerErrorsToday(jsonObject));
                                dB.putSerializable("form_manner_errorYesterdays", hosResponseParser.getFormMannerErrorsYesterday(jsonObject));
                                dB.putString("closeButton", hosResponseParser.getCloseButtonText(jsonObject));
                                dB.putString("continueButton", hosResponseParser.getContinueButtonText(jsonObject));
                                dB.putString("editLogButton", hosResponseParser.getEditLogButtonText(jsonObject));
                                Intent intent2 = new Intent(CurrentShiftLogViewActivity.this, Form_and_MannerErrorActivity.class);
                                intent2.putExtras(dB);
                                startActivity(intent2);
                            } else if (actionName.equals("add_mileage")) {
                                Intent mileageIntent = new Intent(CurrentShiftLogViewActivity.this, MileageDetailsActivity.class);
                                Bundle mB = new Bundle();
                                mB.putString("callDateTime", hosResponseParser.getCallDateTime(jsonObject));
                                mB.putString("shiftType", hosResponseParser.getShiftType(jsonObject));
                                mB.putString("calendarDate", hosResponseParser.getCalendarDate(jsonObject));
                                mB.putString("moduleName", hosResponseParser.getModuleName(jsonObject));
                                mB.putSerializable("todays_miles", hosResponseParser.getTodaysMiles(jsonObject));
                                mB.putSerializable("yesterdays_miles", hosResponseParser.getYesterdaysMiles(jsonObject));
                                mB.putString("IS_FROM", "");
                                mileageIntent.putExtras(mB);
                                startActivity(mileageIntent);
                            } else if (actionName.equals("no_driving_time_alert")) {
                                String msg = hosResponseParser.getNoDrivingMessage(jsonObject);
                                String doNotSubmit = hosResponseParser.getDoNotSubmitText(jsonObject);
                                String submitEditedLog = hosResponseParser.getSubmitEditedLogText(jsonObject);
                                String submissionReason = hosResponseParser.getSubmissionReason(jsonObject);
                                showNoDrivingTimeDialog(msg, doNotSubmit, submitEditedLog, submissionReason);
                            } else if (actionName.equals("violation_check")) {
                                // Stores the source screen and the server's shift values before
                                // showing the dialog. Its confirm button sends
                                // requestContinueStepPopup, and that request uses these fields.
                                sourceScreen = hosResponseParser.getSourceScreen(jsonObject);

                                calendarDate = hosResponseParser.getCalendarDate(jsonObject);
                                callDateTime = hosResponseParser.getCallDateTime(jsonObject);
                                shiftType = hosResponseParser.getShiftType(jsonObject);
                                moduleName = hosResponseParser.getModuleName(jsonObject);
                                displayDate = hosResponseParser.getDisplayDate(jsonObject);

                                showContinueStepDialog(hosResponseParser.getAlertPopup(jsonObject));

                            } else if (actionName.equals("in_out_details")) {
                                Bundle sB1 = new Bundle();
                                Intent intent2 = new Intent(CurrentShiftLogViewActivity.this, InOutTimeActivity.class);
                                sB1.putString("callDateTime", hosResponseParser.getCallDateTime(jsonObject));
                                sB1.putString("shiftType", hosResponseParser.getShiftType(jsonObject));
                                sB1.putString("calendarDate", hosResponseParser.getCalendarDate(jsonObject));
                                sB1.putString("moduleName", hosResponseParser.getModuleName(jsonObject));
                                sB1.putSerializable("inOutDetails", hosResponseParser.getInOutDetails(jsonObject));
                                intent2.putExtras(sB1);
                                startActivity(intent2);
                            } else if (actionName.equals("vehicle_claim")) {
                                Bundle sB1 = new Bundle();
                                Intent vehicleClaimIntent = new Intent(CurrentShiftLogViewActivity.this, DVIRVehicleClaimActivity.class);
                                sB1.putString("callDateTime", hosResponseParser.getCallDateTime(jsonObject));
                                sB1.putString("shiftType", hosResponseParser.getShiftType(jsonObject));
                                sB1.putString("calendarDate", hosResponseParser.getCalendarDate(jsonObject));
                                sB1.putString("moduleName", hosResponseParser.getModuleName(jsonObject));
                                sB1.putString("header", hosResponseParser.getHeader(jsonObject));
                                sB1.putString("subHeader", hosResponseParser.getSubHeader(jsonObject));
                                sB1.putString("previousShiftCallDateTime", hosResponseParser.getPreviousShiftCallDateTime(jsonObject));
                                sB1.putSerializable("vehicleClaimList", hosResponseParser.getVehicleClaimList(jsonObject));
                                sB1.putSerializable("alertPopup", hosResponseParser.getAlertPopup(jsonObject));
                                vehicleClaimIntent.putExtras(sB1);
                                startActivity(vehicleClaimIntent);
                            } else if (actionName.equals("vehicle_selection")) {
                                Bundle sB1 = new Bundle();
                                Intent vehicleSelectionIntent = new Intent(CurrentShiftLogViewActivity.this, DVIRVehicleSelectionViewActivity.class);
                                sB1.putString("callDateTime", hosResponseParser.getCallDateTime(jsonObject));
                                sB1.putString("shiftType", hosResponseParser.getShiftType(jsonObject));
                                sB1.putString("calendarDate", hosResponseParser.getCalendarDate(jsonObject));
                                sB1.putString("moduleName", hosResponseParser.getModuleName(jsonObject));
                                sB1.putBoolean("enableFinish", hosResponseParser.isEnableFinish(jsonObject));
                                sB1.putString("previousShiftCallDateTime", hosResponseParser.getPreviousShiftCallDateTime(jsonObject));
                                sB1.putSerializable("vehicleSelectionData", hosResponseParser.getVehicleSelectionData(jsonObject));
                                sB1.putString("isGotoBack", hosResponseParser.getEnableBack(jsonObject));
                                vehicleSelectionIntent.putExtras(sB1);
                                startActivity(vehicleSelectionIntent);
                            }

                        } else if (statusText.equals("active_dash")) {
                            // Only the exact value "active" opens the active dashboard. Any other
                            // value opens the inactive one.
                            if (hosResponseParser.getDashboardStatus(jsonObject).equals("active")) {
                                Intent sB2 = new Intent(CurrentShiftLogViewActivity.this, ActiveDashboardDetailsActivity.class);
                                Bundle sB1 = new Bundle();
                                sB1.putString("currentStatus", hosResponseParser.getCurrentStatus(jsonObject));
                                sB1.putString("ruleSet", hosResponseParser.getRuleSetName(jsonObject));
                                sB1.putSerializable("hoursRemaining", hosResponseParser.getHoursRemaining(jsonObject));
                                sB1.putBoolean("isTodaysLogButtonEnable", hosResponseParser.isTodaysLogButtonEnabled(jsonObject));
                                sB1.putBoolean("isCycleLimitDetailsButtonEnable", hosResponseParser.isCycleLimitDetailsButtonEnabled(jsonObject));
                                sB1.putString("callDateTime", hosResponseParser.getCallDateTime(jsonObject));
                                sB1.putString("displayDate", hosResponseParser.getDisplayDate(jsonObject));
                                sB1.putString("shiftType", hosResponseParser.getShiftType(jsonObject));
                                sB1.putString("calendarDate", hosResponseParser.getCalendarDate(jsonObject));
                                sB1.putString("moduleName", hosResponseParser.getModuleName(jsonObject));
                                sB1.putString("logBookDate", hosResponseParser.getLogBookDate(jsonObject));
                                sB2.putExtras(sB1);
                                startActivity(sB2);
                                // Slides in from the left, unlike the forward screens that slide
                                // in from the right.
                                applySlideInLeftTransition();
                            } else {

                                Intent sB2 = new Intent(CurrentShiftLogViewActivity.this, InactiveDashboardActivity.class);
                                Bundle sB1 = new Bundle();
                                sB1.putSerializable("inactiveDashboard", hosResponseParser.getInactiveDashboard(jsonObject));
                                sB1.putString("logBookDate", hosResponseParser.getLogBookDate(jsonObject));
                                sB2.putExtras(sB1);
                                startActivity(sB2);
                                applySlideInLeftTransition();
                            }
                            // Both dashboards replace this screen.
                            finish();
                        } else if (statusText.equals("PTI")) {
                            Bundle ptiBundle = new Bundle();
                            ptiBundle.putString("callDateTime", hosResponseParser.getCallDateTime(jsonObject));
                            ptiBundle.putString("shiftType", hosResponseParser.getShiftType(jsonObject));
                            ptiBundle.putString("calendarDate", hosResponseParser.getCalendarDate(jsonObject));
                            ptiBundle.putString("moduleName", hosResponseParser.getModuleName(jsonObject));
                            ptiBundle.putSerializable("arrPTI", hosResponseParser.getPtiOptions(jsonObject));
                            intent = new Intent(CurrentShiftLogViewActivity.this, PTIActivity.class);
                            intent.putExtras(ptiBundle);
                            startActivity(intent);
                        }
                        break;
                    case "21":
                        showLoadingDialogSized("DISMISS");
                        // The server message is passed on to the maintenance screen.
                        gotoMaintenance(hosResponseParser.getMessage(jsonObject));
                        break;
                    case "0":
                        showLoadingDialogSized("DISMISS");
                        // Shows the server's error text. The screen stays as it was.
                        showToast2(hosResponseParser.getErrorMessage(jsonObject));
                        break;
                    case "-2":
                        showLoadingDialogSized("DISMISS");
                        // The message toast is shown before gotoLogin leaves the screen.
                        Toast.makeText(this, hosResponseParser.getMessage(jsonObject), Toast.LENGTH_LONG).show();
                        gotoLogin();
                        break;
                    case "10":
                        showLoadingDialogSized("DISMISS");
                        // Hands the server's update details to the update dialog.
                        showUpdateAvailableDialog(hosResponseParser.getUpdateInfo(jsonObject));
                        break;
                    default:
                        showLoadingDialogSized("DISMISS");

                        break;
                }
            } catch (Exception e) {
                showLoadingDialogSized("DISMISS");
            }
        } else {
            // When noInternet or isLoading is set, the loader is dismissed and InternetDialog is
            // shown.
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(CurrentShiftLogViewActivity.this," ","");
        }
    }

    /**
     * Called by the date picker. The date is stored and shown first, because loadLogView reads
     * dateText for display_date.
     */
    @Override
    public void onDateText(String date) {
        displayDate = date;
        dateText.setText(date);
        loadLogView();
    }

    /**
     * Two-stage dialog for a missing driving time. The first view shows the message with
     * do-not-submit and submit-edited-log buttons. The second view collects a reason. The server
     * supplies all button texts, the message HTML, and the starting reason.
     */
    private void showNoDrivingTimeDialog(String message, String doNotSubmitText, String submitEditedLogText, String submissionReason) {
        final Dialog dialog = new Dialog(this, R.style.WideDialog);
        dialog.setContentView(getLayoutInflater().inflate(R.layout.custom_dialog_layout_for_log_certify_error, null));
        LinearLayout errorLayout = dialog.findViewById(R.id.llError);
        HtmlTextView titleView = dialog.findViewById(R.id.tvDialogTitle);
        Button editLogButton = dialog.findViewById(R.id.btnEditLog);
        Button continueButton = dialog.findViewById(R.id.btnContinue);
        LinearLayout reasonLayout = dialog.findViewById(R.id.llEnterReason);
        EditText reasonText = dialog.findViewById(R.id.etReason);
        Button submitButton = dialog.findViewById(R.id.btnSubmit);
        // The final button always reads "Continue". The first-stage buttons take the server's
        // texts.
        submitButton.setText("Continue");
        continueButton.setText(submitEditedLogText);
        editLogButton.setText(doNotSubmitText);
        // The reason box starts with the server's submissionReason, so the user can submit it
        // unchanged.
        reasonText.setText(submissionReason);
        titleView.setHtml(message);
        // Swap the error message for the reason input
        continueButton.setOnClickListener(view -> {
            // The dialog stays open. Only its content changes from the error view to the reason
            // view.
            errorLayout.setVisibility(View.GONE);
            reasonLayout.setVisibility(View.VISIBLE);
        });
        editLogButton.setOnClickListener(view -> {
            // Choosing not to submit closes the dialog without sending anything.
            dialog.dismiss();
        });
        // Resend the pending request, now confirming no driving time
        submitButton.setOnClickListener(view -> {
            // The typed reason goes out with confirm_no_driving "1". endShiftPending decides
            // whether End Shift or Certify is resent.
            dialog.dismiss();
            if (endShiftPending) {
                requestEndShift(reasonText.getText().toString(), "1");
            } else {
                requestEndOfShift(reasonText.getText().toString(), "1");
            }
        });
        // Unlike the other dialogs here, an outside tap can close it, which sends nothing.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Shows a one-button pop-up and defers the launch. The prepared intent starts only when the
     * button is tapped, and this screen finishes then.
     */
    public void showPopUpThenLaunch(Address alert, Intent intent) {
        // Instantiate a Dialog with its layout:
        final Dialog dialog = new Dialog(this);
        // layout_custom_dialog1 is the layout from which only the first button is looked up.
        dialog.setContentView(R.layout.layout_custom_dialog1);
        Button btn = dialog.findViewById(R.id.btn1CustomDialog);

        TextView ttl = dialog.findViewById(R.id.txtTitleCustomDialog);
        HtmlTextView txt = dialog.findViewById(R.id.txtMsgDetailCustomDialog);
        Space spaceCustomDialog = dialog.findViewById(R.id.spaceCustomDialog);
        // Same title rule as the other pop-ups: an empty title is hidden, and a non-empty one is
        // shown trimmed.
        if (alert.alertTitle.isEmpty()) {
            ttl.setVisibility(View.GONE);
        } else {
            ttl.setVisibility(View.VISIBLE);
            ttl.setText(alert.alertTitle.trim());
        }

        txt.setHtml(alert.alertMessage, new LinkClickHandler(this));
        btn.setText(alert.alertButton1);
        btn.setOnClickListener(view -> {
            dialog.dismiss();
            // Start, slide transition and finish run in that order, as in the direct launch path
            // in onResponse.
            startActivity(intent);
            applySlideInRightTransition();
            finish();
        });
        // Not cancelable, so the button is the only way out and the launch always follows.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Gives the dialog window a rounded white background. The other Dialog-based pop-ups here
        // do the same.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();
    }

    /**
     * Same pop-up field mapping as the wrap dialog. Only the second button (alertButton2 label) deletes.
     * The first just closes.
     */
    public void showDeleteShiftDialog(Address deleteShift) {
        // Instantiate a Dialog with its layout:
        final Dialog dialog = new Dialog(this);
        // This two-button layout is shared with the begin-new-shift and continue-step dialogs.
        dialog.setContentView(R.layout.layout_custom_dialog);
        Button btn1 = dialog.findViewById(R.id.btn1CustomDialog);
        Button btn2 = dialog.findViewById(R.id.btn2CustomDialog);
        TextView ttl = dialog.findViewById(R.id.txtTitleCustomDialog);
        HtmlTextView txt = dialog.findViewById(R.id.txtMsgDetailCustomDialog);
        Space spaceCustomDialog = dialog.findViewById(R.id.spaceCustomDialog);
        if (deleteShift.alertTitle.isEmpty()) {
            ttl.setVisibility(View.GONE);
        } else {
            ttl.setVisibility(View.VISIBLE);
            ttl.setText(deleteShift.alertTitle.trim());
        }

        txt.setHtml(deleteShift.alertMessage, new LinkClickHandler(CurrentShiftLogViewActivity.this));
        btn1.setText(deleteShift.alertButton1);
        btn2.setText(deleteShift.alertButton2);
        btn1.setOnClickListener(view -> {
            dialog.dismiss();
        });
        // Closes the dialog before sending the delete request. The request's loader then covers
        // the screen until the response arrives.
        btn2.setOnClickListener(view -> {
            dialog.dismiss();
            requestDeleteShift();
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();
    }


    /**
     * Plain notice with one button that only closes it. It is shown from the first button of the
     * begin-new-shift dialog.
     */
    public void showInfoDialog(Address alert) {
        Log.v("rrrrr", alert.alertMessage + "  " + alert.alertButton1);
        // Instantiate a Dialog with its layout:
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_custom_dialog1);
        Button btn = dialog.findViewById(R.id.btn1CustomDialog);

        TextView ttl = dialog.findViewById(R.id.txtTitleCustomDialog);
        HtmlTextView txt = dialog.findViewById(R.id.txtMsgDetailCustomDialog);
        Space spaceCustomDialog = dialog.findViewById(R.id.spaceCustomDialog);
        // Same title rule as the other pop-ups: an empty title is hidden, and a non-empty one is
        // shown trimmed.
        if (alert.alertTitle.isEmpty()) {
            ttl.setVisibility(View.GONE);
        } else {
            ttl.setVisibility(View.VISIBLE);
            ttl.setText(alert.alertTitle.trim());
        }
        txt.setHtml(alert.alertMessage, new LinkClickHandler(CurrentShiftLogViewActivity.this));
        btn.setText(alert.alertButton1);
        btn.setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();
    }

    /**
     * The first button (alertButton1 label) shows the "begin_new_shift" notice, which popUps must
     * contain. The second button (alertButton2 label) continues to the status icons.
     */
    public void showBeginNewShiftDialog(Address alert) {
        // Instantiate a Dialog with its layout:
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_custom_dialog);
        Button btn1 = dialog.findViewById(R.id.btn1CustomDialog);
        Button btn2 = dialog.findViewById(R.id.btn2CustomDialog);
        TextView ttl = dialog.findViewById(R.id.txtTitleCustomDialog);
        HtmlTextView txt = dialog.findViewById(R.id.txtMsgDetailCustomDialog);
        Space spaceCustomDialog = dialog.findViewById(R.id.spaceCustomDialog);
        if (alert.alertTitle.isEmpty()) {
            ttl.setVisibility(View.GONE);
        } else {
            ttl.setVisibility(View.VISIBLE);
            ttl.setText(alert.alertTitle.trim());
        }

        txt.setHtml(alert.alertMessage, new LinkClickHandler(CurrentShiftLogViewActivity.this));
        btn1.setText(alert.alertButton1);
        btn2.setText(alert.alertButton2);
        btn1.setOnClickListener(view -> {
            dialog.dismiss();
            // Closes this dialog before showing the notice, so the two never stack. The Change
            // Status flow ends there without loading status icons.
            showInfoDialog(findPopUpByKey("begin_new_shift"));
        });
        btn2.setOnClickListener(view -> {
            dialog.dismiss();
            // Continuing goes to the same request that Change Status sends when no
            // continue_same_shift pop-up exists.
            loadStatusIcons();
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();
    }

    /**
     * Shown for a violation_check response. The first button closes it and leaves the end-of-shift
     * flow stopped. The second button resends the step using the sourceScreen and shift values
     * stored just before.
     */
    void showContinueStepDialog(Address continueStepPopup) {


        final Dialog dialog = new Dialog(CurrentShiftLogViewActivity.this);
        dialog.setContentView(R.layout.layout_custom_dialog);
        Button btn1 = dialog.findViewById(R.id.btn1CustomDialog);
        Button btn2 = dialog.findViewById(R.id.btn2CustomDialog);
        TextView textView1 = dialog.findViewById(R.id.txtTitleCustomDialog);
        HtmlTextView textView2 = dialog.findViewById(R.id.txtMsgDetailCustomDialog);
        Space divider = dialog.findViewById(R.id.spaceCustomDialog);
        // Same title rule as the other pop-ups: an empty title is hidden, and a non-empty one is
        // shown trimmed.
        if (continueStepPopup.alertTitle.isEmpty()) {
            textView1.setVisibility(View.GONE);
        } else {
            textView1.setVisibility(View.VISIBLE);
            textView1.setText(continueStepPopup.alertTitle.trim());
        }

        textView2.setHtml(continueStepPopup.alertMessage, new LinkClickHandler(CurrentShiftLogViewActivity.this));
        btn1.setText(continueStepPopup.alertButton1);
        btn2.setText(continueStepPopup.alertButton2);
        btn1.setOnClickListener(view -> {
            dialog.dismiss();

        });
        btn2.setOnClickListener(view -> {
            dialog.dismiss();
            // The response returns to the end-of-shift branch, which may show this dialog again or
            // move to the next screen.
            requestContinueStepPopup();
        });

        // Neither back nor an outside tap closes it, so one of the two buttons must be chosen.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();
    }

    /**
     * Appends eight tiles in a fixed order that sets their grid positions, three per row. It does
     * not clear menuItems, so callers clear first, as both callers do. Each title must match its
     * onItemClick case.
     */
    public void buildMenuItems() {
        Badge cshift = new Badge();
        cshift.iconRes = R.drawable.start_current_shift;
        cshift.title = "Start Shift";
        // checked is true only for the exact string "1". For example, "1" gives true, while "0" or
        // "" gives false. A title missing from services makes get return null, and equals then
        // throws.
        cshift.checked = services.get("Start Shift").equals("1");
        menuItems.add(cshift);

        Badge log_details = new Badge();
        log_details.iconRes = R.drawable.ic_log;
        log_details.title = "Log Details";
        log_details.checked = services.get("Log Details").equals("1");
        menuItems.add(log_details);

        Badge shift_details = new Badge();
        shift_details.iconRes = R.drawable.ic_shift_details;
        shift_details.title = "Shift Details";
        shift_details.checked = services.get("Shift Details").equals("1");
        menuItems.add(shift_details);


        Badge status_icon = new Badge();
        status_icon.iconRes = R.drawable.ic_status_icon;
        status_icon.title = "Change Status";
        status_icon.checked = services.get("Change Status").equals("1");
        menuItems.add(status_icon);

        Badge edit_grid = new Badge();
        edit_grid.iconRes = R.drawable.ic_edit_grid;
        edit_grid.title = "Edit Grid";
        edit_grid.checked = services.get("Edit Grid").equals("1");
        menuItems.add(edit_grid);

        Badge pti = new Badge();
        pti.iconRes = R.drawable.ic_pti;
        pti.title = "PTI";
        pti.checked = services.get("PTI").equals("1");
        // Copies highlightPti from the extras or the log-view response onto the PTI tile.
        pti.hidden = highlightPti;
        menuItems.add(pti);

        Badge f_n_m = new Badge();
        f_n_m.iconRes = R.drawable.ic_form_and_manner;
        f_n_m.title = "F&M Errors";
        // Same rule as the other tiles: only the exact value "1" marks the tile checked.
        f_n_m.checked = (services.get("F&M Errors").equals("1"));

        menuItems.add(f_n_m);


        Badge delete_shift = new Badge();
        delete_shift.iconRes = R.drawable.ic_delete_shift;
        delete_shift.title = "Delete Shift";
        // Last tile, so it sits alone with F&M Errors on the third row of the three-column grid.
        delete_shift.checked = services.get("Delete Shift").equals("1");
        menuItems.add(delete_shift);
    }

}
