/*
 * Runs a three-step PIN recovery flow inside a bottom sheet hosted by CheckPassCodeActivity: a
 * username request, a six-box one-time code check, then a new-PIN form. Each step fills a
 * parameter map, sets the host's statusText, shows its loading dialog and fires an ApiRequest with
 * the activity as callback. The public show, hide, setAuthInfo and buildRequestParams methods are
 * how the flow moves between steps. An SMS Retriever receiver hands arriving codes to
 * onOtpReceived, which shows a confirm dialog or parks the code in shared preferences until
 * onResume. A five-minute countdown locks the code boxes and reveals a resend row when it runs
 * out.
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

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.velravia.mapp.R;
import com.velravia.mapp.utility.SMSBroadCastReceiver;
import network.ApiRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * One instance serves as touch, key and SMS listener for all six code boxes, so each handler tells
 * the boxes apart by view id.
 */
public class ForgotPinBottomSheet extends BottomSheetDialogFragment implements View.OnTouchListener, View.OnKeyListener, SMSBroadCastReceiver.OtpListener {
    TextView titleText;
    EditText usernameField, newPasscodeField, confirmPasscodeField, otpDigit1, otpDigit2, otpDigit3, otpDigit4, otpDigit5, otpDigit6;
    LinearLayout firstScreen, secondScreen, thirdScreen;
    Button submitButton, submitCodeButton, thirdSubmitButton;
    TextView timerText, resendOtpText, verifyMessageText;
    TableRow resendRow;
    /**
     * authUniqId is null until setAuthInfo runs; it is then sent as verify_auth_uniqid,
     * resend_auth_uniqid and driver_uniqid by the later requests.
     */
    String authUniqId, forgotPinUrl, verifyAuthUrl, resendOtpUrl, resetPinUrl;
    SMSBroadCastReceiver smsReceiver;
    AlertDialog otpDialog;
    /**
     * resumed is true only between onResume and onPause, and decides whether an arriving code may
     * open a dialog at once.
     */
    boolean resumed;
    CheckPassCodeActivity activity;
    CountDownTimer resendTimer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this sheet to CheckPassCodeActivity; attaching it to any other host throws
        // ClassCastException.
        activity = (CheckPassCodeActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is STYLE_NORMAL, so only the theme changes.
        setStyle(0, R.style.BottomSheetDialogStyle);

        forgotPinUrl = "https://api.example/mapp/index/pforgot-pin";
        verifyAuthUrl = "https://api.example/mapp/index/verify-auth-for-pin";
        resendOtpUrl = "https://api.example/mapp/index/resend-otp-for-pin";
        resetPinUrl = "https://api.example/mapp/index/preset-pin";
        // The receiver is registered in onCreate, before any view exists, so a code that arrives
        // while the first screen is still open is caught.
        registerSmsReceiver();
        // Drops any code parked by an earlier sheet so onResume cannot offer a stale one.
        clearRecentOtp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View sheetView = inflater.inflate(R.layout.forgot_pin_bottom_sheet_layout, container);
        titleText = sheetView.findViewById(R.id.txt_title_bottom_sheet);
        TextView messageText = sheetView.findViewById(R.id.txt_msg_bottom_sheet);
        timerText = sheetView.findViewById(R.id.txt_minute_bottomSheet);
        usernameField = sheetView.findViewById(R.id.edt_username_bottomSheet);
        submitButton = sheetView.findViewById(R.id.btn_submitBottomSheet);
        firstScreen = sheetView.findViewById(R.id.ln_otp_first_screen_bottomSheet);
        secondScreen = sheetView.findViewById(R.id.ln_otp_second_screen_bottomSheet);
        submitCodeButton = sheetView.findViewById(R.id.btn_submitCodeBottomSheet);
        resendOtpText = sheetView.findViewById(R.id.txtResendOTP);
        resendRow = sheetView.findViewById(R.id.trResendOTPBottomSheet);
        verifyMessageText = sheetView.findViewById(R.id.txtMSGVerify_bottomSheet);
        otpDigit1 = sheetView.findViewById(R.id.edtDigit1);
        otpDigit2 = sheetView.findViewById(R.id.edtDigit2);
        otpDigit3 = sheetView.findViewById(R.id.edtDigit3);
        otpDigit4 = sheetView.findViewById(R.id.edtDigit4);
        otpDigit5 = sheetView.findViewById(R.id.edtDigit5);
        otpDigit6 = sheetView.findViewById(R.id.edtDigit6);
        // Each watcher is bound to its own box, so typing one digit can push focus to the next
        // box.
        otpDigit1.addTextChangedListener(new DigitTextWatcher(otpDigit1));
        otpDigit2.addTextChangedListener(new DigitTextWatcher(otpDigit2));
        otpDigit3.addTextChangedListener(new DigitTextWatcher(otpDigit3));
        otpDigit4.addTextChangedListener(new DigitTextWatcher(otpDigit4));
        otpDigit5.addTextChangedListener(new DigitTextWatcher(otpDigit5));
        otpDigit6.addTextChangedListener(new DigitTextWatcher(otpDigit6));
        thirdScreen = sheetView.findViewById(R.id.ln_otp_third_screen_bottomSheet);
        thirdSubmitButton = sheetView.findViewById(R.id.btn_submitThirdScreenBottomSheet);
        newPasscodeField = sheetView.findViewById(R.id.edt_EnterPass_BottomSheet);
        confirmPasscodeField = sheetView.findViewById(R.id.edt_ConfirmPass_BottomSheet);
        // Touch clears a filled box on tap; key handling covers backspace on an empty box.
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
        ImageView img = sheetView.findViewById(R.id.img_close_dialog);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForgotPinBottomSheet.this.dismiss();
            }
        });
        // The sheet always starts on step one, with screens two and three hidden.
        hideSecondScreen();
        hideThirdScreen();
        showForgotPinScreen();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgotPinBottomSheet.this.requestForgotPin();
            }
        });
        submitCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgotPinBottomSheet.this.verifyOtp();
            }
        });
        thirdSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgotPinBottomSheet.this.resetPin();
            }
        });
        resendOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgotPinBottomSheet.this.resendOtp();
                // onOtpReceived unregisters after one code, so resending needs a new receiver and
                // a new startSmsRetriever call. Unregistering first keeps an old receiver that is
                // still live from staying registered next to the new one.
                ForgotPinBottomSheet.this.unregisterSmsReceiver();
                ForgotPinBottomSheet.this.registerSmsReceiver();
            }
        });
        return sheetView;
    }

    public void hideFirstScreen() {
        firstScreen.setVisibility(View.GONE);
    }

    public void hideSecondScreen() {
        secondScreen.setVisibility(View.GONE);
    }

    public void hideThirdScreen() {
        thirdScreen.setVisibility(View.GONE);
    }

    /**
     * The show methods only reveal their screen and set the title; callers pair them with the
     * matching hide call.
     */
    public void showForgotPinScreen() {
        titleText.setText("Forgot PIN");
        firstScreen.setVisibility(View.VISIBLE);
    }

    public void showAuthScreen() {
        titleText.setText("Authentication");
        secondScreen.setVisibility(View.VISIBLE);
        // Each display of the code screen restarts the five-minute countdown.
        startResendCountdown();
    }

    public void showResetPinScreen() {
        titleText.setText("Reset PIN");
        thirdScreen.setVisibility(View.VISIBLE);
    }

    private void requestForgotPin() {
        // statusText tells the shared activity callback which response the next ApiRequest result
        // belongs to.
        activity.statusText = "forgotpass_step1";
        activity.showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap();
        params.put("username", usernameField.getText().toString());
        params.put("forgotpassword", "1");
        // A token is fetched and stored for every request rather than reused.
        params.put("t", activity.fetchAndStoreToken());

        new ApiRequest(forgotPinUrl, params, "POST", activity).execute();
    }

    private void verifyOtp() {
        activity.statusText = "forgotpass_step2";
        activity.showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap();
        params.put("t", activity.fetchAndStoreToken());
        params.put("verify_auth_uniqid", authUniqId);
        params.put("forgotPass", "true");
        // Empty boxes add nothing, so a half-filled row sends a shorter code; boxes holding 4, 8,
        // 1, 0, 2, 9 send "481029".
        params.put("otp", otpDigit1.getText().toString() + otpDigit2.getText().toString() + otpDigit3.getText().toString() + otpDigit4.getText().toString() + otpDigit5.getText().toString() + otpDigit6.getText().toString());
        new ApiRequest(verifyAuthUrl, params, "POST", activity).execute();
    }

    private void resendOtp() {
        activity.statusText = "resend_otp";
        activity.showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap();
        // Uses the id from setAuthInfo, so a resend before that call sends a null value.
        params.put("resend_auth_uniqid", authUniqId);
        params.put("t", activity.fetchAndStoreToken());
        new ApiRequest(resendOtpUrl, params, "POST", activity).execute();
    }

    private void resetPin() {
        activity.statusText = "reset_pass";
        activity.showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap();
        params.put("t", activity.fetchAndStoreToken());
        // Both entries are sent as typed, with no local check that they match.
        params.put("new_passcode", newPasscodeField.getText().toString());
        params.put("re_passcode", confirmPasscodeField.getText().toString());
        params.put("driver_uniqid", authUniqId);
        new ApiRequest(resetPinUrl, params, "POST", activity).execute();
    }

    /**
     * Must be called before verifyOtp, resendOtp or resetPin, or their maps carry a null id.
     */
    public void setAuthInfo(String uniqId, String message) {
        authUniqId = uniqId;
        verifyMessageText.setText(message);
    }

    public void setVerifyMessage(String message) {
        verifyMessageText.setText(message);
    }

    /**
     * Called once the server has accepted the new PIN: clears both PIN fields and closes the
     * sheet, leaving the lock screen to check the new PIN.
     */
    public void buildRequestParams() {
        newPasscodeField.setText("");
        confirmPasscodeField.setText("");
        dismiss();
    }

    // Moves focus to the next OTP box (and clears it) once a digit is typed.
    class DigitTextWatcher implements TextWatcher {
        /**
         * Only the id of target is read, to pick which box receives focus next.
         */
        private View target;

        private DigitTextWatcher(View target) {
            this.target = target;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // One character in box n moves focus to box n+1 and empties it, so digits fill
            // forward. A paste of two characters or a deletion leaves length not equal to one and
            // does nothing. Box 6 has no case, so focus stays on the last box.
            String s = editable.toString();
            switch (target.getId()) {
                case R.id.edtDigit5:
                    if (s.length() == 1) {
                        otpDigit6.requestFocus();
                        otpDigit6.getText().clear();
                    }
                    break;
                case R.id.edtDigit1:
                    if (s.length() == 1) {
                        otpDigit2.requestFocus();
                        otpDigit2.getText().clear();
                    }
                    break;
                case R.id.edtDigit2:
                    if (s.length() == 1) {
                        otpDigit3.requestFocus();
                        otpDigit3.getText().clear();
                    }
                    break;
                case R.id.edtDigit3:
                    if (s.length() == 1) {
                        otpDigit4.requestFocus();
                        otpDigit4.getText().clear();
                    }
                    break;
                case R.id.edtDigit4:
                    if (s.length() == 1) {
                        otpDigit5.requestFocus();
                        otpDigit5.getText().clear();
                    }
                    break;
            }
        }
    }

    void startResendCountdown() {
        // Cancels the running timer so two countdowns never write the same label or both fire
        // onFinish.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        // 300000 ms is five minutes, ticking once per second.
        resendTimer = new CountDownTimer(300000L, 1000L) {
            @Override
            public void onFinish() {
                timerText.setVisibility(View.INVISIBLE);
                resendRow.setVisibility(View.VISIBLE);
                // Once the time is up the boxes are emptied and locked and submit stops
                // responding. Its focusable flag is what onResume reads to tell whether a parked
                // code can still be used.
                disableOtpInputs();
                submitCodeButton.setClickable(false);
                submitCodeButton.setFocusable(false);
                // A dialog offering a code is closed, since that code can no longer be submitted.
                if (otpDialog != null && otpDialog.isShowing()) {
                    otpDialog.dismiss();
                }

                submitCodeButton.setBackgroundResource(R.drawable.rounded_border_disable_button);
                submitCodeButton.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.disable_opt_boxes_color));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Minutes and seconds are each taken mod 60: 299500 ms left gives toMinutes 4 and
                // toSeconds 299, 299 % 60 is 59, so the label reads " 4 : 59 ", with %2d padding
                // minutes to two places with a space.
                String time = String.format(Locale.US, "%2d : %02d ", new Object[]{TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60L, TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60L});
                timerText.setText(time);
            }
        }.start();
    }

    void registerSmsReceiver() {
        // A fresh receiver is made on every call, with this sheet as its listener.
        smsReceiver = new SMSBroadCastReceiver();
        smsReceiver.setOtpListener(this);
        IntentFilter filter = new IntentFilter();
        // This action is SmsRetriever.SMS_RETRIEVED_ACTION written as a literal.
        filter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        // Passing SEND_PERMISSION limits delivery to broadcasters that hold that permission.
        activity.registerReceiver(smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null);
        // startSmsRetriever begins the listening window; its success and failure listeners are
        // empty, so a failure shows nothing.
        Task<Void> task = SmsRetriever.getClient(activity).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    void unregisterSmsReceiver() {
        try {
            // unregisterReceiver throws if the receiver is not registered; that is swallowed, and
            // smsReceiver is nulled only when unregistering succeeds.
            activity.unregisterReceiver(smsReceiver);
            smsReceiver = null;
        } catch (Exception ignored) {
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from touching views after the sheet is gone.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        // Clears the parked code and releases the receiver so neither outlives the sheet.
        clearRecentOtp();
        unregisterSmsReceiver();
    }

    @Override
    public void onOtpReceived(String otp) {
        // A null receiver means the listener is already released, so a late delivery is ignored.
        if (smsReceiver != null) {
            // A dialog can open only while resumed; otherwise the code waits in preferences for
            // onResume.
            if (resumed) {
                showOtpDialog(otp);
            } else {
                // Kept until onResume shows it.
                SharedPreferences.Editor editor = activity.getSharedPreferences("MAPP_SP_FOR_ACTIVITY_SPECIFIC_ONLY", Context.MODE_PRIVATE).edit();
                editor.putString("recent_otp", otp);
                editor.apply();
            }

            // Each registration accepts one code; the resend click sets up a new one.
            unregisterSmsReceiver();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the six code boxes get this listener, so the cast holds. Tapping a filled box
        // empties it for re-entry.
        EditText et = (EditText) v;
        if (et.getText().length() > 0) {
            et.getText().clear();
        }

        // Returning false lets normal focus and cursor handling still run.
        return false;
    }

    // Backspace on an empty OTP box moves focus back to the previous box and clears it.
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of KEYCODE_DEL is handled, so one press steps back once.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            EditText et = (EditText) v;
            // A box that still holds a digit is left to the default delete. Only an empty box
            // steps back: with box 4 empty, backspace clears box 4, focuses box 3 and empties it.
            String varAtt = et.getText().toString();
            switch (v.getId()) {
                // Box 1 has no earlier box, so it only clears itself.
                case R.id.edtDigit1:
                    if (varAtt.length() == 0) {
                        otpDigit1.getText().clear();
                    }
                    break;
                case R.id.edtDigit2:
                    if (varAtt.length() == 0) {
                        otpDigit2.getText().clear();
                        otpDigit1.requestFocus();
                        otpDigit1.getText().clear();
                    }
                    break;
                case R.id.edtDigit3:
                    if (varAtt.length() == 0) {
                        otpDigit3.getText().clear();
                        otpDigit2.requestFocus();
                        otpDigit2.getText().clear();
                    }
                    break;
                case R.id.edtDigit4:
                    if (varAtt.length() == 0) {
                        otpDigit4.getText().clear();
                        otpDigit3.requestFocus();
                        otpDigit3.getText().clear();
                    }
                    break;
                case R.id.edtDigit5:
                    if (varAtt.length() == 0) {
                        otpDigit5.getText().clear();
                        otpDigit4.requestFocus();
                        otpDigit4.getText().clear();
                    }
                    break;
                case R.id.edtDigit6:
                    if (varAtt.length() == 0) {
                        otpDigit6.getText().clear();
                        otpDigit5.requestFocus();
                        otpDigit5.getText().clear();
                    }
            }
        }

        // Returning false lets the EditText also handle the key.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Codes arriving from now until onResume are parked instead of shown.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        SharedPreferences pref = activity.getSharedPreferences("MAPP_SP_FOR_ACTIVITY_SPECIFIC_ONLY", Context.MODE_PRIVATE);
        String otp = pref.getString("recent_otp", "");
        // An empty default means nothing is parked; a focusable submit means the countdown has not
        // expired, so the parked code can still be used.
        if (!otp.isEmpty() && submitCodeButton.isFocusable()) {
            showOtpDialog(otp);
        }

    }

    void showOtpDialog(String otp) {
        // Only one code dialog is kept open; a newer code replaces the older dialog.
        if (otpDialog != null && otpDialog.isShowing()) {
            otpDialog.dismiss();
        }

        AlertDialog.Builder builder =new AlertDialog.Builder( activity, R.style.DialogTheme);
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
        // The dialog cannot be cancelled by back or an outside tap, so one of its two buttons must
        // be pressed.
        otpDialog.setCancelable(false);
        otpDialog.setCanceledOnTouchOutside(false);
        otpDialog.show();
        // Clearing after show means a parked code is offered once, even if the user cancels.
        clearRecentOtp();
    }

    /**
     * Locking removes focus and the touch listener; the key listeners and text watchers stay
     * attached.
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
        otpDigit1.setOnTouchListener((View.OnTouchListener) null);
        otpDigit2.setOnTouchListener((View.OnTouchListener) null);
        otpDigit3.setOnTouchListener((View.OnTouchListener) null);
        otpDigit4.setOnTouchListener((View.OnTouchListener) null);
        otpDigit5.setOnTouchListener((View.OnTouchListener) null);
        otpDigit6.setOnTouchListener((View.OnTouchListener) null);
    }

    void enableOtpInputs() {
        otpDigit1.setBackgroundResource(R.drawable.border_rounded_edittextview);
        otpDigit2.setBackgroundResource(R.drawable.border_rounded_edittextview);
        otpDigit3.setBackgroundResource(R.drawable.border_rounded_edittextview);
        otpDigit4.setBackgroundResource(R.drawable.border_rounded_edittextview);
        otpDigit5.setBackgroundResource(R.drawable.border_rounded_edittextview);
        otpDigit6.setBackgroundResource(R.drawable.border_rounded_edittextview);
        // setFocusable(false) also turns off focus in touch mode, so that flag must be restored
        // before the boxes can be tapped into again.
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
        // Reattaches the tap-to-clear listener removed by disableOtpInputs.
        otpDigit1.setOnTouchListener(this);
        otpDigit2.setOnTouchListener(this);
        otpDigit3.setOnTouchListener(this);
        otpDigit4.setOnTouchListener(this);
        otpDigit5.setOnTouchListener(this);
        otpDigit6.setOnTouchListener(this);
    }

    public void clearRecentOtp() {
        // clear removes every key in this preferences file, not only recent_otp.
        activity.getSharedPreferences("MAPP_SP_FOR_ACTIVITY_SPECIFIC_ONLY", Context.MODE_PRIVATE).edit().clear().apply();
    }

    public void fillOtpDigits(String otp) {
        // A null or short code fills nothing; characters past the sixth are ignored.
        if (otp == null || otp.length() < 6) {
            return;
        }
        // Each setText fires a watcher that empties the next box before that box is filled, so for
        // "481029" all six boxes end up holding their digit.
        otpDigit1.setText(String.valueOf(otp.charAt(0)));
        otpDigit2.setText(String.valueOf(otp.charAt(1)));
        otpDigit3.setText(String.valueOf(otp.charAt(2)));
        otpDigit4.setText(String.valueOf(otp.charAt(3)));
        otpDigit5.setText(String.valueOf(otp.charAt(4)));
        otpDigit6.setText(String.valueOf(otp.charAt(5)));
    }
}
