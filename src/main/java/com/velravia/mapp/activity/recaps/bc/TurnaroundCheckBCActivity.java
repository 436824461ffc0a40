/*
 * Runs one step of a recap flow: the user enters the previous shift's wrap time and today's call
 * time, the code checks the rest gap between them, and then posts both answers to the server.
 * onCreate reads the incoming bundle, fills the views, and wires the listeners; each time field is
 * edited through a custom picker dialog that writes text like "07:30 PM". On submit,
 * calculateHours measures the gap, and a gap of 0 to 7 whole hours first shows the alert dialogs
 * from recapPopupData. Submitting and going back both set pendingAction before their request, and
 * onResponse uses it to choose the next screen.
 */
package com.velravia.mapp.activity.recaps.bc;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;
import app.model2.Address;
import app.model2.Download;
import app.model2.Link;
import app.model2.PreEmpData;
import app.model2.TodaysEmpData;
import network.ApiRequest;
import network.ExpiryDateParser;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;
import app.html.LinkClickHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class TurnaroundCheckBCActivity extends BaseActivity implements ResponseCallback {

    Toolbar toolbar;
    Button submitButton;
    Button previousButton;
    RelativeLayout wrapTimeLayout;
    TextView wrapTimeText;
    TextView errorWrapTime;
    TextView errorCallTime;
    TextView wrapQuestionText;
    TextView previousEmpTitle;
    TextView todaysEmpTitle;
    RelativeLayout todaysCallTimeLayout;
    TextView todaysCallTimeText;
    TextView todaysCallQuestionText;
    TextView toolbarTitle;
    /**
     * Alert entries from the incoming bundle; validateAndSubmit opens one dialog per entry when
     * the turnaround is short.
     */
    ArrayList<Address> recapPopupData;
    PreEmpData preEmpData;
    TodaysEmpData todaysEmpData;
    String appBarTitle;
    String saveAnswersUrl;
    String lastShiftUrl;
    String recapId;
    /**
     * Set to "turnaround_next_pressed" or "turnaround_back_pressed" just before a request;
     * onResponse reads it to decide which screen to open and how to report errors.
     */
    String pendingAction;
    /**
     * Shared by both picker dialogs; it holds the last AM or PM choice, and the Done button reads
     * it to build the time text.
     */
    String selectedAmPm;
    /**
     * Both wrap and call are parsed with this pattern, so times must read like "07:30 PM".
     * The AM/PM marker and digits are read in English, as the time picker writes them, whatever
     * the device's locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm aa", Locale.US);
    /**
     * Maps the field names in the server's error details to the error view under each field;
     * question_3 goes with the wrap time (ans_3) and question_2 with the call time (ans_2).
     */
    HashMap<String, TextView> errorViewMap;
    LinearLayout backLayout;
    LinearLayout chatLayout;

    /**
     * Called once at the end of onCreate, after the views and data are in place.
     */
    private void setClickListeners()
    {
        backLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                navigateToRecapList();
            }
        });

        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                hideError();
                validateAndSubmit();
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                goBack();
            }
        });

        wrapTimeLayout.setOnClickListener(new View.OnClickListener()
                                          {
                                              @Override
                                              public void onClick(View v)
                                              {
                                                  // The current text is passed so that the picker
                                                  // opens at the time already shown, or in its blank
                                                  // state if the field is empty.
                                                  showTimePicker(wrapTimeText,wrapTimeText.getText().toString());

                                              }
                                          });

        todaysCallTimeLayout.setOnClickListener(new View.OnClickListener()
                                          {
                                              @Override
                                              public void onClick(View v)
                                              {
                                                  showTimePicker(todaysCallTimeText,todaysCallTimeText.getText().toString());

                                              }
                                          });
    }

    /**
     * Decides whether to warn before submitting. Both fields are read as shown, for example "10:00
     * PM" and "06:00 AM".
     */
    public void validateAndSubmit()
    {
        long hours = calculateHours(wrapTimeText.getText().toString(),todaysCallTimeText.getText().toString());

        // The hours are whole hours cut down, so a gap of 7h59m counts as 7 and shows the alerts.
        // A parse failure (-1) or a gap of 8 or more submits directly. If recapPopupData is empty,
        // a short gap opens nothing and sends nothing.
        if(hours >= 0 && hours < 8)
        {
            for (Address data : recapPopupData)
            {
                showPopup(data);
            }
        }
        else
        {
            submitTurnaround(wrapTimeText.getText().toString().trim(),todaysCallTimeText.getText().toString().trim());
        }


    }

    /**
     * Posts the two answers to saveAnswersUrl; the reply arrives in onResponse, which this class
     * handles as ResponseCallback.
     */
    public void submitTurnaround(String wrapTime,String callTime)
    {
        pendingAction = "turnaround_next_pressed";
        showLoadingDialogSized("SHOW");

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("recap_id", recapId);
        hashMap.put("t", fetchAndStoreToken());
        // Spaces become underscores in the form values, so "07:30 PM" is sent as "07:30_PM".
        hashMap.put("ans_3", wrapTime.trim().replace(" ","_"));
        hashMap.put("ans_2", callTime.replace(" ","_"));
        hashMap.put("cid", "1001");
        new ApiRequest(saveAnswersUrl, hashMap, "POST", this).execute();
    }

    /**
     * Asks the server for the last-shift screen's data; onResponse opens that screen when the
     * status is "1".
     */
    public void goBack()
    {
        pendingAction = "turnaround_back_pressed";
        showLoadingDialogSized("SHOW");

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("recap_id", recapId);
        hashMap.put("t", fetchAndStoreToken());

        new ApiRequest(lastShiftUrl, hashMap, "POST", this).execute();
    }

    /**
     * Leaving goes through a yes/no confirmation instead of closing the screen at once.
     */
    public void navigateToRecapList()
    {

        showYesNoNavigationDialog("DRIVER_RECAP_LIST_BC");
    }


    /**
     * The system back key is routed to the same confirmation as the toolbar back area.
     */
    @Override
    public void onBackPressed() {
        navigateToRecapList();
    }


    /**
     * Gives today's date in the same "MM/dd/yyyy" form that the dateFormat field expects before
     * the time part.
     */
    public String currentDate ()
    {
        //get the current date
        Date currentTime = Calendar.getInstance().getTime();

        //ensure date is in required format
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        return dateFormat.format(currentTime);
    }



    /**
     * Handles replies to both submitTurnaround and goBack. Each status branch it matches closes
     * the loading dialog.
     */
    @Override
    public void onResponse(ApiRequest apiRequest)
    {
        // When there is no connection, the request is dropped and an internet dialog is shown. The
        // user can tap again to retry.
        if ((apiRequest.noInternet) || (apiRequest.isLoading)) {

            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this, " ", "");
        }
        else
        {
            try
            {
                String responseStr = apiRequest.getParsedValue("JSON");
                JSONObject response = new JSONObject(responseStr);
                ResponseParser responseParser = new ResponseParser(this);
                String status = response.getString("status");
                if (status.equals("1"))
                {
                    // This local value is the header from the response and hides the appBarTitle
                    // field, so the next screen gets the server's header and not this screen's
                    // title.
                    String appBarTitle = responseParser.getHeader(response);
                    // A successful submit opens RecapEntryBCActivity with the parsed hours,
                    // sources, extra data and alerts in one bundle. This screen then finishes, so
                    // back does not return to it.
                    if(pendingAction.equalsIgnoreCase("turnaround_next_pressed"))
                    {
                        ArrayList<Download> arrRecapHours = responseParser.getRecapHoursList(response);
                        Intent intent = new Intent(this, RecapEntryBCActivity.class);
                        intent.putExtra("recapId",recapId);
                        Bundle recapData = new Bundle();
                        recapData.putSerializable("arrRecapHours", arrRecapHours);
                        recapData.putSerializable("recapSource", responseParser.getSourceList(response));
                        recapData.putSerializable("recapHoursExtraData", responseParser.getRecapHoursExtraData(response));
                        recapData.putSerializable("arrRecapPopupData", responseParser.getRecapAlertList(response));
                        intent.putExtra("recapData",recapData);
                        intent.putExtra("appBarTitle",appBarTitle);
                        intent.putExtra("title",responseParser.getSubHeader(response));
                        startActivity(intent);
                        applySlideInRightTransition();
                        finish();

                    }
                    else if(pendingAction.equalsIgnoreCase("turnaround_back_pressed"))
                    {

                        // A successful back request opens LastShiftBCActivity with a
                        // slide-in-from-left transition and finishes this screen.
                        Intent intent = new Intent(this, LastShiftBCActivity.class);
                        intent.putExtra("appBarTitle",appBarTitle);
                        intent.putExtra("recapId",recapId);
                        Bundle lastShiftData = new Bundle();
                        lastShiftData.putSerializable("lastShift", responseParser.getLastShiftData(response));
                        lastShiftData.putSerializable("arrRecapPopupData", responseParser.getRecapAlertList(response));
                        intent.putExtra("lastShiftData",lastShiftData);
                        startActivity(intent);
                        applySlideInLeftTransition();
                        finish();
                    }

                    // This runs after finish() as well, so the loading dialog is closed on every
                    // status-1 path, including when pendingAction matches neither branch.
                    showLoadingDialogSized("DISMISS");
                }
                else if (status.equals("-2"))
                {
                    // Status "-2" shows the server's message and sends the user to the login flow.
                    showLoadingDialogSized("DISMISS");
                    String statusmsg = responseParser.getErrorMessage(response);
                    Toast.makeText(this, statusmsg, Toast.LENGTH_LONG).show();
                    gotoLogin();
                }
                else if (status.equals("10")) {
                    showLoadingDialogSized("DISMISS");
                    String screenUrl = responseParser.getUpdateAvailable(response);
                    showUpdateAvailableDialog(screenUrl);
                }
                else if (status.equals("0"))
                {
                    // Status "0" is a validation failure. After a submit it may be tied to fields
                    // or be general; after a back request it is always shown as one message.
                    showLoadingDialogSized("DISMISS");
                    String message;
                    if(pendingAction.equals("turnaround_next_pressed"))
                    {
                        message = responseParser.getFirstError(response);
                        // A first error without the "common:" marker means the problem is
                        // field-level: each message is shown under its field through errorViewMap
                        // and no dialog appears.
                        if(!message.contains("common:")) {
                            showFieldErrors(responseParser.getErrorDetails(response));
                            return;
                        }
                        else
                        {
                            // Keeps everything after the first colon, so "common:Times are
                            // required" becomes "Times are required".
                            message = message.substring(message.indexOf(":") + 1);
                        }
                    }
                    else
                    {
                        message = responseParser.getFirstError(response);
                    }
                    showMessage(message,"dialog");
                }
                else if (status.equals("21")) {
                    // Status "21" hands the server message to the maintenance screen.
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(responseParser.getErrorMessage(response));
                }
            }
            catch (Exception e)
            {
                // A JSON or parsing failure, including a null error view from showFieldErrors,
                // only closes the loading dialog and logs the exception.
                showLoadingDialogSized("DISMISS");
                Log.v("Exception", "LastShiftActivity " + e.toString());
            }
        }
    }

    /**
     * Counts whole hours from the previous shift's wrap to today's call, first taking the wrap as
     * yesterday. Example: wrap 10:00 PM yesterday and call 06:00 AM today give 8. If either text
     * fails to parse, the result is -1, which validateAndSubmit does not count as a short
     * turnaround.
     */
    long calculateHours(String wrapTimeStr,String todaysCallTimeStr)
    {
        Date wrap = null;
        Date call = null;
        long hoursFinal = 0;

        // The wrap text has its underscores turned back into spaces so that it fits the "hh:mm aa"
        // part of the pattern.
        String wrapTimeString = wrapTimeStr.trim().replace("_"," ");
        String stringWrapDate = yesterdayDate() +" "+ wrapTimeString;
        String stringCallDate = currentDate() + " "+todaysCallTimeStr;

        try
        {
            // The first pass assumes the wrap happened yesterday; for example, a wrap of 10:00 PM
            // and a call of 06:00 AM give 8.
            wrap = dateFormat.parse(stringWrapDate);
            call = dateFormat.parse(stringCallDate);
            long diff = call.getTime()-wrap.getTime();
            long hours = TimeUnit.MILLISECONDS.toHours(diff);
            hoursFinal = hours;
            // wrap and call on the same day when counting from yesterday gives more than 24 hours
            if(isMoreThan24Hours(wrap,call))
            {
                // The second pass puts both times on today. For example, a wrap of 08:00 AM and a
                // call of 09:00 AM give 25 hours on the first pass, and then 1 hour here. A wrap
                // of 09:00 AM and a call of 09:00 AM give exactly 24 hours, which
                // isMoreThan24Hours does not count, so the result stays 24.
                stringWrapDate = currentDate()+" "+wrapTimeString;
                stringCallDate = currentDate() + " "+todaysCallTimeStr;
                wrap = dateFormat.parse(stringWrapDate);
                call = dateFormat.parse(stringCallDate);
                diff = call.getTime()-wrap.getTime();
                hours = TimeUnit.MILLISECONDS.toHours(diff);
                hoursFinal = hours;
            }
        }
        catch(ParseException e)
        {
            // A failure from either pass gives -1, even when the first pass had already produced a
            // value.
            hoursFinal = -1;
            Log.v("exception",""+e.toString());
        }

        Log.v("hours1111","   " +hoursFinal);
        return hoursFinal;
    }


    /**
     * Calendar.add rolls back across the start of a month or year, so the date stays valid on the
     * first day of a month.
     */
    public String yesterdayDate()
    {
        final DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        return dateFormat.format(cal.getTime());
    }

    /**
     * Watchers are added after populateViews, so filling the views at start-up does not trigger
     * them; onCreate sets the button state itself before this call.
     */
    void addTextWatchers()
    {
        wrapTimeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                // Checked on every text change, so a value written by the picker's Done button
                // enables or disables Submit at once.
                setSubmitEnabled(isFormFilled());

            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });

        todaysCallTimeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                setSubmitEnabled(isFormFilled());

            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });
    }

    /**
     * Gets diff as startDate minus endDate; calculateHours passes (wrap, call), so this is call
     * minus wrap. A negative gap gives negative hours and returns false.
     */
    boolean isMoreThan24Hours(Date endDate, Date startDate) {
        long diff = startDate.getTime() - endDate.getTime();

        // Whole hours and leftover minutes are both cut down: a gap of 24h30m gives hours 24 and
        // minutes 30, which returns true, while 24h00m returns false.
        int hours = (int) (diff / (60 * 60 * 1000));
        int minutes = (int) (diff / (60 * 1000)) % 60;
        boolean flag = false;
        if (hours == 24) {
            if (minutes > 0) {
                flag = true;

            }
        } else if (hours > 24) {
            flag = true;
        }

        Log.v("hours1111","isGreaterThan24hours   "+hours);
        return flag;
    }

    /**
     * Only the wrap text is trimmed, so a wrap field holding only spaces counts as empty.
     */
    boolean isFormFilled()
    {
        if((wrapTimeText.getText().toString().trim().isEmpty())||
            (todaysCallTimeText.getText().toString().isEmpty()))
        {
            return false;
        }
            return true;
    }

    /**
     * Clears the wrap-time error shown by an earlier failed submit before a new attempt.
     */
    void hideError()
    {
        errorWrapTime.setVisibility(View.GONE);
    }

    void setSubmitEnabled(boolean isEnable)
    {
        if(isEnable)
        {
            submitButton.setEnabled(true);
        }
        else
        {
            submitButton.setEnabled(false);
        }
    }

    /**
     * Each fieldName must be a key of errorViewMap, either question_2 or question_3. Any other one
     * gives a null view, and the exception ends in the catch of onResponse.
     */
    void showFieldErrors(ArrayList<Link> errors) {
        // Field names are trimmed before the lookup. If the same field appears twice, the later
        // message replaces the earlier one.
        for (Link errorData : errors) {
            TextView errorTextView = errorViewMap.get(errorData.fieldName.trim());
            errorTextView.setVisibility(View.VISIBLE);
            errorTextView.setText(errorData.errorMessage);
        }
    }

    /**
     * Shows one alert as a modal dialog that ignores back and outside touches, so the user must
     * pick one of the two buttons.
     */
    void showPopup (Address popupData)
    {
        final Dialog dialog =  new Dialog(this);
        dialog.setContentView(R.layout.layout_custom_dialog);
        Button btn1 = dialog.findViewById(R.id.btn1CustomDialog);
        Button btn2 = dialog.findViewById(R.id.btn2CustomDialog);
        TextView heading =  dialog.findViewById(R.id.txtTitleCustomDialog);
        HtmlTextView txtMessage =  dialog.findViewById(R.id.txtMsgDetailCustomDialog);
        Space space =  dialog.findViewById(R.id.spaceCustomDialog);
        // The Address fields fill the dialog: alertTitle is the optional heading, alertMessage the HTML
        // message, and alertButton1 and alertButton2 the two button labels.
        if(popupData.alertTitle.isEmpty())
        {
            heading.setVisibility(View.GONE);
        }
        else
        {
            heading.setVisibility(View.VISIBLE);
            heading.setText(popupData.alertTitle.trim());
        }
        txtMessage.setHtml(popupData.alertMessage, new LinkClickHandler(this));
        btn1.setText(popupData.alertButton1);
        btn2.setText(popupData.alertButton2);

        // The first button only closes the dialog, leaving the times as they are so the user can
        // edit them.
        btn1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        // The second button submits the same times anyway, going through the same path as a long
        // turnaround.
        btn2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                hideError();
                submitTurnaround(wrapTimeText.getText().toString().trim(),todaysCallTimeText.getText().toString().trim());
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);

        dialog.show();
    }

    /**
     * Edits a time through two seek bars and an AM/PM toggle, then writes "hh:mm AM" or "hh:mm PM"
     * into textView when Done is tapped. An empty field opens with neither AM nor PM chosen.
     */
    void showTimePicker(final TextView textView,String text){

        final Dialog dialog =  new Dialog(this);
        dialog.setContentView(R.layout.layout_custom_time_picker1);
        SeekBar hourSeekbar = dialog.findViewById(R.id.seekHoursCustomTimePicker);
        SeekBar minSeekbar = dialog.findViewById(R.id.seekMinuteCustomTimePicker);
        final TextView txtHours =  dialog.findViewById(R.id.txtHoursCustomTimePicker);
        final TextView txtMinutes =  dialog.findViewById(R.id.txtMinutesCustomTimePicker);
        Button btnDone = dialog.findViewById(R.id.btnDoneCustomTimePicker);
        final TextView txtAM = dialog.findViewById(R.id.txtAM);
        final TextView txtPM = dialog.findViewById(R.id.txtPM);
        // With no current time, Done stays disabled until AM or PM is tapped, so selectedAmPm is
        // always set before Done can run.
        if(text.isEmpty())
        {
            txtAM.setBackgroundResource(R.drawable.left_edge_white_bg);
            txtAM.setTextColor(Color.parseColor("#A29D9A"));
            txtPM.setBackgroundResource(R.drawable.right_edge_round_white_bg);
            txtPM.setTextColor(Color.parseColor("#A29D9A"));
            btnDone.setEnabled(false);
            txtHours.setText("01");
            txtMinutes.setText("00");
        }
        else
        {
            btnDone.setEnabled(true);
            // The existing text is split with ExpiryDateParser: getMonth() gives the hour text,
            // getShortYear() the minutes, and getYear() is compared with "AM".
            ExpiryDateParser timeParser = new ExpiryDateParser(text);
            txtHours.setText(timeParser.getMonth());
            txtMinutes.setText(timeParser.getShortYear());
            if(timeParser.getYear().equalsIgnoreCase("AM")){
                txtAM.setBackgroundResource(R.drawable.left_edge_round_green_bg);
                txtAM.setTextColor(Color.parseColor("#FFFFFF"));
                txtPM.setBackgroundResource(R.drawable.right_edge_round_white_bg);
                txtPM.setTextColor(Color.parseColor("#A29D9A"));
                selectedAmPm = "AM";
            }
            else{
                txtAM.setBackgroundResource(R.drawable.left_edge_white_bg);
                txtAM.setTextColor(Color.parseColor("#A29D9A"));
                txtPM.setBackgroundResource(R.drawable.right_edge_round_green_bg);
                txtPM.setTextColor(Color.parseColor("#FFFFFF"));
                selectedAmPm = "PM";
            }
            // The hour bar is zero-based: "07" gives progress 6, and the listener below maps it
            // back to "07".
            hourSeekbar.setProgress(Integer.parseInt(timeParser.getMonth())-1);


            // The minute bar has a step of 15 minutes, so progress 0 to 3 matches 00, 15, 30 and
            // 45. Any other minute value leaves the bar where it was but still shows the parsed
            // minutes.
            switch (timeParser.getShortYear()){
                case "00": minSeekbar.setProgress(0);
                    break;
                case "15": minSeekbar.setProgress(1);
                    break;
                case "30": minSeekbar.setProgress(2);
                    break;
                case "45" : minSeekbar.setProgress(3);
                    break;
            }
        }



        dialog.setCancelable(false);
        // Touching outside closes the picker without running Done, so the field keeps its old
        // text.
        dialog.setCanceledOnTouchOutside(true);

        hourSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Turns progress into a two-digit hour, for example 0 to "01" and 11 to "12".
                int position = i+1;
                if(position<10)
                    txtHours.setText("0"+String.valueOf(position));
                else
                    txtHours.setText(String.valueOf(position));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        minSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Turns progress into minutes in steps of 15, for example 0 to "00" and 3 to "45".
                int position = i*15;
                if(position<10)
                    txtMinutes.setText("0"+position);
                else
                    txtMinutes.setText(String.valueOf(position));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        btnDone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The written text matches the "hh:mm aa" part of dateFormat, so calculateHours
                // can parse it.
                if(selectedAmPm.equalsIgnoreCase("AM")){
                    textView.setText(txtHours.getText().toString()+":"+txtMinutes.getText().toString()+" "+"AM");
                }else
                {
                    textView.setText(txtHours.getText().toString()+":"+txtMinutes.getText().toString()+" "+"PM");
                }

                dialog.dismiss();

            }
        });

        // Choosing AM or PM is what enables Done when the picker opened on an empty field.
        txtAM.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {


                txtAM.setBackgroundResource(R.drawable.left_edge_round_green_bg);
                txtAM.setTextColor(Color.parseColor("#FFFFFF"));
                txtPM.setBackgroundResource(R.drawable.right_edge_round_white_bg);
                txtPM.setTextColor(Color.parseColor("#A29D9A"));
                selectedAmPm = "AM";
                btnDone.setEnabled(true);

            }
        });

        txtPM.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {

                txtAM.setBackgroundResource(R.drawable.left_edge_white_bg);
                txtAM.setTextColor(Color.parseColor("#A29D9A"));
                txtPM.setBackgroundResource(R.drawable.right_edge_round_green_bg);
                txtPM.setTextColor(Color.parseColor("#FFFFFF"));
                selectedAmPm = "PM";
                btnDone.setEnabled(true);

            }
        });

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();

    }

    /**
     * Fills the headers, questions and any saved answers from the incoming data. Setting the two
     * time fields here decides whether Submit starts enabled.
     */
    void populateViews()
    {
        previousEmpTitle.setText(preEmpData.header);
        wrapTimeText.setText(preEmpData.answer7);
        wrapQuestionText.setText(preEmpData.question7);
        todaysEmpTitle.setText(todaysEmpData.header);
        todaysCallTimeText.setText(todaysEmpData.answer12);
        todaysCallQuestionText.setText(todaysEmpData.question12);
    }

    /**
     * The intent must carry a "lastShiftData" bundle; without it, the reads below throw before the
     * screen is usable.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.turnaround_check_bc);
        View toolbarLayout = findViewById(R.id.toolbarLayout);
        toolbar = toolbarLayout.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        backLayout = toolbarLayout.findViewById(R.id.lnNavigateBack);
        chatLayout = toolbarLayout.findViewById(R.id.lnChatAppbar);
        toolbarTitle = toolbarLayout.findViewById(R.id.toolbar_title);
        submitButton = findViewById(R.id.btn_submit);
        previousButton = findViewById(R.id.btn_previous);
        wrapTimeLayout = findViewById(R.id.rlWrapTimePreEmp);
        wrapTimeText = findViewById(R.id.txtWrapTimePreEmp);
        errorWrapTime = findViewById(R.id.txtErrorCallWrapTime);
        errorCallTime =  findViewById(R.id.txtErrorCallTime);
        wrapQuestionText = findViewById(R.id.txtWrapQuestionTimePreEmp);
        previousEmpTitle = findViewById(R.id.txtTitlePreviousEmp);
        todaysEmpTitle = findViewById(R.id.txtTitleTodaysEmp);
        todaysCallTimeLayout = findViewById(R.id.rlCallTimeTodaysEmp);
        todaysCallTimeText = findViewById(R.id.txtCallTimeTodaysEmp);
        todaysCallQuestionText = findViewById(R.id.txtCallTimeQuestionTodaysEmp);
        saveAnswersUrl = "https://server.example/api/recap/save-recap-answers-for-turnaround-check";
        lastShiftUrl = "https://server.example/api/recap/get-recap-question-answers-for-last-shift-b-c";
        // The keys must match the fieldName values the server returns, or showFieldErrors gets a
        // null view.
        errorViewMap =  new HashMap<>();
        errorViewMap.put("question_3",errorWrapTime);
        errorViewMap.put("question_2",errorCallTime);


        Intent intent = getIntent();
        recapId = intent.getStringExtra("recapId");
        appBarTitle = intent.getStringExtra("appBarTitle");
        toolbarTitle.setText(appBarTitle);
        Bundle lastShiftData = intent.getBundleExtra("lastShiftData");
        // The three values are cast without checks, so the bundle must hold an ArrayList of
        // Address, a PreEmpData and a TodaysEmpData under these keys.
        recapPopupData = (ArrayList<Address>) lastShiftData.getSerializable("arrRecapPopupData");
        preEmpData = (PreEmpData) lastShiftData.getSerializable("preEmpData");
        todaysEmpData = (TodaysEmpData) lastShiftData.getSerializable("todaysEmpData");

        // The order matters here: the views are filled first, the Submit state is set once by
        // hand, and only then are the watchers and click listeners attached.
        populateViews();
        setSubmitEnabled(isFormFilled());
        addTextWatchers();
        setClickListeners();


    }
}
