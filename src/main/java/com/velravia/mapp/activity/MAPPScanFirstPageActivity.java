package com.velravia.mapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapters.DivisionSearchAdapter;
import app.model2.Delivery;
import app.model2.ShowItem;

/**
 * MAPP Scan (dashboard tile 3): the driver picks the division whose log they scan from the MAPP Scan division
 * search (DivisionSearchAdapter in "MAPP_SCAN_MODULE", get-mappscan-division-list), and the scan screen opens for
 * it with the Delivery LogSuccessActivity also hands it (name = division name, phone = division id).
 * Back returns to the dashboard.
 */
public class MAPPScanFirstPageActivity extends BaseActivity {

    AutoCompleteTextView divisionView;
    DivisionSearchAdapter divisionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("MAPP Scan");
        title.setTextSize(18);
        column.addView(title);
        divisionView = new AutoCompleteTextView(this);
        divisionView.setHint(com.velravia.mapp.R.string.scan_division_hint);
        divisionView.setThreshold(1);
        divisionAdapter = new DivisionSearchAdapter(this, "MAPP_SCAN_MODULE");
        divisionView.setAdapter(divisionAdapter);
        divisionView.setOnItemClickListener((parent, view, position, id) -> {
            ShowItem division = divisionAdapter.getItem(position);
            Delivery delivery = new Delivery();
            delivery.name = division.value;
            delivery.phone = division.id;
            delivery.note = "";
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", delivery);
            Intent intent = new Intent(this, ScanDataActivity.class);
            intent.putExtra("data_bundle", bundle);
            startActivity(intent);
            applySlideInRightTransition();
        });
        column.addView(divisionView);
        setContentView(column);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        gotoDashboard();
    }
}
