/*
 * Screen where the user enters a vehicle license number and picks one of three vehicle types, then
 * sends them to the server, either during a shift setup flow or while editing a vehicle from the
 * log view. onCreate reads the flow context from the intent extras, pre-fills the license and the
 * selected type, and wires the Done, Skip and back controls. Each control sets requestAction and
 * then posts a form through ApiRequest. The shared onResponse callback uses that field, together
 * with the screen type in the server reply, to choose the next activity and decide whether this
 * one finishes. The Done button's enabled state follows isFormValid, recomputed at startup, on
 * each license text change and on each onResult callback from the adapter.
 */
package com.velravia.mapp.activity.logs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import app.adapters.VehicleTypeAdapter;
import app.hos.parse.HosResponseParser;
import app.hos.parse.IntCallback;
import app.model2.Address;
import app.vehicle.VehicleItem;
import app.vehicle.VehicleTypeItem;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;

import app.html.LinkClickHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Serves as the adapter's IntCallback, used to re-check the form, and as the ResponseCallback for
 * all four ApiRequest calls, so every server reply for this screen arrives in the single
 * onResponse method.
 */
public class VehicleTypeActivity extends BaseActivity implements IntCallback, ResponseCallback {

    /**
     * Built in onCreate from buildVehicleTypes; its selected item is the vehicle type sent to the
     * server and one half of the isFormValid check.
     */
    VehicleTypeAdapter adapter;
    RecyclerView recyclerView;
    LinearLayout navigateBack, chatAppbar;
    /**
     * Most of these come from the intent extras in onCreate, and the four URL fields are fixed
     * strings also set there. requestAction is written by each request method and read back in
     * onResponse. oldLicenseNo starts empty and takes licNo only when licNo is non-blank.
     * callDateTime, shiftType, calendarDate and moduleName are overwritten from the reply on a
     * manage_vehicle result.
     */
    String licNo, selectedVehicleType, callDateTime, oldLicenseNo = "", productionName,
            currentScreen, shiftType, calendarDate, moduleName, requestAction, addVehicleUrl
            , previousUrl, skipUrl, editVehicleUrl, enableBack, addProcessType;
    RelativeLayout skipLayout;
    EditText licenseEdit;
    Button doneButton;
    /**
     * Read from the extras with a default of false. When true, Done calls editVehicle instead of
     * addVehicle, the title reads "Edit Vehicle" and the Skip row is hidden.
     */
    boolean isFromEditVehicle;

    /**
     * Posts the current form to the add-vehicle endpoint, with requestAction set first so
     * onResponse routes the reply through its addVehicle branch. The loading dialog shown here is
     * dismissed on every path of onResponse.
     */
    private void addVehicle() {
        requestAction = "addVehicle";
        showLoadingDialogSized("SHOW");

        HashMap<String, String> map = new HashMap<>();
        map.put("t", fetchAndStoreToken());
        // vehicle_type is added only when a type is selected, so the key is simply absent from the
        // map rather than null when nothing is chosen.
        if (adapter.getSelectedItem() != null)
            map.put("vehicle_type", adapter.getSelectedItem().getName().trim());
        map.put("license_no", licenseEdit.getText().toString().trim());
        map.put("call_datetime", callDateTime);
        map.put("production_name", productionName);
        // A blank value is sent as an empty string, while a non-blank value is sent untrimmed. For
        // example "  " becomes "", but " AB12 " is sent as " AB12 ".
        map.put("old_license_no", !oldLicenseNo.trim().isEmpty() ? oldLicenseNo : "");
        map.put("shift_type", shiftType);
        map.put("calendar_date", calendarDate);
        map.put("module_name", moduleName);

        ApiRequest apiRequest = new ApiRequest(addVehicleUrl, map, "POST", VehicleTypeActivity.this);
        apiRequest.execute();
    }

    /**
     * Asks the server for the step before this one. enableBack "1" on the back arrow or the system
     * back key leads here, and the reply is handled by the "previous" branch of onResponse.
     */
    private void goPrevious() {
        requestAction = "previous";
        showLoadingDialogSized("SHOW");

        HashMap<String, String> map = new HashMap<>();
        map.put("t", fetchAndStoreToken());
        map.put("call_datetime", callDateTime);
        // currentScreen is the screenType extra this activity was opened with, letting the server
        // know which step to step back from.
        map.put("current_screen", currentScreen);
        map.put("shift_type", shiftType);
        map.put("calendar_date", calendarDate);
        map.put("module_name", moduleName);

        ApiRequest apiRequest = new ApiRequest(previousUrl, map, "POST", VehicleTypeActivity.this);
        apiRequest.execute();
    }

    /**
     * Posts only the shift context with no license or type, so the server can move past this step.
     * The reply is handled by the "skip" branch of onResponse.
     */
    private void skipVehicle() {
        requestAction = "skip";
        showLoadingDialogSized("SHOW");

        HashMap<String, String> map = new HashMap<>();
        map.put("t", fetchAndStoreToken());
        map.put("call_datetime", callDateTime);
        map.put("shift_type", shiftType);
        map.put("calendar_date", calendarDate);
        map.put("module_name", moduleName);

        ApiRequest apiRequest = new ApiRequest(skipUrl, map, "POST", VehicleTypeActivity.this);
        apiRequest.execute();
    }

    /**
     * Sends the edited license and type to the log-view update endpoint, always with the
     * remembered old_license_no, which is "" when no license was passed in.
     */
    private void editVehicle() {
        requestAction = "EDIT_VEHICLE";
        showLoadingDialogSized("SHOW");

        HashMap<String, String> map = new HashMap<>();
        map.put("t", fetchAndStoreToken());
        map.put("call_datetime", callDateTime);
        map.put("shift_type", shiftType);
        map.put("calendar_date", calendarDate);
        map.put("module_name", moduleName);
        map.put("license_no", licenseEdit.getText().toString().trim());
        map.put("old_license_no", oldLicenseNo);
        // Unlike addVehicle, the selected item is read here without a null check, so a type must
        // be selected before this runs; isFormValid, which sets the Done button's enabled state,
        // requires one.
        map.put("vehicle_type", adapter.getSelectedItem().getName().trim());

        ApiRequest apiRequest = new ApiRequest(editVehicleUrl, map, "POST", VehicleTypeActivity.this);
        apiRequest.execute();
    }

    /**
     * Returns a new ArrayList each call with three entries in fixed order. onCreate builds both
     * the adapter's list and the lookup list for the preselected type from this method, so the
     * same index refers to the same type in both.
     */
    private List<VehicleTypeItem> buildVehicleTypes() {
        List<VehicleTypeItem> items = new ArrayList<>();
        items.add(new VehicleTypeItem(getString(R.string.property_carrying_cmv),"10,001 lbs or more", R.drawable.ic_delivery_truck));
        items.add(new VehicleTypeItem(getString(R.string.non_cmv),"15 people or less\nless than 10,001 lbs", R.drawable.ic_alert_bitmap_gray));
        items.add(new VehicleTypeItem(getString(R.string.passenger_carrying_cmv),"16 people or more", R.drawable.ic_bus_bitmap_gray));
        return items;
    }




    /**
     * Routes every server reply for this screen. It first checks the transport state, then the
     * "status" field, then, for status "1", the pair of requestAction and the reply's screen type.
     * requestAction holds whatever the most recent request method set.
     */
    @Override
    public void onResponse(ApiRequest request) {
        // When the request reports no internet or is still loading, the else branch at the end
        // only dismisses the loader and shows the internet dialog.
        if (!request.noInternet && !request.isLoading) {
            try {

                String response = request.getParsedValue("JSON");

                // A malformed body makes the JSONObject constructor throw, and a missing "status"
                // key makes getString throw. Both land in the catch below, which shows a generic
                // toast.
                JSONObject jsonObject = new JSONObject(response);
                HosResponseParser responseParser = new HosResponseParser(VehicleTypeActivity.this);
                String statusCode = jsonObject.getString("status");

                if (statusCode.equals("1")) {
                    // The server's screen type picks the next activity. A value with no matching
                    // case in the inner switch leaves the user on this screen with the loader
                    // dismissed.
                    String value = responseParser.getScreenType(jsonObject);

                    // Dismissed before any navigation, so the loader is closed whether the branch
                    // below starts an activity, shows an alert or does nothing.
                    showLoadingDialogSized("DISMISS");
                    switch (requestAction) {
                        case "addVehicle":
                            Bundle b1;
                            Intent intent1;
                            ArrayList<VehicleItem> arrayList;
                            // In this switch, cases that break fall through to finish() after the
                            // switch, which closes this screen: active_dashboard without an alert,
                            // select_rule_set and log_view_landing. Cases that return leave this
                            // screen on the back stack.
                            switch (value) {
                                // Starts the trailer step and returns without finish(), so back
                                // from that screen can land here again.
                                case "add_trailer":
                                    Intent intent5 = new Intent(VehicleTypeActivity.this, AddTrailerActivity.class);
                                    b1 = new Bundle();
                                    b1.putString("callDateTime", responseParser.parseCallDatetime(jsonObject));
                                    b1.putString("screenType", value);
                                    b1.putString("productionName", responseParser.parseProductionName(jsonObject));
                                    b1.putString("trailer_license", responseParser.parseTrailerLicense(jsonObject));
                                    b1.putString("shiftType", responseParser.parseShiftType(jsonObject));
                                    b1.putString("calendarDate", responseParser.parseCalendarDate(jsonObject));
                                    b1.putString("moduleName", responseParser.parseModuleName(jsonObject));
                                    b1.putString("addProcessType", responseParser.parseAddProcessType(jsonObject));
                                    b1.putString("enableBack", responseParser.parseEnableBack(jsonObject));

                                    intent5.putExtras(b1);
                                    startActivity(intent5);
                                    applySlideInRightTransition();

                                    return;
                                // When the reply carries a recap alert with a non-empty message,
                                // the dialog takes over and its button later starts the dashboard
                                // and finishes this screen. Otherwise the dashboard starts now and
                                // the break leads to finish().
                                case "active_dashboard":
                                    Intent in1 = new Intent(VehicleTypeActivity.this, ActiveDashboardDetailsActivity.class);

                                    Address d1 = responseParser.getRecapAlert(jsonObject);
                                    if (d1 != null && !d1.alertMessage.isEmpty()) {
                                        showCustomDialog(d1, in1);
                                        return;
                                    } else {

                                        startActivity(in1);
                                        applySlideInRightTransition();
                                    }

                                    break;
                                case "select_rule_set":
                                    Intent intent = new Intent(VehicleTypeActivity.this, RuleSetMenuActivity.class);

                                    Bundle bundle = new Bundle();
                                    bundle.putString("screenType", value);
                                    bundle.putString("callDateTime", responseParser.parseCallDatetime(jsonObject));
                                    bundle.putSerializable("ruleSet", responseParser.parseAllRulesets(jsonObject));
                                    bundle.putSerializable("suggestedRuleSet", responseParser.parseSuggestedRulesets(jsonObject));
                                    bundle.putString("selectedRuleSet", responseParser.parseSelectedRuleset(jsonObject));
                                    bundle.putString("shiftType", responseParser.parseShiftType(jsonObject));
                                    bundle.putString("calendarDate", responseParser.parseCalendarDate(jsonObject));
                                    bundle.putString("moduleName", responseParser.parseModuleName(jsonObject));
                                    bundle.putString("enableBack", responseParser.parseEnableBack(jsonObject));

                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    applySlideInRightTransition();

                                    break;

                                // Unlike the other cases, this one applies no slide transition. It
                                // breaks, so this screen is finished after the log view starts.
                                case "log_view_landing":

                                    Intent intent2 = new Intent(VehicleTypeActivity.this, CurrentShiftLogViewActivity.class);
                                    b1 = new Bundle();

                                    b1.putString("displayDate", responseParser.parseDisplayDate(jsonObject));
                                    b1.putString("callDateTime", responseParser.parseCallDatetime(jsonObject));
                                    b1.putString("screenTitle", responseParser.parseScreenTitle(jsonObject));
                                    b1.putString("shiftType", responseParser.parseShiftType(jsonObject));
                                    b1.putString("calendarDate", responseParser.parseCalendarDate(jsonObject));
                                    b1.putString("moduleName", responseParser.parseModuleName(jsonObject));
                                    b1.putString("callDateTime", responseParser.parseCallDatetime(jsonObject));
                                    b1.putSerializable("logViewServices", responseParser.parseShiftButtons(jsonObject));
                                    b1.putString("validationDate", responseParser.parseCurrentDate(jsonObject));
                                    b1.putSerializable("customDialogPopUps", responseParser.parseRecapPopups(jsonObject));
                                    b1.putBoolean("isVisibleEndShift", responseParser.parseDisplayEndShiftEnabled(jsonObject));
                                    b1.putBoolean("isEnableEndShift", responseParser.parseEndShiftEnabled(jsonObject));
                                    b1.putBoolean("isEnableCertify", responseParser.parseCertifyEnabled(jsonObject));
                                    b1.putBoolean("highlightPTI", responseParser.parseMissingPtiFormAndManner(jsonObject));
                                    b1.putString("logCertifyStatus", responseParser.parseCertifyLogStatus(jsonObject));

                                    intent2.putExtras(b1);
                                    startActivity(intent2);

                                    break;
                                // The bundle is fully built before the alert check, so the intent
                                // handed to showCustomDialog already carries every extra. Both
                                // branches return. With an alert, the dialog button finishes this
                                // screen; without one, this screen stays open.
                                case "seven_day_check":
                                    b1 = new Bundle();
                                    Intent intent3 = new Intent(VehicleTypeActivity.this, _7DayCheckMenuActivity.class);
                                    b1.putString("callDateTime", responseParser.parseCallDatetime(jsonObject));
                                    b1.putString("screenType", value);
                                    b1.putString("verbiage", responseParser.parseVerbiage(jsonObject));
                                    b1.putString("sub_header", responseParser.getSubHeader(jsonObject));
                                    b1.putString("heading", responseParser.parseHeading(jsonObject));
                                    b1.putString("header", responseParser.parseHeader(jsonObject));
                                    b1.putSerializable("_7DayCheckMenuServices",
                                            responseParser.parseOffDutyButtons(jsonObject));
                                    b1.putString("shiftType", responseParser.parseShiftType(jsonObject));
                                    b1.putString("calendarDate", responseParser.parseCalendarDate(jsonObject));
                                    b1.putString("moduleName", responseParser.parseModuleName(jsonObject));
                                    b1.putString("logBookDate", responseParser.parseLogbookDate(jsonObject));
                                    b1.putSerializable("missingLogs", responseParser.parseMissingLogsData(jsonObject));

                                    intent3.putExtras(b1);

                                    Address d = responseParser.getRecapAlert(jsonObject);
                                    if (d != null && !d.alertMessage.isEmpty()) {
                                        showCustomDialog(d, intent3);

                                    } else {

                                        startActivity(intent3);
                                        applySlideInRightTransition();

                                    }
                                    return;
                                case "rule_check":
                                    b1 = new Bundle();
                                    Intent intent4 = new Intent(VehicleTypeActivity.this, RuleCheckActivity.class);
                                    b1.putString("callDateTime", responseParser.parseCallDatetime(jsonObject));
                                    b1.putString("screenType", value);
                                    b1.putString("verbiage", responseParser.parseVerbiage(jsonObject));
                                    b1.putString("header", responseParser.parseHeader(jsonObject));
                                    b1.putSerializable("suggestedRuleSet", responseParser.parseSuggestedRulesets(jsonObject));
                                    b1.putString("selectedRuleSet", responseParser.parseSelectedRuleset(jsonObject));
                                    b1.putString("tableTitle", responseParser.parseTableTitle(jsonObject));
                                    b1.putString("affectedCallDateTime", responseParser.parseAffectedCallDatetime(jsonObject));
                                    b1.putString("shiftType", responseParser.parseShiftType(jsonObject));
                                    b1.putString("calendarDate", responseParser.parseCalendarDate(jsonObject));
                                    b1.putString("moduleName", responseParser.parseModuleName(jsonObject));
                                    b1.putString("enableBack", responseParser.parseEnableBack(jsonObject));
                                    b1.putSerializable("customDialogRuleCheck", responseParser.parseRecapPopups(jsonObject));

                                    intent4.putExtras(b1);
                                    startActivity(intent4);
                                    applySlideInRightTransition();

                                    return;

                                // This activity's own context fields are updated from the reply
                                // before being forwarded. Because the case returns without
                                // finish(), the updated values stay in place if the user comes
                                // back here.
                                case "manage_vehicle":

                                    arrayList = responseParser.parseVehicleList(jsonObject);

                                    callDateTime = responseParser.parseCallDatetime(jsonObject);
                                    shiftType = responseParser.parseShiftType(jsonObject);
                                    calendarDate = responseParser.parseCalendarDate(jsonObject);
                                    moduleName = responseParser.parseModuleName(jsonObject);

                                    intent1 = new Intent(VehicleTypeActivity.this, VehicleListActivity.class);
                                    b1 = new Bundle();
                                    b1.putString("callDateTime", callDateTime);
                                    b1.putString("shiftType", shiftType);
                                    b1.putString("calendarDate", calendarDate);
                                    b1.putString("moduleName", moduleName);
                                    b1.putSerializable("arrVehicle", arrayList);
                                    intent1.putExtras(b1);
                                    startActivity(intent1);

                                    return;
                                // Any other screen type returns, so finish() below is skipped and
                                // the user stays on this screen.
                                default:
                                    return;
                            }
                            // Reached only through the cases above that break rather than return.
                            finish();

                            break;
                        // The edit flow recognizes three screen types. Only log_view_landing
                        // breaks through to finish(); manage_vehicle and rule_check return and
                        // keep this screen alive.
                        case "EDIT_VEHICLE":
                            switch (value) {
                                case "log_view_landing":

                                    Intent intent2 = new Intent(VehicleTypeActivity.this, CurrentShiftLogViewActivity.class);
                                    b1 = new Bundle();

                                    b1.putString("displayDate", responseParser.parseDisplayDate(jsonObject));
                                    b1.putString("callDateTime", responseParser.parseCallDatetime(jsonObject));
                                    b1.putString("screenTitle", responseParser.parseScreenTitle(jsonObject));
                                    b1.putString("shiftType", responseParser.parseShiftType(jsonObject));
                                    b1.putString("calendarDate", responseParser.parseCalendarDate(jsonObject));
                                    b1.putString("moduleName", responseParser.parseModuleName(jsonObject));
                                    b1.putString("callDateTime", responseParser.parseCallDatetime(jsonObject));
                                    b1.putSerializable("logViewServices", responseParser.parseShiftButtons(jsonObject));
                                    b1.putString("validationDate", responseParser.parseCurrentDate(jsonObject));
                                    b1.putSerializable("customDialogPopUps", responseParser.parseRecapPopups(jsonObject));
                                    b1.putBoolean("isVisibleEndShift", responseParser.parseDisplayEndShiftEnabled(jsonObject));
                                    b1.putBoolean("isEnableEndShift", responseParser.parseEndShiftEnabled(jsonObject));
                                    b1.putBoolean("isEnableCertify", responseParser.parseCertifyEnabled(jsonObject));
                                    b1.putBoolean("highlightPTI", responseParser.parseMissingPtiFormAndManner(jsonObject));
                                    b1.putString("logCertifyStatus", responseParser.parseCertifyLogStatus(jsonObject));

                                    intent2.putExtras(b1);
                                    startActivity(intent2);

                                    break;
                                // Same handling as the manage_vehicle case in the add branch: the
                                // fields are refreshed from the reply, then passed to the vehicle
                                // list without finishing this screen.
                                case "manage_vehicle":

                                    arrayList = responseParser.parseVehicleList(jsonObject);

                                    callDateTime = responseParser.parseCallDatetime(jsonObject);
                                    shiftType = responseParser.parseShiftType(jsonObject);
                                    calendarDate = responseParser.parseCalendarDate(jsonObject);
                                    moduleName = responseParser.parseModuleName(jsonObject);

                                    intent1 = new Intent(VehicleTypeActivity.this, VehicleListActivity.class);
                                    b1 = new Bundle();
                                    b1.putString("callDateTime", callDateTime);
                                    b1.putString("shiftType", shiftType);
                                    b1.putString("calendarDate", calendarDate);
                                    b1.putString("moduleName", moduleName);
                                    b1.putSerializable("arrVehicle", arrayList);
                                    intent1.putExtras(b1);
                                    startActivity(intent1);

                                    return;

                                case "rule_check":
                                    b1 = new Bundle();
                                    Intent intent4 = new Intent(VehicleTypeActivity.this, RuleCheckActivity.class);
                                    b1.putString("callDateTime", responseParser.parseCallDatetime(jsonObject));
                                    b1.putString("screenType", value);
                                    b1.putString("verbiage", responseParser.parseVerbiage(jsonObject));
                                    b1.putString("header", responseParser.parseHeader(jsonObject));
                                    b1.putSerializable("suggestedRuleSet", responseParser.parseSuggestedRulesets(jsonObject));
                                    b1.putString("selectedRuleSet", responseParser.parseSelectedRuleset(jsonObject));
                                    b1.putString("tableTitle", responseParser.parseTableTitle(jsonObject));
                                    b1.putString("affectedCallDateTime", responseParser.parseAffectedCallDatetime(jsonObject));
                                    b1.putString("shiftType", responseParser.parseShiftType(jsonObject));
                                    b1.putString("calendarDate", responseParser.parseCalendarDate(jsonObject));
                                    b1.putString("moduleName", responseParser.parseModuleName(jsonObject));
                                    b1.putString("enableBack", responseParser.parseEnableBack(jsonObject));
                                    b1.putSerializable("customDialogRuleCheck", responseParser.parseRecapPopups(jsonObject));

                                    intent4.putExtras(b1);
                                    startActivity(intent4);
                                    applySlideInRightTransition();
                                    return;

                                default:
                                    return;
                            }
                            // Runs only after the log_view_landing case above.
                            finish();

                            break;
                        // Going back recognizes only add_production. It uses the slide-in-left
                        // transition, unlike the forward steps, and finishes this screen so it is
                        // not left behind the production step.
                        case "previous":
                            switch (value) {
                                case "add_production":

                                    Intent intent = new Intent(VehicleTypeActivity.this, ProductionActivity.class);

                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("productionList", responseParser.parseProductions(jsonObject));
                                    bundle.putSerializable("manual_production", responseParser.parseManualProduction(jsonObject));
                                    bundle.putString("defaultProduction", responseParser.parseDefaultProduction(jsonObject));
                                    bundle.putString("lastAddedProduction", responseParser.parseLastAddedProduction(jsonObject));
                                    bundle.putString("screenType", value);
                                    bundle.putString("callDateTime", responseParser.parseCallDatetime(jsonObject));
                                    bundle.putString("enableBack", responseParser.parseEnableBack(jsonObject));
                                    bundle.putString("shiftType", responseParser.parseShiftType(jsonObject));
                                    bundle.putString("calendarDate", responseParser.parseCalendarDate(jsonObject));
                                    bundle.putString("moduleName", responseParser.parseModuleName(jsonObject));
                                    bundle.putString("add_process_type", responseParser.parseAddProcessType(jsonObject));
                                    bundle.putBoolean("isSkipProduction", responseParser.parseSkipProduction(jsonObject));

                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    applySlideInLeftTransition();

                                    break;

                                // Any other screen type keeps this screen open and skips the
                                // finish() below.
                                default:
                                    return;
                            }

                            finish();

                            break;

                        // Only select_rule_set is handled, and it calls finish() inside its own
                        // case. Any other value matches nothing, so nothing happens beyond the
                        // loader already being dismissed.
                        case "skip":
                            switch (value) {
                                case "select_rule_set":

                                    Intent intent = new Intent(VehicleTypeActivity.this, RuleSetMenuActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("screenType", value);
                                    bundle.putString("callDateTime", responseParser.parseCallDatetime(jsonObject));
                                    bundle.putSerializable("ruleSet", responseParser.parseAllRulesets(jsonObject));
                                    bundle.putSerializable("suggestedRuleSet", responseParser.parseSuggestedRulesets(jsonObject));
                                    bundle.putString("selectedRuleSet", responseParser.parseSelectedRuleset(jsonObject));
                                    bundle.putString("shiftType", responseParser.parseShiftType(jsonObject));
                                    bundle.putString("calendarDate", responseParser.parseCalendarDate(jsonObject));
                                    bundle.putString("moduleName", responseParser.parseModuleName(jsonObject));
                                    bundle.putString("enableBack", responseParser.parseEnableBack(jsonObject));

                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    applySlideInRightTransition();

                                    finish();

                                    break;

                            }
                            break;
                    }
                } else if (statusCode.equals("-2")) {
                    // Status "-2" shows the server's error message and then calls gotoLogin.
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(VehicleTypeActivity.this,
                            responseParser.parseErrorMessage(jsonObject),
                            Toast.LENGTH_LONG).show();

                    gotoLogin();
                } else if (statusCode.equals("10")) {
                    // Status "10" passes the parsed update information to the update dialog.
                    showLoadingDialogSized("DISMISS");
                    showUpdateAvailableDialog(responseParser.parseUpdateAvailable(jsonObject));
                } else if (statusCode.equals("0")) {
                    // Status "0" shows only the first error parsed from the reply.
                    showLoadingDialogSized("DISMISS");
                    showToast2(responseParser.parseFirstError(jsonObject));
                } else if (statusCode.equals("21")) {
                    // Status "21" passes the server's message to gotoMaintenance.
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(responseParser.parseErrorMessage(jsonObject));
                } else {
                    // Any other status only closes the loader, with no message shown.
                    showLoadingDialogSized("DISMISS");
                }
            } catch (Exception e) {
                // Also catches exceptions thrown while building bundles or starting activities
                // inside the status "1" branch, not only JSON parse failures.
                showLoadingDialogSized("DISMISS");
                Toast.makeText(VehicleTypeActivity.this,
                        "Something went wrong. Please try again.",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            // Reached when the request reports no internet or is still loading. The loader is
            // closed first so the internet dialog is not stacked over it.
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(VehicleTypeActivity.this, " ", "");
        }
    }

    /**
     * The adapter receives this activity as its IntCallback in onCreate. The int result is
     * ignored, and each callback just re-evaluates whether Done may be enabled.
     */
    @Override
    public void onResult(int result) {
        doneButton.setEnabled(isFormValid());
    }

    /**
     * True only when the trimmed license is non-empty and a type is selected. For example "   "
     * with a selection gives false, while "AB12" with no selection also gives false.
     */
    public boolean isFormValid() {

        return !licenseEdit.getText().toString().trim().isEmpty()
                && adapter.getSelectedItem() != null;
    }

    /**
     * Only onTextChanged acts, re-checking the form on each edit. onCreate registers this watcher
     * after the licNo pre-fill, so that setText does not trigger it, and sets the initial enabled
     * state itself just before.
     */
    void addLicenseWatcher() {
        licenseEdit.addTextChangedListener(new TextWatcher() {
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

    /**
     * Shows a recap alert that cannot be dismissed by back or an outside tap. Its only button
     * starts nextActivity and finishes this screen. data.alertTitle (the title) must be non-null; an empty title
     * hides the title view.
     */
    public void showCustomDialog(Address data, Intent nextActivity) {
        // showCustomDialog is called only from the active_dashboard and seven_day_check cases of
        // onResponse, after the loader has been dismissed.
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_custom_dialog1);

        Button btn = dialog.findViewById(R.id.btn1CustomDialog);
        TextView title = dialog.findViewById(R.id.txtTitleCustomDialog);
        HtmlTextView description = dialog.findViewById(R.id.txtMsgDetailCustomDialog);
        Space sp = dialog.findViewById(R.id.spaceCustomDialog);

        // data.alertTitle is tested untrimmed, so a title of only spaces keeps the title view
        // visible and shows it trimmed to empty.
        if (data.alertTitle.isEmpty()) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(data.alertTitle.trim());
        }

        // Renders alertMessage as HTML, with links handled by LinkClickHandler bound to this
        // activity.
        description.setHtml(data.alertMessage, new LinkClickHandler(this));
        btn.setText(data.alertButton1);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before this activity finishes, so the window is closed
                // while its activity is still alive.
                dialog.dismiss();
                startActivity(nextActivity);
                applySlideInRightTransition();
                finish();
            }
        });

        // With both cancel paths off, the button is the only way out of the dialog and so the only
        // way forward.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Sets the dialog window's background to the rounded drawable.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();
    }

    /**
     * enableBack "0" swallows the back key, "1" asks the server for the previous step, "2"
     * performs the normal back behavior, and any other value does nothing. enableBack must have
     * been supplied in the extras, since equals is called on it.
     */
    @Override
    public void onBackPressed() {
        if (!enableBack.equals("0")) {
            if (enableBack.equals("1")) {
                goPrevious();
            } else if (enableBack.equals("2")) {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_type);

        // The title, back arrow and chat button are looked up inside the included toolbar layout
        // rather than on the activity root.
        View toolbarLayout = findViewById(R.id.toolbarLayout);

        Toolbar toolbar = toolbarLayout.findViewById(R.id.toolbar);

        TextView txtTitle = toolbarLayout.findViewById(R.id.toolbar_title);
        txtTitle.setText("Add Vehicle");
        txtTitle.setAllCaps(false);

        navigateBack = toolbarLayout.findViewById(R.id.lnNavigateBack);

        // Fixed endpoints for the three shift-flow requests and the log-view edit request, read by
        // addVehicle, goPrevious, skipVehicle and editVehicle.
        addVehicleUrl = "https://api.app.example/hos/shift-s-o-s/add-vehicle";
        previousUrl = "https://api.app.example/hos/shift-s-o-s/get-previous-step";
        skipUrl = "https://api.app.example/hos/shift-s-o-s/skip-vehicle";
        editVehicleUrl = "https://api.app.example/hos/log-view/update-vehicle";

        chatAppbar = toolbarLayout.findViewById(R.id.lnChatAppbar);
        chatAppbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });

        recyclerView = findViewById(R.id.rvVehicleType);
        recyclerView.setLayoutManager(new LinearLayoutManager(VehicleTypeActivity.this));

        // getExtras must be non-null. getString returns null for a missing key, and licNo,
        // selectedVehicleType, enableBack and addProcessType are dereferenced below, so the caller
        // must supply them. isFromEditVehicle defaults to false.
        Bundle b = getIntent().getExtras();
        licNo = b.getString("licNo");
        selectedVehicleType = b.getString("selectedVehicleType");
        callDateTime = b.getString("callDateTime");
        productionName = b.getString("productionName");
        currentScreen = b.getString("screenType");
        shiftType = b.getString("shiftType");
        calendarDate = b.getString("calendarDate");
        moduleName = b.getString("moduleName");
        enableBack = b.getString("enableBack");
        addProcessType = b.getString("addProcessType");
        isFromEditVehicle = b.getBoolean("isFromEditVehicle", false);

        if (isFromEditVehicle) {
            txtTitle.setText("Edit Vehicle");
        }

        licenseEdit = findViewById(R.id.edtVehicleLic);
        doneButton = findViewById(R.id.btnDone);
        skipLayout = findViewById(R.id.rlSkip);

        // The activity is passed as the adapter's IntCallback, which routes adapter callbacks into
        // onResult.
        adapter = new VehicleTypeAdapter(this, buildVehicleTypes(), this);
        recyclerView.setAdapter(adapter);

        // Add divider
        DividerItemDecoration divider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        // Replaces the default divider drawable with the app's custom one.
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider3));
        recyclerView.addItemDecoration(divider);

        // A non-blank licNo pre-fills the field and is remembered as oldLicenseNo, so addVehicle
        // and editVehicle send it as old_license_no even if the user changes the text.
        if (!licNo.trim().isEmpty()) {
            licenseEdit.setText(licNo);
            oldLicenseNo = licNo;
        }

        // Finds the first type whose name equals selectedVehicleType, ignoring case and outer
        // spaces, and selects that index. For example, a value matching the second entry selects
        // position 1, and no match leaves nothing selected. The cast holds because
        // buildVehicleTypes returns an ArrayList.
        if (!selectedVehicleType.trim().isEmpty()) {
            ArrayList<VehicleTypeItem> list = (ArrayList<VehicleTypeItem>) buildVehicleTypes();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getName().toLowerCase().trim().equals(selectedVehicleType.toLowerCase().trim())) {
                    adapter.setSelectedPosition(i);
                    break;
                }
            }
        }


        // The toolbar arrow applies the same enableBack rules as onBackPressed, but with the 2000
        // ms debounce. For "2" it calls the base implementation directly.
        navigateBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lastTime is shared by the back, Done and Skip handlers, so a tap on any of them
                // within 2000 ms of the last accepted tap on any of them is ignored. For example,
                // Done at 10000 ms and then Skip at 11500 ms is dropped, while Skip at 12100 ms
                // goes through.
                if (SystemClock.elapsedRealtime() - lastTime < 2000) return;
                lastTime = SystemClock.elapsedRealtime();

                if (!enableBack.equals("0")) {
                    if (enableBack.equals("1")) {
                        goPrevious();
                    } else if (enableBack.equals("2")) {
                        VehicleTypeActivity.super.onBackPressed();
                    }
                }
            }
        });

        // INVISIBLE rather than GONE hides the arrow but keeps its space in the toolbar layout.
        if (enableBack.equals("0")) {
            navigateBack.setVisibility(View.INVISIBLE);
        }

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SystemClock.elapsedRealtime() - lastTime < 2000) return;
                lastTime = SystemClock.elapsedRealtime();

                // The edit flow posts to the log-view update endpoint, and the add flow posts to
                // the shift-flow endpoint. Each routes its reply through a different onResponse
                // branch.
                if (isFromEditVehicle) { // Log view edit
                    editVehicle();
                } else {
                    addVehicle();
                }
            }
        });

        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SystemClock.elapsedRealtime() - lastTime < 2000) return;
                lastTime = SystemClock.elapsedRealtime();

                skipVehicle();
            }
        });

        // Skip is offered only when adding with addProcessType other than "1". addProcessType must
        // be non-null here.
        if (addProcessType.equals("1") || isFromEditVehicle) {
            skipLayout.setVisibility(View.GONE);
        }
        // Sets the initial state after the pre-fill, since the text watcher is not yet attached
        // and did not see the setText above.
        doneButton.setEnabled(isFormValid());

        // Registered last so that only user edits from now on re-check the form.
        addLicenseWatcher();
    }
}
