/*
 * Receives an incoming intent and routes the user without showing any layout. A non-empty "token"
 * in the "SSP" preferences leads to the passcode screen, tagged with a BC or US recap target.
 * Otherwise the cached session and both preference stores are cleared and the first page opens as
 * a new task.
 */
package com.velravia.mapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import app.resources.SessionManager;

public class IntentForwardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        intent.getAction();
        intent.getData();
        routeByLogin(intent);
    }

    private void routeByLogin(Intent source) {
        if (isLoggedIn()) {
            Intent next = new Intent(this, CheckPassCodeActivity.class);
            // The "forwardTo" extra tells CheckPassCodeActivity which recap screen to open after
            // the passcode check.
            next.putExtra("forwardTo",
                    isCanadaDriver() ? "recap_bc" : "recap");
            startActivity(next);
            finish();
        } else {
            logout();
        }
    }

    /**
     * Tries the encrypted "SSP" store first and, if building the key or the store throws, falls
     * back to plain preferences with the same name; both the login check and logout read through
     * here.
     */
    public SharedPreferences getSecurePreferences() {
        SharedPreferences preferences;
        try {
            Context context = getApplicationContext();

            MasterKey masterKey = new MasterKey.Builder(context)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();

            preferences = EncryptedSharedPreferences.create(
                    context,
                    "SSP",
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (Exception e) {
            preferences = getSharedPreferences("SSP", MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * Clears SessionManager, then "MAPP_SP" and "SSP", then starts FirstPageActivity with NEW_TASK
     * and CLEAR_TASK so back cannot return to older screens.
     */
    public void logout() {
        clearCaches();
        SharedPreferences userPreferences =
                getApplicationContext()
                        .getSharedPreferences("MAPP_SP", Context.MODE_PRIVATE);
        userPreferences.edit().clear().apply();
        getSecurePreferences().edit().clear().apply();

        Intent intent = new Intent(getApplicationContext(), FirstPageActivity.class);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }



    /**
     * A missing key reads as false, so the route falls back to "recap".
     */
    boolean isCanadaDriver() {
        return getApplicationContext()
                .getSharedPreferences("MAPP_SP", Context.MODE_PRIVATE)
                .getBoolean("is_canada_driver", false);
    }

    // logged in when the secure preferences hold a non-empty token
    boolean isLoggedIn() {
        return !getSecurePreferences()
                .getString("token", "")
                .isEmpty();
    }

    void clearCaches() {
        SessionManager.clear();
    }
}
