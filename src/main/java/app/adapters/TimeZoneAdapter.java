/*
 * Shows a single-choice list of time zones with a radio icon, tracking the choice in
 * selectedPosition. Each bind draws its row as selected or not. A tap highlights the row at once,
 * asks the adapter to redraw the previous choice, moves selectedPosition and reports the tapped
 * position to the listener. setSelectedPosition lets the caller preselect a row, and
 * getSelectedItem returns the chosen item or null.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.hos.parse.IntCallback;
import app.model.TimeZoneItem;

import com.velravia.mapp.R;

import java.util.List;

public class TimeZoneAdapter extends RecyclerView.Adapter<TimeZoneAdapter.TimeZoneHolder> {
    List<TimeZoneItem> items;
    IntCallback listener;
    /**
     * -1 means none; otherwise it is compared against getAdapterPosition when a row binds.
     */
    private int selectedPosition = -1;
    /**
     * Set true by a tap that leaves selectedPosition at zero or above.
     */
    private boolean changed;

    public TimeZoneAdapter(Context context, List<TimeZoneItem> items, IntCallback listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull TimeZoneAdapter.TimeZoneHolder holder, int position) {
        holder.fullName.setText(items.get(position).getFullName());
        holder.shortName.setText(items.get(position).getShortName());
        holder.bind(items.get(position));
    }

    @NonNull
    @Override
    public TimeZoneHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TimeZoneHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_timezone, parent, false));
    }

    /**
     * Only the row at the new position is redrawn.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition=selectedPosition;
        notifyItemChanged(selectedPosition);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class TimeZoneHolder extends RecyclerView.ViewHolder {
        TextView shortName;
        TextView fullName;
        ImageView radio;
        View itemView;

        public TimeZoneHolder(@NonNull View itemView) {
            super(itemView);
            shortName = itemView.findViewById(R.id.txtShortName);
            fullName = itemView.findViewById(R.id.txtNameFull);
            radio = itemView.findViewById(R.id.imgRadioTimeZone);
            this.itemView=itemView;
        }

        void bind(final TimeZoneItem item) {
            // While a row is being bound, getAdapterPosition gives that row's position, so the
            // highlight follows selectedPosition.
            if (selectedPosition != -1 && selectedPosition == getAdapterPosition()) {
                showSelected(item);

            } else {
                showUnselected(item);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelected(item);
                    // Tapping the current choice skips the redraw; otherwise the old row is
                    // redrawn, and its next bind shows it unselected because selectedPosition has
                    // moved.
                    if (selectedPosition != getAdapterPosition()) {
                        notifyItemChanged(selectedPosition);
                        selectedPosition = getAdapterPosition();
                    }

                    if(selectedPosition >= 0 ) changed = true;
                    // The listener gets the position even when the tapped row was already
                    // selected.
                    listener.onResult(getAdapterPosition());
                }
            });


        }

        void showSelected(TimeZoneItem item) {
            radio.setImageResource(R.drawable.ic_orange_small);
            fullName.setTextColor(Color.parseColor("#EE8146"));
            shortName.setTextColor(Color.parseColor("#EE8146"));

        }

        void showUnselected(TimeZoneItem item) {
            radio.setImageResource(R.drawable.ic_white_small);
            fullName.setTextColor(Color.parseColor("#434242"));
            shortName.setTextColor(Color.parseColor("#434242"));
        }
    }

    public TimeZoneItem getSelectedItem() {
        // Returns null when nothing is selected; otherwise it returns the item at the stored
        // index.
        return selectedPosition != -1 ? items.get(selectedPosition) : null;
    }


}
