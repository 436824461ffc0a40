/*
 * Lets the user add or edit current driving licences for one step of an application and saves that
 * step to a server. onCreate reads the licences, the state list and the step ids and flags from
 * the launching intent, and shows the licences in a fragment. The floating button opens the add
 * dialog, and showSelectedLicenseDialog opens an edit dialog preset from one licence. Each dialog
 * maps field ids to its own layouts in fieldLayouts, collects answers into fieldValues on submit
 * and calls submitLicense, which posts them as pf_ parameters. onResponse then either finishes the
 * activity with result code 103 or 104 and the raw reply, or draws the server's field errors under
 * the mapped layouts. updateCdlFields shows and hides the CDL follow-up questions, driven by the
 * type and class spinners, the other-class text and the held-licence radio group.
 */
package com.velravia.mapp.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velravia.mapp.R;

import app.widget.BadgeView;
import app.model2.License;
import app.model2.Team;
import app.model2.Owner;
import network.ApiRequest;
import network.DatePickerHelper;
import network.DatePickerHelper2;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;
import app.chat.NotificationCounter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CurrentLicenseActivity extends BaseActivity implements ResponseCallback,
        DatePickerHelper.DateSelectionListener {

    /**
     * Licences taken from the intent bundle and handed unchanged to the fragment in
     * showLicenseFragment.
     */
    ArrayList<License> currentLicenses;
    /**
     * Items for the state spinner in both dialogs; the edit dialog presets the spinner by exact
     * equals against these entries.
     */
    ArrayList<String> states;
    FloatingActionButton fab;
    /**
     * submitUrl is set in onCreate and used by both requests. sectionName is sent as pfStep on
     * save and as currentStep on the previous-step request, and it is also the toolbar title. arId
     * and asId come from the intent and go with every request.
     */
    String submitUrl, sectionName, arId, asId, apiType;
    /**
     * Text of the checked radio button in the held-licence and prior-CDL groups, with an empty
     * string meaning no answer. Only the held answer steers updateCdlFields and the submit
     * branches, where it is matched against yes or no ignoring case. Neither dialog's setup clears
     * these, so when no button is checked a dialog keeps the value left from before, unless the
     * add dialog's Back button reset it.
     */
    String heldCdlAnswer = "", cdlPriorFeb2022Answer = "";
    // field id -> value sent as "pf_<id>"
    HashMap<String, String> fieldValues;
    // field id -> layout that shows the field's error
    HashMap<String, LinearLayout> fieldLayouts;
    /**
     * Error TextViews added by showFieldErrors, keyed by the layout each one sits in, so that
     * clearErrors can take them out again before the next save.
     */
    HashMap<LinearLayout, TextView> errorViews;
    /**
     * Field id to message pairs that showPendingErrors draws when the edit dialog opens; with an
     * empty map nothing is drawn.
     */
    HashMap<String, String> pendingErrors;
    /**
     * Views added by showPendingErrors; clearPendingErrors removes them when a rejected
     * application gets a status 0 reply.
     */
    HashMap<ViewGroup, TextView> pendingErrorViews;
    /**
     * Scroll view of whichever dialog was opened last; showFieldErrors asks it to bring each
     * failing field into view.
     */
    ScrollView popupScrollView;
    /**
     * hasErrors is set by showFieldErrors and gates clearErrors. The other four flags are read
     * once from the intent. showEldtcQuestions decides both whether the held-licence block can be
     * shown and whether pf_11 and pf_153 are sent.
     */
    boolean hasErrors, isRejected, showEldtcQuestions, isFirstStep, isLastStep;

    Toolbar toolbar;

    private LinearLayout badgeContainer;
    private BroadcastReceiver notificationReceiver;
    BadgeView badgeView;

    /**
     * Both are created once in onCreate and reused; every opening replaces the content view, so
     * each opening inflates fresh views and attaches fresh listeners.
     */
    Dialog addLicenseDialog, selectedLicenseDialog;
    /**
     * The dialog opened last, dismissed after a successful reply; it stays null until either
     * dialog has been opened.
     */
    Dialog currentDialog;

    /**
     * Sends the open dialog's field values as a save of this step. The reply is handled in
     * onResponse under statusText "next_question".
     */
    private void submitLicense() {
        // The loader stays up until onResponse dismisses it, which it does on every path.
        showLoadingDialogSized("SHOW");
        // onResponse reads this to pick result code 103 for a save; submitPreviousStep sets a
        // different value, which leads to 104.
        statusText = "next_question";
        HashMap<String, String> params = new HashMap<>();

        // Both submit handlers always put keys 8 and 10 before this runs, so get does not return
        // null here. A state or type still on the dropdown placeholder is sent as an empty value
        // instead of the placeholder text.
        if (fieldValues.get("8").equals(getResources().getString(R.string.select_dropdown))) {
            fieldValues.put("8", "");
        }
        if (fieldValues.get("10").equals(getResources().getString(R.string.select_dropdown))) {
            fieldValues.put("10", "");
        }

        // Each field id becomes a parameter by prefixing pf_, so key 7 with value abc is sent as
        // pf_7=abc. Each pair is also written to the error log under pf plus the id.
        for (Map.Entry<String, String> entry : fieldValues.entrySet()) {
            params.put("pf_" + entry.getKey(), entry.getValue());
            Log.e("pf" + entry.getKey(), entry.getValue());
        }

        // When showEldtcQuestions is false, the held answer and the last-CDL month are dropped
        // even if a dialog put them; keys 190, 194 and 195 are still sent.
        if (!showEldtcQuestions) {
            params.remove("pf_11");
            params.remove("pf_153");
        }

        // pfStep names the step and action=save marks the request as a save; the same endpoint
        // also serves the previous-step request with different keys.
        params.put("pfStep", sectionName);
        params.put("action", "save");
        params.put("ar_id", arId);
        params.put("as_id", asId);
        params.put("t", fetchAndStoreToken());

        new ApiRequest(submitUrl, params, "POST", this).execute();
    }

    /**
     * Builds a new receiver on each call and registers it for the notification action. onStart
     * calls this, and onStop unregisters the one stored in notificationReceiver, so the two calls
     * must stay paired.
     */
    private void registerNotificationReceiver() {
        notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                // getCount returns an Integer that the comparison unboxes, so it must not be null.
                // A count above zero is written to the badge and shown; zero or less hides the
                // badge.
                Integer count = NotificationCounter.getCount();
                if (count > 0) {
                    badgeView.setText(String.valueOf(count));
                    badgeView.show();

                    badgeView.animate();
                } else {
                    badgeView.hide();
                }
            }
        };

        registerReceiver(notificationReceiver, new IntentFilter("com.velravia.mapp.notification_action"));
    }

    /**
     * commit only schedules the add, so setLicenses runs before the fragment is attached and has
     * created its views; the fragment must keep the list and flags until it builds them.
     */
    void showLicenseFragment() {
        CurrentLicenseFragment currentLicenseFragment = new CurrentLicenseFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.frm_current_licence, currentLicenseFragment);
        fragmentTransaction.commit();
        currentLicenseFragment.setLicenses(currentLicenses, isFirstStep, isLastStep);
    }

    /**
     * Asks the server to move back one step instead of saving. No field values are sent, and a
     * status 1 reply finishes the activity with result code 104.
     */
    void submitPreviousStep() {
        showLoadingDialogSized("SHOW");
        statusText = "previous_question";

        HashMap<String, String> map;

        map = new HashMap<>();
        map.put("currentStep", sectionName);
        map.put("whichStep", "previous");
        map.put("ar_id", arId);
        map.put("as_id", asId);
        map.put("t", fetchAndStoreToken());

        new ApiRequest(submitUrl, map, "POST", this).execute();
    }

    /**
     * Removes the errors of the last failed save before posting again; hasErrors is only set by
     * showFieldErrors, so a first save skips the clearing.
     */
    public void clearErrorsAndSubmit() {
        if (hasErrors)
            clearErrors();
        submitLicense();

    }

    // Shows or hides the CDL questions for the selected licence type and class.
    void updateCdlFields(Spinner spinLicType, Spinner spinLicClass, LinearLayout linHeldCDLLicence, LinearLayout linLastCDLMonthYear, EditText otherLicClass, LinearLayout linCDLPriorFeb, LinearLayout linCDLReceivedOn, LinearLayout linCDLOnDate, EditText cdlReceivedOn) {
        // Traced: a CDL type whose class is not C, in the spinner or typed in the other-class
        // field, shows the held-licence block when showEldtcQuestions is set, then handles the
        // follow-ups and returns. A CDL with class C, and any other type, falls through to the
        // last line, which hides the block.
        if (spinLicType.getSelectedItem().toString().equalsIgnoreCase("CDL")) {
            if (!spinLicClass.getSelectedItem().toString().equalsIgnoreCase("C")
                    && !otherLicClass.getText().toString().trim().equalsIgnoreCase("C")) {
                if (showEldtcQuestions) {
                    linHeldCDLLicence.setVisibility(View.VISIBLE);
                    linHeldCDLLicence.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_in));
                } else {
                    linHeldCDLLicence.setVisibility(View.GONE);
                }

                // The follow-ups are switched only when a received-on layout was passed. A no
                // answer shows the prior-CDL and received-on blocks, shows the on-date block only
                // when received-on holds the fixed month string that the received-on watchers also
                // check, and hides the last-CDL month.
                if (linCDLReceivedOn != null) {
                    if (heldCdlAnswer.equalsIgnoreCase("no")) {

                        linCDLPriorFeb.setVisibility(View.VISIBLE);
                        linCDLPriorFeb.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_in));

                        linCDLReceivedOn.setVisibility(View.VISIBLE);
                        linCDLReceivedOn.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_in));

                        if (cdlReceivedOn.getText().toString().equalsIgnoreCase("02/2022")) {
                            linCDLOnDate.setVisibility(View.VISIBLE);
                            linCDLOnDate.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_in));
                        } else {
                            linCDLOnDate.setVisibility(View.GONE);
                            linCDLOnDate.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_in));
                        }

                        linLastCDLMonthYear.setVisibility(View.GONE);
                    } else if (heldCdlAnswer.equalsIgnoreCase("yes")) {
                        // A yes answer does the reverse: the three no follow-ups hide and the
                        // last-CDL month shows.
                        linCDLPriorFeb.setVisibility(View.GONE);
                        linCDLPriorFeb.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_in));

                        linCDLReceivedOn.setVisibility(View.GONE);
                        linCDLReceivedOn.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_in));

                        linCDLOnDate.setVisibility(View.GONE);
                        linCDLOnDate.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_in));

                        linLastCDLMonthYear.setVisibility(View.VISIBLE);
                    } else {
                        // With no held answer yet, nothing changes and no animation runs.
                        return;
                    }
                    // Runs for both yes and no answers, so the month block animates even right
                    // after it was hidden.
                    linLastCDLMonthYear.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_in));
                }
                // Every CDL path with a class other than C ends here, keeping the held-licence
                // visibility set above.
                return;
            }
        } else {
            spinLicType.getSelectedItem().toString().equalsIgnoreCase("Non-CDL");
        }
        // Reached for a CDL of class C and for every non-CDL type; only the held-licence block is
        // hidden, and the other layouts passed in keep their visibility.
        linHeldCDLLicence.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(ApiRequest caller) {
        // When either flag is set, the JSON parsing is never reached; the loader closes and the
        // connection dialog is shown instead.
        if (caller.isLoading || caller.noInternet) {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(CurrentLicenseActivity.this, " ", "");
            return;
        }

        // Any parse or view failure below is logged, the loader closed and a message shown. After
        // an exception, no further status handling runs.
        try {

            // The raw reply is parsed here and, on success, also passed on unchanged as the
            // C_LIC_Response extra.
            String json = caller.getParsedValue("JSON");

            JSONObject data = new JSONObject(json);

            ResponseParser parser = new ResponseParser(CurrentLicenseActivity.this);

            // getString throws when the reply has no status, and that lands in the catch below.
            String status = data.getString("status");

            // Status 1 means the server accepted the request. Both branches put the reply and
            // statusText into the result intent; a save returns code 103, and anything else, which
            // is the previous-step request, returns 104.
            if (status.equals("1")) {
                showLoadingDialogSized("DISMISS");

                if (statusText.equals("next_question")) {
                    Intent intent = new Intent();
                    intent.putExtra("C_LIC_Response", json);
                    intent.putExtra("api_type", statusText);
                    setResult(103, intent);
                    // finish is called before the dialog is dismissed; currentDialog is still null
                    // when no dialog has been opened before the request.
                    finish();
                    if (currentDialog == null) {
                        return;
                    }

                    currentDialog.dismiss();
                    return;
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("C_LIC_Response", json);
                    intent.putExtra("api_type", statusText);
                    setResult(104, intent);
                    finish();
                    if (currentDialog == null) {
                        return;
                    }
                    currentDialog.dismiss();
                    return;
                }
            }

            // Status -2 shows the server's message in a toast and then calls gotoLogin.
            if (status.equals("-2")) {
                showLoadingDialogSized("DISMISS");
                Toast.makeText(CurrentLicenseActivity.this, parser.getErrorMessage(data), Toast.LENGTH_LONG).show();
                gotoLogin();
                return;
            }

            // Status 0 carries field errors. For a rejected application, the pending errors drawn
            // when the edit dialog opened are removed first, so only the new ones remain.
            if (status.equals("0")) {
                showLoadingDialogSized("DISMISS");
                if (isRejected)
                    clearPendingErrors();
                // The owners in the returned Team are drawn under their fields; the dialog stays
                // open for correction.
                showFieldErrors(parser.getErrors(data));
                return;
            }

            // Status 21 passes the server's message on to gotoMaintenance.
            if (status.equals("21")) {
                showLoadingDialogSized("DISMISS");
                gotoMaintenance(parser.getErrorMessage(data));
                return;
            }

            // Any other status only closes the loader; the dialog stays open and no message is
            // shown.
            showLoadingDialogSized("DISMISS");

        } catch (Exception exception) {
            Log.v("Exception", "from currentLicenseActivity  " + exception.toString());
            showLoadingDialogSized("DISMISS");
            Toast.makeText(CurrentLicenseActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Takes each recorded error view out of its layout. The map is not emptied, so a later call
     * removes views that are already gone, which removeView treats as a no-op.
     */
    public void clearErrors() {
        for (Map.Entry<LinearLayout, TextView> entry : errorViews.entrySet()) {
            LinearLayout view = entry.getKey();
            TextView child = entry.getValue();
            view.removeView(child);
        }
    }

    /**
     * The cast to LinearLayout holds because showPendingErrors only stores layouts taken from
     * fieldLayouts.
     */
    public void clearPendingErrors() {
        for (Map.Entry<ViewGroup, TextView> entry : pendingErrorViews.entrySet()) {
            ViewGroup view = entry.getKey();
            TextView child = entry.getValue();
            ((LinearLayout) view).removeView(child);
        }
    }

    /**
     * The action bar exists only once setSupportActionBar has run, which onCreate does before
     * calling this.
     */
    public void setToolbarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Both range pickers register this activity as their listener; the callback itself does
     * nothing.
     */
    @Override
    public void onDateSelected(String date, int fieldId) {
    }

    /**
     * Opens the helper's showMinDatePicker on the given field; the add dialog uses it for the
     * expiry date.
     */
    public void showExpiryDatePicker(final EditText editText) {
        new DatePickerHelper2(this, editText).showMinDatePicker();
    }

    /**
     * Builds the add dialog from scratch on each opening. Field ids are mapped to layouts first so
     * that server errors can find them. Then the spinners get adapters, any checked radio answers
     * are read and the listeners are wired. The dialog is shown, and the other-class watcher is
     * attached last, after show.
     */
    public void showAddLicenseDialog() {
        this.currentDialog = this.addLicenseDialog;
        // Replaces the content view, so the findViewById calls below return freshly inflated views
        // and no listener from an earlier opening remains.
        this.currentDialog.setContentView(R.layout.add_new_current_license_popup);

        Button btnBack = (Button) this.addLicenseDialog.findViewById(R.id.btnBack);
        Button btnSubmitDialog = (Button) this.addLicenseDialog.findViewById(R.id.btnSubmit);
        final EditText edtLicenseNo = (EditText) this.addLicenseDialog.findViewById(R.id.edt_LC_no_Add_new_CurrentLicence_POPUP);
        final EditText edtLicenseExpDate = (EditText) this.addLicenseDialog.findViewById(R.id.edt_LC_Exp_Date_Add_new_CurrentLicence_POPUP);
        final EditText edtOtherClass = (EditText) this.addLicenseDialog.findViewById(R.id.edt_otherClass_Add_new_CurrentLicence_POPUP);
        final Spinner spinnerLicenseClass = (Spinner) this.addLicenseDialog.findViewById(R.id.spn_LC_class_Add_new_CurrentLicence_POPUP);
        final Spinner spinnerLicenseClassState = (Spinner) this.addLicenseDialog.findViewById(R.id.spn_LC_State_Add_new_CurrentLicence_POPUP);
        final Spinner spinnerType = (Spinner) this.addLicenseDialog.findViewById(R.id.spn_LC_type_Add_new_CurrentLicence_POPUP);
        LinearLayout linearLayoutCurrentLicense = (LinearLayout) this.addLicenseDialog.findViewById(R.id.linearLayout_licence_held);
        RadioGroup radioGroupLicenseHeld = (RadioGroup) this.addLicenseDialog.findViewById(R.id.radioGroup);
        RadioGroup radioGroupPriorCDL = (RadioGroup) this.addLicenseDialog.findViewById(R.id.radioGroupCDLPriorTOFeb2022);
        final EditText edtLastCDLMonthYear = (EditText) this.addLicenseDialog.findViewById(R.id.edt_monthYear);
        final LinearLayout lnr_CDL_LAst_Month_Year = (LinearLayout) this.addLicenseDialog.findViewById(R.id.linearLayout_Lic_monthYear);
        LinearLayout linear_LC_no = (LinearLayout) this.addLicenseDialog.findViewById(R.id.linearLayout_Lic_Number);
        LinearLayout linear_LC_State = (LinearLayout) this.addLicenseDialog.findViewById(R.id.linearLayout_Lic_State);
        LinearLayout linear_LC_EXP_date = (LinearLayout) this.addLicenseDialog.findViewById(R.id.linearLayout_Lic_EXP_Date);
        LinearLayout linear_LC_type = (LinearLayout) this.addLicenseDialog.findViewById(R.id.linearLayout_Lic_Type);
        LinearLayout linear_LC_class = (LinearLayout) this.addLicenseDialog.findViewById(R.id.linearLayout_Lic_class);
        final LinearLayout linearLayoutMonthAndYestCDL = (LinearLayout) this.addLicenseDialog.findViewById(R.id.linearLayout_licence_held_and_lic_month_year);
        final LinearLayout linearLayoutOtherClass = (LinearLayout) this.addLicenseDialog.findViewById(R.id.linearLayout_Lic_OtherClass);
        final LinearLayout linearLayoutCDLRecivedOnCDL = (LinearLayout) this.addLicenseDialog.findViewById(R.id.linearLayout_Lic_cdl_received_on);
        final LinearLayout linearLayoutCdlOnDateCDL = (LinearLayout) this.addLicenseDialog.findViewById(R.id.linearLayout_Lic_CDL_on_date);
        final LinearLayout linearLayoutCDL = (LinearLayout) this.addLicenseDialog.findViewById(R.id.linearLayout_CDLPriorTOFeb2022);
        final EditText edtCDLReceivedOn = (EditText) this.addLicenseDialog.findViewById(R.id.edt_CDLReceivedOn);
        final EditText txtCDLReceivedOn = (EditText) this.addLicenseDialog.findViewById(R.id.edt_LC_CDL_on_date);
        // A new layout starts with the other-class field empty and hidden; the class spinner's
        // listener shows it when Other is picked.
        edtOtherClass.getText().clear();
        linearLayoutOtherClass.setVisibility(View.GONE);
        popupScrollView = this.addLicenseDialog.findViewById(R.id.scrollView_PopUp_CurrentLic);

        final RadioButton radioButtonHeldYes = this.addLicenseDialog.findViewById(R.id.radio_yes);
        final RadioButton radioButtonHeldNo = this.addLicenseDialog.findViewById(R.id.radio_no);

        final RadioButton radioButtonPriorCDLYes = this.addLicenseDialog.findViewById(R.id.radio_yesCDLPriorTOFeb2022);
        final RadioButton radioButtonPriorCDLNo = this.addLicenseDialog.findViewById(R.id.radio_noCDLPriorTOFeb2022);

        // Rebuilt for each dialog so that showFieldErrors places errors in the dialog now open;
        // the keys are the same ids the submit handler writes into fieldValues.
        fieldLayouts.clear();
        fieldLayouts.put("7", linear_LC_no);
        fieldLayouts.put("8", linear_LC_State);
        fieldLayouts.put("9", linear_LC_EXP_date);
        fieldLayouts.put("10", linear_LC_type);
        fieldLayouts.put("12", linear_LC_class);
        fieldLayouts.put("11", linearLayoutCurrentLicense);
        fieldLayouts.put("153", lnr_CDL_LAst_Month_Year);
        fieldLayouts.put("194", linearLayoutCDLRecivedOnCDL);
        fieldLayouts.put("195", linearLayoutCdlOnDateCDL);
        fieldLayouts.put("190", linearLayoutCDL);

        // Type and class come from resource arrays and states from the intent list; the submit
        // handler sends whichever item is selected, placeholder included.
        spinnerType.setAdapter(ArrayAdapter.createFromResource(this, R.array.License_Type, R.layout.custom_small_width_spinner_textview_popup_dialog));

        spinnerLicenseClassState.setAdapter(new ArrayAdapter(this, R.layout.custom_small_width_spinner_textview_popup_dialog, this.states));

        ArrayAdapter<CharSequence> createFromResource = ArrayAdapter.createFromResource(this, R.array.License_Class, R.layout.custom_small_width_spinner_textview_popup_dialog);
        final Spinner spinnerLicenseClassRef = spinnerLicenseClass;
        spinnerLicenseClass.setAdapter(createFromResource);

        // Reads any answer checked in the new layout; when none is checked, heldCdlAnswer keeps
        // its earlier value.
        if (radioButtonHeldYes.isChecked()) {
            heldCdlAnswer = radioButtonHeldYes.getText().toString();
        } else if (radioButtonHeldNo.isChecked()) {
            heldCdlAnswer = radioButtonHeldNo.getText().toString();
        }

        if (radioButtonPriorCDLYes.isChecked()) {
            cdlPriorFeb2022Answer = radioButtonPriorCDLYes.getText().toString();
        } else if (radioButtonPriorCDLNo.isChecked()) {
            cdlPriorFeb2022Answer = radioButtonPriorCDLNo.getText().toString();
        }

        // The last-CDL month and received-on fields use a month-year picker; the on-date field
        // uses a day picker limited to the range between the two literal dates.
        edtLastCDLMonthYear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                new DatePickerHelper(CurrentLicenseActivity.this, edtLastCDLMonthYear).showMonthYearPicker();

            }
        });

        txtCDLReceivedOn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                DatePickerHelper helper;

                helper = new DatePickerHelper(CurrentLicenseActivity.this, txtCDLReceivedOn);
                helper.setListener(CurrentLicenseActivity.this);
                helper.showDatePickerWithRange(txtCDLReceivedOn.getText().toString().trim(), "02/01/2022", "02/28/2022");

            }
        });
        edtCDLReceivedOn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                new DatePickerHelper(CurrentLicenseActivity.this, edtCDLReceivedOn).showMonthYearPicker();

            }
        });

        // Each edit of the received-on field decides the on-date block, whatever the held answer:
        // only the fixed month string, case ignored, shows the block; anything else, including an
        // empty field, hides it.
        edtCDLReceivedOn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equalsIgnoreCase("02/2022")) {
                    linearLayoutCdlOnDateCDL.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(CurrentLicenseActivity.this, R.anim.slide_right_in);
                    linearLayoutCdlOnDateCDL.startAnimation(animation);
                } else {
                    linearLayoutCdlOnDateCDL.setVisibility(View.GONE);
                    Animation animation = AnimationUtils.loadAnimation(CurrentLicenseActivity.this, R.anim.slide_left_in);
                    linearLayoutCdlOnDateCDL.startAnimation(animation);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        final LinearLayout linLastCDLMonthYear3 = lnr_CDL_LAst_Month_Year;

        // Both branches make the same call. What matters is that heldCdlAnswer is stored first,
        // because updateCdlFields reads that field and not the radio group.
        RadioGroup.OnCheckedChangeListener croupLisner = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButtonheldButtonId = group.findViewById(checkedId);
                heldCdlAnswer = radioButtonheldButtonId.getText().toString();
                if (heldCdlAnswer.toLowerCase().trim().equalsIgnoreCase("no")) {
                    updateCdlFields(spinnerType, spinnerLicenseClassRef, linearLayoutMonthAndYestCDL, linLastCDLMonthYear3, edtOtherClass, linearLayoutCDL, linearLayoutCDLRecivedOnCDL, linearLayoutCdlOnDateCDL, edtCDLReceivedOn);
                } else {
                    updateCdlFields(spinnerType, spinnerLicenseClassRef, linearLayoutMonthAndYestCDL, linLastCDLMonthYear3, edtOtherClass, linearLayoutCDL, linearLayoutCDLRecivedOnCDL, linearLayoutCdlOnDateCDL, edtCDLReceivedOn);
                }

            }
        };
        radioGroupLicenseHeld.setOnCheckedChangeListener(croupLisner);

        // Prior cdl
        radioGroupPriorCDL.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only records the prior-CDL answer; it is sent as field 190 and changes no
                // visibility.
                RadioButton radioButtonheldButtonId = group.findViewById(checkedId);
                cdlPriorFeb2022Answer = radioButtonheldButtonId.getText().toString();
            }
        });

        edtLicenseExpDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                showExpiryDatePicker(edtLicenseExpDate);

            }
        });
        // Picking Other reveals the free-text class field; any other class hides and clears it, so
        // earlier typed text is not sent as 179.
        spinnerLicenseClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getSelectedItem().toString().equalsIgnoreCase("Other")) {
                    linearLayoutOtherClass.setVisibility(View.VISIBLE);
                } else {
                    linearLayoutOtherClass.setVisibility(View.GONE);
                    edtOtherClass.getText().clear();
                }
                // Re-run after each class change so that picking C hides the CDL questions.
                updateCdlFields(spinnerType, spinnerLicenseClassRef, linearLayoutMonthAndYestCDL, linLastCDLMonthYear3, edtOtherClass, linearLayoutCDL, linearLayoutCDLRecivedOnCDL, linearLayoutCdlOnDateCDL, edtCDLReceivedOn);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any type change re-runs the visibility rules; only the CDL type can keep the
                // questions visible.
                updateCdlFields(spinnerType, spinnerLicenseClassRef, linearLayoutMonthAndYestCDL, linLastCDLMonthYear3, edtOtherClass, linearLayoutCDL, linearLayoutCDLRecivedOnCDL, linearLayoutCdlOnDateCDL, edtCDLReceivedOn);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The dialog then closes only through Back or through a successful reply in onResponse.
        this.addLicenseDialog.setCancelable(false);
        this.addLicenseDialog.setCanceledOnTouchOutside(false);

        // Back resets both answers and the received-on text so the next opening does not inherit
        // them; the text reset also fires the received-on watcher, which hides the on-date block.
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                heldCdlAnswer = "";
                cdlPriorFeb2022Answer = "";
                edtCDLReceivedOn.setText("");
                addLicenseDialog.dismiss();
            }
        });
        btnSubmitDialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The map is emptied on each submit, so only the keys written below reach
                // submitLicense. Traced for a CDL type: a no answer with received-on equal to the
                // fixed month string leaves ten keys (7, 9, 8, 10, 12, 179, 11, 190, 194, 195); a
                // yes answer leaves eight (the six base keys, 11 and 153).
                fieldValues.clear();

                fieldValues.put("7", edtLicenseNo.getText().toString());
                fieldValues.put("9", edtLicenseExpDate.getText().toString());
                fieldValues.put("8", spinnerLicenseClassState.getSelectedItem().toString());
                fieldValues.put("10", spinnerType.getSelectedItem().toString());
                // The class is uppercased before sending, while type and state go as displayed.
                fieldValues.put("12", spinnerLicenseClassRef.getSelectedItem().toString().toUpperCase());
                fieldValues.put("179", edtOtherClass.getText().toString());
                // The type is matched against cdl after lowercasing. When no held answer is
                // checked, an empty 11 is sent and the else branch below keeps 153.
                if (spinnerType.getSelectedItem().toString().toLowerCase().equals("cdl")) {
                    fieldValues.put("11", heldCdlAnswer);
                    fieldValues.put("153", edtLastCDLMonthYear.getText().toString());
                    if (heldCdlAnswer.equalsIgnoreCase("no")) {
                        fieldValues.put("190", cdlPriorFeb2022Answer);
                        fieldValues.put("194", edtCDLReceivedOn.getText().toString().trim());
                        if (edtCDLReceivedOn.getText().toString().trim().equalsIgnoreCase("02/2022")) {
                            fieldValues.put("195", txtCDLReceivedOn.getText().toString().trim());
                        }
                        // A no answer replaces the last-CDL month with the received-on fields, so
                        // 153, put above, is removed.
                        fieldValues.remove("153");
                    } else {
                        fieldValues.put("153", edtLastCDLMonthYear.getText().toString());
                    }
                } else {
                    fieldValues.remove("11");
                    fieldValues.remove("153");
                    fieldValues.remove("190");
                    fieldValues.remove("194");
                    fieldValues.remove("195");
                }

                clearErrorsAndSubmit();
            }
        });

        // show is skipped when the dialog is already up, so reopening only swaps its content.
        if (!this.addLicenseDialog.isShowing()) {
            this.addLicenseDialog.show();
        }

        // Attached after show. Each keystroke re-runs the rules, so typing c in the other-class
        // field counts as class C once trimmed and compared ignoring case, and the held-licence
        // block hides.
        edtOtherClass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sameAddress, int start, int before, int count) {
                if (sameAddress != null) {
                    updateCdlFields(spinnerType, spinnerLicenseClassRef, linearLayoutMonthAndYestCDL, linLastCDLMonthYear3, edtOtherClass, linearLayoutCDL, linearLayoutCDLRecivedOnCDL, linearLayoutCdlOnDateCDL, edtCDLReceivedOn);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Each owner's fieldName is looked up as a field id in fieldLayouts and its errorMessage is shown as the
     * message. Every such id must be a key for the dialog now open, or get returns null. The add
     * dialog has no "179" entry, while the selected-licence dialog does.
     */
    public void showFieldErrors(Team errorList) {
        for (Owner next : errorList.owners) {
            String fieldId = next.fieldName;
            // A new error view is inflated per owner without a parent, then added at the end of
            // that field's layout.
            TextView textView = (TextView) getLayoutInflater().inflate(R.layout.error_textview, null);
            textView.setText(next.errorMessage);
            LinearLayout linearLayout = fieldLayouts.get(fieldId);
            linearLayout.addView(textView);
            errorViews.put(linearLayout, textView);
            // Asks popupScrollView to bring this layout into view, so popupScrollView must belong
            // to the dialog that owns these layouts.
            popupScrollView.requestChildFocus(linearLayout, linearLayout);
            hasErrors = true;
        }
    }

    /**
     * Draws stored messages under their fields when the edit dialog opens. Unlike showFieldErrors
     * it neither sets hasErrors nor scrolls, and only clearPendingErrors removes its views.
     */
    public void showPendingErrors() {
        for (Map.Entry<String, String> entry : pendingErrors.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Each key must be in the edit dialog's fieldLayouts, because addView is called on the
            // lookup result.
            LinearLayout linearLayout = fieldLayouts.get(key);
            TextView textView = (TextView) getLayoutInflater().inflate(R.layout.error_textview, null);
            textView.setText(value);
            linearLayout.addView(textView);
            pendingErrorViews.put(linearLayout, textView);
        }
    }

    /**
     * Opens the edit dialog for one licence. The number and expiry are shown as plain text, while
     * type, state, class, the CDL answers and the dates are preset from the licence and can be
     * changed before the same submit path that the add dialog uses.
     */
    public void showSelectedLicenseDialog(License currentLicense) {

        this.currentDialog = this.selectedLicenseDialog;
        this.currentDialog.setContentView(R.layout.selected_current_license_popup);

        Button btnBack = (Button) this.selectedLicenseDialog.findViewById(R.id.btnBack);
        Button btnSubmitDialog = (Button) this.selectedLicenseDialog.findViewById(R.id.btnSubmit);
        TextView txtLicenseNo = (TextView) this.selectedLicenseDialog.findViewById(R.id.txt_LC_no_Selected_CurrentLicence_POPUP);
        TextView txtExpDate = (TextView) this.selectedLicenseDialog.findViewById(R.id.txt_LC_ExpDate_Selected_CurrentLicence_POPUP);
        final Spinner spinnerClassState = (Spinner) this.selectedLicenseDialog.findViewById(R.id.spn_LC_State_Selected_CurrentLicence_POPUP);
        final Spinner spinnerType = (Spinner) this.selectedLicenseDialog.findViewById(R.id.spn_LC_type_SelectedLC_CurrentLicence_POPUP);
        final Spinner spinnerLicenseClass = (Spinner) this.selectedLicenseDialog.findViewById(R.id.spn_LC_class_Selected_LC_CurrentLicence_POPUP);
        RadioButton radioButtonHeldYes = (RadioButton) this.selectedLicenseDialog.findViewById(R.id.radio_yes);
        RadioButton radioButtonHeldNo = (RadioButton) this.selectedLicenseDialog.findViewById(R.id.radio_no);
        RadioGroup radioGroupLicenseHeld = (RadioGroup) this.selectedLicenseDialog.findViewById(R.id.radioGroup);
        RadioGroup radioGroupPriorCDL = (RadioGroup) this.selectedLicenseDialog.findViewById(R.id.radioGroupCDLPriorTOFeb2022_SelectedPopUP);
        LinearLayout linearLayoutCurrentLicense = (LinearLayout) this.selectedLicenseDialog.findViewById(R.id.linearLayout_licence_held);
        LinearLayout linear_LC_no = (LinearLayout) this.selectedLicenseDialog.findViewById(R.id.linearLayout_Lic_Number);
        LinearLayout linear_LC_type = (LinearLayout) this.selectedLicenseDialog.findViewById(R.id.linearLayout_Lic_type);
        LinearLayout linear_LC_class = (LinearLayout) this.selectedLicenseDialog.findViewById(R.id.linearLayout_Lic_class);
        LinearLayout linear_LC_State = (LinearLayout) this.selectedLicenseDialog.findViewById(R.id.linearLayout_Lic_State);
        LinearLayout linear_LC_EXP_date = (LinearLayout) this.selectedLicenseDialog.findViewById(R.id.linearLayout_Lic_ExpDate);
        final LinearLayout lnr_CDL_Month_Year = (LinearLayout) this.selectedLicenseDialog.findViewById(R.id.linearLayout_Lic_monthYear);
        final LinearLayout lnr_CDL_LAst_Month_Year = (LinearLayout) this.selectedLicenseDialog.findViewById(R.id.linearLayout_licence_held_and_lic_month_year);
        final EditText edtlastCDLMonthYear = (EditText) this.selectedLicenseDialog.findViewById(R.id.edt_monthYear);
        final LinearLayout linearLayoutCDLRecivedOnCDL = (LinearLayout) this.selectedLicenseDialog.findViewById(R.id.linearLayout_Lic_cdl_received_on_SelectedPopUP);
        final LinearLayout lnr_CDL_OnDate = (LinearLayout) this.selectedLicenseDialog.findViewById(R.id.linearLayout_Lic_CDL_on_date_SelectedPopUP);
        final LinearLayout linearLayoutCDL = (LinearLayout) this.selectedLicenseDialog.findViewById(R.id.linearLayout_CDLPriorTOFeb2022_SelectedPopUP);
        final EditText edtCDLRecivedOn = this.selectedLicenseDialog.findViewById(R.id.edt_CDLReceivedOn_SelectedPopUP);
        final EditText cdlOnDate = this.selectedLicenseDialog.findViewById(R.id.edt_spn_LC_CDL_on_date_SelectedPopUP);
        final RadioButton radioButtonPriorCDLYes = this.selectedLicenseDialog.findViewById(R.id.radio_yesCDLPriorTOFeb2022_SelectedPopUP);
        final RadioButton radioButtonPriorCDLNo = this.selectedLicenseDialog.findViewById(R.id.radio_noCDLPriorTOFeb2022_SelectedPopUP);

        final LinearLayout linearLayoutOtherClass = (LinearLayout) this.selectedLicenseDialog.findViewById(R.id.linearLayout_Lic_OtherClass);
        final EditText edtOtherClass = (EditText) this.selectedLicenseDialog.findViewById(R.id.edt_otherClass_Selected_LC_CurrentLicence_POPUP);
        linearLayoutOtherClass.setVisibility(View.GONE);
        edtOtherClass.getText().clear();

        popupScrollView = (ScrollView) this.selectedLicenseDialog.findViewById(R.id.scrollView_PopUp_CurrentLic);

        // The same ids as the add dialog plus 179, so an other-class error can be drawn here.
        fieldLayouts.clear();
        fieldLayouts.put("7", linear_LC_no);
        fieldLayouts.put("10", linear_LC_type);
        fieldLayouts.put("12", linear_LC_class);
        fieldLayouts.put("11", linearLayoutCurrentLicense);
        fieldLayouts.put("8", linear_LC_State);
        fieldLayouts.put("153", lnr_CDL_Month_Year);
        fieldLayouts.put("9", linear_LC_EXP_date);
        fieldLayouts.put("179", linearLayoutOtherClass);
        fieldLayouts.put("194", linearLayoutCDLRecivedOnCDL);
        fieldLayouts.put("195", lnr_CDL_OnDate);
        fieldLayouts.put("190", linearLayoutCDL);

        spinnerType.setAdapter(ArrayAdapter.createFromResource(this, R.array.License_Type, R.layout.custom_small_width_spinner_textview_popup_dialog));

        // The preset uses an exact, case-sensitive match against the resource array. With no
        // match, the spinner keeps its first item. The licence's type (cdlNonCdl), state, class, heldMoreThan1Year,
        // isCdlPriorTo and monthYearCdlReceivedOn must be non-null, because methods are called on each
        // of them.
        String[] licenseTypes = getResources().getStringArray(R.array.License_Type);
        for (int i = 0; i < licenseTypes.length; i++) {
            if (currentLicense.cdlNonCdl.equals(licenseTypes[i])) {
                spinnerType.setSelection(i);
                break;
            }
        }

        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.custom_small_width_spinner_textview_popup_dialog, this.states);
        spinnerClassState.setAdapter(adapter);
        // State and class use the same exact-match preset; a stored value that differs in case or
        // spacing leaves the first entry selected.
        for (int i = 0; i < states.size(); i++) {
            if (currentLicense.state.equals(states.get(i))) {
                spinnerClassState.setSelection(i);
                break;
            }
        }

        ArrayAdapter<CharSequence> createFromResource = ArrayAdapter.createFromResource(this, R.array.License_Class, R.layout.custom_small_width_spinner_textview_popup_dialog);
        final Spinner spinnerLicenseClassRef = spinnerLicenseClass;
        spinnerLicenseClass.setAdapter(createFromResource);

        String[] licenseClass = getResources().getStringArray(R.array.License_Class);
        for (int i = 0; i < licenseClass.length; i++) {
            if (currentLicense.licenseClass.equals(licenseClass[i])) {
                spinnerLicenseClassRef.setSelection(i);
                break;
            }
        }


        // The day within the received-on month is preset from cdlReceivedOnDay, and it is sent as
        // 195 only when received-on equals the fixed month string.
        String replace = currentLicense.cdlReceivedOnDay;
        cdlOnDate.setText(replace);
        cdlOnDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                DatePickerHelper helper;

                helper = new DatePickerHelper(CurrentLicenseActivity.this, cdlOnDate);
                helper.setListener(CurrentLicenseActivity.this);
                helper.showDatePickerWithRange(cdlOnDate.getText().toString().trim(), "02/01/2022", "02/28/2022");

            }
        });

        // This preset runs before the other-class watcher is attached, so it does not call
        // updateCdlFields.
        edtOtherClass.setText(currentLicense.otherClass);

        txtLicenseNo.setText(currentLicense.licenseNumber);

        txtExpDate.setText(currentLicense.expiryDate);

        String lastCDLMonthYear = currentLicense.monthYearFirstCommLic;
        edtlastCDLMonthYear.setText(lastCDLMonthYear);

        final TextView txtLicenseExpData = txtExpDate;
        final TextView txtLicenseNoRef = txtLicenseNo;

        // The radio presets run before any radio listener is attached, so checking a button here
        // does not call updateCdlFields; a value other than yes or no, in any case, leaves both
        // buttons unchecked.
        if (currentLicense.heldMoreThan1Year.toLowerCase().equals("yes")) {
            radioButtonHeldYes.setChecked(true);
        } else if (currentLicense.heldMoreThan1Year.toLowerCase().equals("no")) {
            radioButtonHeldNo.setChecked(true);
        }

        if (currentLicense.isCdlPriorTo.equalsIgnoreCase("yes")) {
            radioButtonPriorCDLYes.setChecked(true);
        } else if (currentLicense.isCdlPriorTo.equalsIgnoreCase("no")) {
            radioButtonPriorCDLNo.setChecked(true);
        }

        // An empty stored value leaves the field as inflated. This preset runs before the text
        // watcher below is added, so it does not toggle the on-date block.
        if (!currentLicense.monthYearCdlReceivedOn.isEmpty()){
            edtCDLRecivedOn.setText(currentLicense.monthYearCdlReceivedOn);
        }

        this.selectedLicenseDialog.setCancelable(false);
        this.selectedLicenseDialog.setCanceledOnTouchOutside(false);

        // Unlike Back in the add dialog, this keeps heldCdlAnswer, cdlPriorFeb2022Answer and the
        // field text as they are.
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectedLicenseDialog.dismiss();
            }
        });

        // Read after the presets so the answers match the licence being edited; when neither
        // button was checked, the earlier values stay.
        if (radioButtonHeldYes.isChecked()) {
            heldCdlAnswer = radioButtonHeldYes.getText().toString();
        } else if (radioButtonHeldNo.isChecked()) {
            heldCdlAnswer = radioButtonHeldNo.getText().toString();
        }

        if (radioButtonPriorCDLYes.isChecked()) {
            cdlPriorFeb2022Answer = radioButtonPriorCDLYes.getText().toString();
        } else if (radioButtonPriorCDLNo.isChecked()) {
            cdlPriorFeb2022Answer = radioButtonPriorCDLNo.getText().toString();
        }

        edtlastCDLMonthYear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                new DatePickerHelper(CurrentLicenseActivity.this, edtlastCDLMonthYear).showMonthYearPicker();
            }
        });

        edtCDLRecivedOn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equalsIgnoreCase("02/2022")) {
                    lnr_CDL_OnDate.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(CurrentLicenseActivity.this, R.anim.slide_right_in);
                    lnr_CDL_OnDate.startAnimation(animation);
                } else {
                    lnr_CDL_OnDate.setVisibility(View.GONE);
                    Animation animation = AnimationUtils.loadAnimation(CurrentLicenseActivity.this, R.anim.slide_left_in);
                    lnr_CDL_OnDate.startAnimation(animation);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        final EditText edtCDLReceivedOnfinal = edtCDLRecivedOn;
        edtCDLRecivedOn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                new DatePickerHelper(CurrentLicenseActivity.this, edtCDLReceivedOnfinal).showMonthYearPicker();

            }
        });

        final EditText edtCDLRevicedOnfinalRefrence = edtCDLRecivedOn;
        final EditText edtOtherClassRef = edtOtherClass;
        // By view id, the arguments pair up as in the add dialog: the layout from
        // linearLayout_licence_held_and_lic_month_year goes in as the held-licence block and the
        // one from linearLayout_Lic_monthYear as the last-CDL month.
        RadioGroup.OnCheckedChangeListener croupLisner = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButtonheldButtonId = group.findViewById(checkedId);
                heldCdlAnswer = radioButtonheldButtonId.getText().toString();
                if (heldCdlAnswer.toLowerCase().trim().equalsIgnoreCase("no")) {
                    updateCdlFields(spinnerType, spinnerLicenseClassRef, lnr_CDL_LAst_Month_Year, lnr_CDL_Month_Year, edtOtherClassRef, linearLayoutCDL, linearLayoutCDLRecivedOnCDL, lnr_CDL_OnDate, edtCDLRecivedOn);
                } else {
                    updateCdlFields(spinnerType, spinnerLicenseClassRef, lnr_CDL_LAst_Month_Year, lnr_CDL_Month_Year, edtOtherClassRef, linearLayoutCDL, linearLayoutCDLRecivedOnCDL, lnr_CDL_OnDate, edtCDLRecivedOn);
                }

            }
        };
        radioGroupLicenseHeld.setOnCheckedChangeListener(croupLisner);

        radioGroupPriorCDL.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButtonheldButtonId = group.findViewById(checkedId);
                cdlPriorFeb2022Answer = radioButtonheldButtonId.getText().toString();
            }
        });

        // Same collection rules as the add dialog, except that number and expiry come from the
        // text views and 153 is not put before the held-answer check.
        btnSubmitDialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                fieldValues.clear();

                fieldValues.put("7", txtLicenseNoRef.getText().toString());
                fieldValues.put("9", txtLicenseExpData.getText().toString());
                fieldValues.put("10", spinnerType.getSelectedItem().toString());
                fieldValues.put("12", spinnerLicenseClassRef.getSelectedItem().toString().toUpperCase());
                fieldValues.put("8", spinnerClassState.getSelectedItem().toString());
                fieldValues.put("179", edtOtherClassRef.getText().toString());

                if (spinnerType.getSelectedItem().toString().toLowerCase().equals("cdl")) {
                    fieldValues.put("11", heldCdlAnswer);

                    if (heldCdlAnswer.equalsIgnoreCase("no")) {
                        fieldValues.put("190", cdlPriorFeb2022Answer);
                        fieldValues.put("194", edtCDLRevicedOnfinalRefrence.getText().toString().trim());
                        // Here 195 takes the on-date text untrimmed, while the add dialog trims
                        // it.
                        if (edtCDLRevicedOnfinalRefrence.getText().toString().trim().equalsIgnoreCase("02/2022")) {
                            fieldValues.put("195", cdlOnDate.getText().toString());
                        }
                        fieldValues.remove("153");
                    } else {
                        fieldValues.put("153", edtlastCDLMonthYear.getText().toString());
                    }
                } else {
                    fieldValues.remove("11");
                    fieldValues.remove("153");
                    fieldValues.remove("190");
                    fieldValues.remove("194");
                    fieldValues.remove("195");
                }

                clearErrorsAndSubmit();
            }
        });

        // Unlike in the add dialog, a class change re-runs the visibility rules only when
        // showEldtcQuestions is set.
        spinnerLicenseClassRef.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getSelectedItem().toString().equalsIgnoreCase("Other")) {
                    linearLayoutOtherClass.setVisibility(View.VISIBLE);
                } else {
                    linearLayoutOtherClass.setVisibility(View.GONE);
                    edtOtherClassRef.getText().clear();
                }
                if (showEldtcQuestions) {
                    updateCdlFields(spinnerType, spinnerLicenseClassRef, lnr_CDL_LAst_Month_Year, lnr_CDL_Month_Year, edtOtherClassRef, linearLayoutCDL, linearLayoutCDLRecivedOnCDL, lnr_CDL_OnDate, edtCDLRecivedOn);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        edtOtherClassRef.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sameAddress, int start, int before, int count) {
                if (sameAddress != null) {
                    updateCdlFields(spinnerType, spinnerLicenseClassRef, lnr_CDL_LAst_Month_Year, lnr_CDL_Month_Year, edtOtherClassRef, linearLayoutCDL, linearLayoutCDLRecivedOnCDL, lnr_CDL_OnDate, edtCDLRecivedOn);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // edtCDLReceivedOnfinal is the same view as edtCDLRecivedOn, so every caller in this
        // dialog checks the same received-on text.
        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                adapterView.getSelectedItem().toString();
                updateCdlFields(spinnerType, spinnerLicenseClassRef, lnr_CDL_LAst_Month_Year, lnr_CDL_Month_Year, edtOtherClassRef, linearLayoutCDL, linearLayoutCDLRecivedOnCDL, lnr_CDL_OnDate, edtCDLReceivedOnfinal);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        if (!this.selectedLicenseDialog.isShowing()) {
            this.selectedLicenseDialog.show();
        }

        // Runs after show so the stored messages appear under the fields of the dialog just built.
        showPendingErrors();
    }

    /**
     * Back does not finish the activity; it opens showDriverApplicationsDialog instead.
     */
    @Override
    public void onBackPressed() {
        showDriverApplicationsDialog();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_current_licence);
        View toolbarLayout = findViewById(R.id.toolbarLayout);
        toolbar = (Toolbar) toolbarLayout.findViewById(R.id.toolbar);
        ImageView imageChat = (ImageView) toolbarLayout.findViewById(R.id.imageChat);
        badgeContainer = (LinearLayout) toolbarLayout.findViewById(R.id.lnt);
        badgeView = new BadgeView(getApplicationContext(), badgeContainer);
        setSupportActionBar(toolbar);
        fab = (FloatingActionButton) findViewById(R.id.fab);

        // The intent must carry the licence_array bundle, since getSerializable is called on it
        // without a null check; a missing boolean extra reads as false.
        Intent intent = getIntent();
        Bundle licenceBundle = intent.getBundleExtra("licence_array");
        currentLicenses = (ArrayList) licenceBundle.getSerializable("current_licenses");
        states = (ArrayList) licenceBundle.getSerializable("states_dropDown");
        sectionName = intent.getStringExtra("section_name");
        setToolbarTitle(sectionName);
        arId = intent.getStringExtra("ar_id");
        asId = intent.getStringExtra("as_id");
        isRejected = intent.getBooleanExtra("is_rejected", false);
        showEldtcQuestions = intent.getBooleanExtra("isShowELDTCQuestions", false);
        isFirstStep = intent.getBooleanExtra("isFirstStep", false);
        isLastStep = intent.getBooleanExtra("isLastStep", false);
        submitUrl = "https://api.portal.example/mobile/api/pfsubmit";

        // The maps are created before the fragment or either dialog can use them.
        fieldValues = new HashMap<>();
        fieldLayouts = new HashMap<>();
        pendingErrors = new HashMap<>();
        pendingErrorViews = new HashMap<>();
        errorViews = new HashMap<>();

        addLicenseDialog = new Dialog(this);
        selectedLicenseDialog = new Dialog(this);

        // Added only after currentLicenses and the step flags are read, because
        // showLicenseFragment passes them on.
        showLicenseFragment();

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddLicenseDialog();
            }
        });
        imageChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSdk();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is unregistered while the activity is stopped, so the badge is refreshed
        // from NotificationCounter on resume to pick up counts that changed in the meantime.
        setBadgeHelpShift(badgeContainer);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop; each start registers a new receiver object.
        registerNotificationReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            BroadcastReceiver receiver = notificationReceiver;
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            // receiver may already be unregistered
        }
    }

    void setBadgeHelpShift(View view) {
        // Same rule as the receiver: a count above zero is written to the badge and shown,
        // otherwise the badge is hidden.
        if (NotificationCounter.getCount().intValue() > 0) {
            badgeView.setText(String.valueOf(NotificationCounter.getCount()));
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }
}
