/*
 * Lists vehicle types as single-choice rows: the row at selectedPosition is drawn in a fixed
 * highlight color with a check mark, and every other row is gray with an unchecked mark.
 * selectedPosition starts as NO_POSITION and changes either through setSelectedPosition or through
 * a tap on a row. A tap restyles the tapped row at once, refreshes the previously selected row,
 * stores the new position and reports it through the IntCallback. getSelectedItem reads the list
 * at the stored position and returns null while nothing is selected.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.hos.parse.IntCallback;

import com.velravia.mapp.R;

import java.util.List;

import app.vehicle.VehicleTypeItem;

public class VehicleTypeAdapter extends RecyclerView.Adapter<VehicleTypeAdapter.VehicleTypeViewHolder> {

    /**
     * NO_POSITION means no row is selected; any other value is the index of the single highlighted
     * row.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    List<VehicleTypeItem> items;
    IntCallback listener;
    Context context;

    public VehicleTypeAdapter(Context context, List<VehicleTypeItem> items, IntCallback listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public VehicleTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.layout_item_vehicle_type, parent, false);
        VehicleTypeViewHolder holder = new VehicleTypeViewHolder(v);

        return holder;
    }

    /**
     * Refreshes the previously selected row and the new row.
     */
    public void setSelectedPosition(int position) {
        int previous = selectedPosition;
        selectedPosition = position;
        // Only a different, previously selected row is refreshed. For example, going from 2 to 5
        // rebinds rows 2 and 5, while going from 5 to 5 rebinds only row 5.
        if (previous != RecyclerView.NO_POSITION && previous != position) {
            notifyItemChanged(previous);
        }
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public VehicleTypeItem getSelectedItem() {
        if (selectedPosition != RecyclerView.NO_POSITION) {
            return items.get(selectedPosition);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(VehicleTypeViewHolder holder, int i) {

        VehicleTypeItem item = this.items.get(i);
        holder.titleText.setText(item.getTitle());
        holder.subtitleText.setText(item.getSubtitle());
        holder.iconView.setBackgroundResource(item.getIconRes());
        // The unchecked mark is set first, then bind() chooses the final look from
        // selectedPosition.
        holder.selectIcon.setBackgroundResource(R.drawable.ic_uncheck);

        holder.bind(items.get(i));
    }

    public class VehicleTypeViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView subtitleText;
        ImageView iconView;
        ImageView selectIcon;
        View rootView;

        public VehicleTypeViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.txtTitle);
            iconView = (ImageView) itemView.findViewById(R.id.imgIcon);
            selectIcon = (ImageView) itemView.findViewById(R.id.imgSelect);
            subtitleText = (TextView) itemView.findViewById(R.id.txtSubTitle);
            this.rootView = itemView;
        }

        void bind(VehicleTypeItem item) {
            // The holder's adapter position is compared with selectedPosition, so a row is drawn
            // selected only when the two match.
            if (selectedPosition == RecyclerView.NO_POSITION ||
                    selectedPosition != getAdapterPosition()) {

                showUnselected(item);
            } else {
                showSelected(item);
            }

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped row is restyled immediately instead of waiting for a rebind.
                    showSelected(item);

                    // When another row was selected, that row is refreshed so its rebind draws it
                    // unselected. Tapping the row that is already selected skips this step but
                    // still reports the position.
                    if (selectedPosition != getAdapterPosition()) {
                        notifyItemChanged(selectedPosition);
                        selectedPosition = getAdapterPosition();
                    }
                    listener.onResult(getAdapterPosition());
                }
            });
        }

        void showSelected(VehicleTypeItem item) {
            titleText.setTextColor(Color.parseColor("#EE8146"));
            subtitleText.setTextColor(Color.parseColor("#EE8146"));
            // mutate() keeps this color filter on this drawable's own state, so other rows showing
            // the same icon keep their color.
            Drawable wrappedDrawable = ContextCompat.getDrawable(context, item.getIconRes()).mutate();
            wrappedDrawable.setColorFilter(Color.parseColor("#EE8146"), PorterDuff.Mode.SRC_IN);
            iconView.setBackground(wrappedDrawable);
            selectIcon.setBackgroundResource(R.drawable.ic_check);
        }

        /**
         * Mirrors showSelected with a gray color and the unchecked mark, so both states set the
         * same four views and a reused holder never keeps the other look.
         */
        void showUnselected(VehicleTypeItem item) {

            titleText.setTextColor(Color.parseColor("#626262"));
            subtitleText.setTextColor(Color.parseColor("#626262"));
            Drawable wrappedDrawable = ContextCompat.getDrawable(context, item.getIconRes()).mutate();
            wrappedDrawable.setColorFilter(Color.parseColor("#626262"), PorterDuff.Mode.SRC_IN);
            iconView.setBackground(wrappedDrawable);
            selectIcon.setBackgroundResource(R.drawable.ic_uncheck);
        }
    }
}
