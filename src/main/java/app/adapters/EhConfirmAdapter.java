/*
 * Lists employment-history records for confirmation, one row per record, with no click handling of
 * its own. Each bind colors the row by the record's rejected flag, shows its date span, and shows
 * either the position or the company with division. The activity passed in is also the Context for
 * color lookups, so it must be alive while rows are bound.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model2.EmploymentHistory;
import com.velravia.mapp.R;
import com.velravia.mapp.activity.EHConfirmationActivity;

import java.util.ArrayList;

public class EhConfirmAdapter extends RecyclerView.Adapter<EhConfirmAdapter.EhConfirmViewHolder> {

    EHConfirmationActivity activity;

    /**
     * Stored by reference, so changes to the list appear only after the owner notifies the
     * adapter.
     */
    ArrayList<EmploymentHistory> records;

    public EhConfirmAdapter(EHConfirmationActivity activity ,ArrayList<EmploymentHistory> records) {
        this.activity =activity;
        this.records=records;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void onBindViewHolder(@NonNull EhConfirmViewHolder holder, int position) {
        EmploymentHistory item=records.get(position);
        // Rejected records get the reject background and all others get the normal layout
        // background. Setting a color in both branches clears any color a recycled row may carry.
        if (item.rejected)
            holder.driverGapsLayout.setBackgroundColor(ContextCompat.getColor(activity,R.color.EH_REJECT_RECORD_BG));
        else
            holder.driverGapsLayout.setBackgroundColor(ContextCompat.getColor(activity,R.color.layout_background));

        // When start and end are equal a single date is shown, otherwise "A to B". fromDateDisplay must
        // be non-null.
        if (item.fromDateDisplay.equals(item.toDateDisplay))
            holder.gapsMonths.setText(item.fromDateDisplay);
        else
            holder.gapsMonths.setText(item.fromDateDisplay+" to "+item.toDateDisplay);

        String setText;
        // An empty division shows the position instead, and division itself must be non-null. A null position
        // clears gapsSuggestions.
        if (item.division.equals(""))    {
            setText=item.position;
            if (setText==null)
                setText="";
            holder.gapsSuggestions.setText(setText);
        }
        else{
            // The text is the company followed by the division in spaced parentheses, as in "X ( Y
            // )".
            setText=item.companyName+" ( "+item.division+" )";
            holder.gapsSuggestions.setText(setText);
        }
    }

    @NonNull
    @Override
    public EhConfirmViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All rows use one layout; viewType is not used.
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_eh_confirm, parent, false);
        return new EhConfirmViewHolder(v);
    }

    /**
     * Holds the date text, the suggestion text and the container whose background marks a rejected
     * record.
     */
    public class EhConfirmViewHolder extends RecyclerView.ViewHolder {

        TextView gapsMonths,gapsSuggestions;
        LinearLayout driverGapsLayout;

        public EhConfirmViewHolder(@NonNull View itemView) {
            super(itemView);
            gapsMonths=itemView.findViewById(R.id.txt_GapsMonths_EHConfirm);
            gapsSuggestions=itemView.findViewById(R.id.txt_GapsMonths_suggestions_EHConfirm);
            driverGapsLayout = itemView.findViewById(R.id.linearLayout_DriverProvidedGaps);
        }
    }
}
