/*
 * Robolectric tests for the BC end-of-shift distance flow, the inspection document and the
 * duty-status grid. setUp seeds bc_shift with two productions, one km vehicle held in the vehicle
 * field, and two duty statuses. It also gives BC123 a starting odometer of 1000 and id D1 in
 * bc_dvir. selection opens the end-of-shift vehicle selection, confirmation picks the vehicle and
 * opens the reading screen, and summaryAfterEnd goes from the selection's Done to the summary.
 * inspection and mail drive the HOS menu to the PDF viewer and its e-mail sheet. The grid test
 * passes JSON between the pages and the screens by hand, the way their scripts do.
 */
package com.velravia.mapp;

import static com.velravia.mapp.BcJobsTestSupport.assertOpened;
import static com.velravia.mapp.BcJobsTestSupport.launch;
import static com.velravia.mapp.BcJobsTestSupport.nextStarted;
import static com.velravia.mapp.BcJobsTestSupport.settle;
import static com.velravia.mapp.JobsTestSupport.first;
import static com.velravia.mapp.JobsTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.activity.BaseActivity;
import com.velravia.mapp.activity.HOSDashboardActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.inspection.BcInspectionPDFViewerActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.editgrid.BcEditGridDetailsActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.editgrid.BcEditGridListActivity;
import android.webkit.WebView;

import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bclogdetails.managedistance.BcDistanceConfirmationActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bclogdetails.managedistance.BcDistanceSummaryActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.inoutdetails.BcInOutDetailsActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.endofshift.BcEndShiftVehicleSelectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;

/** BC logs: the grid, the end of shift's distance and its summary, the inspection document. */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class BcLogs4JobsTest {
    private Application app;
    /**
     * The shift's only vehicle map, also placed in the server's list. Tests read ending_odometer
     * from it and set both odometer readings on it before the summary.
     */
    private Map<String, Object> vehicle;

    @Before
    public void setUp() {
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
        Map<String, Object> shift = new LinkedHashMap<>();
        // Today's date in dd/MM/yyyy at 00:00:00, the call time every screen here receives.
        shift.put("call_datetime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) + " 00:00:00");
        shift.put("location", "Vancouver, BC");
        shift.put("current_status", "Off Duty");
        shift.put("productions", new ArrayList<>(List.of(
                new LinkedHashMap<>(Map.of("production_id", "P1", "production_name", "Northern Lights")),
                new LinkedHashMap<>(Map.of("production_id", "P2", "production_name", "Harbour Tales")))));
        // The unit starts as km. The summary test that works in miles switches it to mi.
        vehicle = new LinkedHashMap<>(Map.of("license_no", "BC123", "vehicle_type", "Property Carrying CMV", "odometer_unit", "km"));
        shift.put("vehicles", new ArrayList<>(List.of(vehicle)));
        // Driving from 06:00:00 for 3.0 hours, then off duty from 09:00:00. The summary reports
        // 3:00 hours driven, and the grid's first entry ends at 09:00:00.
        shift.put("statuses", new ArrayList<>(List.of(new LinkedHashMap<>(Map.of("status", "driving", "start_time", "06:00:00", "hours", 3.0)),
                new LinkedHashMap<>(Map.of("status", "off_duty", "start_time", "09:00:00")))));
        // After reset, bc_dvir is taken to hold a vehicles map. BC123's pre entry supplies the
        // starting odometer and id that confirmation checks on the intent.
        StubServer.set("bc_shift", shift);
        ((Map<String, Object>) ((Map<String, Object>) StubServer.state().get("bc_dvir")).get("vehicles"))
                .put("BC123", new LinkedHashMap<>(Map.of("pre", new LinkedHashMap<>(Map.of("starting_odometer", "1000", "dvir_id", "D1")))));
    }

    /**
     * The live shift map on the stub server, read back after each screen action.
     */
    private static Map<String, Object> shift() {
        return (Map<String, Object>) StubServer.state().get("bc_shift");
    }

    /** The vehicle selection as the logbook opens it after the wrap time's confirmation (process type, Done flags). */
    private BcEndShiftVehicleSelectionActivity selection() {
        Bundle b = new Bundle();
        b.putString("callDateTime", (String) shift().get("call_datetime"));
        b.putString("shiftType", "current");
        b.putString("calendarDate", ((String) shift().get("call_datetime")).substring(0, 10));
        b.putString("moduleName", "bc_logs");
        // The process type and both enable flags are passed as strings, not as numbers or
        // booleans.
        b.putString("processType", "3");
        b.putString("enableFinish", "1");
        b.putString("enableDoneButton", "1");
        return launch(BcEndShiftVehicleSelectionActivity.class, new Intent(app, BcEndShiftVehicleSelectionActivity.class).putExtras(b));
    }

    /**
     * Picks row 0 for Northern Lights and BC123. It checks that the reading screen is started with
     * the odometer 1000 and id D1 from bc_dvir, then launches that screen.
     */
    private BcDistanceConfirmationActivity confirmation() throws InterruptedException {
        selection().onVehicleSelected(0, "Northern Lights", "BC123", (String) shift().get("call_datetime"));
        Intent open = nextStarted();
        assertOpened(BcDistanceConfirmationActivity.class, open);
        assertEquals("1000", open.getStringExtra("startingOdometer"));
        assertEquals("D1", open.getStringExtra("dvirId"));
        return launch(BcDistanceConfirmationActivity.class, open);
    }

    @Test
    public void theVehiclesReadingsAreConfirmedThenSummed() throws Exception {
        BcDistanceConfirmationActivity confirm = confirmation();
        ((EditText) confirm.findViewById(R.id.etDay1EndingOdometerReading)).setText("1240");
        // 1240 minus the starting 1000 gives 240, sent as the text 240.0. The ending reading is
        // also written to the vehicle.
        confirm.findViewById(R.id.btnSave).performClick();
        Intent summary = nextStarted();
        assertOpened(BcDistanceSummaryActivity.class, summary);
        assertEquals("240.0", summary.getStringExtra("totalDistanceKMPH"));
        assertEquals("1240", vehicle.get("ending_odometer"));
    }

    @Test
    public void endingOdometerBelowTheStartIsRefused() throws Exception {
        BcDistanceConfirmationActivity confirm = confirmation();
        ((EditText) confirm.findViewById(R.id.etDay1EndingOdometerReading)).setText("900");
        // 900 is below the starting 1000, so saving stops on a toast and the vehicle gets no
        // ending reading.
        confirm.findViewById(R.id.btnSave).performClick();
        settle();
        assertEquals("The ending odometer cannot be less than the starting odometer.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, vehicle.get("ending_odometer"));
    }

    /**
     * Marks the shift ended and gives the vehicle both readings, so the selection's Done starts
     * the summary, which is returned.
     */
    private Intent summaryAfterEnd(String ending) throws InterruptedException {
        shift().put("ended", true);
        vehicle.put("starting_odometer", "1000");
        vehicle.put("ending_odometer", ending);
        selection().findViewById(R.id.btnDone).performClick();
        Intent summary = nextStarted();
        assertOpened(BcDistanceSummaryActivity.class, summary);
        return summary;
    }

    @Test
    public void theSummaryContinuesToTheProductionsInAndOutTimes() throws Exception {
        vehicle.put("odometer_unit", "mi");
        // 1150 minus 1000 is 150 mi, about 241.4 km. Divided over the 3 hours of driving, that
        // rounds to 80.5 per hour.
        Intent summary = summaryAfterEnd("1150");
        assertEquals("80.5", summary.getStringExtra("averageKMHP")); // 150 mi are 241.4 km
        // Hours driven come from the 3.0-hour driving status, formatted as 3:00.
        assertEquals("3:00", summary.getStringExtra("hoursDriven"));
        // Close starts the in/out screen with one dotco entry per production, two here.
        launch(BcDistanceSummaryActivity.class, summary).findViewById(R.id.btnClose).performClick();
        Intent inOut = nextStarted();
        assertOpened(BcInOutDetailsActivity.class, inOut);
        assertEquals(2, inOut.getParcelableArrayListExtra("dotcoList").size());
    }

    @Test
    public void speedingKeepsContinueDisabled() throws Exception {
        // 1400 minus 1000 is 400 km over the 3 hours of driving, about 133 per hour. The summary
        // flags this as speedViolation 1 and leaves Close disabled.
        Intent summary = summaryAfterEnd("1400");
        assertEquals("1", summary.getStringExtra("speedViolation"));
        assertFalse(launch(BcDistanceSummaryActivity.class, summary).findViewById(R.id.btnClose).isEnabled());
    }

    /** Builds the screen as its caller starts it, the driver signed in (session T1). */
    private static <T extends Activity> T signedIn(Class<T> type, Intent intent) {
        ((Map<String, Object>) StubServer.state().get("sessions")).put("T1", "DRV1001");
        // The stub server's sessions map ties token T1 to a driver.
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        ((BaseActivity) c.get()).getSecurePrefs().edit().putString("token", "T1").commit();
        return c.setup().get();
    }

    /** The HOS menu as its refresh leaves it for a BC driver: tap Inspection Mode, then send by e-mail what is typed. */
    private BcInspectionPDFViewerActivity inspection() throws Exception {
        HOSDashboardActivity hos = signedIn(HOSDashboardActivity.class, new Intent(app, HOSDashboardActivity.class));
        settle();
        // isCanada and menuItems are private, so they are set by reflection. The tile list from
        // buildMenuItems is stored back so that onItemClick's index points at the same tile.
        java.lang.reflect.Field canada = hos.getClass().getDeclaredField("isCanada"), items = hos.getClass().getDeclaredField("menuItems");
        canada.setAccessible(true);
        items.setAccessible(true);
        canada.set(hos, true);
        ArrayList<app.model2.Badge> tiles = hos.buildMenuItems(true, "0", true, true);
        items.set(hos, tiles);
        // Clearing the started activities makes nextStarted return the activity started by the
        // Inspection Mode tap.
        shadowOf(app).clearNextStartedActivities();
        // Clicks whichever index holds the tile titled Inspection Mode.
        for (int i = 0; i < tiles.size(); i++) if ("Inspection Mode".equals(tiles.get(i).title)) hos.onItemClick(i);
        Intent open = nextStarted();
        assertOpened(BcInspectionPDFViewerActivity.class, open);
        assertEquals("https://api.example/hos/b-c-dashboard/inspection-mode.pdf", open.getStringExtra("URL"));
        // The viewer is built from the started intent, with the same session as the menu.
        return signedIn(BcInspectionPDFViewerActivity.class, open);
    }

    /**
     * Opens the action menu and advances the looper one second before tapping mail. It then types
     * into the sheet's first EditText and presses its first Button.
     */
    private void mail(BcInspectionPDFViewerActivity pdf, String typed) throws InterruptedException {
        pdf.findViewById(R.id.addFab).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pdf.findViewById(R.id.fabMail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = pdf.getSupportFragmentManager().findFragmentByTag("ModalBottomSheet");
        first(sheet.getView(), EditText.class).setText(typed);
        first(sheet.getView(), Button.class).performClick();
        settle();
    }

    @Test
    public void inspectionDocumentIsMadeFromTheShiftAndSentByEmail() throws Exception {
        BcInspectionPDFViewerActivity pdf = inspection();
        // The stub server records the document's lines in bc_inspection_doc. The vehicle line
        // carries the odometer 1000 from bc_dvir.
        assertTrue(((List<String>) StubServer.state().get("bc_inspection_doc")).contains("Vehicle BC123 odometer 1000 - "));
        mail(pdf, "inspector@dot.example");
        assertEquals("The inspection document was sent to inspector@dot.example.", ShadowToast.getTextOfLatestToast());
        // The first recorded send holds the typed address as its recipient.
        assertEquals("inspector@dot.example", ((Map<String, Object>) ((List<?>) StubServer.state().get("bc_inspection_sent")).get(0)).get("to"));
    }

    @Test
    public void inspectionDocumentIsNotSentToAWrongAddress() throws Exception {
        // An address with no dot after the @ is refused, and no send is recorded.
        mail(inspection(), "inspector@dot");
        assertEquals("Enter a valid e-mail address.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, StubServer.state().get("bc_inspection_sent"));
    }

    @Test
    public void theGridListsTheStatusesThePageHandsOverAndOpensOne() throws Exception {
        Intent open = new Intent(app, BcEditGridListActivity.class).putExtra("callDateTime", (String) shift().get("call_datetime"))
                .putExtra("shiftType", "current").putExtra("moduleName", "bc_logs");
        BcEditGridListActivity grid = launch(BcEditGridListActivity.class, open);
        WebView web = grid.findViewById(R.id.webViewEditGridList);
        // fetch reads the page the WebView last loaded. The JSON is cut out of its
        // dutyStatusListReload('...') call, and the escaped quotes and backslashes are undone.
        String page = HosUsLogJobsTest.fetch(shadowOf(web).getLastLoadedUrl());
        String json = page.split("dutyStatusListReload\\('")[1].split("'\\);")[0].replace("\\'", "'").replace("\\\\", "\\");
        ((BcEditGridListActivity.JsBridge) shadowOf(web).getJavascriptInterface("Android")).dutyStatusListReload(json);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = grid.findViewById(R.id.rvEditGridList); // on the screen as it is (320 x 470 dp)
        assertEquals(2, list.getAdapter().getItemCount());
        android.view.View row = list.findViewHolderForAdapterPosition(0).itemView;
        // Row 0 shows the driving entry: its start as the call date plus 06:00:00, and its 3.0
        // hours.
        assertEquals("D | " + ((String) shift().get("call_datetime")).substring(0, 10) + " 06:00:00 | 3.0 | Edit", shown(row));
        shadowOf(app).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(JobsTestSupport.reached(row.findViewById(R.id.lnEdit)));
        JobsTestSupport.tap(row.findViewById(R.id.lnEdit)); // an entry without notes, remark or PTI: its Edit word and icon
        Intent details = nextStarted();
        assertOpened(BcEditGridDetailsActivity.class, details);
        ui.status.BcDrivingDutyStatus entry = details.getParcelableExtra("drivingDutyStatusListObj");
        assertEquals("driving", entry.getDuty_status());
        // The entry's end-time limit parses as a bound for the time picker.
        assertTrue(com.velravia.mapp.activity.logs.TimePickerSheet.parseBound(entry.getEnd_time_limit()) != null);
        // The driving entry ends where the next status starts, at 09:00:00.
        assertTrue(entry.getEnd_datetime().endsWith(" 09:00:00"));
        // the edit: On Duty from 06:30 with notes; Done hands the form to the page's saveGrid, which posts it with the
        // entry, its times and the status the screen told it (done here as the page's script does) and hands back the reply
        BcEditGridDetailsActivity edit = launch(BcEditGridDetailsActivity.class, details);
        WebView gridPage = edit.findViewById(R.id.wbEditGridDetailsList);
        // The details page defines saveGrid(form), which Done calls further down.
        assertTrue(HosUsLogJobsTest.fetch(shadowOf(gridPage).getLastLoadedUrl()).contains("function saveGrid(form)"));
        // on the screen as it is: the status tiles, each field and Done scrolled to; On Duty tapped
        for (int part : new int[]{R.id.rvDrivingStatus, R.id.edtStartTime, R.id.edtEndTime, R.id.actLocationStartLocation, R.id.lnChangeCity,
                R.id.actLocationEnd, R.id.lnEndLocChangeCity, R.id.spnRemarks, R.id.edtNotes, R.id.txtCounter, R.id.btnDone})
            assertTrue(edit.getResources().getResourceEntryName(part), JobsTestSupport.reached(edit.findViewById(part)));
        // The tile at position 2 of the status list is On Duty.
        android.view.View onDuty = ((RecyclerView) edit.findViewById(R.id.rvDrivingStatus)).findViewHolderForAdapterPosition(2).itemView;
        assertEquals("On Duty", shown(onDuty));
        assertTrue(JobsTestSupport.reached(onDuty));
        JobsTestSupport.tap(onDuty);
        // Tapping the tile tells the page through onDuty();.
        assertEquals("onDuty();", shadowOf(gridPage).getLastEvaluatedJavascript());
        // Sets the start time to 06:30 AM, as the time sheet would.
        edit.onDisplayTimeSet("06:30 AM");
        ((EditText) edit.findViewById(R.id.edtNotes)).setText("Reefer check");
        String read = shown(edit.getWindow().getDecorView());
        assertTrue(read, read.contains("06:30 AM | " + entry.getEnd_datetime() + " | Start Location | Start location (city) | Outside City | End Location")
                && read.contains("Notes | Reefer check"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(JobsTestSupport.reached(edit.findViewById(R.id.btnDone)));
        JobsTestSupport.tap(edit.findViewById(R.id.btnDone));
        // Done evaluates saveGrid(...) in the page; the JSON between the parentheses is the form.
        String js = shadowOf(gridPage).getLastEvaluatedJavascript();
        Map<String, Object> form = new com.google.gson.Gson().fromJson(js.substring("saveGrid(".length(), js.length() - 1), Map.class);
        form.putAll(Map.of("entry", entry.getStartTimeDisplay(), "from", "06:30 AM", "duty_status", "on_duty"));
        StringBuilder body = new StringBuilder();
        // Each pair becomes key=value&, with the value URL-encoded as UTF-8. The trailing & is
        // left in the body.
        form.forEach((k, v) -> body.append(k).append('=').append(java.net.URLEncoder.encode(String.valueOf(v), java.nio.charset.StandardCharsets.UTF_8)).append('&'));
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL("https://d3.example/hos/b-c-log-view/save-grid").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        String reply = new String(post.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        ((BcEditGridDetailsActivity.JsBridge) shadowOf(gridPage).getJavascriptInterface("Android")).handleResponse(reply);
        assertOpened(BcEditGridListActivity.class, nextStarted());
        Map<String, Object> edited = (Map<String, Object>) ((List<Object>) shift().get("statuses")).get(0);
        // 06:30 AM is stored as 06:30:00 on the first status, along with on_duty and the notes.
        assertEquals(List.of("on_duty", "06:30:00", "Reefer check"), List.of(edited.get("status"), edited.get("start_time"), edited.get("notes")));
    }
}
