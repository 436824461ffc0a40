/*
 * Shows a list of FourteenDayList dates as rows, each with a checkbox. Each row's checked state
 * lives in the item's clicked flag, so it survives view recycling. A click writes the box's new
 * state back into that item and then notifies the listener with the row position. getDates hands
 * back the same list, so the caller can read every flag after the user is done.
 */
package dutylogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class OffDutyDateAdapter extends RecyclerView.Adapter<OffDutyDateAdapter.DateViewHolder> {
    /**
     * The list passed in is kept as is and modified in place by checkbox clicks.
     */
    private final ArrayList<FourteenDayList> dates;
    private final OnDateCheckedListener listener;

    public interface OnDateCheckedListener {
        void onDateChecked(int position);
    }

    public static final class DateViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView titleView;

        public DateViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View checkBoxView = itemView.findViewById(R.id.chk12);
            Intrinsics.checkNotNullExpressionValue(checkBoxView, "itemView.findViewById(R.id.chk12)");
            this.checkBox = (CheckBox) checkBoxView;
            View titleTextView = itemView.findViewById(R.id.txtTitle);
            Intrinsics.checkNotNullExpressionValue(titleTextView, "itemView.findViewById(R.id.txtTitle)");
            this.titleView = (TextView) titleTextView;
        }

        public final CheckBox getCheckBox() {
            return this.checkBox;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }
    }

    public OffDutyDateAdapter(ArrayList<FourteenDayList> offDutyDateList, OnDateCheckedListener mOnCheckBoxClickListener) {
        Intrinsics.checkNotNullParameter(offDutyDateList, "offDutyDateList");
        Intrinsics.checkNotNullParameter(mOnCheckBoxClickListener, "mOnCheckBoxClickListener");
        this.dates = offDutyDateList;
        this.listener = mOnCheckBoxClickListener;
    }

    @Override
    public int getItemCount() {
        return this.dates.size();
    }

    /**
     * Returns the adapter's own list, not a copy, so it includes every clicked flag changed by the
     * user.
     */
    public final ArrayList<FourteenDayList> getDates() {
        return this.dates;
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.getTitleView().setText(this.dates.get(position).getDate());
        // The box is reset from the model on every bind, because a recycled holder would otherwise
        // show the previous row's state.
        holder.getCheckBox().setChecked(this.dates.get(position).getClicked());
        // A click listener is used here instead of a checked-change listener, because the
        // setChecked call during binding does not fire click listeners and so does not write back
        // to the model.
        holder.getCheckBox().setOnClickListener(view -> {
            Intrinsics.checkNotNullParameter(OffDutyDateAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(holder, "$holder");
            // The CheckBox toggles itself before its click listener runs, so isChecked already
            // gives the new state that is stored here.
            OffDutyDateAdapter.this.dates.get(position).setClicked(holder.getCheckBox().isChecked());
            OffDutyDateAdapter.this.listener.onDateChecked(position);
        });
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Uses the same row layout as StringCheckAdapter, with a checkbox and a title view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_bottom_sheet1_adapter, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(parent.context)\n   …1_adapter, parent, false)");
        return new DateViewHolder(view);
    }
}
