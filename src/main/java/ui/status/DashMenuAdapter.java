/*
 * Shows a list of driver statuses as cards, with at most one enabled card highlighted as selected.
 * The selected index lives in selectedPosition, where -1 means none. A card click or
 * setSelectedPosition changes it and calls notifyDataSetChanged, which rebinds every row so that
 * onBindViewHolder repaints each card as highlighted, plain or disabled. Only a click that changes
 * the selection reaches the OnDashMenuClickListener; setSelectedPosition updates without telling
 * it.
 */
package ui.status;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.ixletro.model.editgrid.BcDriverStatus;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class DashMenuAdapter extends RecyclerView.Adapter<DashMenuAdapter.DashMenuViewHolder>{

    private final Context context;
    private final ArrayList<BcDriverStatus> driverStatusList;
    private final OnDashMenuClickListener listener;

    /**
     * -1 means nothing is selected. Any other value is used by getSelectedItem as an index into
     * driverStatusList and is compared with row positions in onBindViewHolder.
     */
    private int selectedPosition = -1;

    public DashMenuAdapter(Context context,  ArrayList<BcDriverStatus> driverStatusList,  OnDashMenuClickListener listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(driverStatusList, "driverStatusList");
        Intrinsics.checkNotNullParameter(listener, "mOnDashMenuClickListener");
        this.context = context;
        this.driverStatusList = driverStatusList;
        this.listener = listener;
    }

    /**
     * An orange title, an orange-bordered background and an orange icon tint mark the selected
     * card. mutate() gives this row's icon drawable its own state, so the tint does not spread to
     * other views that share the same image.
     */
    private final void highlightSelected(final DashMenuViewHolder holder, BcDriverStatus driverStatus) {
        holder.getTitleView().setTextColor(Color.parseColor("#EE8146"));
        holder.getCardView().setBackgroundResource(R.drawable.orange_border_with_white_bg1);
        DrawableCompat.setTint(DrawableCompat.wrap(holder.getIconView().getDrawable().mutate()),
                ContextCompat.getColor(this.context, R.color.my_orange_highlighter));
    }

/**
 * Reverses highlightSelected with grey text, the plain layout background and a light-grey icon
 * tint, again on a mutated drawable.
 */
private final void unhighlight(final DashMenuViewHolder holder,  BcDriverStatus driverStatus) {
    holder.getTitleView().setTextColor(Color.parseColor("#a7a8ac"));
    holder.getCardView().setBackgroundResource(R.color.layout_background);
    DrawableCompat.setTint(DrawableCompat.wrap(holder.getIconView().getDrawable().mutate()),
            ContextCompat.getColor(this.context, R.color.my_ltgray));
}

    /**
     * Clicking the card that is already selected does nothing. For example, with position 2
     * selected, a click on 2 neither rebinds nor notifies, while a click on 4 stores 4, rebinds
     * all rows and reports 4 to the listener.
     */
    private static final void onItemClicked(DashMenuAdapter adapter, int position, View view) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        if (adapter.selectedPosition != position) {
            adapter.selectedPosition = position;
            adapter.notifyDataSetChanged();
            adapter.listener.onItemSelected(position);
        }
    }


    @Override
    public DashMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_bc_driver_status_list, parent, false);
        Intrinsics.checkNotNullExpressionValue(itemView, "from(parent.context).inf…status_list,parent,false)");
       return new DashMenuViewHolder(itemView);
    }

    /**
     * Sets the selection without calling the listener. The value should be -1 or a valid index,
     * since getSelectedItem reads the list at it.
     */
    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
        this.notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
       return this.driverStatusList.size();
    }
    /**
     * Returns null when nothing is selected; otherwise it reads the list at selectedPosition,
     * which throws if the list has shrunk below that index.
     */
    public final BcDriverStatus getSelectedItem() {
        return this.selectedPosition != -1 ? this.driverStatusList.get(this.selectedPosition) : null;
    }

    @Override
    public void onBindViewHolder(DashMenuViewHolder holder, int position) {

        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.getIconView().setImageResource(driverStatusList.get(position).getDrawableImageId());
        holder.getTitleView().setText(driverStatusList.get(position).getTitle());
        // Enabled rows get the normal card look and go through the selection styling. Disabled
        // rows are drawn flat on a light-grey background with grey text, their card is disabled,
        // and they skip the selection styling.
        if (driverStatusList.get(position).isEnable()) {

            holder.getCardView().setCardBackgroundColor(ContextCompat.getColor(this.context, R.color.layout_background));

            holder.getCardView().setCardElevation(this.context.getResources().getDimension(R.dimen.dash_card_elevation));
            // Sets the base text colour, which highlightSelected or unhighlight then overrides
            // just below.
            holder.getTitleView().setTextColor(ContextCompat.getColor(this.context, R.color.TextColor));
            holder.getCardView().setEnabled(true);
            if (this.selectedPosition == position) {
                Object item = this.driverStatusList.get(position);
                Intrinsics.checkNotNullExpressionValue(item, "driverStatusList[position]");
                this.highlightSelected(holder, (BcDriverStatus)item);
            } else {
                Object item = this.driverStatusList.get(position);
                Intrinsics.checkNotNullExpressionValue(item, "driverStatusList[position]");
                this.unhighlight(holder, (BcDriverStatus)item);
            }
            // The listener captures this row's position at bind time. Because every selection
            // change rebinds all rows, the captured value is refreshed with each change.
            holder.getCardView().setOnClickListener((view -> onItemClicked(this, position, view)));
        } else {
            holder.getCardView().setEnabled(false);
            holder.getCardView().setCardBackgroundColor(Color.parseColor("#f8f8f8"));
            holder.getCardView().setBackgroundColor(Color.parseColor("#f8f8f8"));
            holder.getCardView().setCardElevation(0.0f);
            holder.getTitleView().setTextColor(Color.LTGRAY);
        }
    }


    public interface OnDashMenuClickListener {
         void onItemSelected(int position);
    }
    public static final class DashMenuViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private CardView cardView;

        /**
         * Looks up the icon, title and card views once per inflated row so that each bind reuses
         * them; a missing id makes the null check throw here.
         */
        public DashMenuViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View it = itemView.findViewById(R.id.imgDashIcon);
            Intrinsics.checkNotNullExpressionValue(it, "itemView.findViewById(R.id.imgDashIcon)");
            this.iconView = (ImageView)it;
            View view = itemView.findViewById(R.id.tvDashMenuTitle);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.tvDashMenuTitle)");
            this.titleView = (TextView)view;
            view = itemView.findViewById(R.id.cvDash);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.cvDash)");
            this.cardView = (CardView)view;
        }

        public final CardView getCardView() {
            return this.cardView;
        }
        public final ImageView getIconView() {
            return this.iconView;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }
    }
}
