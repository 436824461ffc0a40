/*
 * Runs a three-step password reset in a bottom sheet attached to LoginActivity: a username, then a
 * six-digit OTP, then a new password entered twice. Each step's button posts form fields through
 * ApiRequest with the activity, after setting the activity's statusText and showing its loading
 * dialog; the authUniqId stored by setAuthInfo ties the later requests together. A five-minute
 * countdown governs OTP entry and, when it ends, locks the digit boxes and shows the resend row.
 * An SMS receiver catches the OTP and either offers it in a dialog at once or, while the sheet is
 * paused, saves it in shared preferences so onResume can offer it.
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
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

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
 * Acts as the touch and key listener for all six digit boxes and as the SMS receiver's OTP
 * callback, so the digit-box editing rules are split across onTouch, onKey and OtpDigitWatcher and
 * must be changed together.
 */
public class ForgotPasswordBottomSheet extends BottomSheetDialogFragment implements View.OnTouchListener, View.OnKeyListener, SMSBroadCastReceiver.OtpListener {

    /* Views */
    EditText
            usernameField,
            newPasswordField,
            confirmPasswordField,
            otpDigit1,
            otpDigit2,
            otpDigit3,
            otpDigit4,
            otpDigit5,
            otpDigit6;
    TextView
            titleText, countdownText, resendOtpText, messageText;
    LinearLayout
            stepOneLayout,
            stepTwoLayout,
            stepThreeLayout,
            confirmPassHelpLayout,
            newPassHelpLayout;
    ImageView
            newPassEyeIcon, confirmPassEyeIcon;
    TableRow resendRow;
    CheckBox
            confirmPassCheckBox,
            newPassCheckBox;
    Button
            submitButton,
            submitCodeButton,
            submitThirdButton;

    /*
     * Login Activity instance
     * */
    LoginActivity loginActivity;

    /*
     * Urls for forgot password
     * */
    String
            forgotPassUrl,
            verifyAuthUrl,
            resendOtpUrl,
            resetPassUrl;

    /*
     * Additional variables that are required
     * */
    String authUniqId;
    /**
     * Holds the last OTP dialog built so showOtpDialog and the countdown's finish can dismiss it,
     * keeping at most one on screen.
     */
    AlertDialog otpDialog;
    /**
     * Kept so a new countdown or onDestroy can cancel the running one; without that, an old
     * timer's onFinish could still lock the boxes.
     */
    CountDownTimer countdownTimer;

    /* SMSBroadCastReceiver object for listening to otp sms*/
    SMSBroadCastReceiver smsReceiver;
    /**
     * True only between onResume and onPause; onOtpReceived uses it to choose between showing the
     * dialog now and saving the code for later.
     */
    boolean resumed;


    //               Activity methods                    //
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The sheet can only be attached to a LoginActivity; any other host context makes this
        // cast throw ClassCastException.
        loginActivity = (LoginActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style has to be set before the dialog is created, which is why this call sits in
        // onCreate rather than onCreateView.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle);

        forgotPassUrl = "https://app.example/mapp/index/pforgot-password";
        verifyAuthUrl = "https://app.example/mapp/api/verify-auth";
        resendOtpUrl = "https://app.example/mapp/index/resend-otp";
        resetPassUrl = "https://app.example/mapp/index/preset-password";

        // Uses loginActivity, which onAttach has already set because onAttach runs before
        // onCreate.
        startSmsListener();
        // Drops any code saved by an earlier sheet so onResume cannot offer a stale OTP.
        clearSavedOtp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forgot_pass_bottom_sheet_layout, container);

        // Initializations
        //          TextViews
        titleText = view.findViewById(R.id.txt_title_bottom_sheet);
        messageText = view.findViewById(R.id.txt_msg_bottom_sheet);

        //          Buttons
        submitButton = view.findViewById(R.id.btn_submitBottomSheet);
        submitCodeButton = view.findViewById(R.id.btn_submitCodeBottomSheet);
        submitThirdButton = view.findViewById(R.id.btn_submitThirdScreenBottomSheet);

        //          Username and Linear Layouts
        usernameField = view.findViewById(R.id.edt_username_bottomSheet);
        stepOneLayout = view.findViewById(R.id.ln_otp_first_screen_bottomSheet);
        stepTwoLayout = view.findViewById(R.id.ln_otp_second_screen_bottomSheet);
        stepThreeLayout = view.findViewById(R.id.ln_otp_third_screen_bottomSheet);

        //          TextViews
        countdownText = view.findViewById(R.id.txt_minute_bottomSheet);
        resendOtpText = view.findViewById(R.id.txtResendOTP);

        //          TableRow
        resendRow = view.findViewById(R.id.trResendOTPBottomSheet);

        //          Messages
        messageText = view.findViewById(R.id.txtMSGVerify_bottomSheet);

        //          OTP edit text boxes
        otpDigit1 = view.findViewById(R.id.edtDigit1);
        otpDigit2 = view.findViewById(R.id.edtDigit2);
        otpDigit3 = view.findViewById(R.id.edtDigit3);
        otpDigit4 = view.findViewById(R.id.edtDigit4);
        otpDigit5 = view.findViewById(R.id.edtDigit5);
        otpDigit6 = view.findViewById(R.id.edtDigit6);

        // Each watcher remembers its own box so afterTextChanged can tell which box changed and
        // move focus to the next one.
        otpDigit1.addTextChangedListener(new OtpDigitWatcher(otpDigit1));
        otpDigit2.addTextChangedListener(new OtpDigitWatcher(otpDigit2));
        otpDigit3.addTextChangedListener(new OtpDigitWatcher(otpDigit3));
        otpDigit4.addTextChangedListener(new OtpDigitWatcher(otpDigit4));
        otpDigit5.addTextChangedListener(new OtpDigitWatcher(otpDigit5));
        otpDigit6.addTextChangedListener(new OtpDigitWatcher(otpDigit6));

        //          EditText (Password)
        newPasswordField = (EditText) view.findViewById(R.id.edt_EnterPass_BottomSheet);
        confirmPasswordField = (EditText) view.findViewById(R.id.edt_ConfirmPass_BottomSheet);
        // TYPE_TEXT_VARIATION_PASSWORD is a variation of the text class, so it needs
        // TYPE_CLASS_TEXT to mask input.
        newPasswordField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPasswordField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // These calls replace the values set just above and give masked text fields with no
        // suggestions.
        newPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Touching a box clears it (see onTouch); disableOtpFields removes these listeners and
        // enableOtpFields puts them back.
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

        ImageView imgClose = view.findViewById(R.id.img_close_dialog);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Leaves only the username step visible when the sheet opens, because the show methods
        // never hide any other layout.
        hideStepTwo();
        hideStepThree();
        showForgotPasswordStep();

        // Listeners for buttons
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestForgotPassword();
            }
        });
        submitCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyOtp();
            }
        });
        submitThirdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPassword();
            }
        });

        // Listener for resend button
        resendOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendOtp();

                // The receiver is stopped before a new one is registered, because startSmsListener
                // overwrites smsReceiver and the old receiver could not be unregistered
                // afterwards.
                stopSmsListener();
                startSmsListener();
            }
        });

        newPassEyeIcon = view.findViewById(R.id.img_showpassNewPass);
        confirmPassEyeIcon = view.findViewById(R.id.img_showpassConfirmPass);
        confirmPassHelpLayout = view.findViewById(R.id.ln_helpConfirmPass);
        newPassHelpLayout = view.findViewById(R.id.ln_helpNewPass);
        confirmPassCheckBox = view.findViewById(R.id.chkPassConfirmPass);
        newPassCheckBox = view.findViewById(R.id.chkPassNewPass);

        // click listeners for eye icon
        confirmPassHelpLayout.setClickable(true);
        newPassHelpLayout.setClickable(true);
        newPassHelpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox holds the visibility state: checked means the password is shown as
                // plain text, so a click masks it again with a new PasswordTransformationMethod
                // and unchecks the box.
                if (newPassCheckBox.isChecked()) {
                    newPassEyeIcon.setImageResource(R.drawable.ic_eye_show);
                    newPassCheckBox.setChecked(false);
                    newPasswordField.setTransformationMethod(new PasswordTransformationMethod());
                } else {
                    newPassEyeIcon.setImageResource(R.drawable.ic_eye_hide);
                    newPassCheckBox.setChecked(true);
                    newPasswordField.setTransformationMethod(null);
                }
                // Moves the cursor back to the end after the transformation changes, so typing
                // continues after the last character.
                newPasswordField.setSelection(newPasswordField.getText().length());
            }
        });

        confirmPassHelpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as the new-password field, driven by its own checkbox, icon and
                // field.
                if (confirmPassCheckBox.isChecked()) {
                    confirmPassEyeIcon.setImageResource(R.drawable.ic_eye_show);
                    confirmPassCheckBox.setChecked(false);
                    confirmPasswordField.setTransformationMethod(new PasswordTransformationMethod());
                } else {
                    confirmPassEyeIcon.setImageResource(R.drawable.ic_eye_hide);
                    confirmPassCheckBox.setChecked(true);
                    confirmPasswordField.setTransformationMethod(null);
                }
                confirmPasswordField.setSelection(confirmPasswordField.getText().length());
            }

        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the saved code, unregisters the receiver and stops the timer, so nothing can
        // reach this sheet's views or show a dialog after it is gone.
        clearSavedOtp();

        stopSmsListener();

        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;

        // Check if otp is already fetched and Show a dialog for otp fill confirmation
        SharedPreferences preferences = loginActivity.getSharedPreferences("MAPP_SP_FOR_ACTIVITY_SPECIFIC_ONLY", Context.MODE_PRIVATE);
        String recent_otp = preferences.getString("recent_otp", "");

        // Once the countdown has finished, submitCodeButton is made unfocusable, so a code saved
        // after expiry is not offered.
        if (!recent_otp.isEmpty() && submitCodeButton.isFocusable()) {
            showOtpDialog(recent_otp);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        resumed = false;
    }

    //           Implemented Methods for Listeners       //
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only a delete key press on an empty box is handled: it clears that box, moves focus to
        // the previous box and clears that one too. Deleting "4" after moving on to box 5
        // therefore lands in box 4 with it emptied.
        if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            EditText clearEditText = (EditText) view;
            String currentText = clearEditText.getText().toString();

            switch (view.getId()) {
                // The first box has no earlier box, so an empty first box only clears itself.
                case R.id.edtDigit1:
                    if (currentText.length() == 0) {
                        otpDigit1.getText().clear();
                    } else {
                        // A box that still holds text returns false so the EditText deletes its
                        // character normally.
                        return false;
                    }
                    break;
                case R.id.edtDigit2:
                    if (currentText.length() == 0) {
                        otpDigit2.getText().clear();
                        otpDigit1.requestFocus();
                        otpDigit1.getText().clear();
                    } else {
                        return false;
                    }
                    break;
                case R.id.edtDigit3:
                    if (currentText.length() == 0) {
                        otpDigit3.getText().clear();
                        otpDigit2.requestFocus();
                        otpDigit2.getText().clear();
                    } else {
                        return false;
                    }
                    break;
                case R.id.edtDigit4:
                    if (currentText.length() == 0) {
                        otpDigit4.getText().clear();
                        otpDigit3.requestFocus();
                        otpDigit3.getText().clear();
                    } else {
                        return false;
                    }
                    break;
                case R.id.edtDigit5:
                    if (currentText.length() == 0) {
                        otpDigit5.getText().clear();
                        otpDigit4.requestFocus();
                        otpDigit4.getText().clear();
                    } else {
                        return false;
                    }
                    break;
                case R.id.edtDigit6:
                    if (currentText.length() == 0) {
                        otpDigit6.getText().clear();
                        otpDigit5.requestFocus();
                        otpDigit5.getText().clear();
                    } else {
                        return false;
                    }
                    break;
            }
        }
        // Always false, so every key event still reaches the EditText after any focus change made
        // above.
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        EditText clearEditText = (EditText) view;
        String currentText = clearEditText.getText().toString();
        // Touching a filled box empties it so the user retypes that digit; returning false lets
        // the touch still focus the box and place the cursor.
        if (currentText.length() > 0) {
            clearEditText.getText().clear();
        }
        return false;
    }

    /*
     *   Custom methods
     * */

    /*
     * Actions after different steps
     * */
    public void showForgotPasswordStep() {
        titleText.setText("Forgot Password");

        // Each show method only makes its own layout visible and sets the title, so the matching
        // hide method must be called to switch steps.
        stepOneLayout.setVisibility(View.VISIBLE);
    }

    public void showAuthenticationStep() {
        titleText.setText("Authentication");

        // Entering the OTP step starts or restarts the five-minute countdown.
        stepTwoLayout.setVisibility(View.VISIBLE);

        // Start count down timer till 5 minutes
        startCountdown();
    }

    public void showResetPasswordStep() {
        titleText.setText("Reset Password");

        stepThreeLayout.setVisibility(View.VISIBLE);
    }


    public void hideStepOne() {
        stepOneLayout.setVisibility(View.GONE);
    }

    public void hideStepTwo() {
        stepTwoLayout.setVisibility(View.GONE);
    }

    public void hideStepThree() {
        stepThreeLayout.setVisibility(View.GONE);
    }

    /*
     * Messages
     * */
    public void setAuthInfo(String authUniqId, String message) {
        // The id stored here is sent by verifyOtp, resendOtp and resetPassword; until this is
        // called it is null, and HashMap accepts that null as a value.
        this.authUniqId = authUniqId;

        messageText.setText(message);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    /*
     * Making the api request
     * */
    private void requestForgotPassword() {
        // Sets this step's tag on the shared activity and shows its loading dialog before the
        // request is sent; the activity is also passed to ApiRequest.
        loginActivity.statusText = "forgotpass_step1";
        loginActivity.showLoadingDialogSized("SHOW");

        HashMap<String, String> params = new HashMap<>();
        params.put("username", usernameField.getText().toString());
        params.put("forgotpassword", "1");

        new ApiRequest(forgotPassUrl, params, "POST", loginActivity).execute();
    }

    private void verifyOtp() {
        loginActivity.statusText = "forgotpass_step2";
        loginActivity.showLoadingDialogSized("SHOW");

        HashMap<String, String> params = new HashMap<>();
        // Only the stored id and the typed code go to the server at this step; the username is not
        // sent again.
        params.put("verify_auth_uniqid", authUniqId);
        params.put("forgotPass", "true");
        // Boxes are joined in order, and empty boxes add nothing, so a partly filled code is sent
        // shorter than six characters, for example "12" + "" + "4" + "5" + "6" + "7" gives
        // "12457".
        String otp = otpDigit1.getText().toString()
                + otpDigit2.getText().toString()
                + otpDigit3.getText().toString()
                + otpDigit4.getText().toString()
                + otpDigit5.getText().toString()
                + otpDigit6.getText().toString();
        params.put("otp", otp);

        new ApiRequest(verifyAuthUrl, params, "POST", loginActivity).execute();
    }

    private void resendOtp() {
        loginActivity.statusText = "resend_otp";
        loginActivity.showLoadingDialogSized("SHOW");

        HashMap<String, String> params = new HashMap<>();
        // Resend needs only the stored id; the SMS listener is restarted by the click handler, not
        // here.
        params.put("resend_auth_uniqid", authUniqId);

        new ApiRequest(resendOtpUrl, params, "POST", loginActivity).execute();
    }

    private void resetPassword() {
        loginActivity.statusText = "reset_pass";
        loginActivity.showLoadingDialogSized("SHOW");

        HashMap<String, String> params = new HashMap<>();
        params.put("new_password", newPasswordField.getText().toString());
        params.put("re_password", confirmPasswordField.getText().toString());
        // The same stored id is sent under this key for the reset step.
        params.put("driver_uniqid", authUniqId);

        new ApiRequest(resetPassUrl, params, "POST", loginActivity).execute();
    }

    /*
     * Methods for otp confirmation
     * */
    void showOtpDialog(final String recent_otp) {
        // Close the dialog if its already showing
        if (otpDialog != null && otpDialog.isShowing()) {
            // A newer code replaces any dialog still open, so only the latest OTP is offered.
            otpDialog.dismiss();
        }

        // Show dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(loginActivity, R.style.DialogTheme);
        builder.setTitle("OTP");
        builder.setMessage(recent_otp);
        builder.setPositiveButton("use this otp", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Fills all six boxes from the code; see fillOtpDigits for how the focus moves
                // along.
                fillOtpDigits(recent_otp);

                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        otpDialog = builder.create();
        otpDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        // Neither the back key nor a touch outside closes the dialog, so the user has to choose
        // one of its two buttons.
        otpDialog.setCancelable(false);
        otpDialog.setCanceledOnTouchOutside(false);

        // After the dialog is shown the saved code is cleared, so onResume does not offer the same
        // code again.
        otpDialog.show();

        // Clear the saved otp
        clearSavedOtp();
    }

    public void clearSavedOtp() {
        SharedPreferences.Editor preferenceEditor = loginActivity.getSharedPreferences("MAPP_SP_FOR_ACTIVITY_SPECIFIC_ONLY", Context.MODE_PRIVATE).edit();
        // Clears every key in this preferences file, not only the recent_otp key.
        preferenceEditor.clear();
        preferenceEditor.apply();
    }

    public void fillOtpDigits(String recent_otp) {
        // Expects at least six characters, and characters past the sixth are ignored. Setting box
        // 1 fires its watcher, which focuses and clears box 2 before box 2 is set, and so on, so
        // filling in order 1 to 6 leaves every digit in place.
        otpDigit1.setText(String.valueOf(recent_otp.charAt(0)));
        otpDigit2.setText(String.valueOf(recent_otp.charAt(1)));
        otpDigit3.setText(String.valueOf(recent_otp.charAt(2)));
        otpDigit4.setText(String.valueOf(recent_otp.charAt(3)));
        otpDigit5.setText(String.valueOf(recent_otp.charAt(4)));
        otpDigit6.setText(String.valueOf(recent_otp.charAt(5)));
    }


    /*
     * Methods for count down timer
     * */
    void startCountdown() {
        // Cancels any running timer so that only one timer updates the text and only one onFinish
        // locks the boxes.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // 5 × 60 × 1000 = 300000 ms, ticking once per second.
        countdownTimer = new CountDownTimer(5 * 60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Minutes are padded with a space and seconds with a zero: 185000 ms gives 3
                // minutes and 185 % 60 = 5 seconds, shown as " 3 : 05 ".
                String text = String.format(Locale.US, "%2d : %02d ",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
                );
                countdownText.setText(text);
            }

            public void onFinish() {
                // On expiry the countdown is hidden and the resend row is shown in the same place.
                countdownText.setVisibility(View.INVISIBLE);

                resendRow.setVisibility(View.VISIBLE);

                // Clears and locks the boxes so an expired code cannot be typed in.
                disableOtpFields();

                // disable the otp submit button
                submitCodeButton.setClickable(false);
                // Being unfocusable also stops onResume from offering a code saved later.
                submitCodeButton.setFocusable(false);

                // Close the dialog if its already showing
                if (otpDialog != null && otpDialog.isShowing()) {
                    otpDialog.dismiss();
                }

                //change color Disable
                submitCodeButton.setBackgroundResource(R.drawable.rounded_border_disable_button);
                submitCodeButton.setTextColor(ContextCompat.getColor(loginActivity, R.color.disable_opt_boxes_color));
            }
        }.start();
    }

    void disableOtpFields() {
        otpDigit1.setBackgroundResource(R.drawable.disable_otp_boxes);
        otpDigit2.setBackgroundResource(R.drawable.disable_otp_boxes);
        otpDigit3.setBackgroundResource(R.drawable.disable_otp_boxes);
        otpDigit4.setBackgroundResource(R.drawable.disable_otp_boxes);
        otpDigit5.setBackgroundResource(R.drawable.disable_otp_boxes);
        otpDigit6.setBackgroundResource(R.drawable.disable_otp_boxes);
        // Clearing fires each watcher with empty text, and an empty box never moves focus.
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

        // Taking the touch listeners off keeps onTouch from clearing locked boxes; the key
        // listeners stay in place.
        otpDigit1.setOnTouchListener(null);
        otpDigit2.setOnTouchListener(null);
        otpDigit3.setOnTouchListener(null);
        otpDigit4.setOnTouchListener(null);
        otpDigit5.setOnTouchListener(null);
        otpDigit6.setOnTouchListener(null);
    }

    void enableOtpFields() {
        otpDigit1.setBackgroundResource(R.drawable.border_rounded_edittextview);
        otpDigit2.setBackgroundResource(R.drawable.border_rounded_edittextview);
        otpDigit3.setBackgroundResource(R.drawable.border_rounded_edittextview);
        otpDigit4.setBackgroundResource(R.drawable.border_rounded_edittextview);
        otpDigit5.setBackgroundResource(R.drawable.border_rounded_edittextview);
        otpDigit6.setBackgroundResource(R.drawable.border_rounded_edittextview);

        // setFocusable(false) in disableOtpFields also turned off focus in touch mode, and
        // setFocusable(true) does not turn it back on, so both are set here.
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


    // SMS Listening Methods
    void startSmsListener() {

        // Each call makes a fresh receiver and replaces the field, so the previous one must
        // already be unregistered through stopSmsListener.
        smsReceiver = new SMSBroadCastReceiver();
        smsReceiver.setOtpListener(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        // The receiver only listens for SMS Retriever broadcasts, which reach it only after the
        // retriever below has started.
        loginActivity.registerReceiver(smsReceiver, intentFilter);

        // Both the success and the failure callbacks are empty, so a start failure leaves the
        // receiver registered with no code coming.
        Task<Void> task = SmsRetriever.getClient(loginActivity).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // API successfully started
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Fail to start API
            }
        });
    }

    void stopSmsListener() {
        try {
            // Any exception, such as unregistering a receiver that is not registered, is
            // swallowed; smsReceiver is then left unchanged.
            loginActivity.unregisterReceiver(smsReceiver);
            smsReceiver = null;
        } catch (Exception e) {

        }
    }

    @Override
    public void onOtpReceived(String otp) {
        // A null receiver means listening has already stopped, so only the first code after each
        // start is handled.
        if (smsReceiver != null) {
            if (resumed) {
                showOtpDialog(otp);
            } else {
                // While paused the code is saved under recent_otp for onResume to offer, since no
                // dialog is shown then.
                SharedPreferences.Editor preferenceEditor = loginActivity.getSharedPreferences("MAPP_SP_FOR_ACTIVITY_SPECIFIC_ONLY", Context.MODE_PRIVATE).edit();
                preferenceEditor.putString("recent_otp", otp);
                preferenceEditor.apply();
            }

            // Finally stop the receiver
            stopSmsListener();
        }
    }


    /**
     * Moves focus forward one box once a box holds a digit. Box 6 has no case, so focus stays
     * there after the last digit.
     */
    class OtpDigitWatcher implements TextWatcher {
        private View digitView;

        private OtpDigitWatcher(View digitView) {
            this.digitView = digitView;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            switch (digitView.getId()) {
                case R.id.edtDigit1:
                    // The next box is cleared as it takes focus, so typing there starts from an
                    // empty box.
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
            }
        }
    }
}
