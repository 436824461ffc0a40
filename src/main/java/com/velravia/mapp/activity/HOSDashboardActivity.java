/*
 * Shows a two-column grid of hours-of-service tiles and turns each tap into either a direct screen
 * change or a POST request whose answer picks the next screen. After each resume a delayed refresh
 * asks the recap endpoint for the recap count, the Canada flag and whether the logs tile is on,
 * and then rebuilds the tile list from those values. Each request writes its kind into the
 * inherited statusText field before it is sent, and onResponse branches on that field. Only the
 * most recently sent kind is remembered, so two requests in flight would both be handled as the
 * later one. A broadcast receiver, registered in onStart and removed in onStop, keeps the chat
 * badge count current.
 */
package com.velravia.mapp.activity;

import abbi.io.abbisdk.ABBI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.DashboardAdapter2;
import app.hos.parse.HosResponseParser;
import app.model2.Badge;

import app.widget.BadgeView;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.logs.ActiveDashboardDetailsActivity;
import com.velravia.mapp.activity.logs.DisplayPDFActivity;
import com.velravia.mapp.activity.logs.InactiveDashboardActivity;
import com.velravia.mapp.activity.logs.MappExceptionNoticeActivity;
import com.velravia.mapp.activity.logs.TimeZoneAndCycleLimitRegistrationActivity;
import com.velravia.mapp.activity.recaps.bc.RecapsListBCActivity;
import com.velravia.mapp.activity.recaps.us.RecapsListActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.BcActiveDashboardActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.inactivedashboard.BcInactiveDashboardActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.inspection.BcInspectionPDFViewerActivity;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.SpacingDecoration;

import app.chat.NotificationCounter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Receives ApiRequest results through ResponseCallback and tile taps through the adapter's click
 * listener, so both paths end in methods of this class.
 */
public class HOSDashboardActivity extends BaseActivity implements ResponseCallback, DashboardAdapter2.OnDashboardItemClickListener {

    /**
     * A new receiver is built on each onStart and kept here so that onStop can unregister that
     * same instance.
     */
    BroadcastReceiver notificationReceiver;
    BadgeView badgeView;
    private LinearLayout chatAppbarLayout;
    private LinearLayout navigateBackLayout;

    RecyclerView recyclerView;
    DashboardAdapter2 adapter;
    /**
     * Holds the list that the current adapter displays; onItemClick looks up titles here by
     * position, so this must always be the list given to the adapter in use.
     */
    ArrayList<Badge> menuItems ;
    /**
     * Stays false until the first successful refresh response sets it; it decides between the BC
     * and US endpoints and between the two recap screens.
     */
    private boolean isCanada;
    String recapDashboardUrl;
    String logsDashboardUrl;
    String inspectionUrl;
    String videoListUrl;
    String canadaDashboardUrl;
    String bcInspectionUrl;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the activity, which is the main thread.
     */
    private final Handler refreshHandler = new Handler();
    /**
     * Kept as one shared instance so that onItemClick can cancel a refresh that is still pending.
     */
    private final Runnable refreshRunnable = new Runnable() {
        public void run() {
            refreshDashboard();
        }};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hos_dashboard);
        android.view.View toolbarLayout = findViewById(R.id.toolbarLayout);
        Toolbar toolbar = toolbarLayout.findViewById(R.id.toolbar);


        TextView toolbarTitle = toolbarLayout.findViewById(R.id.toolbar_title);
        chatAppbarLayout = toolbarLayout.findViewById(R.id.lnChatAppbar);
        navigateBackLayout = toolbarLayout.findViewById(R.id.lnNavigateBack);
        badgeView = new BadgeView(getApplicationContext(), chatAppbarLayout);
        // Each loader below posts only the token to one of these addresses; the reply is handled
        // according to the statusText that the loader set.
        recapDashboardUrl = "https://api.example/api/recap/get-hos-dashboard";
        logsDashboardUrl = "https://api.example/hos/dashboard";
        inspectionUrl = "https://api.example/hos/dashboard/inspection-mode-doc";
        videoListUrl = "https://api.example/hos/dashboard/get-hos-videos";
        canadaDashboardUrl = "https://api.example/hos/b-c-dashboard";
        bcInspectionUrl = "https://api.example/hos/b-c-dashboard/inspection-mode-doc";

        toolbarTitle.setText("Hours of Service");

        recyclerView = ((RecyclerView) findViewById(R.id.rvHOSDash));

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        // The arguments false, "0", false make buildMenuItems add no recap tile and no log tiles,
        // so the grid starts empty until the refresh response fills it.
        menuItems =  buildMenuItems(   false,"0",  isCanada,   false);

        // This activity is passed as the click listener, so taps reach onItemClick.
        adapter = new DashboardAdapter2(this,menuItems,HOSDashboardActivity.this);
        recyclerView.setAdapter(adapter);
        SpacingDecoration decoration = new SpacingDecoration(this, R.dimen.item_offset);
        recyclerView.addItemDecoration(decoration);

        // The toolbar back arrow and the system back callback below do the same three steps:
        // gotoDashboard, a left slide, then finish, so this screen is not left on the back stack.
        navigateBackLayout.setOnClickListener(v -> {
            gotoDashboard();
            applySlideInLeftTransition();
            finish();
        });
        // The chat icon only calls initSdk.
        chatAppbarLayout.setOnClickListener(v -> {
            initSdk();
        });

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                gotoDashboard();
                applySlideInLeftTransition();
                finish();
            }
        });

    }

    @Override
    protected void onResume() {

        super.onResume();
        // The receiver is unregistered while the screen is stopped, so a count that changed in the
        // meantime is picked up here from NotificationCounter.
        setBadgeHelpShift(chatAppbarLayout);
        // The refresh runs 800 ms after every resume unless a tile is tapped first, so the tiles
        // are rebuilt each time the screen returns to the front. The delayed run can fire after
        // finish(), which is why refreshDashboard checks isFinishing.
        refreshHandler.postDelayed(refreshRunnable, 800);
        // This records whatever isCanada holds now; on the first resume that is the default false,
        // because the refresh response has not arrived yet.
        ABBI.setUserAttribute("isCanada", isCanada);

    }

    void setBadgeHelpShift(View view) {
        // A count of zero or less hides the badge; a positive count is shown as text without the
        // animation that the receiver adds.
        if(NotificationCounter.getCount() > 0){
            badgeView.setText(String.valueOf(NotificationCounter.getCount()));
            badgeView.show();
        }else {
            badgeView.hide();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerNotificationReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // unregisterReceiver throws if the receiver is not registered; that exception is swallowed
        // so onStop always completes.
        try{
            if(notificationReceiver != null) unregisterReceiver(notificationReceiver);
        }
        catch(Exception ignore){}
    }


    /**
     * The isFinishing check guards only the loading dialog; the request is still sent, and its
     * response goes through onResponse like any other.
     */
    private void refreshDashboard() {
        statusText = "refresh_dash";
        if(!isFinishing())showLoadingDialogSized("SHOW");
        HashMap<String, String> mapParams = new HashMap<String, String>();
        // Every endpoint in this class gets the same single parameter "t" with the token from
        // fetchAndStoreToken.
        mapParams.put("t", fetchAndStoreToken());
        new ApiRequest(recapDashboardUrl, mapParams, "POST", this).execute();
    }

/**
 * Same shape as refreshDashboard; only the statusText key and the URL differ, and onResponse uses
 * the key to pick the logs branch.
 */
private void loadLogsDashboard() {
    statusText = "logs_dash";
    showLoadingDialogSized("SHOW");
    HashMap<String, String> mapParams = new HashMap<String, String>();
    mapParams.put("t", fetchAndStoreToken());
    new ApiRequest(logsDashboardUrl, mapParams, "POST", this).execute();
}
private void loadInspection() {
    statusText = "inspection";
    showLoadingDialogSized("SHOW");
    HashMap<String, String> mapParams = new HashMap<String, String>();
    mapParams.put("t", fetchAndStoreToken());
    new ApiRequest(inspectionUrl, mapParams, "POST", this).execute();
}
    /**
     * The BC version of loadInspection; its key "bc_inspection" routes the reply to the BC PDF
     * viewer instead of DisplayPDFActivity.
     */
    private void loadBcInspection() {
        statusText = "bc_inspection";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("t", fetchAndStoreToken());
        new ApiRequest(bcInspectionUrl, mapParams, "POST", this).execute();
    }
private void loadVideoList() {
    statusText = "video-list";
    showLoadingDialogSized("SHOW");
    HashMap<String, String> mapParams = new HashMap<String, String>();
    mapParams.put("t", fetchAndStoreToken());
    new ApiRequest(videoListUrl, mapParams, "POST", this).execute();
}
    /**
     * The key "canada" sends the reply to the screenType switch, which opens the BC active or BC
     * inactive dashboard.
     */
    private void loadCanadaDashboard() {
        statusText = "canada";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("t", fetchAndStoreToken());
        new ApiRequest(canadaDashboardUrl, mapParams, "POST", this).execute();
    }

    private void registerNotificationReceiver() {
        notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // When a broadcast arrives the count is read fresh from NotificationCounter, not
                // from the intent; a positive count also animates the badge.
                int count = NotificationCounter.getCount();
                if(count > 0){
                    badgeView.setText(String.valueOf(count));
                    badgeView.show();
                    badgeView.animate();
                }else {
                    badgeView.hide();
                }
            }
        };
        // Only broadcasts with this exact action string update the badge.
        IntentFilter filter = new IntentFilter("com.velravia.mapp.notification_action");
        registerReceiver(notificationReceiver,filter);
    }

    @Override
    public void onResponse(ApiRequest request) {
        // A request with no connection, or one whose isLoading flag is set, gets the internet
        // dialog and no parsing.
        if(request.noInternet || request.isLoading){
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(HOSDashboardActivity.this," ","");
        }
        else {
            try {
                showLoadingDialogSized("DISMISS");
                String response = request.getParsedValue("JSON");
                JSONObject jObject = new JSONObject(response);
                HosResponseParser responseParser = new HosResponseParser(HOSDashboardActivity.this);
                // Status "1" is success and is routed by statusText; "-2" shows a toast and goes
                // to login; "10" offers an update; "0" shows an error; "21" opens maintenance; any
                // other value only dismisses the dialog.
                String status = jObject.getString("status");
                if (status.equals("1")) {
                    showLoadingDialogSized("DISMISS");
                    // The refresh key is compared ignoring case, unlike "logs_dash" and
                    // "bc_inspection", which use equals.
                    if (statusText.equalsIgnoreCase("refresh_dash")) {

                        String recapCount = responseParser.parseRecapCount(jObject);
                        isCanada = responseParser.parseIsCanada(jObject);
                        boolean MapplogTileEnabled = responseParser.parseMapplogTileEnabled(jObject);
                        // The old list is cleared and a new list and adapter are installed
                        // together, so the titles that onItemClick reads by position match what
                        // the grid shows.
                        menuItems.clear();
                        menuItems = buildMenuItems(  MapplogTileEnabled,recapCount,  isCanada,  true);
                        adapter = new DashboardAdapter2(this, menuItems, this);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    } else if (statusText.equals("logs_dash")) {
                        showLoadingDialogSized("DISMISS");
                        // "active" opens the detail dashboard with the parsed duty data,
                        // "time_zone_settings" opens registration, and any other value opens the
                        // inactive dashboard.
                        String dashboardType = responseParser.parseDashboardType(jObject);
                        if (dashboardType.equals("active")) {
                            Intent intent = new Intent(HOSDashboardActivity.this, ActiveDashboardDetailsActivity.class);
                            Bundle bundle = new Bundle();

                            bundle.putString("currentStatus", responseParser.parseCurrentDutyStatus(jObject));
                            bundle.putString("ruleSet", responseParser.parseRuleset(jObject));
                            bundle.putSerializable("hoursRemaining", responseParser.parseHoursRemaining(jObject));
                            bundle.putBoolean("isTodaysLogButtonEnable", responseParser.parseTodaysLogEnabled(jObject));
                            bundle.putBoolean("isCycleLimitDetailsButtonEnable", responseParser.parseCycleLimitDetailsEnabled(jObject));
                            bundle.putString("callDateTime", responseParser.parseCallDatetime(jObject));
                            bundle.putString("displayDate", responseParser.parseDisplayDate(jObject));
                            bundle.putString("shiftType", responseParser.parseShiftType(jObject));
                            bundle.putString("calendarDate", responseParser.parseCalendarDate(jObject));
                            bundle.putString("moduleName", responseParser.parseModuleName(jObject));
                            bundle.putString("logBookDate", responseParser.parseLogbookDate(jObject));
                            intent.putExtras(bundle);
                            startActivity(intent);
                            applySlideInRightTransition();
                        } else if (dashboardType.equals("time_zone_settings")) {
                            Intent intent = new Intent(HOSDashboardActivity.this, TimeZoneAndCycleLimitRegistrationActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("timeZoneList", responseParser.parseTimeZoneList(jObject));

                            intent.putExtras(bundle);
                            startActivity(intent);
                            applySlideInRightTransition();
                            // this screen stays open underneath the time zone registration
                            return;
                        } else {
                            Intent intent = new Intent(HOSDashboardActivity.this, InactiveDashboardActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("inactiveDashboard", responseParser.parseLogButtons(jObject));
                            bundle.putString("logBookDate", responseParser.parseLogbookDate(jObject));
                            intent.putExtras(bundle);
                            startActivity(intent);
                            applySlideInRightTransition();
                        }
                        // Reached after the active and inactive routes only, because the time zone
                        // route returns before this point.
                        finish();

                    } else if (statusText.equalsIgnoreCase("inspection")) {
                        // The PDF viewer is opened on top without finish, so back returns to these
                        // tiles.
                        Intent intent = new Intent(HOSDashboardActivity.this, DisplayPDFActivity.class);
                        intent.putExtra("URL", responseParser.parsePdfUrl(jObject));
                        startActivity(intent);
                        applySlideInRightTransition();
                    } else if (statusText.equalsIgnoreCase("video-list")) {
                        showLoadingDialogSized("DISMISS");
                        Intent intent = new Intent(HOSDashboardActivity.this, MappTutorialsListActivity.class);
                        // The parsed video list is put into the intent; MappTutorialsListActivity
                        // reads it under the key "VideoList".
                        intent.putExtra("VideoList", responseParser.parseHosVideos(jObject));
                        startActivity(intent);
                        applySlideInRightTransition();
                        Log.e("video-list", responseParser.parseHosVideos(jObject).toString());
                    } else if (statusText.equalsIgnoreCase("canada")) {
                        loadingDialog.dismiss();
                        // Only "bc_active" and "bc_inactive" are handled; any other screen type
                        // leaves this screen open with the dialog already dismissed.
                        String screenType = responseParser.parseScreenType(jObject);
                        switch (screenType) {
                            case "bc_active":
                                Intent intent = new Intent(HOSDashboardActivity.this, BcActiveDashboardActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("callDateTime", responseParser.parseCallDatetime(jObject));
                                bundle.putString("displayDate", responseParser.parseDisplayDate(jObject));
                                bundle.putString("shiftType", responseParser.parseShiftType(jObject));
                                bundle.putString("calendarDate", responseParser.parseCalendarDate(jObject));
                                bundle.putString("moduleName", responseParser.parseModuleName(jObject));
                                bundle.putString("screenType", responseParser.parseScreenType(jObject));
                                bundle.putSerializable("hoursRemainingList", responseParser.parseHoursRemaining(jObject));
                                bundle.putBoolean("isEnableTodysLogs", responseParser.parseTodaysLogEnabled(jObject));
                                bundle.putBoolean("isEnableCycleLimit", responseParser.parseCycleLimitDetailsEnabled(jObject));
                                bundle.putString("currentDutyStatus", responseParser.parseCurrentDutyStatus(jObject));
                                bundle.putString("logBookDate", responseParser.parseLogbookDate(jObject));
                                bundle.putString("ruleSet", responseParser.parseRuleset(jObject));

                                intent.putExtras(bundle);
                                startActivity(intent);
                                applySlideInRightTransition();
                                finish();

                                break;

                            case "bc_inactive":
                                Intent inactiveIntent = new Intent(HOSDashboardActivity.this, BcInactiveDashboardActivity.class);
                                 Bundle inactiveBundle = new Bundle();
                                inactiveBundle.putString("logBookDate", responseParser.parseLogbookDate(jObject));
                                inactiveBundle.putString("ScreenType", responseParser.parseScreenType(jObject));
                                inactiveBundle.putString("callDateTime", responseParser.parseCallDatetime(jObject));
                                inactiveBundle.putString("calendarDate", responseParser.parseCalendarDate(jObject));
                                inactiveBundle.putString("moduleName", responseParser.parseModuleName(jObject));
                                inactiveBundle.putSerializable("inactiveDashboard", responseParser.parseLogButtons(jObject));
                                inactiveIntent.putExtras(inactiveBundle);
                                startActivity(inactiveIntent);
                                applySlideInRightTransition();
                                finish();

                                break;
                        }
                    }else if (statusText.equals("bc_inspection")){
                        Intent intent = new Intent(HOSDashboardActivity.this, BcInspectionPDFViewerActivity.class);
                        intent.putExtra("URL", responseParser.parsePdfUrl(jObject));
                        startActivity(intent);
                        applySlideInRightTransition();
                    }
                }
                else if (status.equals("-2")) {
                    // Session expiry: the server message is shown as a toast before the app moves
                    // to login.
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(HOSDashboardActivity.this, responseParser.parseMessage(jObject), Toast.LENGTH_LONG).show();
                    gotoLogin();
                } else if (status.equals("10")) {
                    showLoadingDialogSized("DISMISS");
                    showUpdateAvailableDialog(responseParser.parseUpdateMessage(jObject));
                } else if (status.equals("0")) {
                    showLoadingDialogSized("DISMISS");
                    showToast2(responseParser.parseErrorMessage(jObject));
                } else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(responseParser.parseMessage(jObject));
                } else showLoadingDialogSized("DISMISS");
            } catch (Exception ex) {
                showLoadingDialogSized("DISMISS");
                Log.v("Exception", "HOSDashboardActivity " + ex.toString());
            }
        }
    }

    /**
     * Builds the tiles in a fixed order: recaps when isRefresh is set, then, when the logs tile is
     * enabled, logs, exemption (US only), inspection and tutorial (US only). For example (true,
     * "3", false, true) gives 5 tiles, and (true, "3", true, true) gives recaps, logs and
     * inspection.
     */
    public ArrayList<Badge> buildMenuItems(boolean mapplogTileEnabled, String recapCount, boolean isCanada, boolean isRefresh) {
        ArrayList<Badge> items = new ArrayList<>();

        if (isRefresh) {
            Badge recapItem = new Badge();
            recapItem.iconRes = R.drawable.ic_recap_calender;
            recapItem.title = "MAPPrecaps";
            recapItem.checked = true;
            // The recap count string is passed to the tile as received; the adapter decides how to
            // show it.
            recapItem.recapCount = recapCount;
            items.add(recapItem);
        }

        if (mapplogTileEnabled) {
            Badge logsItem = new Badge();
            logsItem.iconRes = R.drawable.ic_logs;
            logsItem.title = "MAPPlogs";
            logsItem.checked = true;
            items.add(logsItem);
            if(!isCanada) {
                Badge exemptionItem = new Badge();
                exemptionItem.iconRes = R.drawable.ic_notice;
                exemptionItem.title = "MPA Exemption Notice";
                exemptionItem.checked = true;
                items.add(exemptionItem);
            }
            Badge inspectionItem = new Badge();
            inspectionItem.iconRes = R.drawable.ic_inspection;
            inspectionItem.title = "Inspection Mode";
            inspectionItem.checked = true;
            items.add(inspectionItem);

            if(!isCanada) {
                Badge tutorialsItem = new Badge();
                tutorialsItem.iconRes = R.drawable.ic_video_player;
                tutorialsItem.title = "Logging Tutorial";
                tutorialsItem.checked = true;
                items.add(tutorialsItem);
            }
        }


        return items;
    }

    @Override
    public void onItemClick(int position) {
        // Cancels a pending refresh, because it would overwrite statusText with "refresh_dash" and
        // this tap's response would then be handled as a refresh.
        refreshHandler.removeCallbacks(refreshRunnable);
        // Tiles are matched by their title strings, so any title changed in buildMenuItems must
        // also be changed here.
        switch (menuItems.get(position).title){
             case "MAPPrecaps":

                // Recaps are opened directly with no request, choosing the BC or US list from
                // isCanada, and this screen is finished.
                startActivity(new Intent(HOSDashboardActivity.this, isCanada ? RecapsListBCActivity.class :RecapsListActivity.class));
                applySlideInRightTransition();
                finish();
                break;

            case "MAPPlogs":
                SystemClock.elapsedRealtime();
                // The logs tile picks the endpoint by country: the BC dashboard request for
                // Canada, the HOS dashboard request otherwise.
                if(isCanada) {
                    loadCanadaDashboard();
                }else {
                    loadLogsDashboard();
                }
                break;

            case "Inspection Mode":
                if(isCanada) {
                    loadBcInspection();
                }else {
                    loadInspection();
                }
                break;
            case "MPA Exemption Notice":
                // Opened without a transition and without finish, so back returns here.
                startActivity(new Intent(HOSDashboardActivity.this, MappExceptionNoticeActivity.class));
                 break;

            case "Logging Tutorial":
                loadVideoList();
                break;

        }
    }
}
