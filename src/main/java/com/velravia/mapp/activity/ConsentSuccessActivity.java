/*
 * Confirms a finished consent. The screen has no way back: the back key does nothing, the toolbar
 * back control is invisible, and the only exit is the button to the dashboard. Creating the screen
 * also writes 0 to consent_value in the private MAPP_SP preferences.
 */
package com.velravia.mapp.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.velravia.mapp.R;
import com.velravia.mapp.R.id;

public class ConsentSuccessActivity extends BaseActivity {
    Toolbar toolbar;
    Button gotoDashButton;
    private LinearLayout chatLayout;
    private LinearLayout backLayout;
    TextView titleText;
    /**
     * Left empty on purpose, so the back key does nothing and the user has to leave through the
     * dashboard button.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent_successs);

        View toolbarLayout = findViewById(id.toolbarLayout);
        toolbar = (Toolbar) toolbarLayout.findViewById(id.toolbar);
        setSupportActionBar(toolbar);
        backLayout = toolbarLayout.findViewById(id.lnNavigateBack);
        chatLayout = toolbarLayout.findViewById(id.lnChatAppbar);
        titleText = toolbarLayout.findViewById(id.toolbar_title);
        gotoDashButton = (Button) findViewById(id.btnGotoDash);
        TextView txtReport = (TextView) findViewById(id.txtReport);
        gotoDashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDashboard();
            }
        });
        titleText.setText("SUCCESS");
        // INVISIBLE hides the control but keeps its space, so the toolbar layout does not shift.
        backLayout.setVisibility(View.INVISIBLE);
        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });
        // Each creation resets consent_value to 0. apply() saves the change asynchronously without
        // blocking onCreate.
        SharedPreferences sp = getSharedPreferences("MAPP_SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("consent_value",0);
        editor.apply();
    }
}
