/*
 * Shows PTI entries as cards, each with a start and end date, time and location plus a checkbox.
 * onBindViewHolder fills a card from its PtiItem and sets the checked look from the item's status
 * string, where "1" means selected. Tapping a card flips both the item's status and the card's
 * look in place, without asking the list to rebind. One lastClickTime on the adapter debounces
 * taps across all cards.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;

import java.util.ArrayList;

import model.PtiItem;

public class PtiAdapter extends RecyclerView.Adapter<PtiAdapter.PtiViewHolder> {

    ArrayList<PtiItem> items;
    /**
     * Time of the last accepted card tap, in SystemClock.elapsedRealtime milliseconds. It is
     * shared by every row, so a tap on one card also blocks a quick tap on another. At 0, the
     * first tap passes because elapsedRealtime counts from boot.
     */
    protected long lastClickTime = 0;
    Context context;

    public PtiAdapter(Context context, ArrayList<PtiItem> ptiItems) {
        this.items = ptiItems;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(PtiViewHolder holder, int position) {

        final PtiItem item = items.get(position);

        holder.startDate.setText(item.getStartDate());
        holder.startTime.setText(item.getStartTime());
        holder.startLocation.setText(item.getStartLocation());

        holder.endDate.setText(item.getEndDate());
        holder.endTime.setText(item.getEndTime());
        holder.endLocation.setText(item.getEndLocation());

        String val = item.getStatus();
        // The status is trimmed first, so " 1" also counts as selected; any other value, including
        // "0", gives the unchecked white card. Both branches set the checkbox and the color
        // because holders are reused for other rows.
        if (val.trim().equals("1")) { // Selected
            holder.checkBox.setChecked(true);
            holder.card.setCardBackgroundColor(Color.parseColor("#FFF7F3"));
        } else {
            holder.checkBox.setChecked(false);
            holder.card.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        // getDimension returns pixels as a float; the int cast drops the fraction before the value
        // is applied as elevation.
        int dimens = (int)context.getResources().getDimension(R.dimen.dash_card_elevation);
        holder.card.setCardElevation(dimens);

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps less than 500 ms after the last accepted one are dropped. With an accepted
                // tap at 1000 ms, a tap at 1300 ms (300 apart) is ignored and one at 1600 ms (600
                // apart) passes. Only accepted taps move lastClickTime.
                if(SystemClock.elapsedRealtime() - lastClickTime < 500){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                PtiItem item = items.get(position);

                // The checkbox's current state decides the flip, and the item's status is written
                // alongside it, so model and view stay in step. Checked becomes "0" and white;
                // unchecked becomes "1" with the selected color.
                if (holder.checkBox.isChecked()) {
                    item.setStatus("0");
                    holder.checkBox.setChecked(false);
                    holder.card.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                } else {
                    item.setStatus("1");
                    holder.checkBox.setChecked(true);
                    holder.card.setCardBackgroundColor(Color.parseColor("#FFF7F3"));
                }
                int dimens = (int)context.getResources().getDimension(R.dimen.dash_card_elevation);
                holder.card.setCardElevation(dimens);
            }
        });
    }

    @Override
    public PtiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PtiViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_pti, parent, false));
    }

    public class PtiViewHolder extends RecyclerView.ViewHolder {

        TextView startDate;
        TextView startTime;
        TextView startLocation;
        TextView endDate;
        TextView endTime;
        TextView endLocation;
        CheckBox checkBox;
        CardView card;

        public PtiViewHolder(View view) {
            super(view);
            this.startDate = view.findViewById(R.id.txtStartDate);
            this.startTime = view.findViewById(R.id.txtStartTime);
            this.startLocation = view.findViewById(R.id.txtStartLocation);
            this.endDate = view.findViewById(R.id.txtEndDate);
            this.endTime = view.findViewById(R.id.txtEndTime);
            this.endLocation = view.findViewById(R.id.txtEndLocation);
            this.checkBox = view.findViewById(R.id.chkBoxPTI);
            this.card = view.findViewById(R.id.cvPTI);
        }
    }

}
