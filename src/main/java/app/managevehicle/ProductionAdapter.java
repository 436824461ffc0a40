/*
 * Adapter for the outer list of a three-level nested display: each row shows a production's name
 * and hosts its own RecyclerView driven by a VehicleAdapter, which in turn nests a TrailerAdapter
 * per vehicle. Both listeners are handed down the levels unchanged, so every click, whatever its
 * depth, ends up at one of the two callbacks given to this constructor. The add-vehicle action is
 * the only click this level handles itself.
 */
package app.managevehicle;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.ixletro.model.managevehicltrailer.Production;

import java.util.ArrayList;

import listener.ManageItemListener;
import listener.TrailerItemListener;

public final class ProductionAdapter extends RecyclerView.Adapter<ProductionAdapter.ProductionViewHolder> {

    private final Context context;
    private final ArrayList<Production> productionList;
    /**
     * Receives add-vehicle clicks from this level and is also handed to each VehicleAdapter for
     * the vehicle-row actions.
     */
    private final TrailerItemListener vehicleListener;
    /**
     * Only passed on to each VehicleAdapter, which hands it to its TrailerAdapter for trailer
     * rows.
     */
    private final ManageItemListener trailerListener;

    public ProductionAdapter(Context context, ArrayList<Production> manageProductionList, TrailerItemListener mOnVehicleClickListener, ManageItemListener mOnTrailerClickListener) {
        this.context = context;
        this.productionList = manageProductionList;
        this.vehicleListener = mOnVehicleClickListener;
        this.trailerListener = mOnTrailerClickListener;
    }

    /**
     * Reports the production name at the given position, not the position itself, to onAddVehicle.
     */
    private static final void onAddVehicleClicked(ProductionAdapter productionAdapter, int position, View view) {
        productionAdapter.vehicleListener.onAddVehicle(productionAdapter.productionList.get(position).getProduction_name());
    }

    @Override
    public int getItemCount() {
        return this.productionList.size();
    }

    @Override
    public void onBindViewHolder(ProductionViewHolder productionViewHolder, final int position) {
        productionViewHolder.getProductionLayout().setBackgroundResource(R.color.white);
        productionViewHolder.getName().setTextSize(18.0f);
        productionViewHolder.getName().setTextColor(Color.parseColor("#B76336"));
        productionViewHolder.getName().setText(this.productionList.get(position).getProduction_name());
        // A new VehicleAdapter and layout manager are built on every bind, replacing whatever a
        // recycled holder carried, so the nested list always shows this production's vehicles.
        VehicleAdapter vehicleAdapter = new VehicleAdapter(this.context, this.productionList.get(position).getVehicle_list(), this.vehicleListener, this.trailerListener);
        productionViewHolder.getVehicleList().setLayoutManager(new LinearLayoutManager(this.context));
        productionViewHolder.getVehicleList().setAdapter(vehicleAdapter);
        // The listener captures the position of this bind and keeps reporting it until the row is
        // bound again.
        productionViewHolder.getAddVehicle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddVehicleClicked(ProductionAdapter.this, position, view);
            }
        });
    }

    @Override
    public ProductionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false the RecyclerView attaches the row itself; the parent is given
        // only so the row's layout params are resolved.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.manage_production_layout, parent, false);
        return new ProductionViewHolder(inflate);
    }

    /**
     * Looks each child view up once when the row is created, so later binds reuse the references
     * instead of searching the view tree again.
     */
    public final class ProductionViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private RecyclerView vehicleList;
        private ConstraintLayout productionLayout;
        private TextView addVehicle;

        public ProductionViewHolder(View itemView) {
            super(itemView);
            this.name = (TextView) itemView.findViewById(R.id.tvProductionName);
            this.vehicleList = (RecyclerView) itemView.findViewById(R.id.rvManageProductionList);
            this.productionLayout = (ConstraintLayout) itemView.findViewById(R.id.clProduction);
            this.addVehicle = (TextView) itemView.findViewById(R.id.tvAddVehicle);
        }

        public final TextView getAddVehicle() {
            return this.addVehicle;
        }

        public final ConstraintLayout getProductionLayout() {
            return this.productionLayout;
        }

        public final TextView getName() {
            return this.name;
        }

        public final RecyclerView getVehicleList() {
            return this.vehicleList;
        }
    }
}
