package com.velravia.mapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.activity.BaseActivity;
import com.velravia.mapp.activity.logs.AddCoDriverActivity;
import com.velravia.mapp.activity.logs.CoDriverListActivity;
import com.velravia.mapp.activity.logs.CurrentShiftLogViewActivity;
import com.velravia.mapp.activity.logs.LogDetailsActivity;
import com.velravia.mapp.activity.logs.MileageDetailsActivity;
import com.velravia.mapp.activity.logs.ProductionListActivity;
import com.velravia.mapp.activity.logs.TrailerListActivity;
import com.velravia.mapp.activity.logs.VehicleListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HosUsShiftJobsTest {
    private Application app;
    private Map<String, Object> shift;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() {
        StubServer.reset();
        ((Map<String, Object>) StubServer.state().get("sessions")).put("T1", "DRV1001");
        shift = (Map<String, Object>) StubServer.state().get("hos_shift");
        shift.put("trailers", new ArrayList<>(List.of(Map.of("license_no", "TRL3001"), Map.of("license_no", "TRL3002"))));
        shift.put("productions", new ArrayList<>(List.of(Map.of("production_id", "P501", "production_name",
                "Northern Lights", "dotco_name", "Velravia Transport"))));
        app = RuntimeEnvironment.getApplication();
    }

    private <T extends Activity> T open(Class<T> type, Bundle extras) {
        ActivityController<T> c = Robolectric.buildActivity(type, new Intent(app, type).putExtras(extras));
        ((BaseActivity) c.get()).getSecurePrefs().edit().putString("token", "T1").commit();
        T activity = c.setup().get();
        settle();
        return activity;
    }

    private static Bundle shiftExtras() {
        Bundle b = HosUsLogJobsTest.shiftExtras();
        b.putString("calendarDate", "03/10/2025");
        return b;
    }

    private static void settle() {
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (StubServer.busy() == 0 && i > 2) break;
        }
    }

    private Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(100);
        }
        return null;
    }

    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static void yes() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2CustomDialog).performClick();
    }

    private static int rows(Activity a, int id) {
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    /** J70: the log view's "Log Details" shows the shift's details; its manage menu's co-driver opens the add screen. */
    @Test
    public void j70LogDetailsShowsTheShiftAndManagesItsCoDriver() throws Exception {
        CurrentShiftLogViewActivity view = open(CurrentShiftLogViewActivity.class, shiftExtras());
        RecyclerView menu = view.findViewById(R.id.rvLogView);
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 2000);
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent details = nextStarted();
        assertEquals(LogDetailsActivity.class.getName(), details.getComponent().getClassName());
        LogDetailsActivity logDetails = open(LogDetailsActivity.class, details.getExtras());
        assertEquals("John Smith", ((TextView) logDetails.findViewById(R.id.txtDriverNameValue)).getText().toString());
        assertEquals(2, rows(logDetails, R.id.rvVehicleLic));
        assertEquals(2, rows(logDetails, R.id.rvTrailerLic));
        later();
        logDetails.findViewById(R.id.lnManage).performClick();
        later();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCoDriver).performClick();
        Intent next = nextStarted();
        assertEquals(AddCoDriverActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("03/10/2025 06:00:00", next.getStringExtra("callDateTime"));
    }

    /** J71: the manage menu's mileage opens the miles screen; Done saves today's miles and returns to the log view. */
    @Test
    public void j71EditMileageStoresTodaysMiles() throws Exception {
        LogDetailsActivity logDetails = open(LogDetailsActivity.class, logDetailsExtras());
        later();
        logDetails.findViewById(R.id.lnManage).performClick();
        later();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnMileage).performClick();
        Intent miles = nextStarted();
        assertEquals(MileageDetailsActivity.class.getName(), miles.getComponent().getClassName());
        MileageDetailsActivity mileage = open(MileageDetailsActivity.class, miles.getExtras());
        ((TextView) mileage.findViewById(R.id.edtTodaysTotalMiles)).setText("245");
        later();
        mileage.findViewById(R.id.btnDone).performClick();
        assertEquals(CurrentShiftLogViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("245", shift.get("today_miles"));
    }

    /** J72: a co-driver is added, then removed after confirming YES. */
    @Test
    public void j72AddThenRemoveCoDriver() throws Exception {
        Bundle extras = shiftExtras();
        extras.putString("coDriverName", "");
        AddCoDriverActivity add = open(AddCoDriverActivity.class, extras);
        ((TextView) add.findViewById(R.id.edtCoDriver)).setText("Maria Lopez");
        later();
        add.findViewById(R.id.btnAddCoDriver).performClick();
        assertEquals(CurrentShiftLogViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Maria Lopez", shift.get("co_driver"));
        extras.putString("coDriverName", "Maria Lopez");
        CoDriverListActivity list = open(CoDriverListActivity.class, extras);
        list.onDelete(0);
        yes();
        assertEquals(CurrentShiftLogViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("", shift.get("co_driver"));
    }

    /** J73: the shift's vehicles are listed; one removed after YES leaves the other. */
    @Test
    public void j73ManageVehiclesRemovesOne() throws Exception {
        VehicleListActivity list = open(VehicleListActivity.class, shiftExtras());
        assertEquals(2, rows(list, R.id.rvVehicleList));
        list.onDelete(0);
        yes();
        settle();
        assertEquals(1, rows(list, R.id.rvVehicleList));
        assertEquals("VAN2002", ((List<Map<String, Object>>) shift.get("vehicles")).get(0).get("license_no"));
    }

    /** J74: the shift's trailers are listed; one removed after YES. */
    @Test
    public void j74ManageTrailersRemovesOne() throws Exception {
        TrailerListActivity list = open(TrailerListActivity.class, shiftExtras());
        list.onDelete(1);
        yes();
        settle();
        assertEquals(List.of(Map.of("license_no", "TRL3001")), shift.get("trailers"));
    }

    /** J75: the shift's one production is listed; removing it leads back to the log view. */
    @Test
    public void j75ManageProductionsRemovesTheLast() throws Exception {
        ProductionListActivity list = open(ProductionListActivity.class, shiftExtras());
        list.onDelete(0);
        yes();
        assertEquals(CurrentShiftLogViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(((List<?>) shift.get("productions")).isEmpty());
    }

    /** Miles must be a whole number: the stand-in refuses "abc", the app shows why and nothing is stored. */
    @Test
    public void mileageThatIsNoNumberIsRefused() throws Exception {
        LogDetailsActivity logDetails = open(LogDetailsActivity.class, logDetailsExtras());
        later();
        logDetails.findViewById(R.id.lnManage).performClick();
        later();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnMileage).performClick();
        MileageDetailsActivity mileage = open(MileageDetailsActivity.class, nextStarted().getExtras());
        ((TextView) mileage.findViewById(R.id.edtTodaysTotalMiles)).setText("abc");
        later();
        mileage.findViewById(R.id.btnDone).performClick();
        settle();
        assertEquals("Please enter the miles as a whole number.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shift.get("today_miles"));
    }

    private Bundle logDetailsExtras() throws Exception {
        VehicleListActivity list = open(VehicleListActivity.class, shiftExtras());
        later();
        list.findViewById(R.id.toolbarLayout).findViewById(R.id.lnNavigateBack).performClick();
        Intent details = nextStarted();
        assertEquals(LogDetailsActivity.class.getName(), details.getComponent().getClassName());
        return details.getExtras();
    }
}
