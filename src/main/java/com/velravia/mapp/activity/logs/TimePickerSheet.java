package com.velravia.mapp.activity.logs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Bottom sheet with a time picker. Done reports the time shown to the driver ("hh:mm a") and the
 * time sent to the server ("HH:mm:ss") to a TimeCallback, or the shown time with the row position
 * and type to a TimeSelectListener. Bounds are "date time" texts; when both fall on the same day
 * a time outside them is refused, otherwise the date picked elsewhere decides.
 */
public class TimePickerSheet extends BottomSheetDialogFragment {

    public interface TimeCallback {
        void onDisplayTimeSet(String displayTime);

        void onServerTimeSet(String serverTime);
    }

    public interface TimeSelectListener {
        void onTimeSelected(int position, String time, String type);
    }

    private static final String[] BOUND_FORMATS = {"MM/dd/yyyy hh:mm a", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm",
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd hh:mm a"};

    private TimeCallback callback;
    private TimeSelectListener selectListener;
    private int position;
    private String type;
    private String minDateTime;
    private String maxDateTime;

    public TimePickerSheet() {
    }

    public TimePickerSheet(TimeCallback callback) {
        this(callback, null, null);
    }

    public TimePickerSheet(TimeCallback callback, String minDateTime, String maxDateTime) {
        this.callback = callback;
        this.minDateTime = minDateTime;
        this.maxDateTime = maxDateTime;
        keepInArguments();
    }

    public TimePickerSheet(TimeSelectListener listener, int position, String minDateTime, String maxDateTime,
                           String type) {
        this.selectListener = listener;
        this.position = position;
        this.minDateTime = minDateTime;
        this.maxDateTime = maxDateTime;
        this.type = type;
        keepInArguments();
    }

    private void keepInArguments() {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("minDateTime", minDateTime);
        args.putString("maxDateTime", maxDateTime);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A sheet the fragment manager re-creates after a rotation or a restore has only its
        // arguments. A screen that asked for the time is its callback; a list's or a page's
        // listener can't be found again, so Done then only closes the sheet.
        if (callback == null && selectListener == null) {
            type = getArguments().getString("type");
            minDateTime = getArguments().getString("minDateTime");
            maxDateTime = getArguments().getString("maxDateTime");
            if (type == null && getActivity() instanceof TimeCallback) callback = (TimeCallback) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SheetForm form = new SheetForm(requireContext(), "Select Time");
        TimePicker picker = new TimePicker(requireContext());
        picker.setIs24HourView(false);
        form.root.addView(picker);
        Button done = form.button("Done");
        done.setOnClickListener(v -> onDone(picker.getHour(), picker.getMinute()));
        return form.root;
    }

    private void onDone(int hour, int minute) {
        Calendar picked = Calendar.getInstance();
        picked.set(Calendar.HOUR_OF_DAY, hour);
        picked.set(Calendar.MINUTE, minute);
        picked.set(Calendar.SECOND, 0);
        String display = new SimpleDateFormat("hh:mm a", Locale.US).format(picked.getTime());
        Date min = parseBound(minDateTime);
        Date max = parseBound(maxDateTime);
        if (min != null && max != null && sameDay(min, max)) {
            int value = hour * 60 + minute;
            if (value < minutesOfDay(min) || value > minutesOfDay(max)) {
                SimpleDateFormat shown = new SimpleDateFormat("hh:mm a", Locale.US);
                Toast.makeText(getContext(), "Please select a time between " + shown.format(min) + " and "
                        + shown.format(max), Toast.LENGTH_LONG).show();
                return;
            }
        }
        if (selectListener != null) {
            selectListener.onTimeSelected(position, display, type);
        } else if (callback != null) {
            callback.onDisplayTimeSet(display);
            callback.onServerTimeSet(new SimpleDateFormat("HH:mm:ss", Locale.US).format(picked.getTime()));
        }
        dismiss();
    }

    public static Date parseBound(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        for (String format : BOUND_FORMATS) {
            SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
            parser.setLenient(false);
            try {
                return parser.parse(text.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    private static boolean sameDay(Date a, Date b) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return day.format(a).equals(day.format(b));
    }

    private static int minutesOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }
}
