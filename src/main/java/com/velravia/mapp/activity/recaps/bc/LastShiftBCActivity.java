/*
 * Shows one yes/no question for a recap, highlights any answer already stored, and posts a new
 * answer as soon as either button is tapped. The request is tagged through statusText before it is
 * sent, and onResponse checks that tag before acting. It then opens whichever screen the server's
 * screen type names: an hours entry screen or a turnaround check. Each is handed a bundle of
 * values parsed from the same response. The toolbar back control and the system back key both hand
 * off to the same navigation dialog call.
 */
package com.velravia.mapp.activity.recaps.bc;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import model.LastShiftQuestion;
import app.model2.Download;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;

public class LastShiftBCActivity extends BaseActivity implements ResponseCallback {

	/**
	 * Read from the launching intent's bundle in onCreate; bindAnswerState needs both this object
	 * and its answer to be non-null.
	 */
	LastShiftQuestion lastShiftData;

	Toolbar toolbar;
	LinearLayout navigateBackLayout;
	LinearLayout chatAppbarLayout;
	TextView toolbarTitle;
	TextView questionText;
	Button yesButton, noButton;

	/**
	 * Starts as the intent's value and is overwritten by the server's screen type after a
	 * successful save.
	 */
	String screenType;
	String appBarTitle;
	String recapId;
	String saveUrl;

	/**
	 * Holds "Yes" or "No" once a button is tapped, and is sent as answer_1.
	 */
	String answer = "";

	// Highlights the answer that was already given for the last shift.
	private void bindAnswerState() {
		questionText.setText(lastShiftData.question);
		// Compared after trimming and ignoring case, so " YES " counts as yes; any other value,
		// including an empty string, leaves both buttons in their layout style.
		if (lastShiftData.answer.trim().equalsIgnoreCase("no")) {
			noButton.setTextColor(getResources().getColor(R.color.red_light_text_color));
			noButton.setBackground(getResources().getDrawable(R.drawable.rounded_red_bg_for_button));
		} else if (lastShiftData.answer.trim().equalsIgnoreCase("yes")) {
			yesButton.setBackgroundResource(R.drawable.rounded_green_bg_for_button);
			yesButton.setTextColor(Color.parseColor("#EFF8E8"));
		}
	}

	private void setupListeners() {
		navigateBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackToRecapList();
			}
		});

		chatAppbarLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				initSdk();
			}
		});

		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The answer is set before saveAnswer reads it; the colors change right after the
				// request starts, marking Yes and resetting No to the white style.
				answer = "Yes";
				saveAnswer();
				yesButton.setBackground(getResources().getDrawable(R.drawable.rounded_green_bg_for_button));
				yesButton.setTextColor(Color.parseColor("#EFF8E8"));
				noButton.setBackground(getResources().getDrawable(R.drawable.rounded_white_bg));
				noButton.setTextColor(Color.parseColor("#F7463B"));

			}
		});

		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Here the colors are swapped before saving, so No already shows as chosen while
				// the request runs.
				answer = "No";
				noButton.setBackground(getResources().getDrawable(R.drawable.rounded_red_bg_for_button));
				noButton.setTextColor(getResources().getColor(R.color.red_light_text_color));
				yesButton.setBackground(getResources().getDrawable(R.drawable.rounded_white_bg));
				yesButton.setTextColor(Color.parseColor("#9BC53D"));
				saveAnswer();
			}
		});
	}

	public void saveAnswer() {
		// Tags the pending request so onResponse knows which reply it is reading; onResponse only
		// navigates when this tag matches.
		statusText = "save_last_shift_yes_no";
		showLoadingDialogSized("SHOW");

		HashMap<String, String> contentList = new HashMap<>();
		contentList.put("recap_id", recapId);
		contentList.put("answer_1", answer);
		contentList.put("t", fetchAndStoreToken());

		ApiRequest apiRequest = new ApiRequest(saveUrl, contentList, "POST", this);
		// The reply comes back through onResponse, because this activity is passed as the
		// ResponseCallback.
		apiRequest.execute();
	}

	public void goBackToRecapList() {
		showYesNoNavigationDialog("DRIVER_RECAP_LIST_BC");
	}

	@Override
	public void onResponse(ApiRequest apiRequest) {
		// A missing connection and a request still flagged as loading end the same way: the
		// loading dialog closes and the internet dialog is shown.
		if (apiRequest.noInternet || apiRequest.isLoading) {
			showLoadingDialogSized("DISMISS");
			InternetDialog.show(this, " ", "");

		} else {
			try {
				String ResponseData = apiRequest.getParsedValue("JSON");
				JSONObject responseObj = new JSONObject(ResponseData);
				ResponseParser responseParser = new ResponseParser(this);

				String status = responseObj.getString("status");
				// Status "1" is success; "-2" shows the server message and goes to login, "10"
				// offers an update, "0" shows the first error and "21" opens maintenance.
				if (status.equals("1")) {
					if (statusText.equalsIgnoreCase("save_last_shift_yes_no")) {
						screenType = responseParser.getScreenType(responseObj);
						// A success whose screen type is neither of these two opens nothing; the
						// dialog is closed below and the user stays on this question.
						if (screenType.equals("recap_hours")) {
							ArrayList<Download> arrRecapHours = responseParser.getRecapHoursList(responseObj);
							Intent recapEntryIntent = new Intent(LastShiftBCActivity.this, RecapEntryBCActivity.class);
							recapEntryIntent.putExtra("recapId", recapId);
							Bundle bundle = new Bundle();
							// All four values come from the same response object and travel in one
							// bundle under "recapData", which the next screen reads by these keys.
							bundle.putSerializable("arrRecapHours", arrRecapHours);
							bundle.putSerializable("recapSource", responseParser.getSourceList(responseObj));
							bundle.putSerializable("recapHoursExtraData", responseParser.getRecapHoursExtraData(responseObj));
							bundle.putSerializable("arrRecapPopupData", responseParser.getRecapAlertList(responseObj));
							recapEntryIntent.putExtra("recapData", bundle);
							recapEntryIntent.putExtra("appBarTitle", responseParser.getHeader(responseObj));
							recapEntryIntent.putExtra("title", responseParser.getSubHeader(responseObj));
							startActivity(recapEntryIntent);
							applySlideInRightTransition();
							// finish removes this screen from the back stack, so going back from
							// the entry screen does not return to this question.
							finish();

						} else if (screenType.equals("turnaround_check")) {
							Intent turnAroundCheckIntent = new Intent(LastShiftBCActivity.this, TurnaroundCheckBCActivity.class);
							turnAroundCheckIntent.putExtra("appBarTitle", responseParser.getHeader(responseObj));
							turnAroundCheckIntent.putExtra("recapId", recapId);
							Bundle bundle = new Bundle();
							bundle.putSerializable("preEmpData", responseParser.getPreviousEmployerDataShort(responseObj));
							bundle.putSerializable("todaysEmpData", responseParser.getTodaysEmployerDataShort(responseObj));
							bundle.putSerializable("arrRecapPopupData", responseParser.getRecapAlertList(responseObj));
							turnAroundCheckIntent.putExtra("lastShiftData", bundle);
							startActivity(turnAroundCheckIntent);
							applySlideInRightTransition();
							finish();

						}
					}

					// Runs for every success, including after finish has been called on the
					// navigation paths.
					showLoadingDialogSized("DISMISS");
				}
				else if (status.equals("-2")) {
					showLoadingDialogSized("DISMISS");
					Toast.makeText(LastShiftBCActivity.this, responseParser.getMessage(responseObj), Toast.LENGTH_LONG).show();
					gotoLogin();
				}
				else if (status.equals("10")) {
					showLoadingDialogSized("DISMISS");
					showUpdateAvailableDialog(responseParser.getUpdateAvailable(responseObj));

				}
				else if (status.equals("0")) {
					showLoadingDialogSized("DISMISS");
					showMessage(responseParser.getFirstError(responseObj), "dialog");
				}
				else if (status.equals("21")) {
					showLoadingDialogSized("DISMISS");
					gotoMaintenance(responseParser.getMessage(responseObj));
				}

			} catch (Exception ex) {
				// A parse failure, a missing "status" key or a parser exception all land here; the
				// buttons keep whatever colors the tap gave them.
				showLoadingDialogSized("DISMISS");
				Log.v("Exception", "LastShiftActivity " + ex.toString());
				Toast.makeText(LastShiftBCActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The system back key goes through the same call as the toolbar arrow.
		goBackToRecapList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_last_shift_bc);

		// The toolbar views are looked up inside the included toolbar layout rather than the whole
		// activity view.
		View toolbarView = findViewById(R.id.toolbarLayout);
		toolbar = toolbarView.findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);
		navigateBackLayout = toolbarView.findViewById(R.id.lnNavigateBack);
		chatAppbarLayout = toolbarView.findViewById(R.id.lnChatAppbar);

		toolbarTitle = (TextView) toolbarView.findViewById(R.id.toolbar_title);
		questionText = (TextView) findViewById(R.id.txtQuestion1_last_shift);
		yesButton = findViewById(R.id.btnYes_last_shift);
		noButton = findViewById(R.id.btnNo_last_shift);

		saveUrl = "https://api.example/api/recap/save-recap-answers-for-last-shift-b-c";

		Intent intent = getIntent();
		recapId = intent.getStringExtra("recapId");
		appBarTitle = intent.getStringExtra("appBarTitle");
		toolbarTitle.setText(appBarTitle);

		screenType = intent.getStringExtra("screenType");

		Bundle bundleExtra = intent.getBundleExtra("lastShiftData");
		// The "lastShiftData" bundle must be present with a "lastShift" entry, or bindAnswerState
		// fails.
		lastShiftData = (LastShiftQuestion) bundleExtra.getSerializable("lastShift");
		ArrayList arrRecapPopupData = (ArrayList) bundleExtra.getSerializable("arrRecapPopupData");

		// Data is bound before listeners are attached, so no tap can save before the question is
		// shown.
		bindAnswerState();
		setupListeners();
	}
}
