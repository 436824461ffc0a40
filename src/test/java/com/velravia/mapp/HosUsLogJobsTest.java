/*
 * Robolectric tests that drive the US hours-of-service log screens end to end against StubServer,
 * whose shared state map holds the shift ("hos_shift"), its duty-status entries, sessions and sent
 * inspections. Each test opens a screen with the extras its caller would send, acts on its views,
 * bridges or dialogs, then reads the next started Intent to open the following screen by hand,
 * since Robolectric does not chain activity starts. Results are checked both in the Intent extras
 * and in the state maps, which the tests also edit in place before opening a screen to pick the
 * case it shows. Network replies arrive on the main looper, so settle() or an explicit idle must
 * run between an action and its checks.
 */
package com.velravia.mapp;

import static com.velravia.mapp.DvirUsJobsTest.nextStarted;
import static com.velravia.mapp.JobsTestSupport.click;
import static com.velravia.mapp.JobsTestSupport.first;
import static com.velravia.mapp.JobsTestSupport.nextStarted;
import static com.velravia.mapp.JobsTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.InOutTimeAdapter;
import app.model.DrivingDutyStatus;
import com.velravia.mapp.activity.HOSDashboardActivity;
import com.velravia.mapp.activity.MappTutorialsListActivity;
import com.velravia.mapp.activity.logs.CurrentShiftDetailsActivity;
import com.velravia.mapp.activity.logs.CurrentShiftLogViewActivity;
import com.velravia.mapp.activity.logs.DVIRVehicleClaimActivity;
import com.velravia.mapp.activity.logs.DisplayPDFActivity;
import com.velravia.mapp.activity.logs.EditGridDetailsActivity;
import com.velravia.mapp.activity.logs.EditGridListActivity;
import com.velravia.mapp.activity.logs.EditTimeActivity;
import com.velravia.mapp.activity.logs.Form_and_MannerErrorActivity;
import com.velravia.mapp.activity.logs.InOutTimeActivity;
import com.velravia.mapp.activity.logs.LogbookActivity;
import com.velravia.mapp.activity.logs.MappExceptionNoticeActivity;
import com.velravia.mapp.activity.logs.MappLogsTutorialActivity;
import com.velravia.mapp.activity.logs.SignatureActivity_Logs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HosUsLogJobsTest {
    /**
     * Base of the endpoints whose last request parameters the tests read back with
     * StubServer.lastParams, and the prefix the log grid URL must start with.
     */
    private static final String API = "https://api.example/hos/";
    private Application app;

    @Before
    public void setUp() {
        // Runs before anything reads or edits StubServer.state(), because the tests change its
        // maps in place and read them back later.
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Lets the app's network callbacks arrive: idles the main looper until the stand-in is quiet and a request was answered. */
    static void settle() throws InterruptedException {
        // Bounded wait: at most 30 rounds of 100 ms sleep plus an idle. The busy check only counts
        // from i = 4, so at least five rounds (about 500 ms) always pass, giving a request time to
        // start before "no request pending" is taken as done.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            if (StubServer.busy() == 0 && i > 3) break;
        }
        // A last idle delivers whatever the final reply posted to the main looper after the loop
        // stopped.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Shared launch extras for the log screens. The 03/10/2025 dates are the ones the title,
     * toolbar and Intent assertions below expect, and "log_view" is the module the log view opens
     * under.
     */
    static Bundle shiftExtras() {
        Bundle b = new Bundle();
        b.putString("screenTitle", "Today's Log");
        b.putString("displayDate", "03/10/2025");
        b.putString("callDateTime", "03/10/2025 06:00:00");
        b.putString("shiftType", "current");
        b.putString("calendarDate", "03/10/2025");
        b.putString("moduleName", "log_view");
        return b;
    }

    /**
     * setup() takes the activity through create, start and resume with the given extras, so its
     * views exist and its first requests are already sent when this returns.
     */
    static <T extends Activity> T open(Class<T> type, Bundle extras) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras)).setup().get();
    }

    /**
     * Settles after opening so the log-view reply (menu, grid URL, End Shift or Certify label) has
     * reached the screen before the caller inspects it.
     */
    private CurrentShiftLogViewActivity openLogView() throws InterruptedException {
        CurrentShiftLogViewActivity view = open(CurrentShiftLogViewActivity.class, shiftExtras());
        settle();
        return view;
    }

    /**
     * A RecyclerView binds no holders until it is measured and laid out. measure(0, 0) passes
     * unspecified specs and the 1000 x 2000 px layout is tall enough to bind all eight menu rows,
     * so findViewHolderForAdapterPosition does not return null. Positions used here: 2 shift
     * details, 4 edit grid, 7 delete shift.
     */
    private static void tapMenu(Activity activity, int position) {
        RecyclerView menu = activity.findViewById(R.id.rvLogView);
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 2000);
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Presses the second button of the most recent custom dialog, the confirming choice in the
     * delete flow, and returns the dialog for further checks.
     */
    private static Dialog clickSecond() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn2CustomDialog).performClick();
        return dialog;
    }

    @Test
    public void logViewShowsTheStoredShiftWithItsMenuAndGrid() throws Exception {
        CurrentShiftLogViewActivity view = openLogView();
        assertEquals("03/10/2025", StubServer.lastParams(API + "log-view").get("display_date"));
        assertEquals("Log for 03/10/2025", ((TextView) view.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(8, ((RecyclerView) view.findViewById(R.id.rvLogView)).getAdapter().getItemCount());
        // the date first under the toolbar (no empty space above it), then its Change date
        assertTrue(JobsTestSupport.shown(JobsTestSupport.laidOut(view.getWindow().getDecorView())).startsWith("‹ Back | Log for 03/10/2025 | Chat | 03/10/2025 | Change date | End Shift"));
        // The inactive-dashboard menu must take no height, which keeps the date row directly under
        // the toolbar as the shown-text check above requires.
        assertEquals(0, view.findViewById(R.id.rvInactiveDashboardMenu).getHeight());
        assertEquals("End Shift", ((TextView) view.findViewById(R.id.tvEndShift)).getText().toString());
        String grid = shadowOf((WebView) view.findViewById(R.id.wbLV)).getLastLoadedUrl();
        assertTrue(grid, grid.startsWith(API + "log-view/log-grid?cid=1001") && grid.contains("onlygrid=1"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void changeDateOpensTheChosenDayAndItsEditGrid() throws Exception {
        ((Map<String, Object>) StubServer.state().get("hos_shift")).put("display_date", "03/09/2025");
        CurrentShiftLogViewActivity view = openLogView();
        JobsTestSupport.click(view.findViewById(R.id.llEditDate));
        shadowOf(Looper.getMainLooper()).idle();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based: (2025, 2, 9) is March 9, which the screen formats as
        // 03/09/2025.
        picker.updateDate(2025, 2, 9);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        TextView title = view.findViewById(R.id.toolbar_title);
        // The reload after a date change is asynchronous, so the title is polled instead of read
        // once.
        JobsTestSupport.until("the log of the chosen day", () -> "Log for 03/09/2025".contentEquals(title.getText()));
        tapMenu(view, 4);
        // The edit grid must open for the changed day, not the day from the launch extras.
        Intent grid = nextStarted();
        assertEquals(EditGridListActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals("03/09/2025", grid.getStringExtra("displayDate"));
    }

    @Test
    public void deleteShiftAfterConfirmReopensTheEmptyDay() throws Exception {
        CurrentShiftLogViewActivity view = openLogView();
        // Position 7 is Delete Shift. Its confirmation dialog must be accepted before the screen
        // deletes the shift and restarts itself.
        tapMenu(view, 7);
        clickSecond();
        Intent next = nextStarted();
        assertEquals(CurrentShiftLogViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Log for 03/10/2025", next.getStringExtra("screenTitle"));
        // The restarted log view receives its menu buttons as a map of label to flag. "Start
        // Shift" set to "1" and the shift removed from state show the day is now empty.
        Map<?, ?> buttons = (Map<?, ?>) next.getSerializableExtra("logViewServices");
        assertEquals("1", buttons.get("Start Shift"));
        assertNull(StubServer.state().get("hos_shift"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void shiftDetailsEditTodaysCallTimeAndYesterdaysWrapTimeStoresThem() throws Exception {
        tapMenu(openLogView(), 2);
        Intent details = nextStarted();
        // Touch mode is set before the details screen opens so its tiles react to taps, not to
        // focus; the key-driven case at the end switches it off.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // opened by a finger, as on a phone
        assertEquals(CurrentShiftDetailsActivity.class.getName(), details.getComponent().getClassName());
        CurrentShiftDetailsActivity shiftDetails = open(CurrentShiftDetailsActivity.class, details.getExtras());
        // Without this wait the first tile click would fall inside the 2 s guard and start
        // nothing, and nextStarted would then return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // past the screen's 2 s double-tap guard
        JobsTestSupport.atTop(shiftDetails, R.id.lnBox1, R.id.lnBox2, R.id.lnBox3, R.id.txtTodaysTitle); // opened at its top (320 x 470 dp)
        // on the screen as it is (320 x 470 dp): each row of both lists reached whole by scrolling, below the tiles;
        // yesterday's saved wrap time's Edit carries its word
        View[] tiles = {shiftDetails.findViewById(R.id.lnBox1), shiftDetails.findViewById(R.id.lnBox2), shiftDetails.findViewById(R.id.lnBox3)};
        // Each row of both lists must be reachable by scrolling without being covered by the three
        // tiles.
        JobsTestSupport.rowsApart(shiftDetails.findViewById(R.id.rvTodays), tiles);
        JobsTestSupport.rowsApart(shiftDetails.findViewById(R.id.rvYesterdays), tiles);
        // Position 1 of yesterday's list is its wrap-time row, the only one of that list whose
        // Edit shows in the text below.
        View wrapEdit = ((RecyclerView) shiftDetails.findViewById(R.id.rvYesterdays)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llEdit);
        assertTrue(JobsTestSupport.reached(wrapEdit));
        assertEquals("Edit", JobsTestSupport.shown(wrapEdit));
        // an Edit word only where the row's Edit shows
        assertEquals("‹ Back | Shift Details | Chat | Today's call time | Tap to edit | Today's wrap time | Tap to edit | Yesterday's wrap time | Tap to edit | Today | Call Time | 03/10/2025 06:00:00 | Edit"
                + " | Wrap Time |  N/A  | Rule Set | US 70 hour / 8 day | Yesterday | Call Time | 03/09/2025 05:30:00 | Wrap Time | 03/09/2025 17:30:00 | Edit | Rule Set | US 70 hour / 8 day",
                JobsTestSupport.shown(JobsTestSupport.laidOut(shiftDetails.getWindow().getDecorView())));
        // lnBox1 is today's call time. Its Edit screen receives type "todaysCallTime", and Done
        // saves the unchanged call time with the typed location, then returns to the log view.
        shiftDetails.findViewById(R.id.lnBox1).performClick();
        Intent edit = nextStarted();
        assertEquals("todaysCallTime", edit.getStringExtra("type"));
        EditTimeActivity editTime = open(EditTimeActivity.class, edit.getExtras());
        ((TextView) editTime.findViewById(R.id.actLocation)).setText("Glendale, CA");
        editTime.findViewById(R.id.btnDone).performClick();
        assertEquals(CurrentShiftLogViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The same map object stays in state, so later edits of shift change what the next
        // requests are answered from.
        Map<?, ?> shift = (Map<?, ?>) StubServer.state().get("hos_shift");
        assertEquals("03/10/2025 06:00:00", StubServer.lastParams(API + "log-view/save-todays-call-time").get("new_call_datetime"));
        assertEquals("Glendale, CA", shift.get("location"));
        // Waits past the double-tap guard again before the next tile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // lnBox3 is yesterday's wrap time. The Edit screen is seeded with the stored 17:30 time,
        // and saving writes wrap_location into the shift's "yesterday" map.
        shiftDetails.findViewById(R.id.lnBox3).performClick();
        edit = nextStarted();
        assertEquals("03/09/2025 17:30:00", edit.getStringExtra("yesterdaysWrapTime"));
        editTime = open(EditTimeActivity.class, edit.getExtras());
        ((TextView) editTime.findViewById(R.id.actLocation)).setText("Fresno, CA");
        editTime.findViewById(R.id.btnDone).performClick();
        assertEquals(CurrentShiftLogViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("03/09/2025 17:30:00", StubServer.lastParams(API + "log-view/save-yesterdays-wrap-time").get("new_wrap_datetime"));
        assertEquals("Fresno, CA", ((Map<?, ?>) shift.get("yesterday")).get("wrap_location"));
        // today's wrap time on an ended log whose PTI is still unmarked, then on one certified: stored, then back to the log view
        ((Map<String, Object>) shift).putAll(Map.of("wrap_datetime", "03/10/2025 18:00:00", "claimed", true, "dvir_finished", true));
        for (boolean certified : new boolean[] {false, true}) {
            ((Map<String, Object>) shift).put("certified", certified);
            tapMenu(openLogView(), 2);
            // A fresh log view and details screen are opened each round so the changed "certified"
            // flag is read from state.
            shiftDetails = open(CurrentShiftDetailsActivity.class, nextStarted().getExtras());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            JobsTestSupport.atTop(shiftDetails, R.id.lnBox1, R.id.lnBox2, R.id.lnBox3, R.id.txtTodaysTitle); // opened again after the saves: at its top
            // The tile is tapped on a laid-out decor view, as a finger would, rather than through
            // performClick.
            JobsTestSupport.tap(JobsTestSupport.laidOut(shiftDetails.getWindow().getDecorView()).findViewById(R.id.lnBox2));
            edit = nextStarted();
            assertEquals("editWrapTime", edit.getStringExtra("type"));
            editTime = open(EditTimeActivity.class, edit.getExtras());
            ((TextView) editTime.findViewById(R.id.actLocation)).setText("Pasadena, CA");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            JobsTestSupport.tap(JobsTestSupport.laidOut(editTime.getWindow().getDecorView()).findViewById(R.id.btnDone));
            Intent log = nextStarted();
            assertEquals(CurrentShiftLogViewActivity.class.getName(), log.getComponent().getClassName());
            // Only a certified log returns with logCertifyStatus "2". Both rounds save the 18:00
            // wrap time and the typed location.
            if (certified) assertEquals("2", log.getStringExtra("logCertifyStatus"));
            assertEquals("03/10/2025 18:00:00", StubServer.lastParams(API + "log-view/save-todays-wrap-time").get("new_wrap_datetime"));
            assertEquals("Pasadena, CA", shift.get("wrap_location"));
        }
        // by keys (D-pad or keyboard, not touch): down to the first tile, which opens today's call time
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        tapMenu(openLogView(), 2);
        shiftDetails = open(CurrentShiftDetailsActivity.class, nextStarted().getExtras());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // With touch mode off nothing has focus until a key is pressed. DPAD_DOWN moves focus to
        // the first tile and DPAD_CENTER clicks it, which must open today's call time as the tap
        // did.
        JobsTestSupport.press(shiftDetails, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        edit = nextStarted();
        assertTrue("opened by keys", edit != null && "todaysCallTime".equals(edit.getStringExtra("type")));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void editGridListsTheStoredEntriesAndOpensOne() throws Exception {
        // The list object held in state is edited and read back directly, so the saved grid
        // changes can be checked on the same entries.
        java.util.List<Map<String, Object>> entries = (java.util.List<Map<String, Object>>) ((Map<?, ?>) StubServer.state().get("hos_shift")).get("duty_status");
        entries.get(1).put("remarks", "Loading"); // a remark get-status-icons offers: the entry opens with it and keeps it
        EditGridListActivity grid = open(EditGridListActivity.class, shiftExtras());
        WebView web = grid.findViewById(R.id.wbEditGridList);
        String page = fetch(shadowOf(web).getLastLoadedUrl());
        // The page hands its entries to Android through dutyStatusListReload('...'). The 22 added
        // to indexOf is the length of "dutyStatusListReload('", and lastIndexOf("');") ends the
        // JSON before the closing quote.
        String json = page.substring(page.indexOf("dutyStatusListReload('") + 22, page.lastIndexOf("');"));
        ((EditGridListActivity.JsBridge) shadowOf(web).getJavascriptInterface("Android")).dutyStatusListReload(json);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = grid.findViewById(R.id.rvEditGridList);
        assertEquals(2, list.getAdapter().getItemCount());
        // Entry 1 is the driving entry, which the check of the serialized DrivingDutyStatus
        // confirms.
        grid.onStatusClick(1);
        Intent next = nextStarted();
        assertEquals(EditGridDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("driving", ((DrivingDutyStatus) next.getSerializableExtra("drivingDutyStatusListObj")).getDutyStatus());
        EditGridDetailsActivity details = open(EditGridDetailsActivity.class, next.getExtras());
        // on the screen as it is (320 x 470 dp): the statuses, the times, each location under its caption (start first),
        // the remark and notes, each part scrolled to, and Done
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("‹ Back | Edit Grid | Chat | Off Duty | Sleeper Berth | Driving | On Duty | 03/10/2025 06:30:00 | End time | Location | Burbank, CA"
                + " | Change city | End location | Burbank, CA | Change city | Select | Notes | Notes | 100 | Done",
                JobsTestSupport.shown(details.getWindow().getDecorView()));
        // Each part of the form must be reachable by scrolling on the small screen. The resource
        // entry name labels a failed part.
        for (int part : new int[]{R.id.edtStartTime, R.id.edtEndTime, R.id.actLocationStartLocation, R.id.lnChangeCity, R.id.actLocationEnd,
                R.id.lnEndLocChangeCity, R.id.spnRemarks, R.id.edtNotes, R.id.txtCounter, R.id.btnDone})
            assertTrue(details.getResources().getResourceEntryName(part), JobsTestSupport.reached(details.findViewById(part)));
        assertEquals("Edit Grid", ((TextView) details.findViewById(R.id.toolbar_title)).getText().toString());
        // Done hands the form to the page's saveGrid, which posts it with the entry, the time and the status the
        // screen told it (done here as the page's script does) and hands the reply back
        WebView gridPage = details.findViewById(R.id.wbEditGridDetailsList);
        // The details page must define saveGrid(form) for Done to hand the form to.
        assertTrue(fetch(shadowOf(gridPage).getLastLoadedUrl()).contains("function saveGrid(form)"));
        // onPageFinished is called by hand because no page load runs; the screen's status taps
        // only evaluate script after the page is marked loaded.
        shadowOf(gridPage).getWebViewClient().onPageFinished(gridPage, shadowOf(gridPage).getLastLoadedUrl());
        // Position 3 of the status list is On Duty. Tapping it makes the screen call the page's
        // onDuty().
        View onDuty = ((RecyclerView) details.findViewById(R.id.rvDrivingStatus)).findViewHolderForAdapterPosition(3).itemView;
        assertTrue(JobsTestSupport.reached(onDuty));
        JobsTestSupport.tap(onDuty);
        assertEquals("onDuty();", shadowOf(gridPage).getLastEvaluatedJavascript());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(JobsTestSupport.reached(details.findViewById(R.id.btnDone)));
        JobsTestSupport.tap(details.findViewById(R.id.btnDone));
        // Done evaluates "saveGrid(<json>)". Cutting the prefix and the final ")" leaves the form
        // JSON.
        String js = shadowOf(gridPage).getLastEvaluatedJavascript();
        Map<String, Object> form = new com.google.gson.Gson().fromJson(js.substring("saveGrid(".length(), js.length() - 1), Map.class);
        // The fields the page script adds before posting: the entry being edited, its new start as
        // "06:45 AM", and the status chosen above.
        form.putAll(Map.of("entry", "03/10/2025 06:30:00", "from", "06:45 AM", "duty_status", "on_duty"));
        StringBuilder body = new StringBuilder();
        // Each value is URL-encoded as a form field. The trailing '&' leaves an empty last pair.
        form.forEach((k, v) -> body.append(k).append('=').append(java.net.URLEncoder.encode(String.valueOf(v), StandardCharsets.UTF_8)).append('&'));
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new URL("https://portal.example/hos/log-view/save-grid").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        ((EditGridDetailsActivity.JsBridge) shadowOf(gridPage).getJavascriptInterface("Android")).handleResponse(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(EditGridListActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Moving entry 1's start to 06:45 also ends entry 0 at 03/10/2025 06:45:00. Entry 1
        // becomes On Duty from that time and keeps its location and the "Loading" remark.
        assertEquals("03/10/2025 06:45:00", entries.get(0).get("end_datetime"));
        assertEquals("On Duty 03/10/2025 06:45:00 Burbank, CA Loading", entries.get(1).get("duty_status") + " "
                + entries.get(1).get("start_datetime") + " " + entries.get(1).get("location") + " " + entries.get(1).get("remarks"));
    }

    @Test
    public void anEntryWithoutAlertsOpensWhileAnotherHasOne() throws Exception {
        EditGridListActivity grid = open(EditGridListActivity.class, shiftExtras());
        WebView web = grid.findViewById(R.id.wbEditGridList);
        String page = fetch(shadowOf(web).getLastLoadedUrl());
        // The page's entry JSON is edited before the reload so only entry 0 carries an alert.
        org.json.JSONArray entries = new org.json.JSONArray(page.substring(page.indexOf("dutyStatusListReload('") + 22, page.lastIndexOf("');")));
        // A continue-same-shift alert with two buttons is attached to the first entry.
        entries.getJSONObject(0).put("alerts", new org.json.JSONArray().put(new org.json.JSONObject(Map.of("title", "Same shift",
                "alert_logic", "continue_same_shift", "alert_message", "Continue the same shift?", "button_1", "Yes", "button_2", "No"))));
        ((EditGridListActivity.JsBridge) shadowOf(web).getJavascriptInterface("Android")).dutyStatusListReload(entries.toString());
        shadowOf(Looper.getMainLooper()).idle();
        // Opening entry 1 must go straight to its details, with no dialog taken from entry 0's
        // alerts.
        grid.onStatusClick(1);
        Intent next = nextStarted();
        assertTrue("the second entry opens without the first one's alert", next != null
                && EditGridDetailsActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    static String fetch(String url) throws Exception {
        // Spaces in the URLs the screens load are sent as %20 so the request line stays valid. The
        // whole body is read as UTF-8, and try-with-resources closes the stream.
        try (InputStream in = new URL(url.replace(" ", "%20")).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void certifyWithAnEmptyLogShowsItsErrorsThenContinuesToTheSignature() throws Exception {
        Map<String, Object> shift = (Map<String, Object>) StubServer.state().get("hos_shift");
        // A wrap time turns the End Shift button into Certify. Clearing duty_status yields a log
        // with no entries, which produces form-and-manner errors.
        shift.put("wrap_datetime", "03/10/2025 18:00:00");
        ((java.util.List<?>) shift.get("duty_status")).clear();
        CurrentShiftLogViewActivity view = openLogView();
        assertEquals("Certify", ((TextView) view.findViewById(R.id.tvEndShift)).getText().toString());
        // The errors screen is opened with from "EOS" and today's error list in
        // form_manner_errorTodays.
        view.findViewById(R.id.llEndShiftCertify).performClick();
        Intent errors = nextStarted();
        assertEquals(Form_and_MannerErrorActivity.class.getName(), errors.getComponent().getClassName());
        assertEquals("EOS", errors.getStringExtra("from"));
        assertTrue(errors.getSerializableExtra("form_manner_errorTodays").toString(), errors.getSerializableExtra("form_manner_errorTodays") != null);
        Form_and_MannerErrorActivity screen = open(Form_and_MannerErrorActivity.class, errors.getExtras());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnContinue).getVisibility());
        RecyclerView rows = screen.findViewById(R.id.rvFormAndMannerErrors);
        // Rows bind only after measure and layout, so the error text can be found and shown with a
        // height.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        java.util.ArrayList<View> shown = new java.util.ArrayList<>();
        rows.findViewsWithText(shown, "No duty status entry is recorded.", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(!shown.isEmpty() && shown.get(0).isShown() && shown.get(0).getHeight() > 0);
        // Continue is visible even with errors and leads to the signature screen in
        // log_certification mode.
        screen.findViewById(R.id.btnContinue).performClick();
        Intent sign = nextStarted();
        assertEquals(SignatureActivity_Logs.class.getName(), sign.getComponent().getClassName());
        assertEquals("log_certification", sign.getStringExtra("screenType"));
    }

    @Test
    public void certifySendsTheDrawnSignatureAsPngAndReturnsToTheLog() throws Exception {
        StubServer.set("hos_shift", withWrap());
        tapCertify();
        SignatureActivity_Logs sign = open(SignatureActivity_Logs.class, nextStarted().getExtras());
        View pad = sign.findViewById(R.id.signaturePad);
        long t = android.os.SystemClock.uptimeMillis();
        // One stroke from (20, 20) through (120, 60) to (200, 90) over 100 ms, so the pad has
        // something to send.
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 120, 60, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 200, 90, 0));
        sign.findViewById(R.id.btn_submit).performClick();
        settle();
        String png = StubServer.lastParams(API + "end-of-shift/certify-log").get("base_64_img_data");
        // The uploaded Base64 must decode to more than the 8-byte PNG signature alone.
        assertTrue(java.util.Base64.getDecoder().decode(png).length > 8);
        assertEquals(true, ((Map<?, ?>) StubServer.state().get("hos_shift")).get("certified"));
        // The custom dialog after certifying must be dismissed with its second button before the
        // log view reopens with logCertifyStatus "2".
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2CustomDialog).performClick();
        Intent back = nextStarted();
        assertEquals(CurrentShiftLogViewActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("2", back.getStringExtra("logCertifyStatus"));
    }

    @Test
    public void certifySaveStaysOffUntilTheDriverSigns() throws Exception {
        StubServer.set("hos_shift", withWrap());
        tapCertify();
        SignatureActivity_Logs sign = open(SignatureActivity_Logs.class, nextStarted().getExtras());
        View pad = sign.findViewById(R.id.signaturePad);
        // Submit starts disabled. A single down-and-up stroke enables it.
        assertTrue(!sign.findViewById(R.id.btn_submit).isEnabled());
        long t = android.os.SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 90, 40, 0));
        assertTrue(sign.findViewById(R.id.btn_submit).isEnabled());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> withWrap() {
        Map<String, Object> shift = (Map<String, Object>) StubServer.state().get("hos_shift");
        shift.put("wrap_datetime", "03/10/2025 18:00:00");
        return shift;
    }

    private void tapCertify() throws InterruptedException {
        // Clicks Certify once the log view has loaded; the caller picks up the started signature
        // Intent.
        openLogView().findViewById(R.id.llEndShiftCertify).performClick();
    }

    // End Shift and the end of shift's next steps.

    private static EditTimeActivity wrapTimeScreen() throws InterruptedException {
        // With no wrap time on the shift, End Shift opens the Edit Time screen in "setWrapTime"
        // mode.
        CurrentShiftLogViewActivity view = open(CurrentShiftLogViewActivity.class, shiftExtras());
        settle();
        click(view.findViewById(R.id.llEndShiftCertify));
        Intent edit = nextStarted(EditTimeActivity.class);
        assertEquals("setWrapTime", edit.getStringExtra("type"));
        return open(EditTimeActivity.class, edit.getExtras());
    }

    @Test
    public void endShiftStoresTheWrapTimeAndGoesOnToTheVehicleClaim() throws Exception {
        EditTimeActivity wrap = wrapTimeScreen();
        ((TextView) wrap.findViewById(R.id.actLocation)).setText("Glendale, CA");
        // With a location, Done saves the wrap time and goes on to the vehicle claim, here offered
        // as two claims.
        click(wrap.findViewById(R.id.btnDone));
        Intent claim = nextStarted(DVIRVehicleClaimActivity.class);
        assertEquals(2, ((java.util.List<?>) claim.getSerializableExtra("vehicleClaimList")).size());
        Map<?, ?> shift = (Map<?, ?>) StubServer.state().get("hos_shift");
        // The stored wrap time is 06:30:00, the one the in/out checks below rely on.
        assertEquals("03/10/2025 06:30:00", shift.get("wrap_datetime"));
    }

    @Test
    public void aWrapTimeWithoutLocationIsRefused() throws Exception {
        EditTimeActivity wrap = wrapTimeScreen();
        ((TextView) wrap.findViewById(R.id.actLocation)).setText("");
        click(wrap.findViewById(R.id.btnDone));
        settle();
        // An empty location is still posted, and the shift keeps an empty wrap_datetime.
        assertEquals("", StubServer.lastParams("https://api.example/hos/log-view/save-todays-wrap-time").get("location"));
        assertEquals("", ((Map<?, ?>) StubServer.state().get("hos_shift")).get("wrap_datetime"));
    }

    // IN/OUT times, logbook, inspection mode, exemption notice, tutorials.

    @SuppressWarnings("unchecked")
    private static Map<String, Object> production() {
        // Gives the shift exactly one production. A mutable HashMap wraps the Map.of values so
        // saving can put in_time and out_time into it.
        Map<String, Object> shift = (Map<String, Object>) StubServer.state().get("hos_shift");
        List<Object> list = new ArrayList<>();
        list.add(new java.util.HashMap<>(Map.of("production_id", "P501", "production_name", "Northern Lights")));
        shift.put("productions", list);
        // Returns the production's own map so a test can read the times written to it.
        return (Map<String, Object>) list.get(0);
    }

    /** End Shift with a production on the shift: the wrap time, then the IN/OUT screen. */
    private static InOutTimeActivity inOutScreen() throws InterruptedException {
        CurrentShiftLogViewActivity view = open(CurrentShiftLogViewActivity.class, shiftExtras());
        settle();
        click(view.findViewById(R.id.llEndShiftCertify));
        // Same path as wrapTimeScreen, but past Done: a shift with a production goes to the IN/OUT
        // screen before the vehicle claim.
        EditTimeActivity wrap = open(EditTimeActivity.class, nextStarted(EditTimeActivity.class).getExtras());
        ((TextView) wrap.findViewById(R.id.actLocation)).setText("Glendale, CA");
        click(wrap.findViewById(R.id.btnDone));
        return open(InOutTimeActivity.class, nextStarted(InOutTimeActivity.class).getExtras());
    }

    @Test
    public void inOutTimesAreStoredAndTheEndOfShiftGoesOn() throws Exception {
        Map<String, Object> production = production();
        InOutTimeActivity inOut = inOutScreen();
        RecyclerView rows = inOut.findViewById(R.id.rvInOutTime);
        ((InOutTimeAdapter) rows.getAdapter()).onTimeSelected(0, "06:25 AM", "OUT_TIME");
        click(inOut.findViewById(R.id.btnDone));
        nextStarted(DVIRVehicleClaimActivity.class);
        assertEquals("06:00 AM", production.get("in_time"));
        assertEquals("06:25 AM", production.get("out_time"));
    }

    @Test
    public void inOutTimesNeedAnOutTimeWithinTheShift() throws Exception {
        Map<String, Object> production = production();
        InOutTimeActivity inOut = inOutScreen();
        // Done with no OUT time is refused with a toast naming the production.
        click(inOut.findViewById(R.id.btnDone));
        settle();
        assertEquals("Enter the IN and OUT times of Northern Lights.", ShadowToast.getTextOfLatestToast());
        ((InOutTimeAdapter) ((RecyclerView) inOut.findViewById(R.id.rvInOutTime)).getAdapter()).onTimeSelected(0, "07:00 AM", "OUT_TIME");
        click(inOut.findViewById(R.id.btnDone));
        settle();
        assertEquals("The IN/OUT times of Northern Lights must fall within the shift.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, production.get("out_time"));
    }

    /** The logbook as the active dashboard opens it (logBookDate today), switched to the shift's date. */
    private static LogbookActivity logbook() throws Exception {
        // displayDate is removed and logBookDate set to today, so the logbook first shows today.
        // Its page must say "No log for" before onDateText switches to 03/10/2025.
        Bundle b = shiftExtras();
        b.remove("displayDate");
        b.putString("logBookDate", java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy")));
        LogbookActivity book = open(LogbookActivity.class, b);
        assertTrue(fetch(shadowOf((WebView) book.findViewById(R.id.wbLogbook)).getLastLoadedUrl()).contains("No log for"));
        book.onDateText("03/10/2025");
        return book;
    }

    @Test
    public void theLogbookDatePickerOutlivesARotation() throws Exception {
        Bundle b = shiftExtras();
        // Today's date in MM/dd/yyyy is both the launch date and the upper bound the picker must
        // keep.
        String today = java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        b.putString("logBookDate", today);
        ActivityController<LogbookActivity> c = Robolectric.buildActivity(LogbookActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LogbookActivity.class).putExtras(b)).setup();
        // Waits past the screen's start-up delays so the date row's click is handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        c.get().findViewById(R.id.llEditDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() destroys and rebuilds the activity. The picker must come back as the fragment
        // tagged "Date Picker", not be lost with the old dialog.
        c.recreate(); // the device turns while the picker shows
        shadowOf(Looper.getMainLooper()).idle();
        app.hos.parse.BoundedDatePickerFragment picker = (app.hos.parse.BoundedDatePickerFragment) c.get().getSupportFragmentManager().findFragmentByTag("Date Picker");
        // The max date is today's midnight in the default time zone, as SimpleDateFormat parses
        // it.
        assertEquals(new java.text.SimpleDateFormat("MM/dd/yyyy", java.util.Locale.US).parse(today).getTime(),
                ((android.app.DatePickerDialog) picker.getDialog()).getDatePicker().getMaxDate());
        // Month 2 is March, zero-based, so the date field shows 03/10/2025.
        picker.onDateSet(null, 2025, 2, 10);
        assertEquals("03/10/2025", ((TextView) c.get().findViewById(R.id.edtDate)).getText().toString());
    }

    /** Clicks the page's End Shift button: its bridge call with the JSON the page carries. */
    private static void endShiftFromPage(LogbookActivity book) throws Exception {
        WebView web = book.findViewById(R.id.wbLogbook);
        String page = fetch(shadowOf(web).getLastLoadedUrl());
        // The JSON sits inside navigateToEOS('...') in an HTML attribute, so its quotes come as
        // &quot; and are turned back before the bridge call.
        String json = page.split("navigateToEOS\\('")[1].split("'\\)")[0].replace("&quot;", "\"");
        ((LogbookActivity.JsBridge) shadowOf(web).getJavascriptInterface("Android")).navigateToEOS(json);
        settle();
    }

    @Test
    public void logbookShowsTheShiftOfTheDatePickedAndEndsItToTheSignature() throws Exception {
        endShiftFromPage(logbook());
        Intent sign = nextStarted(SignatureActivity_Logs.class);
        // Ending from the logbook goes to the signature with the shift's call time.
        assertEquals("03/10/2025 06:00:00", sign.getStringExtra("callDateTime"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aLogWithoutDrivingTimeNeedsAReasonToEnd() throws Exception {
        Map<String, Object> shift = (Map<String, Object>) StubServer.state().get("hos_shift");
        ((List<?>) shift.get("duty_status")).remove(1);
        LogbookActivity book = logbook();
        endShiftFromPage(book);
        Dialog alert = ShadowDialog.getLatestDialog();
        // The alert first offers Edit Log or Continue. Continue shows the reason field, and Submit
        // with it empty is refused with a toast.
        assertEquals("Continue without driving time? | No driving time is recorded on this log. Continue without driving time? | Edit Log | Continue",
                shown(alert.getWindow().getDecorView()));
        click(alert.findViewById(R.id.btnContinue));
        click(alert.findViewById(R.id.btnSubmit));
        settle();
        assertEquals("Enter the reason there is no driving time.", ShadowToast.getTextOfLatestToast());
        // The bridge is called again to reopen the alert for the second try.
        endShiftFromPage(book);
        alert = ShadowDialog.getLatestDialog();
        click(alert.findViewById(R.id.btnContinue));
        ((TextView) alert.findViewById(R.id.etReason)).setText("Yard moves only");
        click(alert.findViewById(R.id.btnSubmit));
        nextStarted(SignatureActivity_Logs.class);
        assertEquals("Yard moves only", shift.get("no_driving_reason"));
    }

    /** Builds the screen as its caller starts it, the driver signed in (session T1). */
    @SuppressWarnings("unchecked")
    private static <T extends android.app.Activity> T signedIn(Class<T> type, Intent intent) {
        ((Map<String, Object>) StubServer.state().get("sessions")).put("T1", "DRV1001");
        // A null intent becomes a plain launch of the class. The controller is built without setup
        // so the token can be written first.
        ActivityController<T> c = Robolectric.buildActivity(type, intent == null ? new Intent(RuntimeEnvironment.getApplication(), type) : intent);
        ((com.velravia.mapp.activity.BaseActivity) c.get()).getSecurePrefs().edit().putString("token", "T1").commit();
        return c.setup().get();
    }

    /** Taps a tile of the HOS menu (0 recaps, 1 logs, 2 exemption notice, 3 inspection, 4 tutorials). */
    private static Intent tile(int position, Class<?> opens) throws InterruptedException {
        // Tiles arrive asynchronously. The loop waits up to 50 rounds of 100 ms looper time plus
        // 100 ms sleep for all five, then clicks one and returns the Intent it started for the
        // expected class.
        HOSDashboardActivity menu = signedIn(HOSDashboardActivity.class, null);
        RecyclerView tiles = menu.findViewById(R.id.rvHOSDash);
        for (int i = 0; i < 50 && tiles.getAdapter().getItemCount() < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        menu.onItemClick(position);
        return nextStarted(opens);
    }

    /** Opens the share menu's e-mail or SMS sheet and sends what is typed. */
    private static void send(DisplayPDFActivity pdf, int fab, String tag, String typed) throws InterruptedException {
        // The add button opens the share menu and the given fab picks e-mail or SMS. The idle lets
        // the sheet fragment's transaction commit before it is looked up by tag.
        click(pdf.findViewById(R.id.addFab));
        click(pdf.findViewById(fab));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = pdf.getSupportFragmentManager().findFragmentByTag(tag);
        // The first EditText and Button in the sheet are the input and its send button. The test
        // settles afterwards so the toast from the reply has been shown.
        first(sheet.getView(), EditText.class).setText(typed);
        first(sheet.getView(), Button.class).performClick();
        settle();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void inspectionModeShowsTheLogsPdfAndSendsItByEmail() throws Exception {
        Intent shown = tile(3, DisplayPDFActivity.class);
        // The tile's URL must serve a PDF (it starts with %PDF) that lists the driving entry.
        String doc = fetch(shown.getStringExtra("URL"));
        assertTrue(doc.startsWith("%PDF") && doc.contains("Driving 03/10/2025 06:30:00"));
        DisplayPDFActivity pdf = signedIn(DisplayPDFActivity.class, shown);
        // The viewer loads the PDF through a url= parameter holding the Uri-encoded document URL.
        assertTrue(shadowOf((WebView) pdf.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("url=" + android.net.Uri.encode(shown.getStringExtra("URL"))));
        send(pdf, R.id.fabMail, "ModalBottomSheet", "inspector@dot.example");
        assertEquals("The inspection document was sent to inspector@dot.example.", ShadowToast.getTextOfLatestToast());
        // The sent record in state must hold the typed address.
        assertEquals("inspector@dot.example", ((Map<String, Object>) ((List<?>) StubServer.state().get("inspection_sent")).get(0)).get("to"));
    }

    @Test
    public void inspectionModeRefusesAWrongAddressAndSendsBySms() throws Exception {
        DisplayPDFActivity pdf = signedIn(DisplayPDFActivity.class, tile(3, DisplayPDFActivity.class));
        // "inspector@dot" has no dot after the @ part's name and is refused. An SMS number is sent
        // with digits only: "(555) 010-2030" becomes 5550102030.
        send(pdf, R.id.fabMail, "ModalBottomSheet", "inspector@dot");
        assertEquals("Enter a valid e-mail address.", ShadowToast.getTextOfLatestToast());
        send(pdf, R.id.fabSMS, "ModalBottomSheetSMS", "(555) 010-2030");
        assertEquals("The inspection document was sent to 5550102030.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exemptionNoticeShowsTheFmcsaNotice() throws Exception {
        MappExceptionNoticeActivity notice = signedIn(MappExceptionNoticeActivity.class, tile(2, MappExceptionNoticeActivity.class));
        String url = shadowOf((WebView) notice.findViewById(R.id.webView)).getLastLoadedUrl();
        // The notice page's address follows "url=" (4 characters) in the viewer URL.
        assertTrue(fetch(url.substring(url.indexOf("url=") + 4)).contains("MPA exemption notice"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.velravia.mapp.notification_action"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exemptionNoticeListensForTheBadgeOnlyWhileStarted() {
        ActivityController<MappExceptionNoticeActivity> notice = Robolectric.buildActivity(MappExceptionNoticeActivity.class).setup();
        // After a stop and restart exactly one badge receiver is registered, so starting again
        // does not add a second.
        notice.pause().stop().restart().resume(); // restart() runs onStart again
        assertEquals(1, badgeReceivers());
        notice.pause().stop().destroy();
        // Once destroyed, no badge receiver remains.
        assertEquals(0, badgeReceivers());
    }

    private static long badgeReceivers() {
        // Counts the application's registered receivers whose filter has the badge action.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction("com.velravia.mapp.notification_action")).count();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void tutorialsListTheShownVideosAndPlayTheOneTapped() throws Exception {
        Intent list = tile(4, MappTutorialsListActivity.class);
        // The tutorials tile passes the two listed videos. onItemClick(1) plays the second, and
        // its player page must carry that video's title.
        assertEquals(2, ((List<?>) list.getSerializableExtra("VideoList")).size());
        MappTutorialsListActivity tutorials = signedIn(MappTutorialsListActivity.class, list);
        tutorials.onItemClick(1);
        Intent play = nextStarted(MappLogsTutorialActivity.class);
        MappLogsTutorialActivity player = signedIn(MappLogsTutorialActivity.class, play);
        WebView web = first(player.getWindow().getDecorView(), WebView.class);
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("Ending and certifying a shift"));
    }
}
