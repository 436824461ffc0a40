/*
 * Shows a list of tune-up items that the launching intent passes as a serialized list under
 * DRIVER_TUNE_UP inside the DRIVER_TUNE_UP_BUNDLE bundle. Tapping an item opens the video screen
 * with that item's link and orientation. The chat badge follows NotificationCounter through a
 * receiver that lives from onStart to onStop and is refreshed on resume. onResponse maps server
 * status codes to dialogs, toasts, login or maintenance, though nothing here starts a request.
 * Back leads to the dashboard.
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
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;

import app.adapters.ChildItemAdapter;
import app.model2.Comment;

import app.widget.BadgeView;
import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;
import app.chat.NotificationCounter;

import java.util.ArrayList;

import org.json.JSONObject;

public class DriverTuneUpsActivity extends BaseActivity implements ResponseCallback {

    RecyclerView tuneUpsList;
    BadgeView notificationBadge;
    private BroadcastReceiver notificationReceiver;
    private LinearLayout toolbarContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_tune_ups);

        Bundle bundle = getIntent().getBundleExtra("DRIVER_TUNE_UP_BUNDLE");
        // The bundle and the list must be present. The cast is unchecked, so the list's element
        // type is taken on trust from the sender.
        ArrayList<Comment> tuneUps = (ArrayList<Comment>) bundle.getSerializable("DRIVER_TUNE_UP");
        tuneUpsList = (RecyclerView) findViewById(R.id.recyclerView_driver_tune_up);
        View toolBar = findViewById(R.id.toolbarLayout);
        Toolbar toolbar = (Toolbar) toolBar.findViewById(R.id.toolbar);
        final ImageView imageChat = (ImageView) toolBar.findViewById(R.id.imageChat);
        toolbarContainer = (LinearLayout) toolBar.findViewById(R.id.lnt);
        notificationBadge = new BadgeView(getApplicationContext(), toolbarContainer);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.driver_tune_ups));
        }
        imageChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });

        // The adapter and the click handler below index the same list, so a tap's position maps
        // straight to its item.
        ChildItemAdapter adapter = new ChildItemAdapter(this, tuneUps);
        tuneUpsList.setAdapter(adapter);
        tuneUpsList.setLayoutManager(new LinearLayoutManager(this));
        // Long presses are accepted and ignored.
        tuneUpsList.addOnItemTouchListener(new CurrentLicenseFragment.RecyclerItemClickListener(this, tuneUpsList, new DriverApplicationsActivity.ApplicationClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Comment child = tuneUps.get(position);
                Intent intent = new Intent(DriverTuneUpsActivity.this, ShowVideoActivity.class);
                intent.putExtra("videoURL", child.movieLink);
                intent.putExtra("videoOrientation", child.orientation);
                startActivity(intent);

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // A view holds one click listener, so this one replaces the initSdk listener set above,
        // and a tap on the chat icon goes through NotificationCounter.openChat.
        imageChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationCounter.openChat(DriverTuneUpsActivity.this);
            }
        });
    }

    @Override
    public void onResponse(ApiRequest apiRequest) {

        // Besides login and maintenance, status "10" shows the update dialog and "0" shows the
        // first error from the response. A parse failure or any other status only dismisses the
        // loader.
        if ((!apiRequest.noInternet) && (!apiRequest.isLoading)) {
            try {
                String responseData = apiRequest.getParsedValue("JSON");
                JSONObject jsonObject = new JSONObject(responseData);
                ResponseParser responseParser = new ResponseParser(this);
                String status = jsonObject.getString("status");
                if (status.equals("1")) {
                    showLoadingDialogSized("DISMISS");
                } else if (status.equals("-2")) {
                    showLoadingDialogSized("DISMISS");
                    String message = responseParser.getMessage(jsonObject);
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    gotoLogin();
                } else if (status.equals("10")) {
                    showLoadingDialogSized("DISMISS");
                    showUpdateAvailableDialog(responseParser.getUpdateAvailable(jsonObject));
                } else if (status.equals("0")) {
                    showLoadingDialogSized("DISMISS");
                    showToast2(responseParser.getFirstError(jsonObject));
                } else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    String message = responseParser.getMessage(jsonObject);
                    gotoMaintenance(message);
                } else {
                    showLoadingDialogSized("DISMISS");
                }
            } catch (Exception e) {
                showLoadingDialogSized("DISMISS");
            }
        } else {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this, " ", "");
        }
    }

    @Override
    public void onBackPressed() {
        // The screen is finished, the exit transition is applied and then the dashboard is opened,
        // so Back does not return to the screen that launched this one.
        super.onBackPressed();
        finish();
        applyExitTransition();
        gotoDashboard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setBadgeHelpShift(toolbarContainer);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in each onStart and unregistered in onStop, keeping the badge receiver tied
        // to the visible period.
        registerNotificationReceiver();
    }

    private void registerNotificationReceiver() {
        Log.v("calledUU", "registerReceiver");
        notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.v("calledUU", "3");
                // Each broadcast rereads the shared count; above zero the badge shows the number
                // with an animation, otherwise it is hidden.
                int unreadCount = NotificationCounter.getCount();
                Log.v("showww", "rrr");
                if(unreadCount > 0){
                    notificationBadge.setText(String.valueOf(unreadCount));
                    notificationBadge.show();
                    notificationBadge.animate();
                }else notificationBadge.hide();

            }
        };
        registerReceiver(notificationReceiver,new IntentFilter("com.velravia.mapp.notification_action"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if(notificationReceiver!=null){
                unregisterReceiver(notificationReceiver);
            }
        } catch (Exception e) {
        }
    }

    void setBadgeHelpShift(View view) {
        // Called on resume so the badge catches up on any count change made while the receiver was
        // unregistered.
        if (NotificationCounter.getCount() > 0) { //show the unread count in the badge icon
            notificationBadge.setText(String.valueOf(NotificationCounter.getCount()));
            notificationBadge.show();
        } else {
            notificationBadge.hide();
        }
    }
}
