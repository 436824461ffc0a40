/*
 * Shows the result screen after a recap is completed, using a serializable Theme passed in the
 * "recapCompleteBundle" extra for the message, the footer and the button label. The toolbar title
 * comes from the "appBarTitle" extra. The button calls gotoDashboard and finishes the activity,
 * and both the toolbar back control and the system back action are disabled.
 */
package com.velravia.mapp.activity.recaps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;

import app.model2.Theme;

public class RecapCompleteActivity extends BaseActivity {
    Toolbar toolbar;
    TextView toolbarTitle;
    Button gotoDashboardButton;
    private LinearLayout navigateBackLayout;
    TextView recapMessage, footerText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recap_complete);
        gotoDashboardButton = (Button) findViewById(R.id.btn_gotoDashboard);
        View toolbarView = findViewById(R.id.toolbarLayout);
        toolbar = (Toolbar) toolbarView.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        navigateBackLayout = (LinearLayout) toolbarView.findViewById(R.id.lnNavigateBack);
        // The toolbar back control is hidden to match onBackPressed, which does nothing.
        navigateBackLayout.setVisibility(View.INVISIBLE);
        LinearLayout appbarchat = (LinearLayout) toolbarView.findViewById(R.id.lnChatAppbar);
        toolbarTitle = (TextView) toolbarView.findViewById(R.id.toolbar_title);
        recapMessage = findViewById(R.id.txtMSGRecapComplete);
        footerText = findViewById(R.id.txtDotco);

        gotoDashboardButton = (Button) findViewById(R.id.btn_gotoDashboard);

        Intent intent = getIntent();
        // The bundle and its "recapComplete" Theme are read without null checks, so the caller
        // must always supply both.
        Bundle bundle = intent.getBundleExtra("recapCompleteBundle");
        Theme bObject = (Theme) bundle.getSerializable("recapComplete");
        toolbarTitle.setText(intent.getStringExtra("appBarTitle"));
        // The success message, the dotco name (the footer) and the button label are shown as
        // plain text.
        recapMessage.setText(bObject.successMessage);
        footerText.setText(bObject.dotcoName);
        gotoDashboardButton.setText(bObject.button1);
        gotoDashboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               gotoDashboard();
                // finish runs after gotoDashboard, so this screen is removed from the back stack.
                finish();
            }
        });
    }

    /**
     * Leaving super out swallows the back action, so the button is the only way out of this
     * screen.
     */
    @Override
    public void onBackPressed() {
        // prevent anyone from going back
    }
}
