/*
 * Shows a read-only summary of the current shift's today and yesterday rows (call time, wrap time,
 * rule set), built from a ShiftDetailsResponse passed in the launching intent, and lets the user
 * open edits of those times or a form-and-manner error list. Every edit or error path goes through
 * one of four request methods. Each of them records its action in pendingAction, shows a loading
 * dialog and posts the same five parameters to a server endpoint. onResponse then reads
 * pendingAction to decide which screen to open with the parsed reply, so the action has to be
 * recorded before the request goes out.
 */
package com.velravia.mapp.activity.logs;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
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

import app.adapters.ReadOnlyItemAdapter;
import app.adapters.ReadOnlyLogAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import model.ShiftDetails2;
import model.ShiftDetailsResponse;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;

import app.hos.parse.HosResponseParser;
import app.hos.parse.LogEntry;

import app.widget.BadgeView;
import app.chat.NotificationCounter;

/**
 * Acts as the ResponseCallback for its own ApiRequests and as the listener for both row adapters,
 * so every tap and every server reply ends up in this one activity.
 */
public class CurrentShiftDetailsActivity extends BaseActivity implements ResponseCallback, ReadOnlyLogAdapter.ItemActionListener, ReadOnlyItemAdapter.ItemClickListener
{
    /**
     * helpBadge draws the unread count over the chat appbar area and is refreshed in onResume.
     */
    private LinearLayout navigateBackLayout; BadgeView helpBadge;

    RecyclerView todaysList,yesterdaysList;
    LinearLayout todaysCallBox, todaysWrapBox, yesterdaysWrapBox;
    TextView todaysCallHeader,todaysWrapHeader, yesterdaysWrapHeader, todaysCallSubHeader,todaysWrapSubHeader, yesterdaysWrapSubHeader, todaysTitle, yesterdaysTitle, formAndMannerErrorText;

    /**
     * pendingAction holds the last requested action; a later request overwrites it, so a reply is
     * always dispatched by whichever action was set most recently.
     */
    String callDateTime,shiftType,calendarDate,moduleName, editTodaysCallTimeUrl, editYesterdaysWrapTimeUrl, editTodaysWrapTimeUrl , formAndMannerErrorsUrl,      pendingAction;

    /**
     * Values of "0" switch features off; onCreate calls equals on each lookup, so all four keys it
     * reads must be present or it throws.
     */
    HashMap<String, String> shiftOnOffOptions;

    private LinearLayout chatAppbarLayout;

    /**
     * Overwritten on each row tap with freshly built lists; they are not the lists held by the
     * adapters.
     */
    ArrayList<LogEntry> yesterdaysRows, todaysRows;

    ShiftDetails2 shiftDetails;

    /**
     * Single source for both row lists; the builders and the click handlers all read this same
     * object, which keeps adapter positions and click positions aligned.
     */
    ShiftDetailsResponse shiftDetailsResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_shift_details);

        View toolbar=findViewById(R.id.toolbarLayout);
        Toolbar mToolbar=toolbar.findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title); toolbarTitle.setText("Shift Details"); toolbarTitle.setAllCaps(false);
        navigateBackLayout = toolbar.findViewById(R.id.lnNavigateBack);

        todaysCallBox=findViewById(R.id.lnBox1); todaysWrapBox=findViewById(R.id.lnBox2); yesterdaysWrapBox=findViewById(R.id.lnBox3);
        todaysCallHeader=findViewById(R.id.lnHeaderBox1); todaysWrapHeader=findViewById(R.id.lnHeaderBox2); yesterdaysWrapHeader=findViewById(R.id.lnHeaderBox3);
        todaysCallSubHeader=findViewById(R.id.lnSubHeaderBox1); todaysWrapSubHeader=findViewById(R.id.lnSubHeaderBox2); yesterdaysWrapSubHeader=findViewById(R.id.lnSubHeaderBox3);
        formAndMannerErrorText=findViewById(R.id.txtFormAndMannerError);
        todaysTitle=findViewById(R.id.txtTodaysTitle); yesterdaysTitle=findViewById(R.id.txtYesterdaysTitle);
        chatAppbarLayout = toolbar.findViewById(R.id.lnChatAppbar);
        // Tapping the chat appbar calls initSdk; the badge is attached to the same layout.
        helpBadge = new BadgeView(getApplicationContext(),chatAppbarLayout);chatAppbarLayout.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { initSdk(); } });

        editTodaysCallTimeUrl = "https://api.example/hos/log-view/edit-todays-call-time";editYesterdaysWrapTimeUrl = "https://api.example/hos/log-view/edit-yesterdays-wrap-time"; editTodaysWrapTimeUrl = "https://api.example/hos/log-view/edit-todays-wrap-time"; formAndMannerErrorsUrl = "https://api.example/hos/end-of-shift/get-form-and-manner-errors";

        // The intent must carry extras: getExtras() returns null when there are none, and the
        // first getString would then throw.
        Bundle extras = getIntent().getExtras(); callDateTime = extras.getString("callDateTime"); shiftDetails = (ShiftDetails2) extras.getSerializable("shiftDetails");
        shiftOnOffOptions=(HashMap<String, String>)extras.getSerializable("shiftOnOffOptions"); shiftType = extras.getString("shiftType"); calendarDate = extras.getString("calendarDate"); moduleName = extras.getString("moduleName");
        shiftDetailsResponse = (ShiftDetailsResponse) extras.getSerializable("shiftDetailsResponse"); Log.v("111111111",(shiftDetailsResponse.toString()));

        // Calls the superclass back handling directly and then applies the slide-in-left
        // transition.
        navigateBackLayout.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { CurrentShiftDetailsActivity.super.onBackPressed(); applySlideInLeftTransition(); } });

        todaysList=(RecyclerView) findViewById(R.id.rvTodays); yesterdaysList=(RecyclerView) findViewById(R.id.rvYesterdays);

        todaysList.setLayoutManager(new LinearLayoutManager(this)); yesterdaysList.setLayoutManager(new LinearLayoutManager(this));


        // Built by the same method that onActionClick calls later, so a position reported by this
        // adapter indexes the same row there.
        ReadOnlyItemAdapter readOnlyItemAdapter = new ReadOnlyItemAdapter(this,buildTodaysRows(shiftDetailsResponse),this);

        todaysList.setAdapter(readOnlyItemAdapter);
        // One decoration instance is added to both lists, giving them the same custom divider.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider1));
        todaysList.addItemDecoration(dividerItemDecoration);



        // Rows come from buildYesterdaysRows, whose order onActionClick2 relies on.
        ReadOnlyLogAdapter readOnlyLogAdapter = new ReadOnlyLogAdapter(this,buildYesterdaysRows(shiftDetailsResponse),this);
        yesterdaysList.setAdapter(readOnlyLogAdapter);
        yesterdaysList.addItemDecoration(dividerItemDecoration);

        // taps within 2 seconds of the previous one are ignored
        todaysCallBox.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { if (SystemClock.elapsedRealtime() - lastTime < 2000) { return; } lastTime = SystemClock.elapsedRealtime();requestEditTodaysCallTime(); } });
        todaysWrapBox.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { if (SystemClock.elapsedRealtime() - lastTime < 2000) { return; } lastTime = SystemClock.elapsedRealtime();requestEditTodaysWrapTime(); } });
        yesterdaysWrapBox.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { if (SystemClock.elapsedRealtime() - lastTime < 2000) { return; } lastTime = SystemClock.elapsedRealtime();requestEditYesterdaysWrapTime(); } });
        // All four click targets share one lastTime, so a tap on any of them also blocks the
        // others for the same window.
        formAndMannerErrorText.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { if (SystemClock.elapsedRealtime() - lastTime < 2000) { return; } lastTime = SystemClock.elapsedRealtime();requestFormAndMannerErrors(); } });


        // For example, edit_today_call_time = "0" greys and disables the call box, so its listener
        // no longer fires on touch.
        if(shiftOnOffOptions.get("edit_today_call_time").equals("0")){ disableBox(todaysCallBox,todaysCallHeader,todaysCallSubHeader);}
        if(shiftOnOffOptions.get("edit_today_wrap_time").equals("0")){ disableBox(todaysWrapBox,todaysWrapHeader,todaysWrapSubHeader);}
        if(shiftOnOffOptions.get("edit_yesterday_wrap_time").equals("0")){ disableBox(yesterdaysWrapBox,yesterdaysWrapHeader,yesterdaysWrapSubHeader);}
        if(shiftOnOffOptions.get("form_and_manner_errors").equals("0")){
        }
        // Section titles come from shiftDetails, while the row contents come from
        // shiftDetailsResponse.
        todaysTitle.setText(shiftDetails.todayHeader);yesterdaysTitle.setText(shiftDetails.yesterdayHeader);
    }

    /**
     * setEnabled(false) keeps the box's click listener from running on touch; zero elevation and
     * light-gray text make the box look inactive.
     */
    void disableBox(LinearLayout ll,TextView tvh,TextView tvs) {ll.setEnabled(false); ll.setBackgroundColor(Color.parseColor("#f8f8f8")); ll.setElevation(0); tvh.setTextColor(Color.LTGRAY); tvs.setTextColor(Color.LTGRAY);}


    @Override
    protected void onResume() { super.onResume();  setBadgeHelpShift(chatAppbarLayout);}
    /**
     * Shows the count only when it is above zero and hides the badge otherwise; running from
     * onResume refreshes it when the user returns to this screen.
     */
    void setBadgeHelpShift(View chatAppbarLayout) { if ( NotificationCounter.getCount() > 0) { helpBadge.setText(String.valueOf(NotificationCounter.getCount())); helpBadge.show(); } else { helpBadge.hide();}}

    /**
     * onActionClick2 indexes this list by position, so the row order matters. Only the wrap row
     * carries tag "1", and its edit flag comes from editYesterdayWrapTime. The rule set row
     * has flag "0", so it never leads to an edit.
     */
    public ArrayList<LogEntry> buildYesterdaysRows(ShiftDetailsResponse dashboardDetails) { ArrayList<LogEntry> yesterdaysRows = new ArrayList<>();
        // Tag "0" means onActionClick2 never acts on this row, whatever its fourth argument holds.
        yesterdaysRows.add(new LogEntry("Call Time", dashboardDetails.yesterdayCallDatetime, "", dashboardDetails.yesterdayCallDatetime, "0"));
        yesterdaysRows.add(new LogEntry("Wrap Time", dashboardDetails.yesterdayWrapDatetime, "", dashboardDetails.editYesterdayWrapTime, "1"));
        yesterdaysRows.add(new LogEntry("Rule Set", dashboardDetails.yesterdayRuleset, "","0", ""));
        return yesterdaysRows;
    }

    /**
     * The tag strings here are the exact values onActionClick matches; the rule set row has an
     * empty tag, so tapping it does nothing.
     */
    public ArrayList<LogEntry> buildTodaysRows(ShiftDetailsResponse dashboardDetails)
    {
        ArrayList<LogEntry> todaysRows = new ArrayList<>();
        todaysRows.add(new LogEntry("Call Time", dashboardDetails.todayCallDatetime, "", dashboardDetails.editTodayCallTime, "Today Call Time"));
        todaysRows.add(new LogEntry("Wrap Time", dashboardDetails.todayWrapDatetime, "", dashboardDetails.editTodayWrapTime, "Today Wrap Time"));
        todaysRows.add(new LogEntry("Rule Set", dashboardDetails.todayRuleset, "", "0", ""));
        return todaysRows;
    }

    @Override
    public void onActionClick2(int position) {
        // Example: position 1 is "Wrap Time" with tag "1", so an editYesterdayWrapTime of "1"
        // sends the request; positions 0 and 2 fail the title or tag test.
        yesterdaysRows = buildYesterdaysRows(shiftDetailsResponse);

        if (yesterdaysRows.get(position).getTitle().contentEquals("Wrap Time") && yesterdaysRows.get(position).getTag().contentEquals("1")) {
            if(yesterdaysRows.get(position).getEditFlag().contentEquals("1"))
            { requestEditYesterdaysWrapTime(); }
        }
    }
    @Override
    public void onActionClick(int position)
    {
        // Example: position 0 has tag "Today Call Time" and edits only if editTodayCallTime is
        // "1"; position 2 has tag "", matches neither branch and is ignored.
        todaysRows = buildTodaysRows(shiftDetailsResponse);

        if (todaysRows.get(position).getTag().contentEquals("Today Call Time") ) {
            if(todaysRows.get(position).getEditFlag().contentEquals("1"))
            { requestEditTodaysCallTime(); }
        }
        else if(todaysRows.get(position).getTag().contentEquals("Today Wrap Time") ) {
            if(todaysRows.get(position).getEditFlag().contentEquals("1"))
            { requestEditTodaysWrapTime(); }
        }
    }


@Override
public void onResponse(ApiRequest apiRequest)
{
    // Either flag ends handling here, after the loading dialog is dismissed and the internet
    // dialog is shown.
    if (apiRequest.noInternet || apiRequest.isLoading) {showLoadingDialogSized("DISMISS"); InternetDialog.show(CurrentShiftDetailsActivity.this, " ", ""); return; }

    // Any failure, whether unparsable JSON, a missing "status" or a parser exception, lands in the
    // catch below, which dismisses the dialog and only logs it.
    try {
        // The server's "status" string selects the branch; it is compared as text, so "1" and 1
        // are not treated alike.
        String parsedData = apiRequest.getParsedValue("JSON"); JSONObject jsonObject = new JSONObject(parsedData);
        HosResponseParser parser = new HosResponseParser(CurrentShiftDetailsActivity.this);
        switch (jsonObject.getString("status")) {
            case "1":
                // Success branches on the recorded action; if pendingAction matches none of the
                // four, nothing is launched and the loading dialog stays open.
                if(pendingAction.equals("EditTodaysCallTime"))
                {
                    showLoadingDialogSized("DISMISS");

                    Bundle data = new Bundle();
                    data.putString("callDateTime", parser.parseCallDatetime(jsonObject));
                    data.putSerializable("travelingRemark", parser.parseTravelRemarks(jsonObject));
                    data.putString("shiftType", parser.parseShiftType(jsonObject));
                    data.putString("calendarDate", parser.parseCalendarDate(jsonObject));
                    data.putString("moduleName", parser.parseModuleName(jsonObject));
                    // The call-time edit gets the call-time range for validation, while both
                    // wrap-time edits below use the wrap-time range.
                    data.putSerializable("validation_logView", parser.parseCalltimeRange(jsonObject));
                    data.putSerializable("prePopData", parser.parsePrepopulatedValues(jsonObject));
                    data.putString("displayDate", parser.parseDisplayDate(jsonObject));
                    // The type value tells the three EditTimeActivity launches apart.
                    data.putString("type", "todaysCallTime");

                    Intent intent = new Intent(CurrentShiftDetailsActivity.this,EditTimeActivity.class);
                    intent.putExtras(data); startActivity(intent);

                }
                else if(pendingAction.equals("EditYesterdaysWrapTime"))
                {
                    showLoadingDialogSized("DISMISS");
                    Bundle data = new Bundle();
                    data.putString("callDateTime", parser.parseCallDatetime(jsonObject));
                    data.putSerializable("travelingRemark", parser.parseTravelRemarks(jsonObject));
                    data.putString("shiftType", parser.parseShiftType(jsonObject));
                    data.putString("calendarDate", parser.parseCalendarDate(jsonObject));
                    data.putString("moduleName", parser.parseModuleName(jsonObject));
                    data.putSerializable("validation_logView", parser.parseWraptimeRange(jsonObject));
                    data.putSerializable("prePopData", parser.parsePrepopulatedValues(jsonObject));
                    // Only the yesterday-wrap edit also passes the previous wrap datetime.
                    data.putString("yesterdaysWrapTime", parser.parseYesterdayWrapDatetime(jsonObject));
                    data.putString("displayDate", parser.parseDisplayDate(jsonObject));
                    data.putString("type", "YesterdaysWrapTime");
                    Intent intent = new Intent(CurrentShiftDetailsActivity.this,EditTimeActivity.class); intent.putExtras(data); startActivity(intent);

                }
                else if(pendingAction.equals("EditTodaysWrapTime"))
                {
                    showLoadingDialogSized("DISMISS");
                    Bundle data = new Bundle();
                    data.putString("callDateTime", parser.parseCallDatetime(jsonObject));
                    data.putSerializable("travelingRemark", parser.parseTravelRemarks(jsonObject));
                    data.putString("shiftType", parser.parseShiftType(jsonObject));
                    data.putString("calendarDate", parser.parseCalendarDate(jsonObject));
                    data.putString("moduleName", parser.parseModuleName(jsonObject));
                    data.putSerializable("validation_logView", parser.parseWraptimeRange(jsonObject));
                    data.putSerializable("prePopData", parser.parsePrepopulatedValues(jsonObject));

                    // Unlike the other two edits, this bundle carries no displayDate.
                    data.putString("type", "editWrapTime");
                    Intent intent = new Intent(CurrentShiftDetailsActivity.this,EditTimeActivity.class); intent.putExtras(data); startActivity(intent);

                }
                else if(pendingAction.equals("form_manner_error"))
                {
                    showLoadingDialogSized("DISMISS");
                    Bundle data = new Bundle();
                    data.putString("callDateTime", parser.parseCallDatetime(jsonObject));
                    // "from" marks this screen as the caller of the error list.
                    data.putString("from", "shiftDetails");
                    data.putString("shiftType", parser.parseShiftType(jsonObject));
                    data.putString("calendarDate", parser.parseCalendarDate(jsonObject));
                    data.putString("moduleName", parser.parseModuleName(jsonObject));
                    // Today's and yesterday's error logs are passed separately, together with the
                    // three button labels below.
                    data.putSerializable("form_manner_errorTodays", parser.parseTodayLogs(jsonObject));
                    data.putSerializable("form_manner_errorYesterdays", parser.parseYesterdayLogs(jsonObject));

                    data.putString("closeButton", parser.parseCloseButton(jsonObject));
                    data.putString("continueButton", parser.parseContinueButton(jsonObject));
                    data.putString("editLogButton", parser.parseEditLogButton(jsonObject));
                    Intent intent = new Intent(CurrentShiftDetailsActivity.this,Form_and_MannerErrorActivity.class);
                    intent.putExtras(data); startActivity(intent);
                }
                break;

            // Status "-2" shows the server message and then leaves for the login screen.
            case "-2":
                showLoadingDialogSized("DISMISS");
                Toast.makeText(CurrentShiftDetailsActivity.this, parser.parseMessage(jsonObject), Toast.LENGTH_LONG).show();
                gotoLogin();
                break;
            case "10":
                // Status "10" hands the parsed update details to the update dialog.
                showLoadingDialogSized("DISMISS"); showUpdateAvailableDialog(parser.parseUpdateDetails(jsonObject)); break;
            case "0":
                // Status "0" shows the server's error message as a toast and stays on this screen.
                showLoadingDialogSized("DISMISS"); showToast2(parser.parseErrorMessage(jsonObject)); break;
            case "21":
                // Status "21" opens the maintenance screen with the server message.
                showLoadingDialogSized("DISMISS"); gotoMaintenance(parser.parseMessage(jsonObject)); break;
            default:
                // Any other status only dismisses the loading dialog.
                showLoadingDialogSized("DISMISS");
                break;
        }
    } catch (Exception e) {showLoadingDialogSized("DISMISS"); Log.v("Exception", " " + e.toString());}
}

/**
 * pendingAction is set before the request starts so onResponse can route the reply; the token
 * comes from fetchAndStoreToken for each request.
 */
private void requestEditTodaysCallTime() { pendingAction = "EditTodaysCallTime"; showLoadingDialogSized("SHOW");
    HashMap<String, String> postParams = new HashMap<>(); postParams.put("t", fetchAndStoreToken()); postParams.put("call_datetime", callDateTime);
    postParams.put("shift_type", shiftType); postParams.put("calendar_date", calendarDate); postParams.put("module_name", moduleName);
    new ApiRequest(editTodaysCallTimeUrl, postParams, "POST", CurrentShiftDetailsActivity.this).execute();
}

    /**
     * Same parameters as the call-time request; only the endpoint and the recorded action differ.
     */
    private void requestEditYesterdaysWrapTime() { pendingAction = "EditYesterdaysWrapTime";showLoadingDialogSized("SHOW");
        HashMap<String, String> postParams = new HashMap<>(); postParams.put("t", fetchAndStoreToken()); postParams.put("call_datetime", callDateTime);
        postParams.put("shift_type", shiftType); postParams.put("calendar_date", calendarDate); postParams.put("module_name", moduleName);
        new ApiRequest(editYesterdaysWrapTimeUrl, postParams, "POST", CurrentShiftDetailsActivity.this).execute();
    }

    /**
     * Records "form_manner_error", which sends a successful reply to Form_and_MannerErrorActivity
     * instead of EditTimeActivity.
     */
    private void requestFormAndMannerErrors() { pendingAction = "form_manner_error";showLoadingDialogSized("SHOW");
        HashMap<String, String> postParams = new HashMap<>(); postParams.put("t", fetchAndStoreToken()); postParams.put("call_datetime", callDateTime);
        postParams.put("shift_type", shiftType); postParams.put("calendar_date", calendarDate); postParams.put("module_name", moduleName);
        new ApiRequest(formAndMannerErrorsUrl, postParams, "POST", CurrentShiftDetailsActivity.this).execute();
    }

    /**
     * Posts the shift context from the launch extras; on success onResponse opens EditTimeActivity
     * with type "editWrapTime".
     */
    private void requestEditTodaysWrapTime() {  pendingAction = "EditTodaysWrapTime";showLoadingDialogSized("SHOW");
        HashMap<String, String> postParams = new HashMap<>(); postParams.put("t", fetchAndStoreToken()); postParams.put("call_datetime", callDateTime);
        postParams.put("shift_type", shiftType); postParams.put("calendar_date", calendarDate); postParams.put("module_name", moduleName);
        new ApiRequest(editTodaysWrapTimeUrl, postParams, "POST", CurrentShiftDetailsActivity.this).execute();
    }


}
