/*
 * Drives the six-box code entry step of sign-up. The user types a code or accepts one from a
 * dialog, the code is posted for verification, and a new code can be requested once a five-minute
 * countdown runs out. An SMS Retriever receiver registered in onCreate calls onOtpReceived, which
 * either offers the code in a dialog at once or, while the fragment is paused, stores it in shared
 * preferences for onResume to offer. The countdown's finish locks the boxes and the verify button,
 * and enableVerify unlocks them. onResume reads verifyButton.isFocusable() to tell whether the
 * countdown is still running.
 */
package com.velravia.mapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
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
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.velravia.mapp.R;
import com.velravia.mapp.utility.SMSBroadCastReceiver;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.model2.Binding;
import network.ApiRequest;

/**
 * Acts as its own touch, key and OTP listener, so one onTouch and one onKey serve all six boxes
 * and choose what to do by view id.
 */
public class OtpVerifyFragment extends Fragment implements View.OnTouchListener,
        View.OnKeyListener,
        SMSBroadCastReceiver.OtpListener {

    public OtpVerifyFragment() {
    }

    /**
     * Host activity, set in onAttach; every request, dialog, preference access and receiver
     * registration goes through it, so none of these can run before attach.
     */
    LoginActivity loginActivity;
    TextView timerText, resendText, messageText;
    Button verifyButton;
    EditText otpDigit1, otpDigit2, otpDigit3, otpDigit4, otpDigit5, otpDigit6;
    /**
     * otpMessage is copied into messageText only in onCreateView, so setOtpMessage has to be
     * called before the view is created; enteredOtp holds the last code built by verifyOtp.
     */
    String otpMessage, enteredOtp;
    String verifyUrl, resendUrl;
    /**
     * Non-null while a receiver is registered; onOtpReceived ignores codes when it is null, and a
     * successful unregisterSmsReceiver sets it back to null.
     */
    SMSBroadCastReceiver smsReceiver;
    TableRow signupRow1, signupRow2;
    TableRow resendRow;
    /**
     * Single running countdown; startTimer cancels the previous one before making a new one, so
     * two timers never write to timerText at once.
     */
    CountDownTimer countDownTimer;

    /**
     * Kept so that a newer code or the countdown running out can dismiss the dialog already on
     * screen.
     */
    AlertDialog otpDialog;
    /**
     * True between onResume and onPause; decides whether an arriving code is shown at once or
     * stored for later.
     */
    boolean resumed;

    public void setOtpMessage(String otpMessageLine) {
        this.otpMessage = otpMessageLine;
    }

    @Override
    public void onOtpReceived(String otp) {
        // A null receiver means a code was already handled, so late broadcasts are ignored.
        if (smsReceiver != null) {
            // A dialog is shown only while the fragment is in the foreground; otherwise the code
            // waits under the recent_otp key until onResume picks it up.
            if (resumed) {
                showOtpDialog(otp);
            } else {
                SharedPreferences sharedPreferences = loginActivity.getSharedPreferences("MAPP_SP_FOR_ACTIVITY_SPECIFIC_ONLY", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("recent_otp", otp);
                editor.apply();
            }
            // Unregistering after the first code means one code is handled per registration; a
            // resend registers a fresh receiver.
            unregisterSmsReceiver();
        }
    }

    // Re-enables OTP entry, restarts the countdown and shows the given message
    public void enableVerify(String resendText) {
        timerText.setVisibility(View.VISIBLE);
        startTimer();
        resendRow.setVisibility(View.GONE);

        enableOtpBoxes();
        // The button's focusable flag also serves as the "countdown still running" marker that
        // onResume checks before offering a stored code.
        verifyButton.setClickable(true);
        verifyButton.setFocusable(true);
        verifyButton.setBackgroundResource(R.drawable.rounded_border_button);
        verifyButton.setTextColor(ContextCompat.getColor(loginActivity,R.color.white));
        messageText.setText(resendText);
    }

    public void verifyOtp() {
        HashMap<String, String> dataMap = new HashMap<>();
        loginActivity.showLoadingDialogSized("SHOW");
        loginActivity.statusText = "SIGN_UP_VERIFY_OTP";
        // Empty boxes add nothing, so a partly filled entry gives a shorter string; boxes holding
        // 4, 8, 1, 5, 9, 2 give "481592".
        enteredOtp = otpDigit1.getText().toString() + otpDigit2.getText().toString() + otpDigit3.getText().toString() + otpDigit4.getText().toString() + otpDigit5.getText().toString() + otpDigit6.getText().toString();
        dataMap.put("otp", enteredOtp);
        dataMap.put("signup", "true");
        Binding selectedAccount = loginActivity.selectedAccount;
        // The account id is optional here, and the key is left out of the request when no account
        // is selected.
        if (selectedAccount != null) {
            dataMap.put("verify_auth_uniqid", selectedAccount.uniqId);
        }
        ApiRequest apiRequest = new ApiRequest(verifyUrl, dataMap, "POST", loginActivity);
        apiRequest.execute();
    }

    public void resendOtp() {
        HashMap<String, String> dataMap = new HashMap<>();
        loginActivity.showLoadingDialogSized("SHOW");
        loginActivity.statusText = "SIGN_UP_RESEND_OTP";
        dataMap.put("resend_auth_uniqid", loginActivity.selectedAccount.uniqId);
        ApiRequest apiRequest = new ApiRequest(resendUrl, dataMap, "POST", loginActivity);
        apiRequest.execute();
    }

    /**
     * Both attach overloads store the host; the cast throws ClassCastException if the fragment is
     * added to any activity that is not a LoginActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        loginActivity = (LoginActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        loginActivity = (LoginActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        verifyUrl = "https://api.example/mapp/api/verify-auth";
        resendUrl = "https://api.example/mapp/index/resend-otp";

        // Runs after onAttach, so loginActivity is available. Listening starts before the view
        // exists, and a code that arrives before onResume is stored rather than shown.
        registerSmsReceiver();
        // Wipes any code left from an earlier visit so that onResume does not offer a stale one.
        clearRecentOtp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up_step__enter_otp_new, container, false);
        otpDigit1 = view.findViewById(R.id.edtDigit1);
        otpDigit2 = view.findViewById(R.id.edtDigit2);
        otpDigit3 = view.findViewById(R.id.edtDigit3);
        otpDigit4 = view.findViewById(R.id.edtDigit4);
        otpDigit5 = view.findViewById(R.id.edtDigit5);
        otpDigit6 = view.findViewById(R.id.edtDigit6);
        // Each watcher moves focus to the next box when its own box gets one character; see
        // OtpDigitWatcher.
        otpDigit1.addTextChangedListener(new OtpDigitWatcher(otpDigit1));
        otpDigit2.addTextChangedListener(new OtpDigitWatcher(otpDigit2));
        otpDigit3.addTextChangedListener(new OtpDigitWatcher(otpDigit3));
        otpDigit4.addTextChangedListener(new OtpDigitWatcher(otpDigit4));
        otpDigit5.addTextChangedListener(new OtpDigitWatcher(otpDigit5));
        otpDigit6.addTextChangedListener(new OtpDigitWatcher(otpDigit6));
        messageText = view.findViewById(R.id.txtMSG_ENTER_OTP);
        messageText.setText(otpMessage);
        verifyButton = view.findViewById(R.id.btnVerifyOTP);
        timerText = view.findViewById(R.id.txt_minute);
        resendText = view.findViewById(R.id.txtResendOTP);
        resendRow = view.findViewById(R.id.trResendOTP);

        // The countdown starts with the view, so the five minutes count from when the screen is
        // built.
        startTimer();

        // Touching a box empties it; disableOtpBoxes removes these touch listeners and
        // enableOtpBoxes puts them back.
        otpDigit1.setOnTouchListener(this);
        otpDigit2.setOnTouchListener(this);
        otpDigit3.setOnTouchListener(this);
        otpDigit4.setOnTouchListener(this);
        otpDigit5.setOnTouchListener(this);
        otpDigit6.setOnTouchListener(this);

        // The key listeners make delete on an empty box step back to the previous box.
        otpDigit1.setOnKeyListener(this);
        otpDigit2.setOnKeyListener(this);
        otpDigit3.setOnKeyListener(this);
        otpDigit4.setOnKeyListener(this);
        otpDigit5.setOnKeyListener(this);
        otpDigit6.setOnKeyListener(this);

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyOtp();
            }
        });

        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receiver is restarted after the request so the retriever listens again for
                // the new code, because the old receiver may already have been removed after the
                // first code.
                resendOtp();
                unregisterSmsReceiver();
                registerSmsReceiver();
            }
        });

        signupRow1 = view.findViewById(R.id.tr1_signup_reg);
        signupRow2 = view.findViewById(R.id.tr2_signup_reg);

        // hasSignUpFlag picks which of the two header rows is shown; exactly one is visible.
        if (loginActivity.hasSignUpFlag) {
            signupRow1.setVisibility(View.VISIBLE);
            signupRow2.setVisibility(View.GONE);
        } else {
            signupRow1.setVisibility(View.GONE);
            signupRow2.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Cancels any running countdown first, so calling this again restarts the full five minutes.
     */
    void startTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 300000 ms is five minutes, with a tick every 1000 ms.
        countDownTimer = new CountDownTimer(300000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Worked example: at 125000 ms left, toMinutes gives 2 and toSeconds gives 125 %
                // 60 = 5, so the text is " 2 : 05 "; %2d pads the minutes with a space and %02d
                // zero-pads the seconds.
                String timeString = String.format(Locale.US, "%2d : %02d ", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60, TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                timerText.setText(timeString);
            }

            // When time runs out the boxes are emptied and locked and the verify button is made
            // non-focusable, which is the flag onResume checks. Any open code dialog is closed so
            // an expired code cannot be filled in.
            public void onFinish() {
                timerText.setVisibility(View.INVISIBLE);
                resendRow.setVisibility(View.VISIBLE);

                disableOtpBoxes();
                verifyButton.setClickable(false);
                verifyButton.setFocusable(false);

                if (otpDialog != null && otpDialog.isShowing()) {
                    otpDialog.dismiss();
                }
                verifyButton.setBackgroundResource(R.drawable.rounded_border_disable_button);
                verifyButton.setTextColor(ContextCompat.getColor(loginActivity,R.color.disable_opt_boxes_color));
            }
        }.start();
    }

    void registerSmsReceiver() {
        // A new receiver object replaces the field on each call, which is why the resend handler
        // unregisters the old one first.
        smsReceiver = new SMSBroadCastReceiver();
        smsReceiver.setOtpListener(this);

        IntentFilter intentFilter = new IntentFilter();
        // The receiver only hears this action; startSmsRetriever below starts the listening whose
        // result arrives as this broadcast.
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        loginActivity.registerReceiver(smsReceiver, intentFilter);

        SmsRetrieverClient client = SmsRetriever.getClient(loginActivity);
        Task<Void> task = client.startSmsRetriever();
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
        // unregisterReceiver throws when the receiver is not registered, for example on a second
        // call after a code was handled. The exception is swallowed, and in that case smsReceiver
        // keeps its value.
        try {
            loginActivity.unregisterReceiver(smsReceiver);
            smsReceiver = null;
        } catch (Exception ex) {
            //just in case the SmsReceiver is not registered
        }
    }

    public void clearRecentOtp() {
        SharedPreferences sharedPreferences = loginActivity.getSharedPreferences("MAPP_SP_FOR_ACTIVITY_SPECIFIC_ONLY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear() removes every entry in this preferences file, not only recent_otp.
        editor.clear();
        editor.apply();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the six OTP boxes get this listener, so the cast holds.
        EditText editText = (EditText) v;

        if (editText.getText().length() > 0) {
            // Touching a filled box empties it so the digit can be retyped.
            editText.getText().clear();
        }

        // Returning false leaves the event unconsumed, so the box still takes focus and places the
        // cursor as usual.
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of delete is handled, so one press acts once rather than on both down
        // and up.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            EditText editText = (EditText) v;
            String text = editText.getText().toString();
            EditText etpv;
            switch (v.getId()) {
                case R.id.edtDigit1:
                    if (text.length() == 0) {
                        etpv = otpDigit1;
                        etpv.getText().clear();
                    }
                    break;

                case R.id.edtDigit2:
                    // Delete on an already empty box clears it, moves focus to the box before it
                    // and empties that one too, so backspacing walks left one digit per press.
                    if (text.length() == 0) {
                        otpDigit2.getText().clear();
                        otpDigit1.requestFocus();
                        etpv = otpDigit1;
                        etpv.getText().clear();
                    }
                    break;

                case R.id.edtDigit3:
                    // Example: after typing "12", focus sits on empty box 3; delete clears box 2
                    // and focuses it, leaving only "1".
                    if (text.length() == 0) {
                        otpDigit3.getText().clear();
                        otpDigit2.requestFocus();
                        etpv = otpDigit2;
                        etpv.getText().clear();
                    }
                    break;

                case R.id.edtDigit4:
                    if (text.length() == 0) {
                        otpDigit4.getText().clear();
                        otpDigit3.requestFocus();
                        etpv = otpDigit3;
                        etpv.getText().clear();
                    }
                    break;

                case R.id.edtDigit5:
                    if (text.length() == 0) {
                        otpDigit5.getText().clear();
                        otpDigit4.requestFocus();
                        etpv = otpDigit4;
                        etpv.getText().clear();
                    }
                    break;

                case R.id.edtDigit6:
                    if (text.length() == 0) {
                        otpDigit6.getText().clear();
                        otpDigit5.requestFocus();
                        etpv = otpDigit5;
                        etpv.getText().clear();
                    }
                    break;

                default:
                    break;
            }
        }
        // Returning false lets the delete key still reach the box's own handling.
        return false;
    }

    /**
     * Needs at least six characters and uses only the first six. Each setText fires that box's
     * watcher, which clears the next box before that box is filled, so filling in order from box 1
     * keeps all six digits. For "739204", box 1 gets "7", box 2 is cleared and then set to "3",
     * and so on up to box 6.
     */
    public void fillOtpDigits(String otpMsg) {
        otpDigit1.setText(String.valueOf(otpMsg.charAt(0)));
        otpDigit2.setText(String.valueOf(otpMsg.charAt(1)));
        otpDigit3.setText(String.valueOf(otpMsg.charAt(2)));
        otpDigit4.setText(String.valueOf(otpMsg.charAt(3)));
        otpDigit5.setText(String.valueOf(otpMsg.charAt(4)));
        otpDigit6.setText(String.valueOf(otpMsg.charAt(5)));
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
        SharedPreferences sharedPreferences = loginActivity.getSharedPreferences("MAPP_SP_FOR_ACTIVITY_SPECIFIC_ONLY", Context.MODE_PRIVATE);
        String recentOtp = sharedPreferences.getString("recent_otp", "");
        // A stored code is offered only while the verify button is still focusable, that is,
        // before the countdown has expired; the empty default means no code was stored.
        if (!recentOtp.isEmpty() && verifyButton.isFocusable()) {
            showOtpDialog(recentOtp);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from touching views after the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Drops any code that was never shown and stops listening, so the receiver does not
        // outlive the fragment.
        clearRecentOtp();
        unregisterSmsReceiver();
    }

    void showOtpDialog(final String recentOtp) {
        // Only one code dialog is kept; a newer code replaces the one on screen.
        if (otpDialog != null && otpDialog.isShowing()) {
            otpDialog.dismiss();
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(loginActivity, R.style.DialogTheme);
        alertDialog.setTitle("OTP");
        alertDialog.setMessage(recentOtp);
        alertDialog.setPositiveButton("use this otp", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Accepting only fills the six boxes; the user still has to press verify.
                fillOtpDigits(recentOtp);
                dialog.dismiss();
            }
        });
        alertDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        otpDialog = alertDialog.create();
        otpDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        // Back and outside taps do not close the dialog, so it stays until a button is chosen or
        // the countdown's onFinish dismisses it.
        otpDialog.setCancelable(false);
        otpDialog.setCanceledOnTouchOutside(false);
        otpDialog.show();
        // The code is removed from preferences once shown, so onResume will not offer it again.
        clearRecentOtp();
    }

    /**
     * Moves focus forward one box as soon as a box holds a single character and empties the next
     * box, ready for the next digit. Box 6 has no case, so focus stays there after the last digit.
     */
    class OtpDigitWatcher implements TextWatcher {
        /**
         * The box this watcher is attached to; its id picks the switch case.
         */
        private View view;

        private OtpDigitWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            EditText etpv;
            switch (view.getId()) {
                case R.id.edtDigit1:
                    // Length 1 is the trigger; emptying a box (length 0) fires the same callback
                    // but changes nothing.
                    if (text.length() == 1) {
                        otpDigit2.requestFocus();
                        etpv = otpDigit2;
                        etpv.getText().clear();
                    }
                    break;

                case R.id.edtDigit2:
                    if (text.length() == 1) {
                        otpDigit3.requestFocus();
                        etpv = otpDigit3;
                        etpv.getText().clear();
                    }
                    break;

                case R.id.edtDigit3:
                    if (text.length() == 1) {
                        otpDigit4.requestFocus();
                        etpv = otpDigit4;
                        etpv.getText().clear();
                    }
                    break;

                case R.id.edtDigit4:
                    if (text.length() == 1) {
                        otpDigit5.requestFocus();
                        etpv = otpDigit5;
                        etpv.getText().clear();
                    }
                    break;

                case R.id.edtDigit5:
                    if (text.length() == 1) {
                        otpDigit6.requestFocus();
                        etpv = otpDigit6;
                        etpv.getText().clear();
                    }
                    break;

                default:
                    break;
            }
        }
    }
    /**
     * Used when the countdown ends: greys out, empties and locks every box and removes touch
     * clearing, so no digits can be entered until enableOtpBoxes runs.
     */
    void disableOtpBoxes(){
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

    void enableOtpBoxes(){
        otpDigit1.setBackgroundResource(R.drawable.border_rounded_edittextview);
        otpDigit2.setBackgroundResource(R.drawable.border_rounded_edittextview);
        otpDigit3.setBackgroundResource(R.drawable.border_rounded_edittextview);
        otpDigit4.setBackgroundResource(R.drawable.border_rounded_edittextview);
        otpDigit5.setBackgroundResource(R.drawable.border_rounded_edittextview);
        otpDigit6.setBackgroundResource(R.drawable.border_rounded_edittextview);

        // setFocusable(false) also turns off focusability in touch mode, so it has to be turned
        // back on here or the boxes could not be tapped into.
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
