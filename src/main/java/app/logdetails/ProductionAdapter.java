/*
 * Binds a list of Production records into RecyclerView rows, each showing a production name, a
 * carrier name, an address line, a home terminal line and a nested list of vehicles.
 * onCreateViewHolder inflates the row layout, and ProductionViewHolder caches its views once;
 * onBindViewHolder then fills them from the production at the given index. The production id
 * decides where the carrier name and home terminal text come from. Each row that has vehicles gets
 * a new VehicleAdapter, which in turn builds a TrailerAdapter for each vehicle that has trailers,
 * so the data runs three lists deep.
 */
package app.logdetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.ixletro.model.logdetails.Production;

import java.util.ArrayList;
import java.util.Collection;

public final class ProductionAdapter extends RecyclerView.Adapter<ProductionAdapter.ProductionViewHolder> {

    private final Context context;
    /**
     * This is the caller's list itself, not a copy, so its size must stay in step with what
     * getItemCount last reported, or get(index) can go out of range.
     */
    private final ArrayList<Production> productions;

    public ProductionAdapter(Context context, ArrayList<Production> productionList) {
        super();
        this.context = context;
        productions = productionList;
    }

    @Override
    public int getItemCount() {
        return productions.size();
    }

    @Override
    public void onBindViewHolder(ProductionViewHolder holder, int index) {
        holder.getProductionNameView().setText(productions.get(index).getProduction_name());
        // A non-null, non-empty id other than "0" takes the first branch, which reads the carrier
        // name from Pp_info; an id of "" or "0" takes the else branch, which reads it from the
        // production itself. For example, "17" takes the first branch and "0" takes the second.
        if (productions.get(index).getProduction_id().length() != 0 && !productions.get(index).getProduction_id().equals("0")) {
            // Holders are recycled, so every row's visibility is set on each bind rather than
            // relying on what an earlier bind left behind.
            holder.getFirstRow().setVisibility(View.VISIBLE);
            holder.getSecondRow().setVisibility(View.VISIBLE);
            holder.getCarrierNameView().setText(productions.get(index).getPp_info().getCarrier_name());
            TextView ppbView = holder.getPpbView();
            StringBuilder sb = new StringBuilder();
            sb.append(productions.get(index).getPp_info().getPp_of_bus_address());
            sb.append(", ");
            sb.append(productions.get(index).getPp_info().getCity_province());
            sb.append(", ");
            sb.append(productions.get(index).getPp_info().getZip());
            // The result has the form "address, city_province, zip", for example "12 Main St,
            // Springfield, A1B 2C3"; empty parts still keep their separators.
            ppbView.setText(sb.toString());
            // The home terminal row is only shown when its address is complete
            if (productions.get(index).getHt_info().getHt_address().length() <= 0
                    || productions.get(index).getHt_info().getHt_city_province().length() <= 0
                    || productions.get(index).getHt_info().getHt_zip().length() <= 0) {
                // The row is set both ways because a recycled holder may carry a visibility from
                // another production.
                holder.getThirdRow().setVisibility(View.GONE);
            }
            else {
                holder.getThirdRow().setVisibility(View.VISIBLE);
                TextView htView = holder.getHomeTerminalView();
                // This uses the same "address, city_province, zip" form as the line above.
                htView.setText(productions.get(index).getHt_info().getHt_address()+", "+productions.get(index).getHt_info().getHt_city_province()+", "+productions.get(index).getHt_info().getHt_zip());
            }
        } else {
            holder.getFirstRow().setVisibility(View.VISIBLE);
            holder.getSecondRow().setVisibility(View.VISIBLE);
            // This re-shows the third row, which a previous bind through the first branch may have
            // hidden.
            holder.getThirdRow().setVisibility(View.VISIBLE);
            holder.getCarrierNameView().setText(productions.get(index).getCarrier_name());
            TextView ppbView = holder.getPpbView();
            StringBuilder sb = new StringBuilder();
            sb.append(productions.get(index).getPp_info().getPp_of_bus_address());
            sb.append(", ");
            sb.append(productions.get(index).getPp_info().getCity_province());
            sb.append(", ");
            sb.append(productions.get(index).getPp_info().getZip());
            ppbView.setText(sb.toString());
            TextView homeTerminalView = holder.getHomeTerminalView();
            String displayName = productions.get(index).getHt_info().getHt_display_name();
            // In this branch the display name is shown as it is, with no completeness check and no
            // assembled address.
            homeTerminalView.setText(displayName);
        }
        // The raw Collection is used only for the null and empty test; the typed list is fetched
        // again when the adapter is built.
        Collection vehicle_list =  productions.get(index).getVehicle_list();
        boolean hasVehicles = true;

        // A null list and an empty list are treated alike: the nested list is not given a layout
        // manager, and any adapter left from an earlier bind is cleared.
        if (vehicle_list == null || vehicle_list.isEmpty()) {
            hasVehicles = false;
        }
        if (hasVehicles) {
            // A new layout manager and a new VehicleAdapter are made on every bind, and the
            // production's vehicle list is passed on by reference.
            holder.getVehicleListView().setLayoutManager(new LinearLayoutManager(context));
            VehicleAdapter vehicleAdapter = new VehicleAdapter(context, productions.get(index).getVehicle_list());
            holder.getVehicleListView().setAdapter(vehicleAdapter);
        } else {
            // Clearing the adapter stops a recycled holder from still showing the previous
            // production's vehicles.
            holder.getVehicleListView().setAdapter(null);
        }
    }

    @Override
    public ProductionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bc_log_details_production_layout, parent, false);
        return new ProductionViewHolder(view);
    }

    /**
     * findViewById runs only here, once per inflated row, so later binds reuse the cached views;
     * the three table rows are the ones whose visibility the bind toggles.
     */
    public static final class ProductionViewHolder extends RecyclerView.ViewHolder {

        private TextView productionNameView;
        private TextView carrierNameView;
        private TextView ppbView;
        private TextView homeTerminalView;
        private RecyclerView vehicleListView;
        private TableRow firstRow;
        private TableRow secondRow;
        private TableRow thirdRow;

        public ProductionViewHolder(View itemView) {
            super(itemView);
            productionNameView = itemView.findViewById(R.id.tvProductionName);
            carrierNameView = itemView.findViewById(R.id.tvCarrierName);
            ppbView = itemView.findViewById(R.id.tvPPB);
            homeTerminalView = itemView.findViewById(R.id.tvHomeTerminal);
            vehicleListView = itemView.findViewById(R.id.rvVehicleList);
            firstRow = itemView.findViewById(R.id.tr1);
            secondRow = itemView.findViewById(R.id.tr2);
            thirdRow = itemView.findViewById(R.id.tr3);
        }

        public final RecyclerView getVehicleListView() {
            return this.vehicleListView;
        }

        public final TableRow getFirstRow() {
            return this.firstRow;
        }

        public final TableRow getSecondRow() {
            return this.secondRow;
        }

        public final TableRow getThirdRow() {
            return this.thirdRow;
        }

        public final TextView getCarrierNameView() {
            return this.carrierNameView;
        }

        public final TextView getHomeTerminalView() {
            return this.homeTerminalView;
        }

        public final TextView getPpbView() {
            return this.ppbView;
        }

        public final TextView getProductionNameView() {
            return this.productionNameView;
        }
    }
}
