/*
 * Walks the BC recap flow screen by screen under Robolectric, from the BC recaps list through the
 * last-shift and turnaround questions, on-duty and driving hours, and the off-duty requirement to
 * the signature. openBc opens the list, taps its first row and returns the intent the app starts
 * next, and most tests hand that intent to start() to open the step under test. The answer() calls
 * come before openBc because the screen that opens follows from them. Each test then checks the
 * screen's texts and the parameters StubServer.lastParams recorded for the save request.
 */
package com.velravia.mapp;

import static com.velravia.mapp.JobsTestSupport.await;
import static com.velravia.mapp.JobsTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.activity.recaps.RecapCompleteActivity;
import com.velravia.mapp.activity.recaps.bc.LastShiftBCActivity;
import com.velravia.mapp.activity.recaps.bc.RecapEntryBCActivity;
import com.velravia.mapp.activity.recaps.bc.RecapEntryDrivingBCActivity;
import com.velravia.mapp.activity.recaps.bc.RecapOffDutyReqActivity;
import com.velravia.mapp.activity.recaps.bc.RecapsListBCActivity;
import com.velravia.mapp.activity.recaps.bc.SignatureBCActivity;
import com.velravia.mapp.activity.recaps.bc.TurnaroundCheckBCActivity;
import com.velravia.mapp.utility.MySignaturePad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RecapBcJobsTest extends RecapTestBase {
    /**
     * The recap id the first list row is expected to pass on in the started intent's recapId
     * extra.
     */
    static final String BC_ID = "801";

    /** Opens the BC list as the HOS dashboard's recaps tile does (for a BC driver) and taps the recap. */
    Intent openBc() throws InterruptedException {
        RecapsListBCActivity list = start(RecapsListBCActivity.class, new Intent(app, RecapsListBCActivity.class));
        RecyclerView rv = list.findViewById(R.id.rvRecapsList);
        // The list fills only after the app's network callback; waiting for an adapter and at
        // least one child keeps getChildAt(0) from returning null.
        await(() -> rv.getAdapter() != null && rv.getChildCount() > 0);
        rv.getChildAt(0).performClick();
        // nextStarted returns null if no activity starts within about 5 s, and callers then fail
        // on the null intent.
        return nextStarted();
    }

    /**
     * Fills the hour rows in order, hours[0] into row 1; rows past hours.length keep their text,
     * and more than six values would run past the rows array.
     */
    static void fill(View screen, String... hours) {
        int[] rows = {R.id.txtTimeRow1RecapEntry, R.id.txtTimeRow2RecapEntry, R.id.txtTimeRow3RecapEntry,
                R.id.txtTimeRow4RecapEntry, R.id.txtTimeRow5RecapEntry, R.id.txtTimeRow6RecapEntry};
        // setText alone is enough for the screen to recompute its totals, as the figures asserted
        // right after fill show.
        for (int i = 0; i < hours.length; i++) ((TextView) screen.findViewById(rows[i])).setText(hours[i]);
    }

    @Test
    public void listsBcRecapsAndOpensTheLastShift() throws Exception {
        Intent next = openBc();
        assertEquals(LastShiftBCActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(BC_ID, next.getStringExtra("recapId"));
    }

    @Test
    public void turnaroundCheckSendsTheTimesAndOpensTheHours() throws Exception {
        // With answer_1 Yes (last shift with another employer), openBc lands on the turnaround
        // check rather than the last-shift question.
        answer(BC_ID, "answer_1", "Yes");
        TurnaroundCheckBCActivity screen = start(TurnaroundCheckBCActivity.class, openBc());
        // The section's texts in screen order, each unset time reading Select.
        assertEquals("Your last shift | When did you wrap yesterday? | Select | Today's work | When is your call time today? | Select",
                shown((View) screen.findViewById(R.id.txtTitlePreviousEmp).getParent()));
        ((TextView) screen.findViewById(R.id.txtWrapTimePreEmp)).setText("07:00 PM");
        ((TextView) screen.findViewById(R.id.txtCallTimeTodaysEmp)).setText("07:30 AM");
        screen.findViewById(R.id.btn_submit).performClick();
        Intent next = nextStarted();
        assertEquals(RecapEntryBCActivity.class.getName(), next.getComponent().getClassName());
        String sent = "https://server.example/api/recap/save-recap-answers-for-turnaround-check";
        // Each time goes out with its space turned into an underscore, the wrap time as ans_3 and
        // the call time as ans_2.
        assertEquals("07:00_PM 07:30_AM", StubServer.lastParams(sent).get("ans_3") + " " + StubServer.lastParams(sent).get("ans_2"));
    }

    @Test
    public void aShortTurnaroundIsCaughtOnADeviceWithOtherAmPmMarkers() throws Exception {
        answer(BC_ID, "answer_1", "Yes");
        // Korea's default locale has AM/PM markers other than the English ones, so the English
        // times typed here must still parse for the 7-hour gap from 10:00 PM to 05:00 AM to be
        // caught.
        inLocale(java.util.Locale.KOREA, () -> {
            TurnaroundCheckBCActivity screen = start(TurnaroundCheckBCActivity.class, openBc());
            ((TextView) screen.findViewById(R.id.txtWrapTimePreEmp)).setText("10:00 PM");
            ((TextView) screen.findViewById(R.id.txtCallTimeTodaysEmp)).setText("05:00 AM");
            screen.findViewById(R.id.btn_submit).performClick();
            // The alert is read from the latest dialog, so no activity has to start for this
            // check.
            TextView heading = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.txtTitleCustomDialog);
            assertEquals("Short turnaround", heading.getText().toString());
        });
    }

    @Test
    public void lastShiftYesOpensTheTurnaroundCheck() throws Exception {
        LastShiftBCActivity screen = start(LastShiftBCActivity.class, openBc());
        // Answering Yes saves answer_1 and leads to the turnaround check.
        screen.findViewById(R.id.btnYes_last_shift).performClick();
        Intent next = nextStarted();
        assertEquals(TurnaroundCheckBCActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Yes", StubServer.lastParams(API + "save-recap-answers-for-last-shift-b-c").get("answer_1"));
    }

    @Test
    public void onDutyThenDrivingHoursOpenTheOffDutyChoice() throws Exception {
        // answer_1 No skips the turnaround check and opens the on-duty hours.
        answer(BC_ID, "answer_1", "No");
        RecapEntryBCActivity onDuty = start(RecapEntryBCActivity.class, openBc());
        assertTrue(shown((View) onDuty.findViewById(R.id.lnTimeRow3RecapEntry).getParent()).endsWith(" | Select")); // a day to fill in
        // Rows 1 to 3 get 12, 13 and 9 hours, while rows 4 to 6 keep 11, 10 and 12.
        fill(onDuty.getWindow().getDecorView(), "12.00", "13.00", "09.00");
        // 12 + 13 + 9 + 11 + 10 + 12 of 85 hours
        assertEquals("18.00", ((TextView) onDuty.findViewById(R.id.txtAvailableHrsValueRow16RecapEntry)).getText().toString());
        onDuty.findViewById(R.id.btn_submit).performClick();
        // The driving screen opens from the intent the on-duty submit started.
        RecapEntryDrivingBCActivity driving = start(RecapEntryDrivingBCActivity.class, nextStarted());
        assertTrue(shown((View) driving.findViewById(R.id.txtTitleRecapEntry).getParent()).startsWith("Your driving hours of the 6 days before "));
        // Row 3's 06.00 comes back as date_3_hr below, so row n is sent as date_n_hr.
        fill(driving.getWindow().getDecorView(), "09.00", "10.00", "06.00");
        driving.findViewById(R.id.btn_submit).performClick();
        Intent next = nextStarted();
        assertEquals(RecapOffDutyReqActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("06.00", StubServer.lastParams(API + "save-driving-recap-hours-b-c").get("date_3_hr"));
    }

    @Test
    public void onDutyHoursAddUpOnADeviceWithADecimalComma() throws Exception {
        answer(BC_ID, "answer_1", "No");
        inLocale(java.util.Locale.GERMANY, () -> {
            RecapEntryBCActivity onDuty = start(RecapEntryBCActivity.class, openBc());
            fill(onDuty.getWindow().getDecorView(), "12.00", "13.00", "09.00");
            // Under a German default locale the dot-typed hours still sum to 67.00 and leave
            // 18.00, both shown with a dot.
            assertEquals("67.00", ((TextView) onDuty.findViewById(R.id.txtTotalHrsValueRow15RecapEntry)).getText().toString());
            assertEquals("18.00", ((TextView) onDuty.findViewById(R.id.txtAvailableHrsValueRow16RecapEntry)).getText().toString());
        });
    }

    @Test
    public void drivingAboveTheDaysOnDutyHoursIsShownUnderThatDay() throws Exception {
        answer(BC_ID, "answer_1", "No");
        // Every day gets 10 on-duty hours, which caps each day's driving at 10.
        for (int i = 1; i <= 6; i++) answer(BC_ID, "date_" + i + "_hr", "10.00");
        RecapEntryDrivingBCActivity driving = start(RecapEntryDrivingBCActivity.class, openBc());
        // Day 3's 11.00 is the only value over its day's 10, so only txtErrorDay3 should carry the
        // error.
        fill(driving.getWindow().getDecorView(), "05.00", "06.00", "11.00", "05.00", "05.00", "05.00");
        driving.findViewById(R.id.btn_submit).performClick();
        TextView error = driving.findViewById(R.id.txtErrorDay3);
        // await idles the looper until the error text arrives.
        await(() -> error.getText().toString().startsWith("Driving"));
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Driving hours cannot exceed the day's on-duty hours.", error.getText().toString());
        // While a day is over its limit, submit starts no activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void offDutyChoiceOpensTheSignature() throws Exception {
        answer(BC_ID, "answer_1", "No");
        for (int i = 1; i <= 6; i++) answer(BC_ID, "date_" + i + "_hr", "10.00");
        // With on-duty and driving hours given for all six days, openBc opens the off-duty choice.
        for (int i = 1; i <= 6; i++) answer(BC_ID, "driving_" + i + "_hr", "08.00");
        RecapOffDutyReqActivity screen = start(RecapOffDutyReqActivity.class, openBc());
        assertTrue(shown((View) screen.findViewById(R.id.tbRowOptions1).getParent()).startsWith("Off-duty requirement | Which off-duty requirement did you meet? | I had 8"));
        // Read on its own, the second row shows just its label.
        assertEquals("I had 24 consecutive hours off duty in the last 14 days", shown(screen.findViewById(R.id.tbRowOptions2)));
        // Choosing the second row sends option_req_type as 24_hours.
        screen.findViewById(R.id.tbRowOptions2).performClick();
        screen.findViewById(R.id.btn_submit).performClick();
        Intent next = nextStarted();
        assertEquals(SignatureBCActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("24_hours", StubServer.lastParams(API + "save-off-duty-requirement-b-c").get("option_req_type"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void signatureLocksTheBcRecap() throws Exception {
        answer(BC_ID, "answer_1", "No");
        for (int i = 1; i <= 6; i++) answer(BC_ID, "date_" + i + "_hr", "10.00");
        for (int i = 1; i <= 6; i++) answer(BC_ID, "driving_" + i + "_hr", "08.00");
        // With every earlier answer in place, openBc opens the signature screen.
        answer(BC_ID, "option_req_type", "8_hours");
        SignatureBCActivity screen = start(SignatureBCActivity.class, openBc());
        MySignaturePad pad = screen.findViewById(R.id.signaturePad);
        // Both events share one uptime, so the stroke runs from (10,10) to (50,30) with no move
        // between them.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 30, 0));
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals(RecapCompleteActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The drawn stroke is sent as base_64_img_data.
        assertNotNull(StubServer.lastParams(API + "save-recap-sign-and-lock-recap-b-c").get("base_64_img_data"));
        RecapsListBCActivity list = start(RecapsListBCActivity.class, new Intent(app, RecapsListBCActivity.class));
        // With the recap locked, the list shows its empty layout.
        await(() -> list.findViewById(R.id.layoutNoRecaps).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, list.findViewById(R.id.layoutNoRecaps).getVisibility());
        ((java.util.List<java.util.Map<String, Object>>) StubServer.state().get("drivers")).get(0).put("is_canada_driver", true);
        assertEquals("", recapBadge());
    }

    /**
     * Like Runnable but allowed to throw, so test bodies with checked exceptions fit in a lambda.
     */
    interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps on a device whose default locale is the given one. */
    private static void inLocale(java.util.Locale locale, Steps steps) throws Exception {
        // The default is restored in finally, so a failing step still leaves later tests on the
        // locale they started with.
        java.util.Locale before = java.util.Locale.getDefault();
        java.util.Locale.setDefault(locale);
        try {
            steps.run();
        } finally {
            java.util.Locale.setDefault(before);
        }
    }
}
