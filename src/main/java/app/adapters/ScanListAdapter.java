/*
 * Lists Delivery records, showing each record's note and name in two text views. A tap on a row is
 * reported to a ScanClickListener with the row's position at tap time. The adapter hands the
 * listener to each holder at creation, and the holder registers itself as the click handler for
 * its row.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;

import app.model2.Delivery;

import java.util.List;

public class ScanListAdapter extends RecyclerView.Adapter<ScanListAdapter.ScanViewHolder> {
    List<Delivery> items;
    ScanClickListener listener;

    public ScanListAdapter(Context mContext, List<Delivery> items, ScanClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ScanViewHolder holder, int position) {
        // Only text is set per bind. The click handling was attached once, when the holder was
        // created.
        holder.dateView.setText(items.get(position).note);
        holder.divisionView.setText(items.get(position).name);
    }

    @Override
    public ScanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScanViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mapp_scan_list_item, parent, false), listener);
    }

    public interface ScanClickListener {
        void onItemClick(int index);
    }

    public class ScanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView dateView;
        TextView divisionView;
        ScanClickListener listener;

        /**
         * The listener is wired here rather than in onBindViewHolder, so a recycled holder keeps
         * one click handler and works out its position at each tap.
         */
        public ScanViewHolder(View itemView, ScanClickListener listener) {
            super(itemView);
            this. dateView = (TextView) itemView.findViewById(R.id.txtMAPPScanDate);
            this. divisionView = (TextView) itemView.findViewById(R.id.txtMAPPScanDivison);
        TextView    errorView = (TextView) itemView.findViewById(R.id.txtErrorMAPPScanQue);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at tap time. It can be RecyclerView.NO_POSITION (-1)
            // while the row is being removed or before a pending data change is laid out. The
            // listener receives that value unchanged.
            listener.onItemClick(getAdapterPosition());
        }
    }
}
