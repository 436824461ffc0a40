/*
 * Presents a form for adding, editing or accepting one employment history entry, keeps an
 * EmploymentHistory record in step with the widgets, and posts that record to the server. onCreate
 * reads the mode string clickButton and the request ids from the launching Intent. It loads either
 * a gap (EmploymentGap) or an existing entry and maps server field names to error views, then
 * setupForClickButton prepares dates, adapters and listeners for that mode. Text watchers, radio
 * groups, the spinner, date picks and autocomplete picks write into employmentRecord as the user
 * works, and updateFieldVisibility works out again which sections to show from the chosen show and
 * the to date. submitForm turns the record into POST parameters whose helper keys depend on the
 * mode. onResponse acts on the returned status: it closes with result 118, shows field errors, or
 * routes to the login, update or maintenance screens.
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
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import app.model2.EmploymentHistory;
import app.model2.Header;
import app.model2.ShowItem;
import app.model2.Store;
import model.Studio;

import network.ApiRequest;
import network.DatePickerHelper;
import network.ExpiryChecker;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Serves as its own ResponseCallback for the submit request and as the DateSelectionListener for
 * every date picker it opens, so both kinds of result come back to this instance and update
 * employmentRecord here.
 */
public class AddEmploymentHistoryActivityNew extends BaseActivity implements ResponseCallback, DatePickerHelper.DateSelectionListener {
    /**
     * Section containers whose visibility is switched by updateFieldVisibility,
     * updateAddressVisibility, populateFields and the alcohol radio group; hiding a section only
     * changes visibility and leaves the record values behind it in place.
     */
    LinearLayout addressLayout;
    LinearLayout contactPhoneFaxLayout;
    LinearLayout fmcsrLayout;
    LinearLayout alcoholLayout;
    LinearLayout driveLayout;
    LinearLayout reasonLayout;
    /**
     * The to date text is what ExpiryChecker.isExpired tests to decide whether the alcohol, drive,
     * fmcsr and contact sections show.
     */
    EditText toDateEdit;
    EditText fromDateEdit;
    EditText addressEdit;
    EditText contactEdit;
    /**
     * Masked phone and fax inputs; populateFields copies a stored value into them only when it
     * passes isValidPhone.
     */
    MaskedEditText faxEdit;
    MaskedEditText phoneEdit;
    Button saveButton;
    Button closeButton;
    RadioButton fmcsrYesButton;
    RadioButton fmcsrNoButton;
    RadioButton alcoholYesButton;
    RadioButton alcoholNoButton;
    RadioButton driveYesButton;
    RadioButton driveNoButton;
    /**
     * Filled from R.array.leaving_reasons in onCreate; its selection is mirrored into
     * employmentRecord.reasonForLeaving by the listener set there.
     */
    Spinner leavingReasonSpinner;
    TextView errorDateView;
    TextView errorStudioView;
    TextView errorShowView;
    TextView errorAddressView;
    TextView errorContactView;
    TextView errorPhoneView;
    TextView errorFaxView;
    TextView errorReasonView;
    ImageView infoIcon;
    TextView errorFmcsrView;
    TextView errorDriveView;
    TextView errorAlcoholView;
    /**
     * Header that shows the gap's display dates in the 'change dates', 'add info' and 'accept'
     * modes and is hidden in 'edit' and 'add info fab'.
     */
    TextView gapDateView;
    TextView showLabelView;
    TextView studioLabelView;
    ScrollView scrollView;
    RadioGroup fmcsrGroup;
    RadioGroup alcoholGroup;
    RadioGroup driveGroup;

    /**
     * Sent as pfStep with every submit, next to the ar_id and as_id values also read from the
     * Intent.
     */
    String questionSectionName;
    /**
     * Mode string from the Intent, compared in lower case in onCreate, setupForClickButton,
     * setupAutoCompleteListeners and submitForm; the known values are 'edit', 'change dates', 'add
     * info', 'accept' and 'add info fab'.
     */
    String clickButton;
    String submitUrl;
    String arId;
    String asId;
    /**
     * Passed as the third argument to every showDatePicker call, whatever the mode.
     */
    String consentDate;

    public DelayAutoCompleteTextView showAutoComplete;
    public DelayAutoCompleteTextView studioAutoComplete;

    AutoSuggestAdapter studioAdapter;
    DivisionSearchAdapter showAdapter;
    /**
     * The single record that submitForm reads; every widget listener writes into it, so a widget
     * edit that no listener catches is not submitted.
     */
    EmploymentHistory employmentRecord;
    /**
     * Set only in the three gap modes and only when the Intent carries a 'gaps' bundle; otherwise
     * it stays null.
     */
    EmploymentGap gapInfo;
    /**
     * Maps the field names the server returns in status '0' errors to the TextView that shows each
     * message.
     */
    HashMap<String,TextView> errorViewMap;
    /**
     * Last show chosen from the show dropdown, kept after its values have been copied into
     * employmentRecord.
     */
    ShowItem selectedShow;

    /**
     * Plays the same slide-down exit as the close button, but sets no result code, unlike close
     * (119) and a successful save (118).
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }


    /**
     * Builds the POST body from employmentRecord rather than reading the widgets, so it relies on
     * the listeners having copied every edit into the record; the loading dialog shown here is
     * dismissed on every branch of onResponse.
     */
    void submitForm(){
        hideAllErrors();
        showLoadingDialogSized("SHOW");



        HashMap<String,String> params = new HashMap<>();

        // FORM FROM FRONTEND
        params.put("fromDate_Vis",employmentRecord.fromDate);
        params.put("toDate_Vis",employmentRecord.toDate);
        params.put("studio",employmentRecord.studioName);
        params.put("show",employmentRecord.showName);

        // An empty or '0' studio id marks a name typed by the user rather than picked, so the id
        // and ext go out as '0' and only the typed name identifies the studio.
        if(employmentRecord.studioHiddenId.isEmpty() || employmentRecord.studioHiddenId.equals("0")){
            params.put("studio_hidden","0");
            params.put("studio_ext","0");
        }else{
            params.put("studio_hidden",employmentRecord.studioHiddenId);
            params.put("studio_ext",employmentRecord.studioExt);
        }


        // Same rule for the show: without a picked id, show_hidden and show_ext are both sent as
        // '0'.
        if(employmentRecord.showHiddenId.isEmpty() || employmentRecord.showHiddenId.equals("0")){
            params.put("show_hidden","0");
            params.put("show_ext","0");
        }else{
            params.put("show_hidden",employmentRecord.showHiddenId);
            params.put("show_ext",employmentRecord.showExt);
        }


        params.put("address",employmentRecord.address);
        params.put("contact",employmentRecord.contact);
        params.put("phone",employmentRecord.phone);
        params.put("fax",employmentRecord.fax);


        // Each radio answer is '1', '0', or '' while unanswered, as set by resetRecord and the
        // three radio group listeners.
        params.put("dotdna_rad",employmentRecord.dotdna);
        params.put("fmcsr_rad",employmentRecord.fmcsr);
        params.put("drove_rad",employmentRecord.drove);


        params.put("reasonForLeaving",employmentRecord.reasonForLeaving);



        // HELPING VARIABLES
        params.put("action","save");
        // The mode decides the helper keys: the two 'add info' modes send empty flags, with gap_id
        // taken from gapInfo or left empty for the fab; 'accept' and 'change dates' set their own
        // flag to '1' and carry gap_id; 'edit' carries the entry id as eh_id; any other mode adds
        // none.
        String clickButtonLower = clickButton.toLowerCase();

        if(clickButtonLower.equals("add info")){
            params.put("gap_id",gapInfo.recordId);
            params.put("change dates","");
            params.put("accept","");
        }
        else if(clickButtonLower.equals("add info fab")){
            params.put("gap_id","");
            params.put("change dates","");
            params.put("accept","");
        }
        else if(clickButtonLower.equals("accept")){
            params.put("accept","1");
            params.put("changeDates","");
            params.put("gap_id",gapInfo.recordId);
        }
        else if(clickButtonLower.equals("change dates")){
            params.put("accept","");
            params.put("changeDates","1");
            params.put("gap_id",gapInfo.recordId);
        }
        else if(clickButtonLower.equals("edit")){
            params.put("eh_id",employmentRecord.id);
        }






        params.put("ar_id",arId);
        params.put("as_id",asId);
        params.put("pfStep",questionSectionName);
        // The t parameter carries whatever fetchAndStoreToken returns at the moment of submission.
        params.put("t",fetchAndStoreToken());

        // The request is asynchronous and reports back through onResponse on this activity.
        ApiRequest request = new ApiRequest(submitUrl,params,"POST",this);
        request.execute();


    }




    /**
     * Modal confirm dialog with only a yes button; back and outside touches cannot close it, so
     * the user must confirm, and confirming clears the studio, show and contact data so a fresh
     * choice is needed.
     */
    public void showStudioConfirmDialog(){

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_alert_for_studio);
        Button yesBtn = (Button)dialog.findViewById(R.id.btnYES);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clearStudioAndShowFields();

            }
        });

        dialog.show();
    }




    /**
     * Clears only the widget; in modes with watchers the address watcher then blanks
     * employmentRecord.address.
     */
    void clearAddressField(){
        addressEdit.getText().clear();
    }




    /**
     * Clearing these widgets fires their watchers where registered, which blank contact, phone and
     * fax in the record.
     */
    void clearContactFields(){
        contactEdit.getText().clear();
        phoneEdit.getText().clear();
        faxEdit.getText().clear();
    }



    /**
     * Clearing the widget texts first can fire the show and studio watchers, which reset parts of
     * the record themselves; the explicit assignments afterwards leave the record blank either
     * way, including in modes without watchers.
     */
    void clearStudioAndShowFields(){



        studioAutoComplete.getText().clear();
        showAutoComplete.getText().clear();
        addressEdit.getText().clear();
        phoneEdit.getText().clear();
        contactEdit.getText().clear();
        faxEdit.getText().clear();


        // Setting studioAlert back to '0' keeps updateFieldVisibility from reopening the confirm
        // dialog on the next pass.
        employmentRecord.showExt = "0";
        employmentRecord.studioHiddenId = "";
        employmentRecord.studioExt = "0";
        employmentRecord.studioAlert = "0";



        employmentRecord.studioName = "";
        employmentRecord.showFlag = "0";
        employmentRecord.showType = "";
        employmentRecord.showName = "";
        employmentRecord.showHiddenId = "";
        employmentRecord.address = "";
        employmentRecord.phone = "";
        employmentRecord.contact = "";
        employmentRecord.fax = "";
    }






    // Shows or hides the form sections depending on the selected show and the to date
    public void updateFieldVisibility(EmploymentHistory record){


        // Builds a new ExpiryChecker for each call, and every date check below reads the live
        // toDateEdit text, not record.toDate.
        Log.v("handleUIShowOrHideView","1");
        ExpiryChecker checker = new ExpiryChecker();



        // A picked show, meaning a non-empty id other than '0', locks the studio input, because
        // the show pick has already filled in the studio.
        if(!record.showHiddenId.isEmpty() && !record.showHiddenId.equals("0")){
            disableStudioInput();
        }



           // The not-employed case, matched by this id or by a show name that trims and lowercases
           // to 'not employed', hides every section including the reason and returns before the
           // alert and date rules run.
           if(record.showHiddenId.equals("999981") || record.showName.toLowerCase().trim().equals("not employed")){



                    alcoholLayout.setVisibility(View.GONE);
                    fmcsrLayout.setVisibility(View.GONE);
                    addressLayout.setVisibility(View.GONE);
                    contactPhoneFaxLayout.setVisibility(View.GONE);
                    driveLayout.setVisibility(View.GONE);
                    reasonLayout.setVisibility(View.GONE);
                    return ;
                }
            else{

                // Any other show brings the reason section back, for instance after the user
                // changes away from not employed.
                reasonLayout.setVisibility(View.VISIBLE);
           }





           // show popup
        if(!record.studioAlert.equals("0")){
                // Any studioAlert other than '0', taken from the ci value of the picked studio or
                // show, opens the confirm dialog and returns, so the address, contact and
                // date-driven sections keep their earlier state until the user confirms.
                showStudioConfirmDialog();
                return ;
        }








           // A show typed as free text shows both the address and contact sections so the user can
           // supply them.
           if( (record.showHiddenId.isEmpty() || record.showHiddenId.equals("0")) ){
               addressLayout.setVisibility(View.VISIBLE);
               contactPhoneFaxLayout.setVisibility(View.VISIBLE);
               }

           else if(!record.showHiddenId.isEmpty() && !record.showHiddenId.equals("0") ){
               // For a picked show, showType '1' keeps the address hidden and shows the contact
               // fields only while the to date is not expired; any other showType hides both.
               if(record.showType.equals("1")){

                   addressLayout.setVisibility(View.GONE);
                   if(!checker.isExpired(toDateEdit.getText().toString())){
                       contactPhoneFaxLayout.setVisibility(View.VISIBLE);
                   }
                   else{
                       contactPhoneFaxLayout.setVisibility(View.GONE);
                   }
               }
               else{

                   addressLayout.setVisibility(View.GONE);
                   contactPhoneFaxLayout.setVisibility(View.GONE);
               }
           }

           // The question sections follow the to date: if it is not expired, alcohol and fmcsr
           // show and the drive section is left as the alcohol answer set it; if it is expired,
           // all three are hidden.
           if(!checker.isExpired(toDateEdit.getText().toString())){
               alcoholLayout.setVisibility(View.VISIBLE);
               fmcsrLayout.setVisibility(View.VISIBLE);
           }
           else{
               alcoholLayout.setVisibility(View.GONE);
               driveLayout.setVisibility(View.GONE);
               fmcsrLayout.setVisibility(View.GONE);
           }





    }



        @Override
        public void onResponse(ApiRequest request) {
            // A request with no connection, or one still loading, skips parsing and goes to the
            // internet dialog in the else branch.
            if (!request.noInternet && !request.isLoading) {

                try {

                    // The response body is taken from the parsed 'JSON' value, and its 'status'
                    // string picks the branch below.
                    String json    = request.getParsedValue("JSON");
                    JSONObject jo = new JSONObject(json);
                    ResponseParser parser = new ResponseParser(this);

                    String status         = jo.getString("status");


                    if (status.equals("1")) {

                        // Status '1': the save succeeded, so the loader is dismissed before the
                        // result code is set and the screen closes.
                        showLoadingDialogSized("DISMISS");

                            // tell the calling activity the form was submitted
                            setResult(118);
                            finish();

                    }


                    else if (status.equals("-2")) {

                        // Status '-2': the server message is shown and the user is sent to the
                        // login screen.
                        showLoadingDialogSized("DISMISS");
                        Toast.makeText(this, parser.getMessage(jo), Toast.LENGTH_LONG).show();
                        gotoLogin();
                    }


                    else if (status.equals("0")) {

                        // Status '0' carries field errors; hideAllErrors already ran in
                        // submitForm, so only the errors from this response end up visible.
                        showLoadingDialogSized("DISMISS");




                        // The counter makes only the first error view scroll into sight. Each
                        // error's fieldName is looked up in errorViewMap, so its keys must match the
                        // field names the server sends.
                        int i                     = 0;
                        for (Header header : parser.getErrorList(jo)) {
                            TextView errView = errorViewMap.get(header.fieldName);
                            errView.setVisibility(View.VISIBLE);
                            errView.setText(header.errorMessage);

                            if (i == 0) {
                                // requestChildFocus scrolls the ScrollView until the first error
                                // view is in sight.
                                scrollView.requestChildFocus(errView, errView);
                            }

                            i += 1;
                        }

                    }


                    else if (status.equals("10")) {

                        // Status '10' opens the update-available dialog with the info parsed from
                        // the response.
                        showLoadingDialogSized("DISMISS");
                        showUpdateAvailableDialog(parser.getUpdateInfo(jo));
                    }


                    else if (status.equals("21")) {

                        // Status '21' sends the user to the maintenance screen with the server's
                        // message.
                        showLoadingDialogSized("DISMISS");
                        gotoMaintenance(parser.getMessage(jo));
                    }


                    else {

                        // Any other status only dismisses the loader, leaving the form as it is.
                        showLoadingDialogSized("DISMISS");
                    }

                }
                catch (Exception e) {

                    // A parse or display failure is logged and the loader dismissed, so the user
                    // stays on the form.
                    Log.v("Exception","from add new  "+e.toString());
                    showLoadingDialogSized("DISMISS");
                }



            }
            else {

                // Without a connection the loader is dismissed and the internet dialog is shown
                // instead.
                showLoadingDialogSized("DISMISS");
                InternetDialog.show(this," ","");
            }


        }


    /**
     * Applies only the date rule of updateFieldVisibility: an expired to date hides the alcohol,
     * drive and fmcsr sections, and otherwise alcohol and fmcsr show while drive is left as it
     * was.
     */
    void updateAddressVisibility(){
        int showOrHide;
        ExpiryChecker checker = new ExpiryChecker();
        if( checker.isExpired(toDateEdit.getText().toString())){
           alcoholLayout.setVisibility(View.GONE);
            showOrHide = View.GONE;
           driveLayout.setVisibility(showOrHide);
        }

        else{
           showOrHide = View.VISIBLE;
            alcoholLayout.setVisibility(showOrHide);
        }

        fmcsrLayout.setVisibility(showOrHide);

    }


    /**
     * Copies an existing entry into the widgets for 'edit' mode. setupForClickButton calls it
     * before setupAutoCompleteListeners, and onCreate attaches the radio listeners afterwards, so
     * none of these setText or setChecked calls fires a listener that would rewrite the record.
     */
    void populateFields(EmploymentHistory record){

        fromDateEdit.setText(record.fromDate);
        toDateEdit.setText(record.toDate);
        studioAutoComplete.setText(record.studioName);
        addressEdit.setText(record.address);
        showAutoComplete.setText(record.showName);
        contactEdit.setText(record.contact);

        // Phone and fax are copied only when they fit isValidPhone; any other value leaves the
        // masked field empty.
        if(isValidPhone(record.phone)){
            phoneEdit.setText(record.phone);
        }
        else{
            phoneEdit.getText().clear();
        }


        if(isValidPhone(record.fax)){
            faxEdit.setText(record.fax);
        }
        else{
            faxEdit.getText().clear();
        }



        // '1' checks yes, '0' checks no, and any other value, such as '' for unanswered, unchecks
        // both buttons.
        if(record.fmcsr.equals("1")){
            fmcsrYesButton.setChecked(true);
        }
        else if(record.fmcsr.equals("0")){
            fmcsrNoButton.setChecked(true);
        }
        else{
            fmcsrYesButton.setChecked(false);
            fmcsrNoButton.setChecked(false);
        }


        if(record.dotdna.equals("1")){
            alcoholYesButton.setChecked(true);
        }
        else if(record.dotdna.equals("0")){
            alcoholNoButton.setChecked(true);
        }
        else{
            alcoholYesButton.setChecked(false);
            alcoholNoButton.setChecked(false);
        }


        // A drive answer of '1' or '0' also reveals the drive section; no answer hides it.
        if(record.drove.equals("1")){
            driveLayout.setVisibility(View.VISIBLE);
            driveYesButton.setChecked(true);
        }
        else if(record.drove.equals("0")){
            driveNoButton.setChecked(true);
            driveLayout.setVisibility(View.VISIBLE);
        }
        else{
            driveLayout.setVisibility(View.GONE);
            driveYesButton.setChecked(false);
            driveNoButton.setChecked(false);
        }






        // The spinner moves to the first exact, case-sensitive match in leaving_reasons; with no
        // match it keeps its current selection.
        String[] reasonsStrList = getResources().getStringArray(R.array.leaving_reasons);

        for(int i=0;i<reasonsStrList.length;i++){
            String reason = reasonsStrList[i];

            if(record.reasonForLeaving.equals(reason)){
                leavingReasonSpinner.setSelection(i);
                break;
            }
        }



        // Entries flagged isCrSuggestion get their dates, show and studio locked and greyed so
        // that only the other answers can change.
        if(record.isCrSuggestion){
            Log.v("cheking","is_cr_suggetions");
            fromDateEdit.setFocusable(false);
            fromDateEdit.setFocusableInTouchMode(false);
            fromDateEdit.setClickable(false);

            toDateEdit.setFocusable(false);
            toDateEdit.setFocusableInTouchMode(false);
            toDateEdit.setClickable(false);

            showAutoComplete.setFocusable(false);
            showAutoComplete.setFocusableInTouchMode(false);

            studioAutoComplete.setFocusable(false);
            studioAutoComplete.setFocusableInTouchMode(false);


            toDateEdit.setBackgroundResource(R.drawable.disable_edittext_color);
            fromDateEdit.setBackgroundResource(R.drawable.disable_edittext_color);
            showAutoComplete.setBackgroundResource(R.drawable.disable_edittext_color);
            studioAutoComplete.setBackgroundResource(R.drawable.disable_edittext_color);

        }



        // Visibility is worked out last, after toDateEdit holds the entry's to date, because the
        // expiry rules read that text.
        updateFieldVisibility(record);


    }


    /**
     * Registers the pick handlers and text watchers only for 'add info', 'add info fab' and
     * 'edit'. In 'accept' and 'change dates' none are attached, so typing in these fields there
     * does not reach employmentRecord.
     */
    public void setupAutoCompleteListeners(String clickButton){

        if(clickButton.toLowerCase().equals("add info") || clickButton.toLowerCase().equals("add info fab") || clickButton.toLowerCase().equals("edit"))
        {
            studioAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The dropdown replaces the text before calling this, so the studio watcher
                    // has already reset the id fields and these assignments take effect after it;
                    // the item is cast to Studio to read value and ci.
                    studioAutoComplete.setSpinnerVisibility(false);
                    Store item =   (Store) parent.getItemAtPosition(position);

                    employmentRecord.studioName = ((Studio) item).value;
                    employmentRecord.studioHiddenId = item.id;
                    employmentRecord.studioAlert = ((Studio) item).ci;
                    employmentRecord.studioExt = item.ext;

                }
                });



            showAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                showAutoComplete.setSpinnerVisibility(false);
                studioAutoComplete.setSpinnerVisibility(false);
                // Setting the studio text below fires the studio watcher, which blanks
                // studioHiddenId, studioAlert and studioExt; the assignments that follow run after
                // it and fill them again from the show.
                selectedShow = (ShowItem)parent.getItemAtPosition(position);




                // updating studio name based on select
                studioAutoComplete.setText(selectedShow.studio);
                employmentRecord.showName = selectedShow.value;
                employmentRecord.showHiddenId = selectedShow.id;

                employmentRecord.studioHiddenId = selectedShow.studioId;
                employmentRecord.address = selectedShow.address;
                employmentRecord.phone = selectedShow.phone;
                employmentRecord.fax = selectedShow.fax;
                employmentRecord.contact = selectedShow.contact;
                employmentRecord.showExt = selectedShow.ext;
                // Studio ext goes to '0' whenever the studio comes from a show pick, whatever ext
                // the show carries for itself.
                employmentRecord.studioExt = "0";

                employmentRecord.studioName = selectedShow.studio;
                employmentRecord.studioAlert = selectedShow.ci;
                employmentRecord.showType = selectedShow.verifyDivision;


                // fillFromShow sets the contact widgets, whose watchers write the same values into
                // the record again; updateFieldVisibility then locks the studio and may open the
                // studio alert dialog.
                fillFromShow(selectedShow);
                updateFieldVisibility(employmentRecord);


                }
            });


                showAutoComplete.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {

                        // Any change to the show text, including the replacement made just before
                        // a pick, drops the previous show's id, contact data and studio, enables
                        // the studio again and works out visibility afresh; the pick listener then
                        // restores what the chosen show supplies.
                        employmentRecord.showName = s.toString();

                        enableStudioInput();



                        employmentRecord.showHiddenId = "";

                        employmentRecord.address = "";
                        employmentRecord.phone = "";
                        employmentRecord.fax = "";
                        employmentRecord.contact = "";

                        // Clearing these widgets fires their own watchers, which blank the same
                        // record fields again.
                        clearContactFields();
                        clearAddressField();

                        employmentRecord.showExt = "0";
                        employmentRecord.showFlag = "0";
                        employmentRecord.showType = "";


                        // Clearing the studio text also fires the studio watcher, which sets
                        // studioName to ''.
                        studioAutoComplete.getText().clear();

                        employmentRecord.studioHiddenId = "";
                        employmentRecord.studioAlert = "0";
                        employmentRecord.studioExt = "0";


                        updateFieldVisibility(employmentRecord);


                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {

                    }
                });



                studioAutoComplete.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // Typing in the studio turns it back into free text: the typed name is
                        // kept and the id, alert and ext are reset, which submitForm then sends as
                        // '0'.
                        employmentRecord.studioName = s.toString();

                        employmentRecord.studioHiddenId = "";
                        employmentRecord.studioAlert = "0";
                        employmentRecord.studioExt = "0";



                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });


            // The address, contact, fax and phone watchers below copy each change into the
            // matching record field, so the submitted values are whatever the widgets show,
            // however they got there.
            addressEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {
                       employmentRecord.address = s.toString();

                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {

                    }
                });





            contactEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {

                        employmentRecord.contact = s.toString();

                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {

                    }
                });





            faxEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {

                        employmentRecord.fax = s.toString();

                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {

                    }
                });



            phoneEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {

                        employmentRecord.phone = s.toString();

                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {

                    }
                });



            }
        }

    /**
     * Accepts a whole string of three digits, any one character, three digits, any one character
     * and four digits, so '555-123-4567' and '555 123 4567' pass but '5551234567' fails.
     */
    boolean isValidPhone(String phone){
      Pattern p = Pattern.compile("[0-9][0-9][0-9].[0-9][0-9][0-9].[0-9][0-9][0-9][0-9]");
      Matcher m =p.matcher(phone);
      if(m.matches()){
          return true;
      }
      else{
          return false;
      }
    }



        /**
         * Hides every error view mapped in errorViewMap, so a new submit starts with no stale
         * messages.
         */
        void hideAllErrors(){

            errorReasonView.setVisibility(View.GONE);
            errorAlcoholView.setVisibility(View.GONE);
            errorFmcsrView.setVisibility(View.GONE);
            errorDriveView.setVisibility(View.GONE);
            errorDateView.setVisibility(View.GONE);
            errorStudioView.setVisibility(View.GONE);
            errorShowView.setVisibility(View.GONE);
            errorAddressView.setVisibility(View.GONE);
            errorContactView.setVisibility(View.GONE);
            errorPhoneView.setVisibility(View.GONE);
            errorFaxView.setVisibility(View.GONE);

        }

        /**
         * Blanks employmentRecord: names and ids become '', ext and alert flags '0', and the three
         * radio answers '' to mean unanswered.
         */
        void resetRecord(EmploymentHistory record){

            employmentRecord.fromDate = "";
            employmentRecord.toDate = "";


            employmentRecord.showExt = "0";
            employmentRecord.studioHiddenId = "";
            employmentRecord.studioExt = "0";
            employmentRecord.studioAlert = "0";



            employmentRecord.studioName = "";
            employmentRecord.showFlag = "0";
            employmentRecord.showType = "";
            employmentRecord.showName = "";
            employmentRecord.showHiddenId = "";

            employmentRecord.contact = "";
            employmentRecord.fax = "";
            employmentRecord.phone = "";
            employmentRecord.address = "";



            employmentRecord.reasonForLeaving = "";
            employmentRecord.dotdna = "";
            employmentRecord.fmcsr = "";
            employmentRecord.drove = "";
        }



        /**
         * Used by 'accept' to lock a show that comes from the gap; the field is greyed and can no
         * longer take focus.
         */
        public void disableShowInput(){
            showAutoComplete.setFocusable(false);
            showAutoComplete.setBackgroundResource(R.drawable.disable_edittext_color);
        }
        /**
         * Called whenever a picked show is present, so the studio taken from that show cannot be
         * edited.
         */
        public void disableStudioInput(){
            studioAutoComplete.setFocusable(false);
            studioAutoComplete.setBackgroundResource(R.drawable.disable_edittext_color);

        }

        /**
         * Both focus flags are restored because setFocusable(false) also clears focus in touch
         * mode; the normal border replaces the grey background.
         */
        public void enableStudioInput(){
            studioAutoComplete.setFocusable(true);
            studioAutoComplete.setFocusableInTouchMode(true);
            studioAutoComplete.setBackgroundResource(R.drawable.edittext_border);

        }


    /**
     * Prepares the date pickers, adapters and gap header for the trimmed, lower-case mode, then
     * registers the autocomplete listeners; an unknown mode matches no case but still reaches that
     * call.
     */
    public void setupForClickButton(String clickButton){
        String lowerClickButton = clickButton.toLowerCase().trim();
        switch (lowerClickButton){


            case "edit":{

                gapDateView.setVisibility(View.GONE);



                // In 'edit' each picker opens at the field's current text, lower-cased, and
                // reports back through onDateSelected.
                fromDateEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        DatePickerHelper pickerHelper = new DatePickerHelper(AddEmploymentHistoryActivityNew.this, fromDateEdit);
                        pickerHelper.setListener(AddEmploymentHistoryActivityNew.this);
                        String currDate = fromDateEdit.getText().toString().toLowerCase();
                        pickerHelper.showDatePicker(currDate,"",consentDate);

                    }
                });

                toDateEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DatePickerHelper pickerHelper = new DatePickerHelper(AddEmploymentHistoryActivityNew.this, toDateEdit);
                        pickerHelper.setListener(AddEmploymentHistoryActivityNew.this);
                        String currDate = toDateEdit.getText().toString().toLowerCase();
                        pickerHelper.showDatePicker(currDate,"",consentDate);

                    }
                });



                // Fields are filled before the adapters are attached and before
                // setupAutoCompleteListeners runs, so filling them does not trigger suggestions or
                // watchers.
                populateFields(employmentRecord);
                studioAdapter = new AutoSuggestAdapter(this);
                studioAutoComplete.setAdapter(studioAdapter);

                showAdapter = new DivisionSearchAdapter(this);
                showAutoComplete.setAdapter(showAdapter);



            }break;

            case "change dates":{

                gapDateView.setVisibility(View.VISIBLE);


                // When the gap starts and ends on the same display date, a single date is shown
                // instead of a range.
                if(gapInfo.fromDateDisplay.equals(gapInfo.toDateDisplay)){
                    gapDateView.setText(gapInfo.fromDateDisplay);

                }
                else{
                    gapDateView.setText(gapInfo.fromDateDisplay+" to "+gapInfo.toDateDisplay);

                }

                fromDateEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DatePickerHelper pickerHelper = new DatePickerHelper(AddEmploymentHistoryActivityNew.this, fromDateEdit);
                        pickerHelper.setListener(AddEmploymentHistoryActivityNew.this);
                        // In 'change dates' the pickers open at the gap's own dates rather than at
                        // the fields' text.
                        pickerHelper.showDatePicker(gapInfo.fromDate1,"",consentDate);

                    }
                });

                toDateEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DatePickerHelper pickerHelper = new DatePickerHelper(AddEmploymentHistoryActivityNew.this, toDateEdit);
                        pickerHelper.setListener(AddEmploymentHistoryActivityNew.this);

                        pickerHelper.showDatePicker(gapInfo.toDate1,"",consentDate);

                    }
                });





                studioAdapter = new AutoSuggestAdapter(this);
                studioAutoComplete.setAdapter(studioAdapter);

                showAdapter = new DivisionSearchAdapter(this);
                showAutoComplete.setAdapter(showAdapter);





                // UI CHANGES

                studioLabelView.setText(gapInfo.dotcoName);
                // The studio and show labels show the gap's names instead of their usual captions.
                showLabelView.setText(gapInfo.divisionName);


               // With these keys removed, server errors for studio, show or address have no view
               // to show in this mode.
               errorViewMap.remove("studio");
               errorViewMap.remove("show");
               errorViewMap.remove("address");


            }break;





            case "add info":{

                gapDateView.setVisibility(View.VISIBLE);

                if(gapInfo.fromDateDisplay.equals(gapInfo.toDateDisplay)){
                    // Header text is the AddEmpGaps string followed by one date or a 'from to to'
                    // range.
                    gapDateView.setText(getString(R.string.AddEmpGaps)+" "+gapInfo.fromDateDisplay);

                }
                else{
                    gapDateView.setText(getString(R.string.AddEmpGaps)+" "+gapInfo.fromDateDisplay+" to "+gapInfo.toDateDisplay);

                }


                // The fields and the record both receive the gap dates, because the date fields
                // have no watcher that would copy them across.
                fromDateEdit.setText(gapInfo.fromDate1);
                toDateEdit.setText(gapInfo.toDate1);



                employmentRecord.toDate = gapInfo.toDate1;
                employmentRecord.fromDate = gapInfo.fromDate1;



                fromDateEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        DatePickerHelper pickerHelper = new DatePickerHelper(AddEmploymentHistoryActivityNew.this, fromDateEdit);
                        pickerHelper.setListener(AddEmploymentHistoryActivityNew.this);
                        String currDate = fromDateEdit.getText().toString().trim();
                        pickerHelper.showDatePicker(currDate,"",consentDate);

                    }
                });


                toDateEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DatePickerHelper pickerHelper = new DatePickerHelper(AddEmploymentHistoryActivityNew.this, toDateEdit);
                        pickerHelper.setListener(AddEmploymentHistoryActivityNew.this);
                        String currDate = toDateEdit.getText().toString().trim();
                        pickerHelper.showDatePicker(currDate,"",consentDate);

                    }
                });



                studioAdapter = new AutoSuggestAdapter(this);
                studioAutoComplete.setAdapter(studioAdapter);

                showAdapter = new DivisionSearchAdapter(this);
                showAutoComplete.setAdapter(showAdapter);


                // The date-based sections are only worked out when the gap supplied a to date.
                if(!toDateEdit.getText().toString().isEmpty()){
                    updateAddressVisibility();
                }



            }break;




            case "accept":{

                gapDateView.setVisibility(View.VISIBLE);


                if(gapInfo.fromDateDisplay.equals(gapInfo.toDateDisplay)){
                    gapDateView.setText(getString(R.string.AddEmpGaps)+" "+gapInfo.fromDateDisplay);

                }
                else{
                    gapDateView.setText(getString(R.string.AddEmpGaps)+" "+gapInfo.fromDateDisplay+" to "+gapInfo.toDateDisplay);

                }


                // In 'accept' the dates are fixed: the click listeners are removed, long press is
                // off, and both fields are made unfocusable and greyed further down.
                fromDateEdit.setOnClickListener(null);
                toDateEdit.setOnClickListener(null);

                fromDateEdit.setLongClickable(false);
                toDateEdit.setLongClickable(false);



                fromDateEdit.setText(gapInfo.fromDate1);
                toDateEdit.setText(gapInfo.toDate1);


                // Show and studio are locked and then filled from the gap; with no watchers
                // registered in this mode, the setText calls leave the record untouched.
                disableShowInput();
                disableStudioInput();

                studioAutoComplete.setText(gapInfo.dotcoName);
                showAutoComplete.setText(gapInfo.divisionName);



                // Ids and names come straight from the gap, so submitForm sends them as picked
                // values rather than free text.
                employmentRecord.showHiddenId = gapInfo.divisionId;
                employmentRecord.studioHiddenId = gapInfo.dotcoId;
                employmentRecord.showName = gapInfo.divisionName;
                employmentRecord.studioName = gapInfo.dotcoName;

                employmentRecord.toDate = gapInfo.toDate1;

                employmentRecord.fromDate = gapInfo.fromDate1;
                // The gap's verify_division fills showType, which updateFieldVisibility uses to pick the
                // contact sections.
                employmentRecord.showType = gapInfo.verifyDivision;

                // Keeps the gap's display range on the record next to the editable dates.
                employmentRecord.gapStartDate = gapInfo.fromDateDisplay;
                employmentRecord.gapEndDate = gapInfo.toDateDisplay;

                toDateEdit.setFocusable(false);
                toDateEdit.setFocusable(false);
                toDateEdit.setBackgroundResource(R.drawable.disable_edittext_color);

                fromDateEdit.setFocusable(false);
                fromDateEdit.setFocusable(false);
                fromDateEdit.setBackgroundResource(R.drawable.disable_edittext_color);

                // Runs with the ids now set, so the studio stays locked and the sections follow
                // showType and the gap's to date.
                updateFieldVisibility(employmentRecord);

            }break;




            case "add info fab":{



                // 'add info fab' starts from a blank record with no gap: no header is shown and
                // the pickers open without a preset date.
                studioAdapter = new AutoSuggestAdapter(this);
                studioAutoComplete.setAdapter(studioAdapter);

                showAdapter = new DivisionSearchAdapter(this);
                showAutoComplete.setAdapter(showAdapter);

                // UI CHANGES

                gapDateView.setVisibility(View.GONE);

                fromDateEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        DatePickerHelper pickerHelper = new DatePickerHelper(AddEmploymentHistoryActivityNew.this, fromDateEdit);
                        pickerHelper.setListener(AddEmploymentHistoryActivityNew.this);
                        pickerHelper.showDatePicker("","",consentDate);

                    }
                });

                toDateEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DatePickerHelper pickerHelper = new DatePickerHelper(AddEmploymentHistoryActivityNew.this, toDateEdit);
                        pickerHelper.setListener(AddEmploymentHistoryActivityNew.this);
                        pickerHelper.showDatePicker("","",consentDate);

                    }
                });


            }break;





        }

         // Listener registration comes after the switch so that the text filled in for 'edit' does
         // not trigger the clearing watchers.
         setupAutoCompleteListeners(clickButton);


    }

    /**
     * Fills the address and contact widgets from a picked show; their watchers then copy the
     * values into employmentRecord.
     */
    void fillFromShow(ShowItem show){
        addressEdit.setText(show.address);
        contactEdit.setText(show.contact);
        phoneEdit.setText(show.phone);
        faxEdit.setText(show.fax);


    }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Views are bound, Intent data is read and the error map is built before
            // setupForClickButton runs; the radio and spinner listeners are attached only after
            // it.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_add_employement_history_new);

            employmentRecord = new EmploymentHistory();
            // Starts from a blank record; 'edit' replaces it with the deserialized entry further
            // down.
            resetRecord(employmentRecord);

            scrollView              = (ScrollView)findViewById(R.id.scrollViewAddEmpHistory);

            studioAutoComplete      = (DelayAutoCompleteTextView)findViewById(R.id.act_DotcoName_AddEmpHistory);
            studioAutoComplete.setLoadingIndicator((ProgressBar)findViewById(R.id.pb_loading_indicatorStudio));

            gapDateView             = (TextView)findViewById(R.id.txtGapDate);
            saveButton              = (Button)findViewById(R.id.btn_Save);
            closeButton             = (Button)findViewById(R.id.btn_Close);
            fromDateEdit            = (EditText)findViewById(R.id.edtFromDate);
            toDateEdit              = (EditText)findViewById(R.id.edtToDate);
            addressEdit             = (EditText)findViewById(R.id.edtAddressEH);
            // The address field acts as a single line of text with a Done action on the keyboard.
            addressEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            addressEdit.setRawInputType(InputType.TYPE_CLASS_TEXT);
            contactEdit             = (EditText)findViewById(R.id.edtContactEH);
            faxEdit                 = (MaskedEditText)findViewById(R.id.masked_edtFaxEH);
            phoneEdit               = (MaskedEditText)findViewById(R.id.masked_edtPhoneEH);
            showAutoComplete        = (DelayAutoCompleteTextView)findViewById(R.id.act_ShowEH);
            showAutoComplete.setLoadingIndicator((ProgressBar)findViewById(R.id.pb_loading_indicatorShow));

            addressLayout           = (LinearLayout)findViewById(R.id.lnAddressEH);
            contactPhoneFaxLayout   = (LinearLayout)findViewById(R.id.lnContactPhoneFax);
            fmcsrLayout             = (LinearLayout)findViewById(R.id.ln_fmcsrEH);
            alcoholLayout           = (LinearLayout)findViewById(R.id.ln_alcoholTestingEH);
            driveLayout             = (LinearLayout)findViewById(R.id.ln_DidYouDriveEH) ;
            reasonLayout            = (LinearLayout)findViewById(R.id.ln_ReasonForLeaving);


            fmcsrYesButton          = (RadioButton)findViewById(R.id.radio_yes_fmcr);
            fmcsrNoButton           = (RadioButton)findViewById(R.id.radio_no_fmcr);
            alcoholYesButton        = (RadioButton)findViewById(R.id.radio_yes_alcohol);
            driveYesButton          = (RadioButton)findViewById(R.id.radio_yes_DidYouDrive);

            alcoholNoButton         = (RadioButton)findViewById(R.id.radio_no_alcohol);
            driveNoButton           = (RadioButton)findViewById(R.id.radio_no_DidYouDrive);

            leavingReasonSpinner    = (Spinner)findViewById(R.id.spinnerLeavingReasonsAddEmpHistory);
            // The same leaving_reasons array is searched by populateFields, so spinner positions
            // and array indexes line up.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.leaving_reasons, R.layout.custom_simple_spinner_dropdown_item);
            leavingReasonSpinner.setAdapter(adapter);


            errorDateView           = (TextView)findViewById(R.id.txt_errorDate);
            errorStudioView         = (TextView)findViewById(R.id.txt_errorStudio);
            errorShowView           = (TextView)findViewById(R.id.txt_errorShow);
            errorAddressView        = (TextView)findViewById(R.id.txt_errorAddress);
            errorContactView        = (TextView)findViewById(R.id.txt_errorContact);
            errorPhoneView          = (TextView)findViewById(R.id.txterrorPhone);
            errorFaxView            = (TextView)findViewById(R.id.txterrorFax);
            errorReasonView         = (TextView)findViewById(R.id.txt_errorReasonForLeaving);
            errorFmcsrView          = (TextView)findViewById(R.id.txterrorfmcr);
            errorDriveView          = (TextView)findViewById(R.id.txterrorDidYouDrive);
            errorAlcoholView        = (TextView)findViewById(R.id.txterroralchohol);


            fmcsrGroup              = (RadioGroup)findViewById(R.id.radioGroup_fmcrEH);
            driveGroup              = (RadioGroup)findViewById(R.id.radioGroup_DidYouDriveEH);
            alcoholGroup              = (RadioGroup)findViewById(R.id.radioGroup_alcoholEH);

            infoIcon                    = (ImageView)findViewById(R.id.imageViewQuesInformation);



            // Endpoint that submitForm posts every save to, whatever the mode.
            submitUrl                   = "https://portal.example/mapp/api/pfsubmit";


            Intent intent           = getIntent();
            arId                    = intent.getStringExtra("ar_id");
            asId                    = intent.getStringExtra("as_id");
            questionSectionName     = intent.getStringExtra("questionSectionName");
            clickButton             = intent.getStringExtra("clickButton");
            consentDate             = intent.getStringExtra("consent_date");


            // gapInfo is read only for the three gap modes; if the 'gaps' bundle is missing it
            // stays null.
            String lowerClickButton = clickButton.toLowerCase();
            if(     lowerClickButton.equals("add info")
                    ||
                    lowerClickButton.equals("change dates")
                    ||
                    lowerClickButton.equals("accept")

            ) {



                Bundle bundle   = intent.getBundleExtra("gaps");

                if(bundle != null){
                    gapInfo         = (EmploymentGap)bundle.getSerializable("gaps");
                 }

            }

            if(lowerClickButton.equals("edit")) {

                Bundle bundle        = intent.getBundleExtra("eh");
                employmentRecord     = (EmploymentHistory) bundle.getSerializable("eh");
                // getEhForEdit fills the entry's own names; the form reads and sends these.
                employmentRecord.fromDate = employmentRecord.fromDate1;
                employmentRecord.toDate = employmentRecord.toDate1;
                employmentRecord.studioName = employmentRecord.companyName;
                employmentRecord.showName = employmentRecord.division;
                employmentRecord.studioHiddenId = employmentRecord.dotcoId;
                employmentRecord.showHiddenId = employmentRecord.divisionId;
                employmentRecord.reasonForLeaving = employmentRecord.reason;
                employmentRecord.showType = employmentRecord.verifyDivision;
                // studioAlert is forced to '0' so that opening an existing entry never shows the
                // studio confirm dialog.
                employmentRecord.studioAlert = "0";
                employmentRecord.isCrSuggestion = employmentRecord.crSuggestion;

            }




            infoIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        showTooltip(v,getResources().getString(R.string.question_03_i_button_text));
                    }
                });



            errorViewMap = new HashMap<>();
            // Keys must equal the field names in the server's error list; toDate_Vis, dotdna and
            // drove follow the server's naming, not the view names.
            errorViewMap.put("toDate_Vis",errorDateView);
            errorViewMap.put("studio"    ,errorStudioView);
            errorViewMap.put("show"      ,errorShowView);
            errorViewMap.put("address"   ,errorAddressView);
            errorViewMap.put("contact"   ,errorContactView);
            errorViewMap.put("phone"     ,errorPhoneView);
            errorViewMap.put("fax"       ,errorFaxView);
            errorViewMap.put("reasonForLeaving",errorReasonView);
            errorViewMap.put("fmcsr",errorFmcsrView);
            errorViewMap.put("dotdna",errorAlcoholView);
            errorViewMap.put("drove",errorDriveView);







            // Mode setup runs here, after the views and the record are ready and before the radio
            // listeners exist.
            setupForClickButton(clickButton);




            closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Result 119 tells the caller the form was closed without saving; a
                        // successful save reports 118 instead.
                        setResult(119);
                        finish();
                        overridePendingTransition(R.anim.stay, R.anim.slide_down);
                    }
                });





            saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Submission goes straight to the server; there is no check on the device
                        // beforehand.
                        submitForm();
                    }
                });



            alcoholGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // A yes on alcohol testing reveals the drive question; a no hides it but
                        // keeps any drive answer already stored.
                        if(checkedId == R.id.radio_yes_alcohol){


                            employmentRecord.dotdna = "1";

                            driveLayout.setVisibility(View.VISIBLE);
                        }
                        else if(checkedId  == R.id.radio_no_alcohol){

                            employmentRecord.dotdna = "0";

                            driveLayout.setVisibility(View.GONE);
                        }
                    }
                });



            driveGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Mirrors the drive answer as '1' or '0'; it stays '' until one is chosen.
                    if(checkedId == R.id.radio_yes_DidYouDrive){


                        employmentRecord.drove = "1";
                    }
                    else if(checkedId  == R.id.radio_no_DidYouDrive){


                        employmentRecord.drove = "0";
                    }
                    }
                });




            fmcsrGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Mirrors the fmcsr answer as '1' or '0'; it stays '' until one is chosen.
                        if(checkedId == R.id.radio_yes_fmcr){

                            employmentRecord.fmcsr = "1";
                        }
                        else if(checkedId  == R.id.radio_no_fmcr){

                            employmentRecord.fmcsr = "0";
                        }
                    }
                });





            leavingReasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The placeholder entry must match this literal text exactly, so that
                        // choosing it submits an empty reason instead of the placeholder.
                        String temp = (String)parent.getItemAtPosition(position);

                        if(temp.equals("-- Select Reason --")){
                            employmentRecord.reasonForLeaving = "";
                        }
                        else{
                            employmentRecord.reasonForLeaving = temp;
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });









        }

        @Override
        public void onDateSelected(String date, int id) {


           // Dispatches on the id of the field the picker was built for; only a change of to date
           // works out visibility again, because the section rules depend on the to date.
           if(id == R.id.edtToDate){
               employmentRecord.toDate =date;
               updateFieldVisibility(employmentRecord);
           }
            else if(id == R.id.edtFromDate){
               // A from date change only updates the record, since no visibility rule reads it.
               employmentRecord.fromDate = date;
           }

        }



}
