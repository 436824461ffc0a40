package com.velravia.mapp;

import static com.velravia.mapp.JobsTestSupport.until;
import static com.velravia.mapp.JobsTestSupport.signedIn;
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
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.room.Room;

import abbi.io.abbisdk.ABBI;
import abbi.io.abbisdk.CampaignLayout;
import abbi.io.abbisdk.ExpressionEvaluator;
import abbi.io.abbisdk.PromoDataManager;
import abbi.io.abbisdk.PromotionLayout;
import abbi.io.abbisdk.SdkController;
import abbi.io.abbisdk.StarRatingView;
import abbi.io.abbisdk.WidgetStyle;
import abbi.io.abbisdk.db.WMDatabase;

import com.velravia.mapp.activity.HOSDashboardActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

/** The guidance SDK in the app: started by the app's start, targeting by user attributes, campaigns shown and acted on. */
@RunWith(RobolectricTestRunner.class)
public class GuidanceTest {
    private static final String API = "https://api.abbi.example/apps/mapp-android/";
    private static final String BC_LIMITS = "BC hours of service", BC_CYCLE = "Canadian drivers pick cycle 1 or cycle 2 on the log book screen.",
            RATE = "How is MAPP working for you?";
    private Application app;

    @Before
    public void setUp() {
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
        // The SDK keeps its state in statics, which outlive the application Robolectric makes for each test: what an
        // earlier test started is stopped, and this application's start runs again, as in a new process.
        shadowOf(Looper.getMainLooper()).idle();
        stopSdk();
        app.onCreate();
    }

    @After
    public void stopSdk() {
        ABBI.stop();
        SdkController.activityCallbacks = null;
        SdkController.app = null;
    }

    /** A host that asks the SDK to accept its self-signed server reaches it, and the rest of the process keeps its checks. */
    @Test
    public void selfSignedAcceptanceStaysWithTheSdk() throws Exception {
        javax.net.ssl.SSLSocketFactory factory = javax.net.ssl.HttpsURLConnection.getDefaultSSLSocketFactory();
        javax.net.ssl.HostnameVerifier verifier = javax.net.ssl.HttpsURLConnection.getDefaultHostnameVerifier();
        stopSdk();
        ABBI.start(new abbi.io.abbisdk.WMStartOptions(app.getString(R.string.abbi_app_key), app.getString(R.string.abbi_app_secret), app)
                .setSelfHostedURL(app.getString(R.string.abbi_server_url), true));
        until("campaigns", () -> PromoDataManager.getInstance().isDataFetched());
        assertTrue(factory == javax.net.ssl.HttpsURLConnection.getDefaultSSLSocketFactory());
        assertTrue(verifier == javax.net.ssl.HttpsURLConnection.getDefaultHostnameVerifier());
    }

    /** The app's start starts the SDK on its server with the app's key; a language restarts it; stopped it is quiet; a flag picks another server. */
    @Test
    public void appStartStartsTheSdk() throws Exception {
        until("campaigns", () -> PromoDataManager.getInstance().isDataFetched());
        Map<String, String> headers = lastHeaders(API + "definition");
        assertEquals("mapp-android", headers.get("x-app-key"));
        assertEquals("mapp-guidance-secret", headers.get("x-app-secret"));
        assertNotNull(lastHeaders(API + "campaigns/301"));

        ABBI.setLanguage("fr-CA");
        until("a restart in French", () -> lastHeaders(API + "definition") != null
                && "fr-CA".equals(lastHeaders(API + "definition").get("accept-language")));

        ABBI.stop();
        assertTrue(SdkController.isStopped());
        assertFalse(PromoDataManager.getInstance().isDataFetched());

        ABBI.setFlag(1111);
        ABBI.start("mapp-android", "mapp-guidance-secret", app);
        until("campaigns from staging", () -> PromoDataManager.getInstance().isDataFetched()
                && lastHeaders("https://staging-api.abbi.example/apps/mapp-android/campaigns") != null);
    }

    /** The app's start in a new process: the application has the stand-in up before the SDK's first fetch. */
    @Test
    public void appStartFindsTheServerStandInUp() throws Exception {
        stopSdk();
        StubServer.stop();
        app.onCreate();
        until("campaigns", () -> PromoDataManager.getInstance().isDataFetched());
    }

    /** The user is identified to the server; isCanada, as HOSDashboardActivity's resume reports it from the dashboard's reply, is kept in the SDK's database and targets campaigns. */
    @Test
    @SuppressWarnings("unchecked")
    public void userIsIdentifiedAndTargeted() throws Exception {
        synchronized (StubServer.state()) {
            ((List<Map<String, Object>>) StubServer.state().get("drivers")).get(0).put("is_canada_driver", true);
        }
        ABBI.setUserId("DRV1001");
        ActivityController<HOSDashboardActivity> dashboard = hosDashboard();
        until("the user's record and the dashboard", () -> lastHeaders(API + "users/DRV1001") != null
                && StubServer.lastParams("https://api.example/api/recap/get-hos-dashboard") != null);
        assertEquals("DRV1001", lastHeaders(API + "users/DRV1001").get("x-user-id"));
        settle();
        assertEquals("false", stored("isCanada"));
        assertNull(text(dashboard.get(), BC_LIMITS));

        dashboard.pause().resume();
        until("a campaign for Canada", () -> text(dashboard.get(), BC_LIMITS) != null);
        assertEquals("true", stored("isCanada"));
    }

    /** Targeting with a condition that also names a step the campaign lacks: that step counts as not there, the rest still targets. */
    @Test
    @SuppressWarnings("unchecked")
    public void conditionNamingAMissingStepStillTargets() throws Exception {
        until("the first session's campaigns", () -> PromoDataManager.getInstance().isDataFetched());
        synchronized (StubServer.state()) {
            ((List<Map<String, Object>>) StubServer.state().get("drivers")).get(0).put("is_canada_driver", true);
            Map<String, Object> apps = (Map<String, Object>) ((Map<String, Object>) StubServer.state().get("guidance")).get("apps");
            for (Map<String, Object> c : (List<Map<String, Object>>) ((Map<String, Object>) apps.get("mapp-android")).get("campaigns")) {
                if (!"201".equals(c.get("_id"))) continue;
                c.put("revision_id", "4");
                ((Map<String, Object>) c.get("content")).put("condition", "isCanada == true || STEP_ELEMENT_VISIBLE(3)");
            }
        }
        stopSdk();
        app.onCreate();
        ActivityController<HOSDashboardActivity> dashboard = hosDashboard();
        until("the dashboard", () -> StubServer.lastParams("https://api.example/api/recap/get-hos-dashboard") != null);
        settle();
        dashboard.pause().resume();
        until("a campaign for Canada", () -> text(dashboard.get(), BC_LIMITS) != null);
    }

    /** A trigger shows its campaign over the screen; a rating tapped in it closes it and is reported to the server. */
    @Test
    public void triggeredCampaignReportsRating() throws Exception {
        Activity screen = hosDashboard().get();
        ABBI.trigger("rate_app");
        until("the rating campaign", () -> text(screen, RATE) != null);

        find(screen.getWindow().getDecorView(), StarRatingView.class).getChildAt(3).performClick();
        until("the rating event", () -> events("cta").stream().anyMatch(e -> "abbi://rating/4".equals(e.get("cta"))));
        assertEquals("301", events("cta").get(0).get("promotion_id"));
        assertNull(text(screen, RATE));
    }

    /**
     * A screen id (brackets for parentheses) brings that screen's campaigns; of those whose condition holds the higher
     * priority shows first; each shows once a session, and no more often than its cap.
     */
    @Test
    public void screenPriorityAndCaps() throws Exception {
        Activity screen = hosDashboard().get();
        until("campaigns", () -> PromoDataManager.getInstance().isDataFetched());
        assertNull(lastHeaders(API + "campaigns/202"));
        ABBI.setScreenID("HOS(dashboard)");
        until("the screen's campaign", () -> lastHeaders(API + "campaigns/202") != null);
        assertEquals("HOS[dashboard]", StubServer.lastParams(API + "campaigns").get("screen"));
        settle();
        ABBI.setUserAttribute("isCanada", true);
        until("the first campaign", () -> text(screen, BC_LIMITS) != null);
        text(screen, "Got it").performClick();
        until("the second campaign", () -> text(screen, BC_CYCLE) != null);
        assertNull(text(screen, BC_LIMITS));
        text(screen, "Show me").performClick();

        ABBI.stop();
        app.onCreate(); // the app's next start: a new session
        ABBI.setScreenID("HOS(dashboard)");
        until("the first campaign in a new session (cap 2)", () -> text(screen, BC_LIMITS) != null);
        text(screen, "Got it").performClick();
        until("the second one not (cap 1)", () -> events("cta").stream().filter(e -> "201".equals(e.get("promotion_id"))).count() >= 2);
        settle();
        assertNull(text(screen, BC_CYCLE));
    }

    /** Conditions: attributes against values, numbers, and/or/not; no condition holds for everyone, a broken one for no one. */
    @Test
    public void conditions() throws Exception {
        ABBI.setUserAttribute("isCanada", true);
        ABBI.setUserAttribute("trips", 3);
        settle();
        assertTrue(holds("isCanada == true && !cycleChosen"));
        assertTrue(holds("trips > 2 || returning"));
        assertFalse(holds("trips >= 4 || (isCanada != true)"));
        assertTrue(holds(""));
        assertFalse(holds("isCanada =="));
    }

    /** A trigger key the server doesn't know shows nothing. */
    @Test
    public void unknownTriggerShowsNothing() throws Exception {
        Activity screen = hosDashboard().get();
        until("campaigns", () -> PromoDataManager.getInstance().isDataFetched());
        ABBI.trigger("rate-app");
        settle();
        assertNull(find(screen.getWindow().getDecorView(), CampaignLayout.class));
        assertTrue(events("presented").isEmpty());
    }

    /** A promotion clips its items to its style's corner radius, whatever its border width. */
    @Test
    public void promotionClipsToItsCornerRadius() {
        WidgetStyle style = new WidgetStyle();
        style.rounded = true;
        style.cornerRadius = 12;
        style.borderWidth = 3;
        assertEquals(12, new PromotionLayout(app, null, style, new RelativeLayout.LayoutParams(100, 100), null).cornerRadius);
    }

    // ---- helpers

    /** The HOS dashboard of a signed-in driver, as the home screen opens it; its resume reports isCanada to the SDK. */
    private ActivityController<HOSDashboardActivity> hosDashboard() {
        signedIn(app);
        app.getSharedPreferences("MAPP_SP", Context.MODE_PRIVATE).edit().putString("passcode", "AAAA").commit();
        return Robolectric.buildActivity(HOSDashboardActivity.class, new Intent(app, HOSDashboardActivity.class)).setup();
    }

    /** A user attribute as the SDK keeps it in its database. */
    private String stored(String attribute) {
        WMDatabase db = Room.databaseBuilder(app, WMDatabase.class, "walkme_sdk.db").allowMainThreadQueries().build();
        try {
            return db.wmUserDataDao().find("user", attribute).content;
        } finally {
            db.close();
        }
    }

    /** Lets the SDK work for 3 s more. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
    }

    private static boolean holds(String condition) {
        return ExpressionEvaluator.evaluate(condition).getValue();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> lastHeaders(String url) {
        List<Map<String, Object>> all = StubServer.received();
        synchronized (all) {
            for (int i = all.size() - 1; i >= 0; i--) {
                if (url.equals(all.get(i).get("url"))) return (Map<String, String>) all.get(i).get("headers");
            }
        }
        return null;
    }

    /** The events of the type the stand-in received. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> events(String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (StubServer.state()) {
            for (Map<String, Object> e : (List<Map<String, Object>>) ((Map<String, Object>) StubServer.state().get("guidance")).get("events")) {
                if (type.equals(e.get("type"))) out.add(e);
            }
        }
        return out;
    }

    static TextView text(Activity screen, String text) {
        List<TextView> all = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), TextView.class, all);
        for (TextView view : all) if (view.isShown() && text.contentEquals(view.getText())) return view;
        return null;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        List<T> all = new ArrayList<>();
        collect(root, type, all);
        return all.isEmpty() ? null : all.get(0);
    }

    static <T extends View> void collect(View view, Class<T> type, List<T> into) {
        if (type.isInstance(view)) into.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, into);
        }
    }
}
