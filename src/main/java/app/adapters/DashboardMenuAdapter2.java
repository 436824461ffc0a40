/*
 * Turns a TileInfo list into dashboard cards for a RecyclerView and passes taps to a
 * DashMenuClickListener. getItemViewType picks one of two card layouts from each tile's count
 * text, and onCreateViewHolder inflates that layout into a DashViewHolder. onBindViewHolder then
 * fills in the title, badge and icon, styles the card as active or grayed out, and wires the
 * click. All rows share one lastClickTime, so an accepted tap on any card blocks taps on every
 * card for the next 500 ms.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;

import app.model2.TileInfo;

import java.util.ArrayList;

public final class DashboardMenuAdapter2 extends RecyclerView.Adapter<DashboardMenuAdapter2.DashViewHolder> {
    /**
     * Only the reference is stored. getItemCount and every bind read this list directly, so
     * callers must notify the adapter after changing it.
     */
    private final ArrayList<TileInfo> items;
    private final Context context;
    /**
     * Receives the row position of each tap that gets past the debounce in debouncedClick.
     */
    private final DashboardMenuAdapter2.DashMenuClickListener listener;

    public DashboardMenuAdapter2(ArrayList<TileInfo> arrDashMenu, Context context, DashboardMenuAdapter2.DashMenuClickListener mOnNewDashMenuClickListener) {
        super();
        this.items = arrDashMenu;
        this.context = context;
        this.listener = mOnNewDashMenuClickListener;
        // Fixed at 1. defaultViewType is never assigned and stays at the int default 0, so the two
        // view types always differ.
        registeredViewType = 1;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * One timestamp for the whole adapter, starting at 0. Only accepted clicks update it.
     */
    private long lastClickTime;

    /**
     * Drops a tap that comes less than 500 ms after the last accepted one. It measures with
     * elapsedRealtime, which is monotonic, so changes to the wall clock have no effect. Example: a
     * tap accepted at 10000 ms makes a tap at 10300 fail (300 < 500), and lastClickTime stays
     * unchanged. A tap at 10550 then passes (550 >= 500).
     */
    private static final void debouncedClick(
            DashboardMenuAdapter2 adapter,
            int position,
            View view
    ) {
        // 500ms debounce
        if (SystemClock.elapsedRealtime() - adapter.lastClickTime < 500) {
            return;
        }
        // The stamp is taken before the listener runs, so a listener that throws has still started
        // a new 500 ms window.
        adapter.lastClickTime = SystemClock.elapsedRealtime();
        adapter.listener.onMenuClick(position);
    }


    /**
     * Compared first in onCreateViewHolder. It must stay different from registeredViewType, or the
     * "Register now" layout would never be inflated.
     */
    private int defaultViewType;
    private final int registeredViewType;

    @Override
    public int getItemViewType(int position) {
        // A case-insensitive match of the count text and "Register now" chooses the alternate layout.
        return kotlin.text.StringsKt.equals(this.items.get(position).getCount(), "Register now", true) ? this.registeredViewType : this.defaultViewType;
    }

    @Override
    public void onBindViewHolder(DashViewHolder holder, int position) {
        // The same count text also decides the layout in getItemViewType.
        holder.getTitleView().setText(this.items.get(position).getCount());
        // A new BadgeView is built on the counter layout at every bind, including binds of
        // recycled holders.
        app.widget.BadgeView badgeView = new app.widget.BadgeView(this.context, holder.getCounterLayout());
        // An empty tileId skips the badge step, so nothing is shown or hidden. A non-numeric
        // tileId makes parseInt throw NumberFormatException. Examples: "3" shows a badge reading
        // 3, while "0" or "-2" hide it.
        if (this.items.get(position).getTileId().length() > 0) {
            if (Integer.parseInt(this.items.get(position).getTileId()) > 0) {
                badgeView.setText(this.items.get(position).getTileId());
                badgeView.show();
            } else {
                badgeView.hide();
            }
        }
        // Sets the icon for tile names "1" to "5". Any other name leaves the holder's current
        // icon, and a null name throws NullPointerException. One of the branches below sets the
        // icon again in every case.
        switch (this.items.get(position).getTileName()) {
            case "1":
                holder.getIconView().setImageResource(R.drawable.ic_application_dash);
                break;
            case "2":
                holder.getIconView().setImageResource(R.drawable.icon_truck);
                break;
            case "3":
                holder.getIconView().setImageResource(R.drawable.ic_mapp_scan);
                break;
            case "4":
                holder.getIconView().setImageResource(R.drawable.carryover);
                break;
            case "5":
                holder.getIconView().setImageResource(R.drawable.ic_did_you_know);
                break;
        }
        // A showTile of exactly "1" (case-sensitive, null-safe) gives an active, raised card. Any
        // other value, null included, gives a flat, gray, disabled card with gray icons.
        if (kotlin.jvm.internal.Intrinsics.areEqual(this.items.get(position).getShowTile(), "1")) {
            holder.getCardView().setEnabled(true);
            holder.getCardView().setCardBackgroundColor(androidx.core.content.ContextCompat.getColor(this.context, R.color.layout_background));
            int dimension = (int) this.context.getResources().getDimension(R.dimen.dash_card_elevation);
            holder.getCardView().setCardElevation(dimension);
            holder.getTitleView().setTextColor(androidx.core.content.ContextCompat.getColor(this.context, R.color.TextColor));
            // Same icons as the switch above.
            switch (this.items.get(position).getTileName()) {
                case "1":
                    holder.getIconView().setImageResource(R.drawable.ic_application_dash);
                    break;
                case "2":
                    holder.getIconView().setImageResource(R.drawable.icon_truck);
                    break;
                case "3":
                    holder.getIconView().setImageResource(R.drawable.ic_mapp_scan);
                    break;
                case "4":
                    holder.getIconView().setImageResource(R.drawable.carryover);
                    break;
                case "5":
                    holder.getIconView().setImageResource(R.drawable.ic_did_you_know);
                    break;
            }
        } else {
            // Taps on a disabled card do not fire its click listener, so grayed tiles never reach
            // debouncedClick.
            holder.getCardView().setEnabled(false);
            holder.getCardView().setCardBackgroundColor(Color.parseColor("#f8f8f8"));
            holder.getCardView().setCardElevation(0.0F);
            holder.getTitleView().setTextColor(Color.LTGRAY);
            switch (this.items.get(position).getTileName()) {
                case "1":
                    holder.getIconView().setImageResource(R.drawable.ic_mappapplication_gray);
                    break;
                case "2":
                    holder.getIconView().setImageResource(R.drawable.ic_hos_gray);
                    break;
                case "3":
                    holder.getIconView().setImageResource(R.drawable.ic_mappscan_gray);
                    break;
                case "4":
                    holder.getIconView().setImageResource(R.drawable.ic_carryover_gray);
                    break;
                case "5":
                    holder.getIconView().setImageResource(R.drawable.ic_did_you_know_gray);
                    break;
            }
        }
        // The lambda keeps the position this row was bound with, and that position is what the
        // listener receives.
        holder.getCardView().setOnClickListener(v ->
                debouncedClick(this, position, v)
        );
    }


    /**
     * Type 0 gets the default layout and type 1 gets the alternate one. Any other type also falls
     * back to the default layout.
     */
    @Override
    public DashViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == this.defaultViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dashboard_child_items, parent, false);
            return new DashViewHolder(view);
        } else if (viewType == this.registeredViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dashboard_child_items1, parent, false);
            return new DashViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dashboard_child_items, parent, false);
            return new DashViewHolder(view);
        }
    }

    public interface DashMenuClickListener {
        void onMenuClick(int position);
    }

    /**
     * Looks up the four child views once, when the holder is created. Both dashboard layouts need
     * these ids, or the matching getter returns null.
     */
    public static final class DashViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final ImageView iconView;
        private final CardView cardView;
        private final LinearLayout counterLayout;

        public final TextView getTitleView() {
            return this.titleView;
        }

        public final ImageView getIconView() {
            return this.iconView;
        }

        public final CardView getCardView() {
            return this.cardView;
        }

        public final LinearLayout getCounterLayout() {
            return this.counterLayout;
        }

        public DashViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.txtDashMenuTitle);
            this.iconView = itemView.findViewById(R.id.imgDashIcon);
            this.cardView = itemView.findViewById(R.id.cvDash);
            this.counterLayout = itemView.findViewById(R.id.lnCounter);
        }
    }
}
