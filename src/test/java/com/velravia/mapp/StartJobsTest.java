/*
 * Drives the app's start-up screens under Robolectric against StubServer and checks where each one
 * routes. The launcher goes to the first page without a stored token and to the PIN check with
 * one. The first page opens the maintenance page when the check reports maintenance, and otherwise
 * stays and offers the policy and sign-in. Each test checks routing by reading the next started
 * intent through nextStarted. Only where a test needs the next screen does it build that activity
 * from the intent itself.
 */
package com.velravia.mapp;

import static com.velravia.mapp.JobsTestSupport.downloadedPdf;
import static com.velravia.mapp.JobsTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.velravia.mapp.activity.CheckPassCodeActivity;
import com.velravia.mapp.activity.DisplayPolicyActivity;
import com.velravia.mapp.activity.FirstPageActivity;
import com.velravia.mapp.activity.IntentForwardActivity;
import com.velravia.mapp.activity.LoginActivity;
import com.velravia.mapp.activity.MaintenancePageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * URL of the maintenance check, used as the key for reading the parameters the first page last
     * sent there.
     */
    private static final String CHECK = "https://d3.app.example/mapp/api/check-maintenance";
    private Application app;

    @Before
    public void setUp() {
        // Clears the maintenance flag and recorded requests left by an earlier test, so tests that
        // need maintenance set it again after this.
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
        // a driver who already allowed notifications: the first page asks for them otherwise (API 33+)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @Test
    public void withoutTokenSignsOutToFirstPage() throws Exception {
        // Stores a value but no token; the final assertion expects the launcher to empty the whole
        // MAPP_SP file, not just drop the token.
        app.getSharedPreferences("MAPP_SP", Context.MODE_PRIVATE).edit().putString("versionName", "x").commit();
        Robolectric.buildActivity(IntentForwardActivity.class).setup();
        assertEquals(FirstPageActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, app.getSharedPreferences("MAPP_SP", Context.MODE_PRIVATE).getAll().size());
    }

    @Test
    public void withTokenOpensPinCheckForTheDriversCountry() throws Exception {
        // With is_canada_driver set, the PIN check is expected to forward to "recap_bc".
        app.getSharedPreferences("MAPP_SP", Context.MODE_PRIVATE).edit().putBoolean("is_canada_driver", true).commit();
        ActivityController<IntentForwardActivity> launcher = Robolectric.buildActivity(IntentForwardActivity.class);
        // The token is written through get() before setup() runs the lifecycle, because the
        // routing decision made during setup must already see it.
        launcher.get().getSecurePreferences().edit().putString("token", "T1").commit();
        launcher.setup();
        Intent next = nextStarted();
        assertEquals(CheckPassCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("recap_bc", next.getStringExtra("forwardTo"));
    }

    @Test
    public void maintenanceOpensTheMaintenancePage() throws Exception {
        StubServer.set("maintenance", true);
        Robolectric.buildActivity(FirstPageActivity.class).setup();
        Intent next = nextStarted();
        assertEquals(MaintenancePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://d3.app.example/mapp/maintenance", next.getStringExtra("url"));
        // The check request must carry cid "1001".
        assertEquals("1001", StubServer.lastParams(CHECK).get("cid"));
    }

    @Test
    public void withoutMaintenanceStaysAndSignInOpensLogin() throws Exception {
        FirstPageActivity page = Robolectric.buildActivity(FirstPageActivity.class).setup().get();
        // After reset the flag is off, so no activity may be started and the first page stays.
        assertNull(nextStarted());
        assertEquals("1001", StubServer.lastParams(CHECK).get("cid"));
        page.findViewById(R.id.imgUSFlag).performClick();
        // The flag click only starts the policy screen; it is built here from that intent so it
        // runs and fetches the PDF whose text is checked.
        Robolectric.buildActivity(DisplayPolicyActivity.class, nextStarted()).setup();
        assertTrue(downloadedPdf().contains("(Website privacy policy)"));
        page.findViewById(R.id.btnSignInFirst_Page).performClick();
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("signIN", next.getStringExtra("fragmentName"));
    }

    @Test
    public void withoutAnAddressTheMaintenancePageLoadsTheChecksReply() throws Exception {
        StubServer.set("maintenance", true);
        // An empty url extra makes the page fall back to the address in the check's reply, which
        // arrives asynchronously.
        WebView web = Robolectric.buildActivity(MaintenancePageActivity.class,
                new Intent(app, MaintenancePageActivity.class).putExtra("url", "")).setup().get().findViewById(R.id.webViewMaintenancePage);
        // Polls until the WebView has loaded something, since the reply comes off the main thread.
        JobsTestSupport.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("https://app.backend.example/mapp/maintenance", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void maintenanceEndsBackToFirstPage() throws Exception {
        StubServer.set("maintenance", true);
        String page = "https://app.backend.example/mapp/maintenance";
        // Only create() runs, so the assertion below sees what onCreate loads from the extra
        // before onStart issues its own check.
        ActivityController<MaintenancePageActivity> controller = Robolectric.buildActivity(MaintenancePageActivity.class,
                new Intent(app, MaintenancePageActivity.class).putExtra("url", page)).create();
        MaintenancePageActivity maintenance = controller.get();
        assertEquals(page, shadowOf((WebView) maintenance.findViewById(R.id.webViewMaintenancePage)).getLastLoadedUrl());
        // onStart asks the check again and keeps the page until its reply's address arrives
        controller.start().resume();
        assertEquals(page, shadowOf((WebView) maintenance.findViewById(R.id.webViewMaintenancePage)).getLastLoadedUrl());
        // The flag is cleared before the bridge call so the check it triggers reports no
        // maintenance.
        StubServer.set("maintenance", false);
        // the stand-in's page asks the check again and then calls the app's bridge; a WebView runs no script here
        maintenance.new JsBridge().removeMantainance();
        assertEquals(FirstPageActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
