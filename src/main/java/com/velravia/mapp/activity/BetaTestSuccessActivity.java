/*
 * Builds its screen in code as a padded column holding a thank-you message and a Done button, and
 * routes the button's click through onBackPressed so both exits share one path.
 */
package com.velravia.mapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown when the beta test's licence scan was saved. Done (and back) return to the list of beta
 * tests.
 */
public class BetaTestSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sixteen density-independent pixels as pixels; at density 2.0 this is 32, with the int
        // cast truncating any fraction.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(this);
        message.setText("Your scan was submitted. Thank you for testing.");
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> onBackPressed());
        column.addView(message);
        column.addView(done);
        setContentView(column);
    }

    @Override
    public void onBackPressed() {
        // The list screen is started before finish(), so this screen leaves the stack while the
        // new one slides in from the left.
        startActivity(new Intent(this, BetaTesterTestListMenuActivity.class));
        applySlideInLeftTransition();
        finish();
    }
}
