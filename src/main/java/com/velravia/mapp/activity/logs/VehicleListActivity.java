/*
 * Shows the vehicles on one shift's log and lets the user edit or remove a vehicle, add a new one,
 * or open the log details screen. Each server call goes through one of four request methods. Each
 * records its action in pendingAction, shows a loading dialog and posts the shift context fields
 * with a token. onResponse then branches first on the reply's status code and then on
 * pendingAction. The shift context fields start from the launching intent's extras and are
 * overwritten by the vehicle-list replies, so later requests carry the values the server returned
 * most recently.
 */
package com.velravia.mapp.activity.logs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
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

import app.adapters.VehicleListAdapter3;

import app.widget.BadgeView;

import app.hos.parse.HosResponseParser;

import app.html.LinkClickHandler;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;

import app.vehicle.VehicleItem;

import app.chat.NotificationCounter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Receives finished ApiRequest results through ResponseCallback, and row taps from
 * VehicleListAdapter3 through its delete and edit listeners, which pass the row position.
 */
public class VehicleListActivity extends BaseActivity implements ResponseCallback, VehicleListAdapter3.OnDeleteListener, VehicleListAdapter3.OnEditListener {

    private RecyclerView vehicleRecycler;
    Button addNewButton;
    /**
     * Set by addVehicle, removeVehicle, getVehicleList and fetchLogDetails to "addVehicle",
     * "removeVehicle", "getVehicleList" or "logDetails". onResponse reads it to decide what a
     * reply means. Only the most recently started action is remembered.
     */
    String pendingAction;
    /**
     * Shift context sent with every request and forwarded to the next screens; read from intent
     * extras and refreshed from vehicle-list responses.
     */
    String callDateTime, shiftType, calendarDate, moduleName;
    /**
     * Backing list for the adapter; positions reported by onEdit and onDelete index into it, so it
     * must be the same list the current adapter was built from.
     */
    ArrayList<VehicleItem> vehicles;
    VehicleListAdapter3 adapter;
    LinearLayout appBarChatLayout;
    BadgeView helpShiftBadgeView;

    /**
     * Endpoints for the four request methods: production details for adding, vehicle removal, the
     * vehicle list and the log details.
     */
    String productionUrl, removeVehicleUrl, getVehicleListUrl, logDetailsUrl;

    @Override
    public void onEdit(int position) {
        // Opens the vehicle type screen in edit mode, pre-filled with the license number and
        // vehicle type of the tapped row plus the shift context; productionName is sent empty and
        // addProcessType is "1".
        Intent intent = new Intent(VehicleListActivity.this, VehicleTypeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("callDateTime", callDateTime);
        bundle.putString("productionName", "");
        bundle.putString("licNo", vehicles.get(position).getLicenseNo());
        bundle.putString("selectedVehicleType", vehicles.get(position).getVehicleType());
        bundle.putString("shiftType", shiftType);
        bundle.putString("calendarDate", calendarDate);
        bundle.putString("moduleName", moduleName);
        bundle.putString("addProcessType", "1");
        bundle.putString("enableBack", "2");
        bundle.putBoolean("isFromEditVehicle", true);
        intent.putExtras(bundle);
        startActivity(intent);
        applySlideInRightTransition();
    }

    @Override
    public void onDelete(int position) {
        // Removal is not sent immediately; the license number is handed to a confirmation dialog,
        // and only its YES button sends the request.
        showRemoveConfirmDialog(vehicles.get(position).getLicenseNo());
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this screen; it calls showYesNoNavigationDialog with
        // "HOS_DASHBOARD" instead of calling super.
        showYesNoNavigationDialog("HOS_DASHBOARD");
    }

    /**
     * Toolbar back area; tapping it requests log details and opens that screen instead of closing
     * this one.
     */
    LinearLayout navigateBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_list);
        vehicleRecycler = findViewById(R.id.rvVehicleList);
        View toolbarView = findViewById(R.id.toolbarLayout);
        Toolbar toolbar = (Toolbar) toolbarView.findViewById(R.id.toolbar);
        TextView tv = (TextView) toolbarView.findViewById(R.id.toolbar_title);
        navigateBackLayout = (LinearLayout) toolbarView.findViewById(R.id.lnNavigateBack);
        tv.setText("Manage Vehicle");
        tv.setAllCaps(false);
        addNewButton = (Button) findViewById(R.id.btnAddNew);

        // Badge
        appBarChatLayout = toolbarView.findViewById(R.id.lnChatAppbar);
        // Badge drawn on the chat area of the toolbar; its count is set in onResume, not here.
        helpShiftBadgeView = new BadgeView(getApplicationContext(), appBarChatLayout);

        productionUrl = "https://app.example/hos/shift-s-o-s/get-production-details";
        removeVehicleUrl = "https://app.example/hos/log-view/remove-vehicle";
        getVehicleListUrl = "https://app.example/hos/log-view/get-remove-vehicle";
        logDetailsUrl = "https://app.example/hos/log-view/get-log-details";

        // The launching intent must carry extras; if getExtras() returns null, the next line
        // throws a NullPointerException.
        Bundle bundle = getIntent().getExtras();
        callDateTime = bundle.getString("callDateTime");
        shiftType = bundle.getString("shiftType");
        calendarDate = bundle.getString("calendarDate");
        moduleName = bundle.getString("moduleName");

        vehicleRecycler = findViewById(R.id.rvVehicleList);

        navigateBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignore repeated taps within two seconds
                if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();
                fetchLogDetails();
            }
        });

        appBarChatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSdk();
            }
        });

        addNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore repeated taps within two seconds
                if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();
                addVehicle();
            }
        });

        // Runs last so the shift context fields are already filled from the extras when the
        // request parameters are built.
        getVehicleList();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Bundle bundle = intent.getExtras();
        callDateTime = bundle.getString("callDateTime");
        shiftType = bundle.getString("shiftType");
        calendarDate = bundle.getString("calendarDate");
        moduleName = bundle.getString("moduleName");
        // Unchecked cast from the Serializable extra; the sender must put an ArrayList of
        // VehicleItem under this key.
        vehicles = (ArrayList<VehicleItem>) bundle.getSerializable("arrVehicle");

        vehicleRecycler.setLayoutManager(new LinearLayoutManager(this));

        adapter = new VehicleListAdapter3(this, vehicles, this, this);
        vehicleRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Requests production details for adding a vehicle; on success onResponse opens
     * ProductionActivity. add_process_type "1" matches the addProcessType that onEdit sends.
     */
    private void addVehicle() {
        pendingAction = "addVehicle";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> param = new HashMap<>();
        param.put("t", fetchAndStoreToken());
        param.put("call_datetime", callDateTime);
        param.put("calendar_date", calendarDate);
        param.put("shift_type", shiftType);
        param.put("module_name", moduleName);
        param.put("add_process_type", "1");
        new ApiRequest(productionUrl, param, "POST", VehicleListActivity.this).execute();
    }

    /**
     * Asks the server to remove the vehicle with this license number; the reply's screenType
     * decides whether the user goes to the landing view, the rule check or stays on a refreshed
     * list.
     */
    private void removeVehicle(String licNo) {
        pendingAction = "removeVehicle";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> param = new HashMap<>();
        param.put("t", fetchAndStoreToken());
        param.put("call_datetime", callDateTime);
        param.put("calendar_date", calendarDate);
        param.put("shift_type", shiftType);
        param.put("module_name", moduleName);
        param.put("license_no", licNo);
        new ApiRequest(removeVehicleUrl, param, "POST", VehicleListActivity.this).execute();
    }

    /**
     * Loads the vehicle list for the current shift context; the reply rebuilds the adapter and
     * replaces the context fields.
     */
    private void getVehicleList() {
        pendingAction = "getVehicleList";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> param = new HashMap<>();
        param.put("t", fetchAndStoreToken());
        param.put("call_datetime", callDateTime);
        param.put("calendar_date", calendarDate);
        param.put("shift_type", shiftType);
        param.put("module_name", moduleName);
        new ApiRequest(getVehicleListUrl, param, "POST", VehicleListActivity.this).execute();
    }

    /**
     * Requests log details; the same four context values are sent, only in a different map
     * insertion order.
     */
    private void fetchLogDetails() {
        pendingAction = "logDetails";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> param = new HashMap<>();
        param.put("t", fetchAndStoreToken());
        param.put("call_datetime", callDateTime);
        param.put("shift_type", shiftType);
        param.put("calendar_date", calendarDate);
        param.put("module_name", moduleName);
        new ApiRequest(logDetailsUrl, param, "POST", VehicleListActivity.this).execute();
    }

    @Override
    public void onResponse(ApiRequest ar) {
        if (ar.noInternet || ar.isLoading) {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this, " ", "");
        } else {
            try {
                // Any failure from here on, such as malformed JSON, a missing "status" or an
                // exception thrown by the parser, falls to the catch, which dismisses the loader
                // and shows a generic toast.
                String resp = ar.getParsedValue("JSON");
                JSONObject response = new JSONObject(resp);
                HosResponseParser hosResponseParser = new HosResponseParser(this);
                // Status is compared as a string: "1" success, "-2" login, "10" update, "0" alert,
                // "21" maintenance; any other value only dismisses the loader.
                String status = response.getString("status");
                if (status.equals("1")) {
                    // screenType is read for every success reply before branching, though only the
                    // add and remove branches use it.
                    String screenType = hosResponseParser.getScreenType(response);
                    showLoadingDialogSized("DISMISS");
                    // Forwards the parsed production choices to ProductionActivity. The shift
                    // context is taken from the response, not from this activity's fields.
                    if (pendingAction.equals("addVehicle")) {
                        Intent intent = new Intent(VehicleListActivity.this, ProductionActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("productionList", hosResponseParser.parseProductions(response));
                        bundle.putSerializable("manual_production", hosResponseParser.parseManualProduction(response));
                        bundle.putString("defaultProduction", hosResponseParser.parseDefaultProduction(response));
                        bundle.putString("lastAddedProduction", hosResponseParser.parseLastAddedProduction(response));
                        bundle.putString("screenType", screenType);
                        bundle.putString("callDateTime", hosResponseParser.parseCallDatetime(response));
                        bundle.putString("enableBack", hosResponseParser.parseEnableBack(response));
                        bundle.putString("shiftType", hosResponseParser.parseShiftType(response));
                        bundle.putString("calendarDate", hosResponseParser.parseCalendarDate(response));
                        bundle.putString("moduleName", hosResponseParser.parseModuleName(response));
                        bundle.putString("add_process_type", hosResponseParser.parseAddProcessType(response));
                        bundle.putBoolean("isSkipProduction", hosResponseParser.parseSkipProduction(response));
                        intent.putExtras(bundle);
                        startActivity(intent);
                        applySlideInRightTransition();
                    } else if (pendingAction.equals(("removeVehicle"))) {
                        // This branch calls finish(), so the list screen leaves the back stack
                        // once the landing view opens; no slide transition is applied.
                        if (screenType.equals("log_view_landing")) {
                            Intent intent = new Intent(VehicleListActivity.this, CurrentShiftLogViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("displayDate", hosResponseParser.parseDisplayDate(response));
                            bundle.putString("callDateTime", hosResponseParser.parseCallDatetime(response));
                            bundle.putString("screenTitle", hosResponseParser.parseScreenTitle(response));
                            bundle.putString("shiftType", hosResponseParser.parseShiftType(response));
                            bundle.putString("calendarDate", hosResponseParser.parseCalendarDate(response));
                            bundle.putString("moduleName", hosResponseParser.parseModuleName(response));
                            bundle.putString("callDateTime", hosResponseParser.parseCallDatetime(response));
                            bundle.putSerializable("logViewServices", hosResponseParser.parseShiftButtons(response));
                            bundle.putString("validationDate", hosResponseParser.parseCurrentDate(response));
                            bundle.putSerializable("customDialogPopUps", hosResponseParser.parseRecapPopups(response));
                            bundle.putBoolean("isVisibleEndShift", hosResponseParser.parseDisplayEndShiftEnabled(response));
                            bundle.putBoolean("isEnableEndShift", hosResponseParser.parseEndShiftEnabled(response));
                            bundle.putBoolean("isEnableCertify", hosResponseParser.parseCertifyEnabled(response));
                            bundle.putBoolean("highlightPTI", hosResponseParser.parseMissingPtiFormAndManner(response));
                            bundle.putString("logCertifyStatus", hosResponseParser.parseCertifyLogStatus(response));
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        } else if (screenType.equals("rule_check")) {
                            Bundle bundle = new Bundle();
                            Intent intent = new Intent(VehicleListActivity.this, RuleCheckActivity.class);
                            bundle.putString("callDateTime", hosResponseParser.parseCallDatetime(response));
                            bundle.putString("screenType", screenType);
                            bundle.putString("verbiage", hosResponseParser.parseVerbiage(response));
                            bundle.putString("header", hosResponseParser.parseHeader(response));
                            bundle.putSerializable("suggestedRuleSet", hosResponseParser.parseSuggestedRulesets(response));
                            bundle.putString("selectedRuleSet", hosResponseParser.parseSelectedRuleset(response));
                            bundle.putString("tableTitle", hosResponseParser.parseTableTitle(response));
                            bundle.putString("affectedCallDateTime", hosResponseParser.parseAffectedCallDatetime(response));
                            bundle.putString("shiftType", hosResponseParser.parseShiftType(response));
                            bundle.putString("calendarDate", hosResponseParser.parseCalendarDate(response));
                            bundle.putString("moduleName", hosResponseParser.parseModuleName(response));
                            bundle.putString("enableBack", hosResponseParser.parseEnableBack(response));
                            bundle.putSerializable("customDialogRuleCheck", hosResponseParser.parseRecapPopups(response));
                            intent.putExtras(bundle);
                            startActivity(intent);
                            applySlideInRightTransition();
                        } else if (screenType.equals("manage_vehicle")) {
                            // The vehicle was removed and the server sends the user back to this
                            // screen. List and context are refreshed in place, the same way a
                            // getVehicleList reply does it.
                            vehicles = hosResponseParser.parseVehicleList(response);
                            callDateTime = hosResponseParser.parseCallDatetime(response);
                            shiftType = hosResponseParser.parseShiftType(response);
                            calendarDate = hosResponseParser.parseCalendarDate(response);
                            moduleName = hosResponseParser.parseModuleName(response);
                            vehicleRecycler.setLayoutManager(new LinearLayoutManager(this));
                            adapter = new VehicleListAdapter3(this, vehicles, this, this);
                            vehicleRecycler.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            DividerItemDecoration itemDecoration = new DividerItemDecoration(VehicleListActivity.this, DividerItemDecoration.VERTICAL);
                            itemDecoration.setDrawable(ContextCompat.getDrawable(VehicleListActivity.this, R.drawable.custom_divider2));
                            // Adding a divider only when none exists keeps repeated refreshes from
                            // stacking lines; after two removals there is still one divider. The
                            // check counts any decoration, not only this divider.
                            if (vehicleRecycler.getItemDecorationCount() == 0) {
                                vehicleRecycler.addItemDecoration(itemDecoration);
                            }
                            return;
                        }
                    } else if (pendingAction.equals("getVehicleList")) {
                        // Creating a new adapter and calling setAdapter already makes the view
                        // bind the fresh list, which is why this path skips notifyDataSetChanged.
                        vehicles = hosResponseParser.parseVehicleList(response);
                        callDateTime = hosResponseParser.parseCallDatetime(response);
                        shiftType = hosResponseParser.parseShiftType(response);
                        calendarDate = hosResponseParser.parseCalendarDate(response);
                        moduleName = hosResponseParser.parseModuleName(response);
                        vehicleRecycler.setLayoutManager(new LinearLayoutManager(this));
                        adapter = new VehicleListAdapter3(this, vehicles, this, this);
                        vehicleRecycler.setAdapter(adapter);
                        DividerItemDecoration itemDecoration = new DividerItemDecoration(VehicleListActivity.this, DividerItemDecoration.VERTICAL);
                        itemDecoration.setDrawable(ContextCompat.getDrawable(VehicleListActivity.this, R.drawable.custom_divider2));
                        if (vehicleRecycler.getItemDecorationCount() == 0) {
                            vehicleRecycler.addItemDecoration(itemDecoration);
                        }
                    } else if (pendingAction.equals("logDetails")) {
                        // Opens log details with the driver, production, vehicle and trailer data
                        // from the reply, using a slide-from-left transition, unlike the other
                        // forward moves.
                        Intent intent = new Intent(VehicleListActivity.this, LogDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("callDateTime", hosResponseParser.parseCallDatetime(response));
                        bundle.putString("shiftType", hosResponseParser.parseShiftType(response));
                        bundle.putString("calendarDate", hosResponseParser.parseCalendarDate(response));
                        bundle.putString("moduleName", hosResponseParser.parseModuleName(response));
                        bundle.putSerializable("logDetailsObj", hosResponseParser.parseDriverInfo(response));
                        bundle.putSerializable("logDetailsProductionObj", hosResponseParser.parseProductionList(response));
                        bundle.putSerializable("logDetailsServices", hosResponseParser.parseTripButtons(response));
                        bundle.putSerializable("logDetailsVehicleObj", hosResponseParser.parseVehicleList(response));
                        bundle.putSerializable("logDetailsTrailerObj", hosResponseParser.parseTrailerList(response));
                        bundle.putString("displayDate", hosResponseParser.parseDisplayDate(response));
                        intent.putExtras(bundle);
                        startActivity(intent);
                        applySlideInLeftTransition();
                    }
                } else if (status.equals("-2")) {
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(this, hosResponseParser.parseErrorMessage(response), Toast.LENGTH_LONG).show();
                    gotoLogin();
                } else if (status.equals("10")) {
                    showLoadingDialogSized("DISMISS");
                    showUpdateAvailableDialog(hosResponseParser.parseUpdateMessage(response));
                } else if (status.equals("0")) {
                    showLoadingDialogSized("DISMISS");
                    showToast2(hosResponseParser.parseAlertMessage(response));
                } else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(hosResponseParser.parseErrorMessage(response));
                } else {
                    showLoadingDialogSized("DISMISS");
                }
            } catch (Exception e) {
                showLoadingDialogSized("DISMISS");
                Toast.makeText(this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onResume() {
        // The badge is refreshed every time the screen comes to the foreground, so a count that
        // changed while another screen was open shows on return.
        super.onResume();
        setBadgeHelpShift(appBarChatLayout);
    }

    void setBadgeHelpShift(View view) {
        // A positive count is shown as its number (3 shows "3"); zero or below hides the badge.
        // The counter is read separately for the check and for the text.
        if (NotificationCounter.getCount() > 0) {
            helpShiftBadgeView.setText(String.valueOf(NotificationCounter.getCount()));
            helpShiftBadgeView.show();
        } else {
            helpShiftBadgeView.hide();
        }
    }

    void showRemoveConfirmDialog(String lincNo) {
        // Builds the YES/NO confirmation on the shared custom dialog layout with the title hidden.
        // NO only dismisses. YES dismisses first and then sends the removal for the license number
        // captured here.
        final Dialog di = new Dialog(this);
        di.setContentView(R.layout.layout_custom_dialog);
        Button btn1 = (Button) di.findViewById(R.id.btn1CustomDialog);
        Button btn2 = (Button) di.findViewById(R.id.btn2CustomDialog);
        TextView txtTitle = (TextView) di.findViewById(R.id.txtTitleCustomDialog);
        HtmlTextView msgDetails = (HtmlTextView) di.findViewById(R.id.txtMsgDetailCustomDialog);
        Space spaceBtn12 = (Space) di.findViewById(R.id.spaceCustomDialog);
        txtTitle.setVisibility(View.GONE);
        msgDetails.setHtml("Are you sure you want to remove vehicle?", new LinkClickHandler(VehicleListActivity.this));
        btn1.setText("NO");
        btn2.setText("YES");
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                di.dismiss();
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                di.dismiss();
                removeVehicle(lincNo);
            }
        });
        // Back and outside taps cannot dismiss the dialog, so it closes only through one of its
        // two buttons.
        di.setCancelable(false);
        di.setCanceledOnTouchOutside(false);
        // The rounded white background is set on the dialog window just before showing.
        di.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        di.show();
    }
}
