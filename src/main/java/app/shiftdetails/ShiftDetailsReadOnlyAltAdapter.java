/*
 * Fills read-only rows from a list of shift detail models, each row showing a title, a value and
 * an edit icon. The icon's look and its tap handling depend on the entry's status, key and
 * hideYesterdayCall fields. The list passed to the constructor is kept as is and read again on
 * each bind, so the caller's changes need a RecyclerView notify call. Rows are inflated in
 * onCreateViewHolder and their views cached in AltShiftDetailsViewHolder. Taps on an enabled edit
 * area go through onEditLayoutClick to AltShiftDetailsClickListener.onEditClick with the row's
 * position.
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

public final class ShiftDetailsReadOnlyAltAdapter extends RecyclerView.Adapter<ShiftDetailsReadOnlyAltAdapter.AltShiftDetailsViewHolder> {
   /**
    * Needed only to fetch and tint the edit drawables.
    */
   private final Context context;

    /**
     * Invoked without a null check whenever an enabled edit area is tapped, so it must be set
     * before such rows appear.
     */
    private final AltShiftDetailsClickListener clickListener;

    /**
     * Held by reference; item count and every bind read from it directly.
     */
    private final ArrayList<ShiftDetailsAdapterModel> shiftDetails;

    public ShiftDetailsReadOnlyAltAdapter(ArrayList<ShiftDetailsAdapterModel> shiftDetailsList,
                                          Context context,
                                          AltShiftDetailsClickListener onNewTodayReadOnly1ListClickListener) {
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
    public void onBindViewHolder(ShiftDetailsReadOnlyAltAdapter.AltShiftDetailsViewHolder holder, int position) {
        ShiftDetailsAdapterModel shiftDetailsModel = this.shiftDetails.get(position);
        ShiftDetailsAdapterModel shiftDetailsModelItem = shiftDetailsModel;
        // A recycled holder still carries the previous row's state, so the sub-value is hidden and
        // the old click handler removed before anything else.
        holder.getSubValueView().setVisibility(View.GONE);
        holder.getEditLayout().setOnClickListener(null);

        CharSequence key = shiftDetailsModelItem.getKey();
        // Null or empty text shows " N/A " with its surrounding spaces. The value field below is
        // handled the same way.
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

        // A non-empty status decides the icon. "1" shows the orange edit icon and wires the click.
        // Anything else, e.g. "0", shows a disabled light pencil. An empty status hides the
        // icon.
        if(((shiftDetailsModelItem.getStatus().length() > 0)!=false)) {
            if (shiftDetailsModelItem.getStatus().contentEquals("1")) {
                @Nullable
                Drawable drawable = ContextCompat.getDrawable(this.context, R.drawable.ic_edit_item);
                if (drawable != null) {
                    // The SRC_IN filter keeps the icon's outline and paints it entirely in the
                    // tint colour.
                    drawable.setColorFilter(ContextCompat.getColor(this.context, R.color.icon_orange), PorterDuff.Mode.SRC_IN);
                }
                holder.getEditIcon().setBackground(drawable);
                holder.getEditIcon().setVisibility(View.VISIBLE);
                // The handler is set only in this branch, and the reset above clears it for every
                // other row. It passes along the position from this bind.
                holder.getEditLayout().setOnClickListener((listener) -> {
                    onEditLayoutClick(ShiftDetailsReadOnlyAltAdapter.this, position, listener);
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

        // These overrides run after the status block and win over it. For example, key "Rule Set"
        // with status "1" first shows the orange icon, then ends INVISIBLE. A null key would throw
        // here, although the title check allowed one.
        if(shiftDetailsModelItem.getKey().contentEquals("Rule Set")){
            holder.getEditIcon().setVisibility(View.INVISIBLE);
        }
       // "0" in hideYesterdayCall hides the icon regardless of status. The field must be non-null.
       if(shiftDetailsModelItem.getHideYesterdayCall().contentEquals("0")){
           holder.getEditIcon().setVisibility(View.INVISIBLE);
        }
        // The "Edit" word beside the icon shows and hides with it.
        holder.getEditLayout().setVisibility(holder.getEditIcon().getVisibility());
    }

    @NonNull
    @Override
    public ShiftDetailsReadOnlyAltAdapter.AltShiftDetailsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
        // RecyclerView attaches rows itself, hence false. The parent still supplies layout params.
        // viewType plays no part, so every row uses this layout.
        @NonNull
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.new_layout_logs_read1_only_list_item3, parent, false);
        return new ShiftDetailsReadOnlyAltAdapter.AltShiftDetailsViewHolder(view);
    }

    /**
     * Forwards only the row position to the adapter's listener.
     */
    private static final void onEditLayoutClick(ShiftDetailsReadOnlyAltAdapter adapter, int position, View view) {
        adapter.clickListener.onEditClick(position);
    }

    /**
     * Receives the list index, as of bind time, of the row whose edit area was tapped.
     */
    public interface AltShiftDetailsClickListener {
        void onEditClick(int position);
    }

    /**
     * Resolves the row's five child views once per inflated row so later binds don't search the
     * tree again.
     */
    public static final class AltShiftDetailsViewHolder extends RecyclerView.ViewHolder {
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
        * The ids must all be present in the row layout, since findViewById yields null for a
        * missing one and the getters return it unchecked.
        */
       public AltShiftDetailsViewHolder(@NonNull View itemView) {
           super(itemView);
           this.titleView = itemView.findViewById(R.id.txtTitleReadOnly1);
           this.valueView = itemView.findViewById(R.id.txtValue);
           this.subValueView = itemView.findViewById(R.id.txtSubValue);
           this.editIcon = itemView.findViewById(R.id.ivEdit);
           this.editLayout = itemView.findViewById(R.id.llEdit);
       }
   }
}
