/*
 * Draws a selectable list of drivers and writes the chosen Binding straight into the
 * DriverSelectFragment it is given. selectedPosition is the only selection state, and each bind
 * compares the row's position to it to pick the selected or unselected look. With exactly one
 * item, that item is chosen during binding, so the fragment gets a driver without any tap.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model2.Binding;
import com.velravia.mapp.R;
import com.velravia.mapp.activity.DriverSelectFragment;

import java.util.ArrayList;

/**
 * Lists Binding entries by their driver name. A tap stores the chosen Binding in the fragment's
 * selectedDriver and redraws the whole list.
 */
public class DriverNameAdapter extends  RecyclerView.Adapter<DriverNameAdapter.DriverNameViewHolder> {

    /**
     * Receives the chosen Binding in its selectedDriver field, both on a tap and in the
     * single-item case.
     */
    DriverSelectFragment activity;
    int selectedPosition = -1;
    ArrayList<Binding> items;

    public DriverNameAdapter(Context context, DriverSelectFragment activity, ArrayList<Binding> items) {
        this.items = items;
        this.activity=activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DriverNameViewHolder holder, final int position) {

        try {
            holder.name.setText(items.get(position).driverName);

            // The handler keeps the position captured at bind time, and notifyDataSetChanged then
            // rebinds every row so the old selection is drawn unselected.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = position;
                    activity.selectedDriver = items.get(selectedPosition);
                    DriverNameAdapter.this.notifyDataSetChanged();
                }
            });

            // A single driver is selected automatically
            if (getItemCount() == 1) {
                selectedPosition = position;
                activity.selectedDriver = items.get(selectedPosition);
                holder.layout.setBackgroundResource(R.drawable.driver_signup_selected_name_bg);
                holder.name.setTextColor(Color.parseColor("#000000"));
                holder.check.setImageResource(R.drawable.ic_check_black_24dp);
                // This asks for a full redraw while binding is still in progress, and the position
                // check below then draws the same selected look again.
                notifyDataSetChanged();
            }

            if (position == selectedPosition) {
                holder.layout.setBackgroundResource(R.drawable.driver_signup_selected_name_bg);
                holder.name.setTextColor(Color.parseColor("#000000"));
                holder.check.setImageResource(R.drawable.ic_check_black_24dp);
            } else {
                // Unselected rows get the light text color and have the check image cleared, so a
                // recycled row does not keep an earlier check.
                holder.layout.setBackgroundResource(R.drawable.driver_signup_not_selected_name_bg);
                holder.name.setTextColor(Color.parseColor("#f2f2f2"));
                holder.check.setImageDrawable(null);
            }
        }catch (Exception e){
            // Any exception while binding is logged and swallowed, which leaves the row with
            // whatever was set before the failure.
            Log.v("exp","exp from onBindViewHolder SignUpStep2Adapter");
        }
    }

    @NonNull
    @Override
    public DriverNameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.signup_step2_adapter_list_litem, parent, false);
        return new DriverNameViewHolder(v);
    }

    public class DriverNameViewHolder extends RecyclerView.ViewHolder{

        TextView name;
        LinearLayout layout;
        ImageView check;
        public DriverNameViewHolder(@NonNull View itemView) {
            super(itemView);
            name=itemView.findViewById(R.id.txtDriverName1);
            layout=itemView.findViewById(R.id.ln_parent_signup_step2);
            check=itemView.findViewById(R.id.img_select);
        }
    }
}
