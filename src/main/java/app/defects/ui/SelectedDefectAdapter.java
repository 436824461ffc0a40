/*
 * Lists the defects a user has picked, with each row's name, severity label and an edit control
 * that reports back to the caller. onBindViewHolder fills only rows whose selected flag is "1",
 * disables and greys the edit control on locked rows, and wires it to OnDefectEditClickListener
 * with the row's position and defect id. updateImages writes new image lists onto one defect and
 * has RecyclerView rebind just that row.
 */
package app.defects.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.ixletro.model.outofservice.Image;
import com.velravia.mapp.ixletro.model.vehicledefectlist.TestDefect;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class SelectedDefectAdapter extends RecyclerView.Adapter<SelectedDefectAdapter.SelectedDefectHolder> {

    public static final class SelectedDefectHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView intensityView;
        private TextView editView;
        /**
         * Text colours as inflated, saved so that an unlocked row can restore them after a locked
         * row greyed this reused view.
         */
        private final ColorStateList editDefaultColors;

        public SelectedDefectHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View firstInflatedView = itemView.findViewById(R.id.tvDefectName);
            Intrinsics.checkNotNullExpressionValue(firstInflatedView, "itemView.findViewById(R.id.tvDefectName)");
            this.nameView = (TextView) firstInflatedView;
            View secondInflatedView = itemView.findViewById(R.id.tvDefectIntensity);
            Intrinsics.checkNotNullExpressionValue(secondInflatedView, "itemView.findViewById(R.id.tvDefectIntensity)");
            this.intensityView = (TextView) secondInflatedView;
            View thirdInflatedView = itemView.findViewById(R.id.tvEditView);
            Intrinsics.checkNotNullExpressionValue(thirdInflatedView, "itemView.findViewById(R.id.tvEditView)");
            this.editView = (TextView) thirdInflatedView;
            this.editDefaultColors = this.editView.getTextColors();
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
     * Implemented by the host; onEditClick receives the row position and that defect's id.
     */
    public interface OnDefectEditClickListener {

        void onEditClick(int defectPosition, String defectId);
    }

    private final Context context;
    private ArrayList<TestDefect> selectedDefects;
    private final OnDefectEditClickListener listener;

    public SelectedDefectAdapter(Context context,
                                 ArrayList<TestDefect> selectedDefectList,
                                 OnDefectEditClickListener mOnDefectEditClickListener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(selectedDefectList, "selectedDefectList");
        Intrinsics.checkNotNullParameter(mOnDefectEditClickListener, "mOnDefectEditClickListener");
        this.context = context;
        this.selectedDefects = selectedDefectList;
        this.listener = mOnDefectEditClickListener;
    }

    /**
     * Looks up the id at click time using the position captured at bind, then passes both to the
     * listener.
     */
    private static final void onEditViewClick(SelectedDefectAdapter adapter,
                                              int position,
                                              View view) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        adapter.listener.onEditClick(position, adapter.selectedDefects.get(position).getId());
    }

    /**
     * notifyItemChanged makes RecyclerView rebind only the row at index, so other rows keep their
     * views. An index outside the list throws IndexOutOfBoundsException.
     */
    public final void updateImages(int index,
                                   ArrayList<Image> defectImageList,
                                   ArrayList<String> existingImageDefectList) {
        Intrinsics.checkNotNullParameter(defectImageList, "defectImageList");
        Intrinsics.checkNotNullParameter(existingImageDefectList, "existingImageDefectList");
        this.selectedDefects.get(index).setImage_list(defectImageList);
        this.selectedDefects.get(index).setExisting_images(existingImageDefectList);
        notifyItemChanged(index);
    }

    @Override
    public int getItemCount() {
        return this.selectedDefects.size();
    }

    @Override
    public void onBindViewHolder(SelectedDefectHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Rows whose flag is not "1" are not filled, so their name, label and listener stay as the
        // view last had them.
        if (this.selectedDefects.get(position).getSelected().contentEquals("1")) {
            holder.getNameView().setText(this.selectedDefects.get(position).getName());
            String intensity = this.selectedDefects.get(position).getIntensity();
            // Uses the same hash-then-equals switch as the read-only list: 0, 49 and 50 are the
            // hashes of "", "1" and "2". Any other code leaves the label unchanged.
            switch (intensity.hashCode()) {
                case 0:
                    if (intensity.equals("")) holder.getIntensityView().setText("");
                    break;
                case 49:
                    if (intensity.equals("1")) holder.getIntensityView().setText("Major");
                    break;
                case 50:
                    if (intensity.equals("2")) holder.getIntensityView().setText("Minor");
                    break;
            }
            // A locked row's edit view is disabled and greyed. An unlocked row gets its inflated
            // enabled state and text colours back.
            if (Intrinsics.areEqual(this.selectedDefects.get(position).is_locked(), "1")) {
                holder.getEditView().setEnabled(false);
                holder.getEditView().setTextColor(this.context.getResources().getColor(R.color.my_ltgray));
            } else {
                holder.getEditView().setEnabled(true);
                holder.getEditView().setTextColor(holder.editDefaultColors);
            }
            // The listener is set on locked rows too; the edit view disabled above does not
            // deliver the click.
            holder.getEditView().setOnClickListener(v -> onEditViewClick(this, position, v));
        }
    }

    @Override
    public SelectedDefectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.selected_defect_list_layout,
                parent,
                false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new SelectedDefectHolder(view);
    }
}
