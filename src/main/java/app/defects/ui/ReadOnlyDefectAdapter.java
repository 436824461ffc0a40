/*
 * Shows defects read-only: each row gets the defect's name and a label for its severity code, "1"
 * as Major and "2" as Minor, with no listeners. onCreateViewHolder inflates a row,
 * ReadOnlyDefectHolder finds its two text views, and onBindViewHolder fills them from the list
 * given to the constructor.
 */
package app.defects.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.ixletro.model.vehicledefectlist.TestDefect;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ReadOnlyDefectAdapter extends RecyclerView.Adapter<ReadOnlyDefectAdapter.ReadOnlyDefectHolder> {

    /**
     * The caller's list, held by reference; changes to it appear only after the caller notifies
     * the adapter.
     */
    private final ArrayList<TestDefect> defects;

    public ReadOnlyDefectAdapter(ArrayList<TestDefect> readOnlyList) {
        Intrinsics.checkNotNullParameter(readOnlyList, "readOnlyList");
        this.defects = readOnlyList;
    }

    @Override
    public int getItemCount() {
        return defects.size();
    }

    @Override
    public void onBindViewHolder(ReadOnlyDefectHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.getNameView().setText(defects.get(position).getName());
        String intensity = defects.get(position).getIntensity();
        // Switches on String.hashCode, where 0, 49 and 50 are the hashes of "", "1" and "2". Each
        // case also checks equals, so a different string with the same hash sets nothing. Any
        // other code, such as "3" with hash 51, leaves the label's existing text. A null intensity
        // throws at hashCode.
        switch (intensity.hashCode()) {
            case 0:
                if (intensity.equals("")) {
                    holder.getIntensityView().setText("");
                    return;
                }
                {
                    return;
                }
            case 49:
                if (intensity.equals("1")) {
                    holder.getIntensityView().setText("Major");
                    return;
                }
                {
                    return;
                }
            case 50:
                if (intensity.equals("2")) {
                    holder.getIntensityView().setText("Minor");
                    return;
                }
                {
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Looks up the name and severity views once; if either id is missing from the layout,
     * construction throws.
     */
    public static final class ReadOnlyDefectHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView intensityView;

        public ReadOnlyDefectHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View firstInflatedView = itemView.findViewById(R.id.tvDefectName);
            Intrinsics.checkNotNullExpressionValue(firstInflatedView, "itemView.findViewById(R.id.tvDefectName)");
            this.nameView = (TextView) firstInflatedView;
            View secondInflatedView = itemView.findViewById(R.id.tvDefectIntensity);
            Intrinsics.checkNotNullExpressionValue(secondInflatedView, "itemView.findViewById(R.id.tvDefectIntensity)");
            this.intensityView = (TextView) secondInflatedView;
        }

        public final TextView getIntensityView() {
            return this.intensityView;
        }

        public final TextView getNameView() {
            return this.nameView;
        }
    }

    @Override
    public ReadOnlyDefectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bc_dvir_read_only_layout,
            parent,
            false);
        Intrinsics.checkNotNullExpressionValue(inflatedView, "from(parent.context).inf…only_layout,parent,false)");
        return new ReadOnlyDefectHolder(inflatedView);
    }
}
