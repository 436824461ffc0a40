/*
 * Lets the user pick one of three options for a recap's off-duty requirement and saves that
 * choice. It can instead fetch the driving hours to step back to the previous screen. The option
 * list, labels and any stored selection arrive in a bundle from the launching intent and are bound
 * into three fixed rows. Each image's alpha, 255 for checked and 0 for not, doubles as the
 * selection state that submit reads. Submitting the third option goes through one confirmation
 * popup per popup entry, counted down in pendingConfirmations. The action field tags the pending
 * request, and onResponse uses it to open either the driving hours entry screen or the signature
 * screen.
 */
package com.velravia.mapp.activity.recaps.bc;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import app.model2.Event;
import app.model2.Address;
import app.model2.Download;
import app.model2.Menu;

import app.html.LinkClickHandler;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;

public class RecapOffDutyReqActivity extends BaseActivity implements ResponseCallback {
	Toolbar toolbar;
	private LinearLayout navigateBackLayout,chatAppbarLayout;
	TextView toolbarTitle;
	TextView titleText;
	TextView optionText1;
	TextView optionText2;
	TextView optionText3;
	TextView selectText;
	TableRow optionRow1;
	TableRow optionRow2;
	TableRow optionRow3;

	ImageView selectImage1;
	ImageView selectImage2;
	ImageView selectImage3;
	Button previousButton;
	Button submitButton;

	String recapId;
	String saveOffDutyUrl;
	/**
	 * Used by the Previous button; its reply carries the data the driving hours entry screen
	 * needs.
	 */
	String drivingRecapHoursUrl;

	/**
	 * Either "save_off_duty" or "back_pressed", set by the last request sent; onResponse routes on
	 * it, so each reply is read against the most recent request.
	 */
	String action;
	/**
	 * The value of the chosen entry, sent as option_req_type; stays null until a row tap or a
	 * match in bindOffDutyData sets it.
	 */
	String selectedOption;

	/**
	 * One entry per confirmation dialog shown when the third option is submitted; each supplies
	 * the dialog's title, HTML message and two button labels.
	 */
	ArrayList<Address> popupData;
	/** Popup dialogs still waiting to be confirmed before the save is sent. */
	private int pendingConfirmations;
	/** As the parser fills it: hint the title, color the select text, subtitle and icon the previous
	 * and submit labels, title the selected value, entries the options (key the label). */
	Menu offDutyData;

	private void saveOffDuty() {
		action = "save_off_duty";
		showLoadingDialogSized("SHOW");
		HashMap<String, String> contentList = new HashMap<>();
		contentList.put("recap_id", recapId);
		contentList.put("t", fetchAndStoreToken());
		contentList.put("option_req_type", selectedOption);

		ApiRequest apiRequest = new ApiRequest(saveOffDutyUrl, contentList, "POST", this);
		apiRequest.execute();
	}

	private void fetchDrivingRecapHours() {
		// Marks the request so a successful reply opens the driving hours entry screen.
		action = "back_pressed";
		showLoadingDialogSized("SHOW");

		HashMap<String, String> contentList = new HashMap<>();
		contentList.put("recap_id", recapId);
		contentList.put("t", fetchAndStoreToken());

		ApiRequest apiRequest = new ApiRequest(drivingRecapHoursUrl, contentList, "POST", this);
		apiRequest.execute();
	}

	private void onPreviousClicked() {
		fetchDrivingRecapHours();
	}

	/**
	 * Each select method enables submit, marks only its own image and text, and takes the value at
	 * its own index in offDutyData.entries.
	 */
	private void selectFirstOption() {
		submitButton.setEnabled(true);
		selectImage1.setImageAlpha(255);
		selectImage2.setImageAlpha(0);
		selectImage3.setImageAlpha(0);

		optionText1.setTextColor(getResources().getColor(R.color.colorPrimary));
		optionText2.setTextColor(getResources().getColor(R.color.darker_grey));
		optionText3.setTextColor(getResources().getColor(R.color.darker_grey));
		// With a null or empty entries list the row still looks checked and submit is enabled, but
		// selectedOption keeps its earlier value.
		if (offDutyData.entries != null && offDutyData.entries.size() > 0) {
			if (offDutyData.entries.get(0) != null) {
				selectedOption = offDutyData.entries.get(0).value;
			}
		}
	}

	private void selectSecondOption() {
		submitButton.setEnabled(true);
		selectImage1.setImageAlpha(0);
		selectImage2.setImageAlpha(255);
		selectImage3.setImageAlpha(0);

		optionText2.setTextColor(getResources().getColor(R.color.colorPrimary));
		optionText1.setTextColor(getResources().getColor(R.color.darker_grey));
		optionText3.setTextColor(getResources().getColor(R.color.darker_grey));
		if (offDutyData.entries != null && offDutyData.entries.size() > 0) {
			if (offDutyData.entries.get(1) != null) {
				selectedOption = offDutyData.entries.get(1).value;
			}
		}
	}

	private void selectThirdOption() {
		submitButton.setEnabled(true);
		selectImage1.setImageAlpha(0);
		selectImage2.setImageAlpha(0);
		selectImage3.setImageAlpha(255);

		optionText3.setTextColor(getResources().getColor(R.color.colorPrimary));
		optionText2.setTextColor(getResources().getColor(R.color.darker_grey));
		optionText1.setTextColor(getResources().getColor(R.color.darker_grey));
		if (offDutyData.entries != null && offDutyData.entries.size() > 0) {
			if (offDutyData.entries.get(2) != null) {
				selectedOption = offDutyData.entries.get(2).value;
			}
		}
	}

	private void setupListeners() {
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled first so another tap cannot send a second save or reopen the popups
				// while one round is pending.
				submitButton.setEnabled(false);
				// The third option is confirmed through popups before saving.
				if (selectImage3.getImageAlpha() == 255) {
					// One dialog opens for each popup entry, all at once and stacked. An empty
					// popupData list opens none and sends nothing, and submit stays disabled until
					// an option is tapped again. The save is sent once, after every dialog is confirmed.
					pendingConfirmations = popupData.size();
					// With two popup entries the count starts at 2; the first confirming tap
					// brings it to 1 and the second to 0, which sends the save.
					for (Address data : popupData) {
						showPopupDialog(data);
					}

				} else if (selectImage1.getImageAlpha() == 255 || selectImage2.getImageAlpha() == 255) {
					// The first and second options save directly; with no image checked nothing is
					// sent and submit stays disabled.
					saveOffDuty();
				}
			}
		});

		previousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPreviousClicked();
			}
		});

		optionRow1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectFirstOption();
			}
		});

		optionRow2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectSecondOption();
			}
		});

		optionRow3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectThirdOption();
			}
		});

		navigateBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackToRecapList();
			}
		});

		chatAppbarLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initSdk();
			}
		});


	}

	private void bindOffDutyData() {

		// Every image starts unchecked. Only the option whose value matches the selected value (title),
		// ignoring case, is pre-checked, and that also enables submit.
		selectImage1.setImageAlpha(0);
		selectImage2.setImageAlpha(0);
		selectImage3.setImageAlpha(0);

		// A null offDutyData leaves all three rows unchecked and every text as laid out.
		if (offDutyData != null) {
			// A missing subHeader or verbiage hides its view instead of showing empty text.
			if (offDutyData.subHeader != null) {
				titleText.setVisibility(View.VISIBLE);
				titleText.setText(offDutyData.subHeader);
			} else {
				titleText.setVisibility(View.GONE);
			}

			if (offDutyData.verbiage != null) {
				selectText.setVisibility(View.VISIBLE);
				selectText.setText(offDutyData.verbiage);
			} else {
				selectText.setVisibility(View.GONE);
			}

			// A null label keeps the button text from the layout.
			if (offDutyData.button1 != null) {
				previousButton.setText(offDutyData.button1);
			}

			if (offDutyData.button2 != null) {
				submitButton.setText(offDutyData.button2);
			}

			if (offDutyData.entries != null && offDutyData.entries.size() > 0) {
				if (offDutyData.entries.get(0) != null) {
					// The stored selection is compared ignoring case, and the matched entry's own
					// value becomes selectedOption, so a stored "abc" matching an entry "ABC"
					// sends "ABC".
					if (offDutyData.selectedOption != null && offDutyData.selectedOption.equalsIgnoreCase(offDutyData.entries.get(0).value)) {
						selectImage1.setImageAlpha(255);
						optionText1.setTextColor(getResources().getColor(R.color.colorPrimary));
						submitButton.setEnabled(true);
						selectedOption = offDutyData.entries.get(0).value;
					}
					// The label is set whether or not the entry matches the stored selection.
					optionText1.setText(offDutyData.entries.get(0).key);
				}

				if (offDutyData.entries.get(1) != null) {
					if (offDutyData.selectedOption != null && offDutyData.selectedOption.equalsIgnoreCase(offDutyData.entries.get(1).value)) {
						selectImage2.setImageAlpha(255);
						optionText2.setTextColor(getResources().getColor(R.color.colorPrimary));
						submitButton.setEnabled(true);
						selectedOption = offDutyData.entries.get(1).value;
					}
					optionText2.setText(offDutyData.entries.get(1).key);
				}

				if (offDutyData.entries.get(2) != null) {
					if (offDutyData.selectedOption != null && offDutyData.selectedOption.equalsIgnoreCase(offDutyData.entries.get(2).value)) {
						selectImage3.setImageAlpha(255);
						optionText3.setTextColor(getResources().getColor(R.color.colorPrimary));
						submitButton.setEnabled(true);
						selectedOption = offDutyData.entries.get(2).value;
					}
					optionText3.setText(offDutyData.entries.get(2).key);
				}
			}
		}
	}

	@Override
	public void onResponse(ApiRequest apiRequest) {
		// A missing connection and a request still flagged as loading both close the loading
		// dialog and show the internet dialog.
		if (apiRequest.noInternet || apiRequest.isLoading) {
			showLoadingDialogSized("DISMISS");
			InternetDialog.show(this, " ", "");

		} else {
			try {
				String ResponseData = apiRequest.getParsedValue("JSON");
				JSONObject responseObj = new JSONObject(ResponseData);
				ResponseParser responseParser = new ResponseParser(this);

				String status = responseObj.getString("status");
				if (status.equals("1")) {
					// Read before the action check because both success branches use the header.
					String screenType = responseParser.getScreenType(responseObj);
					String header = responseParser.getHeader(responseObj);

					// "back_pressed" expects the screen type "recap_hours_driving"; any other type
					// opens nothing and only the dismiss below runs.
					if (action.equals("back_pressed")) {
						if (screenType.equals("recap_hours_driving")) {
							ArrayList<Download> arrRecapHours = responseParser.getRecapHoursList(responseObj);

							Intent recapEntryIntent = new Intent(RecapOffDutyReqActivity.this, RecapEntryDrivingBCActivity.class);
							recapEntryIntent.putExtra("recapId", recapId);
							Bundle bundle = new Bundle();
							bundle.putSerializable("arrRecapHours", arrRecapHours);
							bundle.putSerializable("recapSource", responseParser.getSourceList(responseObj));
							bundle.putSerializable("recapHoursExtraData", responseParser.getRecapHoursExtraData(responseObj));
							bundle.putSerializable("arrRecapPopupData", responseParser.getRecapAlertList(responseObj));
							recapEntryIntent.putExtra("recapData", bundle);
							recapEntryIntent.putExtra("appBarTitle", header);
							recapEntryIntent.putExtra("title", responseParser.getSubHeader(responseObj));

							startActivity(recapEntryIntent);
							// Slides in from the left because this returns to the earlier hours
							// step, while the save path slides in from the right.
							applySlideInLeftTransition();
							finish();
						}

					} else if (action.equalsIgnoreCase("save_off_duty")) {
						if (screenType.equals("sign_and_self_declaration")) {
							Intent signatureIntent = new Intent(RecapOffDutyReqActivity.this, SignatureBCActivity.class);
							signatureIntent.putExtra("recapId", recapId);

							// The declaration data travels as one serializable under
							// "signatureData" inside "signatureDataBundle".
							Event recapDeclarationData = responseParser.getRecapDeclarationData(responseObj);

							Bundle bundle = new Bundle();
							bundle.putSerializable("signatureData", recapDeclarationData);
							signatureIntent.putExtra("signatureDataBundle", bundle);
							signatureIntent.putExtra("appBarTitle", header);

							startActivity(signatureIntent);
							applySlideInRightTransition();
							finish();
						}
					}
				} else if (status.equals("-2")) {
					// Every error branch closes the loading dialog and returns, and submit stays
					// disabled until a row is tapped again.
					showLoadingDialogSized("DISMISS");
					Toast.makeText(RecapOffDutyReqActivity.this, responseParser.getMessage(responseObj), Toast.LENGTH_LONG).show();
					gotoLogin();
					return;

				} else if (status.equals("10")) {
					showLoadingDialogSized("DISMISS");
					showUpdateAvailableDialog(responseParser.getUpdateAvailable(responseObj));
					return;

				} else if (status.equals("0")) {
					showLoadingDialogSized("DISMISS");
					showMessage(responseParser.getFirstError(responseObj), "dialog");
					return;

				} else if (status.equalsIgnoreCase("2")) {
					// Status "2" shows the server's custom message in a dialog instead of the
					// first error.
					showLoadingDialogSized("DISMISS");
					showMessageDialog(responseParser.getCustomMessage(responseObj));
					return;

				} else if (status.equals("21")) {
					showLoadingDialogSized("DISMISS");
					gotoMaintenance(responseParser.getMessage(responseObj));
					return;
				}
				// Reached only for status "1" and for a status that matches no branch.
				showLoadingDialogSized("DISMISS");

			} catch (Exception ex) {
				showLoadingDialogSized("DISMISS");
				Log.v("Exception", "RecapOffDutyReqActivity " + ex.toString());
				Toast.makeText(RecapOffDutyReqActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
				// Re-enables submit only when a value has been chosen, so a failed save can be
				// retried with the same option.
				submitButton.setEnabled(selectedOption != null);
			}
		}
	}

	void goBackToRecapList() {
		showYesNoNavigationDialog("DRIVER_RECAP_LIST_BC");
	}

	/**
	 * The dialog cannot be closed by back or an outside touch, so the user must press one of its
	 * two buttons.
	 */
	void showPopupDialog(final Address data) {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.layout_custom_dialog);

		final Button btnGo = dialog.findViewById(R.id.btn1CustomDialog);
		final Button btnCancel = dialog.findViewById(R.id.btn2CustomDialog);
		final TextView txtTitle = dialog.findViewById(R.id.txtTitleCustomDialog);
		final HtmlTextView txtMsg = dialog.findViewById(R.id.txtMsgDetailCustomDialog);
		final Space space = dialog.findViewById(R.id.spaceCustomDialog);

		// alertTitle (the title) must be non-null. An empty title hides the header; otherwise the trimmed text is
		// shown.
		if (data.alertTitle.isEmpty()) {
			txtTitle.setVisibility(View.GONE);
		} else {
			txtTitle.setVisibility(View.VISIBLE);
			txtTitle.setText(data.alertTitle.trim());
		}

		LinkClickHandler linkClickHandler = new LinkClickHandler(RecapOffDutyReqActivity.this);
		// The message is rendered as HTML, and link taps go to the LinkClickHandler.
		txtMsg.setHtml(data.alertMessage, linkClickHandler);

		btnGo.setText(data.alertButton1);
		btnCancel.setText(data.alertButton2);

		// This button only closes the dialog without counting down, so the count never reaches
		// zero this round and no save is sent; submit stays disabled until a row is tapped.
		btnGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// The second button confirms: it closes the dialog, and the last confirmation saves the chosen option.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Confirmations can come in any order across the stacked dialogs; only the tap
				// that brings the count to zero saves.
				if (--pendingConfirmations == 0) {
					saveOffDuty();
				}
			}
		});

		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		goBackToRecapList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recap_off_duty_req);

		// The toolbar views are looked up inside the included toolbar layout rather than the whole
		// activity view.
		View toolbarView = findViewById(R.id.toolbarLayout);
		toolbar = toolbarView.findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);
		navigateBackLayout = toolbarView.findViewById(R.id.lnNavigateBack);
		chatAppbarLayout = toolbarView.findViewById(R.id.lnChatAppbar);
		toolbarTitle = (TextView) toolbarView.findViewById(R.id.toolbar_title);
		optionText1 = (TextView) findViewById(R.id.textView1);
		optionText2 = (TextView) findViewById(R.id.textView2);
		optionText3 = (TextView) findViewById(R.id.textView3);
		selectImage1 = (ImageView) findViewById(R.id.imgSelect1);
		selectImage2 = (ImageView) findViewById(R.id.imgSelect2);
		selectImage3 = (ImageView) findViewById(R.id.imgSelect3);
		optionRow1 = (TableRow) findViewById(R.id.tbRowOptions1);
		optionRow2 = (TableRow) findViewById(R.id.tbRowOptions2);
		optionRow3 = (TableRow) findViewById(R.id.tbRowOptions3);
		titleText = (TextView) findViewById(R.id.txtTitleRecapEntry);
		selectText = (TextView) findViewById(R.id.tvSelect);
		previousButton = (Button) findViewById(R.id.btn_previous);
		submitButton = (Button) findViewById(R.id.btn_submit);

		saveOffDutyUrl = "https://api.example/api/recap/save-off-duty-requirement-b-c";
		drivingRecapHoursUrl = "https://api.example/api/recap/get-driving-recap-hours-b-c";

		Intent intent = getIntent();
		recapId = intent.getStringExtra("recapId");
		String screenType = intent.getStringExtra("screenType");
		toolbarTitle.setText(intent.getStringExtra("appBarTitle"));
		// The "recapOffDutyData" bundle must be present, and popupData must be non-null for the
		// third option's submit; offDutyData may be null because bindOffDutyData checks it.
		Bundle bundleExtra = intent.getBundleExtra("recapOffDutyData");
		popupData = (ArrayList<Address>) bundleExtra.getSerializable("arrPopupData");
		offDutyData = (Menu) bundleExtra.getSerializable("offDutyData");

		// Binding runs before listeners are attached, so a stored selection is already checked and
		// submit enabled before any tap is handled.
		bindOffDutyData();
		setupListeners();
	}
}
