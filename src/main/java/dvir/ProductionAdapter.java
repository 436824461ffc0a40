/*
 * Shows productions, each with its name and a nested vertical list of its vehicles. Each bind
 * builds a fresh LinearLayoutManager and VehicleSelectionForDVIRAdapter from that production's
 * vehicle list. One OnVehicleSelectedListener is shared by all of them, so a vehicle pick in any
 * production reaches the same listener.
 */
package dvir;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.ixletro.model.vehicleselectionfordvir.Production;

import java.util.ArrayList;

import listeners.OnVehicleSelectedListener;

public final class ProductionAdapter extends RecyclerView.Adapter<ProductionAdapter.ProductionViewHolder> {
    private final Context context;
    private final ArrayList<Production> productions;
    private final OnVehicleSelectedListener itemClickListener;

    public ProductionAdapter(Context context, ArrayList<Production> productionList, OnVehicleSelectedListener onItemClickListener) {
        this.context = context;
        this.productions = productionList;
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return productions.size();
    }

    @Override
    public void onBindViewHolder(ProductionViewHolder holder, int position) {
        holder.getNameView().setText(this.productions.get(position).getProduction_name());
        // A new layout manager and adapter are made on every bind, so a recycled row drops the
        // previous production's vehicles and shows only the current ones.
        holder.getVehicleList().setLayoutManager(new LinearLayoutManager(context));
        VehicleSelectionForDVIRAdapter vehicleSelectionForDVIRAdapter = new VehicleSelectionForDVIRAdapter(context, this.productions.get(position).getVehicle_list(), this.itemClickListener);
        holder.getVehicleList().setAdapter(vehicleSelectionForDVIRAdapter);
    }

    @Override
    public ProductionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to parent, since RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vehicle_selection_for_dvir_layout, parent, false);
        return new ProductionViewHolder(view);
    }

    public final class ProductionViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private RecyclerView vehicleList;

        public ProductionViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.tvProductionName);
            this.vehicleList = itemView.findViewById(R.id.rvVehicleSelectionForDVIR);
        }

        public final RecyclerView getVehicleList() {
            return vehicleList;
        }

        public final TextView getNameView() {
            return nameView;
        }
    }
}
