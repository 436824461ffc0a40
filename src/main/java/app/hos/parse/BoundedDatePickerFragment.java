/*
 * Shows a themed date dialog that opens on an earliest date, caps choice at a latest date, and
 * returns the picked day as MM/dd/yyyy text. The bounds are kept in fields and also in the
 * fragment arguments, so onCreate can restore them after re-creation and use the hosting activity
 * as listener. onCreateDialog parses the bounds one after another through the shared calendar
 * field, and onDateSet formats the picked day for whichever listener is set.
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
import androidx.fragment.app.FragmentManager;

import com.velravia.mapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BoundedDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Wins over textListener in onDateSet; no constructor here sets it, requestCode or tag, which
     * are only forwarded to it.
     */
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
     * The fragment manager uses this constructor on re-creation; onCreate then fills in the bounds
     * and listener.
     */
    public BoundedDatePickerFragment(){
        formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
    }
    /**
     * maxDate comes before minDate in this parameter list; both are MM/dd/yyyy, and null or empty
     * means no bound.
     */
    public BoundedDatePickerFragment(DateTextListener listener, String tag, String maxDate, String minDate){
        this.textListener = listener;
        this.maxDate = maxDate;
        this.minDate = minDate;
        formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        Bundle args = new Bundle();
        args.putString("maxDate", maxDate);
        args.putString("minDate", minDate);
        setArguments(args);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A picker the fragment manager re-creates after a rotation or a restore has only its
        // arguments; the screen that shows it is its listener.
        if (textListener == null) {
            maxDate = getArguments().getString("maxDate");
            minDate = getArguments().getString("minDate");
            // The hosting activity must implement DateTextListener, or this cast throws
            // ClassCastException.
            textListener = (DateTextListener) getActivity();
        }
    }
    @Override
    public int getTheme() {
        // Only API 24 exactly gets R.style.datepicker; every other version uses the spinner style.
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

        try {
            // This block only moves the opening day to minDate and sets no lower limit. A string
            // that fails to parse throws into the catch below, so the dialog stays on today.
            if (minDate != null&&!minDate.isEmpty()){
                Date mDate = formatter.parse(minDate);
                if (mDate!=null)
                    calendar.setTime(mDate);
                dp.getDatePicker().updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            }
        } catch (Exception e) {
        }

        if (maxDate != null&&!maxDate.isEmpty()){
            try {
                Date mDate = formatter.parse(maxDate);
                // If maxDate fails to parse, the calendar keeps its last value, so the cap becomes
                // the parsed minDate or the current moment. Example: minDate 03/01/2024 with an
                // unparseable maxDate caps choice at 03/01/2024.
                calendar.setTime(mDate);
            } catch (Exception e) {}
            dp.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        }

        return dp;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(0);
        // Clearing to epoch first zeroes the milliseconds, which set() leaves alone. month is
        // 0-based, so 2024, 0, 5 formats as 01/05/2024.
        c.set(year, month, day, 0, 0, 0);

        Date chosenDate = c.getTime();
        String dateText = formatter.format(chosenDate);
        if (chosenListener != null)
            chosenListener.onDateChosen(requestCode,dateText,tag);
        else if (textListener != null)
            textListener.onDateText(dateText);
    }

    /** Shows the picker in manager under tag, as show() does. */
    public void showDatePicker(FragmentManager manager, String tag) {
        show(manager, tag);
    }
}
