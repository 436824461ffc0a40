/*
 * Shows a list of day options where one row at a time can be selected, marked by orange text and a
 * check icon. The selected row is kept as a position in selectedPosition, which the holders read
 * when binding and update when tapped. A tap styles the tapped row at once, asks the adapter to
 * rebind the previously selected row, and then reports the tapped position to the IntCallback.
 * getSelectedItem maps the stored position back to the MenuOption.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.hos.parse.IntCallback;

import com.velravia.mapp.R;

import java.util.List;

import app.model.MenuOption;

public class WeekCheckAdapter extends RecyclerView.Adapter<WeekCheckAdapter.DayViewHolder> {
    List<MenuOption> days;
    IntCallback listener;
    /**
     * Starts at NO_POSITION, so no row is selected until the first tap.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public WeekCheckAdapter(Context context, List<MenuOption> menuOptionList, IntCallback listener){
        this.days = menuOptionList;
        this.listener = listener;
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_7day_check, parent, false);
        return new DayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DayViewHolder holder, int position) {
        holder.titleView.setText(days.get(position).getTitle());
        // Resets the icon before bind chooses the final style, so a reused holder does not keep a
        // check mark.
        holder.selectIconView.setBackgroundResource(R.drawable.ic_uncheck);
        holder.bind(days.get(position));
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    public MenuOption getSelectedItem(){
        // Null means nothing has been chosen yet.
        if(selectedPosition != RecyclerView.NO_POSITION){
            return days.get(selectedPosition);
        }
        return null;
    }

    public class DayViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        ImageView selectIconView;
        View rootView;

        public DayViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txtTitle);
            ImageView imgIcon = itemView.findViewById(R.id.imgIcon);
            selectIconView = itemView.findViewById(R.id.imgSelect);
            rootView = itemView;
        }
        void bind(final MenuOption day) {
            // Example: with row 2 selected, rows other than 2 bind unselected and row 2 binds
            // selected.
            if(selectedPosition == RecyclerView.NO_POSITION || selectedPosition != getAdapterPosition()){
                showUnselected(day);
            }else{
                showSelected(day);
            }

            // A new click listener is set on each bind and captures the day object for this bind.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelected(day);
                    if(selectedPosition != getAdapterPosition()){
                        // The old row is redrawn in a later layout pass, after selectedPosition
                        // has changed. Example: with row 2 selected and row 5 tapped, row 2 is
                        // rebound after selectedPosition becomes 5 and so shows unselected.
                        notifyItemChanged(selectedPosition);
                        selectedPosition = getAdapterPosition();
                    }
                    // The callback fires on every tap, including a repeat tap on the row that is
                    // already selected.
                    listener.onResult(getAdapterPosition());
                }
            });
        }

        void showSelected(MenuOption day){
            titleView.setTextColor(Color.parseColor("#EE8146"));
            selectIconView.setBackgroundResource(R.drawable.ic_check);

        }
        void showUnselected(MenuOption day){
            titleView.setTextColor(Color.parseColor("#626262"));
            selectIconView.setBackgroundResource(R.drawable.ic_uncheck);
        }
    }
}
