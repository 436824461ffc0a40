/*
 * Hosts the driver sign-in and multi-step sign-up screens as fragments swapped inside one frame,
 * and handles the server replies for those screens in one callback. onCreate picks the first
 * fragment from the "fragmentName" intent extra. Requests started from the fragments reply through
 * onResponse, which branches first on the JSON "status" and, for status "1", on statusText. Each
 * branch then stores session data, switches fragments, updates the forgot-password or
 * forgot-username sheet on the sign-in fragment, or opens the next activity. Values parsed from
 * one reply, such as referenceId, usernameList and signUpOptions, stay in fields for later steps,
 * and fragment fields must be set before replies that use them arrive.
 */
package com.velravia.mapp.activity;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velravia.mapp.MAPPApplication;
import com.velravia.mapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

import app.model2.Binding;
import app.model2.Tag;

import network.ApiRequest;
import network.AppVersionInfo;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseLogger;
import network.ResponseParser;

import app.chat.NotificationCounter;

/* this activity is the initial login/sign-up screen of the app */
public class LoginActivity extends BaseActivity implements ResponseCallback {
    /**
     * State options parsed from the SECOND_STEP_SIGN_UP or SIGN_UP_VERIFY_OTP reply, kept for the
     * later sign-up steps to read.
     */
    ArrayList<String> signUpOptions;
    /**
     * Consent setting from a biometric_login reply: 0 leads to the splash video or the dashboard,
     * 1 to the combined consent form, and any other value leaves the user on this screen.
     */
    int consentValue = 0;
    /**
     * Whether the server requires a licence scan; it is refreshed by both the second-step reply
     * and the OTP-verify reply.
     */
    boolean hasSignUpFlag;
    String videoOrientation;
    String videoUrl;
    String consentContent;
    /**
     * Set in onCreate; addInitialFragment and the inclusive back-stack pops use this field, so
     * they must not run before onCreate has assigned it.
     */
    FragmentManager fragmentManager;
    /**
     * Kept because the forgot-password and forgot-username replies reach into this fragment's
     * sheets; addInitialFragment and showSignInFragment each replace it with a new instance.
     */
    LoginFragment signInFragment;
    signup.SignUpFragment signUpFragment;
    DriverSelectFragment signUpStep2Fragment;
    SendOtpFragment signUpSendOtpFragment;
    /**
     * Read by the SIGN_UP_RESEND_OTP reply, so showEnterOtpFragment must have run before that
     * reply arrives.
     */
    OtpVerifyFragment enterOtpFragment;
    SignUpStepThreeFragment signUpStep3Fragment;
    LicenseDetailsFragment enterLicenseFragment;
    /**
     * Server id taken from the last reply that carried one (second sign-up step, OTP verify,
     * forgot-password or forgot-username step), kept for the steps that follow.
     */
    String referenceId;
    String loginUrl;
    /**
     * Driver list from FIRST_STEP_SIGN_UP or forgotuser_step1; the forgot-username sheet receives
     * it directly, and the sign-up path keeps it for the driver-selection step.
     */
    ArrayList<Binding> usernameList;
    TextView versionText;
    Binding selectedAccount;
    TextView chatWithUsText;
    TableRow chatWithUsRow;
    Dialog progressDialog;
    /**
     * Step key handed to the third sign-up fragment after a SIGN_UP_LIC_DETAILS reply.
     */
    String pendingStep;

    /**
     * Any value other than "signIN", including one with different casing, puts the sign-up
     * fragment in first. The fragment is added without a back-stack entry, so a back press while
     * it shows finds an empty stack and goes straight to the first page.
     */
    void addInitialFragment(String s) {
        Fragment x;
        if (s.equals("signIN")) {
            signInFragment = new LoginFragment();
            x = signInFragment;
        } else {
            signUpFragment = new signup.SignUpFragment();
            x = signUpFragment;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.frameLayout_LoginActivity, x);
        ft.commit();
    }

    /**
     * Creates two random UUID identifiers in the lifetime preferences only when a key is missing
     * or empty, so repeated calls keep an existing value. Each write uses apply, which saves
     * asynchronously.
     */
    public void ensureAppIds() {
        SharedPreferences lifeTimePrefs = getLifeTimePrefs();

        // Check and generate "app_unique_id"
        String appUniqueId = lifeTimePrefs.getString("app_unique_id", "");
        if (appUniqueId.isEmpty()) {
            appUniqueId = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = lifeTimePrefs.edit();
            editor.putString("app_unique_id", appUniqueId);
            editor.apply();
        }

        // Check and generate "BID"
        String bid = lifeTimePrefs.getString("BID", "");
        if (bid.isEmpty()) {
            bid = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = lifeTimePrefs.edit();
            editor.putString("BID", bid);
            editor.apply();
        }
    }

    /**
     * Leaves the login flow for the first page and finishes this activity, so back does not return
     * here.
     */
    void goToFirstPage() {
        Intent i = new Intent(LoginActivity.this, FirstPageActivity.class);
        startActivity(i);
        this.finish();
    }

    /**
     * Flips to a new sign-in fragment with the card animation and no back-stack entry; the new
     * instance becomes signInFragment, which the forgot-password and forgot-username branches of
     * onResponse then use.
     */
    public void showSignInFragment() {
        FragmentTransaction ft = this.getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.animator.card_flip_left_in, R.animator.card_flip_left_out);
        signInFragment = new LoginFragment();
        ft.replace(R.id.frameLayout_LoginActivity, signInFragment, "FRAG_SIGN_IN");
        ft.commit();
    }

    /**
     * Pushes the OTP entry step with the server message. The four animations are enter, exit, and
     * the reverse pair played when back pops this entry.
     */
    public void showEnterOtpFragment(String msg) {

        FragmentTransaction ft = this.getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.animator.enter_from_right, R.animator.exit_to_left, R.animator.enter_from_left,
                R.animator.exit_to_right);
        enterOtpFragment = new OtpVerifyFragment();
        enterOtpFragment.setOtpMessage(msg);
        ft.replace(R.id.frameLayout_LoginActivity, enterOtpFragment, "FRAG_SIGN_UP_ENTER_OTP");
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Pushes the send-OTP step; both arguments come from the second sign-up reply, where the
     * details are null unless the server marked the account as verified.
     */
    public void showSendOtpFragment(boolean b, Tag ti) {
        FragmentTransaction ft = this.getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.animator.enter_from_right, R.animator.exit_to_left, R.animator.enter_from_left,
                R.animator.exit_to_right);
        signUpSendOtpFragment = new SendOtpFragment();
        signUpSendOtpFragment.setOtpState(b, ti);
        ft.replace(R.id.frameLayout_LoginActivity, signUpSendOtpFragment, "FRAG_SIGN_UP_SEND_OTP");
        ft.addToBackStack(null);
        ft.commit();
    }


    /**
     * While the request reports no internet or is still loading, nothing is parsed and the
     * internet dialog at the bottom is shown. Otherwise the JSON "status" picks the branch: for
     * example "1" with statusText "FIRST_STEP_SIGN_UP" stores the driver list and pushes step two,
     * while "3" or "4" only toasts the message. Any exception while parsing or handling ends in a
     * loading-dialog dismissal and nothing else.
     */
    @Override
    public void onResponse(ApiRequest apiRequests) {
        Log.v("callinggg", "postApiExecute");

        if (!apiRequests.noInternet && !apiRequests.isLoading) {
            HashMap<String, String> loginData = new HashMap<String, String>();
            ResponseParser rp;
            JSONObject response;
            try {
                // The "JSON" value holds the raw reply body; a malformed body throws here and
                // falls to the outer catch.
                String apiResponse = apiRequests.getParsedValue("JSON");
                response = new JSONObject(apiResponse);
                rp = new ResponseParser(this);

                String status = response.getString("status");
                if (status.equals("1")) {
                    // statusText names the request that produced this reply and is matched
                    // exactly; only the default branch compares ignoring case.
                    switch (statusText) {
                        case "plogin":
                            showLoadingDialogSized("DISMISS");
                            try {

                                // Only "dashboard" (exact case) or "beta_tester_consent" (any
                                // case) counts as a finished login; any other screen type means
                                // the server wants OTP verification first.
                                String screenType = rp.getScreenType(response);

                                if (screenType.equals("dashboard") || screenType.equalsIgnoreCase("beta_tester_consent")) {
                                    Intent intent;
                                    // store the session of the logged in driver
                                    loginData = rp.getLoginData(response);
                                    final MAPPApplication application = (MAPPApplication) this.getApplicationContext();
                                    // Profile fields go to the "MAPP_SP" file, while the token,
                                    // driver id and SSN5 go to the secure preferences further
                                    // down.
                                    SharedPreferences.Editor editor = getSharedPreferences(
                                            "MAPP_SP", Context.MODE_PRIVATE).edit();
                                    editor.putString("mapp_driver_logged_in",
                                            loginData.get("mapp_driver_logged_in"));
                                    editor.putString("username", loginData.get("username"));
                                    editor.putString("firstName", loginData.get("firstName"));
                                    editor.putString("lastName", loginData.get("lastName"));
                                    // Only whether a passcode exists is recorded locally; the
                                    // server's passcode value itself is never written.
                                    if (!loginData.get("passcode").isEmpty()) {
                                        // create a dummy passcode
                                        editor.putString("passcode", "AAAA");
                                    } else
                                        editor.putString("passcode", "");
                                    editor.putBoolean("is_canada_driver", rp.isCanadaDriver(response));

                                    editor.apply();

                                    // The popup counter is optional, but when present it must be
                                    // numeric: a non-numeric value throws into the catch below
                                    // after the preferences above were already applied, so the
                                    // session is saved yet no screen opens.
                                    if (loginData.get("helpshift_popup_counter") != null){
                                        ResponseLogger.retryCount = Integer.parseInt(loginData.get("helpshift_popup_counter"));
                                    }


                                    SharedPreferences.Editor secureEditor = getSecurePrefs().edit();
                                    secureEditor.putString("token", loginData.get("token"));
                                    secureEditor.putString("driver_id", loginData.get("driver_id"));
                                    secureEditor.putString("SSN5", loginData.get("SSN5"));
                                    // Only this login path stores the log interval;
                                    // biometric_login writes the same secure keys without it.
                                    secureEditor.putString("logInterval", rp.getLogInterval(response));
                                    secureEditor.apply();

                                    showLoadingDialogSized("DISMISS");
                                    if (screenType.equalsIgnoreCase("beta_tester_consent")) {
                                        intent = new Intent(LoginActivity.this, BetaTesterActivity.class);
                                    } else {
                                        intent = new Intent(LoginActivity.this, DashboardActivity.class);
                                    }

                                    // If the next activity cannot be started, the user stays on
                                    // this screen with the loading dialog dismissed.
                                    try {
                                        startActivity(intent);
                                        finish();
                                    } catch (Exception e) {
                                        showLoadingDialogSized("DISMISS");
                                    }
                                } else {

                                    // Other screen types hand the server message and driver id to
                                    // the OTP verification screen, which replaces this activity.
                                    String msg = rp.getMessage(response);
                                    Intent intent = new Intent(this, VerifyOTPActivity.class);
                                    intent.putExtra("msg", msg);
                                    intent.putExtra("driverID", rp.getDriverId(response));
                                    startActivity(intent);
                                    applySlideInRightTransition();
                                    finish();
                                }
                            } catch (Exception e) {
                                showLoadingDialogSized("DISMISS");
                            }
                            break;

                        case "FIRST_STEP_SIGN_UP":
                            // The driver list is stored before step two is shown so the
                            // driver-selection fragment can read it.
                            usernameList = rp.getDriverDetails(response);
                            showLoadingDialogSized("DISMISS");
                            // false means a forward move: the normal slide animations are used and
                            // the existing back stack is kept.
                            showSignUpStep2Fragment(false);
                            break;
                        case "SECOND_STEP_SIGN_UP":
                            referenceId = rp.getDriverUniqueId(response);
                            showLoadingDialogSized("DISMISS");
                            // The details passed to the send-OTP step stay null unless the reply
                            // reports the account as verified.
                            Tag ti = null;
                            if (rp.isAuthVerified(response)) {
                                ti = rp.getAuthVerifiedDetails(response);
                            }
                            signUpOptions = rp.getStatesDropDown(response, LoginActivity.this);
                            hasSignUpFlag = rp.isScanLicRequired(response);
                            showSendOtpFragment(rp.isAuthVerified(response), ti);
                            break;
                        case "THIRD_STEP_SIGN_UP":
                            showLoadingDialogSized("DISMISS");
                            // After the last sign-up step the message is toasted and the user goes
                            // to the first page rather than being signed in.
                            String toastText = rp.getMessage(response);
                            showToast2(toastText);
                            goToFirstPage();
                            break;
                        case "SIGN_UP_SEND_OTP":
                            showLoadingDialogSized("DISMISS");
                            showEnterOtpFragment(rp.getMessage(response));
                            break;
                        case "SIGN_UP_VERIFY_OTP":
                            showLoadingDialogSized("DISMISS");
                            referenceId = rp.getDriverUniqueId(response);
                            hasSignUpFlag = rp.isScanLicRequired(response);
                            signUpOptions = rp.getStatesDropDown(response, LoginActivity.this);
                            // The third step is told it was reached from OTP verification, unlike
                            // the pendingStep key used after licence details.
                            showSignUpStep3Fragment("verify_otp");
                            break;
                        case "SIGN_UP_RESEND_OTP":
                            showLoadingDialogSized("DISMISS");
                            // Relies on enterOtpFragment from an earlier showEnterOtpFragment
                            // call; the fragment re-enables verification and shows the new
                            // message.
                            enterOtpFragment.enableVerify(rp.getMessage(response));
                            break;

                        case "forgotpass_step1":
                            referenceId = rp.getDriverUniqueId(response);
                            String message = rp.getMessage(response);
                            // The reference id and message go to the forgot-password sheet, which
                            // then moves from step one to the authentication step and drops any
                            // OTP saved from an earlier attempt.
                            signInFragment.forgotPasswordSheet.setAuthInfo(referenceId, message);
                            signInFragment.forgotPasswordSheet.hideStepOne();
                            signInFragment.forgotPasswordSheet.showAuthenticationStep();
                            signInFragment.forgotPasswordSheet.clearSavedOtp();
                            showLoadingDialogSized("DISMISS");

                            break;

                        case "forgotpass_step2":
                            // Once the code is accepted, both earlier steps are hidden before the
                            // reset-password step appears.
                            showLoadingDialogSized("DISMISS");
                            signInFragment.forgotPasswordSheet.hideStepTwo();
                            signInFragment.forgotPasswordSheet.hideStepOne();
                            signInFragment.forgotPasswordSheet.showResetPasswordStep();
                            break;
                        case "resend_otp":
                            // The server accepted the resend, so the countdown text is hidden and
                            // the submit-code button, disabled when the countdown ended, gets back
                            // its enabled, clickable look.
                            signInFragment.forgotPasswordSheet.resendRow.setVisibility(View.VISIBLE);
                            signInFragment.forgotPasswordSheet.enableOtpFields();

                            signInFragment.forgotPasswordSheet.countdownText.setVisibility(View.GONE);
                            signInFragment.forgotPasswordSheet.clearSavedOtp();
                            signInFragment.forgotPasswordSheet.submitCodeButton.setClickable(true); // Enable button
                            signInFragment.forgotPasswordSheet.submitCodeButton.setFocusable(true); // Make it focusable
                            signInFragment.forgotPasswordSheet.submitCodeButton.setBackgroundResource(R.drawable.rounded_border_button); // Set the default background
                            signInFragment.forgotPasswordSheet.submitCodeButton.setTextColor(ContextCompat.getColor(this, R.color.white));

                            String msg = rp.getMessage(response);
                            signInFragment.forgotPasswordSheet.setMessage(msg);
                            showLoadingDialogSized("DISMISS");
                            break;

                        case "reset_pass":
                            // After a successful reset the message is toasted and the sheet
                            // closed, leaving the user on the sign-in fragment.
                            showLoadingDialogSized("DISMISS");
                            String messageText = rp.getMessage(response);
                            showToast2(messageText);
                            signInFragment.forgotPasswordSheet.dismiss();
                            break;

                        case "forgotuser_step1":
                            // The forgot-username sheet moves to the driver-name screen, drops any
                            // saved OTP, and lists the drivers returned; the same list is also
                            // kept in usernameList.
                            signInFragment.forgotUsernameSheet.hideFirstScreen();
                            signInFragment.forgotUsernameSheet.hideSecondScreen();
                            signInFragment.forgotUsernameSheet.showDriverNameScreen();
                            signInFragment.forgotUsernameSheet.clearOtpPrefs();
                            usernameList = rp.getDriverDetails(response);
                            signInFragment.forgotUsernameSheet.showDrivers(usernameList);
                            showLoadingDialogSized("DISMISS");
                            break;

                        case "forgotuser_step2":
                            showLoadingDialogSized("DISMISS");
                            // The chosen driver's reference id and the server message go to the
                            // sheet, which switches to the authentication screen and clears any
                            // saved OTP.
                            referenceId = rp.getDriverUniqueId(response);
                            String authMessage = rp.getMessage(response);
                            signInFragment.forgotUsernameSheet.showAuthMessage(referenceId, authMessage);
                            signInFragment.forgotUsernameSheet.showAuthenticationScreen();
                            signInFragment.forgotUsernameSheet.hideFirstScreen();
                            signInFragment.forgotUsernameSheet.hideDriverNameScreen();
                            signInFragment.forgotUsernameSheet.clearOtpPrefs();
                            break;

                        case "resend_otp_user":
                            // Same submit-code button restore as resend_otp, but on the forgot-username sheet.
                            signInFragment.forgotUsernameSheet.resendRow.setVisibility(View.VISIBLE);
                            signInFragment.forgotUsernameSheet.enableOtpInputs();

                            signInFragment.forgotUsernameSheet.timerText.setVisibility(View.GONE);
                            signInFragment.forgotUsernameSheet.clearOtpPrefs();
                            signInFragment.forgotUsernameSheet.submitCodeButton.setClickable(true); // Enable button
                            signInFragment.forgotUsernameSheet.submitCodeButton.setFocusable(true); // Make it focusable
                            signInFragment.forgotUsernameSheet.submitCodeButton.setBackgroundResource(R.drawable.rounded_border_button); // Set the default background
                            signInFragment.forgotUsernameSheet.submitCodeButton.setTextColor(ContextCompat.getColor(this, R.color.white));

                            String verifyMessage = rp.getMessage(response);
                            signInFragment.forgotUsernameSheet.setVerifyMessage(verifyMessage);
                            showLoadingDialogSized("DISMISS");
                            break;
                        case "forgotuser_step3":
                            // This branch changes no screens itself; it only asks the sheet to
                            // request the driver's username.
                            showLoadingDialogSized("DISMISS");
                            signInFragment.forgotUsernameSheet.requestDriverUsername();
                            break;
                        case "forgotuser_step4":
                            // The username from the reply is shown on the username screen, with
                            // the earlier screens hidden.
                            showLoadingDialogSized("DISMISS");
                            signInFragment.forgotUsernameSheet.showUsernameScreen();
                            signInFragment.forgotUsernameSheet.hideFirstScreen();
                            signInFragment.forgotUsernameSheet.showAuthenticationScreen();
                            signInFragment.forgotUsernameSheet.hideSecondScreen();
                            String username = rp.getUsername(response);
                            signInFragment.forgotUsernameSheet.showUsername(username);
                            break;

                        case "biometric_login":

                            // Stores the same session data as plogin, but the next screen depends
                            // on the passcode, consent and video settings instead of a screen
                            // type.
                            loginData = rp.getLoginData(response);
                            final MAPPApplication application = (MAPPApplication) this.getApplicationContext();
                            SharedPreferences.Editor editor = getSharedPreferences(
                                    "MAPP_SP", Context.MODE_PRIVATE).edit();
                            editor.putString("mapp_driver_logged_in",
                                    loginData.get("mapp_driver_logged_in"));
                            editor.putString("username", loginData.get("username"));
                            editor.putString("firstName", loginData.get("firstName"));
                            editor.putString("lastName", loginData.get("lastName"));
                            if (!loginData.get("passcode").isEmpty()) {
                                // create a dummy passcode
                                editor.putString("passcode", "AAAA");
                            } else
                                editor.putString("passcode", "");
                            // Unlike plogin, this branch also stores the video settings and the
                            // consent settings for later screens.
                            editor.putBoolean("isHelpShiftImplemented", true);

                            editor.putBoolean("is_canada_driver", rp.isCanadaDriver(response));

                            // These values are also kept in fields, and consentValue drives the
                            // routing below.
                            videoUrl = rp.getShowVideoUrl(response);
                            videoOrientation = rp.getVideoOrientation(response);
                            consentValue = rp.getConsentValue(response);
                            consentContent = rp.getConsentContent(response);
                            editor.putString("isShownVideo", videoUrl);
                            editor.putString("videoOrientation", videoOrientation);
                            editor.putInt("consent_value", consentValue);
                            editor.putString("consent_content", consentContent);

                            editor.apply();

                            if (loginData.get("helpshift_popup_counter") != null){
                                ResponseLogger.retryCount = Integer.parseInt(loginData.get("helpshift_popup_counter"));
                            }

                            SharedPreferences.Editor secureEditor = getSecurePrefs().edit();
                            secureEditor.putString("token", loginData.get("token"));
                            secureEditor.putString("driver_id", loginData.get("driver_id"));
                            secureEditor.putString("SSN5", loginData.get("SSN5"));
                            secureEditor.apply();

                            showLoadingDialogSized("DISMISS");
                            // A driver without a passcode must create one first: appLocked is set
                            // and the passcode screen opens whatever the consent value is.
                            if (loginData.get("passcode").isEmpty()) {
                                ((MAPPApplication) this.getApplicationContext()).appLocked = true;
                                Intent intent = new Intent(LoginActivity.this, CreatePassCodeActivity.class);
                                try {
                                    startActivity(intent);
                                    finish();
                                } catch (Exception e) {
                                    showLoadingDialogSized("DISMISS");
                                }
                            } else if (consentValue == 0) {

                                // With consent 0, a non-empty video URL opens the splash video
                                // with its URL and orientation, and an empty one goes straight to
                                // the dashboard.
                                if (!rp.getShowVideoUrl(response).isEmpty()) {
                                    // show the splash video
                                    Intent intent = new Intent(LoginActivity.this, SplashVideoActivity.class);
                                    intent.putExtra("videoURL", videoUrl);
                                    intent.putExtra("videoOrientation", videoOrientation);
                                    try {
                                        startActivity(intent);
                                        finish();
                                    } catch (Exception e) {
                                        showLoadingDialogSized("DISMISS");
                                    }
                                } else {Intent intent = new Intent(LoginActivity.this, DashboardActivity.class);
                                    try {
                                        startActivity(intent);
                                        finish();
                                    } catch (Exception e) {
                                        showLoadingDialogSized("DISMISS");
                                    }}

                            } else if (consentValue==1) {
                                // Consent 1 opens the combined consent form.
                                Intent intent = new Intent(LoginActivity.this, CombinedConsentFormActivity.class);
                                try {
                                    startActivity(intent);
                                    finish();
                                } catch (Exception e) {
                                    showLoadingDialogSized("DISMISS");
                                }
                            } else {
                                // Any other consent value leaves the user here; returning skips
                                // the break, with the same effect since nothing follows the
                                // switch.
                                return;
                            }
                            break;
                        default:
                            // the licence details step is matched ignoring case
                            if (statusText.equalsIgnoreCase("SIGN_UP_LIC_DETAILS")) {
                                showLoadingDialogSized("DISMISS");
                                // Temp images from the licence step are removed before the third
                                // step opens with the pendingStep key; any other unmatched
                                // statusText is ignored and no dismissal is requested.
                                clearTempImagesSecond();
                                clearTempImagesAndDir();
                                showSignUpStep3Fragment(pendingStep);
                            }
                    }
                }  else if (status.equals("-2")) {
                    // Status -2: the message is toasted and the user is sent back to login.
                    showLoadingDialogSized("DISMISS");
                    String msg = rp.getMessage(response);
                    showToast2(msg);
                    gotoLogin();
                } else if (status.equals("3") || status.equals("4")) {
                    showLoadingDialogSized("DISMISS");
                    String toastText = rp.getMessage(response);
                    showToast2(toastText);
                } else if (status.equals("10")) {
                    showLoadingDialogSized("DISMISS");
                    // Status 10: the server's update message is shown in the update dialog.
                    String updateMessage = rp.getUpdateAvailable(response);
                    showUpdateAvailableDialog(updateMessage);
                } else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    String msg = rp.getMessage(response);
                    // Status 21: the maintenance screen opens with the server message.
                    gotoMaintenance(msg);
                }  else if (status.equals("0")) {
                    showLoadingDialogSized("DISMISS");
                    // Status 0: only the first error in the reply is toasted.
                    String msg = rp.getFirstError(response);
                    showToast2(msg);
                } else {
                    showLoadingDialogSized("DISMISS");
                }
            } catch (Exception e) {
                showLoadingDialogSized("DISMISS");
            }
        } else {
            showLoadingDialogSized("DISMISS");
            // The internet dialog is shown with a blank title and an empty message.
            InternetDialog.show(this, " ", "");
        }
    }

    /**
     * Pushes the driver-selection step. With isBack, the two-argument animation call replaces the
     * four set above, so this entry has no pop animations, and the whole back stack is cleared;
     * the pop is queued before this commit, so it runs first and the new step becomes the only
     * entry.
     */
    public void showSignUpStep2Fragment(boolean isBack) {
        FragmentTransaction ft = this.getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.animator.enter_from_right, R.animator.exit_to_left, R.animator.enter_from_left,
                R.animator.exit_to_right);

        signUpStep2Fragment = new DriverSelectFragment();
        if (isBack) {
            ft.setCustomAnimations(R.animator.enter_from_left,
                    R.animator.exit_to_right);
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        ft.replace(R.id.frameLayout_LoginActivity, signUpStep2Fragment, "FRAG_SIGN_UP_S2");
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Pushes the third sign-up step; the key tells it which step led here, "verify_otp" or
     * pendingStep.
     */
    public void showSignUpStep3Fragment(String key) {
        FragmentTransaction ft = this.getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.animator.enter_from_right, R.animator.exit_to_left, R.animator.enter_from_left,
                R.animator.exit_to_right);
        signUpStep3Fragment = new SignUpStepThreeFragment();
        signUpStep3Fragment.setFromStep(key);
        ft.replace(R.id.frameLayout_LoginActivity, signUpStep3Fragment, "FRAG_SIGN_UP_S3");
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Pushes the licence-details step, passing the key on through setFromStep.
     */
    public void showEnterLicenseFragment(String key) {
        FragmentTransaction ft = this.getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.animator.enter_from_right, R.animator.exit_to_left, R.animator.enter_from_left,
                R.animator.exit_to_right);
        enterLicenseFragment = new LicenseDetailsFragment();
        enterLicenseFragment.setFromStep(key);
        ft.replace(R.id.frameLayout_LoginActivity, enterLicenseFragment, "FRAG_SIGN_UP_ENTER_LIC");
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Swaps in a new sign-up fragment without a back-stack entry. Going back clears the whole
     * stack and slides in from the left; going forward uses the card flip that mirrors
     * showSignInFragment.
     */
    public void showSignUpFragment(boolean isBack) {
        FragmentTransaction ft = this.getFragmentManager().beginTransaction();

        signUpFragment = new signup.SignUpFragment();

        if (isBack) {
            ft.setCustomAnimations(R.animator.enter_from_left,
                    R.animator.exit_to_right);
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            ft.setCustomAnimations(R.animator.card_flip_right_in,
                    R.animator.card_flip_right_out);
        }
        ft.replace(R.id.frameLayout_LoginActivity, signUpFragment, "FRAG_SIGN_UP");
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // With any fragment on the back stack, back asks for confirmation instead of popping; with
        // an empty stack it goes straight to the first page.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            showDriverApplicationsDialog();
        } else {
            Intent i = new Intent(LoginActivity.this, FirstPageActivity.class);
            startActivity(i);
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Transparent, title-less dialog created once per activity instance.
        progressDialog = new Dialog(this, R.style.MyThemeProcessDialogTransparent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        SharedPreferences.Editor editor = getSharedPreferences(
                "MAPP_SP", Context.MODE_PRIVATE).edit();
        // This key is rewritten with the same value on every creation of the activity.
        editor.putString("forceFullUpdate", "101");
        editor.apply();

        // When recreated from saved state, a fresh copy is started from the original intent and
        // this instance is finished; the rest of onCreate still runs for the finishing instance.
        if (savedInstanceState != null) {
            Intent intent = getIntent();
            startActivity(intent);
            finish();
        }

        setContentView(R.layout.activity_login_new);
        // Runs before the first fragment is added, so both identifiers exist by the time it
        // appears.
        ensureAppIds();
        // Pan keeps the focused field visible without resizing the layout, and the hidden state
        // keeps the keyboard closed on open.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        LinearLayout parentLayout = findViewById(R.id.parentLayout);
        versionText = findViewById(R.id.txtVersion_LoginActivity);

        chatWithUsText = findViewById(R.id.txtChatWithUS);
        chatWithUsRow = findViewById(R.id.trChatWithUs);

        String needHelpText = getResources().getString(R.string.need_help_chat_with_us);
        // The help text is parsed as HTML, so markup in the string resource is rendered instead of
        // shown literally.
        chatWithUsText.setText(Html.fromHtml(needHelpText));


        AppVersionInfo appVersionInfo = new AppVersionInfo(this);
        String appVersion = appVersionInfo.getVersionName();

        versionText.setText(appVersion);
        FrameLayout frameLayout = findViewById(R.id.frameLayout_LoginActivity);
        // Must be assigned before addInitialFragment below, which reads this field.
        fragmentManager = getFragmentManager();

        loginUrl ="https://d3.portal.example/mapp/api/login-driver-by-recognition-id";

        Intent i = getIntent();
        // "signIN" opens the sign-in fragment; any other value opens sign-up.
        String fragmentName = i.getStringExtra("fragmentName");
        addInitialFragment(fragmentName);

        chatWithUsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chat row opens chat from the login screen, before any driver is signed in.
                NotificationCounter.openChat(LoginActivity.this);
            }
        });
    }

    /**
     * Removes the sign-up temp images when the activity is destroyed, the same cleanup done after
     * the licence-details reply.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearTempImagesSecond();
        clearTempImagesAndDir();
    }

    /**
     * Dismisses the loading dialog each time the screen resumes, so none stays up after returning
     * from another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.v("logging", "onresume");
        showLoadingDialogSized("DISMISS");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Confirmation before leaving sign-up; it cannot be cancelled by back or an outside touch, so
     * only Yes or No close it. Yes finishes this activity and opens the first page, while No only
     * closes the dialog and keeps the current step.
     */
    @Override
    public void showDriverApplicationsDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.yes_no_dialog_layout_for_sign_up);
        Button yesButton = dialog
                .findViewById(R.id.btnYES);
        Button noButton = dialog.findViewById(R.id.btnNo);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent(LoginActivity.this, FirstPageActivity.class);
                finish();
                startActivity(intent);
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
