/*
 * Lists a driver's prior licences and collects the chosen ones into formValues, a map of form
 * fields keyed by field name and row index, such as pf_16[2] for the licence number of row 2.
 * onBindViewHolder writes entries for rows that count as chosen and registers each row's field
 * layouts with the activity. setupClickListeners lets the user open dialogs, remove rows and
 * toggle system-suggested rows. Keys follow list positions, so removing a row renumbers the later
 * keys and rebinds every row. The context must be a PriorLicenseActivity, since the constructor
 * casts it.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.PriorLicenseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import app.model2.Setting;

public class PriorLicenseAdapter extends RecyclerView.Adapter<PriorLicenseAdapter.PriorLicenseViewHolder> {

    private ArrayList<Setting> items;
    private Context context;
    PriorLicenseActivity activity;
    /**
     * Entries are added on bind and on toggle, and dropped on remove or deselect. Binding a chosen
     * row again only overwrites the same keys.
     */
    public HashMap<String, String> formValues;

    public PriorLicenseAdapter(Context context, ArrayList<Setting> items, ArrayList<String> states) {
        this.items = items;
        this.context = context;
        activity = (PriorLicenseActivity) context;
        formValues = new HashMap<>();

    }

    @Override
    public PriorLicenseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.prior_license_list_item, parent, false);
        return new PriorLicenseViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(PriorLicenseViewHolder holder, int position) {
        try {
             holder.licenseNoText.setText(items.get(position).licenseNumber);
            holder.expirationDateText.setText(items.get(position).expiryDate);
            // A state equal to the dropdown placeholder shows as blank text.
            if (items.get(position).state.equals(context.getString(R.string.select_dropdown)))
                holder.stateText.setText("");
            else
                holder.stateText.setText(items.get(position).state);

            // form keys: pf_16 = licence number, pf_17 = state, pf_18 = expiration date
            if (items.get(position).systemSuggested) {
                // System-suggested rows cannot be removed. They go into formValues only while
                // driver-selected, which also marks them selected.
                holder.removeLayout.setVisibility(View.GONE);
                holder.itemLayout.setBackgroundResource(R.color.priorLic_Not_selectedColor);
                if (items.get(position).driverSelected) {
                    holder.itemLayout.setBackgroundResource(R.color.priorLic_selectedColor);
                    items.get(position).selected = true;
                    formValues.put("pf_16[" + position + "]", holder.licenseNoText.getText().toString());
                    if (holder.stateText.getText().toString().equals(context.getString(R.string.select_dropdown)))
                        formValues.put("pf_17["+ position+"]", "");
                    else
                        formValues.put("pf_17["+ position +"]", holder.stateText.getText().toString());
                    formValues.put("pf_18["+ position +"]", holder.expirationDateText.getText().toString());
                }
            } else {
                // Rows that are not system-suggested are always removable and always included in
                // formValues.
                holder.removeLayout.setVisibility(View.VISIBLE);
                holder.itemLayout.setBackgroundResource(R.color.priorLic_selectedColor);
                formValues.put("pf_16["+ position +"]", holder.licenseNoText.getText().toString());
                formValues.put("pf_17["+ position +"]", holder.stateText.getText().toString());
                formValues.put("pf_18["+ position +"]", holder.expirationDateText.getText().toString());
            }

            // Registers this row's layouts in the activity's fieldLayouts under the field number
            // and row index, for example 16[0] for the licence number layout of row 0.
            activity.fieldLayouts.put("16["+ position+"]", holder.licenseNoLayout);
            activity.fieldLayouts.put("17["+ position+"]", holder.stateLayout);
            activity.fieldLayouts.put("18["+ position+"]", holder.expirationDateLayout);


            // The selected flag decides the final background, overriding the colours set above.
            if (items.get(position).selected) {
                holder.itemLayout.setBackgroundResource(R.color.priorLic_selectedColor);
            } else {
                holder.itemLayout.setBackgroundResource(R.color.priorLic_Not_selectedColor);
            }
            setupClickListeners(holder, position);
        } catch (Exception e) {
            // Any failure while binding, such as a null state, is only logged, and the rest of the
            // row is left as it was.
            Log.v("exp", "exp from onBindViewHolder PriorLicenseAdapter");
        }
    }

    /**
     * Called from every bind, so each listener captures the position and item of the latest bind.
     * The notifyDataSetChanged after a removal rebinds the rows and refreshes these captured
     * values.
     */
    public void setupClickListeners(PriorLicenseViewHolder holder, int position) {

        holder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // System-suggested rows open the selected-licence dialog and the others open the edit
                // dialog.
                if (items.get(position).systemSuggested) {
                    activity.showSelectedLicenseDialog(items.get(position), position);
                } else {
                    activity.showEditDialog(items.get(position), position);
                }
            }
        });

        holder.removeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the removed row's three fields first, which frees its index for the next
                // row's values.
                formValues.remove("pf_16[" + position + "]");
                formValues.remove("pf_17[" + position + "]");
                formValues.remove("pf_18[" + position + "]");
                // Later rows move up one index, so their values move with them.
                for (int i = position + 1; i < items.size(); i++) {
                    // Example: with rows 0 to 2 and row 0 removed, pf_16[1] becomes pf_16[0] and
                    // pf_16[2] becomes pf_16[1]. A row with no entries, such as an unselected
                    // suggestion, has nothing to move because null results are skipped.
                    for (String field : new String[]{"pf_16", "pf_17", "pf_18"}) {
                        String value = formValues.remove(field + "[" + i + "]");
                        if (value != null)
                            formValues.put(field + "[" + (i - 1) + "]", value);
                    }
                }
                // The list entry is removed after the keys are shifted, because the loop bound
                // relies on the size before removal.
                items.remove(position);
                notifyDataSetChanged();
            }
        });

        // The item object is captured rather than read again by index, so the toggle acts on this
        // bind's item.
        Setting item = items.get(position);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only system-suggested rows toggle selection. Clicks on other rows do nothing.
                if (item.systemSuggested) {
                    if (item.selected) {
                        holder.itemLayout.setBackgroundResource(R.color.priorLic_Not_selectedColor);
                        item.selected = false;
                        // driverSelected is cleared too. Otherwise the next bind would mark the row
                        // selected again and put its values back.
                        item.driverSelected = false;
                        formValues.remove("pf_16[" + position + "]");
                        formValues.remove("pf_17[" + position + "]");
                        formValues.remove("pf_18[" + position + "]");

                    } else {
                        holder.itemLayout.setBackgroundResource(R.color.priorLic_selectedColor);
                        item.selected = true;
                        // Selecting writes the same three keys that a bind writes for a
                        // driver-selected row, with a placeholder state stored as blank.
                        // driverSelected stays unchanged. The selected flag alone keeps the row
                        // highlighted on later binds, and the keys stay in formValues until the
                        // row is deselected or removed.
                        formValues.put("pf_16[" + position + "]", holder.licenseNoText.getText().toString());
                        if (holder.stateText.getText().toString().equals(context.getString(R.string.select_dropdown)))
                            formValues.put("pf_17[" + position + "]", "");
                        else
                            formValues.put("pf_17[" + position + "]", holder.stateText.getText().toString());
                        formValues.put("pf_18[" + position + "]", holder.expirationDateText.getText().toString());

                    }
                }


            }
        });

    }

    /**
     * Holds the row's texts, the three per-field layouts registered with the activity, and the
     * edit and remove buttons.
     */
    public class PriorLicenseViewHolder  extends RecyclerView.ViewHolder {

        public TextView licenseNoText, expirationDateText, stateText;
        public LinearLayout itemLayout, licenseNoLayout, stateLayout, expirationDateLayout, editLayout, removeLayout;

        public PriorLicenseViewHolder(View view) {
            super(view);
            this.licenseNoText = (TextView) view.findViewById(R.id.txt_LC_no_priorLC);
            this.expirationDateText = (TextView) view.findViewById(R.id.txtExpiration_Date_priorLC);
            this.stateText = (TextView) view.findViewById(R.id.txt_LC_state_priorLC);
            this.itemLayout = (LinearLayout) view.findViewById(R.id.linearLayout_prior_licence_list_item);
            this.licenseNoLayout = (LinearLayout) view.findViewById(R.id.linearLayout_priorLic_lic_no);
            this.stateLayout = (LinearLayout) view.findViewById(R.id.linearLayout_priorLic_lic_state);
            this.expirationDateLayout = (LinearLayout) view.findViewById(R.id.linearLayout_priorLic_lic_exp_date);
            this.editLayout = (LinearLayout) view.findViewById(R.id.linearLayoutEdit_priorLic);
            this.removeLayout = (LinearLayout) view.findViewById(R.id.linearLayoutRemove_priorLic);
        }
    }
}
