/*
 * Shows the activity_edit_log_view layout and adds no behaviour of its own beyond
 * AppCompatActivity's.
 */
package com.velravia.mapp.activity.logs;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velravia.mapp.R;

public class EditLogViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_log_view);
    }
}
