package com.velravia.mapp;

import android.app.Application;

import abbi.io.abbisdk.ABBI;
import abbi.io.abbisdk.WMStartOptions;
import app.chat.NotificationCounter;

/**
 * The app's Application. It only holds the process-wide flags the screens set: BaseActivity
 * rewrites most of them on every resume, so each is true only while its screen is the resumed
 * one; forcePasscode is set around the camera and file pickers, appLocked around PIN creation. It starts the
 * guidance SDK with its server, app key and power-mode setting (res/values/abbi.xml) and sets up the chat's
 * unread counter.
 */
public class MAPPApplication extends Application {
    public boolean appLocked;
    public boolean forcePasscode;
    public boolean deepLinkPending;
    public boolean consentPending;
    public boolean tutorialPending;
    public boolean bannerPending;
    public boolean surveyPending;
    public boolean offerPending;
    public boolean promoPending;
    public boolean reviewPending;
    public boolean kycPending;
    public boolean updatePending;
    public boolean reauthRequired;
    public boolean passcodeVerified;
    public boolean biometricPending;
    public boolean rewardPending;

    @Override
    public void onCreate() {
        super.onCreate();
        ABBI.start(new WMStartOptions(getString(R.string.abbi_app_key), getString(R.string.abbi_app_secret), this)
                .setSelfHostedURL(getString(R.string.abbi_server_url), false)
                .setPowerModeEnabled(getResources().getBoolean(R.bool.abbi_power_mode)));
        NotificationCounter.getInstance(this);
    }
}
