/*
 * Shows shift detail entries in a read-only list, one row per entry, with a title, a value and a
 * status-driven edit icon. The adapter stores the caller's list by reference and reads it again on
 * every bind, so RecyclerView must be notified before edits to that list appear.
 * onCreateViewHolder inflates a row, and ShiftDetailsViewHolder finds its five child views once.
 * onBindViewHolder then fills those views from the model at the bound position. When a row with
 * status "1" has its edit area tapped, onEditLayoutClick passes that row's position to the
 * caller's ShiftDetailsClickListener.
 */
package app.shiftdetails;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.ixletro.model.ShiftDetailsAdapterModel;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public final class ShiftDetailsReadOnlyAdapter extends RecyclerView.Adapter<ShiftDetailsReadOnlyAdapter.ShiftDetailsViewHolder> {
   /**
    * Used only to load and tint the two edit drawables.
    */
   private final Context context;

    /**
     * Called without a null check, so it must be non-null before a status "1" row can be tapped.
     */
    private final ShiftDetailsClickListener clickListener;

    /**
     * The caller's own list; getItemCount and onBindViewHolder both index into it directly.
     */
    private final ArrayList<ShiftDetailsAdapterModel> shiftDetails;

    public ShiftDetailsReadOnlyAdapter(ArrayList<ShiftDetailsAdapterModel> shiftDetailsList,
                                       Context context,
                                       ShiftDetailsClickListener onNewTodayReadOnly1ListClickListener) {
        super();
        this.shiftDetails = shiftDetailsList;
        this.context = context;
        this.clickListener = onNewTodayReadOnly1ListClickListener;
    }

    @Override
    public int getItemCount() {
        return this.shiftDetails.size();
    }

    @Override
    public void onBindViewHolder(ShiftDetailsViewHolder holder, int position) {
        ShiftDetailsAdapterModel shiftDetailsModel = this.shiftDetails.get(position);
        ShiftDetailsAdapterModel shiftDetailsModelItem = shiftDetailsModel;
        // Holders are recycled, so the sub-value line and any click handler left from an earlier
        // row are reset first. Without this, a row could keep another row's tap target.
        holder.getSubValueView().setVisibility(View.GONE);
        holder.getEditLayout().setOnClickListener(null);

        CharSequence key = shiftDetailsModelItem.getKey();
        // A null key and a zero-length key both show " N/A ", spaces included. The value below
        // uses the same rule.
        if (key != null && key.length() != 0) {
            holder.getTitleView().setText(shiftDetailsModelItem.getKey());
        } else {
            holder.getTitleView().setText(" N/A ");
        }

        CharSequence value = shiftDetailsModelItem.getValue();
        if (value != null && value.length() != 0) {
            holder.getValueView().setText(shiftDetailsModelItem.getValue());
        } else {
            holder.getValueView().setText(" N/A ");
        }

        // Only a non-empty status touches the icon. "1" gives the orange edit icon and a click
        // handler on the edit area. Any other value, such as "0" or "2", gives the light pencil
        // icon with the icon disabled. An empty status hides the icon.
        if(((shiftDetailsModelItem.getStatus().length() > 0)!=false)) {
            if (shiftDetailsModelItem.getStatus().contentEquals("1")) {
                @Nullable
                Drawable drawable = ContextCompat.getDrawable(this.context, R.drawable.ic_edit_item);
                if (drawable != null) {
                    // SRC_IN keeps the drawable's shape and replaces its colours with the tint, so
                    // the icon shows in solid orange.
                    drawable.setColorFilter(ContextCompat.getColor(this.context, R.color.icon_orange), PorterDuff.Mode.SRC_IN);
                }
                holder.getEditIcon().setBackground(drawable);
                holder.getEditIcon().setVisibility(View.VISIBLE);
                // The lambda captures the position passed to this bind, and that number is what
                // the listener receives.
                holder.getEditLayout().setOnClickListener((listener) -> {
                    onEditLayoutClick(ShiftDetailsReadOnlyAdapter.this, position, listener);
                });
            } else {
                holder.getEditIcon().setVisibility(View.VISIBLE);
                holder.getEditIcon().setEnabled(false);
                @Nullable
                Drawable drawable = ContextCompat.getDrawable(this.context, R.drawable.ic_edit_item_pencil);
                if (drawable != null) {
                    drawable.setColorFilter(ContextCompat.getColor(this.context, R.color.icon_light), PorterDuff.Mode.SRC_IN);
                }
                holder.getEditIcon().setBackground(drawable);
            }

        } else {
            holder.getEditIcon().setVisibility(View.INVISIBLE);
        }

        // These two checks come after the status block so they can override it. A row keyed "Rule
        // Set" with status "1" still ends with an INVISIBLE icon. getKey() must be non-null here,
        // even though the title check above allowed null.
        if(shiftDetailsModelItem.getKey().contentEquals("Rule Set")){
            holder.getEditIcon().setVisibility(View.INVISIBLE);
        }
       // A hideYesterdayCall of "0" hides the icon whatever the status is. This call also needs a
       // non-null value.
       if(shiftDetailsModelItem.getHideYesterdayCall().contentEquals("0")){
           holder.getEditIcon().setVisibility(View.INVISIBLE);
        }
        // The "Edit" word beside the icon shows and hides with it.
        holder.getEditLayout().setVisibility(holder.getEditIcon().getVisibility());
    }

    @NonNull
    @Override
    public ShiftDetailsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
        // attachToParent is false because RecyclerView adds the row itself. The parent is still
        // passed so the row's layout params are built for it. Every view type gets this single
        // layout.
        @NonNull
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.new_layout_logs_read1_only_list_item3, parent, false);
        return new ShiftDetailsViewHolder(view);
    }

    /**
     * Static helper reached from the click lambda. It forwards only the position to the adapter's
     * listener.
     */
    private static final void onEditLayoutClick(ShiftDetailsReadOnlyAdapter adapter, int position, View view) {
        adapter.clickListener.onActionClick(position);
    }

    /**
     * Called with the list index the tapped row had when it was bound.
     */
    public interface ShiftDetailsClickListener {
        void onActionClick(int position);
    }

    /**
     * Looks up the row's child views once, at inflation, so each bind reuses them without
     * searching the view tree.
     */
    public static final class ShiftDetailsViewHolder extends RecyclerView.ViewHolder {
       private TextView titleView;
       private TextView valueView;
       private TextView subValueView;
       private ImageView editIcon;
       private LinearLayout editLayout;

        @NotNull
        public final TextView getTitleView() {
        return this.titleView;
    }

        @NotNull
        public final TextView getValueView() {
        return this.valueView;
    }

        @NotNull
        public final TextView getSubValueView() {
        return this.subValueView;
    }

        @NotNull
        public final ImageView getEditIcon() {
        return this.editIcon;
    }

        @NotNull
        public final LinearLayout getEditLayout() {
        return this.editLayout;
    }

       /**
        * Each id must exist in the row layout. findViewById returns null otherwise, and the
        * getters would hand out that null.
        */
       public ShiftDetailsViewHolder(@NonNull View itemView) {
           super(itemView);
           this.titleView = itemView.findViewById(R.id.txtTitleReadOnly1);
           this.valueView = itemView.findViewById(R.id.txtValue);
           this.subValueView = itemView.findViewById(R.id.txtSubValue);
           this.editIcon = itemView.findViewById(R.id.ivEdit);
           this.editLayout = itemView.findViewById(R.id.llEdit);
       }
   }
}
