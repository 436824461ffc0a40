/*
 * Shows a list of strings as rows with checkboxes that allow any number of choices. Choices are
 * kept as a separate list of the selected strings, not as indexes. Binding checks a box when its
 * string is in that list, and a click adds or removes the string before passing the position to
 * the IntCallback.
 */
package dutylogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;

import java.util.ArrayList;
import java.util.List;

import app.hos.parse.IntCallback;

public class StringCheckAdapter extends RecyclerView.Adapter<StringCheckAdapter.CheckItemViewHolder> {

    ArrayList<String> items;
    /**
     * Matching is by string equality, so rows with equal strings share one checked state when they
     * are bound.
     */
    ArrayList<String> selectedItems;
    IntCallback listener;

    public StringCheckAdapter(ArrayList<String> items, IntCallback listener) {
        this.items = items;
        selectedItems = new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the live selection list, so later clicks keep changing what the caller holds.
     */
    public List<String> getSelectedItems() {
        return selectedItems;
    }


    @Override
    public void onBindViewHolder(CheckItemViewHolder holder, int position) {

        holder.titleView.setText(items.get(position));
        // Membership is re-evaluated on every bind so recycled checkboxes show the right state for
        // their new row.
        holder.checkBox.setChecked(selectedItems.contains(items.get(position)));

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when onClick runs, so isChecked reflects the
                // user's new choice.
                if (((CheckBox) v).isChecked()) {
                    selectedItems.add(items.get(position));
                } else {
                    // remove drops only the first matching entry from the selection list.
                    selectedItems.remove(items.get(position));
                }
                listener.onResult(position);
            }
        });

    }

    @Override
    public CheckItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_bottom_sheet1_adapter, parent, false);
        return new CheckItemViewHolder(v);
    }

    public static class CheckItemViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public CheckBox checkBox;

        public CheckItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txtTitle);
            checkBox = itemView.findViewById(R.id.chk12);
        }


    }

}
