package com.velravia.mapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import abbi.io.abbisdk.ABBI;
import abbi.io.abbisdk.PromoDataManager;
import abbi.io.abbisdk.SdkController;

import com.velravia.mapp.activity.FirstPageActivity;
import com.velravia.mapp.activity.LoginActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** The guidance SDK's walkthroughs (J138) and power mode (J139) over the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class GuidanceJobsTest2 {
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
        ABBI.stop();
        SdkController.activityCallbacks = null;
        SdkController.app = null;
    }

    /** J138: a triggered walkthrough plays on the first page: its step finds the sign-in button, highlights and taps it. */
    @Test
    public void walkthroughTapsTheStepsElement() throws Exception {
        Activity page = Robolectric.buildActivity(FirstPageActivity.class).setup().get();
        until("campaigns", () -> PromoDataManager.getInstance().isDataFetched());
        ABBI.trigger("signin_tour");
        until("the sign-in screen", () -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertTrue(page.isFinishing());
        until("the automated step's event", () -> !events("step_action").isEmpty());
        Map<String, Object> step = events("step_action").get(0);
        assertEquals("401", step.get("promotion_id"));
        assertEquals(5, ((Number) step.get("automated")).intValue()); // the automated tap
    }

    private static void until(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
        }
        fail("waited in vain for " + what);
    }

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
}
