/*
 * Robolectric tests that put one BC shift into the stub server's bc_shift map: two productions,
 * one vehicle and one trailer on that vehicle. They launch the log-details, production, vehicle
 * and trailer, distance and in/out screens, drive them by clicks and callbacks, and then check
 * both the visible text and the changed map. withShift builds the context extras each screen
 * reads. logViewAction opens the current-shift view and returns the intent its item click starts.
 * rows counts a list's adapter items. Tests change the map in place, so each one depends on setUp
 * seeding it again.
 */
package com.velravia.mapp;

import static com.velravia.mapp.BcJobsTestSupport.assertOpened;
import static com.velravia.mapp.BcJobsTestSupport.launch;
import static com.velravia.mapp.BcJobsTestSupport.nextStarted;
import static com.velravia.mapp.BcJobsTestSupport.settle;
import static com.velravia.mapp.JobsTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.ixletro.model.addProduction.HtInfo;
import com.velravia.mapp.ixletro.model.addProduction.ManualProduction;
import com.velravia.mapp.ixletro.model.addProduction.PpInfo;
import com.velravia.mapp.ixletro.model.logdetails.Production;
import com.velravia.mapp.ixletro.model.savetodaycalltime.Dotco;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.certifyscreen.BcCertificationWindowActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.inoutdetails.BcInOutDetailsActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.BcCurrentShiftLogViewActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bclogdetails.BcLogDetailsActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bclogdetails.productionlist.BcProductionListActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bclogdetails.vehiclelist.BcManageVehicleAndTrailerActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.addproduction.BcAddProductionActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bclogdetails.managedistance.BcManageDistanceActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.endofshift.BcEndShiftVehicleSelectionActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.addtrailer.BcAddTrailerActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.addvehicle.BcAddVehicleActivity;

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

/** BC logs: log details and its manage screens, the grid, the end-of-shift distance, in/out and inspection. */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class BcLogs3JobsTest {
    /**
     * The Robolectric application, used as the context for every intent built in these tests.
     */
    private Application app;

    @Before
    public void setUp() {
        // Clears what earlier tests left on the stub server before the shift is seeded again.
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
        Map<String, Object> shift = new LinkedHashMap<>();
        // The call time is today in dd/MM/yyyy followed by 00:00:00. Its first ten characters are
        // the calendar date that withShift and inOut pass on.
        shift.put("call_datetime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) + " 00:00:00");
        shift.put("location", "Vancouver, BC");
        shift.put("current_status", "On Duty");
        // The lists and maps are wrapped in ArrayList and LinkedHashMap because the screens and
        // the tests add and remove entries in place, which the immutable List.of and Map.of would
        // refuse.
        shift.put("productions", new ArrayList<>(List.of(
                new LinkedHashMap<>(Map.of("production_id", "P1", "production_name", "Northern Lights", "dotco_name", "Velravia Pictures BC")),
                new LinkedHashMap<>(Map.of("production_id", "P2", "production_name", "Harbour Tales", "dotco_name", "Velravia Pictures BC")))));
        shift.put("home_terminal", new LinkedHashMap<>(Map.of("ht_address", "200 Yard Road", "ht_city_province",
                "Surrey, BC", "ht_display_name", "Surrey Yard", "ht_zip", "V3T 1A1")));
        shift.put("vehicles", new ArrayList<>(List.of(new LinkedHashMap<>(Map.of("license_no", "BC123",
                "vehicle_type", "Property Carrying CMV", "odometer_unit", "km")))));
        // The trailer is tied to BC123 through vehicle_license_no. The vehicle-removal and
        // trailer-edit tests check what happens to this link.
        shift.put("trailers", new ArrayList<>(List.of(new LinkedHashMap<>(Map.of("license_no", "TR9", "vehicle_license_no", "BC123")))));
        shift.put("fourteen_day_checked", true);
        // Stored under bc_shift, the key that shift() reads back, so assertions see what the
        // screens changed.
        StubServer.set("bc_shift", shift);
    }

    /**
     * Reads the live shift map from the stub server. The unchecked cast is what the class-level
     * suppression covers.
     */
    private static Map<String, Object> shift() {
        return (Map<String, Object>) StubServer.state().get("bc_shift");
    }

    /**
     * The full call date-time string, with both date and time, as the screens receive it in
     * callDateTime.
     */
    private static String call() {
        return (String) shift().get("call_datetime");
    }

    /** The shift's context extras as the log-details screens pass them on. */
    private Intent withShift(Class<?> type) {
        Bundle b = new Bundle();
        b.putString("callDateTime", call());
        b.putString("shiftType", "current");
        // calendarDate is only the dd/MM/yyyy part, the first ten characters of the call time.
        b.putString("calendarDate", call().substring(0, 10));
        b.putString("moduleName", "bc_logs");
        return new Intent(app, type).putExtras(b);
    }

    /**
     * Launches the current-shift view with the shift extras and lets it settle. It then clears the
     * activities started so far, so nextStarted returns only the one started by the item click at
     * position.
     */
    private Intent logViewAction(int position) throws InterruptedException {
        BcCurrentShiftLogViewActivity view = launch(BcCurrentShiftLogViewActivity.class, withShift(BcCurrentShiftLogViewActivity.class));
        settle();
        shadowOf(app).clearNextStartedActivities();
        view.onItemClick(position);
        return nextStarted();
    }

    /**
     * Reads the count from the adapter, so it includes items whether or not their rows are laid
     * out.
     */
    private static int rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void logDetailsShowTheShiftAndOpenItsProductions() throws Exception {
        JobsTestSupport.signedIn(app);
        // Position 1 of the current-shift view is the row that opens log details.
        Intent open = logViewAction(1);
        assertOpened(BcLogDetailsActivity.class, open);
        // The productions travel as parcelables, and each carries the shift's vehicles with their
        // trailers. That is why the first trailer of the first vehicle is TR9.
        List<Production> productions = open.getParcelableArrayListExtra("productionList");
        assertEquals(2, productions.size());
        assertEquals("TR9", productions.get(0).getVehicle_list().get(0).getTrailers().get(0).getLicense_no());
        BcLogDetailsActivity details = launch(BcLogDetailsActivity.class, open);
        assertEquals(2, rows(details, R.id.productionList));
        // on the screen as it is (320 x 470 dp): every production row laid out and scrolled to, Manage tapped
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Text shared by both production rows: the company, an empty city and province pair, the
        // home terminal's address, city and zip joined by commas, then the vehicle and its
        // trailer.
        String production = " | Velravia Pictures BC | , ,  | 200 Yard Road, Surrey, BC, V3T 1A1 | Vehicle | Property Carrying CMV BC123 | Trailer | TR9";
        // The expected string is the screen's texts joined by " | ": the header, the driver
        // summary and Manage, then one block per production.
        assertEquals("‹ Back | Log Details | Close | Driver | John Smith | Mileage | 0 km | Rule set | Cycle 1 (7 days / 80 hours) | Manage"
                + " | Northern Lights" + production + " | Harbour Tales" + production, JobsTestSupport.shown(details.findViewById(android.R.id.content)));
        RecyclerView list = details.findViewById(R.id.productionList);
        for (int i = 0; i < 2; i++)
            for (int part : new int[]{R.id.tvProductionName, R.id.tvManageTrailer}) // a row is taller than the screen: its first and last line
                assertTrue("production " + i, JobsTestSupport.reached(list.findViewHolderForAdapterPosition(i).itemView.findViewById(part)));
        assertTrue(JobsTestSupport.reached(details.findViewById(R.id.manageLayout)));
        JobsTestSupport.tap(details.findViewById(R.id.manageLayout));
        // Manage opens a dialog. Its production button starts the production list.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnProduction).performClick();
        assertOpened(BcProductionListActivity.class, nextStarted());
    }

    @Test
    public void theDistanceScreenOffersTheVehiclesDistance() throws Exception {
        // The same position 1 reaches log details, whose manage dialog also holds the distance
        // choice.
        BcLogDetailsActivity details = launch(BcLogDetailsActivity.class, logViewAction(1));
        details.findViewById(R.id.manageLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDistance).performClick();
        Activity distance = launch(BcManageDistanceActivity.class, assertOpened(BcManageDistanceActivity.class, nextStarted()));
        settle();
        // The first Button in the distance screen's view tree is the vehicle-distance entry.
        android.widget.Button vehicles = JobsTestSupport.first(distance.getWindow().getDecorView(), android.widget.Button.class);
        assertEquals("Vehicle Distance", vehicles.getText().toString());
        JobsTestSupport.click(vehicles);
        // The selection screen is started with processType 3, the same value that selection() in
        // the end-of-shift tests passes.
        assertEquals("3", assertOpened(BcEndShiftVehicleSelectionActivity.class, nextStarted()).getStringExtra("processType"));
    }

    @Test
    public void removingAProductionRefreshesTheListButTheLastOneStays() throws Exception {
        BcProductionListActivity list = launch(BcProductionListActivity.class, withShift(BcProductionListActivity.class));
        settle();
        assertEquals(2, rows(list, R.id.rvProductionList));
        // onDelete only asks. Clicking btn2CustomDialog in the dialog is what makes the removal
        // reach the server, which then holds one production.
        list.onDelete(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2CustomDialog).performClick();
        settle();
        assertEquals(1, rows(list, R.id.rvProductionList));
        assertEquals(1, ((List<Object>) shift().get("productions")).size());
        // The same request on the last production is refused with a toast, and the server list
        // keeps its single entry.
        list.onDelete(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2CustomDialog).performClick();
        settle();
        assertEquals("A shift needs at least one production.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((List<Object>) shift().get("productions")).size());
    }

    @Test
    public void removingAVehicleTakesItsTrailersAlong() throws Exception {
        BcManageVehicleAndTrailerActivity manage = launch(BcManageVehicleAndTrailerActivity.class,
                withShift(BcManageVehicleAndTrailerActivity.class));
        settle();
        assertEquals(2, rows(manage, R.id.productionList));
        manage.onDeleteVehicle(0, "BC123");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2CustomDialog).performClick();
        settle();
        // Both lists end up empty: removing BC123 also removed TR9, which named it as its vehicle.
        assertEquals(List.of(), shift().get("vehicles"));
        assertEquals(List.of(), shift().get("trailers"));
    }

    @Test
    public void addNewAddsAProductionAndOneTypedInOpensInTheSheet() throws Exception {
        BcProductionListActivity list = launch(BcProductionListActivity.class, withShift(BcProductionListActivity.class));
        settle();
        list.findViewById(R.id.btnAddNew).performClick();
        BcAddProductionActivity add = launch(BcAddProductionActivity.class, assertOpened(BcAddProductionActivity.class, nextStarted()));
        // A manual production, Island Days for Coast Films, is submitted with its home terminal
        // and place-of-business details.
        add.onSubmit(new ManualProduction(new HtInfo("1 Dock St", "Victoria, BC", "V8W 1A1"),
                new PpInfo("Coast Films", "Victoria, BC", "2 Main St", "V8W 1A2"), "", "Island Days"), "");
        // Done starts a new production list, which shows the two seeded productions plus the added
        // one.
        add.findViewById(R.id.btnDone).performClick();
        list = launch(BcProductionListActivity.class, assertOpened(BcProductionListActivity.class, nextStarted()));
        settle();
        assertEquals(3, rows(list, R.id.rvProductionList));
        // Editing the added row, index 2, shows the AddNewProduction sheet in this screen instead
        // of starting another activity.
        list.onEdit(2);
        assertNotNull(JobsTestSupport.sheet(list, "AddNewProduction"));
    }

    @Test
    public void theProductionSheetOutlivesARotation() throws Exception {
        ((List<Object>) shift().get("productions")).add(new LinkedHashMap<>(Map.of("production_id", "0", "production_name", "Island Days",
                "dotco_name", "Coast Films", "pp_of_bus_address", "2 Main St", "city_province", "Victoria, BC", "zip", "V8W 1A2")));
        // Built through an ActivityController instead of launch, because the test needs recreate.
        org.robolectric.android.controller.ActivityController<BcProductionListActivity> c = org.robolectric.Robolectric.buildActivity(
                BcProductionListActivity.class, withShift(BcProductionListActivity.class)).setup();
        settle();
        c.get().onEdit(2);
        JobsTestSupport.sheet(c.get(), "AddNewProduction");
        c.recreate(); // the device turns while the sheet shows
        // The sheet is looked up again after recreation and still shows the production's company,
        // so it came back with its fields filled.
        android.view.View sheet = JobsTestSupport.sheet(c.get(), "AddNewProduction");
        assertEquals("Coast Films", ((TextView) sheet.findViewById(R.id.edtCarrierName)).getText().toString());
        ((TextView) sheet.findViewById(R.id.edtProductionName)).setText("Island Nights");
        sheet.findViewById(R.id.btnDone).performClick();
        settle();
        // Only names starting with Island are compared, which shows the edit replaced the entry
        // rather than adding a second one.
        assertEquals(List.of("Island Nights"), ((List<Map<String, Object>>) shift().get("productions")).stream()
                .map(p -> p.get("production_name")).filter(n -> n.toString().startsWith("Island")).toList());
    }

    @Test
    public void editingATrailerAndAddingAVehicleGoBackToTheManageList() throws Exception {
        ((List<Object>) shift().get("vehicles")).add(new LinkedHashMap<>(Map.of("license_no", "BC77", "vehicle_type", "Property Carrying CMV")));
        BcManageVehicleAndTrailerActivity manage = launch(BcManageVehicleAndTrailerActivity.class,
                withShift(BcManageVehicleAndTrailerActivity.class));
        settle();
        // Editing TR9 from row 0 starts the trailer screen for that trailer.
        manage.onEditTrailer(0, "TR9");
        BcAddTrailerActivity trailer = launch(BcAddTrailerActivity.class, assertOpened(BcAddTrailerActivity.class, nextStarted()));
        // two vehicles: the dropdown shows; its prompt row (read Select) picks none, so the trailer stays on its vehicle
        android.widget.Spinner vehicles = trailer.findViewById(R.id.spinner);
        vehicles.setSelection(0);
        settle();
        // The spinner is laid out before its text is read, so shown sees the prompt row.
        assertEquals("Select", shown(JobsTestSupport.laidOut(vehicles)));
        // Choosing the prompt row raises no toast.
        assertNull(ShadowToast.getLatestToast());
        ((TextView) trailer.findViewById(R.id.edtLicNo)).setText("TR10");
        trailer.findViewById(R.id.btnDone).performClick();
        manage = launch(BcManageVehicleAndTrailerActivity.class, assertOpened(BcManageVehicleAndTrailerActivity.class, nextStarted()));
        // The new license number replaces the trailer's old one in place, at index 0.
        assertEquals("TR10", ((List<Map<String, Object>>) shift().get("trailers")).get(0).get("license_no"));
        // The update-trailer request sends an empty new vehicle together with BC123 as the old
        // vehicle.
        assertEquals("", StubServer.lastParams("https://logbook.example/hos/b-c-log-view/update-trailer").get("vehicle_license_no"));
        assertEquals("BC123", StubServer.lastParams("https://logbook.example/hos/b-c-log-view/update-trailer").get("old_vehicle_license_no"));
        // The vehicle is added under the production named Northern Lights.
        manage.onAddVehicle("Northern Lights");
        BcAddVehicleActivity vehicle = launch(BcAddVehicleActivity.class, assertOpened(BcAddVehicleActivity.class, nextStarted()));
        ((TextView) vehicle.findViewById(R.id.edtVehicleLic)).setText("BC 4411");
        // tapRow selects row 2 of the vehicle-type list, the type that makes BC 4411 a Non-CMV, as
        // the note below relies on.
        BcLogsJobsTest.tapRow(vehicle, R.id.rvVehicleType, 2);
        // Kilometres are chosen as the odometer unit before Done.
        vehicle.findViewById(R.id.imgSelectKilometer).performClick();
        vehicle.findViewById(R.id.btnDone).performClick();
        manage = launch(BcManageVehicleAndTrailerActivity.class, assertOpened(BcManageVehicleAndTrailerActivity.class, nextStarted()));
        // Three vehicles now: BC123, BC77 and BC 4411.
        assertEquals(3, ((List<Object>) shift().get("vehicles")).size());
        // a trailer added on a vehicle's row goes on that vehicle (add-trailer sends it): no vehicle to pick
        manage.onAddTrailer(1, "BC77");
        Intent addTrailer = assertOpened(BcAddTrailerActivity.class, nextStarted());
        assertEquals(List.of("BC123", "BC77"), addTrailer.getStringArrayListExtra("vehicleList")); // the CMVs: BC 4411 is a Non-CMV
        // The vehicle picker's container is not shown, because the vehicle came with the intent.
        assertFalse(launch(BcAddTrailerActivity.class, addTrailer).findViewById(R.id.llShowVehicleList).isShown());
    }

    /**
     * Opens the in/out screen with one dotco entry for Northern Lights dated the call day. The
     * screen shows the in time as 06:00 AM and the out time as Select.
     */
    private BcInOutDetailsActivity inOut() {
        String day = call().substring(0, 10);
        Intent open = withShift(BcInOutDetailsActivity.class).putParcelableArrayListExtra("dotcoList", new ArrayList<>(List.of(
                new Dotco(call(), day, "06:00 AM", "", "", day, "", "P1", "Northern Lights"))));
        return launch(BcInOutDetailsActivity.class, open);
    }

    @Test
    public void inAndOutTimesAreKeptThenTheLogIsCertified() throws Exception {
        BcInOutDetailsActivity screen = inOut();
        RecyclerView rows = screen.findViewById(R.id.rvInOutTime);
        // Measuring and laying the list out by hand gives it a 1000 x 2000 px area, so its first
        // row exists as child 0.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        String day = call().substring(0, 10);
        assertEquals("Northern Lights | Date | Time | In | " + day + " | 06:00 AM | Out | " + day + " | Select", shown(rows.getChildAt(0)));
        // Tapping the out time opens the ModalBottomSheet with a TimePicker.
        rows.getChildAt(0).findViewById(R.id.txtOutTime).performClick();
        android.view.ViewGroup sheet = (android.view.ViewGroup) JobsTestSupport.sheet(screen, "ModalBottomSheet");
        android.widget.TimePicker picker = JobsTestSupport.first(sheet, android.widget.TimePicker.class);
        picker.setHour(17);
        picker.setMinute(30);
        android.view.ViewGroup form = (android.view.ViewGroup) picker.getParent();
        // The last child of the picker's parent is used as the sheet's confirm button.
        form.getChildAt(form.getChildCount() - 1).performClick();
        screen.findViewById(R.id.btnDone).performClick();
        assertOpened(BcCertificationWindowActivity.class, nextStarted());
        // The server keeps times as HH:mm:ss, so 06:00 AM is stored as 06:00:00 and 5:30 PM as
        // 17:30:00.
        Map<String, Object> row = ((List<Map<String, Object>>) shift().get("in_out")).get(0);
        assertEquals("06:00:00", row.get("in_time"));
        assertEquals("17:30:00", row.get("out_time"));
    }

    @Test
    public void inOutDetailsNeedEveryTime() throws Exception {
        // Done with the out time still empty stops on a toast that names the production.
        inOut().findViewById(R.id.btnDone).performClick();
        settle();
        assertEquals("Please enter the in and out times of Northern Lights.", ShadowToast.getTextOfLatestToast());
    }
}
