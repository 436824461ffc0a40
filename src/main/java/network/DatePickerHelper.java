/*
 * Opens DatePickerDialog instances tied to one EditText and writes the picked date into it.
 * showDatePicker and showDatePickerWithRange also pass the date to the listener from setListener,
 * so setListener must be called before a date is picked in those dialogs. Each dialog opens on
 * today and uses the theme from getDialogTheme. getMinDate gives showDatePicker a lower bound 75
 * years back, while showDatePickerWithRange takes its bounds as strings.
 */
package network;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.velravia.mapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shows DatePickerDialogs that write the chosen date into target as MM/dd/yyyy in the US locale,
 * or as MM/yyyy for showDatePicker and the month-year picker.
 */
public class DatePickerHelper {
    /**
     * Shared US-locale formatter, used both to format picked dates and to parse the range strings
     * of showDatePickerWithRange.
     */
    SimpleDateFormat format;
    Context context;
    EditText target;
    /**
     * Holds the last date text written to target by any of the dialogs.
     */
    String selectedDate;

    public DatePickerHelper(Context context, EditText target) {
        this.context = context;
        this.target = target;
        format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
    }

    /**
     * Formats today, takes the year after the last slash, subtracts 75 and parses the string back.
     * The result keeps today's month and day in the year 75 earlier. On any failure it logs and
     * returns today unchanged.
     */
    public Date getMinDate() {
        Log.v("problemm", "11");
        Date MinDate = Calendar.getInstance().getTime();
        try {
            String NormalDate = format.format(MinDate);
            Log.v("problemm", NormalDate);
            String dateStub = "75";
            String date1 = NormalDate.substring(NormalDate.lastIndexOf("/") + 1, NormalDate.length());
            String i = NormalDate.substring(0, NormalDate.lastIndexOf("/"));
            String substract = String.valueOf(Integer.parseInt(date1) - Integer.parseInt(dateStub));
            String MinForMaxDate = i + "/" + substract;
            MinDate = format.parse(MinForMaxDate);
        } catch (Exception ex) {
            Log.v("exception", "from getMinDateForEH " + ex.toString());
        }
        return MinDate;
    }

    /**
     * Returns the MySpinnerDateDialog style except on API level N exactly, where the datepicker
     * style is used.
     */
    public int getDialogTheme() {
        int dialogTheme = R.style.MySpinnerDateDialog;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N){
            dialogTheme = R.style.datepicker;
        }else {
            Log.v("themeeeeee","from theme");
        }
        return dialogTheme;
    }

    /**
     * default_date and MaxDate must be non-null, and each either empty or in MM/yyyy. Any parse
     * failure is logged and no dialog is shown.
     */
    public void showDatePicker(String default_date, String MinDate, String MaxDate) {
        try {
            final Calendar cal = Calendar.getInstance();
            final SimpleDateFormat monthYear = new SimpleDateFormat("MM/yyyy", Locale.US);

            DatePickerDialog dialog = new DatePickerDialog(context, getDialogTheme(),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            // The callback acts only when the picker view is shown. The listener
                            // receives the same text that goes into target, along with target's
                            // view id.
                            if (view.isShown()) {
                                Calendar myCalendar = Calendar.getInstance();
                                myCalendar.set(year, monthOfYear, dayOfMonth);
                                selectedDate = monthYear.format(myCalendar.getTime());

                                target.setText(selectedDate);
                                listener.onDateSelected(selectedDate, target.getId());
                            }
                        }
                    }, cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));

            // The lower bound is today's month and day 75 years back, as computed by getMinDate.
            dialog.getDatePicker().setMinDate(getMinDate().getTime());
            int day = 0;
            int month = 0;
            int year = 0;
            if (!default_date.isEmpty()) {
                // The month is the text before the first slash and the year is the text after the
                // last slash, which fits the MM/yyyy form.
                String mm = default_date.substring(0, default_date.indexOf("/"));
                day = 1;
                year = Integer.parseInt(default_date.substring(default_date.lastIndexOf("/") + 1, default_date.length()));
                // The date is parsed as month/year on the month's first day, and the month becomes
                // zero-based for updateDate, so 03 becomes 2.
                month = Integer.parseInt(mm) - 1;
                dialog.getDatePicker().updateDate(year, month, day);
            }
            // An empty MaxDate caps the picker at the current moment. Otherwise MaxDate is parsed
            // as MM/yyyy, which gives the first day of that month.
            if (MaxDate.isEmpty()) {
                dialog.getDatePicker().setMaxDate(cal.getTime().getTime());
            } else {
                dialog.getDatePicker().setMaxDate(monthYear.parse(MaxDate).getTime());
            }

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        } catch (Exception ex) {
            Log.v("setDate", ex.toString());
        }
    }


    /**
     * Stores the listener called by showDatePicker and showDatePickerWithRange when a date is set.
     */
    public void setListener(DateSelectionListener listener) {
        try {
            this.listener = listener;
        } catch (Exception ex) {
            Log.v("setOtpL", ex.toString());
        }

    }

    DateSelectionListener listener;

    public interface DateSelectionListener {
        public void onDateSelected(String selectedDate, int targetId);
    }

    /**
     * Shows a picker with no bounds and no preset date, and writes MM/dd/yyyy into target without
     * calling the listener.
     */
    public void showSimpleDatePicker() {
        final Calendar cal = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, getDialogTheme(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        if (view.isShown()) {
                            Calendar myCalendar = Calendar.getInstance();
                            myCalendar.set(year, monthOfYear, dayOfMonth);
                            selectedDate = format.format(myCalendar.getTime());
                            target.setText(selectedDate);
                        }
                    }
                }, cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }


    /**
     * Works like showDatePicker, except that all three strings use MM/dd/yyyy and the day of
     * default_date is kept. MinDate must parse; otherwise the catch logs the error and no dialog
     * is shown.
     */
    public void showDatePickerWithRange(String default_date, String MinDate, String MaxDate) {
        try {
            final Calendar cal = Calendar.getInstance();

            DatePickerDialog dialog = new DatePickerDialog(context, getDialogTheme(),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            if (view.isShown()) {
                                Calendar myCalendar = Calendar.getInstance();
                                myCalendar.set(year, monthOfYear, dayOfMonth);
                                selectedDate = format.format(myCalendar.getTime());

                                target.setText(selectedDate);
                                listener.onDateSelected(selectedDate, target.getId());
                            }
                        }
                    }, cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
            dialog.getDatePicker().setMinDate(format.parse(MinDate).getTime());

            int day = 0;
            int month = 0;
            int year = 0;
            if (!default_date.isEmpty()) {
                String mm = default_date.substring(0, default_date.indexOf("/"));
                // The day is the text between the first and the last slash.
                day = Integer.parseInt(default_date.substring(default_date.indexOf("/") + 1, default_date.lastIndexOf("/")));
                year = Integer.parseInt(default_date.substring(default_date.lastIndexOf("/") + 1, default_date.length()));
                month = Integer.parseInt(mm) - 1;
                dialog.getDatePicker().updateDate(year, month, day);
            }

            if (MaxDate.isEmpty()) {
                dialog.getDatePicker().setMaxDate(cal.getTime().getTime());
            } else {
                dialog.getDatePicker().setMaxDate(format.parse(MaxDate).getTime());
            }
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        } catch (Exception ex) {
            Log.v("setDate", ex.toString());
        }
    }

    /**
     * Presets the dialog from target's text, taking the month before the first slash and the year
     * after the last slash, and writes MM/yyyy back. Text without a slash or with a non-numeric
     * month or year throws out of this method, because it has no catch.
     */
    public void showMonthYearPicker() {
        final Calendar cal = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, getDialogTheme(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        if (view.isShown()) {
                            Calendar myCal = Calendar.getInstance();
                            myCal.set(year, monthOfYear, dayOfMonth);
                            selectedDate = format.format(myCal.getTime());

                            // Keeps the month before the first slash and the slash plus year after
                            // the last slash, which drops the day so that MM/dd/yyyy becomes
                            // MM/yyyy.
                            String editDate_2 = selectedDate.substring(selectedDate.lastIndexOf("/"));
                            selectedDate = selectedDate.substring(0, selectedDate.indexOf("/")) + editDate_2;
                            target.setText(selectedDate);
                        }
                    }
                }, cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
        if (!target.getText().toString().equals("")) {
            String editDate = target.getText().toString();
            String mm = editDate.substring(0, editDate.indexOf("/"));
            int year = Integer.parseInt(editDate.substring(editDate.lastIndexOf("/") + 1, editDate.length()));
            int month = Integer.parseInt(mm) - 1;
            // Day 5 exists in every month, so updateDate gets a valid date for any month and year.
            int day = 5;
            dialog.getDatePicker().updateDate(year, month, day);
        }


        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // hide the day spinner so only month and year can be picked
        int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
        // If the id is 0 or no view matches it, the day spinner stays visible.
        if (daySpinnerId != 0) {
            View daySpinner = dialog.getDatePicker().findViewById(daySpinnerId);
            if (daySpinner != null) {
                daySpinner.setVisibility(View.GONE);
            }
        }
        dialog.setTitle("");

        dialog.show();

    }
}
