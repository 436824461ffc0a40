package com.velravia.mapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.activity.BetaTestSuccessActivity;
import com.velravia.mapp.activity.BetaTesterActivity;
import com.velravia.mapp.activity.BetaTesterTestListMenuActivity;
import com.velravia.mapp.activity.CompanyPolicyActivity;
import com.velravia.mapp.activity.DashboardActivity;
import com.velravia.mapp.activity.DisplayPolicyActivity;
import com.velravia.mapp.activity.InstructionsActivity;
import com.velravia.mapp.activity.MAPPSettingsActivity;
import com.velravia.mapp.activity.PoliciesActivity;
import com.velravia.mapp.activity.StandardPoliciesActivity;
import com.velravia.mapp.activity.carryover.CarryoverActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private Application app;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() {
        StubServer.reset();
        ((Map<String, Object>) StubServer.state().computeIfAbsent("sessions", k -> new LinkedHashMap<>())).put("T1", "DRV1001");
        app = RuntimeEnvironment.getApplication();
        // a signed-in driver with a PIN, as LoginActivity leaves them
        app.getSharedPreferences("SSP", 0).edit().putString("token", "T1").putString("driver_id", "DRV1001").commit();
        app.getSharedPreferences("MAPP_SP", 0).edit().putString("passcode", "AAAA").putString("forceFullUpdate", "101").commit();
    }

    /** Runs the main looper (and its delayed posts) until the app starts an activity, up to 5 s. */
    private Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(100);
        }
        return null;
    }

    /** Runs the main looper until the stand-in has answered the URL and the app has had the reply. */
    static void awaitReply(String url) throws InterruptedException {
        for (int i = 0; i < 50 && (StubServer.lastParams(url) == null || StubServer.busy() > 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's item view at the position, laid out; the clock is moved past the screens' 2 s tap debounce. */
    static View item(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The first view under root showing the text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void assertStarted(Class<?> screen, Intent next) {
        assertNotNull("nothing started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void j20DashboardTilesOpenCarryover() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        awaitReply("https://portal.example/api/recap/get-dashboard");
        RecyclerView tiles = dashboard.findViewById(R.id.rvDashboardMenu);
        assertEquals(5, tiles.getAdapter().getItemCount());
        item(tiles, 3).performClick();
        assertStarted(CarryoverActivity.class, nextStarted());
    }

    @Test
    public void j20WithoutPinOpensPinSetupAndStaleSessionSignsOut() throws Exception {
        app.getSharedPreferences("MAPP_SP", 0).edit().putString("passcode", "").commit();
        Robolectric.buildActivity(DashboardActivity.class).setup();
        assertEquals("com.velravia.mapp.activity.CreatePassCodeActivity", nextStarted().getComponent().getClassName());
        StubServer.state().put("sessions", new LinkedHashMap<>());
        assertEquals("com.velravia.mapp.activity.FirstPageActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void j21SettingsAreReadAndSaved() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        awaitReply("https://portal.example/api/recap/get-dashboard");
        dashboard.findViewById(R.id.imgSettings).performClick();
        Intent next = nextStarted();
        assertStarted(MAPPSettingsActivity.class, next);
        MAPPSettingsActivity settings = open(MAPPSettingsActivity.class, next);
        settings.onIntervalSelected("1");
        settings.onTimeZoneSelected(new app.model.TimeZoneItem("Eastern Time", "-05:00"));
        withText(settings.getWindow().getDecorView(), "Save").performClick();
        assertStarted(DashboardActivity.class, nextStarted());
        Map<String, Object> stored = (Map<String, Object>) ((Map<String, Object>) ((java.util.List<?>) StubServer.state().get("drivers")).get(0)).get("settings");
        assertEquals("1", stored.get("log_interval"));
        assertEquals("Eastern Time", stored.get("time_zone"));
    }
}
