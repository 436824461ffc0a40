/*
 * Shows a form that records one employment entry and posts it to the server, in one of four modes
 * chosen by the "clickButton" intent extra. "add info" and "add info fab" inflate a layout with
 * autocomplete studio and show fields. "accept" and "change dates" inflate a second layout whose
 * studio and show come fixed from the EmploymentGap in the intent. The item-click listeners and
 * text watchers keep studioNew, showNew, selectedStudio and selectedShow in step, and submitForm
 * reads them to build its parameters. onResponse receives the result, and isDateTooOld decides
 * which optional questions are shown and sent.
 */
package com.velravia.mapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velravia.mapp.R;
import com.velravia.mapp.utility.DelayAutoCompleteTextView;
import com.vicmikhailau.maskededittext.MaskedEditText;

import app.adapters.AutoSuggestAdapter;
import app.adapters.DivisionSearchAdapter;
import app.model2.EmploymentGap;
import app.model2.Owner;
import app.model2.ShowItem;
import app.model2.Store;
import model.Studio;
import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AddEmploymentHistoryActivity extends BaseActivity implements ResponseCallback {

    EditText fromDateEdit, toDateEdit, addressEdit, contactEdit;

    /**
     * contactLayout and phoneFaxLayout are both looked up by the id lnContactPhoneFax, but each
     * only in its own layout: contactLayout in the add modes, phoneFaxLayout in the accept and
     * change dates modes.
     */
    LinearLayout  contactLayout, phoneFaxLayout, dateRangeLayout;
    MaskedEditText phoneEdit, faxEdit;

    public DelayAutoCompleteTextView studioEdit, showEdit;

    /**
     * Set by a show pick in the list; submitForm sets it back to null when showNew is true, and
     * later checks in submitForm rely on that.
     */
    ShowItem selectedShow;
    Spinner reasonSpinner;

    TextView
            errorDate, errorStudio, errorShow, errorAddress, errorContact, errorPhone, errorFax, errorReasonForLeaving,
            errorFmcsr, errorDrive, errorAlcohol;

    RadioButton fmcsrYesRadio, fmcsrNoRadio, driveYesRadio, driveNoRadio, alcoholYesRadio, alcoholNoRadio;
    LinearLayout fmcsrLayout, driveLayout, alcoholLayout;


    /**
     * Maps a server field name to the TextView that shows its error; onResponse looks up each
     * returned error's fieldName here, so the keys must match those names exactly.
     */
    HashMap<String, TextView> errorViews;

    public DivisionSearchAdapter showAdapter;
    Button saveButton, closeButton;


    ScrollView scrollView;
    String submitUrl;
    AutoSuggestAdapter studioAdapter;
    /**
     * Read from the intent in every mode except "add info fab", where it stays null and no code
     * path in that mode reads it.
     */
    EmploymentGap gap;
    LinearLayout addressLayout;
    /**
     * clickButton is compared in lowercase throughout, so it must be non-null and match one of the
     * four mode strings.
     */
    String arId, asId, questionSectionName, clickButton;

    /**
     * true means the text was typed rather than picked, so submitForm sends "0" as the hidden id
     * and ext instead of the picked item's values.
     */
    public boolean studioNew =true, showNew = true;
    /**
     * Either the Studio picked from the list, or a Store built from a picked show's studio fields.
     */
    Store selectedStudio;

    TextView
            gapDateLabel, studioLabel, showLabel, gapDate;

    @Override
    public void onBackPressed() {
        // finish and the slide-down transition run after the default back handling, giving the
        // same exit animation as the close button.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the form first appears, so it does not cover the fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        errorViews = new HashMap<>();
        submitUrl = "https://d3.portal.example/mapp/api/pfsubmit";

        Intent intent = getIntent();

        arId = intent.getStringExtra("ar_id");
        asId = intent.getStringExtra("as_id");
        questionSectionName = intent.getStringExtra("questionSectionName");
        clickButton = intent.getStringExtra("clickButton");
        String consentDate = intent.getStringExtra("consent_date");
        // The FAB mode starts a blank entry with no gap, so only the other modes unpack the
        // serialized "gaps" bundle, and they throw if it is missing.
        if (clickButton.toLowerCase().equals("add info fab")){

        }else{
            Bundle args = intent.getBundleExtra("gaps");
            gap = (EmploymentGap) args.getSerializable("gaps");
        }

        // The add layout is set first for every mode; the accept and change dates branch replaces
        // it with its own layout before looking up any views.
        setContentView(R.layout.activity_add_employment_history);
        if (clickButton.toLowerCase().equals("add info")|| clickButton.toLowerCase().equals("add info fab")){
            scrollView = (ScrollView)findViewById(R.id.scrollViewAddEmpHistory);
            studioEdit = (DelayAutoCompleteTextView) findViewById(R.id.act_DotcoName_AddEmpHistory);
            studioEdit.setLoadingIndicator(
                    (ProgressBar) findViewById(R.id.pb_loading_indicatorStudio));

            gapDate =(TextView)findViewById(R.id.txtGapDate);
            saveButton = (Button)findViewById(R.id.btn_Save);
            closeButton = (Button)findViewById(R.id.btn_Close);
            fromDateEdit = (EditText)findViewById(R.id.edtFromDate);
            toDateEdit = (EditText)findViewById(R.id.edtToDate);
            addressEdit = (EditText)findViewById(R.id.edtAddressEH);
            addressEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            addressEdit.setRawInputType(InputType.TYPE_CLASS_TEXT);
            contactEdit = (EditText)findViewById(R.id.edtContactEH);
            faxEdit = (MaskedEditText)findViewById(R.id.masked_edtFaxEH);
            phoneEdit = (MaskedEditText)findViewById(R.id.masked_edtPhoneEH);
            showEdit = (DelayAutoCompleteTextView)findViewById(R.id.act_ShowEH);
            showEdit.setLoadingIndicator((ProgressBar) findViewById(R.id.pb_loading_indicatorShow));
            addressLayout = (LinearLayout)findViewById(R.id.lnAddressEH);
            contactLayout =(LinearLayout)findViewById(R.id.lnContactPhoneFax);
            fmcsrLayout = (LinearLayout)findViewById(R.id.ln_fmcsrEH);
            alcoholLayout = (LinearLayout)findViewById(R.id.ln_alcoholTestingEH);
            driveLayout = (LinearLayout)findViewById(R.id.ln_DidYouDriveEH);
            fmcsrYesRadio = (RadioButton)findViewById(R.id.radio_yes_fmcr);
            fmcsrNoRadio = (RadioButton)findViewById(R.id.radio_no_fmcr);
            alcoholYesRadio = (RadioButton)findViewById(R.id.radio_yes_alcohol);
            driveYesRadio = (RadioButton)findViewById(R.id.radio_yes_DidYouDrive);
            alcoholNoRadio = (RadioButton)findViewById(R.id.radio_no_alcohol);
            driveNoRadio = (RadioButton)findViewById(R.id.radio_no_DidYouDrive);
            reasonSpinner = (Spinner) findViewById(R.id.spinnerLeavingReasonsAddEmpHistory);
            ArrayAdapter<CharSequence> reasonAdapter = ArrayAdapter.createFromResource(this,
                    R.array.leaving_reasons, R.layout.custom_simple_spinner_dropdown_item);
            reasonSpinner.setAdapter(reasonAdapter);

            errorDate = (TextView)findViewById(R.id.txt_errorDate);
            errorStudio = (TextView)findViewById(R.id.txt_errorStudio);
            errorShow = (TextView)findViewById(R.id.txt_errorShow);
            errorAddress = (TextView)findViewById(R.id.txt_errorAddress);
            errorContact = (TextView)findViewById(R.id.txt_errorContact);
            errorPhone = (TextView)findViewById(R.id.txterrorPhone);
            errorFax = (TextView)findViewById(R.id.txterrorFax);
            errorReasonForLeaving = (TextView)findViewById(R.id.txt_errorReasonForLeaving);
            errorFmcsr = (TextView)findViewById(R.id.txterrorfmcr);
            errorDrive = (TextView)findViewById(R.id.txterrorDidYouDrive);
            errorAlcohol = (TextView)findViewById(R.id.txterroralchohol);
            RadioGroup fmcsrRadioGroup =(RadioGroup) findViewById(R.id.radioGroup_fmcrEH);
            RadioGroup DrivingRadioGroup =(RadioGroup) findViewById(R.id.radioGroup_DidYouDriveEH);
            RadioGroup alchohlRadioGroup =(RadioGroup) findViewById(R.id.radioGroup_alcoholEH);

            // Only the add modes register the studio, show and address keys, because those error
            // labels exist only in this layout.
            errorViews.put("toDate_Vis",errorDate);
            errorViews.put("studio",errorStudio);
            errorViews.put("show",errorShow);
            errorViews.put("address",errorAddress);
            errorViews.put("contact",errorContact);
            errorViews.put("phone",errorPhone);
            errorViews.put("fax",errorFax);
            errorViews.put("reasonForLeaving",errorReasonForLeaving);
            errorViews.put("fmcsr",errorFmcsr);
            errorViews.put("dotdna",errorAlcohol);
            errorViews.put("drove",errorDrive);

            // With one day the label shows a single date; otherwise it shows "start to end". The
            // gap's raw dates prefill the two date fields so the user edits the gap itself.
            if (clickButton.toLowerCase().equals("add info")) {
                if (gap.displayStart.equals(gap.displayEnd)){
                    gapDate.setText( getString(R.string.AddEmpGaps) + " " + gap.displayStart);
                }
                else {
                    gapDate.setText( getString(R.string.AddEmpGaps) + " " + gap.displayStart + " to " + gap.displayEnd);
                }

                fromDateEdit.setText(gap.fromDate);
                toDateEdit.setText(gap.toDate);
            }else if(clickButton.toLowerCase().equals("add info fab")){
                gapDate.setVisibility(View.GONE);
            }

            studioAdapter = new AutoSuggestAdapter(this);
            studioEdit.setAdapter(studioAdapter);
            studioEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long viewId) {
                    studioEdit.setSpinnerVisibility(false);
                    // The picked item is cast to both Store and Studio, so the studio adapter must
                    // supply objects of a type that is both, or the click throws
                    // ClassCastException.
                    selectedStudio = (Store) parent.getItemAtPosition(position);
                    // setText fires the studio text watcher below while selectedStudio is already
                    // the new item, so the watcher's comparison runs before the ci check that
                    // follows.
                    studioEdit.setText(((Studio) selectedStudio).value);

                    // Only ci "0" is taken as an existing entry. Any other value opens the
                    // confirm dialog, whose button clears the typed fields.
                    if(((Studio) selectedStudio).ci.equals("0")) {
                        // studioNew becomes false only for a ci "0" item with a non-empty id;
                        // otherwise it keeps whatever the text watcher just set.
                        if (selectedStudio != null && !selectedStudio.id.isEmpty()) {
                            studioNew = false;
                            Log.v("chchchch","3 " + studioNew);
                            hideAddressRow();
                        }
                    }
                    else{
                        showStudioConfirmDialog();
                    }

                }
            });

            showAdapter = new DivisionSearchAdapter(this);
            showEdit.setAdapter(showAdapter);
            showEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long viewId) {
                    showEdit.setSpinnerVisibility(false);
                    studioEdit.setSpinnerVisibility(false);
                    selectedShow = (ShowItem) parent.getItemAtPosition(position);
                    // Like the studio pick, this setText runs the show text watcher with
                    // selectedShow already set to the picked item.
                    showEdit.setText(selectedShow.value);

                    if(selectedShow.ci.equals("0")) {
                        if (selectedShow != null && !selectedShow.id.isEmpty()) {
                            showNew = false;
                            // This setText runs the studio watcher while selectedStudio still
                            // holds the previous value, which can set studioNew to true and show
                            // the address rows. The assignments and lockStudioField call that
                            // follow undo that.
                            studioEdit.setText(selectedShow.studio);
                            studioNew = false;
                            // The show's studio becomes the selected studio
                            selectedStudio = new Store();
                            selectedStudio.id = selectedShow.studioId;
                            selectedStudio.name = selectedShow.studio;
                            selectedStudio.external = "0";
                            // Makes the studio field read-only and hides the address row, because
                            // the studio now comes from the chosen show.
                            lockStudioField();
                            // A required contact is shown when the to-date is empty or within the
                            // age limit, and hidden when it is older. A verify_division value
                            // other than "1" or "0" leaves the row as it was.
                            if (selectedShow.verifyDivision.equals("1")) {
                                if (toDateEdit.getText().toString().equals("")){
                                    showContactRow();
                                }else if (!isDateTooOld(toDateEdit.getText().toString())){
                                    showContactRow();
                                }else {
                                    hideContactRow();
                                }
                            } else if(selectedShow.verifyDivision.equals("0")) {
                                hideContactRow();
                            }
                        }
                    }
                    else{
                        showStudioConfirmDialog();
                    }

                }
            });

            // Each keystroke in the studio field compares the text with selectedStudio.toString().
            // A match marks the studio as existing and hides the address row; any other text marks
            // it new and shows the address and contact rows. Nothing happens until a studio has
            // been picked at least once.
            studioEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    if(charSequence != null && selectedStudio != null) {

                        if (charSequence.toString().equals(selectedStudio.toString())) {
                            studioNew = false;
                            hideAddressRow();
                        }else {
                            studioNew = true;
                            showAddressAndContactRows();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // Editing the show text after a pick is treated as leaving the picked show: both flags
            // go back to true, the studio text is cleared and unlocked, and the contact row is
            // shown again.
            showEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    if(charSequence != null && selectedShow!= null) {
                        if (charSequence.toString().equals(selectedShow.toString())) {
                            showNew = false;
                            studioNew = false;
                            hideContactRow();
                        }else {
                            showNew = true;
                            studioNew = true;
                            // Clearing the studio text also fires the studio watcher. When
                            // selectedStudio is set, that watcher sets studioNew to true and shows
                            // the address and contact rows.
                            studioEdit.getText().clear();
                            unlockStudioField();
                            showContactRow();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }else if(clickButton.toLowerCase().equals("accept") || clickButton.toLowerCase().equals("change dates")){
            // Replaces the add layout set earlier, so every view used in these two modes is looked
            // up again from this layout.
            setContentView(R.layout.add_employment_history_layout2);
            scrollView = (ScrollView)findViewById(R.id.scrollViewAddEmpHistory);
            reasonSpinner = (Spinner) findViewById(R.id.spinnerLeavingReasonsAddEmpHistory);
            ArrayAdapter<CharSequence> reasonAdapter = ArrayAdapter.createFromResource(this,
                    R.array.leaving_reasons, R.layout.custom_simple_spinner_dropdown_item);
            reasonSpinner.setAdapter(reasonAdapter);
            gapDateLabel =(TextView)findViewById(R.id.txtGapDate);
            studioLabel =(TextView)findViewById(R.id.txtStudio);
            showLabel =(TextView)findViewById(R.id.txtShow);
            saveButton = (Button)findViewById(R.id.btn_Save);
            closeButton = (Button)findViewById(R.id.btn_Close);
            fmcsrYesRadio =(RadioButton) findViewById(R.id.radio_yes_fmcr);
            fmcsrNoRadio =(RadioButton) findViewById(R.id.radio_no_fmcr);
            alcoholYesRadio =(RadioButton) findViewById(R.id.radio_yes_alcohol);
            driveYesRadio =(RadioButton) findViewById(R.id.radio_yes_DidYouDrive);
            alcoholNoRadio =(RadioButton) findViewById(R.id.radio_no_alcohol);
            driveNoRadio =(RadioButton) findViewById(R.id.radio_no_DidYouDrive);
            fmcsrLayout= (LinearLayout) findViewById(R.id.ln_fmcsrEH);
            alcoholLayout = (LinearLayout) findViewById(R.id.ln_alcoholTestingEH);
            driveLayout= (LinearLayout) findViewById(R.id.ln_DidYouDriveEH);
            phoneFaxLayout =(LinearLayout)findViewById(R.id.lnContactPhoneFax);
            contactEdit = (EditText)findViewById(R.id.edtContactEH);
            faxEdit = (MaskedEditText)findViewById(R.id.masked_edtFaxEH);
            phoneEdit = (MaskedEditText)findViewById(R.id.masked_edtPhoneEH);

            errorFmcsr = (TextView)findViewById(R.id.txterrorfmcr);
            errorDrive = (TextView)findViewById(R.id.txterrorDidYouDrive);
            errorAlcohol = (TextView)findViewById(R.id.txterroralchohol);
            errorReasonForLeaving = (TextView)findViewById(R.id.txt_errorReasonForLeaving);
            errorContact = (TextView)findViewById(R.id.txt_errorContact);
            errorPhone = (TextView)findViewById(R.id.txterrorPhone);
            errorFax= (TextView)findViewById(R.id.txterrorFax);

            // Only "change dates" shows editable date fields. They start with the gap's raw dates,
            // and the optional questions are shown or hidden once, based on the gap's to-date.
            if (clickButton.toLowerCase().equals("change dates")) {
                errorDate = (TextView) findViewById(R.id.txt_errorDate);;
                dateRangeLayout = (LinearLayout) findViewById(R.id.lnDateRange);
                dateRangeLayout.setVisibility(View.VISIBLE);
                fromDateEdit = (EditText) findViewById(R.id.edtFromDate);
                toDateEdit = (EditText) findViewById(R.id.edtToDate);
                errorViews.put("toDate_Vis", errorDate);
                fromDateEdit.setText(gap.fromDate);
                toDateEdit.setText(gap.toDate);
                // An empty to-date means the entry has no end, so the questions are shown.
                // isDateTooOld would also return false for "", but the explicit check makes the
                // case plain.
                if (toDateEdit.getText().toString().equals("")){
                    showOptionalFields();
                }
                else if (isDateTooOld(gap.toDate)) {
                    hideOptionalFields();
                }else {
                    showOptionalFields();
                }
            }
            // Same one-day versus range label as the add modes, but without the leading text.
            if (gap.displayStart.equals(gap.displayEnd)){
                gapDateLabel.setText( gap.displayStart);
            }
            else {
                gapDateLabel.setText( gap.displayStart + " to " + gap.displayEnd);
            }
            // In accept mode the dates cannot change, so the gap's to-date alone decides whether
            // the optional questions appear.
            if (clickButton.toLowerCase().equals("accept")){
                if (gap.toDate.equals("")){
                    showOptionalFields();
                }else if (isDateTooOld(gap.toDate)){
                    hideOptionalFields();
                }else {
                    showOptionalFields();
                }
            }

            errorViews.put("toDate_Vis", errorDate);
            errorViews.put("reasonForLeaving",errorReasonForLeaving);
            errorViews.put("fmcsr",errorFmcsr);
            errorViews.put("dotdna",errorAlcohol);
            errorViews.put("drove", errorDrive);
            errorViews.put("contact",errorContact);
            errorViews.put("phone",errorPhone);
            errorViews.put("fax",errorFax);
            studioLabel.setText(gap.studioName);
            showLabel.setText(gap.showName);
        }

        // Result code 119 tells the caller the form was closed without saving; onResponse uses 118
        // after a successful save.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddEmploymentHistoryActivity.this.setResult(119);
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
            }
        });
        // Saving does no checks on the device; the server validates, and its errors come back
        // through onResponse.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });
    }

    /**
     * Clears every error label the current layout has, so only errors from the next response stay
     * visible. The mode checks keep it from touching labels that were never looked up in this
     * layout.
     */
    void hideErrorLabels(){
        if (clickButton.toLowerCase().equals("accept") || clickButton.toLowerCase().equals("change dates")){
            errorReasonForLeaving.setVisibility(View.GONE);
            errorAlcohol.setVisibility(View.GONE);
            errorFmcsr.setVisibility(View.GONE);
            errorDrive.setVisibility(View.GONE);
            errorContact.setVisibility(View.GONE);
            errorPhone.setVisibility(View.GONE);
            errorFax.setVisibility(View.GONE);
            if (clickButton.toLowerCase().equals("change dates")){
                errorDate.setVisibility(View.GONE);
            }
        }else if (clickButton.toLowerCase().equals("add info") || clickButton.toLowerCase().equals("add info fab")){
            errorDate.setVisibility(View.GONE);
            errorStudio.setVisibility(View.GONE);
            errorShow.setVisibility(View.GONE);
            errorAddress.setVisibility(View.GONE);
            errorContact.setVisibility(View.GONE);
            errorPhone.setVisibility(View.GONE);
            errorFax.setVisibility(View.GONE);
            errorFmcsr.setVisibility(View.GONE);
            errorAlcohol.setVisibility(View.GONE);
            errorDrive.setVisibility(View.GONE);
            errorReasonForLeaving.setVisibility(View.GONE);
        }
    }

    private void submitForm() {


        // The loading dialog shown here is dismissed on every path through onResponse.
        hideErrorLabels();
        showLoadingDialogSized("SHOW");
        String sUrl = submitUrl;
        HashMap<String, String> params = new HashMap<>();
        if (clickButton.toLowerCase().equals("add info") || clickButton.toLowerCase().equals("add info fab")){
            params.put("fromDate_Vis", fromDateEdit.getText().toString());
            params.put("toDate_Vis", toDateEdit.getText().toString());
            params.put("studio", studioEdit.getText().toString());

            // When the studio was typed rather than picked, "0" stands in for both the hidden id
            // and the ext flag; otherwise the picked or derived store's values are sent.
            if(studioNew){
                params.put("studio_hidden", "0");
                params.put("studio_ext", "0");
            }else{
                params.put("studio_hidden", selectedStudio.id);
                params.put("studio_ext", selectedStudio.external);
            }

            // For a typed show, selectedShow is cleared here so the recent-date branch below skips
            // the contact check and keeps the contact, phone and fax values put just after.
            if(showNew){
                params.put("show_hidden", "0");
                selectedShow = null;
                params.put("show_ext", "0");
            }else{
                params.put("show_hidden", selectedShow.id);
                params.put("show_ext", selectedShow.external);
            }

            params.put("address", addressEdit.getText().toString());
            params.put("show", showEdit.getText().toString());

            params.put("contact", contactEdit.getText().toString());
            params.put("phone", phoneEdit.getText().toString());
            params.put("fax", faxEdit.getText().toString());
            // The spinner's placeholder entry is sent as an empty reason so the server treats it
            // as unanswered.
            if (reasonSpinner.getSelectedItem().toString().equals("-- Select Reason --")){
                params.put("reasonForLeaving", "");
            }else{
                params.put("reasonForLeaving", reasonSpinner.getSelectedItem().toString());
            }
            // "add info" ties the save to the gap's id. The FAB mode has no gap, so gap_id is sent
            // empty.
            if (clickButton.toLowerCase().equals("add info")){
                params.put("gap_id", gap.gapId);
                params.put("change dates", "");
                params.put("accept", "");
            }else if (clickButton.toLowerCase().equals("add info fab")){
                params.put("gap_id", "");
                params.put("change dates", "");
                params.put("accept", "");
            }

            params.put("action", "save");

        // An old or recent to-date decides which optional values are sent. An empty or unparsable
        // to-date counts as recent, because isDateTooOld returns false for it.
        if(isDateTooOld(toDateEdit.getText().toString())){

            // For an old to-date and a picked show, the contact, phone and fax values are dropped
            // and no radio answers are sent; for a typed show, the contact values put earlier
            // stay.
            if (showNew){


            }else{
                params.remove("contact");
                params.remove("phone");
                params.remove("fax");

            }
        }else {

            Log.v("hereee", "12");
            // For a recent date with a picked show, verify_division "1" keeps the contact values
            // and any other value drops them. Example: a picked show with "0" and a to-date a year
            // back sends no contact, phone or fax.
            if (selectedShow != null) {
                Log.v("hereee", "13");
                if (selectedShow.verifyDivision.equals("1")) {
                    Log.v("hereee", "14");
                    params.put("contact", contactEdit.getText().toString());
                    params.put("phone", phoneEdit.getText().toString());
                    params.put("fax", faxEdit.getText().toString());


                }else{
                    params.remove("contact");
                    params.remove("phone");
                    params.remove("fax");

                }
            }

                // Each radio pair is sent as "1" for yes, "0" for no, and "" when neither is
                // checked, so the server can flag an unanswered question.
                if (fmcsrYesRadio.isChecked()){
                    params.put("fmcsr_rad", "1");
                }else if(fmcsrNoRadio.isChecked()){
                    params.put("fmcsr_rad", "0");
                }else {
                    params.put("fmcsr_rad", "");
                }

                if (alcoholYesRadio.isChecked()){
                    params.put("dotdna_rad", "1");
                }else if(alcoholNoRadio.isChecked()){
                    params.put("dotdna_rad", "0");
                }else {
                    params.put("dotdna_rad", "");
                }
                if (driveYesRadio.isChecked()){
                    params.put("drove_rad", "1");
                }else if(driveNoRadio.isChecked()){
                    params.put("drove_rad", "0");
                }else {
                    params.put("drove_rad", "");
                }

        }
        }
        else if (clickButton.toLowerCase().equals("accept")){

            // Accept takes the dates, studio and show from the gap rather than from any input;
            // only the reason and the optional answers come from the form.
            params.put("accept", "1");
            params.put("fromDate_Vis", gap.fromDate);
            params.put("toDate_Vis", gap.toDate);
            params.put("studio_hidden", gap.studioId);
            params.put("show", gap.showName);
            // This mode and change dates send the key "changeDates", while the add modes send
            // "change dates"; the keys are kept exactly as they are.
            params.put("changeDates", "");
            params.put("show_hidden", gap.showId);
            if (reasonSpinner.getSelectedItem().toString().equals("-- Select Reason --")){
                params.put("reasonForLeaving", "");
            }else{
                params.put("reasonForLeaving", reasonSpinner.getSelectedItem().toString());
            }
            // With an old gap to-date, only the reason goes with the fixed fields. Otherwise the
            // radio answers are sent, and the contact values too when the gap requires a contact.
            if (isDateTooOld(gap.toDate)){

            }else{
                if (fmcsrYesRadio.isChecked()){
                    params.put("fmcsr_rad", "1");
                }else if(fmcsrNoRadio.isChecked()){
                    params.put("fmcsr_rad", "0");
                }else {
                    params.put("fmcsr_rad", "");
                }
                if (alcoholYesRadio.isChecked()){
                    params.put("dotdna_rad", "1");
                }else if(alcoholNoRadio.isChecked()){
                    params.put("dotdna_rad", "0");
                }else {
                    params.put("dotdna_rad", "");
                }
                if (driveYesRadio.isChecked()){
                    params.put("drove_rad", "1");
                }else if(driveNoRadio.isChecked()){
                    params.put("drove_rad", "0");
                }else {
                    params.put("drove_rad", "");
                }
                if (gap.contactRequired.equals("1")){
                    params.put("contact", contactEdit.getText().toString());
                    params.put("phone", phoneEdit.getText().toString());
                    params.put("fax", faxEdit.getText().toString());
                }
            }
            params.put("gap_id", gap.gapId);
            params.put("action", "save");

        }
        else if (clickButton.toLowerCase().equals("change dates")){

            // Change dates sends the edited date fields, while studio and show still come from the
            // gap.
            params.put("accept","");
            params.put("changeDates", "1");
            params.put("fromDate_Vis",fromDateEdit.getText().toString());
            params.put("toDate_Vis",toDateEdit.getText().toString());
            params.put("studio_hidden", gap.studioId);
            params.put("show_hidden", gap.showId);
            params.put("show", gap.showName);
            if (reasonSpinner.getSelectedItem().toString().equals("-- Select Reason --")){
                params.put("reasonForLeaving", "");
            }else{
                params.put("reasonForLeaving", reasonSpinner.getSelectedItem().toString());
            }

            params.put("gap_id", gap.gapId);
            params.put("action", "save");
            // This test reads the edited to-date, not gap.toDate, which chose the visible rows in
            // onCreate.
            if (isDateTooOld(toDateEdit.getText().toString())){

            }else {
                if (fmcsrYesRadio.isChecked()) {
                    params.put("fmcsr_rad", "1");

                } else if (fmcsrNoRadio.isChecked()) {
                    params.put("fmcsr_rad", "0");
                } else {
                    params.put("fmcsr_rad", "");
                }

                if (alcoholYesRadio.isChecked()) {
                    params.put("dotdna_rad", "1");
                } else if (alcoholNoRadio.isChecked()) {
                    params.put("dotdna_rad", "0");
                } else {
                    params.put("dotdna_rad", "");
                }
                if (driveYesRadio.isChecked()) {
                    params.put("drove_rad", "1");
                } else if (driveNoRadio.isChecked()) {
                    params.put("drove_rad", "0");
                } else {
                    params.put("drove_rad", "");
                }
                if (gap.contactRequired.equals("1")){
                    params.put("contact", contactEdit.getText().toString());
                    params.put("phone", phoneEdit.getText().toString());
                    params.put("fax", faxEdit.getText().toString());
                }
            }
        }
        // Every mode sends the record ids, the section name as pfStep, and a token from
        // fetchAndStoreToken under the key "t".
        params.put("ar_id", arId);
        params.put("as_id", asId);
        params.put("pfStep", questionSectionName);

        String token = fetchAndStoreToken();
        params.put("t", token);

        // The request runs with this activity as its callback, so the result arrives in
        // onResponse.
        ApiRequest request = new ApiRequest(sUrl, params, "POST", this);
        request.execute();

    }

    /**
     * Opened when a picked studio or show has a ci other than "0". The dialog cannot be dismissed
     * by back or an outside touch, so its only button is the way out.
     */
    public void showStudioConfirmDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.layout_alert_for_studio);
        Button btnYes = dialog.findViewById(R.id.btnYES);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                // Clearing the studio and show text also fires both text watchers, which reset the
                // new flags and the row visibility when a pick was made. addressEdit exists only
                // in the add layout, and only the add modes open this dialog.
                studioEdit.getText().clear();
                showEdit.getText().clear();
                addressEdit.getText().clear();
                phoneEdit.getText().clear();
                contactEdit.getText().clear();
                faxEdit.getText().clear();

            }
        });

        dialog.show();
    }

    public void hideOptionalFields(){
        // Hides the three radio questions

        alcoholLayout.setVisibility(View.GONE);
        fmcsrLayout.setVisibility(View.GONE);
        driveLayout.setVisibility(View.GONE);

        Log.v("akakaka", "21");
        // phoneFaxLayout is only looked up in the accept and change dates layout, so it is hidden
        // only in those modes.
        if (clickButton.toLowerCase().equals("accept") || clickButton.toLowerCase().equals("change dates")){
            phoneFaxLayout.setVisibility(View.GONE);
        }

    }
    /**
     * Hides only the address row; the contact row keeps its visibility.
     */
    public void hideAddressRow(){
        addressLayout.setVisibility(View.GONE);

    }

    /**
     * Shows both rows for a typed studio, which the server then gets only as free text.
     */
    public void showAddressAndContactRows(){
        Log.v("nananna","1");
        contactLayout.setVisibility(View.VISIBLE);
        Log.v("showww","2");
        addressLayout.setVisibility(View.VISIBLE);


    }

    /**
     * Shows the three radio questions for a recent or open-ended to-date.
     */
    public void showOptionalFields(){

        alcoholLayout.setVisibility(View.VISIBLE);
        fmcsrLayout.setVisibility(View.VISIBLE);
        driveLayout.setVisibility(View.VISIBLE);
        Log.v("akakaka","11");
        // In the accept and change dates modes the phone and fax row follows gap.contactRequired,
        // so it is shown only when that value is exactly "1".
        if (clickButton.toLowerCase().equals("accept") || clickButton.toLowerCase().equals("change dates")){
            Log.v("akakaka","12");
            if (gap.contactRequired.equals("1")){
                phoneFaxLayout.setVisibility(View.VISIBLE);
            }else{
                phoneFaxLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Acts on the add layout's contact row; in the other modes contactLayout is never assigned.
     */
    public void hideContactRow(){

        contactLayout.setVisibility(View.GONE);
    }
    public void showContactRow(){

        contactLayout.setVisibility(View.VISIBLE);
    }

    public void lockStudioField(){
        Log.v("taken","read");
        // setFocusable(false) also stops touch-mode focus, so the field cannot be typed into; the
        // disabled background shows that it is locked.
        studioEdit.setFocusable(false);
        addressLayout.setVisibility(View.GONE);
        studioEdit.setBackgroundResource(R.drawable.disable_edittext_color);
    }
    public void unlockStudioField(){
        Log.v("taken","readwrite");
        studioEdit.setFocusable(true);
        // setFocusable(true) alone does not bring back touch-mode focus, which lockStudioField
        // removed, so both calls are needed before touch typing works again.
        studioEdit.setFocusableInTouchMode(true);
        addressLayout.setVisibility(View.VISIBLE);
        studioEdit.setBackgroundResource(R.drawable.edittext_border);
    }

    @Override
    public void onResponse(ApiRequest request) {
        // When there is no connection, or the request is still loading, the body is not parsed;
        // the dialog is dismissed and the internet dialog is shown instead.
        if (!request.noInternet && !request.isLoading) {

            try {
                String rawJSON;
                rawJSON = request.getParsedValue("JSON");
                JSONObject jsonObject = new JSONObject(rawJSON);
                ResponseParser parser = new ResponseParser(this);
                String status = jsonObject.getString("status");
                // Status "1" means saved: result 118 tells the caller to refresh before this
                // screen closes.
                if (status.equals("1")) {
                    showLoadingDialogSized("DISMISS");
                    AddEmploymentHistoryActivity.this.setResult(118);
                    AddEmploymentHistoryActivity.this.finish();

                } else if (status.equals("-2")) {
                    // Status "-2" shows the server's message and goes to login.
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(this, parser.getMessage(jsonObject), Toast.LENGTH_LONG).show();
                    gotoLogin();
                } else if (status.equals("0")) {

                    showLoadingDialogSized("DISMISS");
                    // Status "0" carries field errors: each entry's fieldName picks a label from
                    // errorViews, which gets the message. A name with no entry in the map gives
                    // null here, and the exception that follows is handled by the catch below.
                    List<Owner>  errors = parser.getErrors(jsonObject).owners;

                    int i = 0;
                    for (Owner header : errors) {
                        TextView error = errorViews.get(header.fieldName);
                        error.setVisibility(View.VISIBLE);
                        error.setText(header.errorMessage);
                        if(i == 0){
                            // Only the first error is scrolled into view, so the user lands on the
                            // topmost reported problem in server order.
                            scrollView.requestChildFocus(error, error);
                        }
                        i++;
                    }

                }

                else if (status.equals("10")) {
                    // Status "10" passes the URL from the response to the update dialog.
                    showLoadingDialogSized("DISMISS");
                    String url = parser.getUpdateAvailable(jsonObject);
                    showUpdateAvailableDialog(url);


                }else  {
                    // Any other status only closes the loading dialog, leaving the form as it was.
                    showLoadingDialogSized("DISMISS");

                }


            } catch (Exception ex) {
                // A bad or incomplete JSON body, or any failure in the branches above, is logged
                // and the dialog is dismissed so the screen does not stay blocked.
                Log.v("Exception", "from AddEmploymentHistoryActivity  " + ex.toString());
                showLoadingDialogSized("DISMISS");
            }
        } else {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this," ","");
        }
    }

    // Expects a date written as month/day/year
    public boolean isDateTooOld(String fromDate){


        // Returns true only when the date is more than three years before today, judged by year,
        // month and day; any failure to parse leaves the result false.
        boolean old  = false;
        try {

            String day, year, firstDate;

            // The text before the first slash is the month, the text between the first and last
            // slash is the day, and the rest is the year. An empty string fails here, since
            // indexOf returns -1, and ends in the catch.
            firstDate =  fromDate.substring(0, fromDate.indexOf("/"));
            day = fromDate.substring(fromDate.indexOf("/")+1, fromDate.lastIndexOf("/"));
            year = fromDate.substring(fromDate.lastIndexOf("/")+1, fromDate.length());

            int spilitStartDay = Integer.parseInt(day);
            int spilitStartYear = Integer.parseInt(year);
            int spilitFisrtDate = Integer.parseInt(firstDate);



            Calendar cal = Calendar.getInstance();
            int curentYear = cal.get(Calendar.YEAR);
            int currentMonth = cal.get(Calendar.MONTH);
            int currentDay = cal.get(Calendar.DATE);

            // Any year gap above 3 is old, whatever the month. A future year or a gap of 0 to 2
            // years is never old.
            if(curentYear - spilitStartYear > 3 ){
                old = true;
            }
            else if((curentYear - spilitStartYear) == 3 ){

                // Calendar.MONTH counts from 0, so it is raised by one to match the 1-based month
                // in the text. Example: today is month 5, day 10, year Y. 5/9/(Y-3) is old,
                // 5/10/(Y-3) is not, and 4/30/(Y-3) is old.
                currentMonth++;
                // If the difference is exactly 3, the date is old when the current month is past
                // its month, or when the month is the same and its day number is less than today's.
                if(currentMonth > spilitFisrtDate || (currentMonth == spilitFisrtDate && spilitStartDay < currentDay)){
                    old = true;
                }

            }



        }catch (Exception exp){
            Log.v("exp_from", exp.toString());
        }

        return old;
    }

    /**
     * Only calls the default onStart.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }
}
