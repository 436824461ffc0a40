/*
 * Robolectric tests that drive the BC logs screens through the start of a shift (call time,
 * production, home terminal, vehicle, trailer, fourteen-day check), then the active dashboard, the
 * log view, entry of an earlier day's shift and deletion of a shift. Each test resets StubServer
 * and may seed its "bc_shift" map. It launches a screen with the intent its caller would build and
 * acts on its views. It then checks the intent reported by nextStarted and the parameters
 * StubServer last received. The private helpers set up the stored shift and the earlier screens,
 * so each test begins at the step it checks.
 */
package com.velravia.mapp;

import static com.velravia.mapp.BcJobsTestSupport.assertOpened;
import static com.velravia.mapp.BcJobsTestSupport.launch;
import static com.velravia.mapp.BcJobsTestSupport.nextStarted;
import static com.velravia.mapp.BcJobsTestSupport.settle;
import static com.velravia.mapp.JobsTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.BcCurrentShiftLogViewActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.addproduction.BcAddProductionActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.previousshiftdetails.BcPreviousShiftDetailsActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.addtrailer.BcAddTrailerActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.addvehicle.BcAddVehicleActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.bchometerminal.BcHomeTerminalActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.fourteendaycheck.BcFourteenDayCheckActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.inactivedashboard.BcInactiveDashboardActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.startofshift.StartCurrentShiftActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import server.StubServer;

/** BC logs: each screen launched as its caller launches it, against the server stand-in. */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class BcLogsJobsTest {
    /**
     * Endpoint whose recorded parameters show that opening the start-of-shift screen requested the
     * shift from the server.
     */
    private static final String SOS = "https://logbook.example/hos/b-c-shift-s-o-s";
    private Application app;

    /**
     * Runs before every test so that neither the stored shift nor the recorded request parameters
     * carry over from an earlier test; the null checks on lastParams depend on this.
     */
    @Before
    public void setUp() {
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds the extras the inactive dashboard is opened with: a map from tile title to a flag
     * string, an empty log book date and the screen type.
     */
    private Intent inactiveDashboard() {
        HashMap<String, String> tiles = new HashMap<>();
        tiles.put("Start Current Shift", "1");
        tiles.put("Logbook", "1");
        tiles.put("Today's Log", "0");
        tiles.put("Cycle Limit Details", "1");
        Bundle b = new Bundle();
        b.putString("logBookDate", "");
        b.putString("ScreenType", "bc_inactive");
        // The tile map goes in as a Serializable HashMap, the same form the HOS menu sends
        // (myLogsOpensTheInactiveDashboardWithoutAShift reads it back with getSerializableExtra).
        b.putSerializable("inactiveDashboard", tiles);
        return new Intent(app, BcInactiveDashboardActivity.class).putExtras(b);
    }

    @Test
    public void startCurrentShiftAsksForTheCallTime() throws Exception {
        // Unlike the other tests, this one reaches the first tile through real touch dispatch
        // instead of calling onMenuItemClick, so the tile's touch handling is covered too.
        BcInactiveDashboardActivity dashboard = launch(BcInactiveDashboardActivity.class, inactiveDashboard());
        // a tap on the first tile's title
        android.view.View title = dashboard.findViewById(R.id.txtDash1MenuTitle);
        // The title's window position, offset by 2 px so the event falls inside the view; a down
        // and an up event with the same time count as a tap.
        int[] at = new int[2];
        title.getLocationInWindow(at);
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP})
            dashboard.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, at[0] + 2, at[1] + 2, 0));
        // Opening the call-time screen has to pass a call date-time string and a Parcelable
        // outsideCity extra, and the shift request must already have been sent.
        Intent next = nextStarted();
        assertOpened(StartCurrentShiftActivity.class, next);
        assertNotNull(next.getStringExtra("callDateTime"));
        assertNotNull(next.getParcelableExtra("outsideCity"));
        assertNotNull(StubServer.lastParams(SOS));
    }

    @Test
    public void savingCallTimeAndLocationOpensAddProduction() throws Exception {
        BcInactiveDashboardActivity dashboard = launch(BcInactiveDashboardActivity.class, inactiveDashboard());
        // Index 0 together with the title selects the Start Current Shift tile directly.
        dashboard.onMenuItemClick(0, "Start Current Shift");
        // The intent captured by nextStarted is launched to obtain the screen it would have
        // opened.
        StartCurrentShiftActivity start = launch(StartCurrentShiftActivity.class, nextStarted());
        ((TextView) start.findViewById(R.id.actLocation)).setText("Vancouver, BC");
        start.findViewById(R.id.btnDone).performClick();
        Intent next = nextStarted();
        assertOpened(com.velravia.mapp.ixletro.ui.bclogsdashboard.addproduction.BcAddProductionActivity.class, next);
        // The location typed on the call-time screen must be saved in the stored shift before add
        // production opens.
        Map<String, Object> shift = (Map<String, Object>) StubServer.state().get("bc_shift");
        assertEquals("Vancouver, BC", shift.get("location"));
    }

    /** The shift as far as the given start steps (call time, production, home terminal, vehicle, trailer). */
    private static void seedShift(int steps) {
        // Mutable maps are used throughout (the Map.of values are wrapped in LinkedHashMap as
        // well) because tests later put keys into the stored shift, such as fourteen_day_checked
        // and statuses.
        Map<String, Object> shift = new java.util.LinkedHashMap<>();
        shift.put("call_datetime", "15/03/2024 06:00:00");
        shift.put("location", "Vancouver, BC");
        shift.put("current_status", "On Duty");
        // Both lists are always stored, left empty when their step is not reached, so seedShift(1)
        // gives a shift with a call time and location only.
        java.util.List<Object> productions = new java.util.ArrayList<>(), vehicles = new java.util.ArrayList<>();
        // Each later step needs a larger count: seedShift(3) adds a production and a home terminal
        // but no vehicle, so startShift then opens add vehicle; seedShift(5) completes every step.
        if (steps > 1) productions.add(new java.util.LinkedHashMap<>(Map.of("production_id", "P1", "production_name", "Northern Lights", "dotco_name", "Velravia Pictures BC")));
        if (steps > 2) shift.put("home_terminal", new java.util.LinkedHashMap<>(Map.of("ht_address", "200 Yard Road", "ht_city_province", "Surrey, BC", "ht_display_name", "Surrey Yard", "ht_zip", "V3T 1A1")));
        if (steps > 3) vehicles.add(new java.util.LinkedHashMap<>(Map.of("license_no", "BC123", "vehicle_type", "Property Carrying CMV")));
        // The trailer step is marked as skipped with a flag; no trailer entry is added.
        if (steps > 4) shift.put("trailer_skipped", true);
        shift.put("productions", productions);
        shift.put("vehicles", vehicles);
        // Stored under the key that shift() reads back and that the deletion test expects to be
        // cleared.
        StubServer.set("bc_shift", shift);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> shift() {
        // Callers put keys into the returned map and expect later screens and requests to see
        // them.
        return (Map<String, Object>) StubServer.state().get("bc_shift");
    }

    /** The inactive dashboard's Start Current Shift: the screen of the step the shift lacks. */
    private Intent startShift() throws InterruptedException {
        // A new inactive dashboard is launched on each call and its first tile is selected; which
        // screen opens depends on the shift seeded beforehand.
        launch(BcInactiveDashboardActivity.class, inactiveDashboard()).onMenuItemClick(0, "Start Current Shift");
        return nextStarted();
    }

    /**
     * Under Robolectric a RecyclerView has no child views until it is measured and laid out.
     * measure(0, 0) passes UNSPECIFIED specs, and the 1000 x 2000 layout gives room for the rows,
     * so getChildAt can reach the requested row index among the attached views.
     */
    static void tapRow(Activity activity, int recyclerId, int row) {
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(recyclerId);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(row).performClick();
    }

    @Test
    public void pickingAProductionOpensHomeTerminal() throws Exception {
        // Only the call-time step is seeded, so Start Current Shift opens add production.
        seedShift(1);
        BcAddProductionActivity add = launch(BcAddProductionActivity.class, startShift());
        // Done stays disabled until a production is picked.
        assertTrue(!add.findViewById(R.id.btnDone).isEnabled());
        // Row 1 comes from the production list the screen loads, since the seeded shift has no
        // productions; the assertion below expects that row's name to become the shift's first
        // production.
        tapRow(add, R.id.rvProduction, 1);
        add.findViewById(R.id.btnDone).performClick();
        Intent next = nextStarted();
        assertOpened(BcHomeTerminalActivity.class, next);
        assertEquals("Harbour Tales", ((Map<String, Object>) ((java.util.List<?>) shift().get("productions")).get(0)).get("production_name"));
    }

    @Test
    public void backToTheCallTimeKeepsALongerLocationTyped() throws Exception {
        seedShift(1); // the call time saved with "Vancouver, BC"
        BcAddProductionActivity add = launch(BcAddProductionActivity.class, startShift());
        // Back from add production starts the call-time screen again instead of only closing, so
        // the test can launch it from the next started intent.
        add.findViewById(R.id.lnNavigateBack).performClick();
        StartCurrentShiftActivity start = launch(StartCurrentShiftActivity.class, assertOpened(StartCurrentShiftActivity.class, nextStarted()));
        ((TextView) start.findViewById(R.id.actLocation)).setText("North Vancouver, BC");
        start.findViewById(R.id.btnDone).performClick();
        assertOpened(BcAddProductionActivity.class, nextStarted());
        // The longer location typed on return replaces the one stored earlier.
        assertEquals("North Vancouver, BC", shift().get("location"));
    }

    @Test
    public void pickingAHomeTerminalOpensAddVehicle() throws Exception {
        // With a production but no home terminal, Start Current Shift must open the home terminal
        // screen.
        seedShift(2);
        Intent open = startShift();
        assertOpened(BcHomeTerminalActivity.class, open);
        BcHomeTerminalActivity terminal = launch(BcHomeTerminalActivity.class, open);
        tapRow(terminal, R.id.rvHomeTerminal, 0);
        terminal.findViewById(R.id.btnDone).performClick();
        assertOpened(BcAddVehicleActivity.class, nextStarted());
        // The first terminal row's city and province are stored in the shift's home terminal map.
        assertEquals("Surrey, BC", ((Map<String, Object>) shift().get("home_terminal")).get("ht_city_province"));
    }

    /**
     * Shared path to the trailer screen: a shift seeded to three steps opens add vehicle, which
     * gets the given licence, the first vehicle type row and the kilometre unit before Done.
     */
    private Intent addVehicle(String licence) throws InterruptedException {
        seedShift(3);
        BcAddVehicleActivity vehicle = launch(BcAddVehicleActivity.class, startShift());
        ((TextView) vehicle.findViewById(R.id.edtVehicleLic)).setText(licence);
        tapRow(vehicle, R.id.rvVehicleType, 0);
        vehicle.findViewById(R.id.imgSelectKilometer).performClick();
        vehicle.findViewById(R.id.btnDone).performClick();
        return nextStarted();
    }

    @Test
    public void addingAVehicleOpensAddTrailer() throws Exception {
        Intent next = addVehicle("BC 4411");
        assertOpened(BcAddTrailerActivity.class, next);
        // The add-vehicle request must carry the typed licence, the picked type and "km" from the
        // kilometre selector.
        Map<String, String> sent = StubServer.lastParams("https://logbook.example/hos/b-c-shift-s-o-s/add-vehicle");
        assertEquals("BC 4411", sent.get("license_no"));
        assertEquals("Property Carrying CMV", sent.get("vehicle_type"));
        assertEquals("km", sent.get("odometer_unit"));
    }

    @Test
    public void addingATrailerOpensTheFourteenDayCheck() throws Exception {
        // Starts from the intent that add vehicle produced, so the trailer screen gets the extras
        // it receives in use.
        BcAddTrailerActivity trailer = launch(BcAddTrailerActivity.class, addVehicle("BC 4411"));
        ((TextView) trailer.findViewById(R.id.edtLicNo)).setText(" ");
        // A licence of only a space is refused with a toast, so the check is on trimmed text;
        // settle lets the toast post before it is read.
        trailer.findViewById(R.id.btnDone).performClick();
        settle();
        assertEquals("Please enter the trailer licence number.", ShadowToast.getTextOfLatestToast());
        ((TextView) trailer.findViewById(R.id.edtLicNo)).setText("TR 77");
        trailer.findViewById(R.id.btnDone).performClick();
        Intent next = nextStarted();
        assertOpened(BcFourteenDayCheckActivity.class, next);
        // The accepted licence becomes the first entry of the shift's trailer list.
        assertEquals("TR 77", ((Map<String, Object>) ((java.util.List<?>) shift().get("trailers")).get(0)).get("license_no"));
    }

    @Test
    public void offDutyLogsForMissingDaysGoToCertification() throws Exception {
        // Skipping the vehicle on a three-step shift goes straight to the fourteen-day check, with
        // no trailer step.
        seedShift(3);
        BcAddVehicleActivity vehicle = launch(BcAddVehicleActivity.class, startShift());
        vehicle.findViewById(R.id.rlSkip).performClick();
        BcFourteenDayCheckActivity check = launch(BcFourteenDayCheckActivity.class, nextStarted());
        // The missing days arrive as one comma-separated string.
        check.onCreateLogs("03/01/2024,04/01/2024");
        Intent next = nextStarted();
        assertOpened(com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.certifyscreen.BcCertificationWindowActivity.class, next);
        assertTrue(next.getBooleanExtra("isFromOffDuty", false));
        // The two dates are forwarded as a bracketed, comma-and-space list, the toString form of a
        // Java list.
        assertEquals("[03/01/2024, 04/01/2024]", next.getStringExtra("offDutySelectedDateList"));
    }

    /** The HOS menu as its refresh leaves it for a BC driver (the refresh itself is the HOS menu's job): tap MAPPlogs. */
    private Intent openMyLogs() throws Exception {
        // Starts the HOS menu without its refresh, so the private isCanada and menuItems fields
        // are set by reflection to the values the refresh would leave.
        com.velravia.mapp.activity.HOSDashboardActivity hos = launch(com.velravia.mapp.activity.HOSDashboardActivity.class,
                new Intent(app, com.velravia.mapp.activity.HOSDashboardActivity.class));
        java.lang.reflect.Field canada = hos.getClass().getDeclaredField("isCanada"), items = hos.getClass().getDeclaredField("menuItems");
        canada.setAccessible(true);
        items.setAccessible(true);
        canada.set(hos, true);
        // The built tiles are stored back into menuItems, because onItemClick takes a position
        // into that field.
        java.util.ArrayList<app.model2.Badge> tiles = hos.buildMenuItems(true, "0", true, true);
        items.set(hos, tiles);
        // Every tile titled MAPPlogs is clicked by its position in the list.
        for (int i = 0; i < tiles.size(); i++) if ("MAPPlogs".equals(tiles.get(i).title)) hos.onItemClick(i);
        // Drains the started intents and skips any whose class name lacks ".Bc"; returns null once
        // nextStarted has nothing left.
        for (Intent next; (next = nextStarted()) != null; ) {
            if (next.getComponent().getClassName().contains(".Bc")) return next;
        }
        return null;
    }

    @Test
    public void myLogsOpensTheInactiveDashboardWithoutAShift() throws Exception {
        Intent next = openMyLogs();
        assertOpened(BcInactiveDashboardActivity.class, next);
        // Without a stored shift, the HOS menu sends the inactive dashboard with the Start Current
        // Shift flag set to "1".
        assertEquals("1", ((HashMap<?, ?>) next.getSerializableExtra("inactiveDashboard")).get("Start Current Shift"));
    }

    @Test
    public void activeDashboardShowsStatusAndOpensTodaysLog() throws Exception {
        // A complete shift marked as checked for fourteen days sends MAPPlogs to the active
        // dashboard.
        seedShift(5);
        shift().put("fourteen_day_checked", true);
        Intent open = openMyLogs();
        assertOpened(com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.BcActiveDashboardActivity.class, open);
        Activity active = launch(com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.BcActiveDashboardActivity.class, open);
        assertEquals("On Duty", ((TextView) active.findViewById(R.id.tvCurrentStatus)).getText().toString());
        assertEquals("Cycle 1 (7 days / 80 hours)", ((TextView) active.findViewById(R.id.tvRuleSet)).getText().toString());
        assertEquals("Today's log | Tap to open", shown(active.findViewById(R.id.lnTodaysLog)));
        // on the screen as it is (320 x 470 dp): each hour row and tile scrolled to, no row over a tile
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView timeLeft = active.findViewById(R.id.rvBcActiveDashBoardDetails);
        // The screen's whole visible text in order, including the time left for driving, on-duty
        // and cycle in hour and minute parts.
        assertEquals("‹ Back | Active Dashboard | Chat | On Duty | Change status | Cycle 1 (7 days / 80 hours) | Driving time left today | 13 | h | 00 | min"
                + " | On duty time left today | 14 | h | 00 | min | Cycle time left | 70 | h | 00 | min | Today's log | Tap to open | Cycle limit | Tap to open"
                + " | Logbook | Tap to open", shown(active.findViewById(android.R.id.content)));
        JobsTestSupport.rowsApart(timeLeft, active.findViewById(R.id.lnTodaysLog), active.findViewById(R.id.lnCycleLimitDetails), active.findViewById(R.id.lnLogbook));
        // Each tile must be reachable by scrolling; its resource entry name is the failure
        // message, so a failure names the tile.
        for (int tile : new int[]{R.id.lnCycleLimitDetails, R.id.lnLogbook, R.id.trEditStatus, R.id.lnTodaysLog})
            assertTrue(active.getResources().getResourceEntryName(tile), JobsTestSupport.reached(active.findViewById(tile)));
        // Today's log opens the log view with the stored shift's call date and time.
        JobsTestSupport.tap(active.findViewById(R.id.lnTodaysLog));
        Intent next = nextStarted();
        assertOpened(com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.BcCurrentShiftLogViewActivity.class, next);
        assertEquals("15/03/2024 06:00:00", next.getStringExtra("callDateTime"));
    }

    @Test
    public void cycleLimitDetailsShowsTheTwoPages() throws Exception {
        // Index 3 with its title selects the Cycle Limit Details tile.
        launch(BcInactiveDashboardActivity.class, inactiveDashboard()).onMenuItemClick(3, "Cycle Limit Details");
        Intent open = nextStarted();
        Activity details = launch(com.velravia.mapp.ixletro.ui.bclogsdashboard.inactivedashboard.cyclelimitdetails.CycleLimitDetailsActivity.class, open);
        // Lets the cycle limit request finish before the pager is checked.
        settle();
        androidx.viewpager2.widget.ViewPager2 pages = details.findViewById(R.id.viewPager);
        // The details are split across exactly two pages.
        assertEquals(2, pages.getAdapter().getItemCount());
        assertNotNull(StubServer.lastParams("https://logbook.example/hos/b-c-dashboard/get-cycle-limit-details"));
    }

    @Test
    public void offDutyLogsNeedADateAndAMissingDay() throws Exception {
        // Same path as the skip test: a three-step shift with the vehicle skipped reaches the
        // fourteen-day check.
        seedShift(3);
        BcAddVehicleActivity vehicle = launch(BcAddVehicleActivity.class, startShift());
        vehicle.findViewById(R.id.rlSkip).performClick();
        BcFourteenDayCheckActivity check = launch(BcFourteenDayCheckActivity.class, nextStarted());
        // An empty date string sends no request at all, which the null lastParams check proves.
        check.onCreateLogs("");
        settle();
        assertEquals(null, StubServer.lastParams("https://logbook.example/hos/b-c-shift-s-o-s/create-off-duty-log"));
        check.onCreateLogs("05/01/2024");
        settle();
        // For this date StubServer reports an existing log, and the screen shows that message as a
        // toast.
        assertEquals("A log already exists for one of these dates.", ShadowToast.getTextOfLatestToast());
        // the request names the log's calendar date, not the call date and time
        assertEquals(check.getIntent().getStringExtra("calendarDate"),
                StubServer.lastParams("https://logbook.example/hos/b-c-shift-s-o-s/create-off-duty-log").get("calendar_date"));
    }

    @Test
    public void aShiftWithAllStepsAsksForNoMoreAndGoesActive() throws Exception {
        // All five steps seeded but fourteen_day_checked not set.
        seedShift(5);
        launch(BcInactiveDashboardActivity.class, inactiveDashboard()).onMenuItemClick(0, "Start Current Shift");
        // missing off-duty days remain: the 14-day check is next, which the inactive dashboard leaves to the log view
        assertEquals(null, nextStarted());
        // Once the check is marked, the same MAPPlogs path opens the active dashboard.
        shift().put("fourteen_day_checked", true);
        assertOpened(com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.BcActiveDashboardActivity.class, openMyLogs());
    }

    /**
     * Opens the log view for a completed, checked shift with the call date-time, calendar date and
     * display date extras, and settles so its load request returns.
     */
    private Activity logView() throws InterruptedException {
        seedShift(5);
        shift().put("fourteen_day_checked", true);
        Bundle b = new Bundle();
        b.putString("callDateTime", "15/03/2024 06:00:00");
        b.putString("calendarDate", "15/03/2024");
        b.putString("displayDate", "15/03/2024");
        Activity view = launch(BcCurrentShiftLogViewActivity.class, new Intent(app, BcCurrentShiftLogViewActivity.class).putExtras(b));
        settle();
        return view;
    }

    @Test
    public void logViewShowsTheShiftsActions() throws Exception {
        Activity view = logView();
        androidx.recyclerview.widget.RecyclerView actions = view.findViewById(R.id.rvLogView);
        // The log view lists nine actions.
        assertEquals(9, actions.getAdapter().getItemCount());
        // Forces layout so the first card's child views exist and show their text.
        JobsTestSupport.laidOut(view.getWindow().getDecorView());
        assertEquals("Start Shift", shown(actions.getChildAt(0).findViewById(R.id.cvDash1))); // the action's title in its card
        assertEquals("Today's Log", ((TextView) view.findViewById(R.id.toolbar_title)).getText().toString());
        // The log view request sends the display date it was given.
        assertEquals("15/03/2024", StubServer.lastParams("https://logbook.example/hos/b-c-log-view").get("display_date"));
        // Statuses are put after the view has loaded; the grid is then fetched from the web view's
        // last URL, so it reflects the updated shift.
        shift().put("statuses", java.util.List.of(Map.of("status", "on_duty", "start_time", "06:00:00"))); // the grid shows the shift's statuses
        String grid = HosUsLogJobsTest.fetch(org.robolectric.Shadows.shadowOf((android.webkit.WebView) view.findViewById(R.id.wbLV)).getLastLoadedUrl());
        // An on_duty status is shown as On Duty, next to the shift's call date-time.
        assertTrue(grid, grid.contains("<tr><td>On Duty</td><td>15/03/2024 06:00:00</td>"));
        // Back from the log view starts the active dashboard.
        view.onBackPressed();
        assertOpened(com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.BcActiveDashboardActivity.class, nextStarted());
    }

    /** The log view of an earlier day without a log (picked in its date field), then its Start Shift. */
    private BcPreviousShiftDetailsActivity previousShift(String day) throws InterruptedException {
        // No callDateTime is passed, so the log view is for a day without a shift.
        Bundle b = new Bundle();
        b.putString("calendarDate", day);
        b.putString("displayDate", day);
        BcCurrentShiftLogViewActivity view = launch(BcCurrentShiftLogViewActivity.class, new Intent(app, BcCurrentShiftLogViewActivity.class).putExtras(b));
        settle();
        // Action 0 is Start Shift, which must open the previous-shift details screen.
        view.onItemClick(0);
        return launch(BcPreviousShiftDetailsActivity.class, assertOpened(BcPreviousShiftDetailsActivity.class, nextStarted()));
    }

    @Test
    public void startShiftOnAnEarlierEmptyDayRecordsThatDaysShift() throws Exception {
        // Computed from today so the day stays earlier than today whenever the test runs. The
        // extras use day-first dates, and the date fields take month-first text.
        java.time.LocalDate earlier = java.time.LocalDate.now().minusDays(2);
        String day = earlier.format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        BcPreviousShiftDetailsActivity previous = previousShift(day);
        String picked = earlier.format(java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        ((TextView) previous.findViewById(R.id.edtDate)).setText(picked);
        // The time callbacks are invoked directly. The wrap time field is clicked before the
        // second pair so those values go to the wrap time, not the start time.
        previous.onDisplayTimeSet("06:00 AM");
        previous.onServerTimeSet("06:00:00");
        JobsTestSupport.click(previous.findViewById(R.id.edtWrapTime));
        previous.onDisplayTimeSet("02:00 PM");
        previous.onServerTimeSet("14:00:00");
        ((TextView) previous.findViewById(R.id.edtWrapDate)).setText(picked);
        ((TextView) previous.findViewById(R.id.actLocationStartLocation)).setText("Vancouver, BC");
        ((TextView) previous.findViewById(R.id.actLocationEnd)).setText("Surrey, BC");
        // The form's visible text in order: start date, time and location, then wrap date, time
        // and location, then the off-duty option.
        assertEquals(picked + " | 06:00 AM | Start Location | Vancouver, BC | Outside City | " + picked + " | 02:00 PM | End Location | Surrey, BC | Outside City | Off-duty day",
                shown(previous.findViewById(R.id.scrollViewAddEmpHistory)));
        JobsTestSupport.click(previous.findViewById(R.id.btnDone));
        // Done records that day's shift and continues to add production.
        assertOpened(BcAddProductionActivity.class, nextStarted());
        // The wrap date-time is stored as the day-first date plus the server-format wrap time.
        assertEquals(day + " 14:00:00", shift().get("wrap_datetime"));
    }

    @Test
    public void anEarlierDayMarkedOffDutyBecomesAnOffDutyLog() throws Exception {
        String day = java.time.LocalDate.now().minusDays(2).format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        BcPreviousShiftDetailsActivity previous = previousShift(day);
        // Choosing the off-duty day option closes the screen instead of opening a later step.
        JobsTestSupport.click(previous.findViewById(R.id.trOffDutyDay));
        settle();
        assertTrue(previous.isFinishing()); // back to the log view
        // The day is added to the off-duty logs list in the "bc" state.
        assertTrue(((java.util.List<?>) ((Map<String, Object>) StubServer.state().get("bc")).get("off_duty_logs")).contains(day));
    }

    @Test
    public void deleteShiftAfterConfirming() throws Exception {
        BcCurrentShiftLogViewActivity view = (BcCurrentShiftLogViewActivity) logView();
        // Action 8, the last of the nine, asks to delete the shift.
        view.onItemClick(8);
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The dialog's second button confirms; settle lets the delete request complete.
        confirm.findViewById(R.id.btn2CustomDialog).performClick();
        settle();
        assertEquals(null, StubServer.state().get("bc_shift"));
        // The stored shift is removed, and the request names the shift by its calendar date.
        assertEquals("15/03/2024", StubServer.lastParams("https://logbook.example/hos/b-c-log-view/delete-shift").get("shift_date"));
    }
}
