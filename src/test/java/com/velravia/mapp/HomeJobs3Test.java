package com.velravia.mapp;

import static com.velravia.mapp.JobsTestSupport.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model2.Delivery;

import com.velravia.mapp.activity.CameraActivity;
import com.velravia.mapp.activity.DashboardActivity;
import com.velravia.mapp.activity.DriverTuneUpsActivity;
import com.velravia.mapp.activity.LogSuccessActivity;
import com.velravia.mapp.activity.MAPPScanFirstPageActivity;
import com.velravia.mapp.activity.ScanDataActivity;
import com.velravia.mapp.activity.ShowVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;

import network.ApiRequest;
import server.StubServer;

/** Tune-ups from the dashboard's reply branch, the MAPP Scan flow (first page, scan, log success). */
@RunWith(RobolectricTestRunner.class)
public class HomeJobs3Test {
    private Application app;

    @Before
    public void setUp() {
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
        signedIn(app);
        app.getSharedPreferences("MAPP_SP", 0).edit().putString("passcode", "AAAA").putString("forceFullUpdate", "101").commit();
    }

    /** The next screen started, after the main looper has run past the screens' 2 s tap debounce. */
    private Intent next(Class<?> screen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void scanLogSuccessYesScansTheSameDivisionAgain() {
        LogSuccessActivity success = open(LogSuccessActivity.class, new Intent(app, LogSuccessActivity.class)
                .putExtra("divisionId", "31").putExtra("divisionName", "West Coast Hauling"));
        // the page says what its Yes and No answer, and claims no scan (Done opens it with no page scanned too)
        assertTrue(JobsTestSupport.shown(success.findViewById(android.R.id.content))
                .endsWith(" | MAPP | Scan another log for this division? No goes back to the dashboard. | Yes | No"));
        JobsTestSupport.tap(success.findViewById(R.id.btnYes));
        Intent scanIntent = next(ScanDataActivity.class);
        Delivery delivery = (Delivery) scanIntent.getBundleExtra("data_bundle").getSerializable("data");
        assertEquals("West Coast Hauling", delivery.name);
        assertEquals("31", delivery.phone);

        ScanDataActivity scan = open(ScanDataActivity.class, scanIntent);
        // the toolbar holds the title and chat, no Back that the screen never joins
        assertEquals("Chat | MAPP", JobsTestSupport.shown(JobsTestSupport.laidOut(scan.getWindow().getDecorView()).findViewById(R.id.toolbar)));
        scan.findViewById(R.id.btnScanPage).performClick();
        shadowOf(scan).receiveResult(next(CameraActivity.class), Activity.RESULT_OK, new Intent().putExtra("images", new File("page1.jpg")));
        scan.findViewById(R.id.btnScanDone).performClick();
        Intent again = next(LogSuccessActivity.class);
        assertEquals("31", again.getStringExtra("divisionId"));
        assertEquals("West Coast Hauling", again.getStringExtra("divisionName"));
    }

    @Test
    public void pagesScannedStayWhenTheScreenTurns() {
        LogSuccessActivity success = open(LogSuccessActivity.class, new Intent(app, LogSuccessActivity.class)
                .putExtra("divisionId", "31").putExtra("divisionName", "West Coast Hauling"));
        JobsTestSupport.tap(success.findViewById(R.id.btnYes));
        ActivityController<ScanDataActivity> scan = Robolectric.buildActivity(ScanDataActivity.class, next(ScanDataActivity.class)).setup();
        scan.get().findViewById(R.id.btnScanPage).performClick();
        shadowOf(scan.get()).receiveResult(next(CameraActivity.class), Activity.RESULT_OK, new Intent().putExtra("images", new File("page1.jpg")));
        scan.recreate();
        assertEquals("Pages scanned: 1", ((TextView) scan.get().findViewById(R.id.txtScanPages)).getText().toString());
    }

    @Test
    public void mappScanDivisionSearchOpensTheScan() throws Exception {
        MAPPScanFirstPageActivity first = open(MAPPScanFirstPageActivity.class, new Intent(app, MAPPScanFirstPageActivity.class));
        AutoCompleteTextView division = (AutoCompleteTextView) ((LinearLayout) ((android.view.ViewGroup) first.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        division.setText("desert");
        for (int i = 0; i < 50 && division.getAdapter().getCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("desert", StubServer.lastParams("https://api.example/index/get-mappscan-division-list").get("term"));
        division.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Delivery delivery = (Delivery) next(ScanDataActivity.class).getBundleExtra("data_bundle").getSerializable("data");
        assertEquals("Desert Freight", delivery.name);
        assertEquals("32", delivery.phone);
    }

    @Test
    public void tuneUpsFromTheDashboardOpenTheirVideo() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        HomeJobsTest.awaitReply("https://portal.example/api/recap/get-dashboard");
        // No request of the app is tagged DRIVER_TUNE_UP and no line names the endpoint that lists tune-ups: the tag
        // is set as that missing caller would, and a reply of the shape getTuneUps reads is handed to the dashboard.
        dashboard.statusText = "DRIVER_TUNE_UP";
        ApiRequest reply = new ApiRequest("https://portal.example/api/recap/get-dashboard", new HashMap<>(), "POST", dashboard);
        reply.parseResponse("{\"status\":\"1\",\"response\":{\"tune_ups\":[{\"name\":\"Pre-trip inspection\","
                + "\"movie_link\":\"https://portal.example/videos/pretrip.mp4\",\"orientation\":\"landscape\"}]}}");
        dashboard.onResponse(reply);
        DriverTuneUpsActivity tuneUps = open(DriverTuneUpsActivity.class, next(DriverTuneUpsActivity.class));
        HomeJobsTest.tap(tuneUps.findViewById(R.id.recyclerView_driver_tune_up), 0);
        Intent video = next(ShowVideoActivity.class);
        assertEquals("https://portal.example/videos/pretrip.mp4", video.getStringExtra("videoURL"));
        assertEquals("landscape", video.getStringExtra("videoOrientation"));
    }
}
