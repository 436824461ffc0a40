/*
 * Lets the user pick email or phone for a one-time code and post that choice to the server on
 * behalf of the hosting LoginActivity. The host is captured in onAttach, the request address is
 * set in onCreate, and onCreateView builds one of two layouts depending on the state passed to
 * setOtpState. For a new user bindViews wires the send form directly. For an already registered
 * user a message screen is shown first, and its "click here" link swaps in the same send form.
 * Every request, navigation and loading dialog goes through loginActivity.
 */
package com.velravia.mapp.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.velravia.mapp.R;
import com.vicmikhailau.maskededittext.MaskedEditText;

import java.util.HashMap;

import app.model2.Tag;
import network.ApiRequest;

public class SendOtpFragment extends Fragment {
    LoginActivity loginActivity;
    LinearLayout firstLayout;
    LinearLayout secondLayout;
    RadioButton emailRadio;
    RadioButton phoneRadio;
    EditText emailField;
    MaskedEditText phoneField;
    Button sendOtpButton;
    /**
     * Assigned in onCreate and only read by sendOtp, so sending depends on onCreate having run
     * first.
     */
    String url;
    TextView msgText;
    /**
     * Set together with otpInfo by setOtpState before the view is built; onCreateView reads it to
     * choose between the message layout (true) and the send form (false).
     */
    boolean alreadyRegistered;
    TextView driverNameText;
    Tag otpInfo;
    Button cancelButton;
    TextView clickHereText;
    Button nextButton;

    public SendOtpFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the form parameters from the radio choice and both input fields, then posts them with
     * loginActivity passed to the request, under a loading dialog.
     */
    public void sendOtp(){
        HashMap<String, String> hashMap = new HashMap<>();
        loginActivity.showLoadingDialogSized("SHOW");
        // Tags the pending request on the host activity before it is issued, in the same way
        // CarryoverActivity sets statusText so its response handler can tell which call answered.
        loginActivity.statusText = "SIGN_UP_SEND_OTP";
        if(phoneRadio.isChecked()){
            hashMap.put("choose_auth", "phone");
        } else {
            hashMap.put("choose_auth", "email");
        }

        // Both fields are always sent; when the choice changes, the radio listeners clear the
        // field that becomes hidden, so the unused one normally arrives empty.
        hashMap.put("email", emailField.getText().toString());
        hashMap.put("phone", phoneField.getText().toString());
        // The account id is added only when the host has a selected account; otherwise the key is
        // left out entirely.
        if(loginActivity.selectedAccount != null){
            hashMap.put("choose_auth_uniqid", loginActivity.selectedAccount.uniqId);
        }
        new ApiRequest(url, hashMap, "POST", loginActivity).execute();
    }


    /**
     * Shows the send form and wires its widgets. Besides onCreateView, it is called again from the
     * "click here" link, so it must work on a view whose message layout was shown first.
     */
    public void bindViews(View view) {
        firstLayout.setVisibility(View.VISIBLE);
        secondLayout.setVisibility(View.GONE);
        emailField = view.findViewById(R.id.edtEmailSendOTP);
        phoneField = view.findViewById(R.id.edtPhoneSendOTP);
        emailRadio = view.findViewById(R.id.rbEmail);
        phoneRadio = view.findViewById(R.id.rbPhone);
        sendOtpButton = view.findViewById(R.id.btnSendOTP);
        msgText = view.findViewById(R.id.txt_msg_send_otp);


        sendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOtp();
            }
        });

        // Checked before any listener is attached, so this initial state does not trigger the
        // visibility and clearing logic below.
        emailRadio.setChecked(true);
        emailRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    emailField.setVisibility(View.VISIBLE);
                    phoneField.setVisibility(View.GONE);
                    // Clearing the hidden field stops an earlier phone entry from being posted
                    // with an email request.
                    phoneField.getText().clear();
                }
            }
        });

        phoneRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    phoneField.setVisibility(View.VISIBLE);
                    emailField.setVisibility(View.GONE);
                    emailField.getText().clear();
                }
            }
        });

        TableRow tableRow1 = view.findViewById(R.id.tr1ChooseOtp);
        TableRow tableRow2= view.findViewById(R.id.tr2ChooseOtp);

        // hasSignUpFlag selects which of the two header rows is visible; the same flag also picks
        // the next step in onCreateView.
        if(loginActivity.hasSignUpFlag){
            tableRow1.setVisibility(View.VISIBLE);
            tableRow2.setVisibility(View.GONE);

        }else {
            tableRow1.setVisibility(View.GONE);
            tableRow2.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Must be called before onCreateView, which reads these fields. When alreadyRegistered is
     * true, otpInfo must be non-null because its label is shown.
     */
    public void setOtpState(boolean alreadyRegistered, Tag otpInfo) {
        this.alreadyRegistered = alreadyRegistered;
        this.otpInfo = otpInfo;
    }

    /**
     * Both attach overloads store the host as LoginActivity so the reference is set whichever one
     * the platform calls. A host of any other type throws ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.loginActivity = (LoginActivity)activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        loginActivity = (LoginActivity)context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = "https://api.portal.example/mapp/index/choose-auth";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sign_up_step__send_otp_new, container, false);
        firstLayout = view.findViewById(R.id.ln1);
        secondLayout = view.findViewById(R.id.ln2);
        // The registered path also needs loginActivity.selectedAccount to be set, because it reads
        // the driver name.
        if(alreadyRegistered){
            secondLayout.setVisibility(View.VISIBLE);
            firstLayout.setVisibility(View.GONE);
            cancelButton = view.findViewById(R.id.btnCancel);
            nextButton = view.findViewById(R.id.btn_next);
            msgText = view.findViewById(R.id.txtMSGSendOTP);
            clickHereText = view.findViewById(R.id.txtClickHere);
            // screen density is compared here but the result is not used
            if (getResources().getDisplayMetrics().density != 0.75) {
                double density = getResources().getDisplayMetrics().density;
                int densityOrder = density > 1.0 ? 1 : density == 1.0 ? 0 : -1;
            }

            msgText.setText(otpInfo.label);
            driverNameText = view.findViewById(R.id.txtDriverName1);
            driverNameText.setText("Hi  " + loginActivity.selectedAccount.driverName);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel returns to sign-up step 2 through the host.
                    loginActivity.showSignUpStep2Fragment(true);
                }
            });

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Next goes to the licence screen when hasSignUpFlag is set and otherwise to
                    // step 3; both receive the "already_registered" marker.
                    if(loginActivity.hasSignUpFlag){
                        loginActivity.showEnterLicenseFragment("already_registered");

                    }else
                        loginActivity.showSignUpStep3Fragment("already_registered");

                }
            });

            clickHereText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    secondLayout.setVisibility(View.GONE);
                    firstLayout.setVisibility(View.VISIBLE);
                    // Receives the inflated root captured from onCreateView, not the clicked text,
                    // because bindViews looks up the form widgets from the root.
                    bindViews(view);
                    // The form slides in from the right after it replaces the message layout.
                    Animation animation = AnimationUtils.loadAnimation(loginActivity, R.anim.slide_right_in);
                    firstLayout.startAnimation(animation);

                }
            });

            TableRow tableRow1 = view.findViewById(R.id.tr1ISVerified);
            TableRow tableRow2= view.findViewById(R.id.tr2ISVerified);

            if(loginActivity.hasSignUpFlag){
                tableRow1.setVisibility(View.VISIBLE);
                tableRow2.setVisibility(View.GONE);

            }else {
                tableRow1.setVisibility(View.GONE);
                tableRow2.setVisibility(View.VISIBLE);

            }

        }else {
            // A new user goes straight to the send form without the message screen.
            bindViews(view);
        }
        return view;
    }


}
