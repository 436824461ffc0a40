/*
 * Lists VehicleItem entries, showing each item's value in one text view, and uses one layout and
 * one holder class for every row.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;

import java.util.List;

import app.vehicle.VehicleItem;

public class LogSimpleAdapter extends RecyclerView.Adapter {
    List<VehicleItem> items;

    public LogSimpleAdapter(Context context, List<VehicleItem> items){
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // A single layout and holder class serve every row, so viewType is not consulted.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_logs_details_production_item1, parent, false);
            return new LogSimpleViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

            // The cast holds because onCreateViewHolder only returns LogSimpleViewHolder.
            LogSimpleViewHolder viewHolder = (LogSimpleViewHolder) holder;
            // Only the value text is bound from the VehicleItem.
            viewHolder.valueView.setText(items.get(position).getValue());

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class LogSimpleViewHolder extends RecyclerView.ViewHolder{
        protected TextView valueView;

        public LogSimpleViewHolder(View itemView) {
            super(itemView);
            this.valueView = itemView.findViewById(R.id.txtValue);
        }

    }
}
