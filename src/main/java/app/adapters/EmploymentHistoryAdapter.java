/*
 * Shows employment history records as cards with a period, a details line, an optional rejection
 * comment and edit and remove buttons. The adapter keeps the activity and the record list it was
 * given and never changes that list itself. It routes edits to the activity's editEh and removals
 * to removeEh, the latter only after a modal confirmation dialog. Flags on each record decide
 * whether the button bar shows and whether the card uses the rejected background colour.
 */
package app.adapters;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model2.EmploymentHistory;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.EmploymentHistoryActivity;

import java.util.ArrayList;

public class EmploymentHistoryAdapter extends RecyclerView.Adapter<EmploymentHistoryAdapter.EmploymentHolder> {

    public EmploymentHistoryAdapter(EmploymentHistoryActivity activity, ArrayList<EmploymentHistory> history, TextView activityTitle, TextView gapsCount) {
        this.activity = activity;
        this.records = history;
    }

    EmploymentHistoryActivity activity;
    /**
     * This is the same list instance the activity passed in and is read by position, so the
     * activity must notify the adapter after changing it.
     */
    ArrayList<EmploymentHistory> records;


    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void onBindViewHolder(@NonNull EmploymentHolder holder, int position) {
        EmploymentHistory record = records.get(position);

        //show hide button bar
        if(record.showButtonControls) holder.buttonRow.setVisibility(View.VISIBLE);
        else holder.buttonRow.setVisibility(View.GONE);

        // Both branches set the colour and the comment visibility because holders are recycled;
        // otherwise a rejected row's look would carry over to a later row.
        if(record.rejected){
            holder.card.setCardBackgroundColor(ContextCompat.getColor(activity,R.color.EH_REJECT_RECORD_BG));
            holder.rejectionComment.setText(record.rejectionComment);
            holder.rejectionComment.setVisibility(View.VISIBLE);
        }else{
            holder.card.setCardBackgroundColor(ContextCompat.getColor(activity,R.color.layout_background));
            holder.rejectionComment.setVisibility(View.GONE);
        }

        // When the start and end display strings match, only one is shown; otherwise the text
        // reads "A  to  B" with two spaces on each side.
        if (record.fromDateDisplay.equals(record.toDateDisplay)) holder.period.setText(record.fromDateDisplay);

        else holder.period.setText(record.fromDateDisplay + "  to  " + record.toDateDisplay);

        // A division of "" or "0" counts as none, and then the position is shown, or blank when it
        // is null; with a division the text is "companyName ( division )". division must not be
        // null.
        if (!record.division.equals("") && !record.division.equals("0"))
            holder.details.setText(record.companyName + " ( " + record.division + " )");
        else {
            if (record.position != null) {
                holder.details.setText(record.position);
            } else {
                holder.details.setText("");
            }
        }
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind, so the click acts on
                // the row's current place after inserts or removals; NO_POSITION, as for a row
                // being removed, is ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                confirmRemove(pos);
            }
        });
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                activity.editEh(records.get(pos));
            }
        });
    }

    @NonNull
    @Override
    public EmploymentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_driver_provided_gaps, parent, false);
        return new EmploymentHolder(item);
    }


    public class EmploymentHolder extends RecyclerView.ViewHolder {
        TextView period, details,rejectionComment;
        Button editButton, removeButton;
        TableRow buttonRow;
        CardView card;

        public EmploymentHolder(@NonNull View itemView) {
            super(itemView);
            period = itemView.findViewById(R.id.txt_GapsMonths_DriverProvidedGaps);
            details = itemView.findViewById(R.id.txt_GapsMonths_SysProWithSugGaps_suggestionNames);
            editButton = itemView.findViewById(R.id.btnEdit_driverProvidedGaps);
            removeButton = itemView.findViewById(R.id.btnRemove_driverProvidedGaps);
            card = itemView.findViewById(R.id.card_eh);
            rejectionComment = itemView.findViewById(R.id.txtRejectionComment);

            buttonRow = itemView.findViewById(R.id.tr_button);
        }
    }

    /**
     * position is fixed when the dialog opens and the record is only looked up on YES, so the list
     * must not shift while the dialog is showing.
     */
    public void confirmRemove(final int position) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.employment_history_remove_confirmation_dialog);
        Button yes = (Button) dialog.findViewById(R.id.btnYES);
        Button no = (Button) dialog.findViewById(R.id.btnNo);

        // Neither the back key nor a touch outside closes the dialog, so the user must answer YES
        // or NO.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before removeEh so it is gone whatever the activity does
                // next.
                dialog.dismiss();
                activity.removeEh(records.get(position));
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        dialog.show();

    }
}
