package dvir;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.ixletro.model.vehicleselectionfordvir.Vehicle;

import java.util.ArrayList;

import listeners.OnVehicleSelectedListener;

/**
 * The vehicles of one production in the DVIR vehicle selection. A row shows the licence number and
 * the recorded date, and marks a vehicle that is out of service. Tapping a selectable row reports
 * the vehicle to the listener; a row whose selectable flag is "0" ignores taps.
 */
public final class VehicleSelectionForDVIRAdapter extends RecyclerView.Adapter<VehicleSelectionForDVIRAdapter.VehicleViewHolder> {
    private final ArrayList<Vehicle> vehicles;
    private final OnVehicleSelectedListener listener;

    public VehicleSelectionForDVIRAdapter(Context context, ArrayList<Vehicle> vehicles, OnVehicleSelectedListener listener) {
        this.vehicles = vehicles;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return vehicles.size();
    }

    @Override
    public VehicleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bc_vehicle_selection_layout, parent, false);
        return new VehicleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VehicleViewHolder holder, int position) {
        Vehicle vehicle = vehicles.get(position);
        holder.licenseNoView.setText(vehicle.getLicense_no());
        holder.recordedDateView.setText(vehicle.getRecorded_date());
        boolean outOfService = "1".equals(vehicle.getOut_of_service());
        holder.statusView.setVisibility(outOfService ? View.VISIBLE : View.GONE);
        holder.statusView.setText(outOfService ? "Out of Service" : "");
        boolean selectable = !"0".equals(vehicle.getSelectable());
        holder.itemView.setEnabled(selectable);
        holder.itemView.setOnClickListener(selectable ? v -> listener.onVehicleSelected(position,
                vehicle.getLicense_no(), vehicle.getProduction_name(), vehicle.getVehicle_call_datetime(),
                vehicle.getAlert(), vehicle.getEnable_skip()) : null);
    }

    static final class VehicleViewHolder extends RecyclerView.ViewHolder {
        final TextView licenseNoView;
        final TextView recordedDateView;
        final TextView statusView;

        VehicleViewHolder(View itemView) {
            super(itemView);
            licenseNoView = itemView.findViewById(R.id.tvLicNo);
            recordedDateView = itemView.findViewById(R.id.tvDate);
            statusView = itemView.findViewById(R.id.tvStatus);
        }
    }
}
