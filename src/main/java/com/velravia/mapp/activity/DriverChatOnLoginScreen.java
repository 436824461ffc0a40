/*
 * Only inflates its chat layout; it extends AppCompatActivity directly, so it has no toolbar badge
 * or BaseActivity helpers.
 */
package com.velravia.mapp.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velravia.mapp.R;

public class DriverChatOnLoginScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_chat_on_login_screen);
    }
}
