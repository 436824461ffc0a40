/*
 * Robolectric tests that drive the DVIR screens end to end, from the current-shift log view
 * through the PTI screen, the vehicle claim and selection lists, defect options and the signature
 * pad. Every test starts from a reset StubServer state and edits its "hos_shift" map (claimed
 * flags, defects, notes, signature) before opening screens, which decides where the PTI screen's
 * DVIR button leads. Robolectric only records started activities, so each step takes the recorded
 * intent from nextStarted and opens the next screen with its extras. Assertions check the
 * parameters StubServer received and how its shift state changed.
 */
package com.velravia.mapp;

import static com.velravia.mapp.HosUsLogJobsTest.open;
import static com.velravia.mapp.HosUsLogJobsTest.settle;
import static com.velravia.mapp.JobsTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.activity.logs.CurrentShiftLogViewActivity;
import com.velravia.mapp.activity.logs.DVIRVehicleClaimActivity;
import com.velravia.mapp.activity.logs.DVIRVehicleSelectionViewActivity;
import com.velravia.mapp.activity.logs.DefectOptionsActivity;
import com.velravia.mapp.activity.logs.PTIActivity;
import com.velravia.mapp.activity.logs.SignatureActivity_Logs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import server.StubServer;

/** DVIR US: reached from the log view's PTI menu, as the app joins the screens. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class DvirUsJobsTest {

    /**
     * Each test edits the shared shift state, so it is rebuilt before every test to keep one
     * test's claims and defects out of the next.
     */
    @Before
    public void setUp() {
        StubServer.reset();
    }

    /**
     * Polls up to 50 times, 100 ms apart (about five seconds), for the next recorded start and
     * fails if the first one found is not the expected class; the intent is taken off the queue,
     * so a second call waits for a later start.
     */
    static Intent nextStarted(Class<?> expected) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            // Runs posted main-thread work first, since screens start the next activity from
            // callbacks rather than directly in the click.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                assertEquals(expected.getName(), next.getComponent().getClassName());
                return next;
            }
            // Real sleep, not looper time, so work that does not run on the main looper, such as
            // replies from StubServer, can finish before the next check.
            Thread.sleep(100);
        }
        throw new AssertionError("nothing started, expected " + expected.getSimpleName());
    }

    /**
     * A RecyclerView binds no view holders until it is measured and laid out; the 1000 by 2000
     * layout makes the first rows exist. A position outside the laid-out area gives no holder, and
     * the call throws.
     */
    private static View row(Activity screen, int list, int position) {
        RecyclerView rv = screen.findViewById(list);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The live map that StubServer serves the shift from, so puts here change what the next screen
     * loads.
     */
    private static Map<String, Object> shift() {
        return (Map<String, Object>) StubServer.state().get("hos_shift");
    }

    /**
     * The first vehicle of the shift; in these tests its license is TRK1001.
     */
    private static Map<String, Object> truck() {
        return ((List<Map<String, Object>>) shift().get("vehicles")).get(0);
    }

    /**
     * Position 5 of the log list opens the PTI screen; the PTI activity is then built from the
     * recorded intent's extras.
     */
    private static PTIActivity ptiScreen() throws InterruptedException {
        CurrentShiftLogViewActivity view = open(CurrentShiftLogViewActivity.class, HosUsLogJobsTest.shiftExtras());
        settle();
        click(row(view, R.id.rvLogView, 5));
        return open(PTIActivity.class, nextStarted(PTIActivity.class).getExtras());
    }

    /** The DVIR button of the PTI screen opens the claim or, once claimed, the vehicle list. */
    private static Intent dvirFromPti(Class<?> expected) throws InterruptedException {
        click(ptiScreen().findViewById(R.id.btnDVIR));
        return nextStarted(expected);
    }

    /**
     * Puts the claimed flag on both the shift and the truck, so DVIR skips the claim screen and
     * opens the vehicle list; signed also stores one defect and a signature.
     */
    private static void claimTruck(boolean signed) {
        shift().put("claimed", true);
        truck().put("claimed", true);
        if (signed) {
            // Wrapped in an ArrayList because List.of is unmodifiable and this list sits in shared
            // server state.
            truck().put("defects", new java.util.ArrayList<>(List.of("2")));
            truck().put("signed", true);
        }
    }

    @Test
    public void ptiMarksTheOnDutyEntryAndReturnsToTheLog() throws Exception {
        PTIActivity pti = ptiScreen();
        // Ticking the first PTI option through its card view, so pti_data carries one entry with
        // save_key "0" and is_checked "1".
        click(row(pti, R.id.rvPTI, 0).findViewById(R.id.cvPTI));
        click(pti.findViewById(R.id.btnDone));
        nextStarted(CurrentShiftLogViewActivity.class);
        assertEquals("[{\"save_key\":\"0\",\"is_checked\":\"1\"}]",
                StubServer.lastParams("https://api.example/hos/log-view/save-pti-options").get("pti_data"));
        assertEquals("1", ((List<Map<String, Object>>) shift().get("duty_status")).get(0).get("pti"));
    }

    @Test
    public void claimTheTickedVehicleOpensTheVehicleSelection() throws Exception {
        DVIRVehicleClaimActivity claim = open(DVIRVehicleClaimActivity.class, dvirFromPti(DVIRVehicleClaimActivity.class).getExtras());
        assertEquals("Vehicle Claim", ((TextView) claim.findViewById(R.id.toolbar_title)).getText().toString());
        click(row(claim, R.id.rvDVIRVehicleClaim, 0).findViewById(R.id.chk12));
        click(claim.findViewById(R.id.btnDone));
        Intent next = nextStarted(DVIRVehicleSelectionViewActivity.class);
        // Each vehicle is sent as its license, "+++", then its claim time, taken from the row that
        // was ticked.
        assertEquals("TRK1001+++03/10/2025 06:00:00",
                StubServer.lastParams("https://api.service.example/hos/end-of-shift/claim-vehicles").get("selected_vehicles"));
        assertEquals(true, truck().get("claimed"));
        // Only the one claimed vehicle is passed on, and Finish starts disabled because no DVIR is
        // signed yet.
        assertEquals(1, ((List<?>) next.getSerializableExtra("vehicleSelectionData")).size());
        assertFalse(next.getBooleanExtra("enableFinish", true));
    }

    @Test
    public void twoTickedVehiclesAreSentJoinedWithoutSpaces() throws Exception {
        DVIRVehicleClaimActivity claim = open(DVIRVehicleClaimActivity.class, dvirFromPti(DVIRVehicleClaimActivity.class).getExtras());
        click(row(claim, R.id.rvDVIRVehicleClaim, 0).findViewById(R.id.chk12));
        click(row(claim, R.id.rvDVIRVehicleClaim, 1).findViewById(R.id.chk12));
        click(claim.findViewById(R.id.btnDone));
        nextStarted(DVIRVehicleSelectionViewActivity.class);
        // Two entries are joined by ",,," with no spaces around the separator.
        assertEquals("TRK1001+++03/10/2025 06:00:00,,,VAN2002+++03/10/2025 06:00:00",
                StubServer.lastParams("https://api.service.example/hos/end-of-shift/claim-vehicles").get("selected_vehicles"));
    }

    @Test
    public void aVehicleTickedBeforeIsClaimedOnceAfterScrollingTheList() throws Exception {
        // Pre-claimed, so the first row's checkbox starts ticked without a click.
        truck().put("claimed", true);
        List<Map<String, Object>> vehicles = (List<Map<String, Object>>) shift().get("vehicles");
        // Ten copies of the second vehicle, VAN300 to VAN309, each its own HashMap so the license
        // change touches only that copy, make the list longer than the 200-pixel-high view.
        for (int i = 0; i < 10; i++) {
            Map<String, Object> van = new java.util.HashMap<>(vehicles.get(1));
            van.put("license_no", "VAN30" + i);
            vehicles.add(van);
        }
        DVIRVehicleClaimActivity claim = open(DVIRVehicleClaimActivity.class, dvirFromPti(DVIRVehicleClaimActivity.class).getExtras());
        RecyclerView list = claim.findViewById(R.id.rvDVIRVehicleClaim);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 200);
        assertTrue(((android.widget.CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chk12)).isChecked());
        // Scrolling far down and back recycles and rebinds the row holders; the claim must still
        // send TRK1001 once and no recycled row may add it again.
        list.scrollBy(0, 5000);
        list.scrollBy(0, -5000);
        click(claim.findViewById(R.id.btnDone));
        nextStarted(DVIRVehicleSelectionViewActivity.class);
        assertEquals("TRK1001+++03/10/2025 06:00:00",
                StubServer.lastParams("https://api.service.example/hos/end-of-shift/claim-vehicles").get("selected_vehicles"));
    }

    @Test
    public void pickAVehicleOpensItsDefectsAndFinishGoesOnToThePti() throws Exception {
        claimTruck(false);
        DVIRVehicleSelectionViewActivity list = open(DVIRVehicleSelectionViewActivity.class,
                dvirFromPti(DVIRVehicleSelectionViewActivity.class).getExtras());
        // The expected status keeps its trailing space.
        assertEquals("Pending DVIR ", ((TextView) row(list, R.id.rvVehicleList, 0).findViewById(R.id.txtStatus)).getText().toString());
        assertFalse(list.findViewById(R.id.btnDone).isEnabled());
        click(row(list, R.id.rvVehicleList, 0));
        Intent defects = nextStarted(DefectOptionsActivity.class);
        assertEquals("TRK1001", defects.getStringExtra("licNo"));
        assertEquals(5, ((List<?>) defects.getSerializableExtra("DVIRDefects")).size());

        // The second half reopens the list with the truck signed, the log certified and the first
        // duty entry's PTI marked, so Done is enabled and leads to the PTI screen.
        claimTruck(true); // on a certified log whose PTI is marked, Finish goes back to the PTI
        shift().put("certified", true);
        ((List<Map<String, Object>>) shift().get("duty_status")).get(0).put("pti", "1");
        list = open(DVIRVehicleSelectionViewActivity.class, dvirFromPti(DVIRVehicleSelectionViewActivity.class).getExtras());
        // With one stored defect, the status shows the count.
        assertEquals("1 defects found", ((TextView) row(list, R.id.rvVehicleList, 0).findViewById(R.id.txtStatus)).getText().toString());
        click(list.findViewById(R.id.btnDone));
        nextStarted(PTIActivity.class);
        assertEquals(true, shift().get("dvir_finished"));
    }

    @Test
    public void defectsAndNotesAreSavedThenTheSignedDvirShowsInTheList() throws Exception {
        claimTruck(false);
        DVIRVehicleSelectionViewActivity list = open(DVIRVehicleSelectionViewActivity.class,
                dvirFromPti(DVIRVehicleSelectionViewActivity.class).getExtras());
        click(row(list, R.id.rvVehicleList, 0));
        DefectOptionsActivity defects = open(DefectOptionsActivity.class, nextStarted(DefectOptionsActivity.class).getExtras());
        // Done stays disabled until a defect is ticked or a note is typed; once the second option
        // is ticked, No Defect Found is disabled.
        assertFalse(defects.findViewById(R.id.btnDone).isEnabled());
        click(row(defects, R.id.rvVehicleList, 1).findViewById(R.id.chk12));
        ((EditText) defects.findViewById(R.id.edtRemarks)).setText("Left brake squeals");
        assertFalse(defects.findViewById(R.id.btnNoDefectFound).isEnabled());
        click(defects.findViewById(R.id.btnDone));
        Intent signIntent = nextStarted(SignatureActivity_Logs.class);
        assertEquals("dvir_certification", signIntent.getStringExtra("screenType"));
        assertEquals(List.of("2"), truck().get("defects"));
        assertEquals("Left brake squeals", truck().get("note"));

        SignatureActivity_Logs sign = open(SignatureActivity_Logs.class, signIntent.getExtras());
        View pad = sign.findViewById(R.id.signaturePad);
        long t = SystemClock.uptimeMillis();
        // A down at (20,20) and an up at (120,60) draw a stroke, so the pad is not empty when
        // Submit is pressed.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 120, 60, 0));
        click(sign.findViewById(R.id.btn_submit));
        settle();
        assertEquals("TRK1001", StubServer.lastParams("https://api.example/hos/end-of-shift/certify-dvir").get("license_no"));
        // The dialog shown after certifying; its second button returns to the vehicle list, now
        // with Finish enabled.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn2CustomDialog));
        Intent back = nextStarted(DVIRVehicleSelectionViewActivity.class);
        assertTrue(back.getBooleanExtra("enableFinish", false));
        assertEquals(true, truck().get("signed"));
    }

    @Test
    public void savedNotesReopenWithTheCharactersLeft() throws Exception {
        claimTruck(false);
        truck().put("note", "Left brake squeals");
        DVIRVehicleSelectionViewActivity list = open(DVIRVehicleSelectionViewActivity.class,
                dvirFromPti(DVIRVehicleSelectionViewActivity.class).getExtras());
        click(row(list, R.id.rvVehicleList, 0));
        DefectOptionsActivity defects = open(DefectOptionsActivity.class, nextStarted(DefectOptionsActivity.class).getExtras());
        assertEquals("Left brake squeals", ((EditText) defects.findViewById(R.id.edtRemarks)).getText().toString());
        // The saved note has 18 characters, so a counter of 232 means the screen counts down from
        // 250 and fills both fields when it reopens.
        assertEquals("232", ((TextView) defects.findViewById(R.id.txtCounter)).getText().toString());
    }

    @Test
    public void claimingNoVehicleAsksFirstThenSkipsTheDvir() throws Exception {
        DVIRVehicleClaimActivity claim = open(DVIRVehicleClaimActivity.class, dvirFromPti(DVIRVehicleClaimActivity.class).getExtras());
        click(claim.findViewById(R.id.btnDone));
        // No claim request may be sent before the user answers the dialog.
        assertEquals(0, StubServer.received().stream().filter(r -> String.valueOf(r).contains("claim-vehicles")).count());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn2CustomDialog));
        nextStarted(PTIActivity.class);
        assertEquals(true, shift().get("claimed"));
        // Confirming the empty claim marks the shift claimed but leaves the truck unclaimed, and
        // returns to the PTI screen.
        assertEquals(false, truck().get("claimed"));
    }

    /**
     * No Defect Found saves an empty defect list and goes straight to the signature screen.
     */
    @Test
    public void noDefectFoundSavesAnEmptyDefectList() throws Exception {
        claimTruck(false);
        shift().put("signature", "iVBORw0KGgo="); // the log's signature is stored: the certification offers it
        DVIRVehicleSelectionViewActivity list = open(DVIRVehicleSelectionViewActivity.class,
                dvirFromPti(DVIRVehicleSelectionViewActivity.class).getExtras());
        click(row(list, R.id.rvVehicleList, 0));
        DefectOptionsActivity defects = open(DefectOptionsActivity.class, nextStarted(DefectOptionsActivity.class).getExtras());
        click(defects.findViewById(R.id.btnNoDefectFound));
        // signImage holds a URL; reading its bytes and encoding them as Base64 must give back
        // exactly the signature stored on the shift.
        String stored = ((app.model2.Event) nextStarted(SignatureActivity_Logs.class).getSerializableExtra("signatureData")).signImage;
        assertEquals("iVBORw0KGgo=", java.util.Base64.getEncoder().encodeToString(new java.net.URL(stored).openStream().readAllBytes()));
        // The save request carries this fixed selected_defect value for the no-defect case.
        assertEquals("13", StubServer.lastParams("https://api.logbook.example/hos/end-of-shift/save-dvir").get("selected_defect"));
        assertEquals(List.of(), truck().get("defects"));
    }
}
