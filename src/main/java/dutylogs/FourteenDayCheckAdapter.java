/*
 * Shows a list of options as single-choice rows and remembers which row's adapter position is
 * currently chosen. Binding styles each row as selected or unselected by comparing that stored
 * position with the row's own position. Tapping a row highlights it at once and asks RecyclerView
 * to rebind the previously chosen row so it reverts. It then stores the new position and reports
 * the tap to the listener. Callers read the result through getSelectedOption, which yields null
 * until the first tap.
 */
package dutylogs;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.ixletro.model.commanmodel.FourteenDayCheckOptions;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class FourteenDayCheckAdapter extends RecyclerView.Adapter<FourteenDayCheckAdapter.CheckViewHolder> {
    private final ArrayList<FourteenDayCheckOptions> options;
    /**
     * Holds -1 until a row is tapped, then the adapter position of the highlighted row;
     * getSelectedOption treats -1 as no choice.
     */
    private int selectedPosition;
    private final OnItemSelectedListener listener;

    public FourteenDayCheckAdapter(
        ArrayList<FourteenDayCheckOptions> optionList, OnItemSelectedListener onItemSelectedItemClickListener) {
        // The Kotlin Intrinsics checks throw as soon as a null argument arrives, so later code can
        // use both fields without null tests.
        Intrinsics.checkNotNullParameter(optionList, "optionList");
        Intrinsics.checkNotNullParameter(onItemSelectedItemClickListener, "onItemSelectedItemClickListener");
        this.options = optionList;
        this.listener = onItemSelectedItemClickListener;
        this.selectedPosition = -1;
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override
    public CheckViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // The parent is passed so the row gets the right layout params, but attachToRoot is false
        // because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_7day_check, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(parent.context)\n   …day_check, parent, false)");
        return new CheckViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CheckViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        FourteenDayCheckOptions option = options.get(position);
        Intrinsics.checkNotNullExpressionValue(option, "optionList[position]");
        bindItem(option, holder, position);
    }

    private final void bindItem(FourteenDayCheckOptions option, CheckViewHolder holder, int position) {
        holder.getTitle().setText(option.getName());
        // Both branches must run because holders are recycled: a holder that last showed the
        // checked row would otherwise keep the check icon. For example, if row 2 is selected, only
        // a holder bound at adapter position 2 takes the selected style.
        if (this.selectedPosition == holder.getAdapterPosition()) {
            applySelectedStyle(holder);
        } else {
            applyUnselectedStyle(holder);
        }
        // The listener is replaced on every bind, so it always refers to the holder and position
        // of the current binding.
        holder.itemView.setOnClickListener(view -> {
            Intrinsics.checkNotNullParameter(FourteenDayCheckAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(holder, "$holder");
            // The tapped row is restyled directly instead of waiting for a rebind, so the
            // highlight appears immediately.
            FourteenDayCheckAdapter.this.applySelectedStyle(holder);
            // Tapping the row that is already selected skips this block. Otherwise, with old
            // selection 1 and a tap on 4, row 1 is marked changed and selectedPosition becomes 4
            // before that rebind runs, so row 1 redraws unselected.
            if (FourteenDayCheckAdapter.this.selectedPosition != holder.getAdapterPosition()) {
                FourteenDayCheckAdapter.this.notifyItemChanged(FourteenDayCheckAdapter.this.selectedPosition);
                FourteenDayCheckAdapter.this.selectedPosition = holder.getAdapterPosition();
            }
            // Reports the position captured when this row was bound, not the holder's current
            // adapter position.
            FourteenDayCheckAdapter.this.listener.onItemSelected(position);
        });
    }

    public final void applySelectedStyle(CheckViewHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.getTitle().setTextColor(Color.parseColor("#EE8146"));
        holder.getSelectIcon().setBackgroundResource(R.drawable.ic_check);
    }

    private final void applyUnselectedStyle(CheckViewHolder holder) {
        holder.getTitle().setTextColor(Color.parseColor("#626262"));
        holder.getSelectIcon().setBackgroundResource(R.drawable.ic_uncheck);
    }

    /**
     * Returns the option at the stored index, or null when nothing has been chosen.
     */
    public final FourteenDayCheckOptions getSelectedOption() {
        if (this.selectedPosition != -1) {
            return this.options.get(this.selectedPosition);
        }
        return null;
    }

    /**
     * Caches the title and selection icon so binding does not repeat findViewById for every row.
     */
    public static final class CheckViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView selectIcon;

        public CheckViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View iconView = itemView.findViewById(R.id.imgIcon);
            Intrinsics.checkNotNullExpressionValue(iconView, "itemView.findViewById(R.id.imgIcon)");
            // The icon is looked up and cast but not kept.
            ImageView icon = (ImageView) iconView;
            View titleView = itemView.findViewById(R.id.txtTitle);
            Intrinsics.checkNotNullExpressionValue(titleView, "itemView.findViewById(R.id.txtTitle)");
            this.title = (TextView) titleView;
            View selectView = itemView.findViewById(R.id.imgSelect);
            Intrinsics.checkNotNullExpressionValue(selectView, "itemView.findViewById(R.id.imgSelect)");
            this.selectIcon = (ImageView) selectView;
        }

        public final ImageView getSelectIcon() {
            return this.selectIcon;
        }

        public final TextView getTitle() {
            return this.title;
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
