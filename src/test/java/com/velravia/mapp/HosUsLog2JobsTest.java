package com.velravia.mapp;

import static com.velravia.mapp.DvirUsJobsTest.nextStarted;
import static com.velravia.mapp.HosUsLogJobsTest.open;
import static com.velravia.mapp.HosUsLogJobsTest.settle;
import static com.velravia.mapp.JobsTestSupport.click;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.velravia.mapp.activity.logs.CurrentShiftLogViewActivity;
import com.velravia.mapp.activity.logs.DVIRVehicleClaimActivity;
import com.velravia.mapp.activity.logs.EditTimeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import server.StubServer;

/** HOS US log, part 2: End Shift and the end of shift's next steps. */
@RunWith(RobolectricTestRunner.class)
public class HosUsLog2JobsTest {

    @Before
    public void setUp() {
        StubServer.reset();
    }

    private static EditTimeActivity wrapTimeScreen() throws InterruptedException {
        CurrentShiftLogViewActivity view = open(CurrentShiftLogViewActivity.class, HosUsLogJobsTest.shiftExtras());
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
        click(wrap.findViewById(R.id.btnDone));
        Intent claim = nextStarted(DVIRVehicleClaimActivity.class);
        assertEquals(2, ((java.util.List<?>) claim.getSerializableExtra("vehicleClaimList")).size());
        Map<?, ?> shift = (Map<?, ?>) StubServer.state().get("hos_shift");
        assertEquals("03/10/2025 06:30:00", shift.get("wrap_datetime"));
    }

    @Test
    public void aWrapTimeWithoutLocationIsRefused() throws Exception {
        EditTimeActivity wrap = wrapTimeScreen();
        ((TextView) wrap.findViewById(R.id.actLocation)).setText("");
        click(wrap.findViewById(R.id.btnDone));
        settle();
        assertEquals("", StubServer.lastParams("https://api.example/hos/log-view/save-todays-wrap-time").get("location"));
        assertEquals("", ((Map<?, ?>) StubServer.state().get("hos_shift")).get("wrap_datetime"));
    }
}
