/*
 * Lists production entries, each with a name, an optional company line, and delete and edit
 * buttons. The adapter only reports taps: it hands the row position to the DeleteListener or
 * EditListener given at construction, and the owner changes the list and refreshes the adapter.
 * Edit is offered only for entries whose status is "0".
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;

import java.util.List;

import app.model.ProductionItem;

public class ProductionAdapter extends RecyclerView.Adapter<ProductionAdapter.ProductionViewHolder> {
    List<ProductionItem> items;
    DeleteListener deleteListener;
    EditListener editListener;

    public ProductionAdapter(Context context, List<ProductionItem> items, DeleteListener deleteListener, EditListener editListener) {
        this.items = items;
        this.deleteListener = deleteListener;
        this.editListener = editListener;
    }

    @Override
    public ProductionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_production_list,parent,false);
        return new ProductionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ProductionViewHolder holder, int position) {
        ProductionItem item=items.get(position);
        holder.nameText.setText(item.getName());
        // The company line shows only when getDotco is non-null and non-empty. Otherwise it is set
        // to GONE so it takes no space.
        if (item.getDotco()!=null&&!item.getDotco().isEmpty()) {
            holder.dotcoText.setVisibility(View.VISIBLE);
            holder.dotcoText.setText(item.getDotco());
        }
        else
            holder.dotcoText.setVisibility(View.GONE);

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time. The owner must refresh the adapter
                // after a delete so later rows are rebound with their new positions.
                deleteListener.onDelete(position);
            }
        });
        // Any other status hides the edit button. A recycled view may keep an old listener, but a
        // hidden button cannot be tapped. A null status throws here.
        if (item.getStatus().equals("0")) {
            holder.editButton.setVisibility(View.VISIBLE);
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editListener.onEdit(position);
                }
            });
        }
        else {
            holder.editButton.setVisibility(View.GONE);
        }


    }

    /**
     * Implemented by the owner, which receives the position of the row whose edit button was
     * tapped.
     */
    public interface EditListener{
        void onEdit(int position);
    }

    public interface DeleteListener{
        void onDelete(int position);
    }

    public class ProductionViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        LinearLayout deleteButton,editButton;
        TextView dotcoText;
        public ProductionViewHolder(View itemView) {
            super(itemView);
            nameText=itemView.findViewById(R.id.txtName);
            deleteButton=itemView.findViewById(R.id.imgDelete);
            editButton=itemView.findViewById(R.id.imgEdit);
            dotcoText=itemView.findViewById(R.id.tvDotco);
        }
    }
}
