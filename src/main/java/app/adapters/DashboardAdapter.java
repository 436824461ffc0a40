/*
 * Shows dashboard tiles in a RecyclerView and tracks one selected tile by position in
 * selectedPosition, which is -1 while nothing is selected. onBindViewHolder styles each row by its
 * enabled flag. For enabled rows only, it then calls the holder's bind, which applies the selected
 * or unselected look and installs the tap handler. A tap restyles the tapped row at once, asks the
 * adapter to redraw the previously selected row, stores the new position and reports it through
 * DashboardClickListener.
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.DashboardItem;
import com.velravia.mapp.R;

import java.util.List;

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.DashboardViewHolder> {

    List<DashboardItem> items;
    Context context;
    DashboardClickListener listener;
    private int selectedPosition = -1;
    /**
     * Holds whichever holder onCreateViewHolder built most recently, which need not be one
     * currently on screen.
     */
    public DashboardViewHolder lastViewHolder;

    public DashboardAdapter(Context context, List<DashboardItem> items,DashboardClickListener listener) {
        this.items= items;
        this.context= context;
        this.listener=listener;

    }



    @NonNull
    @Override
    public DashboardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not consulted, so both types from getItemViewType inflate the same layout.
        return lastViewHolder = new DashboardViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_dashboard_child_items3,parent,false),listener);

    }

    /**
     * Only the given row is rebound, so a row that showed the earlier selection keeps that look
     * until it is rebound for another reason.
     */
    public void setSelectedPosition(int position){
        selectedPosition=position;
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Titles equal to "Register now", ignoring case, give type 1 and all others give 0; a null
        // title throws NullPointerException.
        String title = items.get(position).title;
            if (title.equalsIgnoreCase("Register now"))


            return 1;
            else return 0;
    }

    public DashboardItem getSelectedItem(){
        if(selectedPosition!=-1){
            return items.get(selectedPosition);
        }else return null;
    }

    @Override
    public void onBindViewHolder(@NonNull DashboardViewHolder holder, final int position) {

        DashboardItem item = items.get(position);

        holder.title.setText(item.title);
        // The icon must be set before bind, because showSelected and showUnselected tint whatever
        // drawable the ImageView holds at that moment.
        holder.icon.setImageResource(item.iconRes);

        if (item.enabled) {
            holder.card.setCardBackgroundColor(ContextCompat.getColor(context,R.color.layout_background));
            int elevation = (int) context.getResources().getDimension(R.dimen.dash_card_elevation);
            holder.card.setCardElevation(elevation);
            holder.title.setTextColor( ContextCompat.getColor(context,R.color.TextColor));
            holder.root.setEnabled(true);
               holder.bind(item);

        }
        else {
            // Disabled rows skip bind, and a disabled root view does not deliver taps to its click
            // listener.
            holder.root.setEnabled(false);
            holder.card.setCardBackgroundColor(Color.parseColor("#f8f8f8"));
            holder.card.setCardElevation(0);
            holder.title.setTextColor(Color.LTGRAY);
        }



    }

    public class DashboardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        ImageView icon;
        DashboardClickListener listener;
        CardView card;
        View root;
        public DashboardViewHolder(@NonNull View itemView,DashboardClickListener listener) {
            super(itemView);
            icon=itemView.findViewById(R.id.imgDash1Icon);
            title=itemView.findViewById(R.id.txtDash1MenuTitle);
            card=itemView.findViewById(R.id.cvDash1);
            this.listener=listener;
            // root is this same itemView, so the listener that bind sets replaces this one on
            // every enabled row.
            itemView.setOnClickListener(this);
            LinearLayout lnCounter=itemView.findViewById(R.id.lnCounter);

            root = itemView;
        }

        void bind(final DashboardItem item){
            if (selectedPosition != -1 && selectedPosition == getAdapterPosition()){
                showSelected(item);
            }else {
                showUnselected(item);
            }

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSelected(item);
                    // Redrawing the old row makes it show unselected. Example: with row 2
                    // selected, tapping row 5 styles row 5 at once, rebinds row 2 as unselected,
                    // stores 5 and reports 5 to the listener.
                    if (selectedPosition != getAdapterPosition()) {
                        notifyItemChanged(selectedPosition);
                        selectedPosition = getAdapterPosition();
                    }
                    listener.onItemClick2(getAdapterPosition());
                }
            });
        }

        @Override
        public void onClick(View v) {

        }

        void showSelected(DashboardItem item){
            title.setTextColor(Color.parseColor("#EE8146"));

            card.setBackgroundResource(R.drawable.orange_border_with_white_bg1);
            // mutate gives this drawable its own state, so the tint does not spread to other
            // images loaded from the same resource.
            Drawable d = icon.getDrawable().mutate();
            DrawableCompat.setTint(DrawableCompat.wrap(d), ContextCompat.getColor(context, R.color.my_orange_highlighter));

        }
        void showUnselected(DashboardItem item){
            title.setTextColor(Color.parseColor("#a7a8ac"));
            card.setBackgroundResource(R.color.layout_background);
            Drawable d = icon.getDrawable().mutate();
            DrawableCompat.setTint(DrawableCompat.wrap(d), ContextCompat.getColor(context, R.color.my_ltgray));
        }

    }

    public interface DashboardClickListener{
        void onItemClick2(int position);
    }
}
