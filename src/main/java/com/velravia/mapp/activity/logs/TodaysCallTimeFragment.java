/*
 * Collects a date, a time, a location and a remark for one call or wrap entry and passes them to a
 * SubmitListener when Done is tapped. onCreate reads the mode (type), the remark choices, the date
 * limits and the prefill data from the arguments, and onCreateView wires the views and fills them
 * in. The time, date and city picker sheets call back into onServerTimeSet, onDisplayTimeSet,
 * onDateText and onCityInfoSubmitted to fill fields. Text watchers rerun isFormValid on each
 * change, and the location field switches between typed search with suggestions and a read-only
 * outside-city picker.
 */
package com.velravia.mapp.activity.logs;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velravia.mapp.R;
import com.velravia.mapp.utility.DelayAutoCompleteTextView;

import app.adapters.LocationSuggestionAdapter;
import app.hos.parse.DefaultDatePickerFragment;
import app.model.DutyStatusDetail;
import model.PrePopData;
import app.model.ShiftValidation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TodaysCallTimeFragment extends Fragment implements TimePickerSheet.TimeCallback, DefaultDatePickerFragment.DateTextListener, ChangeOutsideCitySheet.OutsideCityListener {

   EditText callTimeInput, dateInput;
   DelayAutoCompleteTextView locationInput;
   Spinner remarksSpinner;
   Button doneButton;
   /**
    * Set through setListener. The Done handler calls it without a null check, so it must be set
    * before the user can tap Done.
    */
   SubmitListener listener;
   /**
    * selectedTime holds the 24-hour time that is submitted, while callTimeInput shows the 12-hour
    * display form. type selects labels and the option string sent on submit.
    */
   String selectedTime, type;
   PrePopData prePopData;
   DutyStatusDetail locationData;
   LinearLayout changeCityLayout;
   TextView dateLabel, timeLabel, changeCityText, locationTitle;
   LocationSuggestionAdapter cityAdapter;
   ShiftValidation validationLog;
   /**
    * One timestamp is shared by all click debounces, so a tap on one control also blocks taps on
    * the others for the rest of the window.
    */
   protected long lastClickTime = 0;
   ArrayList<String> remarks;

   
   public TodaysCallTimeFragment() { }
   
   /**
    * option carries the mode string, and finalTime is the date text, a space, then selectedTime.
    */
   interface SubmitListener {
      void onSubmit(String option, String finalTime, String location, String remark, DutyStatusDetail locationData);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // onCreateView uses type, remarks, validationLog and prePopData without null checks, so the
      // caller must supply these keys.
      Bundle args = getArguments();
      if (getArguments() != null) {
         String callDateTime = args.getString("callDateTime");
         remarks = (ArrayList<String>) args.getSerializable("travelingRemark");
         String shiftType = args.getString("shiftType");
         String calendarDate = args.getString("calendarDate");
         String moduleName = args.getString("moduleName");
         validationLog = (ShiftValidation) args.getSerializable("validation_logView");
         prePopData = (PrePopData) args.getSerializable("prePopData");
         type = args.getString("type");
         String displayDate = args.getString("displayDate");
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_todays_call_time, container, false);

      remarksSpinner = (Spinner) view.findViewById(R.id.spnRemarks);
      callTimeInput = (EditText) view.findViewById(R.id.edtCallTime);
      callTimeInput.setFocusable(false);
      locationInput = (DelayAutoCompleteTextView) view.findViewById(R.id.actLocation);
      locationInput.setLoadingIndicator((ProgressBar) view.findViewById(R.id.pb_loading_location));
      dateInput = (EditText) view.findViewById(R.id.edtDate);
      dateInput.setFocusable(false);
      doneButton = (Button) view.findViewById(R.id.btnDone);
      dateLabel = (TextView) view.findViewById(R.id.txtLabelDate);
      timeLabel = (TextView) view.findViewById(R.id.txtLabelTime);
      locationTitle = (TextView) view.findViewById(R.id.txtLocationTitle);
      changeCityLayout = (LinearLayout) view.findViewById(R.id.lnChangeCity);
      changeCityText = (TextView) view.findViewById(R.id.txtChangeCity);

      // Only the three wrap modes relabel the fields. Every other type keeps the labels from the
      // layout.
      if (type.equals("YesterdaysWrapTime") || type.equals("editWrapTime") || type.equals("setWrapTime")) {
         dateLabel.setText("Wrap Date");
         timeLabel.setText("Wrap Time");
         locationTitle.setText("Wrap Location");
      }
      // The remarks list backs the spinner, so its indices match the spinner positions used for
      // preselection below.
      ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.custom_simple_spinner_dropdown_item3, remarks);
      remarksSpinner.setAdapter(adapter);

      callTimeInput.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // A tap within 2000 ms of the last accepted tap is ignored. For example, a tap at 1500
            // ms after one accepted at 0 ms does nothing.
            if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
               return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            TimePickerSheet timePickerSheet = new TimePickerSheet(TodaysCallTimeFragment.this);
            timePickerSheet.show(getActivity().getSupportFragmentManager(), "ModalBottomSheet");
         }
      });

      dateInput.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
               return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            // The picker is limited to the validation start and end dates and is seeded from the
            // prefill date-time.
            DefaultDatePickerFragment newFragment = new DefaultDatePickerFragment(TodaysCallTimeFragment.this, validationLog.getStartDate(), validationLog.getEndDate(), prePopData.getDateTime());
            newFragment.show(getActivity().getSupportFragmentManager(), "Date Picker");
         }
      });

      doneButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            String currentDateTime = dateInput.getText().toString().trim() + " " + selectedTime;
            // Each known wrap type is sent as its own option, and any other type is sent as
            // "todaysCallTime". The location is trimmed only for "YesterdaysWrapTime" and the
            // fallback branch.
            if (type.equals("YesterdaysWrapTime")) {
               listener.onSubmit("YesterdaysWrapTime", currentDateTime, locationInput.getText().toString().trim(), remarksSpinner.getSelectedItem().toString(), locationData);
            } else if (type.equals("editWrapTime")) {
               listener.onSubmit("editWrapTime", currentDateTime, locationInput.getText().toString(), remarksSpinner.getSelectedItem().toString(), locationData);
            } else if (type.equals("setWrapTime")) {
               listener.onSubmit("setWrapTime", currentDateTime, locationInput.getText().toString(), remarksSpinner.getSelectedItem().toString(), locationData);
            } else {
               listener.onSubmit("todaysCallTime", currentDateTime, locationInput.getText().toString().trim(), remarksSpinner.getSelectedItem().toString(), locationData);
            }
         }
      });

      if (null != prePopData) {
         locationInput.setText(prePopData.getLocation());

         // The loop does not break, so if the prefill remark appears more than once, the last
         // matching index is selected.
         for (int i = 0; i < remarks.size(); i++) {
            if (remarks.get(i).equals((prePopData.getRemark()))) {
               remarksSpinner.setSelection(i);
            }
         }

         // One prefill string feeds three fields: its first ten characters go to the date, a
         // 12-hour form goes to the visible time, and a 24-hour form goes to selectedTime.
         if (!prePopData.getDateTime().isEmpty()) {
            String displayDate = extractDate(prePopData.getDateTime());
            dateInput.setText(displayDate);

            String displayTime = toDisplayTime(prePopData.getDateTime());
            callTimeInput.setText(displayTime);
            selectedTime = toTime24Hour(prePopData.getDateTime());
         }
      }
      locationData = prePopData.getLocationDetail();
      changeCityLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // This uses a shorter 500 ms window but the same lastClickTime as the other controls.
            if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
               return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            DutyStatusDetail newCity = new DutyStatusDetail();
            newCity.cityName = "";
            // The toggle's text serves as the mode flag: "Search Location" means picker mode is
            // on, so a tap switches back to typed search. Otherwise a tap opens the outside-city
            // sheet on a fresh entry with an empty city name.
            if (changeCityText.getText().equals("Search Location")) {
               resetLocationField();
            } else {
               ChangeOutsideCitySheet changeOutsideCitySheet = new ChangeOutsideCitySheet(getActivity(), newCity, TodaysCallTimeFragment.this);
               changeOutsideCitySheet.show(getActivity().getSupportFragmentManager(), "ModalBottomSheet");
            }
         }
      });

      //initialize done button
      doneButton.setEnabled(isFormValid());

      // if city is already in prepop data, then set it in view
      if (!locationData.cityName.trim().isEmpty()) enableLocationPicker();

      // location suggestion for user input
      cityAdapter = new LocationSuggestionAdapter(getActivity());
      locationInput.setAdapter(cityAdapter);

      // add listener to change done button state upon user inputs
      addInputWatchers();
      
      return view;
   }

   /**
    * The date, time and location texts are checked. An empty one keeps Done disabled.
    */
   boolean isFormValid() {
      return !dateInput.getText().toString().trim().isEmpty() && !callTimeInput.getText().toString().trim().isEmpty() && !locationInput.getText().toString().trim().isEmpty();
   }

   /**
    * Only the time and location fields are watched. The date field has no watcher, so onDateText
    * re-evaluates Done itself.
    */
   void addInputWatchers() {
      callTimeInput.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            doneButton.setEnabled(isFormValid());
         }

         @Override
         public void afterTextChanged(Editable s) { }
      });

      locationInput.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            doneButton.setEnabled(isFormValid());
         }

         @Override
         public void afterTextChanged(Editable s) { }
      });
   }

   @Override
   public void onServerTimeSet(String time) {
      // Called by the time sheet with the 24-hour value that Done later joins to the date.
      selectedTime = time;
   }

   /**
    * Returns the first ten characters after trimming. A shorter string makes substring throw.
    */
   public String extractDate(String string) {
      string = string.trim();
      return string.substring(0, 10);
   }

   public void setListener(SubmitListener listener) {
      this.listener = listener;
   }

   /**
    * Parses with the pattern shown and reformats to HH:mm:ss. If parsing fails, the exception is
    * swallowed and the input comes back unchanged.
    */
   public String toTime24Hour(String time) {
      try {
         SimpleDateFormat sdf = new SimpleDateFormat("mm/dd/yyyy HH:mm:ss");
         Date dt = sdf.parse(time);
         Calendar calendar = Calendar.getInstance();
         calendar.setTime(dt);
         sdf = new SimpleDateFormat("HH:mm:ss");
         time = sdf.format(calendar.getTime());
      } catch (Exception e) {
      }
      return time;
   }

   /**
    * Uses the same parse as toTime24Hour but formats to hh:mm with an AM/PM marker. On failure it
    * logs the exception and returns the input unchanged.
    */
   public String toDisplayTime(String time) {
      try {
         SimpleDateFormat sdf = new SimpleDateFormat("mm/dd/yyyy HH:mm:ss");
         Date dt = sdf.parse(time);
         Calendar calendar = Calendar.getInstance();
         calendar.setTime(dt);
         sdf = new SimpleDateFormat("hh:mm aa");
         time = sdf.format(calendar.getTime());
      } catch (Exception e) {
         Log.v("timemem1", "dateTime " + e.toString());
      }
      return time;
   }

   @Override
   public void onDateText(String dateText) {
      // The date field is not focusable and has no watcher, so Done must be re-evaluated here by
      // hand.
      dateInput.setText(dateText);
      doneButton.setEnabled(isFormValid());
   }

   @Override
   public void onCityInfoSubmitted(DutyStatusDetail city) {
      // The sheet's result replaces locationData, and enableLocationPicker then shows its city
      // name in the field.
      locationData = city;
      enableLocationPicker();
   }

   @Override
   public void onDisplayTimeSet(String time) {
      // Setting the text fires the time watcher, which updates Done.
      callTimeInput.setText(time);
   }


   /**
    * Undoes enableLocationPicker: it removes the click handler, makes the field focusable again
    * and restores the suggestion adapter. Clearing the text fires the location watcher, so Done
    * becomes disabled.
    */
   private void resetLocationField() {
      locationInput.setOnClickListener(null);
      locationInput.setFocusable(true);
      locationInput.setFocusableInTouchMode(true);
      locationInput.getText().clear();
      if (type.equals("YesterdaysWrapTime") || type.equals("editWrapTime") || type.equals("setWrapTime")) {
         dateLabel.setText("Wrap Date");
         timeLabel.setText("Wrap Time");
         locationTitle.setText("Wrap Location");
      } else if (type.equals("todaysCallTime")) {
         locationTitle.setText("Start Location");
      }
      changeCityText.setText("Outside City");
      locationInput.setAdapter(cityAdapter);
      // This clears the city name on the object that locationData currently points to, whether
      // that came from the prefill or from the sheet.
      locationData.cityName = "";
   }


   /**
    * Makes the location field read-only. A tap reopens the sheet on the current locationData, and
    * the toggle text changes to "Search Location" so the change-city handler knows this mode is
    * on.
    */
   private void enableLocationPicker() {
      locationInput.setFocusable(false);
      locationTitle.setText("Outside City");
      changeCityText.setText("Search Location");
      locationInput.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
               return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            ChangeOutsideCitySheet changeOutsideCitySheet = new ChangeOutsideCitySheet(getActivity(), locationData, TodaysCallTimeFragment.this);
            changeOutsideCitySheet.show(getActivity().getSupportFragmentManager(), "ModalBottomSheet");
         }
      });
      // Removing the adapter before setText keeps the city name from starting a suggestion lookup.
      locationInput.setAdapter(null);
      locationInput.setText(locationData.cityName);
   }
    

}
