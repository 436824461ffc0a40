/*
 * Shows date-picker dialogs that write the picked date into the target EditText through the
 * parent's format and selectedDate fields. showPicker and showPickerHidingDay preset the picker
 * from the field's text, which is split at slashes and read as month, day and year. They then
 * apply bounds from a list of Attribute entries keyed "3", "5", "6" or "9" through setMinDate and
 * setMaxDate, which widen each bound to the start or end of its day. getTodayMillis and
 * getSelectedMillis both supply the current date's millis after a round trip through format. In
 * the two list-driven pickers, an exception before show is only logged and no dialog appears.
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.model2.Attribute;

public class DatePickerHelper2 extends DatePickerHelper {

    public DatePickerHelper2(Context context, EditText edittext) {
        super(context, edittext);
    }

    @Override
    public int getDialogTheme() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            return R.style.datepicker;
        } else {
            return R.style.MySpinnerDateDialog;
        }
    }

    /**
     * Formats the current time with format and parses it back, so only what format prints is kept
     * in the result; a parse failure returns 0.
     */
    public long getTodayMillis() {

        long timeInMilliseconds = 0;
        try {
            Calendar cal = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(context, getDialogTheme(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    // Acts only while the picker view is shown; the chosen date is formatted and
                    // written to the target field.
                    if (view.isShown()) {
                        Calendar myCalendar = Calendar.getInstance();
                        myCalendar.set(year, monthOfYear, dayOfMonth);

                        selectedDate = format.format(myCalendar.getTime());
                        target.setText(selectedDate);
                    }
                }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
            String s_due_date = format.format(cal.getTime());

            Date mDate = format.parse(s_due_date);
            timeInMilliseconds = mDate.getTime();
            return timeInMilliseconds;
        } catch (Exception ex) {
            Log.v("Exp", ex.toString());
            return 0;
        }
    }

    /**
     * Computes from the current time exactly as getTodayMillis does, not from selectedDate or the
     * field text.
     */
    public long getSelectedMillis() {
        long timeInMilliseconds = 0;
        try {
            Calendar cal = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(context, getDialogTheme(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    if (view.isShown()) {
                        Calendar myCalendar = Calendar.getInstance();
                        myCalendar.set(year, monthOfYear, dayOfMonth);

                        selectedDate = format.format(myCalendar.getTime());
                        target.setText(selectedDate);
                    }
                }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
            String s_due_date = format.format(cal.getTime());

            Date mDate = format.parse(s_due_date);
            timeInMilliseconds = mDate.getTime();
            return timeInMilliseconds;
        } catch (Exception ex) {
            Log.v("Exp", ex.toString());
            return 0;
        }
    }

    public void showPicker(ArrayList<Attribute> watermarks) {
        try {
            Calendar cal = Calendar.getInstance();


            DatePickerDialog dialog = new DatePickerDialog(context, getDialogTheme(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    if (view.isShown()) {
                        Calendar myCalendar = Calendar.getInstance();
                        myCalendar.set(year, monthOfYear, dayOfMonth);
                        selectedDate = format.format(myCalendar.getTime());
                        target.setText(selectedDate);

                    }
                }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));

            // The field text is split at its first and last slash, so "a/b/c" presets year c,
            // month a (0-based, a − 1) and day b; non-numeric parts throw and the dialog is not
            // shown.
            if (!target.getText().toString().equals("")) {
                String last_set_date = target.getText().toString();
                String fromMonth = last_set_date.substring(0, last_set_date.indexOf("/"));
                String fromYear = last_set_date.substring(last_set_date.lastIndexOf("/") + 1, last_set_date.length());
                String fromDay = last_set_date.substring(last_set_date.indexOf("/") + 1, last_set_date.lastIndexOf("/"));
                dialog.getDatePicker().updateDate(Integer.parseInt(fromYear), Integer.parseInt(fromMonth) - 1, Integer.parseInt(fromDay));

            }
            // Bounds are applied in list order, so a later entry of the same kind replaces an
            // earlier one; keys other than these four are ignored.
            for (Attribute wtrmark : watermarks) {
                long timeInMilliseconds = 0;

                switch (wtrmark.key) {
                    // Key 5 makes today the latest selectable day.
                    case "5":
                        timeInMilliseconds = getSelectedMillis();
                        setMaxDate(dialog, cal, timeInMilliseconds);
                        break;
                    // Key 6 makes the parsed value the earliest day; a value format can't parse
                    // throws ParseException and the dialog is not shown.
                    case "6":
                        timeInMilliseconds = format.parse(wtrmark.value).getTime();
                        setMinDate(dialog, cal, timeInMilliseconds);
                        break;
                    // Key 9 makes the parsed value the latest selectable day.
                    case "9":
                        timeInMilliseconds = format.parse(wtrmark.value).getTime();
                        setMaxDate(dialog, cal, timeInMilliseconds);
                        break;
                    case "3":
                        //TODAYS DATE
                        timeInMilliseconds = getTodayMillis();
                        setMinDate(dialog, cal, timeInMilliseconds);
                        break;

                }
            }
            // Clears the dialog's default window background.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        } catch (Exception ex) {
            Log.v("Exp", ex.toString());
        }
    }

    public void showPickerHidingDay(ArrayList<Attribute> watermarks) {
        try {
            Calendar cal = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(context, getDialogTheme(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    if (view.isShown()) {
                        Calendar myCalendar = Calendar.getInstance();
                        myCalendar.set(year, monthOfYear, dayOfMonth);

                        selectedDate = format.format(myCalendar.getTime());
                        // Drops the middle segment: "a/b/c" becomes "a/c", keeping the text up to
                        // the first slash and from the last slash on.
                        String yearPart = selectedDate.substring(selectedDate.lastIndexOf("/"));
                        selectedDate = selectedDate.substring(0, selectedDate.indexOf("/")) + yearPart;
                        target.setText(selectedDate);
                    }
                }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));


            // Text written by this picker is "a/c", so the first and last slash coincide, giving
            // month a and year c; the day is fixed at 5 and not shown.
            if (!target.getText().toString().equals("")) {
                String last_set_date = target.getText().toString();
                String fromMonth = last_set_date.substring(0, last_set_date.indexOf("/"));
                String fromYear = last_set_date.substring(last_set_date.lastIndexOf("/") + 1, last_set_date.length());
                dialog.getDatePicker().updateDate(Integer.parseInt(fromYear), Integer.parseInt(fromMonth) - 1, 5);
            }


            for (Attribute wtrmark : watermarks) {
                long timeInMilliseconds = 0;

                switch (wtrmark.key) {
                    case "5":
                        timeInMilliseconds = getSelectedMillis();
                        setMaxDate(dialog, cal, timeInMilliseconds);
                        break;
                    case "6":
                        timeInMilliseconds = format.parse(wtrmark.value).getTime();
                        setMinDate(dialog, cal, timeInMilliseconds);
                        break;
                    case "9":
                        timeInMilliseconds = format.parse(wtrmark.value).getTime();
                        setMaxDate(dialog, cal, timeInMilliseconds);
                        break;
                    case "3":
                        //TODAYS DATE
                        timeInMilliseconds = getTodayMillis();
                        setMinDate(dialog, cal, timeInMilliseconds);
                        break;

                }
            }
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Looks up the platform's view id "day"; getIdentifier returns 0 when no such id
            // exists, and if either lookup finds nothing the day spinner stays visible.
            int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
            if (daySpinnerId != 0) {
                View daySpinner = dialog.getDatePicker().findViewById(daySpinnerId);
                if (daySpinner != null) {
                    daySpinner.setVisibility(View.GONE);
                }
            }

            dialog.show();
        } catch (Exception ex) {

            Log.v("Exp", ex.toString());
        }
    }

    /**
     * Has no try/catch, so exceptions reach the caller; it makes no preset from the field text and
     * applies no list bounds, only today as the earliest day.
     */
    public void showMinDatePicker() {
        Calendar cal = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, getDialogTheme(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                if (view.isShown()) {
                    Calendar myCalendar = Calendar.getInstance();
                    myCalendar.set(year, monthOfYear, dayOfMonth);

                    selectedDate = format.format(myCalendar.getTime());
                    target.setText(selectedDate);
                }
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
        long timeInMilliseconds = getTodayMillis();
        dialog.getDatePicker().setMinDate(timeInMilliseconds);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }

    /**
     * Moves the caller's cal, in place, to the given instant and then to the last millisecond of
     * that day (23:59:59.999 on a Gregorian calendar), so the whole bound day stays selectable.
     */
    public void setMaxDate(DatePickerDialog dialog, Calendar cal, long timeInMilliseconds) {
        cal.setTimeInMillis(timeInMilliseconds);
        cal.set(Calendar.HOUR_OF_DAY, cal.getMaximum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal.getMaximum(Calendar.MINUTE));
        cal.set(Calendar.SECOND, cal.getMaximum(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, cal.getMaximum(Calendar.MILLISECOND));
        dialog.getDatePicker().setMaxDate(cal.getTimeInMillis());

    }

    /**
     * Mirror of setMaxDate: moves cal to 00:00:00.000 of the given day, so that day is the first
     * selectable one.
     */
    public void setMinDate(DatePickerDialog dialog, Calendar cal, long timeInMilliseconds) {
        cal.setTimeInMillis(timeInMilliseconds);
        cal.set(Calendar.HOUR_OF_DAY, cal.getMinimum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal.getMinimum(Calendar.MINUTE));
        cal.set(Calendar.SECOND, cal.getMinimum(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, cal.getMinimum(Calendar.MILLISECOND));
        dialog.getDatePicker().setMinDate(cal.getTimeInMillis());
    }

}
