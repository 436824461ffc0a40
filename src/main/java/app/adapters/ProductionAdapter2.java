/*
 * Shows ProductionItem names with optional subtitles as a single-choice list. The adapter owns the
 * selection as a position in selectedPosition, which is -1 for none. Each bind draws the row as
 * selected or unselected from it. A tap moves the selection, redraws the old row and reports the
 * new position through IntCallback.onResult. getSelectedItem and setSelectedPosition let the owner
 * read or preset that choice.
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
import app.model.ProductionItem;
import com.velravia.mapp.R;

import java.util.List;

public class ProductionAdapter2 extends RecyclerView.Adapter<ProductionAdapter2.ProductionViewHolder> {

    private int selectedPosition=-1;
    List<ProductionItem> items;
    IntCallback listener;
    /**
     * Set to true by the first tap that leaves a non-negative selection; nothing in this class
     * clears or reads it.
     */
    private boolean hasSelection;

    public ProductionAdapter2(Context context, List<ProductionItem> items, IntCallback listener) {
        this.items= items;
        this.listener=listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ProductionViewHolder holder, final int position) {

        holder.name.setText(items.get(position).getName());
        // A null or empty subtitle hides its view with GONE, so the row collapses to the name
        // alone.
        if(items.get(position).getSubtitle()==null || items.get(position).getSubtitle().isEmpty()){
            holder.subtitle.setVisibility(View.GONE);
        }else {
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(items.get(position).getSubtitle());
        }

        holder.bind(items.get(position));
    }
    @NonNull
    @Override
    public ProductionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductionViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_production,parent,false));

    }

    /**
     * Rebinds only the given row, so the row previously drawn as selected is not redrawn here.
     */
    public void setSelectedPosition(int position){
        selectedPosition=position;
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ProductionItem getSelectedItem(){
        // Returns null when nothing is selected; a stored position past the end of items throws
        // IndexOutOfBoundsException.
        if(selectedPosition!=-1){
            return items.get(selectedPosition);
        }else return null;
    }

    public class ProductionViewHolder extends RecyclerView.ViewHolder{
        TextView name,subtitle;
        ImageView check;
        View root;
        public ProductionViewHolder(@NonNull View itemView) {
            super(itemView);
            name=itemView.findViewById(R.id.txtName);
            check=itemView.findViewById(R.id.imgSelect);
            subtitle=itemView.findViewById(R.id.tvDotco);
            root=itemView;
        }

        void bind(final ProductionItem item){
            if (selectedPosition != -1 && selectedPosition == getAdapterPosition()){
                showSelected(item);
            }else {
                showUnselected(item);
            }

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSelected(item);
                    // Example: with row 1 selected, tapping row 3 draws row 3 as selected at once,
                    // rebinds row 1 as unselected and stores 3.
                    if (selectedPosition != getAdapterPosition()) {
                        notifyItemChanged(selectedPosition);
                        selectedPosition = getAdapterPosition();
                    }
                    // getAdapterPosition can be -1 for a row no longer in the adapter, and in that
                    // case hasSelection is left unchanged.
                    if (selectedPosition>=0) {
                        hasSelection=true;
                    }
                    listener.onResult(getAdapterPosition());
                }
            });
        }

        void showSelected(ProductionItem item){
            check.setVisibility(View.VISIBLE);
            name.setTextColor(Color.parseColor("#EE8146"));
            check.setBackgroundResource(R.drawable.ic_check);


        }
        void showUnselected(ProductionItem item){
            name.setTextColor(Color.parseColor("#626262"));
            // INVISIBLE rather than GONE keeps the check's space, so names stay aligned whether or
            // not they are selected.
            check.setVisibility(View.INVISIBLE);
        }
    }
}
