/*
 * Adapter for the middle level of the nested list: each row shows a vehicle's type and license
 * number, action icons, an optional add-trailer button, and a nested RecyclerView of that
 * vehicle's trailers run by a TrailerAdapter. Vehicle actions (name click, edit, delete, add
 * trailer) go to the TrailerItemListener, while the ManageItemListener is only passed down for the
 * trailer rows. Each handler reads the vehicle fresh from the list at its captured position when
 * clicked, so the values sent are those stored in the list at click time.
 */
package app.managevehicle;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.ixletro.model.managevehicltrailer.Vehicle;

import java.util.List;

import listener.ManageItemListener;
import listener.TrailerItemListener;

public final class VehicleAdapter extends RecyclerView.Adapter<VehicleAdapter.VehicleViewHolder> {

    private final Context context;
    private final List<Vehicle> vehicleList;
    /**
     * Receives every vehicle-level action from this adapter.
     */
    private final TrailerItemListener vehicleListener;
    /**
     * Not called here; passed to each TrailerAdapter built in onBindViewHolder.
     */
    private final ManageItemListener trailerListener;

    public VehicleAdapter(Context context, List<Vehicle> vehicleList, TrailerItemListener mOnVehicleClickListener, ManageItemListener mOnTrailerClickListener) {
        this.context = context;
        this.vehicleList = vehicleList;
        this.vehicleListener = mOnVehicleClickListener;
        this.trailerListener = mOnTrailerClickListener;
    }

    /**
     * Name click, delete and add trailer all send the row position and license number; only edit
     * sends more.
     */
    private static final void onVehicleNameClicked(VehicleAdapter vehicleAdapter, int position, View view) {
        vehicleAdapter.vehicleListener.onVehicleClick(position, vehicleAdapter.vehicleList.get(position).getLicense_no());
    }

    /**
     * Edit also sends the vehicle type and odometer unit, looking the vehicle up three times at
     * the same position.
     */
    private static final void onEditVehicleClicked(VehicleAdapter vehicleAdapter, int position, View view) {
        vehicleAdapter.vehicleListener.onEditVehicle(position, vehicleAdapter.vehicleList.get(position).getLicense_no(), vehicleAdapter.vehicleList.get(position).getVehicle_type(), vehicleAdapter.vehicleList.get(position).getOdometer_unit());
    }

    private static final void onDeleteVehicleClicked(VehicleAdapter vehicleAdapter, int position, View view) {
        vehicleAdapter.vehicleListener.onDeleteVehicle(position, vehicleAdapter.vehicleList.get(position).getLicense_no());
    }

    private static final void onAddTrailerClicked(VehicleAdapter vehicleAdapter, int position, View view) {
        vehicleAdapter.vehicleListener.onAddTrailer(position, vehicleAdapter.vehicleList.get(position).getLicense_no());
    }

    @Override
    public int getItemCount() {
        return this.vehicleList.size();
    }

    @Override
    public void onBindViewHolder(VehicleViewHolder vehicleViewHolder, final int position) {
        // The row label puts the vehicle type before the license number.
        vehicleViewHolder.getVehicleName().setText(this.vehicleList.get(position).getVehicle_type() + ' ' + this.vehicleList.get(position).getLicense_no());
        vehicleViewHolder.getVehicleName().setTextSize(15.0f);
        vehicleViewHolder.getVehicleName().setTextColor(Color.parseColor("#EE8146"));
        // A new TrailerAdapter and layout manager are built on every bind, so a recycled row never
        // keeps the trailers of the vehicle it showed before.
        TrailerAdapter trailerAdapter = new TrailerAdapter(this.context, this.vehicleList.get(position).getTrailers(), this.trailerListener);
        vehicleViewHolder.getTrailerList().setLayoutManager(new LinearLayoutManager(this.context));
        vehicleViewHolder.getTrailerList().setAdapter(trailerAdapter);
        // Each of these handlers captures the position from this bind and reports it until the row
        // is bound again.
        vehicleViewHolder.getVehicleName().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onVehicleNameClicked(VehicleAdapter.this, position, view);
            }
        });
        vehicleViewHolder.getEditVehicle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEditVehicleClicked(VehicleAdapter.this, position, view);
            }
        });
        vehicleViewHolder.getDeleteVehicle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDeleteVehicleClicked(VehicleAdapter.this, position, view);
            }
        });
        // The add-trailer button is only shown for vehicles that allow trailers.
        if (this.vehicleList.get(position).getCan_add_trailer().contentEquals("1")) {
            // Only the exact string "1" shows the button; any other value hides it.
            // getCan_add_trailer() must not be null here.
            vehicleViewHolder.getAddTrailer().setVisibility(View.VISIBLE);
            vehicleViewHolder.getAddTrailer().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAddTrailerClicked(VehicleAdapter.this, position, view);
                }
            });
        } else {
            // A listener set on an earlier bind stays attached, but a gone view receives no
            // clicks.
            vehicleViewHolder.getAddTrailer().setVisibility(View.GONE);
        }
    }

    @Override
    public VehicleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the inflated row itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.manage_vehicle_list_layout, parent, false);
        return new VehicleViewHolder(inflate);
    }

    /**
     * Unlike the other two adapters' holders this one is static, so it keeps no reference to the
     * adapter; it only caches the row's child views.
     */
    public static final class VehicleViewHolder extends RecyclerView.ViewHolder {

        private TextView vehicleName;
        private ImageView editVehicle;
        private ImageView deleteVehicle;
        private RecyclerView trailerList;
        private Button addTrailer;

        public VehicleViewHolder(View itemView) {
            super(itemView);
            this.vehicleName = (TextView) itemView.findViewById(R.id.tvVehicleName);
            this.editVehicle = (ImageView) itemView.findViewById(R.id.ivVehicleEdit);
            this.deleteVehicle = (ImageView) itemView.findViewById(R.id.ivVehicleDelete);
            this.trailerList = (RecyclerView) itemView.findViewById(R.id.rvManageVehicleList);
            this.addTrailer = (Button) itemView.findViewById(R.id.btnAddTrailer);
        }

        public final Button getAddTrailer() {
            return this.addTrailer;
        }

        public final ImageView getDeleteVehicle() {
            return this.deleteVehicle;
        }

        public final ImageView getEditVehicle() {
            return this.editVehicle;
        }

        public final TextView getVehicleName() {
            return this.vehicleName;
        }

        public final RecyclerView getTrailerList() {
            return this.trailerList;
        }
    }

}
