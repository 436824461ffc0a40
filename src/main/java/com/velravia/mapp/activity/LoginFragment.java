/*
 * Sign-in screen for the LoginActivity host, offering password login, biometric login,
 * forgot-password and forgot-username sheets, and a link to sign-up. Both login paths set the
 * host's statusText, show its loading dialog and post an ApiRequest with the host as context.
 * Password login posts to loginUrl, set in onCreate, while biometric login posts to the host's own
 * loginUrl field. onStart offers the biometric prompt whenever a device id is stored in the host's
 * lifetime preferences, and a successful match calls biometricLogin.
 */
package com.velravia.mapp.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.velravia.mapp.R;

import network.ApiRequest;

import java.util.HashMap;
import java.util.concurrent.Executor;

public class LoginFragment extends Fragment {

    Button signInButton;
    private Button signUpButton;
    EditText usernameEdit, passwordEdit;
    TextView forgotPasswordText, forgotUsernameText;
    /**
     * Kept so a repeat tap can tell whether the sheet is still showing and avoid opening a second
     * copy.
     */
    public ForgotPasswordBottomSheet forgotPasswordSheet;
    public ForgotUsernameBottomSheet forgotUsernameSheet;
    LoginActivity activity;
    /**
     * Used only by the password path.
     */
    String loginUrl;
    ImageView showPasswordIcon;
    LinearLayout helpLayout;
    CheckBox showPasswordCheck;

    /**
     * Username and password are sent exactly as typed, with no trimming or empty check. The push
     * token is read from "fire_token" and is sent as an empty string if none was stored.
     */
    private void login() {
        activity.statusText = "plogin";
        activity.showLoadingDialogSized("SHOW");
        HashMap<String, String> param = new HashMap<>();
        param.put("username", usernameEdit.getText().toString());
        param.put("pass", passwordEdit.getText().toString());
        SharedPreferences sp_notify = activity.getSharedPreferences("MAPP_SP_NOTIFICATION", Context.MODE_PRIVATE);
        String token = sp_notify.getString("fire_token", "");
        param.put("notification_id", token);
        ApiRequest request = new ApiRequest(loginUrl, param, "POST", activity);
        request.execute();
    }

    private void showBiometricPrompt() {
        // The main executor runs the callbacks on the UI thread, where the toast and the loading
        // dialog may be shown.
        Executor executor = ContextCompat.getMainExecutor(activity);
        BiometricPrompt biometricPrompt = new BiometricPrompt(activity,executor,new BiometricPrompt.AuthenticationCallback(){
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                // Errors, including cancelling or pressing the negative button, only close the
                // prompt and leave the password form in place.
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationFailed() {
                // Called for each rejected attempt while the prompt stays open, so a toast appears
                // every time.
                super.onAuthenticationFailed();
                Toast.makeText(activity.getApplicationContext(),"Authentication failed",Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                biometricLogin();
            }
        });
        SharedPreferences sp = activity.getLifeTimePrefs();
        // An empty stored name gives the description "Welcome ".
        String name = sp.getString("dName", "");
        // BiometricPrompt requires negative button text when device credentials are not allowed,
        // and build() throws without it.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("MAPP Login")
                .setSubtitle(" ")
                .setDescription("Welcome " + name)
                .setNegativeButtonText("Login with password")
                .build();
        biometricPrompt.authenticate(promptInfo);
    }

    /**
     * Public so it can be called directly. It sends the stored dId as uniqid and dAppUniqueNo as
     * recog_id, using empty strings when they are absent.
     */
    public void biometricLogin() {
        activity.statusText = "biometric_login";
        activity.showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        SharedPreferences sp = activity.getLifeTimePrefs();
        String uniqId = sp.getString("dId", "");
        String appUniqueId = sp.getString("dAppUniqueNo", "");
        params.put("uniqid", uniqId);
        params.put("recog_id", appUniqueId);
        ApiRequest request = new ApiRequest(activity.loginUrl, params, "POST", activity);
        request.execute();
    }

    // Offers biometric login only when a device id has been stored earlier
    void checkBiometricOnStart() {
        SharedPreferences sp = activity.getLifeTimePrefs();
        // An empty stored id means no prompt is shown.
        Boolean showBio = sp.getString("dAppUniqueNo", "").isEmpty() ? false : true;
        if (showBio) showBiometricPrompt();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginUrl = "https://driver-portal.example/mapp/api/plogin";
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        activity = (LoginActivity)context;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (LoginActivity)context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_in_new, container, false);
        usernameEdit = view.findViewById(R.id.edt_username_signInFrag);
        passwordEdit = view.findViewById(R.id.edt_password_signInFrag);

        passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
        // The no-suggestions and password flags keep the keyboard from suggesting or learning the
        // typed text.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS|InputType.TYPE_TEXT_VARIATION_PASSWORD);

        forgotPasswordText = view.findViewById(R.id.txtForgotPass);
        forgotUsernameText = view.findViewById(R.id.txtForgotUsername);
        showPasswordIcon = view.findViewById(R.id.img_showpass);
        helpLayout = view.findViewById(R.id.ln_help);
        showPasswordCheck = view.findViewById(R.id.chkPass);
        helpLayout.setClickable(true);

        showPasswordIcon.setImageResource(R.drawable.ic_eye_show);

        // Toggles between masked and plain password text
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox holds the toggle state; a null transformation shows the password as
                // plain text.
                if(showPasswordCheck.isChecked()) {
                    showPasswordIcon.setImageResource(R.drawable.ic_eye_show);
                    showPasswordCheck.setChecked(false);
                    passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
                }
                else {
                    showPasswordIcon.setImageResource(R.drawable.ic_eye_hide);
                    showPasswordCheck.setChecked(true);
                    passwordEdit.setTransformationMethod(null);
                }
                // Places the cursor at the end of the text again after the transformation is
                // swapped.
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        });

        signInButton = view.findViewById(R.id.btnSignIn_SignInFrag);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new sheet is created on a tap when none is currently added.
                if(forgotPasswordSheet == null || !forgotPasswordSheet.isAdded()) {
                    forgotPasswordSheet = new ForgotPasswordBottomSheet();
                    forgotPasswordSheet.show(activity.getSupportFragmentManager(), "ForgotPassBottomSheetDialogFragment");
                    // Non-cancelable, so tapping outside or pressing back does not dismiss the
                    // sheet.
                    forgotPasswordSheet.setCancelable(false);
                }
            }
        });
        forgotUsernameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(forgotUsernameSheet == null || !forgotUsernameSheet.isAdded()) {
                    forgotUsernameSheet = new ForgotUsernameBottomSheet();
                    forgotUsernameSheet.show(activity.getSupportFragmentManager(),
                            "ForgotUsernameBottomSheetDialogFragment");
                    forgotUsernameSheet.setCancelable(false);
                }
            }
        });
        signUpButton = view.findViewById(R.id.btn_SignUP);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes false, whereas the driver-selection screen's cancel passes true.
                activity.showSignUpFragment(false);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible again, so the prompt can reappear
        // after the app returns from the background.
        checkBiometricOnStart();
    }
}
