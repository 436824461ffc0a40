/*
 * Shows a themed date dialog that opens on a latest date and limits choice to an MM/dd/yyyy range,
 * returning the picked day as MM/dd/yyyy text to a listener. The constructor stores the range and
 * text listener. onCreateDialog parses each bound into its own calendar, defaulting to now, and
 * decides whether to apply both limits or only the upper one. onDateSet formats the picked day.
 */
package app.hos.parse;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.velravia.mapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RangeDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    DateChosenListener chosenListener;
    int requestCode;
    String minDate,maxDate,tag;
    final Calendar calendar = Calendar.getInstance();
    SimpleDateFormat formatter;
    DateTextListener textListener;
    public interface DateTextListener {
        void onDateText(String dateText);

    }
    public interface DateChosenListener {
        void onDateChosen(int requestCode, String dateText, String tag);
    }
    /**
     * Empty or null dates fall back to the current moment in onCreateDialog.
     */
    public RangeDatePickerFragment(DateTextListener listener, String minDate, String maxDate, String tag){
        this.textListener = listener;
        this.minDate = minDate;
        this.maxDate = maxDate;
        formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
    }
    @Override
    public int getTheme() {
        if(Build.VERSION.SDK_INT==Build.VERSION_CODES.N){
            return R.style.datepicker;
        }else {
            Log.v("themeeeeee","from theme");
            return R.style.MySpinnerDateDialog;
        }

    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Start the picker from the fragment's calendar
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog dp = new DatePickerDialog(getActivity(), getTheme(), this, year, month, day);
        dp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Calendar minCalendar =Calendar.getInstance();
        // A failed parse is printed and leaves minCalendar at the current moment; maxCalendar
        // below behaves the same.
        if (minDate != null&&!minDate.isEmpty()){
            try {
                minCalendar.setTime(formatter.parse(minDate));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Calendar maxCalendar =Calendar.getInstance();
        if (maxDate != null&&!maxDate.isEmpty()){
            try {
                maxCalendar.setTime(formatter.parse(maxDate));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (maxCalendar!=minCalendar){
            // If maxDate lies strictly inside the picker's existing limits, only the opening day
            // moves to it and both limits are applied below. Otherwise the upper limit is set
            // first, the picker moves to maxDate, and the method returns with no lower limit.
            if (maxCalendar.getTimeInMillis() < dp.getDatePicker().getMaxDate() && maxCalendar.getTimeInMillis() > dp.getDatePicker().getMinDate()) {
                dp.getDatePicker().updateDate(maxCalendar.get(Calendar.YEAR), maxCalendar.get(Calendar.MONTH), maxCalendar.get(Calendar.DAY_OF_MONTH));
            } else {
                dp.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
                dp.getDatePicker().updateDate(maxCalendar.get(Calendar.YEAR), maxCalendar.get(Calendar.MONTH), maxCalendar.get(Calendar.DAY_OF_MONTH));
                return dp;
            }
        }
        // Example: min 01/01/2024 and max 06/30/2024 open on 06/30/2024 and allow only that range.
        // An empty maxDate uses now as the upper limit.
        dp.getDatePicker().setMinDate(minCalendar.getTimeInMillis());
        dp.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
        return dp;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(0);
        c.set(year, month, day, 0, 0, 0);

        Date chosenDate = c.getTime();
        String dateText = formatter.format(chosenDate);
        // textListener must be set unless chosenListener is, because the else branch calls it
        // without a null check.
        if (chosenListener != null)
            chosenListener.onDateChosen(requestCode,dateText,tag);
        else
            textListener.onDateText(dateText);
    }
}
