/*
 * Lists DvirItem vehicles with license number, recorded date and a DVIR status line, and passes
 * the tapped item to VehicleSelectionListener. onBindViewHolder derives the status text,
 * background and text style from the item's defectsCount string.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;

import java.util.List;

import vehicles.DvirItem;

public class VehicleSelectionAdapter extends RecyclerView.Adapter<VehicleSelectionAdapter.VehicleViewHolder> {

    public interface VehicleSelectionListener {
        void onVehicleSelected(DvirItem item);
    }

    List<DvirItem> items;
    VehicleSelectionListener listener;

    public VehicleSelectionAdapter(Context context, List<DvirItem> items, VehicleSelectionListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(VehicleViewHolder holder, final int position) {
        final DvirItem item = items.get(position);
        holder.licNo.setText(item.licenseNo);
        holder.date.setText(item.recordedDate);

        // An empty defectsCount means no DVIR yet, shown as "Pending DVIR " in bold italic on the
        // light orange background. "0" shows "No defects found". Any other value is placed before
        // the text, so "3" gives "3 defects found".
        if (item.defectsCount.isEmpty()) {
            holder.status.setText("Pending DVIR ");
            holder.selectionLayout.setBackgroundResource(R.drawable.rounded_light_orange_bg);
            holder.status.setTextColor(Color.parseColor("#808185"));
            holder.status.setTypeface(holder.status.getTypeface(), Typeface.BOLD_ITALIC);
        } else {
            if (item.defectsCount.equals("0")) {
                holder.selectionLayout.setBackgroundResource(R.drawable.rounded_green_light_bg1);
                holder.status.setTextColor(Color.parseColor("#9BC53D"));
                // Typeface.create with NORMAL resets the style, since a recycled holder may still
                // carry the bold italic of a pending row.
                holder.status.setTypeface(Typeface.create(holder.status.getTypeface(), Typeface.NORMAL));
                holder.status.setText("No defects found");
            } else {
                holder.selectionLayout.setBackgroundResource(R.drawable.rounded_red_light_bg);
                holder.status.setTextColor(Color.parseColor("#EE8146"));
                holder.status.setTypeface(Typeface.create(holder.status.getTypeface(), Typeface.NORMAL));
                holder.status.setText(item.defectsCount + " defects found");
            }
        }


        // The click hands the item captured at this bind straight to the listener.
        holder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                listener.onVehicleSelected(item);
            }

        });
    }

    /**
     * rootView is the whole row and takes the tap; selectionLayout carries the status background.
     */
    public class VehicleViewHolder extends RecyclerView.ViewHolder {

        TextView licNo;
        TextView status;
        TextView date;
        View rootView;
        RelativeLayout selectionLayout;

        public VehicleViewHolder(final View rootView) {
            super(rootView);

            this.licNo = rootView.findViewById(R.id.txtLicNo);
            this.rootView = rootView;
            this.status = rootView.findViewById(R.id.txtStatus);
            this.date = rootView.findViewById(R.id.txtDate);
            this.selectionLayout = rootView.findViewById(R.id.lnVehicleSelection);
        }
    }


    @Override
    public VehicleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_vehicle_selection_view, parent, false);

        return new VehicleViewHolder(v);
    }

}
