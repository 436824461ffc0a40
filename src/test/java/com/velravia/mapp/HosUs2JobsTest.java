package com.velravia.mapp;

import static com.velravia.mapp.JobsTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.activity.logs.AddTrailerActivity;
import com.velravia.mapp.activity.logs.CarrierInfoActivity;
import com.velravia.mapp.activity.logs.ProductionActivity;
import com.velravia.mapp.activity.logs.RuleSetMenuActivity;
import com.velravia.mapp.activity.logs.StartingDetailsActivity;
import com.velravia.mapp.activity.logs.VehicleTypeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import server.StubServer;

/** HOS US part 2: the shift's productions, carrier, vehicles and trailers, walked from the start of a shift. */
@RunWith(RobolectricTestRunner.class)
public class HosUs2JobsTest {
    private Application app;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() {
        StubServer.reset();
        ((Map<String, Object>) StubServer.state().get("sessions")).put("T1", "DRV1001");
        StubServer.set("hos_shift", null);
        app = RuntimeEnvironment.getApplication();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        ((com.velravia.mapp.activity.BaseActivity) c.get()).getSecurePrefs().edit().putString("token", "T1").commit();
        T activity = c.setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3)); // past the screens' double-tap guards
        return activity;
    }

    private Map<?, ?> shift() {
        return (Map<?, ?>) StubServer.state().get("hos_shift");
    }

    /** Starts a shift today and sets its call time: the production step opens. */
    private ProductionActivity production() throws InterruptedException {
        StubServer.set("hos_shift", new java.util.LinkedHashMap<>(Map.of("call_datetime", "", "calendar_date",
                LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy")), "shift_type", "current",
                "module_name", "start_of_shift", "wrap_datetime", "", "duty_status", new java.util.ArrayList<>())));
        Intent start = new Intent(app, StartingDetailsActivity.class).putExtra("callDateTime", "").putExtra("location", "")
                .putExtra("hiddenCallDateTime", "").putExtra("shiftType", "current").putExtra("moduleName", "start_of_shift")
                .putExtra("calendarDate", shift().get("calendar_date").toString()).putExtra("production_name", "")
                .putExtra("validation", new app.model.ShiftValidation(LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("MM/dd/yyyy")) + " 00:00:00",
                        LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy")) + " 23:59:00"))
                .putExtra("outsideCityObj", new app.model.DutyStatusDetail());
        StartingDetailsActivity details = open(StartingDetailsActivity.class, start);
        details.onDateText(shift().get("calendar_date").toString());
        details.onDisplayTimeSet("12:00 AM");
        details.onServerTimeSet("00:00:00");
        ((EditText) details.findViewById(R.id.actLocation)).setText("Burbank, CA");
        details.findViewById(R.id.btnDone).performClick();
        return open(ProductionActivity.class, nextStarted());
    }

    private VehicleTypeActivity vehicle() throws InterruptedException {
        ProductionActivity production = production();
        ((app.adapters.ProductionAdapter2) ((RecyclerView) production.findViewById(R.id.rvProduction)).getAdapter()).setSelectedPosition(0);
        production.findViewById(R.id.btnDone).performClick();
        Intent next = nextStarted();
        assertEquals(VehicleTypeActivity.class.getName(), next.getComponent().getClassName());
        return open(VehicleTypeActivity.class, next);
    }

    private Intent addVehicle(VehicleTypeActivity vehicle, String licence) throws InterruptedException {
        ((app.adapters.VehicleTypeAdapter) ((RecyclerView) vehicle.findViewById(R.id.rvVehicleType)).getAdapter()).setSelectedPosition(0);
        ((EditText) vehicle.findViewById(R.id.edtVehicleLic)).setText(licence);
        vehicle.findViewById(R.id.btnDone).performClick();
        return nextStarted();
    }

    @Test
    public void aListedProductionAndAVehicleLeadToTheTrailer() throws Exception {
        Intent trailer = addVehicle(vehicle(), "7ABC123");
        assertEquals(AddTrailerActivity.class.getName(), trailer.getComponent().getClassName());
        assertEquals("Northern Lights", ((Map<?, ?>) ((List<?>) shift().get("productions")).get(0)).get("production_name"));
        Map<?, ?> vehicle = (Map<?, ?>) ((List<?>) shift().get("vehicles")).get(0);
        assertEquals("7ABC123 Property Carrying CMV", vehicle.get("license_no") + " " + vehicle.get("vehicle_type"));
    }

    @Test
    public void aTrailerLeadsToTheRuleSetAndSkippingTheVehicleToo() throws Exception {
        AddTrailerActivity trailer = open(AddTrailerActivity.class, addVehicle(vehicle(), "7ABC123"));
        ((EditText) trailer.findViewById(R.id.edtLicNo)).setText("TR-889");
        trailer.findViewById(R.id.btnDone).performClick();
        Intent rules = nextStarted();
        assertEquals(RuleSetMenuActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("TR-889", ((Map<?, ?>) ((List<?>) shift().get("trailers")).get(0)).get("license_no"));
        assertEquals(2, ((List<?>) rules.getSerializableExtra("suggestedRuleSet")).size());
    }

    @Test
    public void skippingTheVehicleSkipsTheTrailerAndAnEmptyLicenceIsRefused() throws Exception {
        VehicleTypeActivity vehicle = vehicle();
        assertEquals(null, addVehicle(vehicle, " "));
        assertTrue(((List<?>) shift().get("vehicles")) == null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        vehicle.findViewById(R.id.rlSkip).performClick();
        assertEquals(RuleSetMenuActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aProductionWithoutCarrierAsksItAndAllFieldsAreNeeded() throws Exception {
        ProductionActivity production = production();
        ((app.adapters.ProductionAdapter2) ((RecyclerView) production.findViewById(R.id.rvProduction)).getAdapter()).setSelectedPosition(1);
        production.findViewById(R.id.btnDone).performClick();
        Intent next = nextStarted();
        assertEquals(CarrierInfoActivity.class.getName(), next.getComponent().getClassName());
        CarrierInfoActivity carrier = open(CarrierInfoActivity.class, next);
        // no field that the step would not send (it sends the production it was handed)
        assertEquals("‹ Back | Carrier Info | Chat | Street address | Carrier name | ZIP code | City, state | Done",
                JobsTestSupport.shown(carrier.findViewById(android.R.id.content)));
        ((EditText) carrier.findViewById(R.id.edtName)).setText("Mesa Haulers");
        ((EditText) carrier.findViewById(R.id.edtAddress)).setText("9 Canyon Rd");
        ((android.widget.TextView) carrier.findViewById(R.id.actCityState)).setText("Tucson, AZ");
        JobsTestSupport.tap(carrier.findViewById(R.id.btnDone));
        assertEquals(null, nextStarted()); // no zip
        ((EditText) carrier.findViewById(R.id.edtZip)).setText("85701");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        JobsTestSupport.tap(carrier.findViewById(R.id.btnDone));
        assertEquals(VehicleTypeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Mesa Haulers", ((Map<?, ?>) ((List<?>) shift().get("productions")).get(0)).get("dotco_name"));
    }

    /** The seeded shift's log view (as HosUsLogJobsTest opens it), signed in; its Log Details tile opens the details. */
    @SafeVarargs
    private com.velravia.mapp.activity.logs.LogDetailsActivity logDetails(Map<String, String>... more) throws InterruptedException {
        StubServer.reset();
        ((Map<String, Object>) StubServer.state().get("sessions")).put("T1", "DRV1001");
        ((Map<String, Object>) shift()).put("productions", new java.util.ArrayList<>(List.of(
                Map.of("production_id", "P501", "production_name", "Northern Lights", "dotco_name", "Velravia Transport"))));
        ((List<Object>) shift().get("productions")).addAll(List.of(more));
        Intent logView = new Intent(app, com.velravia.mapp.activity.logs.CurrentShiftLogViewActivity.class).putExtras(HosUsLogJobsTest.shiftExtras());
        com.velravia.mapp.activity.logs.CurrentShiftLogViewActivity view = open(com.velravia.mapp.activity.logs.CurrentShiftLogViewActivity.class, logView);
        HosUsLogJobsTest.settle();
        RecyclerView menu = view.findViewById(R.id.rvLogView);
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 2000);
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = nextStarted();
        assertEquals(com.velravia.mapp.activity.logs.LogDetailsActivity.class.getName(), next.getComponent().getClassName());
        return open(com.velravia.mapp.activity.logs.LogDetailsActivity.class, next);
    }

    /** Taps one action of the details' manage dialog and returns the screen it opens. */
    private Intent manage(com.velravia.mapp.activity.logs.LogDetailsActivity details, int button) throws InterruptedException {
        assertTrue(JobsTestSupport.reached(details.findViewById(R.id.lnManage)));
        JobsTestSupport.tap(details.findViewById(R.id.lnManage));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        ((android.app.Dialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).findViewById(button).performClick();
        return nextStarted();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void logDetailsShowTheShiftAndAddACoDriver() throws Exception {
        com.velravia.mapp.activity.logs.LogDetailsActivity details = logDetails(
                Map.of("production_id", "P502", "production_name", "Harbour Tales", "dotco_name", "Coastline Freight"),
                Map.of("production_id", "P503", "production_name", "Desert Run", "dotco_name", "Mesa Haulers"));
        shadowOf(Looper.getMainLooper()).idle();
        // on the screen as it is (320 x 470 dp): each list under its heading with all its rows, each row scrolled to
        assertEquals("‹ Back | Log Details | Chat | Manage | Driver | John Smith | Rule set | US 70 hour / 8 day | Co-driver | Mileage | 0"
                + " | Production | Northern Lights | Velravia Transport | Address | 100 Studio Way | Harbour Tales | Desert Run"
                + " | Vehicle | TRK1001 | VAN2002 | Trailer | Close", JobsTestSupport.shown(details.findViewById(android.R.id.content)));
        assertEquals(470, details.getWindow().getDecorView().getHeight());
        for (int list : new int[]{R.id.rvProductionList, R.id.rvVehicleLic, R.id.rvTrailerLic}) {
            RecyclerView rows = details.findViewById(list);
            for (int i = 0; i < rows.getAdapter().getItemCount(); i++)
                assertTrue(list + " row " + i, JobsTestSupport.reached(rows.findViewHolderForAdapterPosition(i).itemView));
        }
        Intent add = manage(details, R.id.btnCoDriver);
        assertEquals(com.velravia.mapp.activity.logs.AddCoDriverActivity.class.getName(), add.getComponent().getClassName());
        com.velravia.mapp.activity.logs.AddCoDriverActivity coDriver = open(com.velravia.mapp.activity.logs.AddCoDriverActivity.class, add);
        ((EditText) coDriver.findViewById(R.id.edtCoDriver)).setText("Ana Ruiz");
        coDriver.findViewById(R.id.btnAddCoDriver).performClick();
        assertEquals(com.velravia.mapp.activity.logs.CurrentShiftLogViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Ana Ruiz", shift().get("co_driver"));
    }

    @Test
    public void mileageIsStoredAndShownInTheDetails() throws Exception {
        Intent mileage = manage(logDetails(), R.id.btnMileage);
        assertEquals(com.velravia.mapp.activity.logs.MileageDetailsActivity.class.getName(), mileage.getComponent().getClassName());
        com.velravia.mapp.activity.logs.MileageDetailsActivity miles = open(com.velravia.mapp.activity.logs.MileageDetailsActivity.class, mileage);
        ((EditText) miles.findViewById(R.id.edtTodaysTotalMiles)).setText("212");
        miles.findViewById(R.id.btnDone).performClick();
        assertEquals(com.velravia.mapp.activity.logs.CurrentShiftLogViewActivity.class.getName(), nextStarted().getComponent().getClassName());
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
        com.velravia.mapp.activity.logs.VehicleListActivity vehicles = open(com.velravia.mapp.activity.logs.VehicleListActivity.class, list);
        HosUsLogJobsTest.settle();
        RecyclerView rows = vehicles.findViewById(R.id.rvVehicleList);
        assertEquals(2, rows.getAdapter().getItemCount());
        vehicles.onDelete(0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn2CustomDialog).performClick(); // YES
        HosUsLogJobsTest.settle();
        assertEquals(List.of(Map.of("license_no", "8XYZ999", "vehicle_type", "Property Carrying CMV")), shift().get("vehicles"));
        assertEquals(1, ((RecyclerView) vehicles.findViewById(R.id.rvVehicleList)).getAdapter().getItemCount());
        // Add New: the production to add it under, then the vehicle step
        assertEquals(VehicleTypeActivity.class.getName(), addNew(vehicles, 1).getComponent().getClassName());
        assertEquals(2, ((List<?>) shift().get("productions")).size());
    }

    /** Add New on a vehicle or trailer list: picks the production at the position; the step it opens. */
    private Intent addNew(Activity list, int position) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        list.findViewById(R.id.btnAddNew).performClick();
        ProductionActivity production = open(ProductionActivity.class, nextStarted());
        ((app.adapters.ProductionAdapter2) ((RecyclerView) production.findViewById(R.id.rvProduction)).getAdapter()).setSelectedPosition(position);
        production.findViewById(R.id.btnDone).performClick();
        return nextStarted();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void manageTrailersAndManageProductionsRemoveOne() throws Exception {
        com.velravia.mapp.activity.logs.LogDetailsActivity details = logDetails();
        ((Map<String, Object>) shift()).put("trailers", new java.util.ArrayList<>(List.of(Map.of("license_no", "TR-889"))));
        com.velravia.mapp.activity.logs.TrailerListActivity trailers = open(com.velravia.mapp.activity.logs.TrailerListActivity.class, manage(details, R.id.btnTrailer));
        HosUsLogJobsTest.settle();
        assertEquals(1, ((RecyclerView) trailers.findViewById(R.id.rvTrailerList)).getAdapter().getItemCount());
        trailers.onDelete(0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn2CustomDialog).performClick();
        HosUsLogJobsTest.settle();
        assertTrue(((List<?>) shift().get("trailers")).isEmpty());
        assertEquals(AddTrailerActivity.class.getName(), addNew(trailers, 0).getComponent().getClassName());

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        com.velravia.mapp.activity.logs.ProductionListActivity productions = open(com.velravia.mapp.activity.logs.ProductionListActivity.class, manage(details, R.id.btnProduction));
        HosUsLogJobsTest.settle();
        assertEquals(1, ((RecyclerView) productions.findViewById(R.id.rvProductionList)).getAdapter().getItemCount());
        productions.onDelete(0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn2CustomDialog).performClick();
        HosUsLogJobsTest.settle();
        assertTrue(((List<?>) shift().get("productions")).isEmpty());

        // Add New lists the productions; a manual one with its carrier, from the carrier sheet
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        productions.findViewById(R.id.btnAddNew).performClick();
        ProductionActivity add = open(ProductionActivity.class, nextStarted());
        assertEquals("Add new production", JobsTestSupport.shown(add.findViewById(R.id.tr1)));
        assertEquals(2, ((RecyclerView) add.findViewById(R.id.rvProduction)).getAdapter().getItemCount());
        add.findViewById(R.id.tr1).performClick();
        android.view.View sheet = JobsTestSupport.sheet(add, "ModalBottomSheet");
        String[] typed = {"Night Shoot", "Mesa Haulers", "9 Canyon Rd", "Tucson, AZ", "85701"};
        int[] fields = {R.id.edtProductionName, R.id.edtName, R.id.edtAddress, R.id.actCityState, R.id.edtZip};
        for (int i = 0; i < 5; i++) ((android.widget.TextView) sheet.findViewById(fields[i])).setText(typed[i]);
        sheet.findViewById(R.id.btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        add.findViewById(R.id.btnDone).performClick();
        assertEquals(com.velravia.mapp.activity.logs.CurrentShiftLogViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        Map<String, String> sent = StubServer.lastParams("https://app.example/hos/shift-s-o-s/add-production");
        assertEquals(List.of(typed), List.of(sent.get("production_name"), sent.get("carrier_name"), sent.get("carrier_address"), sent.get("city_state"), sent.get("zip")));
        assertEquals("Mesa Haulers", ((Map<?, ?>) ((List<?>) shift().get("productions")).get(0)).get("dotco_name"));
    }
}
