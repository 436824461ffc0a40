/*
 * Shows a two-cell grid of policy categories. A tap posts a request for that category, and a
 * status "1" reply opens the standard or company list screen with the parsed list in a bundle. The
 * inherited statusText carries the requested category from requestPolicies to onResponse. A
 * toolbar badge shows NotificationCounter's count: onResume refreshes it, and so does each
 * broadcast with the notification action while the receiver is registered between onStart and
 * onStop.
 */
package com.velravia.mapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.velravia.mapp.R;

import app.adapters.PolicyAdapter;
import app.model2.Item;
import app.model2.Product;
import app.model2.Schedule;

import app.widget.BadgeView;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;

import app.chat.NotificationCounter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class PoliciesActivity extends BaseActivity implements ResponseCallback {

    /**
     * Created in onCreate, so the receiver and setBadgeHelpShift can use it, since both run only
     * after onCreate.
     */
    BadgeView badgeView;
    private LinearLayout badgeLayout;
    /**
     * A new receiver replaces this one on each onStart, and onStop unregisters the current one.
     */
    private BroadcastReceiver badgeReceiver;
    String url;

    private void registerBadgeReceiver() {
        Log.v("calledUU","registerReceiver");
        badgeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.v("calledUU","3");
                // The count comes from NotificationCounter, not from the intent, so the broadcast
                // only signals that the count changed.
                int count = NotificationCounter.getCount();

                Log.v("showww","rrr");
                // For example, a count of 3 shows and animates "3", while a count of 0 or less
                // hides the badge.
                if (count > 0) {

                    badgeView.setText(String.valueOf(count));
                    badgeView.show();
                    badgeView.animate();


                } else {
                    badgeView.hide();
                }

            }
        };
        registerReceiver(badgeReceiver, new IntentFilter("com.velravia.mapp.notification_action"));
    }



    /**
     * Any type other than "STANDARD_POLICY" is treated as company, so it sends is_standard "0".
     */
    public void requestPolicies(String type) {
        showLoadingDialogSized("SHOW");

        HashMap<String, String> params = new HashMap<String, String>();
        String typeFetch;
        if(type.equals("STANDARD_POLICY")) {
            // onResponse reads this value to pick the target screen, so it must be set before
            // execute.
            statusText = "STANDARD_POLICY";
            typeFetch = "1";
        }
        else {
            statusText = "COMPANY_POLICY";
            typeFetch = "0";
        }
        params.put("is_standard", typeFetch);
        params.put("t", fetchAndStoreToken());

        new ApiRequest(url, params, "POST", this).execute();
    }

    /**
     * Order matters: the grid click handler maps position 0 to standard and 1 to company policies.
     */
    public ArrayList<Product> buildPolicyItems() {

        ArrayList<Product> list = new ArrayList<Product>();

        Product item = new Product();
        item.iconRes = R.drawable.ic_standard_policy;
        item.title = "Standard policies";
        item.subtitle = "for all employers";
        list.add(item);

        Product item2 = new Product();
        item2.iconRes = R.drawable.ic_company_policy;
        item2.title = "Company policies";
        item2.subtitle = "Supplemental policies";
        list.add(item2);


        return list;
    }

    @Override
    public void onResponse(ApiRequest response) {


        if (!(response.noInternet || response.isLoading)) {
            try {
                String strResponse = response.getParsedValue("JSON");
                JSONObject jsonResponse = new JSONObject(strResponse);
                ResponseParser rp = new ResponseParser(PoliciesActivity.this);
                String status = jsonResponse.getString("status");

                if (status.equals("1")) {
                    showLoadingDialogSized("DISMISS");

                    // The list goes in a Bundle nested under an intent extra, so the receiving
                    // screen must read both keys.
                    if (statusText.equals("STANDARD_POLICY")) {
                        ArrayList<Schedule> standardAppList = rp.getStandardAppList(jsonResponse);
                        Intent standardAppIntent = new Intent(PoliciesActivity.this, StandardPoliciesActivity.class);
                        Bundle standardAppBundle = new Bundle();
                        standardAppBundle.putSerializable("STANDARD_POLICY", standardAppList);
                        standardAppIntent.putExtra("STANDARD_POLICY_BUNDLE", standardAppBundle);
                        startActivity(standardAppIntent);


                    } else if (statusText.equals("COMPANY_POLICY")) {
                        ArrayList<Item> appList = rp.getAppList(jsonResponse);
                        Intent companyAppLstIntent = new Intent(PoliciesActivity.this, CompanyPolicyActivity.class);
                        Bundle companyAppBundle = new Bundle();
                        companyAppBundle.putSerializable("COMPANY_POLICY", appList);
                        companyAppLstIntent.putExtra("COMPANY_POLICY_BUNDLE", companyAppBundle);
                        startActivity(companyAppLstIntent);

                    } else {
                        // For any other statusText the dialog is already dismissed, and this
                        // return skips navigation and the transition.
                        return;
                    }
                    // Runs after startActivity in either branch, so both list screens open with
                    // the same slide.
                    applySlideInRightTransition();

                } else if (status.equals("-2")) {
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(PoliciesActivity.this, rp.getMessage(jsonResponse), Toast.LENGTH_LONG).show();
                    gotoLogin();
                } else if (status.equals("10")) {
                    showLoadingDialogSized("DISMISS");
                    showUpdateAvailableDialog(rp.getUpdateAvailable(jsonResponse));
                } else if (status.equals("0")) {
                    showLoadingDialogSized("DISMISS");
                    // Unlike the consent screen, status "0" shows the first error as a toast, not
                    // a dialog.
                    showToast2(rp.getFirstError(jsonResponse));
                } else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(rp.getMessage(jsonResponse));
                } else{
                    showLoadingDialogSized("DISMISS");
                }
            } catch (Exception e) {

                showLoadingDialogSized("DISMISS");
                Log.e("PoliciesActivity", "Could not read policies response", e);
                Toast.makeText(PoliciesActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();

            }
        } else {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(PoliciesActivity.this, " ", "");
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After super, the activity finishes, plays the exit transition and opens the dashboard.
        finish();
        applyExitTransition();
        gotoDashboard();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policies);

        View appbarLayout = findViewById(R.id.toolbarLayout);
        Toolbar toolbar = appbarLayout.findViewById(R.id.toolbar);
        ImageView chatImageView  =  appbarLayout.findViewById(R.id.imageChat);
        badgeLayout =  appbarLayout.findViewById(R.id.lnt);

        // The badge is built on the application context and attached to the toolbar's badge
        // layout.
        badgeView = new BadgeView(getApplicationContext(), badgeLayout);

        setSupportActionBar(toolbar);
        // setTitle is skipped if no action bar is installed.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Policies");
        }
        chatImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        initSdk();
            }
        });

        url = "https://backend.example/api/get-generic-policies-list";
        GridView grid = findViewById(R.id.grid_policies);
        grid.setAdapter(new PolicyAdapter(this, buildPolicyItems()));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions match the order in buildPolicyItems; any other position is ignored.
                switch (i) {
                    case 0:
                        requestPolicies("STANDARD_POLICY");
                        break;
                    case 1:
                        requestPolicies("COMPANY_POLICY");
                        break;

                }


            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts that changed while the activity was stopped reach no receiver, so onResume
        // rereads them.
        setBadgeHelpShift(badgeLayout);
    }


    @Override
    protected void onStart() {
        super.onStart();
        registerBadgeReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // unregisterReceiver throws if the receiver is not registered, and that exception is
        // swallowed here.
        try {
            if (badgeReceiver != null) {
                unregisterReceiver(badgeReceiver);
            }
        } catch (Exception ignored) {
        }
    }
    /**
     * Applies the same show-or-hide rule as the receiver but without the animation, reading the
     * count again for the text.
     */
    void setBadgeHelpShift(View v) {
        int count = NotificationCounter.getCount();
        if (count > 0) {
            badgeView.setText(String.valueOf(NotificationCounter.getCount()));
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

}
