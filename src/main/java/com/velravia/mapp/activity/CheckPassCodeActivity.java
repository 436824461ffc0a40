/*
 * Locks the app behind a four-digit passcode whose MD5 hash is fetched from the server when the
 * screen is created. Each completed pin entry is hashed and compared with that hash. A match
 * clears the saved lockout state, optionally opens a recap list named by the forwardTo extra, and
 * closes the screen. Wrong entries shake the dots and count down attempts, and the next wrong
 * entry after the count reaches zero starts a 30 second lockout. onStop saves the lockout state
 * and onCreate restores it, so the lockout outlasts the activity. Every server reply, including
 * the forgot-pin steps, arrives in onResponse, which picks its branch from the shared statusText
 * value set just before each request.
 */
package com.velravia.mapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockView;
import com.velravia.mapp.R;
import com.velravia.mapp.activity.recaps.bc.RecapsListBCActivity;
import com.velravia.mapp.activity.recaps.us.RecapsListActivity;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;

import pinlock.PinEntryListener;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class CheckPassCodeActivity extends BaseActivity implements ResponseCallback {

    ApiRequest passcodeRequest;

    private PinLockView pinLockView;
    private IndicatorDots indicatorDots;

    TextView driverNameText;
    TextView attemptsLeftText;
    ImageView logoutImage;
    Button forgotPassButton;

    /**
     * Read from the launching intent and replaced by onNewIntent. "recap" or "recap_bc" (any case)
     * picks the list opened after a correct pin; null or any other value just closes this screen.
     */
    private String forwardTo;

    String passcodeUrl;
    String logoutUrl;
    /**
     * Lowercase hex MD5 of the passcode, taken from the server reply. It stays null until the
     * first reply, so a pin entered before then compares unequal and is handled as a wrong entry.
     */
    String hashedPasscode;

    /**
     * Counts down on each wrong pin: 4, 3, 2, 1, 0. A wrong pin while it is 0 starts the lockout,
     * so the fifth consecutive wrong pin locks the user out.
     */
    int attemptsRemaining = 4;
    /**
     * Last remaining time reported by a lockout countdown tick. onStop persists it so a recreated
     * activity can resume the countdown.
     */
    long millisUntilFinished;

    /**
     * Value from the forgot-pass step one reply, handed to the sheet together with the reply
     * message.
     */
    String resetCode;
    ForgotPinBottomSheet forgotPinSheet;

    private PinEntryListener passCodeListener = new PinEntryListener() {
        @Override
        public void onPinComplete(String pin) {
            // The entered pin is hashed the same way the stored value is, so only the 32-character
            // hex strings are compared.
            if(md5(pin).equals(hashedPasscode)) {

                SharedPreferences sp = getSharedPreferences("MAPP_SP.PASSCODE", MODE_PRIVATE);

                attemptsRemaining = 4;
                // Clearing this file removes the saved time, the remaining lockout and the attempt
                // count, so the next onCreate starts with 4 attempts and no countdown.
                sp.edit().clear().apply();

                if (forwardTo != null) {
                    if (forwardTo.equalsIgnoreCase("recap")) {
                        Intent recapIntent = new Intent(CheckPassCodeActivity.this, RecapsListActivity.class);
                        recapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(recapIntent);
                    } else if (forwardTo.equalsIgnoreCase("recap_bc")) {
                        Intent recapIntent = new Intent(CheckPassCodeActivity.this, RecapsListBCActivity.class);
                        recapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(recapIntent);
                    }
                }

                // Runs on every correct pin, whether or not another screen was started.
                finish();
            }
            else {
                // Wrong pass code

                if (attemptsRemaining == 0) {

                    // Lockout branch: the entry is cleared and the keypad hidden so no pin can be
                    // entered while the countdown runs.
                    pinLockView.resetPinLockView();
                    pinLockView.setVisibility(View.INVISIBLE);
                    attemptsLeftText.setText("You have been locked out.");

                    // The 30 second countdown starts half a second after the lockout message is
                    // shown.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // Ticks about once a second. For example, with 12,400 ms left the text
                            // reads "Try again in 12 seconds", because integer division drops the
                            // remainder.
                            new CountDownTimer(30000, 1000) {
                                public void onTick(long millisUntilFinished) {

                                    attemptsLeftText.setText("Try again in " + millisUntilFinished / 1000 + " seconds");
                                    // Copied into the field so onStop can save how much lockout is
                                    // left.
                                    CheckPassCodeActivity.this.millisUntilFinished = millisUntilFinished;
                                }
                                public void onFinish() {
                                    attemptsLeftText.setText("");
                                    pinLockView.setVisibility(View.VISIBLE);
                                    // The attempt count is refilled only when the countdown ends,
                                    // so it stays 0 for the whole lockout.
                                    attemptsRemaining = 4;
                                }

                            }.start();
                        }
                    }, 500);

                } else {
                    // Wrong pin with attempts left: the dots shake, and the counter changes only
                    // when the shake ends.
                    Animation shakeAnimation = AnimationUtils.loadAnimation(CheckPassCodeActivity.this, R.anim.shake);
                    indicatorDots.startAnimation(shakeAnimation);
                    shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The message shows the count before the decrement. The first wrong
                            // pin reads "4 attempts left" and leaves 3.
                            attemptsLeftText.setText(attemptsRemaining + " attempts left");
                            attemptsRemaining--;
                            // The pin is cleared only after the animation, so the wrong digits
                            // stay visible during the shake.
                            pinLockView.resetPinLockView();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }

        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {

        }

        @Override
        public void onPinEmpty() {

        }

    };

    //Function to request passcode from server
    private void requestPasscode(){
        //Set Status
        statusText = "GET_PASSCODE";

        //Show loading dialog
        showLoadingDialogSized("SHOW");

        //Build Request
        HashMap<String, String> params = new HashMap();
        // The stored token identifies the user. The reply's status decides whether the token is
        // still accepted.
        params.put("t", fetchAndStoreToken());

        //Start ApiRequest
        passcodeRequest = new ApiRequest(passcodeUrl, params, "POST", this);
        // The reply arrives in onResponse. statusText was set before the call so the reply lands
        // in the default branch, which stores the hash.
        passcodeRequest.execute();
    }

    //Function that request logout from server
    private void requestLogout(){
        //Set Status
        statusText = "LOGOUT";

        //Show loading dialog
        showLoadingDialogSized("SHOW");

        //Build Request
        HashMap<String, String> params = new HashMap();
        // Logout sends the same token. A status "1" reply with statusText "LOGOUT" dismisses the
        // dialog and goes to login.
        params.put("t", fetchAndStoreToken());

        //Start ApiRequest
        ApiRequest logoutRequest = new ApiRequest(logoutUrl, params, "POST", this);
        logoutRequest.execute();
    }

    // function to perform MD5 hash on pin string
    public static String md5(String s) {
        // Stays null if MD5 is unavailable, and in that case null is returned.
        String digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes(), 0, s.length());
            // The digest is read as a positive number (signum 1) so it prints as unsigned hex.
            // Leading zero bytes are lost in the conversion.
            BigInteger bigInteger = new BigInteger(1,md.digest());
            digest = bigInteger.toString(16);
            // Left-pads to the full 32 hex digits. A digest starting with byte 0x0a prints as 31
            // digits and gets one "0" added in front.
            while (digest.length() < 32) {
                digest  = "0" + digest;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }

    @Override
    public void onResponse(final ApiRequest result) {
        Log.v("timee222222", "1");
        // With no connection or an unfinished request, the app-closing internet dialog is shown
        // and the JSON is not parsed.
        if(result.noInternet || result.isLoading){
            Log.v("timee", "2");
            InternetDialog.show(this, "CLOSE_APP", "");
            Log.v("timee222222", "2");
        }
        else{
            Log.v("timee222222", "3");
            try {
                //Get JSON object from result
                String jsonString = result.getParsedValue("JSON");
                JSONObject jObject = new JSONObject(jsonString);

                //Create JSON parser for easy parsing
                ResponseParser parser = new ResponseParser(this);

                //Check status code
                String status = jObject.getString("status");
                Log.v("timee222222", "4");

                // Status "1" is success, and statusText tells which request it answers.
                if(status.equals("1")){
                    // Only the logout success goes to login here. Status "-2" below also goes to
                    // login.
                    if (statusText.equals("LOGOUT")) {

                        //Status for Logout
                        showLoadingDialogSized("DISMISS");
                        gotoLogin();

                        //Toast message
                        Toast toast = Toast.makeText(getApplicationContext(),parser.getMessage(jObject), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    else if(statusText.equals("forgotpass_step1")) {

                        //Status for forgotpass_step1
                        resetCode = parser.getDriverUniqueId(jObject);

                        //Set values
                        String msgFormat = parser.getMessage(jObject);
                        // The forgot-pin sheet moves from its first screen to the code-entry
                        // screen with the returned value and message.
                        forgotPinSheet.setAuthInfo(resetCode, msgFormat);

                        forgotPinSheet.hideFirstScreen();
                        forgotPinSheet.hideThirdScreen();
                        forgotPinSheet.showAuthScreen();
                        showLoadingDialogSized("DISMISS");
                    }
                    else if(statusText.equals("forgotpass_step2")) {
                        //Status for forgotpass_step2
                        showLoadingDialogSized("DISMISS");
                        forgotPinSheet.hideSecondScreen();
                        forgotPinSheet.hideFirstScreen();
                        // A verified code moves the sheet on to the screen for choosing a new pin.
                        forgotPinSheet.showResetPinScreen();
                    }
                    else if(statusText.equals("resend_otp")) {
                        //Status for resend dialog

                        //Set the property
                        forgotPinSheet.timerText.setVisibility(View.VISIBLE);

                        //Start Countdown
                        forgotPinSheet.startResendCountdown();

                        //Hide resend option, show returned message
                        forgotPinSheet.resendRow.setVisibility(View.GONE);
                        //Enable VerifyOTP inputs
                        forgotPinSheet.enableOtpInputs();
                        //Enable VerifyOTP button
                        forgotPinSheet.submitCodeButton.setClickable(true);
                        forgotPinSheet.submitCodeButton.setFocusable(true);
                        forgotPinSheet.submitCodeButton.setBackgroundResource(R.drawable.rounded_border_button);
                        forgotPinSheet.submitCodeButton.setTextColor (ContextCompat.getColor(this, R.color.white));

                        //Update return message
                        String msgFormat = parser.getMessage(jObject);
                        forgotPinSheet.setVerifyMessage(msgFormat);
                        showLoadingDialogSized("DISMISS");
                    }
                    else if(statusText.equals("reset_pass")) {
                        //Status for reset_pass dialog
                        showLoadingDialogSized("DISMISS");
                        //Toast message
                        Toast.makeText(this, parser.getMessage(jObject), Toast.LENGTH_LONG).show();

                        //Save new information
                        forgotPinSheet.buildRequestParams();

                        //Update hashed passcode
                        hashedPasscode = parser.getPasscode(jObject);
                    }
                    else {
                        // Default success branch, reached for GET_PASSCODE: stores the hash that
                        // onPinComplete compares against.
                        hashedPasscode = parser.getPStr(jObject);
                        showLoadingDialogSized("DISMISS");
                    }
                }else if(status.equals("0")){
                    // Status "0" reports the first error from the reply as a short toast.
                    showLoadingDialogSized("DISMISS");
                    // Toast message
                    Toast toast = Toast.makeText(getApplicationContext(),parser.getFirstError(jObject), Toast.LENGTH_SHORT);
                    toast.show();
                }else if(status.equals("-2")){
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(this, parser.getMessage(jObject), Toast.LENGTH_LONG).show();
                    gotoLogin();
                }else if(status.equals("10")){
                    //Dismissing loading dialog and showing update available dialog
                    showLoadingDialogSized("DISMISS");
                    // Status "10" shows the update dialog with the reply's update info. Status
                    // "21" leaves for the maintenance screen with the reply message.
                    showUpdateAvailableDialog(parser.getUpdateAvailable(jObject));
                }else if(status.equals("21")) {
                    //Dismissing loading dialog
                    showLoadingDialogSized("DISMISS");
                    //Moving to Maintenance screen
                    gotoMaintenance(parser.getMessage(jObject));
                }
                else {
                    // Any other status only dismisses the loading dialog.
                    showLoadingDialogSized("DISMISS");
                }
            } catch (Exception e) {
                // Malformed JSON, a missing "status" key or a parser failure all end here: the
                // loading dialog is dismissed and the error is logged.
                showLoadingDialogSized("DISMISS");
                Log.v("Exception", "From CheckPassCodeActivity  " + e.toString());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Going back is disabled: the user needs to enter the passcode or log out
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check__pass_code);

        // Both endpoints take a POST with the token in field "t".
        logoutUrl = "https://d3.app.example/api/logout";
        passcodeUrl = "https://d3.app.example/api/get-passcode";

        driverNameText = (TextView) findViewById(R.id.edtDriverName);

        pinLockView = (PinLockView)findViewById(R.id.pin_lock_view);
        indicatorDots = (IndicatorDots)findViewById(R.id.indicator_dots);
        TextView textView = (TextView) findViewById(R.id.txtEnterPassCode);
        attemptsLeftText = (TextView) findViewById(R.id.attemptsLeft);
        logoutImage = (ImageView) findViewById(R.id.imgLogout);
        forgotPassButton = (Button) findViewById(R.id.btnForgotPass);

        pinLockView.attachIndicatorDots(indicatorDots);
        pinLockView.setPinLockListener(passCodeListener);
        // With length 4, onPinComplete receives four-digit entries.
        pinLockView.setPinLength(4);
        pinLockView.setTextColor(ContextCompat.getColor(this, R.color.white));

        indicatorDots.setIndicatorType(0);
        driverNameText.setText(getFullName());

        // Check if 30 second countdown is still active
        SharedPreferences sharedPreferences = getSharedPreferences("MAPP_SP.PASSCODE",MODE_PRIVATE);
        // Restores what onStop saved. When nothing is saved, time and remaining default to 0, and
        // attempts defaults to 4.
        long last_saved_milliseconds = sharedPreferences.getLong("PassCode.current_time", 0);
        long last_saved_millis_until_finished = sharedPreferences.getLong("PassCode.current_count_millisUntilFinished",0);
        attemptsRemaining = sharedPreferences.getInt("PassCode.attempts_remaining", 4);
        long current_milliseconds = Calendar.getInstance().getTime().getTime();
        // Despite the name, this local is the time elapsed since onStop, not the time left.
        long millisUntilFinished = current_milliseconds - last_saved_milliseconds;

        // Check if there is enough time left in the 30 second countdown
        if (millisUntilFinished < last_saved_millis_until_finished) {

            // Disable user from entering passcode
            pinLockView.setVisibility(View.INVISIBLE);
            // Resumes the lockout for the time still left. Saved remaining 20,000 ms and stopped
            // 5,000 ms ago gives a 15,000 ms countdown with the keypad hidden.
            new CountDownTimer(last_saved_millis_until_finished - millisUntilFinished, 1000) {
                public void onTick(long millisUntilFinished) {

                    attemptsLeftText.setText("Try again in " + millisUntilFinished / 1000 + " seconds.");
                    CheckPassCodeActivity.this.millisUntilFinished = millisUntilFinished;
                }
                public void onFinish() {
                    attemptsLeftText.setText("");
                    pinLockView.setVisibility(View.VISIBLE);
                    attemptsRemaining = 4;
                }

            }.start();
            // The hash is fetched whether or not a lockout is being resumed, so it is ready when
            // the keypad returns.
            requestPasscode();

        }
        else {
            // The saved lockout has already run out, so a zero count is refilled here instead of
            // by a countdown.
            if (attemptsRemaining == 0) {
                attemptsRemaining = 4;
            }
            requestPasscode();
        }

        // Click listener so the user can logout
        logoutImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout first asks for confirmation. Only the dialog's yes button sends the
                // logout request.
                showDriverApplicationsDialog();
            }
        });

        forgotPassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new sheet is created only when none is showing, so repeated taps do not stack
                // sheets. It cannot be dismissed by back or outside touches.
                if (forgotPinSheet == null || !forgotPinSheet.isAdded()) {
                    forgotPinSheet = new ForgotPinBottomSheet();
                    forgotPinSheet.show(getSupportFragmentManager(), "ForgotPinBottomSheetDialogFragment");
                    forgotPinSheet.setCancelable(false);
                }
            }
        });

        // Screen to open once the passcode has been entered
        forwardTo = getIntent().getStringExtra("forwardTo");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reusing this activity with an intent that has no forwardTo keeps the earlier
        // destination.
        if (intent.getStringExtra("forwardTo") != null) {
            forwardTo = intent.getStringExtra("forwardTo");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the time of stopping, the last countdown tick and the attempt count. onCreate uses
        // them to work out how much lockout is left.
        SharedPreferences sharedPreferences = getSharedPreferences("MAPP_SP.PASSCODE",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Date date = Calendar.getInstance().getTime();
        editor.putLong("PassCode.current_time",date.getTime());
        editor.putLong("PassCode.current_count_millisUntilFinished",millisUntilFinished);
        editor.putInt("PassCode.attempts_remaining", attemptsRemaining);
        editor.apply();
    }

    //Dialog to make sure the user wants to logout
    @Override
    public void showDriverApplicationsDialog() {
        // Logout confirmation dialog with no title. It cannot be cancelled, so only the two
        // buttons close it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.logout_dialog_layout);

        Button btnYES = dialog.findViewById(R.id.btnYES);
        Button btnNo = dialog.findViewById(R.id.btnNo);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        btnYES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Dismiss dialog
                dialog.dismiss();

                // The dialog is dismissed before the request so the loading dialog is not covered.
                requestLogout();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Dismiss dialog
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
