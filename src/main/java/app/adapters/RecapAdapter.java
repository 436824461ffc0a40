/*
 * Lists Metric recaps with a title, date, company and division on each row. Binding only copies
 * text, and a tap on any row goes through the holder's click handler to RecapClickListener with
 * that row's position.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model2.Metric;
import com.velravia.mapp.R;

import java.util.List;

public class RecapAdapter extends  RecyclerView.Adapter<RecapAdapter.RecapViewHolder>{

    List<Metric> items;
    RecapClickListener listener;

    public RecapAdapter(Context context, List<Metric> items, RecapClickListener listener) {
    this.items=items;
    this.listener=listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecapViewHolder holder, int position) {
        // The hire date goes to the date view, the dotco name to company and the division name
        // to division.
        holder.title.setText(items.get(position).title);
        holder.date.setText(items.get(position).hireDate);
        holder.company.setText(items.get(position).dotcoName);
        holder.division.setText(items.get(position).divisionName);

    }

    @NonNull
    @Override
    public RecapViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder gets the listener when it is created, so rows can report taps without
        // holding the adapter's list.
        return new RecapViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recaps__adapter_list_item,parent,false),listener);
    }

    public class RecapViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RecapClickListener listener;
        TextView title,division,company,date;

        public RecapViewHolder(@NonNull View itemView, RecapClickListener listener) {
            super(itemView);
            company=itemView.findViewById(R.id.txtRecapDotco);
            division=itemView.findViewById(R.id.txtRecapDivision);
            date=itemView.findViewById(R.id.txtRecapDate);
            title=itemView.findViewById(R.id.txtRecapTitle);
            this.listener=listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current place in the adapter, which is -1 if the
            // row has been removed and layout has not yet caught up.
            listener.onRecapClick(getAdapterPosition());
        }
    }

    /**
     * Implemented by the owner of the list; it receives the index into items of the tapped recap.
     */
    public interface RecapClickListener{
        void onRecapClick(int position);
    }
}
