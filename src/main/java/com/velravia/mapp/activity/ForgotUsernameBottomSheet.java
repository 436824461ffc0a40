/*
 * Runs a forgot-username flow in a bottom sheet hosted by LoginActivity. SSN and date of birth are
 * posted first, then a driver name is picked from a list, then a six-digit OTP is verified, and
 * finally the username is shown. Each request sets the activity's statusText to a step tag and
 * posts through ApiRequest with the activity passed in. The public screen, list and message
 * methods are not called inside this class, so moving between screens is driven from outside it.
 * OTP texts arrive through the SMS Retriever broadcast, and a five-minute countdown locks the OTP
 * boxes when it expires.
 */
package com.velravia.mapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.velravia.mapp.R;
import com.velravia.mapp.utility.SMSBroadCastReceiver;

import app.adapters.SelectableNameAdapter;
import network.ApiRequest;
import network.DatePickerHelper;
import app.model2.Binding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ForgotUsernameBottomSheet extends BottomSheetDialogFragment
        implements View.OnTouchListener, View.OnKeyListener, SMSBroadCastReceiver.OtpListener {
    /**
     * Each otpDigit box holds one digit of the code. OtpTextWatcher moves focus forward and onKey
     * moves it back.
     */
    EditText otpDigit1, otpDigit2, otpDigit3, otpDigit4, otpDigit5, otpDigit6, ssnInput, dobInput;
    /**
     * authUniqid is empty until showAuthMessage sets it. It is then reused by submitOtp, resendOtp
     * and requestDriverUsername.
     */
    private String signUpUrl, forgotUsernameUrl, verifyAuthUrl, authUniqid, driverUsernameUrl, resendOtpUrl;
    public Binding selectedDriver;
    LinearLayout firstScreenLayout, secondScreenLayout, thirdScreenLayout, driverNameLayout;
    TextView titleText, verifyMessageText, timerText, resendOtpText, usernameText;
    /**
     * Set in onResume and cleared in onPause. onOtpReceived uses it to choose between showing the
     * dialog now and storing the code for later.
     */
    boolean resumed;

    SMSBroadCastReceiver smsReceiver;
    AlertDialog otpDialog;
    CountDownTimer resendTimer;

    LoginActivity activity;
    Button submitButton, submitCodeButton, driverSubmitButton;
    TableRow resendRow;
    RecyclerView driverList;
    SelectableNameAdapter driverAdapter;

    /**
     * Step one. Both fields are sent exactly as typed, with no checks here.
     */
    private void sendSsnAndDob() {
        activity.statusText = "forgotuser_step1";
        activity.showLoadingDialogSized("SHOW");
        HashMap<String, String> postParam = new HashMap<>();
        postParam.put("ssn", ssnInput.getText().toString());
        postParam.put("dob", dobInput.getText().toString());
        postParam.put("sign_up_page", "1");
        ApiRequest authSignUpOneRequest = new ApiRequest(signUpUrl, postParam, "POST", activity);
        authSignUpOneRequest.execute();
    }

    /**
     * Without a selectedDriver nothing is posted and only a toast is shown. On success the choice
     * is also copied to the activity's selectedAccount before the request goes out.
     */
    private void submitSelectedDriver() {
        HashMap<String, String> postParam = new HashMap<>();
        if(selectedDriver != null) {
            postParam.put("driver_uniqid", selectedDriver.uniqId);
            activity.showLoadingDialogSized("SHOW");
            activity.statusText = "forgotuser_step2";
            activity.selectedAccount = selectedDriver;
            ApiRequest request = new ApiRequest(forgotUsernameUrl, postParam,"POST", activity);
            request.execute();
        }
        else {
            Toast.makeText(activity, "Please select the driver name", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Joins the six boxes in order. An empty box adds nothing, so filled boxes "4", "7", "1" and
     * three empty ones give "471", not a six-digit code.
     */
    private void submitOtp() {
        activity.statusText = "forgotuser_step3";
        activity.showLoadingDialogSized("SHOW");
        HashMap<String, String> postParam = new HashMap<>();
        postParam.put("verify_auth_uniqid", authUniqid);
        postParam.put("forgotPass", "true");
        StringBuilder otp = new StringBuilder(otpDigit1.getText().toString());
        otp.append(otpDigit2.getText());
        otp.append(otpDigit3.getText());
        otp.append(otpDigit4.getText());
        otp.append(otpDigit5.getText());
        otp.append(otpDigit6.getText());
        postParam.put("otp", otp.toString());
        ApiRequest verifyAuthRequest = new ApiRequest(verifyAuthUrl, postParam, "POST", activity);
        verifyAuthRequest.execute();
    }

    /**
     * Asks for a new code for the same authUniqid. The resend click handler then re-registers the
     * SMS receiver so the new text can be caught.
     */
    private void resendOtp() {
        activity.statusText = "resend_otp_user";
        activity.showLoadingDialogSized("SHOW");
        HashMap<String, String> postParam = new HashMap<>();
        postParam.put("resend_auth_uniqid", authUniqid);
        ApiRequest resendOtpRequest = new ApiRequest(resendOtpUrl, postParam, "POST", activity);
        resendOtpRequest.execute();
    }

    /**
     * Builds a fresh adapter on each call, replacing any earlier list, and passes this sheet to
     * it.
     */
    public void showDrivers(ArrayList<Binding> allDrivers) {
        driverAdapter = new SelectableNameAdapter(activity, ForgotUsernameBottomSheet.this, allDrivers);
        driverList.setLayoutManager(new LinearLayoutManager(activity));
        driverList.setAdapter(driverAdapter);
    }

    /**
     * clear() empties the whole preferences file, not only the recent_otp key.
     */
    public void clearOtpPrefs() {
        activity.getSharedPreferences("MAPP_SP_FOR_ACTIVITY_SPECIFIC_ONLY", Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Needs at least six characters, or charAt throws StringIndexOutOfBoundsException; any extra
     * characters are ignored. The boxes must be filled front to back. Each setText fires
     * OtpTextWatcher, which clears the next box, so filling them in reverse would wipe the digits
     * already set.
     */
    public void fillOtpDigits(String otp) {
        otpDigit1.setText(String.valueOf(otp.charAt(0)));
        otpDigit2.setText(String.valueOf(otp.charAt(1)));
        otpDigit3.setText(String.valueOf(otp.charAt(2)));
        otpDigit4.setText(String.valueOf(otp.charAt(3)));
        otpDigit5.setText(String.valueOf(otp.charAt(4)));
        otpDigit6.setText(String.valueOf(otp.charAt(5)));
    }

    public void showAuthMessage(String authUniqid, String msg) {
        this.authUniqid = authUniqid;
        verifyMessageText.setText(msg);
    }

    public void setVerifyMessage(String msg) {
        verifyMessageText.setText(msg);
    }

    public void showUsername(String username) {
        usernameText.setText("Your username is " + username);
    }

    /**
     * Replaces any open OTP dialog, so at most one is on screen. The dialog cannot be cancelled by
     * back or an outside tap, so the user must pick one of the two buttons.
     */
    void showOtpDialog(final String otp) {
        if (otpDialog != null && otpDialog.isShowing()) {
            otpDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme);
        builder.setTitle("OTP");
        builder.setMessage(otp);
        builder.setPositiveButton("use this otp", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                fillOtpDigits(otp);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        otpDialog = builder.create();
        otpDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        otpDialog.setCancelable(false);
        otpDialog.setCanceledOnTouchOutside(false);
        otpDialog.show();

        // Removes the stored code once it has been offered, so the next onResume does not show the
        // same code again.
        clearOtpPrefs();
    }

    /**
     * onAttach has already set activity by this point, so it is safe to register the receiver here
     * before any views exist. Preferences are cleared so a code stored by an earlier sheet is not
     * offered.
     */
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle);
        //region APIs URLs

        signUpUrl = "https://d3.app-host.example/mapp/index/sign-up-one";
        forgotUsernameUrl = "https://d3.app-host.example/mapp/index/pforgot-username";
        driverUsernameUrl = "https://d3.app-host.example/mapp/index/get-driver-username";
        resendOtpUrl = "https://d3.app-host.example/mapp/index/resend-otp";
        verifyAuthUrl = "https://d3.app-host.example/mapp/api/verify-auth";
        //endregion

        //region register SMS Receiver
        registerSmsReceiver();
        //endregion

        //region Clear OTP Prefs
        clearOtpPrefs();
        //endregion
    }

    @Nullable @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forgot_username_bottom_sheet_layout, container);
        titleText = view.findViewById(R.id.txt_title_bottom_sheet);
        TextView msgText = view.findViewById(R.id.txt_msg_bottom_sheet);
        submitButton = view.findViewById(R.id.btn_submitBottomSheet);
        submitCodeButton = view.findViewById(R.id.btn_submitCodeBottomSheet);
        driverSubmitButton = view.findViewById(R.id.btn_drivernameSubmitBottomSheet);
        driverList = view.findViewById(R.id.recyclerView_SignUp_Step2_forgot_username);
        driverNameLayout = view.findViewById(R.id.ln_forgot_username_screen_bottomSheet);
        ssnInput = view.findViewById(R.id.edt_ssn5_bottomSheet);
        dobInput = view.findViewById(R.id.edt_DOB_bottomSheet);
        firstScreenLayout = view.findViewById(R.id.ln_otp_first_screen_bottomSheet);
        secondScreenLayout = view.findViewById(R.id.ln_otp_second_screen_bottomSheet);
        thirdScreenLayout = view.findViewById(R.id.ln_otp_third_screen_bottomSheet);
        timerText = view.findViewById(R.id.txt_minute_bottomSheet);
        resendOtpText = view.findViewById(R.id.txtResendOTP);
        resendRow = view.findViewById(R.id.trResendOTPBottomSheet);
        usernameText = view.findViewById(R.id.txtUsername);
        verifyMessageText = view.findViewById(R.id.txtMSGVerify_bottomSheet);
        final EditText edtEnterPass = view.findViewById(R.id.edt_EnterPass_BottomSheet);
        final EditText edtConfirmPass = view.findViewById(R.id.edt_ConfirmPass_BottomSheet);

        otpDigit1 = view.findViewById(R.id.edtDigit1);
        otpDigit2 = view.findViewById(R.id.edtDigit2);
        otpDigit3 = view.findViewById(R.id.edtDigit3);
        otpDigit4 = view.findViewById(R.id.edtDigit4);
        otpDigit5 = view.findViewById(R.id.edtDigit5);
        otpDigit6 = view.findViewById(R.id.edtDigit6);
        // Each watcher is bound to its own box, so afterTextChanged can tell which box changed.
        otpDigit1.addTextChangedListener(new OtpTextWatcher(otpDigit1));
        otpDigit2.addTextChangedListener(new OtpTextWatcher(otpDigit2));
        otpDigit3.addTextChangedListener(new OtpTextWatcher(otpDigit3));
        otpDigit4.addTextChangedListener(new OtpTextWatcher(otpDigit4));
        otpDigit5.addTextChangedListener(new OtpTextWatcher(otpDigit5));
        otpDigit6.addTextChangedListener(new OtpTextWatcher(otpDigit6));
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

        ImageView closeImage = view.findViewById(R.id.img_close_dialog);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Only the SSN and date-of-birth screen starts visible. The show methods never hide other
        // screens, so callers must hide the previous one.
        hideDriverNameScreen();
        hideSecondScreen();
        showForgotUsernameScreen();
        hideThirdScreen();

        dobInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerHelper(activity, dobInput).showSimpleDatePicker();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSsnAndDob();
            }
        });

        driverSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitSelectedDriver();
            }
        });

        submitCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitOtp();
            }
        });

        resendOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The receiver may already have been removed by onOtpReceived.
                // unregisterSmsReceiver swallows that case, and registering again starts a new
                // listening window.
                resendOtp();
                unregisterSmsReceiver();
                registerSmsReceiver();

            }
        });
        return view;
    }

    @Override
    public void onOtpReceived(String otp) {
        // A null receiver means a code was already handled for this registration, so later
        // broadcasts are ignored until registerSmsReceiver runs again.
        if (smsReceiver != null) {
            if (resumed) {
                showOtpDialog(otp);
            } else {
                // While the sheet is paused the code is kept under recent_otp, and onResume offers
                // it later.
                SharedPreferences preferences = activity.getSharedPreferences("MAPP_SP_FOR_ACTIVITY_SPECIFIC_ONLY", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("recent_otp", otp);
                editor.apply();
            }
            unregisterSmsReceiver();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a LoginActivity, or this cast throws ClassCastException.
        activity = (LoginActivity) context;
    }

    /**
     * Creates a new receiver on each call and listens for the SMS Retriever broadcast action.
     * startSmsRetriever opens a listening window, and both the success and failure callbacks do
     * nothing.
     */
    void registerSmsReceiver() {
        smsReceiver = new SMSBroadCastReceiver();
        smsReceiver.setOtpListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        activity.registerReceiver(smsReceiver, filter);

        // Start listening for the incoming OTP message
        com.google.android.gms.tasks.Task<Void> task = com.google.android.gms.auth.api.phone.SmsRetriever.getClient(activity).startSmsRetriever();
        task.addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) { }
        });

        task.addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) { }
        });
    }

    public void showForgotUsernameScreen() {
        titleText.setText("Forgot Username");
        firstScreenLayout.setVisibility(View.VISIBLE);
    }

    public void hideFirstScreen() {
        firstScreenLayout.setVisibility(View.GONE);
    }

    public void showUsernameScreen() {
        titleText.setText("Username");
        thirdScreenLayout.setVisibility(View.VISIBLE);
    }

    public void hideThirdScreen() {
        thirdScreenLayout.setVisibility(View.GONE);
    }

    public void showDriverNameScreen() {
        titleText.setText("Select Your Name");
        driverNameLayout.setVisibility(View.VISIBLE);
    }

    public void hideDriverNameScreen() {
        driverNameLayout.setVisibility(View.GONE);
    }

    /**
     * Also restarts the resend countdown, so every entry into this screen gets a full five
     * minutes.
     */
    public void showAuthenticationScreen() {
        titleText.setText("Authentication");
        secondScreenLayout.setVisibility(View.VISIBLE);
        startResendCountdown();
    }

    public void hideSecondScreen() {
        secondScreenLayout.setVisibility(View.GONE);
    }

    /**
     * Runs 300000 ms (5 min) and ticks every second. Each call cancels the previous timer and
     * starts a new one.
     */
    void startResendCountdown() {
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        resendTimer = new CountDownTimer(300000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // %2d pads the minutes to two characters. For 299000 ms left, minutes = 4 and
                // seconds = 299 % 60 = 59, which gives " 4 : 59 ".
                String text = String.format(Locale.US, "%2d : %02d ", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60, TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                timerText.setText(text);
            }

            @Override
            public void onFinish() {
                // On expiry the boxes are cleared and locked and submit is made unclickable.
                // Submit is also made unfocusable, which onResume checks before offering a stored
                // code.
                timerText.setVisibility(View.INVISIBLE);
                resendRow.setVisibility(View.VISIBLE);
                disableOtpInputs();
                submitCodeButton.setClickable(false);
                submitCodeButton.setFocusable(false);
                if(otpDialog != null && otpDialog.isShowing()) {
                    otpDialog.dismiss();
                }
                submitCodeButton.setBackgroundResource(R.drawable.rounded_border_disable_button);
                submitCodeButton.setTextColor(ContextCompat.getColor(activity, R.color.disable_opt_boxes_color));
            }
        }.start();
    }

    /**
     * The field is set to null only when unregistering succeeds. If the receiver was not
     * registered, or is null, the exception is swallowed and the field is left unchanged.
     */
    void unregisterSmsReceiver() {
        try {
            activity.unregisterReceiver(smsReceiver);
            smsReceiver = null;
        } catch (Exception ignored) {}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer so onFinish cannot touch views after the sheet is gone. It also drops
        // any stored code and the receiver.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        clearOtpPrefs();
        unregisterSmsReceiver();
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Delete on an empty box moves focus to the previous box and clears it. For example, with
        // box 4 empty, Delete focuses box 3 and empties it. Returning false lets the EditText
        // still handle the key itself.
        if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            String digit = ((EditText) view).getText().toString();
            switch (view.getId()) {
                case R.id.edtDigit6:
                    if (digit.length() == 0) {
                        otpDigit6.getText().clear();
                        otpDigit5.requestFocus();
                        otpDigit5.getText().clear();
                    }
                    break;
                case R.id.edtDigit5:
                    if (digit.length() == 0) {
                        otpDigit5.getText().clear();
                        otpDigit4.requestFocus();
                        otpDigit4.getText().clear();
                    }
                    break;
                case R.id.edtDigit4:
                    if (digit.length() == 0) {
                        otpDigit4.getText().clear();
                        otpDigit3.requestFocus();
                        otpDigit3.getText().clear();
                    }
                    break;
                case R.id.edtDigit3:
                    if (digit.length() == 0) {
                        otpDigit3.getText().clear();
                        otpDigit2.requestFocus();
                        otpDigit2.getText().clear();
                    }
                    break;
                case R.id.edtDigit2:
                    if (digit.length() == 0) {
                        otpDigit2.getText().clear();
                        otpDigit1.requestFocus();
                        otpDigit1.getText().clear();
                    }
                    break;
                // The first box has no box before it, so it only clears itself.
                case R.id.edtDigit1:
                    if (digit.length() == 0) {
                        otpDigit1.getText().clear();
                    }
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        //region check for recently received OTP
        SharedPreferences preferences = activity.getSharedPreferences("MAPP_SP_FOR_ACTIVITY_SPECIFIC_ONLY", Context.MODE_PRIVATE);
        // An empty string means no code is stored. submitCodeButton stops being focusable after
        // the countdown ends, so an expired code is not offered.
        String otp = preferences.getString("recent_otp", "");
        if (!otp.isEmpty() && submitCodeButton.isFocusable()) {
            showOtpDialog(otp);
        }
        //endregion
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        EditText digit = (EditText) view;
        if (digit.getText().length() > 0) {
            digit.getText().clear();
        }
        return false;
    }

    /**
     * Once a box holds exactly one character, focus moves to the next box and that box is cleared.
     * The sixth box has no case, so focus stays there.
     */
    class OtpTextWatcher implements TextWatcher {
        private View view;

        private OtpTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            switch (view.getId()) {

                case R.id.edtDigit1:
                    if (text.length() == 1) {
                        otpDigit2.requestFocus();
                        otpDigit2.getText().clear();
                    }
                    break;
                case R.id.edtDigit2:
                    if (text.length() == 1) {
                        otpDigit3.requestFocus();
                        otpDigit3.getText().clear();
                    }
                    break;
                case R.id.edtDigit3:
                    if (text.length() == 1) {
                        otpDigit4.requestFocus();
                        otpDigit4.getText().clear();
                    }
                    break;
                case R.id.edtDigit4:
                    if (text.length() == 1) {
                        otpDigit5.requestFocus();
                        otpDigit5.getText().clear();
                    }
                    break;
                case R.id.edtDigit5:
                    if (text.length() == 1) {
                        otpDigit6.requestFocus();
                        otpDigit6.getText().clear();
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Step four. It sends authUniqid, the value set by showAuthMessage, under the driver_uniqid
     * key.
     */
    public void requestDriverUsername() {
        activity.statusText = "forgotuser_step4";
        activity.showLoadingDialogSized("SHOW");
        HashMap<String, String> postParam = new HashMap<>();
        postParam.put("driver_uniqid", authUniqid);
        ApiRequest driverUsernameRequest = new ApiRequest(driverUsernameUrl, postParam, "POST", activity);
        driverUsernameRequest.execute();
    }

    /**
     * Clears and greys out the boxes and makes them unfocusable. Only the touch listeners are
     * removed; the key listeners and text watchers stay attached.
     */
    void disableOtpInputs() {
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
     * setFocusable(false) also turns off focusable-in-touch-mode, so that flag must be turned back
     * on here along with setFocusable(true).
     */
    void enableOtpInputs() {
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
}
