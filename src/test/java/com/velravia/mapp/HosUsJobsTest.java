/*
 * Robolectric tests drive the app's US hours-of-service screens against StubServer, an in-process
 * stub whose state map is reset and seeded before each test and read back afterwards to see what
 * each screen saved. Each test builds an activity signed in with token T1 and taps views or calls
 * the screen's handlers. It then takes the next started Intent from JobsTestSupport.nextStarted
 * and opens the target screen with that intent, so a flow is walked one screen at a time with the
 * extras the previous screen really sent. Helper methods build the shared starting points: an open
 * shift, a shift waiting at the rule set step, a shift walked through call time, production and
 * vehicle, and the log details screen of the stub's seeded shift. Taps are preceded by advancing
 * the main looper's clock, and asynchronous replies are awaited by polling. Several tests recreate
 * an activity mid-dialog to check that sheets and pickers survive a configuration change.
 */
package com.velravia.mapp;

import static com.velravia.mapp.JobsTestSupport.laidOut;
import static com.velravia.mapp.JobsTestSupport.nextStarted;
import static com.velravia.mapp.JobsTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.activity.HOSDashboardActivity;
import com.velravia.mapp.activity.logs.ActiveDashboardDetailsActivity;
import com.velravia.mapp.activity.logs.AddTrailerActivity;
import com.velravia.mapp.activity.logs.CarrierInfoActivity;
import com.velravia.mapp.activity.logs.CurrentShiftLogViewActivity;
import com.velravia.mapp.activity.logs.DrivingStatusUpdateActivity;
import com.velravia.mapp.activity.logs.ProductionActivity;
import com.velravia.mapp.activity.logs.StartingDetailsActivity;
import com.velravia.mapp.activity.logs.CycleLimitDetailsActivity;
import com.velravia.mapp.activity.logs.InactiveDashboardActivity;
import com.velravia.mapp.activity.logs.RuleSetMenuActivity;
import com.velravia.mapp.activity.logs.TimeZoneAndCycleLimitRegistrationActivity;
import com.velravia.mapp.activity.logs.VehicleTypeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;

/**
 * Under the Robolectric runner, work posted to the main looper runs only when a test idles it.
 * That is why the helpers below call idle, idleFor or await before reading results.
 */
@RunWith(RobolectricTestRunner.class)
public class HosUsJobsTest {
    /**
     * Set in setUp for every test. Used as the context of each explicit Intent built here.
     */
    private Application app;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() {
        // The stub's state is static and shared across tests, so it is reset first so that nothing
        // saved by an earlier test is seen by this one.
        StubServer.reset();
        // the driver is signed in: session T1
        ((Map<String, Object>) StubServer.state().get("sessions")).put("T1", "DRV1001");
        // Tests that need a shift overwrite this key through openShift, atRuleSet or production,
        // or rely on logDetails, which resets the stub again.
        StubServer.set("hos_shift", null); // no shift open
        app = RuntimeEnvironment.getApplication();
    }

    /** Builds the screen as its caller starts it, signed in. */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // A null intent becomes a bare explicit intent for the class, so the screen starts with no
        // extras. Otherwise the intent the previous screen started is replayed, which carries the
        // extras that screen chose.
        ActivityController<T> c = Robolectric.buildActivity(type, intent == null ? new Intent(app, type) : intent);
        ((com.velravia.mapp.activity.BaseActivity) c.get()).getSecurePrefs().edit().putString("token", "T1").commit();
        // The token is written to the screen's secure prefs before setup() runs create, start and
        // resume, so it is already there while the screen starts. The cast means every type passed
        // must extend BaseActivity, otherwise a ClassCastException is thrown here.
        return c.setup().get();
    }

    /** Lets the screens' double-tap guards (up to 2 s since the last tap) pass before a tap. */
    private void later() {
        // Advancing the looper clock by 3 s, one second past the 2 s window, makes the last
        // recorded tap old enough for the next click to be handled. Tasks that fall due in that
        // span run as well.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
    }

    /** Runs the main looper until the condition holds (up to 5 s). */
    private void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Checks the condition before each round, so it returns at once when it already holds.
        // Each round runs 100 ms of looper time and also sleeps 100 ms of real time, so replies
        // produced off the main thread can arrive. After 50 rounds, about 5 s, it returns without
        // failing, and the assertion that follows reports the problem.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> hos() {
        // The hos_us subtree holds the driver's status, log_dates, rulesets and
        // uncertified_off_duty_logs that the tests read and seed. The unchecked cast fails with
        // ClassCastException if the stub stores anything but a map there.
        return (Map<String, Object>) StubServer.state().get("hos_us");
    }

    @Test
    public void menuShowsUsTilesAndOpensTheInactiveDashboard() throws Exception {
        HOSDashboardActivity menu = open(HOSDashboardActivity.class, null);
        RecyclerView tiles = menu.findViewById(R.id.rvHOSDash);
        // The tiles load asynchronously, so the test waits for five of them. The assertEquals that
        // follows turns a timeout into a readable failure.
        await(() -> tiles.getAdapter().getItemCount() == 5);
        assertEquals(5, tiles.getAdapter().getItemCount());
        // The screen's item callback is invoked directly with position 1 instead of clicking a
        // tile view.
        menu.onItemClick(1);
        Intent next = nextStarted();
        assertEquals(InactiveDashboardActivity.class.getName(), next.getComponent().getClassName());
        // The extra is a serializable map from tile labels to flags. With no shift open from
        // setUp, Start Current Shift is expected to be offered as "1".
        assertEquals("1", ((Map<String, String>) next.getSerializableExtra("inactiveDashboard")).get("Start Current Shift"));
    }

    /** An open shift, started two hours ago on duty at Burbank. */
    private Map<String, Object> openShift() {
        // Call time two hours before now with nanoseconds dropped, in MM/dd/yyyy HH:mm:ss form. A
        // clock at 14:30:12.5 gives a call at 12:30:12 that day. substring(0, 10) later takes just
        // the MM/dd/yyyy part.
        String call = LocalDateTime.now().minusHours(2).withNano(0).format(DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss"));
        // Map.of is immutable, so it is copied into a LinkedHashMap that the stub can update. The
        // single entry is On Duty at Burbank from the call time on.
        Map<String, Object> entry = new LinkedHashMap<>(Map.of("duty_status", "On Duty", "start_datetime", call,
                "end_datetime", "", "location", "Burbank, CA", "remarks", ""));
        // The calendar and display dates are both the call's date. The rule set is fixed here
        // because the dashboard tests assert its text.
        Map<String, Object> shift = new LinkedHashMap<>(Map.of("call_datetime", call, "calendar_date", call.substring(0, 10),
                "display_date", call.substring(0, 10), "shift_type", "current", "module_name", "start_of_shift",
                "ruleset", "US 70 hour / 8 day", "wrap_datetime", ""));
        // The duty status list is mutable because saving a status appends to it: the dashboard
        // test expects two entries afterwards.
        shift.put("duty_status", new ArrayList<>(List.of(entry)));
        StubServer.set("hos_shift", shift);
        // The driver's status in hos_us is set to match the shift's entry, so the dashboard and
        // the shift agree.
        hos().put("status", "On Duty");
        return shift;
    }

    @Test
    public void timeZoneRegistrationComesFirstAndIsStored() throws Exception {
        ((Map<String, Object>) ((Map<String, Object>) StubServer.state().get("home")).get("settings")).put("time_zone", "");
        // Blanking the home settings' time_zone before opening the menu sends Start Current Shift
        // to the registration screen instead of the inactive dashboard.
        HOSDashboardActivity menu = open(HOSDashboardActivity.class, null);
        RecyclerView tiles = menu.findViewById(R.id.rvHOSDash);
        await(() -> tiles.getAdapter().getItemCount() == 5);
        menu.onItemClick(1);
        Intent next = nextStarted();
        assertEquals(TimeZoneAndCycleLimitRegistrationActivity.class.getName(), next.getComponent().getClassName());
        TimeZoneAndCycleLimitRegistrationActivity tz = open(TimeZoneAndCycleLimitRegistrationActivity.class, next);
        // The zone list comes from the intent extra, not from the screen. The list entry at index
        // 1 is the zone whose name the test later expects as "Eastern Time".
        List<app.model.TimeZoneItem> zones = (List<app.model.TimeZoneItem>) next.getSerializableExtra("timeZoneList");
        tz.onIntervalSelected("15");
        tz.onTimeZoneSelected(zones.get(1));
        ArrayList<android.view.View> save = new ArrayList<>();
        // Save is found by its text in the whole window, so the click reaches whichever view shows
        // that label.
        tz.getWindow().getDecorView().findViewsWithText(save, "Save", android.view.View.FIND_VIEWS_WITH_TEXT);
        save.get(0).performClick();
        assertEquals(HOSDashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The stub keeps the chosen zone on the first driver's settings map. That driver is read
        // here to check what the screen saved.
        Map<String, Object> driver = (Map<String, Object>) ((List<Object>) StubServer.state().get("drivers")).get(0);
        assertEquals("Eastern Time", ((Map<String, Object>) driver.get("settings")).get("time_zone"));
    }

    @Test
    public void activeDashboardShowsTheShiftAndChangesTheDutyStatus() throws Exception {
        openShift();
        ActiveDashboardDetailsActivity active = open(ActiveDashboardDetailsActivity.class, null);
        android.widget.TextView status = active.findViewById(R.id.txtCurrentStatus);
        // Status arrives asynchronously, so the test waits until the current status text reads On
        // Duty.
        await(() -> "On Duty".contentEquals(status.getText()));
        assertEquals("US 70 hour / 8 day", ((android.widget.TextView) active.findViewById(R.id.txtRuleSetValue)).getText().toString());
        // Waits past the tap guard before the layout checks and taps that follow.
        later();
        // on the screen as it is (320 x 470 dp): each hour row and tile scrolled to, no row over a tile
        assertEquals("‹ Back | Active Dashboard | Chat | On Duty | Change status | Rule set | US 70 hour / 8 day | Driving | 11 | h | 00 | min | On Duty Window | 12 | h | 00 | min"
                + " | Cycle | 68 | h | 00 | min | Today's log | Tap to open | Cycle limit | Tap to open | Logbook | Tap to open", shown(active.getWindow().getDecorView()));
        RecyclerView hours = active.findViewById(R.id.rvActiveDashBoardDetails);
        // The three hour rows are Driving, On Duty Window and Cycle. The shown text has Cycle at
        // 68 h, which is the 70-hour rule set less the two on-duty hours since the call time
        // seeded by openShift.
        assertEquals(3, hours.getAdapter().getItemCount());
        // Checks that no hour row overlaps the three tiles below the list, as the comment above
        // requires.
        JobsTestSupport.rowsApart(hours, active.findViewById(R.id.lnTodaysLog), active.findViewById(R.id.lnCycleLimitDetails), active.findViewById(R.id.lnLogbook));
        // Each tile must be reachable on the small screen. The tile's resource entry name is the
        // failure message, so a failure names the tile.
        for (int tile : new int[]{R.id.lnTodaysLog, R.id.lnCycleLimitDetails, R.id.lnLogbook, R.id.llEditStatus})
            assertTrue(active.getResources().getResourceEntryName(tile), JobsTestSupport.reached(active.findViewById(tile)));
        // Tapping Change status opens the status update screen.
        JobsTestSupport.tap(active.findViewById(R.id.llEditStatus));
        Intent next = nextStarted();
        assertEquals(DrivingStatusUpdateActivity.class.getName(), next.getComponent().getClassName());
        // back on the dashboard no loader is left over it
        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        // Opened with the intent the dashboard started, so its location field is filled from the
        // shift as Burbank, CA.
        DrivingStatusUpdateActivity update = open(DrivingStatusUpdateActivity.class, next);
        // The remarks spinner lists Pre-trip inspection at position 1.
        assertEquals("Pre-trip inspection", ((android.widget.Spinner) update.findViewById(R.id.spnRemarks)).getItemAtPosition(1));
        RecyclerView statuses = update.findViewById(R.id.rvDrivingStatus);
        later();
        // every status stands in view, then the time and each field under its caption
        assertEquals("‹ Back | Status Update | Chat | Off Duty | Sleeper Berth | Driving | On Duty | Time | Location | Burbank, CA | Outside City"
                + " | Select | Notes | Notes | 100 | Done", shown(laidOut(update.getWindow().getDecorView())));
        // The status rows are in the shown order Off Duty, Sleeper Berth, Driving, On Duty, so
        // child 2 is Driving.
        statuses.getChildAt(2).performClick(); // Driving
        // The time is set twice: once as the 12-hour text shown and once as the 24-hour value
        // sent. Here both are midnight, "12:00 AM" and "00:00:00".
        update.onDisplayTimeSet("12:00 AM");
        update.onServerTimeSet("00:00:00");
        // Waits past the tap guard, since the status row was clicked just before.
        later();
        update.findViewById(R.id.btnDone).performClick();
        Intent logView = nextStarted();
        assertEquals(CurrentShiftLogViewActivity.class.getName(), logView.getComponent().getClassName());
        // Saving moves the driver's status in hos_us to Driving.
        assertEquals("Driving", hos().get("status"));
        // The request for the status update carries the status in lower case, "driving", while the
        // screen shows "Driving".
        assertEquals("driving", StubServer.lastParams("https://hos-backend.example/hos/log-view/save-status-updates").get("duty_status"));
        // the log view's grid shows the shift HosUs keeps, with the new entry
        CurrentShiftLogViewActivity view = open(CurrentShiftLogViewActivity.class, logView);
        // The log view shows its grid in a WebView. The last URL it loaded is fetched through
        // HosUsLogJobsTest's helper to read the HTML it got.
        String grid = HosUsLogJobsTest.fetch(shadowOf((android.webkit.WebView) view.findViewById(R.id.wbLV)).getLastLoadedUrl());
        assertTrue(grid, grid.contains("<tr><td>On Duty</td>") && grid.contains("<tr><td>Driving</td>"));
        // Two entries: the On Duty seeded by openShift and the Driving just saved.
        assertEquals(2, ((List<?>) ((Map<?, ?>) StubServer.state().get("hos_shift")).get("duty_status")).size());
    }

    @Test
    public void startShiftAsksTheCallTimeAndItLeadsToTheProduction() throws Exception {
        InactiveDashboardActivity inactive = open(InactiveDashboardActivity.class, null);
        RecyclerView tiles = inactive.findViewById(R.id.rvInactiveDashboardMenu);
        // The adapter is set only once the reply arrives, so the test waits for it to exist as
        // well as for its four tiles.
        await(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() == 4);
        later();
        // Tile 0 is Start Current Shift.
        inactive.onItemClick(0);
        Intent next = nextStarted();
        assertEquals(StartingDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The stub already holds a shift as soon as the start tile is chosen, before any call time
        // is given.
        assertNotNull(StubServer.state().get("hos_shift"));

        StartingDetailsActivity start = open(StartingDetailsActivity.class, next);
        // Today's date in the same MM/dd/yyyy form the screen takes.
        String today = LocalDateTime.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        start.onDateText(today);
        start.onDisplayTimeSet("12:00 AM");
        // The location is typed next. Done is clicked only after the tap guard has passed.
        start.onServerTimeSet("00:00:00");
        ((android.widget.EditText) start.findViewById(R.id.actLocation)).setText("Burbank, CA");
        later();
        start.findViewById(R.id.btnDone).performClick();
        next = nextStarted();
        assertEquals(ProductionActivity.class.getName(), next.getComponent().getClassName());
        // The stored call time joins the date text with the server time, so today and "00:00:00"
        // become "<today> 00:00:00".
        assertEquals(today + " 00:00:00", ((Map<String, Object>) StubServer.state().get("hos_shift")).get("call_datetime"));
    }

    @Test
    public void theCallDatePickerOutlivesARotation() throws Exception {
        // The controller is built here instead of through open so the test keeps it for
        // recreate(). The extras are those of a fresh current shift with no call time or location.
        ActivityController<StartingDetailsActivity> c = Robolectric.buildActivity(StartingDetailsActivity.class,
                new Intent(app, StartingDetailsActivity.class).putExtra("callDateTime", "").putExtra("location", "")
                        .putExtra("shiftType", "current").putExtra("moduleName", "start_of_shift"));
        // The token is written before setup, as open does.
        c.get().getSecurePrefs().edit().putString("token", "T1").commit();
        StartingDetailsActivity start = c.setup().get();
        later();
        // Tapping the date field shows the picker as a fragment tagged "Date Picker".
        JobsTestSupport.tap(start.findViewById(R.id.edtDate));
        assertNotNull(start.getSupportFragmentManager().findFragmentByTag("Date Picker"));
        // recreate() destroys and rebuilds the activity. c.get() then returns the new instance,
        // whose fragment manager must have restored the picker.
        c.recreate(); // the device turns while the date dialog shows
        assertNotNull(c.get().getSupportFragmentManager().findFragmentByTag("Date Picker"));
    }

    @Test
    public void cycleLimitDetailsListTheCycle() throws Exception {
        openShift();
        CycleLimitDetailsActivity cycle = open(CycleLimitDetailsActivity.class, null);
        RecyclerView rows = cycle.findViewById(R.id.rvCycleLimitDetails);
        // The rows load asynchronously, so the test waits for the adapter and its four rows.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4);
        assertEquals(4, rows.getAdapter().getItemCount());
        // Row 1 reads 02 h 00 min because openShift placed the call exactly two hours back with
        // seconds kept. Milliseconds later the elapsed time still rounds down to two hours.
        assertEquals("On duty today | 02 | h | 00 | min", shown(rows.getChildAt(1)));
    }

    @Test
    public void aPreviousShiftMarkedAnOffDutyDayGoesOnToTheProduction() throws Exception {
        // A previous shift two days back, used as the picked date and as both ends of the allowed
        // range.
        String day = java.time.LocalDate.now().minusDays(2).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        Intent pick = new Intent(app, com.velravia.mapp.activity.logs.PreviousShiftSelectDateActivity.class)
                .putExtra("shiftDate", day).putExtra("fromDate", day).putExtra("toDate", day);
        // Done on the date step is clicked straight after setup, without waiting for the tap
        // guard.
        open(com.velravia.mapp.activity.logs.PreviousShiftSelectDateActivity.class, pick).findViewById(R.id.btnDone).performClick();
        Intent next = nextStarted();
        assertEquals(com.velravia.mapp.activity.logs.PreviousShiftDetailsActivity.class.getName(), next.getComponent().getClassName());
        com.velravia.mapp.activity.logs.PreviousShiftDetailsActivity details = open(com.velravia.mapp.activity.logs.PreviousShiftDetailsActivity.class, next);
        later();
        // Marking the shift an off-duty day goes on to the production step.
        details.findViewById(R.id.trOffDutyDay).performClick();
        assertEquals(ProductionActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The stub's shift then holds the Off Duty entry first in its duty status list.
        Map<?, ?> entry = (Map<?, ?>) ((List<?>) ((Map<?, ?>) StubServer.state().get("hos_shift")).get("duty_status")).get(0);
        assertEquals("Off Duty", entry.get("duty_status"));
        // The chosen day is added to the driver's log dates.
        assertTrue(((List<?>) hos().get("log_dates")).contains(day));
    }

    @Test
    public void aWrapTimeBeforeTheCallTimeIsRefused() throws Exception {
        String day = java.time.LocalDate.now().minusDays(2).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        // A previous shift on that day with no call time and no entries, so any call time saved
        // would show up here.
        StubServer.set("hos_shift", new LinkedHashMap<>(Map.of("call_datetime", "", "calendar_date", day, "display_date", day,
                "shift_type", "previous", "module_name", "start_of_shift", "wrap_datetime", "", "duty_status", new ArrayList<>())));
        // The extras a previous shift details screen is started with. The call is at 10:00 and the
        // wrap at 08:00 the same day, and every bound in ShiftValidation spans the whole day, so
        // only the call-versus-wrap order is wrong.
        Intent intent = new Intent(app, com.velravia.mapp.activity.logs.PreviousShiftDetailsActivity.class)
                .putExtra("callDateTime", day + " 10:00:00").putExtra("wrapDateTime", day + " 08:00:00")
                .putExtra("location", "Burbank, CA").putExtra("endLocation", "Glendale, CA").putExtra("shiftType", "previous")
                .putExtra("hiddenCallDateTime", "").putExtra("shiftDate", day).putExtra("calendarDate", day).putExtra("moduleName", "start_of_shift")
                .putExtra("validation2", new app.model.ShiftValidation(day + " 00:00:00", day + " 23:59:00", day + " 00:00:00", day + " 23:59:00"))
                .putExtra("outsideCityObj", new app.model.DutyStatusDetail()).putExtra("outsideCityObjEndLoc", new app.model.DutyStatusDetail());
        com.velravia.mapp.activity.logs.PreviousShiftDetailsActivity details = open(com.velravia.mapp.activity.logs.PreviousShiftDetailsActivity.class, intent);
        later();
        // Both times appear in 12-hour form, 10:00 AM and 08:00 AM, with each location and its
        // change-city link.
        assertEquals(day + " | 10:00 AM | Start location | Burbank, CA | Change city | " + day + " | 08:00 AM | End location | Glendale, CA | Change city | Off-duty day",
                shown(details.findViewById(R.id.scrollViewAddEmpHistory)));
        details.findViewById(R.id.btnDone).performClick();
        // Done sends the save request asynchronously, so the test waits until the stub has
        // received one.
        await(() -> StubServer.lastParams("https://api.example/hos/shift-s-o-s/save-call-time-and-location") != null);
        // Although the request was sent, the stub's shift keeps its empty call time.
        assertEquals("", ((Map<?, ?>) StubServer.state().get("hos_shift")).get("call_datetime"));
        // The request carried the wrap time as it was entered, 08:00.
        assertEquals(day + " 08:00:00", StubServer.lastParams("https://api.example/hos/shift-s-o-s/save-call-time-and-location").get("wrap_datetime"));
    }

    @Test
    public void aStartOutsideCityCanBeChangedFromItsField() throws Exception {
        String day = java.time.LocalDate.now().minusDays(2).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        // An outside-city detail whose nearest city is Castaic stands for the start location,
        // while the plain start location extra is left empty.
        app.model.DutyStatusDetail outside = new app.model.DutyStatusDetail();
        outside.nearestCity = "Castaic";
        Intent intent = new Intent(app, com.velravia.mapp.activity.logs.PreviousShiftDetailsActivity.class)
                .putExtra("callDateTime", day + " 08:00:00").putExtra("wrapDateTime", day + " 18:00:00")
                .putExtra("location", "").putExtra("endLocation", "Glendale, CA").putExtra("shiftType", "previous")
                .putExtra("hiddenCallDateTime", "").putExtra("shiftDate", day).putExtra("calendarDate", day).putExtra("moduleName", "start_of_shift")
                .putExtra("validation2", new app.model.ShiftValidation(day + " 00:00:00", day + " 23:59:00", day + " 00:00:00", day + " 23:59:00"))
                .putExtra("outsideCityObj", outside).putExtra("outsideCityObjEndLoc", new app.model.DutyStatusDetail());
        com.velravia.mapp.activity.logs.PreviousShiftDetailsActivity details = open(com.velravia.mapp.activity.logs.PreviousShiftDetailsActivity.class, intent);
        later();
        // Done starts enabled even though the start location text is empty, since the outside-city
        // detail is given.
        assertTrue(details.findViewById(R.id.btnDone).isEnabled());
        // Tapping the start location field opens the change-city bottom sheet.
        JobsTestSupport.tap(details.findViewById(R.id.actLocationStartLocation));
        android.view.View sheet = JobsTestSupport.sheet(details, "ModalBottomSheet");
        // The city field is found by position: the fifth child of the parent of the sheet's first
        // EditText. A change to that layout's child order would pick another view.
        android.widget.EditText city = (android.widget.EditText) ((android.view.ViewGroup) JobsTestSupport.first(sheet, android.widget.EditText.class).getParent()).getChildAt(4);
        city.setText("Gorman");
        ArrayList<android.view.View> submit = new ArrayList<>();
        sheet.findViewsWithText(submit, "Submit", android.view.View.FIND_VIEWS_WITH_TEXT);
        submit.get(0).performClick();
        // Lets the submit's posted updates run before the fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Gorman", ((android.widget.TextView) details.findViewById(R.id.actLocationStartLocation)).getText().toString());
        // Only the start location changes. The end location keeps its extra.
        assertEquals("Glendale, CA", ((android.widget.TextView) details.findViewById(R.id.actLocationEnd)).getText().toString());
    }

    /** A shift being started, at the rule set step: call time, production, a property CMV and a trailer made. */
    private Intent atRuleSet() {
        // A call time one hour back. Its date part feeds both calendar_date and display_date, as
        // in openShift.
        String call = LocalDateTime.now().minusHours(1).withNano(0).format(DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss"));
        Map<String, Object> shift = new LinkedHashMap<>(Map.of("call_datetime", call, "calendar_date", call.substring(0, 10),
                "display_date", call.substring(0, 10), "shift_type", "current", "module_name", "start_of_shift", "ruleset", "",
                "location", "Burbank, CA", "wrap_datetime", "", "duty_status", new ArrayList<>()));
        // The done list marks production, vehicle and trailer as already completed, so the shift
        // stands at the rule set step.
        shift.put("done", new ArrayList<>(List.of("production", "vehicle", "trailer")));
        // One Property CMV vehicle, the kind the rule set check compares a chosen rule set
        // against.
        shift.put("vehicles", new ArrayList<>(List.of(Map.of("license_no", "7ABC123", "vehicle_type", "Property CMV"))));
        StubServer.set("hos_shift", shift);
        ArrayList<app.model.RuleSet> all = new ArrayList<>();
        // Every entry of hos_us rulesets must be a String, and each is wrapped in a RuleSet. The
        // first two become the suggested rule sets.
        for (Object r : (List<?>) hos().get("rulesets")) all.add(new app.model.RuleSet((String) r));
        // as VehicleTypeActivity opens the rule set step from the select_rule_set reply
        return new Intent(app, com.velravia.mapp.activity.logs.RuleSetMenuActivity.class).putExtra("screenType", "select_rule_set")
                .putExtra("callDateTime", call).putExtra("ruleSet", all).putExtra("suggestedRuleSet", new ArrayList<>(all.subList(0, 2)))
                .putExtra("selectedRuleSet", "").putExtra("shiftType", "current").putExtra("calendarDate", call.substring(0, 10))
                .putExtra("moduleName", "start_of_shift").putExtra("enableBack", "1");
    }

    private Intent chooseRuleSet(boolean showAll, int position) throws InterruptedException {
        // The rule set screen is opened fresh from atRuleSet, so each call also reseeds the stub's
        // shift.
        com.velravia.mapp.activity.logs.RuleSetMenuActivity menu = open(com.velravia.mapp.activity.logs.RuleSetMenuActivity.class, atRuleSet());
        ((android.widget.CheckBox) menu.findViewById(R.id.chkShowAll)).setChecked(showAll);
        ((app.adapters.ProductionSelectAdapter) ((RecyclerView) menu.findViewById(R.id.rvRuleSet)).getAdapter()).setSelectedPosition(position);
        menu.onResult(position);
        later();
        // Done after the tap guard. The returned intent is whatever the screen started, or null if
        // it started nothing.
        menu.findViewById(R.id.btnDone).performClick();
        return nextStarted();
    }

    @Test
    public void aRuleSetNotFittingTheVehiclesLeadsToTheRuleCheckWhoseIgnoreStartsTheShift() throws Exception {
        // With all rule sets shown, position 4 is Non-CMV, which does not fit the property CMV
        // seeded by atRuleSet.
        Intent check = chooseRuleSet(true, 4); // Non-CMV, for a property CMV
        assertEquals(com.velravia.mapp.activity.logs.RuleCheckActivity.class.getName(), check.getComponent().getClassName());
        Map<?, ?> shift = (Map<?, ?>) StubServer.state().get("hos_shift");
        // The rule set is saved on the shift before the check runs.
        assertEquals("Non-CMV", shift.get("ruleset"));
        com.velravia.mapp.activity.logs.RuleCheckActivity ruleCheck = open(com.velravia.mapp.activity.logs.RuleCheckActivity.class, check);
        later();
        // Ignoring the rule check starts the shift and opens the log view.
        ruleCheck.findViewById(R.id.btnIgnored).performClick();
        assertEquals(CurrentShiftLogViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("ignore", StubServer.lastParams("https://api.fleetlogs.example/hos/shift-s-o-s/save-rule-check").get("action"));
        // Starting the shift adds the first duty status entry to the list that atRuleSet left
        // empty.
        assertEquals(1, ((List<?>) shift.get("duty_status")).size());
    }

    @Test
    public void theWizardAsksTheVehicleAndWithinOneHundredMilesSuggestsShortHaul() throws Exception {
        com.velravia.mapp.activity.logs.RuleSetMenuActivity menu = open(com.velravia.mapp.activity.logs.RuleSetMenuActivity.class, atRuleSet());
        later();
        menu.findViewById(R.id.btnRuleSetWizard).performClick();
        Intent next = nextStarted();
        // The wizard's first step asks for the vehicle type, and row 0 is chosen.
        com.velravia.mapp.activity.logs.RuleSetWizardActivity wizard = open(com.velravia.mapp.activity.logs.RuleSetWizardActivity.class, next);
        ((app.adapters.VehicleTypeAdapter) ((RecyclerView) wizard.findViewById(R.id.rvVehicleType)).getAdapter()).setSelectedPosition(0);
        later();
        wizard.findViewById(R.id.btnDone).performClick();
        next = nextStarted();
        assertEquals(com.velravia.mapp.activity.logs.RuleSetWizardQ1Activity.class.getName(), next.getComponent().getClassName());
        com.velravia.mapp.activity.logs.RuleSetWizardQ1Activity q1 = open(com.velravia.mapp.activity.logs.RuleSetWizardQ1Activity.class, next);
        // Question 1 asks whether the driver stays within 100 air-miles.
        assertTrue(((android.widget.TextView) q1.findViewById(R.id.txtQuestion)).getText().toString().contains("100 air-mile"));
        later();
        // Answering Yes returns to the rule set step with short haul preselected.
        q1.findViewById(R.id.btnYes).performClick();
        next = nextStarted();
        assertEquals(com.velravia.mapp.activity.logs.RuleSetMenuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("US Short Haul 100 air-mile", next.getStringExtra("selectedRuleSet"));
        // There is no assertion: the test passes as long as the rule set step sets up from the
        // wizard's extras without throwing.
        open(com.velravia.mapp.activity.logs.RuleSetMenuActivity.class, next); // the rule set step opens with the shift's extras
    }

    @Test
    public void missingDaysOpenTheSevenDayCheckWhoseSkipStartsTheShiftAndOffDutyLogsGoToTheSignature() throws Exception {
        // Without show-all, position 0 is US 70 hour / 8 day. It fits the vehicle, so the next
        // check is the seven-day one, as the last seven days hold no log.
        Intent check = chooseRuleSet(false, 0); // US 70 hour / 8 day fits; the last seven days have no log
        assertEquals(com.velravia.mapp.activity.logs._7DayCheckMenuActivity.class.getName(), check.getComponent().getClassName());
        com.velravia.mapp.activity.logs._7DayCheckMenuActivity sevenDays = open(com.velravia.mapp.activity.logs._7DayCheckMenuActivity.class, check);
        // A day three days back, one of the seven days without a log.
        String day = java.time.LocalDate.now().minusDays(3).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        android.view.View sheet = offDutySheetWithDayChecked(sevenDays, day);
        // Done on the sheet creates off-duty logs for the checked days and goes to the signature
        // step.
        sheet.findViewById(R.id.btnDone).performClick();
        Intent sign = nextStarted();
        assertEquals(com.velravia.mapp.activity.logs.SignatureActivity_Logs.class.getName(), sign.getComponent().getClassName());
        // The request lists exactly the single checked day.
        assertEquals(day, StubServer.lastParams("https://d3.hosapp.example/hos/shift-s-o-s/create-off-duty-log").get("off_duty_dates"));
        // The created day is now among the driver's log dates.
        assertTrue(((List<?>) hos().get("log_dates")).contains(day));
        com.velravia.mapp.activity.logs.SignatureActivity_Logs signature = open(com.velravia.mapp.activity.logs.SignatureActivity_Logs.class, sign);
        assertEquals("Certify Off Duty Logs", ((android.widget.TextView) signature.findViewById(R.id.toolbar_title)).getText().toString());
        android.view.View pad = signature.findViewById(R.id.signaturePad);
        // A two-point stroke is drawn, down at (20, 20) and up at (120, 60) 50 ms later, so the
        // pad holds a signature when Submit is clicked.
        long t = android.os.SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 120, 60, 0));
        signature.findViewById(R.id.btn_submit).performClick();
        JobsTestSupport.answered("https://api.example/hos/end-of-shift/certify-bulk-off-duty-logs");
        // Certifying empties the driver's list of uncertified off-duty logs.
        assertEquals(List.of(), hos().get("uncertified_off_duty_logs"));
        // btn2 of the confirmation dialog goes on to the active dashboard.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn2CustomDialog).performClick();
        assertEquals(ActiveDashboardDetailsActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The seven-day screen is still alive. After the tap guard, its Skip also starts the shift
        // and opens the active dashboard.
        later();
        sevenDays.findViewById(R.id.rlSkip).performClick();
        assertEquals(ActiveDashboardDetailsActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Skipping leaves the driver On Duty.
        assertEquals("On Duty", hos().get("status"));
    }

    @Test
    public void theMissingLogSheetOutlivesARotation() throws Exception {
        // The seven-day screen is built from the intent the rule set step started, with the
        // controller kept for recreate().
        ActivityController<com.velravia.mapp.activity.logs._7DayCheckMenuActivity> c = Robolectric.buildActivity(
                com.velravia.mapp.activity.logs._7DayCheckMenuActivity.class, chooseRuleSet(false, 0)).setup();
        // The expected row count comes from the missingLogs extra the screen was given.
        int missing = ((List<?>) c.get().getIntent().getSerializableExtra("missingLogs")).size();
        // Clicking the missing logs text opens them in a bottom sheet.
        c.get().findViewById(R.id.txtMissingLogs).performClick();
        JobsTestSupport.sheet(c.get(), "ModalBottomSheet");
        c.recreate(); // the device turns while the missing logs show
        // After the rebuild, the sheet is looked up on the new instance, and its list must still
        // be there.
        RecyclerView logs = JobsTestSupport.sheet(c.get(), "ModalBottomSheet").findViewById(R.id.rvBottomSheet1);
        // Guards against a vacuous pass: with no missing logs, the equal-count check would say
        // nothing.
        assertTrue(missing > 0);
        assertEquals(missing, logs.getAdapter().getItemCount());
    }

    /** From the 7-day check menu, opens the off-duty dates sheet and checks the given day there. */
    private android.view.View offDutySheetWithDayChecked(com.velravia.mapp.activity.logs._7DayCheckMenuActivity sevenDays, String day) throws Exception {
        // measure(0, 0) passes MeasureSpec UNSPECIFIED with size 0. The explicit layout then gives
        // the RecyclerView room to bind rows, without which findViewHolderForAdapterPosition
        // returns null.
        RecyclerView menu = sevenDays.findViewById(R.id.rv7DayCheck);
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 2000);
        menu.findViewHolderForAdapterPosition(0).itemView.performClick(); // Create / Certify Off Duty Logs
        later();
        // Done on the menu requests the off-duty data and then shows the dates sheet.
        sevenDays.findViewById(R.id.btnDone).performClick();
        JobsTestSupport.answered("https://d3.hosapp.example/hos/shift-s-o-s/get-off-duty-data");
        android.view.View sheet = JobsTestSupport.sheet(sevenDays, "ModalBottomSheet");
        RecyclerView dates = sheet.findViewById(R.id.rvBottomSheet1);
        dates.measure(0, 0);
        // A tall layout, so date rows are bound as children and findViewsWithText can find the
        // wanted day among them.
        dates.layout(0, 0, 1000, 4000);
        ArrayList<android.view.View> row = new ArrayList<>();
        dates.findViewsWithText(row, day, android.view.View.FIND_VIEWS_WITH_TEXT);
        ((android.view.View) row.get(0).getParent()).findViewById(R.id.chk12).performClick();
        // The day's check box, a sibling of the date text in its row, has been clicked.
        return sheet;
    }

    @Test
    public void offDutyDatesKeepTheirChecksAsTheListScrolls() throws Exception {
        com.velravia.mapp.activity.logs._7DayCheckMenuActivity sevenDays = open(com.velravia.mapp.activity.logs._7DayCheckMenuActivity.class, chooseRuleSet(false, 0));
        String day = java.time.LocalDate.now().minusDays(3).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        RecyclerView dates = offDutySheetWithDayChecked(sevenDays, day).findViewById(R.id.rvBottomSheet1);
        // a list two rows high, scrolled down and back: each row shown checked only for the day checked
        int high = dates.getChildAt(0).getHeight() * 2, exactly = android.view.View.MeasureSpec.EXACTLY;
        dates.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, exactly), android.view.View.MeasureSpec.makeMeasureSpec(high, exactly));
        dates.layout(0, 0, 1000, high);
        // The first 20 steps scroll down five viewport heights in total and the next 20 scroll
        // back the same amount, so rows are recycled in both directions.
        for (int step = 0; step < 40; step++) {
            dates.scrollBy(0, (step < 20 ? high : -high) / 4);
            for (int i = 0; i < dates.getChildCount(); i++) {
                String date = ((android.widget.TextView) dates.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString();
                // A recycled row must show its own date's state, checked only when its title is
                // the checked day. The date is the failure message.
                assertEquals(date, date.equals(day), ((android.widget.CheckBox) dates.getChildAt(i).findViewById(R.id.chk12)).isChecked());
            }
        }
    }

    @Test
    public void unknownRuleSetIsRefusedAndBackGoesToTheTrailerStep() throws Exception {
        // A rule set name the screen does not list, offered as the only suggestion.
        ArrayList<app.model.RuleSet> odd = new ArrayList<>(List.of(new app.model.RuleSet("Canada South 70 hour")));
        Intent intent = atRuleSet().putExtra("suggestedRuleSet", odd);
        com.velravia.mapp.activity.logs.RuleSetMenuActivity menu = open(com.velravia.mapp.activity.logs.RuleSetMenuActivity.class, intent);
        ((app.adapters.ProductionSelectAdapter) ((RecyclerView) menu.findViewById(R.id.rvRuleSet)).getAdapter()).setSelectedPosition(0);
        later();
        menu.findViewById(R.id.btnDone).performClick();
        // Done sends the save request asynchronously, so the test waits until the stub has
        // received one.
        await(() -> StubServer.lastParams("https://api.logbook.example/hos/shift-s-o-s/save-ruleset") != null);
        // The stub's shift keeps its empty rule set, so the unknown name was not stored.
        assertEquals("", ((Map<?, ?>) StubServer.state().get("hos_shift")).get("ruleset"));
        later();
        // Back from the rule set step leads to the trailer step, the last step in the shift's done
        // list.
        menu.findViewById(R.id.lnNavigateBack).performClick();
        assertEquals(com.velravia.mapp.activity.logs.AddTrailerActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // The shift's productions, carrier, vehicles and trailers, walked from the start of a shift.

    private <T extends Activity> T openPastTapGuards(Class<T> type, Intent intent) {
        // Opens the screen and waits past its tap guard, so the first click on it is handled.
        T activity = open(type, intent);
        later();
        return activity;
    }

    private Map<?, ?> shift() {
        // Read from the stub on each call, so it reflects any shift set or saved since the last
        // call.
        return (Map<?, ?>) StubServer.state().get("hos_shift");
    }

    /** Starts a shift today and sets its call time: the production step opens. */
    private ProductionActivity production() throws InterruptedException {
        // A current shift dated today with no call time and no entries, the state the starting
        // details step expects.
        StubServer.set("hos_shift", new java.util.LinkedHashMap<>(Map.of("call_datetime", "", "calendar_date",
                LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy")), "shift_type", "current",
                "module_name", "start_of_shift", "wrap_datetime", "", "duty_status", new java.util.ArrayList<>())));
        // The extras the start screen is launched with. Its two-bound validation runs from
        // yesterday 00:00 to today 23:59, so a call at today's midnight is allowed.
        Intent start = new Intent(app, StartingDetailsActivity.class).putExtra("callDateTime", "").putExtra("location", "")
                .putExtra("hiddenCallDateTime", "").putExtra("shiftType", "current").putExtra("moduleName", "start_of_shift")
                .putExtra("calendarDate", shift().get("calendar_date").toString()).putExtra("production_name", "")
                .putExtra("validation", new app.model.ShiftValidation(LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("MM/dd/yyyy")) + " 00:00:00",
                        LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy")) + " 23:59:00"))
                .putExtra("outsideCityObj", new app.model.DutyStatusDetail());
        StartingDetailsActivity details = openPastTapGuards(StartingDetailsActivity.class, start);
        // The date text is today's calendar date from the seeded shift, and the time is midnight
        // in both its forms.
        details.onDateText(shift().get("calendar_date").toString());
        details.onDisplayTimeSet("12:00 AM");
        details.onServerTimeSet("00:00:00");
        ((EditText) details.findViewById(R.id.actLocation)).setText("Burbank, CA");
        // No extra wait is needed before Done: openPastTapGuards has already passed the guard and
        // nothing else was clicked.
        details.findViewById(R.id.btnDone).performClick();
        // The production step opens already past its tap guard, ready for its first click.
        return openPastTapGuards(ProductionActivity.class, nextStarted());
    }

    private VehicleTypeActivity vehicle() throws InterruptedException {
        ProductionActivity production = production();
        ((app.adapters.ProductionAdapter2) ((RecyclerView) production.findViewById(R.id.rvProduction)).getAdapter()).setSelectedPosition(0);
        production.findViewById(R.id.btnDone).performClick();
        Intent next = nextStarted();
        // A production with a carrier goes straight to the vehicle step.
        assertEquals(VehicleTypeActivity.class.getName(), next.getComponent().getClassName());
        return openPastTapGuards(VehicleTypeActivity.class, next);
    }

    private Intent addVehicle(VehicleTypeActivity vehicle, String licence) throws InterruptedException {
        ((app.adapters.VehicleTypeAdapter) ((RecyclerView) vehicle.findViewById(R.id.rvVehicleType)).getAdapter()).setSelectedPosition(0);
        ((EditText) vehicle.findViewById(R.id.edtVehicleLic)).setText(licence);
        // Returns what Done started: the trailer step for a valid licence, or null when the screen
        // starts nothing.
        vehicle.findViewById(R.id.btnDone).performClick();
        return nextStarted();
    }

    @Test
    public void aListedProductionAndAVehicleLeadToTheTrailer() throws Exception {
        Intent trailer = addVehicle(vehicle(), "7ABC123");
        assertEquals(AddTrailerActivity.class.getName(), trailer.getComponent().getClassName());
        // The listed production chosen in vehicle() is stored on the shift.
        assertEquals("Northern Lights", ((Map<?, ?>) ((List<?>) shift().get("productions")).get(0)).get("production_name"));
        Map<?, ?> vehicle = (Map<?, ?>) ((List<?>) shift().get("vehicles")).get(0);
        // The licence and type are saved together, type 0 as Property Carrying CMV.
        assertEquals("7ABC123 Property Carrying CMV", vehicle.get("license_no") + " " + vehicle.get("vehicle_type"));
    }

    @Test
    public void aTrailerLeadsToTheRuleSetAndSkippingTheVehicleToo() throws Exception {
        AddTrailerActivity trailer = openPastTapGuards(AddTrailerActivity.class, addVehicle(vehicle(), "7ABC123"));
        ((EditText) trailer.findViewById(R.id.edtLicNo)).setText("TR-889");
        // Done on the trailer step saves the licence and opens the rule set step.
        trailer.findViewById(R.id.btnDone).performClick();
        Intent rules = nextStarted();
        assertEquals(RuleSetMenuActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("TR-889", ((Map<?, ?>) ((List<?>) shift().get("trailers")).get(0)).get("license_no"));
        // Two rule sets are suggested for the shift.
        assertEquals(2, ((List<?>) rules.getSerializableExtra("suggestedRuleSet")).size());
    }

    @Test
    public void skippingTheVehicleSkipsTheTrailerAndAnEmptyLicenceIsRefused() throws Exception {
        VehicleTypeActivity vehicle = vehicle();
        // A licence of one space is refused: no screen is started and the shift gets no vehicles
        // key.
        assertEquals(null, addVehicle(vehicle, " "));
        assertTrue(((List<?>) shift().get("vehicles")) == null);
        // Waits past the tap guard after the refused Done before Skip is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        vehicle.findViewById(R.id.rlSkip).performClick();
        // Skipping the vehicle skips the trailer step too and goes on to the rule set step.
        assertEquals(RuleSetMenuActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theCarrierSheetOutlivesARotation() throws Exception {
        // production() walks the flow once. Its screen's intent is then replayed in a
        // controller-held instance so it can be recreated.
        ActivityController<ProductionActivity> c = Robolectric.buildActivity(ProductionActivity.class, production().getIntent()).setup();
        later();
        // tr1 opens the carrier sheet, which the later test shows as "Add new production".
        c.get().findViewById(R.id.tr1).performClick();
        JobsTestSupport.sheet(c.get(), "ModalBottomSheet");
        c.recreate(); // the device turns while the carrier sheet shows
        // The sheet is found again on the rebuilt instance after the rotation.
        android.view.View sheet = JobsTestSupport.sheet(c.get(), "ModalBottomSheet");
        int[] fields = {R.id.edtProductionName, R.id.edtName, R.id.edtAddress, R.id.actCityState, R.id.edtZip};
        // All five fields are filled so Done is accepted.
        for (int field : fields) ((android.widget.TextView) sheet.findViewById(field)).setText("Night Shoot");
        sheet.findViewById(R.id.btnDone).performClick();
        // The manual production's name appears on the production screen beneath the sheet.
        assertEquals("Night Shoot", ((android.widget.TextView) c.get().findViewById(R.id.txtManualProdName)).getText().toString());
    }

    @Test
    public void theCallTimeSheetOutlivesARotationWithItsBounds() throws Exception {
        // Calls are bounded between 06:00 and 18:00 of one day.
        app.model.ShiftValidation bounds = new app.model.ShiftValidation("03/10/2025 06:00:00", "03/10/2025 18:00:00");
        ActivityController<StartingDetailsActivity> c = Robolectric.buildActivity(StartingDetailsActivity.class,
                new Intent(app, StartingDetailsActivity.class).putExtra("validation", bounds)).setup();
        later();
        // Clicking the call time field opens the time sheet.
        c.get().findViewById(R.id.edtCallTime).performClick();
        JobsTestSupport.sheet(c.get(), "ModalBottomSheet");
        c.recreate(); // the device turns while the time sheet shows
        JobsTestSupport.sheet(c.get(), "ModalBottomSheet");
        // The sheet's root view holds the picker as child 1 and its confirm button as child 2, so
        // both are found by position.
        android.view.ViewGroup form = (android.view.ViewGroup) c.get().getSupportFragmentManager().findFragmentByTag("ModalBottomSheet").getView();
        android.widget.TimePicker picker = (android.widget.TimePicker) form.getChildAt(1);
        picker.setHour(5);
        picker.setMinute(0);
        // 05:00 falls before the 06:00 bound, so the confirm is refused with a toast that gives
        // the range in 12-hour form.
        form.getChildAt(2).performClick();
        assertEquals("Please select a time between 06:00 AM and 06:00 PM", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        picker.setHour(7);
        // 07:00 is inside the bounds and is written into the field as 07:00 AM.
        form.getChildAt(2).performClick();
        assertEquals("07:00 AM", ((android.widget.TextView) c.get().findViewById(R.id.edtCallTime)).getText().toString());
    }

    @Test
    public void aProductionWithoutCarrierAsksItAndAllFieldsAreNeeded() throws Exception {
        ProductionActivity production = production();
        ((app.adapters.ProductionAdapter2) ((RecyclerView) production.findViewById(R.id.rvProduction)).getAdapter()).setSelectedPosition(1);
        production.findViewById(R.id.btnDone).performClick();
        Intent next = nextStarted();
        assertEquals(CarrierInfoActivity.class.getName(), next.getComponent().getClassName());
        CarrierInfoActivity carrier = openPastTapGuards(CarrierInfoActivity.class, next);
        // no field that the step would not send (it sends the production it was handed)
        assertEquals("‹ Back | Carrier Info | Chat | Street address | Carrier name | ZIP code | City, state | Done",
                JobsTestSupport.shown(carrier.findViewById(android.R.id.content)));
        ((EditText) carrier.findViewById(R.id.edtName)).setText("Mesa Haulers");
        ((EditText) carrier.findViewById(R.id.edtAddress)).setText("9 Canyon Rd");
        ((android.widget.TextView) carrier.findViewById(R.id.actCityState)).setText("Tucson, AZ");
        // Zip is left empty, so Done starts nothing.
        JobsTestSupport.tap(carrier.findViewById(R.id.btnDone));
        assertEquals(null, nextStarted()); // no zip
        ((EditText) carrier.findViewById(R.id.edtZip)).setText("85701");
        // Waits past the tap guard after the refused tap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        JobsTestSupport.tap(carrier.findViewById(R.id.btnDone));
        assertEquals(VehicleTypeActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The carrier name is stored on the shift's production as dotco_name.
        assertEquals("Mesa Haulers", ((Map<?, ?>) ((List<?>) shift().get("productions")).get(0)).get("dotco_name"));
    }

    /** The seeded shift's log view (as HosUsLogJobsTest opens it), signed in; its Log Details tile opens the details. */
    @SafeVarargs
    private com.velravia.mapp.activity.logs.LogDetailsActivity logDetails(Map<String, String>... more) throws InterruptedException {
        // The reset restores the stub's seeded state, undoing setUp's empty shift, so shift()
        // returns a map below. The session is added again afterwards, as in setUp.
        StubServer.reset();
        ((Map<String, Object>) StubServer.state().get("sessions")).put("T1", "DRV1001");
        ((Map<String, Object>) shift()).put("productions", new java.util.ArrayList<>(List.of(
                Map.of("production_id", "P501", "production_name", "Northern Lights", "dotco_name", "Velravia Transport"))));
        ((List<Object>) shift().get("productions")).addAll(List.of(more));
        // The log view starts with the shift extras HosUsLogJobsTest uses. Its helper settle then
        // waits for the screen's loading.
        Intent logView = new Intent(app, com.velravia.mapp.activity.logs.CurrentShiftLogViewActivity.class).putExtras(HosUsLogJobsTest.shiftExtras());
        com.velravia.mapp.activity.logs.CurrentShiftLogViewActivity view = openPastTapGuards(com.velravia.mapp.activity.logs.CurrentShiftLogViewActivity.class, logView);
        HosUsLogJobsTest.settle();
        RecyclerView menu = view.findViewById(R.id.rvLogView);
        // The menu is laid out explicitly so the row at position 1, Log Details, has a bound view
        // holder to click.
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 2000);
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = nextStarted();
        assertEquals(com.velravia.mapp.activity.logs.LogDetailsActivity.class.getName(), next.getComponent().getClassName());
        return openPastTapGuards(com.velravia.mapp.activity.logs.LogDetailsActivity.class, next);
    }

    /** Taps one action of the details' manage dialog and returns the screen it opens. */
    private Intent manage(com.velravia.mapp.activity.logs.LogDetailsActivity details, int button) throws InterruptedException {
        // The Manage link must be reachable on the small screen before it is tapped.
        assertTrue(JobsTestSupport.reached(details.findViewById(R.id.lnManage)));
        JobsTestSupport.tap(details.findViewById(R.id.lnManage));
        // Lets the manage dialog appear and its tap guard pass before one of its buttons is
        // clicked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return nextStarted();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void logDetailsShowTheShiftAndAddACoDriver() throws Exception {
        // Two more productions are added, so the production list has three rows.
        com.velravia.mapp.activity.logs.LogDetailsActivity details = logDetails(
                Map.of("production_id", "P502", "production_name", "Harbour Tales", "dotco_name", "Coastline Freight"),
                Map.of("production_id", "P503", "production_name", "Desert Run", "dotco_name", "Mesa Haulers"));
        // Lets the details' loading and layout finish before the shown text is read.
        shadowOf(Looper.getMainLooper()).idle();
        // on the screen as it is (320 x 470 dp): each list under its heading with all its rows, each row scrolled to
        assertEquals("‹ Back | Log Details | Chat | Manage | Driver | John Smith | Rule set | US 70 hour / 8 day | Co-driver | Mileage | 0"
                + " | Production | Northern Lights | Velravia Transport | Address | 100 Studio Way | Harbour Tales | Desert Run"
                + " | Vehicle | TRK1001 | VAN2002 | Trailer | Close", JobsTestSupport.shown(details.findViewById(android.R.id.content)));
        // Guards the screen height the shown text above was taken at.
        assertEquals(470, details.getWindow().getDecorView().getHeight());
        for (int list : new int[]{R.id.rvProductionList, R.id.rvVehicleLic, R.id.rvTrailerLic}) {
            RecyclerView rows = details.findViewById(list);
            // Each row of the three lists must be reachable by scrolling.
            for (int i = 0; i < rows.getAdapter().getItemCount(); i++)
                assertTrue(list + " row " + i, JobsTestSupport.reached(rows.findViewHolderForAdapterPosition(i).itemView));
        }
        // The manage dialog's co-driver action opens the add co-driver step.
        Intent add = manage(details, R.id.btnCoDriver);
        assertEquals(com.velravia.mapp.activity.logs.AddCoDriverActivity.class.getName(), add.getComponent().getClassName());
        com.velravia.mapp.activity.logs.AddCoDriverActivity coDriver = openPastTapGuards(com.velravia.mapp.activity.logs.AddCoDriverActivity.class, add);
        ((EditText) coDriver.findViewById(R.id.edtCoDriver)).setText("Ana Ruiz");
        coDriver.findViewById(R.id.btnAddCoDriver).performClick();
        assertEquals(com.velravia.mapp.activity.logs.CurrentShiftLogViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The co-driver's name is stored on the shift.
        assertEquals("Ana Ruiz", shift().get("co_driver"));
    }

    @Test
    public void mileageIsStoredAndShownInTheDetails() throws Exception {
        // The manage dialog's mileage action opens the mileage step.
        Intent mileage = manage(logDetails(), R.id.btnMileage);
        assertEquals(com.velravia.mapp.activity.logs.MileageDetailsActivity.class.getName(), mileage.getComponent().getClassName());
        com.velravia.mapp.activity.logs.MileageDetailsActivity miles = openPastTapGuards(com.velravia.mapp.activity.logs.MileageDetailsActivity.class, mileage);
        ((EditText) miles.findViewById(R.id.edtTodaysTotalMiles)).setText("212");
        miles.findViewById(R.id.btnDone).performClick();
        assertEquals(com.velravia.mapp.activity.logs.CurrentShiftLogViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The typed total is stored under the shift's miles as today.
        assertEquals("212", ((Map<?, ?>) shift().get("miles")).get("today"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void manageVehiclesListsAndRemovesOne() throws Exception {
        com.velravia.mapp.activity.logs.LogDetailsActivity details = logDetails();
        ((Map<String, Object>) shift()).put("vehicles", new java.util.ArrayList<>(List.of(Map.of("license_no", "7ABC123", "vehicle_type", "Non-CMV"),
                Map.of("license_no", "8XYZ999", "vehicle_type", "Property Carrying CMV"))));
        Intent list = manage(details, R.id.btnVehicle);
        assertEquals(com.velravia.mapp.activity.logs.VehicleListActivity.class.getName(), list.getComponent().getClassName());
        com.velravia.mapp.activity.logs.VehicleListActivity vehicles = openPastTapGuards(com.velravia.mapp.activity.logs.VehicleListActivity.class, list);
        HosUsLogJobsTest.settle();
        RecyclerView rows = vehicles.findViewById(R.id.rvVehicleList);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Deletion asks for confirmation first. btn2 of the dialog confirms it.
        vehicles.onDelete(0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn2CustomDialog).performClick(); // YES
        HosUsLogJobsTest.settle();
        // Only the first vehicle is removed, and the other keeps its type.
        assertEquals(List.of(Map.of("license_no", "8XYZ999", "vehicle_type", "Property Carrying CMV")), shift().get("vehicles"));
        assertEquals(1, ((RecyclerView) vehicles.findViewById(R.id.rvVehicleList)).getAdapter().getItemCount());
        // The list reloads after the delete and must still carry only one divider.
        assertEquals(1, ((RecyclerView) vehicles.findViewById(R.id.rvVehicleList)).getItemDecorationCount()); // one divider after two loads
        // Add New: the production to add it under, then the vehicle step
        assertEquals(VehicleTypeActivity.class.getName(), addNew(vehicles, 1).getComponent().getClassName());
        assertEquals(2, ((List<?>) shift().get("productions")).size());
    }

    /** Add New on a vehicle or trailer list: picks the production at the position; the step it opens. */
    private Intent addNew(Activity list, int position) throws InterruptedException {
        // Waits past the tap guard before Add New is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        list.findViewById(R.id.btnAddNew).performClick();
        ProductionActivity production = openPastTapGuards(ProductionActivity.class, nextStarted());
        ((app.adapters.ProductionAdapter2) ((RecyclerView) production.findViewById(R.id.rvProduction)).getAdapter()).setSelectedPosition(position);
        production.findViewById(R.id.btnDone).performClick();
        // Returns the step the production choice opens: the vehicle or trailer step, depending on
        // the list the test came from.
        return nextStarted();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void manageTrailersAndManageProductionsRemoveOne() throws Exception {
        com.velravia.mapp.activity.logs.LogDetailsActivity details = logDetails();
        ((Map<String, Object>) shift()).put("trailers", new java.util.ArrayList<>(List.of(Map.of("license_no", "TR-889"))));
        com.velravia.mapp.activity.logs.TrailerListActivity trailers = openPastTapGuards(com.velravia.mapp.activity.logs.TrailerListActivity.class, manage(details, R.id.btnTrailer));
        HosUsLogJobsTest.settle();
        assertEquals(1, ((RecyclerView) trailers.findViewById(R.id.rvTrailerList)).getAdapter().getItemCount());
        trailers.onDelete(0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn2CustomDialog).performClick();
        HosUsLogJobsTest.settle();
        // Removing the only trailer leaves an empty list on the shift.
        assertTrue(((List<?>) shift().get("trailers")).isEmpty());
        assertEquals(1, ((RecyclerView) trailers.findViewById(R.id.rvTrailerList)).getItemDecorationCount()); // one divider after two loads
        // Add New on the trailer list picks production 0 and then opens the trailer step.
        assertEquals(AddTrailerActivity.class.getName(), addNew(trailers, 0).getComponent().getClassName());

        // The details screen was clicked before, so this waits past its tap guard before managing
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        com.velravia.mapp.activity.logs.ProductionListActivity productions = openPastTapGuards(com.velravia.mapp.activity.logs.ProductionListActivity.class, manage(details, R.id.btnProduction));
        HosUsLogJobsTest.settle();
        // The single production comes from logDetails, which was called with no extras.
        assertEquals(1, ((RecyclerView) productions.findViewById(R.id.rvProductionList)).getAdapter().getItemCount());
        productions.onDelete(0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn2CustomDialog).performClick();
        HosUsLogJobsTest.settle();
        // After the confirmed delete, the shift has no productions.
        assertTrue(((List<?>) shift().get("productions")).isEmpty());

        // Add New lists the productions; a manual one with its carrier, from the carrier sheet
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        productions.findViewById(R.id.btnAddNew).performClick();
        ProductionActivity add = openPastTapGuards(ProductionActivity.class, nextStarted());
        // tr1 reads "Add new production" and opens the manual sheet.
        assertEquals("Add new production", JobsTestSupport.shown(add.findViewById(R.id.tr1)));
        // Add New still lists the two productions the stub offers.
        assertEquals(2, ((RecyclerView) add.findViewById(R.id.rvProduction)).getAdapter().getItemCount());
        add.findViewById(R.id.tr1).performClick();
        android.view.View sheet = JobsTestSupport.sheet(add, "ModalBottomSheet");
        String[] typed = {"Night Shoot", "Mesa Haulers", "9 Canyon Rd", "Tucson, AZ", "85701"};
        int[] fields = {R.id.edtProductionName, R.id.edtName, R.id.edtAddress, R.id.actCityState, R.id.edtZip};
        // The five typed values go into the sheet's fields in the same order as the names above.
        for (int i = 0; i < 5; i++) ((android.widget.TextView) sheet.findViewById(fields[i])).setText(typed[i]);
        sheet.findViewById(R.id.btnDone).performClick();
        // Waits past the tap guard, since the sheet's Done was just clicked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        add.findViewById(R.id.btnDone).performClick();
        assertEquals(com.velravia.mapp.activity.logs.CurrentShiftLogViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        Map<String, String> sent = StubServer.lastParams("https://app.example/hos/shift-s-o-s/add-production");
        // The add-production request sends the five values under production_name, carrier_name,
        // carrier_address, city_state and zip, in the typed order.
        assertEquals(List.of(typed), List.of(sent.get("production_name"), sent.get("carrier_name"), sent.get("carrier_address"), sent.get("city_state"), sent.get("zip")));
        // On the shift the carrier name is kept as dotco_name, the same key the carrier step uses.
        assertEquals("Mesa Haulers", ((Map<?, ?>) ((List<?>) shift().get("productions")).get(0)).get("dotco_name"));
    }
}
