package com.velravia.mapp.activity.logs;

import android.os.Bundle;

import com.velravia.mapp.activity.MAPPSettingsActivity;

import java.util.ArrayList;

import app.model.TimeZoneItem;
import app.model2.Category;
import app.model2.Note;

/**
 * Shown by the HOS dashboard (dashboardType time_zone_settings) before the logs can be used: the
 * driver registers a time zone from the list the dashboard sent and a log interval. Once saved the
 * HOS dashboard opens again and, with the settings in place, goes on to the logs.
 */
public class TimeZoneAndCycleLimitRegistrationActivity extends MAPPSettingsActivity {

    @Override
    protected String title() {
        return "Time Zone Registration";
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void readSettings(Bundle extras) {
        logInterval = new Note();
        logInterval.value = "";
        timeZone = new Category();
        timeZone.enabled = true;
        timeZone.selectedTimezone = "";
        timeZone.selectedOffset = "";
        ArrayList<TimeZoneItem> list = (ArrayList<TimeZoneItem>) extras.getSerializable("timeZoneList");
        if (list != null) timeZone.options = list;
    }

    @Override
    protected void afterSave() {
        gotoHosDashboard();
    }

    @Override
    protected void afterBack() {
        applySlideInLeftTransition();
    }
}
