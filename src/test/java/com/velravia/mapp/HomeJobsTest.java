/*
 * Robolectric tests that drive the driver app's screens, from the dashboard and first page through
 * settings, chat, policies, beta consent, licence scan and the MAPP Scan flow. Each test opens an
 * activity with an Intent, lets the main looper and real time run until the StubServer has
 * answered, then clicks or taps views and checks the next started Intent, the views shown, or what
 * the server recorded in its state. All tests share the StubServer state and the app's
 * SharedPreferences, and setUp resets the server and re-seeds a signed-in driver before each one.
 * Most screens ignore taps within 2 s of the previous one, so helpers move the looper clock 2 s
 * before taps and before taking the next started screen.
 */
package com.velravia.mapp;

import static com.velravia.mapp.JobsTestSupport.downloadedPdf;
import static com.velravia.mapp.JobsTestSupport.driver;
import static com.velravia.mapp.JobsTestSupport.nextStarted;
import static com.velravia.mapp.JobsTestSupport.nextStartedAfterDelays;
import static com.velravia.mapp.JobsTestSupport.signedIn;
import static com.velravia.mapp.JobsTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.NotificationCounter;
import app.model2.Delivery;
import app.model2.Image2;
import app.model2.License;

import com.velravia.mapp.activity.BetaTestSuccessActivity;
import com.velravia.mapp.activity.BetaTesterActivity;
import com.velravia.mapp.activity.BetaTesterTestListMenuActivity;
import com.velravia.mapp.activity.CameraActivity;
import com.velravia.mapp.activity.CompanyPolicyActivity;
import com.velravia.mapp.activity.DashboardActivity;
import com.velravia.mapp.activity.DisplayPolicyActivity;
import com.velravia.mapp.activity.DriverTuneUpsActivity;
import com.velravia.mapp.activity.FirstPageActivity;
import com.velravia.mapp.activity.InstructionsActivity;
import com.velravia.mapp.activity.LogSuccessActivity;
import com.velravia.mapp.activity.LoginActivity;
import com.velravia.mapp.activity.MAPPScanFirstPageActivity;
import com.velravia.mapp.activity.MAPPSettingsActivity;
import com.velravia.mapp.activity.PoliciesActivity;
import com.velravia.mapp.activity.ScanDataActivity;
import com.velravia.mapp.activity.ShowVideoActivity;
import com.velravia.mapp.activity.StandardPoliciesActivity;
import com.velravia.mapp.activity.carryover.CarryoverActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import network.ApiRequest;
import server.StubServer;

/**
 * Tests run on the main thread under Robolectric, while requests reach the StubServer on other
 * threads, so every wait combines looper idling with real sleeps.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private Application app;

    @Before
    public void setUp() {
        // Reset first: tests change server state both through requests and by direct puts
        // (sessions, drivers, settings), and later assertions such as the saved settings read that
        // state back.
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
        // a signed-in driver with a PIN, as LoginActivity leaves them
        signedIn(app);
        // commit() rather than apply() so the values are written before the first activity's
        // create reads them; a non-empty passcode keeps the dashboard from sending the driver to
        // CreatePassCodeActivity, as the empty-passcode test shows.
        app.getSharedPreferences("MAPP_SP", Context.MODE_PRIVATE).edit().putString("passcode", "AAAA").putString("forceFullUpdate", "101").commit();
    }

    /** Runs the main looper until the stand-in has answered the URL and the app has had the reply. */
    static void awaitReply(String url) throws InterruptedException {
        // At most 50 rounds of 100 ms looper time plus 100 ms real sleep, about 5 s of wall time;
        // the loop ends once the URL has been received and no request is still being served. It
        // never fails on timeout, so a missing reply shows up in the caller's later assertions.
        for (int i = 0; i < 50 && (StubServer.lastParams(url) == null || StubServer.busy() > 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // The extra real sleep and a final idle let a reply handed to the main looper from another
        // thread run before the caller looks at views.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's item view at the position, laid out; the clock is moved past the screens' 2 s tap debounce. */
    static View item(RecyclerView list, int position) {
        // Moving the clock first also lets posted adapter updates run before the list is laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // findViewByPosition sees only children the layout manager has attached, which happens
        // during layout, so the list is measured and laid out at 1080 by 1920 first; a position
        // that does not fit in that height gives null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** A finger tap on the list's item at the position (lists whose taps a touch listener reads). */
    static void tap(RecyclerView list, int position) {
        View child = item(list, position);
        // The item's centre in list coordinates: a child at left 0, top 200, width 1080 and height
        // 160 gives x 540 and y 280.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap for a touch listener, which
        // performClick() on the child would not reach.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The first view under root showing the text. */
    static View withText(View root, String text) {
        // Depth-first in child order, so the first match wins; a Button is a TextView, which is
        // how "Save", "Done" and "I Agree" are found and clicked through this helper.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so its
     * views are attached before the test touches them.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The null check gives a readable failure instead of a NullPointerException on getComponent().
     */
    private static void assertStarted(Class<?> screen, Intent next) {
        assertNotNull("nothing started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void dashboardTilesOpenCarryover() throws Exception {
        // Built without an Intent: the dashboard works from the signed-in preferences that setUp
        // wrote.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The tiles are filled from the dashboard reply, so their count is only right after it
        // arrives.
        awaitReply("https://portal.example/api/recap/get-dashboard");
        RecyclerView tiles = dashboard.findViewById(R.id.rvDashboardMenu);
        // Five tiles come from the seeded dashboard reply; the tile at position 3 is the one that
        // starts CarryoverActivity.
        assertEquals(5, tiles.getAdapter().getItemCount());
        item(tiles, 3).performClick();
        assertStarted(CarryoverActivity.class, nextStartedAfterDelays());
    }

    @Test
    public void withoutPinOpensPinSetupAndStaleSessionSignsOut() throws Exception {
        // An empty passcode counts as no PIN, so the dashboard's first step is PIN setup.
        app.getSharedPreferences("MAPP_SP", Context.MODE_PRIVATE).edit().putString("passcode", "").commit();
        Robolectric.buildActivity(DashboardActivity.class).setup();
        assertEquals("com.velravia.mapp.activity.CreatePassCodeActivity", nextStartedAfterDelays().getComponent().getClassName());
        // With an empty sessions map the server no longer knows the driver's session, and the next
        // screen the app starts is the first page.
        StubServer.state().put("sessions", new LinkedHashMap<>());
        assertEquals("com.velravia.mapp.activity.FirstPageActivity", nextStartedAfterDelays().getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void settingsAreReadAndSaved() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        awaitReply("https://portal.example/api/recap/get-dashboard");
        dashboard.findViewById(R.id.imgSettings).performClick();
        Intent next = nextStartedAfterDelays();
        assertStarted(MAPPSettingsActivity.class, next);
        MAPPSettingsActivity settings = open(MAPPSettingsActivity.class, next);
        // The screen's selection callbacks are called directly, skipping the sheets, so this test
        // checks only what Save sends and what the server stores under the first driver's
        // settings.
        settings.onIntervalSelected("1");
        settings.onTimeZoneSelected(new app.model.TimeZoneItem("Eastern Time", "-05:00"));
        withText(settings.getWindow().getDecorView(), "Save").performClick();
        assertStarted(DashboardActivity.class, nextStartedAfterDelays());
        Map<String, Object> stored = (Map<String, Object>) ((Map<String, Object>) ((java.util.List<?>) StubServer.state().get("drivers")).get(0)).get("settings");
        assertEquals("1", stored.get("log_interval"));
        assertEquals("Eastern Time", stored.get("time_zone"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void intervalSheetContinueWithoutAChoiceClosesIt() throws Exception {
        ((Map<String, Object>) ((Map<String, Object>) StubServer.state().get("home")).get("settings")).put("log_interval", ""); // none chosen yet
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        awaitReply("https://portal.example/api/recap/get-dashboard");
        dashboard.findViewById(R.id.imgSettings).performClick();
        MAPPSettingsActivity settings = open(MAPPSettingsActivity.class, nextStartedAfterDelays());
        // The interval field is taken as the label's next sibling, so this depends on the form
        // keeping each field right after its label.
        View label = withText(settings.getWindow().getDecorView(), "Log Interval (minutes)");
        android.view.ViewGroup form = (android.view.ViewGroup) label.getParent();
        // Fragment transactions are posted to the main looper, so the clock is moved on before the
        // click and again before the sheet is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        form.getChildAt(form.indexOfChild(label) + 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        androidx.fragment.app.Fragment sheet = settings.getSupportFragmentManager().findFragmentByTag("LogInterval");
        sheet.getView().findViewById(R.id.btnContinue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Continue with nothing chosen removes the sheet, and Save stays disabled because no
        // interval was set.
        assertEquals(null, settings.getSupportFragmentManager().findFragmentByTag("LogInterval"));
        assertFalse(withText(settings.getWindow().getDecorView(), "Save").isEnabled());
    }

    /** The field under the settings form's label. */
    private static View field(Activity screen, String label) {
        // Throws a NullPointerException when no view shows the label; like the interval lookup
        // above, it relies on each field directly following its label in the same parent.
        View shown = withText(screen.getWindow().getDecorView(), label);
        android.view.ViewGroup form = (android.view.ViewGroup) shown.getParent();
        return form.getChildAt(form.indexOfChild(shown) + 1);
    }

    @Test
    public void settingsSheetsOutliveARotation() {
        // The screen reads these extras under "logIntervalData" and "timeZoneData"; the zone is
        // enabled and offers one option, which is also the selected one.
        app.model2.Note interval = new app.model2.Note();
        interval.value = "1";
        app.model2.Category zone = new app.model2.Category();
        zone.enabled = true;
        zone.selectedTimezone = "Eastern Time";
        zone.options.add(new app.model.TimeZoneItem("Eastern Time", "-05:00"));
        ActivityController<MAPPSettingsActivity> c = Robolectric.buildActivity(MAPPSettingsActivity.class,
                new Intent(app, MAPPSettingsActivity.class).putExtra("logIntervalData", interval).putExtra("timeZoneData", zone)).setup();
        // Both sheets are opened in turn, each after 1 s of looper time, so both are showing when
        // the activity is re-created.
        for (String label : new String[]{"Log Interval (minutes)", "Time Zone"}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            field(c.get(), label).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() destroys the activity and builds a new one from its saved state, and the
        // fragment manager restores the sheets under their tags.
        c.recreate(); // the device turns while the sheets show
        shadowOf(Looper.getMainLooper()).idle();
        MAPPSettingsActivity settings = c.get();
        assertNotNull(settings.getSupportFragmentManager().findFragmentByTag("TimeZone").getView());
        // the re-created sheet keeps the saved interval and reports the choice to the re-created screen
        ((android.widget.EditText) field(settings, "Log Interval (minutes)")).setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settings.getSupportFragmentManager().findFragmentByTag("LogInterval").getView().findViewById(R.id.btnContinue).performClick();
        assertEquals("1", ((android.widget.EditText) field(settings, "Log Interval (minutes)")).getText().toString());
    }

    @Test
    public void chatOpensAndBadgeFollowsTheBroadcast() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        awaitReply("https://portal.example/api/recap/get-dashboard");
        // The unread count is written where the dashboard reads it, and the broadcast makes the
        // dashboard refresh the badge to "3".
        app.getSharedPreferences("MAPP_SP_NOTIFICATION", Context.MODE_PRIVATE).edit().putInt("chat_unread_count", 3).commit();
        app.sendBroadcast(new Intent("com.velravia.mapp.notification_action"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(withText(dashboard.getWindow().getDecorView(), "3"));
        dashboard.findViewById(R.id.lnChat).performClick();
        assertStarted(com.velravia.mapp.activity.DriverChatOnLoginScreen.class, nextStartedAfterDelays());
        // Opening chat from the dashboard resets the shared notification counter to zero.
        assertEquals(0, (int) NotificationCounter.getCount());
    }

    @Test
    public void companyPoliciesOpenThePolicy() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        app.getSharedPreferences("SSP", Context.MODE_PRIVATE).edit().clear().commit(); // the first page: nobody signed in
        open(FirstPageActivity.class, new Intent(app, FirstPageActivity.class)).findViewById(R.id.txtPolicies).performClick();
        Intent started = nextStarted();
        assertStarted(PoliciesActivity.class, started);
        PoliciesActivity policies = open(PoliciesActivity.class, started);
        GridView grid = policies.findViewById(R.id.grid_policies);
        // Position 1 of the grid is the company policies, sent with is_standard "0"; position 0,
        // clicked at the end, opens the standard policies.
        grid.performItemClick(null, 1, 1);
        Intent next = nextStartedAfterDelays();
        assertStarted(CompanyPolicyActivity.class, next);
        assertEquals("0", StubServer.lastParams("https://backend.example/api/get-generic-policies-list").get("is_standard"));
        Activity company = open(CompanyPolicyActivity.class, next);
        // The company policy list reads touches, so a real tap is needed instead of
        // performClick().
        tap(company.findViewById(R.id.recyclerView_CompanyPolicies), 0);
        Intent policy = nextStartedAfterDelays();
        assertStarted(DisplayPolicyActivity.class, policy);
        assertEquals("https://portal.example/policies/velravia-drug.pdf", policy.getStringExtra("URL"));
        Activity shown = open(DisplayPolicyActivity.class, policy);
        // the page titles itself "" through the action bar: its toolbar holds the chat, no Back that it never joins
        assertEquals("Chat", JobsTestSupport.shown(JobsTestSupport.laidOut(shown.getWindow().getDecorView()).findViewById(R.id.toolbar)));
        assertTrue(downloadedPdf().contains("(Velravia drug policy)"));
        // The same grid object from the policies screen is clicked again, since that activity
        // stays alive while the others were opened.
        grid.performItemClick(null, 0, 0);
        assertStarted(StandardPoliciesActivity.class, nextStartedAfterDelays());
    }

    @Test
    public void clearinghouseRegistrationPageLoads() {
        Activity page = open(com.velravia.mapp.activity.DrugAndAlcoholCHActivity.class,
                new Intent(app, com.velravia.mapp.activity.DrugAndAlcoholCHActivity.class));
        // getLastLoadedUrl() records the last URL passed to the WebView's loadUrl().
        assertEquals("https://clearinghouse.fmcsa.dot.gov/Register",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // the page's own title is the toolbar's one title
        assertEquals("Chat | CLEARINGHOUSE", JobsTestSupport.shown(JobsTestSupport.laidOut(page.getWindow().getDecorView()).findViewById(R.id.toolbar)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void betaConsentListAndInstructions() throws Exception {
        // the seed's beta tester, who opted out of the combined consent, signs in on a device he passed a sign-in code on
        driver(2).put("consent_accepted", "0");
        ActivityController<LoginActivity> signIn = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("fragmentName", "signIN"));
        signIn.get().getLifeTimePrefs().edit().putString("app_unique_id", "A27").commit();
        driver(2).put("devices", java.util.List.of("A27"));
        LoginActivity login = signIn.setup().get();
        type(login, R.id.edt_username_signInFrag, "kbrown");
        type(login, R.id.edt_password_signInFrag, "Beta#2025");
        login.findViewById(R.id.btnSignIn_SignInFrag).performClick();
        Intent started = nextStarted();
        assertStarted(BetaTesterActivity.class, started);
        BetaTesterActivity consent = open(BetaTesterActivity.class, started);
        awaitReply("https://backend.example/api/get-beta-list");
        // Two seconds of looper time after the beta list reply, so the consent button's click is
        // not swallowed by the tap debounce.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        withText(consent.getWindow().getDecorView(), "I Agree").performClick();
        assertStarted(BetaTesterTestListMenuActivity.class, nextStartedAfterDelays());
        // Agreeing sets beta_consent to "1" and leaves consent_accepted at "0", so the beta
        // consent and the combined consent stay separate on the server.
        assertEquals(java.util.List.of("1", "0"), java.util.List.of(driver(2).get("beta_consent"), driver(2).get("consent_accepted")));
        // Opened with a fresh Intent rather than the started one, then waits for the beta list
        // again before reading its items.
        BetaTesterTestListMenuActivity list = open(BetaTesterTestListMenuActivity.class, new Intent(app, BetaTesterTestListMenuActivity.class));
        awaitReply("https://backend.example/api/get-beta-list");
        RecyclerView tests = list.findViewById(R.id.rvBetaTestMenu);
        item(tests, 0).performClick();
        Intent next = nextStartedAfterDelays();
        assertStarted(InstructionsActivity.class, next);
        // The instructions get the states from the beta list reply, with the app's select_dropdown
        // string placed first.
        assertEquals(java.util.List.of(app.getString(R.string.select_dropdown), "AZ", "CA", "NV"),
                next.getBundleExtra("instructions").getStringArrayList("states"));
    }

    @Test
    public void licenceScanIsUploaded() throws Exception {
        InstructionsActivity instructions = open(InstructionsActivity.class, instructionsIntent());
        instructions.findViewById(R.id.btnNext).performClick();
        Intent scanner = nextStartedAfterDelays();
        assertStarted(com.velravia.mapp.activity.MyCustomBlinkIdLicScanner.class, scanner);
        Activity scan = open(com.velravia.mapp.activity.MyCustomBlinkIdLicScanner.class, scanner);
        // The number field is child 0 of the parent of "Done" and the state field is child 1 of
        // the number's parent, so this follows the scanner's view order.
        android.widget.EditText number = (android.widget.EditText) ((android.view.ViewGroup) withText(scan.getWindow().getDecorView(), "Done").getParent()).getChildAt(0);
        number.setText("D1234567");
        ((android.widget.EditText) ((android.view.ViewGroup) number.getParent()).getChildAt(1)).setText("CA");
        withText(scan.getWindow().getDecorView(), "Done").performClick();
        // receiveResult() hands the scanner's result Intent to the instructions screen's
        // onActivityResult as if the scanner had finished; it needs the Intent the instructions
        // screen started.
        shadowOf(instructions).receiveResult(scanner, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        Intent next = nextStartedAfterDelays();
        assertStarted(BetaTestSuccessActivity.class, next);
        Map<String, String> sent = StubServer.lastParams("https://api.example/mapp/api/save-beta-dl-scan-data");
        assertEquals("D1234567", sent.get("scan_license_no"));
        assertEquals("CA", sent.get("scan_lic_state"));
        assertEquals("DRV1001", sent.get("driver_uniqid"));
    }

    @Test
    public void anUnreadLicenceIsRefused() throws Exception {
        InstructionsActivity instructions = open(InstructionsActivity.class, instructionsIntent());
        License empty = new License();
        empty.licenseNumber = "";
        empty.state = "";
        // Submits directly with a blank number and an empty licence, skipping the scanner, to
        // check the server's refusal path.
        instructions.submitScannedLicense(" ", new java.util.HashMap<>(), empty);
        awaitReply("https://api.example/mapp/api/save-beta-dl-scan-data");
        assertNotNull(withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "The licence could not be read. Please scan it again."));
        // Nothing is started, so the driver stays on the instructions screen with the error
        // dialog.
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
    }

    private Intent instructionsIntent() {
        // Here the page's url field holds HTML text for the instructions, and the states list
        // starts with "Select".
        Image2 page = new Image2();
        page.url = "<p>Hold your licence in front of the camera.</p>";
        Bundle bundle = new Bundle();
        bundle.putSerializable("instructions_bundle", page);
        bundle.putStringArrayList("states", new java.util.ArrayList<>(java.util.List.of("Select", "CA")));
        return new Intent(app, InstructionsActivity.class).putExtra("instructions", bundle);
    }

    @Test
    public void storedTokenIsSentAndChatIsSetUpOnce() throws Exception {
        // The token is stored before the dashboard opens; the dashboard request sends it as
        // notification_id and then records that chat was set up.
        app.getSharedPreferences("MAPP_SP_NOTIFICATION", Context.MODE_PRIVATE).edit().putString("fire_token", "FCM1").commit();
        Robolectric.buildActivity(DashboardActivity.class).setup();
        awaitReply("https://portal.example/api/recap/get-dashboard");
        assertEquals("FCM1", StubServer.lastParams("https://portal.example/api/recap/get-dashboard").get("notification_id"));
        assertTrue(app.getSharedPreferences("MAPP_SP_NOTIFICATION", Context.MODE_PRIVATE).getBoolean("isHelpShiftImplemented", false));
    }

    // Tune-ups from the dashboard's reply branch, the MAPP Scan flow (first page, scan, log success).

    /** The next screen started, after the main looper has run past the screens' 2 s tap debounce. */
    private Intent next(Class<?> screen) {
        // Takes the next started screen after the debounce and checks its class; it throws a
        // NullPointerException if nothing was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Opening after 2 s keeps the new screen's first click from falling within the debounce of the
     * previous tap.
     */
    private <T extends Activity> T openPastDebounce(Class<T> screen, Intent intent) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return open(screen, intent);
    }

    @Test
    public void scanLogSuccessYesScansTheSameDivisionAgain() {
        LogSuccessActivity success = openPastDebounce(LogSuccessActivity.class, new Intent(app, LogSuccessActivity.class)
                .putExtra("divisionId", "31").putExtra("divisionName", "West Coast Hauling"));
        // the page says what its Yes and No answer, and claims no scan (Done opens it with no page scanned too)
        assertTrue(JobsTestSupport.shown(success.findViewById(android.R.id.content))
                .endsWith(" | MAPP | Scan another log for this division? No goes back to the dashboard. | Yes | No"));
        JobsTestSupport.tap(success.findViewById(R.id.btnYes));
        Intent scanIntent = next(ScanDataActivity.class);
        // The division travels in a Delivery: its name in name and its id in phone, so the scan
        // screen reads them from those fields.
        Delivery delivery = (Delivery) scanIntent.getBundleExtra("data_bundle").getSerializable("data");
        assertEquals("West Coast Hauling", delivery.name);
        assertEquals("31", delivery.phone);

        ScanDataActivity scan = openPastDebounce(ScanDataActivity.class, scanIntent);
        // the toolbar holds the title and chat, no Back that the screen never joins
        assertEquals("Chat | MAPP", JobsTestSupport.shown(JobsTestSupport.laidOut(scan.getWindow().getDecorView()).findViewById(R.id.toolbar)));
        scan.findViewById(R.id.btnScanPage).performClick();
        // The camera's result carries the scanned page as a File under "images"; the scan screen
        // counts it as one page.
        shadowOf(scan).receiveResult(next(CameraActivity.class), Activity.RESULT_OK, new Intent().putExtra("images", new File("page1.jpg")));
        // Done sends the driver back to the success page with the same division extras, which
        // closes the loop for the next Yes.
        scan.findViewById(R.id.btnScanDone).performClick();
        Intent again = next(LogSuccessActivity.class);
        assertEquals("31", again.getStringExtra("divisionId"));
        assertEquals("West Coast Hauling", again.getStringExtra("divisionName"));
    }

    @Test
    public void pagesScannedStayWhenTheScreenTurns() {
        LogSuccessActivity success = openPastDebounce(LogSuccessActivity.class, new Intent(app, LogSuccessActivity.class)
                .putExtra("divisionId", "31").putExtra("divisionName", "West Coast Hauling"));
        JobsTestSupport.tap(success.findViewById(R.id.btnYes));
        ActivityController<ScanDataActivity> scan = Robolectric.buildActivity(ScanDataActivity.class, next(ScanDataActivity.class)).setup();
        scan.get().findViewById(R.id.btnScanPage).performClick();
        shadowOf(scan.get()).receiveResult(next(CameraActivity.class), Activity.RESULT_OK, new Intent().putExtra("images", new File("page1.jpg")));
        // After recreate() the page count must come from saved state; without it the new activity
        // would show no pages.
        scan.recreate();
        assertEquals("Pages scanned: 1", ((TextView) scan.get().findViewById(R.id.txtScanPages)).getText().toString());
    }

    @Test
    public void mappScanDivisionSearchOpensTheScan() throws Exception {
        MAPPScanFirstPageActivity first = openPastDebounce(MAPPScanFirstPageActivity.class, new Intent(app, MAPPScanFirstPageActivity.class));
        // The division field is child 1 of the first child of the content view, so this relies on
        // the first page's layout order.
        AutoCompleteTextView division = (AutoCompleteTextView) ((LinearLayout) ((android.view.ViewGroup) first.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        division.setText("desert");
        // Suggestions come from a server request started by the text change, so the loop polls up
        // to 50 times 100 ms until the adapter has items.
        for (int i = 0; i < 50 && division.getAdapter().getCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("desert", StubServer.lastParams("https://api.example/index/get-mappscan-division-list").get("term"));
        // The listener is called with no parent or view and position 0, so it must pick the first
        // suggestion from the adapter alone.
        division.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Delivery delivery = (Delivery) next(ScanDataActivity.class).getBundleExtra("data_bundle").getSerializable("data");
        assertEquals("Desert Freight", delivery.name);
        assertEquals("32", delivery.phone);
    }

    @Test
    public void tuneUpsFromTheDashboardOpenTheirVideo() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        awaitReply("https://portal.example/api/recap/get-dashboard");
        // No request of the app is tagged DRIVER_TUNE_UP and no line names the endpoint that lists tune-ups: the tag
        // is set as that missing caller would, and a reply of the shape getTuneUps reads is handed to the dashboard.
        dashboard.statusText = "DRIVER_TUNE_UP";
        // The request is built with the dashboard as its callback, and parseResponse() fills it
        // from the JSON, so onResponse sees a reply of the tune-up shape while statusText selects
        // that branch.
        ApiRequest reply = new ApiRequest("https://portal.example/api/recap/get-dashboard", new HashMap<>(), "POST", dashboard);
        reply.parseResponse("{\"status\":\"1\",\"response\":{\"tune_ups\":[{\"name\":\"Pre-trip inspection\","
                + "\"movie_link\":\"https://portal.example/videos/pretrip.mp4\",\"orientation\":\"landscape\"}]}}");
        dashboard.onResponse(reply);
        // The tune-ups screen takes the list from the started Intent, and tapping its first item
        // starts the video with the item's link and orientation.
        DriverTuneUpsActivity tuneUps = openPastDebounce(DriverTuneUpsActivity.class, next(DriverTuneUpsActivity.class));
        tap(tuneUps.findViewById(R.id.recyclerView_driver_tune_up), 0);
        Intent video = next(ShowVideoActivity.class);
        assertEquals("https://portal.example/videos/pretrip.mp4", video.getStringExtra("videoURL"));
        assertEquals("landscape", video.getStringExtra("videoOrientation"));
    }
}
