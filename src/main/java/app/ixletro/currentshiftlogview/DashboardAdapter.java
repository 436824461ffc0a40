/*
 * Renders Badge items as dashboard cards and forwards taps on enabled ones. Each bind styles the
 * card from the badge's checked and hidden flags. Checked badges get the active colours and
 * elevation, and turn red when also hidden; unchecked badges are greyed and flat. Holders are kept
 * out of recycling, and a tap on a checked card passes its adapter position to the listener.
 */
package app.ixletro.currentshiftlogview;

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

import app.model2.Badge;

import com.velravia.mapp.R;

import java.util.List;

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.DashboardViewHolder> {

    Context context;
    List<Badge> items;
    /**
     * Points at the holder made by the latest onCreateViewHolder call.
     */
    public DashboardViewHolder lastViewHolder;
    OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public DashboardAdapter(Context context, List<Badge> items, OnItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void onBindViewHolder (DashboardViewHolder holder, final int position) {
        // Keeping the holder out of the recycled pool stops styling from one badge reaching
        // another. For example, the unchecked branch does not clear a red colour filter left by a
        // hidden badge.
        holder.setIsRecyclable (false);
        Badge item = items.get (position);

        holder.title.setText (item.title);
        holder.icon.setImageResource (item.iconRes);


        if (item.checked) {
            holder.card.setCardBackgroundColor (ContextCompat.getColor (context, R.color.layout_background));
            holder.card.setCardElevation (10);


            holder.title.setTextColor (ContextCompat.getColor (context, R.color.TextColor));

            // mutate() gives this icon its own drawable state, so the tint does not spread to
            // other users of the same resource.
            Drawable whiteIcon = DrawableCompat.wrap (holder.icon.getDrawable ().mutate ());
            DrawableCompat.setTint (whiteIcon, ContextCompat.getColor (context, R.color.my_orange_highlighter));

            // Outline shadow colours are available only from API 28.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                holder.card.setOutlineAmbientShadowColor (ContextCompat.getColor (context, R.color.orange03));
                holder.card.setOutlineSpotShadowColor (ContextCompat.getColor (context, R.color.orange03));
            }

            // Both branches overwrite the background and text colour set above; only the
            // elevation, tint and shadow colours survive from that block.
            if (item.hidden) {
                holder.card.setCardBackgroundColor (ContextCompat.getColor (context, R.color.red_light));
                holder.icon.setColorFilter (ContextCompat.getColor (context, R.color.red_text_color), PorterDuff.Mode.SRC_IN);
                holder.title.setTextColor (ContextCompat.getColor (context, R.color.red_text_color));
            } else {
                holder.card.setCardBackgroundColor (ContextCompat.getColor (context, R.color.layout_background));
                holder.icon.clearColorFilter ();
                holder.title.setTextColor (ContextCompat.getColor (context, R.color.TextColor));
            }

        } else {
            holder.card.setCardBackgroundColor (Color.parseColor ("#f8f8f8"));
            holder.card.setCardElevation (0);
            holder.title.setTextColor (Color.LTGRAY);
            Drawable grayIcon = DrawableCompat.wrap (holder.icon.getDrawable ().mutate ());
            DrawableCompat.setTint (grayIcon, ContextCompat.getColor (context, R.color.my_ltgray));
        }
    }

    @Override
    public DashboardViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        return lastViewHolder = new DashboardViewHolder (LayoutInflater.from (parent.getContext ()).inflate (R.layout.layout_dashboard_child_items2, parent, false), listener);

    }

    /**
     * Declared as an inner class rather than a static one so that onClick can read the adapter's
     * items.
     */
    public class DashboardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView icon;
        TextView title;
        CardView card;
        OnItemClickListener listener;

        public DashboardViewHolder (View itemView, OnItemClickListener listener) {
            super (itemView);

            icon = (ImageView) itemView.findViewById (R.id.imgDash1Icon);
            title = (TextView) itemView.findViewById (R.id.txtDash1MenuTitle);
            card = (CardView) itemView.findViewById (R.id.cvDash1);
            this.listener = listener;
            itemView.setOnClickListener (this);
            LinearLayout linearLayoutCounter = (LinearLayout) itemView.findViewById (R.id.lnCounter);

        }


        @Override
        public void onClick (View view) {
            // NO_POSITION is returned when the item has been removed or an update is pending. Taps
            // on unchecked badges are ignored. The listener is called without a null check, so a
            // non-null one must be supplied.
            int position = getAdapterPosition ();
            if (position != RecyclerView.NO_POSITION && items.get (position).checked)
                listener.onItemClick (position);
        }
    }


}
