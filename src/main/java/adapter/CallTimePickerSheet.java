package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.ixletro.model.ptioption.PtiOption;

import java.util.ArrayList;

/**
 * The BC PTI options: one card per option with its start and end date, time and location. A tap
 * on a card toggles the option's is_checked between "1" and "0" and reports the new value to the
 * listener.
 */
public class CallTimePickerSheet extends RecyclerView.Adapter<CallTimePickerSheet.OptionViewHolder> {

    public interface OptionListener {
        void onOptionChecked(String isChecked);
    }

    private final Context context;
    private final ArrayList<PtiOption> options;
    private final OptionListener listener;

    public CallTimePickerSheet(Context context, ArrayList<PtiOption> options, OptionListener listener) {
        this.context = context;
        this.options = options;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_pti, parent, false));
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        PtiOption option = options.get(position);
        holder.startDate.setText(option.getStart_date());
        holder.startTime.setText(option.getStart_time());
        holder.startLocation.setText(option.getStart_location());
        holder.endDate.setText(option.getEnd_date());
        holder.endTime.setText(option.getEnd_time());
        holder.endLocation.setText(option.getEnd_location());
        showChecked(holder, "1".equals(option.is_checked()));
        holder.card.setOnClickListener(v -> {
            PtiOption item = options.get(holder.getAdapterPosition());
            item.set_checked(holder.checkBox.isChecked() ? "0" : "1");
            showChecked(holder, "1".equals(item.is_checked()));
            listener.onOptionChecked(item.is_checked());
        });
    }

    private void showChecked(OptionViewHolder holder, boolean checked) {
        holder.checkBox.setChecked(checked);
        holder.card.setCardBackgroundColor(Color.parseColor(checked ? "#FFF7F3" : "#FFFFFF"));
        holder.card.setCardElevation(context.getResources().getDimension(R.dimen.dash_card_elevation));
    }

    static final class OptionViewHolder extends RecyclerView.ViewHolder {
        final TextView startDate;
        final TextView startTime;
        final TextView startLocation;
        final TextView endDate;
        final TextView endTime;
        final TextView endLocation;
        final CheckBox checkBox;
        final CardView card;

        OptionViewHolder(View view) {
            super(view);
            startDate = view.findViewById(R.id.txtStartDate);
            startTime = view.findViewById(R.id.txtStartTime);
            startLocation = view.findViewById(R.id.txtStartLocation);
            endDate = view.findViewById(R.id.txtEndDate);
            endTime = view.findViewById(R.id.txtEndTime);
            endLocation = view.findViewById(R.id.txtEndLocation);
            checkBox = view.findViewById(R.id.chkBoxPTI);
            card = view.findViewById(R.id.cvPTI);
        }
    }
}
