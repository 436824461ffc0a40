/*
 * Binds dashboard badges to cards, styling enabled (checked) badges with an orange-tinted icon and
 * elevation, and disabled ones as flat gray cards without a click handler. Clicks on enabled cards
 * go through the static onMenuClick helper, which passes the bound index and badge title to the
 * MenuClickListener. The Kotlin Intrinsics checks throw at once on null arguments or values rather
 * than failing later. Each bind sets both the image and background slots and the click handler, so
 * a reused holder keeps no styling from its earlier row.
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

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.MenuClickListener;
import app.model2.Badge;

import com.velravia.mapp.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Holds the caller's badge list, not a copy, so later changes to that list show up once the
 * adapter is notified.
 */
public final class DashboardMenuAdapter extends RecyclerView.Adapter<DashboardMenuAdapter.DashboardMenuViewHolder> {
    private final Context context;
    private final List<Badge> menuItems;
    private final MenuClickListener clickListener;

    public DashboardMenuAdapter(Context context, List<? extends Badge> bcDBMenuList, MenuClickListener listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(bcDBMenuList, "bcDBMenuList");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.context = context;
        // The cast only changes the static type; the list object is the same one passed in.
        this.menuItems = (List<Badge>) bcDBMenuList;
        this.clickListener = listener;
    }

    /**
     * Receives the index captured when the card was bound, not the holder's current position, so
     * it is only right while the list is not shifted without rebinding.
     */
    private static final void onMenuClick(DashboardMenuAdapter adapter, int index, Badge dashMenu, View view) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        Intrinsics.checkNotNullParameter(dashMenu, "$dashMenu");
        MenuClickListener listener = adapter.clickListener;
        String title = dashMenu.title;
        // Throws if the badge title is null, so the listener always gets a non-null title.
        Intrinsics.checkNotNullExpressionValue(title, "dashMenu.title");
        listener.onMenuItemClick(index, title);
    }

    public int getItemCount() {
        return menuItems.size();
    }

    public void onBindViewHolder(DashboardMenuViewHolder holder, int index) {
        DashboardMenuAdapter adapter = this;
        Intrinsics.checkNotNullParameter(holder, "holder");
        Badge dashMenu = menuItems.get(index);
        holder.getTitleView().setText(dashMenu.title);
        if(dashMenu.checked)
        {
            // Enabled cards get a fresh listener on every bind, replacing any left by an earlier
            // row.
            holder.getCardView().setOnClickListener((clickView) -> onMenuClick(adapter, index, dashMenu, clickView));
            holder.getCardView().setCardBackgroundColor(ContextCompat.getColor(context, R.color.layout_background));
            // The dimension is converted to pixels and truncated, so 4.5 becomes 4.
            holder.getCardView().setCardElevation((int)context.getResources().getDimension(R.dimen.dash_card_elevation));
            holder.getTitleView().setTextColor(ContextCompat.getColor(context, R.color.TextColor));
            // A new drawable is loaded from the resource on each bind and then wrapped for
            // tinting.
            Drawable mutateIcon = ContextCompat.getDrawable(context, dashMenu.iconRes);
            Intrinsics.checkNotNull(mutateIcon);
            mutateIcon = DrawableCompat.wrap(mutateIcon);
            Intrinsics.checkNotNullExpressionValue(mutateIcon, "wrap(\n                Co\u2026        )!!\n            )");
            DrawableCompat.setTint(mutateIcon, Color.parseColor("#ee8146"));
            holder.getIconView().setImageDrawable(mutateIcon);
            // Clears a gray background that a reused holder may still carry from a disabled row.
            holder.getIconView().setBackground(null);
        }else{
            // Removes a listener left from an earlier enabled row, so disabled cards do not
            // respond to taps.
            holder.getCardView().setOnClickListener(null);
            holder.getCardView().setCardBackgroundColor(Color.parseColor("#f8f8f8"));
            holder.getCardView().setCardElevation((float)0);
            holder.getTitleView().setTextColor(Color.LTGRAY);
            Drawable unwrappedDrawable = ContextCompat.getDrawable(context, dashMenu.iconRes);
            Intrinsics.checkNotNull(unwrappedDrawable);
            // Without mutate() the gray colour filter would also change other drawables loaded
            // from the same resource, including enabled icons.
            unwrappedDrawable = unwrappedDrawable.mutate();
            Intrinsics.checkNotNullExpressionValue(unwrappedDrawable, "getDrawable(context, das\u2026                .mutate()");
            unwrappedDrawable.setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);
            // Disabled icons are drawn as the view background and the image slot is cleared, the
            // reverse of the enabled branch.
            holder.getIconView().setImageDrawable(null);
            holder.getIconView().setBackground(unwrappedDrawable);
        }
    }

    public DashboardMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dashboard1_child_items,
                parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new DashboardMenuViewHolder(view);
    }

    public final class DashboardMenuViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView iconView;
        private CardView cardView;

        public DashboardMenuViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            titleView = (TextView)itemView.findViewById(R.id.txtDash1MenuTitle);
            iconView = (ImageView)itemView.findViewById(R.id.imgDash1Icon);
            cardView = (CardView)itemView.findViewById(R.id.cvDash1);
        }

        public final CardView getCardView() {
            return cardView;
        }

        public final ImageView getIconView() {
            return iconView;
        }

        public final TextView getTitleView() {
            return titleView;
        }

    }
}
