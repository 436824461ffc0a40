package com.velravia.mapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;
import java.util.HashMap;

import app.model2.License;

/**
 * The driving-licence scanner of the beta test. The BlinkID camera recognizer is not available
 * here, so the licence number and state are read from the screen's fields; Done returns them as
 * the scan result InstructionsActivity reads (scan_data, lic_details, lic_images: no camera, so no
 * photos), back cancels.
 */
public class MyCustomBlinkIdLicScanner extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(pad, pad, pad, pad);
        EditText number = new EditText(this);
        number.setHint("Licence number");
        EditText state = new EditText(this);
        state.setHint("State");
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> {
            License license = new License();
            license.licenseNumber = number.getText().toString();
            license.state = state.getText().toString();
            Intent result = new Intent()
                    .putExtra("lic_details", license)
                    .putExtra("lic_images", new HashMap<String, File>())
                    .putExtra("scan_data", number.getText() + " " + state.getText());
            setResult(RESULT_OK, result);
            finish();
        });
        column.addView(number);
        column.addView(state);
        column.addView(done);
        setContentView(column);
    }
}
