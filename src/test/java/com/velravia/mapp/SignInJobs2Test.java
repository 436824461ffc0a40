package com.velravia.mapp;

import static com.velravia.mapp.JobsTestSupport.answered;
import static com.velravia.mapp.JobsTestSupport.code;
import static com.velravia.mapp.JobsTestSupport.driver;
import static com.velravia.mapp.JobsTestSupport.drag;
import static com.velravia.mapp.JobsTestSupport.nextStarted;
import static com.velravia.mapp.JobsTestSupport.pin;
import static com.velravia.mapp.JobsTestSupport.sheet;
import static com.velravia.mapp.JobsTestSupport.shown;
import static com.velravia.mapp.JobsTestSupport.signedIn;
import static com.velravia.mapp.JobsTestSupport.tap;
import static com.velravia.mapp.JobsTestSupport.type;
import static com.velravia.mapp.JobsTestSupport.typeCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.velravia.mapp.activity.CreatePassCodeActivity;
import com.velravia.mapp.activity.DashboardActivity;
import com.velravia.mapp.activity.FirstPageActivity;
import com.velravia.mapp.activity.LoginActivity;
import com.velravia.mapp.activity.VerifyOTPActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SignInJobs2Test {
    private Application app;

    @Before
    public void setUp() {
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void forgotUsernameShowsIt() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("fragmentName", "signIN")).setup().get();
        login.findViewById(R.id.txtForgotUsername).performClick();
        View sheet = sheet(login, "ForgotUsernameBottomSheetDialogFragment");
        type(sheet, R.id.edt_ssn5_bottomSheet, "56789");
        type(sheet, R.id.edt_DOB_bottomSheet, "04/12/1980");
        sheet.findViewById(R.id.btn_submitBottomSheet).performClick();
        answered("https://d3.app-host.example/mapp/index/sign-up-one");
        TextView name = sheet.findViewById(R.id.txtDriverName1);
        assertEquals("John Smith", name.getText().toString());
        assertEquals(List.of(false, true, false), shown(sheet, R.id.btn_submitBottomSheet, R.id.btn_drivernameSubmitBottomSheet, R.id.btn_submitCodeBottomSheet));
        ((View) name.getParent()).performClick();
        sheet.findViewById(R.id.btn_drivernameSubmitBottomSheet).performClick();
        answered("https://d3.app-host.example/mapp/index/pforgot-username");
        // the code's five minutes run out: Resend's new code is typed, and a tap on Submit code sends it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        drag(sheet.findViewById(R.id.txt_title_bottom_sheet), -200); // the sheet peeks on the small screen: the driver drags it up
        tap(sheet.findViewById(R.id.txtResendOTP));
        answered("https://d3.app-host.example/mapp/index/resend-otp");
        typeCode(sheet, code("DRV1001"));
        tap(sheet.findViewById(R.id.btn_submitCodeBottomSheet));
        answered("https://d3.app-host.example/mapp/index/get-driver-username");
        assertEquals("Your username is jsmith", ((TextView) sheet.findViewById(R.id.txtUsername)).getText().toString());
    }

    /** Sign-up of a registered driver (last five of his SSN, birth date) up to the "already registered" notice. */
    private LoginActivity notice(String ssn5, String dob) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("fragmentName", "signUP")).setup().get();
        View root = login.getWindow().getDecorView();
        type(root, R.id.edt_ssn5_SignUp_step1, ssn5);
        type(root, R.id.edt_DOB_SignUp_step1, dob);
        login.findViewById(R.id.btn_next_SignUp_step1).performClick();
        answered("https://d3.app-host.example/mapp/index/sign-up-one");
        login.findViewById(R.id.btn_next_SignUp_step2).performClick();
        answered("https://driver-portal.example/mapp/index/sign-up-two");
        return login;
    }

    /** Sign-up of the registered driver up to the licence step; sends the licence number and state. */
    private LoginActivity licence(String state) throws Exception {
        LoginActivity login = notice("56789", "04/12/1980");
        View root = login.getWindow().getDecorView();
        assertEquals("Verified | Hi  John Smith | You are already registered with the e-mail jsmith@mail.example. Sign in with your username, or confirm your "
                + "licence to set a new one. | Send a new code | Cancel | Next", shown(login.findViewById(R.id.ln2)));
        assertFalse(login.findViewById(R.id.btnSendOTP).isShown());
        // already registered: the notice's next button leads to the licence step
        login.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(root, R.id.edt_lic_no_EnterLicFragment, "d1234567");
        Spinner states = login.findViewById(R.id.spn_lic_state_EnterLicFragment);
        for (int i = 0; i < states.getCount(); i++) if (state.equals(states.getItemAtPosition(i).toString())) states.setSelection(i);
        login.findViewById(R.id.btn_next_SignUp_EnterLicFrag).performClick();
        answered("https://driver-portal.example/mapp/index/sign-up-four");
        return login;
    }

    @Test
    public void aRegisteredDriverConfirmsTheLicenceToSetNewSignIn() throws Exception {
        LoginActivity login = licence("CA");
        assertNotNull(login.getFragmentManager().findFragmentByTag("FRAG_SIGN_UP_S3"));
        assertEquals("licence", driver(0).get("verified"));
        // a registered driver whose record needs no licence check: the notice's next opens step 3, which sets his sign-in
        LoginActivity direct = notice("43333", "02/14/1990");
        direct.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View root = direct.getWindow().getDecorView();
        type(root, R.id.edt_username_signUP_Step3_Reg, "kbrown2");
        type(root, R.id.edt_password_signUP_Step3_Reg, "Haul#2026");
        type(root, R.id.edt_ConfirmPassword_signUP_Step3_Reg, "Haul#2026");
        direct.findViewById(R.id.btn_Register_SignUP_Step3_Reg).performClick();
        answered("https://api.example/mapp/index/sign-up-three");
        assertEquals("kbrown2", driver(2).get("username"));
    }

    @Test
    public void aLicenceOfAnotherStateIsRefused() throws Exception {
        LoginActivity login = licence("TX");
        assertEquals("The licence does not match your driver record.", ShadowToast.getTextOfLatestToast());
        assertNull(login.getFragmentManager().findFragmentByTag("FRAG_SIGN_UP_S3"));
    }

    @Test
    public void turningTheScreenOnTheLicenceStepStartsSignUpAgain() throws Exception {
        LoginActivity login = notice("56789", "04/12/1980");
        login.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(login.getFragmentManager().findFragmentByTag("FRAG_SIGN_UP_ENTER_LIC"));
        while (shadowOf(app).getNextStartedActivity() != null) ;
        login.recreate();
        Intent again = nextStarted();
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("signUP", again.getStringExtra("fragmentName"));
    }

    @Test
    public void logOutFromTheCodeScreenOpensTheFirstPage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("fragmentName", "signIN")).setup().get();
        type(login.getWindow().getDecorView(), R.id.edt_username_signInFrag, "jsmith");
        type(login.getWindow().getDecorView(), R.id.edt_password_signInFrag, "Truck#2024");
        login.findViewById(R.id.btnSignIn_SignInFrag).performClick();
        VerifyOTPActivity otp = Robolectric.buildActivity(VerifyOTPActivity.class, nextStarted()).setup().get();
        otp.findViewById(R.id.imgLogout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYES).performClick();
        assertEquals(FirstPageActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("You have been logged out.", ShadowToast.getTextOfLatestToast());
        assertEquals("", StubServer.lastParams("https://d3.backend.example/mapp/api/logout").get("t"));
    }

    @Test
    public void biometricRegistrationOnTheNewPinIsSaved() throws Exception {
        driver(0).put("pin", "");
        ActivityController<CreatePassCodeActivity> controller = Robolectric.buildActivity(CreatePassCodeActivity.class);
        signedIn(controller.get(), "T6");
        controller.get().getLifeTimePrefs().edit().putString("BID", "B6").commit();
        CreatePassCodeActivity create = controller.setup().get();
        pin(create, "4321");
        pin(create, "4321");
        answered("https://portal.example/mapp/api/create-passcode");
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        answered("https://portal.example/mapp/api/save-driver-recognition-id");
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("B6", create.getLifeTimePrefs().getString("dAppUniqueNo", ""));
    }
}
