/*
 * Robolectric tests that drive the BC post-trip DVIR screens from end to end against StubServer's
 * in-memory state. setUp seeds a current shift with one production and one vehicle, BC123. The
 * private helpers walk from the log view through vehicle selection to the post-trip inspection
 * list. Each test then taps through defect review and checks two things: the Intent extras of the
 * next screen and the request parameters StubServer recorded. One test chooses two defects as
 * Major, adds notes and a picture, and saves them. The other takes a vehicle out of service from
 * its pre-trip defects and is then refused because no major defect was chosen.
 */
package com.velravia.mapp;

import static com.velravia.mapp.BcJobsTestSupport.assertOpened;
import static com.velravia.mapp.BcJobsTestSupport.launch;
import static com.velravia.mapp.BcJobsTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.BcCurrentShiftLogViewActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirposttrip.BcDVIRDefectReviewedActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirposttrip.BcDVIRPostTripDefectListActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirposttrip.BcDVIRPostTripReviewedActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirposttrip.endingodometer.BcEndingOdometerActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirpretrip.BcVehicleSelectionActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirpretrip.DVIRInspectionListActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirpretrip.outofservice.BcOutofServiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;

/** BC DVIR post-trip defects and their review. */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class DvirBc2JobsTest {
    /**
     * Save endpoint for DVIR defects; the first test reads the last parameters posted to it and
     * the second expects that nothing was posted.
     */
    private static final String SAVE_DEFECTS = "https://api.example/hos/b-c-log-view/save-dvir-defects";
    private Application app;

    @Before
    public void setUp() {
        // StubServer is reached only through static calls, so clearing it first keeps one test's
        // recorded requests and vehicle records out of the next.
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
        Map<String, Object> shift = new LinkedHashMap<>();
        shift.put("call_datetime", "15/03/2024 06:00:00");
        shift.put("location", "Vancouver, BC");
        shift.put("current_status", "On Duty");
        // Nested values are copied into ArrayList or LinkedHashMap because List.of and Map.of give
        // unmodifiable containers.
        shift.put("productions", new ArrayList<>(List.of(new LinkedHashMap<>(Map.of("production_id", "P1", "production_name", "Northern Lights")))));
        shift.put("vehicles", new ArrayList<>(List.of(new LinkedHashMap<>(Map.of("license_no", "BC123", "vehicle_type", "Property Carrying CMV", "odometer_unit", "km")))));
        shift.put("trailer_skipped", true);
        // The helpers below tap child 0 of child 0 in the selection lists, which with this
        // one-production, one-vehicle shift is BC123.
        StubServer.set("bc_shift", shift);
    }

    /** The log view's Post Trip tile, then BC123 tapped. */
    private Intent selectPostTripVehicle() throws Exception {
        // These extras open the current shift's landing view for 15/03/2024, the same day as the
        // call_datetime seeded in setUp.
        Intent intent = new Intent(app, BcCurrentShiftLogViewActivity.class).putExtra("screenType", "log_view_landing")
                .putExtra("callDateTime", "15/03/2024 06:00:00").putExtra("shiftType", "current")
                .putExtra("moduleName", "bc_logs").putExtra("calendarDate", "15/03/2024");
        BcCurrentShiftLogViewActivity logView = launch(BcCurrentShiftLogViewActivity.class, intent);
        // The tile tap is skipped: requestVehicleSelection is looked up by reflection,
        // setAccessible lifts Java's access check, and "2" is passed as the post-trip process
        // type.
        java.lang.reflect.Method request = BcCurrentShiftLogViewActivity.class.getDeclaredMethod("requestVehicleSelection", String.class);
        request.setAccessible(true);
        request.invoke(logView, "2");
        BcVehicleSelectionActivity select = launch(BcVehicleSelectionActivity.class, assertOpened(BcVehicleSelectionActivity.class, nextStarted()));
        // Vehicle selection nests a vehicle RecyclerView inside each production row, so the
        // vehicle row is found inside the first production row.
        RecyclerView productions = select.findViewById(R.id.rvVehicleList);
        ((RecyclerView) productions.getChildAt(0).findViewById(R.id.rvVehicleSelectionForDVIR)).getChildAt(0).performClick();
        // The started Intent is returned without checking its target, so callers assert it: with
        // no pre-trip defects it is the inspection list, and with them it is the defect review.
        return nextStarted();
    }

    /** The post trip's inspection list (no pre-trip defects) and its option (1 defect found). */
    private Intent postTripOption(int option) throws Exception {
        DVIRInspectionListActivity list = launch(DVIRInspectionListActivity.class, assertOpened(DVIRInspectionListActivity.class, selectPostTripVehicle()));
        // The option is chosen by index instead of by tapping a row; Done then starts the screen
        // for that option, and option 1 leads to the post-trip defect list.
        list.onInspectionSelected(option);
        list.findViewById(R.id.btnDone).performClick();
        return nextStarted();
    }

    private static Map<String, Object> postTrip() {
        // Walks bc_dvir, then vehicles, then BC123, then post; a missing level gives a null map
        // and fails with NullPointerException.
        Map<String, Object> vehicles = (Map<String, Object>) ((Map<String, Object>) StubServer.state().get("bc_dvir")).get("vehicles");
        return (Map<String, Object>) ((Map<String, Object>) vehicles.get("BC123")).get("post");
    }

    @Test
    public void postTripDefectChosenAsMajorIsReviewedSavedThenEndingOdometer() throws Exception {
        BcDVIRPostTripDefectListActivity defects = launch(BcDVIRPostTripDefectListActivity.class,
                assertOpened(BcDVIRPostTripDefectListActivity.class, postTripOption(1)));
        RecyclerView list = defects.findViewById(R.id.rvDefectList);
        // Positions 0 and 1 are chosen in turn. Each is scrolled into place and the main looper
        // idled for a second so its view holder is laid out, because
        // findViewHolderForAdapterPosition can return null for a row that is not laid out.
        for (int i = 0; i < 2; i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            android.view.View row = list.findViewHolderForAdapterPosition(i).itemView;
            // The card tap selects the defect and llMajor then marks it; the save checked below
            // records this choice as intensity "1".
            row.findViewById(R.id.llCard).performClick();
            row.findViewById(R.id.llMajor).performClick();
        }
        defects.findViewById(R.id.btnDone).performClick();
        Intent review = assertOpened(BcDVIRPostTripReviewedActivity.class, nextStarted());
        assertEquals("BC123", review.getStringExtra("licencesNo"));
        BcDVIRPostTripReviewedActivity screen = launch(BcDVIRPostTripReviewedActivity.class, review);
        // Two rounds on the notes sheet, ending first with Close and then with Done; the same text
        // is typed each time, and after both rounds the screen shows it.
        for (int button : new int[]{R.id.btnClose, R.id.btnDone}) {
            tapWhole(screen.findViewById(R.id.tvAddNotsRemarks));
            // The sheet is a dialog, so its views are found from the latest dialog window's decor
            // view rather than from the activity.
            android.view.View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertEquals("Notes | Done | Close", JobsTestSupport.shown(sheet));
            JobsTestSupport.type(sheet, R.id.etNotes, "Mirror cracked");
            tapWhole(sheet.findViewById(button));
            // Idling three seconds lets the dismissal and any work posted to the main looper
            // finish before the next round opens the sheet again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        assertEquals("Mirror cracked", ((TextView) screen.findViewById(R.id.tvShowNotes)).getText().toString());
        JobsTestSupport.rowsApart(screen.findViewById(R.id.rvSelectedDefectList));
        // the edit sheet's own Add image card attaches a picture picked from storage
        tapWhole(((RecyclerView) screen.findViewById(R.id.rvSelectedDefectList)).getChildAt(0).findViewById(R.id.tvEditView));
        android.view.View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Dragging the defect name by -300 scrolls the sheet so that the Add image card is
        // reachable when pickPicture asserts and taps it.
        JobsTestSupport.drag(sheet.findViewById(R.id.tvDefectName), -300);
        DvirBcJobsTest.pickPicture(screen, sheet.findViewById(R.id.cardAddImage));
        RecyclerView pictures = sheet.findViewById(R.id.rvImageList);
        assertTrue(pictures.getChildAt(0).findViewById(R.id.cardRemove).isShown());
        tapWhole(sheet.findViewById(R.id.btnDone));
        tapWhole(screen.findViewById(R.id.btnDone));
        // Saving the reviewed defects opens the ending odometer, carrying ptiType "2".
        Intent odometer = assertOpened(BcEndingOdometerActivity.class, nextStarted());
        assertEquals("2", odometer.getStringExtra("ptiType"));
        Map<String, Object> saved = (Map<String, Object>) ((List<Object>) postTrip().get("defects")).get(0);
        assertEquals("1", saved.get("intensity"));
        // Only the suffix of the stored image name is checked, because the part before it is not
        // fixed by this test.
        assertTrue(((List<Object>) saved.get("images")).get(0).toString().endsWith("_1_image_1.jpg"));
        // The action defect_not_fixed and the notes typed on the sheet travel in the same save
        // request.
        assertEquals("defect_not_fixed", StubServer.lastParams(SAVE_DEFECTS).get("action"));
        assertEquals("Mirror cracked", StubServer.lastParams(SAVE_DEFECTS).get("notes"));
    }

    /** A real tap on the button, which first stands whole on the 320x470 dp screen, its caption on one line. */
    private static void tapWhole(android.view.View button) {
        // The view must be reached before it is tapped, so a button pushed off the small screen
        // fails the assertion rather than receiving a tap anyway.
        assertTrue(JobsTestSupport.reached(button));
        // The cast needs a TextView, which a Button is; a caption that wraps onto a second line
        // fails the count.
        assertEquals(1, ((TextView) button).getLineCount());
        JobsTestSupport.tap(button);
    }

    @Test
    public void majorDefectOutOfServiceFromThePreTripsDefectsAsksForAMajorDefectBeforeSaving() throws Exception {
        // Seeds a pre-trip record with one Brakes defect at intensity "2", not the "1" that
        // choosing Major saves, so no major defect exists yet.
        Map<String, Object> pre = new LinkedHashMap<>(Map.of("dvir_id", "D9", "date", "15/03/2024", "notes", "", "defects_flag", "2",
                "defects", new ArrayList<>(List.of(new LinkedHashMap<>(Map.of("id", "1", "name", "Brakes", "intensity", "2",
                        "note", "", "images", new ArrayList<>()))))));
        ((Map<String, Object>) ((Map<String, Object>) StubServer.state().get("bc_dvir")).get("vehicles"))
                .put("BC123", new LinkedHashMap<>(Map.of("pre", pre)));
        // Because pre-trip defects exist, selecting the post-trip vehicle opens the defect review
        // instead of the inspection list.
        Intent reviewPre = assertOpened(BcDVIRDefectReviewedActivity.class, selectPostTripVehicle());
        launch(BcDVIRDefectReviewedActivity.class, reviewPre).findViewById(R.id.llOutOfService).performClick();
        Intent oosIntent = assertOpened(BcOutofServiceActivity.class, nextStarted());
        assertEquals("BC123", oosIntent.getStringExtra("licencesNo"));
        BcOutofServiceActivity oos = launch(BcOutofServiceActivity.class, oosIntent);
        // endsWith limits the check to the last captions on the screen, from the Accident option
        // through Submit.
        assertTrue(JobsTestSupport.shown(oos.getWindow().getDecorView()).endsWith("Accident | Notes | Notes | Previous | Submit"));
        oos.onInspectionSelected(0);
        oos.findViewById(R.id.btn_submit).performClick();
        Intent review = assertOpened(BcDVIRPostTripReviewedActivity.class, nextStarted());
        // The out-of-service save is looked up under two hosts, and whichever one recorded it
        // supplies shift_id.
        Map<String, String> saved = StubServer.lastParams("https://logbook.example/hos/b-c-log-view/save-out-of-service-data");
        if (saved == null) saved = StubServer.lastParams("https://api.backend.example/hos/b-c-log-view/save-out-of-service-data");
        assertEquals("1", saved.get("shift_id"));
        // The out-of-service path passes isMajorDefectCompulsory "1", which makes Done below
        // require a major defect.
        assertEquals("1", review.getStringExtra("isMajorDefectCompulsory"));
        assertEquals("BC123", review.getStringExtra("licencesNo"));
        launch(BcDVIRPostTripReviewedActivity.class, review).findViewById(R.id.btnDone).performClick();
        // Idling lets the toast raised by Done appear before its text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Select atleast one major defect.", ShadowToast.getTextOfLatestToast());
        // The refusal comes before any defect save is sent.
        assertNull(StubServer.lastParams(SAVE_DEFECTS));
    }
}
