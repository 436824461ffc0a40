/*
 * Manages the trailers attached to one shift log: it loads the trailer list from the server, lets
 * the user edit or remove a trailer through the list adapter's callbacks, and offers buttons to
 * add a trailer or open the log details. Each request method stores a label in the inherited
 * statusText and then sends a POST. onResponse, called back as the ResponseCallback, reads that
 * label to decide what to do with the JSON reply. The shift context (call datetime, shift type,
 * calendar date, module name) comes from the launching intent's extras and is sent with every
 * request. It is overwritten from the server's reply whenever a list reply is shown. onNewIntent
 * can also replace the list from extras without a server call.
 */
package com.velravia.mapp.activity.logs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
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

import app.adapters.VehicleListAdapter2;
import app.hos.parse.HosResponseParser;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;

import app.widget.BadgeView;

import app.html.LinkClickHandler;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import java.util.ArrayList;
import java.util.HashMap;

import app.model.TrailerInfo;

import app.chat.NotificationCounter;

/**
 * The activity registers itself with each adapter it builds as both the edit and the delete
 * listener, so row taps come back here as list positions.
 */
public class TrailerListActivity extends BaseActivity implements ResponseCallback, VehicleListAdapter2.OnEditListener, VehicleListAdapter2.OnDeleteListener {
    LinearLayout appBarLayout;
    Button addNewButton;
    /**
     * These four values form the shift context that every request sends. onCreate sets them from
     * extras, and they are replaced again whenever a trailer list reply or a new intent arrives.
     */
    String moduleName, callDateTime, calendarDate, shiftType, screenType;
    /**
     * Backs the adapter currently attached to trailerList. onEdit and onDelete index into it by
     * adapter position, so every place that replaces this list also builds a new adapter over it,
     * keeping positions aligned.
     */
    private ArrayList<TrailerInfo> trailers;
    private RecyclerView trailerList;
    VehicleListAdapter2 adapter;
    /**
     * These are assigned in onCreate before getTrailerList runs, so no request is sent before its
     * URL is set.
     */
    String removeTrailerUrl, getTrailerListUrl, productionDetailsUrl, logDetailsUrl;
    LinearLayout navigateBackLayout;
    BadgeView badgeView;

    /**
     * Asks the server to detach the trailer whose license number is given. The reply may send the
     * user to the log view or to a rule check, or it may return a refreshed trailer list to redraw
     * here.
     */
    private void removeTrailer(String vehicleRegNo) {
        // The label must be set before execute, because onResponse routes on it. Only one label is
        // held at a time, so a reply is read according to the most recently started request.
        statusText = "removeTrailer";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("call_datetime", callDateTime);
        params.put("calendar_date", calendarDate);
        params.put("shift_type", shiftType);
        params.put("module_name", moduleName);
        params.put("license_no", vehicleRegNo);
        new ApiRequest(removeTrailerUrl, params, "POST", this).execute();
    }

    /**
     * Asks for the production details needed to start adding a trailer. add_process_type is fixed
     * to "2", the same value onEdit passes on as addProcessType, and the reply opens
     * ProductionActivity.
     */
    private void addTrailer() {
        statusText = "addTrailer";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("call_datetime", callDateTime);
        params.put("calendar_date", calendarDate);
        params.put("shift_type", shiftType);
        params.put("module_name", moduleName);
        params.put("add_process_type", "2");
        new ApiRequest(productionDetailsUrl, params, "POST", this).execute();
    }

    /**
     * Loads the trailers for the current shift context. It is called once at the end of onCreate.
     * Its reply, and the manage_trailer reply to a removal, both rebuild the list.
     */
    private void getTrailerList() {
        statusText = "getTrailerList";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("call_datetime", callDateTime);
        params.put("calendar_date", calendarDate);
        params.put("shift_type", shiftType);
        params.put("module_name", moduleName);
        new ApiRequest(getTrailerListUrl, params, "POST", this).execute();
    }

    /**
     * Sends the same four context values as the other requests, only added in a different order,
     * which makes no difference to a HashMap.
     */
    private void showLogDetails() {
        statusText = "logDetails";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("call_datetime", callDateTime);
        params.put("shift_type", shiftType);
        params.put("calendar_date", calendarDate);
        params.put("module_name", moduleName);
        new ApiRequest(logDetailsUrl, params, "POST", this).execute();
    }

    @Override
    public void onResponse(ApiRequest request) {
        // Only a completed request with connectivity is parsed. If either flag is set, the loader
        // is dismissed and the internet dialog is shown instead.
        if (!request.noInternet && !request.isLoading) {
            try {
                // A body that is not valid JSON, or one without a status key, throws here and is
                // handled by the catch below, which dismisses the loader and shows a generic
                // toast.
                JSONObject json = new JSONObject(request.getParsedValue("JSON"));
                HosResponseParser hosResponseParser = new HosResponseParser(this);
                String stat = json.getString("status");
                // Status "1" is success and is routed by statusText. "-2" shows the server message
                // and goes to login, "10" shows the update dialog, "0" shows the error message,
                // "21" opens maintenance, and any other value only dismisses the loader.
                if (stat.equals("1")) {
                    // This local shadows the screenType field. It is read by the removal branch to
                    // pick the next screen and is forwarded to ProductionActivity in the add
                    // branch.
                    String screenType = hosResponseParser.parseScreenType(json);
                    // The loader is dismissed before any routing, so it never stays up under a
                    // newly started activity.
                    showLoadingDialogSized("DISMISS");
                    // After a removal, the server's screen type decides whether the user goes to
                    // the log view, to a rule check, or stays here with a redrawn list. Any other
                    // screen type leaves the screen unchanged.
                    if (statusText.equals("removeTrailer")) {
                        if (screenType.equals("log_view_landing")) {
                            Intent intent = new Intent(TrailerListActivity.this, CurrentShiftLogViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("displayDate", hosResponseParser.parseDisplayDate(json));
                            bundle.putString("callDateTime", hosResponseParser.parseCallDatetime(json));
                            bundle.putString("screenTitle", hosResponseParser.parseScreenTitle(json));
                            bundle.putString("shiftType", hosResponseParser.parseShiftType(json));
                            bundle.putString("calendarDate", hosResponseParser.parseCalendarDate(json));
                            bundle.putString("moduleName", hosResponseParser.parseModuleName(json));
                            bundle.putString("callDateTime", hosResponseParser.parseCallDatetime(json));
                            bundle.putSerializable("logViewServices", hosResponseParser.parseShiftButtons(json));
                            bundle.putString("validationDate", hosResponseParser.parseCurrentDate(json));
                            bundle.putSerializable("customDialogPopUps", hosResponseParser.parseRecapPopups(json));
                            bundle.putBoolean("isVisibleEndShift", hosResponseParser.parseDisplayEndShiftEnabled(json));
                            bundle.putBoolean("isEnableEndShift", hosResponseParser.parseEndShiftEnabled(json));
                            bundle.putBoolean("isEnableCertify", hosResponseParser.parseCertifyEnabled(json));
                            bundle.putBoolean("highlightPTI", hosResponseParser.parseMissingPtiFormAndManner(json));
                            bundle.putString("logCertifyStatus", hosResponseParser.parseCertifyLogStatus(json));
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // This is the only branch that finishes the activity, so returning
                            // from the log view does not land back on this trailer list.
                            finish();
                        } else if (screenType.equals("rule_check")) {
                            Bundle bundle = new Bundle();
                            Intent intent = new Intent(TrailerListActivity.this, RuleCheckActivity.class);
                            bundle.putString("callDateTime", hosResponseParser.parseCallDatetime(json));

                            bundle.putString("screenType", screenType);
                            bundle.putString("verbiage", hosResponseParser.parseVerbiage(json));
                            bundle.putString("header", hosResponseParser.getHeader(json));
                            bundle.putSerializable("suggestedRuleSet", hosResponseParser.parseSuggestedRulesets(json));
                            bundle.putString("selectedRuleSet", hosResponseParser.parseSelectedRuleset(json));
                            bundle.putString("tableTitle", hosResponseParser.parseTableTitle(json));
                            bundle.putString("affectedCallDateTime", hosResponseParser.parseAffectedCallDatetime(json));
                            bundle.putString("shiftType", hosResponseParser.parseShiftType(json));
                            bundle.putString("calendarDate", hosResponseParser.parseCalendarDate(json));
                            bundle.putString("moduleName", hosResponseParser.parseModuleName(json));
                            bundle.putString("enableBack", hosResponseParser.parseEnableBack(json));
                            bundle.putSerializable("customDialogRuleCheck", hosResponseParser.parseRecapPopups(json));
                            intent.putExtras(bundle);
                            startActivity(intent);
                            applySlideInRightTransition();
                        } else if (screenType.equals("manage_trailer")) {
                            trailers = hosResponseParser.parseTrailerList(json);
                            callDateTime = hosResponseParser.parseCallDatetime(json);
                            shiftType = hosResponseParser.parseShiftType(json);
                            calendarDate = hosResponseParser.parseCalendarDate(json);
                            moduleName = hosResponseParser.parseModuleName(json);
                            trailerList.setLayoutManager(new LinearLayoutManager(TrailerListActivity.this));
                            adapter = new VehicleListAdapter2(TrailerListActivity.this, trailers, this, this);
                            trailerList.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            DividerItemDecoration itemDecor = new DividerItemDecoration(TrailerListActivity.this, LinearLayoutManager.VERTICAL);
                            itemDecor.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider2));
                            // Decorations accumulate on a RecyclerView, so without this check
                            // every reload would add another divider under each row.
                            if (trailerList.getItemDecorationCount() == 0) {
                                trailerList.addItemDecoration(itemDecor);
                            }
                        }

                    } else if (statusText.equals("getTrailerList")) {
                        // This is the reply to the initial load. The returned context replaces
                        // what came from the intent, so later add, edit and remove calls use the
                        // server's values.
                        trailers = hosResponseParser.parseTrailerList(json);
                        Log.v("prororo", "" + trailers.size());
                        callDateTime = hosResponseParser.parseCallDatetime(json);
                        shiftType = hosResponseParser.parseShiftType(json);
                        calendarDate = hosResponseParser.parseCalendarDate(json);
                        moduleName = hosResponseParser.parseModuleName(json);
                        trailerList.setLayoutManager(new LinearLayoutManager(TrailerListActivity.this));
                        adapter = new VehicleListAdapter2(TrailerListActivity.this, trailers, this, this);
                        trailerList.setAdapter(adapter);
                        DividerItemDecoration itemDecor = new DividerItemDecoration(TrailerListActivity.this, LinearLayoutManager.VERTICAL);
                        itemDecor.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider2));
                        if (trailerList.getItemDecorationCount() == 0) {
                            trailerList.addItemDecoration(itemDecor);
                        }
                    } else if (statusText.equals("addTrailer")) {
                        // Opens the production step of adding a trailer with everything the reply
                        // supplies, including the server's add_process_type and the
                        // skip-production flag.
                        Intent intent = new Intent(TrailerListActivity.this, ProductionActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("productionList", hosResponseParser.parseProductions(json));
                        bundle.putSerializable("manual_production", hosResponseParser.parseManualProduction(json));
                        bundle.putString("defaultProduction", hosResponseParser.parseDefaultProduction(json));
                        bundle.putString("lastAddedProduction", hosResponseParser.parseLastAddedProduction(json));
                        bundle.putString("screenType", screenType);
                        bundle.putString("callDateTime", hosResponseParser.parseCallDatetime(json));
                        bundle.putString("enableBack", hosResponseParser.parseEnableBack(json));
                        bundle.putString("shiftType", hosResponseParser.parseShiftType(json));
                        bundle.putString("calendarDate", hosResponseParser.parseCalendarDate(json));
                        bundle.putString("moduleName", hosResponseParser.parseModuleName(json));
                        bundle.putString("add_process_type", hosResponseParser.parseAddProcessType(json));
                        bundle.putBoolean("isSkipProduction", hosResponseParser.parseSkipProduction(json));
                        intent.putExtras(bundle);
                        startActivity(intent);
                        applySlideInRightTransition();
                    } else if (statusText.equals("logDetails")) {
                        // Opens the log details with the vehicle, production, service and trailer
                        // sections parsed from the reply. It uses the left-slide transition,
                        // unlike the forward screens, which slide in from the right.
                        Intent intent = new Intent(TrailerListActivity.this, LogDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("callDateTime", hosResponseParser.parseCallDatetime(json));
                        bundle.putString("shiftType", hosResponseParser.parseShiftType(json));
                        bundle.putString("calendarDate", hosResponseParser.parseCalendarDate(json));
                        bundle.putString("moduleName", hosResponseParser.parseModuleName(json));
                        bundle.putSerializable("logDetailsObj", hosResponseParser.parseLogDetails(json));
                        bundle.putSerializable("logDetailsProductionObj", hosResponseParser.parseLogDetailsProduction(json));
                        bundle.putSerializable("logDetailsServices", hosResponseParser.parseLogDetailsServices(json));
                        bundle.putSerializable("logDetailsVehicleObj", hosResponseParser.parseLogDetailsVehicle(json));
                        bundle.putSerializable("logDetailsTrailerObj", hosResponseParser.parseTrailerList(json));
                        bundle.putString("displayDate", hosResponseParser.parseDisplayDate(json));
                        intent.putExtras(bundle);
                        startActivity(intent);
                        applySlideInLeftTransition();
                    }

                } else if (stat.equals("-2")) {
                    // Shows the server's message before leaving for login, so the user sees why
                    // the session ended.
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(TrailerListActivity.this, hosResponseParser.parseMessage(json), Toast.LENGTH_LONG).show();
                    gotoLogin();
                } else if (stat.equals("10")) {
                    showLoadingDialogSized("DISMISS");
                    showUpdateAvailableDialog(hosResponseParser.parseUpdateAvailable(json));
                } else if (stat.equals("0")) {
                    showLoadingDialogSized("DISMISS");
                    showToast2(hosResponseParser.parseErrorMessage(json));
                } else if (stat.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(hosResponseParser.parseMessage(json));
                } else {
                    showLoadingDialogSized("DISMISS");
                }

            } catch (Exception e) {
                // This catches failures from parsing and also from building bundles or starting
                // activities in any branch, so the loader is dismissed in every outcome.
                showLoadingDialogSized("DISMISS");
                Log.e("TrailerListActivity", "Failed to handle response for " + statusText, e);
                Toast.makeText(TrailerListActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
            }
        } else {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this, " ", "");
        }
    }

    /**
     * Asks for confirmation before removing the trailer with the given license number. Nothing is
     * sent to the server unless YES is tapped.
     */
    void showRemoveTrailerDialog(String vehicleRegNo) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_custom_dialog);
        Button no = (Button) dialog.findViewById(R.id.btn1CustomDialog);
        Button yes = (Button) dialog.findViewById(R.id.btn2CustomDialog);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitleCustomDialog);
        HtmlTextView txtMsgHtml = (HtmlTextView) dialog.findViewById(R.id.txtMsgDetailCustomDialog);
        Space space = (Space)dialog.findViewById(R.id.spaceCustomDialog);
        // The title view is hidden, so only the HTML message and the two buttons show. Links in
        // the message are handled by LinkClickHandler.
        txtTitle.setVisibility(View.GONE);
        txtMsgHtml.setHtml("Are you sure you want to remove trailer?", new LinkClickHandler(this));
        no.setText("NO");
        yes.setText("YES");
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The dialog closes before the request starts, so the loading dialog from
                // removeTrailer is not shown under it.
                removeTrailer(vehicleRegNo);
            }
        });
        // Back presses and outside touches are ignored, so the only way out is through NO or YES.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();
    }

    @Override
    public void onEdit(int pos) {
        Intent intent = new Intent(TrailerListActivity.this, AddTrailerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("callDateTime", callDateTime);
        bundle.putString("screenType", screenType);
        bundle.putString("productionName", "");
        bundle.putString("trailer_license", trailers.get(pos).getLicenseNo());
        bundle.putString("shiftType", shiftType);
        bundle.putString("calendarDate", calendarDate);
        bundle.putString("moduleName", moduleName);
        bundle.putString("addProcessType", "2");
        bundle.putString("enableBack", "2");
        bundle.putBoolean("isFromEditTrailer", true);
        intent.putExtras(bundle);
        startActivity(intent);
        applySlideInRightTransition();
    }

    @Override
    public void onDelete(int pos) {
        showRemoveTrailerDialog(trailers.get(pos).getLicenseNo());
    }

    @Override
    public void onBackPressed() {
        showYesNoNavigationDialog("HOS_DASHBOARD");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trailer_list);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        callDateTime = bundle.getString("callDateTime");
        shiftType = bundle.getString("shiftType");
        calendarDate = bundle.getString("calendarDate");
        moduleName = bundle.getString("moduleName");
        trailerList = findViewById(R.id.rvTrailerList);
        View actionBar=findViewById(R.id.toolbarLayout);
        Toolbar toolbar = actionBar.findViewById(R.id.toolbar);
        TextView toolbarTitle = actionBar.findViewById(R.id.toolbar_title);
        navigateBackLayout = (LinearLayout) actionBar.findViewById(R.id.lnNavigateBack);
        toolbarTitle.setText("Manage Trailer");
        toolbarTitle.setAllCaps(false);
        addNewButton = findViewById(R.id.btnAddNew);
        appBarLayout = (LinearLayout) actionBar.findViewById(R.id.lnChatAppbar);
        // The badge is anchored to the chat app-bar area, and setBadgeHelpShift shows or hides it
        // on every resume.
        badgeView = new BadgeView(getApplicationContext(), appBarLayout);
        productionDetailsUrl = "https://api.hoslogs.example/hos/shift-s-o-s/get-production-details";
        removeTrailerUrl = "https://api.hoslogs.example/hos/log-view/remove-trailer";
        getTrailerListUrl = "https://api.hoslogs.example/hos/log-view/get-remove-trailer";
        logDetailsUrl = "https://api.hoslogs.example/hos/log-view/get-log-details";
        navigateBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ignore repeated taps within 2 seconds
                if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                    return;
                }
                // lastTime is a single field shared with the add-new button's listener, so
                // accepting a tap on either one also blocks the other for the next 2000 ms.
                lastTime = SystemClock.elapsedRealtime();
                showLogDetails();
            }
        });
        appBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the chat area calls the inherited initSdk.
                initSdk();
            }
        });
        addNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ignore repeated taps within 2 seconds
                if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();
                // This records the tap and then starts the add flow. The shared timestamp also
                // keeps a double tap from sending two production-details requests.
                addTrailer();
            }
        });
        // This load is sent last, after every listener is set. Its reply is what first fills the
        // list.
        getTrailerList();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Intent intent2 = intent;
        Bundle bundle = intent2.getExtras();
        callDateTime = bundle.getString("callDateTime");
        shiftType = bundle.getString("shiftType");
        calendarDate = bundle.getString("calendarDate");
        moduleName = bundle.getString("moduleName");
        trailers = (ArrayList<TrailerInfo>) bundle.getSerializable("arrTrailer");
        // As in the reply branches, a fresh adapter over the new list keeps onEdit and onDelete
        // positions matching trailers.
        trailerList.setLayoutManager(new LinearLayoutManager(TrailerListActivity.this));
        adapter = new VehicleListAdapter2(TrailerListActivity.this, trailers, this, this);
        trailerList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setBadgeHelpShift(appBarLayout);
    }

    void setBadgeHelpShift(View v) {
        // A positive count is shown as its number; for example, a count of 3 sets the badge text
        // to "3". A count of zero or less hides the badge.
        if (NotificationCounter.getCount() > 0) {
            badgeView.setText(String.valueOf(NotificationCounter.getCount()));
            badgeView.show();
        } else
            badgeView.hide();
    }
}
