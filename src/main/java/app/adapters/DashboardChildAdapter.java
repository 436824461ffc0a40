/*
 * Renders dashboard badges as cards whose colours, tint and elevation show whether each badge is
 * enabled (checked) and, if enabled, whether it is flagged hidden. Taps go through the holder,
 * which forwards only enabled rows to the RegisterClickListener by adapter position. Holders are
 * marked non-recyclable during binding, so each bind styles a holder that is not later reused for
 * another row. The adapter also remembers the last holder it created in a public field.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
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

import com.velravia.mapp.R;

import java.util.List;

import app.model2.Badge;

public class DashboardChildAdapter extends RecyclerView.Adapter<DashboardChildAdapter.DashboardChildViewHolder> {
    List<Badge> menuItems;
    Context context;
    RegisterClickListener clickListener;
    /**
     * Overwritten on every onCreateViewHolder call, so it refers to the most recently created
     * holder, not to any particular row.
     */
    public DashboardChildViewHolder lastViewHolder;

    public DashboardChildAdapter(Context context, List<Badge> items, RegisterClickListener listener){
        menuItems = items;
        this.context = context;
        this.clickListener = listener;

    }


    @Override
    public int getItemViewType(int position) {
        // The match ignores case, so "REGISTER NOW" and "register now" both give type 1; a null
        // title would throw here.
        if(menuItems.get(position).title.equalsIgnoreCase("Register now")){
            return 1;
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes if items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public DashboardChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the same layout for both view types.
        lastViewHolder = new DashboardChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dashboard_child_items2, parent, false), clickListener);
        return lastViewHolder;
    }

    @Override
    public void onBindViewHolder(DashboardChildViewHolder holder, int position) {
        // Keeps this holder out of the recycle pool.
        holder.setIsRecyclable(false);

        Badge menu  = menuItems.get(position);
        holder.titleView.setText(menuItems.get(position).title);
        // The icon is set from the badge before tinting, so the tint below applies to this badge's
        // drawable.
        holder.iconView.setImageResource(menu.iconRes);
        if(menu.checked){
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.layout_background));
            // The cast truncates to 10 and is widened back to a float elevation.
            holder.cardView.setCardElevation((int)10f);
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.TextColor));
            Drawable unwrappedDrawable = holder.iconView.getDrawable();
            // mutate() gives this view its own drawable state, so tinting does not change other
            // views loaded from the same icon resource.
            Drawable mutateIcon = DrawableCompat.wrap(unwrappedDrawable.mutate());
            DrawableCompat.setTint(mutateIcon, ContextCompat.getColor(context, R.color.my_orange_highlighter));
            // Shadow colours can only be set from Android P (API 28) on, so older devices keep the
            // default shadow.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                holder.cardView.setOutlineAmbientShadowColor(ContextCompat.getColor(context, R.color.orange03));
                holder.cardView.setOutlineSpotShadowColor(ContextCompat.getColor(context, R.color.orange03));
            }
            // Within enabled badges, hidden ones override the colours set above with red
            // background, icon and text; otherwise the default enabled colours are re-applied and
            // the tinted icon is set.
            if(menu.hidden){
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.red_light));
                holder.iconView.setColorFilter(ContextCompat.getColor(context, R.color.red_text_color), PorterDuff.Mode.SRC_IN);
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.red_text_color));
            }else{
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.layout_background));
                holder.iconView.setImageDrawable(mutateIcon);
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.TextColor));
            }
        }else{
            // Disabled badges get a flat light-gray card with gray text, no elevation and a
            // light-gray icon tint.
            holder.cardView.setCardBackgroundColor(Color.parseColor("#f8f8f8"));
            holder.cardView.setCardElevation((float)0);
            holder.titleView.setTextColor(Color.LTGRAY);
            Drawable unwrappedDrawable = holder.iconView.getDrawable();
            Drawable mutateIcon = DrawableCompat.wrap(unwrappedDrawable.mutate());
            DrawableCompat.setTint(mutateIcon, ContextCompat.getColor(context, R.color.my_ltgray));
        }
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    public class DashboardChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView iconView;
        TextView titleView;
        CardView cardView;

        RegisterClickListener listener;
        public DashboardChildViewHolder(View itemView, RegisterClickListener listener) {
            super(itemView);
            iconView = itemView.findViewById(R.id.imgDash1Icon);
            titleView = itemView.findViewById(R.id.txtDash1MenuTitle);
            cardView = itemView.findViewById(R.id.cvDash1);
            this.listener = listener;
            itemView.setOnClickListener(this);
            LinearLayout iconLayout = itemView.findViewById(R.id.lnCounter);
        }

        @Override
        public void onClick(View v) {
            // Only enabled menu items react to clicks
            if(menuItems.get(getAdapterPosition()).checked){
            // Only enabled rows reach here, and the listener gets the row's position at tap time.
            this.listener.onItemClick(getAdapterPosition());
            }
        }
    }

    public interface RegisterClickListener{
        void onItemClick(int position);
    }
}
