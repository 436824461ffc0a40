/*
 * Lists inspection types with an icon and name, highlighting the selected row in orange and the
 * others in grey. Selection lives in selectedPosition, which starts at -1 so nothing is
 * highlighted. A tap stores the row, tells the InspectionClickListener, then rebinds all rows so
 * the old highlight clears. updateSelection and setSelectedPosition only store a value, so callers
 * must refresh the list for the change to show. When outOfService is true, the row named "Out of
 * Service" is hidden.
 */
package dvir;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;

import java.util.ArrayList;
import java.util.Objects;

public final class InspectionAdapter extends RecyclerView.Adapter<InspectionAdapter.InspectionViewHolder> {
    private final Context context;
    private final ArrayList<Inspection> inspections;
    private final InspectionClickListener defectClickListener;
    /**
     * When true, the entry whose name equals "Out of Service" is laid out as GONE instead of
     * shown.
     */
    private final boolean outOfService;
    /**
     * -1 means no row is selected, since no valid position equals it.
     */
    private int selectedPosition;

    public interface InspectionClickListener {
        void onInspectionSelected(int position);
    }

    public final class InspectionViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView iconView;
        private ConstraintLayout containerLayout;
        private ImageView selectedButton;

        public InspectionViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.tvName);
            this.iconView = itemView.findViewById(R.id.ivIcons);
            this.containerLayout = itemView.findViewById(R.id.constrainLayout);
            this.selectedButton = itemView.findViewById(R.id.ivSelectedButton);
        }

        public final ConstraintLayout getContainerLayout() {
            return this.containerLayout;
        }

        public final ImageView getIconView() {
            return this.iconView;
        }

        public final ImageView getSelectedButton() {
            return this.selectedButton;
        }

        public final TextView getNameView() {
            return this.nameView;
        }
    }

    public InspectionAdapter(Context context, ArrayList<Inspection> list, InspectionClickListener mOnDefectClickListener, boolean outOfService) {
        this.context = context;
        this.inspections = list;
        this.defectClickListener = mOnDefectClickListener;
        this.outOfService = outOfService;
        this.selectedPosition = -1;
    }

    @Override
    public int getItemCount() {
        return inspections.size();
    }

    @Override
    public void onBindViewHolder(InspectionViewHolder holder, int position) {
        // A hidden row keeps its place in the list and still gets the click listener below.
        if (this.outOfService && Objects.equals(this.inspections.get(position).getName(), "Out of Service")) {
            holder.getContainerLayout().setVisibility(View.GONE);
        } else {
            holder.getContainerLayout().setVisibility(View.VISIBLE);
            holder.getNameView().setText(this.inspections.get(position).getName());
            holder.getIconView().setImageResource(this.inspections.get(position).getDrawableImageId());
            if (this.selectedPosition == position) {
                holder.getContainerLayout().setBackgroundColor(Color.parseColor("#FFF7F3"));
                holder.getNameView().setTextColor(Color.parseColor("#EE8146"));
                holder.getSelectedButton().setImageResource(R.drawable.ic_selected);
                // Tints the icon just set so that it matches the selection state.
                DrawableCompat.setTint(DrawableCompat.wrap(holder.getIconView().getDrawable()), ContextCompat.getColor(this.context, R.color.orange03));
            } else {
                holder.getNameView().setTextColor(Color.parseColor("#626262"));
                holder.getContainerLayout().setBackgroundColor(Color.parseColor("#E6FFF7F3"));
                holder.getSelectedButton().setImageResource(R.drawable.ic_unselected);
                DrawableCompat.setTint(DrawableCompat.wrap(holder.getIconView().getDrawable()), ContextCompat.getColor(this.context, R.color.darker_grey));
            }
        }
        // Storing first, then calling back, then notifyDataSetChanged means getSelectedPosition
        // already returns the new row inside the callback. The full rebind then draws the new
        // highlight and clears the old one.
        holder.itemView.setOnClickListener(view -> {
            selectedPosition = position;
            defectClickListener.onInspectionSelected(position);
            notifyDataSetChanged();
        });
    }

    @Override
    public InspectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inspction_list_layout, parent, false);
        return new InspectionViewHolder(view);
    }

    /**
     * Only stores the index, so the highlight changes only after the caller triggers a rebind.
     */
    public final void updateSelection(int position) {
        selectedPosition = position;
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
