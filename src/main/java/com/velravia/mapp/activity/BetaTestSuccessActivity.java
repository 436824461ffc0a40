package com.velravia.mapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.velravia.mapp.R;

/**
 * Beta test done: InstructionsActivity opens it once the scanned licence was saved. The toolbar
 * arrow and back return to the beta test list, the button to the dashboard.
 */
public class BetaTestSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent_successs);
        View toolbarLayout = findViewById(R.id.toolbarLayout);
        setSupportActionBar((Toolbar) toolbarLayout.findViewById(R.id.toolbar));
        ((TextView) toolbarLayout.findViewById(R.id.toolbar_title)).setText("BETA");
        ((TextView) findViewById(R.id.txtReport)).setText("Thank you. Your licence scan was sent.");
        toolbarLayout.findViewById(R.id.lnNavigateBack).setOnClickListener(v -> onBackPressed());
        toolbarLayout.findViewById(R.id.lnChatAppbar).setOnClickListener(v -> initSdk());
        findViewById(R.id.btnGotoDash).setOnClickListener(v -> gotoDashboard());
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, BetaTesterTestListMenuActivity.class));
        applySlideInLeftTransition();
        finish();
    }
}
