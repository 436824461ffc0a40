/*
 * Lists employment gaps for EmploymentHistoryActivity. Gaps without a suggestion count use a plain
 * layout; gaps with one use a layout with accept, change-dates and reject buttons. Every button
 * reads the row's current position at click time and hands that gap back to the activity, through
 * openAddGap with the button's own label, through saveGap, or through rejectEh after a
 * confirmation dialog. getItemCount also switches between an empty-state view and a content view,
 * so those two views follow the list's emptiness whenever RecyclerView asks for the count.
 */
package app.adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model2.EmploymentGap;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.EmploymentHistoryActivity;

import java.util.ArrayList;

public class EmploymentGapAdapter extends RecyclerView.Adapter {

    /**
     * The adapter uses the caller's list directly, and click handlers index into it at click time,
     * so changes to it must be followed by adapter notifications.
     */
    ArrayList<EmploymentGap> gaps;
    EmploymentHistoryActivity activity;
    TextView emptyView;
    TextView contentView;

    public EmploymentGapAdapter(
            Context context, EmploymentHistoryActivity activity, ArrayList<EmploymentGap> gaps,
            TextView contentView, TextView emptyView) {

        this.activity = activity;
        this.gaps = gaps;
        this.contentView = contentView;
        this.emptyView = emptyView;
    }

    // Gaps that come with suggestions use the second layout.
    @Override
    public int getItemViewType(int position) {
        // A count is present only when it is non-null and is not "null", not empty and not "0".
        // For example, "2" gives type 1, while "0", "" or "null" give type 0.
        if (gaps.get(position).suggestionCount != null &&
                !gaps.get(position).suggestionCount.equals("null") &&
                !gaps.get(position).suggestionCount.isEmpty() &&
                !gaps.get(position).suggestionCount.equals("0")) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Builds a dialog with no title that can't be cancelled, so only Yes or No closes it. Yes
     * dismisses it and then asks the activity to reject the gap; No only dismisses it.
     */
    public void showRejectDialog(EmploymentGap gap) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.employment_history_reject_confirmation_dialog);
        Button btnYes = dialog.findViewById(R.id.btnYES);
        Button btnNo = dialog.findViewById(R.id.btnNo);

        // These two calls stop the back button and outside touches from closing the dialog,
        // leaving the two buttons as the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                activity.rejectEh(gap);
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public int getItemCount() {
        // This runs each time RecyclerView queries the count, for example after a notify call, so
        // the empty view shows exactly when gaps has no entries and the content view shows
        // otherwise.
        if (gaps.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }

        return gaps.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the gap so that the cast below matches the holder class
        // onCreateViewHolder built for that same type.
        int viewType = getItemViewType(position);
        final EmploymentGap gap = gaps.get(position);

        if (viewType == 0) {
            final GapViewHolder gapHolder = (GapViewHolder) holder;

            // Equal display dates give a single label. Otherwise, with from A and to B, the label
            // reads "A  to  B", with two spaces on each side of "to".
            if (gap.fromDateDisplay.equals(gap.toDateDisplay)) {
                gapHolder.monthsText.setText(gap.fromDateDisplay);
            } else {
                gapHolder.monthsText.setText(gap.fromDateDisplay + "  to  " + gap.toDateDisplay);
            }

            gapHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than taken from the bind, so a
                    // click after rows shift acts on the gap now shown. NO_POSITION means the row
                    // is leaving, so the click is dropped.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The button's visible text is passed along, so the activity receives
                    // whichever label the layout gives this button.
                    activity.openAddGap(gaps.get(pos), gapHolder.addButton.getText().toString());
                }
            });

            gapHolder.notEmployedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    activity.saveGap(gaps.get(pos));
                }
            });
        } else {
            final SuggestionGapViewHolder suggestionHolder = (SuggestionGapViewHolder) holder;

            if (gap.fromDateDisplay.equals(gap.toDateDisplay)) {
                suggestionHolder.monthsText.setText(gap.fromDateDisplay);
            } else {
                suggestionHolder.monthsText.setText(gap.fromDateDisplay + "  to  " + gap.toDateDisplay);
            }

            if (gap.suggestionCount.equals("") || gap.suggestionCount.equals("0")) {
                suggestionHolder.suggestionNamesText.setText("");
            } else {
                // Names and months are joined as "names ( months )", with spaces inside the
                // parentheses.
                suggestionHolder.suggestionNamesText.setText(gap.suggestionNames + " ( " + gap.suggestionMonths + " )");
            }

            suggestionHolder.changeDatesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    activity.openAddGap(gaps.get(pos), suggestionHolder.changeDatesButton.getText().toString());
                }
            });

            suggestionHolder.acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Accept and Change Dates both call openAddGap and differ only in the button
                    // label they pass.
                    activity.openAddGap(gaps.get(pos), suggestionHolder.acceptButton.getText().toString());
                }
            });

            suggestionHolder.rejectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Reject goes through showRejectDialog, so the activity's rejectEh runs only
                    // after the user confirms with Yes.
                    showRejectDialog(gaps.get(pos));
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        // Types 0 and 1 each map to their own layout and holder class, matching the casts made in
        // onBindViewHolder.
        switch (viewType) {
            case 0: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_system_provided_gaps, parent, false);

                GapViewHolder gapViewHolder = new GapViewHolder(v);

                holder = gapViewHolder;
                break;
            }
            case 1: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_system_provided_gaps_with_suggestions, parent, false);

                SuggestionGapViewHolder suggestionGapViewHolder = new SuggestionGapViewHolder(v);

                holder = suggestionGapViewHolder;
                break;
            }
            default: {
                holder = null;
            }
        }

        return holder;
    }

    public class GapViewHolder extends RecyclerView.ViewHolder {
        TextView monthsText;
        Button addButton;
        Button notEmployedButton;

        public GapViewHolder(View itemView) {
            super(itemView);

            monthsText = (TextView) itemView.findViewById(R.id.txt_GapsMonths_SysProGaps);
            addButton = (Button) itemView.findViewById(R.id.btnAdd_infoSysProGaps);
            notEmployedButton = (Button) itemView.findViewById(R.id.btn_not_EmpSysProGaps);
        }
    }

    public class SuggestionGapViewHolder extends RecyclerView.ViewHolder {
        TextView monthsText;
        TextView suggestionNamesText;
        Button acceptButton;
        Button changeDatesButton;
        Button rejectButton;

        public SuggestionGapViewHolder(View itemView) {
            super(itemView);

            monthsText = (TextView) itemView.findViewById(R.id.txt_GapsMonths_SysProWithSugGaps);
            suggestionNamesText = (TextView) itemView.findViewById(R.id.txt_GapsMonths_SysProWithSugGaps_suggestionNames);
            acceptButton = (Button) itemView.findViewById(R.id.btnAccept_SysProWithSugGaps);
            changeDatesButton = (Button) itemView.findViewById(R.id.btnChangeDates_SysProWithSugGaps);
            rejectButton = (Button) itemView.findViewById(R.id.btnReject_SysProWithSugGaps);
        }
    }
}
