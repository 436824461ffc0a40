/*
 * Shows the policy list handed over by the launching intent and opens the one tapped. onCreate
 * reads the serialized list, sets up the toolbar and its chat icon, and binds the list to
 * SuggestionListAdapter. The same list also backs the tap handler, so a tapped position indexes
 * the row that was drawn from it.
 */
package com.velravia.mapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;

import java.util.ArrayList;

import app.adapters.SuggestionListAdapter;
import app.model2.Schedule;

/**
 * Lists the standard policies PoliciesActivity passes in ("STANDARD_POLICY" inside
 * "STANDARD_POLICY_BUNDLE"): name, subtitle and icon per row. A tap opens the policy's file in
 * DisplayPolicyActivity.
 */
public class StandardPoliciesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_policy);
        // The launching intent must carry this bundle, since getBundleExtra returns null without
        // it; the cast also expects the extra to hold an ArrayList of Schedule.
        ArrayList<Schedule> policies = (ArrayList<Schedule>) getIntent().getBundleExtra("STANDARD_POLICY_BUNDLE").getSerializable("STANDARD_POLICY");

        View toolbarLayout = findViewById(R.id.toolbarLayout);
        setSupportActionBar((Toolbar) toolbarLayout.findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) getSupportActionBar().setTitle("Standard Policies");
        // The toolbar's chat icon calls initSdk from BaseActivity.
        toolbarLayout.findViewById(R.id.imageChat).setOnClickListener(v -> initSdk());

        RecyclerView policyList = findViewById(R.id.recyclerView_CompanyPolicies);
        policyList.setLayoutManager(new LinearLayoutManager(this));
        policyList.setAdapter(new SuggestionListAdapter(this, policies));
        // Taps are caught by a touch listener borrowed from CurrentLicenseFragment, not by the
        // adapter, and position is used as an index into policies.
        policyList.addOnItemTouchListener(new CurrentLicenseFragment.RecyclerItemClickListener(this, policyList, new DriverApplicationsActivity.ApplicationClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(StandardPoliciesActivity.this, DisplayPolicyActivity.class);
                // Only the policy's filePath is passed on, under the key URL.
                intent.putExtra("URL", policies.get(position).filePath);
                startActivity(intent);
                applySlideInRightActivityTransition();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit transition is applied after the default back handling has run.
        applyExitTransition();
    }
}
