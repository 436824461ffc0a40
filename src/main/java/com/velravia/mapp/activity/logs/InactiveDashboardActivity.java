/*
 * Shows a two-column grid of four menu tiles whose checked state comes from a string map of flags,
 * and turns taps on those tiles into either direct screen launches or token-bearing POST requests.
 * The map comes from the launching Intent's extras or, when there are no extras, from a dashboard
 * request made in onCreate. Each load method writes the inherited statusText before sending, and
 * onResponse reads it back to decide how to read the reply, so statusText is the state that links
 * a request to its handling. Successful CSOS and today's-log replies that name a handled screen
 * open it and then finish this activity, unless a dialog is shown first.
 */
package com.velravia.mapp.activity.logs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;

import app.adapters.DashboardMenuAdapter3;
import app.hos.parse.HosResponseParser;
import app.model2.Address;
import app.model2.Badge;

import app.widget.BadgeView;
import app.html.LinkClickHandler;
import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.SpacingDecoration;
import app.chat.NotificationCounter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Acts as the ResponseCallback for its own ApiRequests and as the click listener for the menu
 * adapter, so both network replies and tile taps come back into this class.
 */
public class InactiveDashboardActivity extends BaseActivity implements ResponseCallback, DashboardMenuAdapter3.OnMenuItemClickListener {

    RecyclerView menuRecycler;
    /**
     * Rebuilt each time a dashboard map is applied, from the list that buildMenuItems returns.
     */
    DashboardMenuAdapter3 menuAdapter;
    /**
     * Counter bubble attached to the chat app-bar area; refreshed from NotificationCounter on
     * every resume.
     */
    BadgeView helpBadge;
    LinearLayout navigateBackLayout;
    LinearLayout chatAppbarLayout;
    /**
     * Map from tile title to flag, where "1" marks a tile as checked. It is filled from the extras
     * or from the dashboard reply and read by buildMenuItems, which needs it to be non-null.
     */
    HashMap<String,String> inactiveDashboardData;
    /**
     * Endpoints for the three POST requests, all assigned in onCreate before the dashboard load at
     * its end, so every load method has a URL by the time it can run.
     */
    String dashboardUrl, csosUrl, todaysLogUrl;
    /**
     * Passed on unchanged to the logbook screen; it comes from the extras or from the dashboard
     * reply.
     */
    String logBookDate;

    private void loadDashboard() {
        // The "inactive" tag makes onResponse feed the reply into the menu grid instead of
        // treating it as a navigation answer. The loader shown here is dismissed on every outcome
        // of onResponse, including the catch and the no-internet path.
        statusText = "inactive";
        showLoadingDialogSized("SHOW");

        HashMap<String, String> params = new HashMap<>();
        // The only request parameter is the token from fetchAndStoreToken; all three load methods
        // send this same one-entry body.
        params.put("t", fetchAndStoreToken());
        ApiRequest request = new ApiRequest(dashboardUrl, params, "POST",this);
        // The reply comes back through onResponse, because this activity is passed as the
        // request's callback.
        request.execute();
    }

    private void loadShiftSos() {
        // The "CSOS" tag makes onResponse read the reply's screen type and open the matching setup
        // screen.
        statusText = "CSOS";
        showLoadingDialogSized("SHOW");

        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        ApiRequest request = new ApiRequest(csosUrl, params, "POST",this);
        request.execute();
    }

    private void loadTodayLog() {
        // With the "getTodayLog" tag, a reply whose screen type is log_view_landing opens the
        // current-shift log view; any other type leaves this screen as it is.
        statusText = "getTodayLog";
        showLoadingDialogSized("SHOW");

        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        ApiRequest request = new ApiRequest(todaysLogUrl, params, "POST",this);
        request.execute();
    }

    /**
     * Called with the finished ApiRequest. How the reply is read depends on the value of
     * statusText when the reply arrives, not when the request was sent, so if two requests
     * overlap, an earlier reply is handled by the later tag.
     */
    @Override
    public void onResponse(ApiRequest sender) {

        // Both flags must be clear for the reply to be parsed. If either is set, the loader is
        // dismissed and the internet dialog is shown instead.
        if(!sender.noInternet && !sender.isLoading){

            try {

                // Any failure from here on, such as unparsable JSON, a missing status key or an
                // exception from a parser getter, drops into the catch, which dismisses the loader
                // and shows a generic toast.
                String JSON = sender.getParsedValue("JSON");
                JSONObject jsonObject = new JSONObject(JSON);
                // One parser serves every branch, and each getter reads from the same JSONObject.
                HosResponseParser parser = new HosResponseParser(this);

                // Only status "1" leads to navigation or menu building. The other listed statuses
                // show a message or change screen as each case codes, and an unlisted status only
                // dismisses the loader.
                switch (jsonObject.getString("status")){
                    case "1":{

                        // Dismissed first, so every branch below leaves no loader showing,
                        // including those that return early.
                        showLoadingDialogSized("DISMISS");

                        // Each case below packs the fields its screen reads into a Bundle and then
                        // breaks to the finish() at the end of this status branch, so this
                        // activity closes behind the new screen.
                        if (statusText.equals("CSOS")){
                            String addType = parser.getScreenType(jsonObject);

                            switch (addType) {
                                case "add_vehicle": {
                                    Intent intent = new Intent(this, VehicleTypeActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("licNo", parser.getLicenseNumber(jsonObject));
                                    bundle.putString("selectedVehicleType", parser.getSelectedVehicleType(jsonObject));

                                    bundle.putString("screenType", addType);
                                    bundle.putString("callDateTime", parser.getCallDateTime(jsonObject));

                                    bundle.putString("productionName", parser.getProductionName(jsonObject));
                                    bundle.putString("shiftType", parser.getShiftType(jsonObject));
                                    bundle.putString("calendarDate", parser.getCalendarDate(jsonObject));
                                    bundle.putString("moduleName", parser.getModuleName(jsonObject));

                                    bundle.putString("enableBack", parser.getEnableBack(jsonObject));

                                    bundle.putString("addProcessType", parser.getAddProcessType(jsonObject));

                                    bundle.putString("addProcessType", parser.getAddProcessType(jsonObject));

                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    // Each navigating case calls this right after startActivity,
                                    // so the new screen slides in from the right.
                                    applySlideInRightTransition();
                                    break;
                                }
                                case "select_rule_set": {
                                    Intent intent = new Intent(this, RuleSetMenuActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("screenType", addType);
                                    bundle.putString("callDateTime", parser.getCallDateTime(jsonObject));
                                    // Rule-set values go in through putSerializable, so whatever
                                    // the parser returns for them must implement Serializable.
                                    bundle.putSerializable("ruleSet", parser.getRuleSet(jsonObject));
                                    bundle.putSerializable("suggestedRuleSet", parser.getSuggestedRuleSet(jsonObject));
                                    bundle.putString("selectedRuleSet", parser.getSelectedRuleSet(jsonObject));

                                    bundle.putString("shiftType", parser.getShiftType(jsonObject));
                                    bundle.putString("calendarDate", parser.getCalendarDate(jsonObject));
                                    bundle.putString("moduleName", parser.getModuleName(jsonObject));

                                    bundle.putString("enableBack", parser.getEnableBack(jsonObject));

                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    applySlideInRightTransition();
                                    break;
                                }
                                case "add_production": {
                                    Intent intent = new Intent(this, ProductionActivity.class);
                                    Bundle bundle = new Bundle();
                                    // Besides the production lists, this screen receives
                                    // isSkipProduction as a boolean rather than as a string.
                                    bundle.putSerializable("productionList", parser.getProductionList(jsonObject));
                                    bundle.putSerializable("manual_production", parser.getManualProduction(jsonObject));
                                    bundle.putString("defaultProduction", parser.getDefaultProduction(jsonObject));
                                    bundle.putString("lastAddedProduction", parser.getLastAddedProduction(jsonObject));

                                    bundle.putString("screenType", addType);

                                    bundle.putString("callDateTime", parser.getCallDateTime(jsonObject));
                                    bundle.putString("enableBack", parser.getEnableBack(jsonObject));
                                    bundle.putString("shiftType", parser.getShiftType(jsonObject));
                                    bundle.putString("calendarDate", parser.getCalendarDate(jsonObject));
                                    bundle.putString("moduleName", parser.getModuleName(jsonObject));

                                    bundle.putString("add_process_type", parser.getAddProcessType(jsonObject));

                                    bundle.putBoolean("isSkipProduction", parser.isSkipProduction(jsonObject));

                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    applySlideInRightTransition();
                                    break;
                                }
                                case "set_call_time": {
                                    Intent intent = new Intent(this, StartingDetailsActivity.class);
                                    Bundle bundle = new Bundle();
                                    // The call-time screen gets validation data and an
                                    // outside-city object as Serializable values, plus a hidden
                                    // call date-time alongside the visible one.
                                    bundle.putSerializable("validation", parser.getValidation(jsonObject));
                                    bundle.putString("callDateTime", parser.getCallDateTime(jsonObject));
                                    bundle.putString("production_name", parser.getProductionName(jsonObject));
                                    bundle.putString("location", parser.getLocation(jsonObject));
                                    bundle.putString("hiddenCallDateTime", parser.getHiddenCallDateTime(jsonObject));

                                    bundle.putString("shiftType", parser.getShiftType(jsonObject));
                                    bundle.putString("calendarDate", parser.getCalendarDate(jsonObject));
                                    bundle.putString("moduleName", parser.getModuleName(jsonObject));

                                    bundle.putSerializable("outsideCityObj", parser.getOutsideCityObject(jsonObject));
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    applySlideInRightTransition();
                                    break;
                                }
                                case "add_trailer": {
                                    Intent intent = new Intent(this, AddTrailerActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("callDateTime", parser.getCallDateTime(jsonObject));
                                    bundle.putString("screenType", parser.getScreenType(jsonObject));
                                    bundle.putString("productionName", parser.getProductionName(jsonObject));
                                    bundle.putString("trailer_license", parser.getTrailerLicense(jsonObject));
                                    bundle.putString("shiftType", parser.getShiftType(jsonObject));
                                    bundle.putString("calendarDate", parser.getCalendarDate(jsonObject));
                                    bundle.putString("moduleName", parser.getModuleName(jsonObject));
                                    bundle.putString("addProcessType", parser.getAddProcessType(jsonObject));
                                    bundle.putString("enableBack", parser.getEnableBack(jsonObject));
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    applySlideInRightTransition();
                                    break;
                                }
                                // Built like the other cases, but the Intent is not started yet.
                                // Whether it starts now or after a dialog depends on the custom
                                // dialog data read below.
                                case "seven_day_check": {
                                    Bundle bundle = new Bundle();
                                    Intent intent = new Intent(this, _7DayCheckMenuActivity.class);
                                    bundle.putString("callDateTime", parser.getCallDateTime(jsonObject));
                                    bundle.putString("screenType", addType);
                                    bundle.putString("verbiage", parser.getVerbiage(jsonObject));
                                    bundle.putString("sub_header", parser.getSubHeader(jsonObject));
                                    bundle.putString("heading", parser.getHeading(jsonObject));
                                    bundle.putString("header", parser.getHeader(jsonObject));
                                    bundle.putSerializable("_7DayCheckMenuServices", parser.getSevenDayCheckMenuServices(jsonObject));
                                    bundle.putString("shiftType", parser.getShiftType(jsonObject));
                                    bundle.putString("calendarDate", parser.getCalendarDate(jsonObject));
                                    bundle.putString("moduleName", parser.getModuleName(jsonObject));
                                    bundle.putString("logBookDate", parser.getLogBookDate(jsonObject));
                                    bundle.putSerializable("missingLogs", parser.getMissingLogs(jsonObject));
                                    intent.putExtras(bundle);

                                    // A null result means no dialog, and the next screen then
                                    // opens right away in the else branch.
                                    Address address = parser.getCustomDialog(jsonObject);

                                    // The Address fields carry the dialog content here. A
                                    // non-empty alertMessage (the HTML message) is what decides whether
                                    // the dialog is shown. A null alertMessage throws, and the catch below
                                    // then dismisses the loader and shows an error message.
                                    if (address!=null && !address.alertMessage.isEmpty()){
                                        // the dialog opens the next screen; this one stays open
                                        showCustomDialog(address,intent);
                                        return;
                                    }else{
                                        startActivity(intent);
                                        applySlideInRightTransition();
                                    }

                                    // Reached only when no dialog was shown, so the finish() below
                                    // runs only on that path.
                                    break;
                                }
                                case "ruleset_wiz_home": {
                                    Intent intent = new Intent(this, RuleSetWizardActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("header", parser.getHeader(jsonObject));
                                    bundle.putString("heading", parser.getHeading(jsonObject));
                                    bundle.putString("screenType", addType);
                                    bundle.putString("callDateTime", parser.getCallDateTime(jsonObject));
                                    bundle.putString("shiftType", parser.getShiftType(jsonObject));
                                    bundle.putString("calendarDate", parser.getCalendarDate(jsonObject));
                                    bundle.putString("moduleName", parser.getModuleName(jsonObject));
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    applySlideInRightTransition();
                                    break;
                                }
                                case "rule_check": {
                                    Bundle bundle = new Bundle();
                                    Intent intent = new Intent(this, RuleCheckActivity.class);
                                    bundle.putString("callDateTime", parser.getCallDateTime(jsonObject));
                                    bundle.putString("screenType", addType);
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
                                    bundle.putSerializable("customDialogRuleCheck", parser.getCustomDialogPopUps(jsonObject));
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    applySlideInRightTransition();
                                    break;
                                }
                                default:
                                    // unknown screen: stay on this one
                                    return;
                            }

                        }else if (statusText.equals("inactive")) {

                            // A dashboard reply replaces the flag map and logbook date. The grid
                            // is then set up as in onCreate: two columns, fixed size, an adapter
                            // over buildMenuItems and the spacing decoration.
                            inactiveDashboardData = parser.getInactiveDashboard(jsonObject);
                            logBookDate = parser.getLogBookDate(jsonObject);
                            menuRecycler.setHasFixedSize(true);
                            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
                            menuRecycler.setLayoutManager(layoutManager);

                            menuAdapter = new DashboardMenuAdapter3(this, buildMenuItems(),this);
                            menuRecycler.setAdapter(menuAdapter);

                            SpacingDecoration spacingDecoration = new SpacingDecoration(this, R.dimen.item_offset);
                            menuRecycler.addItemDecoration(spacingDecoration);
                            // Returns so that the finish() at the end of the branch never closes
                            // the dashboard it has just filled.
                            return;

                        }else if (statusText.equals("PriviousShift")) {

                            // Only the select_shift_date screen type opens anything. Any other
                            // type leaves this screen as it is, and this branch never finishes the
                            // activity.
                            String screenType = parser.getScreenType(jsonObject);

                            if (screenType.equals("select_shift_date")){

                                Intent intent = new Intent(this, PreviousShiftSelectDateActivity.class);
                                intent.putExtra("shiftDate", parser.getShiftDate(jsonObject));
                                intent.putExtra("screenType", screenType);
                                intent.putExtra("fromDate", parser.getFromDate(jsonObject));
                                intent.putExtra("toDate", parser.getToDate(jsonObject));
                                startActivity(intent);
                                applySlideInRightTransition();
                            }
                            return;

                        }else if (statusText.equals("getTodayLog")) {
                            // Any screen type other than log_view_landing returns without opening
                            // a screen or finishing.
                            String screenType = parser.getScreenType(jsonObject);

                            if (screenType.equals("log_view_landing")){
                                Intent intent = new Intent(this, CurrentShiftLogViewActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("displayDate", parser.getDisplayDate(jsonObject));
                                bundle.putString("callDateTime", parser.getCallDateTime(jsonObject));
                                bundle.putString("screenTitle", parser.getScreenTitle(jsonObject));
                                bundle.putString("shiftType", parser.getShiftType(jsonObject));
                                bundle.putString("calendarDate", parser.getCalendarDate(jsonObject));
                                bundle.putString("moduleName", parser.getModuleName(jsonObject));
                                bundle.putString("callDateTime", parser.getCallDateTime(jsonObject));
                                bundle.putSerializable("logViewServices", parser.getLogViewServices(jsonObject));
                                bundle.putString("validationDate", parser.getValidationDate(jsonObject));
                                bundle.putSerializable("customDialogPopUps", parser.getCustomDialogPopUps(jsonObject));
                                bundle.putBoolean("isVisibleEndShift", parser.isVisibleEndShift(jsonObject));
                                bundle.putBoolean("isEnableEndShift", parser.isEnableEndShift(jsonObject));

                                bundle.putBoolean("isEnableCertify", parser.isEnableCertify(jsonObject));
                                bundle.putBoolean("highlightPTI", parser.isHighlightPTI(jsonObject));

                                bundle.putString("logCertifyStatus", parser.getLogCertifyStatus(jsonObject));
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }else{
                                return;
                            }
                        }else{
                            // Any other statusText value returns here, so only the navigating
                            // paths above reach finish().
                            return;
                        }
                        // Reached after a CSOS case that broke out of its switch, or after the
                        // current-shift log view was opened.
                        finish();
                        break;
                    }
                    // Status "10": the reply's update message goes to showUpdateAvailableDialog,
                    // and this screen stays open.
                    case "10":{
                        showLoadingDialogSized("DISMISS");
                        showUpdateAvailableDialog( parser.getUpdateMessage(jsonObject));
                        break;
                    }
                    // Status "21": the reply's message is passed to gotoMaintenance.
                    case "21":{
                        showLoadingDialogSized("DISMISS");
                        gotoMaintenance( parser.getMessage(jsonObject));
                        showLoadingDialogSized("DISMISS");
                        break;
                    }
                    // Status "0": the reply's failure message is shown through showToast2, and the
                    // screen stays as it was.
                    case "0": {
                        showLoadingDialogSized("DISMISS");
                        showToast2(parser.getFailureMessage(jsonObject));
                        break;
                    }
                    // Status "-2": the reply's message is toasted before gotoLogin is called.
                    case "-2":{
                        showLoadingDialogSized("DISMISS");
                        Toast.makeText(this,parser.getMessage(jsonObject),Toast.LENGTH_LONG).show();
                        gotoLogin();
                        break;
                    }
                    // An unlisted status only clears the loader and shows no message.
                    default:{
                        showLoadingDialogSized("DISMISS");
                        break;
                    }
                }


            } catch (Exception e) {

                // Needed here because the exception may come before any of the dismiss calls
                // inside the status cases, for example while parsing the JSON.
                showLoadingDialogSized("DISMISS");
                Log.e("InactiveDashboard", "Could not handle server reply", e);
                Toast.makeText(this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();

            }

        }else{

            // The loader is dismissed before the internet dialog, so the two are not shown
            // together.
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this," ","");

        }
    }

    @Override
    public void onBackPressed() {
        // Back calls gotoHosDashboard with a left slide and closes this activity, the same as the
        // toolbar's back area.
        gotoHosDashboard();
        applySlideInLeftTransition();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inactive_dashboard);

        menuRecycler=findViewById(R.id.rvInactiveDashboardMenu);

        View toolbarLayout = findViewById(R.id.toolbarLayout);
        Toolbar toolbar = toolbarLayout.findViewById(R.id.toolbar);
        TextView tvTitle = toolbarLayout.findViewById(R.id.toolbar_title);

        navigateBackLayout=toolbarLayout.findViewById(R.id.lnNavigateBack);
        chatAppbarLayout=toolbarLayout.findViewById(R.id.lnChatAppbar);

        // The badge is tied to the chat app-bar layout and is filled in onResume through
        // setBadgeHelpShift.
        helpBadge=new BadgeView(getApplicationContext(),chatAppbarLayout);

        dashboardUrl = "https://d3.service.example/hos/dashboard";
        // The toolbar back area repeats what onBackPressed does.
        navigateBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gotoHosDashboard();
                applySlideInLeftTransition();
                finish();

            }
        });

        csosUrl = "https://d3.service.example/hos/shift-s-o-s";
        todaysLogUrl = "https://d3.service.example/hos/dashboard/get-todays-log";
        tvTitle.setText("Inactive Dashboard");

        // Extras from the launching Intent skip the network call: the flag map and logbook date
        // they carry are used directly. Without extras the map is fetched, and the grid is built
        // when the reply arrives.
        Bundle bundle1 = getIntent().getExtras();
        if(bundle1!=null){
            // Unchecked cast of the serialized map. Any launch with extras must include the
            // inactiveDashboard entry, because buildMenuItems below reads the map without a null
            // check.
            inactiveDashboardData = (HashMap<String,String>)bundle1.getSerializable("inactiveDashboard");
            logBookDate = bundle1.getString("logBookDate");
            menuRecycler.setHasFixedSize(true);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            menuRecycler.setLayoutManager(layoutManager);

            menuAdapter = new DashboardMenuAdapter3(this, buildMenuItems(),this);
            menuRecycler.setAdapter(menuAdapter);

            SpacingDecoration spacingDecoration = new SpacingDecoration(this, R.dimen.item_offset);
            menuRecycler.addItemDecoration(spacingDecoration);
        }else{
            loadDashboard();
        }

        // Tapping the chat area calls initSdk.
        chatAppbarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.v("jajajaj","2232323");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so a count that changed while another screen was on top shows
        // when this one returns.
        setBadgeHelpShift(chatAppbarLayout);
    }

    void setBadgeHelpShift(View target) {
        // Shows the current count when NotificationCounter is above zero, and hides the badge at
        // zero or below.
        if (NotificationCounter.getCount()>0) {
            helpBadge.setText(String.valueOf(NotificationCounter.getCount()));
            helpBadge.show();
        }else {
            helpBadge.hide();
        }
    }

    /**
     * Builds four tiles in a fixed order: Start Current Shift, Logbook, Today's Log, Cycle Limit
     * Details. Each title is also the key into inactiveDashboardData, and onItemClick switches on
     * the same strings. A flag of "1" sets checked to true, any other value sets it to false, and
     * a missing key leaves the Badge default. For example, {"Logbook":"1","Today's Log":"0"} gives
     * Logbook checked, Today's Log unchecked and the other two at the default.
     */
    public ArrayList<Badge> buildMenuItems() {
        ArrayList<Badge> items = new ArrayList<>();

        //0
        Badge startShiftItem = new Badge();
        startShiftItem.iconRes = R.drawable.start_current_shift;
        startShiftItem.title = "Start Current Shift";
        String startShiftFlag = inactiveDashboardData.get("Start Current Shift");
        if(startShiftFlag!=null){
            startShiftItem.checked = startShiftFlag.equals("1") ? true : false;
        }
        items.add(startShiftItem);

        //1
        Badge logbookItem = new Badge();
        logbookItem.iconRes = R.drawable.ic_logbook;
        logbookItem.title = "Logbook";
        String logbookFlag = inactiveDashboardData.get("Logbook");
        if(logbookFlag!=null){
            logbookItem.checked = logbookFlag.equals("1") ? true : false;
        }
        items.add(logbookItem);

        //2
        Badge todaysLogItem = new Badge();
        todaysLogItem.iconRes = R.drawable.ic_today_log;
        todaysLogItem.title = "Today's Log";
        String todaysLogFlag = inactiveDashboardData.get("Today's Log");
        if(todaysLogFlag!=null){
            todaysLogItem.checked = todaysLogFlag.equals("1") ? true : false;
        }
        items.add(todaysLogItem);

        //3
        Badge cycleLimitItem = new Badge();
        cycleLimitItem.iconRes = R.drawable.ic_cycle_limit_details;
        cycleLimitItem.title = "Cycle Limit Details";
        String cycleLimitFlag = inactiveDashboardData.get("Cycle Limit Details");
        if(cycleLimitFlag!=null){
            cycleLimitItem.checked = cycleLimitFlag.equals("1") ? true : false;
        }
        items.add(cycleLimitItem);


        // A new list is returned on every call, and onItemClick builds one again just to read a
        // title by position.
        return items;
    }

    /**
     * Shows a blocking dialog built from the Address fields. alertTitle is the optional title and is
     * hidden when empty. alertMessage is the HTML body, with links routed through LinkClickHandler. alertButton1
     * is the button label.
     */
    public void showCustomDialog(Address addressDTO, Intent intent){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_custom_dialog1);
        Button btn1CustomDialog = dialog.findViewById(R.id.btn1CustomDialog);
        TextView txtTitleCustomDialog = dialog.findViewById(R.id.txtTitleCustomDialog);
        HtmlTextView txtMsgDetailCustomDialog = dialog.findViewById(R.id.txtMsgDetailCustomDialog);
        Space spaceCustomDialog = dialog.findViewById(R.id.spaceCustomDialog);
        // An empty alertTitle hides the title view; a non-empty one is shown trimmed.
        if(addressDTO.alertTitle.isEmpty()){
            txtTitleCustomDialog.setVisibility(View.GONE);
        }else{
            txtTitleCustomDialog.setVisibility(View.VISIBLE);
            txtTitleCustomDialog.setText(addressDTO.alertTitle.trim());
        }

        txtMsgDetailCustomDialog.setHtml(addressDTO.alertMessage,new LinkClickHandler(this));
        btn1CustomDialog.setText(addressDTO.alertButton1);
        // The button is the only way out of the dialog. It dismisses the dialog and only then
        // starts the held Intent, so the next screen opens after the message is acknowledged.
        btn1CustomDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startActivity(intent);
                applySlideInRightTransition();

            }
        });

        // With both cancel paths off, back presses and outside taps do nothing, so the button is
        // the only route to the next screen.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The rounded background replaces the dialog window's default background.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();
    }

    @Override
    public void onItemClick(int position) {
        // A fresh list is built only to read the title at the tapped position. It matches the
        // adapter's list because both come from buildMenuItems with the same fixed order, and any
        // position above 3 would throw. For example, position 2 gives "Today's Log" and starts
        // loadTodayLog.
        String title  = buildMenuItems().get(position).title;


        switch (title){

            // The logbook opens with empty call, shift, date and module values and with the
            // logBookDate from the extras or the last dashboard reply. This activity stays open,
            // and no slide transition is applied.
            case "Logbook":{
                Intent intent = new Intent(InactiveDashboardActivity.this, LogbookActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("callDateTime", "");
                bundle.putString("shiftType", "");
                bundle.putString("calendarDate", "");
                bundle.putString("moduleName", "");
                bundle.putString("logBookDate", logBookDate);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case "Start Current Shift":{

                // Sends the CSOS request; the next screen depends on the screen type in the reply.
                loadShiftSos();
                break;
            }
            case "Today's Log":{

                loadTodayLog();
                break;
            }
            case "Cycle Limit Details":{

                // Cycle limit details opens with no extras, and this activity stays open behind
                // it.
                startActivity(new Intent(InactiveDashboardActivity.this, CycleLimitDetailsActivity.class));
                applySlideInRightTransition();
                break;
            }

        }


    }


}
