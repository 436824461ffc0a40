/*
 * Robolectric tests that drive the BC current-shift log view and the screens its actions open,
 * checking both what each screen shows and what StubServer's state holds afterwards. Before each
 * test, setUp resets StubServer and seeds one started shift under "bc_shift". Tests then change
 * that map through shift() before launching a screen, so the app reads the adjusted shift. Most
 * screens are reached through logView(), which launches the log view, lets it settle and empties
 * the queue of started activities; the nextStarted() call that follows then returns only what the
 * tapped action opened. BcJobsTestSupport and JobsTestSupport do the launching, waiting, tapping
 * and view inspection.
 */
package com.velravia.mapp;

import static com.velravia.mapp.BcJobsTestSupport.assertOpened;
import static com.velravia.mapp.BcJobsTestSupport.launch;
import static com.velravia.mapp.BcJobsTestSupport.nextStarted;
import static com.velravia.mapp.BcJobsTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.BcActiveDashboardActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.BcCurrentShiftLogViewActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.certifyscreen.BcCertificationWindowActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.endofshift.BcEndShiftVehicleSelectionActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.fourteendaycheck.BcFourteenDayCheckActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.formandmanner.BcFormAndMannerErrorActivity;
import com.velravia.mapp.ixletro.model.formandmannererror.Today;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.logbook.BcLogBookActivity;
import android.webkit.WebView;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bcshiftdetails.BcEditCallDateTimeActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bcshiftdetails.BcShiftDetailsActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.changestatus.BcChangeDriverStatusActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;

/** BC logs: the log view's actions on the current shift, against the server stand-in. */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class BcLogs2JobsTest {
    /**
     * Prefix of the log-view endpoints. Joined with an endpoint name, it forms the key that
     * StubServer.lastParams looks up, as with save-todays-call-time.
     */
    private static final String LV = "https://logbook.example/hos/b-c-log-view/";
    /**
     * Used as the Context for hand-built Intents, and through shadowOf(app) to clear the queue of
     * started activities.
     */
    private Application app;

    /**
     * Resetting comes before seeding, so neither the shift nor the recorded request params from an
     * earlier test carry over.
     */
    @Before
    public void setUp() {
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
        seedShift();
    }

    /** A started shift with every start step done (production, home terminal, vehicle), called at 00:00 today. */
    private static void seedShift() {
        Map<String, Object> shift = new LinkedHashMap<>();
        // The call time is today's date in dd/MM/yyyy followed by " 00:00:00". Later code takes
        // its first 10 characters as the calendar date, and the call-time test expects the saved
        // value in this same form.
        shift.put("call_datetime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) + " 00:00:00");
        shift.put("location", "Vancouver, BC");
        shift.put("current_status", "On Duty");
        // The nested lists and maps are copied into ArrayList and LinkedHashMap because List.of
        // and Map.of return immutable collections, and these entries have to stay changeable.
        shift.put("productions", new ArrayList<>(List.of(new LinkedHashMap<>(Map.of("production_id", "P1",
                "production_name", "Northern Lights", "dotco_name", "Velravia Pictures BC")))));
        shift.put("home_terminal", new LinkedHashMap<>(Map.of("ht_address", "200 Yard Road", "ht_city_province",
                "Surrey, BC", "ht_display_name", "Surrey Yard", "ht_zip", "V3T 1A1")));
        shift.put("vehicles", new ArrayList<>(List.of(new LinkedHashMap<>(Map.of("license_no", "BC123",
                "vehicle_type", "Property Carrying CMV", "odometer_unit", "km")))));
        // These two flags mark the remaining start steps as done. The certification test removes
        // fourteen_day_checked, and action 0 then opens the fourteen-day check.
        shift.put("trailer_skipped", true);
        shift.put("fourteen_day_checked", true);
        // Stored under the key that shift() reads back.
        StubServer.set("bc_shift", shift);
    }

    /**
     * Tests put into and remove from the returned map before launching screens, then read it
     * afterwards to see what the app saved.
     */
    private static Map<String, Object> shift() {
        return (Map<String, Object>) StubServer.state().get("bc_shift");
    }

    /** Taps a status chip's card (the part the status adapter listens on), bound as the list binds it. */
    private static void tapChip(Activity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.rvDrivingStatus);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // A fresh holder of view type 0 is created and bound to the row, so a row can be tapped
        // whether or not the RecyclerView has laid it out. The rows run Off Duty (0), Driving (1),
        // On Duty (2).
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, row);
        holder.itemView.findViewById(R.id.cvDash).performClick();
    }

    /** Today's log view as the active dashboard opens it, then the tap on one of its actions. */
    private Intent logViewAction(int position) throws InterruptedException {
        // The position indexes the log view's actions. The tests rely on 0 opening the
        // fourteen-day check, 2 the shift details, 3 the status change and 7 the form-and-manner
        // errors.
        logView().onItemClick(position);
        return nextStarted();
    }

    private BcCurrentShiftLogViewActivity logView() throws InterruptedException {
        Bundle b = new Bundle();
        b.putString("callDateTime", (String) shift().get("call_datetime"));
        // The first 10 characters of the call time are its dd/MM/yyyy date.
        b.putString("calendarDate", ((String) shift().get("call_datetime")).substring(0, 10));
        BcCurrentShiftLogViewActivity view = launch(BcCurrentShiftLogViewActivity.class,
                new Intent(app, BcCurrentShiftLogViewActivity.class).putExtras(b));
        // Waiting lets the view's loading callbacks finish first. Clearing the queue then drops
        // anything it started while loading, so the caller's nextStarted() sees only the action's
        // target.
        settle();
        shadowOf(app).clearNextStartedActivities();
        return view;
    }

    private BcChangeDriverStatusActivity changeStatus() throws InterruptedException {
        // The status screen is launched from the very intent the action started, so it gets that
        // intent's extras.
        Intent open = logViewAction(3);
        assertOpened(BcChangeDriverStatusActivity.class, open);
        return launch(BcChangeDriverStatusActivity.class, open);
    }

    @Test
    public void changingTheDutyStatusStoresItAndReturnsToTheLog() throws Exception {
        // The seeded nearest city is what shows as the outside-city value "Hope" in the screen
        // text below.
        shift().put("start_nearest_city", "Hope");
        BcChangeDriverStatusActivity status = changeStatus();
        // every status stands in view, its title in the card that takes the tap; the time, then the location under its caption
        assertEquals("‹ Back | Status Update | Chat | Off Duty | Driving | On Duty | Time | Outside City | Hope | Search Location | Select | Notes | Notes | Done",
                JobsTestSupport.shown(JobsTestSupport.laidOut(status.getWindow().getDecorView())));
        assertEquals("Off Duty", JobsTestSupport.shown(((RecyclerView) status.findViewById(R.id.rvDrivingStatus)).getChildAt(0).findViewById(R.id.cvDash)));
        // Row 1 is Driving.
        tapChip(status, 1);
        // The time arrives as 12-hour text; the saved status holds it as "07:30:00", as checked
        // below.
        status.onTimeSelected("07:30 AM");
        // the outside city's toggle ("Search Location") switches to a typed place
        status.findViewById(R.id.lnChangeCity).performClick();
        settle();
        // The location field must be focusable, which shows the toggle turned on typed input,
        // before the text is set.
        assertEquals(true, status.findViewById(R.id.actLocation).isFocusable());
        ((TextView) status.findViewById(R.id.actLocation)).setText("Burnaby, BC");
        status.findViewById(R.id.btnDone).performClick();
        // Done returns to the log view. By then the shift's current status is Driving, and its
        // first statuses entry holds the time and the typed place.
        assertOpened(BcCurrentShiftLogViewActivity.class, nextStarted());
        assertEquals("Driving", shift().get("current_status"));
        Map<String, Object> saved = (Map<String, Object>) ((List<Object>) shift().get("statuses")).get(0);
        assertEquals("07:30:00", saved.get("start_time"));
        assertEquals("Burnaby, BC", saved.get("location"));
    }

    @Test
    public void statusChangesMustFollowEachOtherAndTheCurrentStatusIsNotOffered() throws Exception {
        BcChangeDriverStatusActivity status = changeStatus();
        // Row 2 is On Duty, the seeded current status.
        tapChip(status, 2);
        // On Duty is the current status: its chip takes no tap, so Done stays off
        assertEquals(false, status.findViewById(R.id.btnDone).isEnabled());
        // First change: Off Duty at 09:00 is saved, so it becomes the last status; nextStarted()
        // then takes the log view that Done opened off the queue.
        tapChip(status, 0);
        status.onTimeSelected("09:00 AM");
        ((TextView) status.findViewById(R.id.actLocation)).setText("Burnaby, BC");
        status.findViewById(R.id.btnDone).performClick();
        nextStarted();
        // A fresh log view and status screen for the second change.
        status = changeStatus();
        tapChip(status, 1);
        // 08:00 comes before the 09:00 saved last, so Done is refused with a toast, and the
        // current status stays Off Duty.
        status.onTimeSelected("08:00 AM");
        ((TextView) status.findViewById(R.id.actLocation)).setText("Burnaby, BC");
        status.findViewById(R.id.btnDone).performClick();
        settle();
        assertEquals("The start time must be after the last status.", ShadowToast.getTextOfLatestToast());
        assertEquals("Off Duty", shift().get("current_status"));
    }

    @Test
    public void anOutsideCityPickedThenSwitchedBackToAnEmptyTypedPlaceLeavesDoneOff() throws Exception {
        BcChangeDriverStatusActivity status = changeStatus();
        tapChip(status, 1);
        status.onTimeSelected("07:30 AM");
        status.onLocationSelected("Hope", "3", "", "", ""); // the outside city sheet's pick
        // With a status, a time and a picked outside city, Done turns on.
        assertEquals(true, status.findViewById(R.id.btnDone).isEnabled());
        // back to a typed place, left empty: no location, so Done is off
        status.findViewById(R.id.lnChangeCity).performClick();
        settle();
        // Switching back drops the picked city, and the empty typed field gives no location.
        assertEquals(false, status.findViewById(R.id.btnDone).isEnabled());
    }

    @Test
    public void editingTodaysCallTimeFromTheShiftDetails() throws Exception {
        // A wrap at 00:30 on the call's day, 30 minutes after the 00:00 call, is what gives the
        // Wrap Time row its Edit.
        shift().put("wrap_datetime", ((String) shift().get("call_datetime")).substring(0, 10) + " 00:30:00"); // today's wrap time can be edited
        Intent open = logViewAction(2);
        assertOpened(BcShiftDetailsActivity.class, open);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // opened by a finger, as on a phone
        BcShiftDetailsActivity details = launch(BcShiftDetailsActivity.class, open);
        // on the screen as it is (320 x 470 dp): none of the US screen's edit tiles;
        // each row of both lists reached by scrolling, then Wrap Time's Edit tapped
        assertEquals(List.of(false, false, false), JobsTestSupport.shown(details.getWindow().getDecorView(), R.id.lnBox1, R.id.lnBox2, R.id.lnBox3));
        JobsTestSupport.atTop(details, R.id.txtTodaysTitle); // opened at its top, the Today heading on the screen
        for (int list : new int[]{R.id.rvTodays, R.id.rvYesterdays}) {
            RecyclerView rows = details.findViewById(list);
            // The first three rows of both the Today and Yesterday lists must be reachable by
            // scrolling; row 2 is Rule Set.
            for (int i = 0; i < 3; i++) assertTrue("row " + i, JobsTestSupport.reached(rows.findViewHolderForAdapterPosition(i).itemView));
            assertEquals("", JobsTestSupport.shown(rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.llEdit))); // Rule Set: no Edit, nor its word
        }
        // Row 1 of the Today list is Wrap Time.
        View wrapEdit = ((RecyclerView) details.findViewById(R.id.rvTodays)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivEdit);
        assertTrue(JobsTestSupport.reached(wrapEdit));
        assertEquals("Edit", JobsTestSupport.shown((View) wrapEdit.getParent())); // Wrap Time's Edit carries its word
        JobsTestSupport.tap(wrapEdit);
        Intent wrap = nextStarted();
        assertOpened(BcEditCallDateTimeActivity.class, wrap);
        // The "type" extra tells the editor which time it edits: todayWrapTime here, todayCallTime
        // for action 0 below.
        assertEquals("todayWrapTime", wrap.getStringExtra("type"));
        // The editor shows dates as MM/dd/yyyy, unlike the shift's stored dd/MM/yyyy.
        String today = LocalDateTime.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        assertEquals("‹ Back | Edit Wrap Time | Chat | Wrap Date | " + today + " | Wrap Time | 12:30 AM | Wrap Location | City | Outside City | Remarks | Select | Done",
                JobsTestSupport.shown(JobsTestSupport.laidOut(launch(BcEditCallDateTimeActivity.class, wrap).getWindow().getDecorView())));
        // The details screen launched above is still held, and action 0 is Today's Call Time edit.
        details.onActionClick(0);
        Intent edit = nextStarted();
        assertOpened(BcEditCallDateTimeActivity.class, edit);
        assertEquals("todayCallTime", edit.getStringExtra("type"));
        BcEditCallDateTimeActivity editor = launch(BcEditCallDateTimeActivity.class, edit);
        assertEquals(today, ((TextView) editor.findViewById(R.id.edtDate)).getText().toString());
        // each caption stands over its field; the remarks offer "Select" first, no remark chosen
        assertEquals("‹ Back | Edit Call Time | Chat | Call Date | " + today + " | Call Time | 12:00 AM | Start Location | Vancouver, BC | Outside City | Remarks | Select | Done",
                JobsTestSupport.shown(JobsTestSupport.laidOut(editor.getWindow().getDecorView())));
        assertFalse(editor.findViewById(R.id.pbLoadingLocation).isShown()); // nothing is loading: no spinner under the location
        // The current hour and minute with seconds of 00. After the save, call_datetime must be
        // today's dd/MM/yyyy joined with this value.
        String earlier = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:00"));
        editor.onServerTimeSet(earlier);
        JobsTestSupport.tap(editor.findViewById(R.id.btnDone));
        assertOpened(BcCurrentShiftLogViewActivity.class, nextStarted());
        assertEquals(LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) + " " + earlier,
                shift().get("call_datetime"));
        // With no remark chosen, the save sends an empty remarks param.
        assertEquals("", StubServer.lastParams(LV + "save-todays-call-time").get("remarks"));
        // Reopened through a fresh log view after the save, the details screen must again start at
        // its top.
        JobsTestSupport.atTop(launch(BcShiftDetailsActivity.class, logViewAction(2)), R.id.txtTodaysTitle); // opened again after the save: at its top
        // by keys (D-pad or keyboard, not touch): down past the Today heading to today's Call Time Edit, which opens its editor
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // With touch mode off, focus moves by keys: two downs from the top reach Today's Call Time
        // Edit, and the centre key activates it.
        JobsTestSupport.press(launch(BcShiftDetailsActivity.class, logViewAction(2)), KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("todayCallTime", assertOpened(BcEditCallDateTimeActivity.class, nextStarted()).getStringExtra("type"));
        // a remark chosen is stored, and the next edit opens with it selected
        details.onActionClick(0);
        editor = launch(BcEditCallDateTimeActivity.class, nextStarted());
        ((Spinner) editor.findViewById(R.id.spnRemarks)).setSelection(2);
        JobsTestSupport.tap(editor.findViewById(R.id.btnDone));
        assertOpened(BcCurrentShiftLogViewActivity.class, nextStarted());
        assertEquals("Loading", StubServer.lastParams(LV + "save-todays-call-time").get("remarks"));
        // The next editor opened from the same action must come up with the stored remark already
        // selected.
        details.onActionClick(0);
        editor = launch(BcEditCallDateTimeActivity.class, nextStarted());
        assertEquals("Loading", ((Spinner) editor.findViewById(R.id.spnRemarks)).getSelectedItem());
    }

    @Test
    public void offDutyLogsAreCertifiedWithTheStoredSignature() throws Exception {
        // Without this flag, action 0 opens the fourteen-day check instead of doing nothing extra.
        shift().remove("fourteen_day_checked");
        ((Map<String, Object>) StubServer.state().get("bc")).put("signature", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
        Intent open = logViewAction(0);
        assertOpened(BcFourteenDayCheckActivity.class, open);
        // Creating logs for one day leads to the certification window for that off-duty day.
        launch(BcFourteenDayCheckActivity.class, open).onCreateLogs("03/01/2024");
        Intent certify = nextStarted();
        assertOpened(BcCertificationWindowActivity.class, certify);
        BcCertificationWindowActivity window = launch(BcCertificationWindowActivity.class, certify);
        settle();
        assertNotNull(((android.widget.ImageView) window.findViewById(R.id.imgSignPrePopulated)).getDrawable());
        window.findViewById(R.id.btnSubmit).performClick();
        settle();
        // Only the one day passed to onCreateLogs is recorded as certified.
        assertEquals(List.of("03/01/2024"), ((Map<String, Object>) StubServer.state().get("bc")).get("certified_off_duty_logs"));
        assertEquals("1", StubServer.lastParams("https://logbook.example/hos/b-c-end-of-shift/certify-bulk-off-duty-logs").get("existing_sign"));
        // The dialog's second button is the one that returns to the active dashboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2CustomDialog).performClick();
        assertOpened(BcActiveDashboardActivity.class, nextStarted());
    }

    @Test
    public void formAndMannerErrorsListTheMissingPreTripAndContinueOnceTheShiftEnded() throws Exception {
        // before the shift ends the screen can only be closed
        BcFormAndMannerErrorActivity closeOnly = launch(BcFormAndMannerErrorActivity.class, logViewAction(7));
        // Before the shift has ended, Continue is hidden and only Close is shown.
        assertFalse(closeOnly.findViewById(R.id.btnContinue).isShown());
        assertTrue(closeOnly.findViewById(R.id.btnClose).isShown());
        // Once the shift is marked ended, the same action 7 offers Continue.
        shift().put("ended", true);
        Intent open = logViewAction(7);
        assertOpened(BcFormAndMannerErrorActivity.class, open);
        // The errors travel in the intent's "today" extra. The first group's first error names
        // BC123, the seeded vehicle, which has no pre-trip inspection.
        Today today = open.getParcelableExtra("today");
        assertEquals("No pre-trip inspection is recorded for BC123.", today.getError_list().get(0).getErrors().get(0));
        // Continue leads to choosing the vehicles for the end of the shift.
        launch(BcFormAndMannerErrorActivity.class, open).findViewById(R.id.btnContinue).performClick();
        assertOpened(BcEndShiftVehicleSelectionActivity.class, nextStarted());
    }

    @Test
    public void theLogbookPagesEndShiftEndsItAndShowsItsErrorsFirst() throws Exception {
        String day = ((String) shift().get("call_datetime")).substring(0, 10);
        // One driving status at 00:10 gives the day some driving.
        shift().put("statuses", new ArrayList<>(List.of(new LinkedHashMap<>(Map.of("status", "driving", "start_time", "00:10:00")))));
        BcLogBookActivity book = launch(BcLogBookActivity.class, new Intent(app, BcLogBookActivity.class)
                .putExtra("logBookDate", day).putExtra("moduleName", "bc_logs").putExtra("calendarDate", day));
        WebView web = book.findViewById(R.id.logbook);
        // The page that the WebView last loaded is fetched again so its markup can be searched.
        String page = HosUsLogJobsTest.fetch(shadowOf(web).getLastLoadedUrl());
        // The page carries a navigateToEOS('…') call whose argument is HTML-escaped JSON. This
        // takes the text between the first "navigateToEOS('" and the next "')", turns &quot; back
        // into quotes, and hands it to the JS bridge as the page's own call would.
        String keys = page.split("navigateToEOS\\('")[1].split("'\\)")[0].replace("&quot;", "\"");
        ((BcLogBookActivity.JsBridge) shadowOf(web).getJavascriptInterface("Android")).navigateToEOS(keys);
        Intent next = nextStarted();
        assertOpened(BcFormAndMannerErrorActivity.class, next);
        // Because the shift has just ended, the errors screen is asked to offer Continue.
        assertEquals(true, next.getBooleanExtra("continueButton", false));
        assertEquals(true, shift().get("ended"));
    }

    @Test
    public void certifyingTheEndedLogFirstAsksWithoutAReason() throws Exception {
        shift().put("ended", true);
        // On a shift already ended, the end-shift/certify tap sends the end-of-shift request at
        // once.
        logView().findViewById(R.id.llEndShiftCertify).performClick();
        settle();
        Map<String, String> sent = StubServer.lastParams("https://logbook.example/hos/b-c-end-of-shift");
        // The first request carries confirm_no_driving "0" and an empty reason.
        assertEquals("0", sent.get("confirm_no_driving"));
        assertEquals("", sent.get("reason"));
    }

    @Test
    public void endingTheShiftConfirmsTheWrapTimeThenAsksForTheVehicles() throws Exception {
        // On a shift not yet ended, the tap first shows a dialog to confirm the wrap time; its
        // second button accepts.
        logView().findViewById(R.id.llEndShiftCertify).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2CustomDialog).performClick();
        Intent next = nextStarted();
        assertOpened(BcEndShiftVehicleSelectionActivity.class, next);
        // The one seeded production is passed on to the vehicle selection.
        assertEquals(1, next.getParcelableArrayListExtra("productionList").size());
        assertEquals(true, shift().get("ended"));
        // Accepting the dialog ends the shift and stores a wrap time.
        assertNotNull(shift().get("wrap_datetime"));
    }
}
