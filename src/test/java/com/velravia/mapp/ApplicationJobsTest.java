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
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.activity.*;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import app.model2.Range;
import app.model2.AppRequest;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApplicationJobsTest {
    private Application app;

    @Before
    public void setUp() {
        StubServer.reset();
        StubServer.set("sessions", new HashMap<>(Map.of("T9", "DRV1001")));
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("MAPP_SP", 0).edit().putString("first_name", "John").commit();
    }

    private Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String screenOf(String json) throws Exception {
        return new JSONObject(json).getJSONObject("response").getString("screen_type");
    }

    /** Opens the application's current step as the list does: the pfSubmit reply handed to PowerFormActivity. */
    private PowerFormActivity powerForm() throws Exception {
        DriverApplicationsActivity list = open(DriverApplicationsActivity.class, new Intent(app, DriverApplicationsActivity.class));
        RecyclerView rows = list.findViewById(R.id.recyclerView_DriverApplication);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.getChildAt(0).performClick();
        Intent next = nextStarted();
        assertEquals(PowerFormActivity.class.getName(), next.getComponent().getClassName());
        return open(PowerFormActivity.class, next);
    }

    /** Moves the stand-in's application to the step of that screen type. */
    @SuppressWarnings("unchecked")
    private static void atStep(String screenType) {
        Map<String, Object> a = ((List<Map<String, Object>>) StubServer.state().get("applications")).get(0);
        List<Map<String, Object>> steps = (List<Map<String, Object>>) a.get("steps");
        for (int i = 0; i < steps.size(); i++) if (steps.get(i).get("screen_type").equals(screenType)) a.put("current", i);
    }

    /** The step screen PowerFormActivity opens for the current step, with the Intent it builds. */
    private Intent stepIntent(String screenType) throws Exception {
        atStep(screenType);
        powerForm();
        return nextStarted();
    }

    @Test
    public void listOpensTheApplicationsCurrentStep() throws Exception {
        PowerFormActivity form = powerForm();
        assertEquals("AR1", StubServer.lastParams("https://portal.example/mapp/api/pfSubmit").get("ar_id"));
        assertEquals("AS1", StubServer.lastParams("https://portal.example/mapp/api/pfSubmit").get("as_id"));
        Intent step = shadowOf(form).getNextStartedActivity();
        assertEquals(CommonScreenForSomeEasyScreenTypes_Activity.class.getName(), step.getComponent().getClassName());
        assertEquals("legal_start", step.getStringExtra("screenType"));
        assertEquals("AR1", step.getStringExtra("ar_id"));
    }

    @Test
    public void simpleStepGoesOnAndTheHostOpensTheNextStep() throws Exception {
        atStep("legal_start");
        PowerFormActivity form = powerForm();
        Intent step = shadowOf(form).getNextStartedActivity();
        CommonScreenForSomeEasyScreenTypes_Activity screen = open(CommonScreenForSomeEasyScreenTypes_Activity.class, step);
        // the toolbar holds the step's title and chat, no Back that the screen never joins
        assertEquals("Chat | MAPP | This step starts the legal forms of your application. | Submit", JobsTestSupport.shown(screen.findViewById(android.R.id.content)));
        JobsTestSupport.tap(screen.findViewById(R.id.btn_submit));
        await(screen::isFinishing);
        assertEquals(113, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("legal_form_consent", screenOf(result.getStringExtra("COMMON_EASY_SCREEN_TYPE")));
        shadowOf(form).receiveResult(step, 113, result);
        assertEquals(LegalFormConsentActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void legalConsentNeedsTheTickThenGoesOnAndKeepsTheAnswer() throws Exception {
        Intent step = stepIntent("legal_form_consent");
        LegalFormConsentActivity screen = open(LegalFormConsentActivity.class, step);
        screen.findViewById(R.id.btn_submit).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Please tick the box to agree", ((android.widget.TextView) dialog.findViewById(R.id.txtMsg)).getText().toString());
        assertEquals("OK", ((android.widget.TextView) dialog.findViewById(R.id.btnYES)).getText().toString());
        assertNull(StubServer.lastParams("https://forms.example/api/pfsubmit"));
        dialog.dismiss();
        ((CheckBox) screen.findViewById(R.id.chk_IConsent)).setChecked(true);
        screen.findViewById(R.id.btn_submit).performClick();
        await(screen::isFinishing);
        assertEquals(129, shadowOf(screen).getResultCode());
        assertEquals("true", StubServer.lastParams("https://forms.example/api/pfsubmit").get("pf_201"));
        assertEquals("fcra", screenOf(shadowOf(screen).getResultIntent().getStringExtra("legal_form_consent_next_response")));
        atStep("legal_form_consent");
        LegalFormConsentActivity again = open(LegalFormConsentActivity.class, stepIntent("legal_form_consent"));
        assertTrue(((CheckBox) again.findViewById(R.id.chk_IConsent)).isChecked());
    }

    @Test
    public void acceptingTheConsentOpensTheApplication() throws Exception {
        AppRequest request = new AppRequest();
        request.id = "AR1";
        request.submitId = "AS1";
        Bundle b = new Bundle();
        b.putSerializable("app_request", request);
        ConsentFormActivity screen = open(ConsentFormActivity.class, new Intent(app, ConsentFormActivity.class).putExtra("app_request", b));
        // the consent and its opt-out page: their toolbar holds the title and chat, no Back that they never join
        assertEquals("Chat | MAPP", JobsTestSupport.shown(JobsTestSupport.laidOut(screen.getWindow().getDecorView()).findViewById(R.id.toolbar)));
        JobsTestSupport.tap(screen.findViewById(R.id.txtOPTOUT));
        Activity optOut = open(ConsentFormOptOutActivity.class, nextStarted());
        assertEquals("Chat | MAPP", JobsTestSupport.shown(JobsTestSupport.laidOut(optOut.getWindow().getDecorView()).findViewById(R.id.toolbar)));
        screen.findViewById(R.id.btn_iconsent).performClick();
        assertNull(StubServer.lastParams("https://d3.service.example/mapp/api/driver-consent"));
        ((CheckBox) screen.findViewById(R.id.chk_IAgree)).setChecked(true);
        screen.findViewById(R.id.btn_iconsent).performClick();
        Intent next = nextStarted();
        assertEquals(PowerFormActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("yes", StubServer.lastParams("https://d3.service.example/mapp/api/driver-consent").get("accepted"));
        assertEquals("legal_start", screenOf(next.getStringExtra("jsonResponse")));
    }

    @Test
    public void hosConsentAcceptOpensTheLogsAndOptOutItsPage() throws Exception {
        Range consent = new Range();
        consent.start = "<p>I consent to electronic logs.</p>";
        consent.end = "You may opt out.";
        Bundle b = new Bundle();
        b.putSerializable("consent", consent);
        ConsentFormActivityNew screen = open(ConsentFormActivityNew.class,
                new Intent(app, ConsentFormActivityNew.class).putExtra("consent_bundle", b));
        screen.findViewById(R.id.lnBtnOPTOUT).performClick();
        Intent optOut = nextStarted();
        assertEquals(OptOutActivity.class.getName(), optOut.getComponent().getClassName());
        assertEquals("You may opt out.", optOut.getStringExtra("opt_out_verbiage"));
        // the opt-out page opens titled OPT OUT, and its Back closes it
        OptOutActivity page = open(OptOutActivity.class, optOut);
        Toolbar toolbar = JobsTestSupport.laidOut(page.getWindow().getDecorView()).findViewById(R.id.toolbar);
        assertEquals("Chat | OPT OUT", JobsTestSupport.shown(toolbar));
        JobsTestSupport.tap(JobsTestSupport.first(toolbar, android.widget.ImageButton.class));
        assertTrue(page.isFinishing());
        ((CheckBox) screen.findViewById(R.id.cbIAgree)).setChecked(true);
        screen.findViewById(R.id.btnConsent).performClick();
        assertEquals(HOSDashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("1", ((Map<?, ?>) StubServer.state().get("hos_consent")).get("DRV1001"));
    }

    @Test
    public void expiredSessionSignsOut() throws Exception {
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
        for (String type : new String[]{"Powerform Confirm", "legal_form_consent_confirm", "step1_confirm"}) {
            setUp();
            Map<String, Object> a = ((List<Map<String, Object>>) StubServer.state().get("applications")).get(0);
            List<Map<String, Object>> steps = (List<Map<String, Object>>) a.get("steps");
            steps.get(steps.size() - 1).put("screen_type", type);
            atStep(type);
            PowerFormActivity form = powerForm();
            Intent step = shadowOf(form).getNextStartedActivity();
            CommonScreenForSomeEasyScreenTypes_Activity screen = open(CommonScreenForSomeEasyScreenTypes_Activity.class, step);
            String shown = JobsTestSupport.shown(screen.findViewById(android.R.id.content));
            assertTrue(shown, shown.matches("Chat \\| MAPP \\| (Submit to send|This step confirms) [^|]* \\| (Previous \\| DONE|Submit)"));
            JobsTestSupport.tap(screen.findViewById(R.id.btn_submit));
            await(screen::isFinishing);
            shadowOf(form).receiveResult(step, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            android.app.Dialog done = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertEquals("Your application has been submitted.", ((android.widget.TextView) done.findViewById(R.id.txtMsg)).getText().toString());
            done.findViewById(R.id.btnYES).performClick();
            assertEquals(DriverApplicationsActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
            assertEquals(true, a.get("completed"));
        }
    }

    @Test
    public void employmentHistoryGoesOnToItsConfirmation() throws Exception {
        EmploymentHistoryActivity screen = open(EmploymentHistoryActivity.class, stepIntent("employment_history"));
        // the toolbar's one title is the section name, with room to show
        Toolbar bar = screen.findViewById(R.id.toolbar);
        assertEquals("Employment history", bar.getTitle().toString());
        assertNull(bar.findViewById(R.id.toolbar_title));
        assertTrue(IntStream.range(0, bar.getChildCount()).mapToObj(bar::getChildAt)
                .anyMatch(v -> v instanceof TextView && ((TextView) v).getText().toString().equals("Employment history") && v.getWidth() > 0));
        RecyclerView gaps = screen.findViewById(R.id.recyclerView_fragmentGapsProvideBySystem);
        gaps.measure(0, 0);
        gaps.layout(0, 0, 1000, 2000);
        gaps.getChildAt(0).findViewById(R.id.btn_not_EmpSysProGaps).performClick();
        await(() -> gaps.getAdapter().getItemCount() == 0);
        assertEquals("G1", StubServer.received().stream().filter(r -> "addInfo".equals(((Map<?, ?>) r.get("params")).get("type")))
                .map(r -> ((Map<?, ?>) r.get("params")).get("id")).findFirst().orElse(null));
        screen.findViewById(R.id.btn_submit).performClick();
        await(screen::isFinishing);
        assertEquals("Employment history", StubServer.lastParams("https://d3.app.example/mapp/api/pfsubmit").get("pfStep"));
        assertEquals(115, shadowOf(screen).getResultCode());
        assertEquals("eh_confirmation", screenOf(shadowOf(screen).getResultIntent().getStringExtra("EH_Response")));
    }

    @Test
    public void priorLicencesGoOnToTheCurrentLicence() throws Exception {
        Activity screen = submitStep(PriorLicenseActivity.class, "prior_licenses");
        assertEquals(105, shadowOf(screen).getResultCode());
        assertEquals("current_licenses", screenOf(shadowOf(screen).getResultIntent().getStringExtra("P_LIC_Response")));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void removingALicenceSendsTheOthersUnderTheirNewRows() throws Exception {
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
        rows.getChildAt(0).findViewById(R.id.linearLayoutRemove_priorLic).performClick();
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        screen.findViewById(R.id.btn_submit).performClick();
        await(screen::isFinishing);
        Map<String, String> sent = StubServer.lastParams("https://d3.portal.example/mapp/api/pfsubmit");
        assertEquals("P222", sent.get("pf_16[0]"));
        assertEquals("TX", sent.get("pf_17[0]"));
        assertNull(sent.get("pf_16[1]"));
    }

    @Test
    public void employmentHistoryStillSavesAfterTheScreenTurns() throws Exception {
        org.robolectric.android.controller.ActivityController<EmploymentHistoryActivity> turned =
                org.robolectric.Robolectric.buildActivity(EmploymentHistoryActivity.class, stepIntent("employment_history")).create();
        ((BaseActivity) turned.get()).getSecurePrefs().edit().putString("token", "T9").commit();
        turned.start().postCreate(null).resume().visible();
        turned.recreate();
        EmploymentHistoryActivity screen = turned.get();
        RecyclerView gaps = screen.findViewById(R.id.recyclerView_fragmentGapsProvideBySystem);
        gaps.measure(0, 0);
        gaps.layout(0, 0, 1000, 2000);
        gaps.getChildAt(0).findViewById(R.id.btn_not_EmpSysProGaps).performClick();
        await(() -> gaps.getAdapter().getItemCount() == 0);
        assertEquals(0, gaps.getAdapter().getItemCount());
        androidx.viewpager.widget.ViewPager pager = screen.findViewById(R.id.viewpagerEmploymentHistory);
        View gapsTab = ((app.adapters.GapTabsAdapter) pager.getAdapter()).getFragment(0).getView();
        assertEquals(View.VISIBLE, gapsTab.findViewById(R.id.lnNOEH).getVisibility());
    }
}
