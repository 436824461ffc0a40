/*
 * Shows RuleSet names as a single-choice list, in the same row layout as the production list. The
 * selection lives in selectedPosition, which is -1 for none, and bind draws each row from it. A
 * tap moves the selection, redraws the old row and reports the new position through
 * IntCallback.onResult. getSelectedItem returns the RuleSet at the stored position, or null when
 * nothing is chosen.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.hos.parse.IntCallback;
import app.model.RuleSet;
import com.velravia.mapp.R;

import java.util.List;

public class ProductionSelectAdapter extends RecyclerView.Adapter<ProductionSelectAdapter.ProductionSelectViewHolder> {

    private int selectedPosition=-1;
    List<RuleSet> items;
    IntCallback listener;

    public ProductionSelectAdapter(Context context, List<RuleSet> items, IntCallback listener) {
        this.items= items;
        this.listener=listener;
    }

    @NonNull
    @Override
    public ProductionSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ProductionSelectAdapter.ProductionSelectViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_production,parent,false));

    }

    /**
     * Rebinds only the given row, so a row that showed the earlier selection keeps that look until
     * it is rebound.
     */
    public void setSelectedPosition(int position){
        selectedPosition=position;
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public RuleSet getSelectedItem(){
        if(selectedPosition!=-1){
            return items.get(selectedPosition);
        }else return null;
    }

    @Override
    public void onBindViewHolder(@NonNull ProductionSelectViewHolder holder, final int position) {



        holder.name.setText(items.get(position).getName());
        // bind runs after the name is set and decides whether the row is drawn as selected.
        holder.bind(items.get(position));
    }

    public class ProductionSelectViewHolder extends RecyclerView.ViewHolder{
        TextView name;
        ImageView selectedIcon;
        View root;
        public ProductionSelectViewHolder(@NonNull View itemView) {
            super(itemView);
            name=itemView.findViewById(R.id.txtName);
            selectedIcon=itemView.findViewById(R.id.imgSelect);
            root=itemView;


            // root is this itemView, and bind sets a new listener on the same view each time the
            // row is bound. For any displayed row, the handler in bind runs instead, and that
            // handler also calls the callback.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIcon.setVisibility(View.VISIBLE);
                    if (selectedPosition != getAdapterPosition()){
                        notifyItemChanged(selectedPosition);
                        selectedPosition = getAdapterPosition();
                    }
                }
            });

        }

        void bind(final RuleSet item){
            // A row is drawn as selected only when a selection exists and it equals this holder's
            // current adapter position.
            if (selectedPosition != -1 && selectedPosition == getAdapterPosition()){
                showSelected(item);
            }else {
                showUnselected(item);
            }

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSelected(item);
                    if (selectedPosition != getAdapterPosition()) {
                        // Redrawing the previous row makes it show unselected before the new
                        // position is stored, and the callback then receives the tapped position.
                        notifyItemChanged(selectedPosition);
                        selectedPosition = getAdapterPosition();
                    }
                    listener.onResult(getAdapterPosition());

                }
            });
        }

        void showSelected(RuleSet items){
            selectedIcon.setVisibility(View.VISIBLE);
            name.setTextColor(Color.parseColor("#EE8146"));
            selectedIcon.setBackgroundResource(R.drawable.ic_check);
            selectedIcon.setVisibility(View.VISIBLE);

        }
        void showUnselected(RuleSet item){
            name.setTextColor(Color.parseColor("#626262"));
            // INVISIBLE keeps the icon's space, so names line up across rows.
            selectedIcon.setVisibility(View.INVISIBLE);
        }
    }
}
