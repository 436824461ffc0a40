/*
 * Collects a driver's license number and issuing state during sign-up and posts them to the fourth
 * sign-up step through the LoginActivity host. In "scan" mode the fields are filled from scanData
 * and shown read-only, and the scan file path is sent. In any other mode, which setFromStep sets
 * as "enter", the state is picked from a spinner filled with the host's signUpOptions. fromStep
 * records the step that led here: it survives recreation through saved state, decides which of
 * three table rows are visible, and is copied to the host's pendingStep after each submit.
 * setFromStep or restored state must come before onCreateView, which reads both mode and fromStep.
 */
package com.velravia.mapp.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velravia.mapp.R;

import app.model2.License;

import network.ApiRequest;

import java.io.File;
import java.util.HashMap;

public class LicenseDetailsFragment extends Fragment {

    LoginActivity activity;
    EditText licenseNoEdit, licenseStateEdit;
    Spinner licenseStateSpinner;
    LinearLayout licenseStateLayout;
    Button nextButton;
    String submitUrl, fromStep, scanFilePath;
    /**
     * Compared to "scan" ignoring case; the only assignment here is "enter" in setFromStep.
     */
    String mode;
    /**
     * Source of the number and state shown and sent in scan mode.
     */
    License scanData;
    TableRow row1, row2, row3;
    /**
     * Passed unchanged to ApiRequest; nothing in this class assigns it.
     */
    HashMap<String, File> files;

    /**
     * Shows the loading dialog and sets the host's step name. It then sends the trimmed license
     * number and the host's referenceId as driver_uniqid, plus a state taken from scanData or the
     * spinner.
     */
    public void submitLicense() {
        HashMap<String, String> params = new HashMap<>();
        activity.showLoadingDialogSized("SHOW");
        activity.statusText = "SIGN_UP_LIC_DETAILS";
        params.put("scan_license_no", licenseNoEdit.getText().toString().trim());
        params.put("driver_uniqid", activity.referenceId);
        if(mode.equalsIgnoreCase("scan")) {
            // Scan mode also sends the scan file path under scan_data.
            params.put("scan_lic_state", scanData.licenseState);
            params.put("scan_data", scanFilePath);
        }
        else {
            // The placeholder entry of the spinner is sent as an empty state
            String v = "";
            // The check trims and ignores case, so an entry differing from the placeholder only in
            // case or surrounding spaces is also sent as empty.
            if(!licenseStateSpinner.getSelectedItem().toString().trim().equalsIgnoreCase(getString(R.string.select_dropdown)))
                v = licenseStateSpinner.getSelectedItem().toString().trim();
            params.put("scan_lic_state", v);
        }

        ApiRequest request = new ApiRequest(submitUrl, params,"POST",activity,files);
        request.execute();
    }

    /**
     * Also forces mode back to "enter", so calling it after scan mode was chosen switches the
     * screen to manual entry.
     */
    public void setFromStep(String step) {
        fromStep = step;
        mode = "enter";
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        submitUrl = "https://driver-portal.example/mapp/index/sign-up-four";
        // Restored only when the key exists; restoring goes through setFromStep, so mode is reset
        // to "enter" as well.
        if(savedInstanceState != null && savedInstanceState.containsKey("fromStep"))
            setFromStep(savedInstanceState.getString("fromStep"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies to the whole host window, not only this fragment: the keyboard covers content
        // instead of resizing it. It is reapplied on every resume.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // fromStep is written to the saved state and read back in onCreate.
        outState.putString("fromStep", fromStep);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up_lic_enter_details, container, false);
        nextButton = view.findViewById(R.id.btn_next_SignUp_EnterLicFrag);
        row1 = view.findViewById(R.id.tr1_signup_reg);
        row2 = view.findViewById(R.id.tr2_signup_reg);
        row3 = view.findViewById(R.id.tr3_signup_reg);
        licenseNoEdit = view.findViewById(R.id.edt_lic_no_EnterLicFragment);
        // Disabling long-press blocks the selection and paste menu on the number field.
        licenseNoEdit.setLongClickable(false);
        licenseStateEdit = view.findViewById(R.id.edt_lic_state_EnterLicFragment);
        licenseStateSpinner = view.findViewById(R.id.spn_lic_state_EnterLicFragment);
        licenseStateLayout = view.findViewById(R.id.ln_lic_state_EnterLicFragment);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLicense();
                // Set after the request has been started, not when it completes.
                activity.pendingStep = fromStep;
            }
        });
        if(mode.equalsIgnoreCase("scan")) {
            licenseStateEdit.setVisibility(View.VISIBLE);
            licenseStateLayout.setVisibility(View.GONE);
            // The number field cannot take focus, and the state appears as text instead of the
            // spinner.
            licenseNoEdit.setFocusable(false);
            licenseNoEdit.setText(scanData.licenseNumber);
            licenseStateEdit.setText(scanData.licenseState);
        }
        else {
            licenseStateEdit.setVisibility(View.GONE);
            licenseStateLayout.setVisibility(View.VISIBLE);
            // The spinner gets an adapter only when the host has options.
            if(activity.signUpOptions != null) {
                ArrayAdapter adp = new ArrayAdapter(activity, R.layout.custom_small_width_spinner_sign_up, activity.signUpOptions);
                licenseStateSpinner.setAdapter(adp);
            }
        }
        // Row choice: "verify_otp" with the flag shows row1, and without it shows row2. Any other
        // step with the flag shows row2; without it only row3 is shown.
        if(fromStep.equals("verify_otp")) {
                if(activity.hasSignUpFlag) {
                    row1.setVisibility(View.VISIBLE);
                    row2.setVisibility(View.GONE);
                }
                else {
                    row1.setVisibility(View.GONE);
                    row2.setVisibility(View.VISIBLE);
                }
        }
        else {
            if(activity.hasSignUpFlag){
                row1.setVisibility(View.GONE);
                row2.setVisibility(View.VISIBLE);
            }
            else {
                row1.setVisibility(View.GONE);
                row2.setVisibility(View.GONE);
                row3.setVisibility(View.VISIBLE);
                // The early return skips the final hiding of row3, leaving it visible.
                return view;
            }
        }
        row3.setVisibility(View.GONE);
        return view;
    }
}
