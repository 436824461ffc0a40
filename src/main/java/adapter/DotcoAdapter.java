package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.ixletro.model.savetodaycalltime.Dotco;

import java.util.List;

/**
 * Read-only rows of the BC in/out details: each production with its in and out date and time, as
 * the server sent them.
 */
public class DotcoAdapter extends RecyclerView.Adapter<DotcoAdapter.DotcoViewHolder> {
    private final List<Dotco> items;

    public DotcoAdapter(Context context, List<Dotco> items) {
        this.items = items;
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
