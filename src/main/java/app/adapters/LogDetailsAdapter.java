/*
 * Shows production log entries, each with a value and the carrier's name and address, in two view
 * types chosen by the item's type string. Type "0" items read their value from the nested
 * CarrierRequest; all other items read it from the ProductionItem itself and hide the address row
 * when the address is empty. onCreateViewHolder and onBindViewHolder both branch on
 * getItemViewType, so the holder class created for a position always matches the cast in the bind
 * step.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;

import java.util.List;

import app.model.CarrierInfo;
import app.model.CarrierRequest;
import app.model.ProductionItem;

public class LogDetailsAdapter extends RecyclerView.Adapter {
    List<ProductionItem> items;

    public LogDetailsAdapter(Context context, List<ProductionItem> items){
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Items of type "0" use the detail layout, all others the address layout
        if(items.get(position).getType().equals("0")){
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is computed again here so the cast below matches the holder class made in
        // onCreateViewHolder.
        int viewType = getItemViewType(position);
        if(viewType == 0){
            AddressViewHolder viewHolder = (AddressViewHolder) holder;

            // Needs a CarrierRequest with a CarrierInfo on the item; a missing one throws here.
            CarrierInfo address = items.get(position).getCarrierRequest().getCarrierInfo();
            viewHolder.valueView.setText(items.get(position).getValue());
            viewHolder.carrierNameView.setText(address.getName());
            // An empty address hides the whole row; the else branch sets it visible again so a
            // reused holder that was hidden shows the address.
            if(address.getAddress().isEmpty()){
                viewHolder.addressRow.setVisibility(View.GONE);
            }else{
                viewHolder.addressRow.setVisibility(View.VISIBLE);
                viewHolder.carrierAddressView.setText(address.getAddress());
            }

        }else if(viewType == 1){
            DetailViewHolder viewHolder = (DetailViewHolder) holder;

            CarrierRequest item = items.get(position).getCarrierRequest();
            CarrierInfo address = item.getCarrierInfo();
            // The shown value comes from the CarrierRequest, not from the ProductionItem as in the
            // address branch.
            viewHolder.valueView.setText(item.getValue());
            viewHolder.carrierNameView.setText(address.getName());
            viewHolder.carrierAddressView.setText(address.getAddress());

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both types inflate the same layout and differ only in the holder class that wraps it.
        if(viewType == 0){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_logs_details_production_item2, parent, false);
            return new AddressViewHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_logs_details_production_item2, parent, false);
            return new DetailViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class AddressViewHolder extends RecyclerView.ViewHolder {
        protected TextView valueView, carrierNameView, carrierAddressView;
        /**
         * Only the address holder keeps the table row, since only its binding hides or shows it.
         */
        private TableRow addressRow;

        public AddressViewHolder(View itemView) {
            super(itemView);
            this.valueView = itemView.findViewById(R.id.txtValue);
            this.carrierNameView = itemView.findViewById(R.id.txtCarrierNameValue);
            this.carrierAddressView = itemView.findViewById(R.id.txtCarrierAddressValue);
            this.addressRow = itemView.findViewById(R.id.trAddress);
        }
    }

    public static class DetailViewHolder extends RecyclerView.ViewHolder {
        protected TextView valueView, carrierNameView, carrierAddressView;

        public DetailViewHolder(View itemView) {
            super(itemView);
            this.valueView = itemView.findViewById(R.id.txtValue);
            this.carrierNameView = itemView.findViewById(R.id.txtCarrierNameValue);
            this.carrierAddressView = itemView.findViewById(R.id.txtCarrierAddressValue);
            TextView cityStateView = itemView.findViewById(R.id.txtCityStateValue);
            TextView zipView = itemView.findViewById(R.id.txtZipValue);
        }
    }
}
