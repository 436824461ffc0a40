/*
 * Drives the sign-in, sign-up, PIN, recovery and consent screens end to end under Robolectric,
 * against the StubServer's seeded drivers and sessions. Each test builds an activity, types and
 * clicks through it, and waits for the server's reply with answered or for the next started
 * activity. It then checks the screen, toasts, shared preferences, the parameters sent, or the
 * driver records read through driver(n). Records are changed before the screen that reads them is
 * built. notice, licence and resendTheExpiredCode walk the shared opening steps of the sign-up and
 * recovery flows.
 */
package com.velravia.mapp;

import static com.velravia.mapp.JobsTestSupport.answered;
import static com.velravia.mapp.JobsTestSupport.code;
import static com.velravia.mapp.JobsTestSupport.driver;
import static com.velravia.mapp.JobsTestSupport.drag;
import static com.velravia.mapp.JobsTestSupport.nextStarted;
import static com.velravia.mapp.JobsTestSupport.pin;
import static com.velravia.mapp.JobsTestSupport.press;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.velravia.mapp.activity.CheckPassCodeActivity;
import com.velravia.mapp.activity.CombinedConsentFormActivity;
import com.velravia.mapp.activity.ConsentSuccessActivity;
import com.velravia.mapp.activity.CreatePassCodeActivity;
import com.velravia.mapp.activity.DashboardActivity;
import com.velravia.mapp.activity.FirstPageActivity;
import com.velravia.mapp.activity.LoginActivity;
import com.velravia.mapp.activity.OptOutCombinedConsentActivity;
import com.velravia.mapp.activity.VerifyOTPActivity;
import com.velravia.mapp.activity.recaps.us.RecapsListActivity;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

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
import java.util.Map;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
    private Application app;

    @Before
    public void setUp() {
        // Tests change driver records (password, pin, consent, username) and sessions, so the
        // server is reset before each one.
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private LoginActivity signInScreen() {
        // The "fragmentName" extra chooses LoginActivity's starting form: "signIN" here, "signUP"
        // in the sign-up tests.
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("fragmentName", "signIN")).setup().get();
    }

    @Test
    public void passwordSignInOnNewDeviceAsksForTheCode() throws Exception {
        LoginActivity login = signInScreen();
        type(login, R.id.edt_username_signInFrag, "jsmith");
        type(login, R.id.edt_password_signInFrag, "Truck#2024");
        login.findViewById(R.id.btnSignIn_SignInFrag).performClick();
        Intent next = nextStarted();
        // The right password on a device not yet trusted for this driver leads to code
        // verification. The extras carry the driver id and the message the code screen shows.
        assertEquals(VerifyOTPActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("DRV1001", next.getStringExtra("driverID"));
        assertEquals("We sent a 6-digit code to your phone ending in 0100.", next.getStringExtra("msg"));
    }

    @Test
    public void theRightCodeSignsInToTheDashboardAndTrustsTheDevice() throws Exception {
        LoginActivity login = signInScreen();
        type(login, R.id.edt_username_signInFrag, "jsmith");
        type(login, R.id.edt_password_signInFrag, "Truck#2024");
        login.findViewById(R.id.btnSignIn_SignInFrag).performClick();
        Intent otpIntent = nextStarted();
        // Robolectric records started activities but does not launch them, so the code screen is
        // built from the intent that sign-in started.
        VerifyOTPActivity otp = Robolectric.buildActivity(VerifyOTPActivity.class, otpIntent).setup().get();
        typeCode(otp.getWindow().getDecorView(), code("DRV1001"));
        otp.findViewById(R.id.btnVerifyOTPActivityLogin).performClick();
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("AAAA", app.getSharedPreferences("MAPP_SP", Context.MODE_PRIVATE).getString("passcode", ""));
        // the same device signs in without a code next time, storing the region flag too
        driver(0).put("is_canada_driver", true);
        // The same LoginActivity instance is reused, and its fields still hold the username and
        // password, so this click resubmits them.
        login.findViewById(R.id.btnSignIn_SignInFrag).performClick();
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The flag set on the record above has to come back in the sign-in reply and be saved
        // under is_canada_driver.
        assertTrue(app.getSharedPreferences("MAPP_SP", Context.MODE_PRIVATE).getBoolean("is_canada_driver", false));
    }

    @Test
    public void oneDeleteInTheCodeTakesBackOneDigit() throws Exception {
        LoginActivity login = signInScreen();
        type(login, R.id.edt_username_signInFrag, "jsmith");
        type(login, R.id.edt_password_signInFrag, "Truck#2024");
        login.findViewById(R.id.btnSignIn_SignInFrag).performClick();
        VerifyOTPActivity otp = Robolectric.buildActivity(VerifyOTPActivity.class, nextStarted()).setup().get();
        String code = code("DRV1001");
        // Only five of the six boxes are filled, so delete is pressed while the empty sixth box
        // has the focus.
        int[] boxes = {R.id.edtDigit1, R.id.edtDigit2, R.id.edtDigit3, R.id.edtDigit4, R.id.edtDigit5};
        for (int i = 0; i < 5; i++) type(otp, boxes[i], code.substring(i, i + 1));
        // one press of delete in the empty sixth box takes back the fifth digit only; the driver types on
        press(otp, android.view.KeyEvent.KEYCODE_DEL);
        StringBuilder kept = new StringBuilder();
        // The five filled boxes are read back. Expecting the code's first four digits shows that
        // the fifth box was emptied and the others kept.
        for (int box : boxes) kept.append(((EditText) otp.findViewById(box)).getText());
        assertEquals(code.substring(0, 4), kept.toString());
        // Retyping digits five and six completes the code, and verification still has to succeed
        // after the deletion.
        type(otp, R.id.edtDigit5, code.substring(4, 5));
        type(otp, R.id.edtDigit6, code.substring(5));
        otp.findViewById(R.id.btnVerifyOTPActivityLogin).performClick();
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void rightPinOpensTheRecaps() throws Exception {
        // "forwardTo" set to "recap" sends the unlocked PIN screen on to the recaps list.
        Intent intent = new Intent(app, CheckPassCodeActivity.class).putExtra("forwardTo", "recap");
        ActivityController<CheckPassCodeActivity> controller = Robolectric.buildActivity(CheckPassCodeActivity.class, intent);
        // signedIn is applied to the controller's activity before setup(), so the session ("T16")
        // is already in place when onCreate runs.
        signedIn(controller.get(), "T16");
        CheckPassCodeActivity check = controller.setup().get();
        // answered waits for the screen's passcode request, so the PIN typed next is checked
        // against what the server returned.
        answered("https://d3.app.example/api/get-passcode");
        pin(check, "1234");
        assertEquals(RecapsListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void biometricSignInOpensTheDashboard() throws Exception {
        // The record's recognition id and the device's stored dAppUniqueNo are both "R5", so the
        // two match.
        driver(0).put("recog_id", "R5");
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("fragmentName", "signIN"));
        // commit writes synchronously, so the driver id and device number are stored before
        // setup() creates the sign-in screen.
        controller.get().getLifeTimePrefs().edit().putString("dId", "DRV1001").putString("dAppUniqueNo", "R5").commit();
        controller.setup();
        // Robolectric's shadow completes the pending biometric prompt as a successful
        // authentication.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The recognition sign-in request carries the id stored on the device.
        assertEquals("R5", StubServer.lastParams("https://d3.portal.example/mapp/api/login-driver-by-recognition-id").get("recog_id"));
    }

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        LoginActivity login = signInScreen();
        login.findViewById(R.id.txtForgotPass).performClick();
        // The recovery form is the bottom sheet with this fragment tag, and every field below is
        // looked up inside its view.
        View sheet = sheet(login, "ForgotPassBottomSheetDialogFragment");
        type(sheet, R.id.edt_username_bottomSheet, "jsmith");
        sheet.findViewById(R.id.btn_submitBottomSheet).performClick();
        answered("https://app.example/mapp/index/pforgot-password");
        // the code's five minutes run out: Resend's new code is typed, and a tap on Submit code sends it
        resendTheExpiredCode(sheet, "https://app.example/mapp/index/resend-otp");
        tap(sheet.findViewById(R.id.btn_submitCodeBottomSheet));
        answered("https://app.example/mapp/api/verify-auth");
        // shown gives each button's visibility in argument order. After verification, of the three
        // step buttons only the third shows.
        assertEquals(List.of(false, false, true), shown(sheet, R.id.btn_submitBottomSheet, R.id.btn_submitCodeBottomSheet, R.id.btn_submitThirdScreenBottomSheet));
        type(sheet, R.id.edt_EnterPass_BottomSheet, "NewRoad#25");
        type(sheet, R.id.edt_ConfirmPass_BottomSheet, "NewRoad#25");
        // A PasswordTransformationMethod masks the field. Ticking the show box removes it, and
        // null means the text is plain.
        assertTrue(((EditText) sheet.findViewById(R.id.edt_EnterPass_BottomSheet)).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        tap(sheet.findViewById(R.id.chkPassNewPass));
        assertNull(((EditText) sheet.findViewById(R.id.edt_EnterPass_BottomSheet)).getTransformationMethod());
        sheet.findViewById(R.id.btn_submitThirdScreenBottomSheet).performClick();
        answered("https://app.example/mapp/index/preset-password");
        assertEquals("Your password has been reset. Please sign in.", ShadowToast.getTextOfLatestToast());
        // The reset password is written onto the record of driver(0), the account whose username
        // was entered.
        assertEquals("NewRoad#25", driver(0).get("password"));
    }

    @Test
    public void forgotPinSetsANewOneThatUnlocks() throws Exception {
        ActivityController<CheckPassCodeActivity> controller = Robolectric.buildActivity(CheckPassCodeActivity.class,
                new Intent(app, CheckPassCodeActivity.class).putExtra("forwardTo", "recap"));
        signedIn(controller.get(), "T17");
        CheckPassCodeActivity check = controller.setup().get();
        answered("https://d3.app.example/api/get-passcode");
        check.findViewById(R.id.btnForgotPass).performClick();
        View sheet = sheet(check, "ForgotPinBottomSheetDialogFragment");
        // one step at a time, each with its own button: the username, the code, the new PIN
        int[] steps = {R.id.btn_submitBottomSheet, R.id.btn_submitCodeBottomSheet, R.id.btn_submitThirdScreenBottomSheet};
        // At first only the username step's button shows. Each answered reply below moves the
        // sheet one step on.
        assertEquals(List.of(true, false, false), shown(sheet, steps));
        type(sheet, R.id.edt_username_bottomSheet, "jsmith");
        sheet.findViewById(R.id.btn_submitBottomSheet).performClick();
        answered("https://api.example/mapp/index/pforgot-pin");
        assertEquals(List.of(false, true, false), shown(sheet, steps));
        typeCode(sheet, code("DRV1001"));
        sheet.findViewById(R.id.btn_submitCodeBottomSheet).performClick();
        answered("https://api.example/mapp/index/verify-auth-for-pin");
        assertEquals(List.of(false, false, true), shown(sheet, steps));
        // The sheet reuses the password field ids for the PIN, relabelled with the hint "New PIN".
        assertEquals("New PIN", ((EditText) sheet.findViewById(R.id.edt_EnterPass_BottomSheet)).getHint().toString());
        type(sheet, R.id.edt_EnterPass_BottomSheet, "8642");
        type(sheet, R.id.edt_ConfirmPass_BottomSheet, "8642");
        sheet.findViewById(R.id.btn_submitThirdScreenBottomSheet).performClick();
        answered("https://api.example/mapp/index/preset-pin");
        assertEquals("Your PIN has been reset.", ShadowToast.getTextOfLatestToast());
        // The PIN screen, still open since before the reset, has to accept the new PIN and open
        // the recaps.
        pin(check, "8642");
        assertEquals(RecapsListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void signUpMakesAnAccount() throws Exception {
        // a second driver of the same SSN and birth date: the driver taps her own name
        Map<String, Object> twin = new java.util.HashMap<>(driver(1));
        // The copy keeps driver(1)'s SSN and birth date but has its own id, so step one finds two
        // drivers with these details.
        twin.put("driver_uniqid", "DRV1009");
        ((java.util.List<Object>) StubServer.state().get("drivers")).add(twin);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("fragmentName", "signUP")).setup().get();
        type(login, R.id.edt_ssn5_SignUp_step1, "54321");
        type(login, R.id.edt_DOB_SignUp_step1, "09/30/1985");
        login.findViewById(R.id.btn_next_SignUp_step1).performClick();
        answered("https://d3.app-host.example/mapp/index/sign-up-one");
        ((ViewGroup) login.findViewById(R.id.recyclerView_SignUp_Step2)).getChildAt(0).performClick();
        login.findViewById(R.id.btn_next_SignUp_step2).performClick();
        answered("https://driver-portal.example/mapp/index/sign-up-two");
        assertEquals("DRV1002", StubServer.lastParams("https://driver-portal.example/mapp/index/sign-up-two").get("driver_uniqid"));
        // a new driver sees the send-code form only, Email chosen (no phone field); Phone, then Email chosen: the e-mail is the one sent
        assertFalse(login.findViewById(R.id.btn_next).isShown());
        assertEquals("Choose how to get your code | Email | Phone | Email address | Send OTP", shown(login.findViewById(R.id.ln1)));
        ((RadioButton) login.findViewById(R.id.rbPhone)).setChecked(true);
        ((RadioButton) login.findViewById(R.id.rbEmail)).setChecked(true);
        // An e-mail that differs from the record is sent first, and the server refuses it with the
        // toast below.
        type(login, R.id.edtEmailSendOTP, "maria@mail.example");
        login.findViewById(R.id.btnSendOTP).performClick();
        answered("https://api.portal.example/mapp/index/choose-auth");
        assertEquals("This e-mail is not the one on your driver record.", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edtEmailSendOTP, "mlopez@mail.example");
        // Clearing the received requests makes the lastParams check prove that a second
        // choose-auth request was sent, and not just read the first one's "email".
        StubServer.received().clear();
        login.findViewById(R.id.btnSendOTP).performClick();
        answered("https://api.portal.example/mapp/index/choose-auth");
        assertEquals("email", StubServer.lastParams("https://api.portal.example/mapp/index/choose-auth").get("choose_auth"));
        // The window's visible text joined with " | " has to start with the code step: its title,
        // the message naming the address, and six boxes showing "0".
        assertTrue(shown(login.getWindow().getDecorView()).startsWith("Sign up | We sent a 6-digit code to mlopez@mail.example. | 0 | 0 | 0 | 0 | 0 | 0 | "));
        // the code's five minutes run out: Resend shows, and its new code unlocks the boxes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(login.findViewById(R.id.txtResendOTP).isShown());
        login.findViewById(R.id.txtResendOTP).performClick();
        answered("https://api.example/mapp/index/resend-otp");
        // Four minutes after the resend the new code's five minutes are still running, so Verify
        // is still clickable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertTrue(login.findViewById(R.id.btnVerifyOTP).isClickable());
        typeCode(login.getWindow().getDecorView(), code("DRV1002"));
        login.findViewById(R.id.btnVerifyOTP).performClick();
        answered("https://api.example/mapp/api/verify-auth");
        type(login, R.id.edt_username_signUP_Step3_Reg, "mlopez");
        type(login, R.id.edt_password_signUP_Step3_Reg, "Haul#2025");
        type(login, R.id.edt_ConfirmPassword_signUP_Step3_Reg, "Haul#2025");
        assertTrue(((EditText) login.findViewById(R.id.edt_password_signUP_Step3_Reg)).getTransformationMethod() instanceof PasswordTransformationMethod);
        // a tap on the show box is its row's: the password shows, the box ticked
        tap(login.findViewById(R.id.chkPassEnterPass));
        assertNull(((EditText) login.findViewById(R.id.edt_password_signUP_Step3_Reg)).getTransformationMethod());
        assertTrue(((CheckBox) login.findViewById(R.id.chkPassEnterPass)).isChecked());
        login.findViewById(R.id.btn_Register_SignUP_Step3_Reg).performClick();
        // Registration ends on the first page with a toast, and the new password lands on
        // driver(1)'s record.
        assertEquals(FirstPageActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Your account is ready. Please sign in.", ShadowToast.getTextOfLatestToast());
        assertEquals("Haul#2025", driver(1).get("password"));
    }

    @Test
    public void theCodeReadFromTheSmsFillsTheBoxes() throws Exception {
        // The code screen is built directly with the driver id and message extras, without going
        // through sign-in.
        VerifyOTPActivity otp = Robolectric.buildActivity(VerifyOTPActivity.class, new Intent(app, VerifyOTPActivity.class)
                .putExtra("driverID", "DRV1001").putExtra("msg", "We sent a code.")).setup().get();
        Bundle sms = new Bundle();
        sms.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        // The SMS Retriever broadcast carries a success status and a message containing the
        // six-digit code 246810.
        sms.putString(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your MAPP code is 246810. FA+9qCX9VSu");
        app.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(sms));
        // idle delivers the broadcast on the main looper, and the app responds by showing a dialog
        // that offers the code.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog offer = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the offer fills the boxes. The second idle runs the work this posts, and the
        // first and sixth boxes then hold "2" and "0", the code's first and last digits.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", ((EditText) otp.findViewById(R.id.edtDigit1)).getText().toString());
        assertEquals("0", ((EditText) otp.findViewById(R.id.edtDigit6)).getText().toString());
    }

    @Test
    public void newPinIsStoredAndOpensTheDashboard() throws Exception {
        // The record starts with an empty PIN before the create-PIN screen is built.
        driver(0).put("pin", "");
        ActivityController<CreatePassCodeActivity> controller = Robolectric.buildActivity(CreatePassCodeActivity.class);
        signedIn(controller.get(), "T15");
        CreatePassCodeActivity create = controller.setup().get();
        pin(create, "4321");
        // After the first entry the label asks for re-entry. The second entry has to match before
        // create-passcode is sent.
        assertEquals("Re-Enter PIN", ((TextView) create.findViewById(R.id.txtSetPinCode)).getText().toString());
        pin(create, "4321");
        answered("https://portal.example/mapp/api/create-passcode");
        // the device has biometrics (Robolectric's shadow): the app offers biometric sign-in, the driver dismisses it
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Not now");
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The PIN confirmed twice is stored on driver(0)'s record.
        assertEquals("4321", driver(0).get("pin"));
    }

    @Test
    public void pinsThatDifferAreNotSent() throws Exception {
        // This screen is built without a session, because the mismatch is caught on the device
        // before any request would be made.
        CreatePassCodeActivity create = Robolectric.buildActivity(CreatePassCodeActivity.class).setup().get();
        pin(create, "4321");
        pin(create, "4312");
        assertEquals("PIN did not match", ((TextView) create.findViewById(R.id.txtSetPinCode)).getText().toString());
        // lastParams is null because create-passcode was never requested.
        assertNull(StubServer.lastParams("https://portal.example/mapp/api/create-passcode"));
    }

    @Test
    public void wrongPinCountsTheAttemptsLeft() throws Exception {
        ActivityController<CheckPassCodeActivity> controller = Robolectric.buildActivity(CheckPassCodeActivity.class,
                new Intent(app, CheckPassCodeActivity.class).putExtra("forwardTo", "recap"));
        signedIn(controller.get(), "T16");
        CheckPassCodeActivity check = controller.setup().get();
        answered("https://d3.app.example/api/get-passcode");
        pin(check, "4321");
        // The clock moves on two seconds before the label is read, so any delayed update that the
        // wrong entry queued has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // One wrong PIN leaves 4 attempts. The next test shows that five wrong entries start a
        // lockout.
        assertEquals("4 attempts left", ((TextView) check.findViewById(R.id.attemptsLeft)).getText().toString());
        // No activity is started after a wrong PIN.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pinScreenReopenedDuringTheLockoutTakesTheRightPinAfterIt() throws Exception {
        Intent intent = new Intent(app, CheckPassCodeActivity.class).putExtra("forwardTo", "recap");
        ActivityController<CheckPassCodeActivity> controller = Robolectric.buildActivity(CheckPassCodeActivity.class, intent);
        signedIn(controller.get(), "T16");
        CheckPassCodeActivity check = controller.setup().get();
        answered("https://d3.app.example/api/get-passcode");
        // Five wrong entries, each followed by two seconds, use up the attempts, and the label
        // switches to a "Try again in" countdown.
        for (int i = 0; i < 5; i++) {
            pin(check, "4321");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertTrue(((TextView) check.findViewById(R.id.attemptsLeft)).getText().toString().startsWith("Try again in"));
        // the driver leaves the app and comes back while the lockout still runs
        controller.pause().stop().destroy();
        // With the old requests cleared, answered below waits on the new screen's own passcode
        // request.
        StubServer.received().clear();
        check = Robolectric.buildActivity(CheckPassCodeActivity.class, intent).setup().get();
        answered("https://d3.app.example/api/get-passcode");
        // 31 seconds outlast the lockout that is still running, and only then is the right PIN
        // typed into the fresh screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        pin(check, "1234");
        assertEquals(RecapsListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void logOutFromThePinScreenEndsTheSession() throws Exception {
        ActivityController<CheckPassCodeActivity> controller = Robolectric.buildActivity(CheckPassCodeActivity.class);
        signedIn(controller.get(), "T19");
        CheckPassCodeActivity check = controller.setup().get();
        answered("https://d3.app.example/api/get-passcode");
        // Log out asks for confirmation first, and btnYES in the latest dialog confirms it.
        check.findViewById(R.id.imgLogout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYES).performClick();
        assertEquals(FirstPageActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("You have been logged out.", ShadowToast.getTextOfLatestToast());
        // The server no longer holds session T19.
        assertFalse(((Map<?, ?>) StubServer.state().get("sessions")).containsKey("T19"));
    }

    @Test
    public void acceptingTheConsentOpensTheSuccessPage() throws Exception {
        // Removing consent_accepted leaves the driver's consent unanswered before the form is
        // built.
        driver(0).remove("consent_accepted");
        ActivityController<CombinedConsentFormActivity> controller = Robolectric.buildActivity(CombinedConsentFormActivity.class);
        signedIn(controller.get(), "T18");
        controller.setup().get().findViewById(R.id.btnContinue).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.cbIAgree1)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.cbIAgree2)).setChecked(true);
        dialog.findViewById(R.id.btn2CustomDialog).performClick();
        assertEquals(ConsentSuccessActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Acceptance is stored on the record as the string "1".
        assertEquals("1", driver(0).get("consent_accepted"));
    }

    @Test
    public void optingOutSignsOut() throws Exception {
        ActivityController<OptOutCombinedConsentActivity> controller = Robolectric.buildActivity(OptOutCombinedConsentActivity.class);
        signedIn(controller.get(), "T18");
        OptOutCombinedConsentActivity optOut = controller.setup().get();
        ((CheckBox) optOut.findViewById(R.id.cbOptOut)).setChecked(true);
        // idle runs any work the checkbox change posted before Opt out is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        optOut.findViewById(R.id.btnOptOut).performClick();
        assertEquals(FirstPageActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Opting out stores "0" on the record and returns to the first page.
        assertEquals("0", driver(0).get("consent_accepted"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity login = signInScreen();
        type(login, R.id.edt_username_signInFrag, "jsmith");
        // This password differs from the right one only in the case of its first letter, and it
        // has to be refused.
        type(login, R.id.edt_password_signInFrag, "truck#2024");
        login.findViewById(R.id.btnSignIn_SignInFrag).performClick();
        // No screen is started after the refusal.
        assertNull(nextStarted());
        assertEquals("The username or password is incorrect.", ShadowToast.getTextOfLatestToast());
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
        // The lookup by the last five SSN digits and birth date uses the same endpoint as step one
        // of sign-up.
        answered("https://d3.app-host.example/mapp/index/sign-up-one");
        TextView name = sheet.findViewById(R.id.txtDriverName1);
        assertEquals("John Smith", name.getText().toString());
        // After the lookup, of these three buttons only the name-confirmation button shows.
        assertEquals(List.of(false, true, false), shown(sheet, R.id.btn_submitBottomSheet, R.id.btn_drivernameSubmitBottomSheet, R.id.btn_submitCodeBottomSheet));
        ((View) name.getParent()).performClick();
        sheet.findViewById(R.id.btn_drivernameSubmitBottomSheet).performClick();
        answered("https://d3.app-host.example/mapp/index/pforgot-username");
        // the code's five minutes run out: Resend's new code is typed, and a tap on Submit code sends it
        resendTheExpiredCode(sheet, "https://d3.app-host.example/mapp/index/resend-otp");
        tap(sheet.findViewById(R.id.btn_submitCodeBottomSheet));
        answered("https://d3.app-host.example/mapp/index/get-driver-username");
        // After the code is verified, the sheet shows the username on the record.
        assertEquals("Your username is jsmith", ((TextView) sheet.findViewById(R.id.txtUsername)).getText().toString());
    }

    /** Sign-up of a registered driver (last five of his SSN, birth date) up to the "already registered" notice. */
    private LoginActivity notice(String ssn5, String dob) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("fragmentName", "signUP")).setup().get();
        // These fields are typed through the window's decor view, which holds the whole layout.
        View root = login.getWindow().getDecorView();
        type(root, R.id.edt_ssn5_SignUp_step1, ssn5);
        type(root, R.id.edt_DOB_SignUp_step1, dob);
        login.findViewById(R.id.btn_next_SignUp_step1).performClick();
        answered("https://d3.app-host.example/mapp/index/sign-up-one");
        // Step two's Next is pressed without choosing a row.
        login.findViewById(R.id.btn_next_SignUp_step2).performClick();
        answered("https://driver-portal.example/mapp/index/sign-up-two");
        return login;
    }

    /** Sign-up of the registered driver up to the licence step; sends the licence number and state. */
    private LoginActivity licence(String state) throws Exception {
        LoginActivity login = notice("56789", "04/12/1980");
        View root = login.getWindow().getDecorView();
        // The notice in ln2, with its visible texts joined by " | ", names the registered e-mail
        // and offers the licence check.
        assertEquals("Verified | Hi  John Smith | You are already registered with the e-mail jsmith@mail.example. Sign in with your username, or confirm your "
                + "licence to set a new one. | Send a new code | Cancel | Next", shown(login.findViewById(R.id.ln2)));
        // A registered driver is not shown the send-code form.
        assertFalse(login.findViewById(R.id.btnSendOTP).isShown());
        // already registered: the notice's next button leads to the licence step
        login.findViewById(R.id.btn_next).performClick();
        // idle lets the switch to the licence fragment finish before its fields are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        type(root, R.id.edt_lic_no_EnterLicFragment, "d1234567");
        Spinner states = login.findViewById(R.id.spn_lic_state_EnterLicFragment);
        // Selects the spinner entry whose text equals state. A state not in the list leaves the
        // default selection. "CA" matches the record, while "TX" is refused in
        // aLicenceOfAnotherStateIsRefused.
        for (int i = 0; i < states.getCount(); i++) if (state.equals(states.getItemAtPosition(i).toString())) states.setSelection(i);
        login.findViewById(R.id.btn_next_SignUp_EnterLicFrag).performClick();
        answered("https://driver-portal.example/mapp/index/sign-up-four");
        return login;
    }

    @Test
    public void aRegisteredDriverConfirmsTheLicenceToSetNewSignIn() throws Exception {
        LoginActivity login = licence("CA");
        // The FRAG_SIGN_UP_S3 fragment being present shows the flow reached step 3.
        assertNotNull(login.getFragmentManager().findFragmentByTag("FRAG_SIGN_UP_S3"));
        // The server records that this driver was verified by licence.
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
        // The chosen username is stored on driver(2), the record matching these SSN digits and
        // birth date.
        assertEquals("kbrown2", driver(2).get("username"));
    }

    @Test
    public void aLicenceOfAnotherStateIsRefused() throws Exception {
        LoginActivity login = licence("TX");
        assertEquals("The licence does not match your driver record.", ShadowToast.getTextOfLatestToast());
        // After the refusal, step 3 is never added.
        assertNull(login.getFragmentManager().findFragmentByTag("FRAG_SIGN_UP_S3"));
    }

    @Test
    public void turningTheScreenOnTheLicenceStepStartsSignUpAgain() throws Exception {
        LoginActivity login = notice("56789", "04/12/1980");
        login.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The licence fragment is showing before the screen is recreated.
        assertNotNull(login.getFragmentManager().findFragmentByTag("FRAG_SIGN_UP_ENTER_LIC"));
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // recreate runs the activity through a configuration change, such as turning the screen.
        login.recreate();
        Intent again = nextStarted();
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        // The relaunch asks for the sign-up form again, which restarts sign-up from step one.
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
        // Log out on the code screen asks for confirmation, and btnYES in the latest dialog
        // confirms it.
        otp.findViewById(R.id.imgLogout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYES).performClick();
        assertEquals(FirstPageActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("You have been logged out.", ShadowToast.getTextOfLatestToast());
        // The logout request sent from the code screen carries an empty t value.
        assertEquals("", StubServer.lastParams("https://d3.backend.example/mapp/api/logout").get("t"));
    }

    @Test
    public void biometricRegistrationOnTheNewPinIsSaved() throws Exception {
        driver(0).put("pin", "");
        ActivityController<CreatePassCodeActivity> controller = Robolectric.buildActivity(CreatePassCodeActivity.class);
        signedIn(controller.get(), "T6");
        // The BID preference is written before setup(), so it is stored when the create-PIN screen
        // starts.
        controller.get().getLifeTimePrefs().edit().putString("BID", "B6").commit();
        CreatePassCodeActivity create = controller.setup().get();
        pin(create, "4321");
        pin(create, "4321");
        answered("https://portal.example/mapp/api/create-passcode");
        // A successful prompt leads the screen to send save-driver-recognition-id, which is
        // answered before the dashboard opens.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        answered("https://portal.example/mapp/api/save-driver-recognition-id");
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The device keeps "B6" as dAppUniqueNo, the key that biometricSignInOpensTheDashboard
        // pairs with the record's recog_id.
        assertEquals("B6", create.getLifeTimePrefs().getString("dAppUniqueNo", ""));
    }

    /**
     * The code's five minutes run out; the driver drags the sheet, which peeks on the small screen, up, taps Resend and
     * types the new code.
     */
    private static void resendTheExpiredCode(View sheet, String resendUrl) throws InterruptedException {
        // Advancing the main looper five minutes lets the code's expiry timer fire, which shows
        // Resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // A drag of −200 pulls the sheet upward. Without it, Resend stays outside the peeking part
        // of the sheet.
        drag(sheet.findViewById(R.id.txt_title_bottom_sheet), -200);
        tap(sheet.findViewById(R.id.txtResendOTP));
        answered(resendUrl);
        // The resent code is DRV1001's, so both callers have to be recovering that driver's
        // account.
        typeCode(sheet, code("DRV1001"));
    }
}
