/*
 * Shows a list of PTI checklist items passed in through intent extras, sends their checked state
 * to the server or asks for DVIR data, and then opens whichever screen the server names next.
 * onCreate reads the shift context strings and the item list, and onNewIntent does the same when
 * an existing instance is reused; both requests send these values back as POST parameters. savePti
 * and requestDvir each set pendingAction before starting an ApiRequest with this activity as the
 * callback, and onResponse uses that field to tell which reply it is handling. Each request shows
 * the loading dialog, and the branches of onResponse dismiss it before acting on the reply.
 */
package com.velravia.mapp.activity.logs;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;

import app.adapters.PtiAdapter;
import app.hos.parse.HosResponseParser;

import app.widget.BadgeView;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;

import model.PtiData;
import model.PtiItem;

import app.chat.NotificationCounter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PTIActivity extends BaseActivity implements ResponseCallback {

    private LinearLayout navigateBackLayout;
    Button doneButton, dvirButton;
    RecyclerView recyclerView;
    /**
     * The four context values come from the extras and are trimmed into each request, so each must
     * be present or trim throws. pendingAction holds "savePTI" or "DVIR" for the request in
     * flight. The two URL fields are assigned in onCreate.
     */
    String callDateTime, shiftType, calendarDate, moduleName, pendingAction, savePtiUrl, getDvirUrl;
    /**
     * The same list instance is handed to PtiAdapter and later read by savePti when Done is
     * tapped.
     */
    ArrayList<PtiItem> ptiItems;
    private LinearLayout chatAppbarLayout;
    /**
     * Count badge attached to the chat area of the toolbar; onResume refreshes it.
     */
    BadgeView chatBadge;

    /**
     * getSerializable returns a plain Serializable, so the cast to ArrayList<PtiItem> cannot check
     * the element type at runtime.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("cqcac", "0");
        setContentView(R.layout.activity_p_t_i);
        Log.v("cqcac", "0");


        View toolbarLayout = findViewById(R.id.toolbarLayout);
        Toolbar toolbar = toolbarLayout.findViewById(R.id.toolbar);
        TextView activityTitle = toolbarLayout.findViewById(R.id.toolbar_title);
        activityTitle.setText("PTI");
        activityTitle.setAllCaps(false);
        navigateBackLayout = (LinearLayout) toolbarLayout.findViewById(R.id.lnNavigateBack);

        savePtiUrl = "https://api.example/hos/log-view/save-pti-options";
        getDvirUrl = "https://api.example/hos/log-view/get-dvir";
        navigateBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back arrow runs the superclass back handling directly, bypassing any
                // onBackPressed override in this class.
                PTIActivity.super.onBackPressed();
            }
        });

        doneButton = findViewById(R.id.btnDone);
        dvirButton = findViewById(R.id.btnDVIR);
        recyclerView = findViewById(R.id.rvPTI);

        chatAppbarLayout = toolbarLayout.findViewById(R.id.lnChatAppbar);
        chatBadge = new BadgeView(getApplicationContext(), chatAppbarLayout);

        chatAppbarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });


        // getExtras returns null when the intent carries no extras, and the getString calls below
        // would then throw, so the launcher must always supply this bundle.
        final Bundle extras = getIntent().getExtras();

        callDateTime = extras.getString("callDateTime");
        shiftType = extras.getString("shiftType");
        calendarDate = extras.getString("calendarDate");
        moduleName = extras.getString("moduleName");
        ptiItems = (ArrayList<PtiItem>)extras.getSerializable("arrPTI");


        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                savePti();
            }
        });

        dvirButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Ignore taps within two seconds of the previous one
                if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                    return;
                }
                // lastTime is updated only when a tap is accepted, so the window is measured from
                // the last accepted tap: taps at 0 ms, 1500 ms and 2100 ms run the request at 0
                // and 2100 only.
                lastTime = SystemClock.elapsedRealtime();
                requestDvir();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        PtiAdapter ptiAdapter = new PtiAdapter(this, ptiItems);
        recyclerView.setAdapter(ptiAdapter);
        Log.v("cqcac", "4");


        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider3));
        recyclerView.addItemDecoration(itemDecoration);
        // Done stays disabled for an empty list, so this button never posts an empty pti_data
        // array.
        doneButton.setEnabled(ptiItems.size() > 0);

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance reloads every context field and binds a fresh adapter over the new
        // list, so later requests carry the new values.
        final Bundle extras = intent.getExtras();

        callDateTime = extras.getString("callDateTime");
        shiftType = extras.getString("shiftType");
        calendarDate = extras.getString("calendarDate");
        moduleName = extras.getString("moduleName");
        ptiItems = (ArrayList<PtiItem>) extras.getSerializable("arrPTI");

        PtiAdapter ptiAdapter = new PtiAdapter(this, ptiItems);
        recyclerView.setAdapter(ptiAdapter);
        ptiAdapter.notifyDataSetChanged();


    }
    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, because the notification count may have changed
        // while another screen was shown.
        setBadgeHelpShift(chatAppbarLayout);
    }


    /**
     * Posts the shift context plus each item's save key and checked value; the reply is handled by
     * the savePTI branch of onResponse.
     */
    private void savePti() {
        pendingAction = "savePTI";
        showLoadingDialogSized("SHOW");

        HashMap<String, String> params = new HashMap<String, String>();
        // The token comes from fetchAndStoreToken, and every value is trimmed before sending.
        params.put("t", fetchAndStoreToken().trim());
        params.put("calendar_date", calendarDate.trim());
        params.put("module_name", moduleName.trim());
        params.put("call_datetime", callDateTime.trim());
        params.put("shift_type", shiftType.trim());

        // Each PtiItem is reduced to its saveKey and isChecked pair, in list order.
        ArrayList<PtiData> listPTIData = new ArrayList<>();

        for (final PtiItem ptiItem : ptiItems) {
            PtiData ptiData = new PtiData();

            final String saveKey = ptiItem.getSaveKey();
            final String isChecked = ptiItem.getIsChecked();
            ptiData.saveKey = saveKey;
            ptiData.isChecked = isChecked;

            listPTIData.add(ptiData);
        }

        // For two items with keys k1 and k2, pti_data becomes a JSON array of two objects, each
        // holding save_key and is_checked, in the same order as the list.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < listPTIData.size(); i++) {
            PtiData ptiData = listPTIData.get(i);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("save_key", ptiData.saveKey.trim());
                jsonObject.put("is_checked", ptiData.isChecked.trim());
            } catch (JSONException e) {
            }
            jsonArray.put(jsonObject);
        }
        // The whole array travels as a single string form parameter rather than as separate
        // fields.
        params.put("pti_data", jsonArray.toString());


        // This activity is the callback, so the result arrives in onResponse.
        new ApiRequest(savePtiUrl, params, "POST", this).execute();
    }


    /**
     * Sends the same five context parameters as savePti but no pti_data; the reply is handled by
     * the DVIR branch of onResponse.
     */
    private void requestDvir() {
        pendingAction = "DVIR";
        showLoadingDialogSized("SHOW");

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("t", fetchAndStoreToken().trim());
        param.put("calendar_date", calendarDate.trim());
        param.put("module_name", moduleName.trim());
        param.put("call_datetime", callDateTime.trim());
        param.put("shift_type", shiftType.trim());

        new ApiRequest(getDvirUrl, param, "POST", this).execute();
    }


    @Override
    public void onResponse(ApiRequest request) {
        // A request that reports no connection or is still loading is not parsed; the loading
        // dialog is dismissed and the internet dialog shown instead.
        if (request.noInternet || request.isLoading) {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this, " ", "");
            return;
        }

        try {
            String jsonString = request.getParsedValue("JSON");
            JSONObject responseObject = new JSONObject(jsonString);
            HosResponseParser fetcher = new HosResponseParser(this);
            // A reply without a status field throws a JSONException, which the catch at the end
            // handles by dismissing the dialog and logging.
            String strStatus = responseObject.getString("status");

            if (strStatus.equals("1")) {
                // pendingAction, set just before the request, tells which request this reply
                // belongs to.
                if (pendingAction.equals("savePTI")) {
                    showLoadingDialogSized("DISMISS");

                    String nextScreen = fetcher.parseNextScreen(responseObject);

                    // Only log_view_landing leads anywhere; any other next screen leaves this
                    // activity open with the dialog already dismissed.
                    if (nextScreen.equals("log_view_landing")) {
                        Intent intent = new Intent(this, CurrentShiftLogViewActivity.class);
                        Bundle extra = new Bundle();
                        extra.putString("displayDate", fetcher.parseDisplayDate(responseObject));
                        extra.putString("callDateTime", fetcher.parseCallDatetime(responseObject));
                        extra.putString("screenTitle", fetcher.parseScreenTitle(responseObject));
                        extra.putString("shiftType", fetcher.parseShiftType(responseObject));
                        extra.putString("calendarDate", fetcher.parseCalendarDate(responseObject));
                        extra.putString("moduleName", fetcher.parseModuleName(responseObject));
                        extra.putString("callDateTime", fetcher.parseCallDatetime(responseObject));
                        extra.putSerializable("logViewServices", fetcher.parseShiftButtons(responseObject));
                        extra.putString("validationDate", fetcher.parseCurrentDate(responseObject));
                        extra.putSerializable("customDialogPopUps", fetcher.parseRecapPopups(responseObject));
                        extra.putBoolean("isVisibleEndShift", fetcher.parseDisplayEndShiftEnabled(responseObject));
                        extra.putBoolean("isEnableEndShift", fetcher.parseEndShiftEnabled(responseObject));
                        extra.putBoolean("isEnableCertify", fetcher.parseCertifyEnabled(responseObject));
                        extra.putBoolean("highlightPTI", fetcher.parseMissingPtiFormAndManner(responseObject));
                        extra.putString("logCertifyStatus", fetcher.parseCertifyLogStatus(responseObject));
                        intent.putExtras(extra);
                        startActivity(intent);
                        // Finishing removes the PTI screen from the back stack after a save,
                        // whereas the DVIR branches below leave it in place so back returns here.
                        finish();
                    }

                    return;
                }

                if (pendingAction.equalsIgnoreCase("DVIR")) {
                    showLoadingDialogSized("DISMISS");

                    String nextScreen = fetcher.parseNextScreen(responseObject);

                    // The server's next_screen chooses between the claim and selection screens;
                    // any other value just returns with the dialog dismissed.
                    if (nextScreen.equals("vehicle_claim")) {
                        Intent nextIntent = new Intent(this, DVIRVehicleClaimActivity.class);
                        Bundle extras = new Bundle();

                        extras.putString("callDateTime", fetcher.parseCallDatetime(responseObject));
                        extras.putString("shiftType", fetcher.parseShiftType(responseObject));
                        extras.putString("calendarDate", fetcher.parseCalendarDate(responseObject));
                        extras.putString("moduleName", fetcher.parseModuleName(responseObject));
                        extras.putString("header", fetcher.parseHeader(responseObject));
                        extras.putString("subHeader", fetcher.getSubHeader(responseObject));
                        extras.putString("previousShiftCallDateTime", fetcher.parsePrevShiftCallDatetime(responseObject));
                        extras.putSerializable("vehicleClaimList", fetcher.parseVehicleDetails(responseObject));
                        extras.putSerializable("alertPopup", fetcher.getRecapAlert(responseObject));

                        nextIntent.putExtras(extras);
                        startActivity(nextIntent);

                        return;
                    }

                    if (nextScreen.equals("vehicle_selection")) {
                        Intent nextIntent = new Intent(this, DVIRVehicleSelectionViewActivity.class);

                        Bundle extras = new Bundle();
                        extras.putString("callDateTime", fetcher.parseCallDatetime(responseObject));
                        extras.putString("shiftType", fetcher.parseShiftType(responseObject));
                        extras.putString("calendarDate", fetcher.parseCalendarDate(responseObject));
                        extras.putString("moduleName", fetcher.parseModuleName(responseObject));
                        extras.putBoolean("enableFinish", fetcher.parseEnableFinish(responseObject));
                        extras.putString("previousShiftCallDateTime", fetcher.parsePrevShiftCallDatetime(responseObject));
                        extras.putSerializable("vehicleSelectionData", fetcher.parseDvirData(responseObject));
                        extras.putString("isGotoBack", fetcher.parseEnableBack(responseObject));

                        nextIntent.putExtras(extras);
                        startActivity(nextIntent);

                        return;
                    }

                    return;
                }
                return;
            }

            // Status -2 shows the server's message and sends the user to login.
            if (strStatus.equals("-2")) {
                showLoadingDialogSized("DISMISS");

                String message = fetcher.parseErrorMessage(responseObject);

                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                gotoLogin();

                return;
            }

            // Status 10 shows the update dialog with the server's update message.
            if (strStatus.equals("10")) {
                showLoadingDialogSized("DISMISS");
                showUpdateAvailableDialog(fetcher.parseUpdateMessage(responseObject));
                return;
            }

            // Status 0 shows the server's alert message and keeps the user on this screen.
            if (strStatus.equals("0")) {
                showLoadingDialogSized("DISMISS");
                showToast2(fetcher.parseAlertMessage(responseObject));
                return;
            }

            // Status 21 opens the maintenance screen with the server's message.
            if (strStatus.equals("21")) {
                showLoadingDialogSized("DISMISS");
                gotoMaintenance(fetcher.parseErrorMessage(responseObject));
                return;
            }

            // Any other status only dismisses the dialog.
            showLoadingDialogSized("DISMISS");
        } catch (Exception e) {
            // Catches parse failures and missing fields from any branch above, so a malformed
            // reply never leaves the loading dialog showing.
            showLoadingDialogSized("DISMISS");
            Log.v("Exception", " " + e.toString());
        }
    }

    /**
     * Shows the current notification count when it is positive, for example "3" for three pending,
     * and hides the badge at zero; the view argument is not read.
     */
    void  setBadgeHelpShift(View loginLayout) {
        if (NotificationCounter.getCount() > 0) {
            chatBadge.setText(String.valueOf(NotificationCounter.getCount()));
            chatBadge.show();
        }
        else{
           chatBadge.hide();
        }
    }

}
