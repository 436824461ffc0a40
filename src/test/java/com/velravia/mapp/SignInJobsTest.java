package com.velravia.mapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velravia.mapp.activity.BaseActivity;
import com.velravia.mapp.activity.CheckPassCodeActivity;
import com.velravia.mapp.activity.DashboardActivity;
import com.velravia.mapp.activity.LoginActivity;
import com.velravia.mapp.activity.VerifyOTPActivity;
import com.velravia.mapp.activity.recaps.us.RecapsListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
    private Application app;

    @Before
    public void setUp() {
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the app starts an activity (up to 5 s); null when none. */
    private Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(100);
        }
        return null;
    }

    /** Runs the main looper until the stand-in has answered the url (up to 5 s). */
    private void answered(String url) throws InterruptedException {
        for (int i = 0; i < 50 && (StubServer.lastParams(url) == null || StubServer.busy() > 0); i++) Thread.sleep(100);
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    private static String code(String driver) {
        return (String) ((Map<String, Object>) ((Map<String, Object>) StubServer.state().get("otps")).get(driver)).get("code");
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A signed-in session as sign-in leaves it: the stand-in's token, stored in the app's secure prefs. */
    @SuppressWarnings("unchecked")
    private void signedIn(BaseActivity a, String token) {
        ((Map<String, Object>) StubServer.state().computeIfAbsent("sessions", k -> new java.util.LinkedHashMap<>())).put(token, "DRV1001");
        a.getSecurePrefs().edit().putString("token", token).commit();
    }

    private static void pin(Activity a, String digits) {
        ViewGroup keys = a.findViewById(R.id.pin_lock_view);
        for (char c : digits.toCharArray()) keys.getChildAt("123456789 0<".indexOf(c)).performClick();
    }

    private LoginActivity signInScreen() {
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("fragmentName", "signIN")).setup().get();
    }

    @Test
    public void j4PasswordSignInOnNewDeviceAsksForTheCode() throws Exception {
        LoginActivity login = signInScreen();
        type(login, R.id.edt_username_signInFrag, "jsmith");
        type(login, R.id.edt_password_signInFrag, "Truck#2024");
        login.findViewById(R.id.btnSignIn_SignInFrag).performClick();
        Intent next = nextStarted();
        assertEquals(VerifyOTPActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("DRV1001", next.getStringExtra("driverID"));
        assertEquals("We sent a 6-digit code to your phone ending in 0100.", next.getStringExtra("msg"));
    }

    @Test
    public void j7TheRightCodeSignsInToTheDashboardAndTrustsTheDevice() throws Exception {
        LoginActivity login = signInScreen();
        type(login, R.id.edt_username_signInFrag, "jsmith");
        type(login, R.id.edt_password_signInFrag, "Truck#2024");
        login.findViewById(R.id.btnSignIn_SignInFrag).performClick();
        Intent otpIntent = nextStarted();
        VerifyOTPActivity otp = Robolectric.buildActivity(VerifyOTPActivity.class, otpIntent).setup().get();
        String code = code("DRV1001");
        int[] boxes = {R.id.edtDigit1, R.id.edtDigit2, R.id.edtDigit3, R.id.edtDigit4, R.id.edtDigit5, R.id.edtDigit6};
        for (int i = 0; i < 6; i++) type(otp, boxes[i], code.substring(i, i + 1));
        otp.findViewById(R.id.btnVerifyOTPActivityLogin).performClick();
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("AAAA", app.getSharedPreferences("MAPP_SP", 0).getString("passcode", ""));
        // the same device signs in without a code next time
        login.findViewById(R.id.btnSignIn_SignInFrag).performClick();
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void j16RightPinOpensTheRecaps() throws Exception {
        Intent intent = new Intent(app, CheckPassCodeActivity.class).putExtra("forwardTo", "recap");
        ActivityController<CheckPassCodeActivity> controller = Robolectric.buildActivity(CheckPassCodeActivity.class, intent);
        signedIn(controller.get(), "T16");
        CheckPassCodeActivity check = controller.setup().get();
        answered("https://d3.app.example/api/get-passcode");
        pin(check, "1234");
        assertEquals(RecapsListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity login = signInScreen();
        type(login, R.id.edt_username_signInFrag, "jsmith");
        type(login, R.id.edt_password_signInFrag, "truck#2024");
        login.findViewById(R.id.btnSignIn_SignInFrag).performClick();
        assertNull(nextStarted());
        assertEquals("The username or password is incorrect.", ShadowToast.getTextOfLatestToast());
    }
}
