/*
 * Drives the one-time-code step of sign-in: six single-digit boxes collect a code, which is posted
 * with a driver id and notification token, and the reply stores session data and opens the next
 * screen. An SMS retriever receiver can catch the code and offer it in a dialog, or keep it in
 * preferences until the screen resumes. A five-minute countdown keeps the boxes and verify button
 * enabled; when it ends, they are disabled until a resend succeeds and restarts it. Verify, resend
 * and logout each set statusText before sending, and onResponse branches on it.
 */
package com.velravia.mapp.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.velravia.mapp.MAPPApplication;
import com.velravia.mapp.R;
import com.velravia.mapp.utility.SMSBroadCastReceiver;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseLogger;
import network.ResponseParser;

/**
 * Acts as its own response callback, touch listener, key listener and SMS code listener, so every
 * box and request reports back here.
 */
public class VerifyOTPActivity extends BaseActivity implements ResponseCallback, View.OnTouchListener,
        View.OnKeyListener, SMSBroadCastReceiver.OtpListener {

    /**
     * Six boxes in order; verifyOtp joins them first to last, and the watchers and key handling
     * move focus along this order.
     */
    EditText otpDigit1, otpDigit2, otpDigit3, otpDigit4, otpDigit5, otpDigit6;
    Button verifyButton, cancelButton;
    ImageView logoutImage;
    TextView timerText;
    TextView messageText;
    TextView resendText;
    TableRow resendRow;
    /**
     * Text for the message label, first from the launching intent and later replaced by a resend
     * reply.
     */
    String message;
    /**
     * Filled from the intent extra "driverID" and sent as the auth id for both verify and resend.
     */
    String driverId;
    String logoutUrl, verifyUrl, resendUrl;
    /**
     * The single code dialog; a new one dismisses any old one first, and timer expiry and destroy
     * close it too.
     */
    AlertDialog otpDialog;
    /**
     * Non-null only while a receiver is registered; onOtpReceived uses this to act on just the
     * first code per registration.
     */
    SMSBroadCastReceiver smsReceiver;
    CountDownTimer resendTimer;
    /**
     * Set in onResume and cleared in onPause, so a code arriving while paused is saved instead of
     * shown.
     */
    boolean isResumed;
    String consentContent;
    String isShownVideo, videoOrientation;
    /**
     * Consent mode from the verify reply; 0 and 1 pick the next screen, and any other value keeps
     * this screen open.
     */
    int consentValue = 0;

    /**
     * Sends the stored token to the logout endpoint; a status of 1 in the reply, under the LOGOUT
     * tag, returns to login.
     */
    private void logout() {

        statusText = "LOGOUT";
        showLoadingDialogSized("SHOW");

        HashMap<String, String> logoutMap = new HashMap<>();

        String token = fetchAndStoreToken();
        logoutMap.put("t", token);

        ApiRequest logoutRequest = new ApiRequest(logoutUrl, logoutMap, "POST", this);
        logoutRequest.execute();
    }

    /**
     * Posts the joined code, the auth id, a login flag and the notification token; the reply
     * arrives in onResponse under SIGN_UP_VERIFY_OTP.
     */
    public void verifyOtp() {
        HashMap<String, String> verifyMap = new HashMap<>();

        showLoadingDialogSized("SHOW");

        statusText = "SIGN_UP_VERIFY_OTP";

        // Empty boxes add nothing, so a partly filled form sends a code shorter than six
        // characters.
        verifyMap.put("otp", otpDigit1.getText().toString()
                + otpDigit2.getText().toString() + otpDigit3.getText().toString() + otpDigit4.getText().toString()
                + otpDigit5.getText().toString() + otpDigit6.getText().toString());
        verifyMap.put("verify_auth_uniqid", driverId);
        verifyMap.put("login", "true");

        SharedPreferences fireTokenPreferences = getSharedPreferences("MAPP_SP_NOTIFICATION", Context.MODE_PRIVATE);
        // Falls back to an empty string when no notification token has been saved.
        String fire_Token = fireTokenPreferences.getString("fire_token", "");
        verifyMap.put("notification_id", fire_Token);

        ApiRequest verifyApiRequest = new ApiRequest(verifyUrl, verifyMap, "POST", this);
        verifyApiRequest.execute();
    }

    /**
     * Asks for a new code for the same auth id; success re-enables input and restarts the
     * countdown in onResponse.
     */
    public void resendOtp() {
        HashMap<String, String> resendMap = new HashMap<>();

        showLoadingDialogSized("SHOW");

        statusText = "SIGN_UP_RESEND_OTP";

        resendMap.put("resend_auth_uniqid", driverId);

        ApiRequest resendApiRequest = new ApiRequest(resendUrl, resendMap, "POST", this);
        resendApiRequest.execute();
    }

    /**
     * Run when the countdown ends: greys out every box, empties it, makes it unfocusable and
     * removes the touch listener so no code can be typed until enableOtpBoxes runs.
     */
    void disableOtpBoxes() {

        otpDigit1.setBackgroundResource(R.drawable.disable_otp_boxes);
        otpDigit2.setBackgroundResource(R.drawable.disable_otp_boxes);
        otpDigit3.setBackgroundResource(R.drawable.disable_otp_boxes);
        otpDigit4.setBackgroundResource(R.drawable.disable_otp_boxes);
        otpDigit5.setBackgroundResource(R.drawable.disable_otp_boxes);
        otpDigit6.setBackgroundResource(R.drawable.disable_otp_boxes);

        otpDigit1.getText().clear();
        otpDigit2.getText().clear();
        otpDigit3.getText().clear();
        otpDigit4.getText().clear();
        otpDigit5.getText().clear();
        otpDigit6.getText().clear();

        otpDigit1.setFocusable(false);
        otpDigit2.setFocusable(false);
        otpDigit3.setFocusable(false);
        otpDigit4.setFocusable(false);
        otpDigit5.setFocusable(false);
        otpDigit6.setFocusable(false);

        otpDigit1.setOnTouchListener(null);
        otpDigit2.setOnTouchListener(null);
        otpDigit3.setOnTouchListener(null);
        otpDigit4.setOnTouchListener(null);
        otpDigit5.setOnTouchListener(null);
        otpDigit6.setOnTouchListener(null);

    }

    /**
     * Undoes disableOtpBoxes after a resend succeeds; touch mode focus is restored along with
     * plain focus so tapping a box works again.
     */
    void enableOtpBoxes() {

        otpDigit1.setBackgroundResource(R.drawable.border_rounded_edittextview);
        otpDigit2.setBackgroundResource(R.drawable.border_rounded_edittextview);
        otpDigit3.setBackgroundResource(R.drawable.border_rounded_edittextview);
        otpDigit4.setBackgroundResource(R.drawable.border_rounded_edittextview);
        otpDigit5.setBackgroundResource(R.drawable.border_rounded_edittextview);
        otpDigit6.setBackgroundResource(R.drawable.border_rounded_edittextview);

        otpDigit1.setFocusableInTouchMode(true);
        otpDigit2.setFocusableInTouchMode(true);
        otpDigit3.setFocusableInTouchMode(true);
        otpDigit4.setFocusableInTouchMode(true);
        otpDigit5.setFocusableInTouchMode(true);
        otpDigit6.setFocusableInTouchMode(true);

        otpDigit1.setFocusable(true);
        otpDigit2.setFocusable(true);
        otpDigit3.setFocusable(true);
        otpDigit4.setFocusable(true);
        otpDigit5.setFocusable(true);
        otpDigit6.setFocusable(true);


        otpDigit1.setOnTouchListener(this);
        otpDigit2.setOnTouchListener(this);
        otpDigit3.setOnTouchListener(this);
        otpDigit4.setOnTouchListener(this);
        otpDigit5.setOnTouchListener(this);
        otpDigit6.setOnTouchListener(this);

    }

    /**
     * Handles replies to all three requests; statusText says which one this is, and every branch
     * dismisses the loading dialog.
     */
    @Override
    public void onResponse(ApiRequest apiRequest) {

        // A reply marked as no internet or still loading skips parsing and shows the internet
        // dialog.
        if (!apiRequest.noInternet && !apiRequest.isLoading) {

            try {
                String jsonData = apiRequest.getParsedValue("JSON");
                JSONObject responseJSON = new JSONObject(jsonData);
                ResponseParser parser = new ResponseParser(this);
                String status = responseJSON.getString("status");
                SharedPreferences preferences;
                SharedPreferences.Editor editor;
                boolean isCanadaDriver;

                // Status 1 is success; what follows depends on which request set statusText.
                if (status.equals("1")) {

                    if (statusText.equals("LOGOUT")) {
                        showLoadingDialogSized("DISMISS");
                        gotoLogin();
                        Toast.makeText(getApplicationContext(), parser.getMessage(responseJSON), Toast.LENGTH_SHORT).show();
                    } else if (statusText.equals("SIGN_UP_VERIFY_OTP")) {
                        showLoadingDialogSized("DISMISS");

                        HashMap<String, String> loginData = parser.getLoginData(responseJSON);
                        MAPPApplication mappApplication = (MAPPApplication) getApplicationContext();

                        // Plain session values go into the shared app preferences, while the
                        // token, driver id and SSN5 go into getSecurePrefs below.
                        preferences = getSharedPreferences("MAPP_SP", Context.MODE_PRIVATE);
                        editor = preferences.edit();

                        editor.putString("mapp_driver_logged_in", loginData.get("mapp_driver_logged_in"));
                        editor.putString("username", loginData.get("username"));
                        editor.putString("firstName", loginData.get("firstName"));
                        editor.putString("lastName", loginData.get("lastName"));

                        // Only whether the server passcode is empty matters: a non-empty one
                        // stores a fixed value, and emptiness later sends the user to passcode
                        // creation.
                        if (!loginData.get("passcode").isEmpty()) {
                            editor.putString("passcode", "AAAA");
                        } else {
                            editor.putString("passcode", "");
                        }

                        editor.putBoolean("isHelpShiftImplemented", true);

                        isCanadaDriver = parser.isCanadaDriver(responseJSON);
                        editor.putBoolean("is_canada_driver", isCanadaDriver);

                        isShownVideo = parser.getShowVideoUrl(responseJSON);
                        videoOrientation = parser.getVideoOrientation(responseJSON);

                        consentValue = parser.getCombinedConsentToShow(responseJSON);
                        consentContent = parser.getCombinedConsentData(responseJSON);

                        editor.putString("isShownVideo", isShownVideo);
                        editor.putString("videoOrientation", videoOrientation);

                        editor.putInt("consent_value", consentValue);
                        editor.putString("consent_content", consentContent);

                        editor.apply();

                        // A non-numeric counter makes parseInt throw; the catch then dismisses the
                        // dialog and skips the secure writes and navigation below.
                        if (loginData.get("helpshift_popup_counter") != null)
                            ResponseLogger.retryCount = Integer.parseInt(loginData.get("helpshift_popup_counter"));

                        preferences = getSecurePrefs();
                        editor = preferences.edit();
                        editor.putString("token", loginData.get("token"));
                        editor.putString("driver_id", loginData.get("driver_id"));
                        editor.putString("SSN5", loginData.get("SSN5"));

                        editor.putString("logInterval", parser.getLogInterval(responseJSON));
                        editor.apply();

                        showLoadingDialogSized("DISMISS");

                        // With no passcode the app is marked locked and passcode creation opens;
                        // the consent and video choice is then not made here.
                        if (loginData.get("passcode").isEmpty()) {
                            mappApplication.appLocked = true;
                            Intent i = new Intent(this, CreatePassCodeActivity.class);
                            startActivity(i);
                        } else {

                            // For example, consent 0 with a video URL opens the video screen, 0
                            // without one opens the dashboard, and 1 opens the consent form.
                            switch (consentValue) {
                                case 0:

                                    // forward to the intro video or the dashboard
                                    if (!parser.getShowVideoUrl(responseJSON).isEmpty()) {
                                        Intent i = new Intent(this, SplashVideoActivity.class);
                                        i.putExtra("videoURL", isShownVideo);
                                        i.putExtra("videoOrientation", videoOrientation);
                                        startActivity(i);
                                    } else {
                                        Intent i = new Intent(this, DashboardActivity.class);
                                        startActivity(i);
                                    }
                                    break;

                                case 1:
                                    // forward to combined consent form
                                    Intent i = new Intent(this, CombinedConsentFormActivity.class);
                                    startActivity(i);
                                    break;

                                default:
                                    // Returns before finish, so any other consent value leaves
                                    // this screen on the stack with the data already saved.
                                    return;
                            }

                        }
                        // Closes this screen after starting the next one, so back does not return
                        // to code entry.
                        finish();
                    } else if (statusText.equals("SIGN_UP_RESEND_OTP")) {
                        // A successful resend brings back the countdown, hides the resend link,
                        // re-enables the boxes and verify button, and shows the server message.
                        showLoadingDialogSized("DISMISS");

                        timerText.setVisibility(View.VISIBLE);
                        startResendTimer();
                        resendRow.setVisibility(View.GONE);
                        enableOtpBoxes();

                        verifyButton.setClickable(true);
                        verifyButton.setFocusable(true);
                        verifyButton.setBackgroundResource(R.drawable.rounded_border_button);
                        verifyButton.setTextColor(ContextCompat.getColor(this, R.color.white));
                        message = parser.getMessage(responseJSON);
                        messageText.setText(message);

                    } else {
                        showLoadingDialogSized("DISMISS");
                    }

                } else if (status.equals("-2")) {
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(this, parser.getMessage(responseJSON), Toast.LENGTH_LONG).show();
                    gotoLogin();
                } else if (status.equals("3") || status.equals("4")) {
                    showLoadingDialogSized("DISMISS");
                    showOkDialog(parser.getMessage(responseJSON), "");
                } else if (status.equals("0")) {
                    /**
                     Validation Error
                     **/
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(getApplicationContext(), parser.getFirstError(responseJSON), Toast.LENGTH_SHORT).show();
                } else if (status.equals("10")) {
                    /**
                     Update Available
                     **/
                    showLoadingDialogSized("DISMISS");
                    showUpdateAvailableDialog(parser.getUpdateAvailable(responseJSON));
                } else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(parser.getMessage(responseJSON));
                } else {
                    showLoadingDialogSized("DISMISS");
                }
            } catch (Exception e) {
                showLoadingDialogSized("DISMISS");
                Log.v("Exception", "From VerifyOTPActivity  " + e.toString());
            }
        } else {
            Log.v("timee", "2");
            InternetDialog.show(this, "CLOSE_APP", "");
        }
    }

    /**
     * Wipes the preferences that keep a code caught while paused, so it is offered once at most.
     */
    public void clearOtpPrefs() {
        getSharedPreferences("MAPP_SP_FOR_ACTIVITY_SPECIFIC_ONLY", Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Needs at least six characters; each of the first six goes into its box, and a shorter string
     * throws.
     */
    public void fillOtpDigits(String otp) {
        // Each setText runs that box's watcher, which focuses and clears the next box before the
        // next line fills it; for 123456, box 1 gets 1, box 2 is cleared then set to 2, and so on
        // up to box 6.
        otpDigit1.setText(String.valueOf(otp.charAt(0)));
        otpDigit2.setText(String.valueOf(otp.charAt(1)));
        otpDigit3.setText(String.valueOf(otp.charAt(2)));
        otpDigit4.setText(String.valueOf(otp.charAt(3)));
        otpDigit5.setText(String.valueOf(otp.charAt(4)));
        otpDigit6.setText(String.valueOf(otp.charAt(5)));
    }

    /**
     * Shows the caught code with a button that fills the boxes; it can't be cancelled by back or
     * an outside tap.
     */
    void showOtpDialog(final String otp) {
        if (otpDialog != null && otpDialog.isShowing())
            otpDialog.dismiss();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.DialogTheme);
        dialogBuilder.setTitle("OTP");
        dialogBuilder.setMessage(otp);
        dialogBuilder.setPositiveButton("use this otp", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                fillOtpDigits(otp);
                dialog.dismiss();
            }
        });
        dialogBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        otpDialog = dialogBuilder.create();
        otpDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        otpDialog.setCancelable(false);
        otpDialog.setCanceledOnTouchOutside(false);
        otpDialog.show();
        // Clears the saved code once it is shown, so onResume does not show it again.
        clearOtpPrefs();
    }

    /**
     * Registers a receiver for the SMS retriever action, then starts the retriever so a matching
     * message arrives as that broadcast.
     */
    void registerSmsReceiver() {
        smsReceiver = new SMSBroadCastReceiver();
        smsReceiver.setOtpListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        registerReceiver(smsReceiver, intentFilter);

        // Get an instance of SmsRetrieverClient, used to start listening for a matching
        // SMS message.
        SmsRetrieverClient client = SmsRetriever.getClient(this);

        // The matching SMS message will be sent via a Broadcast Intent with
        // action SmsRetriever#SMS_RETRIEVED_ACTION.
        Task<Void> task = client.startSmsRetriever();

        // Neither the success nor the failure listener does anything; a failed start just means no
        // code will be caught.
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Successfully started retriever, expect broadcast intent
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failed to start retriever
            }
        });
    }

    /**
     * Counts down 300000 ms, five minutes, ticking each second; each call replaces the field, so
     * only the newest timer is cancelled in onDestroy.
     */
    void startResendTimer() {
        resendTimer = new CountDownTimer(300000, 1000) {

            public void onTick(long millisUntilFinished) {
                // With 125000 ms left this shows " 2 : 05 ": 2 minutes, then 125 % 60 = 5 seconds
                // padded to two digits; the minutes field is space padded.
                timerText.setText(String.format(Locale.US, "%2d : %02d ",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60));
            }

            // At zero the resend row appears and input is shut off: boxes disabled, verify button
            // made unclickable and greyed, and any open code dialog closed.
            public void onFinish() {
                timerText.setVisibility(View.INVISIBLE);
                resendRow.setVisibility(View.VISIBLE);
                disableOtpBoxes();
                verifyButton.setClickable(false);
                verifyButton.setFocusable(false);
                if (otpDialog != null && otpDialog.isShowing())
                    otpDialog.dismiss();
                verifyButton.setBackgroundResource(R.drawable.rounded_border_disable_button);
                verifyButton.setTextColor(ContextCompat.getColor(VerifyOTPActivity.this, R.color.disable_opt_boxes_color));
            }
        }.start();


    }

    /**
     * Android throws when unregistering a receiver that isn't registered; the catch absorbs that,
     * as the resend click unregisters before registering again.
     */
    void unregisterSmsReceiver() {
        try {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        } catch (Exception e) {
        }
    }

    /**
     * Called by the receiver with the code; a null receiver means it was already handled or
     * unregistered, so later calls are ignored.
     */
    @Override
    public void onOtpReceived(String otp) {

        if (smsReceiver != null) {

            // A resumed screen shows the dialog at once; otherwise the code is kept under
            // "recent_otp" for onResume.
            if (isResumed)
                showOtpDialog(otp);
            else {
                SharedPreferences.Editor editor = getSharedPreferences("MAPP_SP_FOR_ACTIVITY_SPECIFIC_ONLY", Context.MODE_PRIVATE).edit();
                editor.putString("recent_otp", otp);
                editor.apply();
            }
            // Unregistering after the first code ensures a single receiver never delivers twice.
            unregisterSmsReceiver();
            Log.v("smsBro", "unregisterReceiver");
        }
    }

    /**
     * Builds the screen, wires the boxes and buttons, starts the countdown and the SMS receiver,
     * and clears any code left from before.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        logoutUrl = "https://d3.backend.example/mapp/api/logout";
        verifyUrl = "https://d3.backend.example/mapp/api/verify-auth";
        resendUrl = "https://d3.backend.example/mapp/index/resend-otp";

        Intent intent = getIntent();
        message = intent.getStringExtra("msg");
        driverId = intent.getStringExtra("driverID");

        setContentView(R.layout.activity_verify_opt_new);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));


        resendText = findViewById(R.id.txtResendOTP);
        resendRow = findViewById(R.id.trResendOTP);

        // Underlines the resend link text with HTML.
        resendText.setText(Html.fromHtml("<u>Resend OTP</u>"));

        timerText = findViewById(R.id.txt_minute);

        otpDigit1 = findViewById(R.id.edtDigit1);
        otpDigit2 = findViewById(R.id.edtDigit2);
        otpDigit3 = findViewById(R.id.edtDigit3);
        otpDigit4 = findViewById(R.id.edtDigit4);
        otpDigit5 = findViewById(R.id.edtDigit5);
        otpDigit6 = findViewById(R.id.edtDigit6);
        logoutImage = findViewById(R.id.imgLogout);
        messageText = findViewById(R.id.txtMSGVerifyOTPActivity);
        messageText.setText(message);

        // Each box gets its own watcher holding that box, so the watcher knows which box to move
        // focus from.
        otpDigit1.addTextChangedListener(new OtpTextWatcher(otpDigit1));
        otpDigit2.addTextChangedListener(new OtpTextWatcher(otpDigit2));
        otpDigit3.addTextChangedListener(new OtpTextWatcher(otpDigit3));
        otpDigit4.addTextChangedListener(new OtpTextWatcher(otpDigit4));
        otpDigit5.addTextChangedListener(new OtpTextWatcher(otpDigit5));
        otpDigit6.addTextChangedListener(new OtpTextWatcher(otpDigit6));

        verifyButton = findViewById(R.id.btnVerifyOTPActivityLogin);
        cancelButton = findViewById(R.id.btnCancelOTPActivityLogin);

        otpDigit1.setOnTouchListener(this);
        otpDigit2.setOnTouchListener(this);
        otpDigit3.setOnTouchListener(this);
        otpDigit4.setOnTouchListener(this);
        otpDigit5.setOnTouchListener(this);
        otpDigit6.setOnTouchListener(this);

        otpDigit1.setOnKeyListener(this);
        otpDigit2.setOnKeyListener(this);
        otpDigit3.setOnKeyListener(this);
        otpDigit4.setOnKeyListener(this);
        otpDigit5.setOnKeyListener(this);
        otpDigit6.setOnKeyListener(this);

        startResendTimer();

        // Resend also re-registers the SMS receiver, since the previous one unregisters itself
        // after its first code.
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendOtp();
                unregisterSmsReceiver();
                registerSmsReceiver();
            }
        });

        logoutImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDriverApplicationsDialog();
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyOtp();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoLogin();
            }
        });

        // The receiver is registered before clearing the preferences, so only a code from this
        // screen's listening can fill them again.
        registerSmsReceiver();

        clearOtpPrefs();
    }

    /**
     * Releases what this screen started: saved code, receiver, open dialog and countdown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearOtpPrefs();
        if (smsReceiver != null)
            unregisterSmsReceiver();
        if (otpDialog != null && otpDialog.isShowing())
            otpDialog.dismiss();
        if (resendTimer != null)
            resendTimer.cancel();
    }

    /**
     * Backspace in an empty box clears the previous box and moves focus there, e.g. deleting in
     * empty box 4 empties box 3 and focuses it; box 1 has no previous box.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Only the key-down half of backspace is handled, so one press acts once.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {   //Backspace pressed
            String digit = ((EditText) v).getText().toString();

            switch (v.getId()) {
                case R.id.edtDigit1:
                    if (digit.length() == 0) {
                        otpDigit1.getText().clear();
                    } else
                        return false;
                    break;
                case R.id.edtDigit2:
                    if (digit.length() == 0) {
                        otpDigit2.getText().clear();
                        otpDigit1.requestFocus();
                        otpDigit1.getText().clear();
                        Log.v("saga", "onKey edtDigit2 if");
                    }
                    Log.v("saga", "onKey edtDigit2 else");
                    // Every path returns false, so the key is never consumed and the box still
                    // handles backspace itself.
                    return false;
                case R.id.edtDigit3:
                    if (digit.length() == 0) {
                        otpDigit3.getText().clear();
                        otpDigit2.requestFocus();
                        otpDigit2.getText().clear();
                        Log.v("saga", "onKey edtDigit3 if");
                    }
                    Log.v("saga", "onKey edtDigit3 else");
                    return false;
                case R.id.edtDigit4:
                    if (digit.length() == 0) {
                        otpDigit4.getText().clear();
                        otpDigit3.requestFocus();
                        otpDigit3.getText().clear();
                        Log.v("saga", "onKey edtDigit4 if");
                    }
                    Log.v("saga", "onKey edtDigit4 else");
                    return false;
                case R.id.edtDigit5:
                    if (digit.length() == 0) {
                        otpDigit5.getText().clear();
                        otpDigit4.requestFocus();
                        otpDigit4.getText().clear();
                    } else
                        return false;
                    break;
                case R.id.edtDigit6:
                    if (digit.length() == 0) {
                        otpDigit6.getText().clear();
                        otpDigit5.requestFocus();
                        otpDigit5.getText().clear();
                    } else
                        return false;
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    /**
     * Offers a code saved while paused, but only while the verify button is focusable, meaning the
     * countdown has not ended.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        SharedPreferences preferences = getSharedPreferences("MAPP_SP_FOR_ACTIVITY_SPECIFIC_ONLY", Context.MODE_PRIVATE);
        String otp = preferences.getString("recent_otp", "");
        if (!otp.isEmpty() && verifyButton.isFocusable())
            showOtpDialog(otp);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Tapping a box that has a digit clears it, so retyping replaces it; returning false lets the
     * tap still focus the box.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        EditText editText = (EditText) v;
        if (editText.getText().length() > 0) {
            editText.getText().clear();
        }
        return false;
    }

    /**
     * Asks for confirmation before logging out; yes closes the dialog and sends the logout
     * request, no only closes it.
     */
    @Override
    public void showDriverApplicationsDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.logout_dialog_layout);
        Button yes = dialog.findViewById(R.id.btnYES);
        Button no = dialog.findViewById(R.id.btnNo);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                logout();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Moves focus forward once a box holds one character, clearing the next box so it can take the
     * following digit.
     */
    class OtpTextWatcher implements TextWatcher {

        private View view;

        private OtpTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Box 6 has no case, so a full last box stays focused; clearing the next box runs its
         * watcher with empty text, which does nothing.
         */
        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();

            switch (view.getId()) {

                case R.id.edtDigit1:
                    // A length other than one, such as zero after a clear, leaves focus where it
                    // is.
                    if (text.length() == 1) {
                        otpDigit2.requestFocus();
                        otpDigit2.getText().clear();
                    } else
                        return;
                    break;

                case R.id.edtDigit2:
                    if (text.length() == 1) {
                        otpDigit3.requestFocus();
                        otpDigit3.getText().clear();
                        Log.v("saga", "afterTextChanged edtDigit2 if");
                    }
                    Log.v("saga", "afterTextChanged edtDigit2 else");
                    // Both paths of boxes 2 and 3 log the else line, since the return follows the
                    // if block.
                    return;

                case R.id.edtDigit3:
                    if (text.length() == 1) {
                        otpDigit4.requestFocus();
                        otpDigit4.getText().clear();
                        Log.v("saga", "afterTextChanged edtDigit3 if");
                    }
                    Log.v("saga", "afterTextChanged edtDigit3 else");
                    return;

                case R.id.edtDigit4:
                    if (text.length() == 1) {
                        otpDigit5.requestFocus();
                        otpDigit5.getText().clear();
                    } else
                        return;
                    break;

                case R.id.edtDigit5:
                    if (text.length() == 1) {
                        otpDigit6.requestFocus();
                        otpDigit6.getText().clear();
                    } else
                        return;
                    break;
                default:
                    break;
            }
        }
    }
}
