package com.velravia.mapp;

import static com.velravia.mapp.JobsTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import abbi.io.abbisdk.ABBI;
import abbi.io.abbisdk.AttributeListAdapter;
import abbi.io.abbisdk.BubbleTextView;
import abbi.io.abbisdk.EffectTargetView;
import abbi.io.abbisdk.ElementFinder;
import abbi.io.abbisdk.PowerModeManager;
import abbi.io.abbisdk.PreciseCaptureButtons;
import abbi.io.abbisdk.PromotionContent;
import abbi.io.abbisdk.PromoDataManager;
import abbi.io.abbisdk.SdkController;
import abbi.io.abbisdk.SpotlightDrawable;
import abbi.io.abbisdk.ViewPathInspector;
import abbi.io.abbisdk.ViewsMapper;
import abbi.io.abbisdk.WalkElement;
import abbi.io.abbisdk.WalkThruEditView;
import abbi.io.abbisdk.api.ApiClient;
import abbi.io.abbisdk.model.ComponentModel;

import com.velravia.mapp.activity.FirstPageActivity;
import com.velravia.mapp.activity.LoginActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** The guidance SDK's walkthroughs and power mode over the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class GuidanceJobs2Test {
    private Application app;

    @Before
    public void setUp() {
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(Looper.getMainLooper()).idle();
        stopSdk();
        app.onCreate();
    }

    @After
    public void stopSdk() {
        PowerModeManager.getInstance().reset();
        ABBI.stop();
        SdkController.activityCallbacks = null;
        SdkController.app = null;
        // a new process has seen no touch: the clock starts again each test, so an earlier test's touch could match
        ViewsMapper.getInstance().recentEventKeys.clear();
    }

    /**
     * A triggered walkthrough plays over the app's screens: its first step finds the first page's sign-in button,
     * highlights and taps it; on the sign-in screen that opens, its second step taps "show password"; each tap once.
     */
    @Test
    public void walkthroughTapsTheStepsElements() throws Exception {
        Activity page = Robolectric.buildActivity(FirstPageActivity.class).setup().get();
        until("campaigns", () -> PromoDataManager.getInstance().isDataFetched());
        ABBI.trigger("signin_tour");
        until("the sign-in screen", () -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertTrue(page.isFinishing());
        Activity signIn = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        CheckBox showPassword = signIn.findViewById(R.id.chkPass);
        until("the second step's tap", () -> events("step_action").size() == 2);
        assertTrue(showPassword.isChecked());
        int steps = 0;
        for (Map<String, Object> step : events("step_action")) {
            assertEquals("401", step.get("promotion_id"));
            assertEquals(5, ((Number) step.get("automated")).intValue()); // an automated tap
            steps += 1 << ((Number) step.get("step")).intValue();
        }
        assertEquals(2 + 4, steps); // steps 1 and 2, once each
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    /**
     * A walkthrough's steps, sent as power mode sends a captured flow (mode 4), are kept by the server as a campaign that
     * plays on the screen of its first step's element in the next session.
     */
    @Test
    public void capturedFlowPlaysBack() throws Exception {
        until("campaigns", () -> PromoDataManager.getInstance().isDataFetched());
        JSONArray steps = new JSONArray();
        for (ComponentModel step : ((PromotionContent) PromoDataManager.getInstance().getPromotion("401")).getSteps()) steps.put(step.toJson());
        ApiClient.getInstance().sendCapture(new JSONObject().put("mode", 4).put("data", steps).put("text", "Tour again"), null);
        until("the capture", () -> !kept("captures").isEmpty());

        stopSdk();
        app.onCreate();
        Robolectric.buildActivity(FirstPageActivity.class).setup();
        until("the flow played", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        until("the step's event", () -> !events("step_action").isEmpty());
        assertEquals("Tour again", events("step_action").get(0).get("name"));
    }

    /** The first page, power mode opened over it by a four-finger long press. */
    private Activity powerModeOnFirstPage() throws Exception {
        Activity page = Robolectric.buildActivity(FirstPageActivity.class).setup().get();
        until("campaigns", () -> PromoDataManager.getInstance().isDataFetched());
        View decor = page.getWindow().getDecorView();
        decor.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 4, 100, 300));
        until("power mode", () -> PowerModeManager.getInstance().isPowerModeOn());
        decor.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1, 100, 300));
        return page;
    }

    /**
     * The app lets power mode open (its abbi.xml setting), so a four-finger long press opens it over the app's
     * smart walk-thru awaiting capture (402), shown in the edit panel; step by step, a tap on an element spotlights it
     * and a tap in the spotlight captures it for the step. The finished walk-thru goes to the server, which serves it
     * back as a campaign that plays in the next session: each step shows its tip text, the page dimmed around that step's
     * element only, the tip's button passes it, and then sign-in takes the tap.
     */
    @Test
    public void powerModeCapturesAWalkThruThatPlaysBack() throws Exception {
        Activity page = powerModeOnFirstPage();
        View decor = page.getWindow().getDecorView();
        assertEquals("Sign-in walk-thru", find(decor, WalkThruEditView.class).walkThruLabel.getText().toString());
        assertEquals("Capture step", find(decor, BubbleTextView.class).getText().toString());

        tap(decor, 100, 300); // a tap on its background closes the edit panel
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        capture(page, R.id.btnSignInFirst_Page);
        capture(page, R.id.txtSignUpFirst_Page);
        assertNull(shadowOf(app).peekNextStartedActivity()); // captured, not clicked
        until("the capture", () -> !kept("captures").isEmpty());
        assertEquals("6", kept("captures").get(0).get("mode"));

        stopSdk();
        app.onCreate();
        Activity played = Robolectric.buildActivity(FirstPageActivity.class).setup().get();
        until("the first step's tip", () -> GuidanceTest.text(played, "Sign in with your driver ID and PIN.") != null);
        JobsTestSupport.tap(GuidanceTest.text(played, "Next"));
        until("the second step's tip", () -> GuidanceTest.text(played, "New driver? Sign up here.") != null);
        assertTrue(lit(played.findViewById(R.id.txtSignUpFirst_Page))); // the page dims around this step's element only
        assertFalse(lit(played.findViewById(R.id.btnSignInFirst_Page)));
        JobsTestSupport.tap(GuidanceTest.text(played, "Got it"));
        assertNull(GuidanceTest.text(played, "New driver? Sign up here."));
        JobsTestSupport.tap(played.findViewById(R.id.btnSignInFirst_Page)); // the walk-thru passed, sign-in takes the tap
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login == null ? null : login.getComponent().getClassName());
        until("the steps' events", () -> events("step_action").size() == 2); // one per tip's button
        assertEquals("Sign-in walk-thru", events("step_action").get(0).get("name"));
        Thread.sleep(500); // their replies land before the SDK stops: a reply cut short has the next session send them again
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With no smart walk-thru awaiting capture, power mode captures a new one (its info list's header shows the
     * user's attributes): the elements captured in the spotlight are its steps once the bubble's confirm is tapped;
     * the server keeps it as a smart walk-thru awaiting capture, which power mode offers in the next session; its steps
     * captured there with no tip text, it is not played (the sign-in button takes a tap) and still awaits capture.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void powerModeCapturesANewWalkThru() throws Exception {
        // setUp's session fetches its campaigns: let that answer land before the restart, or it can land in the new session
        until("the first session's campaigns", () -> PromoDataManager.getInstance().isDataFetched());
        synchronized (StubServer.state()) {
            Map<String, Object> apps = (Map<String, Object>) ((Map<String, Object>) StubServer.state().get("guidance")).get("apps");
            ((List<Map<String, Object>>) ((Map<String, Object>) apps.get("mapp-android")).get("campaigns")).removeIf(c -> "402".equals(c.get("_id")));
        }
        stopSdk();
        app.onCreate();
        Activity page = powerModeOnFirstPage();
        View decor = page.getWindow().getDecorView();
        assertEquals("Capturing Smart Walk-Thru", find(decor, BubbleTextView.class).getText().toString());
        ListView info = find(decor, ListView.class);
        info.getChildAt(0).performClick(); // its header row
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).getAdapter() instanceof AttributeListAdapter);
        ShadowDialog.getLatestDialog().dismiss();

        captureBoth(page); // the sign-in button lies under power mode's status line, which lets the tap through
        find(decor, PreciseCaptureButtons.class).buttons.get(PreciseCaptureButtons.vKey).performClick();
        until("the capture", () -> !kept("captures").isEmpty());
        assertEquals("6", kept("captures").get(0).get("mode"));
        assertEquals(2, new org.json.JSONArray((String) kept("captures").get(0).get("data")).length());

        stopSdk();
        app.onCreate();
        page = powerModeOnFirstPage();
        decor = page.getWindow().getDecorView();
        assertEquals("Capture step", find(decor, BubbleTextView.class).getText().toString());
        tap(decor, 100, 300); // its steps captured with no tip text, it is not played: it awaits capture in the next session
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        captureBoth(page);
        until("the steps' capture", () -> kept("captures").size() == 2);
        stopSdk();
        app.onCreate();
        page = Robolectric.buildActivity(FirstPageActivity.class).setup().get();
        until("campaigns", () -> PromoDataManager.getInstance().isDataFetched());
        for (int i = 0; i < 10; i++) { // time for a played walk-thru's tip to cover the page; none does: sign-in takes the tap
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Thread.sleep(150);
        }
        View signIn = page.findViewById(R.id.btnSignInFirst_Page);
        int[] at = new int[2];
        signIn.getLocationInWindow(at);
        tap(page.getWindow().getDecorView(), at[0] + signIn.getWidth() / 2, at[1] + signIn.getHeight() / 2);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login == null ? null : login.getComponent().getClassName());
        assertEquals("Capture step", find(powerModeOnFirstPage().getWindow().getDecorView(), BubbleTextView.class).getText().toString());
    }

    /** Captures the sign-in button, then the sign-up link, a second apart (the SDK drops a touch as old as the last capture's). */
    private static void captureBoth(Activity screen) {
        capture(screen, R.id.btnSignInFirst_Page);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        capture(screen, R.id.txtSignUpFirst_Page);
    }

    /** Taps the screen's element twice: the first tap spotlights it, a tap in the spotlight captures it. */
    private static void capture(Activity screen, int id) {
        View element = screen.findViewById(id), decor = screen.getWindow().getDecorView();
        int[] at = new int[2];
        element.getLocationInWindow(at);
        int x = at[0] + element.getWidth() / 2, y = at[1] + element.getHeight() / 2;
        tap(decor, x, y);
        tap(decor, x, y);
    }

    /**
     * A step finds its element by id name, class and text; an element captured in power mode (its view path) is found
     * again on the screen; an element that isn't on the screen, or whose text differs, is not found.
     */
    @Test
    public void stepsFindTheirElements() throws Exception {
        Activity page = Robolectric.buildActivity(FirstPageActivity.class).setup().get();
        View signIn = page.findViewById(R.id.btnSignInFirst_Page);
        String label = ((TextView) signIn).getText().toString();
        assertEquals(signIn, found(page, "{\"id_name\": \"btnSignInFirst_Page\", \"text\": \"" + label + "\"}"));
        assertEquals(signIn, found(page, "{\"text\": \"" + label + "\"}"));
        assertEquals(signIn, found(page, new ViewPathInspector(signIn, page, true).getCapture().toJson().toString()));
        assertNull(found(page, "{\"id_name\": \"btnSignInFirst_Page\", \"text\": \"Sign up\"}"));
        assertNull(found(page, "{\"id_name\": \"btnSignIn\"}"));
        assertNull(found(page, "{}"));
    }

    /** A copy of a step keeps its uuid, which toJson writes out. */
    @Test
    public void copiedStepKeepsItsUuid() throws Exception {
        WalkElement step = new WalkElement(new JSONObject().put("elementid", "e").put("uuid", "step-1"), "e");
        assertEquals("step-1", new WalkElement(step).toJson().optString("uuid"));
    }

    /** The view of the screen that the element described by this data is found as. */
    private static View found(Activity screen, String data) throws Exception {
        WalkElement element = new WalkElement(new JSONObject().put("elementid", "e").put("data", data), "e");
        EffectTargetView target = ElementFinder.find(new WeakReference<>(screen), element, false, true);
        return target == null ? null : target.getView();
    }

    /** Whether the element's centre shows undimmed: inside the hole of each spotlight the walk-thru dims the page with. */
    private static boolean lit(View element) {
        List<View> all = new ArrayList<>();
        GuidanceTest.collect(element.getRootView(), View.class, all);
        int[] at = new int[2], dim = new int[2];
        element.getLocationInWindow(at);
        for (View view : all) {
            if (!view.isShown() || !(view.getBackground() instanceof SpotlightDrawable)) continue;
            view.getLocationInWindow(dim);
            float x = at[0] - dim[0] + element.getWidth() / 2f, y = at[1] - dim[1] + element.getHeight() / 2f;
            if (!((SpotlightDrawable) view.getBackground()).spotlight.getTouchBounds().contains(x, y)) return false;
        }
        return true;
    }

    private static MotionEvent touch(int action, int fingers, int x, int y) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = x + 40 * i;
            at[i].y = y;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, fingers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void tap(View decor, int x, int y) {
        decor.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, x, y));
        decor.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1, x, y));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static List<Map<String, Object>> events(String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : kept("events")) if (type.equals(e.get("type"))) out.add(e);
        return out;
    }

    /** The events or captures the stand-in kept. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> kept(String what) {
        synchronized (StubServer.state()) {
            return new ArrayList<>((List<Map<String, Object>>) ((Map<String, Object>) StubServer.state().get("guidance")).get(what));
        }
    }
}
