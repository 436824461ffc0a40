/*
 * Lists a driver's outstanding application requests and lets the driver start a form for one.
 * Requests go through ApiRequest with this activity as the ResponseCallback. Before each call the
 * inherited statusText field is set to tag the request, and onResponse reads that tag to rebuild
 * the list, open PowerFormActivity with the raw response, or log out. The list reloads on every
 * onResume when online and whenever the refresh button is pressed. The "status" string in the JSON
 * reply selects success handling, a login redirect, an update prompt, an error toast or the
 * maintenance screen.
 */
package com.velravia.mapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import app.adapters.DriverApplicationAdapter;
import app.widget.BadgeView;
import app.chat.NotificationCounter;
import app.model2.AppRequest;
import network.ApiRequest;
import network.InternetDialog;
import network.NetworkUtil;
import network.ResponseCallback;
import network.ResponseParser;

public class DriverApplicationsActivity extends BaseActivity implements ResponseCallback {


    /**
     * Replaced as a whole by each successful refresh, then handed to a new adapter.
     */
    public ArrayList<AppRequest> applications;
    RecyclerView applicationList;

    TextView driverNameView;

    LinearLayout pendingApplicationLayout;
    /**
     * Endpoint that receives the session token and returns the list.
     */
    String outstandingRequestsUrl;
    String submitUrl;
    ImageView refreshButton;
    /**
     * Stored by startPowerForm so onResponse can forward its ids once the request returns.
     */
    AppRequest selectedApplication;

    private LinearLayout badgeContainer; // Toolbar badge container

    /**
     * Created in onStart and unregistered in onStop; each broadcast re-reads NotificationCounter
     * to update the badge.
     */
    BroadcastReceiver notificationReceiver;


    BadgeView badgeView;


    /**
     * Tags the request "refresh_app_request" before sending so onResponse rebuilds the list. The
     * only parameter is the token under "t".
     */
    private void refreshApplications() {
        showLoadingDialogSized("SHOW");

        statusText = "refresh_app_request";

        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());


        ApiRequest apiRequest = new ApiRequest(outstandingRequestsUrl, params, "POST", DriverApplicationsActivity.this);
        apiRequest.execute();
    }




    private void registerNotificationReceiver() {
        Log.v("calledUU","registerReceiver");
        notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.v("calledUU","3");

                int notificationCount = NotificationCounter.getCount();
                Log.v("showww", "rrr");
                if (notificationCount > 0) {
                    badgeView.setText(String.valueOf(notificationCount));
                    badgeView.show();
                    badgeView.animate();
                } else {
                    badgeView.hide();

                }
            }
        };
        registerReceiver(notificationReceiver, new IntentFilter("com.velravia.mapp.notification_action"));
    }

    /**
     * Posts the chosen item's id and submitId as "ar_id" and "as_id" along with the token. On
     * success the dialog is not closed here, because that branch leaves for PowerFormActivity.
     */
    public void startPowerForm(AppRequest appRequest) {

        // statusText is one shared tag. If a refresh starts before this reply returns, onResponse
        // handles the reply under whichever tag was set last.
        statusText = "START_POWER_FORM";
        showLoadingDialogSized("SHOW");


        selectedApplication = appRequest;

        HashMap<String, String> params = new HashMap<>();

        params.put("ar_id", appRequest.id);
        params.put("as_id", appRequest.submitId);
        params.put("t", fetchAndStoreToken());


        ApiRequest apiRequest = new ApiRequest(submitUrl, params, "POST",
                this);

        apiRequest.execute();

    }

    @Override
    public void onResponse(ApiRequest apiRequest) {
        // Connection failures and a still-loading request both end here: the dialog is closed and
        // nothing is parsed.
        if (apiRequest.noInternet || apiRequest.isLoading) {

            showLoadingDialogSized("DISMISS");
            InternetDialog.show(DriverApplicationsActivity.this, " ", "");
            return;
        }

        try {

            // The reply must be a JSON object with a "status" string. A missing key or invalid
            // JSON falls through to the catch.
            String strResponse = apiRequest.getParsedValue("JSON");

            JSONObject jsonObject = new JSONObject(strResponse);

            ResponseParser responseParser = new ResponseParser(DriverApplicationsActivity.this);


            String status = jsonObject.getString("status");
            if (status.equals("1")) {
                // What success means depends on the tag last written to statusText.
                if (statusText.equals("START_POWER_FORM")) {

                    Intent intent = new Intent(DriverApplicationsActivity.this, PowerFormActivity.class  );
                    // The full raw reply is forwarded for PowerFormActivity to parse, together
                    // with the stored ids and the tag.
                    intent.putExtra("jsonResponse", strResponse);
                    intent.putExtra("ar_id", selectedApplication.id);
                    intent.putExtra("as_id", selectedApplication.submitId);
                    intent.putExtra("api_type", statusText);
                    startActivity(intent);
                    finish();
                }
                else if (statusText.equals("refresh_app_request")) {
                    applications = responseParser.getAppRequests(jsonObject);


                    showLoadingDialogSized("DISMISS");
                    DriverApplicationAdapter driverApplicationAdapter = new DriverApplicationAdapter(applications,
                            DriverApplicationsActivity.this);


                    applicationList.setAdapter(driverApplicationAdapter);

                    // Visibility is set in both branches, because a refresh can turn a non-empty
                    // list empty or an empty one non-empty.
                    if (applications.isEmpty()) {
                        pendingApplicationLayout.setVisibility(View.VISIBLE);
                        applicationList.setVisibility(View.GONE);
                    }
                    else {
                        pendingApplicationLayout.setVisibility(View.GONE);
                        applicationList.setVisibility(View.VISIBLE);
                    }

                }
                else if (statusText.equals("LOGOUT")) {
                    // Moves to login first, then shows the toast with the application context,
                    // which outlives this activity.
                    showLoadingDialogSized("DISMISS");
                    this.gotoLogin();
                    Toast.makeText(getApplicationContext(), responseParser.getMessage(jsonObject), Toast.LENGTH_SHORT).show();
                }

            } else if (status.equals("-2")) {
                // Status "-2" shows the server's message and sends the user to login.
                showLoadingDialogSized("DISMISS");

                Toast.makeText(DriverApplicationsActivity.this, responseParser.getMessage(jsonObject), Toast.LENGTH_LONG).show();
                gotoLogin();
            } else if (status.equals("10")) {
                showLoadingDialogSized("DISMISS");

                // Status "10" passes the update details parsed from the reply to the update
                // dialog.
                showUpdateAvailableDialog(responseParser.getUpdateAvailable(jsonObject));
            } else if (status.equals("0")) {
                showLoadingDialogSized("DISMISS");
                // Status "0" shows only the first error from the reply.
                showToast2(responseParser.getFirstError(jsonObject));


            }
            else if (status.equals("21")) {

                showLoadingDialogSized("DISMISS");
                String message = responseParser.getMessage(jsonObject);
                // Status "21" passes the server's message to the maintenance screen.
                gotoMaintenance(message);


            }


            else {

                // Any other status only closes the dialog, with no message.
                showLoadingDialogSized("DISMISS");

            }

        } catch (Exception e) {


            // Any parsing or handling failure also closes the dialog, so the screen is not left
            // blocked.
            showLoadingDialogSized("DISMISS");

            Log.v("Exception", "LoginActivity " + e.toString());
            Toast.makeText(DriverApplicationsActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();


        }
    }


    /**
     * Calls super, finishes, then opens the dashboard with the exit transition, so back always
     * lands on the dashboard.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();

        applyExitTransition();

        gotoDashboard();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_applications);


        submitUrl = "https://portal.example/mapp/api/pfSubmit";
        pendingApplicationLayout = findViewById(R.id.linear_layout_pending_application);

        applicationList = findViewById(R.id.recyclerView_DriverApplication);

        // The layout manager must be set before the adapter assigned in onResponse can lay out
        // rows.
        applicationList.setLayoutManager(new LinearLayoutManager(this));


        ImageView logoutButton = findViewById(R.id.imgLogout);

        driverNameView = findViewById(R.id.txtDriverName);

        outstandingRequestsUrl = "https://portal.example/mapp/api/get-outstanding-app-requests";


        refreshButton = findViewById(R.id.imgRefresh);


        Toolbar toolbar;

        View toolbarLayout = findViewById(R.id.toolbarLayout);
        toolbar = toolbarLayout.findViewById(R.id.toolbar);
        ImageView chatButton = toolbarLayout.findViewById(R.id.imageChat);



        badgeContainer = toolbarLayout.findViewById(R.id.lnt); // initializing LinearLayout

        badgeView = new BadgeView(getApplicationContext(), badgeContainer);


        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Driver Applications");
        }


        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                initSdk();
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads manually; unlike onResume, this path does not check connectivity before
                // sending.
                refreshApplications();
            }
        });

        // Replaces the listener set above
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationCounter.openChat(DriverApplicationsActivity.this);
            }
        });


        driverNameView.setText(getFullName());

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog still open so it does not outlive the activity.
        showLoadingDialogSized("DISMISS");

    }


    @Override
    protected void onResume() {
        super.onResume();


        // The launching intent's action is only logged.
        String intentText  = getIntent().getAction();
        if(intentText!=null)
        {

            Log.v("showw", intentText);

        }

        Log.v("chkchk", "177777");

        // Runs on every resume, so returning from another screen reloads the list. When offline,
        // only a toast appears and the previous list stays.
        if (NetworkUtil.isConnected(DriverApplicationsActivity.this)) {

            refreshApplications();

        } else {
            Toast.makeText(DriverApplicationsActivity.this, "Check Internet", Toast.LENGTH_SHORT).show();
        }


        setBadgeHelpShift(badgeContainer);

    }


    @Override
    protected void onStart() {
        super.onStart();

        registerNotificationReceiver();

    }

    @Override
    protected void onStop() {

        super.onStop();
        // The empty catch absorbs the exception unregisterReceiver throws when the receiver is not
        // registered.
        try {

            if(notificationReceiver!=null)
            unregisterReceiver(notificationReceiver);

        } catch (Exception exception) {

        }



    }

    /**
     * The view argument is not used. The badge shows the current count above zero and is hidden
     * otherwise.
     */
    void setBadgeHelpShift(View view) {

        int notificationCount = NotificationCounter.getCount();
        if (notificationCount > 0) {
            badgeView.setText(String.valueOf(NotificationCounter.getCount()));

            badgeView.show();

        } else {
            badgeView.hide();
        }


    }


    /**
     * Callbacks for a row tap and a long press, each given the row's view and its adapter
     * position.
     */
    public interface ApplicationClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

}
