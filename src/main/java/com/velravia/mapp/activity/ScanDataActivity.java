package com.velravia.mapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.TextView;

import com.velravia.mapp.R;

import java.io.File;
import java.util.ArrayList;

import app.model2.Delivery;

/*
ScanDataActivity :-
MAPP Scan capture: scans the pages of a log for the division its callers hand in (the Delivery under "data" in the
"data_bundle" extra: name is the division's name, phone its id) with the app's camera, and holds the pages taken.
Done opens LogSuccessActivity for the same division, which asks whether to scan another.
No line of the code names an endpoint that takes these scans, so the pages are kept (the camera's files) and
nothing is sent to the server from here.
 */
public class ScanDataActivity extends BaseActivity {

    Delivery delivery;

    ArrayList<File> scans = new ArrayList<>();

    TextView pagesView;

    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_data);
        setSupportActionBar(findViewById(R.id.toolbarLayout).findViewById(R.id.toolbar));

        delivery = (Delivery) getIntent().getBundleExtra("data_bundle").getSerializable("data");
        if (savedInstanceState != null && savedInstanceState.getSerializable("scans") != null)
            scans = (ArrayList<File>) savedInstanceState.getSerializable("scans");
        ((TextView) findViewById(R.id.txtScanDivision)).setText(delivery.name);
        pagesView = findViewById(R.id.txtScanPages);
        pagesView.setText(getString(R.string.scan_pages, scans.size()));

        Button btnScanPage = findViewById(R.id.btnScanPage);
        Button btnScanDone = findViewById(R.id.btnScanDone);

        btnScanPage.setOnClickListener(view -> startActivityForResult(new Intent(this, CameraActivity.class), 111));

        btnScanDone.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 2000)
                return;
            lastClickTime = SystemClock.elapsedRealtime();
            Intent intent = new Intent(this, LogSuccessActivity.class);
            intent.putExtra("divisionId", delivery.phone);
            intent.putExtra("divisionName", delivery.name);
            startActivity(intent);
            applySlideInRightTransition();
            finish();
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("scans", scans);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CameraActivity hands the page back as the File under "images".
        if (requestCode == 111 && resultCode == RESULT_OK && data != null && data.getSerializableExtra("images") != null) {
            scans.add((File) data.getSerializableExtra("images"));
            pagesView.setText(getString(R.string.scan_pages, scans.size()));
        }
    }
}
