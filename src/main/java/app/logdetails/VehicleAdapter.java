/*
 * Binds Vehicle records into rows that show a "type license" name, a start and end odometer
 * reading, and a nested list of trailers. ProductionAdapter creates one of these for each
 * production that has vehicles, and onBindViewHolder creates a TrailerAdapter for each vehicle
 * that has trailers. The context is kept only to build the nested list's LinearLayoutManager.
 */
package app.logdetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.ixletro.model.logdetails.Odometer;
import com.velravia.mapp.ixletro.model.logdetails.Vehicle;

import java.util.ArrayList;
import java.util.Collection;

public final class VehicleAdapter extends RecyclerView.Adapter<VehicleAdapter.VehicleViewHolder> {

    private final Context context;
    /**
     * This is the production's vehicle list, held by reference and not copied.
     */
    private final ArrayList<Vehicle> vehicles;
    public VehicleAdapter(Context context, ArrayList<Vehicle> vehicleList) {
        super();
        this.context = context;
        vehicles = vehicleList;
    }

    @Override
    public int getItemCount() {
        return vehicles.size();
    }

    @Override
    public void onBindViewHolder(VehicleViewHolder holder, int index) {
        TextView vehicleNameView = holder.getVehicleNameView();
        StringBuilder sb = new StringBuilder();
        sb.append(vehicles.get(index).getVehicle_type());
        sb.append(" ");
        sb.append(vehicles.get(index).getLicense_no());
        // Type and license are joined by one space, for example "Truck ABC123"; a null part is
        // appended as the text "null".
        vehicleNameView.setText(sb.toString());
        TextView startOdometerView = holder.getStartOdometerView();
        Odometer odometer = vehicles.get(index).getOdometer();
        // A vehicle with no odometer gets null text on both odometer views, which clears any
        // reading left on a recycled holder.
        startOdometerView.setText(odometer != null ? odometer.getStart_odometer() : null);
        TextView endOdometerView = holder.getEndOdometerView();
        Odometer odometer1 = vehicles.get(index).getOdometer();
        endOdometerView.setText(odometer1 != null ? odometer1.getEnd_odometer() : null);
        Collection trailers = vehicles.get(index).getTrailers();
        boolean hasTrailers = true;
        // A null trailer list and an empty one are treated alike; the nested list is then not
        // given a new adapter and any previous adapter is removed.
        if (trailers == null || trailers.isEmpty()) {
            hasTrailers = false;
        }
        if (hasTrailers) {
            // A new layout manager and adapter are built on every bind that has trailers.
            holder.getTrailerListView().setLayoutManager(new LinearLayoutManager(context));
            TrailerAdapter trailerAdapter = new TrailerAdapter(vehicles.get(index).getTrailers());
            holder.getTrailerListView().setAdapter(trailerAdapter);
        } else {
            // Removing the adapter keeps a recycled row from showing the previous vehicle's
            // trailers.
            holder.getTrailerListView().setAdapter(null);
        }
    }

    @Override
    public VehicleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bc_log_details_vehicle_list_layout, parent, false);
        return new VehicleViewHolder(view);
    }

    /**
     * Caches the row's three text views and its nested trailer list once per inflated row.
     */
    public static final class VehicleViewHolder extends RecyclerView.ViewHolder {

        private TextView vehicleNameView;
        private TextView startOdometerView;
        private TextView endOdometerView;
        private RecyclerView trailerListView;

        public VehicleViewHolder(View itemView) {
            super(itemView);
            vehicleNameView = itemView.findViewById(R.id.tvVehicleName);
            startOdometerView = itemView.findViewById(R.id.tvStartingOdometer);
            endOdometerView = itemView.findViewById(R.id.tvEndingOdometer);
            trailerListView = itemView.findViewById(R.id.rvTrailerList);
        }

        public final RecyclerView getTrailerListView() {
            return trailerListView;
        }

        public final TextView getEndOdometerView() {
            return endOdometerView;
        }

        public final TextView getStartOdometerView() {
            return startOdometerView;
        }

        public final TextView getVehicleNameView() {
            return vehicleNameView;
        }
    }
}
