package com.velravia.mapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.velravia.mapp.ixletro.ui.bclogsdashboard.inactivedashboard.BcInactiveDashboardActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.startofshift.StartCurrentShiftActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import server.StubServer;

/** BC logs, jobs J88-J111: each screen launched as its caller launches it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BcLogsJobsTest {
    private static final String SOS = "https://logbook.example/hos/b-c-shift-s-o-s";
    private Application app;

    @Before
    public void setUp() {
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Lets the app's taps through its 0.5-2 s debounce and its network callbacks run; the next started activity. */
    private Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    private void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    private void assertOpened(Class<?> type, Intent next) {
        assertNotNull("nothing started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
    }

    private Intent inactiveDashboard() {
        HashMap<String, String> tiles = new HashMap<>();
        tiles.put("Start Current Shift", "1");
        tiles.put("Logbook", "1");
        tiles.put("Today's Log", "0");
        tiles.put("Cycle Limit Details", "1");
        Bundle b = new Bundle();
        b.putString("logBookDate", "");
        b.putString("ScreenType", "bc_inactive");
        b.putSerializable("inactiveDashboard", tiles);
        return new Intent(app, BcInactiveDashboardActivity.class).putExtras(b);
    }

    @Test
    public void j90StartCurrentShiftAsksForTheCallTime() throws Exception {
        BcInactiveDashboardActivity dashboard = launch(BcInactiveDashboardActivity.class, inactiveDashboard());
        dashboard.onMenuItemClick(0, "Start Current Shift");
        Intent next = nextStarted();
        assertOpened(StartCurrentShiftActivity.class, next);
        assertNotNull(next.getStringExtra("callDateTime"));
        assertNotNull(next.getParcelableExtra("valbeRex"));
        assertNotNull(StubServer.lastParams(SOS));
    }

    @Test
    public void j92SavingCallTimeAndLocationOpensAddProduction() throws Exception {
        BcInactiveDashboardActivity dashboard = launch(BcInactiveDashboardActivity.class, inactiveDashboard());
        dashboard.onMenuItemClick(0, "Start Current Shift");
        StartCurrentShiftActivity start = launch(StartCurrentShiftActivity.class, nextStarted());
        ((TextView) start.findViewById(R.id.actLocation)).setText("Vancouver, BC");
        start.findViewById(R.id.btnDone).performClick();
        Intent next = nextStarted();
        assertOpened(com.velravia.mapp.ixletro.ui.bclogsdashboard.addproduction.BcAddProductionActivity.class, next);
        Map<String, Object> shift = (Map<String, Object>) StubServer.state().get("bc_shift");
        assertEquals("Vancouver, BC", shift.get("location"));
    }
}
