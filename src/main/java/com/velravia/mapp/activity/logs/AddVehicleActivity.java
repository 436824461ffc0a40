/*
 * Shows the add-vehicle layout; it reads no extras and wires no listeners or requests.
 */
package com.velravia.mapp.activity.logs;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velravia.mapp.R;

public class AddVehicleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vehicle);
    }
}
