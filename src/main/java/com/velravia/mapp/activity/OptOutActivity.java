/*
 * Shows the opt-out text passed as HTML in a WebView under an "OPT OUT" toolbar, whose chat area
 * calls initSdk. The toolbar's up arrow and the back key both leave the same way.
 */
package com.velravia.mapp.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.velravia.mapp.R;

/**
 * Shows the opt-out text ("opt_out_verbiage", HTML) of the consent ConsentFormActivityNew
 * shows. Back returns to that consent.
 */
public class OptOutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_and_alcohol_ch);
        View toolbarLayout = findViewById(R.id.toolbarLayout);
        setSupportActionBar((Toolbar) toolbarLayout.findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("OPT OUT");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarLayout.findViewById(R.id.lnChatAppbar).setOnClickListener(v -> initSdk());
        ((WebView) findViewById(R.id.webView)).loadDataWithBaseURL(null, getIntent().getStringExtra("opt_out_verbiage"), "text/html; charset=utf-8", "utf-8", null);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow runs the same path as the back key, so both get the exit transition.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit transition is applied after the default back handling has finished the
        // activity.
        applyExitTransition();
    }
}
