/*
 * Shows each vehicle's name with delete and edit controls, and reports taps on them as a position
 * to two listeners. The constructor keeps the caller's list and both listeners; it does not store
 * the context argument. The click handlers are attached in onBindViewHolder, so each rebind
 * replaces them with ones that carry the newly bound position.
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

import java.util.List;

import app.vehicle.VehicleItem;

public class VehicleListAdapter3 extends RecyclerView.Adapter<VehicleListAdapter3.VehicleViewHolder> {

    List<VehicleItem> items;
    OnDeleteListener deleteListener;
    OnEditListener editListener;

    public VehicleListAdapter3(Context context, List<VehicleItem> items,
                               OnDeleteListener deleteListener, OnEditListener editListener) {
        this.items = items;
        this.deleteListener = deleteListener;
        this.editListener = editListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(VehicleViewHolder holder, int i) {
        VehicleItem item = items.get(i);
        holder.nameText.setText(item.getName());

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener receives i, the position from this holder's last bind, not a
                // position read at click time. Rows therefore have to be rebound, through adapter
                // notifications, after the list changes for the index to match.
                deleteListener.onDelete(i);
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editListener.onEdit(i);
            }
        });
    }

    @Override
    public VehicleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.layout_item_vehicle_list, parent, false);
        VehicleViewHolder holder = new VehicleViewHolder(v);

        return holder;
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }

    public interface OnEditListener {
        void onEdit(int position);
    }

    public class VehicleViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        LinearLayout deleteButton;
        LinearLayout editButton;

        public VehicleViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.txtName);
            deleteButton = (LinearLayout) itemView.findViewById(R.id.imgDelete);
            editButton = (LinearLayout) itemView.findViewById(R.id.imgEdit);
            // The edit control is made visible on every holder when it is created, whatever
            // visibility the layout sets.
            editButton.setVisibility(View.VISIBLE);
        }
    }
}
