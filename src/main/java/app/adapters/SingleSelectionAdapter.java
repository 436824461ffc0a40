/*
 * Shows strings where at most one row is highlighted with an orange title and a check icon, and
 * reports each tapped position through an IntCallback. All holders share selectedPosition, which
 * is -1 when nothing is selected. bind reads it to style a row. A tap restyles the tapped row at
 * once, redraws the previously selected row and moves selectedPosition to the tapped row.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;

import app.hos.parse.IntCallback;

import java.util.List;

public class SingleSelectionAdapter extends RecyclerView.Adapter<SingleSelectionAdapter.SelectionViewHolder> {
    List<String> items;
    /**
     * -1 means nothing is selected, and getSelectedItem then returns null.
     */
    private int selectedPosition = -1;
    IntCallback listener;

    public SingleSelectionAdapter(Context context, List<String> items, IntCallback listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public SelectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_common_single_selection, parent, false));
    }

    /**
     * Sets the selection from outside and redraws the row at the new position.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns null when nothing is selected. A selectedPosition past the end of items throws
     * IndexOutOfBoundsException.
     */
    public Object getSelectedItem() {
        if (selectedPosition != -1) {
            return items.get(selectedPosition);
        } else return null;
    }

    @Override
    public void onBindViewHolder(SelectionViewHolder holder, int position) {
        String item = items.get(position);
        holder.titleView.setText(item);
        holder.bind(item);
    }

    public class SelectionViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView checkView;

        public SelectionViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txtTitle);
            checkView = itemView.findViewById(R.id.imgSelect);
        }

        void bind(String item) {
            // Compares against this holder's adapter position at bind time. The -1 check keeps a
            // holder with no position from showing as selected.
            if (selectedPosition != -1 && selectedPosition == getAdapterPosition()) {
                showSelected(item);
            } else showUnselected(item);
            // A new click listener replaces the old one at every bind. It reads the holder's
            // position at tap time, not at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Styles the tapped row right away instead of waiting for a rebind.
                    showSelected(item);
                    // Only a change of selection redraws the old row. Example: with row 2
                    // selected, a tap on row 5 redraws row 2 as unselected and sets
                    // selectedPosition to 5.
                    if (selectedPosition != getAdapterPosition()) {
                        notifyItemChanged(selectedPosition);
                        selectedPosition = getAdapterPosition();
                    }
                    // Fires on every tap, including a repeat tap on the row that is already
                    // selected.
                    listener.onResult(getAdapterPosition());
                }
            });
        }

        void showSelected(String item) {
            titleView.setTextColor(Color.parseColor("#EE8146"));
            checkView.setBackgroundResource(R.drawable.ic_check);
        }

        void showUnselected(String item) {
            titleView.setTextColor(Color.parseColor("#626262"));
            checkView.setBackgroundResource(R.drawable.ic_uncheck);
        }
    }
}
