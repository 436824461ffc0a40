/*
 * Sends two POST requests that share one ResponseCallback: the cycle-limit request from onCreate
 * and the dashboard request from the back arrow. onResponse tells the two apart by statusText,
 * which holds the kind of the most recent request sent. A cycle-details reply fills the
 * RecyclerView through LogsAdapter. A dashboard reply builds the extras for the active or inactive
 * dashboard screen and finishes this one. Other status codes lead to login, an update prompt, an
 * error toast or the maintenance screen.
 */
package com.velravia.mapp.activity.logs;

import android.content.Intent;
import android.os.Bundle;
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

import app.adapters.LogsAdapter;

import java.util.HashMap;

import org.json.JSONObject;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;

import app.hos.parse.HosResponseParser;

import app.widget.BadgeView;
import app.chat.NotificationCounter;

/**
 * Loads the cycle limit details when opened. The back arrow asks the server for the dashboard and
 * opens it in place of this screen. The close button returns to the previous screen.
 */
public class CycleLimitDetailsActivity extends BaseActivity implements LogsAdapter.LogClickListener, ResponseCallback
{
    
    /**
     * helpBadge shows the unread chat count on the toolbar chat area and is refreshed in onResume.
     */
    private LinearLayout navigateBackLayout; BadgeView helpBadge;
    
    RecyclerView cycleLimitList;
    Button closeButton;
    
    /**
     * Both endpoints are fixed at create time and each is used by exactly one request method.
     */
    private String cycleDetailsUrl, dashboardUrl;
    private LinearLayout chatAppbarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cycle_limit_details);

        closeButton=findViewById(R.id.btnClose);
        cycleLimitList = findViewById(R.id.rvCycleLimitDetails);

        View toolbar=findViewById(R.id.toolbarLayout);
        Toolbar mToolbar=toolbar.findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        chatAppbarLayout = toolbar.findViewById(R.id.lnChatAppbar);
        // The badge is attached to chatAppbarLayout, so it can only be built after that view is
        // found.
        helpBadge = new BadgeView(getApplicationContext(),chatAppbarLayout);
        toolbarTitle.setText("Cycle Limit Details"); toolbarTitle.setAllCaps(false);
        navigateBackLayout = toolbar.findViewById(R.id.lnNavigateBack);
        cycleDetailsUrl = "https://api.example/hos/dashboard/get-cycle-limit-details";
        dashboardUrl = "https://api.example/hos/dashboard";
        // The back arrow does not pop the stack. It starts a dashboard request whose response
        // opens the matching dashboard and finishes this activity.
        navigateBackLayout.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { requestActiveDashboard();} });
        chatAppbarLayout.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { initSdk(); } });
        cycleLimitList.setLayoutManager(new LinearLayoutManager(this));

        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Calls the superclass back handling directly, then plays the slide transition.
                CycleLimitDetailsActivity.super.onBackPressed();
                applySlideInLeftTransition();

            }
        });

        // The details load only on create, so coming back to this screen from elsewhere does not
        // reload them.
        requestCycleDetails();
    }



    @Override
    protected void onResume() { super.onResume();  setBadgeHelpShift(chatAppbarLayout);}
    /**
     * Any positive NotificationCounter count is shown as its number, so 3 shows "3". A count of
     * zero or less hides the badge.
     */
    void setBadgeHelpShift(View chatAppbarLayout) {if ( NotificationCounter.getCount() > 0) { helpBadge.setText(String.valueOf(NotificationCounter.getCount())); helpBadge.show(); } else {helpBadge.hide();}}


@Override
public void onResponse(ApiRequest apiRequest)
{
    // Offline or still-loading results close the spinner, show the connection dialog and return
    // before any status is read.
    if (apiRequest.noInternet || apiRequest.isLoading) { showLoadingDialogSized("DISMISS");InternetDialog.show(CycleLimitDetailsActivity.this, " ", ""); return; }

    // A reply that is not JSON or has no status throws; the catch then only closes the spinner and
    // logs the error.
    try { String parsedData = apiRequest.getParsedValue("JSON");
        JSONObject jsonObject = new JSONObject(parsedData);
        HosResponseParser parser = new HosResponseParser(CycleLimitDetailsActivity.this);
        switch (jsonObject.getString("status")) {
                case "1":
                   // statusText is set by the request method just before sending. It tells whether
                   // this response carries the cycle details or the dashboard.
                   if(statusText.equals("cycle_details"))
                    {showLoadingDialogSized("DISMISS");
                        // parseCycleLimitDetails turns the JSON into the rows, and this activity
                        // is passed in as the LogClickListener.
                        LogsAdapter logsAdapter = new LogsAdapter(CycleLimitDetailsActivity.this,parser.parseCycleLimitDetails(jsonObject),this);
                        cycleLimitList.setAdapter(logsAdapter);
                        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
                        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider1));
                        // requestCycleDetails runs only from onCreate, so this divider is added
                        // once.
                        cycleLimitList.addItemDecoration(dividerItemDecoration);
                    } else if(statusText.equals("active_dash"))
                    {
                        showLoadingDialogSized("DISMISS");
                        String status = parser.parseDashboardType(jsonObject);
                        // Any dashboard type other than "active" opens InactiveDashboardActivity.
                        if(status.equals("active")) {
                            Intent intent = new Intent(CycleLimitDetailsActivity.this, ActiveDashboardDetailsActivity.class);

                            Bundle data = new Bundle();
                            // Each value below is parsed from the same response and stored under
                            // the key shown, for the active dashboard screen to read.
                            data.putString("currentStatus", parser.parseCurrentDutyStatus(jsonObject));
                            data.putString("ruleSet", parser.parseRuleset(jsonObject));
                            data.putSerializable("hoursRemaining", parser.parseHoursRemaining(jsonObject));
                            data.putBoolean("isTodaysLogButtonEnable", parser.parseTodaysLogEnabled(jsonObject));
                            data.putBoolean("isCycleLimitDetailsButtonEnable", parser.parseCycleLimitDetailsEnabled(jsonObject));

                            data.putString("callDateTime", parser.parseCallDatetime(jsonObject));
                            data.putString("displayDate", parser.parseDisplayDate(jsonObject));
                            data.putString("shiftType", parser.parseShiftType(jsonObject));
                            data.putString("calendarDate", parser.parseCalendarDate(jsonObject));
                            data.putString("moduleName", parser.parseModuleName(jsonObject));
                            data.putString("logBookDate", parser.parseLogbookDate(jsonObject));

                            intent.putExtras(data); startActivity(intent); applySlideInLeftTransition();
                        } else {
                            Intent intent = new Intent(CycleLimitDetailsActivity.this, InactiveDashboardActivity.class);
                            // The inactive screen gets only the parsed inactive-dashboard object
                            // and the logbook date.
                            Bundle data = new Bundle(); data.putSerializable("inactiveDashboard", parser.parseInactiveDashboard(jsonObject));
                            data.putString("logBookDate",parser.parseLogbookDate(jsonObject));
                            intent.putExtras(data); startActivity(intent); applySlideInLeftTransition();
                        }
                    // Finishing after either dashboard opens keeps this screen out of the back
                    // stack.
                    finish();
                }
                    break;
                // Status -2 shows the server message and then sends the user to the login screen.
                case "-2": showLoadingDialogSized("DISMISS");
                    Toast.makeText(CycleLimitDetailsActivity.this, parser.parseMessage(jsonObject), Toast.LENGTH_LONG).show();
                    gotoLogin(); break;
                // Status 10 offers an app update, using the details parsed from the response.
                case "10": showLoadingDialogSized("DISMISS"); showUpdateAvailableDialog(parser.parseUpdateDetails(jsonObject)); break;
                // Status 0 shows the server's error message as a toast.
                case "0": showLoadingDialogSized("DISMISS"); showToast2(parser.parseErrorMessage(jsonObject)); break;
                // Status 21 opens the maintenance screen with the server message.
                case "21": showLoadingDialogSized("DISMISS"); gotoMaintenance(parser.parseMessage(jsonObject)); break;
                // Any other status only closes the spinner.
                default: showLoadingDialogSized("DISMISS");
                    break;
            }
        } catch (Exception e) {showLoadingDialogSized("DISMISS"); Log.v("Exception", "HOSDashboardActivity " + e.toString());}
}

    /**
     * statusText must be set before execute because onResponse branches on it. This request
     * carries only the token, and so does the dashboard request below.
     */
    private void requestCycleDetails() {statusText = "cycle_details"; showLoadingDialogSized("SHOW");
        HashMap<String, String> postParams = new HashMap<>();
        // The token comes from fetchAndStoreToken in BaseActivity.
        postParams.put("t", fetchAndStoreToken());
        new ApiRequest(cycleDetailsUrl, postParams, "POST", CycleLimitDetailsActivity.this).execute();
    }

    /**
     * Works like requestCycleDetails, but it marks the reply as a dashboard, so onResponse
     * navigates away instead of filling the list.
     */
    private void requestActiveDashboard() { statusText = "active_dash";showLoadingDialogSized("SHOW");
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("t", fetchAndStoreToken());
        new ApiRequest(dashboardUrl, postParams, "POST", CycleLimitDetailsActivity.this).execute();
    }





}
