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

import el.k_2;

import java.util.List;

public final class DashboardMenuAdapter extends RecyclerView.Adapter<DashboardMenuAdapter.DashboardMenuViewHolder> {
    private final Context context;
    private final List<Badge> menuItems;
    private final MenuClickListener clickListener;

    public DashboardMenuAdapter(Context context, List<? extends Badge> bcDBMenuList, MenuClickListener listener) {
        k_2.f(context, "context");
        k_2.f(bcDBMenuList, "bcDBMenuList");
        k_2.f(listener, "listener");
        this.context = context;
        // The adapter only reads from the list, so it is kept as List<Badge>.
        this.menuItems = (List<Badge>) bcDBMenuList;
        this.clickListener = listener;
    }

    /**
     * Passes the index captured at bind time, not the holder's current adapter position, together
     * with the menu title.
     */
    private static final void onMenuClick(DashboardMenuAdapter this$0, int index, Badge dashMenu, View view) {
        k_2.f(this$0, "this$0");
        k_2.f(dashMenu, "$dashMenu");
        MenuClickListener listener = this$0.clickListener;
        String title = dashMenu.title;
        k_2.e(title, "dashMenu.title");
        listener.onMenuItemClick(index, title);
    }

    public int getItemCount() {
        return menuItems.size();
    }

    public void onBindViewHolder(DashboardMenuViewHolder holder, int index) {
        DashboardMenuAdapter adapter = this;
        k_2.f(holder, "holder");
        Badge dashMenu = menuItems.get(index);
        holder.getTitleView().setText(dashMenu.title);
        // Only checked items get a click listener and the highlighted look. Unchecked items are
        // drawn grayed out.
        if(dashMenu.checked)
        {
            holder.getCardView().setOnClickListener((clickView) -> onMenuClick(adapter, index, dashMenu, clickView));
            holder.getCardView().setCardBackgroundColor(ContextCompat.getColor(context, R.color.layout_background));
            // The dimension is cast to int, which drops any fractional pixels before it is used as
            // the elevation.
            holder.getCardView().setCardElevation((int)context.getResources().getDimension(R.dimen.dash_card_elevation));
            holder.getTitleView().setTextColor(ContextCompat.getColor(context, R.color.TextColor));
            Drawable mutateIcon = ContextCompat.getDrawable(context, dashMenu.drawableImageId.intValue());
            k_2.c(mutateIcon);
            mutateIcon = DrawableCompat.wrap(mutateIcon);
            k_2.e(mutateIcon, "wrap(\n                Co\u2026        )!!\n            )");
            DrawableCompat.setTint(mutateIcon, Color.parseColor("#ee8146"));
            holder.getIconView().setImageResource(dashMenu.drawableImageId.intValue());
        }else{
            holder.getCardView().setCardBackgroundColor(Color.parseColor("#f8f8f8"));
            holder.getCardView().setCardElevation((float)0);
            holder.getTitleView().setTextColor(Color.LTGRAY);
            Drawable unwrappedDrawable = ContextCompat.getDrawable(context, dashMenu.drawableImageId.intValue());
            k_2.c(unwrappedDrawable);
            // mutate() gives this drawable its own state, so the gray filter does not change other
            // drawables loaded from the same resource.
            unwrappedDrawable = unwrappedDrawable.mutate();
            k_2.e(unwrappedDrawable, "getDrawable(context, das\u2026                .mutate()");
            unwrappedDrawable.setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);
            // Unchecked icons are set as the view background, while checked icons are set as the
            // image.
            holder.getIconView().setBackground(unwrappedDrawable);
        }
    }

    /**
     * Every item uses this one layout, whatever the viewType.
     */
    public DashboardMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        k_2.f(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dashboard1_child_items,
                parent, false);
        k_2.e(view, "view");
        return new DashboardMenuViewHolder(view);
    }

    public final class DashboardMenuViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView iconView;
        private CardView cardView;

        public DashboardMenuViewHolder(View itemView) {
            super(itemView);
            k_2.f(itemView, "itemView");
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
