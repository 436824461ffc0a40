/*
 * Runs one step of a multi-step form: it shows HTML content, an agreement checkbox and, when the
 * data carries it, a box whose edit link opens an email or address dialog. User choices collect in
 * formParams, which saveAndGoNext and the two validate methods merge into POST requests. Each
 * request sets statusText first, and onResponse uses it to decide whether to finish with the
 * server reply or to update the saved data and close the open dialog. While the content is
 * unverified, submit stays disabled until the user scrolls to the bottom or the content fits on
 * screen. A broadcast receiver registered in onStart and removed in onStop keeps a chat badge
 * count current.
 */
package com.velravia.mapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.velravia.mapp.R;

import app.widget.BadgeView;

import network.ApiRequest;
import network.FormData;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;
import network.WebBridge;

import app.chat.NotificationCounter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as the callback for its own API requests and as the layout and scroll listener that gates
 * the submit button.
 */
public class FCRA_ActivityNew extends BaseActivity implements ResponseCallback, WebBridge.CheckCallback, ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener {

    // ── UI references ──────────────────────────────────────────────────────────
    WebView contentWebView;
    Button submitButton, previousButton;
    TextView editLinkView;
    WebView checkWebView;
    CheckBox agreeCheckBox;
    TableRow addressRow;

    // ── Section / nav state ────────────────────────────────────────────────────
    String sectionName, sectionDisplayName, arId, asId;
    /**
     * Set from intent extras; updateButtons uses them to label submit and to enable or disable the
     * previous button.
     */
    boolean firstStep, lastStep;

    // ── URLs ───────────────────────────────────────────────────────────────────
    String nextUrl;
    /**
     * Both validate methods post here, while save and previous both post to nextUrl.
     */
    String validateUrl;

    // ── Form data ──────────────────────────────────────────────────────────────
    ArrayList<String> states;
    FormData fcraData;
    /**
     * Form keys sent with every save and validate request, plus the agreement key named by
     * fcraData.phone. Email and address submissions each remove the other's keys before adding
     * their own.
     */
    HashMap<String, String> formParams;
    /**
     * Email awaiting server validation; it is moved into fcraData.firstName when the
     * validate_fcra_first_popup reply succeeds.
     */
    public String pendingEmail;
    /**
     * Address type awaiting validation: permanent, mailing or custom. onResponse switches on it to
     * decide what to store.
     */
    public String addressType;

    /**
     * Typed custom address awaiting validation, copied into fcraData.personal.address only when
     * the server accepts it; state is stored in that address's country field.
     */
    public String street;
    public String city;
    public String state;

    public String zip;

    // ── View helpers ───────────────────────────────────────────────────────────
    ScrollView scrollView;
    /**
     * Kept so that removeScrollListeners can detach this activity once scrolling has enabled
     * submit.
     */
    ViewTreeObserver globalLayoutObserver;
    ViewTreeObserver scrollObserver;

    // ── Lifecycle ──────────────────────────────────────────────────────────────
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fcra_new);

        nextUrl = "https://api.example/mapp/api/pfsubmit";
        validateUrl = "https://api.example/mapp/api/validate-four-state-info";
        formParams = new HashMap<>();

        contentWebView = findViewById(R.id.webView_FCRA);
        submitButton = findViewById(R.id.btn_submit);
        previousButton = findViewById(R.id.btn_previous);
        checkWebView = findViewById(R.id.webChk);
        editLinkView = findViewById(R.id.txtEditLink);
        editLinkView.setMovementMethod(LinkMovementMethod.getInstance());
        agreeCheckBox = findViewById(R.id.chk1FCRA);
        addressRow = findViewById(R.id.tr_fcra);
        TextView spaceView = findViewById(R.id.space);

        View toolbarInclude = findViewById(R.id.toolbarLayout);
        ImageView imageChat = toolbarInclude.findViewById(R.id.imageChat);
        toolbarContainer = toolbarInclude.findViewById(R.id.lnt);
        // The badge is drawn against the toolbar container and later updated by the broadcast
        // receiver and onResume.
        badgeHelper = new BadgeView(getApplicationContext(), toolbarContainer);
        imageChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });
        Intent intent = getIntent();
        sectionName = intent.getStringExtra("section_name");
        sectionDisplayName = intent.getStringExtra("section_name_display");
        arId = intent.getStringExtra("ar_id");
        asId = intent.getStringExtra("as_id");
        intent.getBooleanExtra("is_rejected", false);
        firstStep = intent.getBooleanExtra("isFirstStep", false);
        lastStep = intent.getBooleanExtra("isLastStep", false);

        // The bundle supplies the form data and the state list shown in the address dialog's
        // spinner.
        Bundle bundle = intent.getBundleExtra("fcra_obj_bundle");
        fcraData = (FormData) bundle.getSerializable("fcra_obj");
        states = (ArrayList<String>) bundle.getSerializable("states_dropDown");

        // fcraData.password supplies the edit link's text, underlined through HTML.
        editLinkView.setText(Html.fromHtml("<u>" + fcraData.password + "</u>"));

        // The initial checkbox state is set before the change listener is attached further down,
        // so restoring a checked state here does not open the email or address dialog.
        if (fcraData.agreed) {
            checkAgreement(fcraData.phone);
        } else {
            uncheckAgreement(fcraData.phone);
        }

        // The box row is shown only when fcraData.lastName holds HTML to render. The edit link
        // then appears only if an address type (notes) or an email (firstName) is already saved.
        if (fcraData.lastName.isEmpty()) {
            addressRow.setVisibility(View.GONE);
        } else {
            addressRow.setVisibility(View.VISIBLE);
            checkWebView.loadDataWithBaseURL(null, fcraData.lastName, "text/html; charset=utf-8", "utf-8", null);

            if (!fcraData.notes.isEmpty() || !fcraData.firstName.isEmpty()) {
                editLinkView.setVisibility(View.VISIBLE);
            } else {
                editLinkView.setVisibility(View.GONE);
            }
        }

        // Rebuilds the saved email or address keys into formParams, so a submit made without
        // reopening a dialog still sends them.
        fillFormParams(fcraData);
        setSupportActionBar(findViewById(R.id.toolbar));
        setActionBarTitle(sectionDisplayName);
        TextView signUpView = findViewById(R.id.txtSignUpFirst_Page);

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPrevious();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAndGoNext();
            }
        });

        contentWebView.getSettings().setBuiltInZoomControls(true);
        contentWebView.getSettings().setDisplayZoomControls(false);
        contentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // fcraData.title is loaded as HTML with a null base URL, in single-column layout with
        // pinch zoom but no on-screen zoom buttons.
        contentWebView.loadDataWithBaseURL(null, fcraData.title, "text/html; charset=utf-8", "utf-8", null);

        scrollView = findViewById(R.id.scrollFCRA);
        LinearLayout mainParentLayout = findViewById(R.id.lnFcra);

        // Checking the box records the agreement and, when fcraData.subscribed is set, opens the
        // email or address dialog at once. Unchecking wipes every form key and the saved choice.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    checkAgreement(fcraData.phone);
                    if (fcraData.subscribed) {
                        openAddressEditor();
                    }
                } else {
                    uncheckAgreement(fcraData.phone);
                }
            }
        });

        editLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fcraData.subscribed) {
                    openAddressEditor();
                }
            }
        });

        // Unverified content keeps submit disabled and registers for scroll and layout events:
        // onScrollChanged enables submit once the bottom is reached, and onGlobalLayout enables it
        // when the content fits without scrolling.
        if (fcraData.verified) {
            enableSubmit();
        } else {
            disableSubmit();
            scrollObserver = scrollView.getViewTreeObserver();
            scrollObserver.addOnScrollChangedListener(this);
            globalLayoutObserver = scrollView.getViewTreeObserver();
            globalLayoutObserver.addOnGlobalLayoutListener(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so button labels and the previous button reflect firstStep and
        // lastStep; the receiver registered here is removed in onStop.
        updateButtons();
        registerBadgeReceiver();
    }

    // ── API Response ───────────────────────────────────────────────────────────
    @Override
    public void onResponse(ApiRequest response) {
        // A request with no connection, or one still loading, closes the spinner and shows the
        // connection dialog without parsing anything.
        if (response.noInternet || response.isLoading) {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this, " ", "");
            return;
        }

        try {
            String jsonStr = response.getParsedValue("JSON");
            JSONObject json = new JSONObject(jsonStr);
            ResponseParser parser = new ResponseParser(FCRA_ActivityNew.this);
            // A JSON error or a missing status throws into the catch below, which reports a
            // generic error.
            String status = json.getString("status");

            if (status.equals("1")) {
                // statusText was set by the method that sent the request, so it tells which
                // request this reply answers; previous_question has no branch of its own and falls
                // through to the final else.
                if (statusText.equals("next_question")) {
                    Intent result = new Intent();
                    result.putExtra("fcra_next_response", jsonStr);
                    result.putExtra("api_type", statusText);
                    // Result code 127 returns the save reply to the caller and 128 below returns
                    // the previous-step reply; both close this step.
                    setResult(127, result);
                    finish();

                } else if (statusText.equals("validate_fcra_first_popup")) {
                    // Email validation passed
                    fcraData.firstName = pendingEmail;
                    pendingEmail = "";
                    currentDialog.dismiss();
                    // Clearing notes makes the email the only saved choice, so fillFormParams and
                    // openAddressEditor now take the email path.
                    fcraData.notes = "";
                    editLinkView.setVisibility(View.VISIBLE);

                } else if (statusText.equals("validate_fcra_second_popup")) {
                    // Address validation passed
                    switch (addressType) {
                        case "permanent":
                            fcraData.notes = "permanent";
                            break;

                        case "mailing":
                            fcraData.notes = "mailing";
                            break;

                        // Only a custom address copies its fields into fcraData.personal.address;
                        // permanent and mailing are rebuilt from billing and contact data when
                        // needed.
                        case "custom":
                            fcraData.notes = "custom";
                            fcraData.personal.address.street = street;
                            fcraData.personal.address.city = city;
                            fcraData.personal.address.country = state;
                            fcraData.personal.address.postalCode = zip;
                            break;
                        default:
                            break;
                    }
                    currentDialog.dismiss();
                    // Clearing firstName drops any saved email, so the address becomes the only
                    // saved choice.
                    fcraData.firstName = "";
                    editLinkView.setVisibility(View.VISIBLE);

                } else {
                    Intent result = new Intent();
                    result.putExtra("fcra_previous_response", jsonStr);
                    result.putExtra("api_type", statusText);
                    setResult(128, result);
                    finish();
                }

            } else if (status.equals("-2")) {
                Toast.makeText(this, parser.getMessage(json), Toast.LENGTH_LONG).show();
                gotoLogin();

            } else if (status.equals("0")) {
                showOkDialog(parser.getFirstError(json), "");

            } else if (status.equals("10")) {
                showUpdateAvailableDialog(parser.getUpdateAvailable(json));

            } else if (status.equals("21")) {
                showLoadingDialogSized("DISMISS");
                gotoMaintenance(parser.getMessage(json));
            }

            // Runs after every handled status, including after finish(), so the loading dialog is
            // closed. Any status not listed above does nothing else.
            showLoadingDialogSized("DISMISS");

        } catch (Exception e) {
            Log.v("Exception", "from FCRA_Activity  " + e.toString());
            showLoadingDialogSized("DISMISS");
            showOkDialog("Something went wrong. Please try again.", "");
        }
    }

    // ── Popup: Email / Mailing Address ────────────────────────────────────────

    void showEmailPopup(String ignored) {
        // Builds the email dialog, pre-filled with any saved email. Back and outside taps cannot
        // cancel it, so it closes only through its close button, the switch to the address dialog,
        // or a successful validation in onResponse.
        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogThemeFCRA));
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.ficra_first_popup_dialog, null);
        builder.setView(dialogView);

        TextView mailingLink = dialogView.findViewById(R.id.chk_box_please_mail_FICRA_FIRST_POPUP);
        EditText emailField = dialogView.findViewById(R.id.edt_enterEmail_FICRA_FIRST_POPUP);
        EditText confirmField = dialogView.findViewById(R.id.edt_confirmEmail_FICRA_FIRST_POPUP);
        LinearLayout closeBtn = dialogView.findViewById(R.id.lnClose_FICRA_FIRST_POPUP);

        if (!fcraData.firstName.isEmpty()) {
            emailField.setText(fcraData.firstName);
            confirmField.setText(fcraData.firstName);
        }

        // The null listener here is replaced in EmailDialogShowListener.onShow, which keeps the
        // dialog open until the server accepts the email.
        builder.setPositiveButton("SUBMIT", null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // When neither an email nor an address is saved, closing also unchecks the
                // agreement. Then the typed but unvalidated email keys are dropped, and formParams
                // is rebuilt from what fcraData holds.
                if (fcraData.firstName.isEmpty() && fcraData.notes.isEmpty()) {
                    uncheckAgreement(fcraData.phone);
                }
                clearEmailParams();
                fillFormParams(fcraData);
            }
        });

        mailingLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showAddressPopup("four_state_box_address");
            }
        });

        dialog.setOnShowListener(new EmailDialogShowListener(this, dialog, emailField, confirmField));
        dialog.show();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The positive button is sized after show(), because AlertDialog creates its buttons only
        // when it is first shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).getLayoutParams().height = (int) getResources().getDimension(R.dimen.height_positive_button_fcra);
        // Stored so onResponse can dismiss this dialog after a successful validation.
        currentDialog = dialog;
    }

    // ── Popup: Address ────────────────────────────────────────────────────────

    void showAddressPopup(String ignored) {
        // Builds the address dialog: permanent and mailing radio buttons for the billing and
        // contact addresses, plus street, city, state and ZIP fields for a custom one. Choosing a
        // radio button clears the fields, and typing clears the radio selection.
        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogThemeFCRA));
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.ficra_second_popup_dialog, null);
        builder.setView(dialogView);

        final EditText streetField = dialogView.findViewById(R.id.edt_street1_FICRA_SECOND_POPUP);
        final EditText cityField = dialogView.findViewById(R.id.edt_City_FICRA_SECOND_POPUP);
        final Spinner stateSpinner = dialogView.findViewById(R.id.spn_StateFICRA_SECOND_POPUP);
        // The state spinner starts disabled and is enabled only while the street field holds
        // non-blank text; the street watcher below handles this.
        stateSpinner.setEnabled(false);
        final EditText zipField = dialogView.findViewById(R.id.edt_ZIP_FICRA_SECOND_POPUP);
        final RadioButton permanentBtn = dialogView.findViewById(R.id.rb_permanent_address);
        final RadioButton mailingBtn = dialogView.findViewById(R.id.rb_mailing_address);
        final RadioGroup radioGroup = dialogView.findViewById(R.id.radioGroupFCRA_Address);
        TextView emailLink = dialogView.findViewById(R.id.chk_box_please_email_FICRA_SECOND_POPUPP);
        LinearLayout closeBtn = dialogView.findViewById(R.id.lnClose_FICRA_SECOND_POPUP);

        // A radio button is hidden when all four parts of its address are empty. Otherwise its
        // label shows the street on one line and city, country and postal code on the next, e.g.
        // "street\n city, country, code".
        if (fcraData.billing.address.street.isEmpty() && fcraData.billing.address.city.isEmpty()
                && fcraData.billing.address.country.isEmpty() && fcraData.billing.address.postalCode.isEmpty()) {
            permanentBtn.setVisibility(View.GONE);
        } else {
            permanentBtn.setVisibility(View.VISIBLE);
            permanentBtn.setText(fcraData.billing.address.street + "\n " + fcraData.billing.address.city + ", "
                    + fcraData.billing.address.country + ", " + fcraData.billing.address.postalCode);
        }

        if (fcraData.contact.address.street.isEmpty() && fcraData.contact.address.city.isEmpty()
                && fcraData.contact.address.country.isEmpty() && fcraData.contact.address.postalCode.isEmpty()) {
            mailingBtn.setVisibility(View.GONE);
        } else {
            mailingBtn.setVisibility(View.VISIBLE);
            mailingBtn.setText(fcraData.contact.address.street + "\n " + fcraData.contact.address.city + ", "
                    + fcraData.contact.address.country + ", " + fcraData.contact.address.postalCode);
        }

        stateSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.custom_small_width_spinner_without_border, states));

        // Restores the saved choice. The text watchers and radio listeners are attached only after
        // this, so filling the fields here does not clear the radio group or the fields.
        if (!fcraData.notes.isEmpty()) {
            switch (fcraData.notes) {
                case "custom":
                    streetField.setText(fcraData.personal.address.street);
                    stateSpinner.setEnabled(fcraData.personal.address.street.trim().length() > 0);
                    zipField.setText(fcraData.personal.address.postalCode);
                    cityField.setText(fcraData.personal.address.city);
                    // Selects the spinner entry equal to the saved state; with no match, the
                    // spinner keeps its default first entry.
                    for (int i = 0; i < states.size(); i++) {
                        if (fcraData.personal.address.country.equals(states.get(i))) {
                            stateSpinner.setSelection(i);
                            break;
                        }
                    }
                    break;
                case "permanent":
                    permanentBtn.setChecked(true);
                    break;
                case "mailing":
                    mailingBtn.setChecked(true);
                    break;
            }
        }

        builder.setPositiveButton("SUBMIT", null);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // AddressDialogShowListener installs the SUBMIT handler once the dialog is shown, which
        // keeps the dialog open on rejected input.
        dialog.setOnShowListener(new AddressDialogShowListener(this, dialog, permanentBtn, mailingBtn, streetField, cityField, zipField, stateSpinner));
        dialog.getWindow().setWindowAnimations(R.style.AlertDialogThemeFCRA);
        dialog.show();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Lets onResponse dismiss this dialog once the server accepts an address.
        currentDialog = dialog;

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Same rule as the email dialog's close button, except that here the unvalidated
                // address keys are dropped before formParams is rebuilt.
                if (fcraData.firstName.isEmpty() && fcraData.notes.isEmpty()) {
                    uncheckAgreement(fcraData.phone);
                }
                clearAddressParams();
                fillFormParams(fcraData);
            }
        });

        emailLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showEmailPopup("four_state_box_email");
            }
        });

        // Checking either radio button empties the three text fields, hides their cursors and
        // resets the spinner to its first entry, so a radio choice discards any typed address. The
        // emptied text reaches the watchers below as blank, so the radio button stays checked
        // while the spinner is disabled.
        mailingBtn.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    cityField.getText().clear();
                    zipField.getText().clear();
                    streetField.getText().clear();
                    cityField.clearFocus();
                    zipField.clearFocus();
                    streetField.clearFocus();
                    cityField.setCursorVisible(false);
                    zipField.setCursorVisible(false);
                    streetField.setCursorVisible(false);
                    stateSpinner.setSelection(0);
                }
            }
        });

        permanentBtn.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    cityField.getText().clear();
                    zipField.getText().clear();
                    streetField.getText().clear();
                    cityField.clearFocus();
                    zipField.clearFocus();
                    streetField.clearFocus();
                    cityField.setCursorVisible(false);
                    zipField.setCursorVisible(false);
                    streetField.setCursorVisible(false);
                    stateSpinner.setSelection(0);
                }
            }
        });

        // Any non-blank city text clears the radio selection. The clearing done by a radio button
        // produces empty text, so it does not undo that radio choice.
        cityField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence c, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence c, int i, int i1, int i2) {
                if (c.toString().trim().length() > 0) {
                    radioGroup.clearCheck();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Street text also gates the spinner: non-blank text enables it and blank text disables
        // it, so a state can be picked only after a street is typed.
        streetField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence c, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence c, int i, int i1, int i2) {
                if (c.toString().trim().length() > 0) {
                    radioGroup.clearCheck();
                    stateSpinner.setEnabled(true);
                } else {
                    stateSpinner.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        zipField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence c, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence c, int i, int i1, int i2) {
                if (c.toString().trim().length() > 0) {
                    radioGroup.clearCheck();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Tapping a field restores the focus and cursor that checking a radio button took away.
        streetField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                streetField.requestFocus();
                streetField.setFocusable(true);
                streetField.setCursorVisible(true);
            }
        });

        cityField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cityField.requestFocus();
                cityField.setFocusable(true);
                cityField.setCursorVisible(true);
            }
        });

        zipField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zipField.requestFocus();
                zipField.setFocusable(true);
                zipField.setCursorVisible(true);
            }
        });

        // Done after show(), when the positive button exists.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).getLayoutParams().height = (int) getResources().getDimension(R.dimen.height_positive_button_fcra);
    }

    // ── Helpers ────────────────────────────────────────────────────────────────

    void goToPrevious() {
        // Asks the server for the previous step without sending formParams. The previous_question
        // status is not matched in onResponse, so the reply takes the final branch and returns
        // with result code 128.
        showLoadingDialogSized("SHOW");
        statusText = "previous_question";
        String whichStep = "previous";
        String currentStep = sectionName;
        HashMap<String, String> params = new HashMap<>();
        params.put("currentStep", currentStep);
        params.put("whichStep", whichStep);
        params.put("ar_id", arId);
        params.put("as_id", asId);
        params.put("t", fetchAndStoreToken());
        new ApiRequest(nextUrl, params, "POST", this).execute();
    }

    public void saveAndGoNext() {
        showLoadingDialogSized("SHOW");
        // next_question makes onResponse return the reply with result code 127. formParams is
        // added last, so a form key equal to one of the fixed keys would replace that key's value.
        statusText = "next_question";
        HashMap<String, String> params = new HashMap<>();
        params.put("pfStep", sectionName);
        params.put("ar_id", arId);
        params.put("as_id", asId);
        params.put("action", "save");
        params.put("t", fetchAndStoreToken());
        params.putAll(formParams);
        new ApiRequest(nextUrl, params, "POST", this).execute();
    }

    public void disableSubmit() {
        submitButton.setEnabled(false);
        submitButton.setBackgroundResource(R.drawable.rounded_border_disable_button);
    }

    @Override
    public void onGlobalLayout() {
        Log.v("chek222222", "onGlobalLayout");
        // Compares the viewport height with the content height. For example, a 900 px viewport
        // with 1500 px of content gives -600, so unverified content keeps submit disabled; 700 px
        // of content gives 200 and enables submit.
        int height = scrollView.getMeasuredHeight();
        int scrollHeight = scrollView.getChildAt(0).getHeight();
        Log.v("chek222222    ", height + "       " + scrollHeight);
        if (height - scrollHeight < 0) {
            Log.v("chek222222", "onGlobalLayout if");
            if (!fcraData.verified) {
                disableSubmit();
                return;
            }
            enableSubmit();

        } else {
            Log.v("chek222222", "onGlobalLayout else");
            enableSubmit();
        }
    }

    public void enableSubmit() {
        Log.v("check", "in enable submit of handler");
        submitButton.setEnabled(true);
        submitButton.setBackgroundResource(R.drawable.rounded_border_button);
        Log.v("chek222222", "enableNextSubmit");
    }

    @Override
    public void onConfirmed() {
        // The bridge's confirmation only swaps the submit background to the disabled drawable; the
        // button's enabled state is unchanged.
        submitButton.setBackgroundResource(R.drawable.rounded_border_disable_button);
    }

    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public void updateButtons() {
        // firstStep wins when both flags are set. On the last step only the label changes, and the
        // previous button is left as it is.
        if (firstStep) {
            submitButton.setText(getString(R.string.powerform_next_button));
            previousButton.setEnabled(false);
            previousButton.setBackgroundResource(R.drawable.rounded_border_disable_button);
        } else if (lastStep) {
            submitButton.setText("DONE");
        } else {
            submitButton.setText(getString(R.string.powerform_next_button));
            previousButton.setEnabled(true);
            previousButton.setBackgroundResource(R.drawable.rounded_border_button);
        }
    }

    /**
     * A saved address type opens the address dialog; otherwise the email dialog opens, pre-filled
     * if an email is saved.
     */
    public void openAddressEditor() {
        if (!fcraData.notes.isEmpty()) {
            showAddressPopup("four_state_box_address");
        } else {
            showEmailPopup("four_state_box_email");
        }
    }

    public void checkAgreement(String trigger) {
        // The key is whatever fcraData.phone names, and its value is the string "true". setChecked
        // fires the checkbox listener only when the state actually changes.
        formParams.put(trigger, "true");
        agreeCheckBox.setChecked(true);
    }

    public void uncheckAgreement(String trigger) {
        Log.v("aaaaa", "value");
        // Wipes every form key and forgets the saved choice before recording "false" for the
        // agreement key, so an unchecked agreement sends no email or address.
        formParams.clear();
        clearSelectedAddress();
        formParams.put(trigger, "false");
        agreeCheckBox.setChecked(false);
        // The edit link is hidden only when it has link text from fcraData.password.
        if (!fcraData.password.isEmpty()) {
            editLinkView.setVisibility(View.GONE);
        }
    }

    void clearEmailParams() {
        formParams.remove("pf_181");
        formParams.remove("pf_181_conf");
    }

    void clearAddressParams() {
        // pf_187 holds the address type; the other four hold the address parts written by the
        // address submit and by fillFormParams.
        formParams.remove("pf_187");
        formParams.remove("pf_182");
        formParams.remove("pf_184");
        formParams.remove("pf_185");
        formParams.remove("pf_186");
    }

    void clearSelectedAddress() {
        // A saved address (notes) takes precedence: it is cleared and any saved email is left
        // alone, and the email is cleared only when no address is saved. An unrecognised notes
        // value is left unchanged.
        if (!fcraData.notes.isEmpty()) {
            switch (fcraData.notes) {
                case "custom":
                    fcraData.notes = "";
                    fcraData.personal.address.street = "";
                    fcraData.personal.address.city = "";
                    fcraData.personal.address.country = "";
                    fcraData.personal.address.postalCode = "";
                    break;
                case "permanent":
                case "mailing":
                    fcraData.notes = "";
                    break;
            }
        } else if (!fcraData.firstName.isEmpty()) {
            fcraData.firstName = "";
        }
    }

    void fillFormParams(FormData data) {
        // Same precedence as clearSelectedAddress: an address type in notes is written as pf_187
        // plus four parts taken from personal, billing or contact data. Only without one is the
        // saved email written as pf_181; pf_181_conf is not restored.
        if (!data.notes.isEmpty()) {
            switch (data.notes) {
                case "custom":
                    formParams.put("pf_187", "custom");
                    formParams.put("pf_182", data.personal.address.street);
                    formParams.put("pf_184", data.personal.address.city);
                    formParams.put("pf_185", data.personal.address.country);
                    formParams.put("pf_186", data.personal.address.postalCode);
                    break;
                case "permanent":
                    formParams.put("pf_187", "permanent");
                    formParams.put("pf_182", data.billing.address.street);
                    formParams.put("pf_184", data.billing.address.city);
                    formParams.put("pf_185", data.billing.address.country);
                    formParams.put("pf_186", data.billing.address.postalCode);
                    break;
                case "mailing":
                    formParams.put("pf_187", "mailing");
                    formParams.put("pf_182", data.contact.address.street);
                    formParams.put("pf_184", data.contact.address.city);
                    formParams.put("pf_185", data.contact.address.country);
                    formParams.put("pf_186", data.contact.address.postalCode);
                    break;
            }
        } else if (!data.firstName.isEmpty()) {
            formParams.put("pf_181", data.firstName);
        }
    }

    BadgeView badgeHelper;

    private LinearLayout toolbarContainer;

    @Override
    public void onScrollChanged() {
        Log.v("chek222222", "onScrollChanged");
        // The bottom is reached when the content's bottom edge lies within the viewport. With an
        // 800 px viewport and a content bottom at 2000, a scrollY of 1200 gives 2000 <= 2000 and
        // enables submit. Both listeners are then removed, so a later layout pass cannot disable
        // submit again.
        View view = scrollView.getChildAt(0);
        int height = scrollView.getHeight();
        if (view.getBottom() <= (height + scrollView.getScrollY())) {
            enableSubmit();
            removeScrollListeners();
        }
    }

    void removeScrollListeners() {
        // The observer is fetched again because a stored one may no longer be alive, and removing
        // a listener from a dead observer throws IllegalStateException.
        globalLayoutObserver = scrollView.getViewTreeObserver();
        if (globalLayoutObserver.isAlive()) {
            Log.v("chek222222", "viewTreeObserver");
            globalLayoutObserver.removeOnGlobalLayoutListener(this);
        }
        scrollObserver = scrollView.getViewTreeObserver();
        if (scrollObserver.isAlive()) {
            Log.v("chek222222", "viewTreeObserver");
            scrollObserver.removeOnScrollChangedListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key shows a dialog instead of finishing the activity directly.
        showDriverApplicationsDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resyncs the badge on resume, since counts broadcast while the activity was stopped
        // reached no receiver.
        setBadgeHelpShift(toolbarContainer);
    }

    private void registerBadgeReceiver() {
        Log.v("calledUU", "registerReceiver");
        // Each onStart registers a new receiver and onStop unregisters it, so the two calls stay
        // paired.
        badgeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.v("calledUU", "3");
                int count = NotificationCounter.getCount();
                Log.v("showww", "rrr");
                // A positive count shows and animates the badge; a count of zero or less hides it.
                if (count > 0) {
                    badgeHelper.setText(String.valueOf(count));
                    badgeHelper.show();
                    badgeHelper.animate();
                } else {
                    badgeHelper.hide();
                }
            }
        };

        registerReceiver(
                badgeReceiver,
                new IntentFilter("com.velravia.mapp.notification_action")
        );
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (badgeReceiver != null) {
                unregisterReceiver(badgeReceiver);
            }
        } catch (Exception e) {
            // Receiver was already unregistered or never registered
        }
    }

    private BroadcastReceiver badgeReceiver;

    void setBadgeHelpShift(View toolbarContainer) {
        if (NotificationCounter.getCount().intValue() > 0) {
            badgeHelper.setText(String.valueOf(NotificationCounter.getCount()));
            badgeHelper.show();
        } else {
            badgeHelper.hide();
        }
    }

    /**
     * The most recently opened dialog; onResponse dismisses it after either validation succeeds.
     */
    AlertDialog currentDialog;


    /**
     * Posts the same parameters as saveAndGoNext, including formParams, to validateUrl. The
     * validate_fcra_first_popup status routes the reply to the email branch of onResponse, and the
     * dialog stays open until that reply arrives.
     */
    public void validateFirstPopup() {
        showLoadingDialogSized("SHOW");
        statusText = "validate_fcra_first_popup";
        HashMap<String, String> params = new HashMap<>();
        params.put("pfStep", sectionName);
        params.put("ar_id", arId);
        params.put("as_id", asId);
        params.put("action", "save");
        params.put("t", fetchAndStoreToken());
        params.putAll(formParams);
        new ApiRequest(validateUrl, params, "POST", this).execute();
    }

    /**
     * Same request as validateFirstPopup with a different statusText, so the reply goes to the
     * address branch, which reads addressType and the typed fields set by the address submit.
     */
    public void validateSecondPopup() {
        showLoadingDialogSized("SHOW");
        statusText = "validate_fcra_second_popup";
        HashMap<String, String> params = new HashMap<>();
        params.put("pfStep", sectionName);
        params.put("ar_id", arId);
        params.put("as_id", asId);
        params.put("action", "save");
        params.put("t", fetchAndStoreToken());
        params.putAll(formParams);
        new ApiRequest(validateUrl, params, "POST", this).execute();
    }
}
