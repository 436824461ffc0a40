/*
 * Shows each Badge as a dashboard card with its title and an icon tinted with a fixed color, and
 * adds a counter badge only on the tile titled "MAPPrecaps". onCreateViewHolder inflates one
 * layout for every view type, and each holder looks up its views once and keeps the listener given
 * to its constructor. A tap reaches that listener only while the row still has an adapter position
 * and its Badge is checked, so taps on unchecked cards do nothing. The adapter keeps a reference
 * to the caller's list, so the caller must notify the adapter after changing that list.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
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
import app.widget.BadgeView;

import com.velravia.mapp.R;

import java.util.ArrayList;

public class DashboardAdapter2 extends RecyclerView.Adapter<DashboardAdapter2.DashboardViewHolder> {

    ArrayList<Badge> items;
    Context context;
    OnDashboardItemClickListener listener;

    public DashboardAdapter2(Context context, ArrayList<Badge> items,
                             OnDashboardItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Titles equal to "Register now", ignoring case, get type 1 and all others get type 0. Both
     * types inflate the same layout here, so the type only keeps such rows in a separate
     * RecyclerView recycling pool.
     */
    @Override
    public int getItemViewType(int position) {

        if (items.get(position).title.equalsIgnoreCase("Register now")) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(DashboardViewHolder holder, int position) {

        holder.titleText.setText(items.get(position).title);

        Badge badge = items.get(position);

        // For this tile, badge.recapCount holds the counter as a numeric string. A non-numeric value
        // makes parseInt throw NumberFormatException. A value above 0 is shown, and 0 or below
        // hides the badge.
        if (badge.title.equalsIgnoreCase("MAPPrecaps")) {
            // A new BadgeView is built on counterLayout each time this tile is bound, and the
            // parsed count decides whether it shows or hides.
            BadgeView badgeView = new BadgeView(context, holder.counterLayout);
            if (Integer.parseInt(badge.recapCount) > 0) {
                badgeView.setText(badge.recapCount);
                badgeView.show();
            } else {
                badgeView.hide();
            }
        }

        // Background, elevation, text color and icon are set on every bind because holders are
        // reused across rows.
        holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.layout_background));
        int mPixels = (int) context.getResources().getDimension(R.dimen.dash_card_elevation);
        holder.cardView.setCardElevation(mPixels);
        holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.TextColor));
        // mutate() gives this drawable its own state, so tinting it does not recolor other places
        // that use the same icon resource.
        Drawable wrappedDrawable1 = DrawableCompat.wrap(ContextCompat.getDrawable(context, items.get(position).iconRes).mutate());
        DrawableCompat.setTint(wrappedDrawable1, Color.parseColor("#ee8146"));

        holder.iconView.setImageDrawable(wrappedDrawable1);
    }

    @Override
    public DashboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_dashboard1_child_items, parent, false);
        DashboardViewHolder holder = new DashboardViewHolder(v, this.listener);

        return holder;
    }

    public interface OnDashboardItemClickListener {
        void onItemClick(int position);
    }

    public class DashboardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iconView;
        TextView titleText;
        CardView cardView;
        OnDashboardItemClickListener listener;
        LinearLayout counterLayout;

        public DashboardViewHolder(View itemView, OnDashboardItemClickListener listener) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.imgDash1Icon);
            titleText = (TextView) itemView.findViewById(R.id.txtDash1MenuTitle);
            cardView = (CardView) itemView.findViewById(R.id.cvDash1);
            this.listener = listener;
            itemView.setOnClickListener(this);

            counterLayout = (LinearLayout) itemView.findViewById(R.id.lnCounter);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION while a row is being removed or the data
            // awaits layout. The check keeps items.get from receiving that value.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && items.get(position).checked) {
                listener.onItemClick(position);
            }
        }
    }
}
