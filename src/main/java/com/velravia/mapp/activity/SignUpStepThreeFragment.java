/*
 * Shows the credentials step of sign-up: a username field, a password field and a confirmation
 * field, each password field with a show/hide toggle, plus a register button that posts all three
 * with the host's reference id. Which of three header rows appears depends on fromStep and the
 * host's hasSignUpFlag, so setFromStep must be called before the view is built. fromStep is saved
 * in onSaveInstanceState and read back in onCreate, so it survives the fragment being recreated.
 */
package com.velravia.mapp.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.velravia.mapp.R;

import java.util.HashMap;

import network.ApiRequest;

public class SignUpStepThreeFragment extends Fragment {
	public  SignUpStepThreeFragment() {
	}
	LoginActivity loginActivity;
	Button registerButton;
	EditText usernameField, passwordField, confirmPasswordField;
	String signUpUrl;
	TableRow tableRow1,tableRow2,tableRow3;
	/**
	 * Name of the step that opened this screen; "verify_otp" is the only value tested, and any
	 * other value takes the second branch. It must be non-null by onCreateView, where equals is
	 * called on it.
	 */
	String fromStep;
	LinearLayout confirmPassHelp,enterPassHelp;
	CheckBox confirmPassCheck,enterPassCheck;
	ImageView enterPassEye,confirmPassEye;

	public void setFromStep(String step) {
		fromStep = step;
	}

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
		if(savedInstanceState!=null){
			// Restores the value written in onSaveInstanceState; a newly created fragment keeps
			// whatever setFromStep stored.
			fromStep=savedInstanceState.getString("fromStep");
		}
		signUpUrl = "https://api.example/mapp/index/sign-up-three";
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sign_up__step3__registration_new, container, false);
		registerButton = view.findViewById(R.id.btn_Register_SignUP_Step3_Reg);
		passwordField = view.findViewById(R.id.edt_password_signUP_Step3_Reg);
		usernameField = view.findViewById(R.id.edt_username_signUP_Step3_Reg);
		confirmPasswordField = view.findViewById(R.id.edt_ConfirmPassword_signUP_Step3_Reg);
		// The password variation masks typed text from the start; the eye toggles below change
		// that.
		passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		confirmPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		tableRow1=(TableRow) view.findViewById(R.id.tr1_signup_reg);
		tableRow2=(TableRow) view.findViewById(R.id.tr2_signup_reg);
		tableRow3=(TableRow) view.findViewById(R.id.tr3_signup_reg);
		enterPassEye=(ImageView)view.findViewById(R.id.img_showpassEnterPass);
		confirmPassEye=(ImageView)view.findViewById(R.id.img_showpassConfirmPass);
		confirmPassHelp=(LinearLayout)view.findViewById(R.id.ln_helpConfirmPass);
		enterPassHelp=(LinearLayout)view.findViewById(R.id.ln_helpEnterPass);
		passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		confirmPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		confirmPassCheck=(CheckBox)view.findViewById(R.id.chkPassConfirmPass);
		enterPassCheck=(CheckBox)view.findViewById(R.id.chkPassEnterPass);
		confirmPassHelp.setClickable(true);
		enterPassHelp.setClickable(true);
		// The checkbox records whether the password is shown, with checked meaning plain text.
		// Each tap flips it, swaps the eye icon, and either removes the transformation (plain
		// text) or puts a PasswordTransformationMethod back.
		enterPassHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(enterPassCheck.isChecked())
				{
					enterPassEye.setImageResource(R.drawable.ic_eye_show);
					enterPassCheck.setChecked(false);
					passwordField.setTransformationMethod(new PasswordTransformationMethod());
				}
				else {
					enterPassEye.setImageResource(R.drawable.ic_eye_hide);
					enterPassCheck.setChecked(true);
					passwordField.setTransformationMethod(null);
				}
				// Moves the cursor back to the end of the text after the transformation change.
				int cursorPosition = passwordField.getText().length();
				passwordField.setSelection(cursorPosition);

			}
		});
		// Same toggle for the confirmation field, using its own checkbox and icon.
		confirmPassHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(confirmPassCheck.isChecked())
				{
					confirmPassEye.setImageResource(R.drawable.ic_eye_show);
					confirmPassCheck.setChecked(false);
					confirmPasswordField.setTransformationMethod(new PasswordTransformationMethod());
				}
				else {
					confirmPassEye.setImageResource(R.drawable.ic_eye_hide);
					confirmPassCheck.setChecked(true);
					confirmPasswordField.setTransformationMethod(null);
				}
				int cursorPosition = confirmPasswordField.getText().length();
				confirmPasswordField.setSelection(cursorPosition);

			}
		});
		// Row choice: coming from verify_otp, row 1 with the flag or row 2 without it; coming from
		// any other step, row 2 with the flag or row 3 without it. Exactly one row is visible in
		// every case.
		if (fromStep.equals("verify_otp")) {
			if (loginActivity.hasSignUpFlag) {
			    tableRow1.setVisibility(View.VISIBLE);
			    tableRow2.setVisibility(View.GONE);
			} else {
				tableRow1.setVisibility(View.GONE);
				tableRow2.setVisibility(View.VISIBLE);
			}
			tableRow3.setVisibility(View.GONE);
		} else {
			if (loginActivity.hasSignUpFlag) {
				tableRow1.setVisibility(View.GONE);
				tableRow2.setVisibility(View.VISIBLE);
				tableRow3.setVisibility(View.GONE);
			} else {
				tableRow1.setVisibility(View.GONE);
				tableRow2.setVisibility(View.GONE);
				tableRow3.setVisibility(View.VISIBLE);
			}
		}
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitSignUp();

			}
		});
		return view;
	}


	public void submitSignUp() {
		loginActivity.showLoadingDialogSized("SHOW");
		loginActivity.statusText="THIRD_STEP_SIGN_UP";

		HashMap<String, String> dataMap = new HashMap<>();
		// Both password fields are sent as typed; nothing here compares them or checks that any
		// field is filled.
		dataMap.put("new_username", usernameField.getText().toString());
		dataMap.put("new_password", passwordField.getText().toString());
		dataMap.put("re_password", confirmPasswordField.getText().toString());
		// The id is read from the host activity at submit time rather than stored in this
		// fragment.
		dataMap.put("driver_uniqid", loginActivity.referenceId);
		ApiRequest apiRequest = new ApiRequest(signUpUrl, dataMap, "POST", loginActivity);
		apiRequest.execute();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Keeps the window from resizing or panning when the keyboard opens. The mode is set on
		// the activity's window, so it stays for later screens until something else changes it.
		loginActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Paired with the restore in onCreate.
		outState.putString("fromStep",fromStep);
	}
}
