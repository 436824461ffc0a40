/*
 * Walks the US recap flow under Robolectric: the recaps list, the CA 70/80 rule questions, the
 * last-shift questions for a previous and today's employer, the seven days of hours, the signature
 * and the completion screen. openFromList opens the list, taps the row at a position and returns
 * the intent the app starts, which most tests then pass to start(). Row 0 carries recap 701 and
 * row 1 recap 702, and the answer() calls made before the tap decide which step opens. Tests then
 * check shown texts, button states, dialogs and the parameters StubServer.lastParams recorded for
 * each save.
 */
package com.velravia.mapp;

import static com.velravia.mapp.JobsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.activity.DashboardActivity;
import com.velravia.mapp.activity.recaps.RecapCompleteActivity;
import com.velravia.mapp.activity.recaps.us.LastShiftActivity;
import com.velravia.mapp.activity.recaps.us.RecapEntryActivity;
import com.velravia.mapp.activity.recaps.us.Recap_70_80_Activity;
import com.velravia.mapp.activity.recaps.us.RecapsListActivity;
import com.velravia.mapp.activity.recaps.us.SignatureActivity;
import com.velravia.mapp.utility.MySignaturePad;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RecapJobsTest extends RecapTestBase {
    /** Opens the list as the HOS dashboard's recaps tile does and taps the recap at the position. */
    Intent openFromList(int position) throws InterruptedException {
        // setup() drives create through resume and visible in one call.
        RecapsListActivity list = Robolectric.buildActivity(RecapsListActivity.class,
                new Intent(app, RecapsListActivity.class)).setup().get();
        RecyclerView rv = list.findViewById(R.id.rvRecapsList);
        // Waits until a row exists at the position, since the list fills after the app's network
        // callback.
        await(() -> rv.getAdapter() != null && rv.getChildCount() > position);
        rv.getChildAt(position).performClick();
        return nextStarted();
    }

    @Test
    public void listsOutstandingRecapsAndOpensTheCurrentStep() throws Exception {
        RecapsListActivity list = start(RecapsListActivity.class, new Intent(app, RecapsListActivity.class));
        RecyclerView rv = list.findViewById(R.id.rvRecapsList);
        // Two outstanding recaps are expected, row 1 being the night-unit recap 702.
        await(() -> rv.getAdapter() != null && rv.getChildCount() == 2);
        assertEquals("Recap for Night Unit", ((TextView) rv.getChildAt(1).findViewById(R.id.txtRecapTitle)).getText().toString());
        // The answer is given after the list loaded but before the tap, so the current-step
        // request sent on the tap, whose recap_id is checked below, is the one that has to see
        // answer_4 No and open the hours.
        answer("702", "answer_4", "No");
        rv.getChildAt(1).performClick();
        Intent next = nextStarted();
        assertEquals(RecapEntryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("702", next.getStringExtra("recapId"));
        assertEquals("702", StubServer.lastParams(API + "get-recap-current-step").get("recap_id"));
    }

    @Test
    public void aRefreshWhileTheStepLoadsStillOpensTheTappedRecap() throws Exception {
        answer("702", "answer_4", "No");
        RecapsListActivity list = start(RecapsListActivity.class, new Intent(app, RecapsListActivity.class));
        RecyclerView rv = list.findViewById(R.id.rvRecapsList);
        await(() -> rv.getAdapter() != null && rv.getChildCount() == 2);
        rv.getChildAt(1).performClick();
        // Refresh is tapped while the tapped row's step request is still out; the app must still
        // open recap 702.
        list.findViewById(R.id.imgRefresh).performClick();
        Intent next = nextStarted();
        assertEquals(RecapEntryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("702", next.getStringExtra("recapId"));
    }

    @Test
    public void caRuleAnswersConfirmedOpenTheLastShift() throws Exception {
        Intent intent = openFromList(0);
        assertEquals(Recap_70_80_Activity.class.getName(), intent.getComponent().getClassName());
        Recap_70_80_Activity screen = start(Recap_70_80_Activity.class, intent);
        // After Yes to the first question, Next stays disabled until the second one is answered.
        screen.findViewById(R.id.btnYes_70_80).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View next = screen.findViewById(R.id.btnNextRecap70_80);
        assertFalse(next.isEnabled());
        screen.findViewById(R.id.rbYes70_80_Q2).performClick();
        assertTrue(next.isEnabled());
        next.performClick();
        // The confirmation dialog's second button goes on and sends the answers.
        clickDialogButton(R.id.btn2CustomDialog);
        Intent lastShift = nextStarted();
        assertEquals(LastShiftActivity.class.getName(), lastShift.getComponent().getClassName());
        assertEquals("last_shift", lastShift.getStringExtra("screenType"));
        Map<String, String> sent = StubServer.lastParams(API + "save-recap-answers-for-c-a-rule");
        // answer_3 is expected as No, though the test never sets it.
        assertEquals("Yes|Yes|No", sent.get("answer_1") + "|" + sent.get("answer_2") + "|" + sent.get("answer_3"));
    }

    @Test
    public void lastShiftWithPreviousAndTodaysEmployerOpensTheHours() throws Exception {
        // Answers 1 to 3 Yes for recap 701 take row 0 past the CA rule questions to the last-shift
        // step.
        for (int i = 1; i <= 3; i++) answer("701", "answer_" + i, "Yes");
        LastShiftActivity screen = start(LastShiftActivity.class, openFromList(0));
        // a CA recap: Previous (back to the CA rule questions) stands apart from the question's answers
        assertTrue(JobsTestSupport.shown(screen.getWindow().getDecorView()).endsWith("Was your last shift with another employer? | Yes | No | Previous"));
        // tap dispatches a real touch at the button's centre, so any view drawn over the button
        // would take the touch and the await below would time out.
        JobsTestSupport.tap(screen.findViewById(R.id.btnYes_last_shift));
        // The previous-employer questions exist only after Yes, so the test waits for their
        // spinner.
        await(() -> screen.findViewById(R.id.spnRulePreEmp) != null);
        // the answer under its question, the step's title, then each question over its answer, an unset time reads Select
        assertTrue(JobsTestSupport.shown(screen.getWindow().getDecorView()).endsWith("Was your last shift with another employer? | Yes | No | Your last shift"
                + " | When did you wrap? | Select | Which rule did you work under? | Select | Which division (show)? | Show or production name"
                + " | Which company (dotco)? | Company name | Who was your supervisor? | Supervisor's name | Submit | Previous | Previous"));
        ((TextView) screen.findViewById(R.id.txtWrapTimePreEmp)).setText("10:00 PM");
        ((Spinner) screen.findViewById(R.id.spnRulePreEmp)).setSelection(2);
        ((TextView) screen.findViewById(R.id.actShowPreEmp)).setText("Evening News");
        ((TextView) screen.findViewById(R.id.actDotcoNamePreEmp)).setText("Channel Nine");
        ((TextView) screen.findViewById(R.id.edtSupervisorPreEmp)).setText("Ann Lee");
        // Idling lets the text and spinner changes settle before submit.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btn_submit).performClick();
        await(() -> screen.findViewById(R.id.spnRulesTodaysEmp) != null);
        assertTrue(JobsTestSupport.shown(screen.getWindow().getDecorView()).endsWith("| Today's work | Studio Fleet | Velravia Transport"
                + " | When is your call time today? | Select | Which rule do you work under today? | Select | Submit | Previous | Previous"));
        // Spinner position 2 is sent as its label in ans_8.
        assertEquals("US 70 hour / 8 day", StubServer.lastParams(API + "save-recap-answers-for-prev-employer").get("ans_8"));
        // 8 hours from last night's wrap to this morning's call: the turnaround alert asks first
        ((TextView) screen.findViewById(R.id.txtCallTimeTodaysEmp)).setText("06:00 AM");
        ((Spinner) screen.findViewById(R.id.spnRulesTodaysEmp)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // From 10:00 PM to 06:00 AM is 8 hours, which brings up the turnaround alert; its second
        // button goes on to the hours.
        screen.findViewById(R.id.btn_submit).performClick();
        clickDialogButton(R.id.btn2CustomDialog);
        Intent hours = nextStarted();
        assertEquals(RecapEntryActivity.class.getName(), hours.getComponent().getClassName());
        // The call time goes out as 06:00_AM, its space turned into an underscore.
        assertEquals("06:00_AM", StubServer.lastParams(API + "save-recap-answers-for-todays-employer").get("ans_12"));
    }

    @Test
    public void hoursOfSevenDaysOpenTheSignature() throws Exception {
        answer("702", "answer_4", "No");
        RecapEntryActivity screen = start(RecapEntryActivity.class, openFromList(1));
        // Recap 702 opens with 2 hours left.
        assertEquals("02.00", ((TextView) screen.findViewById(R.id.txtAvailableHrsValueRow9RecapEntry)).getText().toString());
        screen.findViewById(R.id.btn_submit).performClick();
        // under 8 hours left: the app asks before it sends
        clickDialogButton(R.id.btn2CustomDialog);
        Intent sign = nextStarted();
        assertEquals(SignatureActivity.class.getName(), sign.getComponent().getClassName());
        // The hours save is looked up under this full URL rather than one built from API; row 7's
        // 08.00 goes out as date_7_hr.
        assertEquals("08.00", StubServer.lastParams("https://d3.app.example/api/recap/save-recap-hours-for-mapp-driver").get("date_7_hr"));
    }

    @Test
    public void signatureLocksTheRecapAndLeavesTheList() throws Exception {
        answer("702", "answer_4", "No");
        // Seven days of hours plus answer_4 No take recap 702 to the signature.
        for (int i = 1; i <= 7; i++) answer("702", "date_" + i + "_hr", "08.00");
        SignatureActivity screen = start(SignatureActivity.class, openFromList(1));
        MySignaturePad pad = screen.findViewById(R.id.signaturePad);
        // All three events share one timestamp, so only their coordinates trace the stroke.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 40, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 60, 20, 0));
        screen.findViewById(R.id.btn_submit).performClick();
        Intent done = nextStarted();
        assertEquals(RecapCompleteActivity.class.getName(), done.getComponent().getClassName());
        // existing_sign 0 marks a newly drawn signature being sent.
        assertEquals("0", StubServer.lastParams(API + "save-recap-sign-and-lock-recap").get("existing_sign"));
        RecapsListActivity list = start(RecapsListActivity.class, new Intent(app, RecapsListActivity.class));
        RecyclerView rv = list.findViewById(R.id.rvRecapsList);
        await(() -> rv.getAdapter() != null && rv.getChildCount() > 0);
        // Only the other recap is left, and the badge counts it as 1.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("1", recapBadge());
    }

    @Test
    public void recapCompleteShowsTheMessageAndGoesToTheDashboard() throws Exception {
        answer("701", "answer_1", "No");
        // A stored signature is put in StubServer's state before the screen opens.
        StubServer.set("recap_signature", "iVBORw0KGgo=");
        for (int i = 1; i <= 7; i++) answer("701", "date_" + i + "_hr", "08.00");
        answer("701", "answer_4", "No");
        SignatureActivity sign = start(SignatureActivity.class, openFromList(0));
        // the driver's signature on file is offered: submitting sends no new image
        sign.findViewById(R.id.btn_submit).performClick();
        RecapCompleteActivity done = start(RecapCompleteActivity.class, nextStarted());
        assertEquals("1", StubServer.lastParams(API + "save-recap-sign-and-lock-recap").get("existing_sign"));
        assertEquals("Velravia Transport", ((TextView) done.findViewById(R.id.txtDotco)).getText().toString());
        // Back is ignored and the screen stays open, so the only way on is the dashboard button.
        done.onBackPressed();
        assertFalse(done.isFinishing());
        done.findViewById(R.id.btn_gotoDashboard).performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hoursFollowTheCaliforniaRuleAndSubmitWaitsForEveryDay() throws Exception {
        answer("701", "answer_1", "Yes");
        answer("701", "answer_2", "Yes");
        answer("701", "answer_4", "No");
        RecapEntryActivity screen = start(RecapEntryActivity.class, openFromList(0));
        // 80 hours under the California rule, 50.5 of them logged
        assertEquals("29.50", ((TextView) screen.findViewById(R.id.txtAvailableHrsValueRow9RecapEntry)).getText().toString());
        View submit = screen.findViewById(R.id.btn_submit);
        assertFalse(submit.isEnabled());
        // a day without logged hours offers its hours to tap
        assertTrue(JobsTestSupport.shown((View) screen.findViewById(R.id.lnTimeRow3RecapEntry).getParent()).endsWith(" | Select"));
        ((TextView) screen.findViewById(R.id.txtTimeRow3RecapEntry)).setText("04.50");
        // Row 5 is still empty, so submit stays off.
        assertFalse(submit.isEnabled());
        ((TextView) screen.findViewById(R.id.txtTimeRow5RecapEntry)).setText("00.00");
        assertTrue(submit.isEnabled());
        // 80 - 50.5 - 4.50 - 0.00 leaves 25.00.
        assertEquals("25.00", ((TextView) screen.findViewById(R.id.txtAvailableHrsValueRow9RecapEntry)).getText().toString());
    }

    @Test
    public void hoursUnderADecimalCommaLocaleAddUpAndAreSentWithADot() throws Exception {
        java.util.Locale given = java.util.Locale.getDefault();
        // The default locale is switched here and restored in finally, so later tests are not left
        // on the comma locale.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            answer("702", "answer_4", "No");
            RecapEntryActivity screen = start(RecapEntryActivity.class, openFromList(1));
            TextView available = screen.findViewById(R.id.txtAvailableHrsValueRow9RecapEntry);
            assertEquals("02.00", available.getText().toString());
            ((TextView) screen.findViewById(R.id.txtTimeRow7RecapEntry)).setText("07.50");
            // Row 7 drops from 08.00 to 07.50, so half an hour more is left: 2.00 + 0.50 = 2.50.
            assertEquals("02.50", available.getText().toString());
            screen.findViewById(R.id.btn_submit).performClick();
            clickDialogButton(R.id.btn2CustomDialog);
            assertEquals(SignatureActivity.class.getName(), nextStarted().getComponent().getClassName());
            Map<String, String> sent = StubServer.lastParams("https://d3.app.example/api/recap/save-recap-hours-for-mapp-driver");
            // Even under the comma locale, the hours are sent with a dot.
            assertEquals("10.00 07.50", sent.get("date_6_hr") + " " + sent.get("date_7_hr"));
        } finally {
            java.util.Locale.setDefault(given);
        }
    }

    @Test
    public void previousFromTheHoursReturnsTodaysEmployerWithItsAnswers() throws Exception {
        // Stored answers for recap 702, their times in sent form with an underscore.
        String[][] given = {{"answer_4", "Yes"}, {"ans_7", "10:00_PM"}, {"ans_8", "US 70 hour / 8 day"}, {"ans_9", "News"},
                {"ans_10", "Channel Nine"}, {"ans_11", "Ann Lee"}, {"ans_12", "07:30_AM"}, {"ans_13", "US 60 hour / 7 day"}};
        for (String[] a : given) answer("702", a[0], a[1]);
        RecapEntryActivity hours = start(RecapEntryActivity.class, openFromList(1));
        hours.findViewById(R.id.btn_previous).performClick();
        Intent back = nextStarted();
        // Previous leads back to the today's-employer part of the last-shift screen.
        assertEquals("last_shift_todays_employer", back.getStringExtra("screenType"));
        LastShiftActivity screen = start(LastShiftActivity.class, back);
        // The stored 07:30_AM is shown as 07:30 AM.
        assertEquals("07:30 AM", ((TextView) screen.findViewById(R.id.txtCallTimeTodaysEmp)).getText().toString());
        // The spinner comes back set to the stored rule's label.
        assertEquals("US 60 hour / 7 day", ((Spinner) screen.findViewById(R.id.spnRulesTodaysEmp)).getSelectedItem().toString());
    }
}
