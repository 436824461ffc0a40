package com.velravia.mapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.activity.HOSDashboardActivity;
import com.velravia.mapp.activity.logs.ActiveDashboardDetailsActivity;
import com.velravia.mapp.activity.logs.CurrentShiftLogViewActivity;
import com.velravia.mapp.activity.logs.DrivingStatusUpdateActivity;
import com.velravia.mapp.activity.logs.ProductionActivity;
import com.velravia.mapp.activity.logs.StartingDetailsActivity;
import com.velravia.mapp.activity.logs.ValreNoDetailsActivity;
import com.velravia.mapp.activity.logs.InactiveDashboardActivity;
import com.velravia.mapp.activity.logs.TimeZoneAndValreNoRegistrationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HosUsJobsTest {
    private Application app;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() {
        StubServer.reset();
        // the driver is signed in: session T1
        ((Map<String, Object>) StubServer.state().get("sessions")).put("T1", "DRV1001");
        app = RuntimeEnvironment.getApplication();
    }

    /** Builds the screen as its caller starts it, signed in. */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent == null ? new Intent(app, type) : intent);
        ((com.velravia.mapp.activity.BaseActivity) c.get()).getSecurePrefs().edit().putString("token", "T1").commit();
        return c.setup().get();
    }

    /** The next activity started, waiting for the app's network callbacks (up to 5 s); null when none. */
    private Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(100);
        }
        return null;
    }

    /** Lets the screens' double-tap guards (up to 2 s since the last tap) pass before a tap. */
    private void later() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
    }

    /** Runs the main looper until the condition holds (up to 5 s). */
    private void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> hos() {
        return (Map<String, Object>) StubServer.state().get("hos_us");
    }

    @Test
    public void j49MenuShowsUsTilesAndJ50OpensTheInactiveDashboard() throws Exception {
        HOSDashboardActivity menu = open(HOSDashboardActivity.class, null);
        RecyclerView tiles = menu.findViewById(R.id.rvHOSDash);
        await(() -> tiles.getAdapter().getItemCount() == 5);
        assertEquals(5, tiles.getAdapter().getItemCount());
        menu.onItemClick(1);
        Intent next = nextStarted();
        assertEquals(InactiveDashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", ((Map<String, String>) next.getSerializableExtra("inactiveDashboard")).get("Start Current Shift"));
    }

    /** An open shift, started two hours ago on duty at Burbank. */
    private Map<String, Object> openShift() {
        String call = LocalDateTime.now().minusHours(2).withNano(0).format(DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss"));
        Map<String, Object> entry = new LinkedHashMap<>(Map.of("status", "On Duty", "datetime", call, "location", "Burbank, CA"));
        Map<String, Object> shift = new LinkedHashMap<>(Map.of("call_datetime", call, "calendar_date", call.substring(0, 10),
                "shift_type", "current", "module_name", "start_of_shift", "ruleset", "US 70 hour / 8 day", "started", "1"));
        shift.put("entries", new ArrayList<>(List.of(entry)));
        hos().put("shift", shift);
        hos().put("status", "On Duty");
        return shift;
    }

    @Test
    public void j83TimeZoneRegistrationComesFirstAndIsStored() throws Exception {
        ((Map<String, Object>) ((Map<String, Object>) StubServer.state().get("home")).get("settings")).put("time_zone", "");
        HOSDashboardActivity menu = open(HOSDashboardActivity.class, null);
        RecyclerView tiles = menu.findViewById(R.id.rvHOSDash);
        await(() -> tiles.getAdapter().getItemCount() == 5);
        menu.onItemClick(1);
        Intent next = nextStarted();
        assertEquals(TimeZoneAndValreNoRegistrationActivity.class.getName(), next.getComponent().getClassName());
        TimeZoneAndValreNoRegistrationActivity tz = open(TimeZoneAndValreNoRegistrationActivity.class, next);
        List<app.model.TimeZoneItem> zones = (List<app.model.TimeZoneItem>) next.getSerializableExtra("timeZoneList");
        tz.onIntervalSelected("15");
        tz.onTimeZoneSelected(zones.get(1));
        ArrayList<android.view.View> save = new ArrayList<>();
        tz.getWindow().getDecorView().findViewsWithText(save, "Save", android.view.View.FIND_VIEWS_WITH_TEXT);
        save.get(0).performClick();
        assertEquals(HOSDashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        Map<String, Object> driver = (Map<String, Object>) ((List<Object>) StubServer.state().get("drivers")).get(0);
        assertEquals("Eastern Time", ((Map<String, Object>) driver.get("settings")).get("time_zone"));
    }

    @Test
    public void j51ActiveDashboardShowsTheShiftAndJ54ChangesTheDutyStatus() throws Exception {
        openShift();
        ActiveDashboardDetailsActivity active = open(ActiveDashboardDetailsActivity.class, null);
        android.widget.TextView status = active.findViewById(R.id.txtCurrentStatus);
        await(() -> "On Duty".contentEquals(status.getText()));
        assertEquals("US 70 hour / 8 day", ((android.widget.TextView) active.findViewById(R.id.txtRuleSetValue)).getText().toString());
        later();
        active.findViewById(R.id.llEditStatus).performClick();
        Intent next = nextStarted();
        assertEquals(DrivingStatusUpdateActivity.class.getName(), next.getComponent().getClassName());

        DrivingStatusUpdateActivity update = open(DrivingStatusUpdateActivity.class, next);
        RecyclerView statuses = update.findViewById(R.id.rvDrivingStatus);
        later();
        // a tap on the Driving tile (third; the tiles are as wide as the screen, so it is not laid out here)
        ((app.adapters.DashboardAdapter) statuses.getAdapter()).setSelectedPosition(2);
        update.onItemClick2(2);
        update.onDisplayTimeSet("12:00 AM");
        update.onServerTimeSet("00:00:00");
        later();
        update.findViewById(R.id.btnDone).performClick();
        Intent logView = nextStarted();
        assertEquals(CurrentShiftLogViewActivity.class.getName(), logView.getComponent().getClassName());
        assertEquals("Driving", hos().get("status"));
        assertEquals("driving", StubServer.lastParams("https://hos-backend.example/hos/log-view/save-status-updates").get("duty_status"));
    }

    @Test
    public void j52StartShiftAsksTheCallTimeAndJ55ItLeadsToTheProduction() throws Exception {
        InactiveDashboardActivity inactive = open(InactiveDashboardActivity.class, null);
        RecyclerView tiles = inactive.findViewById(R.id.rvInactiveDashboardMenu);
        await(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() == 4);
        later();
        inactive.onItemClick(0);
        Intent next = nextStarted();
        assertEquals(StartingDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(hos().get("shift"));

        StartingDetailsActivity start = open(StartingDetailsActivity.class, next);
        String today = LocalDateTime.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        start.onDateText(today);
        start.onDisplayTimeSet("12:00 AM");
        start.onServerTimeSet("00:00:00");
        ((android.widget.EditText) start.findViewById(R.id.actLocation)).setText("Burbank, CA");
        later();
        start.findViewById(R.id.btnDone).performClick();
        next = nextStarted();
        assertEquals(ProductionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(today + " 00:00:00", ((Map<String, Object>) hos().get("shift")).get("call_datetime"));
    }

    @Test
    public void j53CycleLimitDetailsListTheCycle() throws Exception {
        openShift();
        ValreNoDetailsActivity cycle = open(ValreNoDetailsActivity.class, null);
        RecyclerView rows = cycle.findViewById(R.id.rvValreNoDetails);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4);
        assertEquals(4, rows.getAdapter().getItemCount());
    }
}
