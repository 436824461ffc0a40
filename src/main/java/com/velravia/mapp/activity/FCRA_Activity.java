/*
 * Presents one step of a multi-step form: the step's HTML is loaded into a WebView, and page
 * JavaScript calls the "Android" bridge, whose methods post Messages to a main-thread Handler that
 * enables the submit button, records checkbox values and opens an email popup or an address popup.
 * popupValues is the shared map of request fields: onCreate seeds it from formData, the checkbox
 * callbacks and the popup submit listeners edit it, and it is merged into every save and
 * validation request. Each request first sets statusText, and onResponse uses that value either to
 * hand the server reply back to the caller and finish, or to commit a validated email or address
 * into formData and dismiss the popup. formData.notes holds the accepted address type and
 * formData.firstName the accepted email, and each successful validation clears the other one.
 */
package com.velravia.mapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.velravia.mapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import network.ApiRequest;
import network.FormData;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;
import network.WebBridge;

import org.json.JSONObject;

/**
 * ResponseCallback delivers every ApiRequest reply to onResponse; WebBridge.CheckCallback supplies
 * onConfirmed.
 */
public class FCRA_Activity extends BaseActivity
        implements ResponseCallback, WebBridge.CheckCallback {

    /**
     * Written to statusText before each request so onResponse can route the reply. A successful
     * reply whose statusText is neither next nor one of the two validations is treated as the
     * previous-step reply.
     */
    private static final String API_NEXT    = "next_question";
    private static final String API_PREV    = "previous_question";
    private static final String API_VALIDATE_EMAIL   = "validate_fcra_first_popup";
    private static final String API_VALIDATE_ADDRESS = "validate_fcra_second_popup";

    /**
     * SUBMIT_URL serves both saving the step and going back, and the request body tells them apart
     * with action=save or whichStep=previous. VALIDATE_URL checks both popups.
     */
    private static final String SUBMIT_URL   =
            "https://portal.example/mapp/api/pfsubmit";
    private static final String VALIDATE_URL =
            "https://portal.example/mapp/api/validate-four-state-info";

    // Activity result codes
    private static final int RESULT_NEXT     = 127;
    /**
     * Returned through setResult with the raw reply under fcra_next_response or
     * fcra_previous_response, so the caller can tell a forward move from a backward one.
     */
    private static final int RESULT_PREV     = 128;

    /**
     * Spinner entries for the address popup, read from the intent bundle. Selecting a radio resets
     * the spinner to index 0, and the submit listener treats a selection reading 'State' as no
     * choice.
     */
    private ArrayList<String> stateList;

    private WebView webView;
    private Button  submitButton;
    private Button  previousButton;

    /**
     * Request fields shared by the popups and the page: pf_181 and pf_181_conf hold the email,
     * pf_182, pf_184, pf_185 and pf_186 hold the street, city, state or country and postal code,
     * and pf_187 holds the address type. Checkbox callbacks add their own keys mapped to 'true' or
     * 'false'. The whole map is merged into save and validation requests.
     */
    HashMap<String, String> popupValues;
    /**
     * Saved answers for the step. notes holds the accepted address type ('permanent', 'mailing',
     * 'custom' or empty) and firstName the accepted email; both change only in onResponse after a
     * successful validation and in clearAddressSelection.
     */
    FormData formData;

    /**
     * The popup shown most recently; onResponse dismisses it after the server accepts its input.
     */
    private AlertDialog popupDialog;

    // notification badge in the toolbar
    private BroadcastReceiver notificationReceiver;
    private LinearLayout badgeAnchor;
    /**
     * Created in onCreate on badgeAnchor, then updated by the broadcast receiver and in onResume.
     */
    app.widget.BadgeView badgeView;

    // step info passed in via Intent
    private String  sectionName;
    private String  sectionDisplayName;
    private String  arId;
    private String  asId;
    /**
     * If both flags are set, updateNavButtons handles the step as the first one.
     */
    private boolean firstStep;
    private boolean lastStep;

    // address popup
    public String addressType;
    /**
     * Filled by AddressSubmitClickListener before validateSecondPopup; onResponse switches on
     * addressType and, for 'custom', copies these four into formData.personal.address.
     */
    public String street, city, state, zip;

    // pending email
    public String pendingEmail;



    // ── JavaScript → Java bridge ─────────────────────────────────────────────

    public class WebAppInterface {
        /**
         * The context argument is not stored.
         */
        public WebAppInterface(Context c) {}

        /**
         * WebView calls these methods on a background thread, not the main thread, so each one
         * only posts a Message and the real work runs in messageHandler.
         */
        @JavascriptInterface
        public void checkBoxChecked(String value) {
            Log.v("valuessssss", "checkBoxChecked  " + value);
            Message m = new Message();
            // The what codes must match the switch in initMessageHandler: 1 enables submit, 2 and
            // 3 report a checkbox change, and 4 opens a popup.
            m.what = 2;
            Bundle b = new Bundle();
            b.putString("value", value);
            m.setData(b);
            messageHandler.sendMessage(m);
        }

        @JavascriptInterface
        public void checkBoxUnChecked(String value) {
            Log.v("valuessssss", "" + value);
            Message m = new Message();
            m.what = 3;
            Bundle b = new Bundle();
            b.putString("value", value);
            m.setData(b);
            messageHandler.sendMessage(m);
        }

        @JavascriptInterface
        public void enableSubmit() {
            Log.v("check", "in enable submit");
            Message m = new Message();
            m.what = 1;
            messageHandler.sendMessage(m);
        }

        @JavascriptInterface
        public void showPopup(String popupName) {
            Message m = new Message();
            m.what = 4;
            Bundle b = new Bundle();
            // onShowPopup receives this name but picks the popup from formData.notes instead.
            b.putString("popUpName", popupName);
            m.setData(b);
            messageHandler.sendMessage(m);
        }
    }

    // ── Message Handler ──────────────────────────────────────────────────────

    private Handler messageHandler = null;

    /**
     * Creates the handler once. The no-argument Handler binds to the calling thread's Looper, so
     * this runs in onCreate on the main thread and before the page is loaded, because the bridge
     * methods post to messageHandler without a null check.
     */
    private void initMessageHandler() {
        if (messageHandler == null) {
            messageHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    String e;
                    // Codes other than 1 to 4 are ignored.
                    switch (msg.what) {
                        case 1:
                            enableSubmit2();
                            break;
                        case 2:
                            e = msg.getData().getString("value");
                            onCheckBoxChecked(e);
                            break;
                        case 3:
                            e = msg.getData().getString("value");
                            onCheckBoxUnchecked(e);
                            break;
                        case 4:
                            e = msg.getData().getString("popUpName");
                            onShowPopup(e);
                            break;
                    }
                }
            };
        }
    }

    // ── Notification badge ───────────────────────────────────────────────────

    private void registerNotificationReceiver() {
        Log.v("calledUU", "registerReceiver");
        // Registered in onStart and unregistered in onStop. The field keeps the instance so onStop
        // can find it, and each onStart creates a new one.
        registerReceiver(notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.v("calledUU", "3");
                // The count comes from NotificationCounter, not from the intent, so any broadcast
                // on this action refreshes the badge from the shared counter.
                int count = app.chat.NotificationCounter.getCount();
                Log.v("showww", "rrr");
                if (count > 0) {
                    badgeView.setText(String.valueOf(count));
                    badgeView.show();
                    badgeView.animate();
                } else {
                    badgeView.hide();
                }
            }
        }, new IntentFilter("com.velravia.mapp.notification_action"));
    }

    /**
     * The view argument is unused. Because the receiver only listens between onStart and onStop,
     * this refresh on resume picks up changes made while the activity was stopped.
     */
    void setBadgeHelpShift(View view) {
        if (app.chat.NotificationCounter.getCount() > 0) {
            badgeView.setText(String.valueOf(app.chat.NotificationCounter.getCount()));
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

    // ── Checkbox callbacks ───────────────────────────────────────────────────

    public void onCheckBoxChecked(String value) {
        // Keyed by the checkbox's value string, so the flag goes out with the next submit.
        popupValues.put(value, "true");
    }

    public void onCheckBoxUnchecked(String value) {
        Log.v("aaaaa", "value");
        // Clears the whole map, not just this checkbox: email, address and every other checkbox
        // flag are dropped, then the saved choice in formData is reset. Example: {pf_181: the
        // email, boxA: true} becomes {boxB: false} when boxB is unchecked.
        popupValues.clear();
        clearAddressSelection();
        popupValues.put(value, "false");
    }

    public void onShowPopup(String popUpName) {
        // An accepted address reopens the address popup; otherwise the email popup opens,
        // prefilled if an email was accepted.
        if (!formData.notes.isEmpty()) {
            showSecondPopup("four_state_box_address");
        } else {
            showFirstPopup("four_state_box_email");
        }
    }

    // ── Popup helpers ────────────────────────────────────────────────────────

    void clearEmailFields() {
        // Only the request keys go; formData.firstName keeps the accepted email.
        popupValues.remove("pf_181");
        popupValues.remove("pf_181_conf");
    }

    void clearAddressFields() {
        // Only the request keys go; formData keeps the accepted address.
        popupValues.remove("pf_187");
        popupValues.remove("pf_182");
        popupValues.remove("pf_184");
        popupValues.remove("pf_185");
        popupValues.remove("pf_186");
    }

    void clearAddressSelection() {
        // An address choice is cleared in preference to an email one. A custom address also loses
        // its personal.address fields, while permanent and mailing only drop notes, since their
        // addresses live in billing and contact, which stay. An unrecognised notes value is left
        // as is.
        if (!formData.notes.isEmpty()) {
            switch (formData.notes) {
                case "custom":
                    formData.notes = "";
                    formData.personal.address.street     = "";
                    formData.personal.address.city       = "";
                    formData.personal.address.country    = "";
                    formData.personal.address.postalCode = "";
                    break;
                case "permanent":
                case "mailing":
                    formData.notes = "";
                    break;
            }
        } else if (!formData.firstName.isEmpty()) {
            formData.firstName = "";
        }
    }

    void applyFormToParams(FormData form) {
        // Writes the same keys the popup submit listeners write, so after a cancelled popup the
        // request falls back to the last accepted answer. An address choice wins over an email,
        // and an unrecognised notes value adds nothing.
        if (!form.notes.isEmpty()) {
            switch (form.notes) {
                case "custom":
                    popupValues.put("pf_187", "custom");
                    popupValues.put("pf_182", form.personal.address.street);
                    popupValues.put("pf_184", form.personal.address.city);
                    popupValues.put("pf_185", form.personal.address.country);
                    popupValues.put("pf_186", form.personal.address.postalCode);
                    break;
                case "permanent":
                    popupValues.put("pf_187", "permanent");
                    popupValues.put("pf_182", form.billing.address.street);
                    popupValues.put("pf_184", form.billing.address.city);
                    popupValues.put("pf_185", form.billing.address.country);
                    popupValues.put("pf_186", form.billing.address.postalCode);
                    break;
                case "mailing":
                    popupValues.put("pf_187", "mailing");
                    popupValues.put("pf_182", form.contact.address.street);
                    popupValues.put("pf_184", form.contact.address.city);
                    popupValues.put("pf_185", form.contact.address.country);
                    popupValues.put("pf_186", form.contact.address.postalCode);
                    break;
            }
        } else if (!form.firstName.isEmpty()) {
            // Only pf_181 is restored; pf_181_conf stays absent until the email popup is submitted
            // again.
            popupValues.put("pf_181", form.firstName);
        }
    }

    // ── Email popup ──────────────────────────────────────────────────────────

    void showFirstPopup(String whichStep) {
        // whichStep is unused. A new dialog is built on every call, and it cannot be cancelled by
        // back or by outside taps, so it closes only through the close link, the switch to the
        // address popup, or onResponse after validation.
        AlertDialog.Builder builder =
                new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogThemeFCRA));

        View   v                           = getLayoutInflater().inflate(R.layout.ficra_first_popup_dialog, null);
        builder.setView(v);

        TextView mailCheckBox              = v.findViewById(R.id.chk_box_please_mail_FICRA_FIRST_POPUP);
        EditText editTextEnterEmail        = v.findViewById(R.id.edt_enterEmail_FICRA_FIRST_POPUP);
        EditText editTextConfirmEmail      = v.findViewById(R.id.edt_confirmEmail_FICRA_FIRST_POPUP);
        LinearLayout layoutClose           = v.findViewById(R.id.lnClose_FICRA_FIRST_POPUP);

        if (!formData.firstName.isEmpty()) {
            // Both fields get the accepted email, so resubmitting needs no retyping.
            editTextEnterEmail.setText(formData.firstName);
            editTextConfirmEmail.setText(formData.firstName);
        }

        // A null listener still creates the button; EmailPopupShowListener attaches the real
        // handler in onShow, which keeps the dialog from closing on click.
        builder.setPositiveButton("SUBMIT", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);

        layoutClose.setOnClickListener(v1 -> {
            alertDialog.dismiss();
            // The page checkbox is unchecked only when neither an email nor an address has been
            // accepted. After that, unsent email keys are dropped and keys from formData are
            // restored, so the last accepted email returns to pf_181.
            if (formData.firstName.isEmpty() && formData.notes.isEmpty()) {
                uncheckCheckbox2("four_state_box_email");
            }
            clearEmailFields();
            applyFormToParams(formData);
        });

        mailCheckBox.setOnClickListener(v12 -> {
            alertDialog.dismiss();
            showSecondPopup("four_state_box_address");
        });

        alertDialog.setOnShowListener(
                new EmailPopupShowListener(this, alertDialog, editTextEnterEmail, editTextConfirmEmail));

        alertDialog.show();
        // getWindow and getButton are used after show(), once the dialog's window and buttons
        // exist.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.getLayoutParams().height =
                (int) getResources().getDimension(R.dimen.height_positive_button_fcra);

        popupDialog = alertDialog;
    }

    // ── Address popup ────────────────────────────────────────────────────────

    void showSecondPopup(String whichStep) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogThemeFCRA));
        View v = getLayoutInflater().inflate(R.layout.ficra_second_popup_dialog, null);
        builder.setView(v);

        final EditText streetEdit           = v.findViewById(R.id.edt_street1_FICRA_SECOND_POPUP);
        final EditText cityEdit             = v.findViewById(R.id.edt_City_FICRA_SECOND_POPUP);
        final Spinner spinnerState          = v.findViewById(R.id.spn_StateFICRA_SECOND_POPUP);
        // The state spinner stays disabled until the street field has text; the street watcher and
        // the custom prefill switch it on.
        spinnerState.setEnabled(false);
        final EditText zipEdit              = v.findViewById(R.id.edt_ZIP_FICRA_SECOND_POPUP);
        final RadioButton radioButtonPermanent = v.findViewById(R.id.rb_permanent_address);
        final RadioButton radioButtonMailing   = v.findViewById(R.id.rb_mailing_address);
        final RadioGroup  radioGroupAddress    = v.findViewById(R.id.radioGroupFCRA_Address);
        final TextView    mailCheckBox         = v.findViewById(R.id.chk_box_please_email_FICRA_SECOND_POPUPP);
        LinearLayout      layoutClose          = v.findViewById(R.id.lnClose_FICRA_SECOND_POPUP);

        // permanent address radio
        if (formData.billing.address.street.isEmpty() && formData.billing.address.city.isEmpty()
                && formData.billing.address.country.isEmpty() && formData.billing.address.postalCode.isEmpty()) {
            // A saved address is offered only if at least one of its four fields is non-empty. The
            // label puts the street on its own line, then the city, country and postal code
            // separated by commas.
            radioButtonPermanent.setVisibility(View.GONE);
        } else {
            radioButtonPermanent.setVisibility(View.VISIBLE);
            radioButtonPermanent.setText(
                    formData.billing.address.street        + "\n " +
                            formData.billing.address.city  + ", " +
                            formData.billing.address.country + ", " +
                            formData.billing.address.postalCode);
        }

        // mailing address radio
        if (formData.contact.address.street.isEmpty() && formData.contact.address.city.isEmpty()
                && formData.contact.address.country.isEmpty() && formData.contact.address.postalCode.isEmpty()) {
            radioButtonMailing.setVisibility(View.GONE);
        } else {
            radioButtonMailing.setVisibility(View.VISIBLE);
            radioButtonMailing.setText(
                    formData.contact.address.street          + "\n " +
                            formData.contact.address.city    + ", " +
                            formData.contact.address.country + ", " +
                            formData.contact.address.postalCode);
        }

        ArrayAdapter<String> stateAdapter =
                new ArrayAdapter<>(this, R.layout.custom_small_width_spinner_without_border, stateList);
        spinnerState.setAdapter(stateAdapter);

        // Restores the saved selection. These calls run before the listeners below are attached,
        // so no watcher fires. The radio prefill clears nothing, and prefilled text does not clear
        // the radios.
        if (!formData.notes.isEmpty()) {
            switch (formData.notes) {
                case "permanent": radioButtonPermanent.setChecked(true); break;
                case "mailing":   radioButtonMailing.setChecked(true);   break;
                case "custom":
                    streetEdit.setText(formData.personal.address.street);
                    spinnerState.setEnabled(formData.personal.address.street.trim().length() > 0);
                    zipEdit.setText(formData.personal.address.postalCode);
                    cityEdit.setText(formData.personal.address.city);
                    // The match is exact and case-sensitive; if the saved state is not in the
                    // list, the spinner keeps its initial selection.
                    for (int i = 0; i < stateList.size(); i++) {
                        if (formData.personal.address.country.equals(stateList.get(i))) {
                            spinnerState.setSelection(i);
                            break;
                        }
                    }
                    break;
            }
        }

        // As in the email popup, AddressPopupShowListener replaces this null handler once the
        // dialog is shown.
        builder.setPositiveButton("SUBMIT", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);

        alertDialog.setOnShowListener(
                new AddressPopupShowListener(this, alertDialog, radioButtonPermanent,
                        radioButtonMailing, streetEdit, cityEdit, zipEdit, spinnerState));
        alertDialog.getWindow().setWindowAnimations(R.style.AlertDialogThemeFCRA);
        alertDialog.show();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupDialog = alertDialog;

        layoutClose.setOnClickListener(v1 -> {
            alertDialog.dismiss();
            // Same cancel rule as the email popup, for the address checkbox: pending address keys
            // are dropped and keys from formData are restored.
            if (formData.firstName.isEmpty() && formData.notes.isEmpty()) {
                uncheckCheckbox2("four_state_box_address");
            }
            clearAddressFields();
            applyFormToParams(formData);
        });

        mailCheckBox.setOnClickListener(v12 -> {
            alertDialog.dismiss();
            showFirstPopup("four_state_box_email");
        });

        radioButtonMailing.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Picking a saved address wipes the custom fields and resets the spinner, so the
            // submit listener sees no typed input. The resulting empty text does not trip the
            // radio-clearing watchers below, while the street watcher disables the spinner.
            // Cursors stay hidden until a field is tapped.
            if (isChecked) {
                cityEdit.getText().clear();
                zipEdit.getText().clear();
                streetEdit.getText().clear();
                cityEdit.clearFocus();
                zipEdit.clearFocus();
                streetEdit.clearFocus();
                cityEdit.setCursorVisible(false);
                zipEdit.setCursorVisible(false);
                streetEdit.setCursorVisible(false);
                spinnerState.setSelection(0);
            }
        });

        radioButtonPermanent.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Same reset as for the mailing radio.
            if (isChecked) {
                cityEdit.getText().clear();
                zipEdit.getText().clear();
                streetEdit.getText().clear();
                cityEdit.clearFocus();
                zipEdit.clearFocus();
                streetEdit.clearFocus();
                cityEdit.setCursorVisible(false);
                zipEdit.setCursorVisible(false);
                streetEdit.setCursorVisible(false);
                spinnerState.setSelection(0);
            }
        });

        cityEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-blank text unchecks both radios, so typing switches to a custom address;
                // together with the radio listeners this keeps the two modes apart.
                if (s.toString().trim().length() > 0) radioGroupAddress.clearCheck();
            }
            @Override public void afterTextChanged(Editable s) {}
        });

        streetEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Street text also gates the state spinner: a blank street leaves the spinner
                // disabled.
                if (s.toString().trim().length() > 0) {
                    radioGroupAddress.clearCheck();
                    spinnerState.setEnabled(true);
                } else {
                    spinnerState.setEnabled(false);
                }
            }
            @Override public void afterTextChanged(Editable s) {}
        });

        zipEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() > 0) radioGroupAddress.clearCheck();
            }
            @Override public void afterTextChanged(Editable s) {}
        });

        streetEdit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Brings back the focus and the cursor that the radio listeners hid.
                streetEdit.requestFocus();
                streetEdit.setFocusable(true);
                streetEdit.setCursorVisible(true);
            }
        });

        cityEdit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                cityEdit.requestFocus();
                cityEdit.setFocusable(true);
                cityEdit.setCursorVisible(true);
            }
        });

        zipEdit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                zipEdit.requestFocus();
                zipEdit.setFocusable(true);
                zipEdit.setCursorVisible(true);
            }
        });

        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The height change applies after show(), when getButton returns the button.
        button.getLayoutParams().height =
                (int) getResources().getDimension(R.dimen.height_positive_button_fcra);
    }

    // ── Submit button ────────────────────────────────────────────────────────

    public void disableSubmit() {
        // Submit starts disabled in onCreate and is enabled only when page JavaScript calls
        // enableSubmit.
        submitButton.setEnabled(false);
        submitButton.setBackgroundResource(R.drawable.rounded_border_disable_button);
    }

    @Override
    public void onConfirmed() {
        // Only the background changes; the enabled state is left as is.
        submitButton.setBackgroundResource(R.drawable.rounded_border_disable_button);
    }

    public void enableSubmit2() {
        Log.v("check", "in enable submit of handler");
        submitButton.setEnabled(true);
        submitButton.setBackgroundResource(R.drawable.rounded_border_button);
    }

    /** Sets the toolbar title. */
    public void setToolbarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Sets the submit button label and the state of the Previous button
     * for the first, last or an intermediate step.
     */
    public void updateNavButtons() {
        // The first step wins when both flags are set. The last-step branch leaves the Previous
        // button as it already is.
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

    // ── JS injection helpers ─────────────────────────────────────────────────

    public void uncheckCheckbox2(String checkbox_id) {
        // evaluateJavascript exists from KitKat on; older versions run the same call through a
        // javascript: URL. Callers pass fixed checkbox ids, which are spliced into the script in
        // single quotes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("uncheckCheckbox('" + checkbox_id + "');", null);
        } else {
            webView.loadUrl("javascript:uncheckCheckbox('" + checkbox_id + "')");
        }
    }

    public void showEditPopupLink2(String checkbox_id) {
        // Asks the page to show its edit link for the given checkbox after a popup is accepted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("showEditPopupLink('" + checkbox_id + "');", null);
        } else {
            webView.loadUrl("javascript:showEditPopupLink('" + checkbox_id + "')");
        }
    }


    // ── User action navigation ───────────────────────────────────────────────

    /** Submits the current step. */
    public void submitForm() {
        showLoadingDialogSized("SHOW");
        // statusText must be set before execute so that onResponse routes the reply.
        statusText = API_NEXT;
        HashMap<String, String> params = new HashMap<>();
        params.put("pfStep",   sectionName);
        params.put("ar_id",    arId);
        params.put("as_id",    asId);
        params.put("action",   "save");
        params.put("t",        fetchAndStoreToken());
        // popupValues is merged last, so a popup or checkbox key equal to one of the fixed names
        // here would replace it.
        params.putAll(popupValues);
        new ApiRequest(SUBMIT_URL, params, "POST", this).execute();
    }

    void goToPreviousStep() {
        showLoadingDialogSized("SHOW");
        statusText = API_PREV;
        HashMap<String, String> params = new HashMap<>();
        // Going back sends no popup values, so popup input that was not yet saved is not
        // submitted.
        params.put("currentStep", sectionName);
        params.put("whichStep",   "previous");
        params.put("ar_id",       arId);
        params.put("as_id",       asId);
        params.put("t",           fetchAndStoreToken());
        new ApiRequest(SUBMIT_URL, params, "POST", this).execute();
    }

    public void validateFirstPopup() {
        showLoadingDialogSized("SHOW");
        // Same fields as a save, but sent to VALIDATE_URL; on success onResponse commits
        // pendingEmail into formData.
        statusText = API_VALIDATE_EMAIL;
        HashMap<String, String> params = new HashMap<>();
        params.put("pfStep",  sectionName);
        params.put("ar_id",   arId);
        params.put("as_id",   asId);
        params.put("action",  "save");
        params.put("t",       fetchAndStoreToken());
        params.putAll(popupValues);
        new ApiRequest(VALIDATE_URL, params, "POST", this).execute();
    }

    public void validateSecondPopup() {
        showLoadingDialogSized("SHOW");
        statusText = API_VALIDATE_ADDRESS;
        HashMap<String, String> params = new HashMap<>();
        params.put("pfStep",  sectionName);
        params.put("ar_id",   arId);
        params.put("as_id",   asId);
        params.put("action",  "save");
        params.put("t",       fetchAndStoreToken());
        // the token is never written to the log
        for (Map.Entry<String, String> e : params.entrySet())
            Log.v("chchchhch", e.getKey() + "  " + ("t".equals(e.getKey()) ? "***" : e.getValue()));
        params.putAll(popupValues);
        // Logged again after the merge, with the token still masked.
        for (Map.Entry<String, String> e : params.entrySet())
            Log.v("chchchhch", e.getKey() + "  after  " + ("t".equals(e.getKey()) ? "***" : e.getValue()));
        new ApiRequest(VALIDATE_URL, params, "POST", this).execute();
    }

    // ── Response handling ────────────────────────────────────────────────────

    @Override
    public void onResponse(ApiRequest result) {
        // A reply with no network, or one still flagged as loading, is not parsed; the loader
        // closes and the connection dialog is shown.
        if (result.noInternet || result.isLoading) {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this, " ", "");
            return;
        }
        try {
            String response = result.getParsedValue("JSON");
            JSONObject resObj   = new JSONObject(response);
            ResponseParser parser = new ResponseParser(this);
            String status       = resObj.getString("status");

            if (status.equals("1")) {
                // Next and previous hand the raw reply back to the caller and finish, while the
                // validation branches stay on this screen.
                if (statusText.equals(API_NEXT)) {
                    // navigate to next step - set result and finish
                    Log.v("responsee", response);
                    Intent intent = new Intent();
                    intent.putExtra("fcra_next_response", response);
                    intent.putExtra("api_type", statusText);
                    setResult(RESULT_NEXT, intent);
                    finish();

                } else if (!statusText.equals(API_VALIDATE_EMAIL) && !statusText.equals(API_VALIDATE_ADDRESS)) {
                    // navigate to previous step - set result and finish
                    Intent intent = new Intent();
                    intent.putExtra("fcra_previous_response", response);
                    intent.putExtra("api_type", statusText);
                    setResult(RESULT_PREV, intent);
                    finish();

                } else if (statusText.equals(API_VALIDATE_EMAIL)) {
                    // The accepted email becomes the saved choice and any address choice is
                    // dropped, so only one of the two is kept.
                    formData.firstName = pendingEmail;
                    pendingEmail = "";
                    popupDialog.dismiss();
                    formData.notes = "";
                    showEditPopupLink2("four_state_box_email");

                } else if (statusText.equals(API_VALIDATE_ADDRESS)) {
                    // addressType was set by the submit listener just before validateSecondPopup,
                    // and only a custom address carries new field values into formData.
                    switch (addressType) {
                        case "permanent":
                            formData.notes = "permanent";
                            break;
                        case "mailing":
                            formData.notes = "mailing";
                            break;
                        case "custom":
                            formData.notes = "custom";
                            formData.personal.address.street     = street;
                            formData.personal.address.city       = city;
                            formData.personal.address.country    = state;
                            formData.personal.address.postalCode = zip;
                            break;
                    }
                    popupDialog.dismiss();
                    // Accepting an address drops any saved email.
                    formData.firstName = "";
                    showEditPopupLink2("four_state_box_address");
                }
            } else {
                // -2 shows a toast and calls gotoLogin, 0 shows the first error, 10 calls
                // showUpdateAvailableDialog, and 21 calls gotoMaintenance; any other code only
                // closes the loader.
                if (status.equals("-2")) {
                    Toast.makeText(this, parser.getErrorMessage(resObj), Toast.LENGTH_LONG).show();
                    gotoLogin();
                } else if (status.equals("0")) {
                    showOkDialog(parser.getFirstError(resObj), "");
                } else if (status.equals("10")) {
                    showUpdateAvailableDialog(parser.getUpdateAvailable(resObj));
                } else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(parser.getErrorMessage(resObj));
                }
            }
            // Reached on every parsed path, including after finish().
            showLoadingDialogSized("DISMISS");
        } catch (Exception e) {
            // Malformed JSON or a missing "status" ends here. The loader is closed and an error
            // is shown.
            Log.v("Exception", "from FCRA_Activity  " + e.toString());
            showLoadingDialogSized("DISMISS");
            showOkDialog("Something went wrong. Please try again.", "");
        }
    }

    // ── Lifecycle ────────────────────────────────────────────────────────────

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly;
        // showDriverApplicationsDialog runs instead.
        showDriverApplicationsDialog();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fcra_);

        submitButton   = findViewById(R.id.btn_submit);
        previousButton = findViewById(R.id.btn_previous);

        // Toolbar with chat icon
        View toolbarLayout = findViewById(R.id.toolbarLayout);
        ImageView chatIcon = toolbarLayout.findViewById(R.id.imageChat);
        badgeAnchor        = toolbarLayout.findViewById(R.id.lnt);
        badgeView          = new app.widget.BadgeView(getApplicationContext(), badgeAnchor);
        chatIcon.setOnClickListener(v -> initSdk());

        Intent intent = getIntent();
        sectionName        = intent.getStringExtra("section_name");
        sectionDisplayName = intent.getStringExtra("section_name_display");
        arId               = intent.getStringExtra("ar_id");
        asId               = intent.getStringExtra("as_id");
        intent.getBooleanExtra("is_rejected", false);
        firstStep          = intent.getBooleanExtra("isFirstStep", false);
        lastStep           = intent.getBooleanExtra("isLastStep",  false);

        // Extract FCRA objects from Intent
        Bundle bundle = getIntent().getBundleExtra("fcra_obj_bundle");
        // The caller must supply this bundle; without it getBundleExtra returns null and these
        // lines throw.
        formData  = (FormData) bundle.getSerializable("fcra_obj");
        stateList = (ArrayList<String>) bundle.getSerializable("states_dropDown");

        popupValues = new HashMap<>();
        // Seeds the request map from saved answers before the page loads, so a submit made without
        // reopening a popup still sends them.
        applyFormToParams(formData);
        // Set toolbar title to the current section name
        setSupportActionBar(findViewById(R.id.toolbar));
        setToolbarTitle(sectionDisplayName);
        initMessageHandler();

        // Configure WebView
        webView = findViewById(R.id.webView_FCRA);
        disableSubmit();
        webView.getSettings().setJavaScriptEnabled(true);
        new WebBridge(this);

        Log.v("teee", "onCreate");
        // Page scripts reach WebAppInterface under the name 'Android'; it is added before loading
        // so that the first script calls find it.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        // formData.title holds the step's HTML, which is loaded with no base URL.
        webView.loadDataWithBaseURL(null, formData.title, "text/html; charset=utf-8", "utf-8", null);

        previousButton.setOnClickListener(v -> goToPreviousStep());
        submitButton.setOnClickListener(v -> submitForm());
    }

    @Override
    protected void onResume() {
        super.onResume();
        setBadgeHelpShift(badgeAnchor);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the buttons and the receiver are restored when the activity
        // comes back from being stopped.
        updateNavButtons();
        registerNotificationReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and the catch absorbs that.
        try {
            BroadcastReceiver receiver = this.notificationReceiver;
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            // receiver was not registered
        }
    }

}
