/*
 * Lets a user choose a four-digit PIN by entering it twice, sends both entries to the
 * create-passcode endpoint and, on success, marks the passcode as set in MAPP_SP and clears the
 * application's appLocked flag. The pin listener collects the entries, createPasscode and
 * registerBiometric post requests, and onResponse branches on the shared statusText tag to tell
 * which reply arrived. After the PIN is saved, the user may be offered a one-time biometric
 * registration. Every exit goes through navigateNext, which routes on consent and video values
 * that onResponse loads from preferences first.
 */
package com.velravia.mapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import pinlock.PinEntryListener;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockView;
import com.velravia.mapp.MAPPApplication;
import com.velravia.mapp.R;

import java.util.HashMap;
import java.util.concurrent.Executor;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;

import org.json.JSONObject;

public class CreatePassCodeActivity extends BaseActivity implements ResponseCallback {

    TextView driverNameView;
    TextView pinTitleView;
    private PinLockView pinLockView;
    private IndicatorDots indicatorDots;
    /**
     * Holds the first completed entry; null means the next completed entry is a first attempt
     * rather than a confirmation.
     */
    String firstPin;
    String confirmPin;
    String createPasscodeUrl;
    String saveRecognitionUrl;
    /**
     * Loaded from MAPP_SP only after the passcode is created; navigateNext routes on it, so it
     * must be read before any navigation happens.
     */
    int consentValue = 0;
    String videoUrl;
    /**
     * Registration id read from the lifetime preferences key BID in onCreate and sent as recog_id
     * when registering biometrics.
     */
    private String recogId;
    String videoOrientation;

    private PinEntryListener pinLockListener = new PinEntryListener() {
        @Override
        public void onPinChange(int i, String s) {

        }

        // Called once four digits are entered. Example: entering 1234 stores it and asks for it
        // again. Entering 1234 a second time calls createPasscode, while 1243 shows the mismatch
        // text, shakes the dots and hides the keypad.
        @Override
        public void onPinComplete(String pin) {

            // The first entry is stored; the second one has to match it
            if (firstPin == null) {
                firstPin = pin;
                pinTitleView.setText("Re-Enter PIN");
                // Clears the dots so the confirmation starts empty, while firstPin keeps the first
                // value.
                pinLockView.resetPinLockView();
                return;
            }
            confirmPin = pin;
            if (firstPin.equals(confirmPin)) {
                createPasscode();
                return;
            }
            pinTitleView.setText("PIN did not match");
            Animation shake = AnimationUtils.loadAnimation(CreatePassCodeActivity.this, R.anim.shake);
            indicatorDots.startAnimation(shake);
            // The keypad stays hidden until the delayed reset below, so no digits can be typed
            // during the shake and the pause after it.
            pinLockView.setVisibility(View.INVISIBLE);
            shake.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Waits one second after the shake ends, then resetPin clears both entries and
                    // restores the "Set PIN" title, so the user starts again from the first entry.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetPin();
                            pinLockView.setVisibility(View.VISIBLE);
                        }
                    }, 1000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }

        @Override
        public void onPinEmpty() {

        }
    };

    /**
     * The empty body leaves out the super call, so the Back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Sends both entries; the create_pass tag tells onResponse to treat the reply as the passcode
     * result.
     */
    private void createPasscode() {
        showLoadingDialogSized("SHOW");
        statusText = "create_pass";
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("new_passcode", firstPin);
        params.put("re_passcode", confirmPin);
        ApiRequest apiReq = new ApiRequest(createPasscodeUrl, params, "POST", this);
        apiReq.execute();
    }

    /**
     * Sends the token, driver id and stored recogId; the reply is handled in the BIOMETRIC_REG
     * branch of onResponse.
     */
    private void registerBiometric() {
        statusText = "BIOMETRIC_REG";
        showLoadingDialogSized("SHOW");
        String url = saveRecognitionUrl;
        HashMap<String, String> myMap = new HashMap<>();
        myMap.put("t", fetchAndStoreToken());
        myMap.put("uniqid", getDriverId());
        myMap.put("recog_id", recogId);

        ApiRequest apiReq = new ApiRequest(url, myMap, "POST", this);
        apiReq.execute();
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void onResponse(ApiRequest request) {
        // On either flag, the loader is closed and the internet dialog shown, and no navigation
        // happens.
        if (request.noInternet || request.isLoading) {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this, " ", "");

        } else {
            try {
                String response = request.getParsedValue("JSON");
                JSONObject jo = new JSONObject(response);
                ResponseParser parser = new ResponseParser(this);

                String status = jo.getString("status");
                // Status 1 is success; -2 shows the message and goes to login, 21 goes to
                // maintenance, and other codes only close the loader.
                if (status.equals("1")) {
                    if (statusText.equals("create_pass")) {
                        Toast.makeText(this, parser.getMessage(jo), Toast.LENGTH_LONG).show();
                        SharedPreferences sharedPreferences = getSharedPreferences("MAPP_SP", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // A non-empty passcode value is what DashboardActivity checks to decide
                        // whether to open this screen again.
                        editor.putString("passcode", "passset");
                        ((MAPPApplication) getApplicationContext()).appLocked = false;
                        editor.apply();

                        consentValue = sharedPreferences.getInt("consent_value", 0);
                        String consentContent = sharedPreferences.getString("consent_content", "");
                        videoUrl = sharedPreferences.getString("isShownVideo", "");
                        videoOrientation = sharedPreferences.getString("videoOrientation", "");

                        showLoadingDialogSized("DISMISS");

                        // The prompt is offered only when the lifetime counter is below 1 and no
                        // dAppUniqueNo is stored; otherwise the user moves straight on. Example:
                        // counter 0 with an empty id shows the prompt, while counter 1 skips it.
                        if (isMarshmallowOrLater() && canAuthenticateBiometric()) {
                            SharedPreferences nonClearPrefs = getLifeTimePrefs();
                            String regId = nonClearPrefs.getString("dAppUniqueNo", "");
                            int counter = nonClearPrefs.getInt("BioRegDialogCounter", 0);

                            if (counter < 1 && regId.isEmpty()) {
                                showBiometricPrompt();
                            } else
                                navigateNext();
                        } else
                            navigateNext();


                    } else if (statusText.equals("BIOMETRIC_REG")) {
                        showLoadingDialogSized("DISMISS");
                        // Storing recogId under dAppUniqueNo makes the next check find a non-empty
                        // id and skip the prompt, provided BID was not empty.
                        saveBiometricPrefs();
                        navigateNext();
                    }

                } else if (status.equals("-2")) {
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(this, parser.getMessage(jo), Toast.LENGTH_LONG).show();
                    gotoLogin();
                } else if (status.equals("0")) {
                    showLoadingDialogSized("DISMISS");
                    // Any failure after a biometric registration attempt still moves on, so the
                    // user is not left here. A failed passcode creation keeps the user on this
                    // screen.
                    if ("BIOMETRIC_REG".equals(statusText)) navigateNext();
                } else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(parser.getMessage(jo));
                } else {
                    showLoadingDialogSized("DISMISS");
                    if ("BIOMETRIC_REG".equals(statusText)) navigateNext();
                }
            } catch (Exception e) {
                showLoadingDialogSized("DISMISS");
                Log.v("Exception", "From createPassCodeActivity  " + e.toString());
                if ("BIOMETRIC_REG".equals(statusText)) navigateNext();
            }
        }
    }

    /**
     * Consent 0 with a stored video URL opens the video screen, consent 1 opens the consent form,
     * and every other case opens the dashboard. Example: consent 0 with an empty URL, or consent
     * 2, both go to the dashboard.
     */
    void navigateNext() {
        if (consentValue == 0) {
            if (!videoUrl.isEmpty()) {
                Intent intent = new Intent(this, SplashVideoActivity.class);
                intent.putExtra("videoURL", videoUrl);
                intent.putExtra("videoOrientation", videoOrientation);
                startActivity(intent);
                finish();
            } else {
                gotoDashboard();
            }
        } else if (consentValue == 1) {
            Intent intent = new Intent(this, CombinedConsentFormActivity.class);
            startActivity(intent);
            finish();
        } else {
            gotoDashboard();
        }
    }

    public void resetPin() {
        firstPin = null;
        confirmPin = null;
        pinLockView.resetPinLockView();
        pinTitleView.setText("Set PIN");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null bundle means the activity is being recreated, so the application is marked
        // locked again.
        if (savedInstanceState != null) {
            MAPPApplication mappApplication = (MAPPApplication) getApplicationContext();
            mappApplication.appLocked = true;
        }

        setContentView(R.layout.activity_create_passcode);
        createPasscodeUrl = "https://portal.example/mapp/api/create-passcode";
        saveRecognitionUrl = "https://portal.example/mapp/api/save-driver-recognition-id";
        driverNameView = findViewById(R.id.edtDriverName);
        pinLockView = findViewById(R.id.pin_lock_view);
        indicatorDots = findViewById(R.id.indicator_dots);
        TextView pinCodeTitleView = findViewById(R.id.txtEnterPassCode);
        pinTitleView = findViewById(R.id.txtSetPinCode);
        pinTitleView.setText("Set PIN");
        pinLockView.attachIndicatorDots(indicatorDots);
        pinLockView.setPinLockListener(pinLockListener);
        // Four digits is the length at which onPinComplete fires.
        pinLockView.setPinLength(4);
        pinLockView.setTextColor(ContextCompat.getColor(this, R.color.white));

        indicatorDots.setIndicatorType(0);

        driverNameView.setText(getFullName());

        SharedPreferences nonClearPrefs = getLifeTimePrefs();
        recogId = nonClearPrefs.getString("BID", "");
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
    }

    /**
     * Writes the driver id, full name and recogId to the lifetime preferences, which the biometric
     * checks read later.
     */
    public void saveBiometricPrefs() {
        SharedPreferences pref = getLifeTimePrefs();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("dId", getDriverId());
        editor.putString("dName", getFullName());
        editor.putString("dAppUniqueNo", recogId);
        editor.apply();
    }

    /**
     * Asks whether to enable biometric login, with a "Not now" button.
     */
    void showBiometricPrompt() {
        Executor executor = ContextCompat.getMainExecutor(this);
        BiometricPrompt biometricPrompt = new BiometricPrompt(CreatePassCodeActivity.this, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // Any error, including the user choosing Not now, continues to the next screen;
                // only the negative button also calls resetBioRegDialogCounter.
                if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    resetBioRegDialogCounter();
                }
                navigateNext();
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // Success does not navigate here; the user moves on once the registration
                // response returns.
                registerBiometric();
                resetBioRegDialogCounter();
            }

            // A failed match only shows a toast; no request or navigation happens here.
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                Toast.makeText(getApplicationContext(),
                        "Authentication failed", Toast.LENGTH_SHORT)
                        .show();
            }
        });

        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Biometric Registration")
                .setSubtitle(" ")
                .setDescription("Do you want biometric to log you into MAPP in future?")
                .setNegativeButtonText("Not now")
                .build();

        biometricPrompt.authenticate(promptInfo);
    }

}
