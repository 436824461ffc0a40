package com.velravia.mapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.velravia.mapp.R;

import app.model2.Delivery;

/*
LogSuccessActivity :-
It asks the user whether to scan another delivery
If yes, it sends the user to the scan screen and if no it returns to the dashboard
The back navigation button is hidden and the back key is disabled
 */
public class LogSuccessActivity extends BaseActivity {

    Toolbar toolbar;

    String divisionId;

    String divisionName;

    private LinearLayout navigateBackLayout, chatAppbarLayout;

    /**
     * Shared by both buttons, so a tap on either one blocks the other for the next 2000 ms.
     */
    private long lastClickTime = 0;

    // This will disable back button behavior
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_success);

        // Set up the toolbar with a custom layout
        View toolbarLayout = findViewById(R.id.toolbarLayout);
        toolbar = toolbarLayout.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        divisionId = intent.getStringExtra("divisionId");
        divisionName = intent.getStringExtra("divisionName");

        // Hide the back navigation button
        navigateBackLayout = (LinearLayout) toolbarLayout.findViewById(R.id.lnNavigateBack);
        navigateBackLayout.setVisibility(View.INVISIBLE);

        chatAppbarLayout = (LinearLayout) toolbarLayout.findViewById(R.id.lnChatAppbar);
        TextView textView = (TextView) toolbarLayout.findViewById(R.id.toolbar_title);
        chatAppbarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSdk();
            }
        });

        Button btnYes = findViewById(R.id.btnYes);
        Button btnNo = findViewById(R.id.btnNo);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps less than 2000 ms apart are dropped. For example, a tap at 10,000 ms
                // followed by one at 11,500 ms gives 1,500 < 2000, so the second is ignored.
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000)
                    return;  // Ignore click
                lastClickTime = SystemClock.elapsedRealtime();

                Intent intent = new Intent(LogSuccessActivity.this, ScanDataActivity.class);

                Bundle bundle = new Bundle();

                // The scan screen reads this Delivery from the "data" entry inside the
                // "data_bundle" extra. divisionName and divisionId go into name and phone
                // unchanged.
                Delivery delivery = new Delivery();

                delivery.name = divisionName;
                delivery.phone = divisionId;
                delivery.note = "";

                bundle.putSerializable("data", delivery);

                intent.putExtra("data_bundle", bundle);

                startActivity(intent);
                applySlideInRightTransition();
                // Finishing here keeps this prompt out of the back stack after either choice.
                finish();
            }

        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SystemClock.elapsedRealtime() - lastClickTime < 2000)
                    return;  // Ignore click
                lastClickTime = SystemClock.elapsedRealtime();

                gotoDashboard();
                finish();
            }

        });
    }
}
