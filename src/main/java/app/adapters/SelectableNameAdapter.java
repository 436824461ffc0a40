/*
 * Shows driver names for the user to pick one, writing the chosen Binding into the host sheet's
 * selectedDriver. selectedPosition alone decides which row is highlighted, and a tap sets it and
 * rebinds every row. When the list holds exactly one item, that item is selected on bind without a
 * tap.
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

import androidx.recyclerview.widget.RecyclerView;

import app.model2.Binding;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.ForgotUsernameBottomSheet;

import java.util.ArrayList;

public class SelectableNameAdapter extends RecyclerView.Adapter<SelectableNameAdapter.SelectableNameHolder> {
    ArrayList<Binding> items;
    ForgotUsernameBottomSheet host;
    /**
     * -1 means nothing is selected; any other value is an index into items.
     */
    int selectedPosition = -1;

    public SelectableNameAdapter(Context context, ForgotUsernameBottomSheet host, ArrayList<Binding> items) {
        this.items = items;
        this.host = host;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SelectableNameHolder holder, int position) {
        // Any exception while binding is logged and swallowed, which can leave the row partly
        // bound.
        try {
            holder.name.setText(items.get(position).driverName);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind; the full notifyDataSetChanged rebinds
                    // all rows, so the previous choice loses its highlight.
                    selectedPosition = position;
                    host.selectedDriver = items.get(selectedPosition);
                    notifyDataSetChanged();
                }
            });
            // A single-item list is selected on bind so the host has a driver without a tap.
            if (getItemCount() == 1) {
                selectedPosition = position;
                host.selectedDriver = items.get(position);
                holder.container.setBackgroundResource(R.drawable.driver_signup_selected_name_bg);
                holder.name.setTextColor(Color.parseColor("#000000"));
                holder.check.setImageResource(R.drawable.ic_check_black_24dp);
                notifyDataSetChanged();
            }
            // Both branches set background, text colour and icon because holders are recycled.
            if (position == selectedPosition) {
                holder.container.setBackgroundResource(R.drawable.driver_signup_selected_name_bg);
                holder.name.setTextColor(Color.parseColor("#000000"));
                holder.check.setImageResource(R.drawable.ic_check_black_24dp);
            } else {
                holder.container.setBackgroundResource(R.drawable.driver_signup_not_selected_name_bg);
                holder.name.setTextColor(Color.parseColor("#f2f2f2"));
                // Clearing the drawable removes a check left by an earlier selected row that used
                // this holder.
                holder.check.setImageDrawable(null);
            }
        } catch (Exception e) {
            Log.v("exp", "exp from onBindViewHolder ForgotUsernameAdapter");
        }
    }

    @Override
    public SelectableNameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.signup_step2_adapter_list_litem, parent, false);
        return new SelectableNameHolder(item);
    }

    public class SelectableNameHolder extends RecyclerView.ViewHolder {
        TextView name;
        LinearLayout container;
        ImageView check;

        public SelectableNameHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtDriverName1);
            container = itemView.findViewById(R.id.ln_parent_signup_step2);
            check=itemView.findViewById(R.id.img_select);
        }
    }
}
