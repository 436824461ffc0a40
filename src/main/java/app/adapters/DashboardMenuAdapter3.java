/*
 * Shows a menu of Badge cards in two looks: checked items get the normal background, elevation and
 * an icon tinted with a fixed color, and unchecked items get a flat light background with
 * light-gray text and icon. Every view type inflates the same layout, and the holder built most
 * recently is also exposed through the public lastViewHolder field. Each holder forwards a tap to
 * the listener only when the item at its current adapter position is checked. Because holders are
 * reused for rows in either state, each bind sets every styled property in both branches.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model2.Badge;

import com.velravia.mapp.R;

import java.util.List;

public class DashboardMenuAdapter3 extends RecyclerView.Adapter<DashboardMenuAdapter3.DashboardMenuViewHolder> {

    List<Badge> items;
    Context context;
    OnMenuItemClickListener listener;
    /**
     * Replaced on each onCreateViewHolder call, so it refers to the holder created last and is not
     * tied to any particular position.
     */
    public DashboardMenuViewHolder lastViewHolder;

    public DashboardMenuAdapter3(Context context, List<Badge> items,
                                 OnMenuItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Titles equal to "Register now", ignoring case, get type 1 and all others get type 0.
        // Every type builds the same holder below.
        if (items.get(position).title.equalsIgnoreCase("Register now")) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(DashboardMenuViewHolder holder, int pos) {
        holder.titleText.setText(items.get(pos).title);

        Badge badge = items.get(pos);

        // badge.iconRes is used for both the tint source and the icon.
        if (badge.checked) {
            // Both branches set the same four things (card background, elevation, title color and
            // icon), so a recycled holder never keeps the other state's look.
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.layout_background));
            int mPixels = (int) context.getResources().getDimension(R.dimen.dash_card_elevation);
            holder.cardView.setCardElevation(mPixels);
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.TextColor));
            // Checked icons are tinted through DrawableCompat.wrap and setTint. mutate() keeps the
            // tint off the drawable state shared with other uses of the resource.
            Drawable wrappedDrawable1 = DrawableCompat.wrap(ContextCompat.getDrawable(context, items.get(pos).iconRes).mutate());
            DrawableCompat.setTint(wrappedDrawable1, Color.parseColor("#ee8146"));
            holder.iconView.setImageDrawable(wrappedDrawable1);
        } else {
            holder.cardView.setCardBackgroundColor(Color.parseColor("#f8f8f8"));
            holder.cardView.setCardElevation(0);
            holder.titleText.setTextColor(Color.LTGRAY);

            Drawable wrappedDrawable = ContextCompat.getDrawable(context, items.get(pos).iconRes).mutate();
            // SRC_IN keeps the icon's alpha shape and replaces its colors with light gray. The
            // earlier mutate() keeps this filter off the shared drawable state.
            wrappedDrawable.setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);

            holder.iconView.setImageDrawable(wrappedDrawable);
        }
    }

    @Override
    public DashboardMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        DashboardMenuViewHolder holder;

        // Types 1 and 0, and any other value, all inflate the same layout and build the same
        // holder class.
        switch (viewType) {
            case 1: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_dashboard1_child_items, parent, false);
                holder = new DashboardMenuViewHolder(v, this.listener);

                break;
            }

            case 0: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_dashboard1_child_items, parent, false);
                holder = new DashboardMenuViewHolder(v, this.listener);

                break;
            }
            default: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_dashboard1_child_items, parent, false);
                holder = new DashboardMenuViewHolder(v, this.listener);
            }
        }

        lastViewHolder = holder;

        return holder;
    }

    public interface OnMenuItemClickListener {
        void onItemClick(int position);
    }

    public class DashboardMenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iconView;
        TextView titleText;
        CardView cardView;
        OnMenuItemClickListener listener;

        public DashboardMenuViewHolder(View itemView, OnMenuItemClickListener listener) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.imgDash1Icon);
            titleText = (TextView) itemView.findViewById(R.id.txtDash1MenuTitle);
            cardView = (CardView) itemView.findViewById(R.id.cvDash1);
            this.listener = listener;
            itemView.setOnClickListener(this);
            // counterLayout is only a local variable here, so this holder keeps no reference to
            // it.
            LinearLayout counterLayout = (LinearLayout) itemView.findViewById(R.id.lnCounter);
        }

        @Override
        public void onClick(View view) {
            // The item is looked up by the row's current adapter position at tap time, and the
            // same position is what the listener receives.
            if (items.get(getAdapterPosition()).checked) {
                listener.onItemClick(getAdapterPosition());
            }
        }
    }
}
