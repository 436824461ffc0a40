/*
 * Shows the vehicles of one production; each row has a license number, a recorded date and a
 * review status. A tap on the row's tab is reported to a listener. The status reads "Review
 * Completed" only when is_reviewed equals the string "1"; any other value, null included, shows
 * "Pending Review". The tap callback sends the production name, the license and the vehicle call
 * datetime, which is a different field from the recorded date shown in the row.
 */
package app.endshift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.ixletro.model.endofshift.Vehicle;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class VehicleSelectionAdapter extends RecyclerView.Adapter<VehicleSelectionAdapter.VehicleViewHolder> {

    /**
     * The list passed in by the caller, kept by reference.
     */
    private final ArrayList<Vehicle> vehicleList;

    private final OnVehicleSelectionListener vehicleSelectionListener;

    /**
     * A static nested class, so holders keep no reference to an adapter; a tap reaches the adapter
     * through the lambda set in onBindViewHolder.
     */
    public static final class VehicleViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout vehicleTabLayout;

        private TextView recordedDateView;

        private TextView licenseNoView;

        private TextView statusView;

        /**
         * Resolves the four child views once per inflated row; the expression check throws if any
         * id is missing from the layout.
         */
        public VehicleViewHolder(View itemView) {

            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.tvLicNo);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.tvLicNo)");
            licenseNoView = (TextView)findViewById;
            findViewById = itemView.findViewById(R.id.tvDate);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.tvDate)");
            recordedDateView = (TextView)findViewById;
            findViewById = itemView.findViewById(R.id.tvStatus);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.tvStatus)");
            statusView = (TextView)findViewById;
            findViewById = itemView.findViewById(R.id.rlVehicleTab);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.rlVehicleTab)");
            vehicleTabLayout = (RelativeLayout)findViewById;

        }

        public final RelativeLayout getVehicleTabLayout() { return vehicleTabLayout; }

        public final TextView getRecordedDateView() { return recordedDateView; }

        public final TextView getLicenseNoView() { return licenseNoView; }

        public final TextView getStatusView() { return statusView; }

    }

    /**
     * context is checked for null but not kept; rows are inflated with the parent's context
     * instead.
     */
    public VehicleSelectionAdapter(Context context, ArrayList<Vehicle> vehicleList, OnVehicleSelectionListener vehicleSelectionListener) {

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(vehicleList, "vehicleList");
        Intrinsics.checkNotNullParameter(vehicleSelectionListener, "mOnEndShiftVehicleSelectionListener");
        this.vehicleList = vehicleList;
        this.vehicleSelectionListener = vehicleSelectionListener;

    }

    @Override
    public int getItemCount() {

        return vehicleList.size();

    }

    @Override
    public void onBindViewHolder(VehicleViewHolder holder, int position) {

        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.getLicenseNoView().setText(vehicleList.get(position).getLicense_no());
        holder.getRecordedDateView().setText(vehicleList.get(position).getRecorded_date());

        // areEqual compares with equals and accepts null, so a null flag falls into the pending
        // branch.
        if (Intrinsics.areEqual(vehicleList.get(position).is_reviewed(), "1")) {

            // Visibility is set to VISIBLE only in this branch; the pending branch keeps whatever
            // visibility the view already has.
            holder.getStatusView().setVisibility(View.VISIBLE);
            holder.getStatusView().setText("Review Completed");

        } else {

            holder.getStatusView().setText("Pending Review");

        }

        // The listener receives the position captured at this bind.
        holder.getVehicleTabLayout().setOnClickListener(view -> onVehicleClicked(this, position, view));

    }

    private static void onVehicleClicked(VehicleSelectionAdapter adapter, int position, View view) {

        Intrinsics.checkNotNullParameter(adapter, "adapter");
        // Reads the item from the adapter's list at tap time using the captured position, so the
        // values reflect the list's contents at that moment.
        adapter.vehicleSelectionListener.onVehicleSelected(
            position,
            adapter.vehicleList.get(position).getProduction_name(),
            adapter.vehicleList.get(position).getLicense_no(),
            adapter.vehicleList.get(position).getVehicle_call_datetime());

    }

    @Override
    public final VehicleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Intrinsics.checkNotNullParameter(parent, "parent");
        // Each row uses bc_vehicle_selection_layout, which must contain tvLicNo, tvDate, tvStatus
        // and rlVehicleTab.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bc_vehicle_selection_layout, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(parent.context)\n   …on_layout, parent, false)");
        return new VehicleViewHolder(view);

    }

}
