/*
 * Shows the production entries for one shift's log as a list, and lets the user add, edit or
 * remove them through form-encoded POST requests to the server. Every request sets the shared
 * requestType tag before it is sent, and onResponse reads that tag to decide how to handle the
 * JSON reply. Depending on the tag and the returned screen type, the reply either rebuilds the
 * list in place or opens another log screen. The four session values (call date-time, shift type,
 * calendar date, module name) come from the launching intent, go out with every request, and are
 * replaced by the server's values whenever a list reply comes back.
 */
package com.velravia.mapp.activity.logs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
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

import app.adapters.ProductionAdapter;
import app.hos.parse.HosResponseParser;

import app.widget.BadgeView;
import app.html.LinkClickHandler;
import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import app.model.CarrierRequest;
import app.model.ProductionItem;
import app.chat.NotificationCounter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Acts as the callback for its own ApiRequest calls and for the adapter's delete and edit taps,
 * and receives the values submitted from the carrier info sheet.
 */
public class ProductionListActivity extends BaseActivity implements ResponseCallback, ProductionAdapter.DeleteListener, ProductionAdapter.EditListener, CarrierInfoSheet.CarrierInfoSubmitListener {

    private RecyclerView productionRecyclerView;
    LinearLayout navigateBackLayout, chatAppbarLayout;
    /**
     * callDateTime, shiftType, calendarDate and moduleName identify the shift and are posted with
     * every request. requestType holds the tag of the most recent request, and onResponse reads it
     * whenever a reply arrives, so it must be set before each ApiRequest is executed.
     */
    String productionDetailsUrl, getRemoveProductionUrl, removeProductionUrl, addProductionUrl, callDateTime, shiftType, calendarDate, moduleName, requestType, logDetailsUrl;
    /**
     * The adapter is always built on this same list instance, so a position the adapter reports in
     * onEdit or onDelete can be used directly as an index into this list.
     */
    private ArrayList<ProductionItem> productionList;
    Button addNewButton;
    ProductionAdapter productionAdapter;
    BadgeView chatBadge;

    /**
     * The hardware back key opens the yes/no navigation dialog with the HOS_DASHBOARD target.
     * Because super is not called, the activity is not simply finished.
     */
    @Override
    public void onBackPressed() {
        showYesNoNavigationDialog("HOS_DASHBOARD");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_production_list);

        productionRecyclerView = findViewById(R.id.rvProductionList);
        View appbarLayout;
        appbarLayout = findViewById(R.id.toolbarLayout);

        Toolbar toolbar = appbarLayout.findViewById(R.id.toolbar);
        TextView tvTitle = appbarLayout.findViewById(R.id.toolbar_title);
        navigateBackLayout = appbarLayout.findViewById(R.id.lnNavigateBack);
        tvTitle.setText("Manage Production");
        tvTitle.setAllCaps(false);
        addNewButton = findViewById(R.id.btnAddNew);

        chatAppbarLayout = appbarLayout.findViewById(R.id.lnChatAppbar);
        chatBadge = new BadgeView(getApplicationContext(), chatAppbarLayout);

        // Requires the launching intent to carry these extras; they seed the session values used
        // by the first list request below.
        Bundle extras = getIntent().getExtras();
        callDateTime = extras.getString("callDateTime");
        shiftType = extras.getString("shiftType");
        calendarDate = extras.getString("calendarDate");
        moduleName = extras.getString("moduleName");

        // Each request uses its own URL. addProduction posts to productionDetailsUrl,
        // getProductionList posts to getRemoveProductionUrl, removeProduction posts to
        // removeProductionUrl, and manualProduction posts to addProductionUrl.
        productionDetailsUrl = "https://api.example/hos/shift-s-o-s/get-production-details";
        removeProductionUrl = "https://api.example/hos/log-view/remove-production";
        getRemoveProductionUrl = "https://api.example/hos/log-view/get-remove-production";

        addProductionUrl = "https://api.example/hos/shift-s-o-s/add-production";
        logDetailsUrl = "https://api.example/hos/log-view/get-log-details";


        // The toolbar back arrow does not finish the activity the way the hardware back key path
        // does; it asks the server for the log details and opens LogDetailsActivity from the
        // reply.
        navigateBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore taps within two seconds of the last one
                if (SystemClock.elapsedRealtime() - lastTime < 2000){
                    return;
                }
                // This shared lastTime stamp is also checked by the add button. For example, a tap
                // on the back arrow at 10000 ms blocks an add tap at 11500 ms, because the
                // difference is 1500, which is under 2000.
                lastTime = SystemClock.elapsedRealtime();
                getLogDetails();
            }
        });

        // chat icon in the appbar
        chatAppbarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening chat goes through initSdk; the unread count shown on this icon is
                // refreshed separately in onResume.
                initSdk();
            }
        });


        addNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same two-second guard as the back arrow, so a quick double tap cannot send two
                // add requests and open ProductionActivity twice.
                if (SystemClock.elapsedRealtime() - lastTime < 2000){
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();
                addProduction();

            }
        });


        // The list is always loaded from the server when the activity is created; the adapter and
        // divider are attached only once that reply arrives.
        getProductionList();
    }


    /**
     * When the activity is brought back with a new intent, the list is taken from the serialized
     * arrProduction extra instead of being fetched again. The session values are replaced from the
     * same extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();

        callDateTime = extras.getString("callDateTime");
        shiftType = extras.getString("shiftType");
        calendarDate = extras.getString("calendarDate");
        moduleName = extras.getString("moduleName");

        productionList = (ArrayList<ProductionItem>) extras.getSerializable("arrProduction");


        productionRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is rebuilt around the new list so that positions from its callbacks match
        // productionList. No divider is added on this path; dividers are added only in onResponse.
        productionAdapter = new ProductionAdapter(this, productionList, this, this);
        productionRecyclerView.setAdapter(productionAdapter);
        productionAdapter.notifyDataSetChanged();
    }


    /**
     * Reached only through the YES button of showRemoveDialog. The server identifies the entry by
     * its name together with the four session values, and its reply can send the user to a
     * different screen.
     */
    private void removeProduction(String productionName) {
        requestType = "removeProd";
        showLoadingDialogSized("SHOW");

        HashMap<String, String> data = new HashMap<String, String>();
        data.put("t", fetchAndStoreToken());

        data.put("call_datetime", callDateTime);
        data.put("calendar_date", calendarDate);
        data.put("shift_type", shiftType);
        data.put("module_name", moduleName);
        data.put("production_name", productionName);

        new ApiRequest(removeProductionUrl, data, "POST", this).execute();
    }

    /**
     * Despite its name, this request does not add anything. It asks the details endpoint for the
     * data that ProductionActivity needs, and add_process_type "0" is sent both here and again to
     * that screen.
     */
    private void addProduction() {
        requestType = "addProd";
        showLoadingDialogSized("SHOW");

        HashMap<String, String> data = new HashMap<String, String>();
        data.put("t", fetchAndStoreToken());

        data.put("call_datetime", callDateTime);
        data.put("calendar_date", calendarDate);
        data.put("shift_type", shiftType);
        data.put("module_name", moduleName);
        data.put("add_process_type", "0");

        new ApiRequest(productionDetailsUrl, data, "POST", this).execute();
    }

    /**
     * Used for the first load. The reply is handled under the getProdList tag, which always
     * rebuilds the list and never navigates away.
     */
    private void getProductionList() {

        requestType = "getProdList";
        showLoadingDialogSized("SHOW");

        HashMap<String, String> data = new HashMap<String, String>();
        data.put("t", fetchAndStoreToken());
        data.put("call_datetime", callDateTime);

        data.put("calendar_date", calendarDate);
        data.put("shift_type", shiftType);
        data.put("module_name", moduleName);

        new ApiRequest(getRemoveProductionUrl, data, "POST", this).execute();
    }


    @Override
    public void onResponse(ApiRequest apiRequest) {

        // Either flag counts as having no usable reply. The loading dialog is closed before the
        // internet dialog is shown, so the two are not on screen together.
        if (apiRequest.noInternet || apiRequest.isLoading) {

            showLoadingDialogSized("DISMISS");

            InternetDialog.show(this, " ", "");

        } else {
            try {
                // Any failure from here on, such as a reply that is not JSON or has no status key,
                // falls through to the catch block, which only closes the loading dialog.
                String strJSON = apiRequest.getParsedValue("JSON");
                JSONObject objJSON = new JSONObject(strJSON);

                HosResponseParser hosResponseParser = new HosResponseParser(this);

                String status = objJSON.getString("status");

                // Status "1" is a success, and requestType decides what happens next. The other
                // handled codes are "-2", which shows a message and returns to login; "10", which
                // offers an update; "0", which shows an error toast; and "21", which shows the
                // maintenance screen. Any other code only closes the loader.
                if (status.equals("1")) {


                    // The screen type is read before the loader is dismissed. If the parser throws
                    // here, the catch block still dismisses it.
                    String screenType = hosResponseParser.getScreenType(objJSON);
                    showLoadingDialogSized("DISMISS");

                    // Opens the add screen on top of this one without calling finish, so coming
                    // back returns to this list with its current contents.
                    if (requestType.equals("addProd")) {

                        Intent intent = new Intent(ProductionListActivity.this, ProductionActivity.class);

                        Bundle extras = new Bundle();

                        extras.putSerializable("productionList", hosResponseParser.getProductionList(objJSON));
                        extras.putSerializable("manual_production", hosResponseParser.getManualProduction(objJSON));
                        extras.putString("defaultProduction", hosResponseParser.getDefaultProduction(objJSON));
                        extras.putString("lastAddedProduction", hosResponseParser.getLastAddedProduction(objJSON));
                        extras.putString("screenType", screenType);
                        extras.putString("callDateTime", hosResponseParser.getCallDateTime(objJSON));
                        extras.putString("enableBack", hosResponseParser.getEnableBack(objJSON));
                        extras.putString("shiftType", hosResponseParser.getShiftType(objJSON));
                        extras.putString("calendarDate", hosResponseParser.getCalendarDate(objJSON));
                        extras.putString("moduleName", hosResponseParser.getModuleName(objJSON));
                        extras.putString("add_process_type", "0");

                        intent.putExtras(extras);
                        startActivity(intent);
                        applySlideInRightTransition();


                    } else if (requestType.equals("removeProd")) {


                        // After a removal the server decides the next screen. log_view_landing
                        // replaces this activity with the current-shift log view, rule_check opens
                        // RuleCheckActivity on top of this screen, and manage_production refreshes
                        // the list here. Any other screen type leaves the screen unchanged.
                        if( screenType.equals("log_view_landing")) {

                            //current shift log
                            Intent intent = new Intent(ProductionListActivity.this, CurrentShiftLogViewActivity.class);
                            Bundle extras = new Bundle();
                            extras.putString("displayDate", hosResponseParser.getDisplayDate(objJSON));
                            extras.putString("callDateTime", hosResponseParser.getCallDateTime(objJSON));
                            extras.putString("screenTitle", hosResponseParser.getScreenTitle(objJSON));
                            extras.putString("shiftType", hosResponseParser.getShiftType(objJSON));
                            extras.putString("calendarDate", hosResponseParser.getCalendarDate(objJSON));
                            extras.putString("moduleName", hosResponseParser.getModuleName(objJSON));
                            extras.putString("callDateTime", hosResponseParser.getCallDateTime(objJSON));
                            extras.putSerializable("logViewServices", hosResponseParser.getLogViewServices(objJSON));
                            extras.putString("validationDate", hosResponseParser.getValidationDate(objJSON));
                            extras.putSerializable("customDialogPopUps", hosResponseParser.getCustomDialogs(objJSON));
                            extras.putBoolean("isVisibleEndShift", hosResponseParser.getIsVisibleEndShift(objJSON));
                            extras.putBoolean("isEnableEndShift", hosResponseParser.getIsEnableEndShift(objJSON));
                            extras.putBoolean("isEnableCertify", hosResponseParser.getIsEnableCertify(objJSON));
                            extras.putBoolean("highlightPTI", hosResponseParser.getHighlightPti(objJSON));
                            extras.putString("logCertifyStatus", hosResponseParser.getLogCertifyStatus(objJSON));
                            intent.putExtras(extras);
                            startActivity(intent);
                            // Calling finish removes this list from the back stack, so back from
                            // the log view does not return to a list that may be out of date.
                            finish();

                        }
                        else if (screenType.equals("rule_check")) {

                            Bundle extras = new Bundle();


                            Intent intent = new Intent(ProductionListActivity.this, RuleCheckActivity.class);

                            extras.putString("callDateTime", hosResponseParser.getCallDateTime(objJSON));

                            extras.putString("screenType", screenType);
                            extras.putString("verbiage", hosResponseParser.getVerbiage(objJSON));
                            extras.putString("header", hosResponseParser.getHeader(objJSON));

                            extras.putSerializable("suggestedRuleSet", hosResponseParser.getSuggestedRuleSet(objJSON));

                            extras.putString("selectedRuleSet", hosResponseParser.getSelectedRuleSet(objJSON));
                            extras.putString("tableTitle", hosResponseParser.getTableTitle(objJSON));
                            extras.putString("affectedCallDateTime", hosResponseParser.getAffectedCallDateTime(objJSON));
                            extras.putString("shiftType", hosResponseParser.getShiftType(objJSON));
                            extras.putString("calendarDate", hosResponseParser.getCalendarDate(objJSON));
                            extras.putString("moduleName", hosResponseParser.getModuleName(objJSON));
                            extras.putString("enableBack", hosResponseParser.getEnableBack(objJSON));
                            extras.putSerializable("customDialogRuleCheck", hosResponseParser.getCustomDialogs(objJSON));
                            intent.putExtras(extras);
                            startActivity(intent);
                            applySlideInRightTransition();

                        }
                        else if (screenType.equals("manage_production")) {

                            // The session values are replaced from the reply along with the list,
                            // so later add, remove and edit requests use the server's current
                            // shift identity.
                            productionList = hosResponseParser.getProductionItems(objJSON);

                            callDateTime = hosResponseParser.getCallDateTime(objJSON);
                            shiftType = hosResponseParser.getShiftType(objJSON);
                            calendarDate = hosResponseParser.getCalendarDate(objJSON);
                            moduleName = hosResponseParser.getModuleName(objJSON);


                            // A new adapter is created because productionList now points to a new
                            // list. Keeping the old adapter would leave it bound to the old list,
                            // and positions from onEdit and onDelete would no longer match this
                            // list.
                            productionRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                            productionAdapter = new ProductionAdapter(this, productionList, this, this);
                            productionRecyclerView.setAdapter(productionAdapter);
                            productionAdapter.notifyDataSetChanged();

                            DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
                            Drawable divider = ContextCompat.getDrawable(this, R.drawable.custom_divider2);
                            itemDecoration.setDrawable(divider);
                            // The count check stops dividers from stacking up. The first refresh
                            // adds a divider and the count becomes 1, so each later refresh skips
                            // this step. This works because this activity adds no other item
                            // decorations.
                            if (productionRecyclerView.getItemDecorationCount() == 0) productionRecyclerView.addItemDecoration(itemDecoration);

                        }

                    } else if (requestType.equals("getProdList")) {



                        // This is the reply to the first load from onCreate. Setting a new adapter
                        // already causes a full bind, so no notifyDataSetChanged call follows
                        // here.
                        productionList = hosResponseParser.getProductionItems(objJSON);

                        callDateTime = hosResponseParser.getCallDateTime(objJSON);
                        shiftType = hosResponseParser.getShiftType(objJSON);
                        calendarDate = hosResponseParser.getCalendarDate(objJSON);
                        moduleName = hosResponseParser.getModuleName(objJSON);

                        productionRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                        productionAdapter = new ProductionAdapter(this, productionList, this, this);
                        productionRecyclerView.setAdapter(productionAdapter);

                        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
                        Drawable divider = ContextCompat.getDrawable(this, R.drawable.custom_divider2);
                        itemDecoration.setDrawable(divider);
                        if (productionRecyclerView.getItemDecorationCount() == 0) productionRecyclerView.addItemDecoration(itemDecoration);

                    }
                    else if (requestType.equals("manualProduction"))
                    {

                        // The reply to a carrier-sheet submission is handled like a removal.
                        // log_view_landing replaces this activity, and manage_production refreshes
                        // the list in place; any other screen type changes nothing.
                        if( screenType.equals("log_view_landing")) {

                            Intent intent = new Intent(ProductionListActivity.this, CurrentShiftLogViewActivity.class);

                            Bundle extras = new Bundle();
                            extras.putString("displayDate", hosResponseParser.getDisplayDate(objJSON));
                            extras.putString("callDateTime", hosResponseParser.getCallDateTime(objJSON));
                            extras.putString("screenTitle", hosResponseParser.getScreenTitle(objJSON));
                            extras.putString("shiftType", hosResponseParser.getShiftType(objJSON));
                            extras.putString("calendarDate", hosResponseParser.getCalendarDate(objJSON));
                            extras.putString("moduleName", hosResponseParser.getModuleName(objJSON));
                            extras.putString("callDateTime", hosResponseParser.getCallDateTime(objJSON));

                            extras.putSerializable("logViewServices", hosResponseParser.getLogViewServices(objJSON));
                            extras.putString("validationDate", hosResponseParser.getValidationDate(objJSON));
                            extras.putSerializable("customDialogPopUps", hosResponseParser.getCustomDialogs(objJSON));
                            extras.putBoolean("isVisibleEndShift", hosResponseParser.getIsVisibleEndShift(objJSON));
                            extras.putBoolean("isEnableEndShift", hosResponseParser.getIsEnableEndShift(objJSON));
                            extras.putBoolean("isEnableCertify", hosResponseParser.getIsEnableCertify(objJSON));
                            extras.putBoolean("highlightPTI", hosResponseParser.getHighlightPti(objJSON));

                            intent.putExtras(extras);
                            startActivity(intent);
                            finish();

                        }
                        else if(screenType.equals("manage_production")) {

                            productionList = hosResponseParser.getProductionItems(objJSON);

                            callDateTime = hosResponseParser.getCallDateTime(objJSON);
                            shiftType = hosResponseParser.getShiftType(objJSON);
                            calendarDate = hosResponseParser.getCalendarDate(objJSON);
                            moduleName = hosResponseParser.getModuleName(objJSON);


                            productionRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                            productionAdapter = new ProductionAdapter(this, productionList, this, this);
                            productionRecyclerView.setAdapter(productionAdapter);
                            productionAdapter.notifyDataSetChanged();


                            DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
                            Drawable divider = ContextCompat.getDrawable(this, R.drawable.custom_divider2);
                            itemDecoration.setDrawable(divider);
                            if (productionRecyclerView.getItemDecorationCount() == 0) productionRecyclerView.addItemDecoration(itemDecoration);

                        }
                    }
                    else if (requestType.equals("logDetails")) {


                        // The log details screen is opened with a slide-in-left transition, unlike
                        // the forward screens above, and this activity is not finished.
                        Intent intent = new Intent(ProductionListActivity.this, LogDetailsActivity.class);

                        Bundle bundle = new Bundle();

                        bundle.putString("callDateTime", hosResponseParser.getCallDateTime(objJSON));

                        bundle.putString("shiftType", hosResponseParser.getShiftType(objJSON));
                        bundle.putString("calendarDate", hosResponseParser.getCalendarDate(objJSON));
                        bundle.putString("moduleName", hosResponseParser.getModuleName(objJSON));
                        bundle.putSerializable("logDetailsObj", hosResponseParser.getLogDetails(objJSON));
                        bundle.putSerializable("logDetailsProductionObj", hosResponseParser.getProductionItems(objJSON));
                        bundle.putSerializable("logDetailsServices", hosResponseParser.getLogDetailsServices(objJSON));
                        bundle.putSerializable("logDetailsVehicleObj", hosResponseParser.getLogDetailsVehicle(objJSON));
                        bundle.putSerializable("logDetailsTrailerObj", hosResponseParser.getLogDetailsTrailer(objJSON));
                        bundle.putString("displayDate", hosResponseParser.getDisplayDate(objJSON));

                        intent.putExtras(bundle);
                        startActivity(intent);
                        applySlideInLeftTransition();
                    }
                }
                else if (status.equals("-2")) {

                    showLoadingDialogSized("DISMISS");

                    // Status "-2" shows the server's message before leaving for login, so the user
                    // sees why they were signed out.
                    Toast.makeText(this, hosResponseParser.getMessage(objJSON), Toast.LENGTH_LONG).show();
                    gotoLogin();

                } else if (status.equals("10")) {
                    showLoadingDialogSized("DISMISS");

                    showUpdateAvailableDialog(hosResponseParser.getUpdateInfo(objJSON));

                } else if (status.equals("0")) {
                    showLoadingDialogSized("DISMISS");

                    showToast2(hosResponseParser.getErrorMessage(objJSON));

                }
                else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(hosResponseParser.getMessage(objJSON));

                } else {

                    showLoadingDialogSized("DISMISS");

                }

            } catch (Exception e) {

                // Every exception is handled the same way: the loader is closed, and nothing else
                // is shown to the user.
                showLoadingDialogSized("DISMISS");
            }
        }
    }

    @Override
    public void onEdit(int position) {
        // This relies on productionList being loaded. It is null until the first list reply or
        // onNewIntent sets it, and the adapter only exists after one of those.
        showBottomSheet(productionList.get(position).getCarrierRequest());
    }

    @Override
    public void onDelete(int position) {

        // Only the production name is passed on. It is posted later as production_name once the
        // user confirms in the dialog.
        showRemoveDialog(productionList.get(position).getProductionName());
    }

    void showBottomSheet(CarrierRequest carrierRequest) {
        Log.v("manuall", "1");
        Log.v("manuall", carrierRequest.getProductionName());
        // The sheet reports back through submit, because this activity is passed in as its
        // CarrierInfoSubmitListener.
        CarrierInfoSheet bottomSheet = new CarrierInfoSheet(this, carrierRequest, this);
        bottomSheet.show(getSupportFragmentManager(), "ModalBottomSheet");
    }

    @Override
    public void submit(CarrierRequest carrierRequest, String oldProductionStr) {

        // The old production name from the sheet is passed through unchanged and posted as
        // old_production next to the edited values.
        manualProduction(carrierRequest, oldProductionStr);
    }

    /**
     * production_id "0", editable "1" and add_process_type "0" are sent as fixed values.
     * getCarrier() must not return null, because four carrier fields are read from it.
     */
    private void manualProduction(CarrierRequest carrierRequest, String oldProductionStr) {
        requestType = "manualProduction";
        showLoadingDialogSized("SHOW");

        HashMap<String, String> data = new HashMap<String, String>();
        data.put("t", fetchAndStoreToken());
        data.put("production_id", "0");
        data.put("old_production", oldProductionStr);
        data.put("production_name", carrierRequest.getProductionName());
        data.put("carrier_name", carrierRequest.getCarrier().getName());
        data.put("carrier_address", carrierRequest.getCarrier().getAddress());
        data.put("city_state", carrierRequest.getCarrier().getCityState());
        data.put("zip", carrierRequest.getCarrier().getZip());
        data.put("editable", "1");
        data.put("call_datetime", callDateTime);

        data.put("shift_type", shiftType);
        data.put("calendar_date", calendarDate);
        data.put("module_name", moduleName);
        data.put("add_process_type","0");

        new ApiRequest(addProductionUrl, data, "POST", this).execute();
    }

    void showRemoveDialog(String productionName) {
        // The dialog is non-cancelable and cannot be closed by touching outside it, so only the
        // YES and NO buttons can close it.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_custom_dialog);

        final Button btnNo = (Button) dialog.findViewById(R.id.btn1CustomDialog);
        final Button btnYes = (Button) dialog.findViewById(R.id.btn2CustomDialog);

        TextView txtDialogTitle = (TextView) dialog.findViewById(R.id.txtTitleCustomDialog);
        HtmlTextView txtMsgDetail = (HtmlTextView) dialog.findViewById(R.id.txtMsgDetailCustomDialog);
        Space space = (Space) dialog.findViewById(R.id.spaceCustomDialog);

        // The shared custom dialog layout includes a title view, which is hidden here so that only
        // the HTML message and the two buttons are shown.
        txtDialogTitle.setVisibility(View.GONE);

        txtMsgDetail.setHtml("Are you sure you want to remove production?", new LinkClickHandler(this));

        btnNo.setText("NO");
        btnYes.setText("YES");



        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog is dismissed before the request starts, so the loading
                // dialog opened by removeProduction is not hidden behind it.
                dialog.dismiss();
                removeProduction(productionName);
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();
    }

    /**
     * Triggered only by the toolbar back arrow. The reply is handled under the logDetails tag,
     * which opens LogDetailsActivity.
     */
    private void getLogDetails() {
        requestType = "logDetails";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("t", fetchAndStoreToken());
        data.put("call_datetime", callDateTime);

        data.put("shift_type", shiftType);

        data.put("calendar_date", calendarDate);
        data.put("module_name", moduleName);
        new ApiRequest(logDetailsUrl, data, "POST", this).execute();
    }



    /**
     * The badge is refreshed every time the activity returns to the foreground, so unread counts
     * that changed while another screen was open are picked up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setBadgeHelpShift(chatAppbarLayout);
    }

    void setBadgeHelpShift(View v) {

        // The count comes from the shared NotificationCounter. A count of 0 or less hides the
        // badge; for example, a count of 3 shows "3".
        if (NotificationCounter.getCount() > 0) {

            chatBadge.setText(String.valueOf(NotificationCounter.getCount()));
            chatBadge.show();

        } else {
            chatBadge.hide();
        }

    }
}
