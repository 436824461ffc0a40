/*
 * Lists CoDriver entries by name. Each row has delete and edit controls that pass the row's
 * position to a DeleteListener and an EditListener. onBindViewHolder attaches both listeners, so
 * each rebind replaces them with ones that hold the newly bound position. The Context given to the
 * constructor is not kept.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;

import app.vehicle.CoDriver;

import java.util.List;

public class VehicleListAdapter extends RecyclerView.Adapter<VehicleListAdapter.VehicleViewHolder> {
    /**
     * Only the reference is stored. The row count and each bind read this list as it is at that
     * moment.
     */
    List<CoDriver> items;
    DeleteListener deleteListener;
    EditListener editListener;

    public VehicleListAdapter(Context context, List<CoDriver> items, DeleteListener deleteListener, EditListener editListener) {
        this.items = items;
        this.deleteListener = deleteListener;
        this.editListener = editListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(VehicleViewHolder holder, final int position) {
        CoDriver data = items.get(position);
        holder.nameView.setText(data.getName());
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when the row was bound, not one looked up at tap
                // time.
                deleteListener.onDelete(position);
            }
        });
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same bound position as the delete callback, sent to the separate edit listener.
                editListener.onEdit(position);
            }
        });
    }

    @Override
    public VehicleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VehicleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_vehicle_list, parent, false));
    }


    public interface EditListener {
        void onEdit(int position);
    }

    public interface DeleteListener {
        void onDelete(int position);
    }

    /**
     * imgDelete and imgEdit must refer to LinearLayouts in the layout, or the generic findViewById
     * assignment throws ClassCastException.
     */
    public class VehicleViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        LinearLayout deleteView;
        LinearLayout editView;

        public VehicleViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txtName);
            deleteView = itemView.findViewById(R.id.imgDelete);
            editView = itemView.findViewById(R.id.imgEdit);
            // Makes the edit control visible on every holder, whatever visibility the layout gives
            // it.
            editView.setVisibility(View.VISIBLE);
        }
    }
}
