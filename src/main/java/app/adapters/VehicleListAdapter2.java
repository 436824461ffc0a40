/*
 * Lists trailer entries by name, with delete and edit controls that pass the row's position to the
 * two listener interfaces. The adapter only displays the items, while the caller owns the list and
 * decides what delete and edit do.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.TrailerInfo;

import com.velravia.mapp.R;

import java.util.List;

public class VehicleListAdapter2 extends RecyclerView.Adapter<VehicleListAdapter2.VehicleHolder> {

    public VehicleListAdapter2(Context context, List<TrailerInfo> items, OnDeleteListener deleteListener, OnEditListener editListener) {
        this.items = items;
        this.deleteListener = deleteListener;
        this.editListener = editListener;

    }

    List<TrailerInfo> items;
    OnDeleteListener deleteListener;
    OnEditListener editListener;

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(@NonNull VehicleHolder holder, final int position) {

        TrailerInfo item = items.get(position);
        holder.name.setText(item.getName());
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind, so the caller must notify the adapter
                // after changing the list for this index to stay correct.
                deleteListener.onDelete(position);
            }
        });
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same bind-time position as the delete control.
                editListener.onEdit(position);
            }
        });
    }

    @NonNull
    @Override
    public VehicleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_vehicle_list, parent, false);
        return new VehicleHolder(rootView);
    }

    /**
     * Callbacks receive an index into the list passed to the constructor.
     */
    public interface OnDeleteListener {
        void onDelete(int position);
    }

    public interface OnEditListener {
        void onEdit(int position);
    }

    public class VehicleHolder extends RecyclerView.ViewHolder {

        TextView name;
        LinearLayout deleteButton, editButton;

        public VehicleHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtName);
            deleteButton = itemView.findViewById(R.id.imgDelete);
            editButton = itemView.findViewById(R.id.imgEdit);
            // The edit control is made visible whenever a holder is created, whatever the layout's
            // default.
            editButton.setVisibility(View.VISIBLE);
        }
    }
}
