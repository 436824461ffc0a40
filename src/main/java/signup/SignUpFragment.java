/*
 * Builds the first sign-up page from its layout and posts the two typed values when Next is
 * tapped. The hosting LoginActivity is handed to the request and holds the step's status text and
 * the loading dialog.
 */
package signup;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.LoginActivity;

import java.util.HashMap;

import network.ApiRequest;

/**
 * Sign-up step 1: the driver identifies with SSN 5 and date of birth. The reply (statusText
 * FIRST_STEP_SIGN_UP) lists the matching drivers for step 2; cancel goes back to the first page.
 */
public class SignUpFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up_step1, container, false);
        EditText ssnInput = view.findViewById(R.id.edt_ssn5_SignUp_step1);
        EditText dobInput = view.findViewById(R.id.edt_DOB_SignUp_step1);
        // The cast assumes the fragment is hosted by a LoginActivity; any other host throws
        // ClassCastException here.
        LoginActivity activity = (LoginActivity) getActivity();
        view.findViewById(R.id.btn_next_SignUp_step1).setOnClickListener(v -> {
            HashMap<String, String> params = new HashMap<>();
            // Both values are sent exactly as typed, with no trimming or format check.
            params.put("ssn", ssnInput.getText().toString());
            params.put("dob", dobInput.getText().toString());
            // The status is set before the request is built, so it already names this step when
            // the request runs.
            activity.statusText = "FIRST_STEP_SIGN_UP";
            activity.showLoadingDialogSized("SHOW");
            // Each tap builds and executes a new request, so repeated taps send repeated posts.
            new ApiRequest("https://d3.app-host.example/mapp/index/sign-up-one", params, "POST", activity).execute();
        });
        // Cancel goes through the activity's back handling rather than removing the fragment
        // itself.
        view.findViewById(R.id.btnCancel_SignUp_step1).setOnClickListener(v -> activity.onBackPressed());
        return view;
    }
}
