/*
 * Shows a list of Caption entries as rows with one text line each and reports taps back to the
 * caller by position. The holder registers itself as the click handler of the whole row and
 * forwards the position to the ItemClickListener given to the adapter.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;

import java.util.List;

import app.model2.Caption;

public class BetaTesterAdapter extends RecyclerView.Adapter<BetaTesterAdapter.BetaTesterViewHolder> {
    List<Caption> items;
    ItemClickListener listener;

    public BetaTesterAdapter(Context context, List<Caption> items, ItemClickListener listener){
        this.items = items;
        this.listener = listener;
    }

    @Override
    public BetaTesterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder gets the same listener instance the adapter was built with.
        return new BetaTesterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.beta_tester_view_item, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(BetaTesterViewHolder holder, int position) {
        // Only the caption's text field is shown; the rest of the Caption is ignored.
        holder.titleView.setText(items.get(position).text);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class BetaTesterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView titleView;
        ItemClickListener  listener;
        public BetaTesterViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txtBetaListTitle);
            this.listener = listener;
            // The whole row view is clickable, not just the title text.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the tap happens, so it follows the row's current place in
            // the adapter, not the place it had when bound.
            this.listener.onItemClick(getAdapterPosition());
        }
    }
    public interface ItemClickListener{
        void onItemClick(int position);
    }
}
