/*
 * Shows a web-rendered log grid for one shift beside a native list of duty statuses that the page
 * pushes in through a JavaScript bridge. The intent extras callDateTime, shiftType, calendarDate
 * and moduleName build the grid URL and are forwarded to the screens opened from here. Tapping a
 * status stores it in selectedDutyStatus, then either opens edit details directly or walks through
 * dialogs built from that status's dialog configs. onResponse handles server replies: successful
 * production actions go to the production, log view or rule check screens, and other status codes
 * go to login, update, error or maintenance handling.
 */
package com.velravia.mapp.activity.logs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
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

import app.adapters.DutyStatusAdapter;
import app.hos.parse.HosResponseParser;
import app.model2.Address;

import app.widget.BadgeView;
import app.html.LinkClickHandler;
import network.ApiRequest;
import network.AppVersionInfo;
import network.InternetDialog;
import network.NoOp;
import network.ResponseCallback;
import app.model.DrivingDutyStatus;
import app.chat.NotificationCounter;

import java.util.ArrayList;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Acts both as the ResponseCallback for server replies and as the adapter's StatusClickListener,
 * so onResponse and onStatusClick are both driven from outside this class.
 */
public class EditGridListActivity extends BaseActivity implements ResponseCallback, DutyStatusAdapter.StatusClickListener {
    WebView webView;
    private RecyclerView recyclerView;
    DutyStatusAdapter adapter;
    /**
     * Filled only by dutyStatusListReload, and onStatusClick indexes into it by adapter position,
     * so it stays null until the page has pushed a list.
     */
    private ArrayList<DrivingDutyStatus> dutyStatusList;
    LinearLayout navigateBackLayout;
    /**
     * moduleName, shiftType, calendarDate and callDateTime are read from the launching intent in
     * onCreate and passed unchanged into the grid URL and the extras of the screens opened here.
     */
    String moduleName;
    String shiftType;
    String calendarDate;
    String callDateTime;
    /**
     * Chooses the branch in onResponse: addProd or removeProd, and any other value returns without
     * navigating.
     */
    String action;
    /**
     * Set by onStatusClick and read later by findDialogConfig and by the two-button dialog's
     * second button, so those only make sense after a status tap.
     */
    DrivingDutyStatus selectedDutyStatus;
    LinearLayout appbarLayout;
    BadgeView badgeView;

    /**
     * Used only when navigating back to the log view.
     */
    String displayDate;
    /**
     * Replies flagged noInternet or isLoading only dismiss the loader and show the no-internet
     * dialog. Otherwise the JSON status picks the path: "1" navigates according to action, "-2"
     * toasts the message and goes to login, "10" shows the update dialog with the reply's URL, "0"
     * toasts the error message, "21" opens maintenance, and any other code or any exception while
     * parsing only dismisses the loader.
     */
    @Override
    public void onResponse(ApiRequest response) {
        if (!response.noInternet && !response.isLoading) {
            try {
                String result = response.getParsedValue("JSON");
                JSONObject jsonObject = new JSONObject(result);
                HosResponseParser parser = new HosResponseParser(this);

                String status = jsonObject.getString("status");

                if (status.equals("1")) {
                    String screenType = parser.getScreenType(jsonObject);

                    // addProd always opens ProductionActivity, whatever screenType is, then falls
                    // through to the slide-in transition below.
                    if (action.equals("addProd")) {
                        showLoadingDialogSized("DISMISS");

                        Intent intent = new Intent(this, ProductionActivity.class);
                        Bundle bundle = new Bundle();
                        // Every value handed to the next screen comes from this reply, not from
                        // this screen's fields, so the next screen follows what the server
                        // returned.
                        bundle.putSerializable("productionList", parser.getProductionList(jsonObject));
                        bundle.putSerializable("manual_production", parser.getManualProduction(jsonObject));
                        bundle.putString("defaultProduction", parser.getDefaultProduction((jsonObject)));
                        bundle.putString("lastAddedProduction", parser.getLastAddedProduction((jsonObject)));
                        bundle.putString("screenType", screenType);
                        bundle.putString("callDateTime", parser.getCallDateTime((jsonObject)));
                        bundle.putString("enableBack", parser.getEnableBack(jsonObject));
                        bundle.putString("shiftType", parser.getShiftType(jsonObject)); // shiftType
                        bundle.putString("calendarDate", parser.getCalendarDate(jsonObject)); // calendarDate
                        bundle.putString("moduleName", parser.getModuleName(jsonObject));  // moduleName
                        bundle.putString("add_process_type", parser.getAddProcessType(jsonObject));
                        bundle.putBoolean("isSkipProduction", parser.isSkipProduction((jsonObject)));
                        intent.putExtras(bundle);
                        startActivity(intent);

                    } else if (action.equals("removeProd")) {
                        // log_view_landing replaces this screen: finish then return, which skips
                        // the transition at the end of the success branch.
                        if (screenType.equals("log_view_landing")) {
                            Intent intent = new Intent(this, CurrentShiftLogViewActivity.class);
                            Bundle b = new Bundle();
                            b.putString("displayDate",parser.getDisplayDate(jsonObject));
                            b.putString("callDateTime", parser.getCallDateTime(jsonObject));
                            b.putString("screenTitle", parser.getScreenTitle(jsonObject));
                            b.putString("shiftType", parser.getShiftType(jsonObject));
                            b.putString("calendarDate", parser.getCalendarDate(jsonObject));
                            b.putString("moduleName", parser.getModuleName(jsonObject));
                            b.putString("callDateTime", parser.getCallDateTime(jsonObject));
                            b.putSerializable("logViewServices", parser.getLogViewServices(jsonObject));
                            b.putString("validationDate", parser.getValidationDate(jsonObject));
                            b.putSerializable("customDialogPopUps", parser.getCustomDialogs(jsonObject));
                            b.putBoolean("isVisibleEndShift", parser.isVisibleEndShift(jsonObject));
                            b.putBoolean("isEnableEndShift", parser.isEnableEndShift(jsonObject));
                            b.putBoolean("isEnableCertify", parser.isEnableCertify(jsonObject));
                            b.putBoolean("highlightPTI", parser.isHighlightPTI(jsonObject));
                            b.putString("logCertifyStatus", parser.getLogCertifyStatus(jsonObject));
                            intent.putExtras(b);
                            startActivity(intent);
                            finish();
                            return;
                        } else if (screenType.equals("rule_check")) {
                            Bundle bundle = new Bundle();
                            Intent intent = new Intent(this, RuleCheckActivity.class);
                            bundle.putString("callDateTime", parser.getCallDateTime(jsonObject));
                            bundle.putString("screenType", screenType);
                            bundle.putString("verbiage", parser.getVerbiage(jsonObject));
                            bundle.putString("header", parser.getHeader(jsonObject));
                            bundle.putSerializable("suggestedRuleSet", parser.getSuggestedRuleSet(jsonObject));
                            bundle.putString("selectedRuleSet", parser.getSelectedRuleSet(jsonObject));
                            bundle.putString("tableTitle", parser.getTableTitle(jsonObject));
                            bundle.putString("affectedCallDateTime", parser.getAffectedCallDateTime(jsonObject));
                            bundle.putString("shiftType", parser.getShiftType(jsonObject));
                            bundle.putString("calendarDate", parser.getCalendarDate(jsonObject));
                            bundle.putString("moduleName", parser.getModuleName(jsonObject));
                            bundle.putString("enableBack", parser.getEnableBack(jsonObject));
                            bundle.putSerializable("customDialogRuleCheck", parser.getCustomDialogs(jsonObject));
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            // An unrecognised screenType returns without navigating or running the
                            // transition.
                            return;
                        }
                    } else {
                        // An action other than addProd or removeProd ends handling here, with no
                        // navigation.
                        return;
                    }

                    // Reached only by the addProd and rule_check paths, since the other paths
                    // return first.
                    applySlideInRightTransition();

                } else if (status.equals("-2")) {
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(this, parser.getMessage(jsonObject), Toast.LENGTH_LONG).show();
                    gotoLogin();
                } else if (status.equals("10")) {
                    showLoadingDialogSized("DISMISS");
                    String responseUrl = parser.getUpdateUrl(jsonObject);
                    showUpdateAvailableDialog(responseUrl);
                } else if (status.equals("0")) {
                    showLoadingDialogSized("DISMISS");
                    String message = parser.getErrorMessage(jsonObject);
                    showToast2(message);
                } else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(parser.getMessage(jsonObject));
                } else {
                    showLoadingDialogSized("DISMISS");
                }
            } catch (Exception e) {
                showLoadingDialogSized("DISMISS");
            }
        } else {
            showLoadingDialogSized("DISMISS");
            // Also taken while a request is still loading, since either flag routes here.
            InternetDialog.show(EditGridListActivity.this, " ", "");
        }
    }

    /**
     * Returns the first dialog config of the selected status whose alertLogicKey matches find (ignoring
     * case), or null when none matches. onStatusClick must have set selectedDutyStatus first.
     */
    Address findDialogConfig(String find) {
        // A linear scan in list order, so with duplicate keys the earlier entry wins, and every
        // entry checked must have a non-null alertLogicKey.
        for (Address data : selectedDutyStatus.getDialogList()) {
            if (data.alertLogicKey.equalsIgnoreCase(find)) {
                return data;
            }
        }

        return null;
    }

    /**
     * One-button dialog: alertTitle is the optional title, alertMessage is the HTML body with link handling,
     * and alertButton1 labels the single button, which only dismisses. Back and outside touches are
     * disabled, so that button is the only way out.
     */
    public void showSingleButtonDialog(Address response) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_custom_dialog1);

        Button button1 = dialog.findViewById(R.id.btn1CustomDialog);
        TextView txtTitle = dialog.findViewById(R.id.txtTitleCustomDialog);
        HtmlTextView txtDetail = dialog.findViewById(R.id.txtMsgDetailCustomDialog);
        Space space = dialog.findViewById(R.id.spaceCustomDialog);

        // An empty alertTitle hides the title. Because isEmpty is called on alertTitle, it must be
        // non-null.
        if (response.alertTitle.isEmpty()) {
            txtTitle.setVisibility(View.GONE);
        } else {
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(response.alertTitle.trim());
        }

        // alertMessage is rendered as HTML, and taps on its links go to LinkClickHandler.
        txtDetail.setHtml(response.alertMessage, new LinkClickHandler(this));

        button1.setText(response.alertButton1);

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The rounded background resource replaces the dialog window's default background.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();
    }

    /**
     * Two-button dialog built from the same fields as the one-button dialog, plus alertButton2 as the
     * second button's label. The first button chains into the begin_new_shift dialog. The second
     * opens edit details with the same extras used for a status that has no dialogs.
     */
    public void showTwoButtonDialog(Address response) {
        final Dialog dialog = new Dialog(this);

        dialog.setContentView(R.layout.layout_custom_dialog);

        Button button1 = dialog.findViewById(R.id.btn1CustomDialog);
        Button button2 = dialog.findViewById(R.id.btn2CustomDialog);
        TextView txtTitle = dialog.findViewById(R.id.txtTitleCustomDialog);
        HtmlTextView txtDetail = dialog.findViewById(R.id.txtMsgDetailCustomDialog);
        Space space = dialog.findViewById(R.id.spaceCustomDialog);

        if (response.alertTitle.isEmpty()) {
            txtTitle.setVisibility(View.GONE);
        } else {
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(response.alertTitle.trim());

        }

        txtDetail.setHtml(response.alertMessage, new LinkClickHandler(this));

        button1.setText(response.alertButton1);
        button2.setText(response.alertButton2);

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // This dialog is dismissed before the next one opens, so the two never overlap.
                // The selected status must also hold a begin_new_shift config, because the
                // returned entry's fields are read directly.
                showSingleButtonDialog(findDialogConfig("begin_new_shift"));
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // Uses the same extras as the direct path in onStatusClick, so edit details gets
                // an identical bundle whichever way it is reached.
                Intent intent = new Intent(EditGridListActivity.this, EditGridDetailsActivity.class);
                Bundle b = new Bundle();
                b.putString("callDateTime", callDateTime);
                b.putString("shiftType", shiftType);
                b.putString("calendarDate", calendarDate);
                b.putString("moduleName", moduleName);
                b.putSerializable("drivingDutyStatusListObj", selectedDutyStatus);
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_grid);
        recyclerView = findViewById(R.id.rvEditGridList);

        View toolbar = findViewById(R.id.toolbarLayout);
        Toolbar mToolbar = toolbar.findViewById(R.id.toolbar);

        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        navigateBackLayout = toolbar.findViewById(R.id.lnNavigateBack);

        toolbarTitle.setText("Grid and Remarks");

        toolbarTitle.setAllCaps(false);
        Button btnDone = findViewById(R.id.btnDone);

        webView = findViewById(R.id.wbEditGridList);

        appbarLayout = toolbar.findViewById(R.id.lnChatAppbar);
        badgeView = new BadgeView(getApplicationContext(), appbarLayout);

        appbarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSdk();
            }
        });

        // The launching intent must carry extras, since getString is called on the bundle without
        // a null check, and keys absent from it come back as null.
        Bundle b = getIntent().getExtras();
        callDateTime = b.getString("callDateTime");   //Log view call datetime
        shiftType = b.getString("shiftType");   //Log Type Shift
        calendarDate = b.getString("calendarDate");  //Calendar Date
        moduleName = b.getString("moduleName"); //Module Name

        displayDate = b.getString("displayDate");

        // A missing app_unique_id becomes an empty string, so the imei parameter is still sent,
        // only blank.
        String imeiNumber = getLifeTimePrefs().getString("app_unique_id", null);

        if (imeiNumber == null) {
            imeiNumber = "";
        }

        AppVersionInfo appVersionInfo = new AppVersionInfo(this);
        String appCode = String.valueOf(appVersionInfo.getVersionCode());

        // The query string is built by plain concatenation, so extras go into the URL exactly as
        // received, and a null extra appears as the text null.
        String resultUrl = "https://d3.hosapp.example/hos/log-view/log-grid?cid=1001&t=" + fetchAndStoreToken() +
                "&call_datetime=" + callDateTime + "&calendar_date=" + calendarDate + "&shift_type=" + shiftType +
                "&module_name=" + moduleName + "&t=" + fetchAndStoreToken() + "&imei=" + imeiNumber + "&ver=" + appCode;

        webView.loadUrl(resultUrl);
        webView.getSettings().setJavaScriptEnabled(true);
        // Ties the loading dialog to page loads: SHOW on each page start and DISMISS on each
        // finish, so every navigation inside the WebView brings up the loader.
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
                    // Skipped while the activity is finishing, so no dialog goes onto a closing
                    // window; an exception from showing it becomes a toast instead of escaping the
                    // callback.
                    if (!EditGridListActivity.this.isFinishing()) {
                        showLoadingDialogSized("SHOW");
                    }
                } catch (Exception e) {
                    showToast2(e.toString());
                }
            }
        };

        webView.setWebViewClient(webViewClient);
        // Page script reaches JsBridge under the global name Android, and this is how the duty
        // status list arrives.
        webView.addJavascriptInterface(new JsBridge(), "Android"); // For JavaScript Event Register

        navigateBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 2000 ms of the last accepted one are ignored. Example: a tap at
                // 10000 ms is accepted, one at 11500 is dropped (1500 < 2000), and one at 12100 is
                // accepted.
                if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();

                // Opens the log view again with the current shift extras instead of finishing this
                // screen.
                Intent intent = new Intent(EditGridListActivity.this, CurrentShiftLogViewActivity.class);
                Bundle b = new Bundle();
                b.putString("displayDate", displayDate);
                b.putString("callDateTime", callDateTime);
                b.putString("shiftType", shiftType);
                b.putString("moduleName", moduleName);
                b.putString("calendarDate", calendarDate);
                b.putString("displayDate", displayDate);
                intent.putExtras(b);
                startActivity(intent);
                applySlideInLeftTransition();
                applySlideInLeftTransition();
            }
        });
    }

    /**
     * position is an adapter position, and it matches dutyStatusList because the adapter is built
     * from that same list in dutyStatusListReload.
     */
    @Override
    public void onStatusClick(int position) {

        selectedDutyStatus = dutyStatusList.get(position);

        // A status with a continue_same_shift dialog config first shows that choice. Any other
        // status goes straight to edit details.
        Address continueShift = selectedDutyStatus.getDialogList().size() > 0 ? findDialogConfig("continue_same_shift") : null;
        if (continueShift != null) {
            showTwoButtonDialog(continueShift);
        } else {

            Intent intent = new Intent(EditGridListActivity.this, EditGridDetailsActivity.class);
            Bundle b = new Bundle();
            b.putString("callDateTime", callDateTime);
            b.putString("shiftType", shiftType);
            b.putString("calendarDate", calendarDate);
            b.putString("moduleName", moduleName);
            b.putSerializable("drivingDutyStatusListObj", selectedDutyStatus);
            NoOp.doNothing(b.toString());
            intent.putExtras(b);
            startActivity(intent);
        }

    }

    /**
     * super.onBackPressed is not called, so Back opens the log view with the current extras, and
     * this screen is not finished here.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(EditGridListActivity.this, CurrentShiftLogViewActivity.class);
        Bundle b = new Bundle();
        b.putString("displayDate", displayDate);
        b.putString("callDateTime", callDateTime);
        b.putString("shiftType", shiftType);
        b.putString("moduleName", moduleName);
        b.putString("calendarDate", calendarDate);
        b.putString("displayDate",displayDate);
        intent.putExtras(b);
        startActivity(intent);
        applySlideInLeftTransition();
    }

    /**
     * Only methods marked JavascriptInterface can be called from page script. Those calls arrive
     * on a WebView thread rather than the main thread, so any work that touches views is posted
     * with runOnUiThread.
     */
    public class JsBridge {

        @JavascriptInterface
        public void jsCallback()
        {
        }

        @JavascriptInterface
        public void clickPoints(String driverPoints)
        {
        }

        @JavascriptInterface
        public void UpdateTime(String message, String time) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @JavascriptInterface
        public void hideTime() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        /**
         * Takes the status list as JSON text from the page and rebuilds the RecyclerView from it.
         * Each call replaces dutyStatusList and the adapter, so later taps index into the newest
         * list.
         */
        @JavascriptInterface
        public void dutyStatusListReload(String statusJson) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HosResponseParser parser = new HosResponseParser(EditGridListActivity.this);
                    recyclerView.setLayoutManager(new LinearLayoutManager(EditGridListActivity.this));
                    NoOp.doNothing(statusJson);
                    dutyStatusList = parser.parseDutyStatusList(statusJson);

                    adapter = new DutyStatusAdapter(EditGridListActivity.this, dutyStatusList, EditGridListActivity.this);
                    recyclerView.setAdapter(adapter);

                    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(EditGridListActivity.this, DividerItemDecoration.VERTICAL);
                    dividerItemDecoration.setDrawable(ContextCompat.getDrawable(EditGridListActivity.this, R.drawable.custom_divider2));
                    // Keeps a single divider: without this check each reload would add another
                    // decoration, and the dividers would stack.
                    if (recyclerView.getItemDecorationCount() == 0) {
                        recyclerView.addItemDecoration(dividerItemDecoration);
                    }

                }
            });
        }

    }

    @Override
    protected void onResume() {
        // Refreshes the badge each time the screen returns to the foreground, so a count that
        // changed elsewhere is shown.
        super.onResume();
        setBadgeHelpShift(appbarLayout);

    }

    /**
     * Example: a count of 3 shows the badge with the text 3, and zero or below hides it. getCount
     * is called twice, so the value tested and the value shown come from separate calls.
     */
    void setBadgeHelpShift(View v) {
        if (NotificationCounter.getCount()> 0) {
            String text = String.valueOf(NotificationCounter.getCount());
            badgeView.setText(text);
            badgeView.show();
        } else
            badgeView.hide();
    }
}
