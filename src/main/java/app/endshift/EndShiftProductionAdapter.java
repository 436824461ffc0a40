/*
 * Lists productions for the end of a shift, each row showing the production name above a nested
 * RecyclerView of that production's vehicles. Binding a row creates a new VehicleSelectionAdapter
 * with a vertical LinearLayoutManager and passes it the shared listener, so a vehicle tap in any
 * nested list reaches that one listener. Any exception during binding is caught and printed, which
 * leaves the row partly bound instead of ending the app.
 */
package app.endshift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.ixletro.model.endofshift.Production;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import kotlin.Unit;

public final class EndShiftProductionAdapter extends RecyclerView.Adapter<EndShiftProductionAdapter.ProductionViewHolder> {

    /**
     * Used to build the layout manager and the nested adapter for each bound row.
     */
    private final Context context;

    private final ArrayList<Production> productionList;

    /**
     * Passed unchanged into every nested vehicle adapter.
     */
    private final OnVehicleSelectionListener vehicleSelectionListener;

    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    public final class ProductionViewHolder extends RecyclerView.ViewHolder {

        private TextView productionNameView;

        private RecyclerView vehicleRecyclerView;

        /**
         * Looks up the two child views once per inflated row; the expression check throws if
         * either id is missing from the layout.
         */
        public ProductionViewHolder(View itemView) {

            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.tvProductionName);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById<Te…w>(R.id.tvProductionName)");
            productionNameView = (TextView)findViewById;
            findViewById = itemView.findViewById(R.id.rvVehicleSelectionForDVIR);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.…vVehicleSelectionForDVIR)");
            vehicleRecyclerView = (RecyclerView)findViewById;

        }

        public final RecyclerView getVehicleRecyclerView() { return vehicleRecyclerView; }

        public final TextView getProductionNameView() {

            return productionNameView;

        }

    }

    public EndShiftProductionAdapter(Context context, ArrayList<Production> productionList, OnVehicleSelectionListener vehicleSelectionListener) {

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(productionList, "productionList");
        Intrinsics.checkNotNullParameter(vehicleSelectionListener, "mOnEndShiftVehicleSelectionListener");

        this.context = context;
        this.productionList = productionList;
        this.vehicleSelectionListener = vehicleSelectionListener;

    }

    @Override
    public int getItemCount() {

        return productionList.size();

    }

    @Override
    public void onBindViewHolder(EndShiftProductionAdapter.ProductionViewHolder holder, int position) {

        Intrinsics.checkNotNullParameter(holder, "holder");

        try {

            holder.getProductionNameView().setText(productionList.get(position).getProduction_name());
            // A new layout manager and adapter are set on every bind, so a recycled row stops
            // showing the previous production's vehicles.
            holder.getVehicleRecyclerView().setLayoutManager(new LinearLayoutManager(context));

            // The nested adapter receives this production's own vehicle list, so its rows report
            // positions within that list.
            VehicleSelectionAdapter vehicleAdapter = new VehicleSelectionAdapter(context, productionList.get(position).getVehicle_list(), vehicleSelectionListener);

            holder.getVehicleRecyclerView().setAdapter(vehicleAdapter);

        } catch (Exception e) {

            // Covers failures such as a position outside productionList; the error is printed and
            // the row keeps whatever was set before it.
            e.printStackTrace();
            e.printStackTrace();
            Unit unit = Unit.INSTANCE;
            System.out.print(unit);

        }

    }

    @Override
    public EndShiftProductionAdapter.ProductionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Intrinsics.checkNotNullParameter(parent, "parent");
        // Each row uses vehicle_selection_for_dvir_layout, which must contain tvProductionName and
        // rvVehicleSelectionForDVIR.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vehicle_selection_for_dvir_layout, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new EndShiftProductionAdapter.ProductionViewHolder(view);

    }

}
