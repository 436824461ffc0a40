/*
 * Shows vehicles with a checkbox, and a recorded date and calendar icon only when the vehicle has
 * a date. The constructor seeds checkedItems from each vehicle's checked flag, and the checkbox
 * listener set in onBindViewHolder keeps both in step. Each user change reports the row position
 * to the IntCallback. Callers read the result through getCheckedItems.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;

import java.util.ArrayList;
import java.util.List;

import vehicles.VehicleClaim;
import app.hos.parse.IntCallback;

/**
 * Checklist of vehicles to claim. Checked vehicles are tracked both in VehicleClaim.checked and as
 * "name+++vehicleCallDatetime" strings in checkedItems.
 */
public class VehicleClaimAdapter extends RecyclerView.Adapter<VehicleClaimAdapter.ClaimViewHolder> {

    ArrayList<VehicleClaim> vehicles;
    ArrayList<String> checkedItems;
    IntCallback listener;

    public VehicleClaimAdapter(ArrayList<VehicleClaim> vehicles, IntCallback listener) {
        this.vehicles = vehicles;
        this.checkedItems = new ArrayList<>();
        this.listener = listener;
        // Vehicles already checked are listed up front, so getCheckedItems is correct before any
        // row is bound.
        for (VehicleClaim vehicle : vehicles) {
            if (vehicle.checked) {
                checkedItems.add(vehicle.name + "+++" + vehicle.vehicleCallDatetime);
            }
        }
    }

    @Override
    public int getItemCount() {
        return vehicles.size();
    }

    /**
     * Returns the live list rather than a copy, so later checkbox changes show through it.
     */
    public List<String> getCheckedItems() {
        return checkedItems;
    }

    @Override
    public void onBindViewHolder(final ClaimViewHolder holder, final int position) {
        final VehicleClaim vehicle = vehicles.get(position);
        holder.title.setText(vehicle.name);

        // Both date and icon visibility are set each time because holders are reused for other
        // vehicles.
        if (vehicle.recordedDate != null) {
            holder.date.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.date.setText(vehicle.recordedDate);
        } else {
            holder.date.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
        }


        // The listener is replaced before setChecked below, so that call reaches this vehicle's
        // listener and not one left on the recycled holder.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When setChecked below restores the saved state, isChecked equals vehicle.checked
                // and the call returns here. Binding therefore neither adds a duplicate entry nor
                // fires the callback; only a real change passes.
                if (isChecked == vehicle.checked) return;
                if (isChecked) {
                    // Entry format is name, "+++", vehicleCallDatetime: name "T12" and call time "A7" give
                    // "T12+++A7".
                    checkedItems.add(vehicle.name + "+++" + vehicle.vehicleCallDatetime);
                    vehicle.checked = true;
                } else {
                    // List.remove(Object) drops the first string equal to one built the same way
                    // as on add.
                    checkedItems.remove(vehicles.get(position).name + "+++" + vehicles.get(position).vehicleCallDatetime);
                    vehicle.checked = false;
                }
                // Reports the position captured when the row was bound.
                listener.onResult(position);
            }
        });

        holder.checkBox.setChecked(vehicle.checked);
    }


    public static class ClaimViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public CheckBox checkBox;
        public TextView date;

        ImageView icon;

        public ClaimViewHolder(View v) {
            super(v);
            this.title = v.findViewById(R.id.txtTitle);
            this.checkBox = v.findViewById(R.id.chk12);
            this.date = v.findViewById(R.id.txtDate);
            this.icon = v.findViewById(R.id.imgCalender);
        }
    }

    @Override
    public ClaimViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_bottom_vehicle_claim_view, parent, false);

        return new ClaimViewHolder(v);
    }

}
