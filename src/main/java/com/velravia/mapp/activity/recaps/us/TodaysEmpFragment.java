/*
 * Collects today's call time and the rule operated under for a recap step, and decides whether
 * submitting must first go through a confirmation dialog. onCreate reads the employee data, popup
 * rules and dropdown options from the fragment arguments. onCreateView binds the views, fills them
 * from that data and wires the buttons, so the arguments must be in place before the view is
 * built. The submit button is enabled only while isFormComplete holds. A tap runs
 * validateAndSubmit, which checks popup rules against the hours between last night's wrap time and
 * today's call time, then either opens showPopup or hands the values to the RecapListener. The
 * listener and navigator must be set through their setters before the user taps anything, because
 * the click handlers call them directly.
 */
package com.velravia.mapp.activity.recaps.us;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velravia.mapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.model2.Address;
import app.model2.Link;
import model.LastShiftQuestion;
import app.model2.Tab;
import app.model2.TodaysEmpData;

import app.html.LinkClickHandler;

import network.ExpiryDateParser;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class TodaysEmpFragment extends Fragment {


/**
 * Shared parser for the full date-time strings built in getHoursBetween. Its pattern matches the
 * "hh:mm AM" text the time picker writes once a date is put in front of it. The AM/PM marker is
 * parsed with the device's default locale.
 */
SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");
    RecapListener listener;
    PreviousNavigator navigator;
    /**
     * Dropdown entries from the arguments. The spinner adapter is built over this same list, so an
     * index here is the same spinner position used in populateFields.
     */
    ArrayList<Tab> ruleOptions;
    TodaysEmpData empData;
    /**
     * Maps server field names to their error TextViews; filled in onCreateView and read by
     * showFieldErrors.
     */
    HashMap<String, TextView> errorViews;
    /**
     * Popup rules from the arguments. Each alertLogicKey must contain at least one "*", or the
     * substring calls in validateAndSubmit throw.
     */
    ArrayList<Address> popupRules;

    Spinner rulesSpinner;

    RelativeLayout callTimeLayout;

    Button submitButton;
    Button previousButton;

    TextView errorCallTime;
    TextView errorRules;

    TextView divisionText;
    TextView dotcoText;
    TextView titleText;
    TextView callTimeText;
    TextView infoText;

    TextView callTimeQuestion;
    TextView rulesQuestion;
    /**
     * AM or PM as chosen in the open time picker; read by its OK button.
     */
    String selectedPeriod;


    /**
     * Builds a lookup key by joining the previous employer's rule id and the selected tab id with
     * no separator, so "3" and "7" give "37". It then walks popupRules looking for a rule with
     * that key. A rule "37*less_than*10" compares the whole hours from getHoursBetween with 10:
     * with a wrap at 11:00 PM and a call at 07:00 AM the span is 8, and 8 < 10 opens the popup, so
     * submission waits for its confirm button. When the comparison fails, the values are submitted
     * at once instead.
     */
    public void   validateAndSubmit(){
        Log.v("Test","1");
        StringBuilder stringBuilder=new StringBuilder();
        stringBuilder.append(empData.idRuleOperatingUnderPrevEmployer);
        stringBuilder.append(((Tab)rulesSpinner.getSelectedItem()).id);

        Log.v("Test","2  selected drop down  "+stringBuilder);

        boolean showpopUp=false;
        // Popup rules are encoded as "<key>*<operator>*<hours>"
        for(Address address :popupRules){
            String popupRule = address.alertLogicKey;
            if(popupRule.substring(0,popupRule.indexOf("*")).equalsIgnoreCase(stringBuilder.toString())){
                String operator = popupRule.substring(popupRule.indexOf("*") + 1, popupRule.lastIndexOf("*"));
                // A negative span, including the -1 returned on a parse failure, skips the rule
                // before showpopUp is set, so the next rule is tried.
                if (getHoursBetween(empData.lastShiftWrapTime, callTimeText.getText().toString()) < 0) {
                    continue;
                }
                // Set before the comparison so that once a rule is reached, the break below ends
                // the loop. It also stops the fallback at the end from submitting a second time
                // after an else branch has already submitted.
                showpopUp = true;
                switch (operator) {
                    case "less_than_equal_to": {
                        String val = popupRule.substring(popupRule.lastIndexOf("*") + 1);
                        // The text after the last "*" must be a whole number; Long.parseLong
                        // throws otherwise.
                        if (getHoursBetween(empData.lastShiftWrapTime, callTimeText.getText().toString()) <= Long.parseLong(val)) {
                            showPopup(address);
                        } else {
                            hideErrors();
                            listener.submitCallTime(callTimeText.getText().toString().trim(), rulesSpinner.getSelectedItem().toString());
                        }
                        break;
                    }
                    case "less_than": {
                        String val = popupRule.substring(popupRule.lastIndexOf("*") + 1);
                        if (getHoursBetween(empData.lastShiftWrapTime, callTimeText.getText().toString()) < Long.parseLong(val)) {
                            showPopup(address);
                        } else {
                            hideErrors();
                            listener.submitCallTime(callTimeText.getText().toString().trim(), rulesSpinner.getSelectedItem().toString());
                        }
                        break;
                    }
                    case "greater_than": {
                        String val = popupRule.substring(popupRule.lastIndexOf("*") + 1);
                        if (getHoursBetween(empData.lastShiftWrapTime, callTimeText.getText().toString()) > Long.parseLong(val)) {
                            showPopup(address);
                        } else {
                            hideErrors();
                            listener.submitCallTime(callTimeText.getText().toString().trim(), rulesSpinner.getSelectedItem().toString());
                        }
                        break;
                    }
                    case "greater_than_equal_to": {
                        String val = popupRule.substring(popupRule.lastIndexOf("*") + 1);
                        if (getHoursBetween(empData.lastShiftWrapTime, callTimeText.getText().toString()) >= Long.parseLong(val)) {
                            showPopup(address);
                        } else {
                            hideErrors();
                            listener.submitCallTime(callTimeText.getText().toString().trim(), rulesSpinner.getSelectedItem().toString());
                        }
                        break;
                    }
                    default:
                        continue;
                }

                if(showpopUp){
                    break;
                }
            }
        }

        // Reached when no rule key matched, or when every matching rule was skipped for a negative
        // span; the values then go straight to the listener.
        if(!showpopUp){
            Log.v("Test"," 9 ");
            hideErrors();
            listener.submitCallTime(callTimeText.getText().toString().trim(), rulesSpinner.getSelectedItem().toString());
        }



    }

    /**
     * Today's date from the device clock as MM/dd/yyyy; getHoursBetween puts it in front of the
     * call time.
     */
    public String getCurrentDate(){
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
        return df.format(c);
    }

    /**
     * Treats startDateStr as last night's wrap time and endDateStr as today's call time, so the
     * span is measured across midnight. For example, "11:00_PM" becomes yesterday at 11:00 PM, and
     * "07:00 AM" today gives 8 hours. Hours are truncated, so 8 h 59 min yields 8.
     */
    long getHoursBetween(String startDateStr, String endDateStr){
        startDateStr = startDateStr.trim();

        String sLastDate= getYesterdayDate(); //Last night date 

        // The wrap time has "_" between the time and the marker; replacing it makes the text fit
        // the "hh:mm aa" pattern.
        String startTime= startDateStr.replace("_", " ");
        String startDateTime=sLastDate + " " + startTime;

       

        String endDateTime=getCurrentDate() + " " + endDateStr;

        
        // If a parse fails, hours becomes -1 and the failure is only logged. validateAndSubmit
        // skips a rule when the result is negative.
        long hours = 0;
        try {
        	
            Date startDate = simpleDateFormat.parse(startDateTime);
            Date endDate = simpleDateFormat.parse(endDateTime);
            
            
            long difference=endDate.getTime() - startDate.getTime();

            hours = TimeUnit.MILLISECONDS.toHours(difference); 
            // With a wrap at 07:00 AM and a call at 09:00 AM, the cross-midnight span is 26 hours;
            // putting both on today's date yields 2. A wrap at 07:00 AM with a call at 06:00 AM
            // stays at 23.
            if(isMoreThan24Hours(startDate, endDate))
            {  
                // More than a day apart: compare both times on today's date instead
                String startDateTimeToday = getCurrentDate()  + " " + startTime;
                String endDateTimeToday = getCurrentDate()  + " " + endDateStr;
                Date startDatenew = simpleDateFormat.parse(startDateTimeToday);
                Date endDatenew = simpleDateFormat.parse(endDateTimeToday);
                long differencenew=endDatenew.getTime() - startDatenew.getTime();
                hours = TimeUnit.MILLISECONDS.toHours(differencenew); 
 
            } 

        } catch (ParseException exception) {
            hours = -1;
            Log.v("exception",""+exception.toString());
        }
        
        Log.v("hours1111","   "+hours);

       
        return hours;
    }

    /**
     * Yesterday's date in the same MM/dd/yyyy form as getCurrentDate, taken from the device clock
     * when called.
     */
    public String getYesterdayDate() {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        return dateFormat.format(cal.getTime());
    }

    /**
     * True only when date2 is strictly more than 24 hours after date1. For example, 24 h 00 min
     * gives false, while 24 h 30 min and 25 h give true. A negative difference always gives false.
     */
    boolean isMoreThan24Hours(Date date1, Date date2){
        boolean checkis=false;
        long difference=date2.getTime() - date1.getTime();

        
        int  hour   = (int) (difference / (1000 * 60 * 60));
     
        if(hour==24){
            // Whole minutes past the hour, needed only in the 24-hour case. Seconds are dropped,
            // so 24 h 0 min 30 s still counts as exactly 24 hours.
            int  min    = (int) (difference / (1000 * 60)) % 60;
            if(min > 0) {
                checkis=true;
            }
        }
        else if(hour > 24){
            checkis=true;
        }

        Log.v("hours1111","isGreaterThan24hours   "+hour);

        return checkis;
    }

    /**
     * Complete when a call time has been picked and the selected option's text is not empty. The
     * selected text must also differ from the R.string.select_dropdown placeholder, compared
     * trimmed and ignoring case. When the text matches the placeholder, false is returned whatever
     * the other two tests gave.
     */
    boolean isFormComplete()
    {
        boolean complete = !callTimeText.getText().toString().isEmpty() && !rulesSpinner.getSelectedItem().toString().isEmpty();
        if( !(rulesSpinner.getSelectedItem().toString().trim()).equalsIgnoreCase(getString(R.string.select_dropdown).trim())){
            return complete;
        }
            return false;


    }

    void hideErrors()
    {
        errorCallTime.setVisibility(View.GONE);
        errorRules.setVisibility(View.GONE);
    }

    public void setListener(RecapListener listener)
    {
        this.listener = listener;
    }

    void setSubmitEnabled(boolean enabled)
    {
        submitButton.setEnabled(enabled ? true : false);
    }

    public void setNavigator(PreviousNavigator navigator) {
        this.navigator = navigator;
    }

    /**
     * Each error's fieldName must be one of the keys registered in onCreateView, "question_12" or
     * "question_13". Any other key finds no view and throws.
     */
    void showFieldErrors(ArrayList<Link> errors)
    {
        for(Link link:errors)
        {

            // fieldName is trimmed before the lookup, so keys padded with spaces still find their
            // view.
            TextView errorView = errorViews.get(link.fieldName.trim());
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(link.errorMessage);
        }
    }

    /**
     * Address fields carry the popup content. alertTitle is the title and is hidden when empty; alertButton1
     * labels the dismiss button and alertButton2 labels the confirm button. Only the confirm button
     * submits.
     */
    void showPopup(final Address address)
    {

        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.layout_custom_dialog);
        Button btn1 = dialog.findViewById(R.id.btn1CustomDialog);
        Button btn2 = dialog.findViewById(R.id.btn2CustomDialog);
        TextView txtTitle = dialog.findViewById(R.id.txtTitleCustomDialog);
        HtmlTextView txtMsg = dialog.findViewById(R.id.txtMsgDetailCustomDialog);
        Space space = dialog.findViewById(R.id.spaceCustomDialog);

        // The emptiness check runs on the untrimmed title, so a title of only spaces still shows
        // the title row, with empty text.
        if(address.alertTitle.isEmpty())
        {
            txtTitle.setVisibility(View.GONE);
        }

        else
        {
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(address.alertTitle.trim());
        }

        // The message is rendered as HTML, and taps on its links go to a LinkClickHandler.
        txtMsg.setHtml(address.alertMessage,new LinkClickHandler(getActivity()));
        btn1.setText(address.alertButton1);
        btn2.setText(address.alertButton2);


        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //negative button;
                dialog.dismiss();
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //positive button;
                dialog.dismiss();
                hideErrors();
                // Reads the call time and rule at the moment of the tap, not from when the popup
                // opened.
                listener.submitCallTime(callTimeText.getText().toString().trim(), rulesSpinner.getSelectedItem().toString());
            }
        });

        // Neither back nor an outside touch closes this dialog, so the user has to pick one of the
        // two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();

    }

    /**
     * Opens a 12-hour picker and, on OK, writes the result into textView as "hh:mm AM" or "hh:mm
     * PM". A non-empty curVal is split with ExpiryDateParser: its getMonth value is shown as the
     * hours, getShortYear as the minutes, and getYear is compared with "AM" to pick the period.
     */
    void showTimePicker(final TextView textView, String curVal)
    {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.layout_custom_time_picker1);
        final SeekBar seekH = dialog.findViewById(R.id.seekHoursCustomTimePicker);
        final SeekBar seekM = dialog.findViewById(R.id.seekMinuteCustomTimePicker);
        final TextView txtHours = dialog.findViewById(R.id.txtHoursCustomTimePicker);
        final TextView txtMins = dialog.findViewById(R.id.txtMinutesCustomTimePicker);
        final Button btnOk = dialog.findViewById(R.id.btnDoneCustomTimePicker);
        final TextView txtAm = dialog.findViewById(R.id.txtAM);
        final TextView txtPm = dialog.findViewById(R.id.txtPM);


        // With no current value, neither AM nor PM is highlighted and OK stays disabled until one
        // is tapped. This way selectedPeriod always holds this dialog's choice before OK reads it.
        if(curVal.isEmpty())
        {
            txtAm.setBackgroundResource(R.drawable.left_edge_white_bg);
            txtAm.setTextColor(Color.parseColor("#A29D9A"));

            txtPm.setBackgroundResource(R.drawable.right_edge_round_white_bg);
            txtPm.setTextColor(Color.parseColor("#A29D9A"));

            btnOk.setEnabled(false);

            txtHours.setText("01");
            txtMins.setText("00");
        }
        else
        {
            btnOk.setEnabled(true);
            ExpiryDateParser expiryDateParser = new ExpiryDateParser(curVal);
            txtHours.setText(expiryDateParser.getMonth());
            txtMins.setText(expiryDateParser.getShortYear());

            if(expiryDateParser.getYear().equalsIgnoreCase("AM"))
            {
                txtAm.setBackgroundResource(R.drawable.left_edge_round_green_bg);
                txtAm.setTextColor(Color.parseColor("#FFFFFF"));

                txtPm.setBackgroundResource(R.drawable.right_edge_round_white_bg);
                txtPm.setTextColor(Color.parseColor("#A29D9A"));

                selectedPeriod = "AM";
            }

            else
            {
                txtAm.setBackgroundResource(R.drawable.left_edge_white_bg);
                txtAm.setTextColor(Color.parseColor("#A29D9A"));

                txtPm.setBackgroundResource(R.drawable.right_edge_round_green_bg);
                txtPm.setTextColor(Color.parseColor("#FFFFFF"));

                selectedPeriod = "PM";
            }

            //to set the time in seekbar
            seekH.setProgress(Integer.parseInt(expiryDateParser.getMonth()) - 1);

            // Only quarter-hour minutes move the minute bar, using progress = minutes / 15. Any
            // other value leaves the bar where it was.
            switch(expiryDateParser.getShortYear()) {
                case "00":
                    seekM.setProgress(0);
                    break;
                case "15":
                    seekM.setProgress(1);
                    break;
                case "30":
                    seekM.setProgress(2);
                    break;
                case "45":
                    seekM.setProgress(3);
                    break;
            }
        }


        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);

        seekH.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress i stands for hour i + 1, zero-padded below 10, so progress 6 shows
                // "07".
                if ((i + 1) < 10)
                {
                    String hourText = String.valueOf(i+1);
                    txtHours.setText("0" + hourText);
                    return;
                }

                txtHours.setText(String.valueOf(i+1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekM.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Each step is 15 minutes, so progress 2 shows "30". Only progress 0 needs
                // padding, giving "00".
                if ((i * 15) < 10)
                {
                    txtMins.setText("0" + String.valueOf(i * 15));
                }

                else
                {
                    txtMins.setText(String.valueOf(i * 15));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joins the shown hour and minute texts with the period, e.g. "07:30 PM". This is
                // the form getHoursBetween parses and the form this method reads back when the
                // picker is reopened.
                if(selectedPeriod.equalsIgnoreCase("AM"))
                {
                    textView.setText(txtHours.getText().toString() + ":" + txtMins.getText().toString() + " AM");
                }

                else
                {
                    textView.setText(txtHours.getText().toString() + ":" + txtMins.getText().toString() + " PM");
                }
                dialog.dismiss();
            }
        });

        txtAm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtAm.setBackgroundResource(R.drawable.left_edge_round_green_bg);
                txtAm.setTextColor(Color.parseColor("#FFFFFF"));

                txtPm.setBackgroundResource(R.drawable.right_edge_round_white_bg);
                txtPm.setTextColor(Color.parseColor("#A29D9A"));

                selectedPeriod = "AM";
                btnOk.setEnabled(true);
            }
        });

        txtPm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtAm.setBackgroundResource(R.drawable.left_edge_white_bg);
                txtAm.setTextColor(Color.parseColor("#A29D9A"));

                txtPm.setBackgroundResource(R.drawable.right_edge_round_green_bg);
                txtPm.setTextColor(Color.parseColor("#FFFFFF"));

                selectedPeriod = "PM";
                btnOk.setEnabled(true);
            }
        });



        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();
    }

    /**
     * Copies the server answers into the views. The spinner moves to the first option whose title
     * equals answer13 exactly, case included; when none matches, it keeps its initial item. This
     * runs before the text and selection listeners are attached, so onCreateView sets the submit
     * state itself afterwards.
     */
    void populateFields()
{
    divisionText.setText(empData.todaysDivision);
    dotcoText.setText(empData.todaysDotco);
    titleText.setText(empData.header);
    callTimeText.setText(empData.answer12);

    for(int i = 0; i < ruleOptions.size(); i++)
    {
        Tab tab = ruleOptions.get(i);
        if(empData.answer13.equals(tab.title))
        {
            rulesSpinner.setSelection(i);
            break;
        }
    }

    callTimeQuestion.setText(empData.question12);
    rulesQuestion.setText(empData.question13);

}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        errorViews = new HashMap<>();

        Bundle bundle = getArguments();
        // getArguments must be set and must carry these serializable entries before the view is
        // created.
        empData = (TodaysEmpData) bundle.getSerializable("todaysEmpData");
        String recapId = bundle.getString("recapId");
        popupRules = (ArrayList<Address>) bundle.getSerializable("arrRecapPopupData");


        ruleOptions=(ArrayList<Tab>) bundle.getSerializable("todaysEmpRulesOperatedUnderDropDown");
        LastShiftQuestion session = (LastShiftQuestion) bundle.getSerializable("lastShift");

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_last_shift_todays_emp, container, false);
        submitButton = view.findViewById(R.id.btn_submit);
        previousButton = view.findViewById(R.id.btn_previous);
        rulesSpinner = view.findViewById(R.id.spnRulesTodaysEmp);
        callTimeLayout = view.findViewById(R.id.rlCallTimeTodaysEmp);
        callTimeText = view.findViewById(R.id.txtCallTimeTodaysEmp);
        errorCallTime = view.findViewById(R.id.txtErrorCallTime);
        errorRules = view.findViewById(R.id.txtErrorRulesOperated);
        callTimeQuestion = view.findViewById(R.id.txtCallTimeQuestionTodaysEmp);
        rulesQuestion = view.findViewById(R.id.txtRulesOperatedQuestionTodaysEmp);
        titleText = view.findViewById(R.id.txtTitleTodaysEmp);
        infoText=view.findViewById(R.id.txt1);
        divisionText = view.findViewById(R.id.txtDivision);
        dotcoText = view.findViewById(R.id.txtDotco);

        // Options are shown with each Tab's toString. That same text is what isFormComplete checks
        // and what submitCallTime receives.
        final ArrayAdapter<Tab> dataAdapter = new ArrayAdapter<>(
                getActivity(),
                R.layout.custom_simple_spinner_dropdown_item1,
                ruleOptions);
        rulesSpinner.setAdapter(dataAdapter);


        // These two keys are the only field names showFieldErrors can resolve.
        errorViews.put("question_12", errorCallTime);
        errorViews.put("question_13", errorRules);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               validateAndSubmit();
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigator.onPrevious();
            }
        });

        callTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(callTimeText, callTimeText.getText().toString());
            }
        });

        infoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInfoClicked();
            }
        });


        populateFields();
        // Set once here because populateFields ran before the watchers below existed.
        setSubmitEnabled(isFormComplete());


        callTimeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                setSubmitEnabled(isFormComplete());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        rulesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                setSubmitEnabled(isFormComplete());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });





        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Implemented by the host. submitCallTime gets the trimmed call time and the selected option's
     * text, either from validateAndSubmit or from the popup's confirm button. onInfoClicked fires
     * when the info text is tapped.
     */
    public interface RecapListener
    {
        void submitCallTime(String sCallTime, String sRule);
        void onInfoClicked();
    }

    /**
     * Called when the previous button is tapped; supplied through setNavigator.
     */
    interface PreviousNavigator
    {
        void onPrevious();
    }
}
