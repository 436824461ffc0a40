/*
 * Binds a list of Production items to RecyclerView rows that show a name, an optional dotco name
 * and edit and delete buttons. The adapter reads the caller's list directly for the item count and
 * for each bind. Each button's listener reads the holder's adapter position when the click happens
 * and forwards it to the ProductionActionListener through a debounce. That debounce uses one
 * lastClickTime for both buttons and every row, so an accepted click blocks all edit and delete
 * clicks for two seconds.
 */
package app.production;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.ixletro.model.productionlist.Production;

import java.util.ArrayList;

public final class ProductionListAdapter extends RecyclerView.Adapter<ProductionListAdapter.ProductionViewHolder> {

    /**
     * This is the caller's list itself, not a copy, so getItemCount and onBindViewHolder see
     * whatever it holds when they run.
     */
    private final ArrayList<Production> productions;
    private final ProductionActionListener listener;
    /**
     * Holds the elapsedRealtime of the last accepted click and is 0 before the first one. It is
     * shared by edit and delete.
     */
    private long lastClickTime;

    /**
     * Receives adapter positions, not Production objects, so the receiver has to look up the item
     * itself.
     */
    public interface ProductionActionListener {
        void onEdit(int position);
        void onDelete(int position);
    }

    public ProductionListAdapter(ArrayList<Production> productionList, ProductionActionListener mOnClickListener) {
        productions = productionList;
        listener = mOnClickListener;
    }

    /**
     * Passes the holder's current adapter position to the listener.
     */
    private static final void onEditClicked(ProductionListAdapter adapter, int position, View view) {
        // Ignore clicks within two seconds of the last one
        if (SystemClock.elapsedRealtime() - adapter.lastClickTime < 2000) {
            return;
        }
        // Only accepted clicks move the timestamp. After a click at 10000 ms, a click at 11500 ms
        // gives a difference of 1500, which is below 2000, so it is dropped. A click at 12000 ms
        // gives a difference of 2000, which is not below 2000, so it passes.
        adapter.lastClickTime = SystemClock.elapsedRealtime();
        adapter.listener.onEdit(position);
    }

    /**
     * Uses the same lastClickTime as the edit path, so an edit click also blocks delete clicks for
     * two seconds, and the reverse.
     */
    private static final void onDeleteClicked(ProductionListAdapter adapter, int position, View view) {
        // Ignore clicks within two seconds of the last one
        if (SystemClock.elapsedRealtime() - adapter.lastClickTime < 2000) {
            return;
        }
        adapter.lastClickTime = SystemClock.elapsedRealtime();
        adapter.listener.onDelete(position);
    }

    @Override
    public ProductionViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_production_list, parent, false);
        return new ProductionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return productions.size();
    }

    @Override
    public void onBindViewHolder(ProductionViewHolder holder, int i) {
        holder.getNameView().setText(productions.get(i).getProduction_name());
        // The name is read once for the emptiness check, and the getter is called again below to
        // set the text.
        CharSequence dotco_name = productions.get(i).getDotco_name();
        if (dotco_name == null || dotco_name.length() == 0) {
            // A null or empty name takes no space. Both branches set visibility because holders
            // are reused.
            holder.getDotcoView().setVisibility(View.GONE);
        } else {
            holder.getDotcoView().setVisibility(View.VISIBLE);
            holder.getDotcoView().setText(productions.get(i).getDotco_name());
        }

        // Visibility is set to VISIBLE on every bind, so a reused holder shows the button whatever
        // state it was left in.
        holder.getEditButton().setVisibility(View.VISIBLE);
        // A new listener replaces the old one on each bind. It reads the position at click time
        // instead of capturing i, so items moved after binding still report their current
        // position.
        holder.getEditButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // NO_POSITION means the holder no longer maps to an item, for example during
                // removal. The click is dropped before the debounce timestamp is touched.
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                ProductionListAdapter.onEditClicked(ProductionListAdapter.this, pos, v);
            }
        });
        holder.getDeleteButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                ProductionListAdapter.onDeleteClicked(ProductionListAdapter.this, pos, v);
            }
        });
    }

    /**
     * Looks up the row's child views once, when the holder is created, so binding only sets their
     * contents.
     */
    public static final class ProductionViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private LinearLayout editButton;
        private LinearLayout deleteButton;
        private TextView dotcoView;

        public ProductionViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.txtName);
            this.editButton = itemView.findViewById(R.id.imgEdit);
            this.deleteButton = itemView.findViewById(R.id.imgDelete);
            this.dotcoView = itemView.findViewById(R.id.tvDotco);
        }

        public final LinearLayout getDeleteButton() {
            return deleteButton;
        }

        public final LinearLayout getEditButton() {
            return editButton;
        }

        public final TextView getDotcoView() {
            return dotcoView;
        }

        public final TextView getNameView() {
            return nameView;
        }
    }
}
