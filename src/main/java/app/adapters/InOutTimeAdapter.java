package app.adapters;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.hos.parse.DatePickerFragment;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.logs.TimePickerSheet;

import java.util.ArrayList;

import app.model.DotcoItem;
import app.model.ShiftValidation;

/**
 *  Lists DOTCO items with their in/out dates and times. Tapping a field opens a date or time
 *  picker limited to the item's shift.
 */
public class InOutTimeAdapter extends RecyclerView.Adapter<InOutTimeAdapter.InOutViewHolder>
        implements DatePickerFragment.DateChosenListener, TimePickerSheet.TimeSelectListener {

    /**
     * The picker callbacks below update these items in place.
     */
    ArrayList<DotcoItem> items;
    Context context;
    /**
     * Shared by every row and every field. A tap on any field blocks the throttled fields of all
     * rows for 2000 ms. Elapsed realtime is used because it is unaffected by wall-clock changes.
     */
    protected long lastClickTime = 0;

    /**
     *  Constructor of InOutTimeAdapter class.
     *
     * @param context           context of the activity in which the adapter is set
     * @param items             DOTCO items with the shift's start and end date and time
     */
    public InOutTimeAdapter(Context context, ArrayList<DotcoItem> items) {
        this.items = items;
        this.context = context;
    }

    /**
     *  Invoked when date is selected from date picker.
     *
     * @param pos       item position
     * @param date      date selected by the driver
     * @param type      Date type (in or out)
     */
    @Override
    public void onDateChosen(int pos, String date, String type) {

        // Any type other than "IN_DATE" writes outDate, so the type string passed to the picker
        // must match exactly.
        if (type.equals("IN_DATE")) {
            items.get(pos).inDate = date;
        } else {
            items.get(pos).outDate = date;
        }

        // Rebinds the row so the chosen value shows in its field.
        notifyItemChanged(pos);
    }

    /**
     *  Invoked when time is selected from time picker shown in modal bottom sheet.
     *
     * @param position      item position
     * @param time          time selected by the driver
     * @param type          In or out type.
     */
    @Override
    public void onTimeSelected(int position, String time, String type) {

        // Any type other than "IN_TIME" writes outTime.
        if (type.equals("IN_TIME")) {
            items.get(position).inTime = time;
        } else {
            items.get(position).outTime = time;
        }

        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(InOutViewHolder holder, int i) {

        DotcoItem item = this.items.get(i);
        holder.companyNameText.setText(item.getCompanyName());
        holder.inTimeText.setText(item.getInTime());
        holder.outTimeText.setText(item.getOutTime());
        holder.inDateText.setText(item.getInDate());
        holder.outDateText.setText(item.getOutDate());
        // Listeners are attached again on every bind and capture i as the row index.
        bindClickListeners(holder, i);
    }

    /**
     *  Method called to handle the events of this list item.
     *
     * @param holder        inout item holder
     * @param i             list item position
     */
    void bindClickListeners(final InOutViewHolder holder, final int i) {

        /**
         *  Called when in time is clicked. Shows time picker in a bottom sheet.
         */
        holder.inTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // For example, after an accepted tap at 10000 ms, a tap at 11500 ms (1500 ms
                // later) is ignored, and a tap at 12000 ms opens the picker.
                if (elapsedRealtime - lastClickTime < 2000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                DotcoItem item = items.get(i);
                // Picker limits come from the item's shift. The time picker takes each bound as a
                // date and a time joined by one space.
                ShiftValidation shiftValidation = new ShiftValidation(item.shiftStart, item.shiftEnd);
                new TimePickerSheet(
                        InOutTimeAdapter.this, i,
                        shiftValidation.getMinDate() + " " + shiftValidation.getMinTime(),
                        shiftValidation.getMaxDate() + " " + shiftValidation.getMaxTime(),
                        "IN_TIME")
                        .show(((AppCompatActivity)context)
                                .getSupportFragmentManager(), "ModalBottomSheet");
            }
        });

        /**
         *  Called when out time is clicked. Shows time picker in a bottom sheet.
         */
        holder.outTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                if (elapsedRealtime - lastClickTime < 2000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                DotcoItem item = items.get(i);
                ShiftValidation shiftValidation = new ShiftValidation(item.shiftStart, item.shiftEnd);
                new TimePickerSheet(
                        InOutTimeAdapter.this, i,
                        shiftValidation.getMinDate() + " " + shiftValidation.getMinTime(),
                        shiftValidation.getMaxDate() + " " + shiftValidation.getMaxTime(),
                        "OUT_TIME")
                        .show(((AppCompatActivity)context)
                                .getSupportFragmentManager(), "ModalBottomSheet");
            }
        });

        /**
         *  Called when IN date is clicked. Shows date picker dialog.
         */
        holder.inDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long elapsedRealtime = SystemClock.elapsedRealtime();
                if (elapsedRealtime - lastClickTime < 2000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                DotcoItem item = items.get(i);
                ShiftValidation shiftValidation = new ShiftValidation(item.shiftStart, item.shiftEnd);
                // The date picker receives date-only bounds from the same shift.
                new DatePickerFragment(
                        InOutTimeAdapter.this, i,
                        shiftValidation.getMinDate(), shiftValidation.getMaxDate(), "IN_DATE")
                        .show(((AppCompatActivity)context)
                                .getSupportFragmentManager(), "Date Picker");
            }
        });

        /**
         *  Called when OUT date is clicked. Shows date picker dialog.
         */
        holder.outDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                if (elapsedRealtime - lastClickTime < 2000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                DotcoItem item = items.get(i);
                ShiftValidation shiftValidation = new ShiftValidation(item.shiftStart, item.shiftEnd);
                new DatePickerFragment(
                        InOutTimeAdapter.this, i,
                        shiftValidation.getMinDate(), shiftValidation.getMaxDate(), "OUT_DATE")
                        .show(((AppCompatActivity)context)
                                .getSupportFragmentManager(), "Date Picker");
            }
        });
    }

    /**
    *  Method automatically called while creating views in recyclerview.
    *
    * @param parent         parent view group
    * @param viewType       view type
    */
    @Override
    public InOutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.layout_item_in_out_time, parent, false);

        return new InOutViewHolder(v);
    }

    public class InOutViewHolder extends RecyclerView.ViewHolder {

        TextView companyNameText, inTimeText, outTimeText, inDateText, outDateText;

        /**
         * Constructor of InOutViewHolder class
         *
         * @param itemView      item view of InOutViewHolder
         */
        public InOutViewHolder(View itemView) {
            super(itemView);

            companyNameText = itemView.findViewById(R.id.txtDotcoName);
            inTimeText = itemView.findViewById(R.id.txtInTime);
            outTimeText = itemView.findViewById(R.id.txtOutTime);
            inDateText = itemView.findViewById(R.id.txtInDate);
            outDateText = itemView.findViewById(R.id.txtOutDate);
        }
    }
}
