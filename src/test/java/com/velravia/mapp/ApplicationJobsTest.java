/*
 * Robolectric tests that drive the driver-application screens end to end, checking the Intents
 * started, the result codes and extras, and the request parameters and state that StubServer
 * records. Each test seeds or edits StubServer's state, which holds sessions and an applications
 * list with steps and a "current" index. It then opens activities through JobsTestSupport.open,
 * clicks their views, and reads back what happened. The usual path runs from the applications
 * list, whose row click starts PowerFormActivity, to the step screen that PowerFormActivity starts
 * for the application's current step. A screen's result can be fed back into the form to reach the
 * next step. State edits must come after setUp and before the screen that reads them is opened.
 * Started Intents are taken from Robolectric's queues, so the order of reads matters.
 */
package com.velravia.mapp;

import static com.velravia.mapp.JobsTestSupport.await;
import static com.velravia.mapp.JobsTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.activity.*;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import app.adapters.AutoSuggestAdapter;
import app.model2.Range;
import app.model2.AppRequest;
import server.StubServer;

/**
 * Robolectric runs the activities, dialogs and main looper inside the JVM, so each test can click
 * views and read the started Intents synchronously.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationJobsTest {
    /**
     * The Robolectric Application, set in setUp; nextStarted and the list helpers read started
     * Intents from its shadow.
     */
    private Application app;

    /**
     * Besides running before every test, setUp is called directly inside the loop of the
     * confirm-type test to give each pass fresh state.
     */
    @Before
    public void setUp() {
        // Clears whatever the previous test or loop pass left in the server state before reseeding
        // it.
        StubServer.reset();
        // Token T9 maps to driver DRV1001, which later assertions use as the key into hos_consent
        // and docusign_signed. The HashMap copy keeps the map mutable, because a Map.of map throws
        // on any put or remove.
        StubServer.set("sessions", new HashMap<>(Map.of("T9", "DRV1001")));
        app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, unlike apply(), so the name is stored before any activity
        // is created.
        app.getSharedPreferences("MAPP_SP", Context.MODE_PRIVATE).edit().putString("first_name", "John").commit();
    }

    /**
     * Waits for the next started Intent and returns it; each call consumes one Intent, so two
     * calls return two different starts.
     */
    private Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda store the Intent it polled, because a lambda can
        // only capture effectively final locals; the assignment inside the condition both saves it
        // and ends the wait.
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Reads response.screen_type from a JSON reply string carried in an extra; a missing key
     * throws JSONException and fails the test.
     */
    private static String screenOf(String json) throws Exception {
        return new JSONObject(json).getJSONObject("response").getString("screen_type");
    }

    /** Opens the application's current step as the list does: the pfSubmit reply handed to PowerFormActivity. */
    private PowerFormActivity powerForm() throws Exception {
        // The list loads its rows asynchronously, so the code waits for an adapter with at least
        // one row before clicking.
        DriverApplicationsActivity list = open(DriverApplicationsActivity.class, new Intent(app, DriverApplicationsActivity.class));
        RecyclerView rows = list.findViewById(R.id.recyclerView_DriverApplication);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        // A RecyclerView creates its child views only after measure and layout; without these two
        // calls getChildAt(0) returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.getChildAt(0).performClick();
        // Takes the PowerFormActivity Intent the row click started; the step screen the form
        // starts is read later from the queue.
        Intent next = nextStarted();
        assertEquals(PowerFormActivity.class.getName(), next.getComponent().getClassName());
        return open(PowerFormActivity.class, next);
    }

    /** Moves the stand-in's application to the step of that screen type. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> atStep(String screenType) {
        // Takes the first application and sets its "current" to the index of the step whose
        // screen_type matches. For example "employment_history" is steps[3] in the seeded data, so
        // current becomes 3. The loop doesn't break, so if several steps match the last one wins,
        // and if none match current is left unchanged. The application map is returned so callers
        // can reach its steps.
        Map<String, Object> a = ((List<Map<String, Object>>) StubServer.state().get("applications")).get(0);
        List<Map<String, Object>> steps = (List<Map<String, Object>>) a.get("steps");
        for (int i = 0; i < steps.size(); i++) if (steps.get(i).get("screen_type").equals(screenType)) a.put("current", i);
        return a;
    }

    /** The step screen PowerFormActivity opens for the current step, with the Intent it builds. */
    private Intent stepIntent(String screenType) throws Exception {
        // The form is opened only for its side effect; the Intent read next is the one it started
        // for the step.
        atStep(screenType);
        powerForm();
        return nextStarted();
    }

    @Test
    public void listOpensTheApplicationsCurrentStep() throws Exception {
        PowerFormActivity form = powerForm();
        // lastParams gives the parameters of the latest request to that endpoint; AR1 and AS1 are
        // the first application's request and submission ids.
        assertEquals("AR1", StubServer.lastParams("https://portal.example/mapp/api/pfSubmit").get("ar_id"));
        assertEquals("AS1", StubServer.lastParams("https://portal.example/mapp/api/pfSubmit").get("as_id"));
        // No atStep call precedes this, so the seeded current index already points at legal_start.
        Intent step = shadowOf(form).getNextStartedActivity();
        assertEquals(CommonScreenForSomeEasyScreenTypes_Activity.class.getName(), step.getComponent().getClassName());
        assertEquals("legal_start", step.getStringExtra("screenType"));
        assertEquals("AR1", step.getStringExtra("ar_id"));
    }

    @Test
    public void simpleStepGoesOnAndTheHostOpensTheNextStep() throws Exception {
        // Pins current to legal_start, so the test doesn't depend on what the seeded index is.
        atStep("legal_start");
        PowerFormActivity form = powerForm();
        Intent step = shadowOf(form).getNextStartedActivity();
        CommonScreenForSomeEasyScreenTypes_Activity screen = open(CommonScreenForSomeEasyScreenTypes_Activity.class, step);
        // the toolbar holds the step's title and chat, no Back that the screen never joins
        assertEquals("Chat | MAPP | This step starts the legal forms of your application. | Submit", JobsTestSupport.shown(screen.findViewById(android.R.id.content)));
        JobsTestSupport.tap(screen.findViewById(R.id.btn_submit));
        await(screen::isFinishing);
        // The result code 113 and the COMMON_EASY_SCREEN_TYPE extra carry the next step's reply
        // back to the form.
        assertEquals(113, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("legal_form_consent", screenOf(result.getStringExtra("COMMON_EASY_SCREEN_TYPE")));
        // Delivers the screen's result to the form as onActivityResult would, so the form starts
        // the screen named in the reply.
        shadowOf(form).receiveResult(step, 113, result);
        assertEquals(LegalFormConsentActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void legalConsentNeedsTheTickThenGoesOnAndKeepsTheAnswer() throws Exception {
        Intent step = stepIntent("legal_form_consent");
        LegalFormConsentActivity screen = open(LegalFormConsentActivity.class, step);
        // The first click is made with the box unticked, so only the warning dialog should appear.
        screen.findViewById(R.id.btn_submit).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Please tick the box to agree", ((android.widget.TextView) dialog.findViewById(R.id.txtMsg)).getText().toString());
        assertEquals("OK", ((android.widget.TextView) dialog.findViewById(R.id.btnYES)).getText().toString());
        // No pfsubmit request was recorded, which shows the tick is checked before anything is
        // sent.
        assertNull(StubServer.lastParams("https://forms.example/api/pfsubmit"));
        // Dismissing the warning keeps it from being the latest dialog and from covering the
        // screen for the second click.
        dialog.dismiss();
        ((CheckBox) screen.findViewById(R.id.chk_IConsent)).setChecked(true);
        screen.findViewById(R.id.btn_submit).performClick();
        await(screen::isFinishing);
        assertEquals(129, shadowOf(screen).getResultCode());
        // The consent answer is sent as pf_201 with the string value "true".
        assertEquals("true", StubServer.lastParams("https://forms.example/api/pfsubmit").get("pf_201"));
        assertEquals("fcra", screenOf(shadowOf(screen).getResultIntent().getStringExtra("legal_form_consent_next_response")));
        // Moves current back to this step, because submitting may have moved it on; reopening then
        // shows whether the stored answer is restored.
        atStep("legal_form_consent");
        LegalFormConsentActivity again = open(LegalFormConsentActivity.class, stepIntent("legal_form_consent"));
        // The box comes back ticked from the saved pf_201 answer.
        assertTrue(((CheckBox) again.findViewById(R.id.chk_IConsent)).isChecked());
    }

    @Test
    public void acceptingTheConsentOpensTheApplication() throws Exception {
        // The AppRequest is built here and passed in a Bundle under "app_request", so the screen
        // opens without the list.
        AppRequest request = new AppRequest();
        request.id = "AR1";
        request.submitId = "AS1";
        Bundle b = new Bundle();
        b.putSerializable("app_request", request);
        ConsentFormActivity screen = open(ConsentFormActivity.class, new Intent(app, ConsentFormActivity.class).putExtra("app_request", b));
        // the consent and its opt-out page: their toolbar holds the title and chat, no Back that they never join
        assertEquals("Chat | MAPP", JobsTestSupport.shown(JobsTestSupport.laidOut(screen.getWindow().getDecorView()).findViewById(R.id.toolbar)));
        // The opt-out link opens a separate page, whose toolbar is checked the same way.
        JobsTestSupport.tap(screen.findViewById(R.id.txtOPTOUT));
        Activity optOut = open(ConsentFormOptOutActivity.class, nextStarted());
        assertEquals("Chat | MAPP", JobsTestSupport.shown(JobsTestSupport.laidOut(optOut.getWindow().getDecorView()).findViewById(R.id.toolbar)));
        // This click comes before chk_IAgree is ticked, so no consent request may be sent.
        screen.findViewById(R.id.btn_iconsent).performClick();
        assertNull(StubServer.lastParams("https://d3.service.example/mapp/api/driver-consent"));
        ((CheckBox) screen.findViewById(R.id.chk_IAgree)).setChecked(true);
        screen.findViewById(R.id.btn_iconsent).performClick();
        Intent next = nextStarted();
        assertEquals(PowerFormActivity.class.getName(), next.getComponent().getClassName());
        // Accepting posts accepted=yes, and the reply's screen_type is handed on to
        // PowerFormActivity in the jsonResponse extra.
        assertEquals("yes", StubServer.lastParams("https://d3.service.example/mapp/api/driver-consent").get("accepted"));
        assertEquals("legal_start", screenOf(next.getStringExtra("jsonResponse")));
    }

    @Test
    public void hosConsentAcceptOpensTheLogsAndOptOutItsPage() throws Exception {
        // Range carries the consent page's HTML and opt-out text into the screen through the
        // "consent_bundle" extra.
        Range consent = new Range();
        consent.pageHtml = "<p>I consent to electronic logs.</p>";
        consent.optOutVerbiage = "You may opt out.";
        Bundle b = new Bundle();
        b.putSerializable("consent", consent);
        ConsentFormActivityNew screen = open(ConsentFormActivityNew.class,
                new Intent(app, ConsentFormActivityNew.class).putExtra("consent_bundle", b));
        screen.findViewById(R.id.lnBtnOPTOUT).performClick();
        Intent optOut = nextStarted();
        assertEquals(OptOutActivity.class.getName(), optOut.getComponent().getClassName());
        // The opt-out text is forwarded unchanged in the opt_out_verbiage extra.
        assertEquals("You may opt out.", optOut.getStringExtra("opt_out_verbiage"));
        // the opt-out page opens titled OPT OUT, and its Back closes it
        OptOutActivity page = open(OptOutActivity.class, optOut);
        Toolbar toolbar = JobsTestSupport.laidOut(page.getWindow().getDecorView()).findViewById(R.id.toolbar);
        assertEquals("Chat | OPT OUT", JobsTestSupport.shown(toolbar));
        // The first ImageButton in the toolbar is its navigation button; tapping it finishes the
        // page at once, so no await is needed.
        JobsTestSupport.tap(JobsTestSupport.first(toolbar, android.widget.ImageButton.class));
        assertTrue(page.isFinishing());
        ((CheckBox) screen.findViewById(R.id.cbIAgree)).setChecked(true);
        screen.findViewById(R.id.btnConsent).performClick();
        assertEquals(HOSDashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The server stores the consent as "1" under the driver id that token T9 resolves to.
        assertEquals("1", ((Map<?, ?>) StubServer.state().get("hos_consent")).get("DRV1001"));
    }

    @Test
    public void expiredSessionSignsOut() throws Exception {
        // An empty sessions map means the token no longer resolves to a driver, so the list sends
        // the user back to FirstPageActivity.
        StubServer.set("sessions", new HashMap<>());
        open(DriverApplicationsActivity.class, new Intent(app, DriverApplicationsActivity.class));
        assertEquals(FirstPageActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Opens the step screen for the current step, clicks its submit button and returns the finished screen. */
    private Activity submitStep(Class<? extends Activity> type, String screenType) throws Exception {
        Activity screen = open(type, stepIntent(screenType));
        screen.findViewById(R.id.btn_submit).performClick();
        await(screen::isFinishing);
        return screen;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachConfirmTypeAsTheLastStepSubmitsAndTheApplicationEndsCompleted() throws Exception {
        // Each pass turns the last step into one of the three confirm types and runs it to
        // completion.
        for (String type : new String[]{"Powerform Confirm", "legal_form_consent_confirm", "step1_confirm"}) {
            // Reseeds the state, because the previous pass marked the application completed.
            setUp();
            Map<String, Object> a = ((List<Map<String, Object>>) StubServer.state().get("applications")).get(0);
            List<Map<String, Object>> steps = (List<Map<String, Object>>) a.get("steps");
            // Renames the last step so the confirm type is the application's final step, then
            // atStep points current at it.
            steps.get(steps.size() - 1).put("screen_type", type);
            atStep(type);
            PowerFormActivity form = powerForm();
            Intent step = shadowOf(form).getNextStartedActivity();
            CommonScreenForSomeEasyScreenTypes_Activity screen = open(CommonScreenForSomeEasyScreenTypes_Activity.class, step);
            String shown = JobsTestSupport.shown(screen.findViewById(android.R.id.content));
            // The caption is one of two layouts, an intro sentence then either Previous and DONE
            // or Submit. The regex allows both, and the message shows the actual text when it
            // fails.
            assertTrue(shown, shown.matches("Chat \\| MAPP \\| (Submit to send|This step confirms) [^|]* \\| (Previous \\| DONE|Submit)"));
            JobsTestSupport.tap(screen.findViewById(R.id.btn_submit));
            await(screen::isFinishing);
            // Passes the screen's own result code and Intent to the form, which then shows the
            // completion dialog.
            shadowOf(form).receiveResult(step, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            android.app.Dialog done = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertEquals("Your application has been submitted.", ((android.widget.TextView) done.findViewById(R.id.txtMsg)).getText().toString());
            done.findViewById(R.id.btnYES).performClick();
            assertEquals(DriverApplicationsActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
            // a is the live map from the server state, so the server's completed flag is seen
            // without reading the state again.
            assertEquals(true, a.get("completed"));
        }
    }

    @Test
    public void employmentHistoryGoesOnToItsConfirmation() throws Exception {
        EmploymentHistoryActivity screen = open(EmploymentHistoryActivity.class, stepIntent("employment_history"));
        // the toolbar's one title is the section name, with room to show
        Toolbar bar = screen.findViewById(R.id.toolbar);
        assertEquals("Employment history", bar.getTitle().toString());
        // The screen uses the toolbar's own title and has no separate toolbar_title view.
        assertNull(bar.findViewById(R.id.toolbar_title));
        // A title TextView with width above zero shows that the title was laid out with room to
        // show, not just set.
        assertTrue(IntStream.range(0, bar.getChildCount()).mapToObj(bar::getChildAt)
                .anyMatch(v -> v instanceof TextView && ((TextView) v).getText().toString().equals("Employment history") && v.getWidth() > 0));
        RecyclerView gaps = screen.findViewById(R.id.recyclerView_fragmentGapsProvideBySystem);
        gaps.measure(0, 0);
        gaps.layout(0, 0, 1000, 2000);
        // Clicks btn_not_EmpSysProGaps on the first gap row, after which the gap list should
        // become empty.
        gaps.getChildAt(0).findViewById(R.id.btn_not_EmpSysProGaps).performClick();
        await(() -> gaps.getAdapter().getItemCount() == 0);
        // Looks through every recorded request for the one whose type is addInfo and checks that
        // it carries gap id G1.
        assertEquals("G1", StubServer.received().stream().filter(r -> "addInfo".equals(((Map<?, ?>) r.get("params")).get("type")))
                .map(r -> ((Map<?, ?>) r.get("params")).get("id")).findFirst().orElse(null));
        screen.findViewById(R.id.btn_submit).performClick();
        await(screen::isFinishing);
        // The submit names its section in pfStep, and the reply's next screen comes back in the
        // EH_Response extra with code 115.
        assertEquals("Employment history", StubServer.lastParams("https://d3.app.example/mapp/api/pfsubmit").get("pfStep"));
        assertEquals(115, shadowOf(screen).getResultCode());
        assertEquals("eh_confirmation", screenOf(shadowOf(screen).getResultIntent().getStringExtra("EH_Response")));
    }

    @Test
    public void priorLicencesGoOnToTheCurrentLicence() throws Exception {
        Activity screen = submitStep(PriorLicenseActivity.class, "prior_licenses");
        // Prior licences finish with code 105, and the reply in P_LIC_Response names
        // current_licenses as the next screen.
        assertEquals(105, shadowOf(screen).getResultCode());
        assertEquals("current_licenses", screenOf(shadowOf(screen).getResultIntent().getStringExtra("P_LIC_Response")));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void removingALicenceSendsTheOthersUnderTheirNewRows() throws Exception {
        // Replaces the prior_licenses step's list with two entries in a mutable ArrayList, so the
        // screen can remove one.
        Map<String, Object> a = ((List<Map<String, Object>>) StubServer.state().get("applications")).get(0);
        for (Map<String, Object> step : (List<Map<String, Object>>) a.get("steps"))
            if (step.get("screen_type").equals("prior_licenses"))
                step.put("priorLicenses", new java.util.ArrayList<>(List.of(
                        new HashMap<>(Map.of("license_number", "P111", "expiry_date", "03/2020", "state", "NV", "isSystemSuggested", "0", "isDriverSelected", "0")),
                        new HashMap<>(Map.of("license_number", "P222", "expiry_date", "05/2021", "state", "TX", "isSystemSuggested", "0", "isDriverSelected", "0")))));
        Activity screen = open(PriorLicenseActivity.class, stepIntent("prior_licenses"));
        RecyclerView rows = screen.findViewById(R.id.recycler_PriorLicense);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // Removes the first row, P111.
        rows.getChildAt(0).findViewById(R.id.linearLayoutRemove_priorLic).performClick();
        // Measures and lays out again so the RecyclerView shows the list after the removal before
        // submitting.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        screen.findViewById(R.id.btn_submit).performClick();
        await(screen::isFinishing);
        Map<String, String> sent = StubServer.lastParams("https://d3.portal.example/mapp/api/pfsubmit");
        // Indices are renumbered on submit. Before the removal P111 was [0] and P222 was [1];
        // afterwards P222/TX are sent at [0] and nothing at [1].
        assertEquals("P222", sent.get("pf_16[0]"));
        assertEquals("TX", sent.get("pf_17[0]"));
        assertNull(sent.get("pf_16[1]"));
    }

    @Test
    public void employmentHistoryStillSavesAfterTheScreenTurns() throws Exception {
        // Only create() has run here, so the token can be stored before start and resume run.
        org.robolectric.android.controller.ActivityController<EmploymentHistoryActivity> turned =
                org.robolectric.Robolectric.buildActivity(EmploymentHistoryActivity.class, stepIntent("employment_history")).create();
        ((BaseActivity) turned.get()).getSecurePrefs().edit().putString("token", "T9").commit();
        turned.start().postCreate(null).resume().visible();
        // recreate() destroys the activity and builds a new one, as a rotation would; turned.get()
        // then returns the new instance.
        turned.recreate();
        EmploymentHistoryActivity screen = turned.get();
        RecyclerView gaps = screen.findViewById(R.id.recyclerView_fragmentGapsProvideBySystem);
        gaps.measure(0, 0);
        gaps.layout(0, 0, 1000, 2000);
        gaps.getChildAt(0).findViewById(R.id.btn_not_EmpSysProGaps).performClick();
        await(() -> gaps.getAdapter().getItemCount() == 0);
        // The adapter count is read after the await, so zero means the gap was removed on the
        // rebuilt screen.
        assertEquals(0, gaps.getAdapter().getItemCount());
        androidx.viewpager.widget.ViewPager pager = screen.findViewById(R.id.viewpagerEmploymentHistory);
        // Reads the gaps tab's view from the rebuilt screen's pager, so the test checks that the
        // update reached the new view tree.
        View gapsTab = ((app.adapters.GapTabsAdapter) pager.getAdapter()).getFragment(0).getView();
        assertEquals(View.VISIBLE, gapsTab.findViewById(R.id.lnNOEH).getVisibility());
    }

    // The FCRA consent, employment history and its confirmation, the current licence.

    /** The step screen PowerFormActivity starts for the application's current step, opened from the list's pfSubmit reply. */
    private <T extends Activity> T step(Class<T> type, String screenType) throws Exception {
        // Sets the current step first, then follows the same path as a user: list row,
        // PowerFormActivity, then the step screen it starts.
        atStep(screenType);
        DriverApplicationsActivity list = open(DriverApplicationsActivity.class, new Intent(app, DriverApplicationsActivity.class));
        RecyclerView rows = list.findViewById(R.id.recyclerView_DriverApplication);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        // laidOut gives the list exact 1000 by 2000 bounds so its first row exists to click.
        laidOut(rows).getChildAt(0).performClick();
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        PowerFormActivity form = open(PowerFormActivity.class, started[0]);
        Intent next = shadowOf(form).getNextStartedActivity();
        // Fails early if the form started a different screen than the caller expects.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    @Test
    public void confirmationListsTheEntriesAndGoesOn() throws Exception {
        EHConfirmationActivity screen = step(EHConfirmationActivity.class, "eh_confirmation");
        RecyclerView rows = laidOut(screen.findViewById(R.id.recyclerView_fragmentGapsProvideByDriver));
        // The first driver-provided entry shows its range as MM/YYYY to MM/YYYY and its name and
        // location in the suggestions field.
        assertEquals("01/2019 to 06/2021", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_GapsMonths_EHConfirm)).getText().toString());
        assertEquals("Velravia Transport ( West )",
                ((TextView) rows.getChildAt(0).findViewById(R.id.txt_GapsMonths_suggestions_EHConfirm)).getText().toString());
        screen.findViewById(R.id.btn_submit).performClick();
        await(screen::isFinishing);
        // The confirmation finishes with code 120, and the reply in EH_CONFIRM_Response names
        // prior_licenses.
        assertEquals(120, shadowOf(screen).getResultCode());
        assertEquals("prior_licenses", screenOf(shadowOf(screen).getResultIntent().getStringExtra("EH_CONFIRM_Response")));
    }

    @Test
    public void currentLicenceIsSavedFromItsDialogAndComesBack() throws Exception {
        CurrentLicenseActivity screen = step(CurrentLicenseActivity.class, "current_licenses");
        // Runs the pending main-looper tasks so the stored licence appears in frm_current_licence
        // before the search.
        shadowOf(Looper.getMainLooper()).idle();
        TextView row = findText(screen.findViewById(R.id.frm_current_licence), "D1234567");
        row.performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The edit dialog is filled from the stored licence, with its date shown as MM/YYYY.
        assertEquals("05/2015", ((TextView) dialog.findViewById(R.id.edt_monthYear)).getText().toString());
        android.widget.Spinner state = dialog.findViewById(R.id.spn_LC_State_Selected_CurrentLicence_POPUP);
        // Chooses the spinner's last entry; the request below shows that this sends TX as pf_8.
        state.setSelection(state.getCount() - 1);
        dialog.findViewById(R.id.btnSubmit).performClick();
        await(screen::isFinishing);
        assertEquals(103, shadowOf(screen).getResultCode());
        assertEquals("license_uploader", screenOf(shadowOf(screen).getResultIntent().getStringExtra("C_LIC_Response")));
        Map<String, String> sent = StubServer.lastParams("https://api.portal.example/mobile/api/pfsubmit");
        // The licence number goes as pf_7 and the state as pf_8.
        assertEquals("D1234567", sent.get("pf_7"));
        assertEquals("TX", sent.get("pf_8"));
        // Opening the step again shows that the saved state comes back from the server data.
        CurrentLicenseActivity again = step(CurrentLicenseActivity.class, "current_licenses");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(findText(again.findViewById(R.id.frm_current_licence), "TX") != null);
    }

    @Test
    public void anEmptyNewLicenceShowsTheServersFieldErrors() throws Exception {
        CurrentLicenseActivity screen = step(CurrentLicenseActivity.class, "current_licenses");
        // The fab opens an empty licence dialog, whose submit is clicked with no input.
        screen.findViewById(R.id.fab).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnSubmit).performClick();
        View number = dialog.findViewById(R.id.linearLayout_Lic_Number);
        // The server's field errors arrive asynchronously, so the test waits for the number error
        // under its layout.
        await(() -> findText(number, "Please enter license number") != null);
        assertTrue(findText(number, "Please enter license number") != null);
        // With no state picked, the spinner's "State" placeholder text is sent as pf_8.
        assertEquals("State", StubServer.lastParams("https://api.portal.example/mobile/api/pfsubmit").get("pf_8"));
        assertTrue(findText(dialog.findViewById(R.id.linearLayout_Lic_State), "Please select the state") != null);
        // The screen stays open while the fields have errors.
        assertTrue(!screen.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void addingInfoForAGapSavesAnEntryThatClosesTheGap() throws Exception {
        EmploymentHistoryActivity list = step(EmploymentHistoryActivity.class, "employment_history");
        shadowOf(Looper.getMainLooper()).idle();
        View root = list.findViewById(android.R.id.content);
        // Lays out the whole content view with exact bounds so the gap rows, and their Add Info
        // button, are created.
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 2000);
        findText(root, "Add Info").performClick();
        // Add Info starts the editor for a result, so its Intent is taken from the for-result
        // queue.
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        AddEmploymentHistoryActivityNew screen = open(AddEmploymentHistoryActivityNew.class, add);
        assertEquals("Gap in employment: 07/2021 to 12/2021", ((TextView) screen.findViewById(R.id.txtGapDate)).getText().toString());
        screen.findViewById(R.id.btn_Save).performClick();
        // The first save has no company name, so the test waits for the error view before checking
        // the caption.
        await(() -> screen.findViewById(R.id.txt_errorStudio).isShown());
        assertTrue(JobsTestSupport.shown(screen.findViewById(android.R.id.content)).startsWith("Employer | Gap in employment: 07/2021 to 12/2021 | "
                + "Show or production name | Company name | Please enter company name | From date | 07/2021 | To date | 12/2021 | Address"));
        ((TextView) screen.findViewById(R.id.act_DotcoName_AddEmpHistory)).setText("Acme Freight");
        screen.findViewById(R.id.btn_Save).performClick();
        await(screen::isFinishing);
        assertEquals(118, shadowOf(screen).getResultCode());
        Map<String, String> sent = StubServer.lastParams("https://portal.example/mapp/api/pfsubmit");
        // The save carries the gap's id and its start month, so the server can close that gap.
        assertEquals("G1", sent.get("gap_id"));
        assertEquals("07/2021", sent.get("fromDate_Vis"));
        // Step 3 is employment_history. After the save its gap list is empty and the new entry is
        // at index 1, after the seeded entry at 0.
        Map<String, Object> ehData = (Map<String, Object>) ((List<Map<String, Object>>) atStep("employment_history").get("steps")).get(3).get("ehData");
        assertTrue(((List<?>) ehData.get("gaps")).isEmpty());
        assertEquals("Acme Freight", ((List<Map<String, Object>>) ehData.get("eh")).get(1).get("companyName"));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> entries() {
        // The live employment entries list in step 3's ehData, read anew on each call so tests see
        // the server's latest writes.
        return (List<Map<String, Object>>) ((Map<String, Object>) ((List<Map<String, Object>>) atStep("employment_history").get("steps")).get(3).get("ehData")).get("eh");
    }

    @Test
    public void anEmployerAddedWithoutAGapTakesMonthAndYearFromThePickers() throws Exception {
        EmploymentHistoryActivity list = step(EmploymentHistoryActivity.class, "employment_history");
        list.findViewById(R.id.fabEH).performClick();
        AddEmploymentHistoryActivityNew screen = open(AddEmploymentHistoryActivityNew.class, shadowOf(list).getNextStartedActivityForResult().intent);
        // Each row holds the date field's id, a year and a zero-based month. {2022, 0} gives
        // "01/2022", and {2023, 5} is June, stored as "2023-06-01". The picked day 15 is not kept.
        for (int[] pick : new int[][]{{R.id.edtFromDate, 2022, 0}, {R.id.edtToDate, 2023, 5}}) {
            screen.findViewById(pick[0]).performClick();
            android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            picker.updateDate(pick[1], pick[2], 15);
            picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the pending looper work so the picked date is in the field before the next
            // picker opens.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("01/2022", ((TextView) screen.findViewById(R.id.edtFromDate)).getText().toString());
        ((TextView) screen.findViewById(R.id.act_DotcoName_AddEmpHistory)).setText("Acme Freight");
        screen.findViewById(R.id.btn_Save).performClick();
        await(screen::isFinishing);
        assertEquals(118, shadowOf(screen).getResultCode());
        assertEquals("2023-06-01", entries().get(1).get("to_date"));
        // A position left blank is stored as an empty string.
        assertEquals("", entries().get(1).get("position"));
    }

    @Test
    public void editOpensTheStoredEntryAndSavesItInPlace() throws Exception {
        // Adds a phone to the stored entry to check that the editor shows fields beyond the ones
        // in the list row.
        entries().get(0).put("phone", "555-123-4567");
        EmploymentHistoryActivity list = step(EmploymentHistoryActivity.class, "employment_history");
        RecyclerView rows = laidOut(list.findViewById(R.id.recyclerView_fragmentGapsProvideByDriver));
        rows.getChildAt(0).findViewById(R.id.btnEdit_driverProvidedGaps).performClick();
        Intent[] edit = new Intent[1];
        // Edit starts the editor with a plain start, so its Intent is polled from the application
        // queue.
        await(() -> (edit[0] = shadowOf(app).getNextStartedActivity()) != null);
        AddEmploymentHistoryActivityNew screen = open(AddEmploymentHistoryActivityNew.class, edit[0]);
        // the screen serves Add and Edit and sets no title: its caption fits both
        assertTrue(JobsTestSupport.shown(screen.findViewById(android.R.id.content)).startsWith("Employer | "));
        // studioAutoComplete is the editor's company field, filled from the stored entry.
        assertEquals("Velravia Transport", screen.studioAutoComplete.getText().toString());
        assertEquals("555-123-4567", ((TextView) screen.findViewById(R.id.masked_edtPhoneEH)).getText().toString());
        JobsTestSupport.tap(screen.findViewById(R.id.btn_Save));
        await(screen::isFinishing);
        assertEquals(118, shadowOf(screen).getResultCode());
        // The count stays at one, so the edited entry replaced the stored one rather than being
        // added.
        assertEquals(1, entries().size());
        assertEquals("2021-06-01", entries().get(0).get("to_date"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void fcraCopyByEmailIsCheckedThenSavedWithTheConsent() throws Exception {
        // fcra is steps[2]; an empty address_type makes the screen treat the address as not yet
        // chosen.
        Map<String, Object> fcra = ((List<Map<String, Object>>) atStep("fcra").get("steps")).get(2);
        ((Map<String, Object>) fcra.get("custom_screen_variables")).put("address_type", "");
        FCRA_ActivityNew screen = step(FCRA_ActivityNew.class, "fcra");
        ((android.widget.CheckBox) screen.findViewById(R.id.chk1FCRA)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog popup = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        String email = "john@mail.example";
        ((TextView) popup.findViewById(R.id.edt_enterEmail_FICRA_FIRST_POPUP)).setText(email);
        ((TextView) popup.findViewById(R.id.edt_confirmEmail_FICRA_FIRST_POPUP)).setText("");
        popup.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        android.app.Dialog message = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Please enter Email to confirm", ((TextView) message.findViewById(R.id.txtMsg)).getText().toString());
        // Dismissing the message keeps the popup as the dialog the next click goes to.
        message.dismiss();
        // No validation request was recorded while the confirmation was empty.
        assertNull(StubServer.lastParams("https://api.example/mapp/api/validate-four-state-info"));
        ((TextView) popup.findViewById(R.id.edt_confirmEmail_FICRA_FIRST_POPUP)).setText(email);
        popup.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !popup.isShowing());
        // With both fields equal the email is sent as pf_181, and the popup closes.
        assertEquals(email, StubServer.lastParams("https://api.example/mapp/api/validate-four-state-info").get("pf_181"));
        screen.findViewById(R.id.btn_submit).performClick();
        await(screen::isFinishing);
        assertEquals(127, shadowOf(screen).getResultCode());
        assertEquals("employment_history", screenOf(shadowOf(screen).getResultIntent().getStringExtra("fcra_next_response")));
        // The submit writes the email and the pf_183 flag back into the step's
        // custom_screen_variables.
        Map<String, Object> saved = (Map<String, Object>) fcra.get("custom_screen_variables");
        assertEquals(email, saved.get("custom_email"));
        assertEquals("pf_183:true", saved.get("set_parameter"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aStoredCustomAddressReopensWithItsStateToChange() throws Exception {
        // Seeds the answers of an earlier visit: agreement set, no email, and a custom address.
        Map<String, Object> v = (Map<String, Object>) ((List<Map<String, Object>>) atStep("fcra").get("steps")).get(2).get("custom_screen_variables");
        // the driver agreed and chose an address of her own on an earlier visit
        v.put("set_parameter", "pf_183:true");
        v.put("custom_email", "");
        v.put("address_type", "custom");
        v.put("custom_address_street_1", "5 Oak Ave");
        v.put("custom_address_city", "Reno");
        v.put("custom_address_state", "NV");
        v.put("custom_address_zip", "89501");
        FCRA_ActivityNew screen = step(FCRA_ActivityNew.class, "fcra");
        // txtEditLink opens the address popup, filled from the stored custom address.
        screen.findViewById(R.id.txtEditLink).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog popup = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("5 Oak Ave", ((TextView) popup.findViewById(R.id.edt_street1_FICRA_SECOND_POPUP)).getText().toString());
        android.widget.Spinner state = popup.findViewById(R.id.spn_StateFICRA_SECOND_POPUP);
        assertEquals("NV", state.getSelectedItem().toString());
        // The state spinner starts on the stored NV and stays enabled so it can be changed.
        assertTrue(state.isEnabled());
    }

    /** The first TextView under the view whose text contains that text, or null. */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    // Employer suggestions, DocuSign consent, the power form's questions step.

    private static <V extends View> V laidOut(V view) {
        // Exact specs of 1000 by 2000 make every child get real bounds. Measuring with zeros, as
        // some tests above do, is unspecified and can leave sizes at zero. Returns the same view
        // so calls can be chained.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 2000);
        return view;
    }

    /** PowerFormActivity as the applications list opens it for the row'th application. */
    private PowerFormActivity application(int row) throws Exception {
        // Opens the list again, waits until it has more than row rows, clicks that row, and opens
        // the PowerFormActivity it starts.
        DriverApplicationsActivity list = open(DriverApplicationsActivity.class, new Intent(app, DriverApplicationsActivity.class));
        RecyclerView rows = list.findViewById(R.id.recyclerView_DriverApplication);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > row);
        laidOut(rows).getChildAt(row).performClick();
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return open(PowerFormActivity.class, started[0]);
    }

    private static <V extends View> V find(View view, Class<V> type, int index) {
        // Returns the index'th view of that type in depth-first order; too few matches throw
        // IndexOutOfBoundsException.
        java.util.ArrayList<View> all = new java.util.ArrayList<>();
        collect(view, type, all);
        return type.cast(all.get(index));
    }

    private static void collect(View view, Class<?> type, List<View> into) {
        // The view is added before its children, so a parent that matches comes before its
        // descendants.
        if (type.isInstance(view)) into.add(view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, into);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pickedCompanyIsTheEntrySaved() throws Exception {
        ((List<Map<String, Object>>) StubServer.state().get("applications")).get(0).put("current", 3);
        PowerFormActivity form = application(0);
        EmploymentHistoryActivity history = open(EmploymentHistoryActivity.class, shadowOf(form).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        View root = laidOut(history.findViewById(android.R.id.content));
        TextView addInfo = null;
        // The loop keeps the last "Add Info" found; with none, the click below throws a
        // NullPointerException.
        for (TextView t : allTexts(root)) if (t.getText().toString().equals("Add Info")) addInfo = t;
        addInfo.performClick();
        AddEmploymentHistoryActivityNew screen = open(AddEmploymentHistoryActivityNew.class, shadowOf(history).getNextStartedActivityForResult().intent);

        AutoSuggestAdapter dotcos = (AutoSuggestAdapter) screen.studioAutoComplete.getAdapter();
        // Filtering runs off the main thread, so the test waits for results before counting them.
        dotcos.getFilter().filter("harbor");
        await(() -> dotcos.getCount() > 0);
        // Only one employer matches "harbor".
        assertEquals(1, dotcos.getCount());
        assertEquals("Harbor Freight Lines", ((TextView) dotcos.getView(0, null, null).findViewById(R.id.text1)).getText().toString());

        // A ListView built here carries the adapter, so the click listener can read the item at
        // position 0 through its parent.
        ListView dropDown = new ListView(screen);
        dropDown.setAdapter(dotcos);
        screen.studioAutoComplete.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        screen.findViewById(R.id.btn_Save).performClick();
        await(screen::isFinishing);
        Map<String, String> sent = StubServer.lastParams("https://portal.example/mapp/api/pfsubmit");
        assertEquals("Harbor Freight Lines", sent.get("studio"));
        // The chosen employer's name goes as studio and its id, 12, as studio_hidden.
        assertEquals("12", sent.get("studio_hidden"));
    }

    private static List<TextView> allTexts(View root) {
        // Collects every TextView in depth-first order; subclasses such as Button and EditText
        // count too.
        java.util.ArrayList<View> all = new java.util.ArrayList<>();
        collect(root, TextView.class, all);
        java.util.ArrayList<TextView> out = new java.util.ArrayList<>();
        for (View v : all) out.add((TextView) v);
        return out;
    }

    /** The WebView going to url: the stand-in serves the page, then the app's client hears it finished. */
    private static String visit(WebView web, String url) throws Exception {
        // Robolectric's WebView doesn't fetch pages, so the page is read over java.net.URL and
        // then onPageFinished is called as a real load would.
        String page;
        try (java.io.InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        // The app's WebViewClient receives the finished URL, which is how it learns of the
        // navigation.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        return page;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void signingOnTheDocusignPageLeadsToTheDashboard() throws Exception {
        Intent intent = new Intent(app, ConsentDocusignActivity.class).putExtra("getFromAPI", true);
        // Shared preferences outlast the activity instance, so a token written through a built but
        // unstarted activity is there when the real screen opens.
        Robolectric.buildActivity(ConsentDocusignActivity.class, intent).get().getSecurePrefs().edit().putString("token", "T9").commit();
        ConsentDocusignActivity screen = open(ConsentDocusignActivity.class, intent);
        WebView web = screen.findViewById(R.id.webView_docusign);
        // The screen loads the signing URL only after its API call returns, so the test waits for
        // it.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        String signUrl = shadowOf(web).getLastLoadedUrl();
        // Pulls the href of the element with id "sign" out of the page the server returned.
        Matcher sign = Pattern.compile("id=\"sign\" href=\"([^\"]+)\"").matcher(visit(web, signUrl));
        assertTrue(sign.find());
        // Before signing, the dashboard row stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.tr_gotoDashBoardDocusign).getVisibility());
        // Resolves the href against the signing URL, so both relative and absolute links work.
        visit(web, new URL(new URL(signUrl), sign.group(1)).toString());
        // Fetching the link marks the driver as signed in the server state.
        assertEquals("signed", ((Map<String, Object>) StubServer.state().get("docusign_signed")).get("DRV1001"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tr_gotoDashBoardDocusign).getVisibility());
        screen.findViewById(R.id.btn_gotoDashboard).performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void questionsStepShowsTheFollowUpAndNeedsItAnswered() throws Exception {
        // The second application opens on the questions step, shown inside PowerFormActivity
        // itself.
        PowerFormActivity form = application(1);
        View root = form.findViewById(android.R.id.content);
        // The first Spinner is the accident question and the first EditText its follow-up detail
        // field.
        Spinner accident = find(root, Spinner.class, 0);
        EditText details = find(root, EditText.class, 0);
        assertEquals(View.GONE, ((View) details.getParent()).getVisibility());
        // Position 1 is the answer saved below as "Yes", which shows the follow-up.
        accident.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ((View) details.getParent()).getVisibility());
        TextView next = null;
        // Keeps the last TextView reading "Submit" as the button to press.
        for (TextView t : allTexts(root)) if (t.getText().toString().equals("Submit")) next = t;
        next.performClick();
        // Leaving the follow-up empty gives a toast rather than a request.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Please describe the accident", ShadowToast.getTextOfLatestToast());

        details.setText("Backed into a post");
        next.performClick();
        Map<String, Object> ar2 = ((List<Map<String, Object>>) StubServer.state().get("applications")).get(1);
        // The second submit completes the application, and the answers are stored under the
        // question ids.
        await(() -> Boolean.TRUE.equals(ar2.get("completed")));
        Map<String, Object> answers = (Map<String, Object>) ((List<Map<String, Object>>) ar2.get("steps")).get(0).get("answers");
        assertEquals("Yes", answers.get("pf_301"));
        assertEquals("Backed into a post", answers.get("pf_302"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void questionWhoseDependsOnHasNoRuleIsShownWithoutTheQuestionBeforesRule() throws Exception {
        Map<String, Object> state = StubServer.state();
        // Holds the state map's lock while adding the question, so code that locks the same map
        // sees the edit all at once.
        synchronized (state) {
            Map<String, Object> step = ((List<Map<String, Object>>) ((List<Map<String, Object>>) state.get("applications")).get(1).get("steps")).get(0);
            List<Map<String, Object>> questions = (List<Map<String, Object>>) step.get("questions");
            // Copies question 1, the follow-up, under id 303 with an empty "{}" depends_on rule
            // and no validations.
            Map<String, Object> notes = new HashMap<>(questions.get(1));
            notes.put("id", "303");
            notes.put("short_question", "Notes");
            notes.put("question", "Anything else to tell us?");
            notes.put("depends_on", "{}");
            notes.put("validations", List.of());
            questions.add(notes);
        }
        PowerFormActivity form = application(1);
        View root = form.findViewById(android.R.id.content);
        // The follow-up stays hidden under its own rule, while the new question, with an empty
        // rule, is shown and does not take the rule of the question before it.
        assertEquals(View.GONE, ((View) find(root, EditText.class, 0).getParent()).getVisibility());
        assertEquals(View.VISIBLE, ((View) find(root, EditText.class, 1).getParent()).getVisibility());
    }
}
