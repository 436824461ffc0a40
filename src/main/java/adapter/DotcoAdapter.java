package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.hos.parse.DatePickerFragment;
import app.model.ShiftValidation;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.logs.TimePickerSheet;
import com.velravia.mapp.ixletro.model.savetodaycalltime.Dotco;

import java.util.List;

/**
 * Rows of the BC in/out details: each production with its in and out date and time. Tapping one opens a date or
 * time picker bounded by the row's min_time and max_time; the choice is set on the row's item, which the screen
 * submits.
 */
public class DotcoAdapter extends RecyclerView.Adapter<DotcoAdapter.DotcoViewHolder>
        implements DatePickerFragment.DateChosenListener, TimePickerSheet.TimeSelectListener {
    private final Context context;
    private final List<Dotco> items;

    public DotcoAdapter(Context context, List<Dotco> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onDateChosen(int position, String date, String type) {
        if ("IN_DATE".equals(type)) items.get(position).setIn_date(date);
        else items.get(position).setOut_date(date);
        notifyItemChanged(position);
    }

    @Override
    public void onTimeSelected(int position, String time, String type) {
        if ("IN_TIME".equals(type)) items.get(position).setIn_time(time);
        else items.get(position).setOut_time(time);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public DotcoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_in_out_time, parent, false);
        return new DotcoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DotcoViewHolder holder, int position) {
        Dotco item = items.get(position);
        holder.nameView.setText(item.getProduction_name());
        holder.inDateView.setText(item.getIn_date());
        holder.inTimeView.setText(item.getIn_time());
        holder.outDateView.setText(item.getOut_date());
        holder.outTimeView.setText(item.getOut_time());
        holder.inDateView.setOnClickListener(v -> pickDate(holder.getAdapterPosition(), "IN_DATE"));
        holder.outDateView.setOnClickListener(v -> pickDate(holder.getAdapterPosition(), "OUT_DATE"));
        holder.inTimeView.setOnClickListener(v -> pickTime(holder.getAdapterPosition(), "IN_TIME"));
        holder.outTimeView.setOnClickListener(v -> pickTime(holder.getAdapterPosition(), "OUT_TIME"));
    }

    private void pickDate(int position, String type) {
        ShiftValidation bounds = new ShiftValidation(items.get(position).getMin_time(), items.get(position).getMax_time());
        new DatePickerFragment(this, position, bounds.getMinDate(), bounds.getMaxDate(), type)
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "Date Picker");
    }

    private void pickTime(int position, String type) {
        new TimePickerSheet(this, position, items.get(position).getMin_time(), items.get(position).getMax_time(), type)
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "ModalBottomSheet");
    }

    static final class DotcoViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView inDateView;
        final TextView inTimeView;
        final TextView outDateView;
        final TextView outTimeView;

        DotcoViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txtDotcoName);
            inDateView = itemView.findViewById(R.id.txtInDate);
            inTimeView = itemView.findViewById(R.id.txtInTime);
            outDateView = itemView.findViewById(R.id.txtOutDate);
            outTimeView = itemView.findViewById(R.id.txtOutTime);
        }
    }
}
