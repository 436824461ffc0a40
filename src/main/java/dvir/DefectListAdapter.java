/*
 * Shows a list of TestDefect rows, each with a name, an intensity label and an edit control. Rows
 * are bound straight from the list passed to the constructor. updateImages writes new image lists
 * into one entry of that list and asks RecyclerView to rebind only that row. Taps on a row's edit
 * control go to the DefectEditListener with the row index and the defect's id.
 */
package dvir;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.ixletro.model.outofservice.Image;
import com.velravia.mapp.ixletro.model.vehicledefectlist.TestDefect;

import java.util.ArrayList;

public final class DefectListAdapter extends RecyclerView.Adapter<DefectListAdapter.DefectViewHolder> {
    private final DefectEditListener editListener;

    public interface DefectEditListener {
        void onDefectEdit(int index, String id);
    }

    public static final class DefectViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView intensityView;
        private TextView editView;

        public DefectViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.tvDefectName);
            this.intensityView = itemView.findViewById(R.id.tvDefectIntensity);
            this.editView = itemView.findViewById(R.id.tvEditView);
        }

        public final TextView getIntensityView() {
            return this.intensityView;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        public final TextView getEditView() {
            return this.editView;
        }
    }

    /**
     * Held by reference, so updateImages changes the caller's own TestDefect objects. Changes made
     * elsewhere show only after a notify call.
     */
    private ArrayList<TestDefect> defects;

    public DefectListAdapter(ArrayList<TestDefect> selectedDefectList, DefectEditListener mOnDefectEditClickListener) {
        this.defects = selectedDefectList;
        this.editListener = mOnDefectEditClickListener;
    }

    /**
     * position must be a valid index into defects. notifyItemChanged(position) rebinds just that
     * row instead of the whole list.
     */
    public final void updateImages(int position, ArrayList<Image> defectImageList, ArrayList<String> existingImageDefectList) {
        this.defects.get(position).setImage_list(defectImageList);
        this.defects.get(position).setExisting_images(existingImageDefectList);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return defects.size();
    }

    @Override
    public void onBindViewHolder(DefectViewHolder holder, int position) {
        // For a defect whose flag is not "1", the views are cleared and the edit action removed.
        if (this.defects.get(position).getSelected().contentEquals("1")) {
            holder.getNameView().setText(this.defects.get(position).getName());
            String intensity = this.defects.get(position).getIntensity();
            // Intensity "1" shows Major, "2" shows Minor and an empty string clears the label. Any
            // other value leaves whatever text the recycled view already held.
            switch (intensity) {
                case "1":
                    holder.getIntensityView().setText("Major");
                    break;
                case "2":
                    holder.getIntensityView().setText("Minor");
                    break;
                case "":
                    TextView intensityView = holder.getIntensityView();
                    intensityView.setText("");
                    break;
            }
            // Reports the position this row was bound at, together with that defect's id.
            holder.getEditView().setOnClickListener(view -> {
                DefectListAdapter.this.editListener.onDefectEdit(position, DefectListAdapter.this.defects.get(position).getId());
            });
        } else {
            // Recycled holders may still carry text and a listener from an earlier row, so both
            // are reset here.
            holder.getNameView().setText("");
            holder.getIntensityView().setText("");
            holder.getEditView().setOnClickListener(null);
        }
    }

    @Override
    public DefectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_defect_list_layout, parent, false);
        return new DefectViewHolder(view);
    }
}
