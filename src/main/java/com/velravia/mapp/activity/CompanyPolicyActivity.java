/*
 * Lists company policies handed over by the caller and opens DisplayPolicyActivity with the file
 * path of a tapped item. The list arrives as a serialized ArrayList<Item> under "COMPANY_POLICY"
 * inside the "COMPANY_POLICY_BUNDLE" bundle extra. The same list feeds the adapter and the click
 * handler. A chat badge in the toolbar follows NotificationCounter through a receiver that is
 * registered in onStart and removed in onStop, and it is refreshed in onResume.
 */
package com.velravia.mapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;

import java.util.ArrayList;

import app.adapters.NestedListAdapter;
import app.model2.Item;
import app.widget.BadgeView;
import app.chat.NotificationCounter;

public class CompanyPolicyActivity extends BaseActivity {

    RecyclerView policyList;
    private BroadcastReceiver notificationReceiver;
    private LinearLayout chatLayout;
    BadgeView badgeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_company_policy);

        policyList = (RecyclerView) findViewById(R.id.recyclerView_CompanyPolicies);


        Intent mIntent = getIntent();

        // Both the bundle and the list are required; a missing bundle makes getSerializable throw
        // NullPointerException.
        Bundle bundle = mIntent.getBundleExtra("COMPANY_POLICY_BUNDLE");
        ArrayList<Item> companyPolicies = (ArrayList<Item>) bundle.getSerializable("COMPANY_POLICY");

        View tootlbarLayout = findViewById(R.id.toolbarLayout);
        Toolbar toolbar = (Toolbar) tootlbarLayout.findViewById(R.id.toolbar);
        ImageView imageShowChat = (ImageView) tootlbarLayout.findViewById(R.id.imageChat);
        chatLayout = (LinearLayout) tootlbarLayout.findViewById(R.id.lnt);
        badgeView = new BadgeView(getApplicationContext(), chatLayout);
        setSupportActionBar(toolbar);

        imageShowChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Company Policies");
        }

        // The click handler indexes this same list by adapter position, so the two must stay the
        // same object and in the same order.
        NestedListAdapter adapter = new NestedListAdapter(this, companyPolicies);
        policyList.setAdapter(adapter);
        policyList.setLayoutManager(new LinearLayoutManager(this));
        // The item touch listener and its callback interface come from CurrentLicenseFragment and
        // DriverApplicationsActivity; a long press does nothing.
        policyList.addOnItemTouchListener(new CurrentLicenseFragment.RecyclerItemClickListener(this, policyList, new DriverApplicationsActivity.ApplicationClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Intent intent = new Intent(CompanyPolicyActivity.this, DisplayPolicyActivity.class);
                // The item's file path is sent as the "URL" extra.
                intent.putExtra("URL", companyPolicies.get(position).filePath);
                startActivity(intent);
                // The slide-in transition is applied right after startActivity so it animates the
                // opening of the policy screen.
                applySlideInRightActivityTransition();

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so the badge updates only while the screen is
        // started.
        registerNotificationReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Errors from unregistering are ignored.
        try {
            if (notificationReceiver != null)
                unregisterReceiver(notificationReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * The receiver takes the count from NotificationCounter and animates the badge only when the
     * count is above zero.
     */
    private void registerNotificationReceiver() {
        notificationReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                int count = NotificationCounter.getCount();

                if (count > 0) {
                    badgeView.setText(String.valueOf(count));
                    badgeView.show();
                    badgeView.animate();
                } else
                    badgeView.hide();
            }
        };
        registerReceiver(notificationReceiver, new IntentFilter("com.velravia.mapp.notification_action"));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the badge on resume, because broadcasts are not received while stopped.
        setBadgeHelpShift(chatLayout);
    }

    void setBadgeHelpShift(View v) {
        if (NotificationCounter.getCount() > 0) {
            badgeView.setText(String.valueOf(NotificationCounter.getCount()));
            badgeView.show();
        } else
            badgeView.hide();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The exit transition follows finish so that the closing animation is applied.
        applyExitTransition();
    }

}
