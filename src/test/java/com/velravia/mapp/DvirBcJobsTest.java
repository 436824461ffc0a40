/*
 * Robolectric tests for the BC pre-trip and post-trip DVIR flows, driven against StubServer's
 * in-memory state. setUp seeds a current shift with one vehicle, BC123. selectVehicle and choose
 * walk from the log view through vehicle selection and the inspection list, and each test goes on
 * into the odometer, PTI, defect-edit, out-of-service, review or schedule screens. Results are
 * read back from StubServer's per-vehicle records through vehicle() and from the last request
 * parameters, which is why setUp resets StubServer first. pickPicture, also called from
 * DvirBc2JobsTest, feeds a generated JPEG through the storage picker, and submitPastTheRename
 * makes the app's picture rename fail so the copied file is sent.
 */
package com.velravia.mapp;

import static com.velravia.mapp.BcJobsTestSupport.assertOpened;
import static com.velravia.mapp.BcJobsTestSupport.launch;
import static com.velravia.mapp.BcJobsTestSupport.nextStarted;
import static com.velravia.mapp.BcJobsTestSupport.settle;
import static com.velravia.mapp.JobsTestSupport.drag;
import static com.velravia.mapp.JobsTestSupport.reached;
import static com.velravia.mapp.JobsTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.BcCurrentShiftLogViewActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.ShowSchedulePDFActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirposttrip.BcDVIRDefectReviewedActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirposttrip.BcDVIRPostTripReviewedActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirposttrip.bcdvirreviewed.BcDVIRReviewedActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirposttrip.endingodometer.BcEndingOdometerActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirpretrip.BcVehicleSelectionActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirpretrip.DVIRInspectionListActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirpretrip.DVIRPreTripActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirpretrip.outofservice.BcOutofServiceActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirpretrip.pti.BcPTIActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirpretrip.startingodometer.BcStartingOdometerActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.certifyscreen.BcCertificationWindowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;

/**
 * Native graphics mode makes Robolectric measure text and lay out views for real, which the
 * line-count, width and reached checks on captions, cells and buttons depend on.
 */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class DvirBcJobsTest {
    /**
     * Base of the log-view endpoints; select-vehicle-for-dvir is appended to it, while the defect
     * saves are read under a different host.
     */
    private static final String LOG_VIEW = "https://logbook.example/hos/b-c-log-view/";
    private Application app;

    @Before
    public void setUp() {
        // StubServer is static, so it is cleared first to keep earlier tests' records and requests
        // out of this one.
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
        Map<String, Object> shift = new LinkedHashMap<>();
        shift.put("call_datetime", "15/03/2024 06:00:00");
        shift.put("location", "Vancouver, BC");
        shift.put("current_status", "On Duty");
        shift.put("productions", new ArrayList<>(List.of(new LinkedHashMap<>(Map.of("production_id", "P1", "production_name", "Northern Lights")))));
        // Map.of entries are copied into LinkedHashMap or ArrayList because Map.of and List.of
        // containers are unmodifiable.
        shift.put("home_terminal", new LinkedHashMap<>(Map.of("ht_address", "200 Yard Road", "ht_city_province", "Surrey, BC")));
        shift.put("vehicles", new ArrayList<>(List.of(new LinkedHashMap<>(Map.of("license_no", "BC123", "vehicle_type", "Property Carrying CMV", "odometer_unit", "km")))));
        shift.put("trailer_skipped", true);
        StubServer.set("bc_shift", shift);
    }

    private static Map<String, Object> vehicle() {
        // Walks bc_dvir, then vehicles, then BC123; callers then index "pre", "post" or
        // "out_of_service", and a missing level fails with NullPointerException.
        return (Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) StubServer.state().get("bc_dvir")).get("vehicles")).get("BC123");
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The log view's Pre Trip (1) or Post Trip (2) tile as the log view sends it, then the vehicle row tapped. */
    private Intent selectVehicle(String processType) throws Exception {
        Intent intent = new Intent(app, BcCurrentShiftLogViewActivity.class).putExtra("screenType", "log_view_landing")
                .putExtra("callDateTime", "15/03/2024 06:00:00").putExtra("shiftType", "current")
                .putExtra("moduleName", "bc_logs").putExtra("calendarDate", "15/03/2024");
        BcCurrentShiftLogViewActivity logView = launch(BcCurrentShiftLogViewActivity.class, intent);
        // The tile tap is skipped by calling requestVehicleSelection through reflection, with
        // setAccessible lifting the access check.
        java.lang.reflect.Method request = BcCurrentShiftLogViewActivity.class.getDeclaredMethod("requestVehicleSelection", String.class);
        request.setAccessible(true);
        request.invoke(logView, processType);
        Intent selection = assertOpened(BcVehicleSelectionActivity.class, nextStarted());
        // The process type must reach the selection screen unchanged: "1" for pre-trip, "2" for
        // post-trip.
        assertEquals(processType, selection.getStringExtra("processType"));
        BcVehicleSelectionActivity select = launch(BcVehicleSelectionActivity.class, selection);
        RecyclerView productions = select.findViewById(R.id.rvVehicleList);
        // Each production row holds its own vehicle list, so BC123 is the first vehicle row inside
        // the first production row.
        RecyclerView vehicles = productions.getChildAt(0).findViewById(R.id.rvVehicleSelectionForDVIR);
        vehicles.getChildAt(0).performClick();
        // The started Intent is returned without checking its target, because it differs by trip
        // and by whether defects are stored, and callers assert it.
        return nextStarted();
    }

    private Intent preTripInspectionList() throws Exception {
        return assertOpened(DVIRInspectionListActivity.class, selectVehicle("1"));
    }

    /** The inspection list's option (0 no defect, 1 defect found, 2 out of service) and Continue. */
    private Intent choose(Intent inspectionList, int option) throws Exception {
        DVIRInspectionListActivity list = launch(DVIRInspectionListActivity.class, inspectionList);
        // Selecting the option by index skips tapping a row; Done then starts the screen for that
        // option.
        list.onInspectionSelected(option);
        click(list, R.id.btnDone);
        return nextStarted();
    }

    @Test
    public void preTripVehicleSelectionOpensTheVehiclesInspectionList() throws Exception {
        Intent next = preTripInspectionList();
        assertEquals("BC123", next.getStringExtra("licencesNo"));
        assertEquals("1", next.getStringExtra("ptiType"));
        // Four defects arrive in the defectList extra for the inspection list to offer.
        assertEquals(4, next.getParcelableArrayListExtra("defectList").size());
        // The selection is also posted to select-vehicle-for-dvir with the licence number.
        assertEquals("BC123", StubServer.lastParams(LOG_VIEW + "select-vehicle-for-dvir").get("license_no"));
    }

    @Test
    public void noDefectFoundAsksForTheStartingOdometerThenPti() throws Exception {
        // Option 0 goes straight to the starting odometer and already stores defects_flag "1",
        // whereas seedDefect stores "2" for a trip with defects.
        Intent odometer = assertOpened(BcStartingOdometerActivity.class, choose(preTripInspectionList(), 0));
        assertEquals("1", ((Map<String, Object>) vehicle().get("pre")).get("defects_flag"));
        BcStartingOdometerActivity start = launch(BcStartingOdometerActivity.class, odometer);
        ((EditText) start.findViewById(R.id.etOdometerReading)).setText("120500");
        // Done stores 120500 as the pre-trip starting_odometer and opens PTI with a single option.
        click(start, R.id.btnDone);
        Intent pti = assertOpened(BcPTIActivity.class, nextStarted());
        assertEquals(1, pti.getParcelableArrayListExtra("ptiOptions").size());
        assertEquals("120500", ((Map<String, Object>) vehicle().get("pre")).get("starting_odometer"));
    }

    /** The stand-in's record of BC123's trip (pre or post) with one major brake defect. */
    private static void seedDefect(String trip) {
        // The whole BC123 record is replaced by a new map holding only the given trip, so any data
        // stored for the other trip is dropped.
        Map<String, Object> v = new LinkedHashMap<>();
        v.put(trip, new LinkedHashMap<>(Map.of("dvir_id", "D9", "date", "15/03/2024", "notes", "", "defects_flag", "2",
                "defects", new ArrayList<>(List.of(new LinkedHashMap<>(Map.of("id", "1", "name", "Brakes", "intensity", "1",
                        "note", "Soft pedal", "images", new ArrayList<>())))))));
        ((Map<String, Object>) ((Map<String, Object>) StubServer.state().get("bc_dvir")).get("vehicles")).put("BC123", v);
    }

    @Test
    public void defectFoundSavesTheSelectedDefectsThenStartingOdometer() throws Exception {
        seedDefect("pre");
        Intent preTrip = choose(preTripInspectionList(), 1);
        assertEquals(DVIRPreTripActivity.class.getName(), preTrip.getComponent().getClassName());
        DVIRPreTripActivity screen = launch(DVIRPreTripActivity.class, preTrip);
        RecyclerView rows = screen.findViewById(R.id.rvSelectedDefectList);
        // the row's Edit sheet at 320x470: its add-image cell shows, Close and Done stand whole and shut it; Done redraws the row
        for (int button : new int[]{R.id.btnClose, R.id.btnDone}) {
            // The edit view is looked up again on each round because Done redraws the row.
            View edit = rows.getChildAt(0).findViewById(R.id.tvEditView);
            assertTrue(reached(edit));
            tap(edit);
            android.app.Dialog sheet = ShadowDialog.getLatestDialog();
            View root = sheet.getWindow().getDecorView();
            // The sheet's captions must end with the two Add image captions followed by Done and
            // Close.
            assertTrue(JobsTestSupport.shown(root).endsWith("Add image | Add image | Done | Close"));
            // Minor is tapped in both rounds; once the Done round has run, the row reads Minor, as
            // checked after the loop.
            tap(root.findViewById(R.id.llMinor));
            // Dragging by -300 scrolls the sheet so the image list and buttons below the defect
            // name come into reach.
            drag(root.findViewById(R.id.tvDefectName), -300);
            View cell = ((RecyclerView) root.findViewById(R.id.rvImageList)).getChildAt(0);
            assertTrue("add-image cell", cell != null && reached(cell.findViewById(R.id.cardAddImage)));
            assertTrue(reached(root.findViewById(button)));
            tap(root.findViewById(button));
            // Either button must dismiss the sheet.
            assertFalse(sheet.isShowing());
        }
        assertEquals("Minor", ((TextView) rows.getChildAt(0).findViewById(R.id.tvDefectIntensity)).getText().toString());
        // a picture picked from storage at the sheet's add-image cell is attached before that cell
        assertTrue(reached(rows.getChildAt(0).findViewById(R.id.tvEditView)));
        tap(rows.getChildAt(0).findViewById(R.id.tvEditView));
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        drag(root.findViewById(R.id.tvDefectName), -300);
        RecyclerView pictures = root.findViewById(R.id.rvImageList);
        // With no pictures yet, cell 0 of the image list is the add-image cell.
        pickPicture(screen, pictures.getChildAt(0).findViewById(R.id.cardAddImage));
        assertTrue(pictures.getChildAt(0).findViewById(R.id.cardRemove).isShown());
        // with one picture in, the add-image cell stands beside it, within the image list's width
        View add = pictures.getChildAt(1);
        // Comparing getRight with the list width checks that the add cell lies inside the list and
        // is not clipped at its right edge.
        assertTrue(add != null && add.findViewById(R.id.cardAddImage).isShown() && add.getRight() <= pictures.getWidth());
        // and the cells' captions stand whole, each on one line
        assertEquals(1, JobsTestSupport.first(add.findViewById(R.id.cardAddImage), TextView.class).getLineCount());
        assertEquals(1, JobsTestSupport.first(pictures.getChildAt(0).findViewById(R.id.cardRemove), TextView.class).getLineCount());
        assertTrue(reached(root.findViewById(R.id.btnDone)));
        tap(root.findViewById(R.id.btnDone));
        // The screen's Done sends the selected defects, including the seeded note "Soft pedal"
        // inside defects_details, and opens the starting odometer.
        click(screen, R.id.btnDone);
        assertOpened(BcStartingOdometerActivity.class, nextStarted());
        assertTrue(StubServer.lastParams("https://api.example/hos/b-c-log-view/save-dvir-defects").get("defects_details").contains("Soft pedal"));
        // Follows pre, then defects[0], then images in BC123's record; exactly the one attached
        // picture must be stored.
        List<Object> stored = (List<Object>) ((Map<String, Object>) ((List<Object>) ((Map<String, Object>) vehicle().get("pre")).get("defects")).get(0)).get("images");
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).toString().endsWith("_1_image_1.jpg"));
        // the post trip's review of that defect shows the picture in its edit sheet
        click(launch(BcDVIRDefectReviewedActivity.class, assertOpened(BcDVIRDefectReviewedActivity.class, selectVehicle("2"))), R.id.llDefectNotFixed);
        BcDVIRPostTripReviewedActivity review = launch(BcDVIRPostTripReviewedActivity.class, assertOpened(BcDVIRPostTripReviewedActivity.class, nextStarted()));
        View edit = ((RecyclerView) review.findViewById(R.id.rvSelectedDefectList)).getChildAt(0).findViewById(R.id.tvEditView);
        assertTrue(reached(edit));
        tap(edit);
        // The edit sheet opened from the post-trip review shows the stored picture as a removable
        // cell.
        pictures = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.rvImageList);
        assertTrue(pictures.getChildAt(0).findViewById(R.id.cardRemove).isShown());
    }

    @Test
    public void picturesAddedAfterOneIsRemovedAreAllSaved() throws Exception {
        // room for three pictures: three picked, the first removed and one more picked; each is saved, none overwritten
        ((Map<String, Object>) StubServer.state().get("bc_dvir")).put("upload_file_limit", "3");
        seedDefect("pre");
        DVIRPreTripActivity screen = launch(DVIRPreTripActivity.class, choose(preTripInspectionList(), 1));
        View edit = ((RecyclerView) screen.findViewById(R.id.rvSelectedDefectList)).getChildAt(0).findViewById(R.id.tvEditView);
        assertTrue(reached(edit));
        tap(edit);
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        drag(root.findViewById(R.id.tvDefectName), -300);
        RecyclerView pictures = root.findViewById(R.id.rvImageList);
        // Rounds 0 to 2 fill the three slots. Round 3 first removes the picture in cell 0 and then
        // picks again, so four picks with one removal should leave three pictures.
        for (int i = 0; i < 4; i++) {
            if (i == 3) {
                assertTrue(reached(pictures.getChildAt(0).findViewById(R.id.cardRemove)));
                tap(pictures.getChildAt(0).findViewById(R.id.cardRemove));
            }
            // Scrolling to the last adapter position and idling makes the add-image cell, which
            // follows the pictures, the last laid-out child.
            pictures.scrollToPosition(pictures.getAdapter().getItemCount() - 1);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            pickPicture(screen, pictures.getChildAt(pictures.getChildCount() - 1).findViewById(R.id.cardAddImage));
        }
        assertTrue(reached(root.findViewById(R.id.btnDone)));
        tap(root.findViewById(R.id.btnDone));
        click(screen, R.id.btnDone);
        assertOpened(BcStartingOdometerActivity.class, nextStarted());
        // Four picks and one removal must leave exactly three stored images.
        assertEquals(3, ((List<Object>) ((Map<String, Object>) ((List<Object>) ((Map<String, Object>) vehicle().get("pre")).get("defects")).get(0)).get("images")).size());
    }

    /** Taps the add-image cell or card, chooses Storage and hands the picker's result a picture of our own. */
    static void pickPicture(Activity screen, View add) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both the newer media permission and the older storage permission are granted, so reading
        // the picture is permitted under either one.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_EXTERNAL_STORAGE");
        java.io.File picture = new java.io.File(app.getCacheDir(), "defect.jpg");
        // A 60x40 ARGB bitmap compressed to JPEG at quality 90 writes a real image file into the
        // app's cache directory.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        assertTrue(reached(add));
        tap(add);
        // The add tap opens a chooser dialog; its storage option must start an
        // ACTION_OPEN_DOCUMENT picker, as asserted next.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ln1_select_camera_or_browse_from_storage));
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // Robolectric runs no picker, so its result is delivered by hand as RESULT_OK with the
        // file's Uri, and one second of idling lets the app handle that result.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void postTripAfterPreTripDefectsReviewsThemAndMarksThemReviewed() throws Exception {
        seedDefect("pre");
        Intent review = assertOpened(BcDVIRDefectReviewedActivity.class, selectVehicle("2"));
        // Of the defectList entries, exactly one has getSelected "1", matching the single seeded
        // Brakes defect.
        assertEquals(1, review.getParcelableArrayListExtra("defectList").stream().filter(d -> "1".equals(((com.velravia.mapp.ixletro.model.vehicledefectlist.TestDefect) d).getSelected())).count());
        click(launch(BcDVIRDefectReviewedActivity.class, review), R.id.llDefectReviewed);
        assertOpened(BcDVIRReviewedActivity.class, nextStarted());
        // Marking the defects reviewed sends a save carrying pti_type "2" and the shift's calendar
        // date.
        assertEquals("2", StubServer.lastParams("https://api.example/hos/b-c-log-view/save-dvir-defects").get("pti_type"));
        assertEquals("15/03/2024", StubServer.lastParams("https://api.example/hos/b-c-log-view/save-dvir-defects").get("calendar_date"));
    }

    @Test
    public void theReviewedScreenOffersOnlyTheUploadTheReplyNames() throws Exception {
        // The reply turns upload_digital_copy on and upload_hard_scan_copy off; the parsed buttons
        // are handed to the screen as the reviewedButtons extra.
        org.json.JSONObject reply = new org.json.JSONObject("{\"status\":\"1\",\"response\":{\"buttons\":"
                + "{\"upload_digital_copy\":\"1\",\"upload_hard_scan_copy\":\"0\"}}}");
        Intent open = new Intent(app, BcDVIRReviewedActivity.class)
                .putExtra("reviewedButtons", new app.hos.parse.HosResponseParser(app).parseReviewedButtons(reply));
        BcDVIRReviewedActivity reviewed = launch(BcDVIRReviewedActivity.class, open);
        // The button marked "1" shows its card, and the card of the button marked "0" stays
        // hidden.
        assertTrue(reviewed.findViewById(R.id.cardUploadFile).isShown());
        assertFalse(reviewed.findViewById(R.id.cardOpenMappScan).isShown());
    }

    @Test
    public void outOfServiceStoresTheReasonAndAsksForTheEndingOdometer() throws Exception {
        // a picture picked into the add-image cell is saved with the record; opened again from the inspection list (back
        // from the ending odometer), the screen shows it and takes one more
        Intent list = preTripInspectionList();
        // Collects each round's newest stored picture, so the stored list can be compared whole
        // after every submit.
        List<Object> pictures = new ArrayList<>();
        // Round 0 opens with no pictures and a lone add cell, and round 1 reopens with the saved
        // picture plus the add cell; either way there are saved + 1 cells.
        for (int saved = 0; saved < 2; saved++) {
            Intent oos = assertOpened(BcOutofServiceActivity.class, choose(list, 2));
            BcOutofServiceActivity screen = launch(BcOutofServiceActivity.class, oos);
            RecyclerView cells = screen.findViewById(R.id.rvImageList);
            assertEquals(saved + 1, cells.getChildCount());
            for (int i = 0; i < saved; i++) assertTrue(reached(cells.getChildAt(i).findViewById(R.id.cardRemove)));
            // The add cell comes after the saved pictures, at index saved.
            pickPicture(screen, cells.getChildAt(saved).findViewById(R.id.cardAddImage));
            assertTrue(reached(cells.getChildAt(saved).findViewById(R.id.cardRemove)));
            // Option 1 is the reason that the stored record reads back as "Accident".
            screen.onInspectionSelected(1);
            // the notes saved with the record show when it is opened again, and the next Submit sends them again
            EditText notes = screen.findViewById(R.id.etNotes);
            if (saved == 0) notes.setText("Rear bumper hit");
            else assertEquals("Rear bumper hit", notes.getText().toString());
            submitPastTheRename(screen, saved);
            Map<String, Object> record = (Map<String, Object>) vehicle().get("out_of_service");
            assertEquals("Accident", record.get("reason"));
            assertEquals("Rear bumper hit", record.get("notes"));
            List<Map<String, Object>> sent = StubServer.received();
            List<Object> images = (List<Object>) record.get("images");
            // The newest stored image is the last element of images.
            pictures.add(images.get(images.size() - 1));
            // Its name must end with "_" followed by the first fileNames key of the latest
            // request.
            assertTrue(pictures.get(saved).toString().endsWith("_" + ((Map<String, String>) sent.get(sent.size() - 1).get("fileNames")).keySet().iterator().next()));
            // The stored list must equal the pictures collected so far, so round 1 keeps round 0's
            // picture first.
            assertEquals(pictures, images);
        }
    }

    /**
     * Submits and opens the ending odometer. The app renames the picked copy to <driver>_<slot>_image in the working
     * directory, "/" on a device where that fails and the copy is sent; a directory of that name here makes it fail
     * the same way.
     */
    private void submitPastTheRename(BcOutofServiceActivity screen, int slot) throws Exception {
        // The relative path places the directory in the JVM's working directory, named from the
        // screen's driver id and the slot; slot 0 gives the driver id followed by _0_image.
        java.io.File renamed = new java.io.File(screen.getDriverId() + "_" + slot + "_image");
        try {
            // mkdir returns true only if nothing of that name was already there.
            assertTrue(renamed.mkdir());
            click(screen, R.id.btn_submit);
            assertOpened(BcEndingOdometerActivity.class, nextStarted());
        } finally {
            // Deleted in finally even when the submit fails, so later rounds and tests can create
            // it again.
            renamed.delete();
        }
    }

    /** The out-of-service screen of a vehicle that is out of service with the given stored pictures. */
    private BcOutofServiceActivity outOfServiceHolding(List<Object> stored) throws Exception {
        Intent list = preTripInspectionList();
        // Seeded after the inspection list is reached and before option 2 is chosen, so the
        // out-of-service screen opens on this record.
        vehicle().put("out_of_service", new LinkedHashMap<>(Map.of("reason", "Accident", "notes", "", "images", stored)));
        return launch(BcOutofServiceActivity.class, assertOpened(BcOutofServiceActivity.class, choose(list, 2)));
    }

    private static List<Object> threeStoredPictures() {
        List<Object> stored = new ArrayList<>();
        // Three picture URLs, numbered 1 to 3.
        for (int i = 1; i <= 3; i++) stored.add("https://api.example/hos/b-c-log-view/dvir-images/oos/" + i + ".jpg");
        return stored;
    }

    @Test
    public void twoStoredPicturesRemovedOneAfterTheOtherAreBothDropped() throws Exception {
        List<Object> stored = threeStoredPictures();
        BcOutofServiceActivity screen = outOfServiceHolding(stored);
        RecyclerView cells = screen.findViewById(R.id.rvImageList);
        for (int i = 0; i < 2; i++) {
            // Each round removes whatever is now in cell 0: first picture 1, then picture 2,
            // leaving picture 3.
            tap(cells.getChildAt(0).findViewById(R.id.cardRemove));
            // Settling between removals lets the list rebind so the next removal taps the new
            // first cell.
            settle();
        }
        screen.onInspectionSelected(1);
        click(screen, R.id.btn_submit);
        assertOpened(BcEndingOdometerActivity.class, nextStarted());
        // subList(2, 3) is only the third URL.
        assertEquals(stored.subList(2, 3), ((Map<String, Object>) vehicle().get("out_of_service")).get("images"));
    }

    @Test
    public void aPictureAddedAfterAStoredOneIsRemovedKeepsTheOthers() throws Exception {
        List<Object> stored = threeStoredPictures();
        BcOutofServiceActivity screen = outOfServiceHolding(stored);
        RecyclerView cells = screen.findViewById(R.id.rvImageList);
        tap(cells.getChildAt(0).findViewById(R.id.cardRemove));
        settle();
        // After the removal, cells 0 and 1 hold pictures 2 and 3 and cell 2 is the add cell.
        pickPicture(screen, cells.getChildAt(2).findViewById(R.id.cardAddImage));
        screen.onInspectionSelected(1);
        // Slot 2 names the rename directory for this submit.
        submitPastTheRename(screen, 2);
        List<Object> images = (List<Object>) ((Map<String, Object>) vehicle().get("out_of_service")).get("images");
        // Only positions 1 and 2 are compared, and they must still hold the second and third URLs;
        // position 0 is not checked.
        assertEquals(stored.subList(1, 3), images.subList(1, 3));
    }

    @Test
    public void ptiOptionCheckedOpensTheDvirCertification() throws Exception {
        Intent odometer = assertOpened(BcStartingOdometerActivity.class, choose(preTripInspectionList(), 0));
        BcStartingOdometerActivity start = launch(BcStartingOdometerActivity.class, odometer);
        ((EditText) start.findViewById(R.id.etOdometerReading)).setText("500");
        // Done stores the 500 reading and opens the PTI screen.
        click(start, R.id.btnDone);
        BcPTIActivity pti = launch(BcPTIActivity.class, nextStarted());
        RecyclerView options = pti.findViewById(R.id.rvPTIList);
        // Tapping the first option's card checks it before Done.
        options.getChildAt(0).findViewById(R.id.cvPTI).performClick();
        click(pti, R.id.btnDone);
        Intent certify = assertOpened(BcCertificationWindowActivity.class, nextStarted());
        assertEquals("BC123", certify.getStringExtra("licencesNo"));
        // pti_done is checked only for being present, not for its value.
        assertNotNull(((Map<String, Object>) vehicle().get("pre")).get("pti_done"));
    }

    @Test
    public void scheduleTileOpensTheScheduleInTheViewer() throws Exception {
        DVIRInspectionListActivity list = launch(DVIRInspectionListActivity.class, preTripInspectionList());
        click(list, R.id.tvScheduleTile);
        Intent pdf = assertOpened(ShowSchedulePDFActivity.class, nextStarted());
        ShowSchedulePDFActivity viewer = launch(ShowSchedulePDFActivity.class, pdf);
        String url = shadowOf((android.webkit.WebView) viewer.findViewById(R.id.webViewShowSchedulePdf)).getLastLoadedUrl();
        // The viewer loads a page whose url parameter is the percent-encoded schedule PDF address;
        // only that ending of the loaded URL is compared.
        assertTrue(url.endsWith("url=https%3A%2F%2Fapi.example%2Fhos%2Fb-c-log-view%2Finspection-schedule.pdf"));
    }

    @Test
    public void odometerRulesAndAnEmptyReading() throws Exception {
        Intent odometer = assertOpened(BcStartingOdometerActivity.class, choose(preTripInspectionList(), 0));
        BcStartingOdometerActivity start = launch(BcStartingOdometerActivity.class, odometer);
        // While the reading is empty, Done is disabled.
        assertFalse(start.findViewById(R.id.btnDone).isEnabled());
        // an ending reading below the starting one is refused
        ((Map<String, Object>) vehicle().get("pre")).put("starting_odometer", "900");
        // Copying the starting odometer's Intent keeps its extras; only the target changes to the
        // ending odometer and ptiType to "2".
        Intent end = new Intent(odometer).setClass(app, BcEndingOdometerActivity.class).putExtra("ptiType", "2");
        BcEndingOdometerActivity ending = launch(BcEndingOdometerActivity.class, end);
        ((EditText) ending.findViewById(R.id.etOdometerReading)).setText("800");
        click(ending, R.id.btnDone);
        // Settling lets the refusal toast appear before its text is read.
        settle();
        // 800 is below 900, so the save is refused and the message quotes the starting reading of
        // 900.
        assertEquals("The ending odometer cannot be less than the starting odometer (900).", ShadowToast.getTextOfLatestToast());
        // The refused reading leaves the post-trip record without an ending_odometer.
        assertNull(((Map<String, Object>) vehicle().get("post")).get("ending_odometer"));
    }
}
