/*
 * Lists vehicles that can be claimed and posts the checked ones to the server, then opens whatever
 * screen the reply names. onCreate reads the shift context, the claim list and the alert popup
 * data from the launching intent, fills a checkable list and wires the Done button. When entries
 * are checked, Done posts them. When none are checked, Done shows the alert popup, whose second
 * button posts an empty selection. submitVehicleClaim records the action name and starts the
 * request. onResponse uses that action with the reply's status and screen type to open the vehicle
 * selection, log certification or PTI screen.
 */
package com.velravia.mapp.activity.logs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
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

import app.adapters.VehicleClaimAdapter;
import app.widget.BadgeView;
import app.html.LinkClickHandler;
import app.model2.Address;
import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import app.chat.NotificationCounter;
import app.hos.parse.HosResponseParser;
import app.hos.parse.IntCallback;
import vehicles.VehicleClaim;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class DVIRVehicleClaimActivity extends BaseActivity implements ResponseCallback, IntCallback {

    LinearLayout navigateBack, chatAppbar;
    TextView toolbarTitle,messageView;
    Button doneButton;
    /**
     * These are the shift context values copied from the intent extras; every one except header
     * and subHeader is sent as a parameter by submitVehicleClaim. action names the last request so
     * onResponse knows how to read the reply, and result holds the screen type of the latest
     * successful reply.
     */
    String header, subHeader, callDateTime, shiftType, calendarDate, moduleName,
            previousShiftCallDateTime, url,result,action;
    ArrayList<VehicleClaim> vehicleClaimList;
    VehicleClaimAdapter adapter;
    RecyclerView vehicleList;
    BadgeView chatBadge;
    /**
     * Holds the dialog content shown when Done is tapped with nothing checked; it is read from the
     * alertPopup extra.
     */
    Address alertPopup;

    /**
     * System back pops this screen and then plays the slide-in-left animation, the same result as
     * the toolbar back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        applySlideInLeftTransition();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("onnnnnn", "onCreate");
        setContentView(R.layout.activity_d_v_i_r_vehicle_claim);

        View appBarLayout = findViewById(R.id.toolbarLayout);
        Toolbar toolbar = appBarLayout.findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        toolbarTitle= appBarLayout.findViewById(R.id.toolbar_title);
        navigateBack = appBarLayout.findViewById(R.id.lnNavigateBack);

        doneButton = findViewById(R.id.btnDone);
        messageView = findViewById(R.id.txtMsg);

        // This is the endpoint submitVehicleClaim posts to; every request from this screen goes
        // here.
        url = "https://api.service.example/hos/end-of-shift/claim-vehicles";

        navigateBack = appBarLayout.findViewById(R.id.lnNavigateBack);
        chatAppbar = appBarLayout.findViewById(R.id.lnChatAppbar);

        // The badge is attached to the chat toolbar item, and setBadgeHelpShift updates it on each
        // onResume.
        chatBadge = new BadgeView(getApplicationContext(), chatAppbar);

        navigateBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A back tap is skipped if fewer than 2000 ms have passed since lastTime. This
                // listener reads lastTime but does not stamp it, so only a recent Done tap can
                // block it: a back tap 1500 ms after Done is ignored, and one 2500 ms after goes
                // through.
                if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                    return;
                }

                // Calls the superclass back handling directly, bypassing this class's override,
                // and then plays the transition itself.
                DVIRVehicleClaimActivity.super.onBackPressed();
                applySlideInLeftTransition();

            }
        });

        chatAppbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                initSdk();
            }
        });

        Intent intent = getIntent();
        // getExtras() is dereferenced without a check, so the launching intent must carry extras;
        // DVIRVehicleSelectionViewActivity builds this bundle from a claimed-vehicles reply.
        Bundle b = intent.getExtras();
        callDateTime = b.getString("callDateTime");
        header = b.getString("header");
        shiftType = b.getString("shiftType");
        calendarDate = b.getString("calendarDate");
        moduleName = b.getString("moduleName");
        subHeader = b.getString("subHeader");
        previousShiftCallDateTime = b.getString("previousShiftCallDateTime");
        // This is an unchecked cast: the extra must be the ArrayList of VehicleClaim put under
        // this key, and the adapter below reads it directly.
        vehicleClaimList = (ArrayList<VehicleClaim>) b.getSerializable("vehicleClaimList");
        alertPopup = (Address) b.getSerializable("alertPopup");

        toolbarTitle.setText(header);
        messageView.setText(subHeader);

        vehicleList = findViewById(R.id.rvDVIRVehicleClaim);
        vehicleList.setLayoutManager(new LinearLayoutManager(this));
        // Done later reads the checked entries back from this adapter through getCheckedItems.
        adapter = new VehicleClaimAdapter(vehicleClaimList, this);
        vehicleList.setAdapter(adapter);

        DividerItemDecoration mDividerItemDecoration1 =
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mDividerItemDecoration1.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider1));
        vehicleList.addItemDecoration(mDividerItemDecoration1);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same 2000 ms guard as the back button, but this listener also stamps
                // lastTime, which blocks a back tap for the next two seconds as well.
                if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();
                List<String> checkedList = adapter.getCheckedItems();
                // For example, checked entries A and B are posted as "A,,,B". An empty selection
                // opens the alert popup instead, and that popup's second button posts an empty
                // string.
                if (checkedList.size() > 0) {
                    // joins the checked items with ",,," as separator
                    String claimedVehicles = TextUtils.join(",,,", checkedList);
                    submitVehicleClaim(claimedVehicles);
                } else {
                    showAlertPopup(alertPopup);
                }

            }
        });


    }

    /**
     * Sets action before sending so that onResponse routes the reply as a claim. Both paths into
     * this method send the same shift fields; only selected_vehicles differs, holding either the
     * joined checked entries or an empty string from the popup.
     */
    private void submitVehicleClaim(String claimedVehicles) {

        action = "claimVehicle";

        // The loading dialog opened here is dismissed on every path through onResponse, including
        // the catch block.
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("call_datetime", callDateTime);
        params.put("shift_type", shiftType);
        params.put("calendar_date", calendarDate);
        params.put("module_name", moduleName);
        params.put("prev_shift_call_datetime", previousShiftCallDateTime);
        params.put("selected_vehicles", claimedVehicles);
        ApiRequest request = new ApiRequest(url, params, "POST", this);
        request.execute();
    }

    /**
     * Runs when this activity is reused for a new launch: it re-reads the extras into the fields
     * and swaps in a new adapter built from the new claim list.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle b = intent.getExtras();
        callDateTime = b.getString("callDateTime");
        header = b.getString("header");
        shiftType = b.getString("shiftType");
        calendarDate = b.getString("calendarDate");
        moduleName = b.getString("moduleName");
        subHeader = b.getString("subHeader");
        previousShiftCallDateTime = b.getString("previousShiftCallDateTime");
        vehicleClaimList = (ArrayList<VehicleClaim>) b.getSerializable("vehicleClaimList");

        adapter = new VehicleClaimAdapter(vehicleClaimList, this);
        vehicleList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setBadgeHelpShift(chatAppbar);
    }

    /**
     * Shows the NotificationCounter count on the chat badge when it is above zero, and hides the
     * badge otherwise.
     */
    void setBadgeHelpShift(View v) {
        if (NotificationCounter.getCount() > 0) {
            chatBadge.setText(String.valueOf(NotificationCounter.getCount()));
            chatBadge.show();
        } else {
            chatBadge.hide();
        }
    }

    @Override
    public void onResponse(ApiRequest apiRequest) {
        // A request that found no network, or that is still marked as loading, only clears the
        // loader and opens the connection dialog; no routing happens.
        if (apiRequest.noInternet || apiRequest.isLoading) {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(DVIRVehicleClaimActivity.this, " ", "");
        } else {

            try {
                // Any JSON parse failure or a missing status key falls into the catch block, which
                // only dismisses the loader.
                String JSON = apiRequest.getParsedValue("JSON");
                JSONObject mainObject = new JSONObject(JSON);
                HosResponseParser parser = new HosResponseParser(this);
                String status = mainObject.getString("status");
                // Status "1" routes by action and screen type; "-2" shows the status message and
                // goes to login; "10" shows the update dialog; "0" shows the error text; "21"
                // opens maintenance; anything else just closes the loader.
                if (status.equals("1")) {
                    Intent i;
                    result = parser.getScreenType(mainObject);
                    showLoadingDialogSized("DISMISS");
                    // For a claim, the screen type picks the next screen. A type not listed in the
                    // switch leaves the user on this screen with the loader closed.
                    if (action.equals("claimVehicle")) {

                        switch (result) {
                            case "vehicle_selection":
                                i = new Intent(DVIRVehicleClaimActivity.this, DVIRVehicleSelectionViewActivity.class);
                                Bundle bundle = new Bundle();
                                // Shift fields for the next screen are taken from the reply rather
                                // than from this screen's own fields.
                                bundle.putString("callDateTime", parser.getCallDateTime(mainObject));
                                bundle.putString("shiftType", parser.getShiftType(mainObject));
                                bundle.putString("calendarDate", parser.getCalendarDate(mainObject));
                                bundle.putString("moduleName", parser.getModuleName(mainObject));
                                // enableFinish and isGotoBack decide whether Done is enabled and
                                // what the toolbar back button does on the selection screen.
                                bundle.putBoolean("enableFinish", parser.isFinishEnabled(mainObject));
                                bundle.putString("previousShiftCallDateTime", parser.getPreviousShiftCallDateTime(mainObject));
                                bundle.putSerializable("vehicleSelectionData", parser.getVehicleSelectionData(mainObject));
                                bundle.putString("isGotoBack", parser.getGotoBack(mainObject));
                                i.putExtras(bundle);

                                startActivity(i);
                                applySlideInRightTransition();
                                break;
                            case "log_certification":

                                i = new Intent(DVIRVehicleClaimActivity.this, SignatureActivity_Logs.class);
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("callDateTime", parser.getCallDateTime(mainObject));
                                bundle1.putString("shiftType", parser.getShiftType(mainObject));
                                bundle1.putString("calendarDate", parser.getCalendarDate(mainObject));
                                bundle1.putString("moduleName", parser.getModuleName(mainObject));
                                bundle1.putString("appBarTitle",parser.getHeader(mainObject));
                                bundle1.putString("screenType", result);
                                bundle1.putSerializable("signatureData", parser.getSignatureData(mainObject));

                                i.putExtras(bundle1);

                                startActivity(i);
                                applySlideInRightTransition();
                                break;
                            case "pti":
                                Bundle bundle2 = new Bundle();
                                bundle2.putString("callDateTime", parser.getCallDateTime(mainObject));
                                bundle2.putString("shiftType", parser.getShiftType(mainObject));
                                bundle2.putString("calendarDate", parser.getCalendarDate(mainObject));
                                bundle2.putString("moduleName", parser.getModuleName(mainObject));
                                bundle2.putSerializable("arrPTI",parser.getPtiData(mainObject));
                                i = new Intent(DVIRVehicleClaimActivity.this, PTIActivity.class);
                                i.putExtras(bundle2);
                                startActivity(i);
                                break;
                        }
                    } else if(action.equals("create_off_duty_dates")){
                        Toast.makeText(DVIRVehicleClaimActivity.this,parser.getSuccessMessage(mainObject),Toast.LENGTH_LONG).show();
                        i = new Intent(DVIRVehicleClaimActivity.this,ActiveDashboardDetailsActivity.class);
                        startActivity(i);
                    } else if (action.equals("skip_7Day") && result.equals("active_dashboard")){
                        i = new Intent(DVIRVehicleClaimActivity.this,ActiveDashboardDetailsActivity.class);
                        startActivity(i);
                        finish();

                    }
                } else if (status.equals("-2")) {
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(DVIRVehicleClaimActivity.this, parser.getStatusMessage(mainObject), Toast.LENGTH_LONG).show();
                    gotoLogin();
                } else if (status.equals("10")) {
                    showLoadingDialogSized("DISMISS");
                    showUpdateAvailableDialog(parser.getUpdateData(mainObject));
                } else if (status.equals("0")) {
                    showLoadingDialogSized("DISMISS");
                    showToast2(parser.getErrorMessage(mainObject));
                } else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(parser.getStatusMessage(mainObject));
                } else {
                    showLoadingDialogSized("DISMISS");
                }
            } catch (Exception e) {

                showLoadingDialogSized("DISMISS");
            }
        }
    }

    /**
     * The Address fields are used as dialog text: alertTitle as the title, alertMessage as the HTML body,
     * alertButton1 on the first button and alertButton2 on the second.
     */
    public void showAlertPopup(final Address alertPopup) {

        // A new dialog is built from layout_custom_dialog on each call; nothing is reused between
        // calls.
        final Dialog dialog = new Dialog(DVIRVehicleClaimActivity.this);
        dialog.setContentView(R.layout.layout_custom_dialog);

        Button btn1 = (Button) dialog.findViewById(R.id.btn1CustomDialog);
        Button btn2 = (Button) dialog.findViewById(R.id.btn2CustomDialog);

        TextView title = (TextView) dialog.findViewById(R.id.txtTitleCustomDialog);
        HtmlTextView msgDetail = (HtmlTextView) dialog.findViewById(R.id.txtMsgDetailCustomDialog);
        Space space = (Space) dialog.findViewById(R.id.spaceCustomDialog);

        // The emptiness check comes before trim, so a whitespace-only alertTitle still shows a blank
        // title. A null alertTitle throws.
        if(alertPopup.alertTitle.isEmpty()) {

            title.setVisibility(View.GONE);
        }else{

            title.setVisibility(View.VISIBLE);
            title.setText(alertPopup.alertTitle.trim());
        }

        // The message is rendered as HTML, and link taps go to a LinkClickHandler bound to this
        // activity.
        msgDetail.setHtml(alertPopup.alertMessage,new LinkClickHandler(this));

        btn1.setText(alertPopup.alertButton1);

        btn2.setText(alertPopup.alertButton2);

        // The first button only closes the dialog, leaving the list and its checks as they were.
        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The second button closes the dialog and sends the claim with no vehicles, so the server
        // receives selected_vehicles as an empty string.
        btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                submitVehicleClaim("");

            }
        });

        // With both flags false, back presses and outside taps do not close the dialog; only the
        // two buttons do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();
    }

    /**
     * Required by IntCallback; every result is ignored.
     */
    @Override
    public void onResult(int result) {

    }
}
