/*
 * Lists Production rows in a RecyclerView, showing each name plus an optional second label, and
 * tracks one selected row by position. onBindViewHolder fills the text, then hands the row to the
 * holder's bind, which styles it from selectedPosition and installs the click handler. A click
 * restyles the tapped row at once, re-binds the previous selection so it turns plain, stores the
 * new position and reports it through the IntCallback. getSelectedProduction reads that same
 * position back, so the list must not change under it unless the position is updated too.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.ixletro.model.saveSOS.Production;

import app.hos.parse.IntCallback;

import java.util.List;

public class ProductionAdapter extends RecyclerView.Adapter<ProductionAdapter.ProductionViewHolder> {

    List<Production> productions;
    /**
     * -1 means nothing is selected; any other value is an index into productions.
     */
    private int selectedPosition = -1;
    IntCallback listener;
    private boolean selectionMade;

    public ProductionAdapter(Context context, List<Production> list, IntCallback listener) {
        productions = list;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ProductionViewHolder holder, int position) {

        holder.nameView.setText(productions.get(position).getProduction_name());

        // A null or empty second label collapses its view with GONE, so the row keeps no space for
        // it.
        if (productions.get(position).getDotco_name() != null && !productions.get(position).getDotco_name().isEmpty()){
            holder.dotcoView.setText(productions.get(position).getDotco_name());
            holder.dotcoView.setVisibility(View.VISIBLE);
        } else {
            holder.dotcoView.setVisibility(View.GONE);
        }
        holder.bind (productions.get(position) );
    }

    @NonNull
    @Override
    public ProductionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_production, parent, false));
    }

    /**
     * Sets the selection without firing the listener; the row at the new position re-binds and
     * draws as selected.
     */
    public void selectPosition(int position) {
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
    }

    @Override
    public int getItemCount() {
        return productions.size();
    }

    public Production getSelectedProduction(){
        if (selectedPosition != -1)
            return productions.get(selectedPosition);
        else
            return null;
    }

    public class ProductionViewHolder extends RecyclerView.ViewHolder {

        TextView nameView,dotcoView;
        ImageView selectImage;
        View itemView;

        public ProductionViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txtName);
            selectImage = itemView.findViewById(R.id.imgSelect);
            dotcoView = itemView.findViewById(R.id.tvDotco);
            this.itemView=itemView;
        }

        void bind(final Production production) {

            // The holder compares its own current position, so a recycled holder is styled for the
            // item it now shows.
            if (selectedPosition == -1 || selectedPosition != getAdapterPosition()){
                showUnselected(production);
            } else {
                showSelected ( production );
            }

            itemView.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick(View v) {

                    showSelected ( production );
                    if(selectedPosition != getAdapterPosition()) {

                        // Example: row 1 is selected and row 3 is tapped. Row 1's re-bind runs
                        // after the next line has set selectedPosition to 3, so bind draws row 1
                        // unselected, while row 3 was already drawn by showSelected above.
                        notifyItemChanged(selectedPosition);
                        getAdapter().selectedPosition = getAdapterPosition();
                    }
                    if(selectedPosition >= 0)
                        selectionMade = true;

                    getAdapter().listener.onResult(getAdapterPosition());
                }
            });

        }

        void showSelected(final Production production) {
            selectImage.setVisibility(View.VISIBLE);
            nameView.setTextColor(Color.parseColor("#EE8146"));
            selectImage.setBackgroundResource(R.drawable.ic_check);
        }

        void showUnselected(final Production production) {
            nameView.setTextColor(Color.parseColor("#626262"));
            // INVISIBLE, unlike GONE, keeps the image's space in the row's layout.
            selectImage.setVisibility(View.INVISIBLE);
        }

        final ProductionAdapter getAdapter() {
            return ProductionAdapter.this;
        }

    }
}
