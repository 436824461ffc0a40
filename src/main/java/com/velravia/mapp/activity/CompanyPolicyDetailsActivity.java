/*
 * Shows a policy list built locally by loadPolicies instead of being passed in or fetched. Item
 * taps and long presses do nothing. The chat icon opens chat through NotificationCounter.openChat,
 * and the back icon finishes the screen with the exit transition.
 */
package com.velravia.mapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;

import java.util.ArrayList;

import app.adapters.NestedListAdapter;
import app.model2.Item;
import app.chat.NotificationCounter;

public class CompanyPolicyDetailsActivity extends BaseActivity {

    ImageView backIcon;
    ImageView chatIcon;
    RecyclerView policyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_policy_details);

        policyList = (RecyclerView) findViewById(R.id.recyclerView_CompanyPolicies);

        backIcon = (ImageView) findViewById(R.id.imgBack);
        chatIcon = (ImageView) findViewById(R.id.imgChat);

        ImageView image = (ImageView) findViewById(R.id.imgPolicy);

        // The list comes only from loadPolicies, so it always holds exactly one item.
        ArrayList<Item> companyPolicies = loadPolicies();

        NestedListAdapter adapter = new NestedListAdapter(this, companyPolicies);
        policyList.setAdapter(adapter);
        policyList.setLayoutManager(new LinearLayoutManager(this));
        // Both callbacks are empty, so touching a row has no effect.
        policyList.addOnItemTouchListener(new CurrentLicenseFragment.RecyclerItemClickListener(this, policyList, new DriverApplicationsActivity.ApplicationClickListener() {
            @Override
            public void onItemClick(View view, int position) {


            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        chatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationCounter.openChat(CompanyPolicyDetailsActivity.this);
            }
        });

        // The back icon closes the screen the same way the other policy screens do, finishing
        // first and then applying the exit transition.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                applyExitTransition();
            }
        });

    }

    /**
     * Builds a one-element list; the Item has only its name set, and all its other fields keep
     * their defaults.
     */
    private ArrayList<Item> loadPolicies() {

        ArrayList<Item> policy = new ArrayList<>();

        Item item = new Item();
        item.name ="Warner Bros Pictures";
        policy.add(item);


        return policy;
    }


}
