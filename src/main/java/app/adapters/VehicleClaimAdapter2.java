/*
 * Shows defect items as a checklist and tracks which ones are ticked. checkedIds holds the ids of
 * checked items. The constructor seeds it from each item's selected flag, and the checkbox
 * listener keeps it in step with that flag and reports the changed position to the IntCallback.
 * Callers read the set through getCheckedIds.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;

import java.util.ArrayList;
import java.util.HashSet;

import app.hos.parse.IntCallback;
import defects.DefectItem;

public class VehicleClaimAdapter2 extends RecyclerView.Adapter<VehicleClaimAdapter2.ClaimViewHolder> {
    ArrayList<DefectItem> items;
    /**
     * Because this is a set, an id appears only once even if several items share it, and
     * unchecking any one of them removes it.
     */
    HashSet<String> checkedIds;
    IntCallback listener;
    public VehicleClaimAdapter2(ArrayList<DefectItem> items, IntCallback listener) {
        this.items=items;
        checkedIds=new HashSet<>();
        this.listener=listener;
        for (DefectItem item:items){
            if (item.selected){
                checkedIds.add(item.id);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the live set, not a copy, so it reflects later checks.
     */
    public HashSet<String> getCheckedIds() {
        return checkedIds;
    }

    @Override
    public void onBindViewHolder(ClaimViewHolder holder, int position) {

        DefectItem item=items.get(position);

        holder.titleText.setText(item.name);
        // The listener is replaced before setChecked because a recycled checkbox still holds the
        // previous row's listener, and calling setChecked first could fire it and change that
        // other item. With this order, setChecked may fire this row's listener with the item's own
        // value. That leaves the state unchanged but still calls listener.onResult for this
        // position during binding.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    checkedIds.add(item.id);
                    item.selected=true;
                }
                else {
                    checkedIds.remove(item.id);
                     item.selected=false;
                }
                listener.onResult(position);
            }
        });


        holder.checkBox.setChecked(item.selected);

    }

    @Override
    public ClaimViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_bottom_vehicle_claim_view, parent, false);
        return new ClaimViewHolder(itemView);
    }

    public static class ClaimViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public CheckBox checkBox;
        public ClaimViewHolder(View view) {
            super(view);
            this.titleText = view.findViewById(R.id.txtTitle);
            this.checkBox = view.findViewById(R.id.chk12);
        }
    }
}
