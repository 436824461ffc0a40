/*
 * Edits one employment history entry passed in the launching intent: it fills the form from the
 * entry, lets the user pick a studio and a show from autocomplete suggestions or type them, and
 * posts the result to the server. The flags studioTyped and showTyped, together with
 * selectedStudio and selectedShow, record whether each name came from a list pick. Item click
 * listeners and text watchers keep these in step and show or hide the address, contact and testing
 * rows. isDateTooOld decides whether the contact and testing rows apply to the entered to-date.
 * submitForm builds the field map from the flags and the form, and onResponse handles the reply,
 * closing with a result code or marking rejected fields through errorViews.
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
import app.model2.EmploymentHistory;
import app.model2.Header;
import app.model2.ShowItem;
import app.model2.Store;
import model.Studio;
import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements ResponseCallback so the ApiRequest built in submitForm can hand its reply back to
 * onResponse.
 */
public class EditEHActivity extends BaseActivity implements ResponseCallback
{
    /**
     * Entry being edited, read from the serializable extra in onCreate. Its id is sent back as
     * eh_id, and its locked flag makes the dates, show and studio read only.
     */
    EmploymentHistory  history;

    ScrollView          scrollView;
    EditText            fromDate, toDate, address, contact;
    MaskedEditText      phone, fax;

    public DelayAutoCompleteTextView studio;
    TextView            gapDate;
    public DivisionSearchAdapter showAdapter;
    AutoSuggestAdapter   studioAdapter;

    Button              saveButton, closeButton;
    public DelayAutoCompleteTextView show;

    LinearLayout        addressLayout, contactLayout, fmcsrLayout, alcoholLayout, driveLayout;
    RadioButton         yesFmcsr, noFmcsr, yesAlcohol, noAlcohol, yesDrive, noDrive;
    Spinner             reasonSpinner;
    TextView            errorDate, errorStudio, errorShow, errorAddress, errorContact, errorPhone, errorFax,
                        errorFmcsr, errorDotdna, errorDrove, errorReason;

    Store               selectedStudio;
    ShowItem            selectedShow;

    /**
     * True while the studio or show text was typed rather than picked from the suggestion list, in
     * which case submitForm sends "0" as the hidden id and ext instead of the picked item's
     * values. Both start true and turn false when onCreate finds saved ids or when a list pick is
     * made.
     */
    public boolean studioTyped = true, showTyped = true;
    String  url, arId, asId, sectionName;
    /**
     * Maps the field names used in the server's error list to the error TextView under each field,
     * so onResponse can show each error by name.
     */
    HashMap<String, TextView> errorViews;

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        // Applies the same slide-down transition as the close button, but sets no result code.
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_eh);

        // Keeps the soft keyboard closed when the form first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        errorViews       = new HashMap<String, TextView>();
        url              = "https://d3.portal.example/api/pfsubmit";

        Intent          intent;
        Bundle          bundle;

        intent          = getIntent();
        arId            = intent.getStringExtra("ar_id");
        asId            = intent.getStringExtra("as_id");
        sectionName     = intent.getStringExtra("questionSectionName");

        String          clickButton = intent.getStringExtra("clickButton"),
                        consentDate = intent.getStringExtra("consent_date");

        bundle          = intent.getBundleExtra("eh");
        // The launching intent must carry a bundle under "eh" that holds an EmploymentHistory
        // under the same key; without it this line throws and the screen cannot open.
        history         = (EmploymentHistory) bundle.getSerializable("eh");

        scrollView      = (ScrollView) findViewById(R.id.scrollViewAddEmpHistory);
        studio          = (DelayAutoCompleteTextView) findViewById(R.id.act_DotcoName_AddEmpHistory);
        studio.setLoadingIndicator((ProgressBar) findViewById(R.id.pb_loading_indicatorStudio));

        gapDate         = (TextView) findViewById(R.id.txtGapDate);
        saveButton      = (Button) findViewById(R.id.btn_Save);
        closeButton     = (Button) findViewById(R.id.btn_Close);
        fromDate        = (EditText) findViewById(R.id.edtFromDate);
        toDate          = (EditText) findViewById(R.id.edtToDate);
        address         = (EditText) findViewById(R.id.edtAddressEH);
        // The Done action with a plain text input class gives the address keyboard a Done key
        // instead of a newline key.
        address.setImeOptions(EditorInfo.IME_ACTION_DONE);
        address.setRawInputType(InputType.TYPE_CLASS_TEXT);

        contact         = (EditText) findViewById(R.id.edtContactEH);
        fax             = (MaskedEditText) findViewById(R.id.masked_edtFaxEH);
        phone           = (MaskedEditText) findViewById(R.id.masked_edtPhoneEH);
        show            = (DelayAutoCompleteTextView) findViewById(R.id.act_ShowEH);
        show.setLoadingIndicator((ProgressBar) findViewById(R.id.pb_loading_indicatorShow));

        addressLayout   = (LinearLayout) findViewById(R.id.lnAddressEH);
        contactLayout   = (LinearLayout) findViewById(R.id.lnContactPhoneFax);
        fmcsrLayout     = (LinearLayout) findViewById(R.id.ln_fmcsrEH);
        alcoholLayout   = (LinearLayout) findViewById(R.id.ln_alcoholTestingEH);
        driveLayout     = (LinearLayout) findViewById(R.id.ln_DidYouDriveEH);

        yesFmcsr        = (RadioButton) findViewById(R.id.radio_yes_fmcr);
        noFmcsr         = (RadioButton) findViewById(R.id.radio_no_fmcr);
        yesAlcohol      = (RadioButton) findViewById(R.id.radio_yes_alcohol);
        noAlcohol       = (RadioButton) findViewById(R.id.radio_no_alcohol);
        yesDrive        = (RadioButton) findViewById(R.id.radio_yes_DidYouDrive);
        noDrive         = (RadioButton) findViewById(R.id.radio_no_DidYouDrive);

        reasonSpinner   = (Spinner) findViewById(R.id.spinnerLeavingReasonsAddEmpHistory);

        // The spinner and the saved-reason lookup further down both read the leaving_reasons
        // array, so index i in one is index i in the other.
        ArrayAdapter<CharSequence>    adapter = ArrayAdapter.createFromResource(this,
                                                R.array.leaving_reasons,
                                                R.layout.custom_simple_spinner_dropdown_item);
        reasonSpinner.setAdapter(adapter);

        errorDate       = (TextView) findViewById(R.id.txt_errorDate);
        errorStudio     = (TextView) findViewById(R.id.txt_errorStudio);
        errorShow       = (TextView) findViewById(R.id.txt_errorShow);
        errorAddress    = (TextView) findViewById(R.id.txt_errorAddress);
        errorContact    = (TextView) findViewById(R.id.txt_errorContact);
        errorPhone      = (TextView) findViewById(R.id.txterrorPhone);
        errorFax        = (TextView) findViewById(R.id.txterrorFax);
        errorReason     = (TextView) findViewById(R.id.txt_errorReasonForLeaving);
        errorFmcsr      = (TextView) findViewById(R.id.txterrorfmcr);
        errorDotdna     = (TextView) findViewById(R.id.txterroralchohol);
        errorDrove      = (TextView) findViewById(R.id.txterrorDidYouDrive);

        RadioGroup radioGroupFmcsr = (RadioGroup) findViewById( R.id.radioGroup_fmcrEH );
        RadioGroup radioGroupAlcohol = (RadioGroup) findViewById( R.id.radioGroup_alcoholEH );
        RadioGroup radioGroupDrive = (RadioGroup) findViewById( R.id.radioGroup_DidYouDriveEH );

        // Keys must match the field names the server reports errors for. "toDate_Vis" is the
        // single error slot shown for the date pair.
        errorViews.put("toDate_Vis", errorDate);
        errorViews.put("studio", errorStudio);
        errorViews.put("show", errorShow);
        errorViews.put("address", errorAddress);
        errorViews.put("contact", errorContact);
        errorViews.put("phone", errorPhone);
        errorViews.put("fax", errorFax);
        errorViews.put("reasonForLeaving", errorReason);
        errorViews.put("fmcsr", errorFmcsr);
        errorViews.put("dotdna", errorDotdna);
        errorViews.put("drove", errorDrove);

        // A locked entry keeps its dates, show and studio read only with the disabled background,
        // while address, contact, phone, fax, radios and reason stay editable.
        if (history.locked) {
            fromDate.setFocusable(false);
            fromDate.setFocusableInTouchMode(false);
            fromDate.setClickable(false);

            toDate.setFocusable(false);
            toDate.setFocusableInTouchMode(false);
            toDate.setClickable(false);

            show.setFocusable(false);
            show.setFocusableInTouchMode(false);

            studio.setFocusable(false);
            studio.setFocusableInTouchMode(false);

            toDate.setBackgroundResource(R.drawable.disable_edittext_color);
            fromDate.setBackgroundResource(R.drawable.disable_edittext_color);
            show.setBackgroundResource(R.drawable.disable_edittext_color);
            studio.setBackgroundResource(R.drawable.disable_edittext_color);

        }

        gapDate.setVisibility(TextView.GONE);

        // Fields are filled before the text watchers are attached further down, so this prefill
        // does not run the watchers that reset the studio and show state.
        fromDate.setText(history.fromDate);
        toDate.setText(history.toDate);
        studio.setText(history.studioName);
        address.setText(history.address);
        show.setText(history.showName);
        contact.setText(history.contact);

        // Phone and fax are prefilled only when they fit the pattern checked by isValidPhone; any
        // other value leaves the masked field empty.
        if(isValidPhone(history.phone))
        {
            phone.setText( history.phone );
        }else{
            phone.getText().clear();
        }
        if(isValidPhone(history.fax))
        {
            fax.setText(history.fax);
        }else{
            fax.getText().clear();
        }

        // Each radio pair stores "1" for yes and "0" for no. Any other value leaves both buttons
        // unchecked.
        if(history.fmcsr.equals("1"))
        {
            yesFmcsr.setChecked(true);
        }else if(history.fmcsr.equals("0")){
            noFmcsr.setChecked(true);
        }else{
            yesFmcsr.setChecked( false );
            noFmcsr.setChecked( false );
        }

        if(history.alcohol.equals("1"))
        {
            yesAlcohol.setChecked( true );
        }else if(history.alcohol.equals("0")){
            noAlcohol.setChecked( true );
        }else{
            yesAlcohol.setChecked( false );
            noAlcohol.setChecked( false );
        }

        if(history.drove.equals("1"))
        {
            yesDrive.setChecked( true );
        }else if(history.drove.equals("0")){
            noDrive.setChecked( true );
        }else{
            yesDrive.setChecked( false );
            noDrive.setChecked( false );
        }

        // Selects the first entry equal to the saved reason. If no entry matches exactly, the
        // spinner keeps its initial first item.
        String [] arr = getResources().getStringArray(R.array.leaving_reasons);
        for(int i=0; i < arr.length; i++)
        {
            String reason = arr[i];
            if(history.reason.equals(reason))
            {
                reasonSpinner.setSelection(i);
                Log.v("reason", history.reason + "  " + i);
                break;
            }
        }

        // A studio id of "0" means no listed studio was chosen, so the address and contact rows
        // are shown. Otherwise a Store is rebuilt from the saved id, name and phone, so saving
        // without edits sends the same hidden id and ext.
        if(!history.studioId.equals("0"))
        {
            Store   studioItem  = new Store();

            studioItem.id   = history.studioId;
            studioItem.name = history.studioName;
            studioItem.ext  = history.studioPhone;

            this.selectedStudio = studioItem;
            this.studioTyped    = false;

            hideAddressLayout();
        }else {
            showAddressAndContact();
        }

        // A saved show also fixes its studio, so both flags go false and the studio is locked. If
        // the to-date is past the cutoff in isDateTooOld, the contact and testing rows are hidden.
        // Otherwise the testing rows show, and the contact row appears only when verifyDivision is
        // "1". With no saved show, only the contact row is forced visible and the testing rows
        // keep their layout default.
        if(!history.showId.equals("0"))
        {
            ShowItem    showItem = new ShowItem();

            showItem.id          = history.showId;
            showItem.value       = history.showName;
            showItem.verifyDivision = history.contactFlag;
            showItem.ext         = history.showPhone;

            this.selectedShow = showItem;
            showTyped       = false;
            studioTyped     = false;

            lockStudio();

            if(isDateTooOld(toDate.getText().toString()))
            {
                hideContactLayout();
                hideTestingLayouts();
            }else{
                showTestingLayouts();
                if(!selectedShow.verifyDivision.equals("1")){
                    hideContactLayout();
                }else{
                    showContactLayout();
                }
            }


        }else{
            showContactLayout();
        }

        showAdapter     = new DivisionSearchAdapter(this);
        show.setAdapter(showAdapter);

        show.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Log.v("checkingg","1");
                show.setSpinnerVisibility( false );
                studio.setSpinnerVisibility( false );
                //noinspection ConstantConditions
                selectedShow    = (ShowItem) parent.getItemAtPosition(position);
                show.setText(selectedShow.value);

                // Only ci "0" accepts the pick. Any other status shows the alert, which clears
                // the entered fields.
                if(selectedShow.ci.equals("0"))
                {
                    if(selectedShow != null && !selectedShow.id.isEmpty())
                    {
                        showTyped = false;
                        // Setting the studio text runs the studio watcher while selectedStudio
                        // still holds the previous pick. studioTyped is therefore forced false and
                        // the studio locked afterward, overriding whatever the watcher set.
                        studio.setText(selectedShow.studio);
                        studioTyped = false;
                        selectedStudio = new Store();
                        selectedStudio.id = selectedShow.studioId;
                        selectedStudio.name = selectedShow.value;
                        // A studio taken from a show always gets ext "0".
                        selectedStudio.ext = "0";
                        Log.v("checkingg", "1.1.1" + studioTyped);
                        lockStudio();

                        Log.v("checkingg", "1.2" + studioTyped);
                        // verifyDivision "1" shows the contact row unless a to-date is entered and
                        // is past the cutoff. "0" hides the row. Any other value leaves it as the
                        // watchers left it.
                        if (selectedShow.verifyDivision.equals("1"))
                        {
                            if(toDate.getText().toString().equals("")) {
                                showContactLayout();
                            }else{
                                if(isDateTooOld(toDate.getText().toString()))
                                {
                                    hideContactLayout();
                                }else{
                                    showContactLayout();
                                }
                            }
                            Log.v("checkingg", "1.3" + studioTyped);
                        } else if (selectedShow.verifyDivision.equals("0")) {
                            hideContactLayout();
                            Log.v("checkingg", "1.4" + studioTyped);

                        }
                    }
                }else{
                    showStudioAlert();
                }
                Log.v("checkingg","1.5" + studioTyped);



            }
        });

        studioAdapter       = new AutoSuggestAdapter(this);
        studio.setAdapter(studioAdapter);
        studio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                studio.setSpinnerVisibility( false );
                // The picked item is read as a Studio for its value and ci, while selectedStudio
                // keeps it as a Store for the id and ext that submitForm sends.
                selectedStudio  = (Store) parent.getItemAtPosition( position );
                studio.setText( ((Studio) selectedStudio).value );

                // As with shows, only ci "0" accepts a studio; anything else triggers the
                // clearing alert.
                if (((Studio) selectedStudio).ci.equals("0")) {
                    if (selectedStudio != null && !selectedStudio.id.isEmpty()) {
                        studioTyped = false;
                        Log.v("chchchch","3 " + studioTyped);

                        // A listed studio needs no hand-entered address, so the address row is
                        // hidden; the contact row is left as it was.
                        hideAddressLayout();
                    }
                } else {
                    showStudioAlert();
                }
            }
        });


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result 119 tells the caller the screen was closed with the button; a successful
                // save returns 118 from onResponse instead.
                setResult(119);
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submitForm();
            }
        });


        studio.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Does nothing until a studio has been selected. After that, any edit that makes
                // the text differ from selectedStudio's string form marks the studio typed and
                // reveals the address and contact rows, and typing it back to match restores the
                // pick.
                if (s != null && selectedStudio != null) {
                    if (s.toString().equals(selectedStudio.toString())) {
                        studioTyped = false;
                        hideAddressLayout();
                    } else {
                        studioTyped = true;
                        showAddressAndContact();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        show.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Editing the show text away from the pick also drops the studio: both flags go
                // true, the studio text is cleared and unlocked, and the contact row reappears.
                // Clearing the studio here runs the studio watcher in turn.
                if (s != null && selectedShow != null) {
                    if (s.toString().equals(selectedShow.toString())) {
                        showTyped = false;
                        studioTyped = false;
                        hideContactLayout();
                    } else {
                        showTyped = true;
                        studioTyped = true;
                        studio.getText().clear();
                        unlockStudio();
                        showContactLayout();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Shows a modal alert that back and outside touches cannot dismiss. Its only button closes it
     * and clears studio, show, address, phone, contact and fax, so the text watchers see empty
     * text and mark any existing pick as typed.
     */
    public void showStudioAlert()
    {
        final Dialog    dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView( R.layout.layout_alert_for_studio );
        Button          yesBtnID    = (Button) dialog.findViewById( R.id.btnYES );

        dialog.setCancelable( false );
        dialog.setCanceledOnTouchOutside(false);

        yesBtnID.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        studio.getText().clear();
                        show.getText().clear();
                        address.getText().clear();
                        phone.getText().clear();
                        contact.getText().clear();
                        fax.getText().clear();
                    }
                });

        dialog.show();
    }

    public void hideTestingLayouts(){
        alcoholLayout.setVisibility(View.GONE);
        fmcsrLayout.setVisibility(View.GONE);
        driveLayout.setVisibility(View.GONE);
    }

    public void hideContactLayout(){
        contactLayout.setVisibility(View.GONE);
    }

    public void hideAddressLayout(){
        addressLayout.setVisibility(View.GONE);
    }

    /**
     * Hides old errors and shows the loader, then builds the POST fields from the form and the
     * typed flags; the loader is dismissed in onResponse.
     */
    private void submitForm()
    {
        hideErrors();
        showLoadingDialogSized("SHOW");
        HashMap<String, String> hMap = new HashMap<String, String>();

        hMap.put("fromDate_Vis",    fromDate.getText().toString());
        hMap.put("toDate_Vis",      toDate.getText().toString());
        hMap.put("studio",          studio.getText().toString());
        // A typed name sends "0" for its hidden id and ext, so only the text under "studio" or
        // "show" identifies it.
        if (studioTyped) {
            hMap.put("studio_hidden", "0");
            hMap.put("studio_ext",    "0");
        } else {
            hMap.put("studio_hidden", selectedStudio.id);
            hMap.put("studio_ext",    selectedStudio.ext);
        }

        if (showTyped) {
            hMap.put("show_hidden",   "0");
            // Clearing selectedShow makes the contact block below skip its verifyDivision check
            // for a typed show, leaving contact, phone and fax as already put.
            selectedShow = null;
            hMap.put("show_ext",      "0");
        } else {
            hMap.put("show_hidden",   selectedShow.id);
            hMap.put("show_ext",      selectedShow.ext);
        }
        hMap.put("address",         address.getText().toString());
        hMap.put("show",            show.getText().toString());
        hMap.put("contact",         contact.getText().toString());
        hMap.put("phone",           phone.getText().toString());
        hMap.put("fax",        fax.getText().toString());
        // The placeholder entry of the spinner is sent as an empty reason.
        if(reasonSpinner.getSelectedItem().toString().equals("-- Select Reason --")) {
            hMap.put("reasonForLeaving", "");
        } else {
            hMap.put("reasonForLeaving",    reasonSpinner.getSelectedItem().toString());
        }
        hMap.put("eh_id",           history.id);
        hMap.put("action",          "save");

        // For a to-date past the cutoff, a listed show drops contact, phone and fax, and no radio
        // answers are sent at all. A typed show keeps the contact fields.
        if(isDateTooOld( toDate.getText().toString())){

            if(showTyped == false) {
                hMap.remove("contact");
                hMap.remove("phone");
                hMap.remove("fax");
            }
        }else{
            // A listed show with verify_division "1" sends the contact fields; any other flag drops
            // them.
            if(selectedShow!=null) {
                if (selectedShow.verifyDivision.equals("1")){
                        hMap.put("contact", contact.getText().toString());
                        hMap.put("phone", phone.getText().toString());
                        hMap.put("fax", fax.getText().toString());
                    } else {
                        hMap.remove("contact");
                        hMap.remove("phone");
                        hMap.remove("fax");
                }
            }

            // Each radio pair maps to "1", "0", or "" when neither button is checked.
            if(yesFmcsr.isChecked()){
                hMap.put("fmcsr_rad",       "1");
            }else if(noFmcsr.isChecked()){
                hMap.put("fmcsr_rad",       "0");
            }else{
                hMap.put("fmcsr_rad",        "");
            }
            if(yesAlcohol.isChecked()){
                hMap.put("dotdna_rad",       "1");
            }else if(noAlcohol.isChecked()){
                hMap.put("dotdna_rad",       "0");
            }else{
                hMap.put("dotdna_rad",       "");
            }
            if(yesDrive.isChecked()){
                hMap.put("drove_rad",        "1");
            }else if(noDrive.isChecked()){
                hMap.put("drove_rad",        "0");
            }else{
                hMap.put("drove_rad",        "");
            }
        }
        hMap.put("ar_id",           arId);
        hMap.put("as_id",           asId);
        hMap.put("pfStep",          sectionName);
        hMap.put("t",               fetchAndStoreToken());

        // Passes this activity as the callback, so the reply is handled by onResponse.
        ApiRequest  apiRequest  = new ApiRequest(url, hMap, "POST", this);
        apiRequest.execute();
    }



    /**
     * Status "1" closes with result 118. "-2" sends the user to login. "0" shows field errors.
     * "10" offers an update. "21" opens maintenance. Any other status only dismisses the loader.
     * An exception while parsing is logged, the loader is dismissed and a short message is shown.
     */
    @Override
    public void onResponse(ApiRequest fromRequest) {

        // With no connection, or while the request is still flagged as loading, the loader is
        // dismissed and the connectivity dialog is shown instead of parsing.
        if(!fromRequest.noInternet && !fromRequest.isLoading) {
            try {
                // Malformed JSON or a missing "status" throws here and falls through to the catch
                // below.
                String              value   = fromRequest.getParsedValue("JSON");
                JSONObject          object  = new JSONObject(value);
                ResponseParser      rp      = new ResponseParser(this);
                String              status  = object.getString("status");

                if (status.equals("1")) {
                    showLoadingDialogSized("DISMISS");
                    setResult(118);
                    finish();
                } else if (status.equals("-2")) {
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(this, rp.getErrorMessage(object), Toast.LENGTH_LONG).show();
                    gotoLogin();
                } else if (status.equals("0")) {
                    showLoadingDialogSized("DISMISS");
                    ArrayList<Header>   errorList   = rp.getErrorList(object);
                    int                 i           = 0;
                    for (Header header : errorList) {
                        // Each error's fieldName must be one of the keys registered in errorViews in
                        // onCreate, such as "toDate_Vis" for the date error, or get() returns null
                        // here.
                        TextView    textView        = errorViews.get(header.fieldName);
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(header.errorMessage);
                        if (i == 0) {    // Scroll to the first field with an error
                            scrollView.requestChildFocus(textView, textView);
                        }
                        i++;
                    }

                } else if (status.equals("10")) {
                    showLoadingDialogSized("DISMISS");
                    String      updateurl       = rp.getUpdateAvailable(object);
                    showUpdateAvailableDialog(updateurl);

                } else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    String      message         = rp.getErrorMessage(object);
                    gotoMaintenance(message);

                }else {
                    showLoadingDialogSized("DISMISS");
                }

            } catch (Exception e) {
                Log.v("Exception", "from EditEmploymentHistoryActivity  " + e.toString());
                showLoadingDialogSized("DISMISS");
                Toast.makeText(this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
            }
        }else{
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this, " ", "");
        }
    }

    /**
     * Reads the month before the first slash and the year after the last slash, so "6/Y" and
     * "06/15/Y" both parse. The date counts as too old when it is more than three years back, or
     * exactly three years back with the current month already past m. For a three-year difference,
     * current month 7 with m 6 gives true and m 7 gives false. Empty text, text without a slash,
     * or non-digits throw inside the try, and the method returns false.
     */
    public boolean isDateTooOld(String value){

        boolean returnvalue = false;
        try {
            int     m                   = Integer.parseInt(value.substring(0, value.indexOf("/")));
            int     y                   = Integer.parseInt(value.substring(value.lastIndexOf("/") + 1, value.length()));

            Calendar  currentDate       = Calendar.getInstance();
            int       currentYear       = currentDate.get(Calendar.YEAR);
            // Calendar months start at 0, so one is added before comparing with the typed month,
            // which starts at 1.
            int       currentMonth      = currentDate.get(Calendar.MONTH) + 1;

            int       diffyr            = currentYear - y;
            boolean   dateyr_update     = diffyr > 3;

            if(diffyr==3){
                if(currentMonth > m) {
                    dateyr_update       = true;
                }else{
                    dateyr_update       = false;
                }
            }

            if(dateyr_update){
                returnvalue     = true;
            }else{
                returnvalue     = false;
            }
        }catch (Exception e){
            Log.v("expfrom1",e.toString());
        }

        return returnvalue;
    }

    /**
     * Each dot in the pattern matches any one character, and matches() needs the whole string to
     * fit. So "123-456-7890" and "123.456.7890" pass, while "1234567890" and anything longer than
     * twelve characters fail.
     */
    boolean isValidPhone(String phoneNo) {
        String  strRegex    = "[0-9][0-9][0-9].[0-9][0-9][0-9].[0-9][0-9][0-9][0-9]";
        // validate phone number with regular expression

        if (phoneNo.matches(strRegex)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hides every error view, so a new submit shows only the errors from its own reply.
     */
    void hideErrors()
    {
        errorDate.setVisibility(View.GONE);
        errorStudio.setVisibility(View.GONE);
        errorShow.setVisibility(View.GONE);
        errorAddress.setVisibility(View.GONE);
        errorContact.setVisibility(View.GONE);
        errorPhone.setVisibility(View.GONE);
        errorFax.setVisibility(View.GONE);
        errorFmcsr.setVisibility( View.GONE );
        errorDotdna.setVisibility( View.GONE );
        errorDrove.setVisibility( View.GONE );
        errorReason.setVisibility(View.GONE);
    }

    /**
     * Makes the studio read only with the disabled background and hides the address row, as a
     * picked studio does.
     */
    public void lockStudio() {
        Log.v("taken","read");
        studio.setFocusable(false);
        addressLayout.setVisibility( LinearLayout.GONE );
        studio.setBackgroundResource(R.drawable.disable_edittext_color);
    }

    /**
     * Reverses lockStudio: restores both focus flags so the field can take touch focus again, the
     * normal border, and the address row.
     */
    public void unlockStudio() {
        Log.v("taken","readwrite");
        studio.setFocusable(true);
        studio.setFocusableInTouchMode(true);
        addressLayout.setVisibility( LinearLayout.VISIBLE );
        studio.setBackgroundResource(R.drawable.edittext_border);
    }

    public void showTestingLayouts(){
        alcoholLayout.setVisibility(LinearLayout.VISIBLE);
        fmcsrLayout.setVisibility(LinearLayout.VISIBLE);
        driveLayout.setVisibility(LinearLayout.VISIBLE);
    }

    public void showContactLayout(){
        contactLayout.setVisibility(LinearLayout.VISIBLE);
    }

    /**
     * Shows both rows together, as needed for a typed studio or an entry saved without a listed
     * studio.
     */
    public void showAddressAndContact(){
        Log.v("showww", "1");
        contactLayout.setVisibility(LinearLayout.VISIBLE);
        Log.v("showww", "2");
        addressLayout.setVisibility( LinearLayout.VISIBLE );

    }
}
